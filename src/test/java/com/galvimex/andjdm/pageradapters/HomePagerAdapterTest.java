/*
 * Builds a real ViewPager in a Robolectric activity, backed by a HomePagerAdapter whose getItem
 * makes a PageFragment holding the adapter's Page for that position. After the first layout the
 * test keeps the fragments that were made, then replaces the sections twice. Through getFragment
 * and getFragments it checks that each fragment is found at its page's new position, and that a
 * fragment whose page vanished is removed. PageFragment's getPage is how the adapter reads which
 * page an existing fragment belongs to.
 */
package com.galvimex.andjdm.pageradapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andjdm.bo.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Home pages keep their fragment, found by getFragment at the page's new position, when sections
 * come or go; a page that is gone loses its fragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePagerAdapterTest {

    /**
     * Tells the adapter its page, as the section and ad fragments do.
     */
    public static class PageFragment extends Fragment implements HomePagerAdapter.HomePageFragment {
        /**
         * Set by getItem before the fragment is added, and handed back by getPage.
         */
        HomePagerAdapter.Page page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain empty view is enough, since only the fragment's identity and page are
            // checked.
            return new View(getContext());
        }

        @Override
        public HomePagerAdapter.Page getPage() {
            return page;
        }
    }

    private FragmentActivity mActivity;

    @Test
    public void fragmentsFollowTheirPagesAcrossDataChanges() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ViewPager pager = new ViewPager(mActivity);
        // The pager gets an id of its own before the adapter adds fragments into it.
        pager.setId(View.generateViewId());
        mActivity.setContentView(pager);
        final HomePagerAdapter adapter = new HomePagerAdapter(mActivity.getSupportFragmentManager(),
                sections("a", "b", "c"), mActivity) {
            @Override
            public Fragment getItem(int position) {
                final PageFragment fragment = new PageFragment();
                fragment.page = getPage(position);
                return fragment;
            }
        };
        pager.setAdapter(adapter);
        // Idling lets the pager lay out and create its first pages. With ViewPager's default
        // offscreen limit of one, only positions 0 and 1 get fragments, so position 2 has none.
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment a = adapter.getFragment(0);
        final Fragment b = adapter.getFragment(1);
        assertNotNull(a);
        assertNotNull(b);
        assertNull(adapter.getFragment(2));

        // A section comes first: a and b keep their fragments, one page further.
        adapter.setSections(sections("x", "a", "b", "c"));
        // The current item moves from 0 to 1, so the user stays on a, which is now second.
        assertEquals(1, pager.getCurrentItem());
        assertSame(a, adapter.getFragment(1));
        assertSame(b, adapter.getFragment(2));
        assertEquals("x", ((PageFragment) adapter.getFragment(0)).page.getSection().id);

        // x and a go: a's fragment is removed, b's is now the first page's.
        adapter.setSections(sections("b", "c"));
        // b moves from position 2 to 0 as the same instance, and the fragment at 1 is the one for
        // c.
        assertSame(b, adapter.getFragment(0));
        assertEquals("c", ((PageFragment) adapter.getFragment(1)).page.getSection().id);
        // a's fragment is both detached from the fragment manager and dropped from the adapter's
        // own list.
        assertFalse(a.isAdded());
        assertFalse(adapter.getFragments().contains(a));
    }

    /**
     * Every section uses the same name resource and colour. Only the ids differ, and they are what
     * the assertions compare.
     */
    private ArrayList<Section> sections(String... ids) {
        final ArrayList<Section> sections = new ArrayList<>();
        for (String id : Arrays.asList(ids)) {
            sections.add(new Section(mActivity, android.R.string.ok, id, Color.RED));
        }
        return sections;
    }
}
