// Stand-in for the AWS SDK (not available here): asks SNS to subscribe an endpoint to a topic.
package com.amazonaws.services.sns.model;

public class SubscribeRequest {
    private final String mTopicArn;

    /**
     * Drops protocol and endpoint, which the SDK request keeps.
     */
    public SubscribeRequest(String topicArn, String protocol, String endpoint) {
        mTopicArn = topicArn;
    }

    public String getTopicArn() {
        return mTopicArn;
    }
}
