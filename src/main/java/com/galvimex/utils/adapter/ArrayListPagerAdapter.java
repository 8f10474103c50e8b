/*
 * Backs a view pager with a list, inflating a fresh view per page from the subclass's getLayout
 * and filling it through setView with the list element at that position. The inflated view itself
 * is the page key, so isViewFromObject compares identity and destroyItem removes that same view
 * from the container.
 */
package com.galvimex.utils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class ArrayListPagerAdapter<T> extends PagerAdapter {

	private ArrayList<T> mData;

	public void setData(ArrayList<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching so the view can be bound by setView before addView puts it in
		// the container.
		View currentView = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
		setView(currentView, mData.get(position), position);
		container.addView(currentView);
		return currentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A null list, as before the first setData, counts as zero pages.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	protected abstract void setView(View view, T data, int id);

	protected abstract int getLayout();

}
