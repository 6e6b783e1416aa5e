// Stand-in for the pager grid library's PagerGridLayoutManager (com.gcssloop.widget), written for
// this app: lays items out page by page (rows x columns cells per page, filled row by row), scrolls
// along the orientation, keeps only the visible cells attached and reports the page count and the
// current page to a PageListener.
package com.gcssloop.widget;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * This stub does not override scrollToPosition or smoothScrollToPosition, so those RecyclerView
 * calls do nothing here. The library maps the position to its page and scrolls to that page.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOnePageSize;
    private int mOrientation;
    private boolean mChangeSelectInScrolling = true;

    /** 沿滚动方向已滚过的像素 */
    private int mOffset;
    private int mPageCount = -1;
    private int mPageIndex = -1;

    private RecyclerView mRecyclerView;
    private PageListener mPageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOnePageSize = rows * columns;
        mOrientation = orientation;
    }

    public void setChangeSelectInScrolling(boolean changeSelectInScrolling) {
        mChangeSelectInScrolling = changeSelectInScrolling;
    }

    public void setOrientationType(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            mOffset = 0;
            requestLayout();
        }
    }

    /** 设置监听后立即报告已知的页数和当前页 */
    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
        if (mPageListener != null && mPageCount >= 0) {
            mPageListener.onPageSizeChanged(mPageCount);
            if (mPageIndex >= 0) {
                mPageListener.onPageSelect(mPageIndex);
            }
        }
    }

    public void smoothPrePage() {
        smoothScrollToPage(findNearestPage() - 1);
    }

    public void smoothNextPage() {
        smoothScrollToPage(findNearestPage() + 1);
    }

    int getOnePageSize() {
        return mOnePageSize;
    }

    /** 滚到第 page 页，速度由 PagerConfig 决定；还没有 RecyclerView 时不动 */
    void smoothScrollToPage(int page) {
        if (mRecyclerView == null || mPageCount <= 0) {
            return;
        }
        page = Math.max(0, Math.min(page, mPageCount - 1));
        int[] distance = getDistanceToPage(page);
        int pixels = Math.abs(distance[0] + distance[1]);
        float msPerPixel = PagerConfig.getMillisecondsPreInch()
                / mRecyclerView.getResources().getDisplayMetrics().densityDpi;
        int duration = Math.max(1, (int) Math.ceil(pixels * msPerPixel));
        mRecyclerView.smoothScrollBy(distance[0], distance[1], new DecelerateInterpolator(), duration);
    }

    int[] getDistanceToPage(int page) {
        int distance = page * getPageLength() - mOffset;
        return mOrientation == HORIZONTAL ? new int[]{distance, 0} : new int[]{0, distance};
    }

    int findNearestPage() {
        int pageLength = getPageLength();
        return pageLength <= 0 ? 0 : Math.round((float) mOffset / pageLength);
    }

    /** 快速滑动的目标页：向前滑到当前所在页的下一页，向后滑到上一页 */
    int findFlingTargetPage(boolean forward) {
        int pageLength = getPageLength();
        if (pageLength <= 0 || mPageCount <= 0) {
            return 0;
        }
        int page = forward ? mOffset / pageLength + 1 : (mOffset + pageLength - 1) / pageLength - 1;
        return Math.max(0, Math.min(page, mPageCount - 1));
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getPageLength() {
        return mOrientation == HORIZONTAL ? getPageWidth() : getPageHeight();
    }

    private int getMaxOffset() {
        return Math.max(0, (mPageCount - 1) * getPageLength());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    /** 高度不固定时（例如放在 NestedScrollView 里），用第一项的高度乘以行数作为高度 */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View child = recycler.getViewForPosition(0);
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
            child.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int wanted = child.getMeasuredHeight() * mRows + getPaddingTop() + getPaddingBottom();
            height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
            recycler.recycleView(child);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            updatePageState(0, 0);
            return;
        }
        int pageCount = (itemCount + mOnePageSize - 1) / mOnePageSize;
        // 数据变少时把偏移限制在最后一页以内
        int pageLength = getPageLength();
        int maxOffset = Math.max(0, (pageCount - 1) * pageLength);
        mOffset = Math.max(0, Math.min(mOffset, maxOffset));
        fill(recycler, itemCount);
        updatePageState(pageCount, pageLength <= 0 ? 0 : Math.round((float) mOffset / pageLength));
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(mOffset + delta, getMaxOffset()));
        int consumed = newOffset - mOffset;
        if (consumed == 0) {
            return 0;
        }
        mOffset = newOffset;
        fill(recycler, state.getItemCount());
        if (mChangeSelectInScrolling) {
            updatePageState(mPageCount, findNearestPage());
        }
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updatePageState(mPageCount, findNearestPage());
        }
    }

    /** 把可见区域内的格子摆好，移出屏幕的回收 */
    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int pageHeight = getPageHeight();
        int cellWidth = pageWidth / mColumns;
        int cellHeight = pageHeight / mRows;
        for (int i = 0; i < itemCount; i++) {
            int page = i / mOnePageSize;
            int row = (i % mOnePageSize) / mColumns;
            int column = (i % mOnePageSize) % mColumns;
            int left = column * cellWidth;
            int top = row * cellHeight;
            if (mOrientation == HORIZONTAL) {
                left += page * pageWidth - mOffset;
            } else {
                top += page * pageHeight - mOffset;
            }
            if (left >= pageWidth || left + cellWidth <= 0 || top >= pageHeight || top + cellHeight <= 0) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            left += getPaddingLeft();
            top += getPaddingTop();
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    /** 页数变化时报告页数，页数或当前页变化时报告当前页 */
    private void updatePageState(int pageCount, int pageIndex) {
        boolean sizeChanged = pageCount != mPageCount;
        mPageCount = pageCount;
        if (sizeChanged && mPageListener != null) {
            mPageListener.onPageSizeChanged(pageCount);
        }
        if (pageCount > 0 && (sizeChanged || pageIndex != mPageIndex)) {
            mPageIndex = pageIndex;
            if (mPageListener != null) {
                mPageListener.onPageSelect(pageIndex);
            }
        }
    }

    public interface PageListener {

        /** 总页数变化 */
        void onPageSizeChanged(int pageSize);

        /** 当前页变化 */
        void onPageSelect(int pageIndex);
    }
}
