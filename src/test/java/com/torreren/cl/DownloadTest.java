/*
 * Tests the feed download service against the local feed server. The served home feed is stored as
 * feed structs per section and country and read back through the content provider. The test then
 * checks that a 304, a different endpoint, cleared preferences and a stopped server each leave the
 * expected rows. download() uses the refresh alarm, which the service schedules again when it is
 * done, as its signal that a run has finished.
 */
package com.torreren.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.object.MenuObject;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;
import com.torreren.cl.service.sync.DownLoadMainFeedService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationElement app = (ApplicationElement) RuntimeEnvironment.getApplication();
    private SharedPreferences preferences = app.getPreferences();

    /** Starts the service as the app does and waits until it has re-armed the refresh alarm. */
    private void download() throws InterruptedException {
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Cancels the refresh alarm first, so that a newly scheduled one signals that this run of
        // the service has finished.
        alarmManager.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmBroadcastReciever.class), PendingIntent.FLAG_UPDATE_CURRENT));
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // Under Robolectric this only queues the intent; Host.runUntil delivers it to the service.
        app.startService(new Intent(app, DownLoadMainFeedService.class));
        assertTrue(Host.runUntil(() -> alarms.peekNextScheduledAlarm() != null));
    }

    /** The feed structs of a section as the screens' loaders read them. */
    private List<String> feed(String section, String country) {
        String[] projection = {"title_struct", "endPoint", "SECTIONS._id", "feed_struct_id"};
        Cursor cursor = app.getContentResolver().query(MetroContract.FeedStruct.buildFeedByName(section, country), projection, null, null, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext())
            rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getLong(2) + " " + cursor.getLong(3));
        cursor.close();
        return rows;
    }

    @Test
    public void storesServedFeedsAndKeepsThemWhenNotModifiedOrDown() throws Exception {
        HttpServer server = Host.serveSample(folder);
        download();
        List<String> home = feed("home", "pr");
        // Home in pr has three structs, numbered 1 to 3, all in section 1; the third has no title.
        assertEquals(Arrays.asList("Noticias home.json 1 1", "Entretenimiento home.json 1 2", "null home.json 1 3"), home);
        // Only pr's home was downloaded, so other countries and sections are empty.
        assertEquals(0, feed("home", "mx").size());
        assertEquals(0, feed("deportes", "pr").size());
        MenuObject menu = new DatabaseController(app).getLoadingSections("pr");
        assertEquals("Puerto Rico", menu.getName());
        assertEquals("[Home, Deportes]", menu.getSections().toString());

        // The stored ETag gets a 304: nothing is stored, Last-Modified included.
        preferences.edit().putString("Last-Modified", "kept").commit();
        download();
        assertEquals("kept", preferences.getString("Last-Modified", null));
        assertEquals(home, feed("home", "pr"));

        // end_point picks the file that the next run downloads; deportes.json goes into section 2
        // as struct 4.
        preferences.edit().putString("end_point", "deportes.json").commit();
        download();
        assertEquals(Arrays.asList("Deportes deportes.json 2 4"), feed("deportes", "pr"));

        // The home feed stored again keeps the sections, so the section feed still shows.
        preferences.edit().clear().commit();
        // With the preferences cleared, no ETag or end_point is sent, so home.json is fetched in
        // full again.
        download();
        assertEquals(1, feed("deportes", "pr").size());

        // With the server down, the run still schedules the alarm again (download asserts this),
        // and the stored rows stay.
        server.stop(0);
        preferences.edit().clear().commit();
        download();
        assertEquals(home.size(), feed("home", "pr").size());
        assertEquals(1, feed("deportes", "pr").size());
    }
}
