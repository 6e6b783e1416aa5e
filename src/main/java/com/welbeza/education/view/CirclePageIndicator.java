/*
 * A horizontal row that shows the current page either as a line of dot images or as one
 * "current/total" text. The constructor reads the spacing and type from styled attributes.
 * addIndicator(pageCount) rebuilds the children for the current type and selects page 0.
 * setSelectedPage then restores the previously active dot and enlarges the new one, or rewrites
 * the fraction text. mActivePosition records which child is active between calls, and the children
 * are built only in addIndicator, so a type change shows only after addIndicator runs again.
 */
package com.welbeza.education.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbeza.education.R;
import com.welbeza.education.utils.android.DimensUtils;

/**
 * ViewPager 下的圆点指示器
 */
public class CirclePageIndicator extends LinearLayout {

    /** indicator的格式  当前/总数 */
    public static final int INDICATOR_TYPE_FRACTION = 1;
    /** indicator的格式  圆点 */
    public static final int INDICATOR_TYPE_CIRCLE = 0;

    /** 当前激活的Indicator的位置 */
    private int mActivePosition = -1;
    /**
     * Left and right margin of every dot, in pixels. The fallback of 5 is read here as pixels,
     * while dot sizes convert the same constant from dp.
     */
    private int mIndicatorSpacing;
    private boolean mIndicatorTypeChanged = false;
    /**
     * CIRCLE is the starting value, and its code is also the default when the indicator_type
     * attribute is absent.
     */
    private IndicatorType mIndicatorType = IndicatorType.of(INDICATOR_TYPE_CIRCLE);
    private Context mContext;

    /** indicator 间隔 */
    public static final int DEFAULT_INDICATOR_SPACING = 5;

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load defaults from resources
        final Resources.Theme theme = context.getTheme();
        // No default style attribute or style resource is given, so values come only from the XML
        // attributes and the theme.
        final TypedArray a = theme.obtainStyledAttributes(attrs,
                R.styleable.CirclePageIndicator, 0, 0);

        try {
            mIndicatorSpacing = a.getDimensionPixelSize(R.styleable.CirclePageIndicator_indicator_spacing, DEFAULT_INDICATOR_SPACING);
            // Any integer other than 0 or 1 maps to UNKNOWN, which makes addIndicator add no
            // children, so updates then do nothing.
            mIndicatorType = IndicatorType.of(a.getInt(R.styleable.CirclePageIndicator_indicator_type, mIndicatorType.type));
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
        mContext = context;
        init();
    }

    public CirclePageIndicator(Context context) {
        // With null attrs, spacing falls back to 5 px and the type to CIRCLE, unless the theme
        // sets them.
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

        // Set CirclePageIndicator as a horizontal layout
        setOrientation(HORIZONTAL);

        // Set indicator layout params
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
        }
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        // Only the type is recorded; existing children are not rebuilt, so addIndicator must
        // follow.
        mIndicatorType = indicatorType;
        mIndicatorTypeChanged = true;
    }

    private void removeIndicator() {
        removeAllViews();
    }

    /**
     * Clearing first keeps repeated calls from stacking children. With pageCount <= 0 the row
     * stays empty and mActivePosition keeps its old value.
     */
    public void addIndicator(int pageCount) {
        removeIndicator();
        if (pageCount <= 0) {
            return;
        }

        if (mIndicatorType == IndicatorType.CIRCLE) {
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(getContext());
                // Each inactive dot is a 5dp by 5dp square with mIndicatorSpacing on both sides.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DimensUtils.dp2px(mContext, DEFAULT_INDICATOR_SPACING),
                        DimensUtils.dp2px(mContext, DEFAULT_INDICATOR_SPACING));
                lp.rightMargin = lp.leftMargin = mIndicatorSpacing;
                imageView.setImageResource(R.drawable.circle_indicator_stroke);
                addView(imageView, lp);
            }
        } else if (mIndicatorType == IndicatorType.FRACTION) {
            TextView indicatorTv = new TextView(getContext());
            // The total is stored as the view's tag, so updateIndicator can rebuild the text from
            // the child alone.
            indicatorTv.setTag(pageCount);
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(indicatorTv, layoutParams);
        }

        // The active index is set to 0 first, so the "old" dot that updateIndicator restores is
        // dot 0 itself. For 3 pages, dot 0 ends up solid and 15dp wide, and dots 1 and 2 stay 5dp
        // stroke squares.
        mActivePosition = 0;
        updateIndicator(0);
    }

    private void updateIndicator(int position) {
        mIndicatorTypeChanged = false;
        // With no children (pageCount <= 0 or UNKNOWN type), the call changes nothing, including
        // mActivePosition.
        if (getChildCount() == 0) {
            return;
        }

        if (mIndicatorType == IndicatorType.CIRCLE) {
            // The previous dot is reset before the new one is highlighted. Both indexes must lie
            // in 0..pageCount-1, because getChildAt gives null outside that range.
            ImageView oldImageView = (ImageView) getChildAt(mActivePosition);
            LinearLayout.LayoutParams oldLp = new LinearLayout.LayoutParams(
                    DimensUtils.dp2px(mContext, DEFAULT_INDICATOR_SPACING),
                    DimensUtils.dp2px(mContext, DEFAULT_INDICATOR_SPACING));
            oldLp.rightMargin = oldLp.leftMargin = mIndicatorSpacing;
            oldImageView.setLayoutParams(oldLp);
            oldImageView.setImageResource(R.drawable.circle_indicator_stroke);
            ImageView imageView = (ImageView) getChildAt(position);
            // The active dot is three times as wide, 15dp by 5dp, with the same margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DimensUtils.dp2px(mContext, 3 * DEFAULT_INDICATOR_SPACING),
                    DimensUtils.dp2px(mContext, DEFAULT_INDICATOR_SPACING));
            lp.rightMargin = lp.leftMargin = mIndicatorSpacing;
            imageView.setLayoutParams(lp);
            imageView.setImageResource(R.drawable.circle_indicator_solid);
        } else if (mIndicatorType == IndicatorType.FRACTION) {
            TextView indicatorTv = (TextView) getChildAt(0);
            int pageCount = (Integer) indicatorTv.getTag();
            // Positions are zero-based but shown one-based, so position 2 of 5 pages displays
            // "3/5".
            indicatorTv.setText(String.format("%d/%d", position + 1, pageCount));
        }
        mActivePosition = position;
    }

    public void setSelectedPage(int position) {
        updateIndicator(position);
    }

    public enum IndicatorType {
        CIRCLE(INDICATOR_TYPE_CIRCLE),
        FRACTION(INDICATOR_TYPE_FRACTION),
        UNKNOWN(-1);

        /**
         * Turns the integer stored in the layout attribute into a constant; unmatched values give
         * UNKNOWN.
         */
        public static IndicatorType of(int type) {
            switch (type) {
                case INDICATOR_TYPE_CIRCLE:
                    return CIRCLE;

                case INDICATOR_TYPE_FRACTION:
                    return FRACTION;

                default:
                    return UNKNOWN;
            }
        }

        private IndicatorType(int type) {
            this.type = type;
        }

        /**
         * Holds the integer code, which the constructor passes back as the attribute default.
         */
        private int type;
    }
}
