/*
 * Runs the app from its launch intent against the local backend started in the class setup. It
 * lets the main looper run past the splash delay, then opens each started activity in turn until
 * none is left. Finally it prints the last screen's class name and writes a 480 by 800 PNG of its
 * window under target/screens.
 */
package com.syvafen.znj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syvafen.znj.ui.load.LoadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * The start command (README): runs the app from its launcher with the backend stand-in, follows
 * the screens it opens past the splash delay, prints the one on screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void backend() {
        // Started once for the class, before the launcher screen sends its first request.
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = Screens.open(launcher);
        // The extra 500 ms past LoadActivity.DELAY_TIME lets work posted with that delay run
        // before the started screens are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadActivity.DELAY_TIME + 500));
        // Each opened screen may start another; the loop ends at the first call that finds nothing
        // started.
        for (Activity next; (next = Screens.next()) != null; ) {
            current = next;
        }
        System.out.println("On screen: " + current.getClass().getName());
        File png = new File("target/screens/" + current.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        View root = current.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exact sizes so that draw has a frame
        // to paint into; NATIVE graphics mode gives the canvas real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
