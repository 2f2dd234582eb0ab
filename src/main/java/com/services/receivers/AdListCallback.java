/*
 * Interface for receiving loaded item lists, flagged for the recycler or the pager, and reset
 * notices.
 */
package com.services.receivers;

import java.util.ArrayList;

public interface AdListCallback {
    void onItemsLoaded(ArrayList<?> items, boolean isRecyclerView);

    void onReset();
}
