/*
 * Serves one article-detail fragment per item of a shared news list inside a ViewPager, and sends
 * a tracking event each time a page becomes selected. getItem builds a tablet or phone fragment
 * from the same section and news item, so both layouts page over identical data. As a page-change
 * listener it also passes scroll offsets to a shared parallax helper. The list and section are
 * held by reference, and no method here copies or changes them.
 */
package com.galvimex.andjdm.pageradapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.fragments.NewsDetailsFragment;
import com.galvimex.andjdm.fragments.tablet.NewsDetailsTabletFragment;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.utils.Utils;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

public class NewsDetailsPagerAdapter extends NetcoFragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private Section mSection;
    private ArrayList<News> mNews;
    private Context context;

    public NewsDetailsPagerAdapter(FragmentManager fm, Section section, ArrayList<News> news, Context context) {
        super(fm);
        mSection = section;
        mNews = news;
        this.context = context;
    }

    /**
     * The device check runs on every call, so the fragment type follows the current context rather
     * than a value fixed at construction.
     */
    @Override
    public Fragment getItem(int position) {
        if(ActivityHelper.isTablet(context)) {
           return NewsDetailsTabletFragment.newInstance(mSection, mNews.get(position));
        }
        else {
            return NewsDetailsFragment.newInstance(mSection, mNews.get(position));
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        Utils.applyParallaxEffect(this, i, v, i2);
    }

    @Override
    public void onPageSelected(int i) {
        // The empty-list guard keeps mNews.get from running when no page can exist.
        if (mNews != null && mNews.size() > 0) {
            News news = mNews.get(i);
            Section section = AppHelper.getSectionById(news.relatedSectionId);
            // When the related section is unknown, the parent lookup gets an empty id in place of
            // a null dereference.
            Section parentSection = AppHelper.getSectionById(section != null ? section.parentId : "");
            // The top-level category is the parent section's name, else the section's own name,
            // else null. For a section whose parent lookup succeeds, both the parent and the
            // section name are sent.
            TrackingHelper.sendArticleDetail(context,
                    "Direct",
                    news.title,
                    news.id,
                    parentSection != null ? parentSection.name : section != null ? section.name : null,
                    section != null ? section.name : null,
                    news.createdDate,
                    news.websiteId,
                    news.isBreakingNews,
                    news.hasVideo(),
                    news.hasGallery(),
                    news.hideMainPhoto,
                    news.restrictedContent,
                    news);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
