/*
 * Turns a response string into a JSONObject and hands it to the subclass's parseJson. Input that
 * is not valid JSON gives null rather than an exception.
 */
package com.galvimex.signing.workers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SigningBaseJsonObjectWorker extends SigningBaseWorker {

	public SigningBaseJsonObjectWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(String json, Bundle bundle) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			return parseJson(jsonObj, bundle);
		} catch (JSONException e) {
			// Callers must handle a null bundle, which means the response could not be parsed as a
			// JSON object.
			return null;
		}
	}

	public abstract Bundle parseJson(JSONObject jsonObject, Bundle bundle);
}
