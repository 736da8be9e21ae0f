/*
 * Exercises AlbumsActivity, the album grid that is started by search, by category id and name, or
 * by a listing type with a start key such as a view or like count. Tests run the main looper until
 * the grid holds the expected count and scroll to the end to pull the next page. They then switch
 * the network off and relaunch with the same intent to prove the pages come back from DBHelper's
 * cache in the same order. Offline, the screen offers to send an SMS instead, and the tests
 * confirm it and read the sent message. One test installs a CloseGuard shadow to count cursors
 * left open.
 */
package com.qualanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;

import com.qualanex.model.AlbumDBModel;
import com.qualanex.util.SongTypes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dalvik.system.CloseGuard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search, album lists by category and listing type, paging, the offline cache and SMS requests. */
public class AlbumsTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the active network in the shadow ConnectivityManager, which the app then sees as no
     * connection for the rest of the test.
     */
    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static GridView grid(AlbumsActivity a) {
        return (GridView) a.findViewById(R.id.gvAlbums);
    }

    /** Scrolls the grid to its last row and lets a page load. */
    private static void scrollToEnd(AlbumsActivity a, int expected) {
        GridView g = grid(a);
        // Selecting the last position reaches the end of the grid as a scroll would and triggers
        // the next page; expected is the total count once that page has loaded.
        g.setSelection(g.getCount() - 1);
        idleUntil(() -> g.getCount() == expected);
    }

    /** Presses OK on the latest dialog and returns the SMS it sent. */
    private static ShadowSmsManager.TextSmsParams confirmSms() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // The shadow of the default SmsManager records the last text the app sent.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void searchAlbums() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        EditText field = (EditText) main.findViewById(R.id.etSearch);
        main.findViewById(R.id.tvSearch).performClick();
        // An empty field gets the enter_word error, and no screen is started.
        assertEquals(main.getString(R.string.enter_word), String.valueOf(field.getError()));
        assertNull(shadowOf(main).getNextStartedActivity());
        field.setError(null); // its popup would outlive the test

        // The surrounding spaces are trimmed before the word goes into the "search" extra along
        // with type SEARCH.
        field.setText("  بهار ");
        main.findViewById(R.id.tvSearch).performClick();
        // peek leaves the intent queued so openNext can still launch it, and the same intent is
        // reused offline below.
        Intent search = shadowOf(main).peekNextStartedActivity();
        assertEquals(SongTypes.types.SEARCH, search.getSerializableExtra("type"));
        assertEquals("بهار", search.getStringExtra("search"));
        AlbumsActivity found = (AlbumsActivity) openNext(main);
        idleUntil(() -> grid(found).getCount() == 1);
        assertEquals(101, ((AlbumDBModel) grid(found).getItemAtPosition(0)).getID());

        offline();
        // Offline, the search screen asks at once to send the word by SMS.
        AlbumsActivity bySms = launch(AlbumsActivity.class, search);
        ShadowSmsManager.TextSmsParams sms = confirmSms();
        assertEquals("30002020", sms.getDestinationAddress());
        assertEquals("بهار", sms.getText());
    }

    @Test
    public void albumsOfCategory() throws Exception {
        // Category 1 lists five albums, highest id first: 121 down to 101 in steps of five.
        Intent intent = new Intent(app(), AlbumsActivity.class).putExtra("id", 1).putExtra("name", "پاپ");
        AlbumsActivity a = launch(AlbumsActivity.class, intent);
        idleUntil(() -> grid(a).getCount() == 5);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            ids.add(((AlbumDBModel) grid(a).getItemAtPosition(i)).getID());
        assertEquals(List.of(121, 116, 111, 106, 101), ids);

        // Clicking position 1 must open the details of the album at that position, 116.
        grid(a).performItemClick(grid(a).getChildAt(1), 1, grid(a).getItemIdAtPosition(1));
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumDetailsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(116, album.getIntExtra("album_id", -1));

        // The icon sends the category name by SMS after confirmation.
        a.findViewById(R.id.tvIcon).performClick();
        ShadowSmsManager.TextSmsParams sms = confirmSms();
        assertEquals("30002020", sms.getDestinationAddress());
        assertEquals("پاپ", sms.getText());
    }

    /** Storing a page of albums (songs, category links, favorites) and reading it back from the cache close their cursors. */
    @Test
    @Config(shadows = OpenCursors.class)
    public void categoryListClosesItsCursors() {
        // Counts the cursors already open before the screens run, so only cursors this test leaves
        // open change the total.
        int open = OpenCursors.open.size();
        Intent intent = new Intent(app(), AlbumsActivity.class).putExtra("id", 1).putExtra("name", "پاپ");
        AlbumsActivity online = launch(AlbumsActivity.class, intent);
        idleUntil(() -> grid(online).getCount() == 5);
        offline();
        // The offline launch reads the same five albums back from the cache.
        AlbumsActivity cached = launch(AlbumsActivity.class, intent);
        assertEquals(5, grid(cached).getCount());
        assertEquals(open, OpenCursors.open.size());
    }

    /** Keeps the cursors (and their windows) that are open. */
    @Implements(CloseGuard.class)
    public static class OpenCursors extends ShadowCloseGuard {
        /**
         * A shared static set: each shadow instance adds and removes itself here, and the test
         * reads its size.
         */
        static final Set<ShadowCloseGuard> open = Collections.synchronizedSet(new HashSet<>());

        @Implementation
        protected void open(String closer) {
            super.open(closer);
            // Only guards whose closer string contains "Cursor" are tracked, so other objects that
            // use CloseGuard do not count.
            if (closer.contains("Cursor"))
                open.add(this);
        }

        @Implementation
        protected void close() {
            super.close();
            // Removing a guard that was never added does nothing, so every close can try it.
            open.remove(this);
        }
    }

    @Test
    public void mostViewedPagingOnlineAndFromCache() {
        // Collects the view counts of all 24 albums, 101 to 124, sorted high to low. After the ten
        // the home screen shows, 14 remain: one page of 10 and a last page of 4.
        List<Integer> views = new ArrayList<>();
        for (int id = 101; id <= 124; id++)
            views.add(server.portal.views(id));
        views.sort((x, y) -> y - x);
        // as the home screen's "more" link: the views of the last album it shows (page 1)
        Intent intent = new Intent(app(), AlbumsActivity.class).putExtra("id", -1)
                .putExtra("type", SongTypes.types.MOST_VIEW).putExtra("views", views.get(9));
        AlbumsActivity online = launch(AlbumsActivity.class, intent);
        idleUntil(() -> grid(online).getCount() == 10);
        // The list starts just after the given count, so its first item has the eleventh-highest
        // views, index 10.
        assertEquals((int) views.get(10), ((AlbumDBModel) grid(online).getItemAtPosition(0)).getViews());
        scrollToEnd(online, 14);

        offline();
        AlbumsActivity cached = launch(AlbumsActivity.class, intent);
        // Offline, the first page again comes from the cache with 10 items, and scrolling pulls
        // the cached page of 4 in the same order.
        assertEquals(10, grid(cached).getCount());
        scrollToEnd(cached, 14);
        for (int i = 0; i < 14; i++)
            assertEquals((int) views.get(10 + i), ((AlbumDBModel) grid(cached).getItemAtPosition(i)).getViews());
        // a full last page: the next one is empty and ends the list
        AlbumsActivity full = launch(AlbumsActivity.class, intent.putExtra("views", views.get(13)));
        assertEquals(10, grid(full).getCount());
        scrollToEnd(full, 10);
        idleFor(500);
        assertEquals(10, grid(full).getCount());
    }

    @Test
    public void fallbackAfterOnlinePagesGoesOnFromTheLastShown() {
        // Runs the same scenario once for views and once for likes, each with its own extra.
        for (SongTypes.types type : new SongTypes.types[] {SongTypes.types.MOST_VIEW, SongTypes.types.POPULAR}) {
            boolean byViews = type == SongTypes.types.MOST_VIEW;
            List<Integer> keys = new ArrayList<>();
            for (int id = 101; id <= 124; id++)
                keys.add(byViews ? server.portal.views(id) : server.portal.likes(id));
            keys.sort((x, y) -> y - x);
            Intent intent = new Intent(app(), AlbumsActivity.class).putExtra("id", -1).putExtra("type", type)
                    .putExtra(byViews ? "views" : "likes", keys.get(9));
            // The first screen loads both pages online, so the cache holds all 14 albums.
            AlbumsActivity caching = launch(AlbumsActivity.class, intent);
            idleUntil(() -> grid(caching).getCount() == 10);
            scrollToEnd(caching, 14);
            // page 2 comes online, page 3 fails and comes from the cache
            AlbumsActivity a = launch(AlbumsActivity.class, intent);
            idleUntil(() -> grid(a).getCount() == 10);
            // down is cleared in the finally block so that the steps after a failed wait still
            // find the server answering.
            server.portal.down = true;
            try {
                grid(a).setSelection(9);
                idleUntil(() -> grid(a).getCount() > 10);
            } finally {
                server.portal.down = false;
            }
            // The combined list must go on from the last album shown, with 14 items in sorted
            // order and no gap or repeat.
            assertEquals(14, grid(a).getCount());
            for (int i = 0; i < 14; i++) {
                AlbumDBModel album = (AlbumDBModel) grid(a).getItemAtPosition(i);
                assertEquals((int) keys.get(10 + i), byViews ? album.getViews() : album.getLikes());
            }
        }
    }

    @Test
    public void offlineWithoutCacheAsksForConnection() {
        // Category 99 was never cached, so offline there is nothing to show and the communication
        // error dialog opens.
        offline();
        AlbumsActivity a = launch(AlbumsActivity.class,
                new Intent(app(), AlbumsActivity.class).putExtra("id", 99).putExtra("name", "x"));
        assertEquals(0, grid(a).getCount());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.communication_error_title), shadowOf(d).getTitle().toString());
    }
}
