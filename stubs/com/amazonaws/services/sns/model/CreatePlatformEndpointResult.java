// Stand-in for the AWS SDK (not available here): the endpoint SNS made.
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {
    private final String mEndpointArn;

    public CreatePlatformEndpointResult(String endpointArn) {
        mEndpointArn = endpointArn;
    }

    public String getEndpointArn() {
        return mEndpointArn;
    }

    @Override
    public String toString() {
        return "{EndpointArn: " + mEndpointArn + "}";
    }
}
