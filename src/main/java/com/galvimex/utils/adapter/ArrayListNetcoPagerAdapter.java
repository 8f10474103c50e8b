/*
 * Backs a fragment pager with a list: the subclass's createFragment builds each page from the list
 * element at that position, and setData swaps the list and signals the pager to refresh its pages.
 */
package com.galvimex.utils.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public abstract class ArrayListNetcoPagerAdapter<T> extends NetcoFragmentPagerAdapter {

	private ArrayList<T> mData;

	public ArrayListNetcoPagerAdapter(FragmentManager supportFragmentManager, ArrayList<T> data) {
		super(supportFragmentManager);
		mData = data;
	}

	protected abstract Fragment createFragment(int id, T data);

	@Override
	public Fragment getItem(int position) {
		return createFragment(position, mData.get(position));
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mData != null ? mData.size() : 0;
	}

	public void setData(ArrayList<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

}
