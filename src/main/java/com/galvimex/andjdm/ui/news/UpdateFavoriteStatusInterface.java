/*
 * Callback for views that refresh the favorite state they show.
 */
package com.galvimex.andjdm.ui.news;

public interface UpdateFavoriteStatusInterface {

    public void updateFavorite();

}
