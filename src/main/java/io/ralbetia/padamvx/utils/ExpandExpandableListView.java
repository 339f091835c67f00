/*
 * An ExpandableListView that, while expanded is true, measures itself at the full height of all
 * its rows and writes that height into its layout params; otherwise it measures normally.
 */
package io.ralbetia.padamvx.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ExpandExpandableListView extends ExpandableListView {
    public boolean expanded = true;

    public ExpandExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MEASURED_SIZE_MASK under AT_MOST is the largest limit a MeasureSpec can carry, so the
        // measured height is the rows' total, e.g. ten 48 px rows give 480, which then becomes the
        // layout height.
        if (expanded) {
            // Measure with the largest possible height so that every item is laid out.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST));
            getLayoutParams().height = getMeasuredHeight();
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
