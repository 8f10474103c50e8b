/*
 * Holds the detail view of a news item: the mobile HTML body, HTML snippets keyed by reference
 * number, and ad tag strings, read from JSON or a Parcel and written back to both in matching
 * layouts. getContent builds the page shown to the user by re-parsing the body with jsoup,
 * swapping each secondaryobject placeholder for its stored snippet, adding an inline ad on phones
 * when online, and wrapping the result in a generated head and a footer. The shared parsed
 * document is rebuilt on every getContent call that has a body, so placeholder replacement starts
 * from the unmodified body each time.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.HtmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class NewsDetails extends News {

    private static final String LOG_TAG = "NewsDetails";

    private static final String CONTENTS = "contents";
    private static final String DFP_TAGS = "dfpTags";
    private static final String PLATFORM_MOBILE = "mobile";
    private static final String PLATFORM_TYPE = "platformType";
    private static final String CONTENT = "content";
    private static final String SECONDARY_OBJECTS = "secondaryObjects";
    private static final String SECONDARY_OBJECT_TAG = "secondaryobject";
    private static final String REFERENCE_NO = "referenceNo";
    private static final String REFERENCE_NO_ATTR = "referenceno";
    private static final String HTML = "html";

    /**
     * Body HTML of the first contents entry whose platformType is mobile, ignoring case; null when
     * there is no contents array or no such entry.
     */
    private String mobileContent;
    /**
     * HTML snippets keyed by reference number; placeholders in the body name these keys in their
     * referenceno attribute.
     */
    private final Map<String, String> secondaryObjects;
    private final ArrayList<String> dfpTags;
    /**
     * jsoup tree of mobileContent, null when mobileContent is null; getContent rebuilds it before
     * insertSecondaryObjects changes it in place.
     */
    private Document parsedContentDoc;

    /**
     * Paragraph count for the inline ad; on phones, 3 means the ad follows the third closing
     * paragraph tag.
     */
    private static final int AD_POSITION_MOBILE = 3;
    private static final int AD_POSITION_TABLET = 10;

    /**
     * Reads the base fields through News, then the three detail fields; the body is parsed here so
     * the document exists before any getContent call.
     */
    public NewsDetails(Init init, Context context, JSONObject json) {
        super(init, context, json);
        mobileContent = readMobileContent(json);
        secondaryObjects = readSecondaryObjects(json);
        dfpTags = readDfpTags(json);

        parsedContentDoc = mobileContent != null ? Jsoup.parse(mobileContent) : null;
    }

    /**
     * Builds the snippet map from secondaryObjects; a missing referenceNo or html field becomes an
     * empty string, and a repeated referenceNo keeps the last entry's html. An absent array gives
     * an empty map.
     */
    private HashMap<String, String> readSecondaryObjects(JSONObject json) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONArray array = json.optJSONArray(SECONDARY_OBJECTS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                map.put(object.optString(REFERENCE_NO), object.optString(HTML));
            }
        }
        return map;
    }

    /**
     * Copies dfpTags in array order, with entries coerced to strings by optString; an absent array
     * gives an empty list.
     */
    private ArrayList<String> readDfpTags(JSONObject json) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray array = json.optJSONArray(DFP_TAGS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after News's own data: body
     * string, pair count, that many key and value strings, then the tag list.
     */
    public NewsDetails(Parcel in) {
        super(in);

        mobileContent = in.readString();
        int count = in.readInt();
        secondaryObjects = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String value = in.readString();
            secondaryObjects.put(key, value);
        }
        dfpTags = new ArrayList<String>();
        in.readStringList(dfpTags);

        parsedContentDoc = mobileContent != null ? Jsoup.parse(mobileContent) : null;
    }

    /**
     * A null body is written as a null string and read back as null, so the parsed document stays
     * null after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mobileContent);
        dest.writeInt(secondaryObjects.size());
        for (Map.Entry<String, String> entry : secondaryObjects.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeStringList(dfpTags);
    }

    /**
     * Adds the detail fields in the same shapes the JSON constructor reads, so the output can
     * rebuild the object; a JSONException is logged and the fields put so far are kept.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put(CONTENTS, generateContentsJson());
            json.put(SECONDARY_OBJECTS, generateSecondaryObjectsJson());
            json.put(DFP_TAGS, generateDfpTagsJson());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSONException", e);
        }
        return json;
    }

    /**
     * Emits a one-element contents array tagged mobile even when mobileContent is null, in which
     * case JSONObject.put removes the content key instead of storing it.
     */
    private JSONArray generateContentsJson() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put(PLATFORM_TYPE, PLATFORM_MOBILE);
            object.put(CONTENT, mobileContent);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSONException", e);
        }
        array.put(object);
        return array;
    }

    /**
     * HashMap iteration order is not defined, so the array order may differ from the input JSON;
     * the reader keys by referenceNo, so order does not change the result.
     */
    private JSONArray generateSecondaryObjectsJson() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry : secondaryObjects.entrySet()) {
            JSONObject object = new JSONObject();
            try {
                object.put(REFERENCE_NO, entry.getKey());
                object.put(HTML, entry.getValue());
            } catch (JSONException e) {
                Log.e(LOG_TAG, "JSONException", e);
            }
            array.put(object);
        }
        return array;
    }

    private JSONArray generateDfpTagsJson() {
        JSONArray array = new JSONArray();
        for (String tag : dfpTags) {
            array.put(tag);
        }
        return array;
    }

    /**
     * Returns on the first mobile entry; later mobile entries are ignored.
     */
    private String readMobileContent(JSONObject json) {
        JSONArray array = json.optJSONArray(CONTENTS);
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (PLATFORM_MOBILE.equalsIgnoreCase(object.optString(PLATFORM_TYPE))) {
                return DataUtil.manageString(object, CONTENT);
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty body. Example: online on a phone, the body gets its
     * snippets, then the ad after its third closing paragraph tag, then the head, body, footer
     * stylesheet link and closing tags are joined in that order.
     */
    public String getContent(boolean isOnline, Context context, Section section) {
        if (!TextUtils.isEmpty(mobileContent)) {
            // Re-parsing discards the replacements made by an earlier call, so the placeholders
            // are found again.
            parsedContentDoc = Jsoup.parse(mobileContent);

            String content = parsedContentDoc.outerHtml();
            content = insertSecondaryObjects(content);
            String userContent = content;
            // Offline pages skip the ad and keep the snippet-expanded body.
            if (isOnline) {
                userContent = insertAdvertising(content, context);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(getHtmlHead(context, section))
                    .append(userContent)
                    .append("<footer><link href=\"http://static.example/lib/j5.css\" rel=\"stylesheet\" /> </footer>")
                    .append("</body></html>");
            return sb.toString();
        }
        return null;
    }

    /**
     * Both branches load the fluidvids script and call fluidvids.init on DOMContentLoaded for
     * iframe and object embeds from the listed video hosts; only the phone branch also passes the
     * ad script built for the story path under dfpPath.
     */
    private String getHtmlHead(Context context, Section section) {
        String dfpTagsHead = HtmlHelper.getDfpScript(context, String.format("%s/%s", dfpPath, "story"), "inline1", NewsDetails.this, section, "story");
        if (ActivityHelper.isTablet(context)) {
            return HtmlHelper.getHtmlHead(
                    "<script type=\"text/javascript\" src=\"file:///android_asset/html/fluidvids.js\"></script>" +
                    "<script type=\"text/javascript\">" +
                    "document.addEventListener(\"DOMContentLoaded\", function(event) {" +
                    "initResponsive();" +
                    "});" +
                    "function initResponsive(){" +
                    "fluidvids.init({" +
                    "selector: ['iframe', 'object']," +
                    "players: ['www.youtube.com', 'player.vimeo.com', 'c.brightcove.com', 'vine.co', 'www.google.com']" +
                    "});" +
                    "}" +
                    "</script>");
        } else {
            return HtmlHelper.getHtmlHead(
                    dfpTagsHead,
                    "<script type=\"text/javascript\" src=\"file:///android_asset/html/fluidvids.js\"></script>" +
                    "<script type=\"text/javascript\">" +
                    "document.addEventListener(\"DOMContentLoaded\", function(event) {" +
                    "initResponsive();" +
                    "});" +
                    "function initResponsive(){" +
                    "fluidvids.init({" +
                    "selector: ['iframe', 'object']," +
                    "players: ['www.youtube.com', 'player.vimeo.com', 'c.brightcove.com', 'vine.co', 'www.google.com']" +
                    "});" +
                    "}" +
                    "</script>");
        }
    }

    /**
     * Replaces each secondaryobject element whose referenceno maps to a non-empty snippet with a
     * DataNode holding the entity-unescaped snippet; jsoup writes DataNode text unescaped, so the
     * snippet renders as markup. Unmatched placeholders stay in the tree, and the result is read
     * from parsedContentDoc rather than the content argument.
     */
    private String insertSecondaryObjects(String content) {
        Elements elements = parsedContentDoc.select(SECONDARY_OBJECT_TAG);
        for (Element element : elements) {
            String objectId = element.attr(REFERENCE_NO_ATTR);
            String objectContent = secondaryObjects.get(objectId);
            if (!TextUtils.isEmpty(objectContent)) {
                Node newNode = new DataNode(Entities.unescape(objectContent));
                element.replaceWith(newNode);
            }
        }
        return parsedContentDoc.outerHtml();
    }

    /**
     * Tablets get the content back unchanged. On phones, an empty body yields only the ad code;
     * otherwise the ad is spliced in after the adPosition-th closing paragraph tag.
     */
    private String insertAdvertising(String content, Context context) {
        int adPosition = AD_POSITION_MOBILE;
        if (ActivityHelper.isTablet(context)) {
            adPosition = AD_POSITION_TABLET;
        }
        String bodyAd = HtmlHelper.getAdBodyCode(context);
        if (ActivityHelper.isTablet(context)) {
            /*
             * Ads are only inserted on mobile
             */
            return content;
        } else if (!TextUtils.isEmpty(content)) {
            int paragraphEnd = 0;
            for (int i = 0; i < adPosition; i++) {
                // Each search starts two characters past the previous match; the first starts at
                // index 2.
                paragraphEnd = content.indexOf("</p>", paragraphEnd + 2);
                if (paragraphEnd > 0 && i == (adPosition - 1)) {
                    // Adding 4 steps past the four characters of the closing tag. Example: with
                    // the third tag found at index 120, the ad is inserted at index 124.
                    content = content.substring(0, paragraphEnd + 4) + bodyAd
                            + content.substring(paragraphEnd + 4);
                }
            }
            return content;
        } else {
            return bodyAd;
        }
    }

    /**
     * Treats the device as online only when an active network exists and reports itself connected.
     */
    public String getContent(ConnectivityManager cnx, Context context, Section section) {
        NetworkInfo networkInfo = cnx.getActiveNetworkInfo();
        boolean isOnline = networkInfo != null && networkInfo.isConnected();
        return getContent(isOnline, context, section);
    }

    /**
     * Returns the internal list itself, so changes made by callers show up in toJson and
     * writeToParcel.
     */
    public List<String> getDfpTags() {
        return dfpTags;
    }
}
