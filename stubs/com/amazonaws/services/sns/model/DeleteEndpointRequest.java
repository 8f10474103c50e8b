// Stand-in for the AWS SDK (not available here): asks SNS to delete a device endpoint.
package com.amazonaws.services.sns.model;

public class DeleteEndpointRequest {
    private String mEndpointArn;

    public DeleteEndpointRequest withEndpointArn(String endpointArn) {
        mEndpointArn = endpointArn;
        return this;
    }

    public String getEndpointArn() {
        return mEndpointArn;
    }
}
