/*
 * Worker that adds a news item to the signed-in user's favorites. getUrl builds the endpoint from
 * the Init settings, the stored SSO token and the bundle's "news_id". getParams sends the
 * favorites limit as a form parameter, and parseJson turns the reply into an error flag and a
 * message.
 */
package com.galvimex.andjdm.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BasePostWorker;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserFavoriteWorker extends BasePostWorker{

	private static final String PARAM_MAX_PAGE_SIZE = "maxPageSize";
	private static final String RELATIVE_URL = "/auth/rest/userFavorites/%s/%s/%s";
	
	private static final String RESPONSE_MESSAGE = "message";
	private static final String RESPONSE_STATUS = "status";
	private static final String RESPONSE_STATUS_ERROR = "ERROR";
	
	public static final String BUNDLE_KEY_MESSAGE = "message";
	public static final String BUNDLE_KEY_HAS_ERROR = "has_error";
	
	public AddUserFavoriteWorker(final Context context) {
		super(context);
	}

	@Override
	public List<NameValuePair> getParams(final Bundle bundle) {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		// The page size sent is the app-wide favorites limit from Init, not a value taken from the
		// request bundle.
		String maxPageSize= String.valueOf(NetcoApplication.getInit(mContext).favoritesLimit);
		result.add(new BasicNameValuePair(PARAM_MAX_PAGE_SIZE, maxPageSize));
		return result;
	}

	@Override
	public Bundle parseJson(final String json, final Bundle result) {
		try {
			JSONObject root = new JSONObject(json);
			// The flag is true only when "status" is exactly "ERROR"; a missing status gives an
			// empty string and so false.
			result.putBoolean(BUNDLE_KEY_HAS_ERROR, RESPONSE_STATUS_ERROR.equals(root.optString(RESPONSE_STATUS)));
			result.putString(BUNDLE_KEY_MESSAGE, root.optString(RESPONSE_MESSAGE));
		} catch (JSONException e) {
			// On malformed JSON the bundle comes back without either key.
			Log.e("AddUserFavoritesWorker", "error parsing save favorites response", e);
		}
		return result;
	}

	@Override
	public String getUrl(final Bundle b) {
		Init init = NetcoApplication.getInit(mContext);		
		
    	// Fills the three placeholders in order: publication code, SSO token, news id.
    	return String.format(init.ssoBaseUrl + RELATIVE_URL, init.ssoPublicationCode, SharedPreferencesHelper.getSSOToken(mContext), b.getString("news_id"));
	}

}
