/*
 * Callback taking the web view and the url whose load finished.
 */
package com.galvimex.utils;

import android.webkit.WebView;

/**
 * Told when a page, not a redirect, has finished loading in a CustomWebViewClient.
 */
public interface OnPageFinishedInterface {
    void onPageFinished(WebView view, String url);
}
