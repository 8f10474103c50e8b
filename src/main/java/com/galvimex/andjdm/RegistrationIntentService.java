/*
 * Registers and unregisters the device for push alerts on a worker thread, started by the static
 * register and unregister helpers. Registration gets a GCM token, creates an Amazon SNS platform
 * endpoint for it and subscribes that endpoint to a phone or tablet SNS topic and to the GCM
 * topics. Each returned ARN and the sender id are saved through SharedPreferencesHelper.
 * Unregistration uses those saved ARNs to undo the subscription and the endpoint. SNS settings
 * come from the Init loaded by NetcoApplication, and each SNS call gets a fresh client with
 * Cognito credentials.
 */
package com.galvimex.andjdm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * Each entry becomes a /topics/<name> GCM subscription in subscribeTopics.
     */
    private static final String[] TOPICS = {"global"};

    private static final String ACTION_REGISTER = "com.galvimex.andjdm.gmc.REGISTER";
    private static final String ACTION_UNREGISTER = "com.galvimex.andjdm.gmc.UNREGISTER";

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * This only queues the work; the service handles its intents one at a time, off the main
     * thread.
     */
    public static void register(final Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.setAction(ACTION_REGISTER);
        context.startService(intent);
    }

    public static void unregister(final Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.setAction(ACTION_UNREGISTER);
        context.startService(intent);
    }

    public Init getInit() {
        return NetcoApplication.getInit(getBaseContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, and so is any action other than the two defined above.
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_REGISTER.equalsIgnoreCase(action)) {
                // Skips all network work when the device is already registered with the current
                // sender id.
                if (needToRegister()) {
                    try {
                        InstanceID instanceID = InstanceID.getInstance(this);
                        final String senderId = getString(R.string.gcm_sender_id);
                        // This blocking call is fine here because onHandleIntent runs on the
                        // worker thread.
                        String token = instanceID.getToken(senderId, "GCM", null);
                        Log.i(TAG, "GCM Registration Token received, gcm_sender_id = " + senderId);
                        sendRegistrationToServer(senderId, token);
                        subscribeTopics(token);
                    } catch (Exception e) {
                        Log.d(TAG, "Failed to complete token refresh", e);
                        SharedPreferencesHelper.setAlertsRegistered(getApplicationContext(), false);
                    }
                }
            } else if (ACTION_UNREGISTER.equalsIgnoreCase(action)) {
                try {
                    unregisterFromServer();
                } catch (Exception e) {
                    Log.d(TAG, "Failed to unregister");
                }
            }
        }
    }

    private boolean needToRegister() {
        final Context context = getApplicationContext();
        final String senderId = context.getString(R.string.gcm_sender_id);
        // For example, with the flag true and the stored sender id equal to the resource string,
        // this returns false; once the resource value changes, the mismatch returns true and the
        // device registers again.
        return !SharedPreferencesHelper.isAlertsRegistered(context)
                || !TextUtils.equals(SharedPreferencesHelper.getRegistredGcmSenderId(context), senderId);
    }

    private void sendRegistrationToServer(final String senderId, String token) {
        final Context context = getApplicationContext();

        final Init.PushAmazon pushAmazon = getInit().pushAmazon;

        final AmazonSNSClient snsClient = getSNSClient(context);

        // The stored UUID is sent as the endpoint's custom user data.
        final String guid = SharedPreferencesHelper.getUUID(this);

        final String platformApplicationArn = pushAmazon.app_arn;
        final CreatePlatformEndpointRequest createRequest = new CreatePlatformEndpointRequest();
        createRequest.setCustomUserData(guid);
        createRequest.setToken(token);
        createRequest.setPlatformApplicationArn(platformApplicationArn);
        final CreatePlatformEndpointResult createResult = snsClient.createPlatformEndpoint(createRequest);
        Log.i(TAG, "result = " + createResult);
        // The endpoint ARN is saved right away, so unregisterFromServer can still delete the
        // endpoint if the subscribe below fails.
        SharedPreferencesHelper.setAlertsEndpointArn(context, createResult.getEndpointArn());

        final String topicArn;
        // The is_tablet resource picks the tablet topic ARN; otherwise the phone topic ARN is
        // used.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            topicArn = pushAmazon.push_topic_arn_tablet;
        } else {
            topicArn = pushAmazon.push_topic_arn_phone;
        }

        // The application protocol subscribes the mobile endpoint just created to the chosen
        // topic.
        final SubscribeResult subscribeResult = snsClient.subscribe(new SubscribeRequest(topicArn, "application", createResult.getEndpointArn()));
        Log.i(TAG, "subscribeResult = " + subscribeResult);
        SharedPreferencesHelper.setAlertsSubscriptionArn(context, subscribeResult.getSubscriptionArn());

        // These flags are written last, so they become true only after both SNS calls have
        // succeeded.
        SharedPreferencesHelper.setAlertsRegistered(context, true);
        SharedPreferencesHelper.setRegistredGcmSenderId(context, senderId);
    }

    /**
     * Undoes registration in reverse order: the topic subscription first, then the endpoint. Each
     * saved ARN is cleared only after its call returns, so if a call throws, the remaining ARNs
     * and the registered flag stay set.
     */
    private void unregisterFromServer() {
        final Context context = getApplicationContext();

        final AmazonSNSClient snsClient = getSNSClient(context);

        final String alertsSubscriptionArn = SharedPreferencesHelper.getAlertsSubscriptionArn(context);
        if (!TextUtils.isEmpty(alertsSubscriptionArn)) {
            snsClient.unsubscribe(alertsSubscriptionArn);
            SharedPreferencesHelper.setAlertsSubscriptionArn(context, null);
        }

        final String gcmEndpointArn = SharedPreferencesHelper.getAlertsEndpointArn(context);
        if (!TextUtils.isEmpty(gcmEndpointArn)) {
            final DeleteEndpointRequest deleteRequest = new DeleteEndpointRequest().withEndpointArn(gcmEndpointArn);
            snsClient.deleteEndpoint(deleteRequest);
            SharedPreferencesHelper.setAlertsEndpointArn(context, null);
        }

        SharedPreferencesHelper.setAlertsRegistered(context, false);
    }

    /**
     * Builds a new client and credentials provider on every call from the pushAmazon settings,
     * with no auth role (null) and the region fixed to US_EAST_1.
     */
    private AmazonSNSClient getSNSClient(Context context) {
        final Init.PushAmazon pushAmazon = getInit().pushAmazon;
        final String accountId = pushAmazon.account_id;
        final String identityPoolId = pushAmazon.identity_pool_id;
        final String unauthRoleArn = pushAmazon.unauth_role_arn;

        final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                accountId,
                identityPoolId,
                unauthRoleArn,
                null,
                Regions.US_EAST_1);

        return new AmazonSNSClient(provider);
    }

    /**
     * An IOException here reaches onHandleIntent, where it is handled like any other registration
     * failure.
     */
    private void subscribeTopics(String token) throws IOException {
        final GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
