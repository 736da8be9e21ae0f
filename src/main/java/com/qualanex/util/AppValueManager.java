/*
 * Static accessors that save and load the user's profile fields, flags and sign-in state through
 * AppSettings, using the key constants below. Every getter reads with a fixed default, so unset
 * strings come back null, the user id comes back 0, flags come back false and the state comes back
 * New. The sign-in state is stored as an integer code rather than an enum name, so getUserState
 * and setUserState must keep the same mapping.
 */
package com.qualanex.util;

import android.content.Context;

import ir.velvotia.karinautils.main.AppSettings;

public class AppValueManager {

    /**
     * Preference keys; renaming any of them leaves values saved under the old name unreachable.
     */
    static final String KEY_USER_STATE = "userState";
    static final String KEY_USER_FNAME = "first_name";
    static final String KEY_USER_LNAME = "last_name";
    static final String KEY_USER_NAME = "username";
    static final String KEY_USER_EMAIL = "email";
    static final String KEY_USER_PASSWORD = "pass";
    static final String KEY_USER_BIO = "bio";
    static final String KEY_USER_AVATAR = "avatar";
    static final String KEY_USER_ID = "user_id";
    static final String KEY_USER_MOBILE = "mobile";
    static final String KEY_HAS_CONFIRM_LOGIN = "has_confim_login";
    static final String KEY_IS_LOGIN = "isLogin";
    static final String KEY_HAS_CONFIRM_FORGET_PASS = "has_confirm_forget_pass";
    static final String KEY_GET_PROFILE = "get_profile";
    static final  boolean DEFAULT_IS_LOGIN = false;
    static final  boolean DEFAULT_IS_REGISTER = false;

    /**
     * Sign-in states, stored as codes 0 to 5 in declaration order. The codes are fixed by the two
     * switches below, not by ordinal, so reordering constants changes nothing, but a new constant
     * needs a case in both switches.
     */
    public enum userStates {
        New,
        Register,
        Login,
        Logout,
        ForgetPass,
        ResetPassword
    }

    /**
     * Reads the stored integer, which is 0 when unset, and maps it back to a state; for example
     * code 2 gives Login, and any code outside 0 to 5 falls back to New.
     */
    public static userStates getUserState(Context ctx) {
        Integer state = AppSettings.getInt(ctx, KEY_USER_STATE, 0);
        userStates userState;
        switch (state) {
            case 0:
                userState = userStates.New;
                break;
            case 1:
                userState = userStates.Register;
                break;
            case 2:
                userState = userStates.Login;
                break;
            case 3:
                userState = userStates.Logout;
                break;
            case 4:
                userState = userStates.ForgetPass;
                break;
            case 5:
                userState = userStates.ResetPassword;
                break;
            default:
                userState = userStates.New;
                break;
        }
        return userState;
    }

    /**
     * Writes the code matching the state, so setUserState(ctx, Logout) stores 3 and a later
     * getUserState returns Logout.
     */
    public static void setUserState(Context ctx, userStates userState) {
        switch (userState) {
            case New:
                AppSettings.setValue(ctx, KEY_USER_STATE, 0);
                break;
            case Register:
                AppSettings.setValue(ctx, KEY_USER_STATE, 1);
                break;
            case Login:
                AppSettings.setValue(ctx, KEY_USER_STATE, 2);
                break;
            case Logout:
                AppSettings.setValue(ctx, KEY_USER_STATE, 3);
                break;
            case ForgetPass:
                AppSettings.setValue(ctx, KEY_USER_STATE, 4);
                break;
            case ResetPassword:
                AppSettings.setValue(ctx, KEY_USER_STATE, 5);
                break;
            // Not reached for the six current constants; a constant added without its own case
            // would be stored as New (0).
            default:
                AppSettings.setValue(ctx, KEY_USER_STATE, 0);
                break;
        }
    }

    /**
     * String getters return null when nothing was saved, so callers must handle a missing value.
     */
    public static String getUserFname(Context context) {
        return AppSettings.getString(context, KEY_USER_FNAME, null);
    }

    public static void setUserFname(Context context, String fName) {
        AppSettings.setValue(context, KEY_USER_FNAME, fName);
    }

    public static String getUserLname(Context context) {
        return AppSettings.getString(context, KEY_USER_LNAME, null);
    }

    public static void setUserLname(Context context, String lName) {
        AppSettings.setValue(context, KEY_USER_LNAME, lName);
    }

    public static String getUsername(Context context) {
        return AppSettings.getString(context, KEY_USER_NAME, null);
    }

    /**
     * Stores the login name under its own key, separate from the first-name and last-name keys.
     */
    public static void setUsername(Context context, String Name) {
        AppSettings.setValue(context, KEY_USER_NAME, Name);
    }

    public static String getUserEmail(Context context) {
        return AppSettings.getString(context, KEY_USER_EMAIL, null);
    }

    public static void setUserEmail(Context context, String email) {
        AppSettings.setValue(context, KEY_USER_EMAIL, email);
    }

    /**
     * Returns the value last stored by setUserPass, or null if none was stored.
     */
    public static String getUserPass(Context context) {
        return AppSettings.getString(context, KEY_USER_PASSWORD, null);
    }

    public static void setUserPass(Context context, String pass) {
        AppSettings.setValue(context, KEY_USER_PASSWORD, pass);
    }

    public static String getUserBio(Context context) {
        return AppSettings.getString(context, KEY_USER_BIO, null);


    }

    public static void setUserBio(Context context, String bio) {
        AppSettings.setValue(context, KEY_USER_BIO, bio);
    }

    public static String getUserAvatar(Context context) {
        return AppSettings.getString(context, KEY_USER_AVATAR, null);
    }

    public static void setUserAvatar(Context context, String avatar) {
        AppSettings.setValue(context, KEY_USER_AVATAR, avatar);
    }

    /**
     * Returns 0 when no id was stored, so a stored id of 0 cannot be told apart from an unset one.
     */
    public static Integer getUserId(Context context) {
        return AppSettings.getInt(context, KEY_USER_ID, 0);
    }

    public static void setUserId(Context context, int userId) {
        AppSettings.setValue(context, KEY_USER_ID, userId);
    }

    public static String getUserMobile(Context context) {
        return AppSettings.getString(context, KEY_USER_MOBILE, null);
    }

    public static void setUserMobile(Context context, String mobile) {
        AppSettings.setValue(context, KEY_USER_MOBILE, mobile);
    }

    /**
     * The boolean flag getters default to false when their key was never written.
     */
    public static Boolean getHasConfirmLogin(Context context) {
        return AppSettings.getBoolean(context, KEY_HAS_CONFIRM_LOGIN, false);
    }

    public static void setHasConfirmLogin(Context context, boolean hasConfirm) {
        AppSettings.setValue(context, KEY_HAS_CONFIRM_LOGIN, hasConfirm);
    }

    public static Boolean getHasConfirmForgetPass(Context context) {
        return AppSettings.getBoolean(context, KEY_HAS_CONFIRM_FORGET_PASS, false);
    }

    public static void setHasConfirmForgetPass(Context context, boolean hasConfirm) {
        AppSettings.setValue(context, KEY_HAS_CONFIRM_FORGET_PASS, hasConfirm);
    }

    /**
     * Reads the get_profile flag rather than any profile data; it is false until setProfile stores
     * true.
     */
    public static Boolean getProfile(Context context) {
        return AppSettings.getBoolean(context, KEY_GET_PROFILE, false);
    }

    public static void setProfile(Context context, boolean profile) {
        AppSettings.setValue(context, KEY_GET_PROFILE, profile);
    }




}
