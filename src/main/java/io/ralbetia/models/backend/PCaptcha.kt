/*
 * Holds a captcha's server id and the user's answer. Setting answer also writes it into json, so
 * the json carries both the id read at construction and the answer.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** A captcha and the answer typed for it; signup sends them as {"id", "answer"}. */
class PCaptcha(json: JSONObject) : PJSONModel(json) {
    override var id = -1
    val captchaId: String = readString("id")
    var answer: String = readString("answer")
        set(value) { field = value; write("answer", value) }

    companion object {
        @JvmField val CREATOR = modelCreator { PCaptcha(it) }
    }
}
