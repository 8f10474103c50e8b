/*
 * Tablet section picker. Builds one vertical mosaic per customization group and passes taps to the
 * base class's toggle logic, except for client-editorial sections. Shows a borderless dialog when
 * the base class reports that the section limit is reached.
 */
package com.galvimex.andjdm.fragments.tablet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.CustomizationGroup;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.base.BaseSelectSectionsFragment;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.mosaic.VerticalMosaicView;

public class SelectSectionsTabletFragment extends BaseSelectSectionsFragment implements VerticalMosaicView.OnItemClickListener {

    private LinearLayout container;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);
    }

    @Override
    protected void setData() {
        super.setData();
        // Clearing first keeps repeated calls to setData from stacking duplicate mosaics.
        container.removeAllViews();

        for (CustomizationGroup group : mCustomizationGroups) {
            VerticalMosaicView mosaicView = (VerticalMosaicView)
                    LayoutInflater.from(getContext()).inflate(R.layout.item_vertical_mosaic, container, false);
            mosaicView.setGroup(group);
            mosaicView.setOnItemClickListener(this);
            container.addView(mosaicView);
        }
    }

    @Override
    public void onSectionItemClick(View view, Section section) {
        // Editorial sections show but cannot be toggled, as on the phone.
        if (!SectionsHelper.isClientEditorial(getContext(), section.id)) {
            onSectionClicked(view, section);
        }
    }

    /**
     * The add and remove hooks only delegate to the base class.
     */
    @Override
    protected void onAddPersonalizedSection(Section section) {
        super.onAddPersonalizedSection(section);
    }

    @Override
    protected void onRemovePersonalizedSection(Section section) {
        super.onRemovePersonalizedSection(section);
    }

    @Override
    protected void onLimitReached() {
        showLimitReachedDialog();
    }

    private void showLimitReachedDialog() {
        // The dialog has no title and closes on a tap outside. Its window background is made
        // transparent after show so only the dialog layout is drawn.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sections_limit_reached);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        View dialogDecorView = dialogWindow.getDecorView();
        dialogDecorView.setBackgroundResource(android.R.color.transparent);
    }
}
