/*
 * One-method wrapper: the timestamp comes straight from datadroid's TimeAgoHelper, unchanged.
 */
package com.galvimex.utils;

/**
 * The clock the carousels time their pages with: the data layer's, so both read the same time.
 */
public class TimeAgoHelper {

    /**
     * Now, in milliseconds.
     */
    public static long getCurrentTimestamp() {
        return com.foxykeep.datadroid.helpers.TimeAgoHelper.getCurrentTimestamp();
    }
}
