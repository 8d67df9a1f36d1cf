/*
 * Drives the home and section screens under Robolectric against the local feed server. Each test
 * gets its own server, serving a fresh copy of the sample files. The tests cover the home feed and
 * the sections menu, a refresh fired by the alarm and its new-article toast, the placeholder ads
 * and their banner sizes, and the counting rules of getNumberNewsArticle. startHome waits for the
 * first download to end before a test looks at the screen.
 */
package com.torreren.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.object.response.ArticleResponse;
import com.torreren.cl.object.response.MainResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startFeedServer() throws Exception {
        // Each test serves its own copy, so edits to home.json stay within that test.
        server = Host.serveSample(folder);
    }

    @After
    public void stopFeedServer() {
        server.stop(0);
    }

    private MainActivity startHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fails the test if Host.runUntil gives up before the loading indicator is hidden.
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.progressLoading).getVisibility() == View.GONE));
        return home;
    }

    private static List<String> feed(android.app.Activity screen) {
        return Host.texts(screen.findViewById(R.id.feedContainer));
    }

    @Test
    public void homeShowsFeedAndMenuOpensSection() throws Exception {
        MainActivity home = startHome();
        // Each section title is followed by its headlines; the sixth text is an empty TextView.
        assertEquals(Arrays.asList("Noticias", "Nuevo puente abre en San Juan", "Lluvias toda la semana",
                "Entretenimiento", "Festival de cine este fin de semana", ""), feed(home).subList(0, 6));
        // The first launch records one opening in opened_app.
        assertEquals(1, ((ApplicationElement) home.getApplication()).getPreferences().getInt("opened_app", 0));

        home.findViewById(R.id.btnMenu).performClick();
        // Back closes the open menu, which removes its grid.
        home.onBackPressed();
        assertNull(home.findViewById(R.id.gridMenu));
        home.findViewById(R.id.btnMenu).performClick();
        GridView menu = home.findViewById(R.id.gridMenu);
        assertEquals("Home", menu.getItemAtPosition(0).toString());
        // Position 1 is Deportes, the section after Home; choosing it closes the menu and starts
        // FeedActivity.
        menu.performItemClick(null, 1, 1);
        assertNull(home.findViewById(R.id.gridMenu));

        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric records the started activity without launching it, so the activity is built
        // from the recorded intent.
        FeedActivity section = Robolectric.buildActivity(FeedActivity.class, intent).setup().get();
        assertTrue(Host.runUntil(() -> feed(section).contains("Gana el equipo local")));
        assertEquals(Arrays.asList("Deportes", "Gana el equipo local", "Maratón reúne a miles"), feed(section));
        assertEquals("Deportes", ((TextView) section.findViewById(R.id.txtTitle)).getText().toString());
        // The header takes its color from the section: #2E7D32 for Deportes.
        assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) section.findViewById(R.id.header).getBackground()).getColor());
    }

    @Test
    public void refreshAlarmDownloadsAgainAndTellsNewArticles() throws Exception {
        MainActivity home = startHome();
        // Inserts an article n0 before n1 in the served home.json; the changed body gives a new
        // ETag, so the next request gets 200, not 304.
        Path document = folder.getRoot().toPath().resolve("home.json");
        Files.writeString(document, Files.readString(document).replace("{\"cloud_id\": \"n1\"",
                "{\"cloud_id\": \"n0\", \"title\": \"Ultima hora\"}, {\"cloud_id\": \"n1\""));

        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        // Sends the scheduled refresh alarm's PendingIntent directly, as the alarm going off
        // would.
        alarms.getNextScheduledAlarm().operation.send();
        // Also waiting for the alarm to be scheduled again makes sure the refresh run has
        // finished.
        assertTrue(Host.runUntil(() -> feed(home).contains("Ultima hora") && alarms.peekNextScheduledAlarm() != null));
        assertEquals("2 new articles", ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        // Leaving the home screen cancels the refresh alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void adsCarouselShowsPlaceholderAdsSizedToTheScreen() throws Exception {
        MainActivity home = startHome();
        // Each placeholder ad is a TextView reading Ad and its network in brackets; two dfp ads
        // are expected.
        assertTrue(Host.runUntil(() -> Collections.frequency(feed(home), "Ad (dfp)") == 2));
        ImageView banner = home.findViewById(R.id.imgBannerAds);
        // Robolectric's default screen is 320 dp wide at density 1, so the banner is 320 px wide
        // and, at a 2:1 ratio, 160 px high.
        assertTrue(Host.runUntil(() -> banner.getLayoutParams().width == 320));
        assertEquals(160, banner.getLayoutParams().height);

        // The banner's grandparent is the carousel ViewPager.
        ViewPager carousel = (ViewPager) banner.getParent().getParent();
        // Moving to item 2 takes page 0 out of the pages the ViewPager keeps; coming back must
        // neither add nor drop ads.
        carousel.setCurrentItem(2, false);
        carousel.setCurrentItem(0, false);
        assertEquals(2, Collections.frequency(feed(home), "Ad (dfp)"));
    }

    @Test
    @Config(qualifiers = "w1024dp")
    public void adBannersStopAtMaxSizeOnWideScreens() throws Exception {
        MainActivity home = startHome();
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.imgBannerAds) != null));
        ImageView banner = home.findViewById(R.id.imgBannerAds);
        assertTrue(Host.runUntil(() -> banner.getLayoutParams().width == 600));
        assertEquals(300, banner.getLayoutParams().height);
    }

    /**
     * Builds a section of the given type and title with one article per string, two null fields
     * and the article count.
     */
    private static MainResponse section(String type, String title, String... articles) {
        ArticleResponse[] content = new ArticleResponse[articles.length];
        for (int i = 0; i < articles.length; i++)
            content[i] = new ArticleResponse(articles[i]);
        return new MainResponse(type, title, null, null, articles.length, content);
    }

    @Test
    public void newArticlesCountRules() {
        // Only constructed: getNumberNewsArticle is called without running the lifecycle.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        // Two sections share the title Local, one list and one native_ad, and Sports is a second
        // list.
        MainResponse[] before = {section("list", "Local", "X", "Y", "Z"), section("list", "Sports", "S1", "S2"),
                section("native_ad", "Local", "A1")};
        assertEquals(0, home.getNumberNewsArticle(null, before));
        assertEquals(0, home.getNumberNewsArticle(before, new MainResponse[]{before[0]}));
        assertEquals(0, home.getNumberNewsArticle(before, before));
        // Z is the third headline before; a repeated "Local" and the ad section are skipped.
        assertEquals(2, home.getNumberNewsArticle(new MainResponse[]{section("list", "Local", "Z"),
                section("list", "Local", "New"), section("native_ad", "Sports", "N")}, before));
        // A first headline missing from the previous section counts all of its articles.
        assertEquals(2, home.getNumberNewsArticle(new MainResponse[]{section("list", "Sports", "S0", "S1")}, before));
    }
}
