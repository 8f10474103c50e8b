/*
 * Passes drawer picks from a fragment up to its host activity through the Callbacks interface,
 * holding the activity only between onAttach and onDetach.
 */
package com.galvimex.andjdm.abstracts;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base {@link Fragment} of the navigation drawer: it hands the chosen section or entry to its
 * activity.
 */
public abstract class NetcoDrawerFragment extends Fragment {

    /**
     * Implemented by the activity holding the drawer.
     */
    public interface Callbacks {

        void onDrawerSectionSelected(String sectionId);

        void onDrawerEntrySelected(int entryId);

        void doShortToolbar();

        void doNormalToolbar();

        void animToolbar(int position, int positionOffsetPixels);
    }

    private Callbacks mCallbacks;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast fails with a ClassCastException when the activity does not implement Callbacks,
        // so every activity hosting a subclass must implement it.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    protected void drawerSectionSelected(final String sectionId) {
        // After onDetach the field is null, so a pick made then is dropped.
        if (mCallbacks != null) {
            mCallbacks.onDrawerSectionSelected(sectionId);
        }
    }

    protected void drawerEntrySelected(final int entryId) {
        if (mCallbacks != null) {
            mCallbacks.onDrawerEntrySelected(entryId);
        }
    }
}
