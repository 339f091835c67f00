/*
 * Callback for a failed personal-equipment load: it always dismisses the loading dialog, then
 * shows the error text in a dialog with an OK button.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

internal class PersonalEquipmentLoadFailed(
        private val loading: AlertDialog,
        private val fragment: MapSearchFragment,
) : (String, Int) -> Unit {
    override fun invoke(error: String, errorCode: Int) {
        loading.dismiss()
        // The activity check guards requireActivity, which throws once the fragment is detached,
        // so no dialog appears then.
        if (fragment.activity != null) {
            Toolbox.showErrorDialog(
                    fragment.requireActivity(),
                    error,
                    null,
                    null,
                    fragment.getString(R.string.ACTION_OK))
        }
    }
}
