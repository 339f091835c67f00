package databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCard
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink

/** The views of activity_booking_payment_invoice that the payment-information page fills. */
class ActivityBookingPaymentInvoiceBinding(
    val root: ConstraintLayout,
    val bannerProofRequest: PUIBannerInformation,
    val blockInvoice: LinearLayout,
    val blockPaymentMode: ConstraintLayout,
    val linkRefundPolicy: PUITextviewLink,
    val paymentModeTitle: PUITextviewCard,
    val paymentModeValue: PUITextviewCard,
    val tvAcceptedOnboardPaymentModes: TextView
)
