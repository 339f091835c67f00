/*
 * Success half of the multidate batch. Each call adds true to the shared results list. When the
 * count equals the number of search request ids, the outcome is decided by whether
 * CreateSearchPassengerForMultidateFailure recorded any error.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PRestError

internal class CreateSearchPassengerForMultidateSuccess(
    private val results: ArrayList<Boolean>,
    private val searchRequestIds: List<Int>,
    private val errorResults: ArrayList<PRestError>,
    private val success: () -> Unit,
    private val failure: (error: String, errorCode: Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        results.add(true)
        if (results.size == searchRequestIds.size) {
            // Success is reported only if every request succeeded. Otherwise the first stored
            // error is passed to failure, even though this last reply succeeded.
            if (errorResults.isEmpty()) success() else failure(errorResults.first().message, errorResults.first().code)
        }
    }
}

internal fun ArrayList<Boolean>.createSearchPassengerForMultidateSuccess(
    searchRequestIds: List<Int>, errorResults: ArrayList<PRestError>, success: () -> Unit, failure: (String, Int) -> Unit
): () -> Unit = CreateSearchPassengerForMultidateSuccess(this, searchRequestIds, errorResults, success, failure)
