package com.galvimex.mosaic;

/**
 * Class to create Sections of Mosaic.
 */
public final class MosaicItemBuilder<T> {

    /**
     * Mosaic.Builder only places items of these three types.
     */
    public static final int SHAPE_TYPE_HUGE_SQUARE = 1;
    public static final int SHAPE_TYPE_SMALL_SQUARE = 2;
    public static final int SHAPE_TYPE_RECTANGLE = 3;

    /**
     * Creates section of shape HUGE_SQUARE.
     */
    public MosaicItem<T> createHugeSquare(T data) {
        MosaicItem<T> mosaicItem = new MosaicItem<T>(2, 2, SHAPE_TYPE_HUGE_SQUARE);
        mosaicItem.setData(data);
        return mosaicItem;
    }

    /**
     * Creates section of shape SMALL_SQUARE.
     */
    public MosaicItem<T> createSmallSquare(T data) {
        MosaicItem<T> mosaicItem = new MosaicItem<T>(1, 1, SHAPE_TYPE_SMALL_SQUARE);
        mosaicItem.setData(data);
        return mosaicItem;
    }

    /**
     * Creates section of shape HORIZONTAL_RECTANGLE.
     */
    public MosaicItem<T> createHorizontalRectangle(T data) {
        // Two columns wide and one row high.
        MosaicItem<T> mosaicItem = new MosaicItem<T>(2, 1, SHAPE_TYPE_RECTANGLE);
        mosaicItem.setData(data);
        return mosaicItem;
    }

}
