/*
 * Robolectric tests that drive LoginRegisterActivity against server.portal, whose records the
 * tests read and change directly: isLoggedIn, isVerified, lastCode and canned answers. Each test
 * makes fresh names and mobile numbers with unique and mobile. Where the form itself is not under
 * test, accounts are made straight over HTTP through api and code. Answers arrive asynchronously,
 * so every check after a click waits on a visible sign: a toast, a dialog tag or isFinishing.
 */
package com.qualanex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualanex.util.AppValueManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-19 (login, register, forgot password) and the error paths of the account screens. */
public class AccountTest extends AppTestCase {
    /**
     * Counter added by unique and mobile, so two values made in the same millisecond still differ.
     */
    private static int seq;

    /**
     * A known account logs in and the screen closes. A freshly registered, unverified account is
     * then refused, which flips the screen into verification mode. There, resending must change
     * the portal's code, and the verify button must open the verify dialog.
     */
    @Test
    public void loginPendingVerificationAndResendCode() throws Exception {
        LoginRegisterActivity a = open();
        login(a, "sara", "1234");
        // Success finishes the activity, so this also waits for the asynchronous login answer.
        idleUntil(a::isFinishing);
        assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(AppValueManager.userStates.Login, AppValueManager.getUserState(a));
        assertEquals("sara", AppValueManager.getUsername(a));
        assertTrue(server.portal.isLoggedIn("sara"));

        // Registered on the portal and never verified; errorCode 0 is the value every successful
        // call in these tests returns.
        String user = unique("wait");
        assertEquals(0, code("user/register", "username", user, "password", "pw", "mobile", mobile()));
        // Kept to show that the resend below issues a different code.
        String first = server.portal.lastCode(user);
        LoginRegisterActivity b = open();
        login(b, user, "pw");
        TextView tvLogin = (TextView) b.findViewById(R.id.tvLogin);
        // The login button reading back marks the switch to verification mode, in which the
        // username field is hidden.
        idleUntil(() -> tvLogin.getText().equals(b.getString(R.string.back)));
        assertEquals(b.getString(R.string.error_user_not_verified), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, b.findViewById(R.id.etUser).getVisibility());
        assertTrue(AppValueManager.getHasConfirmLogin(b));
        b.findViewById(R.id.tvGetVerifyAgain).performClick();
        // Waits on the toast text rather than a fixed time, since the resend answer comes
        // asynchronously.
        idleUntil(() -> b.getString(R.string.send_code_done).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(first, server.portal.lastCode(user));
        b.findViewById(R.id.tvVerifyCode).performClick();
        assertTrue(dialog(b, "verify").getDialog().isShowing());
    }

    /**
     * Opens the register form, checks the rules dialog, registers a new user and types the
     * portal's latest code into the confirm dialog. It then expects the user verified, logged in
     * and sent to ProfileActivity with from_login set.
     */
    @Test
    public void registerRulesAndConfirmCode() throws Exception {
        LoginRegisterActivity a = open();
        a.findViewById(R.id.tvSongDownload).performClick();
        // tvRules exists only once the register form is shown, hence the wait after the click.
        idleUntil(() -> a.findViewById(R.id.tvRules) != null);
        a.findViewById(R.id.tvRules).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertEquals(a.getString(R.string.license_title), shadowOf(rules).getTitle().toString());
        assertTrue(rules.findViewById(R.id.tvText) != null);
        rules.dismiss();

        String user = unique("new");
        type(a.findViewById(android.R.id.content), R.id.etUser, user);
        type(a.findViewById(android.R.id.content), R.id.etMailMobile, mobile());
        type(a.findViewById(android.R.id.content), R.id.etPass, "pw1");
        a.findViewById(R.id.tvRegister).performClick();
        // Waits until the confirm fragment and its view exist, so the toast below is checked after
        // registration answered.
        DialogFragment confirm = dialog(a, "confirm_register");
        assertEquals(a.getString(R.string.registeration_done), ShadowToast.getTextOfLatestToast());
        // The code is read from the portal's record for this user.
        type(confirm.getView(), R.id.etConfirmCode, server.portal.lastCode(user));
        confirm.getView().findViewById(R.id.tvSendConfirmRegister).performClick();
        idleUntil(a::isFinishing);
        assertTrue(server.portal.isVerified(user));
        assertEquals(AppValueManager.userStates.Login, AppValueManager.getUserState(a));
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so it can be
        // read only once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_login", false));
    }

    /**
     * Requests a reset by mobile number. On a new screen with a stored username, it requests again
     * with the input hidden and completes the reset with the newer code. Only the new password
     * must then log in, and ProfileActivity must open.
     */
    @Test
    public void forgotPasswordAndReset() throws Exception {
        String user = unique("lost"), mobile = mobile();
        // Makes a registered and verified account without going through the form.
        signUp(user, mobile, "old1");
        LoginRegisterActivity a = open();
        a.findViewById(R.id.tvForgetPassAction).performClick();
        DialogFragment forget = dialog(a, "forget_pass");
        type(forget.getView(), R.id.etUserMailMobile, mobile);
        forget.getView().findViewById(R.id.tvSendForgetPass).performClick();
        // Only waits for the reset dialog; this first request is left unfinished.
        dialog(a, "reset_pass");
        // The repeat, on a new screen and with a username stored, goes to the stored number.
        String first = server.portal.lastCode(user);
        AppValueManager.setUsername(a, user);
        LoginRegisterActivity b = open();
        b.findViewById(R.id.tvForgetPassAction).performClick();
        View again = dialog(b, "forget_pass").getView();
        // The input field is hidden, so the request goes out without anything typed.
        assertEquals(View.GONE, again.findViewById(R.id.etUserMailMobile).getVisibility());
        again.findViewById(R.id.tvSendForgetPass).performClick();
        View reset = dialog(b, "reset_pass").getView();
        // The second request must issue a new code.
        assertNotEquals(first, server.portal.lastCode(user));
        type(reset, R.id.etUserMailMobile, user);
        type(reset, R.id.etCodeConfirm, server.portal.lastCode(user));
        type(reset, R.id.etNewPassword, "new1");
        reset.findViewById(R.id.tvSendResetPass).performClick();
        idleUntil(b::isFinishing);
        assertEquals(b.getString(R.string.recovery_pass_done), ShadowToast.getTextOfLatestToast());
        assertEquals(0, code("user/login", "username", user, "password", "new1"));
        // The old password is now refused, with errorCode 12.
        assertEquals(12, code("user/login", "username", user, "password", "old1"));
        assertEquals(ProfileActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs on each of two tabs with two typed passwords. Each round stores a wrong pair and clicks
     * resend. Exactly two toasts must follow, and the last one depends on whether the typed
     * password is right.
     */
    @Test
    public void resendCodeTriesTheFormOnceWhenStoredCredentialsAreRefused() throws Exception {
        String user = unique("twice");
        assertEquals(0, code("user/register", "username", user, "password", "pw", "mobile", mobile()));
        for (int tab : new int[] {R.id.tvSongFavorite, R.id.tvSongDownload}) {
            LoginRegisterActivity a = open();
            // Marks a pending verification, as the refused unverified login in the first test
            // does.
            AppValueManager.setHasConfirmLogin(a, true);
            for (String typed : new String[] {"wrong", "pw"}) {
                // Each round restores the same stored pair, so every round starts from one state.
                AppValueManager.setUsername(a, user);
                AppValueManager.setUserPass(a, "old");
                a.findViewById(tab).performClick();
                // Lets work queued by the tab click run before the fields are typed.
                idleFor(0);
                type(a.findViewById(android.R.id.content), R.id.etUser, user);
                type(a.findViewById(android.R.id.content), R.id.etPass, typed);
                // Toast count before the click; the checks below are relative to it.
                int toasts = ShadowToast.shownToastCount();
                a.findViewById(R.id.tvGetVerifyAgain).performClick();
                // Waits for two toasts, then idles 500 ms more, so a third, unwanted toast would
                // have time to show.
                idleUntil(() -> ShadowToast.shownToastCount() >= toasts + 2);
                long end = System.currentTimeMillis() + 500;
                idleUntil(() -> System.currentTimeMillis() > end);
                // The stored pair is refused, then the typed one is tried once.
                assertEquals(toasts + 2, ShadowToast.shownToastCount());
                assertEquals(a.getString(typed.equals("pw") ? R.string.send_code_done : R.string.error_wrong_user_password),
                        ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Recreates the activity while a reset request, and then a login request, go unanswered. The
     * answers must still reach the new screen: the old progress dialog is gone, the reset toast
     * shows and the login state is saved.
     */
    @Test
    public void answersAfterTheScreenIsRecreated() throws Exception {
        String user = unique("turn"), mobile = mobile();
        signUp(user, mobile, "old1");
        // Uses a controller instead of open, so the test can recreate the activity.
        ActivityController<LoginRegisterActivity> screen = build(LoginRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class)).setup();
        screen.get().findViewById(R.id.tvForgetPassAction).performClick();
        View forget = dialog(screen.get(), "forget_pass").getView();
        type(forget, R.id.etUserMailMobile, mobile);
        forget.findViewById(R.id.tvSendForgetPass).performClick();
        View reset = dialog(screen.get(), "reset_pass").getView();
        type(reset, R.id.etUserMailMobile, user);
        type(reset, R.id.etCodeConfirm, server.portal.lastCode(user));
        type(reset, R.id.etNewPassword, "new1");
        Dialog progress;
        // The stand-in answers nothing while the test holds it: the answer comes after the recreation.
        synchronized (server.portal) {
            reset.findViewById(R.id.tvSendResetPass).performClick();
            // Grabbed before recreation, to check that it closed with the old screen.
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            screen.recreate();
        }
        assertFalse(progress.isShowing());
        idleUntil(() -> screen.get().getString(R.string.recovery_pass_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, code("user/login", "username", user, "password", "new1"));

        synchronized (server.portal) {
            login(screen.get(), user, "new1");
            screen.recreate();
        }
        idleUntil(() -> server.portal.isLoggedIn(user));
        // After the portal logs the user in, idles 500 ms more so the answer can reach the
        // recreated screen before the stored state is read.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(AppValueManager.userStates.Login, AppValueManager.getUserState(screen.get()));
    }

    /**
     * Client-side checks. An empty login sets errors on both fields. Registering with Ali and a
     * 10-digit number sets username and mobile errors, and no dialog appears.
     */
    @Test
    public void fieldChecksRefuseBadInput() {
        LoginRegisterActivity a = open();
        a.findViewById(R.id.tvLogin).performClick();
        assertEquals(a.getString(R.string.error_fill_username), error(a, R.id.etUser));
        assertEquals(a.getString(R.string.error_fill_password), error(a, R.id.etPass));

        a.findViewById(R.id.tvSongDownload).performClick();
        idleUntil(() -> a.findViewById(R.id.etMailMobile) != null);
        type(a.findViewById(android.R.id.content), R.id.etUser, "Ali");
        type(a.findViewById(android.R.id.content), R.id.etMailMobile, "0912345678");
        type(a.findViewById(android.R.id.content), R.id.etPass, "pw");
        a.findViewById(R.id.tvRegister).performClick();
        assertEquals(a.getString(R.string.error_correct_username), error(a, R.id.etUser));
        assertEquals(a.getString(R.string.error_correct_email_mobile), error(a, R.id.etMailMobile));
        // No dialog at all in this test, so refused input opens neither a progress nor a confirm
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * An unknown user and a wrong password each give their own toast and leave the screen open. A
     * wrong verify code leaves the account unverified. With no active network, a login shows the
     * offline dialog from the library's main Utils.
     */
    @Test
    public void serverErrorsAndOffline() throws Exception {
        LoginRegisterActivity a = open();
        login(a, unique("nobody"), "pw");
        idleUntil(() -> a.getString(R.string.error_user_does_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        login(a, "sara", "wrong");
        idleUntil(() -> a.getString(R.string.error_wrong_user_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        String user = unique("pend");
        assertEquals(0, code("user/register", "username", user, "password", "pw", "mobile", mobile()));
        // Stores the pending account, its password and the verification flag, so the next screen
        // can open the verify dialog directly.
        AppValueManager.setUsername(a, user);
        AppValueManager.setUserPass(a, "pw");
        AppValueManager.setHasConfirmLogin(a, true);
        LoginRegisterActivity b = open();
        b.findViewById(R.id.tvVerifyCode).performClick();
        DialogFragment confirm = dialog(b, "verify");
        type(confirm.getView(), R.id.etConfirmCode, "x1");
        confirm.getView().findViewById(R.id.tvSendConfirmRegister).performClick();
        idleUntil(() -> b.getString(R.string.error_wrong_verifiaction_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.portal.isVerified(user));

        // With no active network info, a check like Utils.isConnected returns false, so the login
        // below takes the offline path.
        shadowOf((ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginRegisterActivity c = open();
        login(c, "sara", "1234");
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        assertEquals(c.getString(ir.velvotia.karinautils.R.string.no_internet_offline_message),
                shadowOf(offline).getMessage().toString());
    }

    /**
     * A canned answer on the login path replaces the portal's usual reply. Its errorCode must
     * produce the generic error_code toast and keep the screen open.
     */
    @Test
    public void unknownServerCodeShowsAMessage() {
        server.portal.answers.put("/wp-json/user/login", "{\"result\":{\"error\":true,\"errorCode\":21,\"message\":\"busy\"}}");
        LoginRegisterActivity a = open();
        login(a, "sara", "1234");
        idleUntil(() -> a.getString(R.string.error_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    /**
     * Launches a fresh LoginRegisterActivity for each call.
     */
    static LoginRegisterActivity open() {
        return launch(LoginRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class));
    }

    /**
     * Fills both fields and clicks login without waiting for the answer.
     */
    static void login(LoginRegisterActivity a, String user, String pass) {
        type(a.findViewById(android.R.id.content), R.id.etUser, user);
        type(a.findViewById(android.R.id.content), R.id.etPass, pass);
        a.findViewById(R.id.tvLogin).performClick();
    }

    /**
     * String.valueOf turns a missing error into the text null, which never equals a message.
     */
    private static String error(LoginRegisterActivity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    /**
     * Looks the field up under root, so it works for activity content and dialog views alike.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The dialog fragment shown under tag, once its view is made. */
    static DialogFragment dialog(FragmentActivity a, String tag) {
        // A fragment can be found before its view is made, so both conditions are waited for.
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String unique(String prefix) {
        // The current time mod 10^8, in base 36, plus the counter: 12345678 ms gives a
        // five-character part, then seq.
        return prefix + Long.toString(System.currentTimeMillis() % 100000000L, 36) + seq++;
    }

    static String mobile() {
        // Builds an 11-digit number starting 093 from microseconds plus the counter, kept to 8
        // digits and zero-padded: 42 gives 09300000042.
        return String.format("093%08d", (System.nanoTime() / 1000 + seq++) % 100000000L);
    }

    /** A verified account made on the stand-in directly. */
    static void signUp(String user, String mobile, String pass) throws IOException {
        assertEquals(0, code("user/register", "username", user, "password", pass, "mobile", mobile));
        // Verifies at once with the code the server's portal last issued to this user.
        assertEquals(0, code("user/verify", "username", user, "password", pass, "code", StandInServer.start().portal.lastCode(user)));
    }

    static int code(String path, String... kv) throws IOException {
        // Returns result.errorCode from the JSON answer; the tests treat 0 as success.
        return api("POST", path, kv).getAsJsonObject("result").get("errorCode").getAsInt();
    }

    /** Calls the stand-in portal with form fields kv (name, value, ...), in the query for GET. */
    static JsonObject api(String method, String path, String... kv) throws IOException {
        StringBuilder q = new StringBuilder();
        // Joins name=value pairs with &, URL-encoding only the values as UTF-8; an odd-length kv
        // throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2)
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        boolean get = method.equals("GET");
        // GET puts the fields in the query; any other method sends them as the body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://news-portal.example/wp-json/" + path
                + (get ? "?" + q : "")).openConnection();
        if (!get) {
            // setDoOutput turns the default GET into a POST carrying the form body.
            c.setDoOutput(true);
            c.getOutputStream().write(q.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx answer makes getInputStream throw IOException, so callers get an exception
        // instead of JSON.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
