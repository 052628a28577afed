package com.jallenex.rockbookplus.interfaces;

import android.view.View;

/**
 * Callback interface for when FlexBoxLayout cell item clicked.
 */
public interface OnFlexboxItemClickListener {
    /**
     * Callback when cell item clicked.
     *
     * @param cardView FlexboxLayout child item
     */
    void onFlexboxItemClick(View cardView);
}
