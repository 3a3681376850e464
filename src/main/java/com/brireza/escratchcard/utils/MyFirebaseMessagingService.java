package com.brireza.escratchcard.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brireza.escratchcard.SplashScreen;
import com.brireza.escratchcard.model.Transaction;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages (topic "eScratchCard") and shows them. The data keys are title, message,
 * image_url (optional), action ("url" or "activity") and action_destination (a URL, or "Main" /
 * "Order"). A message without a known action opens the app from the start.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty()) {
            return;
        }

        Transaction transaction = new Transaction();
        transaction.setTitle(data.get("title"));
        transaction.setMessage(data.get("message"));
        transaction.setImageUrl(data.get("image_url"));
        transaction.setAction(data.get("action"));
        transaction.setActionDestination(data.get("action_destination"));

        Intent intent = new Intent(getApplicationContext(), SplashScreen.class);

        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        notificationHelper.showNotification(transaction, intent);
        notificationHelper.playAlertSound();
    }

    /**
     * Keeps a new token where HomeScreen keeps it; HomeScreen sends it to the server.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        SharedPreferences mPreferences = getSharedPreferences("note_memory", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString("fcmId", token);
        mEditor.apply();
    }
}
