/*
 * Drives the album details screen under Robolectric against the HTTP server the base class starts,
 * and checks both what the user sees and what leaves the app. Each test opens the screen with an
 * album id in the intent and runs the main looper until the song list has rows. It then taps views
 * in those rows or in the action bar and reads the outcome from Robolectric shadows: started
 * intents, sent SMS, toasts, dialogs, the media player and telephony state. Counters on
 * server.portal are read before and after an action to prove that exactly one request reached the
 * server. DBHelper's favorites and cached albums link this screen to the favorites screen and to
 * offline loading.
 */
package com.qualanex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualanex.database.DBHelper;
import com.qualanex.mediaplayer.MediaHandler;
import com.qualanex.model.AlbumDBModel;
import com.qualanex.model.OneAlbumModel;
import com.qualanex.util.AppRoot;
import com.qualanex.util.AppValueManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ir.velvotia.karinautils.telephony.IranSimCardUtil;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The album page: songs, related albums, share, favorite, SMS request, play, like, waiting song, save. */
public class AlbumPageTest extends AppTestCase {

    /**
     * Robolectric's application for the running test, used as the context for intents, system
     * services and the database.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the details screen with the id in the "album_id" extra and runs the looper until
     * the song list has laid out at least one row, so callers can read rows at once. It fails on
     * the base class timeout if the album never loads.
     */
    private static AlbumDetailsActivity open(int id) {
        AlbumDetailsActivity a = launch(AlbumDetailsActivity.class,
                new Intent(app(), AlbumDetailsActivity.class).putExtra("album_id", id));
        idleUntil(() -> a.lvSongs.getChildCount() > 0);
        return a;
    }

    /**
     * row indexes the visible children of the list, not adapter positions, so only rows that are
     * laid out can be reached.
     */
    private static View song(AlbumDetailsActivity a, int row, int view) {
        return a.lvSongs.getChildAt(row).findViewById(view);
    }

    /** Presses a button of the latest dialog. */
    private static void press(int button) {
        // Takes one of the AlertDialog button constants and clicks it on the newest dialog. It
        // then advances the looper clock by 100 ms so the work the click posted gets to run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleFor(100);
    }

    @Test
    public void albumPage() {
        // Reads the server's view counter first, so the wait below can demand exactly one more
        // view, not merely a non-zero count.
        int views = server.portal.views(124);
        AlbumDetailsActivity a = open(124);
        // the page reports the view to the portal once
        idleUntil(() -> a.gvRelative.getChildCount() == 2 && a.imgAlbum.getDrawable() != null && server.portal.views(124) == views + 1);
        // Album 124 holds three songs; rows 0 and 1 carry codes 24001 and 24002.
        assertEquals(3, a.lvSongs.getChildCount());
        assertEquals("24002", ((TextView) song(a, 1, R.id.tvCode)).getText().toString());
        // The related grid lays albums out in rows. Child 1 is a row holding two album tiles, and
        // the name of its second tile is checked.
        LinearLayout row = (LinearLayout) a.gvRelative.getChildAt(1);
        assertEquals(2, row.getChildCount());
        assertEquals("باران-کیان راد", ((TextView) row.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        // Sharing wraps an ACTION_SEND intent in a chooser, and the shared text must carry the
        // first song's code.
        song(a, 0, R.id.tvShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("24001"));

        // Tapping the action bar title asks before sending an SMS request. After OK, the default
        // SmsManager's last message shows the number and text the app sent.
        a.tvTitleActionbar.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("30002020", sms.getDestinationAddress());
        assertEquals("آرش نیک‌نام", sms.getText());
    }

    @Test
    public void favoriteShownOnFavoritesScreen() throws Exception {
        // Tapping the heart stores the album in DBHelper, whose isFavorite then returns 1 for that
        // id.
        AlbumDetailsActivity a = open(123);
        a.tvFavorite.performClick();
        assertEquals(1, DBHelper.getInstance(a).isFavorite(123));

        // The favorites screen is reached the way a user reaches it, through the main screen's
        // drawer, so the drawer's adapter has to exist before the click.
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer_list);
        idleUntil(() -> drawer.getExpandableListAdapter() != null);
        // Position 4 of the expandable drawer list starts MyFavoriteSongActivity, which openNext
        // launches from the recorded intent.
        drawer.performItemClick(null, 4, 4);
        MyFavoriteSongActivity favorites = (MyFavoriteSongActivity) openNext(main);
        GridView grid = (GridView) favorites.findViewById(R.id.gvAlbums);
        // Looks the album up by id instead of assuming its position; if it is not listed, pos
        // stays -1 and the next assert fails.
        int pos = -1;
        for (int i = 0; i < grid.getCount(); i++)
            if (((AlbumDBModel) grid.getItemAtPosition(i)).getID() == 123)
                pos = i;
        assertTrue(pos >= 0);
        // Tapping the tile must open the album page again with the same id in "album_id".
        grid.performItemClick(null, pos, grid.getItemIdAtPosition(pos));
        assertEquals(123, shadowOf(favorites).getNextStartedActivity().getIntExtra("album_id", -1));

        // A second tap on the same heart removes the favorite, so isFavorite drops back to 0.
        a.tvFavorite.performClick();
        assertEquals(0, DBHelper.getInstance(a).isFavorite(123));
    }

    /** An album the portal sends without a fee keeps its songs in the cache. */
    @Test
    public void albumWithoutFeeShowsSongsOffline() throws Exception {
        // Fetches album 119's JSON from the server through AccountTest.api and drops its songFee
        // field. It then stores the album through DBHelper the way the app's cache holds it.
        JsonObject album = AccountTest.api("GET", "album/119/x");
        album.remove("songFee");
        DBHelper.getInstance(app()).insertOneAlbum(new Gson().fromJson(album, OneAlbumModel.class));
        // With no active network, the screen must read album 119 from the database, and all three
        // songs still show.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(3, open(119).lvSongs.getChildCount());
    }

    @Test
    public void playAndStopSong() {
        AlbumDetailsActivity a = open(122);
        MediaHandler player = ((AppRoot) app()).getMediaHandler();
        // Registers the song URL with ShadowMediaPlayer as a 5000 ms clip so that the shared
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-portal.example/media/song.wav"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        song(a, 0, R.id.tvPlay).performClick();
        // Right after the tap, the row shows its progress bar while preparation is pending. Once
        // the shared MediaHandler reports that it is playing, play gives way to pause and the bar
        // hides.
        assertEquals(View.VISIBLE, song(a, 0, R.id.progressBar).getVisibility());
        idleUntil(player::isPlaying);
        assertEquals(View.GONE, song(a, 0, R.id.tvPlay).getVisibility());
        assertEquals(View.VISIBLE, song(a, 0, R.id.tvPause).getVisibility());
        assertEquals(View.GONE, song(a, 0, R.id.progressBar).getVisibility());

        // Pausing stops the shared MediaHandler and swaps the two buttons back.
        song(a, 0, R.id.tvPause).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, song(a, 0, R.id.tvPlay).getVisibility());
        assertEquals(View.GONE, song(a, 0, R.id.tvPause).getVisibility());

        // a playback error puts back the row that played, not the last one
        song(a, 0, R.id.tvPlay).performClick();
        idleUntil(player::isPlaying);
        // Fires the player's error listener the way a failed stream would.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, song(a, 0, R.id.tvPlay).getVisibility());
        assertEquals(View.GONE, song(a, 0, R.id.tvPause).getVisibility());
        // so does a source the player refuses
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://media-portal.example/media/song.wav"), new IOException("bad source"));
        song(a, 1, R.id.tvPlay).performClick();
        assertEquals(View.VISIBLE, song(a, 1, R.id.tvPlay).getVisibility());
        assertEquals(View.GONE, song(a, 1, R.id.tvPause).getVisibility());
        assertEquals(View.GONE, song(a, 1, R.id.progressBar).getVisibility());
    }

    @Test
    public void albumWithoutCategoryOrCachedCopy() throws Exception {
        // a portal whose album 125 has songs but no category, and that knows no other album
        server.stop();
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getByName("media-portal.example"), 80), 0);
        portal.createContext("/", ex -> {
            // Only paths under /wp-json/album/125/ get a body. Every other path gets a 404, and a
            // length of -1 tells HttpServer that no body follows.
            byte[] body = ex.getRequestURI().getPath().startsWith("/wp-json/album/125/")
                    ? "{\"ID\":125,\"albumName\":[\"x\"],\"songCode\":[7],\"songName\":[\"y\"],\"songURL\":[\"z\"]}".getBytes(StandardCharsets.UTF_8)
                    : new byte[0];
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        portal.start();
        try {
            // Album 125 arrives without a category, so no error toast appears and the related grid
            // stays empty.
            AlbumDetailsActivity a = open(125);
            idleFor(500);
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(0, a.gvRelative.getChildCount());
            // not on the portal nor cached: the page stays empty, its buttons don't fail
            AlbumDetailsActivity missing = launch(AlbumDetailsActivity.class,
                    new Intent(app(), AlbumDetailsActivity.class).putExtra("album_id", 126));
            // Album 126 exists nowhere, so open(), which waits for songs, cannot be used; the test
            // waits for the no_data toast instead.
            idleUntil(() -> missing.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
            // Marks the user as logged in so the like tap goes past the login prompt. On an empty
            // page the heart must still be enabled after the tap.
            AppValueManager.setUserState(app(), AppValueManager.userStates.Login);
            missing.tvLike.performClick();
            assertTrue(missing.tvLike.isEnabled());
        } finally {
            portal.stop(0);
            server = StandInServer.start();
        }
        // The usual server is back but the network is off. Album 124 was never cached in this
        // test's fresh database, so the page shows no_data straight away.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AlbumDetailsActivity offline = launch(AlbumDetailsActivity.class,
                new Intent(app(), AlbumDetailsActivity.class).putExtra("album_id", 124));
        assertEquals(offline.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        // Comments still open with the album id as "post_id", and the title tap shows no SMS
        // dialog on an empty page.
        offline.tvComment.performClick();
        assertEquals(124, shadowOf(offline).getNextStartedActivity().getIntExtra("post_id", -1));
        offline.tvTitleActionbar.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void likeAndUnlikeAlbum() throws Exception {
        AlbumDetailsActivity a = open(113);
        // A logged-out tap asks the user to log in, and cancelling that dialog must leave the
        // heart enabled.
        a.tvLike.performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idleFor(0);
        assertTrue(a.tvLike.isEnabled());
        a.tvLike.performClick();
        // Confirming opens LoginRegisterActivity. A fresh user is signed up and logged in there
        // through AccountTest's helpers, and the login screen finishes on success.
        press(AlertDialog.BUTTON_POSITIVE);
        LoginRegisterActivity login = (LoginRegisterActivity) openNext(a);
        String user = AccountTest.unique("liker");
        AccountTest.signUp(user, AccountTest.mobile(), "pw2");
        AccountTest.login(login, user, "pw2");
        idleUntil(login::isFinishing);

        // back on the same page, the heart takes taps again
        int likes = server.portal.likes(113);
        // Both steps below compare against the server's like count read after login. One tap adds
        // one, the next takes it back, and the badge shows the server's count each time.
        assertTrue(a.tvLike.isEnabled());
        a.tvLike.performClick();
        // The test waits for the like request to finish by waiting for the heart to be enabled
        // again.
        idleUntil(() -> a.tvLike.isEnabled());
        assertEquals(likes + 1, server.portal.likes(113));
        assertEquals(String.valueOf(likes + 1), a.badgeLike.getText().toString());
        a.tvLike.performClick();
        idleUntil(() -> a.tvLike.isEnabled());
        assertEquals(likes, server.portal.likes(113));
        assertEquals(String.valueOf(likes), a.badgeLike.getText().toString());
    }

    @Test
    public void activateWaitingSong() throws Exception {
        // IranSimCardUtil keeps what it read in the static field iranianSimCardOperators. Setting
        // that field to null before each tap makes the util read the SIM operator set just above.
        Field cached = IranSimCardUtil.class.getDeclaredField("iranianSimCardOperators");
        cached.setAccessible(true);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        // CALL_PHONE is granted so that activation can start an ACTION_CALL intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        AlbumDetailsActivity a = open(121);
        View activation = song(a, 0, R.id.tvActivation);

        // With no SIM, the no_simkart toast shows.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        activation.performClick();
        assertEquals(a.getString(R.string.no_simkart), ShadowToast.getTextOfLatestToast());

        // IRANCELL_OPERATOR gives the invalid_simkart toast and opens no dialog.
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator(IranSimCardUtil.IRANCELL_OPERATOR);
        cached.set(null, null);
        activation.performClick();
        assertEquals(a.getString(R.string.invalid_simkart), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // MCI_OPERATOR opens a dialog whose positive and neutral buttons each dial a code for the
        // same song. The codes are read from the data of the call intent and differ in one digit.
        phone.setSimOperator(IranSimCardUtil.MCI_OPERATOR);
        cached.set(null, null);
        activation.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*10*22*1*21001#", call.getData().getSchemeSpecificPart());
        activation.performClick();
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("*10*22*2*21001#", shadowOf(a).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void saveSongToStorage() throws Exception {
        AlbumDetailsActivity a = open(120);
        // Saving as a ringtone asks first. After OK, the file named song.wav lands in the public
        // Ringtones directory, and its bytes must equal stubs/data/media/song.wav.
        song(a, 0, R.id.tvRingtone).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> a.getString(R.string.song_saved).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "song.wav");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/media/song.wav")), Files.readAllBytes(saved.toPath()));
    }
}
