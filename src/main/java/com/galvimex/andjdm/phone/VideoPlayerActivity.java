/*
 * Hosts one VideoPlayerFragment set up from the intent extras, and lets that fragment handle the
 * back press first. The fragment is added only on the first creation; after a recreation the
 * fragment manager restores it.
 */
package com.galvimex.andjdm.phone;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.NetcoDataUpActivity;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.fragments.VideoPlayerFragment;

/**
 * Plays one video in a {@link VideoPlayerFragment} built from the intent's extras.
 */
public class VideoPlayerActivity extends NetcoDataUpActivity implements NetcoDataFragment.Callbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();
            // The intent must carry extras; a missing key gives the fragment a null argument.
            final VideoPlayerFragment fragment = VideoPlayerFragment.newInstance(extras.getString("ad_unit_id"),
                    extras.getString("video_id"), extras.getString("shareUrl"), (News) extras.getParcelable("news"),
                    (Section) extras.getParcelable("section"), extras.getString("video_title"));
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        }
    }

    /**
     * Back leaves full screen first.
     */
    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The default back runs only when there is no video fragment or its handleBackPress
        // returns false.
        if (!(fragment instanceof VideoPlayerFragment) || !((VideoPlayerFragment) fragment).handleBackPress()) {
            super.onBackPressed();
        }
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
