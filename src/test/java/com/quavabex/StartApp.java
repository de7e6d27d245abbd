package com.quavabex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavabex.main_app.ActivitySplash;
import com.quavabex.main_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: opens the app from its launcher screen in its host, lets its timers
 * and requests run, follows each screen it opens and prints and photographs each one under target/screens.
 * -Dstart.place=379 starts with the first-run wizard already finished with that place.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {

    private int shots;

    @Test
    public void start() throws Exception {
        File[] earlier = new File("target/screens").listFiles();
        for (int i = 0; earlier != null && i < earlier.length; i++) earlier[i].delete();
        String place = System.getProperty("start.place", "");
        if (!place.isEmpty()) {
            close(wizardDone(Integer.parseInt(place)));
            shadowOf(app).clearNextStartedActivities();
        }
        Activity screen = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        for (int i = 0; i < 10 && screen != null; i++) {
            settle(1500);
            show(screen);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 6000);
            Intent next = shadowOf(app).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName());
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
            ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
            View custom = bar.getCustomView();
            CharSequence title = custom != null && custom.findViewById(R.id.action_bar_custom_title) != null
                    ? texts(custom.findViewById(R.id.action_bar_custom_title)).trim() : bar.getTitle();
            out.append(" | action bar: ").append(title);
        }
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) out.append(" | fragment: ").append(f.getClass().getSimpleName());
            }
        }
        System.out.println(out + "\n" + texts(root));
        int width = root.getWidth(), height = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, ++shots + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("(screenshot " + png + ")\n");
    }
}
