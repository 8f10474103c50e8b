/*
 * Full-width card built around a large image. Besides the base footer, it loads the overview image
 * over a section-tinted placeholder. It also shows the small headline, a strap line, an optional
 * category label, the favourite marker and video or gallery badges, all coloured with the news
 * section colour. It exposes the image and a bottom container as movable views and shifts them as
 * the hosting pager scrolls.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.MovableViewInterface;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.galvimex.andjdm.ui.NewsTitleView;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;

public class NewsOverviewClassic extends NewsOverview implements MovableViewInterface {
    private ImageView mImage;
    private NewsTitleView mTitle;
    private View mVideoIndicator;
    private View mGalleryIndicator;
    private NewsTitleView strapLine;
    private TextView relatedSection;
    private ImageView favoriteIcon;
    private ViewGroup bottomMovableContainer;

    public NewsOverviewClassic(Context context) {
        super(context);
    }

    public NewsOverviewClassic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsOverviewClassic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mImage = (ImageView) findViewById(R.id.fragment_full_page_article_image);
        mTitle = (NewsTitleView) findViewById(R.id.fragment_full_page_title);
        strapLine = (NewsTitleView) findViewById(R.id.full_page_article_strapline);
        relatedSection = (TextView) findViewById(R.id.related_section);
        favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
        bottomMovableContainer = (ViewGroup) findViewById(R.id.bottom_movable_container);
        // Indicators are assigned through overridable setters. Either may be null when the layout
        // lacks the view; invalidate and setColors tolerate that.
        setVideoIndicator(findViewById(R.id.news_overview_for_classic_video_indicator));
        setGalleryIndicator(findViewById(R.id.news_overview_for_classic_gallery_indicator));
        addFavoriteHandling(favoriteIcon);
    }

    @Override
    public void updateIsFavorite(boolean isFavorite) {
        super.updateIsFavorite(isFavorite);
        // Also needed when no model is set, because invalidate then binds nothing.
        favoriteIcon.setVisibility(isFavorite ? VISIBLE : GONE);
    }

    @Override
    public ImageView getImageView() {
        return mImage;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (getModel() != null) {
            final String imgUrl = getModel().getNewsOverviewImageUrl(getContext());

            // Cancels any load still running for this ImageView and clears it first, so a reused
            // card never shows the previous item's image while the new one loads.
            Picasso.with(getContext()).cancelRequest(mImage);
            mImage.setImageDrawable(null);
            // Picasso rejects an empty path but accepts null and then shows only the placeholder,
            // so a missing URL becomes null.
            final String normalizedImgUrl = TextUtils.isEmpty(imgUrl) ? null : imgUrl;
            Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(),R.drawable.placeholder_square);
            // The square placeholder is multiplied by the section colour, so its light areas take
            // the section tint.
            placeholderDrawable.setColorFilter(getModel().sectionColor, PorterDuff.Mode.MULTIPLY);
            Picasso.with(getContext()).load(normalizedImgUrl)
                    .placeholder(placeholderDrawable).into(mImage);

            setColors();

            mTitle.setTitle(getModel().smallHeadline);

            // Strap line text is the item's own strap line if non-empty, else the section name;
            // with neither, the line is hidden.
            Section section = AppHelper.getSectionById(getModel().relatedSectionId);
            String strapLineString = null;
            if (!TextUtils.isEmpty(getModel().strapLine))
                strapLineString = getModel().strapLine;
            else if (section != null)
                strapLineString = section.name;

            if (!TextUtils.isEmpty(strapLineString)) {
                strapLine.setTitle(strapLineString);
                strapLine.setVisibility(View.VISIBLE);
            } else {
                strapLine.setVisibility(View.GONE);
            }

            // The category label needs both showCategory from setModel and a known section.
            if (showCategory && section != null) {
                relatedSection.setVisibility(View.VISIBLE);
                relatedSection.setText(section.name);
            } else {
                relatedSection.setVisibility(View.GONE);
            }
            favoriteIcon.setVisibility(isFavorite ? VISIBLE : GONE);
            favoriteIcon.setBackgroundDrawable(UiHelper.tintDrawable(getContext(), R.drawable.triangle_favorite_bg, getModel().sectionColor));

            // Badges are made non-clickable, so touches on them are not consumed by the badge.
            if (mVideoIndicator != null) {
                mVideoIndicator.setVisibility(getModel().hasVideo() ? View.VISIBLE : View.GONE);
                mVideoIndicator.setClickable(false);
            }

            if (mGalleryIndicator != null) {
                mGalleryIndicator.setVisibility(getModel().hasGallery() ? View.VISIBLE : View.GONE);
                mGalleryIndicator.setClickable(false);
            }
        }
    }

    /**
     * The one-argument setBackgroundColor colours this card itself; the two-argument helper calls
     * skip null views.
     */
    private void setColors() {
        setBackgroundColor(getModel().sectionColor);
        strapLine.setTitleColor(getModel().sectionColor);
        mTitle.setBgColor(getModel().sectionColor);
        setBackgroundColor(relatedSection, getModel().sectionColor);
        setBackgroundColor(bottomInfoContainer, getModel().sectionColor);
        setBackgroundColor(mVideoIndicator, getModel().sectionColor);
        setBackgroundColor(mGalleryIndicator, getModel().sectionColor);
    }

    protected void setVideoIndicator(View videoIndicator) {
        mVideoIndicator = videoIndicator;
    }

    protected void setGalleryIndicator(View galleryIndicator) {
        mGalleryIndicator = galleryIndicator;
    }

    /**
     * Vertical parallax moves only the image.
     */
    @Override
    public void onPageScrolled(int offset) {
        Utils.manageVerticalParallax(mImage, offset, false);
    }

    @Override
    public void onPageScrolledHorizontal(int positionOffset) {
        // On phones the image takes the full offset and the title moves half of it the other way;
        // offset 200 gives title translationX -100. On tablets only the image moves, by offset/6
        // in integer division, so 200 gives 33.
        if (!ActivityHelper.isTablet(getContext())) {
            Utils.manageParallax(mImage, positionOffset);
            mTitle.setTranslationX(positionOffset * -0.5f);
        } else {
            Utils.manageParallax(mImage, positionOffset / 6);
        }
    }

    /**
     * The bottom container and the image are the parts callers of MovableViewInterface move.
     */
    @Override
    public View getBottomMovableViewContainer() {
        return bottomMovableContainer;
    }

    @Override
    public View getFullMovableViewContainer() {
        return mImage;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.news_overview_classic;
    }
}
