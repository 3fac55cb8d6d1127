/*
 * Reserves a strip of mHeight pixels below each row through getItemOffsets, then onDraw paints
 * mDivider into each strip across the list's width inside its left and right padding. Both methods
 * read the one height fixed in the constructor, so the space left and the line drawn match.
 */
package com.zenvitra;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin divider under each row of a vertical RecyclerView, taken from the theme's
 * android:listDivider or, when the theme has none, a one-pixel light grey line.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;

    public SimpleDividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        if (divider == null) {
            divider = new ColorDrawable(Color.LTGRAY);
        }
        mDivider = divider;
        // A ColorDrawable reports no intrinsic height (-1), so the grey fallback is drawn 1 pixel
        // tall, while a theme drawable 2 pixels tall keeps 2.
        mHeight = mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, inside the gap getItemOffsets added: a child
            // ending at 200 with an 8-pixel margin gets a line from 208 to 208 + mHeight.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }
}
