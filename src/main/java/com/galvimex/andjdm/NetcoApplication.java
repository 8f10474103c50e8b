/*
 * Holds app-wide state in synchronized statics and sets up the third-party SDKs when the process
 * starts. The static getters for Init, client editorials and menu extras fill themselves lazily:
 * Init comes from the bundled init.json asset, and the other two come from JSON cached by
 * SharedPreferencesHelper. If loading fails they stay null, so the next call tries again, and the
 * setters let other code replace the cached objects. As the activity lifecycle callback, the
 * instance runs a small flag sequence to spot the app going to the background and coming back, and
 * on return it refreshes a HomeActivity.
 */
package com.galvimex.andjdm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.batch.android.Batch;
import com.batch.android.Config;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.krux.androidsdk.aggregator.KruxSegments;
import com.galvimex.andjdm.bo.ClientEditorials;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.MenuExtras;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.FontHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.phone.HomeActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class NetcoApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = NetcoApplication.class.getSimpleName();

    /**
     * Key of the object inside init.json that is handed to the Init constructor.
     */
    private static final String INIT = "init";

    /**
     * These statics are shared across threads; every static accessor below is synchronized on the
     * class, so reads, writes and lazy loads cannot interleave.
     */
    private static Init sInit;
    private static List<Section> allSections;
    private static ClientEditorials clientEditorials;
    private static MenuExtras menuExtras;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Last segment string delivered by the Krux callback; it stays null until that callback fires.
     */
    private String mKruxSegments;
    /**
     * These flags drive the background/foreground sequence, and clearStates always resets all four
     * together.
     */
    private boolean mPaused;
    private boolean mSaveInstanceState;
    private boolean mStarted;
    private boolean mStopped;

    public static synchronized void setInit(Init init) {
        sInit = init;
    }

    /**
     * The asset is read only while sInit is null, so a value set by setInit is never overwritten,
     * and a failed load that returned null is retried on the next call.
     */
    public static synchronized Init getInit(Context context) {
        if (sInit == null) {
            sInit = loadLocalConfig(context);
        }
        return sInit;
    }

    private static Init loadLocalConfig(Context context) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open("init.json"));
            final StringBuilder sb = new StringBuilder();
            // Reads in 16384-char chunks and stops on the first read that returns 0 or -1,
            // appending only the chars actually read each time.
            final char[] buffer = new char[16384];
            int read;
            while (true) {
                read = reader.read(buffer);
                if (read <= 0) {
                    break;
                }
                sb.append(buffer, 0, read);
            }
            reader.close();
            String json = sb.toString();

            // optJSONObject yields null when the init key is missing or is not an object, and that
            // null goes to the Init constructor as is.
            JSONObject object = new JSONObject(json).optJSONObject(INIT);

            return new Init(object);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Can't load local config", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty list instead of null before setSections has run, and otherwise returns the
     * stored list itself.
     */
    public static synchronized List<Section> getSections() {
        if (allSections == null) {
            return Collections.emptyList();
        }
        return allSections;
    }

    public static synchronized void setSections(final List<Section> sections) {
        allSections = sections;
    }

    /**
     * Parses the cached JSON at most once per successful load. An empty cache or a parse error
     * leaves the field null, so callers may get null, and the next call reads the cache again.
     */
    public static synchronized ClientEditorials getClientEditorials(final Context context) {
        if (clientEditorials == null) {
            try {
                String jsonString = SharedPreferencesHelper.getClientEditorials(context);
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject object = new JSONObject(jsonString);
                    clientEditorials = new ClientEditorials(object);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error while getting clientEditorials");
            }
        }
        return clientEditorials;
    }

    public static synchronized void setClientEditorials(final ClientEditorials clientEds) {
        clientEditorials = clientEds;
    }

    /**
     * Same lazy load as getClientEditorials, but from the cached menu extras JSON; it likewise may
     * return null.
     */
    public static synchronized MenuExtras getMenuExtras(final Context context) {
        if (menuExtras == null) {
            try {
                String jsonString = SharedPreferencesHelper.getMenuExtras(context);
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject object = new JSONObject(jsonString);
                    menuExtras = new MenuExtras(object);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error while getting menuExtras");
            }
        }
        return menuExtras;
    }

    public static synchronized void setMenuExtras(final MenuExtras menuExtras) {
        NetcoApplication.menuExtras = menuExtras;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final Resources resources = getResources();

        // Font setup runs before anything else, so it is in place before any activity inflates
        // views that use the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(FontHelper.getDefaultFontAssetPath(this))
                .setFontAttrId(R.attr.fontPath)
                .build());

        Batch.Push.setGCMSenderId(resources.getString(R.string.batch_gsm_sender_id));
        Batch.setConfig(new Config(resources.getString(R.string.batch_api_key)));
        Batch.Push.setSmallIconResourceId(R.drawable.ic_launcher);

        // ComScore
        PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                .publisherId(getString(R.string.comscore_client_id))
                .publisherSecret(getString(R.string.comscore_publisher_secret))
                .usagePropertiesAutoUpdateMode(20500)
                .usagePropertiesAutoUpdateInterval(300)
                .applicationName(getString(R.string.com_score_app_name))
                .build();
        // The client configuration is added before start, so the session begins with it.
        Analytics.getConfiguration().addClient(myPublisherConfig);
        Analytics.start(getApplicationContext());

        FacebookSdk.sdkInitialize(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // From here on, the lifecycle callbacks below receive every activity event of the process.
        registerActivityLifecycleCallbacks(this);

        // send default user properties values
        TrackingHelper.sendUserProperties(this, SSOHelper.getUser(this));

        // The segments are not returned by this call; they arrive later through the callback,
        // which stores them in mKruxSegments.
        initKrux();
    }

    private void initKrux() {
        final KruxSegments segments = new KruxSegments() {
            @Override
            public void getSegments(String s) {
                Log.d(LOG_TAG, "Krux formatted segments: " + s);
                mKruxSegments = s;
            }
        };
        KruxEventAggregator.initialize(this, getString(R.string.krux_control_tag_id), segments, false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        clearStates();
    }

    /**
     * A start counts as a return only after pause, stop and save-state (save-state may come before
     * or after stop). Anything else resets the sequence.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (mPaused && mSaveInstanceState && mStopped) {
            mStarted = true;
        } else {
            clearStates();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Foreground is reported only at the end of the full sequence. For example, pause,
        // save-state, stop, start and then resume fires it, while a pause followed by the resume
        // of another activity does not. The flags are cleared either way, so each return is
        // reported once.
        if (mPaused && mSaveInstanceState && mStopped && mStarted) {
            applicationBecomeForeground(activity);
        }
        clearStates();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop that follows a pause is taken as the app going to the background; save-state may
        // come before or after it. A stop in any other order resets the tracking.
        if (mPaused) {
            mStopped = true;
            // This only logs; the flags are kept so the later start and resume can complete the
            // sequence.
            applicationWentToBackground(activity);
        } else {
            clearStates();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // A save counts only after a pause; a save without a pause before it restarts the
        // sequence.
        if (mPaused) {
            mSaveInstanceState = true;
        } else {
            clearStates();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroy, for example of an activity finished while moving to another, also resets the
        // sequence.
        clearStates();
    }

    private void clearStates() {
        mStopped = false;
        mStarted = false;
        mPaused = false;
        mSaveInstanceState = false;
    }

    private void applicationBecomeForeground(Activity activity) {
        // Only HomeActivity is refreshed on return; any other activity is left as it is.
        if (activity instanceof HomeActivity) {
            Log.d(LOG_TAG, "applicationBecomeForeground() called with: "
                    + "activity = [" + activity.getClass().getSimpleName() + "]");
            ((HomeActivity) activity).refresh();
        }
    }

    private void applicationWentToBackground(Activity activity) {
        Log.d(LOG_TAG, "applicationWentToBackground() called with: " + "activity = [" + activity + "]");
    }
}
