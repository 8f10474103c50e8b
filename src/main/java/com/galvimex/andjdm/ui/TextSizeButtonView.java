/*
 * Shows a label and a sample glyph in a framed button that reflects whether its text-size option
 * is selected. The attribute constructors read buttonText, buttonSize and buttonSizePaddingTop
 * into fields through setAttrs. init then inflates the layout and applies those fields to the two
 * child TextViews, so the reading must come first. setState switches the colors between a selected
 * and an unselected look.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.helpers.UiHelper;

/**
 * Text size button view
 */
public class TextSizeButtonView extends FrameLayout {
    public static final String SMALL_TEXT = "small";
    public static final String MEDIUM_TEXT = "medium";
    public static final String LARGE_TEXT = "large";

    /**
     * Held in pixels as read by getDimension. The one-argument constructor skips setAttrs, so that
     * view keeps 18 px, a null label and zero top padding.
     */
    private float mSizeValue = 18.f;
    private int mSizePaddingTop;
    private String mTextValue;

    private TextView mText;
    private TextView mSize;

    /**
     * Constructor
     * @param context
     */
    public TextSizeButtonView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public TextSizeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(context, attrs);
        init();
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TextSizeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(context, attrs);
        init();
    }

    /**
     * Initialize view
     */
    private void init() {
        inflate(getContext(), R.layout.text_size_button_view, this);
        mText = (TextView) findViewById(R.id.text);
        mSize = (TextView)findViewById(R.id.size);
        mText.setText(mTextValue);
        // The stored pixel dimension is converted back to sp because the one-argument setTextSize
        // takes its value in sp.
        mSize.setTextSize(UiHelper.pixelsToSp(getContext(), mSizeValue));
        mSize.setPadding(0, mSizePaddingTop, 0, 0);
    }

    /**
     * Change state of the view when value selected or not
     * @param isSelected true if value in this view is selected
     */
    public void setState(boolean isSelected) {
        // Selection swaps roles: the background takes settings_text_color and both texts turn to
        // the activated color. Deselection restores the drawable background and uses
        // settings_text_color for the texts.
        if (isSelected) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.settings_text_color));
            mText.setTextColor(ContextCompat.getColor(getContext(), R.color.settings_text_size_color_activated));
            mSize.setTextColor(ContextCompat.getColor(getContext(), R.color.settings_text_size_color_activated));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_text_size_button));
            mText.setTextColor(ContextCompat.getColor(getContext(), R.color.settings_text_color));
            mSize.setTextColor(ContextCompat.getColor(getContext(), R.color.settings_text_color));
        }
    }

    /**
     * Set custom attributes
     * @param context
     * @param attrs
     */
    private void setAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextSizeButtonView, 0, 0);
        // The finally block recycles the TypedArray even if one of the reads throws.
        try {
            // Missing attributes fall back to an 18 px size, a null label and 0 px top padding.
            mSizeValue = a.getDimension(R.styleable.TextSizeButtonView_buttonSize, 18.f);
            mTextValue = a.getString(R.styleable.TextSizeButtonView_buttonText);
            mSizePaddingTop = a.getDimensionPixelSize(R.styleable.TextSizeButtonView_buttonSizePaddingTop, 0);
        } finally {
            a.recycle();
        }
    }
}
