/*
 * Drives article features end to end against StandInServer: reading a story, a parcel round trip,
 * favourites on phone and tablet, the server's favourites limit, sharing, the gallery, video, web
 * links and the radio programme. Tests open Home from the splash and tap a story's card; card
 * pages the news section down until that card exists. AppDriver's next and waitFor do all waiting
 * and screen changes. Each test signs in with its own random SSO token, so favourites stored on
 * the server under one test's token never show up in another test.
 */
package com.galvimex.andjdm;

import static com.galvimex.andjdm.AppDriver.next;
import static com.galvimex.andjdm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brightcove.player.view.BrightcoveVideoView;
import com.galvimex.andjdm.abstracts.NewsDetailsActivity;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.fragments.HomeFragment;
import com.galvimex.andjdm.fragments.VerticalSectionFragment;
import com.galvimex.andjdm.fragments.base.BaseFavoritesFragment;
import com.galvimex.andjdm.fragments.base.BaseNewsDetailsFragment;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.phone.GalleryPhotoActivity;
import com.galvimex.andjdm.phone.HomeActivity;
import com.galvimex.andjdm.phone.SplashActivity;
import com.galvimex.andjdm.phone.VideoPlayerActivity;
import com.galvimex.andjdm.phone.WebActivity;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.andjdm.ui.news.NewsOverviewFavorite;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.UUID;
import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * Articles from Home against the stand-in server: read, favourites, share, gallery, video, web
 * page, radio.
 */
public class ArticlesTest extends AppTest {

    /**
     * Base URL of the server, ending in a slash; the tests add paths such as feed/ and web/ to it.
     */
    private static final String SERVER = "http://localhost:" + StandInServer.PORT + "/";
    private String mToken;

    @Before
    public void setUp() throws Exception {
        // A new token per test; the favourites API path includes the token, so each test starts
        // with no server favourites.
        mToken = "standin-" + UUID.randomUUID();
        // Marks the tutorial and section choice done so the splash goes straight to Home.
        SharedPreferencesHelper.tutorialCompleted(true, RuntimeEnvironment.getApplication());
        SharedPreferencesHelper.selectSectionsCompleted(RuntimeEnvironment.getApplication());
        // Signed in, as the login leaves it.
        SharedPreferencesHelper.setSSOToken(RuntimeEnvironment.getApplication(), mToken);
        // Saves a user with only an email, next to the token above, so the app starts signed in.
        SharedPreferencesHelper.saveSSOUser(RuntimeEnvironment.getApplication(), "{\"email\":\"reader@example.com\"}");
        SSOHelper.invalidateUser();
    }

    @Test
    public void articleShowsHeadlineAndBody() throws Exception {
        BaseNewsDetailsFragment page = page(open(home(), "s101"));
        View view = page.getView();
        assertEquals("City council approves new bike lanes downtown",
                ReflectionHelpers.getField(view.findViewById(R.id.fragment_news_details_title), "mTitle"));
        WebView body = view.findViewById(R.id.content);
        // The article body reaches the WebView through loadDataWithBaseURL, so its data is
        // searched for the story text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The council voted 9 to 3"));
    }

    @Test
    public void storyWithoutAMobileBodyIsReadAndPassedOn() throws Exception {
        HomeActivity home = home();
        JSONObject story;
        try (InputStream in = new URL(SERVER + "feed/stories/s101").openStream()) {
            // Reads the story from the feed over HTTP; its JSON sits under result.
            story = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        }
        // Marking the first content as web leaves the story with no mobile body.
        story.getJSONArray("contents").getJSONObject(0).put("platformType", "web");
        NewsDetails details = new NewsDetails(NetcoApplication.getInit(home), home, story);
        Parcel parcel = Parcel.obtain();
        details.writeToParcel(parcel, 0);
        // Rewinds the parcel so the new NewsDetails reads from the start of what was just written.
        parcel.setDataPosition(0);
        // After the parcel round trip, asking for the mobile content gives null rather than
        // failing.
        assertNull(new NewsDetails(parcel).getContent(true, home, null));
    }

    @Test
    public void favouriteIsListedThenRemoved() throws Exception {
        favourite();
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
    public void tabletFavouriteIsListedThenRemoved() throws Exception {
        favourite();
    }

    /** Adds the story from its article, finds it on the favourites page, removes it from there. */
    private void favourite() throws Exception {
        HomeActivity home = home();
        NewsDetailsActivity article = open(home, "s101");
        shadowOf(article).clickMenuItem(R.id.menu_favorite);
        // The favourite is saved asynchronously, so the test waits for the local cache to show it.
        waitFor(() -> CacheHelper.isFavorite(article, "s101"));
        // Finishes the article so Home is the screen in front for the next steps.
        article.finish();

        HomeFragment homeFragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        homeFragment.setPosition("favorites");
        // The favourites card exists before its news is bound, so the wait also needs getNews to
        // be set.
        waitFor(() -> favoriteCard(homeFragment) != null && favoriteCard(homeFragment).getNews() != null);
        assertEquals("s101", favoriteCard(homeFragment).getNews().id);
        favoriteCard(homeFragment).performClick();
        NewsDetailsActivity fromFavorites = (NewsDetailsActivity) next(home);
        waitFor(() -> page(fromFavorites) != null);
        // A second tap on the same menu item removes the favourite again.
        shadowOf(fromFavorites).clickMenuItem(R.id.menu_favorite);
        // Waits for both the Home list and the local cache to lose the story.
        waitFor(() -> favoriteCard(homeFragment) == null && !CacheHelper.isFavorite(home, "s101"));
    }

    @Test
    public void favouriteRefusedByUserApiShowsItsMessage() throws Exception {
        // Fills the server's list for this token up to the limit, with ids x0, x1 and so on; a
        // limit of 3 stores x0, x1 and x2.
        int limit = NetcoApplication.getInit(RuntimeEnvironment.getApplication()).favoritesLimit;
        for (int i = 0; i < limit; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "sso/auth/rest/userFavorites/"
                    + NetcoApplication.getInit(RuntimeEnvironment.getApplication()).ssoPublicationCode + "/" + mToken + "/x" + i).openConnection();
            connection.setRequestMethod("POST");
            assertEquals(200, connection.getResponseCode());
        }
        NewsDetailsActivity article = open(home(), "s101");
        // One more favourite is then one past the limit, so the server refuses it.
        shadowOf(article).clickMenuItem(R.id.menu_favorite);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can keep at most " + limit + " favourites.", shadowOf(dialog).getMessage().toString());
        // The refused story must not be left in the local cache.
        assertFalse(CacheHelper.isFavorite(article, "s101"));
    }

    @Test
    public void shareByEmailBuildsTheMailIntentWithTheStoryUrl() throws Exception {
        NewsDetailsActivity article = open(home(), "s101");
        page(article).getView().findViewById(R.id.share_email).performClick();
        // Sharing by email opens a chooser; the mail intent is its EXTRA_INTENT extra.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(SERVER + "web/news-local/s101"));
    }

    @Test
    public void galleryPagesToTheSecondPhoto() throws Exception {
        NewsDetailsActivity article = open(home(), "s102");
        page(article).getView().findViewById(R.id.fragment_news_details_gallery_button).performClick();
        GalleryPhotoActivity gallery = (GalleryPhotoActivity) next(article);
        ((ViewPager) gallery.findViewById(R.id.activity_gallery_photo_view_pager)).setCurrentItem(1);
        assertEquals("2/3", text(gallery, R.id.activity_gallery_current_photo_number));
        assertEquals("A rare red glow near the horizon.", text(gallery, R.id.activity_gallery_photo_description));
    }

    @Test
    public void videoArticleHandsItsVideoIdToThePlayer() throws Exception {
        NewsDetailsActivity article = open(home(), "s103");
        page(article).getView().findViewById(R.id.fragment_news_details_video_button).performClick();
        VideoPlayerActivity player = (VideoPlayerActivity) next(article);
        // The player loads its video asynchronously, so the test waits until the view has a
        // current video.
        waitFor(() -> find(player.getWindow().getDecorView(), BrightcoveVideoView.class).getCurrentVideo() != null);
        assertEquals("6000000103", find(player.getWindow().getDecorView(), BrightcoveVideoView.class).getCurrentVideo().getId());
    }

    @Test
    public void externalLinkStoryOpensWebActivityOnItsUrl() throws Exception {
        HomeActivity home = home();
        // This story's card goes straight to WebActivity, without an article screen in between.
        card(home, "s104").performClick();
        WebActivity web = (WebActivity) next(home);
        assertEquals(SERVER + "web/external/transit-plan",
                shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void radioShowsTheProgrammeOfNow() throws Exception {
        NewsDetailsActivity article = open(home(), "s101");
        // The file path is relative to the working directory of the test run.
        JSONArray programs = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data/radio.json")),
                StandardCharsets.UTF_8)).getJSONArray("programs");
        // The time of day in whole minutes since midnight; 14:35 gives 875.
        int now = LocalTime.now().toSecondOfDay() / 60;
        String title = null;
        for (int i = 0; i < programs.length(); i++) {
            int start = LocalTime.parse(programs.getJSONObject(i).getString("start")).toSecondOfDay() / 60;
            // A programme matches when now falls in its half-open window: start 08:00 (480) with
            // 60 minutes matches 480 to 539; if several match, the last one wins.
            if (now >= start && now < start + programs.getJSONObject(i).getInt("minutes")) {
                title = programs.getJSONObject(i).getString("title");
            }
        }
        // Copied to an effectively final local so the lambda can use it.
        String expected = title;
        waitFor(() -> expected.equals(text(article, R.id.mini_radio_program_title)));
    }

    // region helpers

    /** Starts the app at its launcher and follows it to Home. */
    private HomeActivity home() throws Exception {
        // The splash is built through resume, then next opens whatever it starts, which here is
        // Home.
        return (HomeActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Taps the story's card on Home and waits for the article's body. */
    private NewsDetailsActivity open(HomeActivity home, String newsId) throws Exception {
        card(home, newsId).performClick();
        NewsDetailsActivity article = (NewsDetailsActivity) next(home);
        // Waits for the visible page to have its view and for its content WebView to have received
        // data.
        waitFor(() -> page(article) != null && page(article).getView() != null
                && shadowOf((WebView) page(article).getView().findViewById(R.id.content)).getLastLoadDataWithBaseURL() != null);
        return article;
    }

    /** The story's card on Home; on a phone, paging the first section down until it is built. */
    private NewsOverview card(HomeActivity home, String newsId) throws Exception {
        // Returning null makes waitFor call this again after another idle round.
        return waitFor(() -> {
            NewsOverview card = find(home.getWindow().getDecorView(), NewsOverview.class,
                    c -> c.getModel() != null && newsId.equals(c.getModel().id));
            for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.home_fragment).getChildFragmentManager().getFragments()) {
                // While the card is not found, the news section's vertical pager moves forward one
                // page each round, so more cards get built.
                if (card == null && f instanceof VerticalSectionFragment && f.getView() != null
                        && "news".equals(((VerticalSectionFragment) f).getCurrentSection().id)) {
                    ViewPager pager = f.getView().findViewById(R.id.vertical_section_pager);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
            return card;
        });
    }

    private static NewsOverviewFavorite favoriteCard(HomeFragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof BaseFavoritesFragment && f.getView() != null) {
                // Returns the first favourites card in the list, or null while the list is empty
                // or its view is not built.
                return find(f.getView(), NewsOverviewFavorite.class);
            }
        }
        return null;
    }

    private static BaseNewsDetailsFragment page(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The user-visible hint picks the page that is shown, not its neighbours kept in
            // memory.
            if (f instanceof BaseNewsDetailsFragment && f.getUserVisibleHint()) {
                return (BaseNewsDetailsFragment) f;
            }
        }
        return null;
    }

    private static <V extends View> V find(View view, Class<V> viewClass) {
        return find(view, viewClass, v -> true);
    }

    private static <V extends View> V find(View view, Class<V> viewClass, Predicate<V> test) {
        // The predicate is tested only on views of the wanted class; the search goes depth first,
        // the view before its children, and returns the first match.
        if (viewClass.isInstance(view) && test.test(viewClass.cast(view))) {
            return viewClass.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), viewClass, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // endregion
}
