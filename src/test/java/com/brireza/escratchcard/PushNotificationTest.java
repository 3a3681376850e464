/*
 * Checks that a data message handed to the app's messaging service posts a notification on a
 * high-importance channel and plays the alert sound once. It also checks that the notification's
 * content intent opens the screen or web page the message names. Setup registers the sound
 * resource with the shadow media player and records every player that gets created, so the tests
 * can count and inspect them. Each test builds the message as an intent and starts the service on
 * it through push. It then reads the notification back from the shadow notification manager and
 * either fires its content intent or inspects it.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.brireza.escratchcard.activity.OrderStatus;
import com.brireza.escratchcard.utils.MyFirebaseMessagingService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 29: a message pushed to the service shows a notification, plays the alert sound, and its tap opens its target. */
public class PushNotificationTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Points at the raw resource through its android.resource URI. The same DataSource is
     * registered in setup and later compared with the player's source, so both must be built from
     * this one field.
     */
    private final DataSource pellet = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/pellet"));
    /**
     * The create listener fills this with each media player the app makes during a test. JUnit
     * builds a fresh instance for every test, so the list starts empty each time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** A phone with its ringer up; the media player knows the app's alert sound. */
    @Before public void ringer() {
        // Gives the shadow player an 800 ms duration and no preparation delay for this source, so
        // it knows the media the service asks it to play.
        ShadowMediaPlayer.addMediaInfo(pellet, new ShadowMediaPlayer.MediaInfo(800, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Set before any push so that the player the service creates is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test public void pushedOrderMessageOpensOrderHistory() throws Exception {
        newMember("Uche");
        // The message has no image URL, so the assertions below expect the big-text style rather
        // than the big-picture style.
        Notification notification = push("Your order", "activity", "Order", null);
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("EC01");
        assertEquals("eScratchCard Channel", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("EC01", notification.getChannelId());
        assertEquals("Your order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your PINs are ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_notif, notification.getSmallIcon().getResId());
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(1, players.size()); // the alert sound
        assertEquals(pellet, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        notification.contentIntent.send(); // the tap
        // The order destination must make OrderStatus the next started activity.
        next(OrderStatus.class);
    }

    @Test public void urlMessageWithPictureOpensTheUrlAndMainOpensTheApp() throws Exception {
        try (MockWebServer pictures = new MockWebServer()) {
            // The picture server answers with the launcher icon's PNG bytes, read from the source
            // tree, so the service has a decodable image for the big-picture style.
            pictures.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png")))));
            Notification web = push("Sale", "url", "https://www.example.com/promo", pictures.url("/promo.png").toString());
            assertEquals(Notification.BigPictureStyle.class.getName(), web.extras.getString(Notification.EXTRA_TEMPLATE));
            // Reads the intent wrapped by the pending intent without sending it, so no browser has
            // to start.
            Intent view = shadowOf(web.contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://www.example.com/promo", view.getDataString());
        }
        // Sent after the picture server is closed; this message carries no image, so nothing is
        // fetched.
        Notification main = push("News", "activity", "Main", null);
        assertEquals(SplashScreen.class.getName(), shadowOf(main.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Hands the message to the service as Google's messaging service does, and returns the notification shown. */
    private static Notification push(String title, String action, String destination, String imageUrl) {
        // The data fields travel as plain string extras on the receive action. The message text is
        // the same for every push.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title)
                .putExtra("message", "Your PINs are ready")
                .putExtra("action", action)
                .putExtra("action_destination", destination);
        // image_url is added only when a picture is wanted; otherwise it is absent rather than
        // null.
        if (imageUrl != null) intent.putExtra("image_url", imageUrl);
        // Creating the service and then starting it with the intent makes it handle the message
        // before the notification is looked up below.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push is read back under id 200, so a later push replaces the earlier notification,
        // and each call sees the latest one.
        Notification notification = shadowOf(manager).getNotification(200);
        assertNotNull(notification);
        return notification;
    }
}
