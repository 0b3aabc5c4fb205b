/*
 * Callback contract for removing the item at a position or moving an item from one position to
 * another.
 */
package com.privavio.fanforrsd.hepler;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
    void onItemMove(int fromPosition, int toPosition);

}
