/*
 * Checks app start-up under Robolectric. onCreate must register for push with the local SNS server
 * and subscribe to the expected topics, and it must still finish, with push off, when that server
 * is down. The test also checks how the stored country preference maps to a country code.
 */
package com.torreren.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.mobile.AWSConfiguration;
import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;
import com.sun.net.httpserver.HttpServer;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.utils.Configuration;
import com.torreren.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ApplicationElement app = (ApplicationElement) RuntimeEnvironment.getApplication();

    /** Starts the app with a new mobile client and returns the push state its manager tells. */
    private Boolean startAppAndAwaitPushState() throws InterruptedException {
        // Clearing the default client first makes this onCreate set a new one, whose push manager
        // is read next.
        AWSMobileClient.setDefaultMobileClient(null);
        app.onCreate();
        PushManager manager = AWSMobileClient.defaultMobileClient().getPushManager();
        Boolean[] state = {null};
        // The listener is static and any manager may report to it, so only reports from this
        // start's manager are kept.
        PushManager.setPushStateListener((pushManager, enabled) -> {
            if (pushManager == manager)
                state[0] = enabled;
        });
        // If no state arrives within Host.runUntil's rounds, null is returned and the caller's
        // assertEquals fails.
        Host.runUntil(() -> state[0] != null);
        return state[0];
    }

    @Test
    public void pushRegistersWithSnsAndAppStartsWithoutIt() throws Exception {
        HttpServer sns = StubServer.sns();
        sns.start();
        // snsRequests is static and shared by all tests, so it is cleared before this start.
        StubServer.snsRequests.clear();
        assertEquals(true, startAppAndAwaitPushState());
        Set<String> topics = new TreeSet<>();
        boolean endpoint = false;
        for (Map<String, String> request : StubServer.snsRequests) {
            // Set once any request carried the app's platform application ARN, as endpoint
            // creation does.
            endpoint |= AWSConfiguration.AMAZON_SNS_PLATFORM_APPLICATION_ARN.equals(request.get("PlatformApplicationArn"));
            // A sorted set makes the comparison ignore order and repeated subscriptions.
            if ("Subscribe".equals(request.get("Action")))
                topics.add(request.get("TopicArn"));
        }
        assertTrue(endpoint);
        Set<String> expected = new TreeSet<>(Arrays.asList(Configuration.AMAZON_SNS_TOPIC_ARNS));
        expected.add(AWSConfiguration.AMAZON_SNS_DEFAULT_TOPIC_ARN);
        assertEquals(expected, topics);

        // With the server stopped, the same start must still finish and report push as disabled.
        sns.stop(0);
        assertEquals(false, startAppAndAwaitPushState());
    }

    @Test
    public void countryMapsTheStoredPreference() {
        // With nothing stored, the country is pr.
        assertEquals("pr", app.getCountry());
        for (String country : new String[]{"pr", "mx", "cl", "gt", "ec", "co", "do", "GCL", "nm"}) {
            app.getPreferences().edit().putString("country", country).commit();
            assertEquals(country, app.getCountry());
        }
        // Matching is case-sensitive: MX is not mx, and like the unknown us it maps to GCL.
        for (String country : new String[]{"MX", "us"}) {
            app.getPreferences().edit().putString("country", country).commit();
            assertEquals("GCL", app.getCountry());
        }
    }
}
