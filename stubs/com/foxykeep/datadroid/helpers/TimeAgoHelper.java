// Working replacement (datadroid data layer): the clock the app compares its timestamps with.
package com.foxykeep.datadroid.helpers;

public class TimeAgoHelper {

    /**
     * Now, in milliseconds.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
