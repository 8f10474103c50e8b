/*
 * Makes the app move on under Robolectric, which does not run started services or open started
 * activities by itself. idle runs every started service through one start command, then the main
 * looper's due tasks, and repeats while those tasks start more services. waitFor polls a value
 * between idle rounds for up to 20 seconds. next and open build each activity the app starts and
 * idle once it is up, so a test can follow the app from screen to screen.
 */
package com.galvimex.andjdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Drives the app in Robolectric as Android would: runs the services it starts and its main
 * looper, and opens the activities it starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Runs the services started so far, then the main looper's due tasks, until those tasks start
     * no more services.
     */
    @SuppressWarnings("unchecked")
    public static void idle() {
        final Application app = RuntimeEnvironment.getApplication();
        do {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                try {
                    // The service class is found from the intent's component name, so every
                    // service the app starts is run, whatever its type.
                    final Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                    Robolectric.buildService(type, service).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // idle() runs only tasks already due on the looper; the looper clock is not moved.
            shadowOf(Looper.getMainLooper()).idle();
        } while (shadowOf(app).peekNextStartedService() != null);
    }

    /**
     * Runs the app until the value is there; fails after 20 seconds.
     */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        final long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            final T result = value.call();
            // A non-null result that is not Boolean.FALSE ends the wait, so one method serves both
            // as a true/false condition and as a value that is null until ready.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // Idle runs before each check, so the value is first read after the app has had one
            // round of work.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the app for half a second, so that the answers still on their way arrive in this test
     * and not in the next one's set-up.
     */
    public static void quiet() throws Exception {
        final long end = System.currentTimeMillis() + 500;
        // Waits for a condition that only the clock makes true, so the app idles for about 500 ms.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Opens the activity that the given one starts next, once it has started one.
     */
    @SuppressWarnings("unchecked")
    public static Activity next(final Activity from) throws Exception {
        // Reads the queue of activities started by that activity, not the application's queue.
        final Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        // The started intent is rebuilt into an activity of the class it names.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before idle runs what they
        // posted.
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
