/*
 * Item decoration that spaces a grid with a fixed number of columns by splitting each gap between
 * columns across the two neighbouring cells.
 */
package com.cynemex.ai48_1.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontal space between columns, vertical space between rows.
 */
public class RecyclerSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpace;
    private final int verticalSpace;

    public RecyclerSpaceItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Left and right are chosen so that the insets of adjacent cells add up to
        // horizontalSpace. With 3 columns and 30 px, the columns get left/right 0/20, 10/10 and
        // 20/0, so every cell gives up 20 px and every gap is 30.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // Only cells below the first row get a top inset, so the grid has no space above it.
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }
}
