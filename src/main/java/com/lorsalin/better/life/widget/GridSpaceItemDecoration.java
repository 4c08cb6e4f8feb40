/*
 * Adds spacing around grid items. Inner edges take half the spacing from each neighbour, the first
 * and last columns get a full spacing on their outer side, and every row after the first gets a
 * top gap.
 */
package com.lorsalin.better.life.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;
    public GridSpaceItemDecoration(int spacing, int spans) {
        this.spacing = spacing;
        this.spanCount = spans;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        int position = parent.getChildLayoutPosition(view);
        // With spacing 10 and spanCount 3, position 3 gets left 10 and right 5, and position 5
        // gets left 5 and right 10; both get top 10.
        if(position % spanCount == 0)
            outRect.left = spacing;
        if((position+1) % spanCount == 0)
            outRect.right = spacing;
        if (position >= spanCount)
            outRect.top = spacing;
        else
            outRect.top = 0;
    }
}
