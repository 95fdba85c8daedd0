// Stand-in for the groupie library's click listener (see GroupAdapter).
package com.xwray.groupie;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(Item item, View view);
}
