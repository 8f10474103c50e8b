/*
 * Extends WebView so a listener learns once when the page first has content: each invalidate call
 * checks the content height, and the first time it is positive the callback fires.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class InvalidatedWebView extends WebView {
    private OnContentVisibleCallback callback;
    private boolean contentShown = false;

    public InvalidatedWebView(Context context) {
        super(context);
    }

    public InvalidatedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvalidatedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (!contentShown && this.getContentHeight() > 0) {
            if (this.callback != null) {
                callback.onContentVisible();
            }

            // Set even when no callback is registered, so a callback attached after content has
            // appeared never fires.
            contentShown = true;
        }
    }

    public void setOnContentVisibleCallback(OnContentVisibleCallback callback) {
        this.callback = callback;
    }

    public interface OnContentVisibleCallback {
        void onContentVisible();
    }
}
