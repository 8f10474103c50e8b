/*
 * Card for a blog post. After the base footer binding it fills title and lead and shows the
 * related section's name and icon when that section is known. Title, lead, section name and
 * section band take the app-wide blog post colour from Init, not the section colour. Clicking the
 * favourite marker uses the base removal handling, and both parallax callbacks do nothing.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.squareup.picasso.Picasso;

public class NewsOverviewBlogpost extends NewsOverview {

    private ImageView sectionIcon;
    private TextView sectionName;
    private TextView description;
    private TextView title;
    private ViewGroup sectionContainer;
    private ImageView favoriteIcon;

    public NewsOverviewBlogpost(Context context) {
        super(context);
    }

    public NewsOverviewBlogpost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsOverviewBlogpost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        sectionIcon = (ImageView) findViewById(R.id.section_icon);
        sectionName = (TextView) findViewById(R.id.section_name);
        description = (TextView) findViewById(R.id.news_description);
        title = (TextView) findViewById(R.id.news_title);
        sectionContainer = (ViewGroup) findViewById(R.id.section_container);
        favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
        // Registers the base class's removal click on the favourite marker.
        addFavoriteHandling(favoriteIcon);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (getModel() != null) {
            title.setText(getModel().title);
            description.setText(getModel().lead);
            // When no section matches relatedSectionId, the icon and name keep whatever an earlier
            // model put there.
            Section section = AppHelper.getSectionById(getModel().relatedSectionId);
            if (section != null) {
                final String iconUrl = section.sectionMozaicIconUrl;
                // Empty URLs are skipped because Picasso rejects an empty path.
                if (!TextUtils.isEmpty(iconUrl))
                    Picasso.with(getContext()).load(iconUrl).fit().centerCrop().into(sectionIcon);
                sectionName.setText(section.name);
            }
            final Init init = NetcoApplication.getInit(getContext());
            title.setTextColor(init.blogpostNewsColor);
            description.setTextColor(init.blogpostNewsColor);
            sectionName.setTextColor(init.blogpostNewsColor);
            // Alpha 85 of 255 makes the band about one third opaque in the same colour as the
            // text.
            sectionContainer.setBackgroundColor(ColorUtils.setAlphaComponent(init.blogpostNewsColor, 85));

            favoriteIcon.setVisibility(isFavorite ? VISIBLE : GONE);
            // The favourite triangle is tinted with the item's own section colour, not the blog
            // post colour.
            favoriteIcon.setBackgroundDrawable(UiHelper.tintDrawable(getContext(), R.drawable.triangle_favorite_bg, getModel().sectionColor));
        }
    }

    @Override
    public void updateIsFavorite(boolean isFavorite) {
        // super already sets this through invalidate, but only when a model exists. This line
        // keeps the marker right even with no model.
        super.updateIsFavorite(isFavorite);
        favoriteIcon.setVisibility(isFavorite ? VISIBLE : GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.news_overview_blogpost;
    }

    /**
     * Blog post cards take no part in vertical or horizontal parallax.
     */
    @Override
    public void onPageScrolled(int positionOffset) {

    }

    @Override
    public void onPageScrolledHorizontal(int positionOffset) {

    }
}
