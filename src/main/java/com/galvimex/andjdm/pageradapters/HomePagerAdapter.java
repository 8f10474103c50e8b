/*
 * Builds the ordered list of home pages and maps each one to a fragment. The list has one page per
 * non-null section and, on tablets, an ad page right after each section that asks for a full-page
 * ad and whose ad was not hidden. addPages appends the favorites page last. Each page carries a
 * generated adapter id, and getItemPosition finds a fragment's page by equals, so pages can be
 * removed or inserted without rebuilding everything. Ad pages removed through removeAdPage are
 * remembered, so setSections rebuilds do not bring them back until updateAdPage reinserts them.
 */
package com.galvimex.andjdm.pageradapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.FavoritesFragment;
import com.galvimex.andjdm.fragments.FavoritesTabletFragment;
import com.galvimex.andjdm.fragments.HorizontalSectionFragment;
import com.galvimex.andjdm.fragments.SectionAdFragment;
import com.galvimex.andjdm.fragments.VerticalSectionFragment;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.tablet.mainsection.MainSectionFragment;
import com.galvimex.utils.interfaces.FragmentPagerInterface;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentItemIdStatePagerAdapter implements FragmentPagerInterface {
    private static String TAG = "HomePagerAdapter";
    public static String SECTION_FAVORITES_ID = "section_favorites";
    protected Context context;

    public static class Page {
        public static final int TYPE_SECTION = 0;
        public static final int TYPE_FAVORITES = 2;
        public static final int TYPE_AD = 3;
        private int type;
        private Section section;
        private long adapterId;

        /**
         * Pages made by these factories keep the default adapter id 0; only addPages and
         * updateAdPage assign generated ids.
         */
        public static Page createSectionPage(Section section) {
            return new Page(HomePagerAdapter.Page.TYPE_SECTION, section);
        }

        public static Page createAdPage(Section section) {
            return new Page(HomePagerAdapter.Page.TYPE_AD, section);
        }

        public static Page createFavoritesPage() {
            return new Page(HomePagerAdapter.Page.TYPE_FAVORITES, null);
        }

        public Page(final int type, final Section section) {
            this.type = type;
            this.section = section;
        }

        public Page(final int type, final Section section, final long adapterId) {
            this(type, section);
            this.adapterId = adapterId;
        }

        public boolean isFavorites() {
            return type == TYPE_FAVORITES;
        }

        public boolean isSection() {
            return type == TYPE_SECTION;
        }

        public boolean isAd() {
            return type == TYPE_AD;
        }

        public Section getSection() {
            return section;
        }

        /**
         * Equality uses the type and the section id and ignores adapterId. A freshly built ad page
         * therefore equals a hidden one for the same section, which the contains and remove calls
         * on adPagesHidden depend on.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == null || !(obj instanceof Page)) {
                return false;
            }
            Page other = (Page) obj;
            if (other.type != type) {
                return false;
            }

            if (other.section == null && this.section == null) {
                return true;
            } else if (other.section != null && this.section != null) {
                return TextUtils.equals(other.section.id, this.section.id);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Equal pages share a section id, or both have a null section or id and share a type,
            // so hashCode stays consistent with equals.
            return section == null || section.id == null ? type : section.id.hashCode();
        }
    }

    protected ArrayList<Page> pages = new ArrayList<>();
    /**
     * Ad pages the user removed, matched by type and section id.
     */
    private List<Page> adPagesHidden = new ArrayList<>();

    public HomePagerAdapter(final FragmentManager fm, final ArrayList<Section> sections, final Context context) {
        super(fm);
        this.context = context;
        addPages(sections);
    }

    private void addPages(final ArrayList<Section> sectionsForAdding) {
        // Every rebuild draws new ids from mIdGenerator, so pages after setSections never reuse
        // earlier ids.
        pages.clear();
        for (Section section : sectionsForAdding) {
            if (section != null) {
                pages.add(new Page(HomePagerAdapter.Page.TYPE_SECTION, section, mIdGenerator.getNewId()));
                if (ActivityHelper.isTablet(context)) {
                    final Page adPage = new Page(HomePagerAdapter.Page.TYPE_AD, section, mIdGenerator.getNewId());
                    // The ad page is built before the check so that contains can compare it by
                    // section id against the hidden pages.
                    if (section.showFullPageAd() && !adPagesHidden.contains(adPage)) {
                        pages.add(adPage);
                    }
                }
            }
        }
        pages.add(new Page(HomePagerAdapter.Page.TYPE_FAVORITES, null, mIdGenerator.getNewId()));
    }

    public void removeAdPage(final Section section) {
        if (pages != null && section != null) {
            Log.d(TAG, "Removing full ad for section " + section.name);
            int position = getAdPagePosition(section.id);
            // No-op when the section has no ad page in the list.
            if (position >= 0) {
                final Page pageRemoved = pages.remove(position);
                adPagesHidden.add(pageRemoved);
                notifyDataSetChanged();
            }
        }
    }

    public void updateAdPage(final Section section) {
        if (pages != null && section != null) {
            Log.d(TAG, "Adding(updating) full ad for section " + section.name);
            int position = getAdPagePosition(section.id);
            // Inserts only when no ad page exists yet. If the section id is absent,
            // getSectionPosition falls back to the favorites index, so the ad page is placed right
            // after favorites.
            if (position < 0) {
                position = getSectionPosition(section.id);
                if (position >= 0) {
                    final Page adPage = new Page(HomePagerAdapter.Page.TYPE_AD, section,  mIdGenerator.getNewId());
                    pages.add(position + 1, adPage);
                    // Removes the hidden entry that equals the new page, so later rebuilds include
                    // this ad again.
                    adPagesHidden.remove(adPage);
                }
                notifyDataSetChanged();
            }
        }
    }

    private static class IdGenerator {
        /**
         * Ids start at Long.MIN_VALUE and rise by one per call; the synchronized method keeps
         * concurrent callers from receiving the same id.
         */
        private long previousId = Long.MIN_VALUE;

        synchronized long getNewId() {
            return previousId++;
        }
    }

    private HomePagerAdapter.IdGenerator mIdGenerator = new HomePagerAdapter.IdGenerator();

    @Override
    public long getItemId(int position) {
        // For positions 1 through size-1 the page's generated id is returned; any other position,
        // including 0, returns the position itself.
        if (pages.size() > position && position > 0) {
            return pages.get(position).adapterId;
        }
        return position;
    }

    public void setSections(final ArrayList<Section> sections) {
        addPages(sections);
        notifyDataSetChanged();
    }

    public Page getPage(final int position) {
        if (position >= 0 && position < pages.size()) {
            return pages.get(position);
        }
        return null;
    }

    public int getSectionPosition(final String currentSectionId) {
        if (pages != null) {
            for (int i = 0; i < pages.size(); ++i) {
                Page page = pages.get(i);
                if (page.isSection() && TextUtils.equals(currentSectionId, page.getSection().id
                )) {
                    return i;
                }
            }
        }
        // An unknown or null id (matched through TextUtils.equals) resolves to the last index,
        // which is favorites unless a page was inserted after it.
        return getFavoritesIndex();
    }

    public int getAdPagePosition(final String currentSectionId) {
        if (pages != null) {
            for (int i = 0; i < pages.size(); ++i) {
                Page page = pages.get(i);
                if (page.isAd() && TextUtils.equals(currentSectionId, page.getSection().id)) {
                    return i;
                }
            }
        }
        // -1 signals that the section has no ad page.
        return -1;
    }

    public int getColor(int position) {
        // A position equal to the count is clamped to the last page, for example count 5 and
        // position 5 read page 4.
        if (position == getCount()) {
            position = position - 1;
        }

        final Page page = getPage(position);
        // Pages that are neither a section nor an ad use the main news section color.
        return !page.isSection() && !page.isAd() ? SectionsHelper.getMainNewsSectionColor(context) : page.getSection().getColor();
    }

    @Override
    public Fragment getItem(final int position) {
        return createNewFragment(getPage(position));
    }

    private Fragment createNewFragment(final Page page) {
        if (page.isAd()) {
            return SectionAdFragment.newInstance(page.getSection());
        } else if (page.isSection()) {
            // Tablets show the main section as MainSectionFragment and other sections
            // horizontally; phones always use the vertical layout.
            if (ActivityHelper.isTablet(context)) {
                boolean isMainFragment = SectionsHelper.isMainSection(context, page.getSection().id);
                if (isMainFragment) {
                    return MainSectionFragment.newInstance(page.getSection());
                } else {
                    return HorizontalSectionFragment.newInstance(page.getSection());
                }
            }
            return VerticalSectionFragment.newInstance(page.getSection());
        } else {
            // Any page that is neither an ad nor a section is treated as favorites.
            return ActivityHelper.isTablet(context) ? new FavoritesTabletFragment() : new FavoritesFragment();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public String getPageTitle(final int position) {
        final Page page = getPage(position);

        if (page.isSection()) {
            return page.getSection().name;
        } else if (page.isAd()) {
            return context.getString(R.string.home_section_ad_title);
        } else {
            return context.getString(R.string.menu_favorites);
        }
    }

    public int getFavoritesIndex() {
        return getCount() - 1;
    }

    /**
     * The interface that represents the fragment exposing the Page object
     */
    public interface HomePageFragment {
        Page getPage();
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        // Only fragments that expose their Page can be relocated. Their new index comes from
        // equals, and a page no longer in the list, or a fragment of another kind, yields
        // POSITION_NONE, which tells the pager the item is gone.
        if (object instanceof HomePageFragment) {
            Page oldPage = ((HomePageFragment) fragment).getPage();
            final int index = pages.indexOf(oldPage);
            if (index >= 0) {
                return index;
            }
        }
        return POSITION_NONE;
    }
}
