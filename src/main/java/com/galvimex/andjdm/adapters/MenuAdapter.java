/*
 * A recycler adapter that lists Section names in item_menu_section rows, with an optional number
 * before each; clicks are ignored.
 */
package com.galvimex.andjdm.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.utils.Utils;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.util.ArrayList;

public class MenuAdapter extends BaseRecyclerAdapter<Section, MenuAdapter.SectionHolder> {

    /**
     * Fixed at construction; it controls only the visibility of the number view.
     */
    private boolean showNumbers;

    public MenuAdapter(final Context context, final ArrayList<Section> data, boolean showNumbers) {
        super(context, data);
        this.mContext = context;
        this.showNumbers = showNumbers;
    }

    @Override
    protected void onBindViewHolder(final SectionHolder holder, final Section section, final int position, int viewType) {
        holder.sectionNumber.setVisibility(showNumbers ? View.VISIBLE : View.GONE);
        holder.sectionTitle.setText(section.name);
        // Numbers are 1-based, so position 0 shows "1". The text is set even while the view is
        // hidden.
        holder.sectionNumber.setText(Utils.toString(position+1));
    }

    @Override
    protected SectionHolder getViewHolderInstance(final View v, final int viewType) {
        return new SectionHolder(v);
    }

    protected class SectionHolder extends BaseViewHolder {

        private TextView sectionTitle;
        private TextView sectionNumber;

        public SectionHolder(final View itemView) {
            super(itemView);
            sectionTitle = (TextView)itemView.findViewById(R.id.item_menu_section_title);
            sectionNumber = (TextView)itemView.findViewById(R.id.item_menu_section_number);
        }
    }

    @Override
    protected int getLayoutId(final int viewType) {
        return R.layout.item_menu_section;
    }

    @Override
    public void onItemClick(View v, int position) {
        //Nothing
    }
}
