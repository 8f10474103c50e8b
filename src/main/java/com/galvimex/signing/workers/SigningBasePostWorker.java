/*
 * Makes a signing worker send POST requests whose parameters travel in the request body rather
 * than in the URL. When the caller passes no entity, one is built from the params. getUrl returns
 * the base URL without the query string that SigningBaseWorker would add, so the params are not
 * sent twice.
 */
package com.galvimex.signing.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public abstract class SigningBasePostWorker extends SigningBaseWorker {

    public SigningBasePostWorker(Context context) {
        super(context);
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }

    @Override
    protected URLConnectionResponse request(String url, CommunicationHelper.REQUEST_TYPE requestType, List<Header> headers,
                                            List<NameValuePair> params, HttpEntity entity, boolean useGzip) throws CommunicationHelper.ApiException {
        // An entity the caller passes in wins; params are only turned into a body when there is
        // none.
        if (entity == null) {
            entity = CommunicationHelper.getEntity(params);
        }
        return super.request(url, requestType, headers, params, entity, useGzip);
    }

    @Override
    public String getUrl(Bundle parameters) {
        // Skips the query-string building in SigningBaseWorker.getUrl, since the params already go
        // in the body.
        return getBaseUrl(parameters);
    }
}
