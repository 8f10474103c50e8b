/*
 * Shows the same section card as VerticalSectionCardRoot, inflated from the child layout. The
 * superclass constructors call getLayoutResId, so this override runs before any subclass field is
 * set.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andjdm.R;

public class VerticalSectionCardChild extends VerticalSectionCardRoot {

    public VerticalSectionCardChild(Context context) {
        super(context);
    }

    public VerticalSectionCardChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSectionCardChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_mosaic_vertical_child;
    }
}
