/*
 * Worker that sends a DELETE to the user-sections endpoint without a section id, so the URL
 * addresses every section stored for the token and device id. start skips the request entirely
 * when no SSO token is stored.
 */
package com.galvimex.andjdm.workers.user;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

/**
 * Delete all user sections
 */
public class DeleteAllUserSectionsWorker extends BaseWorker {
	private static final String RELATIVE_URL = "/auth/rest/userSections/%s/%s/%s";

	public DeleteAllUserSectionsWorker(final Context context) {
		super(context);
	}

	@Override
	public String getUrl(final Bundle b) {
		Init init = NetcoApplication.getInit(mContext);

		// Three placeholders: publication code, SSO token, device id resource string.
		return String.format(init.ssoBaseUrl + RELATIVE_URL, init.ssoPublicationCode, SharedPreferencesHelper.getSSOToken(mContext),
				mContext.getString(R.string.user_device_id_dumb));
	}

	@Override
	public Bundle start(final Bundle bundle) {
		// if user is not connected, don't execute the query
		if (SharedPreferencesHelper.getSSOToken(mContext) != null) {
			return super.start(bundle);
		}
		// Null here means the request was skipped because no token is stored, not that it failed.
		return null;
	}
	
	@Override
	protected CommunicationHelper.REQUEST_TYPE getRequestType() {
		// Returning DELETE turns the same URL shape used to read sections into a removal.
		return CommunicationHelper.REQUEST_TYPE.DELETE;
	}

	@Override
	public Bundle parseJson(final String json, final Bundle result) {
		// The reply body of the DELETE is ignored.
		return null;
	}

}
