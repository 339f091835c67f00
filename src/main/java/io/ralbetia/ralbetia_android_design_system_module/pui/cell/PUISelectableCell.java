/*
 * Selectable row view that inflates its own layout into itself and shows a main text, a subtext
 * and a warning subtext next to a selection image. The setters store each text and update the
 * matching TextView, and the two subtexts are hidden when blank. updateSelection swaps the
 * background and image between the selected and unselected drawables. A select listener is stored
 * through setOnSelect and has to be set before getOnSelectListener is read, or that getter throws.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import checks.NullChecks;

import clicks.ClickHandler;

import io.ralbetia.ralbetia_android_design_system_module.R;

import java.util.LinkedHashMap;

import selection.SelectListener;

import strings.StringChecks;

public final class PUISelectableCell extends LinearLayout {

    public static final int DEFAULT_VALUE = 0;

    public SelectListener onSelectListener;
    public String subtextCell;
    public String subtextWarningCell;
    public String textCell;
    /**
     * Root returned by inflating the layout. It is set in the constructor, and getView throws if
     * it is read before then.
     */
    public View view;

    /**
     * Both context and attributeSet must be non-null, so the cell can only be built with an
     * attribute set, such as the one layout inflation supplies.
     */
    public PUISelectableCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(attributeSet, "attributeSet");
        new LinkedHashMap<>();

        // With this cell as the root, the layout's children are attached to the cell, so the
        // findViewById calls on the view find them.
        View inflate = View.inflate(getContext(), R.layout.view_selectable_cell, this);
        NullChecks.checkExpression(inflate, "inflate(context, R.layou…ew_selectable_cell, this)");
        setView(inflate);

        ((TextView) getView().findViewById(R.id.text_cell))
            .setText(textCell);
        ((TextView) getView().findViewById(R.id.subtext_cell))
            .setText(subtextCell);
        ((TextView) getView().findViewById(R.id.subtext_warning_cell))
            .setText(subtextWarningCell);
        // A click anywhere on the inflated view goes to the ClickHandler bound to this cell.
        getView().setOnClickListener(new ClickHandler(2, PUISelectableCell.this));

        this.textCell = "";
        this.subtextCell = "";
        this.subtextWarningCell = "";
    }

    public final void setOnSelect(SelectListener listener) {
        NullChecks.checkParameter(listener, "listener");
        setOnSelectListener(listener);
    }

    /**
     * Only the container background and the image change, and the texts keep their current state.
     * true picks the selected drawables and false picks the unselected ones.
     */
    public final void updateSelection(boolean selected) {
        if (selected) {
            ((LinearLayout) getView().findViewById(R.id.selection_container))
                .setBackground(getView().getContext().getDrawable(R.drawable.background_selectable_cell_selected));
            ((ImageView) getView().findViewById(R.id.selection_image))
                .setImageResource(R.drawable.ic_selectable_cell_selected);
        } else {
            ((LinearLayout) getView().findViewById(R.id.selection_container))
                .setBackground(getView().getContext().getDrawable(R.drawable.background_selectable_cell_unselected));
            ((ImageView) getView().findViewById(R.id.selection_image))
                .setImageResource(R.drawable.ic_selectable_cell_unselected);
        }
    }

    public final SelectListener getOnSelectListener() {
        SelectListener listener = this.onSelectListener;

        if (listener == null) {
            NullChecks.throwUninitialized("onSelectListener");
            throw null;
        }

        return listener;
    }

    public final View getView() {
        View view = this.view;

        if (view == null) {
            NullChecks.throwUninitialized("view");
            throw null;
        }

        return view;
    }

    public final void setOnSelectListener(SelectListener onSelectListener) {
        NullChecks.checkParameter(onSelectListener, "<set-?>");
        this.onSelectListener = onSelectListener;
    }

    /**
     * Stores and shows the text, then hides the line with GONE (8) when StringChecks calls it
     * blank and shows it with VISIBLE (0) otherwise.
     */
    public final void setSubtextCell(String text) {
        NullChecks.checkParameter(text, "text");
        this.subtextCell = text;

        ((TextView) getView().findViewById(R.id.subtext_cell))
            .setText(text);

        if (StringChecks.isBlank(text)) {
            ((TextView) getView().findViewById(R.id.subtext_cell))
                .setVisibility(8);
        } else {
            ((TextView) getView().findViewById(R.id.subtext_cell))
                .setVisibility(0);
        }
    }

    /**
     * Follows the same rule as the subtext: a blank warning is hidden with GONE, and any other
     * warning is shown.
     */
    public final void setSubtextWarningCell(String text) {
        NullChecks.checkParameter(text, "text");
        this.subtextWarningCell = text;

        ((TextView) getView().findViewById(R.id.subtext_warning_cell))
            .setText(text);

        if (!StringChecks.isBlank(text)) {
            ((TextView) getView().findViewById(R.id.subtext_warning_cell))
                .setVisibility(0);
        } else {
            ((TextView) getView().findViewById(R.id.subtext_warning_cell))
                .setVisibility(8);
        }
    }

    /**
     * Unlike the subtexts, the main text keeps its visibility even when it is blank.
     */
    public final void setTextCell(String text) {
        NullChecks.checkParameter(text, "text");
        this.textCell = text;

        ((TextView) getView().findViewById(R.id.text_cell))
            .setText(text);
    }

    public final void setView(View view) {
        NullChecks.checkParameter(view, "<set-?>");
        this.view = view;
    }
}
