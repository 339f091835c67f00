/*
 * Screen for adding a credit card to the wallet. onCreate inflates AddWalletBinding, shows its
 * root and attaches the activity to the shared AppSession, then fills the add-wallet layout for
 * cards: alias hint, a CreditCardForm inside the payment-method container, title and button text,
 * a WalletClickListener with the ADD_CREDIT_CARD code on the add button, and a
 * PaymentInfoWarningTextDisplayer on the info block. Activity results are passed to the session's
 * PaymentProvider when one is set.
 */
package io.ralbetia.padamvx.wallet.creditcard.add;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cardform.CreditCardForm;

import clicklisteners.WalletClickListener;

import databinding.AddWalletBinding;

import io.ralbetia.padamvx.R;

import payment.PaymentProvider;

import paymentinfo.PaymentInfoWarningTextDisplayer;

import session.AppSession;

import walletbase.BaseWalletActivity;

public final class CreditCardAddWalletActivity extends BaseWalletActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set in onCreate; every later step there re-reads it and throws
     * UninitializedPropertyAccessException if it is null, which cannot happen after the
     * assignment.
     */
    public AddWalletBinding binding;
    /**
     * Held in a field rather than a local so the form built in onCreate stays reachable
     * afterwards.
     */
    public CreditCardForm paymentMethodView;
    public final String screenName;

    public CreditCardAddWalletActivity() {
        super(3, false);
        screenName = "Activity_ADD_CB";
    }

    @Override
    public final String getScreenName() {
        return this.screenName;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no PaymentProvider in the session the result is dropped; only the intent and
        // requestCode are passed on, not resultCode.
        PaymentProvider paymentProvider = AppSession.getInstance().paymentProvider;
        if (paymentProvider != null) {
            paymentProvider.handleActivityResult(intent, requestCode);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AddWalletBinding addWalletBinding = AddWalletBinding.inflate(getLayoutInflater());
        this.binding = addWalletBinding;
        // The binding's root must be a ConstraintLayout, and it becomes the whole content view.
        ConstraintLayout constraintLayout = (ConstraintLayout) addWalletBinding.root;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
        setContentView(constraintLayout);
        // The session attach comes after setContentView and before the form, texts and listener
        // are set up.
        AppSession.getInstance().attachActivity(this);
        AddWalletBinding hintBinding = this.binding;
        if (hintBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String hint = getString(R.string.wallet_add_card_alias_hint);
        hintBinding.editTextAddwalletAlias.setHint(hint);
        AddWalletBinding formBinding = this.binding;
        if (formBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout cardview = formBinding.cardviewUserPaymentMethod;
        // Throws if the inflated layout has no payment-method container.
        Intrinsics.checkNotNullExpressionValue(cardview, "cardviewUserPaymentMethod");
        this.paymentMethodView = new CreditCardForm(this, cardview);
        AddWalletBinding titleBinding = this.binding;
        if (titleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String title = getString(R.string.wallet_add_card_title);
        titleBinding.textAddwalletTitle.setText(title);
        AddWalletBinding buttonBinding = this.binding;
        if (buttonBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String buttonText = getString(R.string.wallet_add_button);
        buttonBinding.buttonAddWallet.setText(buttonText);
        AddWalletBinding listenerBinding = this.binding;
        if (listenerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // This screen passes ADD_CREDIT_CARD; the SEPA add screen builds the same listener class
        // with 20 instead.
        WalletClickListener clickListener = new WalletClickListener(WalletClickListener.ADD_CREDIT_CARD, this);
        listenerBinding.buttonAddWallet.setOnClickListener(clickListener);
        AddWalletBinding infoBinding = this.binding;
        if (infoBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ConstraintLayout infoBlock = infoBinding.blockWaletPaymentInfoText;
        Intrinsics.checkNotNullExpressionValue(infoBlock, "blockWaletPaymentInfoText");
        // No reference to the displayer is kept; it receives this activity and the info block.
        new PaymentInfoWarningTextDisplayer(this, infoBlock);
    }
}
