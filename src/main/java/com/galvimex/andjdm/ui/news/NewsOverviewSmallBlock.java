/*
 * Small opinion card for a grid, colored with a value passed in by the caller rather than one
 * derived from the section. setModel(item, color) stores the color, then hands the item to the
 * parent. The parent's setColors and getSectionColor then use it, with the author names forced to
 * black. showBorder adds a stroke in that color.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;

public class NewsOverviewSmallBlock extends NewsOverviewOpinions {

    public NewsOverviewSmallBlock(Context context) {
        super(context);
    }

    public NewsOverviewSmallBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsOverviewSmallBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getAuthorImageHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.news_overview_small_block_author_height);
    }

    /**
     * Separate from the sectionColor field the parent reads; only this class's getSectionColor
     * returns it.
     */
    private int sectionColor;

    public void setModel(News item, int color) {
        // Stored before super.setModel so any redraw that call causes already uses the new color.
        sectionColor = color;
        super.setModel(item);
    }

    /**
     * Border width in pixels, as taken by setStroke.
     */
    private static final int WIDTH_STROKE = 5;

    /**
     * Transparent fill with a colored outline; before API 16 the older setBackgroundDrawable call
     * is used.
     */
    public void showBorder() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(WIDTH_STROKE, sectionColor);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(gd);
        } else {
            setBackground(gd);
        }
    }

    @Override
    public void onPageScrolledHorizontal(int scrollX) {
    }

    @Override
    protected void setColors(Section section) {
        super.setColors(section);
        // Set after super so black overrides the section color on the split names only.
        setTextColor(authorFirstName, Color.BLACK);
        setTextColor(authorSecondName, Color.BLACK);
    }

    @Override
    protected int getSectionColor(Section section) {
        // Ignores the section and returns the color given to setModel, or 0 if none was given.
        return sectionColor;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.news_overview_small_block;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }
}
