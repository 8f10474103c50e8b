/*
 * Places one child view per mosaic item on a grid of square cells. setMosaicAdapter creates the
 * children in item order, onMeasure sizes the view to the grid, and onLayout puts child i at item
 * i's row and column. The cell side is the width divided by the column count. That width is first
 * taken from the display and later from onSizeChanged. Clicks from every clickable child go to
 * this one listener, which finds the child's index and reports the matching item.
 */
package com.galvimex.mosaic;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/*
 * Lays out the adapter's views on a mosaic grid. The click listener is set from within this viewgroup
 * (avoids creating one onClickListener for each child)
 */
public class MosaicView extends FrameLayout implements View.OnClickListener {

    /**
     * Pixels trimmed from each side of every cell, leaving a 10 px gap between neighbouring items.
     */
    private static final int DIVIDER_HEIGHT = 5;

    private OnItemClickListener mMosaicItemListener;

    private MosaicAdapter mMosaicAdapter;

    private int mUnitDimen;

    private int mParentWidth;

    public interface OnItemClickListener {
        void onClick(View view, MosaicItem mosaicItem);
    }

    public MosaicView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public MosaicView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicView(final Context context) {
        super(context);
    }

    private void initParentWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mParentWidth = size.x;
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // Until onSizeChanged gives the real width, the full display width is used for the cell
        // size.
        if(mParentWidth == 0) {
            initParentWidth();
        }

        if (mMosaicAdapter != null) {
            // For example, width 1080 with 4 columns gives 270 px cells, and 3 rows give a height
            // of 810.
            mUnitDimen = mParentWidth / mMosaicAdapter.getColumnNumber();
            int height = mUnitDimen * mMosaicAdapter.getRowNumber();
            int newWidthSize = MeasureSpec.getSize(widthMeasureSpec);
            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidthSize, MeasureSpec.EXACTLY);
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
        } else{
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }


    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // From now on the view's own width, not the display width, sets the cell size.
        mParentWidth = newWidth;
        if (mMosaicAdapter != null) {
            mUnitDimen = mParentWidth / mMosaicAdapter.getColumnNumber();
        }
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (mMosaicAdapter != null) {
            // Child i matches item i because setMosaicAdapter adds the children in item order.
            for (int i=0; i<mMosaicAdapter.getCount(); i++) {

                MosaicItem child = mMosaicAdapter.getItem(i);
                View v = getChildAt(i);

                int left = child.getColumn() * mUnitDimen;
                int top = child.getRow() * mUnitDimen;
                int right = left + mUnitDimen * child.getColumnSpan();
                int bottom = top + mUnitDimen * child.getRowSpan();

                // For example, an item at column 1, row 2 spanning 2x1 with 270 px cells gets
                // 270,540 to 810,810, inset to 275,545 to 805,805.
                v.layout(left + DIVIDER_HEIGHT, top + DIVIDER_HEIGHT, right - DIVIDER_HEIGHT, bottom - DIVIDER_HEIGHT);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The clicked view is searched among the children, and its index is the item's adapter
        // position.
        for (int i=0; i<getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.equals(view) && mMosaicItemListener != null) {
                mMosaicItemListener.onClick(view, mMosaicAdapter.getItem(i));
            }
        }
    }

    /**
     * Define adapter to the view and fill it with children views
     */
    public void setMosaicAdapter(MosaicAdapter adapter) {
        // The children of an earlier adapter are removed, so child i always shows item i.
        removeAllViews();
        mMosaicAdapter = adapter;
        // The adapter is used right away, so a null adapter throws here.
        for (int i=0; i<mMosaicAdapter.getCount(); i++) {
            View v = mMosaicAdapter.getView(i, null, this);
            MosaicItem item = mMosaicAdapter.getItem(i);
            if (item != null && !item.isNotClickable()) {
                // Items marked not clickable get no listener, so they never reach
                // OnItemClickListener.
                v.setOnClickListener(this);
            }
            addView(v);
        }
    }

    public void setMosaicItemListener(OnItemClickListener listener) {
        this.mMosaicItemListener = listener;
    }
}
