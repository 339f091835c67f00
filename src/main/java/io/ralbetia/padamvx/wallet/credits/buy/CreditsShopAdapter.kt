/*
 * Binds a fixed list of packs to RecyclerView rows. Each row inflates item_credits_pack and
 * receives the shared listener, so a tap reaches the delegate. CreditsShopVH.bindView then fills
 * the row with the pack at its position.
 */
package io.ralbetia.padamvx.wallet.credits.buy

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.models.frontend.payment.CreditsPack
import io.ralbetia.padamvx.R

/** One CreditsShopVH row per pack. */
class CreditsShopAdapter(private val context: Context, private val packs: List<CreditsPack>, private val listener: CreditsShopDelegate) :
    RecyclerView.Adapter<CreditsShopVH>() {

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CreditsShopVH(context, LayoutInflater.from(context).inflate(R.layout.item_credits_pack, parent, false), listener)

    override fun getItemCount() = packs.size

    override fun onBindViewHolder(holder: CreditsShopVH, position: Int) = holder.bindView(packs[position])
}
