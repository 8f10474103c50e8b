/*
 * A mosaic adapter that renders each mosaic item of Sections as a TutoSectionCard.
 */
package com.galvimex.andjdm.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.ui.TutoSectionCard;
import com.galvimex.mosaic.Mosaic;
import com.galvimex.mosaic.MosaicAdapter;
import com.galvimex.mosaic.MosaicItem;

public class SectionsMosaicAdapter extends MosaicAdapter<Section> {

    public SectionsMosaicAdapter(Context context, Mosaic<Section> mosaic) {
        super(context, mosaic);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every getView call builds a new card instead of reusing a
        // recycled one.
        TutoSectionCard tutoSectionCard = new TutoSectionCard(getContext());
        MosaicItem<Section> section = getItem(position);
        tutoSectionCard.setModel(section);
        return tutoSectionCard;
    }

}
