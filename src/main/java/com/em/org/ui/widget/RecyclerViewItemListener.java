/*
 * Callback pair reporting a tapped or long-pressed list item's view and position.
 */
package com.em.org.ui.widget;

import android.view.View;

/**
 * Description : recyclerView item列表的点击,长按事件监听器
 */
public interface RecyclerViewItemListener {
    void onItemClickListener(View view, int position);
    void onItemLongClickListener(View view, int position);
}
