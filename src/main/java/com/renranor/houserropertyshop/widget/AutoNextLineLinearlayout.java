/*
 * Places children left to right and wraps them onto a new row once the summed widths reach the
 * view's width. onMeasure measures every child at its own preferred size, works out its rectangle
 * and stores it in childBounds keyed by the child view. onLayout only reads those rectangles back,
 * so onMeasure must have handled a child before onLayout, or that child is skipped with a log
 * line.
 */
package com.renranor.houserropertyshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNextLineLinearlayout extends LinearLayout {
    /**
     * Scratch values for the child being placed; onMeasure overwrites them for every child.
     */
    int left;
    int right;
    int top;
    int bottom;
    /**
     * Maps each child view to its ChildBounds; entries are only added or replaced, never removed.
     */
    Hashtable childBounds = new Hashtable();

    public AutoNextLineLinearlayout(Context context) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context, int w, int h) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 递归找左边距
    public int leftOf(int col, int i) {
        // col is the child's position within its row and i its index among all children. The
        // result is the left padding plus each earlier row member's width plus 8: with padding 0
        // and earlier widths 50 and 60, it is 0+50+8+60+8 = 126.
        if (col > 0)
            return leftOf(col - 1, i - 1) + getChildAt(i - 1).getMeasuredWidth()
                    + 8;
        return getPaddingLeft();
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ChildBounds bounds = (ChildBounds) childBounds.get(child);
            if (bounds != null) {
                child.layout(bounds.left, bounds.top, bounds.right,
                        bounds.bottom);
            } else
                Log.i("MyLayout", "error");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新计算所有孩子的位置
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int curX = 0, curY = 5, maxY = 0, curRow = 0, rowHeight = 0;
        left = 0;
        right = 0;
        top = 5;
        bottom = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED, so each child reports the size it wants, unlimited by
            // this view.
            child.measure(0, 0);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // curX sums raw widths only, without the 8-pixel gaps that leftOf adds.
            curX += w;
            if (curX < viewWidth) {
                ChildBounds bounds = new ChildBounds();
                // curRow holds the index of the current row's first child, so i - curRow is the
                // column.
                left = leftOf(i - curRow, i);
                right = left + child.getMeasuredWidth();
                top = curY;
                bottom = top + child.getMeasuredHeight();
                maxY = curY;
                rowHeight = Math.max(rowHeight, h);
                bounds.left = left;
                // The stored rectangle is shifted down 2 and made 1 taller: with top 5 and height
                // 40 it spans 7 to 48.
                bounds.top = top + 2;
                bounds.right = right;
                bounds.bottom = bottom + 3;
                childBounds.put(child, bounds);
            } else {
                // The wrapping child opens the new row at x 0, so its width starts the next sum.
                curX = w;
                left = 0;
                right = left + child.getMeasuredWidth();
                // The new row starts below the tallest child of the row before.
                top = maxY + rowHeight + 5;
                bottom = top + child.getMeasuredHeight();
                maxY += rowHeight + 5;
                rowHeight = h;
                curY = top;
                curRow = i;
                ChildBounds bounds = new ChildBounds();
                bounds.left = left;
                bounds.top = top + 2;
                bounds.right = right;
                bounds.bottom = bottom + 3;
                childBounds.put(child, bounds);
            }
        }
        // Height follows the tallest child of the last row. With no children this is 10.
        setMeasuredDimension(viewWidth, maxY + rowHeight + 10);
    }

    private class ChildBounds {
        int left;
        int top;
        int right;
        int bottom;
    }
}
