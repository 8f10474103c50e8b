// Stand-in for the Krux SDK (not available here): the publisher and site that requests are made for.
package com.krux.androidsdk.config;

public class RequestConfig {
    public String pubId;
    public String siteName;
}
