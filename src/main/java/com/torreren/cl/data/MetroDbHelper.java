/*
 * Creates the SQLite schema behind the provider: regions, their sections, the feed structs of a
 * section, articles, and a link table from structs to articles. Two UNIQUE keys match the
 * provider's upserts, so region and section ids stay stable across downloads. The provider's
 * delete, not this schema, removes links and unlinked articles.
 */
package com.torreren.cl.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torreren.cl.data.MetroContract.Article;
import com.torreren.cl.data.MetroContract.FeedStruct;
import com.torreren.cl.data.MetroContract.FeedStructArticleTable;
import com.torreren.cl.data.MetroContract.Region;
import com.torreren.cl.data.MetroContract.Sections;

/**
 * The tables of the contract that the feeds and the menu use.
 */
public class MetroDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "metro.db";

    public MetroDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A UNIQUE cloud id matches the provider's region upsert; a plain insert of an existing
        // cloud id fails.
        db.execSQL("CREATE TABLE " + Region.TABLE_NAME + " (" + Region._ID + " INTEGER PRIMARY KEY, "
                + Region.COLUMN_NAME + " TEXT, " + Region.COLUMN_CLOUD_ID + " TEXT UNIQUE, "
                + Region.COLUMN_LOGO_PATH + " TEXT)");
        // A slug is unique within its region, the same key the provider's section upsert uses.
        db.execSQL("CREATE TABLE " + Sections.TABLE_NAME + " (" + Sections._ID + " INTEGER PRIMARY KEY, "
                + Sections.COLUMN_NAME + " TEXT, " + Sections.COLUMN_SLUG + " TEXT, "
                + Sections.COLUMN_COLOR + " TEXT, " + Sections.COLUMN_END_POINT + " TEXT, "
                + Sections.COLUMN_REGION_KEY + " INTEGER REFERENCES " + Region.TABLE_NAME + ", "
                + "UNIQUE (" + Sections.COLUMN_SLUG + ", " + Sections.COLUMN_REGION_KEY + "))");
        // COLUMN_NUMBER holds the struct's index in the downloaded feed and orders structs when
        // read; the section key ties each struct to the section it was downloaded for.
        db.execSQL("CREATE TABLE " + FeedStruct.TABLE_NAME + " (" + FeedStruct._ID + " INTEGER PRIMARY KEY, "
                + FeedStruct.COLUMN_NUMBER + " INTEGER, " + FeedStruct.COLUMN_SIZE + " INTEGER, "
                + FeedStruct.COLUMN_TYPE + " TEXT, " + FeedStruct.NUMBER_ARTICLES + " INTEGER, "
                + FeedStruct.COLUMN_SLUG + " TEXT, " + FeedStruct.COLUMN_AD_UNIT + " TEXT, "
                + FeedStruct.COLUMN_AD_NETWORK + " TEXT, " + FeedStruct.COLUMN_TITLE + " TEXT, "
                + FeedStruct.ENABLED + " INTEGER, "
                + FeedStruct.COLUMN_SECTION_KEY + " INTEGER REFERENCES " + Sections.TABLE_NAME + ")");
        // Articles have no unique key, so the same article stored by two structs is two rows.
        db.execSQL("CREATE TABLE " + Article.TABLE_NAME + " (" + Article._ID + " INTEGER PRIMARY KEY, "
                + Article.COLUMN_TITLE + " TEXT, " + Article.COLUMN_SUBTITLE + " TEXT, "
                + Article.COLUMN_URL + " TEXT, " + Article.COLUMN_CLOUD_ID + " TEXT)");
        // Links are inserted in article order, so sorting by this table's _ID gives back that
        // order.
        db.execSQL("CREATE TABLE " + FeedStructArticleTable.TABLE_NAME + " (" + FeedStructArticleTable._ID + " INTEGER PRIMARY KEY, "
                + FeedStructArticleTable.COLUMN_FEED_STRUCT_KEY + " INTEGER REFERENCES " + FeedStruct.TABLE_NAME + ", "
                + FeedStructArticleTable.COLUMN_ARTICLE_KEY + " INTEGER REFERENCES " + Article.TABLE_NAME + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One version so far.
    }
}
