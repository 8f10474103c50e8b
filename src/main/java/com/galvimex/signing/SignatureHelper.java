/*
 * Builds the request-signing values sent as the client id and signature headers. A signature is
 * the SHA-1, in lowercase hex, of a canonical string: the URL, then the parameters sorted by name
 * and URL-encoded, then, in one variant, a SHA-1 of the body, and last "@", the app id, ":" and a
 * SHA-1 of a fixed prefix plus the secret key. getHeaders wraps that into the two headers.
 */
package com.galvimex.signing;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class SignatureHelper {
    public static final String X_API_CLIENT_ID = "X-Api-Client-Id";
    public static final String X_API_SIG = "X-Api-Sig";
    public static final String UTF_8 = "UTF-8";
    public static final String SPACE_REPLACEMENT = "%20";

    public static final String IS_LOGGED_OUT = "IS_LOGGED_OUT";

    /**
     * Orders pairs by name alone; Collections.sort is stable, so pairs that share a name keep
     * their original order.
     */
    private static Comparator<NameValuePair> comparator = new Comparator<NameValuePair>() {
        @Override
        public int compare(NameValuePair pair, NameValuePair pair1) {
            return pair.getName().compareTo(pair1.getName());
        }
    };

    public static String getSignature(String url, List<NameValuePair> params, String appId,
                                      String secretKey) {
        StringBuilder builder = new StringBuilder();
        if (url.contains("?")) {
            builder.append(url + "&");
        } else {
            builder.append(url + "?");
        }
        String sha = null;
        try {
            if (params != null) {
                // Sorts the caller's list in place, so the caller sees the new order after this
                // returns.
                Collections.sort(params, comparator);
                for (NameValuePair pair : params) {
                    builder.append(pair.getName());
                    builder.append("=");
                    builder.append(encodeValue(pair.getValue()));
                    builder.append("&");
                }
            }
            // The trailing "&" from the last pair stays in place, so the "@" comes right after it;
            // with no params the string is the URL, then "?" or "&", then "@".
            builder.append("@" + appId + ":" + SHA1("acmeapp" + secretKey));
            sha = SHA1(builder.toString());
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return sha;
    }

    public static String getSignature(String url, List<NameValuePair> params, String appId,
                                      String secretKey, String body) {
        StringBuilder builder = new StringBuilder();
        if (url.contains("?")) {
            builder.append(url + "&");
        } else {
            builder.append(url + "?");
        }
        String sha = null;
        try {
            if (params != null) {
                Collections.sort(params, comparator);
                for (NameValuePair pair : params) {
                    builder.append(pair.getName());
                    builder.append("=");
                    builder.append(encodeValue(pair.getValue()));
                    builder.append("&");
                }
            }
            // The body hash goes right after the last "&" and before the "@", so a body changes
            // the signature even when the URL and params are the same.
            builder.append(SHA1(body)).append("@" + appId + ":" + SHA1("acmeapp" + secretKey));
            sha = SHA1(builder.toString());
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return sha;
    }

    /**
     * URLEncoder writes spaces as "+"; swapping each "+" for "%20" makes "a b" become "a%20b". A
     * literal "+" in the value is already "%2B", so it is not affected. A null or empty value is
     * returned unchanged, so a null value is appended as "null" by the StringBuilder.
     */
    public static String encodeValue(String value) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(value)) {
            return value;
        } else {
            return URLEncoder.encode(value, UTF_8).replaceAll("\\+", SPACE_REPLACEMENT);
        }
    }

    /**
     * Uses the URL-and-params signature; the overload below also folds a body hash into it.
     */
    public static List<Header> getHeaders(String url, List<NameValuePair> params, String appId,
                                          String secretKey) {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader(X_API_CLIENT_ID, appId));
        headers.add(new BasicHeader(X_API_SIG, getSignature(url, params, appId, secretKey)));
        return headers;
    }

    public static List<Header> getHeaders(String url, List<NameValuePair> params, String appId,
                                          String secretKey, String body) {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader(X_API_CLIENT_ID, appId));
        headers.add(new BasicHeader(X_API_SIG, getSignature(url, params, appId, secretKey, body)));
        return headers;
    }

    private static String SHA1(String text) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte, so text.length() equals the byte count passed to
        // update.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // b is sign-extended to int; shifting and then masking with 0x0F keeps just the high
            // nibble. For 0xAF this gives 10 ('a'), then the low nibble 15 ('f'), so the byte
            // becomes "af".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop runs exactly twice per byte, first for the high nibble and then for the low
            // one, so each byte always gives two hex characters.
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

}
