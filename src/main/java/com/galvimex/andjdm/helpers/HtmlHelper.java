/*
 * Assembles HTML and script fragments for WebViews that show article bodies. These are a style
 * block that loads a font from the app assets, jQuery injected into the head, a fullscreen
 * attribute added to iframes, an in-content script tag, an ad div, and Google Publisher Tag
 * scripts. The tablet or mobile variant is chosen through ActivityHelper.isTablet. Placeholders in
 * the ad templates are filled by string replacement with the ad unit id, the path and chained
 * targeting calls. getHtmlHead opens a page and WEBVIEW_FOOTER closes it.
 */
package com.galvimex.andjdm.helpers;

import android.content.Context;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.NewsDetails;
import com.galvimex.andjdm.bo.Section;

import java.util.Map;

public class HtmlHelper {

    private static final String J5_CSS_FILE_URL = "http://www1.newspaper.example/lib/j5.css";

    private static final String FONT_SIZE_100_PERCENTS = "100%";
    private static final String MEDIUM = "medium";
    /**
     * Closes the body and html elements opened by getHtmlHead and links the remote stylesheet at
     * the end of the page.
     */
    public static final String WEBVIEW_FOOTER = "<footer><link href=\"" 
                + J5_CSS_FILE_URL + "\" rel=\"stylesheet\" /> </footer></body></html>";
    private static final String HEAD = "<head>";
    private static final String HEAD_END = "</head>";
    /**
     * __DFP_AD_ID__ appears twice, as the div id and as the display argument, so replacing it
     * everywhere points the display call at this same div.
     */
    private static final String AD_BODY_CODE = "<p><div id=\"__DFP_AD_ID__\" "
            + "style=\"horizontal-align: middle !important; text-align: center !important;\">"
            + "<script type=\"text/javascript\">googletag.cmd.push(function() "
            + "{googletag.display(\"__DFP_AD_ID__\");});</script></div><p/>";

    /**
     * Loads fluidvids from the assets and makes the listed embedded players responsive once the
     * DOM has loaded.
     */
    public static final String WEBVIEW_PLAYER_SCRIPTS = 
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
       "</script>";

    /**
     * Uses three underscores in ___SRC___, so it cannot collide with the double-underscore ad
     * placeholders.
     */
    private final static String WEBVIEW_INCONTENT_SCRIPT_TABLET = "<script src=\"___SRC___\"></script>";

    private static final String TAG_SCRIPT_SRC = "___SRC___";

    private static final String TAG_DFP_CUSTOM_TARGETING = "__DFP_CUSTOM_TARGETING__";
    
    public static final String TAG_DFP_PATH = "__DFP_TAG__";
    
    public static final String TAG_DFP_AD_ID = "__DFP_AD_ID__";
    
    /**
     * __DFP_CUSTOM_TARGETING__ sits between defineSlot(...) and .addService, so it must be
     * replaced by zero or more chained .setTargeting calls to keep the JavaScript valid.
     */
    public static final String WEBVIEW_DFP_TABLET_SCRIPT = 
            "<script async='async' src='https://www.googletagservices.com/tag/js/gpt.js'></script>" +
            "<script>" +
            "  var gptadslots = [];" +
            "  var googletag = googletag || {cmd:[]};" +
            "</script>" +
            "<script>" +
            "googletag.cmd.push(function() {" +
            "gptadslots.push(googletag.defineSlot('__DFP_TAG__', [[300,250],'fluid'], '__DFP_AD_ID__')" +
            "__DFP_CUSTOM_TARGETING__.addService(googletag.pubads()));" +
            "googletag.pubads().setCentering(true);" +
            "googletag.enableServices();" +
            "});" +
            "</script>";

    /**
     * Unlike the tablet script, this one creates the gpt.js script element itself, inserts it
     * before the first script on the page, and enables single request mode and empty-div
     * collapsing.
     */
    public static final String WEBVIEW_DFP_MOBILE_SCRIPT = 
            "<script type=\"text/javascript\">" +
            "var googletag = googletag || {};" +
            "googletag.cmd = googletag.cmd || [];" +
            "(function() {" +
            "var gads = document.createElement(\"script\");" +
            "gads.async = true;" +
            "gads.type = \"text/javascript\";" +
            "var useSSL = \"https:\" == document.location.protocol;" +
            "gads.src = (useSSL ? \"https:\" : \"http:\") +  \"//www.googletagservices.com/tag/js/gpt.js\";" +
            "var node =document.getElementsByTagName(\"script\")[0];" +
            "node.parentNode.insertBefore(gads, node);" +
            "})();" +
            "</script>" +
            "<script>" +
            "googletag.cmd.push(function() {" +
            "googletag.defineSlot(\"__DFP_TAG__\", [[300,250],'fluid'],  \"__DFP_AD_ID__\")" +
            "__DFP_CUSTOM_TARGETING__.addService(googletag.pubads());" +
            "googletag.pubads().setCentering(true);" +
            "googletag.pubads().enableSingleRequest();" +
            "googletag.pubads().collapseEmptyDivs(true);" +
            "googletag.enableServices();" +
            "});" +
            "</script>";

    /**
     * For example, key "section" and value "sport" give ".setTargeting('section', 'sport')".
     */
    private static final String SET_TARGETING_COMMAND_FORMAT = ".setTargeting('%s', '%s')";

    public static final String SCRIPT_JQUERY = 
        "<script src=\"file:///android_asset/html/jquery_3.4.1.min.js\"></script> ";

    private HtmlHelper() {
        // noop
    }

    public static String getWebViewIncontentScript(final Context context) {
        final String url = context.getString(R.string.incontent_video_src);
        return WEBVIEW_INCONTENT_SCRIPT_TABLET.replace(TAG_SCRIPT_SRC, url);
    }

    /**
     * Prepends a style block that points a font face at the news-details font asset. The body is
     * then passed through addAllowFullscreenIframe and then addJquery. When the body has no
     * "<head>", addJquery puts a head element in front of it.
     */
    public static String formatHtmlContent(final Context context, final String body) {
    	StringBuilder styledHtml = new StringBuilder();
        final String cssPath = FontHelper.getNewsDetailsFontAssetPath(context);

    	styledHtml.append("<style type=\"text/css\">@font-face {font-family: RobotoCondensed;" +
                "src: url(\"file:///android_asset/")
                    .append(cssPath)
                    .append("\")}body {font-family: RobotoCondensed;" + 
                			"font-size:")
                            .append(FONT_SIZE_100_PERCENTS)
                            .append("; line-height: 135%; margin: 0px;}" + "div.center {horizontal-align: middle; text-align: center;"
                                    + " margin-bottom: 5px;}" 
                            + "iframe {width: 100%;}" 
                                + "table {width: 100% !important;}" 
                               + "</style>");
       
        return styledHtml.toString()
                    + addJquery(addAllowFullscreenIframe(body));
    }
    
    /**
     * Processes the body the same way as formatHtmlContent but uses the size-aware CSS from
     * getEmbeddedCssStyle.
     */
    public static String formatEmbeddedHtmlContent(final Context context, final String body) {
    	StringBuilder styledHtml = new StringBuilder();
    	styledHtml.append(getEmbeddedCssStyle(context))    			
                	.append(addJquery(addAllowFullscreenIframe(body)));
        return styledHtml.toString();
    }

    /**
     * On tablets, iframes and .oo-player-container are forced to 100% height; on phones, the
     * iframe height is auto and the container gets a 100% minimum width.
     */
    private static String getEmbeddedCssStyle(final Context context) {
    	final boolean isTablet = ActivityHelper.isTablet(context);
    	StringBuilder css = new StringBuilder();
        final String cssPath = FontHelper.getNewsDetailsFontAssetPath(context);
    	css.append("<style type=\"text/css\">@font-face {font-family: RobotoCondensed;"
        		+ "src: url(\"file:///android_asset/")
        			.append(cssPath)
                    .append("\")}body {font-family: RobotoCondensed;")
                    .append("font-size: ").append(FONT_SIZE_100_PERCENTS).append("; line-height: 135%; margin: 0px;}")
                    .append("iframe {margin:0 !important; max-width:100% !important; width:100% !important; height: ")
                    .append(isTablet ? "100% !important;" : "auto;")
                    .append("}")
                    .append(".oo-player-container {")
                        .append(isTablet ? "height: 100% !important;" : "min-width: 100% !important;")
                    .append("}")
                    .append("div.center {horizontal-align: middle; text-align: center; margin-bottom: 5px;}</style>");
        	return css.toString();
    }

    private static String addJquery(final String content) {
        String jqueryRes = SCRIPT_JQUERY;
        if (content != null) {
            // String.replace inserts the script after every "<head>" occurrence, not only the
            // first; with no head tag, a new head element is put in front of the content.
            if (content.contains(HEAD)) {
                return content.replace(HEAD, HEAD + jqueryRes);
            } else {
                return HEAD + jqueryRes + HEAD_END + content;
            }
        }
        // Null content becomes an empty string, with no head or script added.
        return "";
    }

    private static String addAllowFullscreenIframe(final String content) {
        if (content != null) {
            // The pattern has no regex metacharacters, so every "<iframe" is matched literally;
            // "<iframe src=x>" becomes "<iframe allowfullscreen='true'; src=x>".
            return content.replaceAll("<iframe", "<iframe allowfullscreen='true';");
        }
        return "";
    }

    public static String getAdBodyCode(final Context context) {
        // The ad id comes from a tablet or mobile string resource and replaces every occurrence of
        // the placeholder in the ad div.
        final String adId = ActivityHelper.isTablet(context) ? context.getString(R.string.tablet_ad_id)
                : context.getString(R.string.mobile_ad_id);
        return AD_BODY_CODE.replaceAll(TAG_DFP_AD_ID, adId);
    }

    public static String getDfpScript(final Context context, final String dfpPath,
            final String dfpCategory, final NewsDetails newsDetails,
            final Section section, final String layoutName) {
        
        // isTablet is evaluated twice, once for the script template and once for the ad id. The
        // three placeholders are then replaced in this order: ad id, path, targeting.
        final String dfpScript = ActivityHelper.isTablet(context) ? WEBVIEW_DFP_TABLET_SCRIPT
                : WEBVIEW_DFP_MOBILE_SCRIPT;
        final String adId = ActivityHelper.isTablet(context) ? context.getString(R.string.tablet_ad_id)
                : context.getString(R.string.mobile_ad_id);
        final String dfpTargeting = getDfpTargeting(dfpCategory, newsDetails, section, layoutName, context);
        return dfpScript.replaceAll(TAG_DFP_AD_ID, adId).replaceAll(TAG_DFP_PATH, dfpPath)
                .replaceAll(TAG_DFP_CUSTOM_TARGETING, dfpTargeting);
    }

    /**
     * For example, getHtmlHead("<meta a>", "<meta b>") gives "<html><head><meta a><meta
     * b></head><body>", and no arguments give "<html><head></head><body>".
     */
    public static String getHtmlHead(final String... headTags) {
    	String headWithTags = "<html>" + HEAD;
        for (String tag : headTags) {
        	headWithTags += tag;
		}
        headWithTags += HEAD_END;
        headWithTags += "<body>";
        return headWithTags;
    }

    private static String getDfpTargeting(final String dfpCategory, final NewsDetails newsDetails,
            final Section section, final String layoutName, final Context context) {
        final Map<String, String> customTargetingsMap = AdHelper.getCustomTargetingMap(dfpCategory,
                newsDetails, section, layoutName, context);
        String customTargetings = "";
        // Calls are appended in the map's key iteration order; an empty map yields "", which makes
        // defineSlot chain directly into addService.
        for (String key: customTargetingsMap.keySet()) {
            customTargetings += String.format(SET_TARGETING_COMMAND_FORMAT, key, customTargetingsMap.get(key));
        }
        return customTargetings;
    }
}
