/*
 * Arranges children left to right and wraps them onto a new row when the next child, with its
 * horizontal margins, would pass the available width. onMeasure measures every child and sums the
 * row heights to size the container. onLayout then repeats the same wrapping against the final
 * width, rebuilding the rows and rowHeights lists before placing each child. Children must carry
 * MarginLayoutParams, which generateLayoutParams supplies for XML-inflated children, because both
 * passes cast to that type. GONE children take no space in either pass.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rows of visible children and each row's tallest margin-inclusive height, rebuilt from
     * scratch on every layout pass; entries at the same index belong together.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning MarginLayoutParams lets children read margin attributes from XML and keeps the
     * casts in onMeasure and onLayout from failing for inflated children.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int width = getWidth();
        int rowWidth = 0, rowHeight = 0;
        List<View> columnList = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Example: width 300 and three 120px children with no margins; the first two fill 240,
            // the third would reach 360, so the current row is closed and the third child starts a
            // new row.
            if ((childWidth + rowWidth+layoutParams.leftMargin+layoutParams.rightMargin) > width) {
                rowHeights.add(rowHeight);
                rows.add(columnList);
                rowHeight = layoutParams.topMargin + childHeight + layoutParams.bottomMargin;
                columnList = new ArrayList<>();
                rowWidth = 0;
            }
            rowWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            rowHeight = Math.max(rowHeight, childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
            columnList.add(child);
        }
        // The last row is never closed inside the loop, so it is stored here.
        rowHeights.add(rowHeight);
        rows.add(columnList);
        int rowCount = rows.size();
        int paddingTop = 0, paddingLeft = 0;
        for (int i = 0; i < rowCount; i++) {
            List<View> lists = rows.get(i);
            int height = rowHeights.get(i);
            paddingLeft = 0;
            for (int k = 0; k < lists.size(); k++) {
                View child = lists.get(k);
                // GONE children are skipped here as well as in the row split above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                // paddingLeft and paddingTop are running offsets, not the view's padding: the
                // widths already placed in this row and the heights of earlier rows.
                int childLeft = layoutParams.leftMargin + paddingLeft;
                int childTop = layoutParams.topMargin + paddingTop;
                int childRight = childLeft + child.getMeasuredWidth();
                int childBottom = childTop + child.getMeasuredHeight();
                child.layout(childLeft, childTop, childRight, childBottom);
                paddingLeft += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            }
            paddingTop += height;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int mWidth = 0;
        int mHeight = 0;
        int width = 0;
        int height = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);//测量每一个子view
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            // GONE children are still measured above but count as zero size, so they neither wrap
            // nor add height.
            if (child.getVisibility() == View.GONE) {
                childWidth = 0;
                childHeight = 0;
            }
            if (child.getVisibility() != View.GONE && (width + childWidth) > sizeWidth) {//换行
                mWidth = Math.max(mWidth, width);
                width = childWidth;
                mHeight = mHeight + height;
                height = childHeight;
            } else {//不换行
                width = width + childWidth;
                height = Math.max(height, childHeight);
            }
            // The last child's row is closed here, since no later child will reach the wrap branch
            // to close it.
            if (i == childCount - 1) {//最后一个子View
                mWidth = Math.max(mWidth, width);
                mHeight += height;
            }
        }
        //如果布局为wrap_content 给他指定属性，否则按默认值属性
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : mWidth,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : mHeight);
    }
}
