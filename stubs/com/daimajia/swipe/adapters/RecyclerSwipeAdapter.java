// A small stand-in for the unavailable library com.daimajia.swipe, written from this app's calls:
// a RecyclerView adapter whose rows hold a SwipeLayout.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.SwipeItemManger;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public SwipeItemManger mItemManger = new SwipeItemManger(this);

    public abstract int getSwipeLayoutResourceId(int position);
}
