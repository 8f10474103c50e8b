/*
 * Keeps all of ObservableScrollView's scroll reporting but turns down every child request to be
 * scrolled into view.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Observable scroll view that keeps its position when a child asks for a rectangle to be brought
 * on screen, so a web view that grows or moves its cursor does not make the content jump.
 */
public class LockingObservableScrollView extends ObservableScrollView {

    public LockingObservableScrollView(Context context) {
        super(context);
    }

    public LockingObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockingObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // False reports that no scroll happened. The base ScrollView's scrolling toward the
        // rectangle is skipped, so only the user or explicit scroll calls move the content.
        return false;
    }
}
