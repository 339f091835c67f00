/*
 * Screen listing the user's credit cards and deleting them. onCreate inflates ManageWalletBinding,
 * shows it, attaches the activity to AppSession and calls loadCards, which shows a progress dialog
 * and asks the repository's PaymentMeansLoader to load through the session's PaymentProvider. As
 * PaymentMeanActions, showDeleteDialog asks for confirmation with a DialogAction holding the card,
 * and deleteCard calls deletePaymentMean on the provider. Loading and deleting both hand their
 * progress dialog to a CreditCardSuccessCallback and a CreditCardFailureCallback, passing 0 when
 * loading and 2 when deleting.
 */
package io.ralbetia.padamvx.wallet.creditcard.manage;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.ManageWalletBinding;

import dialogactions.DialogAction;

import dialogs.DialogUtils;

import io.ralbetia.padamvx.R;

import loader.PaymentMeansLoader;

import model.PaymentMean;

import payment.PaymentProvider;

import repository.PaymentMeansRepository;

import session.AppSession;

import walletbase.BaseWalletActivity;

import walletcallbacks.CreditCardFailureCallback;
import walletcallbacks.CreditCardSuccessCallback;

import walletlist.PaymentMeanActions;

public final class CreditCardManageWalletActivity extends BaseWalletActivity implements PaymentMeanActions {
    public static final int DEFAULT_VALUE = 0;
    public ManageWalletBinding binding;
    public final String screenName;

    public CreditCardManageWalletActivity() {
        super(3, false);
        screenName = "Activity_MANAGE_CB";
    }

    /**
     * Each call shows a new progress dialog, and that same dialog is passed to both callbacks.
     */
    public final void loadCards() {
        AlertDialog progressDialog = DialogUtils.showProgressDialog(this);
        PaymentMeansLoader loader = PaymentMeansRepository.getLoader();
        loader.load(AppSession.getInstance().paymentProvider, new CreditCardSuccessCallback(progressDialog, this, 0), new CreditCardFailureCallback(progressDialog, this, 0));
    }

    @Override
    public final void deleteCard(PaymentMean card) {
        Intrinsics.checkNotNullParameter(card, "card");
        PaymentProvider paymentProvider = AppSession.getInstance().paymentProvider;
        // Without a provider nothing happens: no progress dialog is shown and no delete request is
        // made.
        if (paymentProvider != null) {
            AlertDialog progressDialog = DialogUtils.showProgressDialog(this);
            paymentProvider.deletePaymentMean(card.id, new CreditCardSuccessCallback(progressDialog, this, 2), new CreditCardFailureCallback(progressDialog, this, 2));
        }
    }

    @Override
    public final String getScreenName() {
        return this.screenName;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        PaymentProvider paymentProvider = AppSession.getInstance().paymentProvider;
        if (paymentProvider != null) {
            paymentProvider.handleActivityResult(intent, requestCode);
        }
    }

    /**
     * Empty overrides; this screen adds nothing when loading starts or finishes.
     */
    @Override
    public final void onLoadingFinished() {
    }

    @Override
    public final void onLoadingStarted() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ManageWalletBinding manageWalletBinding = ManageWalletBinding.inflate(getLayoutInflater());
        this.binding = manageWalletBinding;
        ConstraintLayout constraintLayout = manageWalletBinding.root;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
        setContentView(constraintLayout);
        AppSession.getInstance().attachActivity(this);
        // Loading begins as soon as the screen is created, after the session attach.
        loadCards();
    }

    @Override
    public final void showDeleteDialog(PaymentMean card) {
        // The confirm dialog gets a null second argument, string-resource texts for message,
        // confirm and cancel, and a DialogAction built from this activity, DELETE_CARD and the
        // card.
        String message = getString(R.string.wallet_delete_card_message);
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        String confirmText = getString(R.string.wallet_delete_confirm);
        String cancelText = getString(R.string.wallet_delete_cancel);
        Intrinsics.checkNotNullExpressionValue(cancelText, "getString(...)");
        DialogUtils.showConfirmDialog(this, message, null, confirmText, cancelText, new DialogAction(this, DialogAction.DELETE_CARD, card));
    }
}
