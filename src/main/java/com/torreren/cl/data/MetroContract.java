/*
 * Defines the tables, columns, MIME types and content URIs of a content provider under the
 * authority com.torreren.pr. Each nested class covers one table: its TABLE_NAME and column names,
 * a CONTENT_URI built from the base URI plus one PATH_ segment, and builders that add an id, extra
 * path segments or query parameters for single-row or filtered lookups. Most tables take the _ID
 * column from BaseColumns, while FeedStruct and Article declare their own _ID names.
 */
package com.torreren.cl.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class MetroContract {

    /**
     * Every URI and MIME type below is built from this name, so content resolver calls go to the
     * provider registered under it.
     */
    public static final String CONTENT_AUTHORITY = "com.torreren.pr";
    /**
     * Used both as the preference key read by ApplicationElement.getCountry and as the query
     * parameter name in buildSectionsUriByCountry and buildFeedByName.
     */
    public static final String COUNTRY="country";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String PATH_FEED = "feed";
    public static final String PATH_IMAGES = "images";
    public static final String PATH_ARTICLE = "article";
    public static final String PATH_AUTHOR = "author";
    public static final String PATH_SECTION = "section";
    public static final String PATH_VIDEO = "video";
    public static final String PATH_TOPIC = "topic";
    public static final String PATH_TOPIC_ARTICLE = "topicArticle";
    public static final String PATH_FEED_STRUCT_ARTICLE = "feedStructArticle";
    public static final String PATH_FEED_STRUCT = "feedStruct";
    public static final String PATH_LOADER = "loader";
    public static final String PATH_FEED_STRUCT_BY_VERTICAL = "vertical";
    public static final String PATH_FEED_STRUCT_BY_NAME = "name";
    public static final String PATH_NOTIFICATION = "notification";
    public static final String PATH_REGION = "region";
    /**
     * Same text as COUNTRY, but used here as a path segment under region, not as a query key.
     */
    public static final String PATH_REGION_BY_COUNTRY = "country";
    public static final String PATH_REGION_INSERT = "regionInsert";

    /**
     * Each section row refers to a region through COLUMN_REGION_KEY ("regions_id").
     */
    public static class Sections implements BaseColumns {

        public static final String TABLE_NAME = "SECTIONS";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_COLOR = "color";
        public static final String COLUMN_END_POINT = "endPoint";
        public static final String COLUMN_REGION_KEY = "regions_id";

        /**
         * The vnd.android.cursor.dir/ prefix is the Android type for a result of several rows;
         * this gives vnd.android.cursor.dir/com.torreren.pr/section.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_SECTION;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_SECTION).build();


        public static Uri buildSectionsUri(long idSection) {
            return ContentUris.withAppendedId(CONTENT_URI, idSection);
        }

    }

    public static class Region implements BaseColumns {

        public static final String TABLE_NAME = "REGIONS";
        public static final String COLUMN_NAME = "region_name";
        public static final String COLUMN_CLOUD_ID = "cloud_id";
        public static final String COLUMN_LOGO_PATH = "logo_path";
        public static final String SECTION_ARRAY = "section_array";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_REGION;
        /**
         * Evaluates to vnd.android.cursor.dir/com.torreren.pr/region/country/loader.
         */
        public static final String CONTENT_TYPE_COUNTRY = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_REGION + "/" + PATH_REGION_BY_COUNTRY + "/" + PATH_LOADER;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_REGION).build();
        public static final Uri CONTENT_URI_INSERT =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_REGION_INSERT).build();
        public static final Uri CONTENT_URI_BY_COUNTRY =
                CONTENT_URI.buildUpon().appendPath(PATH_REGION_BY_COUNTRY).build();

        public static Uri buildRegionUri(long idRegion) {
            return ContentUris.withAppendedId(CONTENT_URI, idRegion);
        }
        public static Uri buildSectionsUriByCountry(String country) {
            return CONTENT_URI_BY_COUNTRY.buildUpon()
                    .appendQueryParameter(COUNTRY, country)
                    .build();
        }
    }

    public static class Author implements BaseColumns {

        public static final String TABLE_NAME = "AUTHOR";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_AVATAR = "avatar";


        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_AUTHOR;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_AUTHOR).build();


        public static Uri buildAuthorUri(long idAuthor) {
            return ContentUris.withAppendedId(CONTENT_URI, idAuthor);
        }

    }


    /**
     * Each image row points to its article through "id_article", the same column name Video uses.
     */
    public static class Images implements BaseColumns {

        public static final String TABLE_NAME = "IMAGES";
        public static final String COLUMN_URL = "url_images";
        public static final String COLUMN_ARTICLE_KEY = "id_article";
        public static final String COLUMN_CREDIT = "credit";
        public static final String COLUMN_CAPTION = "caption";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_IMAGES;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_IMAGES).build();


        public static Uri buildImagesUri(long idImages) {
            return ContentUris.withAppendedId(CONTENT_URI, idImages);
        }

    }


    /**
     * Topic, Region and Article all name their remote id column "cloud_id".
     */
    public static class Topic implements BaseColumns {

        public static final String TABLE_NAME = "TOPIC";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CLOUD_ID = "cloud_id";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_TOPIC;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_TOPIC).build();


        public static Uri buildTopicUri(long idTopic) {
            return ContentUris.withAppendedId(CONTENT_URI, idTopic);
        }


    }

    /**
     * Each row pairs one topic key with one article key, so a topic can link to many articles and
     * an article to many topics.
     */
    public static class TopicArticle implements BaseColumns {

        public static final String TABLE_NAME = "TOPIC_ARTICLE";
        public static final String COLUMN_TOPIC_KEY = "id_topic";
        public static final String COLUMN_ARTICLE_KEY = "id_article";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_TOPIC_ARTICLE;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_TOPIC_ARTICLE).build();


        public static Uri buildTopicArticleUri(long idTopicArticle) {
            return ContentUris.withAppendedId(CONTENT_URI, idTopicArticle);
        }

    }

    public static class Notifications implements BaseColumns {

        public static final String TABLE_NAME = "NOTIFICATIONS";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_URL = "url_notification";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_NOTIFICATION;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_NOTIFICATION).build();


        public static Uri buildNotificationUri(long idNotification) {
            return ContentUris.withAppendedId(CONTENT_URI, idNotification);
        }
    }

    /**
     * Does not implement BaseColumns and has no CONTENT_TYPE. Its _ID is "feed_struct_id", the
     * same column name FeedStructArticleTable uses for its feed key.
     */
    public static class FeedStruct {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT).build();

        public static final Uri CONTENT_URI_BY_VERTICAL =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT).appendPath(PATH_FEED_STRUCT_BY_VERTICAL).build();

        public static final Uri CONTENT_URI_BY_NAME =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT).appendPath(PATH_FEED_STRUCT_BY_NAME).build();

        public static final String _ID = "feed_struct_id";
        public static final String TABLE_NAME = "FEED_STRUCT";
        public static final String COLUMN_NUMBER = "number_struct";
        public static final String COLUMN_SIZE = "size";


        public static final String COLUMN_TYPE = "type";
        public static final String NUMBER_ARTICLES = "number_article";
        public static final String COLUMN_SLUG = "slug_struct";

        public static final String COLUMN_AD_UNIT = "ad_unit";
        public static final String COLUMN_AD_NETWORK = "ad_network";




        public static final String COLUMN_TITLE = "title_struct";
        public static final String COLUMN_SECTION_KEY = "section_id";
        public static final String ENABLED ="enabled";


        public static Uri buildFeedByName(String section, String country) {
            return CONTENT_URI_BY_NAME.buildUpon()
                    .appendQueryParameter("section", section)
                    .appendQueryParameter(COUNTRY,country)
                    .build();
        }
    }


    /**
     * Does not implement BaseColumns; the id column is named "_id_article", not "_id".
     */
    public static class Article {
        public static final String _ID = "_id_article";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SUBTITLE = "subtitle";
        public static final String COLUMN_BODY = "body";
        public static final String COLUMN_SAVED = "saved";
        public static final String IMAGES_ARRAY = "images";
        public static final String COLUMN_URL = "url_article";
        public static final String VIDEO_ARRAY = "video";
        public static final String TOPIC_ARRAY = "topics";
        public static final String COLUMN_AUTHOR_KEY = "author_id";
        public static final String COLUMN_CLOUD_ID = "cloud_id";
        public static final String COLUMN_UPDATE = "update_at";
        public static final String COLUMN_PUBLISHED = "published_at";
        public static final String COLUMN_COMMENT_COUNT = "comment_count";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_ARTICLE;

        /**
         * Matches the path buildSavedArticle produces after the authority.
         */
        public static final String SAVED_ARTICLE = "article/saved";
        public static final String TABLE_NAME = "ARTICLE";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE).build();


        public static Uri buildSavedArticle() {
            return CONTENT_URI.buildUpon().appendPath("saved").build();
        }

        public static Uri buildArticleUri(String id) {
            return CONTENT_URI.buildUpon().appendPath("ID").appendPath(id).build();
        }

        public static Uri buildArticleUriCloudId(String cloudID) {
            return CONTENT_URI.buildUpon().appendPath("CLOUD_ID").appendPath(cloudID).build();
        }
    }


    /**
     * Links feed_struct rows to articles through COLUMN_FEED_STRUCT_KEY and COLUMN_ARTICLE_KEY; it
     * declares no CONTENT_TYPE.
     */
    public static class FeedStructArticleTable implements BaseColumns {

        public static final String TABLE_NAME = "FEED_STRUCT_ARTICLE";
        public static final String COLUMN_FEED_STRUCT_KEY = "feed_struct_id";
        public static final String COLUMN_ARTICLE_KEY = "article_id";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT_ARTICLE).build();


        public static Uri buildFeedArticleByFeed(String idFeed) {

            return CONTENT_URI.buildUpon().appendQueryParameter("id_feed", idFeed).build();
        }


    }

    /**
     * Each video row points to its article through "id_article".
     */
    public static class Video implements BaseColumns {

        public static final String TABLE_NAME = "VIDEO";
        public static final String COLUMN_URL = "url_video";
        public static final String COLUMN_ARTICLE_KEY = "id_article";
        public static final String COLUMN_LENGTH = "length";
        public static final String COLUMN_RSS = "rss";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY +
                "/" + PATH_VIDEO;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_VIDEO).build();


        public static Uri buildVideoUri(long idVideo) {
            return ContentUris.withAppendedId(CONTENT_URI, idVideo);
        }

    }

}
