// Stand-in for the AWS mobile helper's identity manager (a sign-in service, not served): its
// credentials are anonymous, so no identity server is asked.
package com.amazonaws.mobilehelper.auth;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;

/**
 * The constructor ignores its arguments; the real one builds Cognito credentials from them.
 */
public class IdentityManager {
    public IdentityManager(Context context, ClientConfiguration clientConfiguration,
                           AWSMobileHelperConfiguration configuration) {
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return new StaticCredentialsProvider(new AnonymousAWSCredentials());
    }
}
