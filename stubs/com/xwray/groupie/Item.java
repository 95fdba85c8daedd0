// Stand-in for the groupie library's Item: one row of a GroupAdapter (see GroupAdapter).
package com.xwray.groupie;

public abstract class Item<VH extends ViewHolder> {
    public abstract int getLayout();

    public abstract void bind(VH viewHolder, int position);
}
