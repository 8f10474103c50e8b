/*
 * Splits a remaining duration in milliseconds into whole days, hours, minutes and seconds for a
 * countdown display.
 */
package com.galvimex.utils;

public class CountdownHelper {
    public static class CountdownDays {
        public int days;
        public int hours;
        public int mins;
        public int secs;
    }

    public static final CountdownDays onTick(long millisUntilFinished) {
        // Each division truncates, so partial seconds are dropped; for example 90061500 ms gives
        // 90061 s, 1501 min and 25 h, hence 1 day, 1 hour, 1 min and 1 sec.
        long remainingSecs = millisUntilFinished / 1000;
        long remainingMins = remainingSecs / 60;
        long remainingHours = remainingMins / 60;
        int days = (int) (remainingHours / 24);
        int hours = (int) (remainingHours - (days * 24));
        int mins = (int) (remainingMins - (days * 24 * 60) - (hours * 60));
        int secs = (int) (remainingSecs - (days * 24 * 60 * 60) - (hours * 60 * 60) - (mins * 60));
        CountdownDays result = new CountdownDays();
        result.days = days;
        result.hours = hours;
        result.mins = mins;
        result.secs = secs;
        return result;
    }
}
