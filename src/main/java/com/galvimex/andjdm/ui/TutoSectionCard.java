/*
 * Draws one section tile of a mosaic as an all-caps text view with the default font. setModel
 * takes the Section, the clickability and the shape type from a MosaicItem and sets the color,
 * name and text size. onSizeChanged places the corner rectangle that onDraw uses for the favorite
 * badge. onDraw reads the model, so setModel must run before the first draw.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.FontHelper;
import com.galvimex.mosaic.MosaicItem;
import com.galvimex.mosaic.MosaicItemBuilder;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class TutoSectionCard extends TextView {
    private Paint mPaint;
    private Section mModel;
    private Bitmap mSelectionBitmap;
    private Rect mDest;
    private Paint mSelectionPainter;
    private Rect mSrc;
    /**
     * Copied from the item in setModel. When true, the tile is covered by the overlay as a
     * favorite is, but it gets no badge.
     */
    private boolean isNotClickable;

    public TutoSectionCard(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public TutoSectionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public TutoSectionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is a full-size rectangle in tuto_section_card_bg drawn after the text, so it
        // lies over both the text and the background.
        if (mModel.isFavorite || isNotClickable) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        if (mModel.isFavorite) {
            // The badge bitmap is decoded on the first favorite draw and then reused, with mSrc
            // covering the whole image.
            if (mSelectionBitmap == null) {
                mSelectionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_section_card_selected);
                mSrc = new Rect(0, 0, mSelectionBitmap.getWidth(), mSelectionBitmap.getHeight());
            }
            canvas.drawBitmap(mSelectionBitmap, mSrc, mDest, mSelectionPainter);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressing dims the background to alpha 150 of 255, and release restores it. This relies
        // on setModel having set a background.
        if (isPressed()) {
            getBackground().setAlpha(150);
        } else {
            getBackground().setAlpha(255);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The badge square is a fifth of the longer side and ends 10 px from the bottom-right
        // corner. For 200 by 100, max is 40 and the rectangle runs from (160,60) to (190,90).
        final int max = Math.max(w, h) / 5;
        mDest = new Rect(
                getWidth() - max,
                getHeight() - max,
                getWidth() - 10,
                getHeight() - 10);

    }
    public void setModel(MosaicItem<Section> item) {
        mModel = item.getData();
        isNotClickable = item.isNotClickable();
        setBackgroundColor(mModel.getColor());
        setText(mModel.name);

        // Shape types other than the three listed keep whatever text size the view already had.
        switch (item.getType()) {

            case MosaicItemBuilder.SHAPE_TYPE_HUGE_SQUARE:
                setTextSize(22f);
                break;

            case MosaicItemBuilder.SHAPE_TYPE_RECTANGLE:
                setTextSize(16f);
                break;

            case MosaicItemBuilder.SHAPE_TYPE_SMALL_SQUARE:
                setTextSize(14f);
                break;
        }

    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.tuto_section_card_bg));
        mSelectionPainter = new Paint();
        setTextColor(context.getResources().getColor(R.color.tuto_section_card_text));

        setPadding(10, 10, 0, 0);
        setAllCaps(true);
        setTypeface(TypefaceUtils.load(context.getAssets(), FontHelper.getDefaultFontAssetPath(getContext())));
    }

}
