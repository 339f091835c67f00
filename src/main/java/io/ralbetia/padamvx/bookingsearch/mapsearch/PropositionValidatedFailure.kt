/*
 * Failure callback for proposition validation: it dismisses the loading dialog first, then shows
 * the error message in a dialog whose only button uses the ACTION_OK label.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class PropositionValidatedFailure(
        private val loading: AlertDialog,
        private val fragment: MapSearchFragment
) : (String, Int) -> Unit {
    override fun invoke(error: String, errorCode: Int) {
        loading.dismiss()
        Toolbox.showErrorDialog(
                fragment.requireContext(),
                error,
                null,
                null,
                fragment.getString(R.string.ACTION_OK)
        )
    }
}
