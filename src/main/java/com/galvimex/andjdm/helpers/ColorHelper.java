/*
 * Blends two colours, and sets solid or left-to-right gradient backgrounds using setBackground on
 * Jelly Bean and later and setBackgroundDrawable before it.
 */
package com.galvimex.andjdm.helpers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public final class ColorHelper {

    private ColorHelper() {

    }

    /**
     * ratio is the weight given to from: 1 gives from and 0 gives to. For example, red channels
     * 200 and 100 at ratio 0.25 give 200*0.25 + 100*0.75 = 125. Each channel is truncated to an
     * int, and alpha is dropped, so the result is opaque.
     */
    public static int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float r = Color.red(from) * ratio + Color.red(to) * inverseRatio;
        final float g = Color.green(from) * ratio + Color.green(to) * inverseRatio;
        final float b = Color.blue(from) * ratio + Color.blue(to) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static void setGradientBackground(View view, int leftColor, int rightColor) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }

    public static void setBackground(View view, int color) {
        ColorDrawable cd = new ColorDrawable(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(cd);
        } else {
            view.setBackgroundDrawable(cd);
        }
    }
}
