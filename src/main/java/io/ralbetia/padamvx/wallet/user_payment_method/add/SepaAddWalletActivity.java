/*
 * Screen for adding a SEPA payment method on the same AddWalletBinding layout as the credit-card
 * add screen. onCreate shows the layout, attaches the activity to AppSession, hides the alias
 * field, places a SepaForm in the payment-method container, sets title and button texts from
 * string resources, puts a WalletClickListener built with code 20 on the add button and creates a
 * PaymentInfoWarningTextDisplayer on the info block. Activity results go to the session's
 * PaymentProvider when one exists.
 */
package io.ralbetia.padamvx.wallet.user_payment_method.add;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import clicklisteners.WalletClickListener;

import databinding.AddWalletBinding;

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary;
import io.ralbetia.padamvx.App;

import payment.PaymentProvider;

import paymentinfo.PaymentInfoWarningTextDisplayer;

import sepaform.SepaForm;

import session.AppSession;

import walletbase.BaseWalletActivity;

public final class SepaAddWalletActivity extends BaseWalletActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set in onCreate; each later step re-reads it and throws UninitializedPropertyAccessException
     * if it is null.
     */
    public AddWalletBinding binding;
    /**
     * Held in a field so the SepaForm built in onCreate stays reachable afterwards.
     */
    public SepaForm paymentMethodView;
    public final String screenName;

    public SepaAddWalletActivity() {
        super(3, false);
        screenName = "Activity_ADD_SEPA";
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
        // With no provider the result is dropped; resultCode is not passed on.
        if (paymentProvider != null) {
            paymentProvider.handleActivityResult(intent, requestCode);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AddWalletBinding addWalletBinding = AddWalletBinding.inflate(getLayoutInflater());
        this.binding = addWalletBinding;
        // The root must be a ConstraintLayout; it becomes the whole content view.
        ConstraintLayout constraintLayout = (ConstraintLayout) addWalletBinding.root;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
        setContentView(constraintLayout);
        Context context = App.appContext;
        AppSession.getInstance().attachActivity(this);
        // Visibility 8 is View.GONE, so the hidden alias field also takes no space in the layout.
        AddWalletBinding aliasBinding = this.binding;
        if (aliasBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The alias field is not used for SEPA.
        ((EditText) aliasBinding.editTextAddwalletAlias).setVisibility(8);
        AddWalletBinding formBinding = this.binding;
        if (formBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout cardview = (LinearLayout) formBinding.cardviewUserPaymentMethod;
        Intrinsics.checkNotNullExpressionValue(cardview, "cardviewUserPaymentMethod");
        // The SepaForm is built inside the payment-method container, where the card screen places
        // its CreditCardForm.
        this.paymentMethodView = new SepaForm(this, cardview);
        AddWalletBinding titleBinding = this.binding;
        if (titleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // getString throws Resources.NotFoundException if a resource id is absent.
        String title = getString(2131886453);
        ((TextView) titleBinding.textAddwalletTitle).setText(title);
        AddWalletBinding buttonBinding = this.binding;
        if (buttonBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String buttonText = getString(2131886233);
        ((PUIButtonPrimary) buttonBinding.buttonAddWallet).setText(buttonText);
        AddWalletBinding listenerBinding = this.binding;
        if (listenerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // This screen passes 20 where the card add screen passes ADD_CREDIT_CARD to the same
        // listener class.
        WalletClickListener clickListener = new WalletClickListener(20, this);
        ((PUIButtonPrimary) listenerBinding.buttonAddWallet).setOnClickListener(clickListener);
        AddWalletBinding infoBinding = this.binding;
        if (infoBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ConstraintLayout infoBlock = (ConstraintLayout) infoBinding.blockWaletPaymentInfoText;
        Intrinsics.checkNotNullExpressionValue(infoBlock, "blockWaletPaymentInfoText");
        // The casts only pick the Context and ViewGroup parameter types; no reference to the
        // displayer is kept.
        new PaymentInfoWarningTextDisplayer((Context) this, (ViewGroup) infoBlock);
    }
}
