/*
 * Draws a pie chart over an image view, one filled wedge per added value in that value's colour.
 * addValue adds each value to the list and to the running total. Once the view has a size,
 * computeValues walks the list in order and gives each value start and end angles that continue
 * from the shared mCurrentAngle, so that counter must be zero when each pass begins. onSizeChanged
 * fits a centred square into the view and recomputes, and onDraw paints the wedges, rotating
 * through the view's own rotation from Honeycomb on and through the canvas matrix before it.
 */
package com.galvimex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class CamembertView extends ImageView {

    private static final float HIGHLIGHTSTRENGTH = 1.15f;

    /**
     * Sum of all added numbers; when it is zero the circle is split evenly instead of by share.
     */
    protected int mTotal = 0;
    /**
     * Running angle in whole degrees, advanced by each Value during computeValues.
     */
    protected int mCurrentAngle = 0;
    /**
     * Null until the first onSizeChanged, so addValue defers angle computation until then.
     */
    protected RectF mBounds;
    protected Paint mPaint;
    protected ArrayList<Value> mValues;
    protected float mRotation = 0f;
    protected Matrix mTransform = new Matrix();

    public CamembertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CamembertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CamembertView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Style.FILL);
        // R here is com.galvimex.utils.R, taken from the same package.
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.paint_stroke_width));
        mValues = new ArrayList<Value>();
        setLayerToSW();
    }

    public void reset() {
        mValues.clear();
        mTotal = 0;
        mCurrentAngle = 0;
    }

    public void addValue(int number, int color) {
        mValues.add(new Value(number, color));
        mTotal += number;
        // Reset because computeValues recomputes every wedge from zero, not only the new one.
        mCurrentAngle = 0;
        if (mBounds != null) {
            computeValues();
        }
    }

    protected void computeValues() {
        int size = mValues.size();
        // The last value always ends at 360, so degrees lost when earlier angles are truncated to
        // int leave no gap.
        for (int it = 0; it < size; ++it) {
            Value value = mValues.get(it);
            if (mTotal == 0) {
                value.computeValuesTotalZero(mValues.size(), it == (mValues.size() - 1));
            } else {
                value.computeValues(it == (mValues.size() - 1));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h > w) {
            // Tall view: for example w=100, h=300 gives a 100 by 100 square from y=100 to y=200.
            mBounds = new RectF(0, (h - w) / 2, w, (h + w) / 2);
        } else if (h == w) {
            mBounds = new RectF(0, 0, w, h);
        } else {
            // Wide view: the square is h pixels wide and centred horizontally.
            mBounds = new RectF((w - h) / 2, 0, (w + h) / 2, h);
        }
        mCurrentAngle = 0;
        computeValues();
        invalidate();
    }

    @SuppressLint("NewApi")
    private void setLayerToSW() {
        // Layer types exist only from Honeycomb, so older releases keep the default drawing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("NewApi")
    public void setViewRotation(int rotation) {
        mRotation = rotation;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setRotation(rotation);
        } else {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // setRotation does not exist before Honeycomb, so the rotation is applied to the canvas
        // matrix instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            mTransform.set(canvas.getMatrix());
            mTransform.preRotate(mRotation, (mBounds.left - mBounds.right) / 2f,
                    (mBounds.bottom - mBounds.top) / 2f);
            canvas.setMatrix(mTransform);
        }
        int size = mValues.size();
        Value v = null;
        for (int it = 0; it < size; ++it) {
            v = mValues.get(it);
            mPaint.setStyle(Style.FILL);
            mPaint.setColor(v.color);
            // The arc starts at 360 minus the end angle and sweeps end minus start, so successive
            // wedges advance counter-clockwise from the 3 o'clock direction.
            canvas.drawArc(mBounds, 360 - v.endAngle, v.endAngle - v.startAngle, true, mPaint);
        }
        canvas.restore();
    }

    public class Value {
        public int value;
        public int color;
        public Shader mShader;
        public int startAngle;
        public int endAngle;
        /**
         * The colour with each channel scaled by 1.15 and capped at 255; for example red 200
         * becomes 230.
         */
        private int mHighlight;

        /**
         * Splits the circle evenly when the total is zero.
         *
         * @param size number of values
         * @param last whether this is the last value
         */
        public void computeValuesTotalZero(int size, boolean last) {
            startAngle = mCurrentAngle;
            if (last) {
                endAngle = 360;
            } else {
                // Example: three values give 0 to 120, 120 to 240, and then the last is forced to
                // end at 360.
                endAngle = (int) (mCurrentAngle + 360f / size);
            }
            mCurrentAngle = endAngle;
            // Gradient stops hold the highlight from 0 to the wedge's mirrored end, blend to the
            // base colour across the wedge, and keep the base colour from its mirrored start to 1.
            mShader = new SweepGradient(mBounds.width() / 2f, mBounds.height() / 2f, new int[] {
                    mHighlight, mHighlight, color, color }, new float[] { 0f,
                    (360 - endAngle) / 360f, (360 - startAngle) / 360f, 1f });
        }

        public void computeValues(boolean last) {
            startAngle = mCurrentAngle;
            if (last) {
                endAngle = 360;
            } else {
                // The int cast truncates; for example a value of 1 out of a total of 7 spans 51
                // degrees instead of about 51.4.
                endAngle = (int) (mCurrentAngle + value * 360f / mTotal);
            }
            mCurrentAngle = endAngle;
            mShader = new SweepGradient(mBounds.width() / 2f, mBounds.height() / 2f, new int[] {
                    mHighlight, mHighlight, color, color }, new float[] { 0f,
                    (360 - endAngle) / 360f, (360 - startAngle) / 360f, 1f });
        }

        public Value(int number, int color) {
            super();
            this.color = color;
            value = number;
            mHighlight = Color.argb(255, Math.min((int) (Color.red(color) * HIGHLIGHTSTRENGTH),
                    255), Math.min((int) (Color.green(color) * HIGHLIGHTSTRENGTH), 255),
                    Math.min((int) (Color.blue(color) * HIGHLIGHTSTRENGTH), 255));
        }
    }

}
