/*
 * Runs the main screen under Robolectric from a plain main method. JUnitCore runs the nested
 * Screen test, which builds MainActivity and prints its toolbar title, the menu item titles, each
 * card's visible texts, and any dialog still showing. A failed run prints each failure's stack
 * trace to standard error and exits with 1; otherwise it exits with 0.
 */
package com.jallenex.rockbookplus;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start. Robolectric is the host: this launches MainActivity as the launcher would, prints
 * what the screen shows, and exits non-zero when the activity could not start.
 * Run with: mvn -q test-compile exec:java
 */
public class Start {

    public static void main(String[] args) {
        // Running through JUnitCore lets the RobolectricTestRunner on Screen set up the Android
        // environment.
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("Title: " + Ui.title(activity));
            Menu menu = Ui.menu(activity);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("Menu: " + menu.getItem(i).getTitle());
            }
            for (View card : Ui.cards(activity)) {
                System.out.println("Card:" + texts(card));
            }
            // The latest dialog may be null or already closed, so it is printed only while it is
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:" + texts(dialog.getWindow().getDecorView()));
            }
        }

        /**
         * Collects text depth first. Hidden views and their children add nothing, and empty text
         * views are skipped; a card with one visible text view reading Perth gives " [Perth]".
         */
        private static String texts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return "";
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                return text.length() > 0 ? " [" + text + "]" : "";
            }
            StringBuilder sb = new StringBuilder();
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    sb.append(texts(group.getChildAt(i)));
                }
            }
            return sb.toString();
        }
    }
}
