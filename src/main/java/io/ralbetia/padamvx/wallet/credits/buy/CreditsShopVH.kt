/*
 * Binds one credits pack to a card in a RecyclerView list. bindView shows the pack's credit count,
 * price with currency and savings amount, mirrors the pack's isSelected flag on the content view,
 * and installs a click listener. A click marks the pack as selected and reports it to the
 * CreditsShopDelegate. Each bind looks up its views again through findViewById on the item view.
 */
package io.ralbetia.padamvx.wallet.credits.buy

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.frontend.payment.CreditsPack
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCard
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLabel
import io.ralbetia.padamvx.R
import io.ralbetia.utils.Toolbox

class CreditsShopVH(private val context: Context, private val parent: View, private val listener: CreditsShopDelegate) : RecyclerView.ViewHolder(parent) {

    /**
     * Read once when the holder is created, so every pack bound to this holder shows the same
     * currency.
     */
    private val currency = ParametersManager.currency

    fun bindView(creditsPack: CreditsPack) {
        initView(creditsPack)
    }

    private fun initView(creditsPack: CreditsPack) {
        val content: ConstraintLayout = parent.findViewById(R.id.content)
        // The selected flag drives the card's selected drawable state, so it must be set on each
        // bind because holders are reused.
        content.isSelected = creditsPack.isSelected

        initCreditsValue(creditsPack.value)

        initCreditsPrice(creditsPack.price)

        initCreditsPromo(creditsPack.promoValue)

        manageOnClickCreditsPack(creditsPack)
    }

    @SuppressLint("SetTextI18n")
    private fun initCreditsValue(value: Double) {
        // Credit counts go through the same price formatter as amounts before insertion into
        // LABEL_NUMBER_CREDITS.
        val credits = Toolbox.formatPrice(value.toString())
        val tvCreditsValue: PUITextviewCard = parent.findViewById(R.id.tv_credits_value)
        tvCreditsValue.text = String.format(context.getString(R.string.LABEL_NUMBER_CREDITS), credits)
    }

    @SuppressLint("SetTextI18n")
    private fun initCreditsPrice(price: Double) {
        val priceString = Toolbox.formatPrice(price.toString())

        val tvCreditsPrice: PUITextviewCard = parent.findViewById(R.id.tv_credits_price)
        tvCreditsPrice.text = "$priceString $currency"
    }

    @SuppressLint("SetTextI18n")
    private fun initCreditsPromo(promoValue: Double) {
        val promo = Toolbox.formatPrice(promoValue.toString())
        val tvPromoTips: PUITextviewLabel = parent.findViewById(R.id.tv_promo_tips)
        // The savings amount fills LABEL_ECONOMY without a currency suffix.
        tvPromoTips.text = String.format(context.getString(R.string.LABEL_ECONOMY), promo)
    }

    private fun manageOnClickCreditsPack(creditsPack: CreditsPack) {
        val content: ConstraintLayout = parent.findViewById(R.id.content)
        content.setOnClickListener {
            // The click only sets this pack to true; the card's look changes when it is bound
            // again, and nothing here clears the flag on other packs.
            creditsPack.isSelected = true
            listener.onCreditsPackSelected(creditsPack)
        }
    }
}
