/*
 * Stateless static helpers. They translate views for parallax, split a pager scroll into offsets
 * for the current and next fragments, build a mail chooser intent and format an int. Parallax
 * offsets go from applyParallaxEffect through onPageScrolled to fragments that implement
 * ViewPagerParallaxInterface; other fragments are passed over.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galvimex.utils.interfaces.FragmentPagerInterface;
import com.galvimex.utils.interfaces.ViewPagerParallaxInterface;

/**
 * Parallax, intent and text helpers shared by the app's views and pagers.
 */
public class Utils {

    /**
     * Moves the view horizontally by the given offset in pixels; a null view is ignored.
     */
    public static void manageParallax(View view, int offset) {
        if (view != null) {
            view.setTranslationX(offset);
        }
    }

    /**
     * Moves the view vertically by the given offset in pixels, or against it when inverse is set.
     */
    public static void manageVerticalParallax(View view, int offset, boolean inverse) {
        if (view != null) {
            view.setTranslationY(inverse ? -offset : offset);
        }
    }

    /**
     * Gives the page at position, and the one coming in after it, half of their horizontal
     * offset, so their content moves at half the pager's speed. The page width is
     * positionOffsetPixels / positionOffset; e.g. 300 px at 0.25 gives a 1200 px page, so the
     * current page gets 150 and the next one (300 - 1200) / 2 = -450.
     */
    public static void applyParallaxEffect(FragmentPagerInterface adapter, int position,
                                           float positionOffset, int positionOffsetPixels) {
        // The guard avoids dividing by zero when the pager is settled; then pageWidth is 0 and
        // both pages get half of positionOffsetPixels. Rounding recovers the width lost to whole
        // pixels.
        int pageWidth = positionOffset > 0 ? Math.round(positionOffsetPixels / positionOffset) : 0;
        onPageScrolled(adapter.getFragment(position), positionOffsetPixels / 2);
        // Integer division truncates toward zero, e.g. -901 / 2 gives -450.
        onPageScrolled(adapter.getFragment(position + 1), (positionOffsetPixels - pageWidth) / 2);
    }

    private static void onPageScrolled(Fragment fragment, int offset) {
        // instanceof is false for null, so positions with no fragment are skipped too.
        if (fragment instanceof ViewPagerParallaxInterface) {
            ((ViewPagerParallaxInterface) fragment).onPageScrolled(offset);
        }
    }

    /**
     * A chooser of mail apps with a message to the given address.
     */
    public static Intent getShareByEmailIntent(Context context, String email, String subject,
                                               String text, String chooserTitle) {
        // SENDTO with a mailto uri means only apps handling that scheme are offered; the address
        // becomes the uri's scheme-specific part.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, chooserTitle);
    }

    public static String toString(int value) {
        return String.valueOf(value);
    }
}
