/*
 * Widens the gaps between characters by inserting a non-breaking space after every character
 * except the last and scaling each space horizontally. The spacing comes from a styleable
 * attribute or from setLetterSpacing. Whenever the shown text changes, onTextChanged compares it
 * with the last spaced text and rebuilds from the new text only if the two differ. While spacing
 * is NORMAL, checkAndApply leaves the text untouched.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {


    /**
     * Stored separately from TextView's own letter spacing; 0 means the text is left as is.
     */
    private float letterSpacing = LetterSpacing.NORMAL;
    /**
     * Last text taken from outside, before spaces were added.
     */
    private CharSequence originalText = "";
    private CharSequence reworkedText = "";

    public LetterSpacingTextView(Context context) {
        super(context);
        init(context, null);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
        letterSpacing = typedArray.getFloat(R.styleable.LetterSpacingTextView_utils_spacing, LetterSpacing.NORMAL);

        typedArray.recycle();
        if (letterSpacing == LetterSpacing.NORMAL) {
            return;
        }
        checkAndApply(getText());
        applyLetterSpacing();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        checkAndApply(text);
    }

    private void checkAndApply(CharSequence text) {
        if (text == null || (letterSpacing == LetterSpacing.NORMAL)) {
            return;
        }
        // Setting the spaced text below calls onTextChanged again; this comparison stops that
        // spaced text from being taken as new original text and spaced a second time.
        if ((reworkedText == null) || !reworkedText.toString().equals(text.toString())) {
            originalText = text;
            applyLetterSpacing();
        }
    }


    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    private void applyLetterSpacing() {
        if (letterSpacing != LetterSpacing.NORMAL) {
            StringBuilder builder = new StringBuilder();
            // Example: "abc" becomes "a", space, "b", space, "c", five characters in all.
            for (int i = 0; i < originalText.length(); i++) {
                builder.append(originalText.charAt(i));
                if (i + 1 < originalText.length()) {
                    builder.append("\u00A0"); // non-breaking space between letters
                }
            }
            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // Odd indices are exactly the inserted spaces; with LARGE each is scaled by (10 +
                // 1) / 10 = 1.1.
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            reworkedText = finalText;
            super.setText(finalText, BufferType.SPANNABLE);
        } else {
            // Restores the unspaced text when spacing is set back to NORMAL.
            super.setText(originalText, BufferType.SPANNABLE);
            reworkedText = originalText;
        }
    }

    public class LetterSpacing {
        public static final float NORMAL = 0;
        public static final float LARGE = 10;
    }
}
