/*
 * Marks a signing worker as sending its request with the DELETE method; URL, headers and parsing
 * come from SigningBaseWorker.
 */
package com.galvimex.signing.workers;

import android.content.Context;

import com.foxykeep.datadroid.helpers.CommunicationHelper;

public abstract class SigningBaseDeleteWorker extends SigningBaseWorker {

    public SigningBaseDeleteWorker(Context context) {
        super(context);
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.DELETE;
    }

}
