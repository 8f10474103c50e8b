/*
 * Worker that removes a single section from the user by sending a DELETE to the four-part
 * user-sections URL. The parts are the publication code, the SSO token, the device id resource
 * string and the "section_id" bundle value. AddUserSectionWorker.getRequestBundle writes that same
 * key.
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

public class DeleteUserSectionByIdWorker extends BaseWorker {
	private static final String RELATIVE_URL = "/auth/rest/userSections/%s/%s/%s/%s";

	public DeleteUserSectionByIdWorker(final Context context) {
		super(context);
	}

	@Override
	public String getUrl(final Bundle b) {
		Init init = NetcoApplication.getInit(mContext);

		return String.format(init.ssoBaseUrl + RELATIVE_URL, init.ssoPublicationCode, SharedPreferencesHelper.getSSOToken(mContext),
				mContext.getString(R.string.user_device_id_dumb), b.getString("section_id"));
	}

	@Override
	protected CommunicationHelper.REQUEST_TYPE getRequestType() {
		// Same URL as the add-section request; only the DELETE type differs.
		return CommunicationHelper.REQUEST_TYPE.DELETE;
	}

	@Override
	public Bundle parseJson(final String json, final Bundle result) {
		// The reply body is not parsed.
		return null;
	}

}
