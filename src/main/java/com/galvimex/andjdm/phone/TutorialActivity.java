/*
 * Shows the tutorial pager, with the adapter also acting as its page transformer, and a next
 * button that steps through it. On the last page the tutorial is marked done, the section choice
 * opens if it was never completed, and the activity finishes.
 */
package com.galvimex.andjdm.phone;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoCustomFontActivity;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.pageradapters.TutorialPagerAdapter;

/**
 * Tutorial pages; the button turns the page and, on the last one, marks the tutorial done and goes
 * on to the section choice when the sections are not chosen yet.
 */
public class TutorialActivity extends NetcoCustomFontActivity implements View.OnClickListener {

    private ViewPager mPager;
    private TutorialPagerAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pager);
        mAdapter = new TutorialPagerAdapter(this);
        mPager = (ViewPager) findViewById(R.id.start_pager);
        // The adapter animates the pages; false keeps the normal drawing order.
        mPager.setPageTransformer(false, mAdapter);
        mPager.setAdapter(mAdapter);
        findViewById(R.id.start_next).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Before the last page the button only moves forward; with four pages, positions 0 to 2
        // advance and position 3 completes.
        if (mPager.getCurrentItem() < mAdapter.getCount() - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            return;
        }
        SharedPreferencesHelper.tutorialCompleted(true, this);
        // When the choice is already done, nothing new is opened and the activity just finishes.
        if (!SharedPreferencesHelper.isSelectSectionsCompleted(this)) {
            startActivity(IntentActionHelper.getSelectSectionsIntent(this));
        }
        finish();
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerTypeByOrdinal(final int ordinal) {
        // Looks up the worker type by its index in values(), as the splash does.
        return DataService.WORKER_TYPE.values()[ordinal];
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {
    }
}
