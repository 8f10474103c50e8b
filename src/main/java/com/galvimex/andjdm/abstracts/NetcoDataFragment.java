/*
 * Base data fragment that requires its host activity to implement Callbacks and notifies it on
 * every resume. Between attach and detach mCallbacks is the host; outside that window it is a
 * shared no-op object, so calls are never made on null. Worker ordinals are mapped back to
 * DataService.WORKER_TYPE.
 */
package com.galvimex.andjdm.abstracts;

import android.app.Activity;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.activity.generic.GenericDataFragment;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.data.DataService;

/**
 * Base {@link Fragment} for the data fragments of the application.
 */
public abstract class NetcoDataFragment extends GenericDataFragment<DataService.WORKER_TYPE> {

    public interface Callbacks {

        void onFragmentResumed(Fragment fragment);
    }

    /**
     * Shared no-op implementation used before attach and after detach so mCallbacks never needs a
     * null check.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {

        @Override
        public void onFragmentResumed(Fragment fragment) {
        }
    };

    private Callbacks mCallbacks = sDummyCallbacks;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // A host without Callbacks fails at attach time instead of later at the first resume.
        if (!(activity instanceof Callbacks))
            throw new IllegalStateException("Holding Activity must implements fragment callbacks");
        else mCallbacks = (Callbacks) activity;
    }

    public boolean isTablet() {
        return getContext().getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallbacks.onFragmentResumed(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerTypeByOrdinal(final int ordinal) {
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        return DataService.WORKER_TYPE.values()[ordinal];
    }
}
