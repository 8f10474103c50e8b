/*
 * Drives the start sequence against the local server, with each test starting as a fresh process:
 * freshProcess clears the application's held init, sections, editorials and menu extras.
 * startSplash builds SplashActivity and returns the first activity intent it starts.
 * finishTutorial opens that tutorial, pages through it and returns the section-choice intent.
 * next, tap, find and ids are small helpers: they click start_next, click a named section card,
 * search the view tree, and reduce sections to their ids. The tests cover a first run, a later
 * run, the tablet limits and a server outage.
 */
package com.galvimex.andjdm.phone;

import static com.galvimex.andjdm.AppDriver.idle;
import static com.galvimex.andjdm.AppDriver.open;
import static com.galvimex.andjdm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andjdm.AppTest;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.AppDriver;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.tablet.HomeTabletActivity;
import com.galvimex.andjdm.ui.TutoSectionCard;
import com.galvimex.mosaic.VerticalMosaicView;

import com.google.android.gms.iid.InstanceID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * The start against the stand-in server: Splash, tutorial, section choice, Home.
 */
public class SplashActivityTest extends AppTest {

    /**
     * Qualifiers that make Robolectric pick large-screen landscape resources.
     */
    private static final String TABLET = "sw600dp-w1280dp-h800dp-land";

    /** The client's editorial sections, as the section choice names them. */
    private static final List<String> EDITORIAL = Arrays.asList("À LA UNE", "SPORTS", "BUSINESS", "OPINIONS");

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, and is called again mid-test, so nothing loaded by an earlier start
     * is reused.
     */
    @Before
    public void freshProcess() {
        NetcoApplication.setInit(null);
        NetcoApplication.setSections(null);
        NetcoApplication.setClientEditorials(null);
        NetcoApplication.setMenuExtras(null);
    }

    @Test
    public void firstRunGoesThroughTheTutorialAndTheSectionChoiceToHomeWhichSendsTheAlerts() throws Exception {
        // Six tutorial pages on phone lead to a section choice with two pages, and the first
        // start_next only turns to page 1.
        final SelectSectionsActivity choice = open(SelectSectionsActivity.class, finishTutorial(startSplash(), 6));
        final ViewPager pager = choice.findViewById(R.id.start_pager);
        assertEquals(2, pager.getAdapter().getCount());
        next(choice);
        assertEquals(1, pager.getCurrentItem());

        // Cards are tapped by label. The chosen ids must follow tap order: news-local for LOCAL,
        // then culture for CULTURE.
        tap(choice, "LOCAL");
        tap(choice, "CULTURE");
        next(choice);
        // The second start_next leaves the choice. The Home intent, the cached favourites, the
        // completed flag and the culture alert must all agree.
        final Intent home = waitFor(() -> shadowOf(choice).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Arrays.asList("news-local", "culture"), ids(home.getParcelableArrayListExtra("user_sections")));
        assertEquals(Arrays.asList("news-local", "culture"), ids(CacheHelper.getFavoriteSections(mApp)));
        assertTrue(SharedPreferencesHelper.isSelectSectionsCompleted(mApp));
        assertTrue(SharedPreferencesHelper.isPushNotified(mApp, "culture"));

        // The drawer must list exactly the two chosen sections once its adapter exists; a null
        // answer keeps waitFor polling until then.
        final RecyclerView drawerSections = open(HomeActivity.class, home).findViewById(R.id.user_sections_recycler);
        assertEquals(2, (int) waitFor(() -> drawerSections.getAdapter() != null ? drawerSections.getAdapter().getItemCount() : null));

        // The alerts chosen before the device had its token reach the push API once Home has it.
        final String token = InstanceID.getInstance(mApp).getToken(null, "GCM", null);
        final URL tags = new URL("http://localhost:8089/push/devices/android/" + token + "/tags");
        waitFor(() -> {
            try (InputStream in = tags.openStream()) {
                final JSONArray sent = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("tags");
                // Both section tags must be there and nothing else: exactly two entries, each
                // matched with its quotes so a prefix cannot pass.
                return sent.length() == 2 && sent.toString().contains("\"section_news-local\"")
                        && sent.toString().contains("\"section_culture\"");
            }
        });
    }

    @Test
    public void laterRunGoesStraightToHomeWithTheClientSections() throws Exception {
        // With both steps marked done, Splash goes straight to Home, carrying the client sections
        // in this order.
        SharedPreferencesHelper.tutorialCompleted(true, mApp);
        SharedPreferencesHelper.selectSectionsCompleted(mApp);
        final Intent home = startSplash();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Arrays.asList("news", "sports", "opinions", "business"),
                ids(home.getParcelableArrayListExtra("client_sections")));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletTakesNoEditorialSectionAndRefusesMoreThanFive() throws Exception {
        // The tablet tutorial has five pages, one fewer than on phone.
        final SelectSectionsActivity choice = open(SelectSectionsActivity.class, finishTutorial(startSplash(), 5));
        next(choice);
        final List<View> editorial = new ArrayList<>();
        final List<View> others = new ArrayList<>();
        // Re-sorts every card in the vertical mosaics on each poll, since cards may still be
        // arriving. It stops once more than five non-editorial cards exist, which the over-limit
        // tap below needs.
        waitFor(() -> {
            editorial.clear();
            others.clear();
            for (View mosaic : find(choice.findViewById(R.id.container), VerticalMosaicView.class)) {
                for (int i = 0; i < ((ViewGroup) mosaic).getChildCount(); i++) {
                    final View card = ((ViewGroup) mosaic).getChildAt(i);
                    final String name = ((TextView) card.findViewById(R.id.section_name)).getText().toString();
                    (EDITORIAL.contains(name) ? editorial : others).add(card);
                }
            }
            return others.size() > 5;
        });
        // Every editorial section has a card, yet tapping one leaves its check mark invisible, so
        // none is taken.
        assertEquals(EDITORIAL.size(), editorial.size());
        for (View card : editorial) {
            card.performClick();
            assertEquals(View.INVISIBLE, card.findViewById(R.id.check_button).getVisibility());
        }
        // Five non-editorial picks go through without a dialog and the sixth raises one, so five
        // is the limit.
        for (View card : others.subList(0, 5)) {
            card.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        others.get(5).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        // Only the five accepted picks reach the tablet Home, in tap order.
        next(choice);
        final Intent home = waitFor(() -> shadowOf(choice).getNextStartedActivity());
        assertEquals(HomeTabletActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Arrays.asList("news-local", "news-world", "sports-hockey", "culture", "culture-film"),
                ids(home.getParcelableArrayListExtra("user_sections")));
    }

    @Test
    public void withTheServerDownTheStartShowsTheInitErrorThenFallsBackToTheCache() throws Exception {
        // With the server stopped, Splash's start must fail and show the init_error alert.
        StandInServer.stop();
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final AlertDialog error = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(mApp.getString(R.string.init_error), shadowOf(error).getMessage().toString());

            // With the server running again, pressing the neutral button lets the start continue
            // to the tutorial.
            StandInServer.start();
            error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            assertEquals(TutorialActivity.class.getName(),
                    waitFor(() -> shadowOf(splash).getNextStartedActivity()).getComponent().getClassName());

            // A second start with cleared in-memory state, and the server down again, still
            // reaches the tutorial. So it must work from what the earlier successful start stored.
            freshProcess();
            StandInServer.stop();
            assertEquals(TutorialActivity.class.getName(), startSplash().getComponent().getClassName());
        } finally {
            StandInServer.start();
        }
    }

    /**
     * Returns the first activity intent Splash starts, polling until there is one.
     */
    private Intent startSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return waitFor(() -> shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Turns the tutorial's pages to the end and returns where it goes.
     */
    private Intent finishTutorial(Intent intent, int pages) throws Exception {
        // The intent must be for the tutorial and its pager must hold exactly the given number of
        // pages. One start_next per page then ends it.
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        final TutorialActivity tutorial = open(TutorialActivity.class, intent);
        assertEquals(pages, ((ViewPager) tutorial.findViewById(R.id.start_pager)).getAdapter().getCount());
        for (int i = 0; i < pages; i++) {
            next(tutorial);
        }
        assertTrue(SharedPreferencesHelper.isTutorialCompleted(mApp));
        // getNextStartedActivity takes the intent off the queue, so it is read once here and
        // returned.
        final Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(SelectSectionsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * idle after the click runs what the click posted, before the caller checks the result.
     */
    private static void next(Activity activity) {
        activity.findViewById(R.id.start_next).performClick();
        idle();
    }

    private static void tap(Activity activity, String name) throws Exception {
        // Returns null, so polling continues, until a TutoSectionCard with exactly that text is
        // found and clicked.
        waitFor(() -> {
            for (View card : find(activity.findViewById(R.id.container), TutoSectionCard.class)) {
                if (name.equals(((TextView) card).getText().toString())) {
                    return card.performClick();
                }
            }
            return null;
        });
    }

    /**
     * Unlike RunApp's collect, a match ends the descent, so views of the type nested inside
     * another match are not returned.
     */
    private static List<View> find(View view, Class<?> type) {
        final List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Keeps list order, so the assertions also check the order of the sections.
     */
    private static List<String> ids(List<Section> sections) {
        final List<String> ids = new ArrayList<>();
        for (Section section : sections) {
            ids.add(section.id);
        }
        return ids;
    }
}
