/*
 * Queues every add and remove into one FragmentTransaction from getTransaction, which finishUpdate
 * commits at the end of each pager update. mFragments maps item ids to live fragments and
 * mSavedStates item ids to the states of removed ones; instantiateItem consumes a state once and
 * destroyItem records one. saveState and restoreState write both maps into a single Bundle.
 */
package com.galvimex.andjdm.pageradapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that, like FragmentStatePagerAdapter, removes fragments that leave the pager and
 * keeps their saved state, but files fragments and states by getItemId instead of by position.
 * On notifyDataSetChanged each live fragment is filed again under the id of the position
 * getItemPosition gives it, so a page that moves keeps its fragment; a fragment whose page is
 * gone (POSITION_NONE) is dropped and its state is not kept.
 */
public abstract class FragmentItemIdStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    /**
     * Not final, since notifyDataSetChanged swaps in a rebuilt map.
     */
    private LongSparseArray<Fragment> mFragments = new LongSparseArray<>();
    private final LongSparseArray<Fragment.SavedState> mSavedStates = new LongSparseArray<>();

    public FragmentItemIdStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Id of the page at position; by default the position itself.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The live fragment of the page at position, or null.
     */
    public Fragment getFragment(int position) {
        // Looks up by id, so after a data change it returns the fragment filed under that page's
        // current id.
        return mFragments.get(getItemId(position));
    }

    public List<Fragment> getFragments() {
        final List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < mFragments.size(); i++) {
            fragments.add(mFragments.valueAt(i));
        }
        return fragments;
    }

    @Override
    public void notifyDataSetChanged() {
        final LongSparseArray<Fragment> fragments = new LongSparseArray<>();
        for (int i = 0; i < mFragments.size(); i++) {
            final Fragment fragment = mFragments.valueAt(i);
            // Example with the default ids: a fragment under id 3 whose page moves to position 1
            // is filed under 1; POSITION_NONE drops it from the map.
            final int position = getItemPosition(fragment);
            if (position == POSITION_UNCHANGED) {
                fragments.put(mFragments.keyAt(i), fragment);
            } else if (position != POSITION_NONE) {
                fragments.put(getItemId(position), fragment);
            }
        }
        mFragments = fragments;
        // The map is rebuilt before super, so the pager's following instantiateItem calls find
        // fragments under their new ids.
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final long id = getItemId(position);
        // A page that is already live reuses its fragment without any transaction.
        Fragment fragment = mFragments.get(id);
        if (fragment != null) {
            return fragment;
        }
        fragment = getItem(position);
        final Fragment.SavedState state = mSavedStates.get(id);
        if (state != null) {
            fragment.setInitialSavedState(state);
            // A state is applied once and then dropped.
            mSavedStates.remove(id);
        }
        mFragments.put(id, fragment);
        // Added to the pager's own container; the transaction runs in finishUpdate.
        getTransaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        final int index = mFragments.indexOfValue(fragment);
        if (index >= 0) {
            if (fragment.isAdded()) {
                // Only an added fragment can be saved; one never committed leaves no state.
                mSavedStates.put(mFragments.keyAt(index), mFragmentManager.saveFragmentInstanceState(fragment));
            }
            mFragments.removeAt(index);
        }
        // Removed even when it is no longer in the map, as after notifyDataSetChanged dropped it.
        getTransaction().remove(fragment);
    }

    private FragmentTransaction getTransaction() {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committed synchronously so the fragments' views exist when the pager calls
            // isViewFromObject; state loss is allowed since updates can come after the activity
            // saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page view to its fragment by identity.
        return ((Fragment) object).getView() == view;
    }

    /**
     * Keys are "s" + id for a saved state and "f" + id for a live fragment.
     */
    @Override
    public Parcelable saveState() {
        final Bundle state = new Bundle();
        for (int i = 0; i < mSavedStates.size(); i++) {
            state.putParcelable("s" + mSavedStates.keyAt(i), mSavedStates.valueAt(i));
        }
        for (int i = 0; i < mFragments.size(); i++) {
            // Fragments not yet added cannot be stored by the FragmentManager and are left out.
            if (mFragments.valueAt(i).isAdded()) {
                mFragmentManager.putFragment(state, "f" + mFragments.keyAt(i), mFragments.valueAt(i));
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        final Bundle bundle = (Bundle) state;
        // The class loader is needed to unparcel the Fragment.SavedState values.
        bundle.setClassLoader(loader);
        mSavedStates.clear();
        mFragments.clear();
        for (String key : bundle.keySet()) {
            // Example: "s12" and "f12" both give id 12; each key needs a one-letter prefix
            // followed by a number, or parseLong throws.
            final long id = Long.parseLong(key.substring(1));
            if (key.startsWith("s")) {
                mSavedStates.put(id, (Fragment.SavedState) bundle.getParcelable(key));
            } else {
                final Fragment fragment = mFragmentManager.getFragment(bundle, key);
                // A fragment the manager no longer has is skipped, so its page is built anew.
                if (fragment != null) {
                    mFragments.put(id, fragment);
                }
            }
        }
    }
}
