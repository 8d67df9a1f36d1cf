/*
 * Shows the feed for one section, chosen by intent extras. On a fresh start, or while the progress
 * view is still showing, it reads the extras into the header colour, menu, current element,
 * endpoint and slug. It sets up the header and cancels the pending alarm broadcast. It saves the
 * endpoint in preferences and starts the feed download service. It then opens a cursor loader on
 * the feed-structure rows for the slug, and each result is passed to BaseFeed.GetAsyncData. Most
 * of the state it uses is held in fields inherited from BaseFeedActivity.
 */
package com.torreren.cl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseFeed;
import com.torreren.cl.base.BaseFeedActivity;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;
import com.torreren.cl.service.sync.DownLoadMainFeedService;

public class FeedActivity extends BaseFeedActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The only loader this activity starts. onCreateLoader ignores the id.
     */
    private static final int NEWS_LOADER = 0;

    /**
     * Filled by getData and read by onCreateLoader to build the content URI.
     */
    private String slug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped when the activity is restored after loading finished, so the request and loader
        // are not started again.
        if(savedInstanceState == null || progressLoading.getVisibility() == View.VISIBLE)
            initFeedComponents();

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //GENERAR REGISTROS DE GOOGLE ANALYTICS
        Bundle params = new Bundle();
        // Every section screen logs its VIEW_ITEM event with the item name "home".
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "home");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    private void initFeedComponents(){
        // Must run before initLoader, because getData sets the slug that onCreateLoader uses.
        initRequest();
        getSupportLoaderManager().initLoader(NEWS_LOADER, null, this);
    }

    /**
     * Returns the header colour in a one-element array only when a menu object was found.
     * Otherwise it returns an empty array, and initRequest then does nothing.
     */
    private String[] getData(){
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            appBarColor = extras.getString("appBarColor", "");
            // A non-empty colour means the extras bundle is used for the other values, with
            // defaults for missing keys.
            if(appBarColor.compareToIgnoreCase("") != 0) {
                menuObjects = extras.getParcelable("menuObject");
                actualElement = extras.getString("actualElement", "Home");
                endPoint = extras.getString("endpoint", "");
                slug = extras.getString("slug", "");
            }
        }

        // Fallback when there were no extras or the colour was empty. Each getXxxExtra call
        // returns null for a missing key, not a default.
        if(appBarColor == null || appBarColor.compareToIgnoreCase("") == 0) {
            appBarColor = getIntent().getStringExtra("appBarColor");
            menuObjects = getIntent().getParcelableExtra("menuObject");
            actualElement = getIntent().getStringExtra("actualElement");
            endPoint = getIntent().getStringExtra("endpoint");
            slug = getIntent().getStringExtra("slug");
        }

        // Also covers a null value, so isFirstLoad never builds its key from null. With no value
        // the key becomes "first_Home".
        if(actualElement == null || actualElement.compareToIgnoreCase("") == 0)
            actualElement = "Home";

        if(menuObjects != null) {
            return new String[]{appBarColor};
        }else{
            return new String[]{};
        }
    }

    private void initRequest(){
        String[] data = getData();
        // The header is set up and the download requested only when getData found a menu object.
        if(data.length >= 1) {
            initHeader(data[0]);
            createRequest(endPoint);
        }
    }

    @Override
    protected void createRequest(String endPoint){
        //Alarm Manager
        Intent intentAlarm = new Intent(this, AlarmBroadcastReciever.class);
        // A PendingIntent with an equal intent and request code 0 matches the one the alarm was
        // set with, so cancel removes that scheduled broadcast.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pending);

        SharedPreferences.Editor preferences = ((ApplicationElement)getApplication()).getPreferences().edit();
        // Saves this section's endpoint in the shared preferences under the key that MainActivity
        // removes.
        preferences.putString("end_point", endPoint);
        // Clears the ETag and Last-Modified values, which belonged to whatever endpoint was saved
        // before.
        preferences.remove("ETag");
        preferences.remove("Last-Modified");
        // apply updates the in-memory preferences at once, so the service started next in this
        // process reads the new values even before they reach disk.
        preferences.apply();

        Intent i = new Intent(this, DownLoadMainFeedService.class);
        startService(i);
    }

    @Override
    protected boolean isFirstLoad(){
        SharedPreferences preferences = ((ApplicationElement)getApplication()).getPreferences();
        Log.e("Actual Element", actualElement);
        // Returns true only the first time per element, because the flag is set to false straight
        // after. For example, a second visit to "Sports" reads false from "first_Sports".
        boolean retorno = preferences.getBoolean("first_"+ actualElement, true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_"+ actualElement, false);
        editor.apply();

        return retorno;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                "feed_struct_id",
                "type",
                "ad_network",
                "ad_unit",
                "enabled",
                "size",
                "slug_struct",
                "title_struct",
                "endPoint"
        };

        // The URI is built from the slug and a fixed second argument, "pr".
        Uri mainFeedUri = MetroContract.FeedStruct.buildFeedByName(slug, "pr");

        return new CursorLoader(getApplicationContext(),
                mainFeedUri,
                projection,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Stops the pull-to-refresh spinner once new rows arrive.
        if(swipeRefresh != null && swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // If the menu is missing or incomplete, it is loaded from the database for the app's
        // country.
        if(menuObjects == null || menuObjects.getName() == null || menuObjects.getSections() == null) {
            DatabaseController databaseController = new DatabaseController(this);
            menuObjects = databaseController.getLoadingSections(((ApplicationElement)getApplication()).getCountry());
        }

        // Each load result starts a new GetAsyncData task with the cursor.
        new BaseFeed.GetAsyncData().execute(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onBackPressed(){
        //Verificar si esta abierto el menu al apretar el boton de ir atras
        if(upMenu.findViewById(R.id.gridMenu) != null) {
            // If the grid menu is open, Back only closes it.
            hideGridMenu(null);
            return;
        }

        try {
            super.onBackPressed();
        }catch(Exception e){
            // If the default back handling throws, the activity is finished instead.
            finish();
        }
    }
}
