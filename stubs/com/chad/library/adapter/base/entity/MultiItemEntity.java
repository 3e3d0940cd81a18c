// Stand-in for the BaseRecyclerViewAdapterHelper library's MultiItemEntity, written from this
// project's callers: only the member they use.
package com.chad.library.adapter.base.entity;

/**
 * An item that names its own row type; BaseMultiItemQuickAdapter picks the row layout by it.
 */
public interface MultiItemEntity {
    int getItemType();
}
