/*
 * Worker that removes one news item from the user's favorites. It sends a DELETE to the same URL
 * pattern the add-favorite worker uses, with the news id read from the bundle key "news_id".
 */
package com.galvimex.andjdm.workers.user;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

public class DeleteUserFavoriteWorker extends BaseWorker {
	private static final String RELATIVE_URL = "/auth/rest/userFavorites/%s/%s/%s";

	public DeleteUserFavoriteWorker(final Context context) {
		super(context);
	}

	@Override
	public String getUrl(final Bundle b) {
		Init init = NetcoApplication.getInit(mContext);

		return String.format(init.ssoBaseUrl + RELATIVE_URL, init.ssoPublicationCode, SharedPreferencesHelper.getSSOToken(mContext),
				b.getString("news_id"));
	}

	@Override
	protected CommunicationHelper.REQUEST_TYPE getRequestType() {
		// The DELETE type is what sets this request apart from adding the same favorite.
		return CommunicationHelper.REQUEST_TYPE.DELETE;
	}

	@Override
	public Bundle parseJson(final String json, final Bundle result) {
		// No reply is parsed; null is returned.
		return null;
	}

}
