/*
 * Promo code input built from an inflated layout inside a ConstraintLayout themed with a fixed
 * dark style. The constructor sets up the inner edit field for a single uppercase line without
 * suggestions, builds a bold hint from an optional XML attribute, and wires click, focus, touch,
 * text and editor-action handlers bound to this view. It then starts through setState with EMPTY.
 * setState switches the background tint, the icon and the cancel button by state, and child views
 * are looked up once and then kept in a cache.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import builders.StringBuilders;

import checks.NullChecks;

import clicks.ClickHandler;

import colors.ColorLists;

import focus.FocusChangeHandler;

import io.ralbetia.ralbetia_android_design_system_module.R;

import java.util.LinkedHashMap;

import promocode.PromoCodeEditorActionListener;
import promocode.PromoCodeInterface;
import promocode.PromoCodeState;

import styleables.Styleables;

import themes.ThemedContext;

import touch.TouchHandler;

import watchers.TextWatcherHandler;

public final class PUIPromoCodeField extends ConstraintLayout {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Hint source; after construction it holds the text wrapped in bold tags.
     */
    public String initialText;
    public PromoCodeInterface promoCodeInterface;
    public View view;
    /**
     * Maps view ids to the children already found, so repeated lookups skip findViewById.
     */
    public final LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<>();

    public PUIPromoCodeField(Context context, AttributeSet attributeSet) {
        // The superclass receives a ThemedContext with the PUITheme style, so getContext() below
        // returns the themed context used for colors and drawables.
        super(new ThemedContext(context, R.style.PUITheme_Dark_Tinselgraph), attributeSet);

        NullChecks.checkParameter(context, "context");

        this.initialText = "";

        View inflate = View.inflate(getContext(), R.layout.view_pui_promocode_field, this);
        NullChecks.checkExpression(inflate, "inflate(context, R.layou…ui_promocode_field, this)");
        // The inflated layout is attached to this view, so the findCachedView calls below find its
        // children. The field is given an AllCaps filter and an input type that asks the keyboard
        // for capital letters and no suggestions.
        setView(inflate);

        ((ImageView) findCachedView(R.id.cancel_button))
            .setOnClickListener(new ClickHandler(6, PUIPromoCodeField.this));
        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setHintTextColor(getContext().getColor(R.color.white));
        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setTextSize(16.0f);
        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setSingleLine();
        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setOnFocusChangeListener(new FocusChangeHandler(9, PUIPromoCodeField.this));

        // When present, the string at index 0 of the promo code styleable replaces the empty
        // default hint. The TypedArray is recycled afterwards, as the platform requires.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, Styleables.PROMO_CODE_FIELD, 0, 0);
            String string = obtainStyledAttributes.getString(0);
            if (string != null) {
                this.initialText = string;
            }
            obtainStyledAttributes.recycle();
        }

        // Wraps the hint in bold tags before parsing, so an attribute value PROMO becomes
        // <b>PROMO</b> and Html.fromHtml renders it bold. With no attribute, the hint is <b></b>,
        // which renders as no text.
        this.initialText = StringBuilders.appendAll(new StringBuilder("<b>"), this.initialText, "</b>");
        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setHint(Html.fromHtml(this.initialText, 0));

        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setOnTouchListener(new TouchHandler(1, PUIPromoCodeField.this));

        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .addTextChangedListener(new TextWatcherHandler(15, PUIPromoCodeField.this));

        ((PUIEditTextWithBackEvent) findCachedView(R.id.field))
            .setOnEditorActionListener(new PromoCodeEditorActionListener(PUIPromoCodeField.this, 0));

        setState(PromoCodeState.EMPTY);
    }

    /**
     * Returns the cached child for the id, or else looks it up and caches it. An id that is not
     * found returns null and is not cached, so the next call searches again.
     */
    public final View findCachedView(int i) {
        Integer valueOf = Integer.valueOf(i);
        LinkedHashMap<Integer, View> linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(valueOf);

        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById != null) {
                linkedHashMap.put(valueOf, findViewById);
                view = findViewById;
            } else {
                view = null;
            }
        }

        return view;
    }

    /**
     * Applies the lapislazuli tint, the promo code icon tinted mintcream and a visible cancel
     * button. A drawable is fetched on each call, and if it comes back null the icon is cleared.
     */
    public final void showFocusedState() {
        setBackgroundResource(R.drawable.promo_code_field_background);
        setBackgroundTintList(ColorLists.getColorStateList(getContext(), R.color.lapislazuli));

        Drawable drawable = getContext().getDrawable(R.drawable.ic_promo_code);
        if (drawable != null) {
            drawable.setTint(getContext().getColor(R.color.mintcream));
        }

        ((ImageView) findCachedView(R.id.promo_code_icon))
            .setImageDrawable(drawable);

        ((ImageView) findCachedView(R.id.cancel_button))
            .setVisibility(View.VISIBLE);
    }

    /**
     * Builds on the focused look, then empties the text, drops focus and hides the cancel button,
     * so the field is left looking focused but blank with no cancel control.
     */
    public final void showEmptyState() {
        showFocusedState();

        Editable text = ((PUIEditTextWithBackEvent) findCachedView(R.id.field)).getText();
        if (text != null) {
            text.clear();
        }

        ((PUIEditTextWithBackEvent) findCachedView(R.id.field)).clearFocus();

        ((ImageView) findCachedView(R.id.cancel_button)).setVisibility(View.GONE);
    }

    /**
     * Picks the look by enum ordinal: 0 shows the empty state, 1 the focused state, and 2 the
     * spunp tint with the success icon and the cancel button. Any other ordinal leaves the view
     * unchanged, so reordering PromoCodeState changes which look each state gets.
     */
    public final void setState(PromoCodeState state) {
        NullChecks.checkParameter(state, "state");

        int ordinal = state.ordinal();

        if (ordinal == 0) {
            showEmptyState();

        } else if (ordinal == 1) {
            showFocusedState();

        } else if (ordinal == 2) {
            setBackgroundResource(R.drawable.promo_code_field_background);
            setBackgroundTintList(ColorLists.getColorStateList(getContext(), R.color.spunp));

            Drawable drawable = getContext().getDrawable(R.drawable.ic_promo_code_success);

            ((ImageView) findCachedView(R.id.promo_code_icon))
                .setImageDrawable(drawable);

            ((ImageView) findCachedView(R.id.cancel_button))
                .setVisibility(View.VISIBLE);
        }
    }

    public final View getView() {
        View view = this.view;

        if (view == null) {
            NullChecks.throwUninitialized("view");
            throw null;
        }

        return view;
    }

    public final String getInitialText() {
        return this.initialText;
    }

    public final PromoCodeInterface getPromoCodeInterface() {
        return this.promoCodeInterface;
    }

    /**
     * Only stores the value; the hint was built in the constructor and is not rebuilt here.
     */
    public final void setInitialText(String str) {
        NullChecks.checkParameter(str, "<set-?>");
        this.initialText = str;
    }

    /**
     * Accepts null, which is stored without any check, unlike the other setters in this class.
     */
    public final void setPromoCodeInterface(PromoCodeInterface promoCodeInterface) {
        this.promoCodeInterface = promoCodeInterface;
    }

    public final void setView(View view) {
        NullChecks.checkParameter(view, "<set-?>");
        this.view = view;
    }
}
