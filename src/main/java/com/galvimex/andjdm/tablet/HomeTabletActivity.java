/*
 * Tablet home screen, identical to HomeActivity except that it reports having a logo.
 */
package com.galvimex.andjdm.tablet;

import com.galvimex.andjdm.phone.HomeActivity;

public class HomeTabletActivity extends HomeActivity {

    @Override
    protected boolean hasLogo() {
        return true;
    }

}
