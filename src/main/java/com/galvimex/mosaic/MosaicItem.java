package com.galvimex.mosaic;

/**
 * Class to represent a section (group of squares) for a Mosaic.
 */
public class MosaicItem<T> {

    public static final int DEFAULT_SHAPE = -1;

    /**
     * Number of columns that this section will occupy.
     */
    private int mColumnSpan;

    /**
     * Number of rows that this section will occupy.
     */
    private int mRowSpan;

    /**
     * Row's position on the grid, relative to top left corner (0,0).
     */
    private int mRow;

    /**
     * Column's position on the grid, relative to top left corner (0,0).
     */
    private int mColumn;

    /**
     * Shape type of the section: one of the MosaicItemBuilder SHAPE_TYPE_* values,
     * DEFAULT_SHAPE by default.
     */
    private int mType;

    /**
     * Data passed to the item.
     */
    private T mData;

    private boolean isNotClickable;

    public MosaicItem(int columnSpan, int rowSpan) {
        // The spans are counted in grid units, and the builder gives 2x2, 1x1 and 2x1 shapes.
        this.mRowSpan = rowSpan;
        this.mColumnSpan = columnSpan;
        // The position stays 0,0 until Mosaic.Builder places the item.
        this.mRow = 0;
        this.mColumn = 0;
        this.mType = DEFAULT_SHAPE;
        this.isNotClickable = false;
    }

    public MosaicItem(int columnSpan, int rowSpan, int type) {
        this(columnSpan, rowSpan);
        this.mType = type;
    }

    public int getRow() {
        return mRow;
    }

    public void setRow(int row) {
        this.mRow = row;
    }

    public int getColumn() {
        return mColumn;
    }

    public void setColumn(int column) {
        this.mColumn = column;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getRowSpan() {
        return mRowSpan;
    }

    public void setRowSpan(int mRowSpan) {
        this.mRowSpan = mRowSpan;
    }

    public int getColumnSpan() {
        return mColumnSpan;
    }

    public int getUnitNumber() {
        // The area in units, e.g. a 2 by 2 item gives 4.
        return mColumnSpan * mRowSpan;
    }

    public T getData() {
        return mData;
    }

    public void setData(T mData) {
        this.mData = mData;
    }

    public boolean isNotClickable() {
        return isNotClickable;
    }

    public void setNotClickable(boolean isNotClickable) {
        this.isNotClickable = isNotClickable;
    }
}
