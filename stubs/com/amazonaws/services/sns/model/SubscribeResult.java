// Stand-in for the AWS SDK (not available here): the subscription SNS made.
package com.amazonaws.services.sns.model;

public class SubscribeResult {
    private final String mSubscriptionArn;

    public SubscribeResult(String subscriptionArn) {
        mSubscriptionArn = subscriptionArn;
    }

    public String getSubscriptionArn() {
        return mSubscriptionArn;
    }

    @Override
    public String toString() {
        return "{SubscriptionArn: " + mSubscriptionArn + "}";
    }
}
