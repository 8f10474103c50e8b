package com.galvimex.mosaic;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are laid out on a grid four columns wide, and each item keeps its row and column.
 */
public final class Mosaic<T> {

    public static final int COLUMN_NUMBER = 4;

    /**
     * List of items catalog
     */
    private List<MosaicItem<T>> mMosaicItems;

    /**
     * Number of unit(square). For example a 1 column/ 1 row item is equal to one unit
     */
    private int mNumberOfUnit;

    /**
     * Catalog's number of column
     */
    private int mColumnSpan;

    /**
     * Catalog's number of row
     */
    private int mRowSpan;

    private Mosaic(List<MosaicItem<T>> mosaicItems, int rowSpan){
        mMosaicItems = mosaicItems;
        mNumberOfUnit = 0;
        for(final MosaicItem<T> item : mosaicItems) {
            // The unit count is the sum of each item's columns times rows, e.g. one huge and two
            // small squares give 4 + 1 + 1 = 6.
            mNumberOfUnit += item.getUnitNumber();
        }
        mColumnSpan = COLUMN_NUMBER;
        mRowSpan = rowSpan;
    }

    public int getNumberOfUnit() {
        return mNumberOfUnit;
    }

    public int getRowSpan() {
        return mRowSpan;
    }

    public int getColumnSpan() {
        return mColumnSpan;
    }

    public List<MosaicItem<T>> getMosaicItems() {
        return mMosaicItems;
    }

    // Return String representation of mosaic structure
    @Override
    public String toString(){
        String result = "";
        String positionString;
        String[] array = new String[getRowSpan() * COLUMN_NUMBER];

        for (MosaicItem<T> item : mMosaicItems) {
            // The index runs row by row, e.g. column 1 in row 2 gives 1 + 2 * 4 = 9.
            int position = item.getColumn() + item.getRow() * COLUMN_NUMBER;
            int column = item.getColumn();
            int row = item.getRow();
            positionString = column + "/" + row;
            switch(item.getType()){
                case MosaicItemBuilder.SHAPE_TYPE_HUGE_SQUARE:
                    array[position] = positionString;
                    // After the increment, position + COLUMN_NUMBER - 1 is the cell below the
                    // start cell and position + COLUMN_NUMBER is the cell to its right.
                    array[++position] = positionString;
                    array[position+COLUMN_NUMBER-1] = positionString;
                    array[position+COLUMN_NUMBER] = positionString;
                    break;

                case MosaicItemBuilder.SHAPE_TYPE_SMALL_SQUARE:
                    array[position] = positionString;
                    break;

                case MosaicItemBuilder.SHAPE_TYPE_RECTANGLE:
                    array[position] = positionString;
                    array[++position] = positionString;
                    break;

                // Items of any other type are left out, and their cells print as null.
                default:
            }
        }

        for (int i = 0; i < array.length; i++) {
            result += " " + array[i] + " ";
            if (i % COLUMN_NUMBER == COLUMN_NUMBER - 1) {
                result += "\n";
            }
        }
        return result;
    }

    public static class Builder<T> {

        /**
         * Array which receives sorted items
         */
        private ArrayList<ArrayList<MosaicItem<T>>> mGridData;

        /**
         * List of items to be saved on the grid
         */
        private List<MosaicItem<T>> mGridSections;

        public Builder(List<MosaicItem<T>> gridSections) {
            mGridSections = gridSections;

            mGridData = new ArrayList<ArrayList<MosaicItem<T>>>();

            // The grid starts with two empty rows, so a huge square always finds a row below its
            // first row.
            addEmptyRow();
            addEmptyRow();
        }

        private void addEmptyRow() {
            ArrayList<MosaicItem<T>> list = new ArrayList<MosaicItem<T>>();
            for (int i=0; i<COLUMN_NUMBER; i++) {
                list.add(null);
            }
            mGridData.add(list);
        }

        public Mosaic<T> build() {

            // Items are placed in list order, each in the first free place found by scanning rows
            // top to bottom and columns left to right.
            for (MosaicItem<T> item : mGridSections) {
                browseGridData(item);
            }
            List<MosaicItem<T>> orderedItems = createSortedMosaic();
            // Number of row is based on the grid data
            int rowNumber = mGridData.size() - 2; // The two trailing blank rows are not counted
            return new Mosaic<T>(orderedItems, rowNumber);
        }

        /**
         * Checking conditions so the current item is added to the grid or not
         *
         * @param section item to place on the grid
         */
        private void browseGridData(MosaicItem<T> section) {
            boolean isConditionOK = false;
            // The outer loop reads the size on every pass and stops once the item is placed.
            for (int firstIndex = 0; !isConditionOK && firstIndex < mGridData.size(); firstIndex++) {
                ArrayList<MosaicItem<T>> firstRow = mGridData.get(firstIndex);
                ArrayList<MosaicItem<T>> lastRow;
                for (int secondIndex = 0; !isConditionOK && secondIndex < firstRow.size(); secondIndex ++) {
                    switch (section.getType()) {
                        case MosaicItemBuilder.SHAPE_TYPE_HUGE_SQUARE:
                            // There is a next row here because two empty rows are always kept at
                            // the end of the grid.
                            lastRow = mGridData.get(firstIndex + 1);
                            // The test secondIndex <= 2 keeps the second column, secondIndex + 1,
                            // inside the four columns.
                            if (firstRow != null && secondIndex <= 2 && firstRow.get(secondIndex) == null && firstRow.get(secondIndex+1) == null) {
                                if (lastRow.get(secondIndex) == null && lastRow.get(secondIndex+1) == null) {
                                    // We got an empty space to be placed
                                    isConditionOK = true;
                                    section.setRow(firstIndex);
                                    section.setColumn(secondIndex);
                                    firstRow.set(secondIndex, section);
                                    firstRow.set(secondIndex+1, section);
                                    lastRow.set(secondIndex, section);
                                    lastRow.set(secondIndex+1, section);
                                }
                            }
                            break;
                        case MosaicItemBuilder.SHAPE_TYPE_RECTANGLE:
                            if (firstRow != null && secondIndex <= 2 && firstRow.get(secondIndex) == null && firstRow.get(secondIndex+1) == null) {
                                // We got an empty space to be placed
                                isConditionOK = true;
                                section.setRow(firstIndex);
                                section.setColumn(secondIndex);
                                firstRow.set(secondIndex, section);
                                firstRow.set(secondIndex + 1, section);
                            }
                            break;
                        case MosaicItemBuilder.SHAPE_TYPE_SMALL_SQUARE:
                            if (firstRow.get(secondIndex) == null) {
                                // We got an empty space to be placed
                                isConditionOK = true;
                                section.setRow(firstIndex);
                                section.setColumn(secondIndex);
                                firstRow.set(secondIndex, section);
                            }
                            break;
                        // An item of unknown type is never placed and keeps row 0 and column 0.
                        default:
                            break;
                    }
                }
            }
            // The grid is extended after every item, so the next item still finds empty rows at
            // the end.
            addRowToGridData();
        }

        /**
         * Keeps blank rows at the end of the grid: an empty row is added for each
         * of the last two rows that holds an item
         */
        private void addRowToGridData() {
            int lastRowIndex = mGridData.size() - 1;
            // Only the last two rows are checked, and any row that holds an item adds one empty
            // row at the end.
            for(int rowIndex = mGridData.size() - 2; rowIndex <= lastRowIndex; rowIndex++) {
                ArrayList<MosaicItem<T>> row = mGridData.get(rowIndex);

                boolean emptyRow = true;
                for (int i=0; i<row.size(); i++) {
                    if (row.get(i) != null) {
                        emptyRow = false;
                    }
                }
                if (!emptyRow) {
                    addEmptyRow();
                }
            }
        }

        /**
         * Add items to a List and remove null items
         *
         * @return placed items, in grid order, without duplicates
         */
        private List<MosaicItem<T>> createSortedMosaic() {
            List<MosaicItem<T>> list = new ArrayList<MosaicItem<T>>();

            for (List<MosaicItem<T>> sections : mGridData) {
                for (MosaicItem<T> section : sections) {
                    // Items spanning several cells appear once, at their top-left cell, so the
                    // list follows the grid order.
                    if (section != null && !list.contains(section)) {
                        list.add(section);
                    }
                }
            }

            return list;
        }
    }
}
