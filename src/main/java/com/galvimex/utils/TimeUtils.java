/*
 * Turns a past timestamp into a compact label: whole minutes or hours while it is under a day old,
 * otherwise a dd/MM/yy date.
 */
package com.galvimex.utils;

import android.text.format.DateFormat;

public class TimeUtils {

    private static final String DATE_FORMAT = "dd/MM/yy";

    public static String getTimeAgo(long time) {
        long diff = System.currentTimeMillis() - time;
        // Future timestamps clamp to zero and show as 0m; integer division truncates, so 90
        // minutes gives 1h.
        if (diff < 0) {
            diff = 0;
        }
        if (diff < (24 * 60 * 60 * 1000)) {
            if (diff < (60 * 60 * 1000)) {
                diff /= (60 * 1000);
                return diff + "m";
            } else {
                diff /= (60 * 60 * 1000);
                return diff + "h";
            }
        } else {
            return DateFormat.format(DATE_FORMAT, time).toString();
        }
    }
}
