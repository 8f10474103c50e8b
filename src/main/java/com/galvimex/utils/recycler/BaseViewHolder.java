/*
 * Recycler view holder that turns clicks on its item view into onItemClick callbacks with the
 * holder's position, but only after setOnClickListener is called. With no listener, clicks do
 * nothing.
 */
package com.galvimex.utils.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnItemClickListener mListener;

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        setOnItemClickListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The constructors do not register the click handler, so without this call onClick never runs.
     */
    public void setOnClickListener() {
        if (itemView != null) {
            itemView.setOnClickListener(this);
        }
    }

    public void setEnabled(boolean enabled) {
        if (itemView != null) {
            itemView.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it is wherever the holder is bound then.
        if (mListener != null)
            mListener.onItemClick(v, getPosition());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
