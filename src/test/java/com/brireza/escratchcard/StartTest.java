/*
 * Runs the launcher splash under Robolectric and checks which screen follows it. With no member
 * set up, the login screen opens and is drawn to a PNG file. After newMember, login opens and then
 * passes on to home.
 */
package com.brireza.escratchcard;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brireza.escratchcard.activity.HomeScreen;
import com.brireza.escratchcard.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher splash opens the login screen (saved as target/start.png), or home when signed in. */
public class StartTest extends AppTest {
    @Test public void splashOpensTheLoginScreen() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(splash.isFinishing());
        View screen = login.getWindow().getDecorView();
        // The decor view is drawn onto a bitmap of its own width and height. PNG is lossless, so
        // the quality of 100 has no effect.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The login screen is saved in " + file.getAbsolutePath());
    }

    @Test public void signedInMemberGoesStraightHome() {
        newMember("Ada");
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(LoginActivity.class);
        next(HomeScreen.class);
    }
}
