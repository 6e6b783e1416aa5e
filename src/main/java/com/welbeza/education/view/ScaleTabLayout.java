/*
 * Builds a row of equal-width text tabs with an indicator bar below them, enlarging the selected
 * tab to 1.4x and sliding the bar under it. Callers set the title list first, then call
 * setDefaultSelectPosition, which adds one TextView per title and then the bar. A selection
 * changes when a tab is clicked, which also notifies the listener and moves any attached
 * ViewPager, or when that ViewPager changes page and calls selectPosition. mCurrentPosition holds
 * the tab being selected, and mLastPosition holds the previously selected tab, which selectAnim
 * shrinks back.
 */
package com.welbeza.education.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.welbeza.education.R;
import com.welbeza.education.utils.android.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ScaleTabLayout extends ConstraintLayout {

    private Context context;
    private List<String> mTitleList;
    private int mDefaultColor;
    private OnScaleTabSelectedListener mListener;
    private ArrayList<TextView> mViewList = new ArrayList<>();
    private ImageView mIndicatorView;
    private int mLastPosition = 0;
    private int mCurrentPosition = 0;
    private ViewPager mViewPager;
    /**
     * 下标宽度
     */
    private int mIndicatorWidth = dpToPx(30);
    /**
     * 下标和文字距离
     */
    private int mTopMargin = dpToPx(10);

    public ScaleTabLayout(Context context) {
        this(context, null);
    }

    public ScaleTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.mDefaultColor = context.getResources().getColor(R.color.textColor);
    }

    /**
     * 设置默认选择位置
     *
     * @param index
     */
    public void setDefaultSelectPosition(int index) {
        // The indicator is two thirds of one tab's width: a 1080 px screen with 3 titles gives
        // 1080 / 3 = 360, then 360 / 3 = 120, then 120 * 2 = 240 px. An empty title list makes
        // this divide by zero.
        mIndicatorWidth = (ScreenUtils.getScreenWidth() / mTitleList.size()) / 3 * 2;
        if (index >= mTitleList.size()) {
            return;
        }
        this.mCurrentPosition = index;
        this.mLastPosition = index;
        //动态添加View
        for (int i = 0; i < mTitleList.size(); i++) {
            // Nothing removes earlier views, so calling this method again appends a second set of
            // tabs.
            addText(mTitleList.get(i));
        }
        //动态添加下标
        addIndicator();
    }

    /**
     * 选中下标
     *
     * @param index
     */
    public void selectPosition(int index) {
        if (index >= mTitleList.size()) {
            return;
        }
        // The old position is saved so selectAnim can shrink that tab, then replaced by the new
        // index so the loop turns only the selected tab black.
        mLastPosition = this.mCurrentPosition;
        this.mCurrentPosition = index;
        selectAnim(index);
        mLastPosition = index;
        for (int i = 0; i < mViewList.size(); i++) {
            mViewList.get(i).setTextColor(mDefaultColor);
            if (i == mLastPosition) {
                mViewList.get(i).setTextColor(Color.BLACK);
            }
        }
    }


    /**
     * 添加下标
     */
    private void addIndicator() {
        if (mViewList.size() == 0) {
            return;
        }
        this.mIndicatorView = new ImageView(context);
        // The bar is 2 dp tall and constrained to the first tab's left, right and bottom. It
        // starts centred under tab 0 and is moved afterwards only by translationX.
        LayoutParams layoutParams = new LayoutParams(mIndicatorWidth, dpToPx(2));
        layoutParams.topToBottom = mViewList.get(0).getId();
        layoutParams.leftToLeft = mViewList.get(0).getId();
        layoutParams.rightToRight = mViewList.get(0).getId();
        layoutParams.topMargin = mTopMargin;
        mIndicatorView.setLayoutParams(layoutParams);
        mIndicatorView.setBackgroundResource(R.drawable.circle_indicator_solid);
        addView(mIndicatorView);
        //联动viewpager下标
        if (mCurrentPosition == 0) {
            return;
        }
        // The 200 ms delay lets the tabs be laid out before selectIndicator reads their widths.
        mIndicatorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectIndicator();
            }
        }, 200);
    }

    /**
     * 添加文字布局
     *
     * @param text
     */
    private void addText(String text) {
        // Each tab gets the screen width divided by the title count, so together the tabs span the
        // whole screen width.
        LayoutParams layoutParams = new LayoutParams(ScreenUtils.getScreenWidth() / mTitleList.size(), LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        //处理第一个添加的View
        if (mViewList.size() == 0) {
            //添加第一个view left=0
            layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        } else {
            //添加第二个view left为第一个view right
            layoutParams.leftToRight = mViewList.get(mViewList.size() - 1).getId();
        }
        // Each tab is vertically centred in the parent with mTopMargin left below it for the
        // indicator.
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.bottomMargin = mTopMargin;
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTextColor(mDefaultColor);
        textView.setBackgroundResource(0);
        textView.setGravity(Gravity.CENTER);
        textView.setLineSpacing(-1f, 1f);
        // Finds the clicked tab's index by view id. Tapping the tab that is already selected stops
        // here, with no animation, callback or page change.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int index = 0; index < mViewList.size(); index++) {
                    if (v.getId() == mViewList.get(index).getId()) {
                        mCurrentPosition = index;
                        if (mLastPosition == index) {
                            return;
                        }
                    }
                }
                // Saved before the loop below overwrites mLastPosition, so the listener receives
                // both the old and the new position.
                int lastPosition = mLastPosition;
                selectAnim(mCurrentPosition);
                for (int index = 0; index < mViewList.size(); index++) {
                    mViewList.get(index).setTextColor(mDefaultColor);
                    if (v.getId() == mViewList.get(index).getId()) {
                        mLastPosition = index;
                        mViewList.get(index).setTextColor(Color.BLACK);
                    }
                }
                if (mListener != null) {
                    mListener.onScaleTabSelected(lastPosition, mCurrentPosition);
                }
                if (mViewPager != null) {
                    // When the page changes, ViewPager calls onPageSelected and so selectPosition
                    // with the same index. Because mLastPosition already equals that index, the
                    // grow animation and the bar move run again, but the shrink animation is
                    // skipped.
                    mViewPager.setCurrentItem(mCurrentPosition);
                }
            }
        });
        addView(textView);
        mViewList.add(textView);
        // The tab at the default position is enlarged after a delay, so the pivot in
        // selectBigAnimText is taken from its measured size.
        if ((mViewList.size() - 1) == mCurrentPosition) {
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //viewpager联动
                    selectBigAnimText(mCurrentPosition);
                }
            }, 200);
        }
    }

    /**
     * 设置关联的viewpager
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        this.mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping pages goes through selectPosition, which does not call mListener; only
                // tab clicks do.
                selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 选择动画
     *
     * @param index
     */
    private void selectAnim(int index) {
        //文字放大
        selectBigAnimText(index);
        //下标移动
        selectIndicator();
        if (mLastPosition == index) {
            return;
        }
        TextView textView = mViewList.get(mLastPosition);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(textView, "scaleX", 1.4f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(textView, "scaleY", 1.4f, 1f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.start();
    }

    /**
     * 选中下标
     */
    private void selectIndicator() {
        int width = 0;
        // The loop adds the widths of tabs 1 to mCurrentPosition - 1, and the else branch adds two
        // half-differences plus the indicator width. With 360 px tabs, a 240 px bar and position
        // 2: 360 + 60 + 60 + 240 = 720, which is two tab widths.
        for (int i = 1; i < mCurrentPosition; i++) {
            width = width + mViewList.get(i).getWidth();
        }
        if (mCurrentPosition == 0) {
            //第一个
            width = width + 0;
        } else {
            width = width + ((Math.abs(mViewList.get(mCurrentPosition).getWidth() - mIndicatorWidth)) / 2 +
                    (Math.abs(mViewList.get(0).getWidth() - mIndicatorWidth) / 2) +
                    mIndicatorWidth);
        }
        // translationX is an offset from the bar's laid-out place under tab 0, and each call
        // animates from the current offset to the new one.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIndicatorView, "translationX", width);
        objectAnimator.start();
    }

    /**
     * 选择文字
     */
    private void selectBigAnimText(int index) {
        // The pivot is at the bottom centre, so the text keeps its bottom edge fixed while it
        // grows upward and sideways.
        mViewList.get(index).setPivotX(mViewList.get(index).getWidth() / 2);
        mViewList.get(index).setPivotY(mViewList.get(index).getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mViewList.get(index), "scaleX", 1f, 1.4f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mViewList.get(index), "scaleY", 1f, 1.4f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.start();
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    int dpToPx(final int dp) {
        // Rounds to the nearest pixel: 30 dp at density 2.75 is 82.5, which becomes 83 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addOnScaleTabSelectedListener(OnScaleTabSelectedListener listener) {
        this.mListener = listener;
    }

    public void setTitleList(List<String> mTitleList) {
        // The list is stored by reference and must be set before setDefaultSelectPosition or
        // selectPosition, which both read its size.
        this.mTitleList = mTitleList;
    }

    /**
     * 选择监听器
     */
    public interface OnScaleTabSelectedListener {

        /**
         * 选择监听器
         *
         * @param lastPosition    上一个选中下标
         * @param currentPosition 当前选中下标
         */
        void onScaleTabSelected(int lastPosition, int currentPosition);
    }
}
