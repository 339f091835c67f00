/*
 * Decides which modes to offer, adds one row per mode to parent, and keeps the rows' selected
 * state in step with selectedPaymentMode. Rows carry their mode's tag, so the setter can find a
 * row by tag alone. Setting the initial selection calls no delegate; only taps do.
 */
package io.ralbetia.padamvx.payment.payride.paymentmodes.views

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PWallet
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentMode
import io.ralbetia.padamvx.payment.payride.paymentmodes.PaymentModeViewDelegate
import io.ralbetia.padamvx.payment.payride.paymentmodes.creditcard.CreditCardPaymentMode
import io.ralbetia.padamvx.payment.payride.paymentmodes.creditcard.views.CreditCardPaymentModeDelegate
import io.ralbetia.padamvx.payment.payride.paymentmodes.credits.CreditsPaymentMode
import io.ralbetia.padamvx.payment.payride.paymentmodes.onboard.views.OnBoardPaymentMode
import io.ralbetia.padamvx.wallet.credits.CreditsWalletDelegate
import io.ralbetia.utils.Toolbox
import payment.PaymentProvider

/**
 * The payment modes the rider can choose, one row each, in [parent] (emptied first). Without a wallet only
 * on-board payment is offered; [makeOnlyCard] offers the card alone. The mode named [selectedPaymentModeName]
 * starts selected; a tap selects a mode and tells [modeDelegate].
 */
class PaymentModesView(
    private val context: Context,
    private val parent: ViewGroup,
    wallet: PWallet?,
    provider: PaymentProvider,
    private val modeDelegate: PaymentModeViewDelegate,
    private val cardDelegate: CreditCardPaymentModeDelegate? = null,
    private val creditsDelegate: CreditsWalletDelegate? = null,
    makeOnlyCard: Boolean = false,
    selectedPaymentModeName: String? = null
) {
    val paymentModes: List<PaymentMode>
    /**
     * Marks the row whose tag matches the new mode and clears the others. It walks parent's
     * current children, so it only has an effect once the rows are added.
     */
    var selectedPaymentMode: PaymentMode? = null
        set(value) {
            field = value
            for (i in 0 until parent.childCount) parent.getChildAt(i).let { it.isSelected = it.tag == value?.tag }
        }

    init {
        val features = ParametersManager.currentTerritoryParams.paymentFeatures
        // Null without a wallet. Otherwise the card is the default card, else the first card, else
        // none, which still gives a card mode.
        val card = wallet?.let {
            CreditCardPaymentMode(context.getString(R.string.LABEL_MODE_CREDIT_CARD), provider,
                it.creditCards.firstOrNull { c -> c.isDefault } ?: it.creditCards.firstOrNull())
        }
        // Without a wallet, only on-board is offered, even if makeOnlyCard is set. With a wallet
        // and makeOnlyCard, the card mode is offered alone, whatever the card feature says.
        // Otherwise the rows go card, credits, on-board: the first two appear only when their
        // feature is enabled, and on-board always appears.
        paymentModes = when {
            wallet == null -> listOf(OnBoardPaymentMode(context.getString(R.string.LABEL_PAY_ONBOARD)))
            makeOnlyCard -> listOfNotNull(card)
            else -> listOfNotNull(
                card?.takeIf { features.creditCard.isEnable() },
                CreditsPaymentMode(String.format(context.getString(R.string.LABEL_MODE_CREDITS), Toolbox.formatPrice(wallet.creditBalance.toString())))
                    .takeIf { features.credit.isEnable() },
                OnBoardPaymentMode(context.getString(R.string.LABEL_PAY_ONBOARD))
            )
        }
        parent.removeAllViews()
        paymentModes.forEach { mode -> parent.addView(modeRow(mode)) }
        // The buy-credits link follows the mode rows, and is added only when credits are offered
        // and a credits delegate was given.
        if (paymentModes.any { it is CreditsPaymentMode } && creditsDelegate != null) parent.addView(buyCreditsLink())
        // A null or unknown name leaves nothing selected.
        selectedPaymentMode = paymentModes.firstOrNull { it.name == selectedPaymentModeName }
    }

    private fun modeRow(mode: PaymentMode) = TextView(context).apply {
        tag = mode.tag
        // A card mode holding a card reads "<label> <card number>"; every other row shows the
        // label alone.
        text = (mode as? CreditCardPaymentMode)?.card?.cardNumber?.let { "${mode.label} $it" } ?: mode.label
        setPadding(0, PADDING, 0, PADDING)
        setOnClickListener {
            // Order on a tap: the selection first, then the card delegate (only for a card mode
            // with a card), then the mode delegate.
            selectedPaymentMode = mode
            (mode as? CreditCardPaymentMode)?.card?.let { card -> cardDelegate?.onCreditCardSelected(card) }
            modeDelegate.onSelectedPaymentMode(mode)
        }
    }

    private fun buyCreditsLink() = TextView(context).apply {
        text = context.getString(R.string.ACTION_BUY_CREDITS)
        setOnClickListener { creditsDelegate?.onBuyCreditsClicked(text.toString()) }
    }

    companion object {
        /**
         * In pixels, as setPadding takes them: 24 above and 24 below each row.
         */
        private const val PADDING = 24
    }
}
