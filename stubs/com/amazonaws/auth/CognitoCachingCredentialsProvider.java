// Stand-in for the AWS SDK (not available here): Cognito credentials, none needed here; keeps the context.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    private final Context mContext;

    /**
     * Ignores every argument but the context, where the SDK uses them to get Cognito credentials.
     */
    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
            String unauthRoleArn, String authRoleArn, Regions region) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
