/*
 * Abstract list adapter that adds two queries, whether a row is a section and how many sections
 * exist.
 */
package com.galvimex.utils.adapter;

import android.widget.BaseAdapter;

/**
 * List adapter whose rows include section rows, which a FooterSectionSimpleListView keeps pinned
 * to its bottom edge.
 */
public abstract class FooterSectionListAdapter extends BaseAdapter {

    public abstract boolean isSection(int position);

    public abstract int getSectionsCount();
}
