/*
 * Callback receiving the horizontal scroll offset of a paged view.
 */
package com.galvimex.andjdm.abstracts;

public interface HorizontallParallaxInterface {
    void onPageScrolledHorizontal(int scrollX);
}
