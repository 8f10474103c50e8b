/*
 * Supplies pager pages by position: fragment, page count and width.
 */
package com.galvimex.utils.interfaces;

import androidx.fragment.app.Fragment;

public interface FragmentPagerInterface {
    Fragment getFragment(int position);

    int getCount();

    float getPageWidth(int position);
}
