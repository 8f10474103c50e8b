/*
 * Draws a row card for the main section list, created by SmallMainNewsOverviewAdapter's
 * ClassicNewsHolder from the row's root view. invalidate rebinds it from the model: the small
 * overview image behind a section-tinted placeholder, the title, the strapline or section label,
 * and a favorite marker. Tapping the marker removes the favorite for a logged-in user. Each rebind
 * also reruns the parallax animation on the card. Unlike MainNewsOverview, it leaves the title
 * background untouched and does nothing in either page-scroll callback, so the hosting fragment
 * drives its parallax.
 */
package com.galvimex.andjdm.tablet.mainsection;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.AnimHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.galvimex.andjdm.ui.NewsTitleView;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.squareup.picasso.Picasso;

public class SmallMainNewsOverview extends NewsOverview {

    /**
     * Child views found once in init from small_main_news_overview; later methods use them without
     * null checks.
     */
    private ImageView mImage;
    private NewsTitleView mTitle;
    private TextView mSection;
    private ImageView mFavoriteIcon;


    public SmallMainNewsOverview(Context context) {
        super(context);
    }

    public SmallMainNewsOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.small_main_news_overview;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mImage = (ImageView) findViewById(R.id.background_image);
        mTitle = (NewsTitleView) findViewById(R.id.title);
        mSection = (TextView) findViewById(R.id.section_name);
        mFavoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        final News news = getModel();

        // With no model, every child keeps its previous content.
        if (news == null) {
            return;
        }

        // Uses the small-overview image URL, and a null or empty one skips the load.
        final String urlImg = news.getSmallNewsOverviewImageUrl(getContext());
        if (!TextUtils.isEmpty(urlImg)) {


            // Each load gets a new placeholder drawable, multiplied by the item's section color.
            Drawable placeholder = ContextCompat.getDrawable(getContext(), R.drawable.placeholder_square);
            placeholder.setColorFilter(getModel().sectionColor, PorterDuff.Mode.MULTIPLY);


            Picasso.with(getContext())
                    .load(urlImg)
                    .placeholder(placeholder)
                    .into(mImage);
        }
        mTitle.setTitle(news.smallHeadline);

        Section section = AppHelper.getSectionById(news.relatedSectionId);

        // An unknown related section id leaves the label's old text and color in place.
        if (section != null) {
            String strapline = news.strapLine;

            // A non-empty strapline is shown; otherwise the section name is shown.
            mSection.setText(!TextUtils.isEmpty(strapline) ? strapline : section.name);
            setBackgroundColor(mSection, section.getColor());
        }

        // The marker's visibility follows the inherited isFavorite flag, and its background is
        // tinted with the item's sectionColor.
        mFavoriteIcon.setVisibility(isFavorite ? VISIBLE : GONE);
        final Drawable background = UiHelper.tintDrawable(getContext(), R.drawable.triangle_favorite_bg, news.sectionColor);
        mFavoriteIcon.setBackgroundDrawable(background);

        // Replaces any earlier marker listener, so rebinding a recycled row leaves one handler.
        addFavoriteHandling();
        // Each rebind reapplies the parallax to the whole card.
        AnimHelper.parallaxAnimation(this);
    }

    @Override
    public void updateIsFavorite(boolean isFavorite) {
        // Only shows the marker; false leaves visibility to invalidate and the marker's click
        // handler.
        super.updateIsFavorite(isFavorite);
        if (isFavorite) {
            mFavoriteIcon.setVisibility(VISIBLE);
        }
    }

    private void addFavoriteHandling() {
        mFavoriteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getModel() != null) {
                    if(SSOHelper.isLoggedIn(getContext())){
                        // Hides the marker and clears isFavorite locally; the listener, if set,
                        // receives only the id.
                        mFavoriteIcon.setVisibility(GONE);
                        if (onNewsClickListener != null) {
                            onNewsClickListener.onFavoriteRemoved(getModel().id);
                        }
                        Toast.makeText(getContext(), getContext().getString(R.string.favorite_news_removed), Toast.LENGTH_SHORT).show();
                        isFavorite = false;
                    }
                    else {
                        // Logged-out users only get the login prompt, and the state stays as it
                        // was.
                        DialogHelper.showSuggestToLogin(getContext(), true);
                    }
                }
            }
        });
    }

    @Override
    public ImageView getImageView() {
        // The adapter's addToFavorites animates this image when it is present.
        return mImage;
    }

    /**
     * Empty: MainSectionFragment runs this row's parallax itself in its own onPageScrolled.
     */
    @Override
    public void onPageScrolled(int position) {

    }

    @Override
    public void onPageScrolledHorizontal(int i) {

    }
}
