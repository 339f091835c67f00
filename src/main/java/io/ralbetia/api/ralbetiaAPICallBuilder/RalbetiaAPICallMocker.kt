/*
 * Implements the call builder for tests without making any request. Every overload calls its
 * failure callback right away with the same message and code 300, and it never calls success. A
 * component wired to this builder therefore always follows its error path.
 */
package io.ralbetia.api.ralbetiaAPICallBuilder

import io.ralbetia.api.PRestBuilder
import io.ralbetia.core.RalbetiaUserType
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONObject

/**
 * Mock object implémentant [RalbetiaAPICallBuilder], utilisé pour faire des tests unitaires et d'intégration.
 * Aucun appel n'est implémenté : chaque appel échoue avec [NOTHING_IMPLEMENT_ERROR].
 *
 * @param filesPath L'addresse ou se trouve les fichiers json mock des tests.
 */
class RalbetiaAPICallMocker(private val filesPath: String) : RalbetiaAPICallBuilder {
    /**
     * The failure callback runs synchronously, before this method returns, and gets null response
     * data.
     */
    override fun ralbetiaCall(token: String?, callType: PRestBuilder.HTTPVerb, userType: RalbetiaUserType, domain: String, territory: String?, appVersion: String, platformToken: String?, functionName: String, getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?, success: (responseData: JSONObject?) -> Unit, failure: (error: String, code: Int, responseData: JSONObject?) -> Unit) {
        failure(NOTHING_IMPLEMENT_ERROR, FILE_NOT_FOUNDED_CODE, null)
    }

    override fun ralbetiaCall(callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, specificUrl: String?, success: (responseData: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        // This overload's failure callback takes two arguments, so only the message and the code
        // are passed.
        failure(NOTHING_IMPLEMENT_ERROR, FILE_NOT_FOUNDED_CODE)
    }

    override fun ralbetiaCall(callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?, success: (responseData: JSONObject?) -> Unit, failure: (error: String, code: Int, responseData: JSONObject?) -> Unit) {
        // It fails the same way as the other JSON overloads, with null response data.
        failure(NOTHING_IMPLEMENT_ERROR, FILE_NOT_FOUNDED_CODE, null)
    }

    override fun ralbetiaCallV2(callType: PRestBuilder.HTTPVerb, path: String, getParams: Map<String, Any?>?, postParams: Map<String, Any?>?, dispatcher: CoroutineDispatcher?, success: (JSONObject?) -> Unit, failure: (error: String, code: Int, responseData: JSONObject?) -> Unit) {
        failure(NOTHING_IMPLEMENT_ERROR, FILE_NOT_FOUNDED_CODE, null)
    }

    companion object {
        private const val FILE_NOT_FOUNDED_ERROR = "No json file founded"
        /**
         * This is the only code this class reports, so tests can match on 300.
         */
        private const val FILE_NOT_FOUNDED_CODE = 300
        /**
         * Every overload passes this message as its error text.
         */
        private const val NOTHING_IMPLEMENT_ERROR = "c'est normal que ça te pète dans les chico tonton par ce qu'il n'y a rien d'implémenté dans la class RalbetiaAPICallMocker..."
    }
}
