/*
 * Worker that fetches the SSO profile for the stored token. getUrl appends the token to the
 * user-info URL. parseJson builds an SSOUserInfo from the reply, saves the raw JSON to preferences
 * and returns the object under "result".
 */
package com.galvimex.andjdm.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andjdm.bo.SSOUserInfo;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import org.json.JSONObject;

/**
 * Request the SSO user info
 */
public class GetSSOUserInfoWorker extends BaseJsonObjectWorker {
	public GetSSOUserInfoWorker(final Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonObject, final Bundle result) {
		// Parse user info
		SSOUserInfo userInfo = new SSOUserInfo(mContext, jsonObject);
		// The raw JSON is saved before SSOHelper.invalidateUser runs, so the stored copy is
		// already the new one when that call is made.
		SharedPreferencesHelper.saveSSOUser(mContext, jsonObject.toString());
		SSOHelper.invalidateUser();
		// The parsed object goes into the supplied result bundle, which is also the one returned.
		result.putParcelable("result", userInfo);
		return result;
	}

	@Override
	public String getUrl(final Bundle b) {
		String userInfoUrl = SSOHelper.getUserInfoUrl(mContext);
		String url = SSOHelper.concatUrl(userInfoUrl, SharedPreferencesHelper.getSSOToken(mContext));
		// the token is kept out of the log
		Log.v("JDM_SSO", "get user info : " + userInfoUrl);
		return url;
	}
}
