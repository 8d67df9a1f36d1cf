/*
 * Binds the shared feed layout into BaseFeed's view fields and ties pull-to-refresh to the
 * subclass's createRequest. Also opens a grid of the region's sections under the header. Picking a
 * section starts a new FeedActivity that carries the section's colour, name, end point and slug
 * plus the whole menu. Helpers cancel the refresh alarm and count app openings in the app
 * preferences.
 */
package com.torreren.cl.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torreren.cl.FeedActivity;
import com.torreren.cl.R;
import com.torreren.cl.object.SectionObject;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;

/**
 * The feed screen: a coloured header with the sections menu, pull-to-refresh and the refresh alarm.
 */
public abstract class BaseFeedActivity extends BaseFeed {

    protected abstract void createRequest(String endPoint);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up right after setContentView, so a subclass that calls
        // super.onCreate first finds them assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        progressLoading = findViewById(R.id.progressLoading);
        feedContainer = findViewById(R.id.feedContainer);
        upMenu = findViewById(R.id.upMenu);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // endPoint is read when the gesture fires, not now, so a subclass may set it after this
        // call.
        swipeRefresh.setOnRefreshListener(() -> createRequest(endPoint));
        findViewById(R.id.btnMenu).setOnClickListener(v -> showGridMenu());
    }

    protected void initHeader(String color) {
        // parseColor throws on a malformed string, so color must be "#RRGGBB", "#AARRGGBB" or a
        // colour name.
        findViewById(R.id.header).setBackgroundColor(Color.parseColor(color));
        ((TextView) findViewById(R.id.txtTitle)).setText(actualElement);
    }

    private void showGridMenu() {
        // Does nothing without a menu, or while a grid is already shown, so repeated taps never
        // stack grids.
        if (menuObjects == null || upMenu.findViewById(R.id.gridMenu) != null)
            return;
        GridView grid = (GridView) getLayoutInflater().inflate(R.layout.grid_menu, upMenu, false);
        // The adapter labels each item with SectionObject.toString, which is the section name.
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuObjects.getSections()));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            SectionObject section = menuObjects.getSections().get(position);
            // The grid is removed before the next screen starts, so it is gone when the user comes
            // back.
            hideGridMenu(view);
            Intent intent = new Intent(this, FeedActivity.class);
            intent.putExtra("appBarColor", section.getColor());
            intent.putExtra("menuObject", menuObjects);
            intent.putExtra("actualElement", section.getName());
            intent.putExtra("endpoint", section.getEndPoint());
            intent.putExtra("slug", section.getSlug());
            startActivity(intent);
        });
        upMenu.addView(grid);
    }

    public void hideGridMenu(View view) {
        // Removes every child of upMenu, not only the grid.
        upMenu.removeAllViews();
    }

    /**
     * Cancels the refresh alarm.
     */
    protected void stopJob() {
        // Same request code 0, receiver class and flag as the service's alarm intent, so this
        // PendingIntent matches it and cancel removes that alarm.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmBroadcastReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pending);
    }

    protected void countOpenedApp() {
        SharedPreferences preferences = ((ApplicationElement) getApplication()).getPreferences();
        // Increments the stored count, starting from 0 when absent; apply writes asynchronously.
        preferences.edit().putInt("opened_app", preferences.getInt("opened_app", 0) + 1).apply();
    }
}
