// Stand-in for the Twitter kit (not served).
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    /**
     * Ignores authConfig, which Twitter's kit keeps.
     */
    public Twitter(TwitterAuthConfig authConfig) {
    }
}
