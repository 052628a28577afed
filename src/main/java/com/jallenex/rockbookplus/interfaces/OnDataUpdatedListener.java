package com.jallenex.rockbookplus.interfaces;

/**
 * This interface provides a callback for when a table's data has been updated.
 */
public interface OnDataUpdatedListener {
    /**
     * Callback when db has been updated.
     */
    void onDataUpdated();
}
