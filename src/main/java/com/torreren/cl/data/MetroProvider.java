/*
 * Maps a fixed set of URIs onto MetroDbHelper's database. Reads are joins, writes are upserts for
 * regions and sections and plain inserts otherwise, and a delete of feed structs cascades to links
 * and unlinked articles. Reads ignore the caller's selection and sort and build them from the
 * URI's query parameters. Every cursor watches the base content URI. applyBatch runs a download in
 * one transaction and notifies that URI once, which is what refreshes open loaders. update is not
 * supported.
 */
package com.torreren.cl.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.torreren.cl.data.MetroContract.Article;
import com.torreren.cl.data.MetroContract.FeedStruct;
import com.torreren.cl.data.MetroContract.FeedStructArticleTable;
import com.torreren.cl.data.MetroContract.Region;
import com.torreren.cl.data.MetroContract.Sections;

import java.util.ArrayList;

/**
 * Serves the contract's URIs that the feeds, the menu and the download service use.
 */
public class MetroProvider extends ContentProvider {
    /**
     * Match codes; they mean something only to this class's switch statements.
     */
    private static final int FEED_STRUCT = 100;
    private static final int FEED_STRUCT_BY_NAME = 101;
    private static final int FEED_STRUCT_ARTICLE = 200;
    private static final int ARTICLE = 300;
    private static final int SECTION = 400;
    private static final int REGION_INSERT = 500;
    private static final int REGION_BY_COUNTRY = 501;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // A URI that matches none of these paths gets NO_MATCH, and query, insert and delete throw
        // for it.
        String authority = MetroContract.CONTENT_AUTHORITY;
        uriMatcher.addURI(authority, MetroContract.PATH_FEED_STRUCT, FEED_STRUCT);
        uriMatcher.addURI(authority, MetroContract.PATH_FEED_STRUCT + "/" + MetroContract.PATH_FEED_STRUCT_BY_NAME, FEED_STRUCT_BY_NAME);
        uriMatcher.addURI(authority, MetroContract.PATH_FEED_STRUCT_ARTICLE, FEED_STRUCT_ARTICLE);
        uriMatcher.addURI(authority, MetroContract.PATH_ARTICLE, ARTICLE);
        uriMatcher.addURI(authority, MetroContract.PATH_SECTION, SECTION);
        uriMatcher.addURI(authority, MetroContract.PATH_REGION_INSERT, REGION_INSERT);
        uriMatcher.addURI(authority, MetroContract.PATH_REGION + "/" + MetroContract.PATH_REGION_BY_COUNTRY, REGION_BY_COUNTRY);
    }

    private MetroDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new MetroDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // The left side of this join is a bare column name, so it must be unambiguous among the
        // joined tables.
        String regionJoin = " JOIN " + Region.TABLE_NAME + " ON "
                + Sections.COLUMN_REGION_KEY + " = " + Region.TABLE_NAME + "." + Region._ID;
        switch (uriMatcher.match(uri)) {
            case FEED_STRUCT_BY_NAME:
                builder.setTables(FeedStruct.TABLE_NAME + " JOIN " + Sections.TABLE_NAME + " ON "
                        + FeedStruct.COLUMN_SECTION_KEY + " = " + Sections.TABLE_NAME + "." + Sections._ID + regionJoin);
                // The caller's selection and arguments are replaced; only the "section" slug and
                // country query parameters filter this query.
                selection = Sections.TABLE_NAME + "." + Sections.COLUMN_SLUG + " = ? AND " + Region.COLUMN_CLOUD_ID + " = ?";
                selectionArgs = new String[]{uri.getQueryParameter("section"), uri.getQueryParameter(MetroContract.COUNTRY)};
                // Structs come back in feed order, using the index stored at download.
                sortOrder = FeedStruct.COLUMN_NUMBER;
                break;
            // The articles of one struct, taken from the "id_feed" parameter, in link insertion
            // order.
            case FEED_STRUCT_ARTICLE:
                builder.setTables(Article.TABLE_NAME + " JOIN " + FeedStructArticleTable.TABLE_NAME + " ON "
                        + FeedStructArticleTable.COLUMN_ARTICLE_KEY + " = " + Article._ID);
                selection = FeedStructArticleTable.COLUMN_FEED_STRUCT_KEY + " = ?";
                selectionArgs = new String[]{uri.getQueryParameter("id_feed")};
                sortOrder = FeedStructArticleTable.TABLE_NAME + "." + FeedStructArticleTable._ID;
                break;
            case REGION_BY_COUNTRY:
                builder.setTables(Sections.TABLE_NAME + regionJoin);
                selection = Region.COLUMN_CLOUD_ID + " = ?";
                selectionArgs = new String[]{uri.getQueryParameter(MetroContract.COUNTRY)};
                sortOrder = Sections.TABLE_NAME + "." + Sections._ID;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The projection stays the caller's, so its names must resolve within the join; an
        // ambiguous _ID has to be table-qualified.
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Every cursor listens on the base URI, so one notification there refreshes all loaders,
        // whichever table changed.
        cursor.setNotificationUri(getContext().getContentResolver(), MetroContract.BASE_CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only these codes have a MIME type; the feed struct URIs return null.
        switch (uriMatcher.match(uri)) {
            case ARTICLE:
                return Article.CONTENT_TYPE;
            case SECTION:
                return Sections.CONTENT_TYPE;
            case REGION_INSERT:
                return Region.CONTENT_TYPE;
            case REGION_BY_COUNTRY:
                return Region.CONTENT_TYPE_COUNTRY;
            default:
                return null;
        }
    }

    /**
     * A region is kept by its cloud id and a section by its slug in its region, so their ids, which
     * the feed structs keep, stay the same when a download stores them again.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert does not notify; loaders learn of changes through applyBatch's notification.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        switch (uriMatcher.match(uri)) {
            case REGION_INSERT:
                // A region whose cloud id already exists is updated in place, and its old _ID is
                // returned, so sections and structs that point to it stay linked.
                id = upsert(db, Region.TABLE_NAME, Region.COLUMN_CLOUD_ID + " = ?", values,
                        values.getAsString(Region.COLUMN_CLOUD_ID));
                break;
            case SECTION:
                id = upsert(db, Sections.TABLE_NAME, Sections.COLUMN_SLUG + " = ? AND " + Sections.COLUMN_REGION_KEY + " = ?", values,
                        values.getAsString(Sections.COLUMN_SLUG), values.getAsString(Sections.COLUMN_REGION_KEY));
                break;
            case FEED_STRUCT:
                id = db.insertOrThrow(FeedStruct.TABLE_NAME, null, values);
                break;
            case ARTICLE:
                id = db.insertOrThrow(Article.TABLE_NAME, null, values);
                break;
            case FEED_STRUCT_ARTICLE:
                id = db.insertOrThrow(FeedStructArticleTable.TABLE_NAME, null, values);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The id appended here is what the download service parses back, and what applyBatch back
        // references read to link articles to structs.
        return ContentUris.withAppendedId(uri, id);
    }

    private long upsert(SQLiteDatabase db, String table, String where, ContentValues values, String... whereArgs) {
        // Update first; zero changed rows means no row has the key, so one is inserted and
        // insertOrThrow's id is returned.
        if (db.update(table, values, where, whereArgs) == 0) {
            return db.insertOrThrow(table, null, values);
        }
        // update returns no ids, so the matched row's _ID is read with the same key; the UNIQUE
        // constraint leaves one such row.
        Cursor cursor = db.query(table, new String[]{BaseColumns._ID}, where, whereArgs, null, null, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    /**
     * Deletes the selected feed structs with their links, then the articles that no struct links.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the feed struct URI deletes, and its selection applies to the feed struct table.
        if (uriMatcher.match(uri) != FEED_STRUCT) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Links go first, while the subquery can still find the structs they belong to; deleting
        // the structs first would leave their links unmatched.
        db.delete(FeedStructArticleTable.TABLE_NAME, FeedStructArticleTable.COLUMN_FEED_STRUCT_KEY + " IN (SELECT "
                + FeedStruct._ID + " FROM " + FeedStruct.TABLE_NAME + " WHERE " + selection + ")", selectionArgs);
        // The same selection and arguments are reused, so they must name only feed struct columns.
        int deleted = db.delete(FeedStruct.TABLE_NAME, selection, selectionArgs);
        // Removes every article that no link references, whichever section it came from.
        db.delete(Article.TABLE_NAME, Article._ID + " NOT IN (SELECT " + FeedStructArticleTable.COLUMN_ARTICLE_KEY
                + " FROM " + FeedStructArticleTable.TABLE_NAME + ")", null);
        // The count covers structs only, not links or articles.
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    /**
     * Applies a download in one transaction, then tells the open loaders once.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The inserts and deletes that super.applyBatch calls run inside this transaction, because
        // SQLiteDatabase transactions nest on the same thread and database.
        db.beginTransaction();
        try {
            // If any operation throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back the whole batch.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            // Placed in finally, so the notification is sent after a rollback as well as after a
            // commit.
            getContext().getContentResolver().notifyChange(MetroContract.BASE_CONTENT_URI, null);
        }
    }
}
