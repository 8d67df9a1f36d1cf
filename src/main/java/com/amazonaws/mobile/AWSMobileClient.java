/*
 * Sets up the process-wide AWS client once and shares it. initializeMobileClientIfNecessary makes
 * a client configuration with the Mobile Hub user agent, builds an IdentityManager from it, and
 * passes both through the Builder. The constructor then creates a GCM token helper and an SNS
 * PushManager that uses the identity manager's credentials provider. The result is stored in a
 * volatile static and returned by defaultMobileClient until it is replaced.
 */
package com.amazonaws.mobile;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.push.GCMTokenHelper;
import com.amazonaws.mobile.push.PushManager;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.regions.Regions;

public class AWSMobileClient {
    /** The TAG for logging. */
    private static final String LOG_TAG = AWSMobileClient.class.getSimpleName();
    /**
     * Volatile, so a client published by setDefaultMobileClient on one thread is seen fully by
     * defaultMobileClient on another.
     */
    private static volatile AWSMobileClient instance;

    /** Entry point for AWS Mobile Identity management. */
    private IdentityManager identityManager;

    private GCMTokenHelper gcmTokenHelper;
    private ClientConfiguration clientConfiguration;
    private PushManager pushManager;

    /**
     * identityManager must not be null, because its credentials provider is read below.
     */
    private AWSMobileClient(final Context context,
            final String cognitoIdentityPoolID,
            final Regions cognitoRegion,
            final IdentityManager identityManager,
            final ClientConfiguration clientConfiguration) {
        this.identityManager = identityManager;
        this.clientConfiguration = clientConfiguration;

        this.gcmTokenHelper = new GCMTokenHelper(context,
                AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID);

        // PushManager gets the same token helper, credentials and client configuration as the
        // identity manager, plus the SNS settings from AWSConfiguration.
        this.pushManager = new PushManager(context,
                this.gcmTokenHelper,
                identityManager.getCredentialsProvider(),
                AWSConfiguration.AMAZON_SNS_PLATFORM_APPLICATION_ARN,
                clientConfiguration,
                AWSConfiguration.AMAZON_SNS_DEFAULT_TOPIC_ARN,
                AWSConfiguration.AMAZON_SNS_TOPIC_ARNS,
                AWSConfiguration.AMAZON_SNS_REGION);
        // Called last, after the PushManager that uses this helper has been created.
        this.gcmTokenHelper.init();
    }

    /**
     * Overwrites any existing default with no check. Passing null makes the next
     * initializeMobileClientIfNecessary call build a new client.
     */
    public static void setDefaultMobileClient(final AWSMobileClient instance) {
        AWSMobileClient.instance = instance;
    }

    /**
     * Null until a client has been initialized or set.
     */
    public static AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    /**
     * Sign in providers will be added to the IdentityManager.
     */
    private static void addSignInProviders(final Context context,
            final IdentityManager manager) {

    }

    /**
     * If not instantiated, creates an AWSMobileClient instance and sets the default mobile client
     *
     * @param context
     */
    public static void initializeMobileClientIfNecessary(final Context context) {
        // Only the first call, while no default exists, builds anything. Later calls skip straight
        // to the log line.
        if (defaultMobileClient() == null) {
            Log.d(LOG_TAG, "Initializing AWS Mobile Client...");

            final ClientConfiguration clientConfiguration = new ClientConfiguration();
            // This one configuration object goes to both the IdentityManager and the PushManager,
            // so both send this user agent.
            clientConfiguration.setUserAgent(AWSConfiguration.AWS_MOBILEHUB_USER_AGENT);

            final IdentityManager identityManager = new IdentityManager(context, clientConfiguration, AWSConfiguration.getAWSMobileHelperConfiguration());
            addSignInProviders(context, identityManager);

            final AWSMobileClient awsClient = new AWSMobileClient.Builder(context)
                    .withCognitoRegion(AWSConfiguration.AMAZON_COGNITO_REGION)
                    .withCognitoIdentityPoolID(AWSConfiguration.AMAZON_COGNITO_IDENTITY_POOL_ID)
                    .withIdentityManager(identityManager)
                    .withClientConfiguration(clientConfiguration)
                    .build();

            setDefaultMobileClient(awsClient);
        }

        // Logged whether or not a client was built on this call.
        Log.d(LOG_TAG, "AWS Mobile Client is OK");
    }

    /**
     * Any value not set stays null. withIdentityManager must be called before build, since the
     * constructor dereferences it.
     */
    public static class Builder {
        private Context applicationContext;
        private String cognitoIdentityPoolID;
        private Regions cognitoRegion;
        private IdentityManager identityManager;
        private ClientConfiguration clientConfiguration;

        public Builder(final Context context) {
            // Keeps the application context, so the long-lived client does not hold on to the
            // Context that was passed in, such as an Activity.
            applicationContext = context.getApplicationContext();
        }

        public Builder withCognitoIdentityPoolID(final String cognitoIdentityPoolID) {
            this.cognitoIdentityPoolID = cognitoIdentityPoolID;
            return this;
        }

        public Builder withCognitoRegion(final Regions cognitoRegion) {
            this.cognitoRegion = cognitoRegion;
            return this;
        }

        public Builder withIdentityManager(final IdentityManager identityManager) {
            this.identityManager = identityManager;
            return this;
        }

        public Builder withClientConfiguration(final ClientConfiguration clientConfiguration) {
            this.clientConfiguration = clientConfiguration;
            return this;
        }


        /**
         * Each call creates a new client with its own GCMTokenHelper and PushManager, and calls
         * init on that helper.
         */
        public AWSMobileClient build() {
            return new AWSMobileClient(applicationContext,
                    cognitoIdentityPoolID,
                    cognitoRegion,
                    identityManager,
                    clientConfiguration);
        }
    }
}
