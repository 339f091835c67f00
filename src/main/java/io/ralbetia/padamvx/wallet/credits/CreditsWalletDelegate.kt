/*
 * Told of a tap on buying credits, with the fieldTag string of the tapped control.
 */
package io.ralbetia.padamvx.wallet.credits

interface CreditsWalletDelegate {
    fun onBuyCreditsClicked(fieldTag: String)
}
