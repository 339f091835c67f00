/*
 * Usable as a plain () -> Unit; when the fragment has no activity, nothing happens.
 */
package io.ralbetia.padamvx.wallet

/** OK of the wallet-load error: without a wallet there is nothing to show, so the page is left. */
internal class WalletInfoOkAction(private val fragment: WalletFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.onBackPressed()
    }
}
