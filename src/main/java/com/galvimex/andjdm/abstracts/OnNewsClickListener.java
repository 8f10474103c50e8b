/*
 * Callbacks a news list uses to report a click, with the whole list and the chosen item, and to
 * report favorite additions or removals.
 */
package com.galvimex.andjdm.abstracts;

import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.ui.news.NewsOverview;

import java.util.ArrayList;

public interface OnNewsClickListener {
    void onNewsClick(NewsOverview newsOverview, ArrayList<News> news, News selectedNews);
    void onFavoriteRemoved(String newsId);
    void onFavoriteAdded(News news);
}
