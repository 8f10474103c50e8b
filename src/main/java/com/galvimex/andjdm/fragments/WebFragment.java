/*
 * Shows one URL in a WebView with pull-to-refresh, a load progress bar, and the page title copied
 * to the activity title. The URL comes from the arguments set by newInstance and is loaded once in
 * onViewCreated. The inner chrome client updates the progress bar and title, and the inner view
 * client ends the refresh spinner when a page finishes. Public back, forward and refresh methods
 * let the host step through the WebView's history.
 */
package com.galvimex.andjdm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andjdm.R;

public class WebFragment extends Fragment {

    public static final String URL_EXTRA = "url_extra";
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    public static WebFragment newInstance(String url) {
        Bundle arguments = new Bundle();
        arguments.putString(WebFragment.URL_EXTRA, url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_view);
        setWebSettings(webView);
        webView.loadUrl(getArguments().getString(URL_EXTRA));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A swipe reloads the page; the spinner it shows is cleared in onPageFinished.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
    }

    /**
     * Protected so subclasses can change the setup. It installs the inner clients, starts at 100
     * percent scale, enables JavaScript, and uses wide viewport with overview mode so pages fit
     * the width. It allows pinch zoom but hides the on-screen zoom buttons.
     */
    protected void setWebSettings(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setInitialScale(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Returns true after stepping back in history, and false when there is nothing to go back to,
     * so the caller can handle back itself.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    public void goForward() {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Does nothing while a refresh is already running, so repeated calls do not stack reloads. The
     * spinner is shown by hand because no swipe started it.
     */
    public void refresh() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        // Loading a blank page before destroy stops the current page's content; this runs before
        // the base teardown.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.destroy();
        }
        super.onDestroyView();
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar stays visible while progress is below 100 and is hidden once it reaches 100.
            if (newProgress < 100) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title can arrive after the fragment has left its activity, and then
            // getActivity() is null.
            if (getActivity() != null) {
                getActivity().setTitle(title);
            }
        }
    }

    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshLayout.setRefreshing(false);
        }
    }
}
