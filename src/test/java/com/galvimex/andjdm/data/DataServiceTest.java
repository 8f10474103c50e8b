/*
 * Each test starts a JDK HttpServer on a free loopback port. Its /sections handler records the
 * signature header and answers with the status in mStatus: the one-section body on 200, an empty
 * object otherwise. setUp points the app's Init at that server and attaches a TestFragment to a
 * host activity. runSections asks the fragment to load, starts the resulting service intent by
 * hand, and pumps the main looper until one of the fragment's callbacks has stored a Bundle.
 */
package com.galvimex.andjdm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.signing.SignatureHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * GET_SECTIONS through DataService against a local server, answered to a NetcoDataFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataServiceTest {

    /**
     * The only body served on success; tests look for id s1 in the parsed result.
     */
    private static final String SECTIONS = "{\"result\":[{\"id\":\"s1\",\"name\":\"Sports\"}]}";

    private HttpServer mServer;
    /**
     * Set by the test thread and read by the server's handler thread, hence volatile. It stays 200
     * unless a test changes it before loading.
     */
    private volatile int mStatus = 200;
    /**
     * The X_API_SIG header of the latest request, written by the handler thread and compared with
     * a signature computed in the test.
     */
    private volatile String mSignature;
    private TestFragment mFragment;

    /**
     * Implements the fragment's Callbacks with an empty body, so the host gives the fragment an
     * activity of that type.
     */
    public static class HostActivity extends FragmentActivity implements NetcoDataFragment.Callbacks {
        @Override
        public void onFragmentResumed(Fragment fragment) {
        }
    }

    /**
     * Stores whichever result Bundle arrives, and runSections stops waiting once either field is
     * non-null.
     */
    public static class TestFragment extends NetcoDataFragment {
        Bundle mSuccess;
        Bundle mError;

        @Override
        public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
            mSuccess = resultData;
        }

        @Override
        public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
            mError = resultData;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl reads the real one back.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/sections", exchange -> {
            mSignature = exchange.getRequestHeaders().getFirst(SignatureHelper.X_API_SIG);
            byte[] body = (mStatus == 200 ? SECTIONS : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(mStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        // Clears the sections the application holds, so each test starts without any from an
        // earlier test.
        NetcoApplication.setSections(null);
        // The app's own init settings, with the feed pointed at this server.
        JSONObject init = new JSONObject(new String(RuntimeEnvironment.getApplication().getAssets()
                .open("init.json").readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("init");
        // Only base_url is replaced in the app's init settings, so every other setting stays as
        // shipped.
        NetcoApplication.setInit(new Init(init.put("base_url", baseUrl())));
        FragmentActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        mFragment = new TestFragment();
        // commitNow attaches the fragment at once, so loadRequest can be called right after setUp.
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, "data").commitNow();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        // Cleared again so sections loaded here do not carry into later tests.
        NetcoApplication.setSections(null);
    }

    @Test
    public void sectionsReachTheFragmentSigned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        runSections();

        ArrayList<Section> sections = mFragment.mSuccess.getParcelableArrayList("result");
        assertEquals(1, sections.size());
        assertEquals("s1", sections.get(0).id);
        assertNull(mFragment.mError);
        String clientId = app.getString(com.galvimex.signing.R.string.nsapi_client_id);
        // The expected signature is built from the full request URL, no body, the client id
        // resource and the app's secret key. The header must match it exactly, so a change in how
        // the service builds the URL breaks this match.
        assertEquals(SignatureHelper.getSignature(baseUrl() + "sections", null, clientId,
                AppSettings.getSecretKey(app)), mSignature);
    }

    @Test
    public void serverErrorReachesOnRequestFinishedError() throws Exception {
        // Set before loading; the handler reads it on each request.
        mStatus = 500;
        runSections();

        assertNull(mFragment.mSuccess);
        assertEquals(500, mFragment.mError.getInt("WORKER_RESPONSE_CODE"));
    }

    @Test
    public void cachedTypeAnswersFromCacheWhenServerFails() throws Exception {
        // The first run succeeds. Clearing mSuccess and the in-memory sections and then failing
        // the server shows that the second answer comes from what the first run stored.
        runSections();
        mFragment.mSuccess = null;
        NetcoApplication.setSections(null);
        mStatus = 500;
        runSections();

        ArrayList<Section> sections = mFragment.mSuccess.getParcelableArrayList("result");
        assertEquals("s1", sections.get(0).id);
    }

    /** Loads GET_SECTIONS from the fragment, runs the DataService it started, waits for the answer. */
    private void runSections() throws InterruptedException {
        mFragment.loadRequest(DataService.WORKER_TYPE.GET_SECTIONS, new Bundle());
        // Robolectric records started services instead of running them, so the intent is taken
        // from the shadow and the service is built and started by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        Robolectric.buildService(DataService.class, intent).create().startCommand(0, 1);
        // Polls for up to ten seconds, sleeping 10 ms and idling the main looper each round so
        // callbacks posted there reach the fragment. On timeout both fields stay null and the
        // caller's assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (mFragment.mSuccess == null && mFragment.mError == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }
}
