package com.galvimex.andjdm.abstracts;

/**
 * Asks the host to load the details of a news item.
 */
public interface LoadNewsInterface {
    void loadNewsDetails(String newsId);
}
