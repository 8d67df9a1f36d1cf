/*
 * Static settings for the AWS clients: the user agent, the Cognito identity pool and region, the
 * SNS region and ARNs, and the GCM sender id. One helper configuration is built from the Cognito
 * values when the class is initialized.
 */
package com.amazonaws.mobile;

import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;
import com.amazonaws.regions.Regions;
import com.torreren.cl.utils.Configuration;

/**
 * AWS Mobile Configuration
 *
 */
public class AWSConfiguration {

    /**
     * AWS Mobile Helper Configuration
     *
     * @return configuration settings for AWSMobileHelper
     */
    public static AWSMobileHelperConfiguration getAWSMobileHelperConfiguration() {
        // Returns the same instance on every call.
        return helperConfiguration;
    }

    public static final String AWS_MOBILEHUB_USER_AGENT =
            "MobileHub 00000000-0000-0000-0000-000000000000 aws-my-sample-app-android-v0.17";

    public static final String AMAZON_COGNITO_IDENTITY_POOL_ID =
            "us-west-2:00000000-0000-0000-0000-000000000000";
    public static final Regions AMAZON_COGNITO_REGION =
            Regions.fromName("us-west-2");
    public static final Regions AMAZON_SNS_REGION =
            Regions.fromName("us-west-2");
    public static final String AMAZON_SNS_PLATFORM_APPLICATION_ARN =
            "arn:aws:sns:us-west-2:000000000000:app/GCM/YOUR_PLATFORM_APPLICATION";
    public static final String AMAZON_SNS_DEFAULT_TOPIC_ARN =
            "arn:aws:sns:us-west-2:000000000000:YOUR_DEFAULT_TOPIC";
    /**
     * The topic list comes from the app's own Configuration class, unlike the literals above.
     */
    public static final String[] AMAZON_SNS_TOPIC_ARNS =
            Configuration.AMAZON_SNS_TOPIC_ARNS;
    public static final String GOOGLE_CLOUD_MESSAGING_SENDER_ID =
            "YOUR_GCM_SENDER_ID";

    /**
     * Static fields are initialized in declaration order, so this must stay after
     * AMAZON_COGNITO_REGION. That field comes from a method call, not a compile-time constant, and
     * would still be null if read earlier.
     */
    private static final AWSMobileHelperConfiguration helperConfiguration =
            new AWSMobileHelperConfiguration.Builder()
                    .withCognitoRegion(AMAZON_COGNITO_REGION)
                    .withCognitoIdentityPoolId(AMAZON_COGNITO_IDENTITY_POOL_ID)
            .build();
}
