/*
 * Callbacks for a holder when it becomes selected and when it is cleared, each given a Context.
 */
package com.privavio.fanforrsd.hepler;

import android.content.Context;

public interface ItemTouchHelperViewHolder {

    void onItemSelected(Context context);
    void onItemClear(Context context);

}
