/*
 * Walks the contact page opened from the drawer. First a call behind a warning dialog and the
 * CALL_PHONE permission, then WhatsApp and the social links with no apps installed, then the email
 * screen, and last the same links after the apps are installed. Robolectric records started
 * intents without running them, so started() reads them one at a time, in order. install adds
 * packages to the shadow package manager, and contactUs reopens the page before the installed-app
 * links are checked.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.ProfilePage;
import com.google.android.material.navigation.NavigationView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.Backend;

/** Job 27: contact us from the drawer: the call, WhatsApp, the email screen and the social pages. */
public class ContactUsTest extends AppTest {

    @Test public void contactUsCallsWritesAndOpensTheSocialPages() {
        HomeScreen home = newMember("Gozie");
        ProfilePage page = contactUs(home);

        // The call: a warning, the permission asked for, then the call once granted.
        click(page, R.id.rel_phone1);
        // button1 is the dialog's positive button; press also idles the main looper so the click's
        // work runs.
        press(android.R.id.button1);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // The permission request goes out as a started intent and is the only one, as the null on
        // the next read shows.
        Intent ask = started();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertNull(started());
        // Denied once: the next Call Now explains why and asks again.
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED}));
        // With the rationale flag set, the next tap shows the explanation toast and asks once
        // more.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        click(page, R.id.rel_phone1);
        press(android.R.id.button1);
        assertEquals("Cheap Data needs your permission to call.", toast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Calling onRequestPermissionsResult directly with the recorded request code delivers the
        // grant, and the page then starts the call.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+234-800-000-0001", call.getDataString());

        // Without the apps: no WhatsApp, and the pages open in the app's web view.
        click(page, R.id.rel_phone2);
        // With no packages installed, WhatsApp is refused and each social link opens in
        // WebViewActivity.
        assertEquals("WhatsApp is not installed!", toast());
        assertEquals("https://www.instagram.com/eScratchCard", webPage(page, R.id.igMock));
        assertEquals("https://www.facebook.com/eScratchCard", webPage(page, R.id.fbMock));
        assertEquals("https://twitter.com/eScratchCard", webPage(page, R.id.twiMock));

        // Email: an empty message is refused, a written one is sent.
        int sent = Backend.get().messages().size();
        // Counting from sent ignores messages other tests left in the shared Backend.
        click(page, R.id.rel_email);
        EmailActivity email = next(EmailActivity.class);
        type(email, R.id.input_sender, "gozie@mail.example");
        click(email, R.id.butSend);
        // A sender with no message is refused with an error on the message field.
        assertEquals("Please enter your message", ((TextView) email.findViewById(R.id.input_message)).getError().toString());
        type(email, R.id.input_message, "My PIN did not arrive");
        click(email, R.id.butSend);
        // The send is answered off the main thread, so the looper runs until the thanks toast
        // appears.
        waitUntil(() -> "Thank you! We got your message and will get back to you.".equals(toast()));
        List<Map<String, String>> messages = Backend.get().messages();
        assertEquals(sent + 1, messages.size());
        assertEquals("gozie@mail.example", messages.get(sent).get("fromvalue"));
        assertEquals("My PIN did not arrive", messages.get(sent).get("msgbody"));

        // With the apps installed: their own links.
        install("com.whatsapp", 1);
        install("com.instagram.android", 1);
        install("com.facebook.katana", 3002850);
        install("com.twitter.android", 1);
        // The page is opened again after the installs, and the links below are the installed-app
        // forms.
        page = contactUs(home);
        String cdNumber = home.getSharedPreferences("eScratch", 0).getString("cdNumber", "");
        // The WhatsApp text carries the member's cdNumber from the "eScratch" preferences.
        assertEquals("https://api.whatsapp.com/send?phone=2348000000002&text=Hi!, " + cdNumber
                + "would like to leave a feedback or complaint!", link(page, R.id.rel_phone2));
        assertEquals("http://instagram.com/_u/eScratchCard", link(page, R.id.igMock));
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/eScratchCard", link(page, R.id.fbMock));
        assertEquals("twitter://user?screen_name=eScratchCard", link(page, R.id.twiMock));
    }

    private static ProfilePage contactUs(HomeScreen home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        return next(ProfilePage.class);
    }

    private static String webPage(Activity page, int id) {
        // Returns the URL the WebViewActivity's web view last loaded.
        click(page, id);
        WebViewActivity web = next(WebViewActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String link(Activity page, int id) {
        // Each link must be an ACTION_VIEW intent; its data string is returned.
        click(page, id);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static void install(String name, int versionCode) {
        // The PackageInfo holds only the package name, version code and an ApplicationInfo with
        // the same name.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void press(int button) {
        // The latest dialog's button; the looper idles afterwards so the click's follow-up runs.
        dialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // Takes the next recorded intent off the queue, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
