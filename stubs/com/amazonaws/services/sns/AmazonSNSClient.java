// Stand-in for the AWS SDK (not available here): an SNS client that keeps its endpoints' tokens on the stand-in push API.
package com.amazonaws.services.sns;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.galvimex.andjdm.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AmazonSNSClient {
    private final Context mContext;

    public AmazonSNSClient(CognitoCachingCredentialsProvider provider) {
        mContext = provider.getContext();
    }

    /**
     * Registers the token with the push API; "arn:...:app/GCM/name" gives
     * "arn:...:endpoint/GCM/name/<token>".
     */
    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        try {
            call("POST", mContext.getString(R.string.gcm_register_url_nsapi),
                    new JSONObject().put("token", request.getToken()).put("platform", "android").toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Builds the endpoint ARN locally, where the SDK gets it back from SNS.
        return new CreatePlatformEndpointResult(request.getPlatformApplicationArn().replace(":app/", ":endpoint/")
                + "/" + request.getToken());
    }

    /** The topic's ARN followed by ":<random id>". */
    public SubscribeResult subscribe(SubscribeRequest request) {
        // Makes a random id without any request, unlike the SDK, which asks SNS to subscribe.
        return new SubscribeResult(request.getTopicArn() + ":" + UUID.randomUUID());
    }

    /**
     * Does nothing in this stub; the SDK asks SNS to remove the subscription.
     */
    public void unsubscribe(String subscriptionArn) {
    }

    /** Unregisters the endpoint's token from the push API. */
    public void deleteEndpoint(DeleteEndpointRequest request) {
        final String arn = request.getEndpointArn();
        call("DELETE", String.format(mContext.getString(R.string.gcm_unregister_url_nsapi), "android",
                arn.substring(arn.lastIndexOf('/') + 1)), null);
    }

    /** Throws, as the SDK does, when the service refuses the request or can't be reached. */
    private static void call(String method, String url, String body) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            final int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                // The SDK throws AmazonServiceException for a refusal, while this stub throws
                // IllegalStateException.
                throw new IllegalStateException(method + " " + url + ": " + code);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
