/*
 * Wraps every subclass's base context with Calligraphy so the views it inflates pick up the
 * configured custom fonts.
 */
package com.galvimex.andjdm.abstracts;

import android.content.Context;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class NetcoCustomFontActivity extends JDMBaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
