/*
 * Drives the app screen by screen in one loop. run opens the launcher activity through AppDriver.
 * show waits for each screen to settle, prints its texts and draws it to a PNG. act plays the
 * user's part on screens that wait for input, and AppDriver.next moves on to whichever activity
 * follows. texts and collect walk the view tree depth-first, and the loop ends only on an activity
 * whose simple name starts with Home.
 */
package com.galvimex.andjdm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andjdm.phone.SelectSectionsActivity;
import com.galvimex.andjdm.phone.TutorialActivity;
import com.galvimex.mosaic.MosaicView;
import com.galvimex.mosaic.VerticalMosaicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The run command (README): starts the stand-in server and runs the app from the manifest's
 * launcher activity, phone and tablet, through to Home, printing each screen it reaches and what
 * it shows, and saving a PNG of each under target/screens. Where a screen waits for the user, it
 * does what a user would: turns the tutorial's pages, picks two sections and goes on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void phone() throws Exception {
        run("phone");
    }

    /**
     * Large-screen landscape qualifiers make the resource system pick the tablet layouts for the
     * same run.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
    public void tablet() throws Exception {
        run("tablet");
    }

    private void run(String device) throws Exception {
        // The server is started before anything is opened, so the first screen's requests find it
        // running.
        StandInServer.start();
        final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is loaded by name from the launch intent's component and opened with
        // that same intent.
        @SuppressWarnings("unchecked")
        Activity screen = AppDriver.open((Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
        // n numbers the screens from 1 for the printed heading and the PNG name. The loop has no
        // exit other than a Home screen or an exception.
        for (int n = 1; ; n++) {
            show(device, n, screen);
            // The Home screen is still printed and saved, because show runs before this check.
            if (screen.getClass().getSimpleName().startsWith("Home")) {
                return;
            }
            act(screen);
            screen = AppDriver.next(screen);
        }
    }

    private static void act(Activity screen) throws Exception {
        // On the section choice, the first start_next tap goes past the opening page. waitFor then
        // polls until at least two cards exist across both kinds of mosaic.
        if (screen instanceof SelectSectionsActivity) {
            screen.findViewById(R.id.start_next).performClick();
            final List<View> cards = AppDriver.waitFor(() -> {
                final List<View> mosaics = new ArrayList<>();
                collect(screen.getWindow().getDecorView(), MosaicView.class, mosaics);
                collect(screen.getWindow().getDecorView(), VerticalMosaicView.class, mosaics);
                final List<View> found = new ArrayList<>();
                for (View mosaic : mosaics) {
                    for (int i = 0; i < ((ViewGroup) mosaic).getChildCount(); i++) {
                        found.add(((ViewGroup) mosaic).getChildAt(i));
                    }
                }
                // Returning null keeps waitFor polling. Two cards are needed because the first two
                // are tapped.
                return found.size() > 1 ? found : null;
            });
            cards.get(0).performClick();
            cards.get(1).performClick();
            // One tap, as a user would: each tap loads the save again and drops the answer of the one before.
            screen.findViewById(R.id.start_next).performClick();
            // The step ends only once the activity is finishing, so AppDriver.next then sees the
            // activity it started.
            AppDriver.waitFor(screen::isFinishing);
        } else if (screen instanceof TutorialActivity) {
            // The tutorial gets one start_next tap per poll until it finishes, so the number of
            // pages need not be known here.
            final View next = screen.findViewById(R.id.start_next);
            AppDriver.waitFor(() -> {
                next.performClick();
                return screen.isFinishing();
            });
        }
    }

    private static void show(String device, int n, Activity screen) throws Exception {
        final View root = screen.getWindow().getDecorView();
        // Settled once what it shows has not changed for two seconds.
        final List<String> shown = new ArrayList<>();
        // A one-element array lets the lambda update the time of the last change.
        final long[] since = {System.currentTimeMillis()};
        AppDriver.waitFor(() -> {
            final List<String> now = texts(root);
            if (!now.equals(shown)) {
                shown.clear();
                shown.addAll(now);
                since[0] = System.currentTimeMillis();
            }
            // Each poll compares the current texts with the last ones, and any change restarts the
            // two-second clock. For example, texts that change at 0.5 s and 1.2 s settle no
            // earlier than 3.2 s.
            return System.currentTimeMillis() - since[0] > 2000;
        });
        System.out.println("== " + device + " screen " + n + ": " + screen.getClass().getSimpleName());
        for (String text : shown) {
            System.out.println("   " + text);
        }
        // Math.max(1, ...) keeps the bitmap size valid when the decor view reports a width or
        // height of 0.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File("target/screens/" + device + "-" + n + "-" + screen.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on first use. The name joins device, screen number and
        // activity name, for example phone-3-HomeActivity.png.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + file + ")");
    }

    private static List<String> texts(View root) {
        final List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        final List<String> texts = new ArrayList<>();
        for (View text : views) {
            // Only visible, non-empty TextViews count, and line breaks are flattened so each text
            // prints on one line.
            if (text.isShown() && ((TextView) text).getText().length() > 0) {
                texts.add(((TextView) text).getText().toString().replace('\n', ' '));
            }
        }
        return texts;
    }

    /**
     * A depth-first walk that adds every view of the given type, including the starting view. It
     * keeps descending into matches that are themselves groups.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
