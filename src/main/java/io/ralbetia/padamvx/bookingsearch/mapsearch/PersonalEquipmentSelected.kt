/*
 * Callback for a successful personal-equipment load: it dismisses the loading dialog, then assigns
 * the chosen equipment types to the shared booking search's requestedPersonalEquipment.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch

import androidx.appcompat.app.AlertDialog
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PPersonalEquipmentType

internal class PersonalEquipmentSelected(
        private val loading: AlertDialog
) : (List<PPersonalEquipmentType>) -> Unit {
    override fun invoke(it: List<PPersonalEquipmentType>) {
        loading.dismiss()
        Ralbetia.bookingSearchService.search.requestedPersonalEquipment = it
    }
}
