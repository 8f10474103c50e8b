/*
 * A recycler adapter over CustomizationSection entries, each shown by a VerticalSectionCardRoot.
 * The entry's size chooses between a root layout and a child layout. Binding passes the card its
 * section plus whether SectionsHelper flags that section as client editorial, and clicks are
 * ignored.
 */
package com.galvimex.andjdm.adapters;

import android.content.Context;
import android.view.View;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.CustomizationSection;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.ui.VerticalSectionCardRoot;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.util.List;

public class VerticalSectionsMosaicAdapter
        extends BaseRecyclerAdapter<CustomizationSection, VerticalSectionsMosaicAdapter.SectionHolder> {

    /**
     * These view type values link getItemViewType to the layout choice in getLayoutId.
     */
    private static final int CHILD_VIEW_TYPE = 1;
    private static final int HEADER_VIEW_TYPE = 0;

    public VerticalSectionsMosaicAdapter(final Context context, final List<CustomizationSection> data) {
        super(context, data);
    }

    @Override
    protected void onBindViewHolder(final SectionHolder holder, final CustomizationSection data,
                                    final int position, int viewType) {
        holder.setSection(data.getSection());
    }

    @Override
    public void onItemClick(View v, int position) {
        //Nothing
    }

    @Override
    protected SectionHolder getViewHolderInstance(final View v, final int viewType) {
        return new SectionHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        final CustomizationSection section = getItemAt(position);
        int size = section.getSize();
        // Only a size of exactly 1 gives the child layout. Any other size, such as 0 or 3, gives
        // the root layout.
        return size == 1 ? CHILD_VIEW_TYPE : HEADER_VIEW_TYPE;
    }
    public class SectionHolder extends BaseViewHolder {
        private VerticalSectionCardRoot verticalSectionCard;

        public SectionHolder(final View itemView) {
            super(itemView);
            // Both layouts must have a VerticalSectionCardRoot as their root view for this cast to
            // hold.
            verticalSectionCard = (VerticalSectionCardRoot) itemView;
        }

        public void setSection(Section section) {
            // The client editorial flag is looked up again on every bind, from the section id.
            final boolean clientEditorial = SectionsHelper.isClientEditorial(mContext, section.id);
            verticalSectionCard.setModel(section, clientEditorial);
        }
    }

    @Override
    protected int getLayoutId(final int viewType) {
        return viewType == HEADER_VIEW_TYPE ? R.layout.item_mosaic_vertical_root : R.layout.item_mosaic_vertical_child;
    }

}
