/*
 * A GridView whose height measure spec is replaced by a very large AT_MOST bound, so it reports
 * the full height of all its rows to its parent.
 */
package ir.bradenex.winka.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that sits inside a scrolling list: it measures to the full height of all its rows
 * instead of scrolling them itself.
 */
public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry, so every row fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged, so only the height differs from a normal
        // grid.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
