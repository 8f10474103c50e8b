/*
 * Base card view for one news item. A subclass supplies the layout; init inflates it into this
 * RelativeLayout and finds the shared footer views for age, share count and comment count.
 * setModel stores a News and its cached favourite flag, then calls invalidate, which each subclass
 * extends to bind its own views. updateFavorite re-reads the flag from CacheHelper later, and
 * addFavoriteHandling makes a view's click remove the item from favourites through the
 * OnNewsClickListener.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.HorizontallParallaxInterface;
import com.galvimex.andjdm.abstracts.OnNewsClickListener;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.StringsHelper;
import com.galvimex.utils.interfaces.ViewPagerParallaxInterface;

import java.util.Locale;

public abstract class NewsOverview extends RelativeLayout implements ViewPagerParallaxInterface, HorizontallParallaxInterface, UpdateFavoriteStatusInterface {
    /**
     * Null until setModel is called; every binding in invalidate is skipped while it is null.
     */
    private News mModel;
    /**
     * Read from CacheHelper in setModel and updateFavorite; subclasses draw the favourite marker
     * from it.
     */
    protected boolean isFavorite;
    protected ViewGroup bottomInfoContainer;
    protected ImageView timeAgoIcon;
    protected TextView timeAgoView;
    protected ImageView shareIcon;
    protected TextView shareTextView;
    protected ImageView commentsIcon;
    protected TextView commentsTextView;
    protected int sectionColor;

    protected OnNewsClickListener onNewsClickListener;

    /**
     * Set only by the two-argument setModel.
     */
    public boolean showCategory = false;

    /**
     * In layout-editor preview init is skipped, so no layout is inflated and every view field
     * stays null; the other two constructors follow the same rule.
     */
    public NewsOverview(Context context) {
        super(context);
        if (!isInEditMode())
            init(context);
    }

    public NewsOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init(context);
    }

    public NewsOverview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            init(context);
    }

    public void setOnNewsClickListener(OnNewsClickListener listener) {
        onNewsClickListener = listener;
    }

    /**
     * Inflates the subclass layout straight into this view, then finds the footer views. Overrides
     * must call super first so their own findViewById calls see the inflated children.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        bottomInfoContainer = (ViewGroup) findViewById(R.id.bottom_info_container);
        timeAgoIcon = (ImageView) findViewById(R.id.time_ago_icon);
        timeAgoView = (TextView) findViewById(R.id.time_ago_view);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareTextView = (TextView) findViewById(R.id.share_count);
        commentsIcon = (ImageView) findViewById(R.id.comments_icon);
        commentsTextView = (TextView) findViewById(R.id.comments_count);
    }

    /**
     * Reads the favourite flag before storing the model, so the invalidate that follows already
     * draws the right favourite state. news must not be null because its id is read first.
     */
    public void setModel(News news, boolean showCategory) {
        isFavorite = CacheHelper.isFavorite(getContext(), news.id);
        mModel = news;
        this.showCategory = showCategory;
        invalidate();
    }

    public News getModel() {
        return mModel;
    }

    /**
     * Same as the two-argument form, but showCategory keeps its previous value.
     */
    public void setModel(News news) {
        isFavorite = CacheHelper.isFavorite(getContext(), news.id);
        mModel = news;
        invalidate();
    }

    /**
     * Does only the standard redraw until a model is set. After that, each call rebinds the
     * footer, so the age label is recomputed against the current clock every time.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (getModel() != null) {
            setText(timeAgoView, getTimeAgoString(getContext(), getModel().getLastTimeUpdated()));
            setText(commentsTextView, StringsHelper.getFormattedWithThousandsNumber(getContext(), getModel().commentCount));
            // Comment count and icon show only with at least one comment and user comments
            // enabled. A positive count with comments disabled hides both.
            setVisibility(commentsTextView, getModel().commentCount > 0 && getModel().enableUserComments ? View.VISIBLE : View.GONE);
            setVisibility(commentsIcon, getModel().commentCount > 0 && getModel().enableUserComments ? View.VISIBLE : View.GONE);
            setText(shareTextView, StringsHelper.getFormattedWithThousandsNumber(getContext(), getModel().shareCount));
            setVisibility(shareTextView, getModel().shareCount > 0 ? View.VISIBLE : View.GONE);
            setVisibility(shareIcon, getModel().shareCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Rebinds the whole card, since subclasses draw the favourite marker inside invalidate.
     */
    public void updateIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        invalidate();
    }

    /**
     * Skipped while no model is set; otherwise re-reads the flag from the cache by the model id.
     */
    @Override
    public void updateFavorite() {
        if (getContext() != null && mModel != null) {
            updateIsFavorite(CacheHelper.isFavorite(getContext(), mModel.id));
        }
    }

    /**
     * These helpers ignore a null view, which covers views absent from a given layout.
     */
    protected void setVisibility(View v, int visibility) {
        if (v != null)
            v.setVisibility(visibility);
    }

    protected void setText(TextView tv, CharSequence text) {
        if (tv != null)
            tv.setText(text);
    }

    protected void setTextColor(TextView tv, int textColor) {
        if (tv != null)
            tv.setTextColor(textColor);
    }

    protected void setBackgroundColor(View v, int bgColor) {
        if (v != null)
            v.setBackgroundColor(bgColor);
    }

    protected void setColorFilter(ImageView imageView, int color) {
        if (imageView != null)
            imageView.setColorFilter(color);
    }

    public ImageView getImageView() {
        return null;
    }

    /**
     * Uses minutes below an hour (at least 1), whole hours below a day, else whole days, always
     * rounded down. For example, 90 s gives 1 minute, 3 h 59 min gives 3 hours and 50 h gives 2
     * days. A future timestamp makes the interval negative and also yields 1 minute.
     */
    private String getTimeAgoString(Context context, long timestamp) {
        final long interval = System.currentTimeMillis() - timestamp;
        long value;
        String unitLabel;
        if (interval < DateUtils.HOUR_IN_MILLIS) {
            value = Math.max(interval / DateUtils.MINUTE_IN_MILLIS, 1);
            unitLabel = context.getString(R.string.minute_small);
        } else if (interval < DateUtils.DAY_IN_MILLIS) {
            value = interval / DateUtils.HOUR_IN_MILLIS;
            unitLabel = context.getString(R.string.hour_small);
        } else {
            value = interval / DateUtils.DAY_IN_MILLIS;
            unitLabel = context.getString(R.string.day_small);
        }
        // Number and unit are joined with no space, e.g. 3 followed by the hour label.
        return String.format(Locale.FRENCH, "%d%s", value, unitLabel);
    }

    /**
     * While logged in, every click is handled as a removal: the view is hidden, the listener gets
     * the id, a toast appears and isFavorite is cleared without a rebind. Logged out, only a login
     * suggestion dialog is shown. Nothing happens while no model is set.
     */
    protected void addFavoriteHandling(final View favoriteView) {
        favoriteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getModel() != null) {
                    if (SSOHelper.isLoggedIn(getContext())) {
                        favoriteView.setVisibility(View.GONE);
                        if (onNewsClickListener != null)
                            onNewsClickListener.onFavoriteRemoved(getModel().id);
                        Toast.makeText(getContext(), getContext().getString(R.string.favorite_news_removed), Toast.LENGTH_SHORT).show();
                        isFavorite = false;
                    } else {
                        DialogHelper.showSuggestToLogin(getContext(), true);
                    }
                }

            }
        });
    }

    /**
     * Layout inflated by init; it must contain the views the subclass looks up.
     */
    protected abstract int getLayoutResId();

    public void setSectionColor(int sectionColor) {
        this.sectionColor = sectionColor;
    }
}
