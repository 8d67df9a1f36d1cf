/*
 * Sets up the app's outside services: the SNS topic ARNs that push subscribes to, comScore
 * analytics (the publisher client is added before Analytics.start), and PushIO registration.
 */
package com.torreren.cl.utils;

import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.pushio.manager.PushIOManager;

public class Configuration {
    /**
     * AppStartTest expects the subscribed topics to be exactly these plus AWSConfiguration's
     * default topic.
     */
    public static final String[] AMAZON_SNS_TOPIC_ARNS = {
            "arn:aws:sns:us-west-2:000000000000:YOUR_NEWS_TOPIC",
            "arn:aws:sns:us-west-2:000000000000:YOUR_BREAKING_NEWS_TOPIC"
    };

    public void comScoreConfiguration(Context context) {
        PublisherConfiguration publisher = new PublisherConfiguration.Builder()
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                .build();
        Analytics.getConfiguration().addClient(publisher);
        Analytics.start(context);
    }

    public void pushIO(Context context) {
        PushIOManager.getInstance(context).registerApp();
    }
}
