package com.galvimex.andjdm.fragments.tablet.newsdetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.VideoHolder;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.HtmlHelper;
import com.galvimex.andjdm.helpers.InitHelper;

public class NewsEmbeddedWebFragment extends BaseNewsDetailsElementFragment implements VideoHolder {

    private WebView webView;

    public static NewsEmbeddedWebFragment newInstance(News news, Section section) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(NEWS, news);
        bundle.putParcelable(SECTION, section);
        NewsEmbeddedWebFragment fragment = new NewsEmbeddedWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nested_web;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        @SuppressLint("SetJavaScriptEnabled")
        WebSettings settings = (webView = (WebView) view.findViewById(R.id.web_view)).getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");

        webView.loadUrl("about:blank");
        webView.requestLayout();

        final String webViewBaseUrl = InitHelper.getNewsBaseUrl(getActivity());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        if (url.startsWith("file://")) {
                            url = url.replace("file://", webViewBaseUrl);
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // Without a main element the WebView keeps the blank page.
        if (mNews.mainElement != null) {
            // get the HTML data
            String data = mNews.mainElement.getHtml();
            // format HTML for embedding
            data = HtmlHelper.formatEmbeddedHtmlContent(getContext(), data);
            // load webview
            webView.loadDataWithBaseURL(InitHelper.getNewsBaseUrl(getContext()), data, "text/html", "charset=UTF-8", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the WebView's native resources. The null check covers a fragment whose view was
        // never created.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void setCanPlayVideo(boolean canPlayVideo) {
        if (!canPlayVideo) {
            webView.onPause();
        } else {
            webView.onResume();
        }
    }
}
