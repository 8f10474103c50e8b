/*
 * Formats epoch milliseconds, Date objects and the current time into strings. It also parses
 * timestamps made of a date and a time joined by an optional "T", with an optional trailing "Z".
 * The millisecond and current-time overloads both lead into getDate(Date, String). The two string
 * parsers share the same strip-and-parse steps: one reformats the result and the other returns the
 * Date. getShortDayDate builds on the reformatting parser.
 */
package com.galvimex.andjdm.helpers;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateHelper {

    /**
     * Date and time run together with no separator, so any "T" must be removed from an input
     * before it is parsed with this pattern.
     */
    public final static String COMPLETE_DATE_FORMAT = "yyyy-MM-ddHH:mm:ss.SSS";

    private final static String TAG = DateHelper.class.getSimpleName();

    private DateHelper() {
        // noop
    }

    public static String getCurrentDate(final String format) {
        return getDate(Calendar.getInstance().getTime(), format);
    }

    public static String getDate(final Long milis, final String format) {
        Date date = new Date();
        date.setTime(milis);
        return getDate(date, format);
    }

    public static String getDate(Date date, final String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("FR", "fr"));
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }

    public static String getDate(final String date, final String format) {
        try {
            // Stripping "T" and "Z" turns "2020-05-01T12:30:00.000Z" into "2020-05-0112:30:00.000"
            // to match the complete pattern; a trailing "Z" means the time is read in UTC.
            final String formattedDate = date.replace("T", "").replace("Z", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    COMPLETE_DATE_FORMAT);
            dateFormat.setTimeZone(date.endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());

            Date myDate = dateFormat.parse(formattedDate);
            // This formatter uses the default locale and time zone, so an input ending in "Z" is
            // read as UTC and shown in device local time.
            SimpleDateFormat sdfOut = new SimpleDateFormat(format);
            return sdfOut.format(myDate);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        // Reached only after a ParseException, so callers can test for an empty string to detect
        // bad input.
        return "";
    }

    public static Date getDate(final String date) {
        try {
            final String formattedDate = date.replace("T", "").replace("Z", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    COMPLETE_DATE_FORMAT);
            dateFormat.setTimeZone(date.endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());

            Date myDate = dateFormat.parse(formattedDate);

            return myDate;
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        // Null tells the caller that the string could not be parsed.
        return null;
    }

    public static String getShortDayDate(final String date) {
        String dayAndDateStr = getDate(date, "EEEE dd / MM");
        // An empty string means parsing failed; skipping it avoids calling substring on an empty
        // string.
        if (!dayAndDateStr.equals("")) {
            // Keeps the first three letters of the day name, then a line break, then everything
            // after the first space; "Friday 01 / 05" becomes "Fri", a newline and "01 / 05".
            return dayAndDateStr.substring(0, 3) + "\n"
                    + dayAndDateStr.substring(dayAndDateStr.indexOf(' ') + 1);
        }
        return "";
    }
}
