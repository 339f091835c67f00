/*
 * Failure half of a batch whose expected reply count is the number of search request ids. It
 * shares results and errorResults with CreateSearchPassengerForMultidateSuccess, records this
 * failure in both lists, and reports the first stored error once every request has replied.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PRestError

internal class CreateSearchPassengerForMultidateFailure(
    private val results: ArrayList<Boolean>,
    private val errorResults: ArrayList<PRestError>,
    private val searchRequestIds: List<Int>,
    private val failure: (error: String, errorCode: Int) -> Unit
) : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        results.add(false)
        errorResults.add(PRestError().also {
            it.message = error
            it.code = code
        })

        // With ids [4, 9], one success and then this failure make the size 2, which triggers the
        // report. An empty id list never matches, so nothing fires.
        if (results.size == searchRequestIds.size) {
            failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<PRestError>.createSearchPassengerForMultidateFailure(
    results: ArrayList<Boolean>, searchRequestIds: List<Int>, failure: (String, Int) -> Unit
): (String, Int) -> Unit = CreateSearchPassengerForMultidateFailure(results, this, searchRequestIds, failure)
