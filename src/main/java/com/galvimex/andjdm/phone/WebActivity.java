/*
 * Shows a web page in a WebFragment controlled by a WebToolbar. The toolbar buttons call the
 * fragment's navigation and refresh, title changes update the toolbar, and back presses go to the
 * fragment before the activity closes. The fragment is built from the intent URL only when none
 * exists, so a recreated activity keeps its page.
 */
package com.galvimex.andjdm.phone;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataUpActivity;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.fragments.WebFragment;
import com.galvimex.andjdm.ui.WebToolbar;

/**
 * Shows the "url_extra" page in a {@link WebFragment}, under a {@link WebToolbar} unless
 * "show_fullscreen_without_toolbar" is set.
 */
public class WebActivity extends NetcoDataUpActivity implements WebToolbar.OnButtonClickListener {

    private WebToolbar mToolbar;
    private WebFragment mWebFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mToolbar = (WebToolbar) findViewById(R.id.web_toolbar);
        mToolbar.setOnButtonClickListener(this);
        // In full-screen mode the toolbar is hidden but still listens; the window flag also hides
        // the status bar.
        if (getIntent().getBooleanExtra("show_fullscreen_without_toolbar", false)) {
            mToolbar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mWebFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.web_container);
        // Reusing the restored fragment keeps the URL from loading again after recreation.
        if (mWebFragment == null) {
            mWebFragment = WebFragment.newInstance(getIntent().getStringExtra(WebFragment.URL_EXTRA));
            getSupportFragmentManager().beginTransaction().replace(R.id.web_container, mWebFragment).commit();
        }
    }

    /**
     * The fragment sets the page title on each page load, which also updates the arrows.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The null check skips the toolbar for any title change that arrives before onCreate has
        // found it.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
            mToolbar.setBackPossibility(mWebFragment.canGoBack());
            mToolbar.setForwardPossibility(mWebFragment.canGoForward());
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets back first, for example to step back in its history; only when it
        // returns false does the activity close.
        if (!mWebFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCloseClicked() {
        finish();
    }

    @Override
    public void onBackClicked() {
        mWebFragment.goBack();
    }

    @Override
    public void onForwardClicked() {
        mWebFragment.goForward();
    }

    @Override
    public void onRefreshClicked() {
        mWebFragment.refresh();
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
    }
}
