/*
 * Builds and posts notifications from a Transaction and plays a bundled alert sound.
 * showNotification downloads the picture when a URL is given and picks the tap target from the
 * transaction's action fields. It then makes sure the channel exists on Android O and later and
 * posts under a fixed id. activityRoutes turns an action destination name into an activity class.
 */
package com.brireza.escratchcard.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.SplashScreen;
import com.brireza.escratchcard.activity.OrderStatus;
import com.brireza.escratchcard.model.Transaction;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class NotificationHelper {
    private Context context;
    /**
     * Maps destination names carried by a transaction to screens. A name that is not here falls
     * back to the intent passed by the caller.
     */
    private Map<String, Class> activityRoutes = new HashMap<>();

    NotificationHelper(Context context) {
        this.context = context;
        activityRoutes.put("Main", SplashScreen.class);
        activityRoutes.put("Order", OrderStatus.class);
    }

    /**
     * Fetches and decodes the image over a blocking connection, so it must not run on the main
     * thread. An IOException, or data BitmapFactory cannot decode, yields null.
     */
    private Bitmap downloadBitmap(String imageUrl) {

        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

        } catch (IOException e) {

            e.printStackTrace();
        }

        return bitmap;

    }

    void showNotification(Transaction transaction, Intent intent) {

        PendingIntent pendingIntent;
        String message, title, pictureUrl, actionType, actionDest;

        message = transaction.getMessage();
        title = transaction.getTitle();
        pictureUrl = transaction.getImageUrl();
        actionType = transaction.getAction();
        actionDest = transaction.getActionDestination();
        Bitmap bitmap = null ;

        if(pictureUrl != null){
            // A failed download leaves bitmap null, and that later selects the text style instead
            // of the picture style.
            bitmap = downloadBitmap(pictureUrl);
        }

        if ("url".equals(actionType)) {
            //Build an intent when the actionType is url
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionDest));
            // A url action opens actionDest in a viewing app and ignores the intent passed in.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } else {
            //Build an intent when the actionType is an activity
            if ("activity".equals(actionType) && activityRoutes.containsKey(actionDest)) {
                intent = new Intent(context, activityRoutes.get(actionDest));
            } else {
                // With no matching route the caller's intent is used. These flags bring an
                // existing instance of its activity to the top rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            // Request code 0 is shared by every notification. FLAG_CANCEL_CURRENT replaces any
            // earlier matching PendingIntent so the new extras take effect.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) ;
        String channelName = context.getResources().getString(R.string.app_name) + " Channel";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the id given to the builder below, or the notification has
            // no channel on Android O and later.
            NotificationChannel channel = new NotificationChannel("EC01", channelName, NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "EC01");
        NotificationCompat.Style bigStyle;
        if (bitmap == null) {
            bigStyle = new NotificationCompat.InboxStyle();
            ((NotificationCompat.InboxStyle) bigStyle).addLine(message);
            bigStyle = new NotificationCompat.BigTextStyle();
        } else {
            // With a picture, the expanded view shows it, with the message as summary after its
            // HTML tags are stripped.
            bigStyle = new NotificationCompat.BigPictureStyle();
            ((NotificationCompat.BigPictureStyle) bigStyle).setBigContentTitle(title);
            ((NotificationCompat.BigPictureStyle) bigStyle).setSummaryText(Html.fromHtml(message).toString());
            ((NotificationCompat.BigPictureStyle) bigStyle).bigPicture(bitmap);
        }

        mBuilder.setSmallIcon(R.drawable.ic_stat_notif);
        mBuilder.setTicker(title);
        mBuilder.setWhen(0);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setStyle(bigStyle);
        mBuilder.setSmallIcon(R.drawable.ic_stat_notif);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentText(message);

        Notification notification = mBuilder.build();
        // The fixed id 200 means each new notification replaces the one still on screen.
        if (manager != null) manager.notify(200, notification);

    }


    void playAlertSound() {

        Uri alertSound;
        try {
            // Points at a raw resource named pellet in this package. getRingtone can return null,
            // and the catch below absorbs that along with playback errors.
            alertSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/pellet");
            Ringtone r = RingtoneManager.getRingtone(context, alertSound);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
