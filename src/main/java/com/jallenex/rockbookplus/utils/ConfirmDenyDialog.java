/*
 * Builds an alert dialog with positive and negative buttons up front and, when either is pressed,
 * reports true or false to whatever listener is set at that moment.
 */
package com.jallenex.rockbookplus.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to confirm or deny and tells the listener which button was pressed.
 */
public class ConfirmDenyDialog {

    public interface OnConfirmDenyListener {
        void onConfirmDeny(boolean ok);
    }

    private final AlertDialog.Builder builder;
    private OnConfirmDenyListener listener;

    public ConfirmDenyDialog(Context context, String title, String message, String okText,
                             String cancelText) {
        // The builder is kept rather than a built dialog, so each show() call creates and shows a
        // fresh dialog with the same settings.
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> notifyListener(true))
                .setNegativeButton(cancelText, (dialog, which) -> notifyListener(false));
    }

    public void setListener(OnConfirmDenyListener listener) {
        this.listener = listener;
    }

    public void show() {
        builder.show();
    }

    /**
     * The listener is read when a button is pressed, so one set after show() still hears the
     * result; with no listener the press is dropped.
     */
    private void notifyListener(boolean ok) {
        if (listener != null) {
            listener.onConfirmDeny(ok);
        }
    }
}
