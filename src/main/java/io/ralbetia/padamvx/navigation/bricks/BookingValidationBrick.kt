/*
 * Picks the booking-validation funnel from the payment setting at the moment the brick runs, and
 * forwards the caller's extras to that node.
 */
package io.ralbetia.padamvx.navigation.bricks

import android.app.Activity
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.padamvx.navigation.bricks.interfaces.NavigationBrick
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Validation of the chosen propositions ("extra-propositions-list" in [extras]): the payment page when the
 * territory takes payments, else the free validation page.
 */
class BookingValidationBrick : NavigationBrick {
    override fun selectNode(activity: Activity, extras: HashMap<String, Any?>) {
        val node = if (ParametersManager.isPaymentEnabled()) Nodes.payrideFunnel else Nodes.freeRideFunnel
        // Null values are dropped first, so the map passed on holds only non-null entries, which
        // is what navigateTo's HashMap<String, Any> needs; the unchecked cast depends on that
        // filter.
        @Suppress("UNCHECKED_CAST")
        activity.navigateTo(node, HashMap(extras.filterValues { it != null } as Map<String, Any>))
    }
}
