/*
 * Keeps an alpha set through setAlpha and applies it again each time a new bitmap or drawable is
 * set, so the transparency survives image changes. Until setAlpha is first called, images keep
 * their own alpha.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * AsyncImageView with alpha support
 *
 */
public class AlphaAsyncImageView extends AsyncImageView {

    private int mAlpha = 255;
    private int mViewAlphaScale = 256;
    private boolean mColorMod = false;

    public AlphaAsyncImageView(Context context) {
        super(context);
    }

    public AlphaAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the low eight bits are compared, so repeating the current value does no work and
        // causes no redraw.
        if (mAlpha != (alpha & 0xFF)) {
            mAlpha = alpha;
            mColorMod = true;
            applyColorMod();
            invalidate();
        }
    }

    private void applyColorMod() {
        Drawable drawable = getDrawable();
        if (drawable != null && mColorMod) {
            // mutate() gives this drawable its own state, so the alpha does not spread to other
            // drawables built from the same resource.
            drawable = drawable.mutate();
            // With the scale fixed at 256 the shift cancels it: alpha 128 gives 128*256>>8 = 128.
            drawable.setAlpha((mAlpha * mViewAlphaScale) >> 8);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        applyColorMod();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyColorMod();
    }

}
