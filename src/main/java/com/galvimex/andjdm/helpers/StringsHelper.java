/*
 * Static string helpers for compact number display, capitalisation, path trimming and search-style
 * text normalisation; null input is returned as is.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.galvimex.andjdm.R;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringsHelper {
    private StringsHelper() {

    }

    public static String getFormattedWithThousandsNumber(final Context context, int number) {
        // Values of 1000 and up get one decimal and a localized suffix, e.g. 1534 gives 1.5
        // followed by the thousand_small string; the decimal mark follows the default locale.
        if (number < 1000) {
            return String.valueOf(number);
        } else {
            return String.format("%.1f %s", (float) number / 1000f, context.getString(R.string.thousand_small));
        }
    }

    public static String capitalizeFirstLetter(final String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }

        return str;
    }

    public static String removeFirstSlash(final String path) {
        if (path != null && path.startsWith("/")) {
            return path.substring(1);
        }

        return path;
    }

    public static String getLastPath(final String path) {
        if (path != null && path.contains("/")) {
            // Keeps the text after the last slash, so a trailing slash yields an empty string,
            // e.g. a/b/ gives "".
            return path.substring(path.lastIndexOf("/") + 1);
        }

        return path;
    }

    public static String normalizeText(final String text) {
        if (text != null) {
            // First removes every run of characters that are not letters or digits. NFKD then
            // splits accents off letters so the ASCII filter drops them, e.g. "Café 2!" becomes
            // cafe2.
            final Pattern pattern = Pattern.compile("[^\\p{L}\\p{N}]+");
            final Matcher matcher = pattern.matcher(text);
            final String normalized = matcher.replaceAll("");

            return Normalizer.normalize(normalized, Normalizer.Form.NFKD).replaceAll("[^\\p{ASCII}]", "")
                    .toLowerCase();
        }

        return text;
    }
}
