/*
 * A text view that reads a font asset path from styled attributes and applies the matching
 * typeface. During construction it first applies the font from the text appearance named by the
 * style, then the font from the view's own attributes, so the view's own value wins.
 * setTextAppearance repeats the lookup for the new appearance. Typefaces are loaded from assets
 * once per path and kept in a static map shared by every instance.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        // With no attributes no font is looked up, so the default typeface stays.
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // parseTypedArray recycles the array it is given.
        parseTypedArray(context.obtainStyledAttributes(resId, R.styleable.CustomFontTextView));
    }

    private void parseAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources.Theme theme = context.getTheme();
        // Get textAppearance android:attr from style reference
        TypedArray a = theme.obtainStyledAttributes(attrs, new int[] {android.R.attr.textAppearance}, defStyleAttr, 0);
        // -1 marks that no text appearance is set.
        int textAppearance = a.getResourceId(0, -1);
        a.recycle();

        // Apply textAppearance TypedArray first
        if (textAppearance != -1) {
            a = theme.obtainStyledAttributes(textAppearance, R.styleable.CustomFontTextView);
            // This array is recycled inside parseTypedArray.
            parseTypedArray(a);
        }

        // Apply this style attributes
        a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        parseTypedArray(a);
    }

    private void parseTypedArray(final TypedArray a) {
        try {
            final String fontPath = a.getString(R.styleable.CustomFontTextView_font_name);
            // A missing or empty font name leaves the current typeface in place.
            if (!TextUtils.isEmpty(fontPath)) {
                final Typeface tf = TypefaceCache.getTypeface(getContext(), fontPath);
                // Null means the asset could not be loaded.
                if (tf != null) {
                    setTypeface(tf);
                }
            }
        } finally {
            // Recycling in finally returns the array even if an exception escapes.
            a.recycle();
        }
    }

    private static class TypefaceCache {

        /**
         * Keyed by asset path; a failed load is not stored, so the same path is tried again on its
         * next use.
         */
        private static Map<String, Typeface> sCache = new HashMap<>();

        static Typeface getTypeface(Context c, String path) {
            if (sCache.containsKey(path)) {
                return sCache.get(path);
            } else {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), path);
                    sCache.put(path, t);
                    return t;
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
    }
}
