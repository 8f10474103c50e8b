/*
 * Positions a sticky highlight view over a column of up to six indicator views, with five spacer
 * views between them, inflated from a layout. updateNumberOfIndicators shows or hides indicators
 * and spacers and recalculates sizes. calculateSizes registers a global layout listener that reads
 * the real indicator and gap heights and sizes the sticky view. updatePositionVerticalMove then
 * translates the sticky view onto an indicator plus a scroll offset. A position requested before
 * heights are known is kept in activePosition and applied from the layout listener.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvimex.andjdm.R;

public class NewsIndicator extends FrameLayout {

    public static final int INDICATORS_MAX_NUMBER = 6;

    /**
     * Share of the total weight taken by one indicator plus one gap; used as the move ratio before
     * the view has a height.
     */
    private float indicatorTotalPart;
    /**
     * Pixel heights measured in the layout listener; they stay 0 until the first layout with
     * visible indicators.
     */
    private float indicatorHeight;
    private float spaceHeight;
    private int mCurrentIndicatorsNumbers;

    /**
     * A position waiting for measurement, or -1 when none is pending.
     */
    private int activePosition = -1;

    private int indicatorHeightWeight = 8;
    private int indicatorSpaceHeightWeight = 1;

    private View mNewsIndicatorsSticky;
    private View[] mIndicators;
    private View[] mSpaces;

    public NewsIndicator(Context context) {
        super(context);
        if (!this.isInEditMode()) {
            init(context);
        }
    }

    public NewsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            init(context);
        }
    }

    public NewsIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        final LayoutInflater from = LayoutInflater.from(context);
        final View layout = from.inflate(R.layout.layout_news_indicator, this);

        mNewsIndicatorsSticky = layout.findViewById(R.id.layout_news_indicator_sticky);
        mIndicators = new View[INDICATORS_MAX_NUMBER];
        mSpaces = new View[5];

        // All six indicators from the layout start visible.
        mCurrentIndicatorsNumbers = INDICATORS_MAX_NUMBER;

        mIndicators[0] = layout.findViewById(R.id.layout_news_indicator_1);
        mIndicators[1] = layout.findViewById(R.id.layout_news_indicator_2);
        mIndicators[2] = layout.findViewById(R.id.layout_news_indicator_3);
        mIndicators[3] = layout.findViewById(R.id.layout_news_indicator_4);
        mIndicators[4] = layout.findViewById(R.id.layout_news_indicator_5);
        mIndicators[5] = layout.findViewById(R.id.layout_news_indicator_6);

        mSpaces[0] = layout.findViewById(R.id.indicator_space_1);
        mSpaces[1] = layout.findViewById(R.id.indicator_space_2);
        mSpaces[2] = layout.findViewById(R.id.indicator_space_3);
        mSpaces[3] = layout.findViewById(R.id.indicator_space_4);
        mSpaces[4] = layout.findViewById(R.id.indicator_space_5);

        // Resource weights replace the field defaults before calculateSizes reads them.
        indicatorHeightWeight = getResources().getInteger(R.integer.news_indicator_news_weight);
        indicatorSpaceHeightWeight = getResources().getInteger(R.integer.news_indicator_space_weight);

        calculateSizes();
    }

    private void calculateSizes() {
        // Weight of one indicator plus one gap divided by the weight of the whole column; with
        // weights 8 and 1 and six indicators that is (8+1)/(8*6+5*1) = 9/53, about 0.17.
        indicatorTotalPart = (float) (indicatorHeightWeight + indicatorSpaceHeightWeight) / (indicatorHeightWeight * mCurrentIndicatorsNumbers + (mCurrentIndicatorsNumbers - 1) * indicatorSpaceHeightWeight);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Heights are read from the first two indicators, so the gap is the distance from
                // the bottom of indicator 0 to the top of indicator 1.
                indicatorHeight = mIndicators[0].getBottom() - mIndicators[0].getTop();
                spaceHeight = mIndicators[1].getTop() - mIndicators[0].getBottom();

                // Applies a position that setPosition stored before the heights were known, then
                // clears it.
                if (activePosition >= 0) {
                    updatePositionVerticalMove(activePosition, 0);
                    activePosition = -1;
                }

                // making sure we wont do this anymore if content became visible

                if (mCurrentIndicatorsNumbers == 0 || indicatorHeight > 0) {
                    // items are visible already

                    mNewsIndicatorsSticky.getLayoutParams().height = mCurrentIndicatorsNumbers > 0 ? (int) indicatorHeight + 2 : 0;
                    // The sticky view is sized two pixels taller than an indicator, or to 0 when
                    // no indicators are shown; requestLayout makes the new height take effect.
                    mNewsIndicatorsSticky.requestLayout();

                    // remove layout listener
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener is removed only once heights are real or nothing is shown;
                        // until then it runs again on every layout pass.
                        // removeOnGlobalLayoutListener exists only from API 16, so older releases
                        // use removeGlobalOnLayoutListener.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    public void updateNumberOfIndicators(int _number) {
        // An unchanged count returns early and skips the size recalculation below.
        if (_number == mCurrentIndicatorsNumbers) {
            return;
        }

        // A count above the maximum changes no visibility and keeps the old count, but sizes are
        // still recalculated.
        if (_number <= INDICATORS_MAX_NUMBER) {
            if (_number < mCurrentIndicatorsNumbers) {
                // Going from 6 to 4 hides indicators 4 and 5 and spacers 3 and 4.
                for (int i = _number; i < mCurrentIndicatorsNumbers; ++i) {
                    mIndicators[i].setVisibility(View.GONE);
                    if (i > 1) {
                        mSpaces[i - 1].setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = mCurrentIndicatorsNumbers; i < _number; ++i) {
                    mIndicators[i].setVisibility(View.VISIBLE);
                    if (i > 1) {
                        mSpaces[i - 1].setVisibility(View.VISIBLE);
                    }
                }
            }

            mCurrentIndicatorsNumbers = _number;
        }
        // Recomputes the ratio and registers a listener that remeasures heights after the
        // visibility change.
        calculateSizes();

        // Puts the sticky view back on the last position with the new sizes, or keeps it pending
        // if heights are unknown.
        if (activePosition >= 0) {
            setPosition(activePosition);
        }
    }

    public void updatePositionVerticalMove(int position, float offset) {
        activePosition = position;
        // Negative offsets are clamped to 0, so the sticky view never moves above the indicator's
        // top.
        offset = offset < 0 ? 0 : offset;
        float translation;
        if (getHeight() != 0) {
            // The offset is taken as a fraction of this view's height and scaled to one
            // indicator-plus-gap step; a height of 530, offset 100 and step 90 give about 17
            // pixels.
            float percent = offset / getHeight();
            translation = percent * (indicatorHeight + spaceHeight);
        } else {
            translation = indicatorTotalPart * offset;
        }

        // The position is recorded even when nothing moves: until an indicator height is measured,
        // or for a position of six or more, the sticky view stays where it is.
        if (indicatorHeight > 0 && position < INDICATORS_MAX_NUMBER) {
            float startTranslate = mIndicators[position].getTop();
            mNewsIndicatorsSticky.setTranslationY(startTranslate + translation);
        }
    }

    public void setPosition(int position) {
        // Moves at once when heights are known, otherwise stores the position for the layout
        // listener.
        if (indicatorHeight > 0) {
            updatePositionVerticalMove(position, 0);
        } else {
            activePosition = position;
        }
    }
}
