/*
 * Exercises HomeActivity end to end on top of AppTest. startHome marks the tutorial and section
 * choice as done, opens SplashActivity through AppDriver, and follows it to Home. waitForStoriesOf
 * asks the local feed server directly for a section's first story id, then polls Home's child
 * fragments until a BaseSectionFragment for that section shows a NewsOverview with that id. This
 * proves both that the right section is selected and that its news arrived. The tests drive the
 * drawer, the refresh controls, a pushed news id, and a section the server cannot serve.
 */
package com.galvimex.andjdm.phone;

import static com.galvimex.andjdm.AppDriver.idle;
import static com.galvimex.andjdm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andjdm.AppDriver;
import com.galvimex.andjdm.AppTest;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.fragments.base.BaseSectionFragment;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.ui.news.NewsOverview;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;


/**
 * Home through the app's start (Splash) against the stand-in server, on phone and tablet.
 */
public class HomeActivityTest extends AppTest {

    @Test
    public void phoneShowsTheFirstSectionThenTheOneTappedInTheDrawer() throws Exception {
        browse();
    }

    /**
     * Runs browse with large-screen landscape qualifiers so the tablet resources are used.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
    public void tabletShowsTheFirstSectionThenTheOneTappedInTheDrawer() throws Exception {
        browse();
    }

    @Test
    public void refreshButtonReloadsTheCurrentSection() throws Exception {
        final HomeActivity home = startHome();
        waitForStoriesOf(home, home.currentSection);

        // The refresh menu item must start a GET_NEWS request for the current section.
        // peekNextStartedService reads the intent without removing it from Robolectric's
        // started-service queue.
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        final Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        // The worker type travels as its enum ordinal, and the section id travels inside the
        // worker bundle.
        assertEquals(DataService.WORKER_TYPE.GET_NEWS.ordinal(), request.getIntExtra(WorkerService.EXTRA_WORKER_TYPE, -1));
        assertEquals(home.currentSection.id, request.getBundleExtra(WorkerService.EXTRA_BUNDLE).getString("section_id"));
        // Waiting again shows that the reloaded news still reach the same section's page.
        waitForStoriesOf(home, home.currentSection);
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
    public void tabletRefreshKeepsOneLeadCard() throws Exception {
        final HomeActivity home = startHome();
        waitForStoriesOf(home, home.currentSection);
        // On tablet the lead story sits in main_news_container. Its first child is kept so the
        // test can tell when the refresh has redrawn it.
        final ViewGroup lead = home.findViewById(R.id.main_news_container);
        final View firstCard = lead.getChildAt(0);

        home.findViewById(R.id.refresh).performClick();
        // Waits until the last child is a different view, then checks that exactly one remains. So
        // a refresh must replace the lead card, not append a second.
        waitFor(() -> lead.getChildAt(lead.getChildCount() - 1) != firstCard);
        assertEquals(1, lead.getChildCount());
    }

    @Test
    public void pushedNewsIdOpensThatArticle() throws Exception {
        final HomeActivity first = startHome();
        // A Home intent carrying news_id, as a push would, started as a second Home once the first
        // has a current section.
        final Intent push = IntentActionHelper.getHomeActivityIntent(first).putExtra("news_id", "ref-101");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();

        // Home must go on to the article screen. The pushed id ref-101 must arrive as news id
        // s101, with the referrer marked Push.
        final Intent details = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(NewsDetailsPhoneActivity.class.getName(), details.getComponent().getClassName());
        final ArrayList<News> news = details.getParcelableArrayListExtra("news");
        assertEquals("s101", news.get(0).id);
        assertEquals("Push", details.getStringExtra("referrer"));
    }

    @Test
    public void sectionThatCannotLoadShowsTheConnectionError() throws Exception {
        final HomeActivity first = startHome();
        // A section the feed has no route for: its news request answers 404.
        final ArrayList<Section> sections = new ArrayList<>();
        sections.add(new Section(first, R.string.app_name, "no/such/section", Color.GRAY));
        // The only client section is the unknown one and user_sections is empty, so this is the
        // only section Home is given.
        final Intent intent = IntentActionHelper.getHomeActivityIntentWithClientSections(first, sections)
                .putParcelableArrayListExtra("user_sections", new ArrayList<Section>());
        Robolectric.buildActivity(HomeActivity.class, intent).setup();

        // The failed news load must show the init_error message in an alert dialog.
        final AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(first.getString(R.string.init_error), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Opens Home and waits for its first section's stories, then taps the first drawer entry. The
     * section must change, and the new section's stories must appear.
     */
    private void browse() throws Exception {
        final HomeActivity home = startHome();
        final Section first = home.currentSection;
        waitForStoriesOf(home, first);

        final RecyclerView drawerSections = home.findViewById(R.id.menu_client_sections_recycler);
        // The drawer list fills asynchronously, so it is polled until it has a row.
        waitFor(() -> drawerSections.getChildCount() > 0);
        drawerSections.getChildAt(0).performClick();
        // idle runs the work the tap posted before currentSection is read.
        idle();
        assertNotEquals(first, home.currentSection);
        waitForStoriesOf(home, home.currentSection);
    }

    /**
     * Runs the start (Splash, tutorial and section choice done) and opens the Home it goes to.
     */
    private HomeActivity startHome() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Both flags are set first so Splash goes straight to Home, and AppDriver.next follows
        // that start.
        SharedPreferencesHelper.tutorialCompleted(true, app);
        SharedPreferencesHelper.selectSectionsCompleted(app);
        final HomeActivity activity = (HomeActivity) AppDriver.next(
                AppDriver.open(SplashActivity.class, IntentActionHelper.getSplashIntent(app)));
        // Home is returned only once it has a current section, because the other helpers read
        // currentSection.
        waitFor(() -> activity.currentSection);
        return activity;
    }

    /**
     * Waits until the page of the section shows the first story the server has for it.
     */
    private void waitForStoriesOf(HomeActivity home, Section section) throws Exception {
        // The test asks the server itself for the section's first priority-A story, one item from
        // page 0, so the expected id follows whatever the server holds.
        final String url = "http://localhost:8089/feed/stories/sections/" + section.id + "/priorities/priorityA?page=0&size=1";
        final String firstId;
        try (InputStream in = new URL(url).openStream()) {
            firstId = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("result").getJSONObject(0).getString("id");
        }
        // Section pages live in the child fragment manager of home_fragment.
        final Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        waitFor(() -> {
            for (Fragment fragment : homeFragment.getChildFragmentManager().getFragments()) {
                // A page counts only when it is a section fragment for this section and its view
                // holds a NewsOverview with that id.
                if (fragment instanceof BaseSectionFragment && section.equals(((BaseSectionFragment) fragment).getCurrentSection())
                        && shownIds(fragment.getView()).contains(firstId)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Collects the model ids of NewsOverview views in the tree and does not descend into one that
     * has a model. A NewsOverview whose model is null is treated like any other view, and its
     * children are searched if it is a group.
     */
    private static Set<String> shownIds(View view) {
        final Set<String> ids = new HashSet<>();
        if (view instanceof NewsOverview && ((NewsOverview) view).getModel() != null) {
            ids.add(((NewsOverview) view).getModel().id);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids.addAll(shownIds(((ViewGroup) view).getChildAt(i)));
            }
        }
        return ids;
    }
}
