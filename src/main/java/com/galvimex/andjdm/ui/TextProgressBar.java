/*
 * Draws a left-aligned bar in the paint colour behind the text, sized as a clamped fraction of the
 * width. Setters store the value and call invalidate, and onDraw reads them on the next pass.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose background fills from the left with the foreground colour, up to the given
 * fraction (0 to 1) of its width, under its text.
 */
public class TextProgressBar extends TextView {

    private final Paint mPaint = new Paint();
    private float mPercent;

    public TextProgressBar(Context context) {
        super(context);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setForegroundColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setPercent(float percent) {
        // Clamped, so 1.3 draws a full bar and -0.2 an empty one.
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before super.onDraw so the text lands on top; the view's background is drawn
        // before onDraw, so the bar sits between background and text. For example, 0.4 on a 300 px
        // view fills 120 px.
        canvas.drawRect(0, 0, getWidth() * mPercent, getHeight(), mPaint);
        super.onDraw(canvas);
    }
}
