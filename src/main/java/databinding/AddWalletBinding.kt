/*
 * Holds the add-a-payment-mean views as Java-visible fields and builds them in one step from the
 * add_wallet layout, looking each view up by id under the inflated root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary

/** The views of the add-a-payment-mean layout (add_wallet). */
class AddWalletBinding(
    @JvmField val root: View,
    @JvmField val editTextAddwalletAlias: EditText,
    @JvmField val cardviewUserPaymentMethod: LinearLayout,
    @JvmField val textAddwalletTitle: TextView,
    @JvmField val buttonAddWallet: PUIButtonPrimary,
    @JvmField val blockWaletPaymentInfoText: ConstraintLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AddWalletBinding {
            // The layout is inflated with no parent and not attached, so the caller must set root
            // as content or add it to a parent.
            val root = inflater.inflate(R.layout.add_wallet, null, false)
            // The arguments are positional, so the ids must follow the constructor's field order.
            return AddWalletBinding(root, root.findViewById(R.id.edit_text_addwallet_alias), root.findViewById(R.id.cardview_user_payment_method),
                root.findViewById(R.id.text_addwallet_title), root.findViewById(R.id.button_add_wallet), root.findViewById(R.id.block_walet_payment_info_text))
        }
    }
}
