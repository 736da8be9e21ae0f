/*
 * Fetches media catalogue data from a fixed JSON web API, stores it through the DBHelper singleton
 * and hands the stored rows back to a listener supplied by the caller. Every public method follows
 * the same path: it puts a new AsyncHttpClient in the shared static field, issues one GET, and in
 * the response handler either parses the body with Gson, writes it to the database and calls
 * onDone, or calls onError with a resource string or the raw error body. The methods return at
 * once, so results arrive only through the listener. Categories, album lists, single albums and
 * the four paged service lists each have their own listener type and DBHelper insert call.
 */
package com.qualanex.network;

import android.content.Context;
import android.net.Uri;

import com.qualanex.R;
import com.qualanex.database.DBHelper;
import com.qualanex.model.AlbumDBModel;
import com.qualanex.model.AlbumModel;
import com.qualanex.model.CategoryDBModel;
import com.qualanex.model.CategoryModel;
import com.qualanex.model.ListServicesDBModel;
import com.qualanex.model.ListServicesModel;
import com.qualanex.model.OneAlbumModel;
import com.qualanex.util.AppValueManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * All members are static, so callers use it without an instance and pass in the Context that each
 * request needs for the HTTP call, string resources and DBHelper.
 */
public class NetworkLoader {
    /**
     * Holds the client of the most recent request only. Each public method replaces it with a
     * fresh AsyncHttpClient before calling get, so no client settings carry over between calls.
     * Reassigning the field sends no cancel to a request that is already running.
     */
    private static AsyncHttpClient client;

    /**
     * Callback for getCategory. On the failure path only onError fires. On the success path, if
     * onDone itself throws, the surrounding catch sends onError as well, so a listener can receive
     * both.
     */
    public interface CategoriesListener {
        /**
         * Receives the value returned by DBHelper.insertCategories after the stored categories
         * were cleared and refilled from this response.
         */
        public void onDone(ArrayList<CategoryDBModel> list);

        /**
         * Receives either a localized message (R.string.error_code or R.string.error_server) or,
         * when the HTTP request failed with a body, that body decoded as text.
         */
        public void onError(String error);
    }

    /**
     * Shared by every album-list request: slider, latest, most viewed, popular, relative, by
     * category and by search.
     */
    public interface SliderListener {
        /**
         * Receives the AlbumDBModel list that DBHelper.insertAlbum returned for the parsed
         * AlbumModel.
         */
        public void onDone(ArrayList<AlbumDBModel> list);

        /**
         * Same error contract as CategoriesListener.onError: a resource message or the raw failure
         * body.
         */
        public void onError(String error);
    }

    /**
     * Callback for getOneAlbum, which yields one stored album rather than a list.
     */
    public interface OneAlbumListener {
        /**
         * Receives the value DBHelper.insertOneAlbum returned for the parsed OneAlbumModel.
         */
        public void onDone(AlbumDBModel album);

        public void onError(String error);
    }

    /**
     * Callback for the paged list requests getLocalList, getSingerList, getMoodList and
     * getSabkList.
     */
    public interface ListServicesListener {
        /**
         * Receives the rows returned by the matching DBHelper method: insertLocal, insertSingers,
         * insertMood or insertSabk.
         */
        public void onDone(ArrayList<ListServicesDBModel> list);

        public void onError(String error);
    }

    /**
     * Loads every category and replaces the stored copy with it. ctx and listener are not declared
     * final, but the anonymous handler can still capture them because they are never reassigned.
     */
    public static void getCategory(Context ctx, CategoriesListener listener) {
        client = new AsyncHttpClient();
        // The URL is fixed, and the handler below runs later when the response arrives, after this
        // method has already returned.
        client.get(ctx, "http://media-portal.example/wp-json/categories", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a placeholder: the Gson result overwrites it before it is read, and the
                // null-body branch never uses it.
                CategoryModel response = new CategoryModel();
                ArrayList<CategoryDBModel> arr;
                // A success callback with no body is reported as a server error, not as an empty
                // list.
                if (responseBody != null) {
                    try {
                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        // Parsing happens before the delete below. A body that Gson cannot parse
                        // therefore throws here and leaves the stored categories untouched.
                        response = gson.fromJson(str, CategoryModel.class);
                        // Clearing first means the table holds only the categories from this
                        // response once insertCategories has run. insertCategories' result is what
                        // the listener gets.
                        DBHelper.getInstance(ctx).deleteAllCategories();
                        arr = DBHelper.getInstance(ctx).insertCategories(response);
                        // If onDone throws, the catch below still runs and sends onError with
                        // R.string.error_code.
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        // Gson, database and listener exceptions all end up here and are mapped to
                        // the same generic code message.
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    // The try covers ctx.getString and the listener call. If either throws, the
                    // fallback below reports R.string.error_code instead.
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            // Called by the HTTP library when the request fails. The status code and the Throwable
            // are ignored, and only the presence of a body decides the message.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (responseBody != null) {
                        // A failure body is passed on verbatim: if the server returns an HTML
                        // error page, onError receives that HTML text rather than a localized
                        // string.
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    // Exceptions here are only logged. Unlike onSuccess, no second onError is
                    // sent.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the slider albums and refreshes the stored slider set. The URL has the same
     * category/{id}/{offset} shape that getAlbumsByCategoryID builds, here with the fixed values
     * 21 and 1.
     */
    public static void getSlider(final Context ctx, final SliderListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/category/21/1", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlbumModel response = new AlbumModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        // As in getCategory, parsing comes before the delete, so malformed JSON
                        // leaves the stored sliders as they were.
                        response = gson.fromJson(str, AlbumModel.class);
                        // The order matters: old slider rows are removed before insertSlider
                        // writes the new ones. insertAlbum then runs on the same response, and its
                        // return value, not insertSlider's, goes to the listener.
                        DBHelper.getInstance(ctx).deleteAllSliders();
                        DBHelper.getInstance(ctx).insertSlider(response);
                        ArrayList<AlbumDBModel> arr = DBHelper.getInstance(ctx).insertAlbum(response);
                        // Listener is final here, unlike in getCategory; either way it may be
                        // null, and every call is guarded.
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    // A success status with no body is reported as a server error, and the catch
                    // falls back to the code message.
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Failure handling matches getCategory: a body becomes the error text, and no
                    // body gives R.string.error_server.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads one page of latest albums. The offset becomes the last path segment, so offset 2
     * requests .../latest/2. Unlike getSlider and getCategory, nothing is deleted before
     * insertAlbum runs.
     */
    public static void getLatestAlbums(final Context ctx, int offset, final SliderListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/latest/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlbumModel response = new AlbumModel();
                // The null-body check mirrors the other requests: no body is reported as
                // R.string.error_server.
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, AlbumModel.class);
                        // No delete precedes this call, in contrast to getSlider, so what happens
                        // to rows from earlier pages depends on insertAlbum alone.
                        ArrayList<AlbumDBModel> arr = DBHelper.getInstance(ctx).insertAlbum(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure body is forwarded as text; otherwise the listener gets
                    // R.string.error_server.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as getLatestAlbums, against the mostviewed path. offset is not range-checked, so a
     * negative value is sent as written: -1 gives .../mostviewed/-1.
     */
    public static void getMostViewAlbums(final Context ctx, int offset, final SliderListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/mostviewed/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlbumModel response = new AlbumModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, AlbumModel.class);
                        // The parsed page goes through insertAlbum, and its result alone reaches
                        // onDone.
                        ArrayList<AlbumDBModel> arr = DBHelper.getInstance(ctx).insertAlbum(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Failure reporting is identical to the other album requests.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as getLatestAlbums, against the popular path. offset 0 requests .../popular/0.
     */
    public static void getPopularAlbums(final Context ctx, int offset, final SliderListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/popular/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlbumModel response = new AlbumModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, AlbumModel.class);
                        // insertAlbum's return value is what the listener sees; any exception here
                        // or in onDone becomes onError with R.string.error_code.
                        ArrayList<AlbumDBModel> arr = DBHelper.getInstance(ctx).insertAlbum(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure body is forwarded as text; without one, R.string.error_server is
                    // sent.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads albums related to album_id within category cat_id. Both ids become path segments in
     * that order, so cat_id 5 and album_id 42 request .../relative/5/42.
     */
    public static void getRelativeAlbums(final Context ctx, final int cat_id, int album_id, final SliderListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/relative/" + cat_id + "/" + album_id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlbumModel response = new AlbumModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, AlbumModel.class);
                        // Results are stored through the same insertAlbum call as the other album
                        // lists.
                        ArrayList<AlbumDBModel> arr = DBHelper.getInstance(ctx).insertAlbum(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Failure handling is the same as the other requests.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads a single album, adding the stored username as a second path segment after the album
     * id.
     */
    public static void getOneAlbum(final Context ctx, int album_id, OneAlbumListener listener) {
        client = new AsyncHttpClient();

        // Stays null when no username is stored or the stored one is empty, so both cases build
        // the same URL.
        String username = null;
        if (AppValueManager.getUsername(ctx) != null && !AppValueManager.getUsername(ctx).equalsIgnoreCase("")) {
            username = AppValueManager.getUsername(ctx);
        }

        // Uri.encode returns null for null input, and string concatenation renders that as null:
        // album_id 42 with no user requests .../album/42/null. A name with a space, such as "a b",
        // is sent as a%20b, so it stays one path segment.
        client.get(ctx, "http://media-portal.example/wp-json/album/" + album_id + "/" + Uri.encode(username), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                OneAlbumModel response = new OneAlbumModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, OneAlbumModel.class);
                        // insertOneAlbum's return value is the single AlbumDBModel passed to
                        // onDone.
                        AlbumDBModel album = DBHelper.getInstance(ctx).insertOneAlbum(response);
                        if (listener != null)
                            listener.onDone(album);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure body is forwarded verbatim; without one, R.string.error_server is
                    // sent.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parameter order differs from the URL: offset comes first in the signature but last in
     * the path. offset 3 with cat_id 7 requests .../category/7/3.
     */
    public static void getAlbumsByCategoryID(final Context ctx, int offset, int cat_id, final SliderListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/category/" + cat_id + "/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlbumModel response = new AlbumModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, AlbumModel.class);
                        // As with the other album pages, nothing is cleared before insertAlbum.
                        ArrayList<AlbumDBModel> arr = DBHelper.getInstance(ctx).insertAlbum(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Failure handling matches the other album requests.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The search text is percent-encoded, so slashes and spaces stay inside one segment: rock/pop
     * becomes rock%2Fpop. A null search yields the literal segment null, and the offset follows as
     * the last segment.
     */
    public static void getAlbumsBySearch(final Context ctx, int offset, String search, final SliderListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/search/" + Uri.encode(search) + "/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlbumModel response = new AlbumModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, AlbumModel.class);
                        // Search results are stored through insertAlbum like any other album page
                        // before reaching the listener.
                        ArrayList<AlbumDBModel> arr = DBHelper.getInstance(ctx).insertAlbum(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure body is forwarded as text; without one, R.string.error_server is
                    // sent.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads one page of the local list. The offset is the last path segment, and the parsed
     * ListServicesModel is stored through insertLocal.
     */
    public static void getLocalList(final Context ctx, int offset, final ListServicesListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/list/local/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ListServicesModel response = new ListServicesModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, ListServicesModel.class);
                        // Each of the four list requests uses its own DBHelper insert method on
                        // the same ListServicesModel type.
                        ArrayList<ListServicesDBModel> arr = DBHelper.getInstance(ctx).insertLocal(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Failure handling matches the album requests.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as getLocalList, against the singer path, storing through insertSingers.
     */
    public static void getSingerList(final Context ctx, int offset, final ListServicesListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/list/singer/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ListServicesModel response = new ListServicesModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, ListServicesModel.class);
                        // insertSingers' return value is what onDone receives.
                        ArrayList<ListServicesDBModel> arr = DBHelper.getInstance(ctx).insertSingers(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure body is forwarded as text; without one, R.string.error_server is
                    // sent.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as getLocalList, against the mood path, storing through insertMood.
     */
    public static void getMoodList(final Context ctx, int offset, final ListServicesListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/list/mood/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ListServicesModel response = new ListServicesModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, ListServicesModel.class);
                        // insertMood's return value is what onDone receives; exceptions become
                        // onError with R.string.error_code.
                        ArrayList<ListServicesDBModel> arr = DBHelper.getInstance(ctx).insertMood(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Failure handling is the same as the other list requests.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the bests path but stores through insertSabk. The method and DBHelper names do not
     * match the URL segment, so trace this data by either name.
     */
    public static void getSabkList(final Context ctx, int offset, final ListServicesListener listener) {
        client = new AsyncHttpClient();
        client.get(ctx, "http://media-portal.example/wp-json/list/bests/" + offset, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ListServicesModel response = new ListServicesModel();
                if (responseBody != null) {
                    try {
                        String str = new String(responseBody);
                        Gson gson = new Gson();
                        response = gson.fromJson(str, ListServicesModel.class);
                        // insertSabk's return value goes to onDone; exceptions here or in the
                        // listener become onError with R.string.error_code.
                        ArrayList<ListServicesDBModel> arr = DBHelper.getInstance(ctx).insertSabk(response);
                        if (listener != null)
                            listener.onDone(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                } else {
                    try {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_code));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure body is forwarded as text; without one, R.string.error_server is
                    // sent.
                    if (responseBody != null) {
                        if (listener != null) {
                            String str = new String(responseBody);
                            listener.onError(str);
                        }
                    } else {
                        if (listener != null)
                            listener.onError(ctx.getString(R.string.error_server));
                    }
                } catch (Exception e) {
                    // As in every onFailure here, an exception is only logged and no further
                    // callback is made.
                    e.printStackTrace();
                }
            }
        });
    }
}
