/*
 * Tablet version of the news detail screen that adds a share bar to the action bar and a segmented
 * page indicator. The action bar gets a custom view whose Facebook, Twitter and generic share
 * buttons are routed through onClick. It also holds a share count that onPageSelected updates for
 * the current article. The indicator splits the screen width into one line per article, tinted
 * with the section color, and is configured only when there is more than one article.
 */
package com.galvimex.andjdm.tablet;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NewsDetailsActivity;
import com.galvimex.andjdm.helpers.ActionBarHelper;
import com.galvimex.andjdm.helpers.StringsHelper;
import com.galvimex.widgets.HorizontalPagerIndicator;

public class NewsDetailsTabletActivity extends NewsDetailsActivity implements View.OnClickListener {

    private HorizontalPagerIndicator linePageIndicator;

    /**
     * Relative widths: each line gets 9 parts of the screen width and each gap gets 1 part.
     */
    private static final int INDICATOR_LINE_WEIGHT = 9;
    private static final int INDICATOR_GAP_WEIGHT = 1;

    /**
     * Stays null if the support action bar is missing, which onPageSelected checks for.
     */
    private TextView facebookShareCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; setupLinePageIndicator then reads the inherited mNews,
        // mSection and mViewPager.
        linePageIndicator = (HorizontalPagerIndicator) findViewById(R.id.line_pager_indicator);
        setupLinePageIndicator();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (getSupportActionBar() != null) {
            // Replaces the title area with the custom share layout; the title text and background
            // both come from the current section.
            getSupportActionBar().setCustomView(R.layout.action_bar_custom_news_details);
            ActionBarHelper.setTitle(getSupportActionBar(), mSection.name);
            ActionBarHelper.setTitleBackground(getSupportActionBar(), mSection.getColor());
            View customView = getSupportActionBar().getCustomView();
            View facebookShare = customView.findViewById(R.id.facebook_button);
            facebookShare.setOnClickListener(this);
            View twitterShare = customView.findViewById(R.id.twitter_button);
            twitterShare.setOnClickListener(this);
            View otherShare = customView.findViewById(R.id.share_button);
            otherShare.setOnClickListener(this);
            facebookShareCount = (TextView) customView.findViewById(R.id.facebook_share_count);
        }
    }

    private void setupLinePageIndicator() {
        // A null news list counts as zero, which leaves the indicator unconfigured.
        int newsCount = 0;
        if (mNews != null) {
            newsCount = mNews.size();
        }
        if (newsCount > 1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float screenWidth = (float) metrics.widthPixels;

            // Total parts across all lines and gaps; for 3 articles this is 9*3 + 2*1 = 29.
            float indicatorMaxWidth = INDICATOR_LINE_WEIGHT * newsCount + (newsCount - 1) * INDICATOR_GAP_WEIGHT;

            // Each line and each gap takes its share of the screen width; with 3 articles on a
            // 1160-pixel screen, lines are 1160*9/29 = 360 and gaps are 40, so 3*360 + 2*40 fills
            // all 1160 pixels.
            linePageIndicator.setLineWidth(screenWidth * (float) INDICATOR_LINE_WEIGHT / indicatorMaxWidth);
            linePageIndicator.setGapWidth(screenWidth * (float) INDICATOR_GAP_WEIGHT / indicatorMaxWidth);
            // Alpha 0x40 is 64 of 255, about a quarter opacity, used for unselected and neighbor
            // lines; the selected line keeps the full section color.
            linePageIndicator.setUnselectedColor(ColorUtils.setAlphaComponent(mSection.getColor(), 0x40));
            linePageIndicator.setSelectedNeighborColor(ColorUtils.setAlphaComponent(mSection.getColor(), 0x40));
            linePageIndicator.setSelectedColor(mSection.getColor());
            linePageIndicator.setViewPager(mViewPager);
        }
    }

    @Override
    public void onClick(View view) {
        // Views with any other id are ignored.
        int id = view.getId();
        if (id == R.id.facebook_button) {
            shareFacebook();
        } else if (id == R.id.twitter_button) {
            shareTwitter();
        } else if (id == R.id.share_button) {
            shareOthers();
        }
    }

    @Override
    public void onPageSelected(int i) {
        super.onPageSelected(i);

        // The update is skipped when there is no current article or no count view; otherwise the
        // count is hidden when zero or negative and shown as a thousands-formatted number when
        // positive.
        if (currentNews != null && facebookShareCount != null) {
            facebookShareCount.setVisibility(currentNews.shareCount > 0 ? View.VISIBLE : View.GONE);
            facebookShareCount.setText(StringsHelper.getFormattedWithThousandsNumber(this, currentNews.shareCount));
        }
    }
}
