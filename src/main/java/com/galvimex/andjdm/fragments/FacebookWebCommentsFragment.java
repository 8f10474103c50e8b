/*
 * Shows a Facebook comments plugin for one page URL inside a WebView by loading a small HTML page
 * that adds the Facebook JavaScript SDK and a comments element pointing at that URL. The URL comes
 * from the fragment arguments or from loadComments. It is loaded only once the view exists and the
 * parent fragment implements PopupContainer. When the plugin opens a window, a second WebView is
 * created and handed to the parent to display. That popup is removed on back press, or when the
 * plugin reaches its close-and-reload page, after which the comments are loaded again.
 */
package com.galvimex.andjdm.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.helpers.InitHelper;
import com.galvimex.andjdm.helpers.SoftInputAssist;

public class FacebookWebCommentsFragment extends Fragment {
    private static final int NUMBER_OF_COMMENTS = 5;
    private static final String WEBVIEW_FACEBOOK_SDK_JAVASCRIPT = "<div id=\"fb-root\"></div>\n" +
            "<script>(function(d, s, id) {\n" +
            "  var js, fjs = d.getElementsByTagName(s)[0];\n" +
            "  if (d.getElementById(id)) return;\n" +
            "  js = d.createElement(s); js.id = id;\n" +
            "  js.src = \"//connect.facebook.net/fr_FR/sdk.js#xfbml=1&version=v2.8\";\n" +
            "  fjs.parentNode.insertBefore(js, fjs);\n" +
            "}(document, 'script', 'facebook-jssdk'));</script>";
    /**
     * The comments element. __CANONICAL_URL__ is replaced with the page URL in loadComments, and
     * data-numposts takes its value of 5 from NUMBER_OF_COMMENTS.
     */
    private static final String WEBVIEW_FACEBOOK_COMMENTS_DIV = "<div class=\"fb-comments\" data-href=__CANONICAL_URL__ data-numposts=\"" + NUMBER_OF_COMMENTS + "\" data-order-by=\"time\"> </div>";
    private static final String CANONICAL_URL = "__CANONICAL_URL__";
    private static final String KEY_URL = "url";
    private WebView webView;
    private WebView webViewPopup;
    private PopupContainer popupContainer;
    /**
     * Holds the last URL requested. A call to loadComments made before the view exists still
     * stores it, and onViewCreated then prefers it over the argument.
     */
    private String url;

    private SoftInputAssist softInputAssist;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        softInputAssist = new SoftInputAssist(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        softInputAssist.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        softInputAssist.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softInputAssist.onDestroy();
    }

    public static FacebookWebCommentsFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        FacebookWebCommentsFragment fragment = new FacebookWebCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before onViewCreated, webView is null and only the URL is stored. Each call installs fresh
     * clients that capture this URL and reloads the whole page; the popup close handler relies on
     * this to refresh the comments.
     */
    public void loadComments(String url) {
        this.url = url;
        if (webView != null) {
            webView.setWebViewClient(new UriWebViewClient(url));
            webView.setWebChromeClient(new UriChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);


            CookieManager.getInstance().setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookies let the plugin keep its login session inside this view.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            String data = "<!doctype html>" +
                    " <html>" +
                    " <head></head>" +
                    " <body> " + WEBVIEW_FACEBOOK_SDK_JAVASCRIPT + WEBVIEW_FACEBOOK_COMMENTS_DIV.replaceAll(CANONICAL_URL, url) +
                    "</body " +
                    "></html >";
            // The page takes this base URL as its origin, and the SDK script's protocol-relative
            // src takes its scheme from it.
            String newsBaseUrl = InitHelper.getNewsBaseUrl(getActivity());
            webView.loadDataWithBaseURL(newsBaseUrl, data, "text/html", "UTF-8", null);
            webView.setMinimumHeight(200);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_view);
        // Without a PopupContainer parent, nothing is loaded here and popupContainer stays null.
        if (getParentFragment() instanceof PopupContainer) {
            popupContainer = (PopupContainer) getParentFragment();
            if (getArguments() != null) {
                // A URL already set through loadComments wins over the one passed to newInstance.
                // An empty result loads nothing.
                url = url == null ? getArguments().getString(KEY_URL) : url;
                if (!TextUtils.isEmpty(url)) {
                    loadComments(url);
                }
            }
        }
    }

    /**
     * @return true if popup was consumed false otherwise
     */
    public boolean handleBackPress() {
        // Only the single popup in webViewPopup is tracked. Back press removes it from the parent
        // and leaves the comments view as it is.
        if (webViewPopup != null) {
            webViewPopup.stopLoading();
            popupContainer.removePopup(webViewPopup);
            webViewPopup = null;
            return true;
        }
        return false;
    }

    class UriChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, android.os.Message resultMsg) {

            // Called when a page asks for a new window, which the main view allows through
            // multiple-window support and automatic window opening. The popup shares this chrome
            // client, so windows it opens also come here and replace webViewPopup.
            webViewPopup = new WebView(FacebookSdk.getApplicationContext());
            webViewPopup.setVerticalScrollBarEnabled(false);
            webViewPopup.setHorizontalScrollBarEnabled(false);
            webViewPopup.setWebViewClient(new UriWebViewClient(url));
            webViewPopup.setWebChromeClient(this);
            webViewPopup.getSettings().setJavaScriptEnabled(true);
            webViewPopup.getSettings().setDomStorageEnabled(true);
            webViewPopup.getSettings().setSupportZoom(false);
            webViewPopup.getSettings().setBuiltInZoomControls(false);
            webViewPopup.getSettings().setSupportMultipleWindows(true);
            webViewPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popupContainer.addPopup(webViewPopup);
            // The new view goes back through the transport in resultMsg. Sending the message lets
            // WebView load the requested page into it, and returning true reports that the window
            // was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webViewPopup);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output goes to the log; returning true marks it as handled.
            Log.i("FacebookComments", "onConsoleMessage: " + consoleMessage.message());
            return true;
        }
    }

    private class UriWebViewClient extends WebViewClient {
        /**
         * The comments page URL captured at construction and used to reload after the popup
         * closes. This differs from the url parameter below, which is the page that just finished
         * loading.
         */
        private String webPageUrl;

        public UriWebViewClient(String webPageUrl) {
            this.webPageUrl = webPageUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Returning true cancels the navigation. The check accepts facebook.com and its
            // subdomains, so "m.facebook.com" passes.
            if (host == null || !(host.equals("facebook.com") || host.endsWith(".facebook.com"))) {
                // links outside facebook.com are not loaded in this web view
                return true;
            }
            // facebook links are loaded in this web view
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reaching this page in either view is the signal to drop the popup and rebuild the
            // comments view.
            if (url.contains("/plugins/close_popup.php?reload")) {
                // Handler() binds to the current thread's looper, so the removal and reload run
                // there about 100 ms later, outside this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupContainer.removePopup(webViewPopup);
                        webViewPopup = null;
                        loadComments(webPageUrl);
                    }
                }, 100);

            }
        }
    }

    /**
     * Implemented by the parent fragment to host the popup WebViews that the plugin opens.
     */
    public interface PopupContainer {
        void addPopup(View popup);

        void removePopup(View popup);
    }
}
