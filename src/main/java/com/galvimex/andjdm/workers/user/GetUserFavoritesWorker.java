/*
 * Worker that loads the signed-in user's favorites. start skips the request when no SSO token is
 * stored, and getUrl addresses the favorites list by publication code and token. parseJson
 * converts the reply into a list of Favorite objects.
 */
package com.galvimex.andjdm.workers.user;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.user.Favorite;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request a list of favorites
 */
public class GetUserFavoritesWorker extends BaseJsonObjectWorker {
	private static final String RELATIVE_URL = "/auth/rest/userFavorites/%s/%s";
	private static final String TOTAL_SIZE = "totalSize";
	private static final String FAVORITE = "favorite";

	public GetUserFavoritesWorker(final Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonObject, final Bundle result) {
		// The list goes into a new bundle rather than the one passed in.
		Bundle resultBundle = new Bundle();
		ArrayList<Favorite> favorites = new ArrayList<Favorite>();
		// Parse response
		int totalSize = jsonObject.optInt(TOTAL_SIZE, 0);
		// The reply shape depends on the count: with totalSize 1 "favorite" is a single object,
		// and above 1 it is an array. With 0 or no totalSize the list stays empty.
		if (totalSize == 1) {
			favorites.add(new Favorite(jsonObject.optJSONObject(FAVORITE)));
		} else if (totalSize > 1) {
			JSONArray favoritesJsonArray = jsonObject.optJSONArray(FAVORITE);
			// The loop follows the array's actual length, not totalSize; for example, totalSize 3
			// with a two-element array yields two favorites.
			for (int i = 0; i < favoritesJsonArray.length(); i++) {
				favorites.add(new Favorite(favoritesJsonArray.optJSONObject(i)));
			}
		}
		resultBundle.putParcelableArrayList("result", favorites);
		return resultBundle;
	}

	@Override
	public Bundle start(final Bundle bundle) {
		// if user is not connected, don't execute the query
		if (SharedPreferencesHelper.getSSOToken(mContext) != null) {
			return super.start(bundle);
		}
		// Null signals that no token is stored and nothing was requested.
		return null;
	}

	@Override
	public String getUrl(final Bundle b) {
		Init init = NetcoApplication.getInit(mContext);

		return String.format(init.ssoBaseUrl + RELATIVE_URL, init.ssoPublicationCode, SharedPreferencesHelper.getSSOToken(mContext));
	}

}
