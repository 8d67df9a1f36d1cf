/*
 * Base activity that renders a feed into feedContainer. An AsyncTask takes a cursor of feed
 * structs, queries each struct's article titles through the content resolver off the main thread,
 * and builds MainResponse objects. onPostExecute rebuilds the whole container: a bold title per
 * section, then either plain article titles or, for a "native_ad" section, an ads pager.
 * Subclasses fill the protected view fields and supply isFirstLoad. The adapters of the current
 * render are kept, so onResume can apply the saved text size and each new render or onDestroy can
 * release them.
 */
package com.torreren.cl.base;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torreren.cl.R;
import com.torreren.cl.adapter.ScreenSlidePagerAdapterAds;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.data.MetroContract.FeedStruct;
import com.torreren.cl.object.MenuObject;
import com.torreren.cl.object.response.ArticleResponse;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.view.AdsViewPager;

import java.util.ArrayList;

/**
 * Shows a feed: its sections with their article titles, and a "native_ad" section as the ads
 * carousel.
 */
public abstract class BaseFeed extends FragmentActivity {
    protected View progressLoading;
    protected String appBarColor;
    protected MenuObject menuObjects;
    protected String actualElement;
    protected String endPoint;
    protected SwipeRefreshLayout swipeRefresh;
    protected ViewGroup upMenu;
    protected ViewGroup feedContainer;
    protected long millis;
    protected boolean fromOnCreate = true;
    /**
     * The last feed rendered, compared with the next one to count new articles; null until the
     * first non-empty result.
     */
    private MainResponse[] lastFeed;
    /**
     * Adapters of the pagers now in the container; clearAds empties it before every render and on
     * destroy.
     */
    private ArrayList<ScreenSlidePagerAdapterAds> adsAdapters = new ArrayList<>();

    /**
     * When true, the new-articles toast is skipped.
     */
    protected abstract boolean isFirstLoad();

    /**
     * How many articles of the new feed were not in the previous one.
     */
    protected int getNumberNewsArticle(MainResponse[] actual, MainResponse[] anterior) {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text-size delta saved in the app preferences (0 when never saved) is pushed to every
        // live ads adapter each time the screen returns.
        float deltaText = ((ApplicationElement) getApplication()).getPreferences().getFloat("deltaText", 0f);
        for (ScreenSlidePagerAdapterAds adapter : adsAdapters)
            adapter.reloadTextView(deltaText, false);
    }

    @Override
    protected void onDestroy() {
        // Adapters release their image loads while the activity still exists.
        clearAds();
        super.onDestroy();
    }

    private void clearAds() {
        for (ScreenSlidePagerAdapterAds adapter : adsAdapters)
            adapter.clearGlide();
        adsAdapters.clear();
    }

    /**
     * Reads the feed structs of the loader's cursor with their articles, then shows them.
     */
    public class GetAsyncData extends AsyncTask<Cursor, Void, MainResponse[]> {
        @Override
        protected MainResponse[] doInBackground(Cursor... cursors) {
            Cursor cursor = cursors[0];
            ArrayList<MainResponse> feed = new ArrayList<>();
            // moveToPosition(i) returns false past the last row, which ends the loop, so an empty
            // cursor yields an empty array.
            for (int i = 0; cursor.moveToPosition(i); i++) {
                // One query per struct, for the titles linked to this struct's _ID; the provider
                // returns them in link-table _ID order.
                Cursor articles = getContentResolver().query(MetroContract.FeedStructArticleTable.buildFeedArticleByFeed(
                        column(cursor, FeedStruct._ID)), new String[]{MetroContract.Article.COLUMN_TITLE}, null, null, null);
                // Sized from the count and filled by cursor position, so three linked articles
                // fill indices 0, 1 and 2 in link order.
                ArticleResponse[] content = new ArticleResponse[articles.getCount()];
                while (articles.moveToNext())
                    content[articles.getPosition()] = new ArticleResponse(articles.getString(0));
                articles.close();
                // Columns are found by name, so getColumnIndexOrThrow throws if the struct cursor
                // lacks any of them.
                feed.add(new MainResponse(column(cursor, FeedStruct.COLUMN_TYPE), column(cursor, FeedStruct.COLUMN_TITLE),
                        column(cursor, FeedStruct.COLUMN_AD_NETWORK), column(cursor, FeedStruct.COLUMN_AD_UNIT),
                        cursor.getInt(cursor.getColumnIndexOrThrow(FeedStruct.COLUMN_SIZE)), content));
            }
            return feed.toArray(new MainResponse[0]);
        }

        private String column(Cursor cursor, String name) {
            return cursor.getString(cursor.getColumnIndexOrThrow(name));
        }

        /**
         * An empty feed keeps the progress showing until the download stores one.
         */
        @Override
        protected void onPostExecute(MainResponse[] actual) {
            // Returning early on an empty result leaves the previous render and lastFeed
            // untouched; isDestroyed keeps a slow task from touching views of an ended activity.
            if (actual.length == 0 || isDestroyed())
                return;
            progressLoading.setVisibility(View.GONE);
            // A toast is possible only when an earlier non-empty feed is already in lastFeed.
            if (!isFirstLoad() && lastFeed != null) {
                int news = getNumberNewsArticle(actual, lastFeed);
                if (news > 0)
                    Toast.makeText(BaseFeed.this, getString(R.string.new_articles, news), Toast.LENGTH_LONG).show();
            }
            // Saved before rendering, so the next result is compared with what is now on screen.
            lastFeed = actual;
            showFeed(actual);
        }
    }

    private void showFeed(MainResponse[] feed) {
        // Old adapters are released and all views removed first, so each render replaces the
        // container instead of appending to it.
        clearAds();
        feedContainer.removeAllViews();
        for (MainResponse section : feed) {
            addText(section.getTitle(), 20, Typeface.BOLD);
            if ("native_ad".equals(section.getType())) {
                // Only a type equal to "native_ad" becomes a pager; any other type, null included,
                // lists its articles.
                ScreenSlidePagerAdapterAds adapter = new ScreenSlidePagerAdapterAds(this, section.getSize(),
                        section.getAdNetwork(), section.getAdUnit(), section.getAdUnit());
                AdsViewPager pager = new AdsViewPager(this);
                pager.setAdapter(adapter);
                adsAdapters.add(adapter);
                // Full width and 200 dp high, converted to pixels by Utils.
                feedContainer.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        new Utils(this).transformDpToPx(200)));
            } else {
                for (ArticleResponse article : section.getContent())
                    addText(article.getTitle(), 16, Typeface.NORMAL);
            }
        }
    }

    private void addText(String text, int size, int style) {
        TextView view = new TextView(this);
        view.setText(text);
        // setTextSize(float) takes sp, so 20 and 16 follow the user's font scale.
        view.setTextSize(size);
        view.setTypeface(null, style);
        feedContainer.addView(view);
    }
}
