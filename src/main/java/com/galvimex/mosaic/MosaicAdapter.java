/*
 * Base adapter that serves a built Mosaic's placed items in grid order and reports its row and
 * column counts for measuring. Subclasses supply getView.
 */
package com.galvimex.mosaic;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class MosaicAdapter<T> extends BaseAdapter {

    /**
     * Mosaic instance for data source
     */
    private Mosaic<T> mMosaic;

    private Context mContext;

    public MosaicAdapter(final Context context, final Mosaic<T> mosaic) {
        super();
        mContext = context;
        mMosaic = mosaic;
    }

    @Override
    public int getCount() {
        return mMosaic.getMosaicItems().size();
    }

    @Override
    public MosaicItem<T> getItem(int position) {
        return mMosaic.getMosaicItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0, so callers must tell items apart by position.
        return 0;
    }

    public int getRowNumber() {
        return mMosaic.getRowSpan();
    }

    public int getColumnNumber() {
        return mMosaic.getColumnSpan();
    }

    protected Context getContext() {
        return mContext;
    }
}
