/*
 * Fetches the purchase conditions behind a loading dialog, then turns each condition into a
 * CreditsPack from its first two entries and hands the list to CreditsShopAdapter, with this
 * activity as the delegate. A failed call shows the error in a dialog with a single OK button, and
 * the list stays empty. Picking a row calls onCreditsPackSelected, which opens the pay page and
 * passes the chosen pack under EXTRA_CREDITS_PACK.
 */
package io.ralbetia.padamvx.wallet.credits.buy

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.frontend.payment.CreditsPack
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.utils.Toolbox

/**
 * The credits shop: the packs that the server's purchase conditions put on sale; choosing one opens its
 * payment page.
 */
class CreditsShopActivity : ActivityNode(), CreditsShopDelegate {
    override val name = Nodes.ACTIVITY_SHOP_CREDITS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credits_shop)
        // Both callbacks dismiss this dialog, so it closes however the call ends.
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.getCreditPurchaseConditions({ conditions, _ ->
            loading.dismiss()
            findViewById<RecyclerView>(R.id.recycler_credits_packs).apply {
                layoutManager = LinearLayoutManager(this@CreditsShopActivity)
                // Each condition needs at least two entries: it[0] and it[1] become the pack's two
                // constructor arguments, in that order.
                adapter = CreditsShopAdapter(this@CreditsShopActivity, conditions.map { CreditsPack(it[0], it[1]) }, this@CreditsShopActivity)
            }
        }, { error, _ ->
            loading.dismiss()
            Toolbox.showErrorDialog(this, error, negativeButtonText = getString(R.string.ACTION_OK))
        })
    }

    override fun onCreditsPackSelected(creditsPack: CreditsPack) {
        // The pack travels in the navigation extras, so the pay page must read it under this same
        // key.
        navigateTo(Nodes.shopCreditsPayPage, hashMapOf(EXTRA_CREDITS_PACK to creditsPack))
    }

    companion object {
        private const val EXTRA_CREDITS_PACK = "extra-credits-pack"
    }
}
