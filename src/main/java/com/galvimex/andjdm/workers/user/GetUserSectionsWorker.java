/*
 * Worker that loads the sections the signed-in user has chosen. The reply holds section ids, which
 * parseJson caps at five distinct values. It then resolves them against the app's section tree
 * from NetcoApplication.getSections and returns the matching Section objects under "result". start
 * skips the request when no SSO token is stored.
 */
package com.galvimex.andjdm.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request a list of sections
 */
public class GetUserSectionsWorker extends BaseJsonObjectWorker {
	private static final String RELATIVE_URL = "/auth/rest/userSections/%s/%s/%s";
	private static final String TOTAL_SIZE = "totalSize";
	private static final String SECTIONS = "sections";
	/**
	 * Limit on the number of distinct section ids kept from the reply.
	 */
	private static final int MAX_SECTIONS_NUMBER = 5;
	private static final String VALUE = "value";

	public GetUserSectionsWorker(final Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonObject, final Bundle result) {
		final int totalSize = jsonObject.optInt(TOTAL_SIZE, 0);
		// The HashSet drops duplicate ids, but its iteration order is not the server's order, so
		// the order of the resulting list is unspecified.
		final Set<String> sectionIds = new HashSet<String>();
		if(totalSize > 0) {
			// As with favorites, one section arrives as a single object and several arrive as an
			// array.
			if(totalSize == 1) {
				sectionIds.add(getSectionId(jsonObject.optJSONObject(SECTIONS)));
			} else {
				final JSONArray sectionsJsonArray = jsonObject.optJSONArray(SECTIONS);
				for (int i = 0; i < sectionsJsonArray.length(); i++) {
					// The cap is checked before each add, so it counts distinct ids: ids a, a, b,
					// c, d, e, f give the set {a, b, c, d, e}.
					if(sectionIds.size() < MAX_SECTIONS_NUMBER) {
						sectionIds.add(getSectionId(sectionsJsonArray.optJSONObject(i)));
					}
				}
			}
		}
		ArrayList<Section> sections = new ArrayList<Section>();
		final List<String> addedSectionIds = new ArrayList<String>();
		for(String sectionId: sectionIds) {
			if(!addedSectionIds.contains(sectionId)) {
				addSection(NetcoApplication.getSections(), sections, sectionId);
				addedSectionIds.add(sectionId);
			}
		}
		result.putParcelableArrayList("result", sections);
		return result;
	}
	
	/**
	 * Depth-first search that compares each section at this level with the id. A match is added
	 * and ends the scan of this level, while every section passed over before it has its children
	 * searched first.
	 */
	private void addSection(final List<Section> sections, final List<Section> userSections, final String sectionId) {
		for(Section section : sections) {
			if(TextUtils.equals(sectionId, section.id)) {
				userSections.add(section);
				break;
			} else {
				addSection(section.getChilds(), userSections, sectionId);
			}
		}
	}
	
	private String getSectionId(final JSONObject sectionJsonObject) {
		return sectionJsonObject.optString(VALUE);
	}

	@Override
	public Bundle start(final Bundle bundle) {
		// if user is not connected, don't execute the query
		if (SharedPreferencesHelper.getSSOToken(mContext) != null) {
			return super.start(bundle);
		}
		return null;
	}

	@Override
	public String getUrl(final Bundle b) {
		Init init = NetcoApplication.getInit(mContext);

		// Placeholders in order: publication code, SSO token, device id resource string.
		return String.format(init.ssoBaseUrl + RELATIVE_URL, init.ssoPublicationCode, SharedPreferencesHelper.getSSOToken(mContext),
				mContext.getString(R.string.user_device_id_dumb));
	}
}
