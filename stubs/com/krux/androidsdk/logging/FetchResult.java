// Stand-in for the Krux SDK (not available here): a fetched URL's status code and body.
package com.krux.androidsdk.logging;

public class FetchResult {
    public final String statusCode;
    public final String body;

    public FetchResult(String statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
