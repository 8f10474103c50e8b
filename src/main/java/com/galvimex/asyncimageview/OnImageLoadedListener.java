/*
 * One callback per finished load, carrying the view, its url and the outcome.
 */
package com.galvimex.asyncimageview;

/**
 * Told when an AsyncImageView has finished loading its url, successfully or not.
 */
public interface OnImageLoadedListener {
    void onImageLoaded(AsyncImageView image, String url, boolean success);
}
