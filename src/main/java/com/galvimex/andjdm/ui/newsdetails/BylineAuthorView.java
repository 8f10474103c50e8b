/*
 * Fills a news article's byline with the author names, an author or section image, and the created
 * and updated dates. Callers use the public fillView, which first shows either the names or the
 * image. It then hands off to the private fillView, which picks the name text, colour, image
 * source and date strings from the News object. Subclasses change the layout through
 * getLayoutResId and how names are shown through setWriterName and setNamesColor. The null-checked
 * setText and setVisibility helpers let a layout leave out any of the views.
 */
package com.galvimex.andjdm.ui.newsdetails;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Author;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.DateHelper;
import com.galvimex.andjdm.helpers.StringsHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BylineAuthorView extends FrameLayout {

    private static final String COMMA_DELIM = ", ";
    private static final String AND_DELIM = " et ";

    private TextView authorsNames;
    private ImageView authorImageView;
    private TextView dateView;
    private TextView updateView;

    public BylineAuthorView(Context context) {
        super(context);
        // getLayoutResId is overridable and runs here, before any subclass constructor body, so an
        // override must return its layout without reading subclass fields.
        inflate(getContext(), getLayoutResId(), this);
        authorsNames = (TextView) findViewById(R.id.author_name);
        authorImageView = (ImageView) findViewById(R.id.writer_image);
        dateView = (TextView) findViewById(R.id.date);
        updateView = (TextView) findViewById(R.id.update);
    }

    public BylineAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), getLayoutResId(), this);
        authorsNames = (TextView) findViewById(R.id.author_name);
        authorImageView = (ImageView) findViewById(R.id.writer_image);
        dateView = (TextView) findViewById(R.id.date);
        updateView = (TextView) findViewById(R.id.update);
    }

    public BylineAuthorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), getLayoutResId(), this);
        authorsNames = (TextView) findViewById(R.id.author_name);
        authorImageView = (ImageView) findViewById(R.id.writer_image);
        dateView = (TextView) findViewById(R.id.date);
        updateView = (TextView) findViewById(R.id.update);
    }

    private void fillView(News news, Section mSection) {
        String authorName = "";
        // The name comes from the first source that has one: the authors list, then authoringInfo
        // converted from HTML to plain trimmed text, then an empty string.
        if (news.authors != null && !news.authors.isEmpty()) {
            authorName = formatAuthors(news.authors);
            setWriterName(news, authorName);
        } else {
            if (!TextUtils.isEmpty(news.authoringInfo)) {
                Spanned spanned = Html.fromHtml(news.authoringInfo);
                setWriterName(news, spanned.toString().trim());
            } else {
                setWriterName(news, authorName);
            }
        }
        // Names take the section colour for stories, and on phones for every news type; a passed
        // section wins over news.sectionColor.
        if (news.isStory() || !ActivityHelper.isTablet(getContext())) {
            setNamesColor(mSection != null ? mSection.getColor() : news.sectionColor);
        }
        // Columns, cartoons and blog posts show the related section's mosaic icon; if that section
        // isn't found, the image keeps the visibility set by the public fillView.
        if (news.isColumn() || news.isCartoon() || news.isBlogPost()) {
            Section section = AppHelper.getSectionById(news.relatedSectionId);
            if (section != null) {
                UiHelper.loadImageWithRatio(getContext(), authorImageView, section.sectionMozaicIconUrl, false);
            }
        } else {
            // Only a single author gets a photo. Several authors or an empty image URL hide the
            // image, overriding the visibility the caller chose.
            if (news.authors != null && news.authors.size() == 1) {
                String imageUrl = news.authors.get(0).getImageUrl(getContext(), "640x480");
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(getContext())
                            .load(imageUrl)
                            .fit()
                            .centerCrop()
                            .into(authorImageView);
                } else {
                    authorImageView.setVisibility(GONE);
                }
            } else {
                authorImageView.setVisibility(GONE);
            }
        }

        String dateStr = "";
        // A zero or negative timestamp leaves the text empty. The pattern gives weekday, day,
        // month name and year, then hours, a literal H and minutes.
        if (news.createdDate > 0) {
            dateStr = DateHelper.getDate(news.createdDate, "EEEE d MMMM yyyy" + ", HH'H'mm");
        }

        setText(dateView, StringsHelper.capitalizeFirstLetter(dateStr));

        String updatedStr = "";
        if (news.updatedDate > 0) {
            updatedStr = getResources().getString(R.string.updated) + " " + DateHelper.getDate(news.updatedDate, "EEEE d MMMM yyyy" + ", HH'H'mm");
        }

        setText(updateView, updatedStr);

    }

    public void fillView(News news, Section mSection, boolean mIsIconVisible) {
        // Shows the names or the icon, never both. The private overload may still hide the image
        // afterwards.
        final int authorsVisibility = mIsIconVisible ? GONE : VISIBLE;
        setVisibility(authorsNames, authorsVisibility);

        final int photoVisibility = mIsIconVisible ? VISIBLE : GONE;
        setVisibility(authorImageView, photoVisibility);

        fillView(news, mSection);
    }

    /**
     * Joins full names with ", " and puts " et " before the last one. For A, B, C: i=0 adds "A, ",
     * i=1 is the one before last and adds "B et ", and i=2 adds "C", giving "A, B et C". One
     * author gives just that name, and an empty list gives "".
     */
    private String formatAuthors(List<Author> authors) {
        int count = authors.size();
        String result = "";
        for (int i = 0; i < count; i++) {
            Author auth = authors.get(i);
            boolean isLastAuthor = i == count - 1;
            boolean isBeforeLastAuthor = !isLastAuthor && i == count - 2;
            boolean isCommaNeeded = !isBeforeLastAuthor && !isLastAuthor;

            String authName = String.format("%s%s", auth.full_name, isCommaNeeded ? COMMA_DELIM : (isBeforeLastAuthor ? AND_DELIM : ""));
            result += authName;
        }

        return result;
    }

    protected void setNamesColor(int color) {
        authorsNames.setTextColor(color);
    }

    protected void setWriterName(News news, String writerName) {
        setText(authorsNames, writerName);
    }

    protected void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    protected void setText(TextView view, int resId) {
        if (view != null) {
            view.setText(resId);
        }
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected int getLayoutResId() {
        return R.layout.news_details_byline;
    }
}
