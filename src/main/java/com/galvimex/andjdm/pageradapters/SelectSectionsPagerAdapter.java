/*
 * Supplies the pages of the section-selection flow in one of two modes. MODE_FULL shows an intro
 * page at position 0 and then a section picker, for two pages. Any other mode shows a single
 * section-picker page. The picker is a tablet or phone fragment, chosen by the device check in
 * getSelectSectionsFragmentInstance.
 */
package com.galvimex.andjdm.pageradapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andjdm.fragments.SelectSectionsFragment;
import com.galvimex.andjdm.fragments.SelectSectionsIntroFragment;
import com.galvimex.andjdm.fragments.base.BaseSelectSectionsFragment;
import com.galvimex.andjdm.fragments.tablet.SelectSectionsTabletFragment;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class SelectSectionsPagerAdapter extends NetcoFragmentPagerAdapter {

    public final static int MODE_FULL = 1;
    public final static int MODE_ONLY_CUSTOMIZATION = 2;

    public final static int TUTO_STEP_INTRO = 0;
    public final static int TUTO_STEP_SECTIONS = 1;

    /**
     * Index of the picker page when only customization is shown, since that mode has one page.
     */
    public final static int TUTO_CUSTOM_AGAIN_STEP_SECTIONS = 0;

    private final static int TUTORIAL_WHOLE_STEPS = 2;
    private final static int TUTORIAL_CUSTOMIZATION_STEPS = 1;

    private int mMode;
    private Context context;

    public SelectSectionsPagerAdapter(FragmentManager fm, int mode, Context context) {
        super(fm);
        mMode = mode;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Only MODE_FULL puts the intro at position 0; in other modes the picker takes that slot.
        if (position == TUTO_STEP_INTRO) {
            if (mMode == MODE_FULL) {
                return new SelectSectionsIntroFragment();
            } else {
                return getSelectSectionsFragmentInstance();
            }
        } else {
            return getSelectSectionsFragmentInstance();
        }
    }

    private BaseSelectSectionsFragment getSelectSectionsFragmentInstance(){
        if(ActivityHelper.isTablet(context)){
            return new SelectSectionsTabletFragment();
        }
        else{
            return new SelectSectionsFragment();
        }
    }

    @Override
    public int getCount() {
        // Every mode other than MODE_FULL gets the one-page count.
        return mMode == MODE_FULL ? TUTORIAL_WHOLE_STEPS : TUTORIAL_CUSTOMIZATION_STEPS;
    }
}
