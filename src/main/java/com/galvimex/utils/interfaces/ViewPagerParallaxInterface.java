/*
 * Utils.applyParallaxEffect passes pixel offsets through position, despite its name.
 */
package com.galvimex.utils.interfaces;

/**
 * Receives a scroll offset in pixels to drive a parallax effect.
 */
public interface ViewPagerParallaxInterface {
    void onPageScrolled(int position);
}
