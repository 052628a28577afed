/*
 * Static layout helpers for card views; one method sizes a card to half the screen width, minus a
 * margin, with content-fitted height.
 */
package com.jallenex.rockbookplus.utils;

import android.content.Context;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class Utils {

    private Utils() {
    }

    public static void setCardLayoutParams(final Context context, CardView cardView) {
        // The width is in raw pixels: a 1080 px wide screen gives 540 − 40 = 500 px. The card must
        // already have layout params, since they are edited in place.
        float cardWidth = context.getResources().getDisplayMetrics().widthPixels / 2f - 40f;
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        layoutParams.width = Math.round(cardWidth);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cardView.setLayoutParams(layoutParams);
    }

}
