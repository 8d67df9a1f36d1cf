/*
 * Acts as a token observer: it turns each GCM token into an SNS platform endpoint and subscribes
 * that endpoint to the default topic and then to each extra topic. The constructor registers
 * itself with the token helper, so the work runs on the helper's background thread once init()
 * delivers a token. The outcome goes to one static listener, posted to the main thread.
 */
package com.amazonaws.mobile.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.torreren.cl.R;

/**
 * Registers the device token as an SNS platform endpoint and subscribes it to the topics.
 */
public class PushManager implements GCMTokenHelper.GCMTokenUpdateObserver {
    private static final String LOG_TAG = PushManager.class.getSimpleName();

    public interface PushStateListener {
        void onPushStateChange(PushManager pushManager, boolean isEnabled);
    }

    /**
     * Static, so a single listener is shared by every PushManager instance; it must be set before
     * a token arrives to hear that token's outcome.
     */
    private static PushStateListener pushStateListener;

    private AmazonSNSClient sns;
    private String platformApplicationArn;
    private String defaultTopicArn;
    private String[] topicArns;

    public PushManager(Context context, GCMTokenHelper gcmTokenHelper, AWSCredentialsProvider provider,
                       String platformApplicationArn, ClientConfiguration clientConfiguration,
                       String defaultTopicArn, String[] topicArns, Regions region) {
        // The endpoint from the string resource is set after the region, so it is the address the
        // client uses.
        sns = new AmazonSNSClient(provider, clientConfiguration);
        sns.setRegion(Region.getRegion(region));
        sns.setEndpoint(context.getString(R.string.sns_endpoint));
        this.platformApplicationArn = platformApplicationArn;
        this.defaultTopicArn = defaultTopicArn;
        this.topicArns = topicArns;
        // Registration happens at construction, so a token the helper delivered earlier never
        // reaches this instance.
        gcmTokenHelper.addTokenUpdateObserver(this);
    }

    public static void setPushStateListener(PushStateListener listener) {
        pushStateListener = listener;
    }

    @Override
    public void onGCMTokenUpdate(String gcmToken) {
        // Stays false unless the endpoint call and every subscribe succeed; the first exception
        // skips the remaining subscriptions and reports disabled.
        boolean enabled = false;
        try {
            String endpointArn = sns.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                    .withPlatformApplicationArn(platformApplicationArn)
                    .withToken(gcmToken)).getEndpointArn();
            // Each subscription uses the "application" protocol with the endpoint ARN; a null
            // topicArns throws in the loop below and is reported as disabled.
            sns.subscribe(new SubscribeRequest(defaultTopicArn, "application", endpointArn));
            for (String topicArn : topicArns)
                sns.subscribe(new SubscribeRequest(topicArn, "application", endpointArn));
            enabled = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Push registration failed", e);
        }
        // The listener hears the state on the main thread.
        final boolean isEnabled = enabled;
        // Moves the callback off the background thread; the listener is read when the post runs,
        // so the one set at that moment is called, or none if it is null.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pushStateListener != null)
                pushStateListener.onPushStateChange(this, isEnabled);
        });
    }
}
