/*
 * Endpoint addresses for the app's JSON calls, all on one host. Entries that end in a slash are
 * prefixes that a value is appended to; those without one, such as the category list and user
 * endpoints, are complete paths. The entries that begin with a slash carry no host and only form
 * an address once appended to a full one.
 */
package com.qualanex.network;

public class ConstantsNetwork {

    public static final String URL_COUNT_VIEW = "https://music-portal.example/wp-json/count/";
    public static final String URL_POSTS = "https://music-portal.example/wp-json/posts/";
    public static final String URL_CATEGORIES = "https://music-portal.example/wp-json/categories";
    public static final String URL_LATEST = "https://music-portal.example/wp-json/latest/";
    public static final String URL_POPULAR = "https://music-portal.example/wp-json/popular/";
    public static final String URL_MOST_VIEW = "https://music-portal.example/wp-json/mostviewed/";
    public static final String URL_POST = "https://music-portal.example/wp-json/post/";
    public static final String URL_RELATIVE = "https://music-portal.example/wp-json/relative/";
    public static final String URL_ONE_ALBUM = "https://music-portal.example/wp-json/album/";
    public static final String URL_ALBUM_BY_CATEGORY = "https://music-portal.example/wp-json/category/";
    /**
     * Path suffixes for the like, unlike, comment and comment-removal actions; only the comments
     * suffix ends in a slash, so something more follows it.
     */
    public static final String URL_LIKE = "/like";
    public static final String URL_UNLIKE = "/unlike";
    public static final String URL_COMMENT = "/comment";
    public static final String URL_TRASH_COMMENT = "/trashcomment";
    public static final String URL_COMMENTS = "/comments/";
    public static final String URL_REGISTER = "https://music-portal.example/wp-json/user/register";
    public static final String URL_VERIFY_REGISTER = "https://music-portal.example/wp-json/user/verify";
    public static final String URL_LOGIN = "https://music-portal.example/wp-json/user/login";
    public static final String URL_LOGOUT = "https://music-portal.example/wp-json/user/logout";
    public static final String URL_PROFILE = "https://music-portal.example/wp-json/user/profile";
    public static final String URL_AVATAR = "https://music-portal.example/wp-json/user/avatar";
    public static final String URL_CHANGE_PASS = "https://music-portal.example/wp-json/user/password/change";
    public static final String URL_FORGET_USER_PASS = "https://music-portal.example/wp-json/user/forgot";
    public static final String URL_NEW_PIN = "https://music-portal.example/wp-json/user/newpin";
    public static final String URL_VERIFY_FORGET_USER_PASS = "https://music-portal.example/wp-json/user/password/forgot/verify";

    /**
     * List endpoints, each a prefix ending in a slash like the search endpoint below.
     */
    public static final String URL_MOOD_LIST = "https://music-portal.example/wp-json/list/mood/";
    public static final String URL_SINGER_LIST = "https://music-portal.example/wp-json/list/singer/";
    public static final String URL_LOCAL_LIST = "https://music-portal.example/wp-json/list/local/";
    public static final String URL_SABK_LIST = "https://music-portal.example/wp-json/list/bests/";
    public static final String URL_SEARCH = "https://music-portal.example/wp-json/search/";

    /**
     * The slider address is the category prefix with a fixed id already in the path, rather than
     * an endpoint of its own.
     */
    public static final String URL_SLIDER = "https://music-portal.example/wp-json/category/21/";


}
