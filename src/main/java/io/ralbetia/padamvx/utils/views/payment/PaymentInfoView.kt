/*
 * Fills a payment-info layout at construction: it inflates the layout into parent and sets the
 * formatted info text. When the server contact parameters hold a terms URL, it also labels the
 * link view and makes a tap open that URL through an ACTION_VIEW intent.
 */
package io.ralbetia.padamvx.utils.views.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink
import io.ralbetia.padamvx.R
import io.ralbetia.utils.isNotNullOrEmpty

class PaymentInfoView(private val context: Context, parent: ViewGroup) {

    /**
     * With attachToRoot true, inflate returns parent, so the findViewById lookups below search all
     * of parent.
     */
    private val mView =
        LayoutInflater.from(context).inflate(R.layout.view_payment_info, parent, true)

    /**
     * Must stay below mView, since property initializers and init blocks run in declaration order.
     */
    init {
        initView()
    }

    private fun initView() {
        initPaymentInfoText()
        initPaymentInfoTCSLink()
    }

    private fun initPaymentInfoText() {
        mView.findViewById<TextView>(R.id.tv_payment_info).text =
            String.format(
                context.getString(R.string.TEXT_INFO_PAYMENT_SOLUTION_RALBETIA),
                "Example Transit"
            )
    }

    private fun initPaymentInfoTCSLink() {
        val link = ParametersManager.serverParameters.contact.gtcsUrl
        // With a null or empty URL, the link view keeps its layout text and gets no click
        // listener.
        if (link.isNotNullOrEmpty()) {
            mView.findViewById<PUITextviewLink>(R.id.tv_payment_info_tgcs_link).apply {
                // Qualified, because inside apply a bare context would resolve to the link view's
                // own context.
                text = this@PaymentInfoView.context.getString(R.string.ACTION_SEE_MORE)
            }
            manageOnClickPaymentInfoTCSLink(link)
        }
    }

    private fun manageOnClickPaymentInfoTCSLink(link: String) {
        mView.findViewById<PUITextviewLink>(R.id.tv_payment_info_tgcs_link).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            context.startActivity(intent)
        }
    }
}
