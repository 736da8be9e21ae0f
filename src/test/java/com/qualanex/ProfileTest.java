/*
 * Drives the profile screen, the change-password dialog and the avatar changer under Robolectric
 * against the server the tests run on. Each test signs up a new user, sets the saved login state
 * with loggedIn, launches the activity, types into and clicks its views, then checks toasts, the
 * values AppValueManager keeps and what the server reports. signUp, code, api, type, unique,
 * mobile and dialog are statically imported from AccountTest, while launch, idleUntil and server
 * come through AppTestCase.
 */
package com.qualanex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.qualanex.util.AppValueManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.qualanex.AccountTest.api;
import static com.qualanex.AccountTest.code;
import static com.qualanex.AccountTest.dialog;
import static com.qualanex.AccountTest.mobile;
import static com.qualanex.AccountTest.signUp;
import static com.qualanex.AccountTest.type;
import static com.qualanex.AccountTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-22: the profile screen, password change and avatar. */
public class ProfileTest extends AppTestCase {

    @Test
    public void profileFetchShowSaveAndLogout() throws Exception {
        String user = unique("prof"), mobile = mobile();
        signUp(user, mobile, "pw");
        // Sets the profile fields on the server before the screen opens, so its first load has
        // values to show; code gives 0 when a call succeeds, as the login checks further down also
        // show.
        assertEquals(0, code("user/profile", "username", user, "password", "pw", "first_name", "Ali",
                "last_name", "Rezaei", "bio", "singer", "email", "ali@example.com"));
        // The saved login state has to be in place before open, since the screen loads the profile
        // as it starts.
        loggedIn(user, "pw");
        ProfileActivity p = open();
        View root = p.findViewById(android.R.id.content);
        // The load is asynchronous, so the looper runs until the first name field shows the saved
        // value; the other fields are then asserted without further waiting.
        idleUntil(() -> text(root, R.id.etFname).equals("Ali"));
        assertEquals("Rezaei", text(root, R.id.etLname));
        assertEquals("singer", text(root, R.id.etBio));
        assertEquals("ali@example.com", text(root, R.id.etEmail));
        // The mobile number was given only at sign-up, not in the profile call above.
        assertEquals(mobile, text(root, R.id.etMobile));

        type(root, R.id.etFname, "Reza");
        type(root, R.id.etLname, "Karimi");
        type(root, R.id.etBio, "new bio");
        type(root, R.id.etEmail, "reza@example.com");
        // Saving finishes the activity once the server answers; the test waits on isFinishing,
        // then reads the profile back with a GET to confirm each edited field was stored.
        p.findViewById(R.id.tvSave).performClick();
        idleUntil(p::isFinishing);
        assertEquals(p.getString(R.string.updating_done), ShadowToast.getTextOfLatestToast());
        JsonObject r = api("GET", "user/profile", "username", user, "password", "pw").getAsJsonObject("result");
        assertEquals("Reza", r.get("first_name").getAsString());
        assertEquals("Karimi", r.get("last_name").getAsString());
        assertEquals("new bio", r.get("bio").getAsString());
        assertEquals("reza@example.com", r.get("email").getAsString());

        // Logout runs on a newly launched screen, because p has already finished.
        ProfileActivity q = open();
        q.findViewById(R.id.tvLogout).performClick();
        idleUntil(q::isFinishing);
        // Logout must end the server session, clear the local state, username and first name, and
        // start LoginRegisterActivity.
        assertFalse(server.portal.isLoggedIn(user));
        assertEquals(AppValueManager.userStates.Logout, AppValueManager.getUserState(q));
        assertNull(AppValueManager.getUsername(q));
        assertNull(AppValueManager.getUserFname(q));
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePassword() throws Exception {
        String user = unique("chpw"), mobile = mobile();
        signUp(user, mobile, "old1");
        loggedIn(user, "old1");
        ProfileActivity p = open();
        // Waits until the profile has loaded, seen when the mobile field holds the signed-up
        // number.
        idleUntil(() -> text(p.findViewById(android.R.id.content), R.id.etMobile).equals(mobile));
        p.findViewById(R.id.btChangePass).performClick();
        DialogFragment d = dialog(p, "change_password");
        type(d.getView(), R.id.etCurrentPass, "old1");
        type(d.getView(), R.id.etNewPassword, "new1");
        type(d.getView(), R.id.etConfirmNewPassword, "new2");
        d.getView().findViewById(R.id.btChange).performClick();
        // The toast is asserted right after the click with no idling, so the mismatch between new1
        // and new2 is caught at once.
        assertEquals(p.getString(R.string.error_confirm_pass), ShadowToast.getTextOfLatestToast());

        // Only the confirmation is retyped; the current and new password fields keep what was
        // typed above.
        type(d.getView(), R.id.etConfirmNewPassword, "new1");
        d.getView().findViewById(R.id.btChange).performClick();
        idleUntil(() -> p.getString(R.string.chenage_pass_done).equals(ShadowToast.getTextOfLatestToast()));
        // The new password now logs in with 0 and the old one is refused with 12, and the app has
        // saved the new one for its later calls.
        assertEquals(0, code("user/login", "username", user, "password", "new1"));
        assertEquals(12, code("user/login", "username", user, "password", "old1"));
        assertEquals("new1", AppValueManager.getUserPass(p));
    }

    @Test
    public void avatarCameraGalleryCropUpload() throws Exception {
        String user = unique("face");
        signUp(user, mobile(), "pw");
        loggedIn(user, "pw");
        // The flow runs camera, then gallery, each ending in a crop request, and then two uploads:
        // one refused, one accepted.
        AvatarChanger a = launch(AvatarChanger.class, new Intent(RuntimeEnvironment.getApplication(), AvatarChanger.class));
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.btnCamera).performClick();
        Intent camera = s.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told where to write the photo through EXTRA_OUTPUT; the crop started next
        // must point at this same Uri.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A null result intent is enough here, as the photo's place is already known from
        // EXTRA_OUTPUT.
        s.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = s.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());

        a.findViewById(R.id.btnGallery).performClick();
        Intent gallery = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked image comes back as the result's data Uri, which becomes the crop input.
        s.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        crop = s.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The crop hands its 64x64 bitmap back in the data extra; the activity shows another
        // Bitmap object of the same width and keeps that one in the static AvatarChanger.imgBmp.
        s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertNotSame(square, shown);
        assertEquals(64, shown.getWidth());
        assertSame(shown, AvatarChanger.imgBmp);

        // a refused upload closes its progress too, and the screen stays
        AppValueManager.setUserPass(a, "wrong");
        a.findViewById(R.id.btnDone).performClick();
        // ShadowDialog.getLatestDialog returns the newest dialog, so it is read right after the
        // click to get the progress this upload opened.
        Dialog refused = ShadowDialog.getLatestDialog();
        idleUntil(() -> !refused.isShowing());
        assertFalse(a.isFinishing());
        // The right password is put back so the second upload is accepted.
        AppValueManager.setUserPass(a, "pw");

        a.findViewById(R.id.btnDone).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        idleUntil(a::isFinishing);
        assertEquals(a.getString(R.string.send_done), ShadowToast.getTextOfLatestToast());
        // The avatar URL the server now holds must be the one the app saved locally.
        String url = api("GET", "user/avatar", "username", user).get("avatar").getAsString();
        assertTrue(url.startsWith("http://news-portal.example/media/avatar/"));
        assertEquals(url, AppValueManager.getUserAvatar(a));
        // The progress is closed after a success too.
        assertFalse(progress.isShowing());
    }

    private static ProfileActivity open() {
        // Each call launches a new ProfileActivity instance.
        return launch(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
    }

    /** The state a login leaves (LoginFragment) before the profile is fetched, and the stand-in's session. */
    private static void loggedIn(String user, String pass) throws IOException {
        Context c = RuntimeEnvironment.getApplication();
        AppValueManager.setUserState(c, AppValueManager.userStates.Login);
        AppValueManager.setUsername(c, user);
        AppValueManager.setUserPass(c, pass);
        // The server login must answer 0, or the test stops here on a failed assertion.
        assertEquals(0, code("user/login", "username", user, "password", pass));
    }

    private static String text(View root, int id) {
        // Works only for EditText views; any other view type fails with ClassCastException.
        return ((EditText) root.findViewById(id)).getText().toString();
    }
}
