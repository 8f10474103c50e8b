// Working replacement (datadroid data layer): null-safe reads of JSON fields.
package com.foxykeep.datadroid.helpers;

import org.json.JSONObject;

public final class DataUtil {

    private DataUtil() {
    }

    /**
     * The string under name, or null when the object, the field or its value is missing.
     */
    public static String manageString(JSONObject object, String name) {
        if (object == null || object.isNull(name)) {
            return null;
        }
        return object.optString(name);
    }

    /**
     * The int under name, or 0 when the object, the field or its value is missing.
     */
    public static int manageInt(JSONObject object, String name) {
        return object == null ? 0 : object.optInt(name);
    }
}
