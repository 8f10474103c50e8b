// Stand-in for the MaterialShowcaseView library (not served here): a rectangle around the target.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Rect;

public class RectangleShape {
    private final int mWidth;
    private final int mHeight;

    public RectangleShape(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** The rectangle to show around target bounds, grown by padding on each side. */
    public Rect around(Rect target, int padding) {
        Rect rect = new Rect(target);
        rect.inset(-Math.max(padding, (mWidth - target.width()) / 2),
                -Math.max(padding, (mHeight - target.height()) / 2));
        return rect;
    }
}
