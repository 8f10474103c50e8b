/*
 * Opinion-style news card that shows a headline, lead, the first author's names and the related
 * section's icon. After super.init it binds its children, and favoriteIcon is wired to
 * addFavoriteHandling. Each invalidate fills the texts from the model and reloads the section
 * image. It then paints texts, icons and a half-transparent name background in the one color from
 * getSectionColor. Subclasses restyle it by overriding getSectionColor, setColors,
 * getAuthorImageHeight and getLayoutResId.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.MovableViewInterface;
import com.galvimex.andjdm.bo.Author;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.squareup.picasso.Picasso;

public class NewsOverviewOpinions extends NewsOverview implements MovableViewInterface {

    protected TextView title;
    protected TextView description;
    protected View authorNameBackground;
    protected ImageView authorImage;
    protected TextView authorFirstName;
    protected TextView authorSecondName;
    protected TextView authorName;

    public NewsOverviewOpinions(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsOverviewOpinions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsOverviewOpinions(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The lookups below expect the children of getLayoutResId's layout to exist once
        // super.init returns.
        super.init(context);
        authorImage = (ImageView) findViewById(R.id.author_image);
        title = (TextView) findViewById(R.id.news_title);
        description = (TextView) findViewById(R.id.news_description);
        authorNameBackground = findViewById(R.id.author_name_background);
        authorFirstName = (TextView) findViewById(R.id.author_first_name);
        authorSecondName = (TextView) findViewById(R.id.author_second_name);
        authorName = (TextView) findViewById(R.id.author_name);
        bottomMovableContainer = (ViewGroup) findViewById(R.id.bottom_movable_container);
        favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
        // favoriteIcon must be found before it is handed to addFavoriteHandling.
        addFavoriteHandling(favoriteIcon);
    }

    /**
     * Opinion cards do not react to page scrolling.
     */
    @Override
    public void onPageScrolled(int position) {
    }

    @Override
    public void onPageScrolledHorizontal(int position) {
    }


    /**
     * Set in init and shown only while the item is a favorite.
     */
    private ImageView favoriteIcon;

    @Override
    public void updateIsFavorite(boolean favorite) {
        super.updateIsFavorite(favorite);
        // Runs after super so the icon follows the flag the parent has just stored.
        favoriteIcon.setVisibility(favorite ? VISIBLE : GONE);
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (getModel() != null) {
            // Headline and lead are trimmed, and a null value passes through as null instead of
            // throwing.
            title.setText(getModel().smallHeadline != null ? getModel().smallHeadline.trim() : getModel().smallHeadline);
            setText(description, getModel().lead != null ? getModel().lead.trim() : getModel().lead);

            // Only the first author is shown; an empty list yields null and the name views are
            // cleared below.
            Author mainAuthor = getModel().authors.isEmpty() ? null : getModel().authors.get(0);

            // The section may be null; both loadOpinionsAuthorImage and getSectionColor handle
            // that case.
            Section section = AppHelper.getSectionById(getModel().relatedSectionId);

            if (mainAuthor != null) {
                // The combined view gets both names on two lines, e.g. "Ana" and "Lopez" become
                // "Ana\nLopez"; the split views get one name each.
                setText(authorName, String.format("%s\n%s", mainAuthor.first_name, mainAuthor.last_name));
                setText(authorFirstName, mainAuthor.first_name);
                setText(authorSecondName, mainAuthor.last_name);
            } else {
                // Clearing to null stops a reused card from keeping the previous item's author.
                setText(authorName, null);
                setText(authorFirstName, null);
                setText(authorSecondName, null);
            }
            loadOpinionsAuthorImage(section);
            setColors(section);

            // On phones the bottom info row is hidden and the split names are right-aligned; the
            // null check covers layouts without those views.
            if (!ActivityHelper.isTablet(getContext())) {
                bottomInfoContainer.setVisibility(View.GONE);
                if (authorFirstName != null && authorSecondName != null) {
                    authorFirstName.setGravity(Gravity.END);
                    authorSecondName.setGravity(Gravity.END);
                }
            }

            favoriteIcon.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
            // The favorite badge is tinted with the model's own sectionColor, not the one from
            // getSectionColor.
            favoriteIcon.setBackgroundDrawable(UiHelper.tintDrawable(getContext(), R.drawable.triangle_favorite_bg, getModel().sectionColor));
        }
    }

    /**
     * Picks the sectionColor field if non-zero, else the section's color, else the model's; e.g.
     * field 0 and section null gives getModel().sectionColor. Zero counts as unset.
     */
    protected int getSectionColor(Section section) {
        return sectionColor != 0 ? sectionColor : (section != null ? section.getColor() : getModel().sectionColor);
    }

    /**
     * Applies the same color to every tinted view.
     */
    protected void setColors(Section section) {
        int color = getSectionColor(section);
        // color
        setTextColor(title, color);
        setTextColor(description, color);
        // color filter
        setColorFilter(timeAgoIcon, color);
        setColorFilter(shareIcon, color);
        setColorFilter(commentsIcon, color);
        // text color
        setTextColor(timeAgoView, color);
        setTextColor(shareTextView, color);
        setTextColor(commentsTextView, color);
        setTextColor(authorFirstName, color);
        setTextColor(authorSecondName, color);
        setTextColor(authorName, color);
        // Alpha 128 makes the background about half opaque, e.g. 0xFF3366CC becomes 0x803366CC.
        setBackgroundColor(authorNameBackground, ColorUtils.setAlphaComponent(color, 128));
    }

    private void loadOpinionsAuthorImage(Section section) {
        // A pending load is cancelled and the image cleared so a reused card shows nothing old
        // while loading or when the URL is empty.
        Picasso.with(getContext()).cancelRequest(authorImage);
        authorImage.setImageDrawable(null);
        if (section != null) {
            // The picture is the section's mosaic icon, fetched at the pixel height from
            // getAuthorImageHeight.
            String url = section.sectionMozaicIconUrl;
            int height = getAuthorImageHeight();
            if (!TextUtils.isEmpty(url)) {
                // Width 0 keeps the aspect ratio.
                Picasso.with(getContext())
                        .load(url)
                        .resize(0, height)
                        .into(authorImage);
            }
        }
    }

    /**
     * Pixel height from a dimension resource; subclasses supply their own.
     */
    protected int getAuthorImageHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.news_overview_opinions_author_height);
    }

    /**
     * Set in init.
     */
    private ViewGroup bottomMovableContainer;

    @Override
    public View getBottomMovableViewContainer() {
        return bottomMovableContainer;
    }

    /**
     * Looked up on every call rather than cached.
     */
    @Override
    public View getFullMovableViewContainer() {
        return findViewById(R.id.news_overview_container);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.news_overview_opinions;
    }

}
