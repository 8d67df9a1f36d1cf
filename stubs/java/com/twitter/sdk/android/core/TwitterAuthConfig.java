// Stand-in for Twitter's auth configuration (not served).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    /**
     * Ignores both keys, which Twitter's class keeps.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
