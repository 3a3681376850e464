package com.brireza.escratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.LoginActivity;
import com.brireza.escratchcard.activity.RegisterActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Shared steps of the job tests: the stand-ins in this JVM, waiting for the network, following screens. */
// The JDK's own TLS serves the stand-ins in this JVM; Conscrypt can't set up its EC groups for the server side.
@ConscryptMode(ConscryptMode.Mode.OFF)
// One sandbox for every job test (the stand-ins live in it); native graphics draw the start screen's PNG.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger numbers = new AtomicInteger((int) (System.nanoTime() % 10000000));
    protected static final String PASSWORD = "secret12";

    @BeforeClass public static void startStandIns() {
        StandIns.start();
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        return String.format("080%08d", numbers.incrementAndGet());
    }

    /** Runs the main looper, with the clock moving, until the condition holds (Volley answers from its own threads). */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Lets the network and the main looper settle for a moment. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the next screen the app starts, checks its class and brings it up as the system would. */
    protected static <A extends Activity> A next(Class<A> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The URL of every request the app queues from now on, as server and proxy logs record it. */
    protected static List<String> requestUrls() {
        List<String> urls = new CopyOnWriteArrayList<>();
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> urls.add(request.getUrl()));
        return urls;
    }

    protected static <A extends Activity> A open(Class<A> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Signs a new member up through the register screen and returns the mobile, back on the login screen. */
    protected static String signUp(String firstName) {
        String mobile = newMobile();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.input_first_name, firstName);
        type(register, R.id.input_last_name, "Okafor");
        type(register, R.id.input_email, firstName.toLowerCase() + "@mail.example");
        type(register, R.id.input_sex, "F");
        type(register, R.id.input_location, "Lagos");
        type(register, R.id.input_mob, mobile);
        type(register, R.id.input_password, PASSWORD);
        type(register, R.id.input_nu_password, PASSWORD);
        click(register, R.id.butRegister);
        next(LoginActivity.class);
        return mobile;
    }

    /** Signs in through the login screen and returns the home screen once its balance has loaded. */
    protected static HomeScreen signIn(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_mob, mobile);
        type(login, R.id.input_password, password);
        click(login, R.id.butLogin);
        return next(HomeScreen.class);
    }

    /** A new member, signed in: the home screen, once its calls have run and the bulletin it opened is put aside. */
    protected static HomeScreen newMember(String firstName) {
        HomeScreen home = signIn(signUp(firstName), PASSWORD);
        settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        return home;
    }
}
