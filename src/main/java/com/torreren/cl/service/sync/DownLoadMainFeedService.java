/*
 * Worker that downloads one JSON feed document, sending saved ETag and Last-Modified validators so
 * that an unchanged feed stores nothing. store upserts the region and its sections if present,
 * finds the document's section by slug, and replaces that section's structs, articles and links in
 * one provider batch. After each attempt, successful or not, it sets a one-shot alarm fifteen
 * minutes ahead that brings it back through AlarmBroadcastReciever.
 */
package com.torreren.cl.service.sync;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.data.MetroContract.Article;
import com.torreren.cl.data.MetroContract.FeedStruct;
import com.torreren.cl.data.MetroContract.FeedStructArticleTable;
import com.torreren.cl.data.MetroContract.Region;
import com.torreren.cl.data.MetroContract.Sections;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Downloads the feed of the stored end point (the home feed when there is none), stores it through
 * the provider and arms the refresh alarm.
 */
public class DownLoadMainFeedService extends IntentService {
    private static final String TAG = "DownLoadMainFeed";

    /**
     * IntentService needs a no-argument constructor; the name labels its worker thread.
     */
    public DownLoadMainFeedService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences preferences = ((ApplicationElement) getApplication()).getPreferences();
        String home = getString(R.string.home_feed_url);
        // A stored relative end point resolves against the home URL, an absolute one replaces it,
        // and with none stored the home URL resolves to itself; a malformed URL throws into the
        // catch.
        try {
            // A section's end point may be relative to the home feed.
            URL url = new URL(new URL(home), preferences.getString("end_point", home));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Validators saved from the last 200 response go back to the server, so it can answer
            // 304 for an unchanged feed.
            if (preferences.contains("ETag"))
                connection.setRequestProperty("If-None-Match", preferences.getString("ETag", null));
            if (preferences.contains("Last-Modified"))
                connection.setRequestProperty("If-Modified-Since", preferences.getString("Last-Modified", null));
            // Any other status, 304 included, stores nothing and keeps the saved validators.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // "\\A" matches only at the start of input, so next() returns the whole body; an
                // empty body throws NoSuchElementException into the catch.
                String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                store(new JSONObject(body));
                // The validators are saved only after store returns, so a failed store is
                // downloaded again in full next time.
                preferences.edit()
                        .putString("ETag", connection.getHeaderField("ETag"))
                        .putString("Last-Modified", connection.getHeaderField("Last-Modified"))
                        .apply();
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "The feed was not downloaded", e);
        }

        // The same request code, receiver and flag as BaseFeedActivity.stopJob, so stopJob cancels
        // this alarm; set with an equal PendingIntent replaces the earlier alarm, leaving at most
        // one pending.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmBroadcastReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC does not wake the device, and on newer platforms set is inexact, so the run may come
        // later than fifteen minutes.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, pending);
    }

    /**
     * Stores the country's region with its sections, when the document has it, then replaces the
     * feed structs of the document's section with their articles.
     */
    private void store(JSONObject document) throws Exception {
        ContentResolver resolver = getContentResolver();
        // country, slug and the feed array are required, and a missing one throws before anything
        // is stored; the region object is optional.
        String country = document.getString(MetroContract.COUNTRY);
        String slug = document.getString(Sections.COLUMN_SLUG);
        JSONArray feed = document.getJSONArray(MetroContract.PATH_FEED);
        JSONObject region = document.optJSONObject(MetroContract.PATH_REGION);
        if (region != null) {
            ContentValues values = values(region, Region.COLUMN_NAME, Region.COLUMN_LOGO_PATH);
            // The country is the region's cloud id, which the provider upserts on, so the returned
            // id stays the same across downloads.
            values.put(Region.COLUMN_CLOUD_ID, country);
            long regionId = ContentUris.parseId(resolver.insert(Region.CONTENT_URI_INSERT, values));
            JSONArray sections = region.getJSONArray(Region.SECTION_ARRAY);
            for (int i = 0; i < sections.length(); i++) {
                values = values(sections.getJSONObject(i), Sections.COLUMN_NAME, Sections.COLUMN_SLUG,
                        Sections.COLUMN_COLOR, Sections.COLUMN_END_POINT);
                // Each section is upserted by slug within this region.
                values.put(Sections.COLUMN_REGION_KEY, regionId);
                resolver.insert(Sections.CONTENT_URI, values);
            }
        }

        // Found by scanning the country's sections for the document's slug; stays -1 when none
        // matches.
        long sectionId = -1;
        // _ID is qualified because both joined tables have one.
        Cursor cursor = resolver.query(Region.buildSectionsUriByCountry(country),
                new String[]{Sections.TABLE_NAME + "." + Sections._ID, Sections.COLUMN_SLUG}, null, null, null);
        while (cursor.moveToNext()) {
            if (slug.equals(cursor.getString(1)))
                sectionId = cursor.getLong(0);
        }
        cursor.close();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The delete is the first operation, so the section's old structs, their links and the
        // unlinked articles go before the new rows arrive, all in the same transaction.
        operations.add(ContentProviderOperation.newDelete(FeedStruct.CONTENT_URI)
                .withSelection(FeedStruct.COLUMN_SECTION_KEY + " = ?", new String[]{String.valueOf(sectionId)}).build());
        for (int i = 0; i < feed.length(); i++) {
            JSONObject struct = feed.getJSONObject(i);
            // Batch index of the struct insert, used by the back references of this struct's
            // links.
            int structIndex = operations.size();
            // COLUMN_NUMBER is the position i in the feed array, which the provider sorts on when
            // reading.
            operations.add(ContentProviderOperation.newInsert(FeedStruct.CONTENT_URI)
                    .withValues(values(struct, FeedStruct.COLUMN_TYPE, FeedStruct.COLUMN_TITLE, FeedStruct.COLUMN_SLUG,
                            FeedStruct.COLUMN_SIZE, FeedStruct.COLUMN_AD_NETWORK, FeedStruct.COLUMN_AD_UNIT, FeedStruct.ENABLED))
                    .withValue(FeedStruct.COLUMN_NUMBER, i)
                    .withValue(FeedStruct.COLUMN_SECTION_KEY, sectionId).build());
            JSONArray articles = struct.optJSONArray(MetroContract.PATH_ARTICLE);
            // A struct without an article array stores no articles.
            for (int j = 0; articles != null && j < articles.length(); j++) {
                operations.add(ContentProviderOperation.newInsert(Article.CONTENT_URI)
                        .withValues(values(articles.getJSONObject(j), Article.COLUMN_TITLE, Article.COLUMN_SUBTITLE,
                                Article.COLUMN_URL, Article.COLUMN_CLOUD_ID)).build());
                // Back references take row ids from earlier results. For example, one struct with
                // two articles gives 0 delete, 1 struct, 2 article, 3 link(1,2), 4 article, 5
                // link(1,4).
                operations.add(ContentProviderOperation.newInsert(FeedStructArticleTable.CONTENT_URI)
                        .withValueBackReference(FeedStructArticleTable.COLUMN_FEED_STRUCT_KEY, structIndex)
                        .withValueBackReference(FeedStructArticleTable.COLUMN_ARTICLE_KEY, operations.size() - 1).build());
            }
        }
        // Goes to the provider's applyBatch, which runs every operation in one transaction and
        // notifies loaders once.
        resolver.applyBatch(MetroContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * Copies only the listed keys that the object has, each as a string; absent keys are left out,
     * so an upsert keeps the stored value of that column.
     */
    private static ContentValues values(JSONObject object, String... columns) {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            if (object.has(column))
                values.put(column, object.optString(column));
        }
        return values;
    }
}
