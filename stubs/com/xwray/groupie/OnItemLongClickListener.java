// Stand-in for the groupie library's long-click listener (see GroupAdapter); true consumes the touch.
package com.xwray.groupie;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(Item item, View view);
}
