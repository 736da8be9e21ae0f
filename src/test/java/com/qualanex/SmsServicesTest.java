/*
 * Tests the SMS services reached from MainActivity's drawer: children of group 1 open four
 * SMSServicesActivity lists, group 2 starts a phone call and group 3 sends a deactivation SMS.
 * openMain must run first in each test, since it sets the main and drawer fields the other helpers
 * use. openList clicks a child, takes the activity main started and waits for rows or an offline
 * alert. Sending is checked through Robolectric's SmsManager shadow, and report plays back the
 * sent and delivery PendingIntents the app registered.
 */
package com.qualanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.qualanex.database.DBHelper;
import com.qualanex.model.ListServicesDBModel;
import com.qualanex.util.SMSServiceTypes.servicesTypes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmsServicesTest extends AppTestCase {

    private MainActivity main;
    private ExpandableListView drawer;

    /** MainActivity as the splash opens it; the drawer fills once the categories come from the stand-in. */
    private void openMain() {
        main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        drawer = (ExpandableListView) main.findViewById(R.id.left_drawer_list);
        idleUntil(() -> drawer.getExpandableListAdapter() != null);
    }

    private void tapDrawer(int group, int child) {
        // A negative child means the group header: tapDrawer(1, -1) packs group 1 alone,
        // tapDrawer(1, 2) packs child 2 of group 1. getFlatListPosition turns that into a row
        // index, which depends on which groups are expanded, so tests tap group 1 before its
        // children.
        long pos = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        drawer.performItemClick(null, drawer.getFlatListPosition(pos), 0);
    }

    /** Opens the SMS list that drawer child c starts and waits for its first rows. */
    private SMSServicesActivity openList(int c) throws Exception {
        tapDrawer(1, c);
        SMSServicesActivity list = (SMSServicesActivity) openNext(main);
        GridView grid = (GridView) list.findViewById(R.id.gvItems);
        // The wait ends on either outcome, rows or the communication-error alert, so the offline
        // test can open a list that gets no rows.
        idleUntil(() -> grid.getCount() > 0 || offlineDialogShown(list));
        return list;
    }

    private static boolean offlineDialogShown(Activity list) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only an alert with the communication-error message counts; getLatestAlertDialog gives
        // null before any alert, hence the null check.
        return d != null && list.getString(R.string.communication_error).equals(shadowOf(d).getMessage());
    }

    private static String row(Activity list, int i) {
        // Each grid item is a ListServicesDBModel; its post title is what the tests compare and
        // what an order sends as SMS text.
        return ((ListServicesDBModel) ((GridView) list.findViewById(R.id.gvItems)).getItemAtPosition(i)).getPost_title();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the work the click posted run, so the SMS is sent before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void smsServiceLists() throws Exception {
        openMain();
        tapDrawer(1, -1);
        // The three arrays are parallel, indexed by drawer child c: child 0 opens the SINGER list
        // with the singers title, child 3 the SABK list.
        servicesTypes[] types = {servicesTypes.SINGER, servicesTypes.MOOD, servicesTypes.LOCAL, servicesTypes.SABK};
        int[] titles = {R.string.singers_list, R.string.mood_list, R.string.local_list, R.string.sabk_list};
        String[] first = {"خواننده 1", "حال و هوا 1", "آوای محلی 1", "برترین 1"};
        for (int c = 0; c < 4; c++) {
            SMSServicesActivity list = openList(c);
            assertEquals(types[c], list.getIntent().getSerializableExtra("type"));
            // Page one holds 10 rows.
            assertEquals(10, ((GridView) list.findViewById(R.id.gvItems)).getCount());
            assertEquals(first[c], row(list, 0));
            assertEquals(list.getString(titles[c]), ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
            // the end of the first page asks for the second
            GridView grid = (GridView) list.findViewById(R.id.gvItems);
            // Selecting index 9, the last of the 10 rows, reaches the end of the grid; the wait
            // for 12 means the next page adds 2 rows.
            grid.setSelection(9);
            idleUntil(() -> grid.getCount() == 12);
        }
    }

    @Test
    public void orderBySms() throws Exception {
        openMain();
        tapDrawer(1, -1);
        SMSServicesActivity list = openList(0);
        GridView grid = (GridView) list.findViewById(R.id.gvItems);
        // Tapping row 2 asks for confirmation; after OK the SMS goes to the sms_no_services number
        // with that row's title as text, and a progress dialog stays open until a sent report.
        grid.performItemClick(null, 2, 0);
        assertEquals(list.getString(R.string.box_request_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        TextSmsParams sms = lastSms();
        assertEquals(list.getString(R.string.sms_no_services), sms.getDestinationAddress());
        assertEquals(row(list, 2), sms.getText());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // sent closes the progress quietly, delivered tells so
        int toasts = ShadowToast.shownToastCount();
        // A successful sent report closes the progress and shows no toast, so the count is
        // unchanged.
        report(sms.getSentIntent(), Activity.RESULT_OK);
        assertFalse(progress.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        report(sms.getDeliveryIntent(), Activity.RESULT_OK);
        assertEquals(list.getString(R.string.sms_sent_done), ShadowToast.getTextOfLatestToast());

        // not sent, then not delivered: each shows the error
        grid.performItemClick(null, 0, 0);
        confirm();
        sms = lastSms();
        progress = ShadowDialog.getLatestDialog();
        // Worked count: the delivery toast above made it toasts + 1, this failed send adds the
        // second, and the cancelled delivery below the third, each with the same error text.
        report(sms.getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertFalse(progress.isShowing());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(list.getString(R.string.error_sending_sms), ShadowToast.getTextOfLatestToast());
        report(sms.getDeliveryIntent(), Activity.RESULT_CANCELED);
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals(list.getString(R.string.error_sending_sms), ShadowToast.getTextOfLatestToast());
    }

    /** What the radio does: fires the PendingIntent SmsSender gave with the result code. */
    private static void report(PendingIntent pi, int code) throws Exception {
        // The code reaches the receiver as its result code; idling the main looper lets that
        // receiver run before the asserts.
        pi.send(RuntimeEnvironment.getApplication(), code, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deactivateServiceAndSong() {
        openMain();
        // Group 3 first shows a confirmation alert; after OK the SMS goes to the sms_no_free
        // number with the text 1.
        tapDrawer(3, -1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("غیر فعال سازی سرویس آوایاب", shadowOf(ask).getTitle().toString());
        confirm();
        assertEquals(main.getString(R.string.sms_no_free), lastSms().getDestinationAddress());
        assertEquals("1", lastSms().getText());

        // Group 2 starts ACTION_CALL straight away, with the dial code as the Uri's
        // scheme-specific part.
        tapDrawer(2, -1);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*10*22*3#", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void offlineListsShowOnlyCachedSabk() throws Exception {
        openMain();
        tapDrawer(1, -1);
        // Opening the SABK list once while online lets it be stored locally; only then is the
        // network removed by clearing the active network info.
        openList(3);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // Offline, the SABK list still shows its 10 stored rows and no error.
        SMSServicesActivity sabk = openList(3);
        assertEquals(10, ((GridView) sabk.findViewById(R.id.gvItems)).getCount());
        assertFalse(offlineDialogShown(sabk));

        // The mood list, never loaded in this test, has nothing stored: no rows and the
        // communication error.
        SMSServicesActivity mood = openList(1);
        assertEquals(0, ((GridView) mood.findViewById(R.id.gvItems)).getCount());
        assertTrue(offlineDialogShown(mood));
    }

    /** A database file made at version 1, before the sabks table, gets it when the app opens it; storing the list closes its cursors. */
    @Test
    @Config(shadows = AlbumsTest.OpenCursors.class)
    public void sabkListOnDatabaseFromVersion1() throws Exception {
        SQLiteDatabase old = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Dropping sabks and setting user_version to 1 makes the file look like one created at
        // version 1.
        old.execSQL("DROP TABLE sabks");
        old.setVersion(1);
        old.close();
        // Clears DBHelper's static instance and database so the next getInstance opens the file
        // again rather than reuse the handle closed above.
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DBHelper.class, "db", null);
        openMain();
        tapDrawer(1, -1);
        // The open-cursor count is taken once the drawer is ready, so the comparison covers only
        // what loading and storing the SABK list opens.
        int open = AlbumsTest.OpenCursors.open.size();
        assertEquals("برترین 1", row(openList(3), 0));
        assertEquals(open, AlbumsTest.OpenCursors.open.size());
    }
}
