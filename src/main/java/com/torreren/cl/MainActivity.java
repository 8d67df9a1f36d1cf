/*
 * Home screen of the app. On create it sets the analytics screen name, records the start time and
 * cancels the pending alarm. It removes the saved section endpoint and starts the feed download
 * service. It then activates Facebook app events, starts a loader for the "home" section, and
 * clears the cached ETag and Last-Modified values. Loaded rows go to BaseFeed.GetAsyncData.
 * getNumberNewsArticle compares the current and previous responses section by section to count
 * articles. stopJob runs on pause, on destroy and on Back.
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

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseFeed;
import com.torreren.cl.base.BaseFeedActivity;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;
import com.torreren.cl.service.sync.DownLoadMainFeedService;

public class MainActivity extends BaseFeedActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Loader id. The bundle passed with it carries the section under SECTION.
     */
    public final int NEWS_LOADER = 1;
    public static final String ID_FEED = "id_feed";
    public static final String SECTION = "section";
    public static final String COUNTRY = "country";

    /**
     * HOME is the section slug used in the URI. HOME_BANNER is the screen name and the value of
     * actualElement.
     */
    private static final String HOME = "home";
    private static final String HOME_BANNER = "Home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // [START set_current_screen]
            firebaseAnalytics.setCurrentScreen(this, HOME_BANNER, HOME_BANNER);
        // [END set_current_screen]

        millis = System.currentTimeMillis();
        // The argument is ignored by this override.
        createRequest(null);

        //Facebook analítica
        AppEventsLogger.activateApp(this);

        Bundle bundle = new Bundle();
        actualElement = HOME_BANNER;
        bundle.putString(SECTION, HOME);
        getSupportLoaderManager().initLoader(NEWS_LOADER, bundle, this);

        // These removals run after the download service has already been started at the top of
        // onCreate.
        SharedPreferences.Editor preferences = ((ApplicationElement)getApplication()).getPreferences().edit();
        preferences.remove("ETag");
        preferences.remove("Last-Modified");
        preferences.apply();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // countOpenedApp runs only while the flag is set. Clearing the flag stops later resumes
        // from counting again.
        if(fromOnCreate){
            countOpenedApp();
            fromOnCreate = false;
        }
    }

    @Override
    protected void onDestroy(){
        stopJob();
        super.onDestroy();
    }

    @Override
    protected void createRequest(String endPoint){
        //Alarm Manager
        Intent intentAlarm = new Intent(this, AlarmBroadcastReciever.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        SharedPreferences.Editor preferences = ((ApplicationElement)getApplication()).getPreferences().edit();
        // FeedActivity writes this key. Removing it here drops any section endpoint a feed screen
        // left behind.
        preferences.remove("end_point");
        preferences.apply();

        // Uses the same receiver and request code as FeedActivity, so either screen cancels the
        // same alarm.
        am.cancel(pending);

        Intent i = new Intent(this, DownLoadMainFeedService.class);
        startService(i);
    }

    @Override
    public void onBackPressed(){
        //Verificar si esta abierto el menu al apretar el boton de ir atras
        if(upMenu.findViewById(R.id.gridMenu) != null) {
            hideGridMenu(null);
            return;
        }

        try {
            // The job is stopped before leaving. An exception from super still ends in finish.
            stopJob();
            super.onBackPressed();
        }catch(Exception e){
            finish();
        }
    }

    @Override
    protected boolean isFirstLoad(){
        SharedPreferences preferences = ((ApplicationElement)getApplication()).getPreferences();
        // A fixed key, "first_home". It differs in case from FeedActivity's default "first_Home",
        // so the two screens keep separate flags.
        boolean retorno = preferences.getBoolean("first_home", true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_home", false);
        editor.apply();

        return retorno;
    }

    @Override
    protected void onPause() {
        // Events are deactivated first, then the job is stopped, before the superclass pause.
        AppEventsLogger.deactivateApp(this);
        stopJob();
        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Every id gets the home loader.
        return loadNews(args);
    }

    private Loader<Cursor> loadNews(final Bundle args){
        String[] projection = {
                "feed_struct_id",
                "type",
                "ad_network",
                "ad_unit",
                "enabled",
                "size",
                "slug_struct",
                "title_struct",
                "endPoint",
                "SECTIONS._id",
        };

        // args must not be null, because the section slug is read from it. onCreate passes a
        // bundle containing SECTION.
        Uri mainFeedUri = MetroContract.FeedStruct.buildFeedByName(args.getString(SECTION), "pr");
        return new CursorLoader(getApplicationContext(),
                mainFeedUri,
                projection,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadFinishedNews(data);
    }

    private void loadFinishedNews(Cursor data){
        if(swipeRefresh != null && swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // Same fallback as FeedActivity: an incomplete menu is reloaded from the database for the
        // app's country.
        if(menuObjects == null || menuObjects.getName() == null || menuObjects.getSections() == null) {
            DatabaseController databaseController = new DatabaseController(this);
            menuObjects = databaseController.getLoadingSections(((ApplicationElement)getApplication()).getCountry());
        }

        new BaseFeed.GetAsyncData().execute(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected int getNumberNewsArticle(MainResponse[] actual, MainResponse[] anterior){
        int retorno = 0;
        // Returns 0 unless the previous array has at least two entries and its second one has
        // content.
        if(actual == null || anterior == null || anterior.length < 2 || anterior[1] == null || anterior[1].getContent() == null || anterior[1].getContent().length < 1){
            return 0;
        }

        String sectionActual = "";
        for (MainResponse anActual : actual) {
            // sectionActual holds the last title handled, so a section that repeats the one just
            // before it is skipped.
            if (anActual != null && anActual.getType() != null && !anActual.getType().equals("native_ad") && !anActual.getType().equals("banner_ad") && anActual.getContent() != null && anActual.getContent().length > 0 && anActual.getTitle() != null && !sectionActual.equals(anActual.getTitle())) {
                sectionActual = anActual.getTitle();
                String newActual = anActual.getContent()[0].getTitle();
                boolean finish = false;
                // finish stops the scan of previous sections as soon as the current top article is
                // found.
                for (int j = 0; j < anterior.length && !finish; j++) {
                    MainResponse tempMain = anterior[j];
                    if(tempMain != null && tempMain.getType() != null && !tempMain.getType().equals("native_ad") && !tempMain.getType().equals("banner_ad") && tempMain.getContent() != null && tempMain.getContent().length > 0 && tempMain.getTitle() != null) {
                        if (tempMain.getTitle().equals(sectionActual)) {
                            for (int k = 0; k < tempMain.getContent().length; k++) {
                                if (tempMain.getContent()[k].getTitle().equals(newActual)) {
                                    finish = true;
                                    break;
                                } else {
                                    // Each previous article that does not match adds one to the
                                    // count.
                                    retorno++;
                                }
                            }
                        }
                    }
                }
            }
        }

        return retorno;
    }
}
