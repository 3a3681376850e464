/*
 * Prompts for a store rating from counters kept in SharedPreferences. showIfNeeded updates them
 * and checks both thresholds, and the dialog's buttons either reset the counters or stop all
 * future prompts. Set the thresholds and the store URL before calling showIfNeeded, since both
 * thresholds start at 0.
 */
package com.brireza.escratchcard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app once it has been launched a number of times and a number of days
 * have passed since the first launch. Each showIfNeeded call counts as a launch. Both counters live
 * in this class's own preferences file.
 */
public class AppRatingDialog {

    private static final String PREFS = "app_rating";
    /**
     * Milliseconds in one day; multiplying the int day count by this long keeps the product in
     * long range.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private Activity activity;
    private SharedPreferences prefs;
    private int daysUntilPrompt;
    private int launchesUntilPrompt;
    private String storeUrl;

    public AppRatingDialog(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void setDaysUntilPrompt(int days) {
        daysUntilPrompt = days;
    }

    public void setLaunchesUntilPrompt(int launches) {
        launchesUntilPrompt = launches;
    }

    public void setStoreUrl(String url) {
        storeUrl = url;
    }

    public void showIfNeeded() {
        // Rated already or declined: never ask again
        if (prefs.getBoolean("dont_show_again", false)) {
            return;
        }

        long now = System.currentTimeMillis();
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("first_launch", 0);
        // 0 means no first launch is stored yet, so this call becomes the first.
        if (firstLaunch == 0) {
            firstLaunch = now;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("launch_count", launchCount);
        editor.putLong("first_launch", firstLaunch);
        // apply writes asynchronously, but the values in memory are updated at once, so the next
        // read sees them.
        editor.apply();

        // With launchesUntilPrompt 5 and daysUntilPrompt 3, a fifth call on day 2 shows nothing,
        // and a sixth call on day 3 or later shows the dialog; with both at 0, the first call
        // shows it. It keeps showing on each qualifying call until a button changes the stored
        // values.
        if (launchCount >= launchesUntilPrompt && now >= firstLaunch + daysUntilPrompt * DAY_MS) {
            showRateDialog();
        }
    }

    private void stopAsking() {
        prefs.edit().putBoolean("dont_show_again", true).apply();
    }

    private void showRateDialog() {
        String appName = activity.getResources().getString(R.string.app_name);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate " + appName);
        builder.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. " +
                "Thanks for your support!");
        // Not cancelable, so the user must pick one of the three buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is stored before the store opens, so a failed launch still ends the
                // prompts.
                stopAsking();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Count the launches and days again from now
                SharedPreferences.Editor editor = prefs.edit();
                // A launch_count of 0 means the next showIfNeeded counts as launch 1.
                editor.putLong("launch_count", 0);
                editor.putLong("first_launch", System.currentTimeMillis());
                editor.apply();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopAsking();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
