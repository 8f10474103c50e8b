// Stand-in for the AWS SDK (not available here): asks SNS for a device endpoint.
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointRequest {
    private String mPlatformApplicationArn;
    private String mToken;

    /**
     * Ignored in this stub; the SDK request keeps the custom user data.
     */
    public void setCustomUserData(String customUserData) {
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setPlatformApplicationArn(String platformApplicationArn) {
        mPlatformApplicationArn = platformApplicationArn;
    }

    public String getPlatformApplicationArn() {
        return mPlatformApplicationArn;
    }
}
