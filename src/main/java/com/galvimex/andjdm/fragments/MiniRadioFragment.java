/*
 * Shows a compact radio player with the current program's title, host and host picture, plus a
 * play/stop toggle and a close button. The program data lives in static fields, so every instance
 * renders the same values. Those values are filled either by cue-point broadcasts from the radio
 * or by matching the clock against a schedule fetched through the NetcoDataFragment request
 * mechanism. Play/stop broadcasts only swap the toggle icon and the close button, and a background
 * thread periodically re-derives the program from the cached schedule on the main thread.
 * SetupRadio must run after the view exists, because it reads getView() and the view fields set in
 * onViewCreated.
 */
package com.galvimex.andjdm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.bo.RadioProgram;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.radiomanager.RadioManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MiniRadioFragment extends NetcoDataFragment
        implements View.OnClickListener {

    /**
     * Implemented by the host to dismiss the mini player when the close button is tapped.
     */
    public interface Callbacks {
        void onMiniRadioClose();
    }

    protected TextView mProgramTitleTextView;
    protected TextView mProgramHostTextView;
    protected ImageView mProgramHostImageView;

    protected ImageView mRadioToggleImageView;
    protected ImageView mRadioCloseImageView;

    protected Callbacks mCallbacks;


    // Values shared between instances:
    protected static String mSharedProgramTitle = "";
    protected static String mSharedProgramHost = "";
    protected static String mSharedProgramHostPicture;
    /**
     * Last schedule returned by GET_RADIO_SCHEDULE; it stays null until the first successful
     * response, and the update loop uses that null to decide whether to request it again.
     */
    protected static ArrayList<RadioProgram> mSchedule;


    /**
     * Started in onViewCreated and interrupted in onDestroy; the interrupt breaks its sleep and
     * ends the loop.
     */
    protected Thread mUpdateThread;


    public static String getProgramTitle() {
        return mSharedProgramTitle;
    }

    // return the mini radio. It returns a reference to the given param
    public static MiniRadioFragment SetupRadio(MiniRadioFragment miniRadioFragment, Callbacks callbacks)
    {
        // Needs the fragment's view to exist already, since getView() returns null before
        // onCreateView. Visibility, the callbacks and both visuals all follow from this single
        // isStreaming() reading.
        boolean radioIsPlay = RadioManager.getInstance().isStreaming();

        // show everything only if the mini player is playing.
        miniRadioFragment.getView().setVisibility(radioIsPlay? View.VISIBLE : View.GONE);

        miniRadioFragment.setCallbacks(callbacks);
        // Program text is refreshed only while playing; a stopped player is hidden anyway.
        if (radioIsPlay)
            miniRadioFragment.updateVisual();

        // update visual
        miniRadioFragment.updatePlayStopVisual(radioIsPlay);

        return miniRadioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so that the fragment manager adds the returned view
        // itself.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_mini_radio_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mProgramTitleTextView = (TextView) view.findViewById(R.id.mini_radio_program_title);
        mProgramHostTextView = (TextView) view.findViewById(R.id.mini_radio_program_host);
        mProgramHostImageView = (ImageView) view.findViewById(R.id.mini_radio_host_image);


        mRadioToggleImageView = (ImageView) view.findViewById(R.id.mini_radio_player_toggle);
        mRadioCloseImageView = (ImageView) view.findViewById(R.id.mini_radio_close);
        mRadioToggleImageView.setOnClickListener(this);
        mRadioCloseImageView.setOnClickListener(this);

        // Both receivers listen on the app-local broadcast bus and are paired with the unregister
        // calls in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPlayStopReceiver,
                new IntentFilter("JDM_RADIO_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCuePointReceiver,
                new IntentFilter("JDM_RADIO_CUE_POINT_EVENT"));

        // Requests the schedule at once; onRequestFinishedSuccess stores it and computes the
        // current program.
        loadRadioSchedule();

        // Background loop that wakes every 1,000,000 ms (1000 * 1000, about 16.7 minutes) and
        // posts the schedule work to the main thread.
        mUpdateThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000 * 1000);

                        // Posting through a view moves the work onto the UI thread, because both
                        // branches end up touching views.
                        mProgramTitleTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSchedule == null)
                                    loadRadioSchedule();
                                else
                                    updateProgrammingVisual(mSchedule);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        mUpdateThread.start();
    }

    @Override
    public void onDestroy() {
        // Stops the periodic loop before the receivers are removed.
        mUpdateThread.interrupt();

        // unregister receivers
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPlayStopReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCuePointReceiver);

        super.onDestroy();
    }


    private BroadcastReceiver mPlayStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", 0);
            // A playing state takes the true branch of updatePlayStopVisual; a missing extra reads
            // as 0 and takes the other branch.
            updatePlayStopVisual(state == RadioManager.JDM_RADIO_PLAYER_STATE_PLAYING);
        }
    };

    /**
     * Copies cue-point metadata into the shared fields and refreshes. Missing extras become null,
     * which updateVisual skips for text and shows as the default picture.
     */
    private BroadcastReceiver mCuePointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", 0);

            // These writes change what every instance shows, until the next
            // updateProgrammingVisual resets them from the schedule.
            mSharedProgramTitle = intent.getStringExtra("title");
            mSharedProgramHost = intent.getStringExtra("host");
            mSharedProgramHostPicture = intent.getStringExtra("hostPic");

            updateVisual();
        }
    };


    //////////////////////////////////////////// NetcoDataFragment
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE responseCode, Bundle resultData) {
        // A null bundle is ignored, and other worker types pass through the switch untouched.
        if(resultData != null)
        {
            switch (responseCode) {
                case GET_RADIO_SCHEDULE:
                {
                    // Cached statically, so every instance and the update loop reuse one copy.
                    mSchedule = resultData.getParcelableArrayList("result");
                    updateProgrammingVisual(mSchedule);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE responseCode, Bundle resultData) {
    }


    //////////////////////////////////////////// OnClickListener
    @Override
    public void onClick(View v) {
        // Only the toggle and close views register this listener, so these two ids cover every
        // click.
        switch(v.getId()) {
            case R.id.mini_radio_player_toggle:
            {
                toggleRadio();
            }
            break;

            case R.id.mini_radio_close:
            {
                if(mCallbacks != null)
                    mCallbacks.onMiniRadioClose();
            }
            break;

        }
    }


    /////////////////////////////////////////// Public
    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }


    ////////////////////////////// Visuals
    private void toggleRadio()
    {
        // The action follows the manager's live streaming flag, not the icon; the icon only
        // changes when the state broadcast arrives or SetupRadio runs.
        RadioManager radioMgr = RadioManager.getInstance();

        if (radioMgr.isStreaming())
        {
            // Uses the application context and tags the request with the mini_player source
            // string.
            radioMgr.stopPlayer(getActivity().getApplication().getApplicationContext(), "mini_player");
        }
        else
        {
            radioMgr.startPlayer(getActivity().getApplication().getApplicationContext(), "mini_player");
        }
    }

    /**
     * While playing, the close button is hidden, so the user can only close the player after
     * stopping it.
     */
    private void updatePlayStopVisual(boolean playing)
    {
        // update visual
        if (playing)
        {
            mRadioToggleImageView.setImageResource(R.drawable.ic_mini_radio_stop);
            mRadioCloseImageView.setVisibility(View.GONE);
        }
        else
        {
            mRadioCloseImageView.setVisibility(View.VISIBLE);
            mRadioToggleImageView.setImageResource(R.drawable.ic_mini_radio_play);
        }

        mRadioToggleImageView.invalidate();
    }


    public void updateVisual()
    {
        // When the picture URL is an empty string, loadMiniRadioImage does nothing and the
        // previous image stays on screen.
        if (mSharedProgramTitle != null)
            mProgramTitleTextView.setText(mSharedProgramTitle);

        if (mSharedProgramHost != null)
            mProgramHostTextView.setText(mSharedProgramHost);

        if( mSharedProgramHostPicture != null )
            loadMiniRadioImage(mProgramHostImageView, mSharedProgramHostPicture, 200);
        else
            mProgramHostImageView.setImageResource(R.drawable.img_defaut);
    }

    /**
     * The first load uses restrictive network policies; if it fails, onError retries with
     * Picasso's default policy. A width of 0 with a fixed height scales proportionally, for
     * example to 200 px tall from updateVisual.
     */
    protected void loadMiniRadioImage(final ImageView imageView, final String photoUrl, final int imageHeightPx) {
        if (!TextUtils.isEmpty(photoUrl)) {
            Picasso.with(getContext())
                    .load(photoUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE)
                    .resize(0, imageHeightPx)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(getActivity()).load(photoUrl).resize(0, imageHeightPx).into(imageView);
                        }
                    });

        }
    }


    private void updateProgrammingVisual(ArrayList<RadioProgram> schedule) {

        // Clears both shared strings first, so when no entry matches, the title and host show
        // empty.
        mSharedProgramTitle= mSharedProgramHost = "";
        if (mSchedule != null) {
            Date now = new Date();
            Calendar c = Calendar.getInstance();

            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so the delta is 0 to 6 and the day of
            // month becomes 6 to 12. For example, a Wednesday (4) gives January 9, 2030. The hour
            // and minute keep the current time of day, and that instant is what gets compared with
            // each program's bounds.
            int currentDayDeltaWeek = c.get(Calendar.DAY_OF_WEEK) - 1;  // from 1 to 7 ...
            c.set(Calendar.YEAR, 2030);
            c.set(Calendar.MONTH, Calendar.JANUARY);
            c.set(Calendar.DAY_OF_MONTH, currentDayDeltaWeek + 6);  // same weekday within the reference week

            long currentTime = c.getTimeInMillis();


            // find the good entry
            for (int i = 0; i < schedule.size(); ++i) {
                RadioProgram program = schedule.get(i);
                // Start is inclusive and end is exclusive, and the first matching program wins.
                if (currentTime >= program.startTime && currentTime < program.endTime) {
                    Log.d("updateProgrammingVisual", program.toString());

                    mSharedProgramHost = program.directedBy;
                    mSharedProgramTitle = program.title;
                    break;
                }
            }
        }

        updateVisual();
    }

    /**
     * Sends an empty parameter bundle; the result arrives asynchronously in
     * onRequestFinishedSuccess.
     */
    protected void loadRadioSchedule() {
        Bundle params = new Bundle();
        loadRequest(DataService.WORKER_TYPE.GET_RADIO_SCHEDULE, params);
    }

}
