/*
 * Runs the free-ride booking validation once when the page first appears, then moves the user on.
 * onResume picks one of two backend calls, depending on whether the current search succeeded over
 * several dates. Each call shows a loading dialog and closes it in its callback. On success the
 * user is sent to the current-ride funnel (single booking) or the rides menu (per-date results).
 * On failure an error dialog is shown. isValidationSent is kept across recreation through the
 * saved instance state, so a new instance does not send the request again.
 */
package io.ralbetia.padamvx.bookingvalidation

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.navigateFromMainPage
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.utils.Toolbox
import java.util.Date
import java.util.HashMap

class FreeRideActivity : ActivityNode(true) {

    companion object {
        private const val EXTRA_BOOKINGS_LIST = "extra-bookings-list"
        private const val EXTRA_BOOKING = "extra-booking"
        private const val EXTRA_PROPOSITIONS_LIST = "extra-propositions-list"
        private const val EXTRA_VALIDATION_SENT = "extra-validation-sent"
    }

    override val name: String = "Activity_FREERIDE"

    private var isValidationSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh start there is no saved bundle, so the flag starts as false.
        isValidationSent = savedInstanceState?.getBoolean(EXTRA_VALIDATION_SENT) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that a recreated instance, for example after a configuration change, sees that
        // validation was already requested.
        outState.putBoolean(EXTRA_VALIDATION_SENT, isValidationSent)
    }

    /**
     * Validation is requested once, on first display, even when the page is resumed or recreated.
     */
    override fun onResume() {
        super.onResume()
        // Orientation is set on every resume, before the early return, so it also applies after
        // the request has been sent.
        initScreenOrientation()
        if (isValidationSent) return
        // The flag is set before the asynchronous call starts, so a resume while the request is
        // still pending does not start a second one.
        isValidationSent = true

        if (Ralbetia.bookingSearchService.search.isSucessfulMultidate) {
            validateFreeRideMultiDate()
        } else {
            validateFreeRide()
        }
    }

    private fun validateFreeRideMultiDate() {

        val loadingDialog = Toolbox.showLoadingDialog(this)

        // The callback gets a map from each requested date to whether it was booked, plus an
        // optional error message.
        Ralbetia.api.validateBookingFreeForMultidate(
            Ralbetia.bookingSearchService.search.propositionsWithData,
            Ralbetia.bookingSearchService.search.requestedPersonalEquipment,
            ready = { bookingDateList, error ->
                loadingDialog.dismiss()

                if(isABookingValidated(bookingDateList)) {
                    // This branch is taken when at least one date succeeded, even if an error is
                    // also reported; for example {d1: false, d2: true} goes to the rides menu.
                    goToMenuRides(bookingDateList)
                } else {
                    // A generic no-rides message is used when the backend gives no error text.
                    val errorMessage = error ?: this.getString(R.string.FLOW_HELPER_MD_NO_RIDES)
                    Toolbox.showErrorDialog(
                        this,
                        errorMessage,
                        negativeButtonText = getString(R.string.ACTION_OK)
                    )
                }
            }
        )
    }

    private fun validateFreeRide() {
        @Suppress("UNCHECKED_CAST")
        val params = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>

        // Requires at least one successful response with bookingInfo set: an empty list or a null
        // bookingInfo throws before any request is made.
        val searchId = Ralbetia.bookingSearchService.search.onlySuccessfulResponses[0].bookingInfo!!.id
        // Only the first proposition is booked, and first() throws if the list is empty.
        val propositionID = (params["extra-propositions-list"] as List<PRideProposition>).first().id

        val loadingDialog = Toolbox.showLoadingDialog(this)

        // Booked as free with no reductions. If the user cancels the error dialog, this activity
        // is finished.
        Ralbetia.api.validateBooking(
            requestId = searchId,
            propositionId = propositionID,
            personalEquipmentsRequested = Ralbetia.bookingSearchService.search.requestedPersonalEquipment,
            paymentParams = SimplePaymentParams.free,
            reductionsInfo = null,
            success = { booking, error ->
                loadingDialog.dismiss()

                goToCurrentRideFunnel(booking)
            },
            failure = { errorMessage, _ ->
                loadingDialog.dismiss()

                Toolbox.showErrorDialog(
                    this,
                    errorMessage,
                    negativeButtonText = getString(R.string.ACTION_OK),
                    cancel = { finish() }
                )
            }
        )
    }

    private fun goToCurrentRideFunnel(booking: PBooking) {
        val navigationParams = HashMap<String, Any>()
        // The booking is passed as its JSON string, not as an object.
        navigationParams[EXTRA_BOOKING] = booking.json.toString()

        navigateFromMainPage(this,
            params = navigationParams,
            node = Nodes.currentrideFunnel
        )
    }

    private fun goToMenuRides(bookingsStatusList: HashMap<Date, Boolean>) {

        val navigationParams = HashMap<String, Any>()
        navigationParams[EXTRA_BOOKINGS_LIST] = bookingsStatusList

        navigateFromMainPage(this,
            params = navigationParams,
            node = Nodes.menuRides
        )
    }

    private fun initScreenOrientation() {
        // Sur Android Oreo (API 26), l'orientation n'est pas forcée en portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    //region Helper

    internal fun isABookingValidated(bookingDates: HashMap<Date, Boolean>): Boolean {
        // True if any date maps to true; an empty map gives false.
        return bookingDates.values.contains(true)
    }

    //endregion
}
