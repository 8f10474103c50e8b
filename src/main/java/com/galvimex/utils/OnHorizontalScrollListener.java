/*
 * Arguments follow View.onScrollChanged: new left and top, then old left and top.
 */
package com.galvimex.utils;

/**
 * Told of every scroll change of a HorizontalScrollViewWithScrollListener.
 */
public interface OnHorizontalScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
