// Working replacement (datadroid data layer): the HTTP status and body of one request.
package com.foxykeep.datadroid.helpers;

public class URLConnectionResponse {

    public final int statusCode;
    public final String body;

    public URLConnectionResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
