/*
 * Generic RecyclerView adapter over a list of items. Subclasses supply the layout id, holder
 * creation and per-item binding, and this class inflates views, wires clicks, looks up items and
 * reports the size. The click listener is handed to holders only when they are created.
 */
package com.galvimex.utils.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<D, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> implements BaseViewHolder.OnItemClickListener {

    protected Context mContext;
    protected List<D> mDataSet;
    protected BaseViewHolder.OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<D> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    protected abstract VH getViewHolderInstance(View view, int viewType);

    protected abstract void onBindViewHolder(VH holder, D item, int position, int viewType);

    protected abstract int getLayoutId(int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        VH holder = getViewHolderInstance(view, viewType);

        holder.setOnClickListener();
        // A listener set after holders exist reaches only holders created later.
        if (mOnItemClickListener != null)
            holder.setOnItemClickListener(mOnItemClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The holder is enabled when all items are enabled or this position is; both default to
        // true.
        holder.setEnabled(areAllItemsEnabled() || isEnabled(position));
        final D item = getItemAt(position);
        onBindViewHolder(holder, item, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public D getItemAt(int position) {
        // A negative or out-of-range position gives null rather than throwing.
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {
            return mDataSet.get(position);
        }
        return null;
    }

    public List<D> getItems() {
        return mDataSet;
    }

    public void setData(ArrayList<D> data) {
        mDataSet = data;
        // Redraws every item because no finer change is known.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    public boolean isEnabled(int position) {
        return true;
    }
}
