/*
 * Spaces a grid the same way as the edgeless case, except that adapter position 0 is a full-width
 * header with only bottom spacing. The other items are counted from 1, so the header does not
 * shift their columns, and no item gets top spacing.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * desc : RecyclerView 通用的网格等间距 ItemDecoration，第一个 item 作为头部
 */
public class GridSpacingItemDecoration1 extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration1(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 给 Item 设置间隔
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            // 头部不加左右间距
            outRect.bottom = spacing;
            outRect.left = 0;
            outRect.right = 0;
            return;
        }
        outRect.bottom = spacing;
        position -= 1;
        int column = position % spanCount;
        // Equal to plain column * spacing / spanCount, so column 0 gets 0. Example with spanCount
        // 2 and spacing 20: position 1 gives left/right 0/10, and position 2 gives 10/0.
        outRect.left = column * spacing / spanCount > 0 ? spacing * column / spanCount : 0;
        // 推算每个 item 的左右间隔，position 已减去头部
        outRect.right = spacing - (column + 1) * spacing / spanCount;
    }

}
