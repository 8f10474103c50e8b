/*
 * Checks under Robolectric that the application object has finished starting up, and that the home
 * refresh coach mark appears once and only once. The test reads the application Robolectric
 * created. It then builds a bare activity with one view as the anchor and raises the stored
 * home-open count twice. Next it asks for the coach mark, advances the main looper so posted work
 * runs, dismisses the mark with a click, and asks again to see that nothing new is attached.
 * findShowcase is the shared lookup over the decor view's direct children.
 */
package com.galvimex.andjdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.TutorialHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

@RunWith(RobolectricTestRunner.class)
public class NetcoApplicationTest {

    @Test
    public void startsThroughItsSdksAndShowsTheRefreshCoachMarkOnce() {
        // onCreate has run through Calligraphy, Batch, comScore, Facebook, Firebase and Krux.
        NetcoApplication app = (NetcoApplication) RuntimeEnvironment.getApplication();
        // Both checks read state that exists only once the application's onCreate has run: the
        // analytics handle, and the SDK context set to this same application instance.
        assertNotNull(app.getFirebaseAnalytics());
        assertSame(app, FacebookSdk.getApplicationContext());

        // setup() drives the activity through create, start and resume, so it has a window and a
        // decor view for the showcase to attach to.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // The refresh coach mark belongs to the second home opening.
        SharedPreferencesHelper.increaseHomeOpenedCount(activity);
        SharedPreferencesHelper.increaseHomeOpenedCount(activity);

        assertTrue(TutorialHelper.showHomeRefreshTutorial(activity, anchor));
        // Lets 500 ms of main-looper time pass so work posted while showing the showcase runs
        // before the decor view is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MaterialShowcaseView showcase = findShowcase(activity);
        assertNotNull(showcase);
        // The title view is found by its tag and compared with the string resource, not with a
        // literal.
        TextView title = showcase.findViewWithTag("title");
        assertEquals(activity.getString(R.string.tutorial_home_refresh_title), title.getText().toString());

        // A click dismisses the showcase, and the next assertion requires that this also removes
        // it from the decor view.
        showcase.performClick();
        assertNull(findShowcase(activity));

        // Shown once: a later call finds it remembered.
        TutorialHelper.showHomeRefreshTutorial(activity, anchor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(findShowcase(activity));
    }

    /**
     * Returns the first MaterialShowcaseView among the decor view's direct children, or null. It
     * does not search deeper, so the test relies on the showcase being attached straight to the
     * decor view.
     */
    private static MaterialShowcaseView findShowcase(AppCompatActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                return (MaterialShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
