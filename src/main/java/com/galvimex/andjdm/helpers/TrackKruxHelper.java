/*
 * Reports the app launch as a page view to the Krux event aggregator, with an open_app action and,
 * when user info is given, the user id and a SHA-256 hex of the email. With null user info the
 * user attributes are sent empty, and a null id or email is sent as an empty string.
 */
package com.galvimex.andjdm.helpers;

import android.os.Bundle;

import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.galvimex.andjdm.bo.SSOUserInfo;

import java.security.MessageDigest;

public class TrackKruxHelper
{
    private static final String HOME_PAGE_EVENT_URL = "Home_Page";
    private static final String USER_ATTR_EMAIL     = "email";
    private static final String USER_ATTR_USER_ID   = "user_id";
    private static final String PAGE_ATTR_ACTION    = "action";
    private static final String OPEN_APP_PAGE       = "open_app";

    private TrackKruxHelper() {}

    public static void trackAppLaunch(SSOUserInfo userInfo) {
        Bundle pageAttributes = new Bundle();
        pageAttributes.putString(PAGE_ATTR_ACTION, OPEN_APP_PAGE);
        Bundle userAttributes = new Bundle();
        if(userInfo != null) {
            userAttributes.putString(USER_ATTR_USER_ID, userInfo.userId != null ? userInfo.userId : "");
            // The email is hashed before sending; if hashing throws, getSha256Hex returns null,
            // and that null is what gets stored.
            userAttributes.putString(USER_ATTR_EMAIL, userInfo.email != null ? getSha256Hex(userInfo.email) : "");
        }
        KruxEventAggregator.trackPageView(HOME_PAGE_EVENT_URL, pageAttributes, userAttributes);
    }

    private static String getSha256Hex(String stringToEncode)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update( stringToEncode.getBytes("UTF-8") );
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();

            for (byte aMessageDigest : digest) {
                // Adding 256 keeps a leading zero, which substring(1) then strips off the extra digit
                String h = Integer.toString((0xFF & aMessageDigest) + 256, 0x10);
                // Each byte gives two lowercase hex digits: 0x0A gives 266, then "10a", then "0a".
                // The 32-byte digest yields 64 characters.
                hexString.append(h.substring(1));
            }
            return hexString.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
