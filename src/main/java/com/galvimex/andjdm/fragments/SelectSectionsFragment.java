/*
 * Lets the user pick favorite sections from mosaic tiles grouped by customization group, with a
 * header strip that lists the current selection up to SECTIONS_LIMIT. Tapping a tile adds it to or
 * removes it from the header. Removing an item from the header itself clears its favorite flag,
 * sends the edit, drops its push registration and redraws every tile. setData rebuilds one
 * MosaicView per group, and for each one scrolls the list to the bottom and animates it back to
 * the top. The section lists, the container and most actions come from BaseSelectSectionsFragment.
 */
package com.galvimex.andjdm.fragments;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.adapters.SectionsMosaicAdapter;
import com.galvimex.andjdm.bo.CustomizationGroup;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.base.BaseSelectSectionsFragment;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.ui.SelectionView;
import com.galvimex.mosaic.Mosaic;
import com.galvimex.mosaic.MosaicItem;
import com.galvimex.mosaic.MosaicItemBuilder;
import com.galvimex.mosaic.MosaicView;

import java.util.ArrayList;
import java.util.List;

public class SelectSectionsFragment extends BaseSelectSectionsFragment
        implements MosaicView.OnItemClickListener, SelectionView.OnRemoveListener {

    /**
     * Duration, in milliseconds, of the animation that scrolls back to the top.
     */
    private static final int DURATION_SCROLL_UP = 2000;

    private ScrollView mScrollView;
    private SelectionView mSelectionHeader;
    /**
     * Shared by every mosaic view; built once in onCreate, with a top margin taken from a
     * dimension resource.
     */
    private LinearLayout.LayoutParams mSectionParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSectionParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        mSectionParams.setMargins(0, getResources().getDimensionPixelSize(
                R.dimen.tutorial_sections_margin_between_sections_group), 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and the header and scroll view are then looked up
        // inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mSelectionHeader = (SelectionView) view.findViewById(R.id.fragment_select_sections_selection_header);
        mSelectionHeader.setSelectionLimit(SECTIONS_LIMIT);
        mSelectionHeader.setOnRemoveListener(this);

        mScrollView = (ScrollView) view.findViewById(R.id.container_scrollview);

        return view;
    }

    @Override
    protected void onSectionsLoaded() {
        // Rebuilds the header from scratch, so repeated loads do not duplicate items, before the
        // base class continues.
        mSelectionHeader.removeAllItems();
        for (Section section : mFavoriteSections) {
            mSelectionHeader.addItem(section, section.name, section.getColor());
        }
        super.onSectionsLoaded();
    }

    @Override
    public void onObjectRemovedFromSelection(Object object) {
        // The header holds the Section objects that were added to it, so the cast holds for its
        // items.
        Section section = (Section) object;
        section.isFavorite = false;

        sendSectionEditedData(false, section, mFavoriteSections);
        unregisterToPushNofication(section);
        // Invalidates every tile of every mosaic so they all redraw after the flag change.
        for (int i = 0; i < mSectionsContainer.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) mSectionsContainer.getChildAt(i);
            for (int j = 0; j < group.getChildCount(); j++) {
                group.getChildAt(j).invalidate();
            }
        }
        onRemovePersonalizedSection(section);
    }

    private List<MosaicItem<Section>> createShapes(MosaicItemBuilder<Section> builder, CustomizationGroup group) {
        List<MosaicItem<Section>> list = new ArrayList<MosaicItem<Section>>();
        if (group.hasHeader()) {
            MosaicItem<Section> item = createShape(builder, group.getHeaderSection());
            // Client-editorial sections are shown but cannot be tapped.
            item.setNotClickable(SectionsHelper.isClientEditorial(getContext(), group.getHeaderSection().id));
            list.add(item);

        }
        for (Section section : group.getChildSections()) {
            MosaicItem<Section> item = createShape(builder, section);
            item.setNotClickable(SectionsHelper.isClientEditorial(getContext(), section.id));
            list.add(item);
        }
        return list;
    }

    private MosaicItem<Section> createShape(MosaicItemBuilder<Section> builder, Section section) {
        // Weight 0 gives a small square, 1 a horizontal rectangle, and any other value, negatives
        // included, a huge square.
        switch (section.weight) {
            case 0:
                return builder.createSmallSquare(section);
            case 1:
                return builder.createHorizontalRectangle(section);
            default:
                return builder.createHugeSquare(section);
        }
    }

    @Override
    public void onClick(View view, MosaicItem item) {
        Section section = (Section) item.getData();
        // A favorite is removed from the header and any other section is added with the tapped
        // view; onSectionClicked then applies the change.
        if (section.isFavorite) {
            mSelectionHeader.removeItem(section);

        } else {
            mSelectionHeader.addItem(section, section.name, section.getColor(), view);
        }
        onSectionClicked(view, section);
    }

    @Override
    protected void setData() {
        MosaicItemBuilder<Section> builder = new MosaicItemBuilder<Section>();

        // Clears the old mosaics so that rebuilding does not stack duplicates.
        mSectionsContainer.removeAllViews();
        for (CustomizationGroup group : mCustomizationGroups) {
            List<MosaicItem<Section>> items = createShapes(builder, group);

            Mosaic mosaic = new Mosaic.Builder<>(items).build();

            SectionsMosaicAdapter adapter = new SectionsMosaicAdapter(getActivity(), mosaic);

            MosaicView mosaicView = new MosaicView(getActivity());
            mosaicView.setMosaicAdapter(adapter);
            mosaicView.setLayoutParams(mSectionParams);
            mosaicView.setMosaicItemListener(this);
            mSectionsContainer.addView(mosaicView);

            // One runnable is posted per group; each jumps to the bottom and then animates scrollY
            // to 0 over two seconds.
            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    ObjectAnimator animator = ObjectAnimator.ofInt(mScrollView, "scrollY", 0);
                    animator.setDuration(DURATION_SCROLL_UP).start();
                }
            });
        }
    }
}
