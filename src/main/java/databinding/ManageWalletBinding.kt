/*
 * Wraps the manage_wallet layout: inflate builds it detached from any parent, then finds the
 * payment-means list inside the root.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.padamvx.R

/** The views of the manage-payment-means layout (manage_wallet): the list of saved means. */
class ManageWalletBinding(@JvmField val root: ConstraintLayout, @JvmField val listPaymentMeans: LinearLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ManageWalletBinding {
            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.manage_wallet, null, false) as ConstraintLayout
            return ManageWalletBinding(root, root.findViewById(R.id.list_payment_means))
        }
    }
}
