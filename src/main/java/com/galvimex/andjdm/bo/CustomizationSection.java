/*
 * Pairs a Section with a size int; the constructor accepts any value, not only SIZE_BIG (0) or
 * SIZE_SMALL (1).
 */
package com.galvimex.andjdm.bo;

public class CustomizationSection {
    public static final int SIZE_BIG = 0;
    public static final int SIZE_SMALL = 1;

    private Section section;
    private int size;

    public CustomizationSection(final Section section, final int size) {
        this.section = section;
        this.size = size;
    }

    public Section getSection() {
        return section;
    }

    public int getSize() {
        return size;
    }
}
