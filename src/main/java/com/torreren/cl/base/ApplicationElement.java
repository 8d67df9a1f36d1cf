/*
 * Application subclass that sets up services in a fixed order when the process starts: multidex,
 * then Fabric with Twitter and Crashlytics, then Flurry, then deferred app-link fetching. After
 * those come comScore and push configuration, AWS push, and finally Firebase Analytics. It also
 * provides the app's private preferences file and resolves the stored country code.
 * ScreenSlidePagerAdapterAds reaches these by casting getApplication() to this class.
 */
package com.torreren.cl.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;
import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.utils.Configuration;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

public class ApplicationElement extends MultiDexApplication implements AppLinkData.CompletionHandler{
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    /**
     * Assigned at the end of onCreate, with analytics collection switched on.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig),new Crashlytics());
        new FlurryAgent.Builder().build(this, "YOUR_FLURRY_API_KEY");
        // Passes this object as the completion handler, so the result arrives in
        // onDeferredAppLinkDataFetched.
        AppLinkData.fetchDeferredAppLinkData(this, this);


        // Any exception from this step is caught, so the comScore, push and Firebase setup below
        // still runs.
        try {
            initGoogleAnalytics();
        } catch (Exception e) {

        }
        // comScore setup runs before pushIO on the same Configuration instance.
        Configuration configuration = new Configuration();
        configuration.comScoreConfiguration(this);
        configuration.pushIO(this);
        initNewPushConfiguration();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

    }

    /**
     * Initializes the AWS mobile client only if that has not happened yet. It then registers a
     * listener that logs every push enable or disable change at error level.
     */
    private void initNewPushConfiguration(){
        // Initializes Mobile Client
        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());


        PushManager.setPushStateListener(new PushManager.PushStateListener() {

            @Override
            public void onPushStateChange(final PushManager pushManager,
                                          final boolean enabled) {
                Log.e("push notification", "Push Notifications Enabled = " + enabled);
            }
        });
    }

    private void initGoogleAnalytics() {
    }

    /**
     * Every call opens the same file, named after the package, in private mode; "deltaText" and
     * the MetroContract.COUNTRY key are both read from it.
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

    }

    /**
     * Returns "pr" when no country is stored, returns each recognised code unchanged, and maps any
     * other value to "GCL". Matching is case-sensitive, so a stored "mx" gives "mx" while "MX" or
     * "ar" gives "GCL".
     */
    public String getCountry() {
        String country = getPreferences().getString(MetroContract.COUNTRY, "pr");
        String countryToOpen;
        switch (country) {
            case "pr":
                countryToOpen = "pr";
                break;
            case "mx":
                countryToOpen = "mx";
                break;
            case "cl":
                countryToOpen = "cl";
                break;
            case "gt":
                countryToOpen = "gt";
                break;
            case "ec":
                countryToOpen = "ec";
                break;
            case "co":
                countryToOpen = "co";
                break;
            case "do":
                countryToOpen = "do";
                break;
            case "GCL":
                countryToOpen = "GCL";
                break;
            case "nm":
                countryToOpen = "nm";
                break;
            default:
                countryToOpen = "GCL";
                break;
        }
        return countryToOpen;
    }
}
