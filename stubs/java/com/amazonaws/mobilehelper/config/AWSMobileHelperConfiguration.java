// Stand-in for the AWS mobile helper's configuration (not served).
package com.amazonaws.mobilehelper.config;

import com.amazonaws.regions.Regions;

/**
 * The builder ignores its values, which the real one keeps.
 */
public class AWSMobileHelperConfiguration {
    public static class Builder {
        public Builder withCognitoRegion(Regions region) {
            return this;
        }

        public Builder withCognitoIdentityPoolId(String identityPoolId) {
            return this;
        }

        public AWSMobileHelperConfiguration build() {
            return new AWSMobileHelperConfiguration();
        }
    }
}
