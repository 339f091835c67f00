/*
 * Inflates the card-form layout into the container as soon as it is built, then reads its fields
 * on demand. The default flag comes straight from the checkbox, and the three text fields go
 * through validate, which calls exactly one of its two callbacks.
 */
package cardform

import android.app.Activity
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import io.ralbetia.padamvx.R

/**
 * The card form (number, expiry MM/YY, security code, "make it my default card"), built in [container].
 */
class CreditCardForm(private val activity: Activity, container: LinearLayout) {
    private val view = LayoutInflater.from(activity).inflate(R.layout.view_credit_card_form, container, true)

    val isDefault: Boolean get() = view.findViewById<CheckBox>(R.id.checkbox_card_default).isChecked

    /**
     * Gives (number, expiry, security code) when they have the shape of a card's, else fails with
     * (the field at fault, the message).
     */
    fun validate(success: (String, String, String) -> Unit, failure: (String, String) -> Unit) {
        // Spaces are stripped before matching, so "1234 5678 9012" is tested, and passed on, as
        // twelve digits.
        fun text(id: Int) = view.findViewById<EditText>(id).text.toString().replace(" ", "")
        val number = text(R.id.et_card_number)
        val expiry = text(R.id.et_card_expiry)
        val code = text(R.id.et_card_security_code)
        // Checks stop at the first bad field, in the order number, expiry, code, so a call reports
        // at most one failure.
        when {
            !number.matches(Regex("\\d{12,19}")) -> failure("card_number", activity.getString(R.string.FLOW_HELPER_CARD_NUMBER))
            // Needs a two-digit month from 01 to 12, an optional slash, then any two digits; a
            // single-digit month or month 13 fails.
            !expiry.matches(Regex("(0[1-9]|1[0-2])/?\\d{2}")) -> failure("expiration_date", activity.getString(R.string.FLOW_HELPER_CARD_EXPIRY))
            !code.matches(Regex("\\d{3,4}")) -> failure("security_code", activity.getString(R.string.FLOW_HELPER_CARD_SECURITY_CODE))
            else -> success(number, expiry, code)
        }
    }
}
