/*
 * Keeps a local SQLite copy of content that arrives as model objects: albums with their songs and
 * category links, categories, comments, home sliders, and four list tables that each hold an id,
 * title, image and code. Each insert method walks the incoming list and looks up every item by its
 * key through a select that returns a Cursor. It then updates the row when one is found or inserts
 * it when none is, and returns model objects built from the same values. Read methods page through
 * a table ten rows at a time, taking -1 for the first page and the last key seen for the next.
 * Album reads rebuild category and song arrays from the album_via_category and songs tables.
 * Almost every query goes through the static db handle opened by getInstance, and a favorites row
 * is added the first time an album row is inserted.
 */
package com.qualanex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualanex.model.AlbumDBModel;
import com.qualanex.model.AlbumModel;
import com.qualanex.model.CategoryDBModel;
import com.qualanex.model.CategoryModel;
import com.qualanex.model.CommentDBModel;
import com.qualanex.model.CommentObject;
import com.qualanex.model.ListServicesDBModel;
import com.qualanex.model.ListServicesModel;
import com.qualanex.model.OneAlbumModel;

import java.util.ArrayList;

/**
 * This class manages one SQLite file, DBAVA, at version 2, with albums, songs, category links,
 * favorites, comments, sliders and list tables. Most methods use the static db field, which only
 * getInstance sets. getInstance must therefore run once before those methods. Creating a DBHelper
 * through the constructor alone leaves db null.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, built by the first getInstance call. Once it is set, the Context passed on
     * later calls is ignored.
     */
    private static DBHelper instance;
    /**
     * Handle opened once in getInstance and never closed by any method here. Because it is static,
     * it serves every DBHelper object, including ones made later through the constructor.
     */
    private static SQLiteDatabase db ;

    /**
     * Names the file DBAVA at schema version 2 with the default cursor factory. The file itself is
     * opened lazily, when getWritableDatabase is first called, and that is when onCreate or
     * onUpgrade runs.
     */
    public DBHelper(Context context) {
        super(context, "DBAVA", null, 2);
    }
    /**
     * Returns the shared helper, creating it and opening the writable database on first use. The
     * two checks are separate, so if the first open threw, a later call retries the open on the
     * same helper instead of building a new one.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        // Opening here runs onCreate for a new file, or onUpgrade when the stored version is below
        // 2, before any query method can use db.
        if(db == null) {
            db = instance.getWritableDatabase();
        }
            return instance;
    }

    /**
     * onCreate runs only when the DBAVA file is first created. Changing a CREATE statement
     * therefore reaches only new installs. Existing files keep their tables; onUpgrade adds the
     * sabks table that files made at version 1 lack.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No CREATE statement below declares a foreign key, so the order of these calls only sets
        // the order the tables are created in. It does not affect whether they succeed.
        createFavoriteTable(db);//record favorite and viewed post
        createCategoryTable(db);//keep categories
        createAlbumTable(db);//keep albums
        createSongsTable(db);//keep songs
        createAlbumViaCategoryTable(db);// keep album id via category to filter album via category
        createCommentTable(db);// keep comments
        createSliderTeble(db);// keep slider
        createMoodTeble(db);
        createLocalTeble(db);
        createSingerTeble(db);
        createSabkTeble(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade lands here with this single step. Because the statement uses IF NOT
        // EXISTS, running it on a file that already has sabks leaves that table and its rows
        // untouched.
        createSabkTeble(db);
    }

    /**
     *      create Singer Teble
     * @param db
     */
    private void createSingerTeble(SQLiteDatabase db){
        // singers, locals, moods and sabks share this layout: the server id is the primary key, and code
        // holds the first list code, or 0 when there is none.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s TEXT,%s TEXT,%s INTEGER)",
                "singers",
                "id",
                "title",
                "image",
                "code"
        );
        db.execSQL(tbl);
    }
    /**
     *      create Local Teble
     * @param db
     */
    private void createLocalTeble(SQLiteDatabase db){
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s TEXT,%s TEXT,%s INTEGER)",
                "locals",
                "id",
                "title",
                "image",
                "code"
                );
        db.execSQL(tbl);
    }
    /**
     * Called from both onCreate and onUpgrade: a file first made at version 2 gets this table from
     * onCreate, and a version-1 file gets it from onUpgrade.
     */
    private void createSabkTeble(SQLiteDatabase db){
        db.execSQL(String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s TEXT,%s TEXT,%s INTEGER)",
                "sabks", "id", "title", "image", "code"));
    }
    /**
     *      create Mood Teble
     * @param db
     */
    private void createMoodTeble(SQLiteDatabase db){
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s TEXT,%s TEXT,%s INTEGER)",
                "moods",
                "id",
                "title",
                "image",
                "code"
        );
        db.execSQL(tbl);
    }
    /**
     * 1 => create home slider table
     * @param db
     */
    private void createSliderTeble(SQLiteDatabase db) {
        // album_id is the primary key, so an album appears at most once among sliders. is_slider
        // receives 1 from insertSlider, but selectSliders reads only album_id.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s INTEGER)",
                "sliders",
                "album_id",
                "is_slider"
        );
        db.execSQL(tbl);
    }

    /**
     * 1 => create categories table
     * @param db
     */
    private void createCategoryTable(SQLiteDatabase db) {
        // id holds the server category id and parent the parent's id. insertCategories writes 0 as
        // the parent when a category has none.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER)",
                "categories",
                "id",
                "name",
                "slug",
                "description",
                "count",
                "parent"
        );
        db.execSQL(tbl);
    }

    /**
     * 2=> function for deleting all categories
     */
    public void deleteAllCategories() {
        // Opens through the helper instead of the static db field, so this also works on a
        // DBHelper made only through the constructor.
        final SQLiteDatabase db = getWritableDatabase();

        try {
            // A null where clause and null arguments delete every row. Failures are only printed,
            // so the caller cannot tell whether the table was emptied.
            db.delete("categories", null, null);

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 3 => function for insert categories
     * @param data
     * @return  ArrayList
     */
    public ArrayList<CategoryDBModel> insertCategories(CategoryModel data) {
        // Upserts each category by id and returns one CategoryDBModel per input item, in input
        // order. A null description, name or slug is stored and returned as an empty string, and a
        // missing parent as 0.
        ArrayList<CategoryDBModel> arr = new ArrayList<>();
        CategoryDBModel c = null;
        // One ContentValues is reused across the loop. Every column is put on each pass, so
        // nothing from the previous category carries over into the next write.
        ContentValues cv = new ContentValues();
        Cursor cur;
        for(final CategoryModel.Categories cat: data.getCategories()) {
            // Looks up the existing row before writing. Further down, the cursor's row count alone
            // decides between update and insert.
            cur = selectOneCategory(cat.getID());
            try {

                c = new CategoryDBModel();
                c.setCount(cat.getCount());
                cv.put("count", cat.getCount());
                if(cat.getDescription() != null) {
                    c.setDescription(cat.getDescription());
                    cv.put("description", cat.getDescription());

                } else {
                    c.setDescription("");
                    cv.put("description", "");
                }
                c.setID(cat.getID());
                cv.put("id", cat.getID());
                if(cat.getName() != null)  {
                    c.setName(cat.getName());
                    cv.put("name", cat.getName());
                } else {
                    c.setName("");
                    cv.put("name", "");
                }
                if(cat.getParent() != null) {
                    // Only the parent object's id is kept. For example, a category whose parent
                    // has id 7 is stored with parent = 7.
                    c.setParent(cat.getParent().getID());
                    cv.put("parent", cat.getParent().getID());

                } else {
                    c.setParent(0);
                    cv.put("parent", 0);
                }
                if(cat.getSlug() != null) {
                    c.setSlug(cat.getSlug());
                    cv.put("slug", cat.getSlug());
                } else {
                    c.setSlug("");
                    cv.put("slug", "");
                }

                // A row with this id already exists, so it is overwritten in place rather than
                // inserted again, which keeps the primary key unique.
                if(cur != null && cur.getCount() != 0){
                    cur.moveToFirst();

                    String strFilter = "id=?";
                    String[] args = { "" + cat.getID()} ;
                    db.update("categories", cv,strFilter,args);

                } else {
                    // SQLiteDatabase.insert returns -1 on a failed insert instead of throwing, so
                    // such a failure never reaches the catch block below.
                    db.insert("categories", "id", cv);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Closed after the try, so the lookup cursor is released whether or not the write
            // threw.
            cur.close();
            // The model is added even when the write failed, so the returned list mirrors the
            // input rather than what was stored.
            arr.add(c);
        }
        return arr;
    }

    /**
     * 4 => function for call category by id
     * @param id
     * @return  android.content.Cursor
     */
    private Cursor selectOneCategory(int id) {
        // The id is formatted straight into the SQL text; for example, 12 gives SELECT * FROM
        // categories WHERE id = 12. The caller owns the returned cursor and must close it.
        String str = String.format(
            "SELECT * FROM %s WHERE %s = %s",
                "categories",
                "id",
                id
        );
        Cursor cur = db.rawQuery(str, null);

        return cur ;
    }

    /**
     * 5 => function for call all categories
     * @return ArrayList
     */
    public ArrayList<CategoryDBModel> selectAllCategories() {
        // Returns null, not an empty list, when the table is empty, so callers must check for
        // null. The query has no ORDER BY, so rows come back in whatever order SQLite returns
        // them.
        ArrayList<CategoryDBModel> arr = null;
        Cursor cur = selectAllCategoriesCursor();
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            // A fresh cursor starts before the first row, so moveToNext visits every row, the
            // first one included.
            while(cur.moveToNext()) {
                CategoryDBModel cat = new CategoryDBModel();
                cat.setCount(cur.getInt(cur.getColumnIndex("count")));
                cat.setDescription(cur.getString(cur.getColumnIndex("description")));
                cat.setID(cur.getInt(cur.getColumnIndex("id")));
                cat.setName(cur.getString(cur.getColumnIndex("name")));
                cat.setParent(cur.getInt(cur.getColumnIndex("parent")));
                cat.setSlug(cur.getString(cur.getColumnIndex("slug")));
                arr.add(cat);
            }
        }
        cur.close();
        return arr;
    }

    /**
     * 6 => function for call all categories
     * @return android.content.Cursor
     */
    private Cursor selectAllCategoriesCursor() {
        String str = String.format(
           "SELECT * FROM %s",
                "categories"
        );
        Cursor cur = db.rawQuery(str, null);
        return cur ;
    }

    /*--------------------- END of Category SECTION---------------------*/

    //================================================================================================================//

/*--------------------- Favorite SECTION---------------------*/
    /**
     * create album favorite  table
     * @param db
     */
    private void createFavoriteTable(SQLiteDatabase db) {
        // post_id matches album.id. is_favorite and viewed start as false (stored as 0) from
        // insertFavorite and later hold whatever int the update methods write.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s INTEGER,%s INTEGER)",
                "favorites",
                "post_id",
                "is_favorite",
                "viewed"
        );
        db.execSQL(tbl);
    }

    /**
     * 1 => update favorite post by id and fav
     * @param post_id
     * @param fav
     */
    public void updateFavoritePost(int post_id , int fav) {
        // Only changes an existing favorites row. If insertFavorite never ran for this id, the
        // update matches no row and nothing is written. selectFavoriteAlbums later picks rows
        // whose stored value is exactly 1.
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_favorite", fav);
            db.update("favorites", cv,"post_id" + "=" + post_id,null);
        }catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 2 => update view post by id and view
     * @param post_id
     * @param view
     */
    public void updateViewPost(int post_id,int view) {
        // Like updateFavoritePost, this needs the favorites row made by insertFavorite. isView
        // returns whatever int is stored here, or 0 when no row exists.
        try {
            ContentValues cv = new ContentValues();
            cv.put("viewed", view);
            db.update("favorites", cv,"post_id" + "=" + post_id,null);

        }catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 3 => update like post by id and like (count is not stored)
     * @param post_id
     * @param like
     * @param count
     */
    public void updateLikePost(int post_id , int like ,int count) {
        // Writes user_like on the album row itself, not on favorites, so the album must already be
        // stored. isLike reports 1 only while this value is 1.
        try {
            ContentValues cv = new ContentValues();
            cv.put("user_like", like);
            db.update("album", cv,"id" + "=" + post_id,null);
        }catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 4 => check album is favorite or no
     * @param id
     * @return int
     */
    public int isFavorite(int id) {
        // Returns the stored is_favorite value, or 0 when the post has no favorites row. An album
        // that was never stored and one marked not favorite therefore return the same value.
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "favorites",
                "post_id",
                id
        ),null);
        cur.moveToFirst();
        if(cur != null && cur.getCount() > 0){
            return cur.getInt(cur.getColumnIndex("is_favorite"));
        } else {
            return 0 ;
        }
    }

    /**
     * 5 => check album is view on not
     * @param id
     * @return int
     */
    public int isView(int id) {
        // Same lookup as isFavorite but returns the viewed column, so 0 means either not viewed or
        // no row at all.
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "favorites",
                "post_id",
                id
        ),null);
        cur.moveToFirst();
        if(cur != null && cur.getCount() > 0){
            return cur.getInt(cur.getColumnIndex("viewed"));
        } else {
            return 0 ;
        }
    }

    /**
     * 6 => check album is liked or no
     * @param id
     * @return int
     */
    public int isLike(int id) {
        // The query already requires user_like = 1, so a found row always yields 1, and any other
        // stored value yields 0.
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s AND %s = %s",
                "album",
                "id",
                id,
                "user_like",
                1
        ),null);
        cur.moveToFirst();
        if(cur != null && cur.getCount() > 0){
            return cur.getInt(cur.getColumnIndex("user_like"));
        } else {
            return 0 ;
        }
    }

    /**
     * 7 => insert favorite post
     * @param id
     */
    private void insertFavorite(int id) {
        // Creates the flags row for a newly stored album with both flags false, which
        // ContentValues stores as 0.
        try {
            ContentValues cv = new ContentValues();
            cv.put("post_id", id);
            cv.put("is_favorite", false);
            cv.put("viewed", false);
            // Skips the insert when a row exists. post_id is the primary key, so a second insert
            // for the same id would be rejected anyway.
            if(!isOnFavoriteTable(id)){
                db.insert("favorites", "post_id", cv);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 8 => check if album is on favorite table or not
     * @param id
     * @return boolean
     */
    private boolean isOnFavoriteTable(int id){
        // Only the row count is used. The finally block closes the cursor on both return paths.
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "favorites",
                "post_id",
                id
        ),null);
        try {
            if(cur != null && cur.getCount() > 0)
                return true;
            else
                return false ;
        } finally {
            cur.close();
        }
    }

    /**
     * 9=>select all favorite albums
     * @return ArrayList
     */
    public ArrayList<AlbumDBModel> selectFavoriteAlbums() {
        // Unlike the paged album queries, this returns an empty list rather than null when nothing
        // is marked. Each post_id with is_favorite = 1 is loaded through selectOneAlbum, which
        // returns null for an id missing from album, so the list can hold null entries.
        ArrayList<AlbumDBModel> arr = new ArrayList<>();
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "favorites",
                "is_favorite",
                1
        ), null);
        if(cur != null && cur.getCount() > 0) {
            while(cur.moveToNext()) {
                AlbumDBModel album = selectOneAlbum(cur.getInt(cur.getColumnIndex("post_id")));
                arr.add(album);
            }
        }
        cur.close();
        return arr;
    }

/*--------------------- END of Favorite Table ---------------------*/
//================================================================================================================//
/*--------------------- Album Table ---------------------*/
    /**
     * 1=> create album table
     * @param db
     */
    private void createAlbumTable(SQLiteDatabase db) {
        // id is the server post id, and views, likes and id drive the paging queries. Fields such
        // as images, album_artist, song_fee and views hold only the first element of the arrays
        // passed to insertAlbum. user_like is declared BOOLEAN, which SQLite stores with numeric
        // affinity.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s BOOLEAN,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s INTEGER)" ,
                "album",
                "id" ,
                "name" ,
                "title" ,
                "date" ,
                "content" ,
                "status" ,
                "modified" ,
                "post_type" ,
                "comment_count" ,
                "likes" ,
                "user_like" ,
                "images" ,
                "album_publisher" ,
                "album_name" ,
                "album_artist" ,
                "song_fee" ,
                "slider_image" ,
                "views"
        ) ;
        db.execSQL(tbl);
    }


    /*--------------------- END of Albun Table SECTION---------------------*/

/*--------------------- Songs Table ---------------------*/
    /**
     * 1=> create songs table
     * @param db
     */
    private void createSongsTable(SQLiteDatabase db) {
        // id is a local autoincrement key. Songs are found by code and linked to their album
        // through album_id.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s INTEGER)",
                "songs",
                "id",
                "name",
                "url",
                "code",
                "album_id",
                "song_fee"
        );
        db.execSQL(tbl);
    }

/*--------------------- END of Songs Table ---------------------*/
//================================================================================================================//
/*--------------------- Album Via Category Table ---------------------*/
    /**
     * 1=> create album via category table
     * @param db
     */
    private void createAlbumViaCategoryTable(SQLiteDatabase db) {
        // Holds one row per (category, album) pair under a local autoincrement id.
        // insertAlbumViaCategory keeps the pairs unique by looking each one up before inserting.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,%s TEXT,%s INTEGER,%s INTEGER)",
                "album_via_category",
                "id" ,
                "cat_name",
                "cat_id",
                "album_id"
        );
        db.execSQL(tbl);
    }
    /**
     * 3 => select the categories of an album * used for one Album
     * @param album_id
     * @return  android.content.Cursor
     */
    private Cursor selectCategoriesByAlbum(int album_id) {
        // The album readers use this to rebuild category id and name arrays. The caller closes the
        // cursor.
        String str = String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "album_via_category",
                "album_id",
                album_id
        );
        Cursor cur = db.rawQuery(str, null);

        return cur ;
    }

/*--------------------- END of Album Via Category Table ---------------------*/

//================================================================================================================//

//================================================================================================================//

/*********************************************************************************************************************/
/**
 * 1=> insert albums to database
 * @param data
 * @return  ArrayList
 */
    public ArrayList<AlbumDBModel> insertAlbum(AlbumModel data) {
        // Upserts each album by id and returns one model per input album. The album's category
        // links and songs are written first, then the album row, and a new album also gets a
        // favorites row. Array fields keep only their first element; absent ones are left out of
        // the row and given empty or zero values in the model.
        ArrayList<AlbumDBModel> arr = new ArrayList<>();
        AlbumDBModel album = null ;
        ContentValues cv = new ContentValues();
        Cursor cur ;
        for(final AlbumModel.Albums al : data.getAlbums()) {
            // values are put only when present, so drop those of the previous album
            cv.clear();
            cur = selectOneAlbumCursor(al.getID());
            try {
                album = new AlbumDBModel();
                // Only element 0 is kept; for example, an artist array holding two names stores
                // just the first.
                if(al.getAlbumArtist() != null && al.getAlbumArtist().length > 0) {
                    album.setAlbumArtist(al.getAlbumArtist()[0]);
                    cv.put("album_artist", al.getAlbumArtist()[0]);
                } else {
                    album.setAlbumArtist("");
                }
                if(al.getAlbumName() != null && al.getAlbumName().length > 0) {
                    album.setAlbumName(al.getAlbumName()[0]);
                    cv.put("album_name", al.getAlbumName()[0]);
                } else {
                    album.setAlbumName("");
                }
                if(al.getAlbumPublisher() != null && al.getAlbumPublisher().length > 0) {
                    // The publisher is written to the row but not set on the returned model.
                    cv.put("album_publisher", al.getAlbumPublisher()[0]);
                }
                if(al.getSliderImage() != null && al.getSliderImage().length > 0){
                    album.setSliderImage(al.getSliderImage()[0]);
                    cv.put("slider_image",al.getSliderImage()[0]);
                } else {
                    album.setSliderImage("");
                }
                // comment_count, likes and user_like are put on every pass, so an update always
                // overwrites them. Optional fields that are absent are not put, so on an update
                // they keep their stored values.
                album.setComment_count(al.getComment_count());
                cv.put("comment_count", al.getComment_count());
                album.setID(al.getID());
                cv.put("id", al.getID());
                if(al.getImages() != null && al.getImages().length > 0) {
                    album.setImages(al.getImages()[0]);
                    cv.put("images", al.getImages()[0]);
                } else {
                    album.setImages("");
                }
                album.setLikes(al.getLikes());
                cv.put("likes", al.getLikes());
                if(al.getViews() != null && al.getViews().length > 0) {
                    album.setViews(al.getViews()[0]);
                    cv.put("views", al.getViews()[0]);
                } else {
                    album.setViews(0);
                }
                if(al.getPost_content() != null) {
                    album.setPost_content(al.getPost_content());
                    cv.put("content", al.getPost_content());
                } else {
                    album.setPost_content("");
                }
                if(al.getPost_date() != null) {
                    album.setPost_date(al.getPost_date());
                    cv.put("date", al.getPost_date());
                } else {
                    album.setPost_date("");
                }
                // The excerpt goes only into the returned model, because the album table has no
                // column for it.
                if(al.getPost_excerpt() != null) {
                    album.setPost_excerpt(al.getPost_excerpt());
                } else {
                    album.setPost_excerpt("");
                }
                if(al.getPost_modified() != null) {
                    album.setPost_modified(al.getPost_modified());
                    cv.put("modified", al.getPost_modified());
                } else {
                    album.setPost_modified("");
                }
                if(al.getPost_name() != null) {
                    album.setPost_name(al.getPost_name());
                    cv.put("name", al.getPost_name());
                } else {
                    album.setPost_name("");
                }

                if(al.getPost_status() != null) {
                    album.setPost_status(al.getPost_status());
                    cv.put("status", al.getPost_status());
                } else {
                    album.setPost_status("");
                }
                if(al.getPost_title() != null) {
                    album.setPost_title(al.getPost_title());
                    cv.put("title", al.getPost_title());
                } else {
                    album.setPost_title("");
                }
                if(al.getPost_type() != null) {
                    album.setPost_type(al.getPost_type());
                    cv.put("post_type", al.getPost_type());
                } else {
                    album.setPost_type("");
                }
                if(al.getSliderImage() != null && al.getSliderImage().length > 0) {
                    album.setSliderImage(al.getSliderImage()[0]);
                } else {
                    album.setSliderImage("");
                }
                // Only the first fee is stored on the album row. insertSongs receives the whole
                // array and applies the same first element to every song.
                if(al.getSongFee() != null && al.getSongFee().length > 0) {
                    album.setSongFee(al.getSongFee()[0]);
                    cv.put("song_fee", al.getSongFee()[0]);
                } else {
                    album.setSongFee(0);
                }
                album.setUserlike(al.getUserlike());
                cv.put("user_like", al.getUserlike());

                // These link and song writes run before the album row is written and are not
                // undone if the album write later fails.
                if(al.getCategory_id() != null && al.getCategory_id().length > 0) {
                    album.setCategory_id(al.getCategory_id());
                    album.setCategory_name(al.getCategory_name());
                    insertAlbumViaCategory(al.getCategory_id(),al.getCategory_name(), al.getID());
                }
                // Songs are keyed by code. insertSongs matches the name and URL arrays to the
                // codes by index.
                if(al.getSongCode() != null && al.getSongCode().length > 0) {
                    album.setSongCode(al.getSongCode());
                    album.setSongName(al.getSongName());
                    album.setSongURL(al.getSongURL());
                    insertSongs(al.getSongCode(), al.getSongName(), al.getSongURL(), al.getSongFee(),al.getID());
                }

                // For an existing album, the row is updated in place by id. For a new album, it is
                // inserted and then given its favorites row.
                if(cur != null && cur.getCount() != 0){
                    cur.moveToFirst();
                    String strFilter = "id" + "=?";
                    String[] args = { "" + al.getID()} ;
                    db.update("album", cv,strFilter,args);

                } else {
                    db.insert("album", "id", cv);
                    // Runs only on the insert branch, so favorite and viewed flags set earlier
                    // survive later refreshes of the same album.
                    insertFavorite(al.getID());
                }
            } catch (final Exception e) {
                e.printStackTrace();

            }
            // Released after each album so only one lookup cursor is open at a time during the
            // loop.
            cur.close();
            arr.add(album);
        }
        return arr;
    }

    /**
     * 2=> insert one album to database
     * @param al
     * @return  AlbumDBModel
     */
    public AlbumDBModel insertOneAlbum(OneAlbumModel al) {
        // Same field mapping as insertAlbum, for a single OneAlbumModel. The ContentValues is new
        // here, so no clearing is needed. The returned model can be partly filled if a step threw,
        // since the exception is caught and the model is still returned.
        AlbumDBModel album = null;
        ContentValues cv = new ContentValues();
        Cursor cur = selectOneAlbumCursor(al.getID());
        try {
            album = new AlbumDBModel();
            if (al.getAlbumArtist() != null && al.getAlbumArtist().length > 0) {
                album.setAlbumArtist(al.getAlbumArtist()[0]);
                cv.put("album_artist", al.getAlbumArtist()[0]);
            } else {
                album.setAlbumArtist("");
            }
            if (al.getAlbumName() != null && al.getAlbumName().length > 0) {
                album.setAlbumName(al.getAlbumName()[0]);
                cv.put("album_name", al.getAlbumName()[0]);
            } else {
                album.setAlbumName("");
            }
            if (al.getAlbumPublisher() != null && al.getAlbumPublisher().length > 0) {
                cv.put("album_publisher", al.getAlbumPublisher()[0]);
            }
            if (al.getSliderImage() != null && al.getSliderImage().length > 0) {
                album.setSliderImage(al.getSliderImage()[0]);
                cv.put("slider_image", al.getSliderImage()[0]);
            } else {
                album.setSliderImage("");
            }
            album.setComment_count(al.getComment_count());
            cv.put("comment_count", al.getComment_count());
            album.setID(al.getID());
            cv.put("id", al.getID());
            if (al.getImages() != null && al.getImages().length > 0) {
                album.setImages(al.getImages()[0]);
                cv.put("images", al.getImages()[0]);
            } else {
                album.setImages("");
            }
            album.setLikes(al.getLikes());
            cv.put("likes", al.getLikes());
            if (al.getViews() != null && al.getViews().length > 0) {
                album.setViews(al.getViews()[0]);
                cv.put("views", al.getViews()[0]);
            } else {
                album.setViews(0);
            }
            if (al.getPost_content() != null) {
                album.setPost_content(al.getPost_content());
                cv.put("content", al.getPost_content());
            } else {
                album.setPost_content("");
            }
            if (al.getPost_date() != null) {
                album.setPost_date(al.getPost_date());
                cv.put("date", al.getPost_date());
            } else {
                album.setPost_date("");
            }
            if (al.getPost_excerpt() != null) {
                album.setPost_excerpt(al.getPost_excerpt());
            } else {
                album.setPost_excerpt("");
            }
            if (al.getPost_modified() != null) {
                album.setPost_modified(al.getPost_modified());
                cv.put("modified", al.getPost_modified());
            } else {
                album.setPost_modified("");
            }
            if (al.getPost_name() != null) {
                album.setPost_name(al.getPost_name());
                cv.put("name", al.getPost_name());
            } else {
                album.setPost_name("");
            }

            if (al.getPost_status() != null) {
                album.setPost_status(al.getPost_status());
                cv.put("status", al.getPost_status());
            } else {
                album.setPost_status("");
            }
            if (al.getPost_title() != null) {
                album.setPost_title(al.getPost_title());
                cv.put("title", al.getPost_title());
            } else {
                album.setPost_title("");
            }
            if (al.getPost_type() != null) {
                album.setPost_type(al.getPost_type());
                cv.put("post_type", al.getPost_type());
            } else {
                album.setPost_type("");
            }
            if (al.getSliderImage() != null && al.getSliderImage().length > 0) {
                album.setSliderImage(al.getSliderImage()[0]);
            } else {
                album.setSliderImage("");
            }
            if (al.getSongFee() != null && al.getSongFee().length > 0) {
                album.setSongFee(al.getSongFee()[0]);
                cv.put("song_fee", al.getSongFee()[0]);
            } else {
                album.setSongFee(0);
            }
            album.setUserlike(al.getUserlike());
            cv.put("user_like", al.getUserlike());

            if (al.getCategory_id() != null && al.getCategory_id().length > 0) {
                album.setCategory_id(al.getCategory_id());
                album.setCategory_name(al.getCategory_name());
                insertAlbumViaCategory(al.getCategory_id(), al.getCategory_name(), al.getID());
            }
            if (al.getSongCode() != null && al.getSongCode().length > 0) {
                album.setSongCode(al.getSongCode());
                album.setSongName(al.getSongName());
                album.setSongURL(al.getSongURL());
                insertSongs(al.getSongCode(), al.getSongName(), al.getSongURL(), al.getSongFee(), al.getID());
            }

            // Update or insert exactly as in insertAlbum, and the favorites row is created only
            // for a new album.
            if (cur != null && cur.getCount() != 0) {
                cur.moveToFirst();
                String strFilter = "id" + "=?";
                String[] args = {"" + al.getID()};
                db.update("album", cv, strFilter, args);

            } else {
                db.insert("album", "id", cv);
                insertFavorite(al.getID());
            }
        } catch (final Exception e) {
            e.printStackTrace();

        }
        cur.close();
        return  album;
    }

    /**
     * 2=> select one album and return model
     * @param id
     * @return AlbumDBModel
     */
    public AlbumDBModel selectOneAlbum(int id) {
        // Returns null when no album has this id. Otherwise the model is filled from the album
        // row, then the category arrays from album_via_category, then the song arrays from songs.
        // The arrays stay unset when an album has no links or no songs.
        AlbumDBModel album = null;
        Cursor cur = selectOneAlbumCursor(id);
        Cursor cur2 ;
        if(cur != null && cur.getCount() > 0 ) {
            if(cur.moveToFirst()) {
                album = new AlbumDBModel();
                album.setID(cur.getInt(cur.getColumnIndex("id")));
                album.setAlbumArtist(cur.getString(cur.getColumnIndex("album_artist")));
                album.setAlbumName(cur.getString(cur.getColumnIndex("album_name")));
                album.setComment_count(cur.getInt(cur.getColumnIndex("comment_count")));
                album.setImages(cur.getString(cur.getColumnIndex("images")));
                album.setLikes(cur.getInt(cur.getColumnIndex("likes")));
                album.setPost_content(cur.getString(cur.getColumnIndex("content")));
                album.setPost_date(cur.getString(cur.getColumnIndex("date")));
                album.setPost_modified(cur.getString(cur.getColumnIndex("modified")));
                album.setPost_name(cur.getString(cur.getColumnIndex("name")));
                album.setPost_status(cur.getString(cur.getColumnIndex("status")));
                album.setPost_title(cur.getString(cur.getColumnIndex("title")));
                album.setPost_type(cur.getString(cur.getColumnIndex("post_type")));
                album.setSongFee(cur.getInt(cur.getColumnIndex("song_fee")));
                album.setUserlike(cur.getInt(cur.getColumnIndex("user_like")));
                // The arrays are sized from the cursor's row count, and index advances once per
                // row, so every slot is filled. For example, three link rows give three names and
                // three ids in matching order.
                cur2 = selectCategoriesByAlbum(cur.getInt(cur.getColumnIndex("id")));
                if(cur2 != null && cur2.getCount() > 0) {
                    String[] cat_names = new String[cur2.getCount()];
                    int[] cat_ids = new int[cur2.getCount()];
                    int index = 0 ;
                    while(cur2.moveToNext()) {
                        cat_names[index] = cur2.getString(cur2.getColumnIndex("cat_name"));
                        cat_ids[index] = cur2.getInt(cur2.getColumnIndex("cat_id"));
                        index++ ;
                    }
                    album.setCategory_name(cat_names);
                    album.setCategory_id(cat_ids);
                }
                cur2.close();
                // Songs are matched on their album_id column.
                int albumId = cur.getInt(cur.getColumnIndex("id"));
                // The song cursor reuses the variable that held the category cursor, which was
                // closed just above.
                cur2 = selectSongsOfAlbum(albumId);
                if(cur2 != null && cur2.getCount() > 0 ) {
                    String[] song_names = new String[cur2.getCount()];
                    String[] song_urls = new String[cur2.getCount()];
                    int[] song_codes = new int[cur2.getCount()];
                    int index = 0 ;
                    while(cur2.moveToNext()){
                        song_names[index] = cur2.getString(cur2.getColumnIndex("name"));
                        song_urls[index] = cur2.getString(cur2.getColumnIndex("url"));
                        song_codes[index] = cur2.getInt(cur2.getColumnIndex("code"));
                        index ++ ;
                    }
                    album.setSongName(song_names);
                    album.setSongURL(song_urls);
                    album.setSongCode(song_codes);
                }
                cur2.close();
            }
       }
        cur.close();
        return album;
    }

    /**
     * 3=> select one album and return cursor
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectOneAlbumCursor(int id) {
        // Shared lookup for the upsert checks and for selectOneAlbum. The caller closes the
        // cursor.
        String str = String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "album",
                "id",
                id
        );
        Cursor cur = db.rawQuery(str, null);
        return cur ;
    }

    /**
     * 4 => function for call most view albums
     * @param views
     * @return ArrayList
     */
    public ArrayList<AlbumDBModel> selectMostViewAlbum(int views) {
        // Returns up to ten albums by views, highest first, or null when the query finds none.
        // Pass -1 for the first page, then the lowest views value shown to get the next page. Each
        // album also gets its category and song arrays.
        ArrayList<AlbumDBModel> arr = null;
        Cursor cur = selectMostViewAlbumCursor(views);
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            while(cur.moveToNext()) {
                AlbumDBModel album = new AlbumDBModel();
                album.setID(cur.getInt(cur.getColumnIndex("id")));
                album.setAlbumArtist(cur.getString(cur.getColumnIndex("album_artist")));
                album.setAlbumName(cur.getString(cur.getColumnIndex("album_name")));
                album.setComment_count(cur.getInt(cur.getColumnIndex("comment_count")));
                album.setImages(cur.getString(cur.getColumnIndex("images")));
                album.setLikes(cur.getInt(cur.getColumnIndex("likes")));
                album.setPost_content(cur.getString(cur.getColumnIndex("content")));
                album.setPost_date(cur.getString(cur.getColumnIndex("date")));
                album.setPost_modified(cur.getString(cur.getColumnIndex("modified")));
                album.setPost_name(cur.getString(cur.getColumnIndex("name")));
                album.setPost_status(cur.getString(cur.getColumnIndex("status")));
                album.setPost_title(cur.getString(cur.getColumnIndex("title")));
                album.setPost_type(cur.getString(cur.getColumnIndex("post_type")));
                album.setSongFee(cur.getInt(cur.getColumnIndex("song_fee")));
                album.setUserlike(cur.getInt(cur.getColumnIndex("user_like")));
                // Unlike selectOneAlbum, this reads views into the model, so the caller has the
                // value to pass for the next page.
                album.setViews(cur.getInt(cur.getColumnIndex("views")));
                Cursor cur2 ;
                cur2 = selectCategoriesByAlbum(cur.getInt(cur.getColumnIndex("id")));
                if(cur2 != null && cur2.getCount() > 0) {
                    String[] cat_names = new String[cur2.getCount()];
                    int[] cat_ids = new int[cur2.getCount()];
                    int index = 0 ;
                    while(cur2.moveToNext()) {
                       cat_names[index] = cur2.getString(cur2.getColumnIndex("cat_name"));
                        cat_ids[index] = cur2.getInt(cur2.getColumnIndex("cat_id"));
                        index++ ;
                    }
                    album.setCategory_name(cat_names);
                    album.setCategory_id(cat_ids);
                }
                cur2.close();
                Cursor cur3 = selectSongsOfAlbum(cur.getInt(cur.getColumnIndex("id")));
                if(cur3 != null && cur3.getCount() > 0 ) {
                    String[] song_names = new String[cur3.getCount()];
                    String[] song_urls = new String[cur3.getCount()];
                    int[] song_codes = new int[cur3.getCount()];
                    int index = 0 ;
                    while(cur3.moveToNext()){
                        song_names[index] = cur3.getString(cur3.getColumnIndex("name"));
                        song_urls[index] = cur3.getString(cur3.getColumnIndex("url"));
                        song_codes[index] = cur3.getInt(cur3.getColumnIndex("code"));
                        index ++ ;
                    }
                    album.setSongName(song_names);
                    album.setSongURL(song_urls);
                    album.setSongCode(song_codes);
                }
                cur3.close();
                arr.add(album);
            }
        }
        cur.close();
        return arr;
    }

    /**
     * 5 => function for call most view albums
     * @param views
     * @return android.content.Cursor
     */
    private Cursor selectMostViewAlbumCursor(int views) {
        Cursor cur ;
        String str;
        // -1 marks the first page: there is no filter, just the ten highest view counts.
        if(views == -1) {
             str = String.format(
                    "SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                    "album",
                    "views",
                    10
            );
            cur = db.rawQuery(str,null);
        } else {
            // Next page: only albums with views strictly below the given value. For example, if
            // the last page ended at 120 views, this returns the next ten albums below 120; albums
            // with exactly 120 are not included.
            str = String.format(
                    "SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                    "album",
                    "views",
                    views,
                    "views",
                    10
            );
            cur = db.rawQuery(str,null);
        }
        return cur ;
    }

    /**
     * 6 => function for call most like albums
     * @param likes
     * @return ArrayList
     */
    public ArrayList<AlbumDBModel> selectPopularAlbum(int likes) {
        // Same paging as selectMostViewAlbum, but keyed on likes instead of views. Returns null
        // when nothing matches.
        ArrayList<AlbumDBModel> arr = null;
        Cursor cur = selectPopularAlbumCursor(likes);
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            while(cur.moveToNext()) {
                AlbumDBModel album = new AlbumDBModel();
                album.setID(cur.getInt(cur.getColumnIndex("id")));
                album.setAlbumArtist(cur.getString(cur.getColumnIndex("album_artist")));
                album.setAlbumName(cur.getString(cur.getColumnIndex("album_name")));
                album.setComment_count(cur.getInt(cur.getColumnIndex("comment_count")));
                album.setImages(cur.getString(cur.getColumnIndex("images")));
                album.setLikes(cur.getInt(cur.getColumnIndex("likes")));
                album.setPost_content(cur.getString(cur.getColumnIndex("content")));
                album.setPost_date(cur.getString(cur.getColumnIndex("date")));
                album.setPost_modified(cur.getString(cur.getColumnIndex("modified")));
                album.setPost_name(cur.getString(cur.getColumnIndex("name")));
                album.setPost_status(cur.getString(cur.getColumnIndex("status")));
                album.setPost_title(cur.getString(cur.getColumnIndex("title")));
                album.setPost_type(cur.getString(cur.getColumnIndex("post_type")));
                album.setSongFee(cur.getInt(cur.getColumnIndex("song_fee")));
                album.setUserlike(cur.getInt(cur.getColumnIndex("user_like")));
                Cursor cur2 ;
                cur2 = selectCategoriesByAlbum(cur.getInt(cur.getColumnIndex("id")));
                if(cur2 != null && cur2.getCount() > 0) {
                    String[] cat_names = new String[cur2.getCount()];
                    int[] cat_ids = new int[cur2.getCount()];
                    int index = 0 ;
                    while(cur2.moveToNext()) {
                        cat_names[index] = cur2.getString(cur2.getColumnIndex("cat_name"));
                        cat_ids[index] = cur2.getInt(cur2.getColumnIndex("cat_id"));
                        index++ ;
                    }
                    album.setCategory_name(cat_names);
                    album.setCategory_id(cat_ids);
                }
                cur2.close();
               Cursor cur3 = selectSongsOfAlbum(cur.getInt(cur.getColumnIndex("id")));
                if(cur3 != null && cur3.getCount() > 0) {
                    String[] song_names = new String[cur3.getCount()];
                    String[] song_urls = new String[cur3.getCount()];
                    int[] song_codes = new int[cur3.getCount()];
                    int index = 0 ;
                    while(cur3.moveToNext()){
                        song_names[index] = cur3.getString(cur3.getColumnIndex("name"));
                        song_urls[index] = cur3.getString(cur3.getColumnIndex("url"));
                        song_codes[index] = cur3.getInt(cur3.getColumnIndex("code"));
                        index ++ ;
                    }
                    album.setSongName(song_names);
                    album.setSongURL(song_urls);
                    album.setSongCode(song_codes);
                }
                cur3.close();
                arr.add(album);
            }
        }
        cur.close();
        return arr;
    }

    /**
     * 7 => function for call most like albums
     * @param likes
     * @return android.content.Cursor
     */
    private Cursor selectPopularAlbumCursor(int likes) {
        Cursor cur ;
        String str;
        // -1 returns the ten most liked albums; any other value returns the ten most liked albums
        // with fewer likes than that value.
        if(likes == -1) {
            str = String.format(
                    "SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                    "album",
                    "likes",
                    10
            );
            cur = db.rawQuery(str,null);
        } else {
            str = String.format(
                    "SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                    "album",
                    "likes",
                    likes,
                    "likes",
                    10
            );
            cur = db.rawQuery(str,null);
        }
        return cur ;
    }

    /**
     * 8 => function for call Latest albums
     * @param id
     * @return ArrayList
     */
    public ArrayList<AlbumDBModel> selectLatestAlbum(int id) {
        // Pages albums by descending id, ten at a time, each with its category and song arrays. -1
        // starts at the highest id, and null means no rows were found.
        ArrayList<AlbumDBModel> arr = null;
        Cursor cur = selectLatestAlbumCursor(id);
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            while(cur.moveToNext()) {
                AlbumDBModel album = new AlbumDBModel();
                album.setID(cur.getInt(cur.getColumnIndex("id")));
                album.setAlbumArtist(cur.getString(cur.getColumnIndex("album_artist")));
                album.setAlbumName(cur.getString(cur.getColumnIndex("album_name")));
                album.setComment_count(cur.getInt(cur.getColumnIndex("comment_count")));
                album.setImages(cur.getString(cur.getColumnIndex("images")));
                album.setLikes(cur.getInt(cur.getColumnIndex("likes")));
                album.setPost_content(cur.getString(cur.getColumnIndex("content")));
                album.setPost_date(cur.getString(cur.getColumnIndex("date")));
                album.setPost_modified(cur.getString(cur.getColumnIndex("modified")));
                album.setPost_name(cur.getString(cur.getColumnIndex("name")));
                album.setPost_status(cur.getString(cur.getColumnIndex("status")));
                album.setPost_title(cur.getString(cur.getColumnIndex("title")));
                album.setPost_type(cur.getString(cur.getColumnIndex("post_type")));
                album.setSongFee(cur.getInt(cur.getColumnIndex("song_fee")));
                album.setUserlike(cur.getInt(cur.getColumnIndex("user_like")));
                Cursor cur2 ;
                cur2 = selectCategoriesByAlbum(cur.getInt(cur.getColumnIndex("id")));
                if(cur2 != null && cur2.getCount() > 0) {
                    String[] cat_names = new String[cur2.getCount()];
                    int[] cat_ids = new int[cur2.getCount()];
                    int index = 0 ;
                    while(cur2.moveToNext()) {
                        cat_names[index] = cur2.getString(cur2.getColumnIndex("cat_name"));
                        cat_ids[index] = cur2.getInt(cur2.getColumnIndex("cat_id"));
                        index++ ;
                    }
                    album.setCategory_name(cat_names);
                    album.setCategory_id(cat_ids);
                }
                cur2.close();
                Cursor cur4 = selectSongsOfAlbum(cur.getInt(cur.getColumnIndex("id")));
                if(cur4 != null && cur4.getCount() > 0) {
                    String[] song_names = new String[cur4.getCount()];
                    String[] song_urls = new String[cur4.getCount()];
                    int[] song_codes = new int[cur4.getCount()];
                    int index = 0 ;
                    while(cur4.moveToNext()){
                        song_names[index] = cur4.getString(cur4.getColumnIndex("name"));
                        song_urls[index] = cur4.getString(cur4.getColumnIndex("url"));
                        song_codes[index] = cur4.getInt(cur4.getColumnIndex("code"));
                        index ++ ;
                    }
                    album.setSongName(song_names);
                    album.setSongURL(song_urls);
                    album.setSongCode(song_codes);
                }
                cur4.close();
                arr.add(album);
            }
        }
        cur.close();
        return arr;
    }

    /**
     * 9 => function for call Latest albums
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectLatestAlbumCursor(int id) {
        Cursor cur ;
        String str;
        // For example, with ids 1 to 25 stored, -1 returns 25 down to 16, and passing 16 then
        // returns 15 down to 6.
        if(id == -1) {
            str = String.format(
                    "SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                    "album",
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        } else {
            str = String.format(
                    "SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                    "album",
                    "id",
                    id,
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        }
        return cur ;
    }


    /**
     * 10 => function for call Latest albums BY Category
     * @param cat_id
     * @param id
     * @return ArrayList
     */
    public ArrayList<AlbumDBModel> selectLatestAlbumByCategory(int cat_id, int id) {
        // Reads the category's link rows, highest album_id first, and loads each album through
        // selectOneAlbum. An id missing from album yields a null entry. Returns null when the
        // category has no links in range.
        ArrayList<AlbumDBModel> arr = null;
        Cursor cur = selectLatestAlbumByCategoryCursor(cat_id,id);
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            while(cur.moveToNext()) {
                AlbumDBModel album = selectOneAlbum(cur.getInt(cur.getColumnIndex("album_id")));
                arr.add(album);
            }
        }
        cur.close();
         return arr;
    }

    /**
     * 11 => function for call Latest albums BY Category
     * @param id
     * @param cat_id
     * @return android.content.Cursor
     */
    private Cursor selectLatestAlbumByCategoryCursor(int cat_id, int id) {
        Cursor cur ;
        String str;
        // -1 gives the first ten albums of the category by descending album_id.
        if(id == -1) {
            str = String.format(
                    "SELECT * FROM %s WHERE %s = %s ORDER BY %s DESC LIMIT %s",
                    "album_via_category",
                    "cat_id",
                    cat_id,
                    "album_id",
                    10
            );
            cur = db.rawQuery(str,null);
        } else {
            // Later pages take album_id strictly below the given id within the same category; for
            // example, after a page ending at album 40, pass 40.
            str = String.format(
                    "SELECT * FROM %s WHERE %s = %s AND %s < %s ORDER BY %s DESC LIMIT %s",
                    "album_via_category",
                    "cat_id",
                    cat_id,
                    "album_id",
                    id,
                    "album_id",
                    10
            );
            cur = db.rawQuery(str,null);
        }
        return cur ;
    }

/*========================================================================================================================*/
/**
 * 1=> insert songs to database
 * @param songCode
 * @param songName
 * @param songURL
 * @param songFee
 * @param id
 */
    private void insertSongs(int[] songCode, String[] songName, String[] songURL, int[] songFee,int id) {
        // Upserts one song per element of songCode, reading the name and URL at the same index. A
        // code already stored is updated, album_id included, so a code reused across albums ends
        // up linked to the album written last.
        Cursor cur ;
        for(int i = 0 ;i<songCode.length;i++){
            // The lookup is by song code, not by the local id column.
            cur = selectOneSong(songCode[i]);
            try {
                ContentValues cv = new ContentValues();
                cv.put("album_id", id);
                cv.put("code", songCode[i]);
                cv.put("name", songName[i]);
                cv.put("url" , songURL[i]);
                // The album's first fee, or 0 when it has none, is stored for every song in it.
                // When songName or songURL is shorter than songCode, the lines above throw and the
                // song is not written.
                cv.put("song_fee", songFee != null && songFee.length > 0 ? songFee[0] : 0);
                if(cur != null && cur.getCount() != 0){
                    cur.moveToFirst();
                    String strFilter =   "code" + "=?";
                    // The filter value is the code read back from the found row, which equals
                    // songCode[i] because the lookup matched on it.
                    String[] args = { "" + cur.getInt(cur.getColumnIndex("code"))} ;
                    db.update("songs", cv,strFilter,args);

                } else {
                    db.insert("songs", "id", cv);
                }
            } catch (final Exception e) {
                e.printStackTrace();

            }
            cur.close();
        }

    }

    /**
     * 2=> select one song by song_code
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectOneSong(int id) {
        String str = String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "songs",
                "code",
                id
        );
        Cursor cur = db.rawQuery(str, null);

        return cur ;
    }

    /**
      * 3=> select songs by album_id
     * @param album_id
     * @return android.content.Cursor
     */
    private Cursor selectSongsOfAlbum(int album_id) {
        String str = String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "songs",
                "album_id",
                album_id
        );
        Cursor cur = db.rawQuery(str, null);

        return cur ;
    }

/*========================================================================================================================*/
/**
 * 1=> insert album_id via category_id to database
 * @param cat_id
 * @param id
 */
    private void insertAlbumViaCategory(int[] cat_id,String[] category_name, int id) {
        // Upserts one link per category id, taking names from category_name at the same index.
        // With a null or empty name array the links are still written, just without cat_name.
        Cursor cur ;
        for(int i =0 ;i<cat_id.length;i++) {
            // The existing link is found by the (cat_id, album_id) pair, so repeated refreshes of
            // an album update its links rather than duplicating them.
            cur = selectOneAlbumViaCategory(cat_id[i],id);
            try {
                ContentValues cv = new ContentValues();
                cv.put("album_id", id);
                cv.put("cat_id", cat_id[i]);
                // When cat_name is left out of an update, the stored name stays. When the name
                // array is shorter than the id array, category_name[i] throws, the exception is
                // caught, and that link is not written.
                if(category_name != null && category_name.length > 0 && category_name[i] != null) {
                 cv.put("cat_name", category_name[i]);
                }

                if (cur != null && cur.getCount() != 0) {
                    cur.moveToFirst();
                    String strFilter = "id" + "=?";
                    // Updates by the found row's local id, which identifies the single row for
                    // this pair.
                    String[] args = {"" + cur.getInt(cur.getColumnIndex("id"))};
                    db.update("album_via_category", cv, strFilter, args);

                } else {
                    db.insert("album_via_category", "id", cv);
                }
            } catch (final Exception e) {
                e.printStackTrace();

            }
            cur.close();
        }
    }

    /**
     * 2=> select one album via category cat_id
     * @param cat_id
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectOneAlbumViaCategory(int cat_id, int id) {
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s AND %s = %s",
                "album_via_category",
                "cat_id",
                cat_id,
                "album_id",
                id
        ),null);

        return cur;
    }

/*----------------------------------------------------------*/



/*********************************************************************************************************************/
    /*--------------------- comments Table ---------------------*/
    /**
     * create comment table
     * @param db
     */
    private void createCommentTable(SQLiteDatabase db) {
        // id is the server comment id and post_id the post it belongs to. The paging queries order
        // by id.
        String tbl = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s TEXT)",
                "comments",
                "id",
                "post_id",
                "author",
                "c_date",
                "content",
                "avatar",
                "user_id",
                "user_name"
                );
        db.execSQL(tbl);
    }

     /**
     * 1=> function for insert comments
     * @param posts
     * @return ArrayList CommentDBModel
     */
    public ArrayList<CommentDBModel> insertComments(CommentObject posts) {
        // Upserts each comment by its id and returns one model per comment, with fields copied as
        // given, nulls included.
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        for(CommentObject.Comments p : posts.getComments()){
            CommentDBModel comments = new CommentDBModel();

            Cursor cur = selectOneComments(p.getComment_ID()) ;
            // The cursor position is not used below; only getCount decides between update and
            // insert.
            cur.moveToFirst();

            try {
                ContentValues cv = new ContentValues();
                // id and user_id are passed as strings. The INTEGER columns convert numeric text
                // to integers, so lookups by number still match.
                cv.put("id", String.valueOf(p.getComment_ID()));
                comments.setId(p.getComment_ID());

                cv.put("user_id", String.valueOf(p.getUser_id()));
                comments.setUserId(p.getUser_id());

                cv.put("author", p.getComment_author());
                comments.setAuthor(p.getComment_author());

                cv.put("avatar", p.getUser_avatar());
                comments.setAvatar(p.getUser_avatar());

                cv.put("content", p.getComment_content());
                comments.setComment(p.getComment_content());

                cv.put("c_date", p.getComment_date());
                comments.setDate(p.getComment_date());

                cv.put("post_id",p.getComment_post_ID());
                comments.setPost_id(p.getComment_post_ID());

                cv.put("user_name",p.getUser_name());
                comments.setUsername(p.getUser_name());
                // Added before the write, so the returned list includes a comment even if storing
                // it throws.
                arr.add(comments);
                // For an existing comment id, the row is overwritten in place; otherwise a new row
                // is inserted.
                if(cur != null && cur.getCount() != 0){

                    String strFilter = "id" + "=?";
                    String[] args = { "" + p.getComment_ID()} ;
                    db.update("comments", cv,strFilter,args);

                } else {

                    db.insert("comments", "id", cv);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            cur.close();

        }
        return arr;

    }

    /**
     * 2=> select one comment by id
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectOneComments(int id) {
        // The caller closes the cursor. selectLastComments and selectMoreLastComments close theirs
        // after each row.
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "comments",
                "id",
                id
        ),null);
        return cur;
    }

    /**
     *  3=> select last 10 comments of a post
     * @param id
     * @return ArrayList CommentDBModel
     */
    public ArrayList<CommentDBModel> selectLastComments(int id) {
        // Returns up to ten comments of the post, highest id first, or an empty list when it has
        // none. Pass the lowest id shown to selectMoreLastComments to get the next page.
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s ORDER BY %s DESC LIMIT %s",
                "comments",
                "post_id",
                id,
                "id",
                10
        ),null);
        while(cur.moveToNext()) {
            CommentDBModel comment = new CommentDBModel();
            // Reads the fields through a second lookup by the same primary key, which returns the
            // same row that cur is on.
            Cursor commentCursor = selectOneComments(cur.getInt(cur.getColumnIndex("id")));
            commentCursor.moveToFirst();
            comment.setId(commentCursor.getInt(commentCursor.getColumnIndex("id")));
            comment.setUserId(commentCursor.getInt(commentCursor.getColumnIndex("user_id")));
            comment.setDate(commentCursor.getString(commentCursor.getColumnIndex("c_date")));
            comment.setAuthor(commentCursor.getString(commentCursor.getColumnIndex("author")));
            comment.setAvatar(commentCursor.getString(commentCursor.getColumnIndex("avatar")));
            comment.setComment(commentCursor.getString(commentCursor.getColumnIndex("content")));
            comment.setPost_id(commentCursor.getInt(commentCursor.getColumnIndex("post_id")));
            comment.setUsername(commentCursor.getString(commentCursor.getColumnIndex("user_name")));
            commentCursor.close();
            arr.add(comment);
        }
        cur.close();
        return arr ;
    }

    /**
     * 4=> select next 10 comments of post_id older than id
     * @param post_id
     * @param id
     * @return ArrayList CommentDBModel
     */
    public  ArrayList<CommentDBModel> selectMoreLastComments(int post_id,int id) {
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        // For example, after a page whose lowest id is 310, passing 310 returns the next ten
        // comments of the post with ids below 310, or an empty list when none remain.
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s WHERE %s = %s AND %s < %s ORDER BY %s DESC LIMIT %s",
                "comments",
                "post_id",
                post_id,
                "id",
                id,
                "id",
                10
        ),null);
        while(cur.moveToNext()) {

            CommentDBModel comment = new CommentDBModel();
            Cursor commentCursor = selectOneComments(cur.getInt(cur.getColumnIndex("id")));
            commentCursor.moveToFirst();
            comment.setId(commentCursor.getInt(commentCursor.getColumnIndex("id")));
            comment.setUserId(commentCursor.getInt(commentCursor.getColumnIndex("user_id")));
            comment.setDate(commentCursor.getString(commentCursor.getColumnIndex("c_date")));
            comment.setAuthor(commentCursor.getString(commentCursor.getColumnIndex("author")));
            comment.setAvatar(commentCursor.getString(commentCursor.getColumnIndex("avatar")));
            comment.setComment(commentCursor.getString(commentCursor.getColumnIndex("content")));
            comment.setPost_id(commentCursor.getInt(commentCursor.getColumnIndex("post_id")));
            comment.setUsername(commentCursor.getString(commentCursor.getColumnIndex("user_name")));
            commentCursor.close();
            arr.add(comment);
        }
        cur.close();
        return arr ;
    }

    /**
     *  function for delete a comment
     * @param id
     */
    public void deleteComment(int id){

        // Uses getWritableDatabase instead of the static field, so it works on any DBHelper
        // object.
        final SQLiteDatabase db = getWritableDatabase();

        String where = "id = ? ";
        // The id is bound as an argument rather than formatted into the SQL. An id that is not
        // stored deletes nothing.
        String[] whereArgs = {id+""} ;
        try {
            db.delete("comments", where, whereArgs);
        }catch (final Exception ex) {
            ex.printStackTrace();
        }

    }
/*************************************************************************************************************/
        /*--------------------- Sliders Table ---------------------*/
     /**
     * function for delete all sliders
    */
    public void deleteAllSliders() {
    // Empties the slider table. insertSlider only adds rows, so calling this first is how the
    // slider set is replaced.
    final SQLiteDatabase db = getWritableDatabase();

    try {
        db.delete("sliders", null, null);

    } catch(Exception ex) {
        ex.printStackTrace();
    }
}
    /**
     * 1=> insert home slider post
     * @param response
     */
    public void insertSlider(AlbumModel  response) {
        // Adds one slider row per album and leaves existing rows in place. A repeated album_id
        // hits the primary key, and SQLiteDatabase.insert then returns -1 instead of throwing, so
        // duplicates are skipped without reaching the catch block.
        for(final AlbumModel.Albums al : response.getAlbums()) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("album_id", al.getID());
                // The Boolean true is stored as 1.
                cv.put("is_slider", true);
                db.insert("sliders", "album_id", cv);
            } catch(final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 2=> selct sliders albums
     * @return  ArrayList
     */
    public ArrayList<AlbumDBModel> selectSliders() {
        // Loads each slider's album through selectOneAlbum and returns null when there are no
        // slider rows. The list may hold null entries for albums that are not stored. With no
        // ORDER BY, the order is whatever SQLite returns.
        ArrayList<AlbumDBModel> arr = null;
        Cursor cur = db.rawQuery(String.format(
                "SELECT * FROM %s",
                "sliders"
        ),null);
    if(cur != null && cur.getCount() > 0) {
        arr = new ArrayList<>();
        while(cur.moveToNext()) {
            AlbumDBModel album = selectOneAlbum(cur.getInt(cur.getColumnIndex("album_id")));
            arr.add(album);
        }
    }
    cur.close();
    return arr;
}

/*--------------------- END of Slider SECTION---------------------*/
//================================================================================================================//
        /*--------------------- Local Table ---------------------*/
        /**
         * 1 => function for insert local
         * @param data
         * @return  ArrayList
         */
        public ArrayList<ListServicesDBModel> insertLocal(ListServicesModel data) {
            // Upserts each list item into locals by id and returns its models. Only the first
            // element of each array is kept. An empty image array gives an empty string, a null
            // title gives an empty string, and an empty code array gives 0.
            ArrayList<ListServicesDBModel> arr = new ArrayList<>();
            ListServicesDBModel c = null;
            // Reused across items. Every column is put on each pass, so no value leaks from the
            // previous item.
            ContentValues cv = new ContentValues();
            Cursor cur;
            for(final ListServicesModel.Lists item: data.getLists()) {
                cur = selectOneLocal(item.getID());
                try {

                    c = new ListServicesDBModel();
                    c.setID(item.getID());
                    cv.put("id", item.getID());
                    if(item.getImages() != null && item.getImages().length > 0) {
                        c.setImages(item.getImages()[0]);
                        cv.put("image", item.getImages()[0]);

                    } else {
                        c.setImages("");
                        cv.put("image", "");
                    }

                    if(item.getPost_title() != null)  {
                        c.setPost_title(item.getPost_title());
                        cv.put("title", item.getPost_title());
                    } else {
                        c.setPost_title("");
                        cv.put("title", "");
                    }
                    // For example, a code array holding 5 and 9 stores 5; a null or empty array
                    // stores 0.
                    if(item.getList_code() != null && item.getList_code().length > 0) {
                        c.setList_code(item.getList_code()[0]);
                        cv.put("code", item.getList_code()[0]);

                    } else {
                        c.setList_code(0);
                        cv.put("code", 0);
                    }


                    // If the id is found, the row is overwritten; if not, a new row is inserted.
                    if(cur != null && cur.getCount() != 0){
                        cur.moveToFirst();

                        String strFilter = "id=?";
                        String[] args = { "" + item.getID()} ;
                        db.update("locals", cv,strFilter,args);

                    } else {
                        db.insert("locals", "id", cv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                cur.close();
                arr.add(c);
            }
            return arr;
        }

        /**
         * 2 => function for call local by id
         * @param id
         * @return  android.content.Cursor
         */
        private Cursor selectOneLocal(int id) {
            String str = String.format(
                    "SELECT * FROM %s WHERE %s = %s",
                    "locals",
                    "id",
                    id
            );
            Cursor cur = db.rawQuery(str, null);

            return cur ;
        }

        /**
         * 3 => function for call locals
         * @param id
         * @return ArrayList
         */
        public ArrayList<ListServicesDBModel> selectListLocal(int id) {
            // Returns up to ten locals by descending id, or null when none are in range. -1 starts
            // at the highest id.
            ArrayList<ListServicesDBModel> arr = null;
            Cursor cur = selectLocalCursor(id);
            if(cur != null && cur.getCount() > 0) {
                arr = new ArrayList<>();
                while(cur.moveToNext()) {
                    ListServicesDBModel item = new ListServicesDBModel();
                    item.setID(cur.getInt(cur.getColumnIndex("id")));
                    item.setList_code(cur.getInt(cur.getColumnIndex("code")));
                    item.setPost_title(cur.getString(cur.getColumnIndex("title")));
                    item.setImages(cur.getString(cur.getColumnIndex("image")));
                    arr.add(item);
                }
            }
            cur.close();
            return arr;
        }

        /**
         * 4=> function for call 10 locals before id
         * @param id
         * @return android.content.Cursor
         */
        private Cursor selectLocalCursor(int id) {
            Cursor cur ;
            String str;
            // -1 gives the ten highest ids; any other value gives the ten highest ids below it, so
            // 30 returns ids under 30.
            if(id == -1) {
                str = String.format(
                        "SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                        "locals",
                        "id",
                        10
                );
                cur = db.rawQuery(str,null);
            } else {
                str = String.format(
                        "SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                        "locals",
                        "id",
                        id,
                        "id",
                        10
                );
                cur = db.rawQuery(str,null);
            }
            return cur ;
        }
 /*--------------------- END Local Table ---------------------*/

//================================================================================================================//
        /*--------------------- Mood Table ---------------------*/
    /**
     * 1 => function for insert Mood
     * @param data
     * @return  ArrayList
     */
    public ArrayList<ListServicesDBModel> insertMood(ListServicesModel data) {
        // Same upsert and defaults as insertLocal, written to moods.
        ArrayList<ListServicesDBModel> arr = new ArrayList<>();
        ListServicesDBModel c = null;
        ContentValues cv = new ContentValues();
        Cursor cur;
        for(final ListServicesModel.Lists item: data.getLists()) {
            cur = selectOneMood(item.getID());
            try {

                c = new ListServicesDBModel();
                c.setID(item.getID());
                cv.put("id", item.getID());
                if(item.getImages() != null && item.getImages().length > 0) {
                    c.setImages(item.getImages()[0]);
                    cv.put("image", item.getImages()[0]);

                } else {
                    c.setImages("");
                    cv.put("image", "");
                }

                if(item.getPost_title() != null)  {
                    c.setPost_title(item.getPost_title());
                    cv.put("title", item.getPost_title());
                } else {
                    c.setPost_title("");
                    cv.put("title", "");
                }
                if(item.getList_code() != null && item.getList_code().length > 0) {
                    c.setList_code(item.getList_code()[0]);
                    cv.put("code", item.getList_code()[0]);

                } else {
                    c.setList_code(0);
                    cv.put("code", 0);
                }


                if(cur != null && cur.getCount() != 0){
                    cur.moveToFirst();

                    String strFilter = "id=?";
                    String[] args = { "" + item.getID()} ;
                    db.update("moods", cv,strFilter,args);

                } else {
                    db.insert("moods", "id", cv);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            cur.close();
            arr.add(c);
        }
        return arr;
    }

    /**
     * 2 => function for call Mood by id
     * @param id
     * @return  android.content.Cursor
     */
    private Cursor selectOneMood(int id) {
        String str = String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "moods",
                "id",
                id
        );
        Cursor cur = db.rawQuery(str, null);

        return cur ;
    }

    /**
     * 3 => function for call moods
     * @param id
     * @return ArrayList
     */
    public ArrayList<ListServicesDBModel> selectListMood(int id) {
        // Same paging and null-on-empty behavior as selectListLocal, over moods.
        ArrayList<ListServicesDBModel> arr = null;
        Cursor cur = selectMoodCursor(id);
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            while(cur.moveToNext()) {
                ListServicesDBModel item = new ListServicesDBModel();
                item.setID(cur.getInt(cur.getColumnIndex("id")));
                item.setList_code(cur.getInt(cur.getColumnIndex("code")));
                item.setPost_title(cur.getString(cur.getColumnIndex("title")));
                item.setImages(cur.getString(cur.getColumnIndex("image")));
                arr.add(item);
            }
        }
        cur.close();
        return arr;
    }

    /**
     * 4=> function for call 10 moods before id
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectMoodCursor(int id) {
        Cursor cur ;
        String str;
        // -1 starts at the highest mood id; otherwise only ids below the given one are returned.
        if(id == -1) {
            str = String.format(
                    "SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                    "moods",
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        } else {
            str = String.format(
                    "SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                    "moods",
                    "id",
                    id,
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        }
        return cur ;
    }


/*--------------------- END OF Mood Table ---------------------*/
//================================================================================================================//
            /*--------------------- Sabk Table ---------------------*/
     /**
     * 1 => function for insert Sabk
     * @param data
     * @return  ArrayList
     */
    public ArrayList<ListServicesDBModel> insertSabk(ListServicesModel data) {
        // Same upsert and defaults as insertLocal, written to sabks, which onUpgrade adds to files
        // first made at version 1.
        ArrayList<ListServicesDBModel> arr = new ArrayList<>();
        ListServicesDBModel c = null;
        ContentValues cv = new ContentValues();
        Cursor cur;
        for(final ListServicesModel.Lists item: data.getLists()) {
            cur = selectOneSabk(item.getID());
            try {

                c = new ListServicesDBModel();
                c.setID(item.getID());
                cv.put("id", item.getID());
                if(item.getImages() != null && item.getImages().length > 0) {
                    c.setImages(item.getImages()[0]);
                    cv.put("image", item.getImages()[0]);

                } else {
                    c.setImages("");
                    cv.put("image", "");
                }

                if(item.getPost_title() != null)  {
                    c.setPost_title(item.getPost_title());
                    cv.put("title", item.getPost_title());
                } else {
                    c.setPost_title("");
                    cv.put("title", "");
                }
                if(item.getList_code() != null && item.getList_code().length > 0) {
                    c.setList_code(item.getList_code()[0]);
                    cv.put("code", item.getList_code()[0]);

                } else {
                    c.setList_code(0);
                    cv.put("code", 0);
                }


                if(cur != null && cur.getCount() != 0){
                    cur.moveToFirst();

                    String strFilter = "id=?";
                    String[] args = { "" + item.getID()} ;
                    db.update("sabks", cv,strFilter,args);

                } else {
                    db.insert("sabks", "id", cv);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            cur.close();
            arr.add(c);
        }
        return arr;
    }

    /**
     * 2 => function for call Sabk by id
     * @param id
     * @return  android.content.Cursor
     */
    private Cursor selectOneSabk(int id) {
        String str = String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "sabks",
                "id",
                id
        );
        Cursor cur = db.rawQuery(str, null);

        return cur ;
    }

    /**
     * 3 => function for call sabks
     * @param id
     * @return ArrayList
     */
    public ArrayList<ListServicesDBModel> selectListSabk(int id) {
        // Same paging and null-on-empty behavior as selectListLocal, over sabks.
        ArrayList<ListServicesDBModel> arr = null;
        Cursor cur = selectSabkCursor(id);
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            while(cur.moveToNext()) {
                ListServicesDBModel item = new ListServicesDBModel();
                item.setID(cur.getInt(cur.getColumnIndex("id")));
                item.setList_code(cur.getInt(cur.getColumnIndex("code")));
                item.setPost_title(cur.getString(cur.getColumnIndex("title")));
                item.setImages(cur.getString(cur.getColumnIndex("image")));
                arr.add(item);
            }
        }
        cur.close();
        return arr;
    }

    /**
     * 4=> function for call 10 sabks before id
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectSabkCursor(int id) {
        Cursor cur ;
        String str;
        // -1 starts at the highest id; otherwise at most ten ids strictly below the given one are
        // returned.
        if(id == -1) {
            str = String.format(
                    "SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                    "sabks",
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        } else {
            str = String.format(
                    "SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                    "sabks",
                    "id",
                    id,
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        }
        return cur ;
    }

/*--------------------- END OF Sabk Table ---------------------*/
//================================================================================================================//
    /*--------------------- Singer Table ---------------------*/

    /**
     * 1 => function for insert Singer
     * @param data
     * @return  ArrayList
     */
    public ArrayList<ListServicesDBModel> insertSingers(ListServicesModel data) {
        // Same upsert and defaults as insertLocal, written to singers.
        ArrayList<ListServicesDBModel> arr = new ArrayList<>();
        ListServicesDBModel c = null;
        ContentValues cv = new ContentValues();
        Cursor cur;
        for(final ListServicesModel.Lists item: data.getLists()) {
            cur = selectOneSinger(item.getID());
            try {

                c = new ListServicesDBModel();
                c.setID(item.getID());
                cv.put("id", item.getID());
                if(item.getImages() != null && item.getImages().length > 0) {
                    c.setImages(item.getImages()[0]);
                    cv.put("image", item.getImages()[0]);

                } else {
                    c.setImages("");
                    cv.put("image", "");
                }

                if(item.getPost_title() != null)  {
                    c.setPost_title(item.getPost_title());
                    cv.put("title", item.getPost_title());
                } else {
                    c.setPost_title("");
                    cv.put("title", "");
                }
                if(item.getList_code() != null && item.getList_code().length > 0) {
                    c.setList_code(item.getList_code()[0]);
                    cv.put("code", item.getList_code()[0]);

                } else {
                    c.setList_code(0);
                    cv.put("code", 0);
                }


                // An existing id is updated; a new id is inserted.
                if(cur != null && cur.getCount() != 0){
                    cur.moveToFirst();

                    String strFilter = "id=?";
                    String[] args = { "" + item.getID()} ;
                    db.update("singers", cv,strFilter,args);

                } else {
                    db.insert("singers", "id", cv);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            cur.close();
            arr.add(c);
        }
        return arr;
    }

    /**
     * 2 => function for call Singer by id
     * @param id
     * @return  android.content.Cursor
     */
    private Cursor selectOneSinger(int id) {
        String str = String.format(
                "SELECT * FROM %s WHERE %s = %s",
                "singers",
                "id",
                id
        );
        Cursor cur = db.rawQuery(str, null);

        return cur ;
    }

    /**
     * 3 => function for call singers
     * @param id
     * @return ArrayList
     */
    public ArrayList<ListServicesDBModel> selectListSingers(int id) {
        // Same paging behavior as selectListLocal, over singers; null means no rows in range.
        ArrayList<ListServicesDBModel> arr = null;
        Cursor cur = selectSingersCursor(id);
        if(cur != null && cur.getCount() > 0) {
            arr = new ArrayList<>();
            while(cur.moveToNext()) {
                ListServicesDBModel item = new ListServicesDBModel();
                item.setID(cur.getInt(cur.getColumnIndex("id")));
                item.setList_code(cur.getInt(cur.getColumnIndex("code")));
                item.setPost_title(cur.getString(cur.getColumnIndex("title")));
                item.setImages(cur.getString(cur.getColumnIndex("image")));
                arr.add(item);
            }
        }
        cur.close();
        return arr;
    }

    /**
     * 4=> function for call 10 singers before id
     * @param id
     * @return android.content.Cursor
     */
    private Cursor selectSingersCursor(int id) {
        Cursor cur ;
        String str;
        // -1 starts at the highest singer id; otherwise only ids below the given one are returned.
        if(id == -1) {
            str = String.format(
                    "SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                    "singers",
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        } else {
            str = String.format(
                    "SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                    "singers",
                    "id",
                    id,
                    "id",
                    10
            );
            cur = db.rawQuery(str,null);
        }
        return cur ;
    }

        /*--------------------- END OF Singer Table ---------------------*/

}
