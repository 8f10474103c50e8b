/*
 * Compact favorite-list row showing a thumbnail and a headline. After super.init it binds both
 * views from item_small_favorite. Each invalidate loads the model's small image, falling back to a
 * placeholder, and renders the headline as HTML. Scroll callbacks do nothing.
 */
package com.galvimex.andjdm.ui.news;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.squareup.picasso.Picasso;

public class NewsOverviewSmallFavorite extends NewsOverview {

    protected ImageView thumbnail;
    protected TextView title;

    public NewsOverviewSmallFavorite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsOverviewSmallFavorite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsOverviewSmallFavorite(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_small_favorite;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (getModel() != null) {
            // The URL comes from the model and may depend on the context.
            String thumbnailUrl = getModel().getSmallImageUrl(getContext());
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                // The placeholder shows while Picasso loads the image into the thumbnail.
                Picasso.with(getContext()).load(thumbnailUrl).placeholder(R.drawable.favorites_mobile_placeholder).into(thumbnail);
            } else
                thumbnail.setImageResource(R.drawable.favorites_mobile_placeholder);
            // The headline may carry HTML markup, so it is rendered rather than shown as raw text.
            title.setText(Html.fromHtml(getModel().smallHeadline));
        }
    }

    @Override
    public void onPageScrolled(int currentItem) {
    }

    @Override
    public void onPageScrolledHorizontal(int scrollX) {
    }
}
