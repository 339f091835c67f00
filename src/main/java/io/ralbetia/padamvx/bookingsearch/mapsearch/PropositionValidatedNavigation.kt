/*
 * Success callback for proposition validation: it dismisses the loading dialog first, then
 * navigates the fragment to the booking validation brick with the data map given at construction.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch

import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.navigation.bricks.Bricks
import io.ralbetia.padamvx.navigation.navigateTo

internal class PropositionValidatedNavigation(
        private val loading: AlertDialog,
        private val fragment: MapSearchFragment,
        private val data: HashMap<String, Any>
) : () -> Unit {
    override fun invoke() {
        loading.dismiss()
        fragment.navigateTo(Bricks.bookingValidation, data)
    }
}
