/*
 * Runs the app from its launcher intent through splash, activation and main screen under native
 * graphics, saving a PNG of each screen's decor view. Each next screen is built from the intent
 * the previous one started, so the steps follow the app's own navigation and must stay in this
 * order.
 */
package com.qualanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would (README: mvn -q test -Dtest=StartApp): the stand-in servers, the launcher
 * activity with the real AppRootImpl, then each screen it opens; writes a PNG of each to target/screens/.
 * Not a test: surefire skips it unless named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.qualanex", SplashActivity.class.getName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shot(screen, "1-splash");
        // 1100 ms of looper time passes the splash's delayed start, which StartTest places between
        // 900 and 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        screen = open(screen, "2-activation");
        screen.findViewById(R.id.send).performClick();
        open(screen, "3-main");
    }

    private static Activity open(Activity from, String name) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Forty rounds of 100 ms looper time plus a 50 ms real sleep, 4 s of clock and about 2 s
        // of wall time, let background calls finish and post back before the shot.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shot(screen, name);
        return screen;
    }

    private static void shot(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this needs a decor view laid out by
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
