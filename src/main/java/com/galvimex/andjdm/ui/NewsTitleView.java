/*
 * Draws a title, parsed as HTML, through a StaticLayout and paints a background rectangle behind
 * each wrapped line instead of behind the whole view. init builds the text and background paints
 * from styled attributes, falling back to a default font and size. The layout is built for the
 * measured width minus padding. onMeasure sets the height to the layout's height plus padding.
 * setTitle, setTitleColor and setBgColor rebuild the layout when a width is already known and
 * request a new layout pass.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.helpers.FontHelper;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class NewsTitleView extends View {

    private static final int DEFAULT_BACKGROUND_COLOR = 0xffffffff;

    /**
     * When set from attributes, setTitle upper-cases each new title before layout.
     */
    private boolean textAllCaps = false;
    private float lineSpacingMultiplier = 1.0F;

    private TextPaint mPaint;
    private Paint mPaintBg;
    private int mBgColor;
    /**
     * Built for one width; it stays null until a title and a usable width are both known.
     */
    private StaticLayout mLayout;
    private String mTitle;

    public NewsTitleView(Context context) {
        super(context);
        if (!this.isInEditMode()) {
            init(context, null);
        }
    }

    public NewsTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            init(context, attrs);
        }
    }

    public NewsTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) {
            init(context, attrs);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (textAllCaps && !TextUtils.isEmpty(title)) {
            mTitle = title.toUpperCase();
        }
        // Before the first measure the width is 0, so onMeasure builds the layout instead.
        if (getMeasuredWidth() != 0) {
            createLayout(getMeasuredWidth());
        }
        requestLayout();
    }

    private void createLayout(int width) {
        // A width smaller than the horizontal padding leaves the previous layout, or null, in
        // place; 20 pixels with 16 of padding on each side gives -12 and builds nothing.
        if (getWidthWithoutPadding(width) >= 0) {
            // A null title becomes empty text, so the layout still exists and has its minimum
            // height.
            mLayout = new StaticLayout(mTitle != null ? Html.fromHtml(mTitle) : "", mPaint, getWidthWithoutPadding(width),
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, 0.0f, true);
        }
    }

    private int getWidthWithoutPadding(int width) {
        return width - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Builds the layout only when none exists; a later width change keeps the layout built for
        // the old width.
        if (mLayout == null && mTitle != null) {
            createLayout(width);
        }

        if (mLayout != null) {
            // Height hugs the text: a 120-pixel layout with 8 pixels of top and bottom padding
            // measures 136.
            setMeasuredDimension(width, mLayout.getHeight() + getPaddingTop() + getPaddingBottom());
        } else {
            // Without a layout, the height offered by the parent's measure spec is used as is.
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mLayout != null) {
            canvas.save();
            if (mLayout.getLineCount() != 0) {
                for (int i = 0; i < mLayout.getLineCount(); i++) {
                    // Each line's rectangle runs from the left edge to the end of that line's text
                    // plus both side paddings, so short lines get short backgrounds; they are
                    // drawn before the translate, in view coordinates.
                    canvas.drawRect(0, mLayout.getLineTop(i), getPaddingLeft() + mLayout.getLineRight(i) + getPaddingRight(), getPaddingTop() + mLayout.getLineBottom(i) + getPaddingBottom(), mPaintBg);
                }
            }
            // Shifts the canvas so the text starts inside the padding; save and restore keep the
            // shift from leaking into later drawing.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            mLayout.draw(canvas);
            canvas.restore();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mBgColor = DEFAULT_BACKGROUND_COLOR;
        // Without attributes, mPaint is created with the same defaults the attributes fall back to.
        int titleColor = Color.BLACK;
        float titleSize = getResources().getDimension(R.dimen.fragment_section_news_title_text_size);
        String fontName = null;
        if (attrs != null) {
            final Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.NewsTitleView, 0, 0);

            mBgColor = a.getColor(R.styleable.NewsTitleView_bgColor, DEFAULT_BACKGROUND_COLOR);
            titleColor = a.getColor(R.styleable.NewsTitleView_titleColor, titleColor);

            titleSize = a.getDimension(R.styleable.NewsTitleView_titleSize, titleSize);
            textAllCaps = a.getBoolean(R.styleable.NewsTitleView_textAllCaps, false);
            // The lineSpacingExtra attribute is passed to StaticLayout as the spacing multiplier,
            // not as extra pixels.
            lineSpacingMultiplier = a.getFloat(R.styleable.NewsTitleView_lineSpacingExtra, 1.0F);

            fontName = a.getString(R.styleable.NewsTitleView_titleFontName);

            a.recycle();
        }
        // An empty or missing font name falls back to the default font asset path from FontHelper.
        if (TextUtils.isEmpty(fontName)) {
            fontName = FontHelper.getDefaultFontAssetPath(getContext());
        }

        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(TypefaceUtils.load(getContext().getAssets(), fontName));
        mPaint.setTextSize(titleSize);
        mPaint.setColor(titleColor);

        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg.setColor(mBgColor);
    }

    public void setTitleColor(int color) {
        // mPaint is null in edit mode, where init is skipped, so the call does nothing there.
        if (mPaint != null) {
            mPaint.setColor(color);

            if (getMeasuredWidth() != 0) {
                createLayout(getMeasuredWidth());
            }

            requestLayout();
        }
    }

    public void setBgColor(int color) {
        // A fresh paint replaces the old one; the layout rebuild is not needed for the background,
        // but requestLayout leads to a redraw.
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg.setColor(color);

        if (getMeasuredWidth() != 0) {
            createLayout(getMeasuredWidth());
        }

        requestLayout();
    }
}
