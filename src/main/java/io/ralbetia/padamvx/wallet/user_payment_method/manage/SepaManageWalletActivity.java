/*
 * Screen listing SEPA payment means and deleting them, with the same flow as the credit-card
 * manage screen but with SepaSuccessCallback and SepaFailureCallback. onCreate shows
 * ManageWalletBinding's root, attaches to AppSession and calls loadCards, which shows a progress
 * dialog and loads through the repository's loader and the session's provider. deleteCard sends
 * deletePaymentMean for the card's id, and showDeleteDialog opens a confirmation whose
 * DialogAction is built with code 17 and the card.
 */
package io.ralbetia.padamvx.wallet.user_payment_method.manage;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.ManageWalletBinding;

import dialogactions.DialogAction;

import dialogs.DialogUtils;

import io.ralbetia.padamvx.App;

import loader.PaymentMeansLoader;

import model.PaymentMean;

import payment.PaymentProvider;

import repository.PaymentMeansRepository;

import session.AppSession;

import walletbase.BaseWalletActivity;

import walletcallbacks.SepaFailureCallback;
import walletcallbacks.SepaSuccessCallback;

import walletlist.PaymentMeanActions;

public final class SepaManageWalletActivity extends BaseWalletActivity implements PaymentMeanActions {
    public static final int DEFAULT_VALUE = 0;
    public ManageWalletBinding binding;
    public final String screenName;

    public SepaManageWalletActivity() {
        super(3, false);
        screenName = "Activity_MANAGE_SEPA";
    }

    public final void loadCards() {
        // Each call shows a new progress dialog and hands it to both callbacks; loading passes 0
        // to them, deleteCard passes 2.
        AlertDialog progressDialog = DialogUtils.showProgressDialog(this);
        PaymentMeansRepository repository = PaymentMeansRepository.INSTANCE;
        PaymentMeansLoader loader = PaymentMeansRepository.getLoader();
        Context context = App.appContext;
        loader.load(AppSession.getInstance().paymentProvider, new SepaSuccessCallback(progressDialog, this, 0), new SepaFailureCallback(progressDialog, this, 0));
    }

    @Override
    public final void deleteCard(PaymentMean card) {
        Intrinsics.checkNotNullParameter(card, "card");
        Context context = App.appContext;
        PaymentProvider paymentProvider = AppSession.getInstance().paymentProvider;
        // Without a provider nothing happens: no progress dialog and no delete request.
        if (paymentProvider != null) {
            AlertDialog progressDialog = DialogUtils.showProgressDialog(this);
            paymentProvider.deletePaymentMean(card.id, new SepaSuccessCallback(progressDialog, this, 2), new SepaFailureCallback(progressDialog, this, 2));
        }
    }

    @Override
    public final String getScreenName() {
        return this.screenName;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Context context = App.appContext;
        PaymentProvider paymentProvider = AppSession.getInstance().paymentProvider;
        if (paymentProvider != null) {
            paymentProvider.handleActivityResult(intent, requestCode);
        }
    }

    /**
     * Empty overrides; nothing happens here when loading starts or finishes.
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
        Context context = App.appContext;
        AppSession.getInstance().attachActivity(this);
        // Loading starts as soon as the screen is created, after the session attach.
        loadCards();
    }

    @Override
    public final void showDeleteDialog(PaymentMean card) {
        // The confirm dialog gets a null second argument, then message, confirm and cancel texts
        // from string resources in that order.
        String string = getString(2131886742);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = getString(2131886174);
        String string3 = getString(2131886164);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        // The DialogAction receives this activity, code 17 and the card; the card manage screen
        // builds the same class with DELETE_CARD.
        DialogUtils.showConfirmDialog(this, string, null, string2, string3, new DialogAction(this, 17, card));
    }
}
