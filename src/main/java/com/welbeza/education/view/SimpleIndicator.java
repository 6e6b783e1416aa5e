/*
 * Lays out equal-width title TextViews in a horizontal row and draws an underline beneath them
 * that follows a ViewPager's scrolling. setTabItemTitles rebuilds the titles, and setViewPager
 * registers a pager listener that writes the scroll position into mScrollPosition and recolors the
 * titles, then forwards every event to an optional PageChangeListener. dispatchDraw reads
 * mScrollPosition to draw the underline after the children, and each scroll() call invalidates so
 * the line is redrawn. Title clicks read mViewPager when tapped, so titles set before the pager
 * still switch pages once it is attached.
 */
package com.welbeza.education.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welbeza.education.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 等宽标题栏，下方一条随 ViewPager 滑动的下划线。先 setTabItemTitles，再 setViewPager。
 */
public class SimpleIndicator extends LinearLayout {

    private List<TextView> mTitleViews = new ArrayList<>();
    private ViewPager mViewPager;
    private PageChangeListener mListener;
    private Paint mPaint;
    private int mSelectColor;
    private int mNormalColor;
    /**
     * Underline thickness: 2dp converted to pixels, truncated.
     */
    private int mLineHeight;
    /**
     * 下划线所在位置：页码加偏移，如 1.5 表示停在第 2、3 个标题中间
     */
    private float mScrollPosition;

    /**
     * Gives callers the same page events as ViewPager.OnPageChangeListener, delivered after the
     * indicator has updated itself.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    public SimpleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mSelectColor = getResources().getColor(R.color.appColor);
        mNormalColor = getResources().getColor(R.color.textColor);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mSelectColor);
        mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setTabItemTitles(List<String> titles) {
        // Clearing the child views and the list together keeps list indexes equal to page indexes.
        removeAllViews();
        mTitleViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally among the titles.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitleViews.add(tv);
        }
        // Re-applies the highlight to the current position, so new titles start with the right
        // colors.
        highlight(Math.round(mScrollPosition));
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: position 1 with offset 0.6 stores 1.6, and rounding it highlights the
                // title at index 2 while the line is still moving.
                scroll(position, positionOffset);
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // scroll(position, 0) places the underline at once instead of waiting for a pager
        // callback.
        viewPager.setCurrentItem(position);
        scroll(position, 0);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        mListener = listener;
    }

    /**
     * 把下划线移到 position + offset 处，并高亮最近的标题
     */
    public void scroll(int position, float offset) {
        mScrollPosition = position + offset;
        highlight(Math.round(mScrollPosition));
        invalidate();
    }

    /**
     * A position outside the titles leaves every title in the normal color.
     */
    private void highlight(int position) {
        for (int i = 0; i < mTitleViews.size(); i++) {
            mTitleViews.get(i).setTextColor(i == position ? mSelectColor : mNormalColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no titles there is no tab width, so nothing is drawn.
        if (mTitleViews.isEmpty()) {
            return;
        }
        // 下划线宽为标题宽的三分之一，居中在标题下方
        float tabWidth = (float) getWidth() / mTitleViews.size();
        float lineWidth = tabWidth / 3;
        // Example: 900 px wide with 3 titles gives a 300 px tab and a 100 px line; at 1.5 the left
        // edge is 450 + 100 = 550, so the line spans 550 to 650, centered between the second and
        // third titles.
        float left = mScrollPosition * tabWidth + (tabWidth - lineWidth) / 2;
        // The line fills the bottom mLineHeight pixels and is drawn over the children because it
        // comes after super.dispatchDraw.
        canvas.drawRect(left, getHeight() - mLineHeight, left + lineWidth, getHeight(), mPaint);
    }
}
