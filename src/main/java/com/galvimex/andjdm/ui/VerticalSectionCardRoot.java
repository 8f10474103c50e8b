/*
 * Renders a section as a colored card with its name and a check mark. The constructors inflate the
 * layout chosen by getLayoutResId and look up the name and check views. setModel then applies a
 * Section. invalidate re-applies the last model, so a redraw picks up changes made to that same
 * Section object.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Section;

public class VerticalSectionCardRoot extends FrameLayout {

    private boolean isClientEditorial = false;
    private Section model;
    private TextView sectionNameView;
    private ImageView checkView;

    public VerticalSectionCardRoot(Context context) {
        super(context);
        inflate(getContext(), getLayoutResId(), this);
        sectionNameView = (TextView) findViewById(R.id.section_name);
        checkView = (ImageView) findViewById(R.id.check_button);
    }

    public VerticalSectionCardRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), getLayoutResId(), this);
        sectionNameView = (TextView) findViewById(R.id.section_name);
        checkView = (ImageView) findViewById(R.id.check_button);
    }

    public VerticalSectionCardRoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), getLayoutResId(), this);
        sectionNameView = (TextView) findViewById(R.id.section_name);
        checkView = (ImageView) findViewById(R.id.check_button);
    }

    public void setModel(Section data, boolean isClientEditorial) {
        this.model = data;
        this.isClientEditorial = isClientEditorial;
        // Favorite and client-editorial cards use the section's own color, and every other card
        // gets the grey background. The check mark shows only for favorites, and because it uses
        // INVISIBLE it keeps its space.
        if (model.isFavorite || isClientEditorial) {
            setBackgroundColor(model.getColor());
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.personalisation_item_bg_grey));
        }
        checkView.setVisibility(model.isFavorite ? VISIBLE : INVISIBLE);
        sectionNameView.setText(model.name);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Reads the stored model, so setModel must have been called before any invalidate.
        setModel(model, isClientEditorial);
    }

    protected int getLayoutResId() {
        return R.layout.view_mosaic_vertical_root;
    }
}
