/*
 * Single-method callback through which one AppItem result is handed back.
 */
package com.services.receivers;

public interface ItemCallback {
    void onResult(AppItem item);
}
