/*
 * The host-screen operations a card list calls: deletion, its confirm dialog, and loading start
 * and end.
 */
package walletlist

import model.PaymentMean

/** What a list of payment means asks of its screen. */
interface PaymentMeanActions {
    fun deleteCard(card: PaymentMean)
    fun showDeleteDialog(card: PaymentMean)
    fun onLoadingStarted()
    fun onLoadingFinished()
}
