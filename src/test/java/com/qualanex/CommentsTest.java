/*
 * Drives CommentsActivity, the comment list of one album, together with the UserInfo calls behind
 * login, posting and deleting. Each test opens the screen with the album id as "post_id", waits
 * until the list has an adapter, and reads rows from that adapter. Logins register and verify a
 * fresh user through UserInfo, taking the verification code from server.portal, so later taps run
 * as that user. Comment counts on server.portal confirm that each post or delete reached the
 * server. The last test also covers ImageDownloader's error drawable and its file downloads.
 */
package com.qualanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.qualanex.model.CommentDBModel;
import com.qualanex.network.UserInfo;
import com.qualanex.util.AppValueManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.ImageDownloaderListener;
import ir.velvotia.karinautils.image.TransformationType;
import ir.velvotia.karinautils.widgets.CustomEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends AppTestCase {

    /**
     * Opens the list for an album id and waits only for an adapter, which already holds the first
     * page, so tests can read counts right away.
     */
    private static CommentsActivity open(int album) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        i.putExtra("post_id", album);
        i.putExtra("post_name", "album " + album);
        CommentsActivity a = launch(CommentsActivity.class, i);
        ListView list = (ListView) a.findViewById(R.id.lvComments);
        idleUntil(() -> list.getAdapter() != null);
        return a;
    }

    /**
     * Reads an adapter item rather than a view, so positions past the laid-out rows work too.
     */
    private static CommentDBModel row(CommentsActivity a, int position) {
        return (CommentDBModel) ((ListView) a.findViewById(R.id.lvComments)).getAdapter().getItem(position);
    }

    /** Registers and verifies a fresh user on the stand-in through the app's own calls: the app is then logged in. */
    private void login(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the mobile number from the name's hash modulo 10000000, with abs keeping the
        // digits non-negative. For example, a hash of -123456789 gives 3456789, so the number is
        // 09353456789.
        new UserInfo().RegisterUser(app, name, "0935" + Math.abs(name.hashCode() % 10000000), "pw", null);
        idleUntil(() -> AppValueManager.getUserState(app) == AppValueManager.userStates.Register);
        // Verification needs the code the server issued for this user, read back with lastCode;
        // only after it is the state Login.
        new UserInfo().VerifyLoginUser(app, name, "pw", server.portal.lastCode(name), null);
        idleUntil(() -> AppValueManager.getUserState(app) == AppValueManager.userStates.Login);
    }

    private static void send(CommentsActivity a, String text) {
        ((CustomEditText) a.findViewById(R.id.etComment)).setText(text);
        a.findViewById(R.id.btSend).performClick();
    }

    /**
     * Clicks OK on the newest dialog and then runs everything queued on the main looper.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listAndPageComments() {
        CommentsActivity a = open(124);
        ListView list = (ListView) a.findViewById(R.id.lvComments);
        // A page holds ten comments, and reaching the end brings in one more.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(124, row(a, 0).getPost_id());
        list.setSelection(9);
        idleUntil(() -> list.getAdapter().getCount() == 11);

        // a post reloads the first page; a layout pass at the list's end while it is pending pages nothing in
        login("g3pager");
        list.setSelection(10);
        send(a, "one more");
        // Runs tasks one at a time and stops as soon as the send_comment toast shows, so the
        // reload that the post starts is still pending when the list is laid out below. idleUntil
        // would run that reload to its end.
        long end = System.currentTimeMillis() + 15000;
        while (!a.getString(R.string.send_comment).equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.yield();
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // An exact 480 by 800 layout pass at the end of the list, made while the reload is
        // pending, must not start a page load. Afterwards, row 0 holds the new comment and
        // loadingMore is false.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        idleUntil(() -> "one more".equals(row(a, 0).getComment()) && !a.loadingMore);
        // Ten rows, not eleven or more, shows that the reload replaced the list rather than
        // appending to it.
        assertEquals(10, list.getAdapter().getCount());
        // the end of the list pages the older ones in again, none twice
        list.setSelection(9);
        idleUntil(() -> list.getAdapter().getCount() == 12);
        // Each id must be new to the set; a repeated comment makes add return false.
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 12; i++) assertTrue(ids.add(row(a, i).getId()));
    }

    @Test
    public void postComment() {
        CommentsActivity a = open(102);
        int before = server.portal.commentCount(102);
        // Blank text sets error_fill_comment on the field and opens no dialog.
        send(a, "   ");
        assertEquals(a.getString(R.string.error_fill_comment), ((CustomEditText) a.findViewById(R.id.etComment)).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // When logged out, sending asks the user to log in. Confirming starts
        // LoginRegisterActivity and leaves the server's count unchanged.
        send(a, "first words");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.error_login_content), shadowOf(ask).getMessage());
        confirm();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, server.portal.commentCount(102));

        login("g3poster");
        // Once logged in, the post raises the server's count by one, and the reloaded list shows
        // it first under the user's name.
        send(a, "nice album");
        idleUntil(() -> a.getString(R.string.send_comment).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, server.portal.commentCount(102));
        idleUntil(() -> "nice album".equals(row(a, 0).getComment()));
        assertEquals("g3poster", row(a, 0).getUsername());
    }

    @Test
    public void deleteOwnComment() {
        login("g3deleter");
        int before = server.portal.commentCount(103);
        // Posts through UserInfo directly, then opens two screens on the same album; the stale one
        // keeps the old rows for the failure case below.
        new UserInfo().CommentPost(RuntimeEnvironment.getApplication(), 103, "mine", null);
        idleUntil(() -> server.portal.commentCount(103) == before + 1);
        CommentsActivity stale = open(103);
        CommentsActivity a = open(103);
        ListView list = (ListView) a.findViewById(R.id.lvComments);
        assertEquals("mine", row(a, 0).getComment());
        assertEquals("sara", row(a, 1).getUsername());
        // Only the row the logged-in user posted shows its delete button; row 1 belongs to another
        // user.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tvDelete).getVisibility());
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.tvDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Deleting and confirming removes the comment on the server and from the list, bringing
        // both back to the count from before the post.
        delete.performClick();
        confirm();
        idleUntil(() -> a.getString(R.string.delete_comment_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.portal.commentCount(103));
        assertEquals(before, list.getAdapter().getCount());

        // the same comment, still listed on a screen opened before, is gone on the server: error 20
        ListView old = (ListView) stale.findViewById(R.id.lvComments);
        // Row 0 of the older screen is the comment just deleted. The server refuses the request,
        // the failure toast shows, and that screen keeps its rows.
        old.getAdapter().getView(0, null, old).findViewById(R.id.tvDelete).performClick();
        confirm();
        idleUntil(() -> a.getString(R.string.delete_comment_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, old.getAdapter().getCount());

        // two deletions asked in a row: the first one's success shifts the rows under the second
        new UserInfo().CommentPost(RuntimeEnvironment.getApplication(), 103, "one", null);
        idleUntil(() -> server.portal.commentCount(103) == before + 1);
        new UserInfo().CommentPost(RuntimeEnvironment.getApplication(), 103, "two", null);
        idleUntil(() -> server.portal.commentCount(103) == before + 2);
        CommentsActivity b = open(103);
        ListView both = (ListView) b.findViewById(R.id.lvComments);
        View first = both.getAdapter().getView(0, null, both).findViewById(R.id.tvDelete);
        View second = both.getAdapter().getView(1, null, both).findViewById(R.id.tvDelete);
        // Both dialogs are opened before either one is confirmed, and each is bound to its own
        // row.
        first.performClick();
        AlertDialog askFirst = ShadowAlertDialog.getLatestAlertDialog();
        second.performClick();
        AlertDialog askSecond = ShadowAlertDialog.getLatestAlertDialog();
        // Counts the toasts so the wait below needs one toast per deletion.
        int toasts = ShadowToast.shownToastCount();
        askFirst.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.portal.commentCount(103) == before + 1);
        // The second confirm comes only after the first deletion has reached the server. Both must
        // succeed, leaving the count at before with the other user's comment first.
        askSecond.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(b.getString(R.string.delete_comment_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.portal.commentCount(103));
        assertEquals(before, both.getAdapter().getCount());
        assertEquals("sara", row(b, 0).getUsername());
    }

    /** ImageDownloader, which loads the avatars: a failed fetch shows the error drawable; a download ends though Picasso holds its Target weakly. */
    @Test
    public void avatarErrorDrawableAndImageDownloads() {
        CommentsActivity a = open(124);
        // Neither load can fetch this URL, so both ImageViews get ic_user, and the center-inside
        // variant also sets CENTER_INSIDE on its view.
        String missing = "http://news-portal.example/media/avatar/none.png";
        ImageView plain = new ImageView(a), centered = new ImageView(a);
        ImageDownloader.loadWithTransformation(a, missing, plain, new ProgressBar(a), R.drawable.ic_user, TransformationType.FULLY_CIRCLED_IMAGE);
        ImageDownloader.loadWithTransformationCenterInside(a, missing, centered, new ProgressBar(a), R.drawable.ic_user, TransformationType.ELIPSE_IMAGE);
        idleUntil(() -> plain.getDrawable() != null && centered.getDrawable() != null);
        assertEquals(R.drawable.ic_user, shadowOf(plain.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_user, shadowOf(centered.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, centered.getScaleType());

        // new urls each run, so Picasso's memory cache can't answer before the Targets are left to the collector
        String cover = "http://news-portal.example/media/cover1.png?" + System.nanoTime();
        File saved = new File(a.getCacheDir(), "cover.jpg"), heardOf = new File(a.getCacheDir(), "cover-heard.jpg");
        // Set by onSuccess of the second download.
        AtomicBoolean heard = new AtomicBoolean();
        ImageDownloader.download(a, cover, saved.getPath());
        ImageDownloader.download(a, cover + "&heard", heardOf.getPath(), new ImageDownloaderListener() {
            @Override
            public void onSuccess() {
                heard.set(true);
            }

            @Override
            public void onError() {
            }
        });
        // Asks the collector to run right away, so that a Target held only weakly would be lost
        // before the loads finish.
        System.gc();
        // Picasso hands finished loads to the main thread in batches, 200 ms (of the test's clock) apart
        idleUntil(() -> {
            idleFor(200);
            // The wait ends only when the plain download has written bytes and the listener has
            // heard its success.
            return saved.length() > 0 && heard.get();
        });
        // The download with a listener also wrote its own file.
        assertTrue(heardOf.length() > 0);
    }
}
