/*
 * A ListView that limits its measured height to list_max_height. The constructor reads that
 * attribute into mMaxHeight, and onMeasure replaces the height spec with an AT_MOST cap when the
 * cap fits within the size the parent offers.
 */
package com.welbeza.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.welbeza.education.R;

public class ConstraintHeightListView extends ListView {

    /**
     * Maximum height in pixels; it stays at 100 when the attribute is not set.
     */
    private float mMaxHeight = 100;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the attributes actually present are visited, which is why the default of 100
        // survives when list_max_height is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyle);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ConstraintHeightListView_list_max_height:
                    mMaxHeight = a.getDimension(attr, -1);
                    break;

                default:
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example with a cap of 300: if the parent offers 800, the spec becomes AT_MOST 300; if it
        // offers 200, the spec is unchanged. A size of 0, as an UNSPECIFIED spec may carry, also
        // leaves the spec unchanged.
        if (mMaxHeight <= specSize && mMaxHeight > -1) {
            // Fractional pixels are dropped.
            int height = Float.valueOf(mMaxHeight).intValue();
            expandSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
