// A small stand-in for the unavailable library com.daimajia.swipe, written from this app's calls:
// the helper behind RecyclerSwipeAdapter.mItemManger.
package com.daimajia.swipe;

import android.view.View;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

public class SwipeItemManger {
    private final RecyclerSwipeAdapter<?> mAdapter;

    public SwipeItemManger(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    /**
     * A row that is bound afresh shows closed.
     */
    public void bindView(View view, int position) {
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            swipeLayout.close(false);
        }
    }
}
