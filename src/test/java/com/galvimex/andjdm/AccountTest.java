/*
 * Drives the account features end to end through Robolectric against the StandInServer on
 * localhost:8089: SSO login and logout, a failed user lookup, push registration from the alerts
 * switch, push notifications and the settings entries. Each test starts at the splash screen and
 * uses follow to build every activity the app starts, because Robolectric only records started
 * activities. This class's own idle runs only DataService and RegistrationIntentService, then
 * moves the main looper clock by 20 ms. runUntil repeats idle until a condition holds. The @After
 * inherited from AppTest still drains any other started services through AppDriver.
 */
package com.galvimex.andjdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.fragments.NewsDetailsFragment;
import com.galvimex.andjdm.fragments.SSOLoginFragment;
import com.galvimex.andjdm.fragments.dialog.ProfileDialogFragment;
import com.galvimex.andjdm.fragments.dialog.SettingsDialogFragment;
import com.galvimex.andjdm.fragments.menu.MenuFragment;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.phone.HomeActivity;
import com.galvimex.andjdm.phone.LoginActivity;
import com.galvimex.andjdm.phone.NewsDetailsPhoneActivity;
import com.galvimex.andjdm.phone.SplashActivity;
import com.galvimex.andjdm.phone.TutorialActivity;
import com.galvimex.andpush.GCMPrefsHelper;
import com.google.android.gms.iid.InstanceID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;


/**
 * Log in, profile, log out, settings and push from Home against the stand-in server.
 */
public class AccountTest extends AppTest {

    /**
     * The one Robolectric application, whose shadow queues the activities and services the app
     * starts; next, follow and idle take from those queues.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Marks the tutorial and the section choice as done so the splash goes straight to Home, and
     * calls SSOHelper.invalidateUser before each test.
     */
    @Before
    public void setUp() {
        SharedPreferencesHelper.tutorialCompleted(true, mApp);
        SharedPreferencesHelper.selectSectionsCompleted(mApp);
        SSOHelper.invalidateUser();
    }

    @Test
    public void loginThroughTheLinkThenTheDrawerProfileShowsTheUserAndLogsOut() throws Exception {
        final HomeActivity home = home();
        final LoginActivity login = openLogin(home);
        final WebView page = find(login, WebView.class);
        // The login page's WebView only records the URL it was asked to load; signIn fetches that
        // URL from the server to get the redirect link the page would have produced.
        final String link = signIn(shadowOf(page).getLastLoadedUrl());
        // Calling the WebViewClient directly plays the redirect the WebView would hit; true means
        // the app took the link itself instead of loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        runUntil(login::isFinishing);
        assertEquals("reader@example.com", SSOHelper.getUser(mApp).email);
        // The token stored for SSO must be exactly the token query parameter of the link that was
        // handed to the login page.
        assertEquals(Uri.parse(link).getQueryParameter("token"), SharedPreferencesHelper.getSSOToken(mApp));
        // The login intent carries open_home_next, so a finished login must start Home again.
        follow(HomeActivity.class);

        home.findViewById(R.id.profile).performClick();
        final View profile = dialog(home, ProfileDialogFragment.TAG);
        assertEquals("reader@example.com", text(profile, R.id.fragment_sso_profil_email));
        assertEquals("Sam Reader", text(profile, R.id.fullname));
        profile.findViewById(R.id.logout_container).performClick();
        // Runs the queued work that the logout click started before the stored state is checked.
        idle();
        assertFalse(SSOHelper.isLoggedIn(mApp));
        assertNull(SharedPreferencesHelper.getSSOToken(mApp));
    }

    @Test
    public void loginWhoseUserInfoFailsStaysOnTheLoaderWithNoUser() throws Exception {
        // setup() takes the activity through create, start and resume, so the SSO fragment exists
        // before the link arrives.
        final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                openLoginIntent(home())).setup();
        final LoginActivity login = controller.get();
        // The user API answers 404 for this token.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jdq://login?token=refused/token")));
        // The isEmpty check comes first because last throws on an empty list; the wait ends only
        // when the most recent SSO log line is the user-info error.
        runUntil(() -> !ShadowLog.getLogsForTag(SSOHelper.SSO_LOGS_TAG).isEmpty()
                && "user info request error".equals(last(ShadowLog.getLogsForTag(SSOHelper.SSO_LOGS_TAG)).msg));
        assertFalse(login.isFinishing());
        final Fragment fragment = login.getSupportFragmentManager().findFragmentByTag("sso_login");
        assertTrue(fragment instanceof SSOLoginFragment);
        // The activity stays open and its SSO fragment's ViewSwitcher is back on child 0.
        assertEquals(0, ((ViewSwitcher) fragment.getView()).getDisplayedChild());
    }

    @Test
    public void alertsOnRegistersTheTokenWithThePushApiAndOffUnregistersIt() throws Exception {
        final HomeActivity home = home();
        // Waits until the app's first push subscription no longer needs a retry, so the token
        // below has been through registration once.
        runUntil(() -> !GCMPrefsHelper.needToRetryToSubscribe(mApp));
        final String token = InstanceID.getInstance(mApp).getToken(null, "GCM", null);
        // Deleting the device on the server first means the later checks show what the switch
        // itself registers; 204 shows the server had the device.
        assertEquals(204, delete(token));

        final SwitchCompat alerts = settings(home).findViewById(R.id.notification_switcher);
        assertTrue(alerts.isChecked());
        // Switching off and then on again makes the app register the token anew, not rely on the
        // earlier subscription.
        alerts.setChecked(false);
        idle();
        alerts.setChecked(true);
        idle();
        assertTrue(SharedPreferencesHelper.isAlertsRegistered(mApp));
        // The stored endpoint must name this device's token as its last path segment.
        assertTrue(SharedPreferencesHelper.getAlertsEndpointArn(mApp).endsWith("/" + token));

        alerts.setChecked(false);
        idle();
        assertFalse(SharedPreferencesHelper.isAlertsRegistered(mApp));
        assertEquals("", SharedPreferencesHelper.getAlertsEndpointArn(mApp));
        // 404 after the switch goes off shows the app removed the device from the server, not only
        // its local flags.
        assertEquals(404, delete(token));
    }

    @Test
    public void pushMessagePostsANotificationThatOpensHomeOnTheArticle() throws Exception {
        home();
        // The MESSAGE extra carries the push payload as JSON; its notification text, referenceNo
        // and primarySectionid are what the listener turns into a notification.
        final Intent message = new Intent().putExtra("from", "standin")
                .putExtra(SnsListenerService.MESSAGE, "{\"notification\":\"Bike lanes approved\","
                        + "\"referenceNo\":\"ref-101\",\"primarySectionid\":\"news\"}");
        // The service is built and given one start command directly, because nothing in
        // Robolectric delivers a push.
        Robolectric.buildService(SnsListenerService.class, message).create().startCommand(0, 1);

        final List<Notification> posted = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Bike lanes approved", shadowOf(posted.get(0)).getContentText().toString());
        // A PendingIntent can save more than one intent; the last one is the intent that is
        // actually opened.
        final Intent open = last(Arrays.asList(shadowOf(posted.get(0).contentIntent).getSavedIntents()));
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ref-101", open.getStringExtra("news_id"));

        Robolectric.buildActivity(HomeActivity.class, open).setup();
        // Opening Home with news_id ref-101 must go on to the article screen, whose first News
        // item has id s101.
        assertEquals("s101", follow(NewsDetailsPhoneActivity.class).getIntent()
                .<News>getParcelableArrayListExtra("news").get(0).id);
    }

    @Test
    public void largerTextSizeReachesTheArticleWebView() throws Exception {
        final HomeActivity home = home();
        settings(home).findViewById(R.id.large_size).performClick();
        // The dimension comes back as a float in pixels; the int cast truncates it, matching the
        // int font size the WebView settings hold.
        final int large = (int) mApp.getResources().getDimension(R.dimen.text_size_large_font_size);

        // Home is opened with a news_id so that it goes straight to the article, where the chosen
        // size must apply.
        Robolectric.buildActivity(HomeActivity.class, IntentActionHelper.getHomeActivityIntent(home)
                .putExtra("news_id", "ref-101")).setup();
        final NewsDetailsPhoneActivity article = follow(NewsDetailsPhoneActivity.class);
        // The article fragment builds its view later, so webView returns null until the content
        // WebView exists.
        runUntil(() -> webView(article) != null);
        assertEquals(large, webView(article).getSettings().getDefaultFontSize());
    }

    @Test
    public void settingsEntriesOpenTheTutorialTermsPrivacyAndTheContactMail() throws Exception {
        final View settings = settings(home());
        settings.findViewById(R.id.open_tutorial).performClick();
        // Each next() takes the activity that the last click started, so clicks and checks must
        // stay in this order.
        assertEquals(TutorialActivity.class.getName(), next().getComponent().getClassName());
        settings.findViewById(R.id.terms_use).performClick();
        assertEquals("http://localhost:8089/web/terms", next().getStringExtra("url_extra"));
        settings.findViewById(R.id.privacy_policy).performClick();
        assertEquals("http://localhost:8089/web/privacy", next().getStringExtra("url_extra"));
        settings.findViewById(R.id.contact_us).performClick();
        // Contact opens a chooser; the mail intent inside it is the EXTRA_INTENT extra.
        final Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mail URI the scheme-specific part is the address the mail goes to.
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
    }

    // region helpers

    /** Starts the app at its launcher and follows it to Home. */
    private HomeActivity home() {
        // setup() runs the splash through resume; follow then waits for the Home it starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(HomeActivity.class);
    }

    /** Taps the drawer's favourites entry while logged out and accepts the offer to log in. */
    private Intent openLoginIntent(HomeActivity home) {
        // While logged out, the favourites entry does not open favourites but shows an alert
        // dialog offering login.
        home.findViewById(R.id.favorites).performClick();
        final AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click on the positive button start LoginActivity before the queue is read.
        idle();
        final Intent intent = next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The flag asks LoginActivity to start Home again once login succeeds.
        assertTrue(intent.getBooleanExtra("open_home_next", false));
        return intent;
    }

    private LoginActivity openLogin(HomeActivity home) {
        return Robolectric.buildActivity(LoginActivity.class, openLoginIntent(home)).setup().get();
    }

    /** The stand-in connection page's answer: the jdm://login link it redirects to. */
    private static String signIn(String connectionUrl) throws Exception {
        // The exact login URL is asserted first, so a change in the page the app loads fails here
        // and not at the redirect.
        assertEquals("http://localhost:8089/sso/login", connectionUrl);
        final HttpURLConnection connection = (HttpURLConnection) new URL(connectionUrl).openConnection();
        // Without this the connection would follow the redirect itself, and the Location header of
        // the 302 would not be read from this response.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private static int delete(String token) throws Exception {
        // DELETE on the device path returns the server's status only; no body is read.
        final HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://localhost:8089/push/devices/android/" + token).openConnection();
        connection.setRequestMethod("DELETE");
        return connection.getResponseCode();
    }

    private View settings(HomeActivity home) {
        // Goes through the drawer's own handler, as a tap on the settings entry would.
        home.onDrawerEntrySelected(MenuFragment.SETTINGS_DRAWER_ID);
        idle();
        // The settings dialog has no tag to look it up by, so the fragments are scanned for the
        // first SettingsDialogFragment.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsDialogFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no settings");
    }

    private View dialog(HomeActivity home, String tag) {
        // Idling first lets a pending fragment transaction commit, or findFragmentByTag would miss
        // the dialog.
        idle();
        final DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        return dialog.getView();
    }

    private static WebView webView(NewsDetailsPhoneActivity article) {
        for (Fragment fragment : article.getSupportFragmentManager().getFragments()) {
            // Returns a WebView only once a NewsDetailsFragment has a view holding the content id;
            // until then it returns null, which callers poll on.
            if (fragment instanceof NewsDetailsFragment && fragment.getView() != null
                    && fragment.getView().findViewById(R.id.content) != null) {
                return fragment.getView().findViewById(R.id.content);
            }
        }
        return null;
    }

    private Intent next() {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // started activity.
        final Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Builds the next activity of that class the app starts, running the app until it does. */
    private <T extends Activity> T follow(Class<T> activityClass) {
        // A one-slot array because the lambda can only capture effectively final locals and must
        // store the intent it finds.
        final Intent[] intent = new Intent[1];
        runUntil(() -> {
            Intent next;
            // Started activities of other classes are taken off the queue and dropped; draining
            // stops at the first match, so later ones stay queued.
            while (intent[0] == null && (next = shadowOf(mApp).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activityClass.getName().equals(next.getComponent().getClassName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        final T activity = Robolectric.buildActivity(activityClass, intent[0]).setup().get();
        // Lets the new activity's first posted work run before the caller checks it.
        idle();
        return activity;
    }

    /** Runs the services the app starts and the main thread until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // The deadline is checked only between rounds; a condition already true returns at once,
        // without idling.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The short sleep leaves time for network answers that arrive on other threads.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        Intent service;
        // Only DataService and RegistrationIntentService are run; any other started service is
        // taken off the queue without running.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            final String name = service.getComponent().getClassName();
            if (DataService.class.getName().equals(name)) {
                Robolectric.buildService(DataService.class, service).create().startCommand(0, 1);
            } else if (RegistrationIntentService.class.getName().equals(name)) {
                // RegistrationIntentService has its onHandleIntent called on this thread, so the
                // registration finishes before idle returns.
                Robolectric.buildService(RegistrationIntentService.class, service).create().get().onHandleIntent(service);
            }
        }
        // idleFor moves the looper clock ahead by 20 ms, so tasks delayed by up to that much run
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static <V extends View> V find(Activity activity, Class<V> viewClass) {
        return find(activity.getWindow().getDecorView(), viewClass);
    }

    /**
     * Depth-first in child order, checking the view before its children; returns the first match,
     * or null if none.
     */
    private static <V extends View> V find(View view, Class<V> viewClass) {
        if (viewClass.isInstance(view)) {
            return viewClass.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final V found = find(((ViewGroup) view).getChildAt(i), viewClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so callers check for emptiness first.
        return list.get(list.size() - 1);
    }

    // endregion
}
