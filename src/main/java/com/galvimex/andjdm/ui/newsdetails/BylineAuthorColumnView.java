/*
 * Shows a news byline in the tablet column layout, which splits the author into separate
 * first-name and last-name views. The base constructor inflates the layout returned by
 * getLayoutResId, so these views can only be looked up afterwards, in each constructor body. Name
 * text and colour reach them through the setWriterName and setNamesColor overrides that the base
 * fillView calls.
 */
package com.galvimex.andjdm.ui.newsdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;

public class BylineAuthorColumnView extends BylineAuthorView {

    private TextView firstName;
    private TextView lastName;

    public BylineAuthorColumnView(Context context) {
        super(context);
        firstName = (TextView) findViewById(R.id.author_first_name);
        lastName = (TextView) findViewById(R.id.author_second_name);
    }

    public BylineAuthorColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstName = (TextView) findViewById(R.id.author_first_name);
        lastName = (TextView) findViewById(R.id.author_second_name);
    }

    public BylineAuthorColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        firstName = (TextView) findViewById(R.id.author_first_name);
        lastName = (TextView) findViewById(R.id.author_second_name);
    }

    @Override
    protected void setNamesColor(int color) {
        firstName.setTextColor(color);
        lastName.setTextColor(color);
    }

    @Override
    protected void setWriterName(News news, String writerName) {
        if (news.authors != null && !news.authors.isEmpty()) {
            firstName.setText(news.authors.get(0).first_name);
            lastName.setText(news.authors.get(0).last_name);
        } else {
            super.setWriterName(news, writerName);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.news_details_tablet_column_byline;
    }
}
