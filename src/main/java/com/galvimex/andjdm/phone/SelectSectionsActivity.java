/*
 * Shows a pager of section-choice pages whose mode depends on whether the choice was completed
 * before, and drives it with a single next button. Each press moves to the next page; on the last
 * page, that page's fragment saves the selection. A personalisation start is tracked on every
 * creation.
 */
package com.galvimex.andjdm.phone;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.NetcoDataUpActivity;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.fragments.base.BaseSelectSectionsFragment;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.pageradapters.SelectSectionsPagerAdapter;

/**
 * Section choice: the intro page then the sections on the first run, the sections alone once they
 * have been chosen. The button turns the page, then saves the choice.
 */
public class SelectSectionsActivity extends NetcoDataUpActivity implements NetcoDataFragment.Callbacks,
        View.OnClickListener {

    private ViewPager mPager;
    private SelectSectionsPagerAdapter mAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pager);
        // A completed earlier choice gives only the customisation pages; a first run gets the full
        // sequence.
        final int mode = SharedPreferencesHelper.isSelectSectionsCompleted(this)
                ? SelectSectionsPagerAdapter.MODE_ONLY_CUSTOMIZATION : SelectSectionsPagerAdapter.MODE_FULL;
        mAdapter = new SelectSectionsPagerAdapter(getSupportFragmentManager(), mode, this);
        mPager = (ViewPager) findViewById(R.id.start_pager);
        mPager.setAdapter(mAdapter);
        findViewById(R.id.start_next).setOnClickListener(this);
        TrackingHelper.sendPersonalisationStart(this, TrackingHelper.MES_SECTIONS, TrackingHelper.MES_SECTIONS);
    }

    @Override
    public void onClick(final View v) {
        final int position = mPager.getCurrentItem();
        // With three pages, presses at positions 0 and 1 move forward and a press at position 2
        // saves; the last page's fragment must be a BaseSelectSectionsFragment for the cast.
        if (position < mAdapter.getCount() - 1) {
            mPager.setCurrentItem(position + 1);
        } else {
            ((BaseSelectSectionsFragment) mAdapter.getFragment(position)).saveSections();
        }
    }

    @Override
    public void onFragmentResumed(final Fragment fragment) {
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {
    }
}
