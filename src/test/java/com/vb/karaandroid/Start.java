package com.vb.karaandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, opens an activity of the manifest under
 * Robolectric as a user would, lets its background calls finish, prints the texts on the screen and saves
 * a PNG of it. -Dactivity names another activity (default Login.LoginActivity), -Dscreen the PNG file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer.start();
        String name = System.getProperty("activity", "Login.LoginActivity");
        // The name is relative to the app package; a class that is not an Activity throws
        // ClassCastException.
        Class<? extends Activity> type = Class.forName("com.vb.karaandroid." + name).asSubclass(Activity.class);
        // Frames wait for the clock, which moves with real time below: endless animations can't stall the looper.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        // Thirty rounds move the looper 3 s and also sleep 3 s, so calls on other threads can
        // answer in between.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " ===");
        print(root);
        // Bitmap.createBitmap throws if the decor view was never laid out and has zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screen", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen saved to " + file + " ===");
    }

    private static void print(View view) {
        // A hidden view's whole subtree is left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
