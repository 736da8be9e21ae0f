/*
 * Holds the database file name, the version number, and the table and column names as string
 * constants, with one nested class per table. Each nested class has a TABLE_NAME plus the text of
 * its columns. The class defines names only, with no column types or keys. In several tables the
 * Java constant name differs from the column text it stands for.
 */
package com.qualanex.database;

/**
 * Defines constants used by the database.
 */
public class DBConstant {
    public static final String DATABASE_NAME = "DBAVA";
    /**
     * The version is a plain int kept beside the name, and nothing in this class ties it to a
     * particular set of tables.
     */
    public static final int DATABASE_VERSION = 2;
    // Favorites Table
    public class DBFavorite {
        /**
         * The nested classes are inner classes, yet their fields are compile-time constants, so
         * code can read them as DBConstant.DBFavorite.TABLE_NAME without creating any instance.
         */
        public static final String TABLE_NAME = "favorites";
        /**
         * In this table ID is the post_id column, with viewed and is_favorite stored beside it.
         */
        public static final String ID = "post_id";
        public static final String VIEWED = "viewed";
        public static final String IS_FAVORITE = "is_favorite";
    }
    //sliders
    public class DBSlider {
        public static final String TABLE_NAME = "sliders";
        /**
         * Here ID is the album_id column, unlike the plain "id" used by most other tables.
         */
        public static final String ID = "album_id";
        public static final String IS_SLIDER = "is_slider";
    }
    /**
     * Categories Table
     */
    public class DBCategory {
        public static final String TABLE_NAME = "categories";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SLUG = "slug";
        public static final String PARENT = "parent";
        public static final String DESCRIPTION = "description";
        public static final String COUNT = "count";
    }
    /**
     * Album Table
     */
    public class DBAlbum {
        public static final String TABLE_NAME = "album";
        public static final String ID = "id";
        public static final String DATE = "date";
        public static final String MODIFIED = "modified";
        public static final String STATUS = "status";
        public static final String NAME = "name";
        public static final String TITLE = "title";
        public static final String IMAGES = "images";
        public static final String LIKES = "likes";
        public static final String VIEWS = "views";
        public static final String CONTENT = "content";
        public static final String ALBUM_ARTIST = "album_artist";
        public static final String ALBUM_NAME = "album_name";
        public static final String ALBUM_PUBLISHER = "album_publisher";
        public static final String SONG_FEE = "song_fee";
        public static final String POST_TYPE = "post_type";
        /**
         * The album table keeps its own comment_count and user_like columns, separate from the
         * comments table below.
         */
        public static final String COMMENT_COUNT="comment_count";
        public static final String USER_LIKE = "user_like";
        public static final String SLIDER_IMAGE = "slider_image";
    }
    /**
     * Song Table
     */
    public class DBSong {
        public static final String TABLE_NAME = "songs";
        public static final String URL = "url";
        public static final String NAME = "name";
        public static final String SONG_FEE = "song_fee";
        public static final String ID = "id";
        public static final String CODE = "code";
        /**
         * DBSong.ALBUM_ID and DBAlbumViaCategory.ALBUM_ID hold the same column text, album_id.
         */
        public static final String ALBUM_ID = "album_id";
    }
    /**
     * Album Via Category Table
     */
    public class DBAlbumViaCategory {
        /**
         * Each row pairs an album_id with a cat_id and also stores the category name in cat_name.
         */
        public static final String TABLE_NAME = "album_via_category";
        public static final String ID = "id";
        public static final String ALBUM_ID = "album_id";
        public static final String CAT_ID = "cat_id";
        public static final String CAT_NAME = "cat_name";
    }
    /**
     * Comments Table
     */
    public class DBComment {
        public static final String TABLE_NAME = "comments";
        public static final String ID = "id";
        public static final String POST_ID = "post_id";
        /**
         * In this table DATE is the c_date column, not "date" as in the album table.
         */
        public static final String DATE = "c_date";
        public static final String AUTHOR = "author";
        public static final String USER_NAME = "user_name";
        public static final String AVATAR = "avatar";
        public static final String USER_ID = "user_id";
        public static final String CONTENT = "content";
    }
    // Moods Table
    public class DBMood {
        /**
         * The moods, sabks, locals and singers tables all use the same four columns (id, title,
         * code and image), and only TABLE_NAME differs.
         */
        public static final String TABLE_NAME = "moods";
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String CODE = "code";
        public static final String IMAGE = "image";
    }
    /**
     * This table has the same four columns as DBMood, under the table name sabks.
     */
    public class DBSabk {
        public static final String TABLE_NAME = "sabks";
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String CODE = "code";
        public static final String IMAGE = "image";
    }
    /**
     * This table has the same four columns as DBMood, under the table name locals.
     */
    public class DBLocal {
        public static final String TABLE_NAME = "locals";
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String CODE = "code";
        public static final String IMAGE = "image";
    }
    /**
     * This table has the same four columns as DBMood, under the table name singers.
     */
    public class DBSinger {
        public static final String TABLE_NAME = "singers";
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String CODE = "code";
        public static final String IMAGE = "image";
    }
}
