package com.melnerix.ilockscreen.controller.activity;

import androidx.recyclerview.widget.RecyclerView;

/** Lays a list out so its rows exist, then gives the row at a position. */
final class Rows {
    /**
     * A RecyclerView binds no rows before a measure and layout pass, so without these this returns
     * null. Rows outside the 1000 px box also stay unbound and give null.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
