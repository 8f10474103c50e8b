/*
 * Base activity for child screens with an Up button. onCreate configures the action bar through
 * ActionBarHelper when one exists. A home press navigates to the declared parent activity, or
 * simply finishes when none is declared. Each start logs a Firebase view-item event named after
 * the concrete class, and resume and pause report foreground changes to comScore.
 */
package com.galvimex.andjdm.abstracts;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;

import com.comscore.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.ActionBarHelper;

/**
 * Base activity with an up button in the action bar.
 */
public abstract class NetcoDataUpActivity extends NetcoCustomFontActivity {
    @Override
    protected void onStart() {
        super.onStart();
        // Casts the application context, so the app must run with NetcoApplication as its
        // Application class.
        FirebaseAnalytics firebaseAnalytics = ((NetcoApplication) getApplicationContext()).getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
    }

    protected void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme has no action bar and no toolbar was
        // installed, in which case setup is skipped.
        if (actionBar != null) {
            ActionBarHelper.initActionBar(actionBar, true, false);
        }
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerTypeByOrdinal(final int ordinal) {
        return DataService.WORKER_TYPE.values()[ordinal];
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if ((item != null) && (item.getItemId() == android.R.id.home)) {
            // Respond to the action bar's Up/Home button
            if (getSupportParentActivityIntent() != null) {
                NavUtils.navigateUpFromSameTask(this);
            } else {
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.notifyEnterForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
    }

}
