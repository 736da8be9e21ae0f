/*
 * Robolectric tests that launch the main activity, idle its looper until its network loads settle,
 * and then check the drawer, home rows, slider, ad footer, dialogs and started intents. openMain,
 * settle and homeLoaded decide when a screen is ready. Online, that means ten latest rows and a
 * network state other than LOADING; offline, it means the update dialog has appeared. The failure
 * tests swap the shared `server` for an HttpServer bound to the portal host on port 80, and must
 * call restore in a finally block so later code gets a fresh server. Dialog lookups read
 * ShadowDialog's list of shown dialogs, so a test resets that list before it counts dialogs.
 */
package com.qualanex;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonParser;
import com.qualanex.adapter.SliderPagerAdapter;
import com.qualanex.database.DBHelper;
import com.qualanex.fragment.SliderShowFragment;
import com.qualanex.model.CategoryDBModel;
import com.qualanex.util.SongTypes;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.ads.widget.network.NetworkHelper;
import ir.velvotia.ads.widget.network.NetworkState;
import ir.velvotia.karinautils.main.AppSettings;
import ir.velvotia.karinautils.telephony.IranSimCardUtil;
import ir.velvotia.karinautils.update.UpdateManager;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 5, 24, 25, 26, 27 (analytics, through the push alert): the main screen, drawer, home, slider, ad, push, update. */
public class MainScreenTest extends AppTestCase {

    /**
     * Robolectric's application for the running test, used to build intents, read strings and get
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void categoryDrawer() {
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer_list);
        ExpandableListAdapter menu = drawer.getExpandableListAdapter();
        // Only group 0 is read: the six categories sit under the drawer's first group.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildrenCount(0); i++)
            names.add(((CategoryDBModel) menu.getChild(0, i)).getName());
        assertEquals(Arrays.asList("پاپ", "سنتی", "محلی", "بی‌کلام", "کودک", "ویژه"), names);

        // Clicking flat position 0, the first group header, expands it. After that, flat position
        // 2 is that group's second child (header 0, child 0 at 1, child 1 at 2).
        drawer.performItemClick(null, 0, 0);
        drawer.performItemClick(null, 2, menu.getChildId(0, 1));
        Intent albums = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());
        // The second child carries id 2 and the second category name into the albums screen.
        assertEquals(2, albums.getIntExtra("id", 0));
        assertEquals("سنتی", albums.getStringExtra("name"));
    }

    @Test
    public void homeSectionsAndMoreLinks() {
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        // openMain has already waited for the latest rows, but the popular and most-viewed
        // sections load on their own, so this waits for ten of each. Each count is the sum of two
        // column layouts.
        idleUntil(() -> rows(main, R.id.llPopular1, R.id.llPopular2) == 10 && rows(main, R.id.llMostView1, R.id.llMostView2) == 10);
        assertEquals(10, rows(main, R.id.llLatest1, R.id.llLatest2));
        View newest = ((ViewGroup) main.findViewById(R.id.llLatest1)).getChildAt(0);
        assertEquals("سکوت-کیان راد", ((TextView) newest.findViewById(R.id.tvName)).getText().toString());
        newest.performClick();
        // The first row of the latest section opens album 122.
        assertEquals(122, shadowOf(main).getNextStartedActivity().getIntExtra("album_id", 0));

        assertEquals(115, more(main, R.id.tvLatestMore, SongTypes.types.LATEST).getIntExtra("album_id", 0));
        // The popular and most-viewed "more" links pass the tenth-highest likes or views among
        // albums 101 to 124, the lowest value among the ten shown rows.
        assertEquals(tenthHighest(server.portal::likes), more(main, R.id.tvMorePopular, SongTypes.types.POPULAR).getIntExtra("likes", 0));
        assertEquals(tenthHighest(server.portal::views), more(main, R.id.tvMoreMostView, SongTypes.types.MOST_VIEW).getIntExtra("views", 0));
    }

    @Test
    public void simWarningUnlessTciOrMci() throws Exception {
        // The operator list is a static field, so it is cleared through reflection; otherwise an
        // operator found by an earlier test would decide this one.
        Field operator = IranSimCardUtil.class.getDeclaredField("iranianSimCardOperators");
        operator.setAccessible(true);
        operator.set(null, null); // the util keeps the first operator it finds for the whole process: start as a new one
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM there is no accepted operator, so the warning alert is expected.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        openMain(new Intent(app, MainActivity.class));
        assertNotNull(alertSaying(R.string.operating_warning));

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // The first screen's warning stays in the shown-dialog list, so the list is cleared before
        // checking that the second screen shows none.
        ShadowDialog.reset();
        // The activity is built without setup so the operator can be set on its own telephony
        // service before onCreate runs the check.
        ActivityController<MainActivity> mci = build(MainActivity.class, new Intent(app, MainActivity.class));
        shadowOf((TelephonyManager) mci.get().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(IranSimCardUtil.MCI_OPERATOR);
        settle(mci.setup().get());
        assertNull(alertSaying(R.string.operating_warning));
    }

    @Test
    public void sliderShowsCategory21() {
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_slider);
        // Both the adapter and at least one laid-out page must exist before the pages and their
        // albums are read.
        idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        List<Integer> ids = new ArrayList<>();
        // Each page fragment carries one slider album; their ids give the expected order 122, 121,
        // 124, 123.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            ids.add(((SliderShowFragment) ((SliderPagerAdapter) pager.getAdapter()).getItem(i)).getAlbum().getID());
        assertEquals(Arrays.asList(122, 121, 124, 123), ids);

        SliderShowFragment page = null;
        // The slider's pages are child fragments of the fragment in flSlider. The last non-null
        // one that has a view is kept as the page on screen.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.flSlider).getChildFragmentManager().getFragments())
            if (f != null && f.getView() != null)
                page = (SliderShowFragment) f;
        assertEquals(page.getAlbum().getAlbumName() + " - " + page.getAlbum().getAlbumArtist(),
                ((TextView) page.getView().findViewById(R.id.tvTitle)).getText().toString());
        page.getView().performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(page.getAlbum().getID(), album.getIntExtra("album_id", 0));
    }

    @Test
    public void adFooter() throws Exception {
        // The view-log count is taken first, so waiting for exactly one more shows this footer
        // reported one view.
        int views = server.ads.viewLogs();
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        idleUntil(() -> server.ads.viewLogs() == views + 1);
        AdsView ad = (AdsView) main.findViewById(R.id.adsView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getDrawable());
        ad.performClick();
        // The expected click target is read from stubs/data/ads.json, under the key of the
        // home-footer zone id taken from resources.
        String zone = String.valueOf(app.getResources().getInteger(R.integer.zone_id_home_footer));
        String link = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/ads.json"))))
                .getAsJsonObject().getAsJsonObject(zone).get("link").getAsString();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }

    @Test
    public void offlineUsesCacheElseAsksForConnection() {
        // The first, online launch fills the database cache; the network is then switched off for
        // the second launch.
        openMain(new Intent(app, MainActivity.class));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        assertEquals(6, ((ExpandableListView) main.findViewById(R.id.left_drawer_list)).getExpandableListAdapter().getChildrenCount(0));
        assertTrue(rows(main, R.id.llLatest1, R.id.llLatest2) > 0);
        assertTrue(rows(main, R.id.llPopular1, R.id.llPopular2) > 0);
        assertTrue(rows(main, R.id.llMostView1, R.id.llMostView2) > 0);
        // Offline, the ad footer is hidden, and no communication error is shown while cached rows
        // exist.
        assertEquals(View.GONE, main.findViewById(R.id.adsView).getVisibility());
        assertNull(alertSaying(R.string.communication_error));

        // With the cached categories deleted, the offline screen has no home layout and asks for a
        // connection instead.
        DBHelper.getInstance(app).deleteAllCategories();
        main = openMain(new Intent(app, MainActivity.class));
        assertNull(main.findViewById(R.id.llLatest1));
        assertNotNull(alertSaying(R.string.communication_error));
    }

    /** Storing the categories and the home's albums closes their cursors; the cached drawer keeps the categories' ids. */
    @Test
    @Config(shadows = AlbumsTest.OpenCursors.class)
    public void offlineDrawerKeepsCategoryIds() {
        // The shadow records open cursors. An unchanged count after a full online load means every
        // cursor opened while storing was closed.
        int open = AlbumsTest.OpenCursors.open.size();
        openMain(new Intent(app, MainActivity.class));
        assertEquals(open, AlbumsTest.OpenCursors.open.size());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.left_drawer_list)).getExpandableListAdapter();
        // The sixth cached child keeps id 21, the category the slider shows.
        assertEquals(21, ((CategoryDBModel) menu.getChild(0, 5)).getID());
    }

    @Test
    public void categoriesTriedThreeTimesThenRetryDialog() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Every categories request answers 500 with no body, and tries counts them.
        HttpServer down = failingServer(null, tries);
        MainActivity main;
        try {
            main = launch(MainActivity.class, new Intent(app, MainActivity.class));
            idleUntil(() -> alertSaying(R.string.retry_text_dialog) != null);
        } finally {
            restore(down);
        }
        // Three attempts precede the retry dialog, and the home layout is never inflated.
        assertEquals(3, tries.get());
        assertNull(main.findViewById(R.id.llLatest1));

        // The positive button retries against the restored server, which loads the home and the
        // six categories.
        alertSaying(R.string.retry_text_dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> homeLoaded(main));
        assertEquals(6, ((ExpandableListView) main.findViewById(R.id.left_drawer_list)).getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void homeWithoutCachedAlbumsAsksAgain() throws Exception {
        // Categories answer with one category, while every other portal call fails. The wait also
        // requires NetworkHelper to leave LOADING, so the ad request has finished too.
        HttpServer down = failingServer("{\"categories\":[{\"ID\":1,\"name\":\"پاپ\"}]}", new AtomicInteger());
        try {
            MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
            idleUntil(() -> alertSaying(R.string.retry_text_dialog) != null && NetworkHelper.sNetworkState != NetworkState.LOADING);
            assertEquals(0, rows(main, R.id.llLatest1, R.id.llLatest2));

            // Offline, the one cached category fills the drawer, but no albums were cached, so a
            // communication error is shown.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            main = launch(MainActivity.class, new Intent(app, MainActivity.class));
            idleFor(0);
            assertEquals(1, ((ExpandableListView) main.findViewById(R.id.left_drawer_list)).getExpandableListAdapter().getChildrenCount(0));
            assertNotNull(alertSaying(R.string.communication_error));
        } finally {
            restore(down);
        }
    }

    @Test
    public void homeAnswersAfterTheScreenIsRecreated() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        // The held server answers categories at once and keeps every other request waiting on the
        // latch.
        HttpServer held = holdingServer(go);
        ActivityController<MainActivity> screen = build(MainActivity.class, new Intent(app, MainActivity.class));
        try {
            screen.setup();
            idleUntil(() -> screen.get().findViewById(R.id.tvLatestMore) != null);
            // The more links are clicked before any albums arrive; they must start nothing.
            for (int link : new int[] {R.id.tvLatestMore, R.id.tvMorePopular, R.id.tvMoreMostView})
                screen.get().findViewById(link).performClick();
            assertNull(shadowOf(screen.get()).getNextStartedActivity());

            // The first screen's fragments are detached while their answers are held, with nothing cached.
            screen.recreate();
            ExpandableListView drawer = (ExpandableListView) screen.get().findViewById(R.id.left_drawer_list);
            idleUntil(() -> drawer.getExpandableListAdapter() != null);
            // Releasing the latch lets the held answers reach the recreated screen. Portal
            // requests get a one-byte body that is not JSON, so they fail, giving one retry dialog
            // for the home sections and one for the slider.
            go.countDown();
            idleUntil(() -> showing(R.string.retry_text_dialog).size() == 2);
        } finally {
            // Counting down again in finally releases any request still blocked if an assertion
            // failed before the first countDown.
            go.countDown();
            restore(held);
        }
        // The answers to the retries come while the screen is paused: the slider's timer waits for the resume.
        synchronized (server.portal) {
            for (AlertDialog retry : showing(R.string.retry_text_dialog))
                retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(0);
            screen.pause();
        }
        idleUntil(() -> slider(screen.get()).getAdapter() != null && rows(screen.get(), R.id.llLatest1, R.id.llLatest2) == 10);
        // Half a second of wall-clock idling gives the slider's timer time to fire; the page must
        // still be 0 while paused.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, slider(screen.get()).getCurrentItem());
        screen.resume();
        // After resume the timer moves the slider to page 1.
        idleUntil(() -> slider(screen.get()).getCurrentItem() == 1);
    }

    @Test
    public void failedHomeSectionsAskOnce() throws Exception {
        // One category succeeds and every other portal call fails, so both the home sections and
        // the slider fail.
        HttpServer down = failingServer("{\"categories\":[{\"ID\":1,\"name\":\"پاپ\"}]}", new AtomicInteger());
        try {
            launch(MainActivity.class, new Intent(app, MainActivity.class));
            idleUntil(() -> alertSaying(R.string.retry_text_dialog) != null && NetworkHelper.sNetworkState != NetworkState.LOADING);
            // One dialog for the three home sections, one for the slider.
            assertEquals(2, showing(R.string.retry_text_dialog).size());
        } finally {
            restore(down);
        }
        // Offline with the same partial cache, each of the two failures shows a communication
        // error instead of a retry dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowDialog.reset();
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        idleFor(0);
        assertEquals(2, showing(R.string.communication_error).size());
    }

    private static ViewPager slider(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.pager_slider);
    }

    /**
     * Unlike alertSaying, this collects every showing AlertDialog with the message, so duplicate
     * dialogs are counted.
     */
    private List<AlertDialog> showing(int message) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && app.getString(message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                found.add((AlertDialog) d);
        return found;
    }

    /** Stops the stand-in and answers in its place: the categories at once, other portal calls with a body that is no JSON once go is counted down. */
    private HttpServer holdingServer(CountDownLatch go) throws Exception {
        // Stopping the shared server frees port 80 on the portal host for this one.
        server.stop();
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getByName("media-portal.example"), 80), 0);
        // A thread pool is used because a request blocked on the latch would otherwise keep the
        // categories request from being answered.
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", ex -> {
            byte[] body = "{\"categories\":[{\"ID\":1,\"name\":\"پاپ\"}]}".getBytes(StandardCharsets.UTF_8);
            if (!ex.getRequestURI().getPath().equals("/wp-json/categories")) {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // Requests whose Host header starts with "media-portal." get one byte that is not
                // JSON; any other host gets an empty body, which the next line turns into a 500.
                body = ex.getRequestHeaders().getFirst("Host").startsWith("media-portal.") ? new byte[] {'x'} : new byte[0];
            }
            // A non-empty body is sent as 200 with its exact length; an empty one as 500 with
            // length -1, meaning no body.
            ex.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        held.start();
        return held;
    }

    /** Stops the stand-in and answers in its place: the categories with the given body, everything else with an error. */
    private HttpServer failingServer(String categories, AtomicInteger tries) throws Exception {
        server.stop();
        // No executor is set, so requests are handled one at a time, which is fine here because
        // none of them block.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getByName("media-portal.example"), 80), 0);
        down.createContext("/", ex -> {
            boolean asked = ex.getRequestURI().getPath().equals("/wp-json/categories");
            if (asked)
                tries.incrementAndGet();
            // Only the categories path, and only when a body was given, gets a 200; with null,
            // every categories try fails.
            byte[] body = asked && categories != null ? categories.getBytes(StandardCharsets.UTF_8) : new byte[0];
            ex.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        down.start();
        return down;
    }

    /**
     * Stops the replacement at once and starts a new shared server, assigning the field so later
     * code in the test uses it.
     */
    private void restore(HttpServer down) {
        down.stop(0);
        server = StandInServer.start();
    }

    @Test
    public void pushAlertOpensItsLink() {
        // Offline, openMain waits for the update dialog rather than the home.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String msg = "آلبوم تازه http://media-portal.example/album/121 را ببینید";
        MainActivity main = openMain(new Intent(app, MainActivity.class).putExtra("alert", "1").putExtra("msg", msg));
        // The alert shows the pushed message as is; its positive button opens the link found
        // inside it.
        AlertDialog alert = alertSaying(msg);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://media-portal.example/album/121", open.getDataString());

        // A message without a link hides the positive button and leaves only the negative one.
        openMain(new Intent(app, MainActivity.class).putExtra("alert", "1").putExtra("msg", "بدون پیوند"));
        alert = alertSaying("بدون پیوند");
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void gcmRegistrationWherePlayServicesAnswer() {
        // This seeds a registration id tagged with app version 14. The wait ends when the screen
        // stores a new, non-empty id together with BuildConfig.VERSION_CODE.
        AppSettings.setValue(app, "registration_id_new", "made-for-14");
        AppSettings.setValue(app, "appVersion", 14);
        openMain(new Intent(app, MainActivity.class));
        idleUntil(() -> !AppSettings.getString(app, "registration_id_new", "").equals("made-for-14"));
        assertFalse(AppSettings.getString(app, "registration_id_new", "").isEmpty());
        assertEquals(BuildConfig.VERSION_CODE, AppSettings.getInt(app, "appVersion", 0));
        // Because the shadow reports success, no Play services dialog is shown.
        assertTrue(playDialogs().isEmpty());
    }

    /** Play services as a device that has them answers. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void playServicesDialogUntilCancelled() throws Exception {
        // Without that shadow, the screen shows exactly one Play services dialog.
        ActivityController<MainActivity> screen = build(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        settle(screen.get());
        assertEquals(1, playDialogs().size());
        Dialog play = playDialogs().get(0);
        // The download button opens an alert titled with the Play services title; its positive
        // button starts a view of the APK link, which must answer 200 over HTTP.
        play.findViewById(R.id.btDownload).performClick();
        alertTitled(R.string.google_play_services_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent apk = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals(app.getString(R.string.google_play_services_apk), apk.getDataString());
        assertEquals(200, ((HttpURLConnection) new URL(apk.getDataString()).openConnection()).getResponseCode());

        // Cancel stores show_gcm as true and dismisses the dialog.
        play.findViewById(R.id.btCancle).performClick();
        assertTrue(AppSettings.getBoolean(app, "show_gcm", false));
        assertFalse(play.isShowing());

        // playDialogs counts every dialog shown since the reset, showing or not, so a count still
        // at 1 after pause and resume means no second dialog appeared.
        screen.pause().resume();
        assertEquals(1, playDialogs().size());
    }

    @Test
    public void updateDialogOpensMarket() {
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        idleUntil(() -> alertTitled(R.string.new_update_available_title) != null);
        AlertDialog update = alertTitled(R.string.new_update_available_title);
        String message = shadowOf(update).getMessage().toString();
        // The update message starts with the fixed text and then includes the release notes from
        // the metadata.
        assertTrue(message.startsWith(app.getString(R.string.new_update_available_text)));
        assertTrue(message.contains("بهبود پخش آهنگ‌ها"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.qualanex", market.getDataString());
    }

    @Test
    public void updateWaitDialogClosesAndApkStaysInAppStorage() throws Exception {
        MainActivity main = openMain(new Intent(app, MainActivity.class));
        // Port 0 takes a free port, and base is built from the port actually bound.
        HttpServer update = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.example"), 0), 0);
        String base = "http://app.example:" + update.getAddress().getPort();
        // The metadata is pipe-separated. three.txt lacks the APK link, four.txt has four fields
        // and five.txt adds a fifth; unknown paths get 404.
        String four = "Qualanex|16|1.6|" + base + "/app.apk";
        update.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = path.equals("/app.apk") ? "new apk" : path.equals("/three.txt") ? "Qualanex|16|1.6"
                    : path.equals("/four.txt") ? four : path.equals("/five.txt") ? four + "|نسخه ۱.۶" : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        update.start();
        try {
            // a failed request or short metadata closes the wait dialog, for the check and for the installer alike
            for (String metadata : Arrays.asList("/none.txt", "/three.txt")) {
                new UpdateManager(main, base + metadata, true, false).start();
                // The wait dialog is shown as soon as start is called, so it is the latest dialog.
                Dialog wait = ShadowDialog.getLatestDialog();
                assertTrue(wait.isShowing());
                idleUntil(() -> !wait.isShowing());
            }
            for (String metadata : Arrays.asList("/none.txt", "/four.txt")) {
                new UpdateManager(main, base + metadata).appInstallerStart();
                Dialog wait = ShadowDialog.getLatestDialog();
                assertTrue(wait.isShowing());
                idleUntil(() -> !wait.isShowing());
            }

            // the APK is kept in the app's own storage, where other apps can't replace it, and handed to the installer
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            while (shadowOf(main).getNextStartedActivity() != null) ;
            new UpdateManager(main, base + "/five.txt").appInstallerStart();
            // Peeking waits without consuming the intent that is read next.
            idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            // The trailing "/" makes the check require a file inside that directory, not a sibling
            // path that shares its prefix.
            assertTrue(apk.getPath().startsWith(main.getExternalFilesDir(null).getPath() + "/"));
            assertEquals("new apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            update.stop(0);
        }
    }

    /** Launches the main screen and runs it until its loads are over: online the home and its ad, offline the update check. */
    private MainActivity openMain(Intent intent) {
        // Resetting first means dialog lookups see only this screen's dialogs.
        ShadowDialog.reset();
        MainActivity main = launch(MainActivity.class, intent);
        settle(main);
        return main;
    }

    /**
     * Online, it waits for the home. Offline, it waits for the update dialog, the one load that
     * still runs without a network.
     */
    private void settle(MainActivity main) {
        if (app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo() != null)
            idleUntil(() -> homeLoaded(main));
        else
            idleUntil(() -> alertTitled(R.string.new_update_available_title) != null);
    }

    private static boolean homeLoaded(MainActivity main) {
        // Ten latest rows alone are not enough; the LOADING check also waits for NetworkHelper's
        // request, such as the ad, to end.
        return rows(main, R.id.llLatest1, R.id.llLatest2) == 10 && NetworkHelper.sNetworkState != NetworkState.LOADING;
    }

    private static int rows(MainActivity main, int first, int second) {
        ViewGroup a = (ViewGroup) main.findViewById(first), b = (ViewGroup) main.findViewById(second);
        // If the first column is missing (no home layout inflated), the count is 0 and the second
        // column is not read. Otherwise the two child counts are summed, for example 5 + 5 = 10.
        return a == null ? 0 : a.getChildCount() + b.getChildCount();
    }

    /**
     * Clicks a "more" link and checks it opens the albums screen with id -1 and the given section
     * type, returning the intent so callers can read its other extras.
     */
    private Intent more(MainActivity main, int link, SongTypes.types type) {
        main.findViewById(link).performClick();
        Intent albums = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals(-1, albums.getIntExtra("id", 0));
        assertEquals(type, albums.getSerializableExtra("type"));
        return albums;
    }

    private static int tenthHighest(IntUnaryOperator value) {
        List<Integer> all = new ArrayList<>();
        // Collects the value for each of the 24 albums 101 to 124, sorts them descending with ties
        // kept, and returns index 9. Values 24 down to 1 would give 15.
        IntStream.rangeClosed(101, 124).forEach(id -> all.add(value.applyAsInt(id)));
        all.sort(Collections.reverseOrder());
        return all.get(9);
    }

    private AlertDialog alertSaying(int message) {
        return alertSaying(app.getString(message));
    }

    /**
     * Returns the first showing AlertDialog whose message matches, or null. String.valueOf turns a
     * null message into "null", so the comparison cannot throw.
     */
    private static AlertDialog alertSaying(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                return (AlertDialog) d;
        return null;
    }

    /**
     * Unlike alertSaying, this does not check isShowing, so a dismissed dialog with the title is
     * still found.
     */
    private AlertDialog alertTitled(int title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && app.getString(title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                return (AlertDialog) d;
        return null;
    }

    /**
     * Play services dialogs are recognised by their btCancle view, whether or not they are still
     * showing.
     */
    private static List<Dialog> playDialogs() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.btCancle) != null)
                found.add(d);
        return found;
    }
}
