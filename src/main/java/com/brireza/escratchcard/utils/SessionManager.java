/*
 * Keeps the login flag in the CheapData preferences file and ends a session by wiping that file
 * and starting a screen as a fresh task.
 */
package com.brireza.escratchcard.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brireza.escratchcard.activity.LoginActivity;
import com.brireza.escratchcard.activity.NewsActivity;

public class SessionManager {

    SharedPreferences prefs;
    int counter = 0;
    SharedPreferences.Editor editor;
    Context context;

    public SessionManager(Context context) {
        this.context = context;
        prefs = context
                .getSharedPreferences("CheapData", Context.MODE_PRIVATE);
        // One editor is reused by every method. Each change is written with apply, which saves in
        // the background.
        editor = prefs.edit();
    }


    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }

    public void logout() {
        // clear removes every key in the file, not only isLoggedIn.
        editor.clear();
        editor.apply();
        Intent startApp = new Intent(context,
                LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the back stack, so Back cannot return to
        // signed-in screens. NEW_TASK also allows starting from a non-activity context.
        startApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startApp);
    }

    public void showSuspensionNotice(String reason) {

        editor.clear();
        editor.apply();

        Intent startApp = new Intent(context,
                NewsActivity.class);
        // NewsActivity receives the reason and a fixed topic through these extras.
        startApp.putExtra("susReason", reason);
        startApp.putExtra("susTopic", "Account Suspension");
        startApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startApp);
    }

    public void setLoggedIn(boolean state) {
        editor.putBoolean("isLoggedIn", state);
        editor.apply();
    }

}
