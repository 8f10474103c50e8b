/*
 * Shows a customization group as a vertical scrolling list of sections and reports which section
 * was tapped. setGroup flattens the group into a list (the header first, if there is one, then the
 * child sections) and installs a new adapter for it. A tap is turned back into a Section through
 * the adapter and passed to the listener set here.
 */
package com.galvimex.mosaic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.adapters.VerticalSectionsMosaicAdapter;
import com.galvimex.andjdm.bo.CustomizationGroup;
import com.galvimex.andjdm.bo.CustomizationSection;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VerticalMosaicView extends RecyclerView {
    /**
     * Replaced on every setGroup call; the click callback reads this field when the tap happens,
     * so it always looks up the position in the adapter now on screen.
     */
    private VerticalSectionsMosaicAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public VerticalMosaicView(Context context) {
        super(context);

        // Each constructor sets its own vertical, non-reversed layout manager, so the list lays
        // out the same way whether the view is built in code or inflated from XML.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public VerticalMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public VerticalMosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * group must be non-null, since hasHeader is called on it right away. Calling this again
     * throws away the old adapter and its click wiring.
     */
    public void setGroup(final CustomizationGroup group) {
        List<CustomizationSection> sections = new ArrayList<CustomizationSection>();
        if (group.hasHeader()) {
            sections.add(new CustomizationSection(group.getHeaderSection(), 0));
        }
        // Child sections get offset 1 when a header occupies the first slot and 0 otherwise; the
        // header itself always gets 0.
        int offset = group.hasHeader() ? 1 : 0;
        for (Section section : group.getChildSections()) {
            sections.add(new CustomizationSection(section, offset));
        }

        adapter = new VerticalSectionsMosaicAdapter(getContext(), sections);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // The listener is read at click time, not captured here, so setOnItemClickListener
                // may be called before or after setGroup; with no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onSectionItemClick(
                            view,
                            adapter.getItemAt(position).getSection()
                    );
                }
            }
        });

        setAdapter(adapter);
    }

    public interface OnItemClickListener {
        void onSectionItemClick(View view, Section section);
    }
}
