/*
 * Shows one news item as the large lead card of the main section. On each invalidate it reads the
 * bound News model and loads its overview image through Picasso behind a section-tinted
 * placeholder. It also fills the title and the strapline or section label, and shows or hides a
 * tinted favorite marker. Tapping the marker removes the favorite for a logged-in user and reports
 * the news id through the inherited onNewsClickListener; otherwise it offers a login dialog.
 * Horizontal paging shifts only the image for parallax, and invalidate dereferences the child
 * views that init looks up.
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
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.galvimex.andjdm.ui.NewsTitleView;
import com.galvimex.andjdm.ui.news.NewsOverview;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;

public class MainNewsOverview extends NewsOverview {

    /**
     * Child views found once in init from main_news_overview; every later method uses them without
     * null checks.
     */
    private ImageView mImage;
    private NewsTitleView mTitle;
    private TextView mSection;
    private ImageView mFavoriteIcon;


    public MainNewsOverview(Context context) {
        super(context);
    }

    public MainNewsOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_news_overview;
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
        // Runs the base invalidation first, then rebinds every child from the current model.
        super.invalidate();
        final News news = getModel();

        // With no model bound, nothing is rebound and the children keep what they showed before.
        if (news == null) {
            return;
        }

        final String urlImg = news.getNewsOverviewImageUrl(getContext());
        // A null or empty URL skips loading, so the image view keeps its previous content.
        if (!TextUtils.isEmpty(urlImg)) {

            // The square placeholder is multiplied by the item's section color, so the card shows
            // that color while Picasso fetches the image.
            Drawable placeholder = ContextCompat.getDrawable(getContext(), R.drawable.placeholder_square);
            placeholder.setColorFilter(getModel().sectionColor, PorterDuff.Mode.MULTIPLY);


            Picasso.with(getContext())
                    .load(urlImg)
                    .placeholder(placeholder)
                    .into(mImage);
        }
        mTitle.setTitle(news.smallHeadline);
        // As an ARGB int, 0 is fully transparent; the small row card does not set this at all.
        mTitle.setBgColor(0);

        Section section = AppHelper.getSectionById(news.relatedSectionId);

        // When the related section id matches no section, the label keeps its old text and
        // background instead of being cleared.
        if (section != null) {
            String strapline = news.strapLine;

            // A non-empty strapline wins over the section name; a null or empty strapline falls
            // back to section.name.
            mSection.setText(!TextUtils.isEmpty(strapline) ? strapline : section.name);
            setBackgroundColor(mSection, section.getColor());
        }

        mFavoriteIcon.setVisibility(isFavorite ? VISIBLE : GONE);

        // The marker is tinted with the news item's sectionColor, not the related section's color
        // used for the label.
        final Drawable background = UiHelper.tintDrawable(getContext(), R.drawable.triangle_favorite_bg, news.sectionColor);
        mFavoriteIcon.setBackgroundDrawable(background);

        // setOnClickListener replaces any earlier listener, so repeated invalidates leave a single
        // handler on the marker.
        addFavoriteHandling();
    }

    private void addFavoriteHandling() {
        mFavoriteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getModel() != null) {
                    if(SSOHelper.isLoggedIn(getContext())){
                        // Hides the marker and clears isFavorite even when no listener is
                        // attached; the listener receives only the news id.
                        mFavoriteIcon.setVisibility(GONE);
                        if (onNewsClickListener != null) {
                            onNewsClickListener.onFavoriteRemoved(getModel().id);
                        }
                        Toast.makeText(getContext(), getContext().getString(R.string.favorite_news_removed), Toast.LENGTH_SHORT).show();
                        isFavorite = false;
                    }
                    else {
                        // A logged-out user only gets the login prompt, and the favorite state is
                        // not changed.
                        DialogHelper.showSuggestToLogin(getContext(), true);
                    }
                }
            }
        });
    }

    @Override
    public void updateIsFavorite(boolean isFavorite) {
        // This method only ever shows the marker; false does not hide it here, because hiding
        // happens in the click handler or in the next invalidate.
        super.updateIsFavorite(isFavorite);
        if (isFavorite) {
            mFavoriteIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPageScrolledHorizontal(int scrollX) {
        // Integer division scales the offset, so scrollX 13 gives 2.
        Utils.manageParallax(mImage, scrollX / 6);
    }

    @Override
    public void onPageScrolled(int currentItem) {
    }


    /**
     * Gives callers such as the fragment's addToFavorites the image to run the favorite animation
     * on.
     */
    @Override
    public ImageView getImageView() {
        return mImage;
    }
}
