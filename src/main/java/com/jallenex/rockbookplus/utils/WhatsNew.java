/*
 * Shows a "what's new" dialog once per app version name, remembering the last seen version in the
 * default shared preferences. checkWhatsNew reads the installed version name from the package
 * manager and compares it with the stored one. It shows the dialog when they differ, including the
 * first run when nothing is stored yet. It then stores the current name so the dialog stays hidden
 * until the version name changes. The dialog lists a fixed set of strings, one inflated row each.
 */
package com.jallenex.rockbookplus.utils;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.jallenex.rockbookplus.R;

import java.util.ArrayList;

public class WhatsNew {
    private static final String LAST_VERSION_KEY = "lastVersion";

    public void checkWhatsNew(AppCompatActivity activity) {
        String currentVersion = getVersionNumber(activity);

        // The stored value may be null, so equals is called on the current version; a null stored
        // value never matches.
        if (!currentVersion.equals(getLastVersionNumber(activity))) {
            showWhatsNew(activity);
        }
        // Written on every call, not only after the dialog is shown.
        updateVersionNumber(activity, currentVersion);
    }

    private String getVersionNumber(final AppCompatActivity activity) {
        // Stays empty if the package lookup fails, and that empty string is then stored and
        // compared like any other version.
        String result = "";
        try {
            String packageName = activity.getPackageName();
            result = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return result;
    }

    private void updateVersionNumber(final AppCompatActivity activity, final String currentVersion) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LAST_VERSION_KEY, currentVersion);
        // apply saves asynchronously, so a read right after still sees the new value from memory.
        editor.apply();
    }

    private String getLastVersionNumber(final AppCompatActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return preferences.getString(LAST_VERSION_KEY, null);
    }

    private void showWhatsNew(final AppCompatActivity activity) {
        ArrayList<String> items = getWhatsNew();
        final AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
        dialog_builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

        View dialog_view = activity.getLayoutInflater().inflate(R.layout.whats_new, null);
        LinearLayout linearLayout = dialog_view.findViewById(R.id.whats_new_list);

        for (String item : items) {
            // Each item gets a fresh row; a row without the text view is still added, just blank.
            View layoutItem = activity.getLayoutInflater().inflate(R.layout.whats_new_item, null);
            TextView textView = layoutItem.findViewById(R.id.whats_new_item_text);
            if (textView != null)
                textView.setText(item);
            linearLayout.addView(layoutItem);
        }
        dialog_builder.setTitle(activity.getString(R.string.app_name));
        dialog_builder.setView(dialog_view);
        dialog_builder.show();
    }

    /**
     * Items appear in the dialog in the order they are added here.
     */
    private ArrayList<String> getWhatsNew() {
        ArrayList<String> items = new ArrayList<>();
        items.add("Updated look & feel.");
        items.add("Add a sheet at a time.");

        return items;
    }

}
