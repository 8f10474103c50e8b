// Working replacement (datadroid data layer): a worker that POSTs its params as a form.
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.util.List;

public abstract class BasePostWorker extends BaseWorker {

    public BasePostWorker(Context context) {
        super(context);
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }

    @Override
    public HttpEntity getEntity(Bundle parameters, List<NameValuePair> params) {
        return CommunicationHelper.getEntity(params);
    }
}
