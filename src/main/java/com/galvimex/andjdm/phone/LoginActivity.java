/*
 * Runs the single sign-on login. A WebView with JavaScript enabled loads the connection URL, and
 * every URL it tries to open, as well as the data of the starting or a new intent, goes through
 * handleLoginLink. A login link swaps the WebView for a SSOLoginFragment built from the link's
 * token. That fragment reports back through onLogged, which may open home and then finishes.
 */
package com.galvimex.andjdm.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.NetcoDataUpActivity;
import com.galvimex.andjdm.bo.SSOUserInfo;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.data.RequestManagerHelper;
import com.galvimex.andjdm.fragments.SSOLoginFragment;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SSOHelper;

/**
 * Shows {@link SSOHelper}'s connection page and hands the token of the jdm:// or jdq:// login link
 * it leads to (in the page or as a new intent) to a {@link SSOLoginFragment}; opens Home after
 * the login when "open_home_next" is set.
 */
public class LoginActivity extends NetcoDataUpActivity implements NetcoDataFragment.Callbacks,
        SSOLoginFragment.OnLoginInterface {

    /**
     * Lets a recreated activity find the fragment it added and attach itself as its listener
     * again.
     */
    private static final String FRAGMENT_TAG = "sso_login";

    /**
     * Read once in onCreate; onNewIntent does not change it.
     */
    private boolean mOpenHomeNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenHomeNext = getIntent().getBooleanExtra(RequestManagerHelper.OPEN_HOME_NEXT, false);
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading a login link, whose token is used
                // instead; any other URL returns false and loads normally.
                return handleLoginLink(Uri.parse(url));
            }
        });
        setContentView(webView);

        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        final String connectionUrl = SSOHelper.getConnectionUrl(this);
        // After recreation the existing fragment keeps running with its listener set again, and
        // neither a new request nor the page load starts.
        if (fragment != null) {
            ((SSOLoginFragment) fragment).setOnLoginListener(this);
        } else if (!handleLoginLink(getIntent().getData()) && connectionUrl != null) {
            // The connection page loads only when the starting intent held no login link and a
            // connection URL exists.
            webView.loadUrl(connectionUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link sent to the running activity starts a new login fragment that replaces any
        // earlier one.
        handleLoginLink(intent.getData());
    }

    /**
     * Starts the user-info request for a jdm://login or jdq://login link; false for other URLs.
     */
    private boolean handleLoginLink(final Uri uri) {
        if (uri == null || !"login".equals(uri.getHost())
                || !("jdm".equals(uri.getScheme()) || "jdq".equals(uri.getScheme()))) {
            return false;
        }
        final SSOLoginFragment fragment = SSOLoginFragment.newInstance(SSOHelper.getTokenFromUrl(uri.toString()));
        fragment.setOnLoginListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, FRAGMENT_TAG).commit();
        return true;
    }

    @Override
    public void onLogged(Context context, SSOUserInfo ssoUserInfo) {
        if (mOpenHomeNext) {
            startActivity(IntentActionHelper.getHomeActivityIntent(this));
        }
        // The activity finishes after the login whether or not home is opened.
        finish();
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
    }
}
