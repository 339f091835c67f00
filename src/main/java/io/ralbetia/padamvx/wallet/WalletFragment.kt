/*
 * onCreateView only wires the three buttons to the credits shop and the card pages. The wallet
 * loads in onResume, so coming back from those pages reloads the balance and cards. The success
 * path dismisses the loading dialog here, and the error path hands it to WalletInfoErrorHandler
 * along with the fragment.
 */
package io.ralbetia.padamvx.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PWallet
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.utils.Toolbox
import model.PaymentMean

/**
 * The wallet page of the main menu: the credit balance and the saved cards, loaded on each visit, with the
 * ways to the credits shop and to the card screens.
 */
class WalletFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallet, container, false).apply {
            findViewById<View>(R.id.btn_buy_credits).setOnClickListener { requireActivity().navigateTo(Nodes.shopCreditsPage) }
            findViewById<View>(R.id.btn_add_card).setOnClickListener { requireActivity().navigateTo(Nodes.addCBPage) }
            findViewById<View>(R.id.btn_manage_cards).setOnClickListener { requireActivity().navigateTo(Nodes.manageCBPage) }
        }

    override fun onResume() {
        super.onResume()
        // A new loading dialog opens on each resume, tied to that resume's request.
        val loading = Toolbox.showLoadingDialog(requireActivity())
        Ralbetia.walletTool.getCustomerWallet(App.appPaymentProvider, { wallet ->
            loading.dismiss()
            showWallet(wallet)
        }, WalletInfoErrorHandler(loading, this))
    }

    private fun showWallet(wallet: PWallet) {
        // The answer can arrive after the view is gone; then nothing is drawn.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_wallet_balance).text =
            String.format(getString(R.string.LABEL_NUMBER_CREDITS), Toolbox.formatPrice(wallet.creditBalance.toString()))
        view.findViewById<LinearLayout>(R.id.block_wallet_cards).apply {
            // Cleared first, so each reload lists every card once.
            removeAllViews()
            wallet.creditCards.forEach { card ->
                addView(TextView(context).apply { text = PaymentMean(card).label })
            }
        }
    }
}
