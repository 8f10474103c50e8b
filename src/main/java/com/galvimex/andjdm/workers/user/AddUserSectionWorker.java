/*
 * Worker that attaches a section to the signed-in user. The URL carries the publication code, the
 * SSO token, a device id string resource and the section id. getRequestBundle builds the bundle
 * that holds that id under "section_id".
 */
package com.galvimex.andjdm.workers.user;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BasePostWorker;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.util.List;

import org.apache.http.NameValuePair;

public class AddUserSectionWorker extends BasePostWorker {
	private static final String RELATIVE_URL = "/auth/rest/userSections/%s/%s/%s/%s";

	public AddUserSectionWorker(final Context context) {
		super(context);
	}

	@Override
	public String getUrl(final Bundle b) {
		Init init = NetcoApplication.getInit(mContext);

		return String.format(init.ssoBaseUrl + RELATIVE_URL, init.ssoPublicationCode, SharedPreferencesHelper.getSSOToken(mContext),
				mContext.getString(R.string.user_device_id_dumb), b.getString("section_id"));
	}

	@Override
	public Bundle parseJson(final String json, final Bundle result) {
		// No reply is parsed, so null is returned for this step.
		return null;
	}

	public static Bundle getRequestBundle(final String sectionId) {
		Bundle b = new Bundle();
		b.putString("section_id", sectionId);
		return b;
	}

	@Override
	public List<NameValuePair> getParams(final Bundle bundle) {
		// No extra parameters are sent with the request.
		return null;
	}

}
