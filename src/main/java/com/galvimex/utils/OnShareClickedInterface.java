/*
 * Single callback with no arguments; the receiver decides what to share.
 */
package com.galvimex.utils;

/**
 * Told when a web page asks the app to share it.
 */
public interface OnShareClickedInterface {
    void onShareClicked();
}
