package com.qualanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.qualanex.model.CommentDBModel;
import com.qualanex.network.UserInfo;
import com.qualanex.util.AppValueManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ir.velvotia.karinautils.widgets.CustomEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends AppTestCase {

    private static CommentsActivity open(int album) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        i.putExtra("post_id", album);
        i.putExtra("post_name", "album " + album);
        CommentsActivity a = launch(CommentsActivity.class, i);
        ListView list = (ListView) a.findViewById(R.id.lvComments);
        idleUntil(() -> list.getAdapter() != null);
        return a;
    }

    private static CommentDBModel row(CommentsActivity a, int position) {
        return (CommentDBModel) ((ListView) a.findViewById(R.id.lvComments)).getAdapter().getItem(position);
    }

    /** Registers and verifies a fresh user on the stand-in through the app's own calls: the app is then logged in. */
    private void login(String name) {
        Context app = RuntimeEnvironment.getApplication();
        new UserInfo().RegisterUser(app, name, "0935" + Math.abs(name.hashCode() % 10000000), "pw", null);
        idleUntil(() -> server.portal.lastCode(name) != null);
        new UserInfo().VerifyLoginUser(app, name, "pw", server.portal.lastCode(name), null);
        idleUntil(() -> AppValueManager.getUserState(app) == AppValueManager.userStates.Login);
    }

    private static void send(CommentsActivity a, String text) {
        ((CustomEditText) a.findViewById(R.id.etComment)).setText(text);
        a.findViewById(R.id.btSend).performClick();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listAndPageComments() {
        CommentsActivity a = open(124);
        ListView list = (ListView) a.findViewById(R.id.lvComments);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(124, row(a, 0).getPost_id());
        list.setSelection(9);
        idleUntil(() -> list.getAdapter().getCount() == 11);

        // a post reloads the first page; the end of the list pages the older ones in again
        login("g3pager");
        send(a, "one more");
        idleUntil(() -> "one more".equals(row(a, 0).getComment()));
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(9);
        idleUntil(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void postComment() {
        CommentsActivity a = open(102);
        int before = server.portal.commentCount(102);
        send(a, "   ");
        assertEquals(a.getString(R.string.error_fill_comment), ((CustomEditText) a.findViewById(R.id.etComment)).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        send(a, "first words");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.error_login_content), shadowOf(ask).getMessage());
        confirm();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, server.portal.commentCount(102));

        login("g3poster");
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
        new UserInfo().CommentPost(RuntimeEnvironment.getApplication(), 103, "mine", null);
        idleUntil(() -> server.portal.commentCount(103) == before + 1);
        CommentsActivity stale = open(103);
        CommentsActivity a = open(103);
        ListView list = (ListView) a.findViewById(R.id.lvComments);
        assertEquals("mine", row(a, 0).getComment());
        assertEquals("sara", row(a, 1).getUsername());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tvDelete).getVisibility());
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.tvDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        confirm();
        idleUntil(() -> a.getString(R.string.delete_comment_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.portal.commentCount(103));
        assertEquals(before, list.getAdapter().getCount());

        // the same comment, still listed on a screen opened before, is gone on the server: error 20
        ListView old = (ListView) stale.findViewById(R.id.lvComments);
        old.getAdapter().getView(0, null, old).findViewById(R.id.tvDelete).performClick();
        confirm();
        idleUntil(() -> a.getString(R.string.delete_comment_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, old.getAdapter().getCount());
    }
}
