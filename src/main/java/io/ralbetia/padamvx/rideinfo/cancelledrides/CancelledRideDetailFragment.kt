/*
 * Takes the booking from the fragment arguments and writes its pickup stop with a localized
 * date-time and its dropoff stop. It then adds a CancellationForm and fetches the cancellation
 * reasons. The reasons reach the form only when the request succeeds, which also enables its send
 * button.
 */
package io.ralbetia.padamvx.rideinfo.cancelledrides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.utils.Toolbox
import java.text.DateFormat

/**
 * A cancelled booking (the PBooking under "extra-booking" in the node's data): its stops and time, and the form
 * that tells why it was cancelled, filled with the reasons the server offers.
 */
class CancelledRideDetailFragment : Fragment() {
    /**
     * Set in onViewCreated before loadCancellationReasons starts, so the success callback always
     * finds it initialized.
     */
    private lateinit var form: CancellationForm

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cancelled_ride_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Precondition: the arguments carry a HashMap under Router.EXTRA_DATA whose EXTRA_BOOKING
        // entry is a PBooking; a missing map or entry fails on the cast.
        val booking = (arguments?.getSerializable(Router.EXTRA_DATA) as HashMap<*, *>)[EXTRA_BOOKING] as PBooking
        // Uses the medium date style and the short time style of the device's default locale.
        val date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(booking.pickupTime)
        view.findViewById<TextView>(R.id.tv_cancelled_pickup).text = getString(R.string.RIDE_PICKUP, booking.pickupNode.name, date)
        view.findViewById<TextView>(R.id.tv_cancelled_dropoff).text = getString(R.string.RIDE_DROPOFF, booking.dropoffNode.name)
        form = CancellationForm(requireContext(), booking)
        view.findViewById<ViewGroup>(R.id.block_cancellation_form).addView(form)
        loadCancellationReasons()
    }

    private fun loadCancellationReasons() {
        val loading = Toolbox.showLoadingDialog(requireContext())
        // The loading dialog stays up until a callback closes it; on success the reasons go to the
        // form created just before.
        Ralbetia.api.getCancellationReasons({ reasons ->
            loading.dismiss()
            form.setReasons(reasons)
        }, CancelledRideDetailFragmentLoadCancellationReasons(loading, this))
    }

    companion object {
        const val EXTRA_BOOKING = "extra-booking"
    }
}
