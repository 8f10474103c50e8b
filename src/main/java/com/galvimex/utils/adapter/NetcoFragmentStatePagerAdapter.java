/*
 * Extends FragmentStatePagerAdapter to remember which fragment the pager created or restored at
 * each position, so callers can reach a page through getFragment. Each instantiateItem call
 * records its fragment in a position-keyed sparse array, which subclasses can also touch directly;
 * entries are only added or replaced here, never removed.
 */
package com.galvimex.utils.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvimex.utils.interfaces.FragmentPagerInterface;

public abstract class NetcoFragmentStatePagerAdapter extends FragmentStatePagerAdapter implements FragmentPagerInterface {

	protected SparseArray<Fragment> mFragments;

	public NetcoFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new SparseArray<Fragment>();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = super.instantiateItem(container, position);
		if (object instanceof Fragment) {
			Fragment fragment = (Fragment) object;
			setFragmentForPosition(fragment, position);
			return fragment;
		}
		// A result that is not a Fragment is neither recorded nor returned.
		return null;
	}

	protected void setFragmentForPosition(Fragment fragment, int position) {
		mFragments.put(position, fragment);
	}

	@Override
	public Fragment getFragment(int position) {
		// Returns null for any position that has not been instantiated yet.
		if (mFragments != null) { return mFragments.get(position); }
		return null;
	}
}
