/*
 * Shows one album's details and lets the user play, share and act on its songs. In initForm the
 * album is fetched from the server by the "album_id" intent extra when online, or read from the
 * local database otherwise; loadData then fills the header, the like and comment badges, one row
 * per song, and the related albums. Every song row shares one media handler taken from the
 * application object. The lastPos field and the parallel play, pause and progress arrays let a new
 * tap find the previously active row and restore it. onResume attaches this screen as the
 * handler's listener, and onPause stops, resets and detaches it.
 */
package com.qualanex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanex.database.DBHelper;
import com.qualanex.mediaplayer.MediaHandler;
import com.qualanex.mediaplayer.MediaListener;
import com.qualanex.model.AlbumDBModel;
import com.qualanex.network.NetworkLoader;
import com.qualanex.network.UserInfo;
import com.qualanex.util.AppRoot;
import com.qualanex.util.AppValueManager;
import com.qualanex.util.utility;
import com.readystatesoftware.viewbadger.BadgeView;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.telephony.IranSimCardUtil;
import ir.velvotia.karinautils.telephony.SMSListener;
import ir.velvotia.karinautils.telephony.SmsSender;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the comment, like and favourite buttons, and as a
 * MediaListener whose track callbacks are empty.
 */
public class AlbumDetailsActivity extends ParentToolbarActivity implements View.OnClickListener, MediaListener {

    ImageView prgMain, imgAlbum;
    ProgressBar prgImg, prgLike;
    LinearLayout lvSongs, gvRelative;
    AlbumDBModel album;
    TextView tvAlbumTitle, tvFavorite, tvComment, tvLike, tvTitle, tvIcon, tvTitleActionbar;
    BadgeView badge, badgeLike;
    /**
     * id is the album id from the intent, or -1 when the extra is absent. lastPos is the index of
     * the song row currently shown as loading or playing, or -1 when no row is active.
     */
    int id, lastPos = -1;
    ProgressDialog dlgProgress;
    /**
     * Read from the database in initForm and flipped only by the favourite button, whose text
     * colour follows it (orange when set, white when not).
     */
    boolean is_favorite;
    /**
     * Comes from the application object, so this screen stops and resets it rather than creating
     * its own player.
     */
    MediaHandler mPlayer;

    @Override
    protected int getContentView() {
        return R.layout.activity_album_details;
    }



    @Override
    protected void initForm(Bundle savedInstanceState) {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar icon opens the main screen on top of this one rather than finishing
                // this one.
                startActivity(new Intent(context, MainActivity.class));
            }
        });
        mPlayer = ((AppRoot) getApplication()).getMediaHandler();
        AdsView adsView = (AdsView) findViewById(R.id.adsView);
        // The ad zone is taken from an integer resource, so each screen can show its own zone.
        adsView.setZoneId(getResources().getInteger(R.integer.zone_id_album_footer));
        tvTitleActionbar = (TextView) toolbar.findViewById(R.id.tvTitleActionbar);
        tvTitleActionbar.setText(getString(R.string.envelope) + " " + getString(R.string.best_songs_from_singer));
        tvTitleActionbar.setTypeface(FontFace.getInstance(context).getCOMBINED());
        tvTitleActionbar.setVisibility(View.VISIBLE);
        tvTitleActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // album stays null until a load finishes, so tapping the title before then does
                // nothing.
                if (album != null)
                    showMessageDialogSendSMS();
            }
        });
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_home);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow and the home menu item both just finish this screen.
                finish();
            }
        });


        // This rotating image is the loading indicator. It is hidden once getAlbum's callbacks
        // finish, or at once on the offline path.
        prgMain = (ImageView) findViewById(R.id.prgMain);
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotation_image);
        prgMain.startAnimation(rotate);
        imgAlbum = (ImageView) findViewById(R.id.imgAlbum);
        prgImg = (ProgressBar) findViewById(R.id.prgImg);
        tvAlbumTitle = (TextView) findViewById(R.id.tvAlbumTitle);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvLike = (TextView) findViewById(R.id.tvLike);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvIcon = (TextView) findViewById(R.id.tvIcon);

        tvFavorite.setOnClickListener(this);
        tvLike.setOnClickListener(this);
        tvComment.setOnClickListener(this);


        lvSongs = (LinearLayout) findViewById(R.id.lvSongs);
        gvRelative = (LinearLayout) findViewById(R.id.gvRelative);
        prgLike = (ProgressBar) findViewById(R.id.prgLike);
        // Kept hidden until a like or unlike request starts.
        prgLike.setVisibility(View.GONE);


        // A missing extra gives -1.
        id = getIntent().getIntExtra("album_id", -1);

        // isFavorite returns a count, and any value above zero counts as a favourite.
        is_favorite = DBHelper.getInstance(context).isFavorite(id) > 0;

        // When online with id -1, no load starts and prgMain keeps rotating. When offline, the
        // database is read even for id -1.
        if (ir.velvotia.karinautils.Utils.isConnected(context)) {
            if (id != -1)
                getAlbum();
        } else {
            getDataFromDB();
            prgMain.setVisibility(View.GONE);
        }

    }

    /**
     * Asks for confirmation; only the OK button sends an SMS, and its text is the album's artist.
     */
    private void showMessageDialogSendSMS() {
        new AlertDialog.Builder(context)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSMS(album.getAlbumArtist());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setCancelable(true)
                .setTitle(R.string.box_request_title)
                .setMessage(R.string.box_request_text)
                .show();
    }

    /**
     * The destination number is a string resource. The progress dialog is dismissed by whichever
     * result callback arrives, and a toast appears on failure or delivery.
     */
    private void sendSMS(String text) {
        final ProgressDialog prg = new ProgressDialog(context);
        prg.setMessage(getString(R.string.sending_sms));
        prg.setTitle(getString(R.string.send_sms));
        prg.show();
        SmsSender.sendSMS(context, getString(R.string.sms_no_services), text, new SMSListener() {
            @Override
            public void OnSending() {
            }

            @Override
            public void OnSent() {
                // Each callback checks isShowing, so a later callback for the same message finds
                // the dialog already gone and does not dismiss it twice.
                if (prg.isShowing()) {
                    prg.dismiss();
                }
            }

            @Override
            public void OnNotSent() {
                Toast.makeText(context, R.string.error_sending_sms, Toast.LENGTH_LONG).show();
                if (prg.isShowing()) {
                    prg.dismiss();
                }
            }

            @Override
            public void OnDelivered() {
                Toast.makeText(context, R.string.sms_sent_done, Toast.LENGTH_LONG).show();
                if (prg.isShowing()) {
                    prg.dismiss();
                }
            }

            @Override
            public void OnNotDelivered() {
                Toast.makeText(context, R.string.error_sending_sms, Toast.LENGTH_LONG).show();
                if (prg.isShowing()) {
                    prg.dismiss();
                }
            }
        });
    }


    /**
     * An album counts as usable only if it has at least one song code. Otherwise a no-data toast
     * is shown, and loadData never runs.
     */
    private void getDataFromDB() {
        album = DBHelper.getInstance(context).selectOneAlbum(id);
        if (album != null && album.getSongCode() != null && album.getSongCode().length > 0) {
            loadData();
        } else {
            Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * A null result from the server keeps the current album value, and with none yet falls back to
     * the local database, as any error does.
     */
    private void getAlbum() {
        NetworkLoader.getOneAlbum(context, id, new NetworkLoader.OneAlbumListener() {
            @Override
            public void onDone(AlbumDBModel al) {
                // Only a real server result replaces album and records a view for this id.
                if (al != null) {
                    album = al;
                    new UserInfo().sendViewPost(context, id);
                }
                if (album != null)
                    loadData();
                else
                    getDataFromDB();
                // The spinner is hidden on both the success and error paths, whatever the outcome.
                prgMain.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                getDataFromDB();
                prgMain.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requires album to be non-null. It attaches the badges, sets the colours and the title,
     * builds the song rows and then asks for related albums.
     */
    private void loadData() {
        badge = new BadgeView(context, tvComment);
        badge.setTypeface(FontFace.getInstance(context).getYEKAN());
        // Concatenating with an empty string turns the numeric count into text for the badge.
        badge.setText(album.getComment_count() + "");
        badge.setBadgeBackgroundColor(getResources().getColor(R.color.blue_aval));
        badge.setBadgeMargin(20, 0);
        badge.show();


        badgeLike = new BadgeView(context, tvLike);
        badgeLike.setTypeface(FontFace.getInstance(context).getYEKAN());
        badgeLike.setText(album.getLikes() + "");
        badgeLike.setBadgeBackgroundColor(getResources().getColor(R.color.blue_aval));
        badgeLike.setBadgeMargin(20, 0);
        badgeLike.show();
        // A userlike of 0 means the user has not liked the album (white). Any other value shows
        // the like button red.
        if (album.getUserlike() == 0) {
            tvLike.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvLike.setTextColor(getResources().getColor(R.color.red));
        }

        tvAlbumTitle.setText(album.getAlbumName() + "-" + album.getAlbumArtist());
        // The favourite colour comes from the database flag read in initForm, not from the album
        // object.
        if (is_favorite) {
            tvFavorite.setTextColor(getResources().getColor(R.color.orange_aval));
        } else {
            tvFavorite.setTextColor(getResources().getColor(R.color.white));
        }
        tvTitle.setText(getString(R.string.relative_albums));
        tvIcon.setText("");
        if (album.getImages() != null)
            ImageDownloader.load(context, album.getImages(), imgAlbum, prgImg);

        if (album.getSongCode() != null && album.getSongCode().length > 0) {


            // These three arrays are indexed by song index, so lastPos can later find any row's
            // views. The song name and URL arrays must be at least as long as the song code array.
            final TextView playViews[] = new TextView[album.getSongCode().length];
            final TextView pauseViews[] = new TextView[album.getSongCode().length];
            final ProgressBar progressBars[] = new ProgressBar[album.getSongCode().length];
            for (int i = 0; i < album.getSongCode().length; i++) {
                // A final copy of i, so each row's listeners keep their own index.
                final int songIndex = i;
                // Rows are inflated without a parent and appended to lvSongs in song order.
                View songView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_songs, null);
                TextView tvActivation = (TextView) songView.findViewById(R.id.tvActivation);
                TextView tvShare = (TextView) songView.findViewById(R.id.tvShare);
                TextView tvCode = (TextView) songView.findViewById(R.id.tvCode);
                TextView tvSongName = (TextView) songView.findViewById(R.id.tvSongName);
                final TextView tvPlay = (TextView) songView.findViewById(R.id.tvPlay);
                final TextView tvPause = (TextView) songView.findViewById(R.id.tvPause);
                final TextView tvRingtone = (TextView) songView.findViewById(R.id.tvRingtone);
                final ProgressBar progressBar = (ProgressBar) songView.findViewById(R.id.progressBar);

                pauseViews[i] = tvPause;
                playViews[i] = tvPlay;
                progressBars[i] = progressBar;
                tvCode.setText(album.getSongCode()[i] + "");
                tvSongName.setText(album.getSongName()[i]);
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share text combines string resources with this row's song name, the
                        // album name and the song code.
                        utility.share(context, getString(R.string.ava_app), getString(R.string.waitting_song) + " " + album.getSongName()[songIndex]
                                + getString(R.string.from) + " " + album.getAlbumName() + getString(R.string.by_sending_code) + " " + album.getSongCode()[songIndex] +
                                " " + getString(R.string.to_number_for_mci), null);
                    }
                });
                tvPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the play button and tapping the whole row both start this song
                        // the same way.
                        playMusic(playViews, pauseViews, progressBars, tvPlay, tvPause, progressBar, songIndex);
                    }
                });
                tvPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops and resets the player and returns this row to the play state.
                        // lastPos is left unchanged.
                        if (mPlayer.isPlaying())
                            mPlayer.stop();
                        mPlayer.reset();
                        viewPlay(tvPlay, tvPause, progressBar);
                    }
                });
                // This runs once per row, and each call replaces the handler's previous listener,
                // so the registration from the last row is the one in effect.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });

                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // On a player error, the row at lastPos, the one being loaded or played,
                        // goes back to showing play.
                        viewPlay(playViews[lastPos], pauseViews[lastPos], progressBars[lastPos]);
                        return false;
                    }
                });
                tvActivation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's numeric song code to the SIM and operator checks.
                        activeWaitingSong(album.getSongCode()[songIndex]);
                    }
                });

                tvRingtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAskRingtoneDialog(songIndex);
                    }
                });
                songView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusic(playViews, pauseViews, progressBars, tvPlay, tvPause, progressBar, songIndex);
                    }
                });
                // Rows are added only after all of their listeners are set.
                lvSongs.addView(songView);
            }
        }

        // Related albums come from the server when online. Offline, they come from the local
        // database by the album's first category and are capped at four. Either way an album
        // without a category has none.
        if (Utils.isConnected(context)) {
            if (album.getCategory_id() != null && album.getCategory_id().length > 0)
                getRelativeAlbum();
        } else {

            if (album.getCategory_id() != null && album.getCategory_id().length > 0) {
                // Online mode asks the server instead; the same query, cut to the first four, is
                // the fallback in getRelativeAlbum's error path.
                ArrayList<AlbumDBModel> data = DBHelper.getInstance(context).selectLatestAlbumByCategory(album.getCategory_id()[0], -1);
                if (data != null) {
                    // For example, seven results are cut to the first four, while three results
                    // are passed on unchanged.
                    if (data.size() > 4) {
                        ArrayList<AlbumDBModel> arr = new ArrayList<>();
                        for (int i = 0; i < 4; i++) {
                            arr.add(data.get(i));
                        }
                        loadRelative(arr);
                    } else
                        loadRelative(data);
                }
            }

        }
    }

    /**
     * On OK, saves the song at this index from its URL. An IOException is only printed, so the
     * user sees nothing when saving fails.
     */
    private void showAskRingtoneDialog(final int songIndex) {
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(getString(R.string.ringtone_title_dialog))
                .setMessage(getString(R.string.ringtone_text_dialog))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            utility.saveMusicToSDcard(context, album.getSongURL()[songIndex]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen, and the event is still passed to the parent class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The order matters: first restore the row that was active, then show the spinner on the new
     * row, then reset the player. MediaPlayer accepts setDataSource only in the idle state that
     * reset() returns it to. lastPos is set only after setDataSource succeeds, so if it throws,
     * lastPos stays -1 and the row goes back to play.
     */
    private void playMusic(TextView[] playViews, TextView[] pauseViews, ProgressBar[] progressBars, final TextView playView, final TextView pauseView,
                           final ProgressBar progressView, final int songIndex) {
        // For example, with row 2 playing and a tap on row 5: row 2 is stopped and shown as play,
        // row 5 shows pause and the spinner, its source is set, lastPos becomes 5 and preparation
        // starts.
        if (lastPos != -1) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            viewPlay(playViews[lastPos], pauseViews[lastPos], progressBars[lastPos]);
            lastPos = -1;
        }

        // The pause button is visible while loading, so the user can cancel before playback
        // begins.
        viewPrepare(playView, pauseView, progressView);

        mPlayer.reset();
        try {
            mPlayer.setDataSource(album.getSongURL()[songIndex]);
            lastPos = songIndex;
            mPlayer.prepareAsync();
            // start() is called only in this callback, after preparation finishes, and the row
            // then switches from spinner to pause.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    viewPause(playView, pauseView, progressView);
                }
            });

        } catch (IllegalArgumentException e) {
            // Each failure shows the exception text in a toast and returns the new row to play.
            // lastPos keeps whatever value it had before setDataSource.
            Toast.makeText(getApplicationContext(), "data failed:" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            viewPlay(playView, pauseView, progressView);
        } catch (SecurityException e) {
            Toast.makeText(getApplicationContext(), "data failed:" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            viewPlay(playView, pauseView, progressView);
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), "data failed:" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            viewPlay(playView, pauseView, progressView);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "data failed:" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            viewPlay(playView, pauseView, progressView);
        }
    }

    /**
     * Idle state: only the play button is visible.
     */
    private void viewPlay(TextView playView, TextView pauseView, ProgressBar progressView) {
        playView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Playing state: only the pause button is visible.
     */
    private void viewPause(TextView playView, TextView pauseView, ProgressBar progressView) {
        playView.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Loading state: the pause button and the spinner are both visible.
     */
    private void viewPrepare(TextView playView, TextView pauseView, ProgressBar progressView) {
        playView.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // After the parent handles back, the shared player is stopped if it is playing, then
        // reset.
        super.onBackPressed();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mPlayer.reset();
    }

    /**
     * Left empty; the song rows and the related albums use their own click listeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvComment:
                Intent i = new Intent(context, CommentsActivity.class);
                // post_name is null when no album has loaded, while post_id is always the intent's
                // id.
                i.putExtra("post_id", id);
                i.putExtra("post_name", album != null ? album.getAlbumName() : null);
                startActivity(i);
                break;
            case R.id.tvLike:
                // The progress bar is shown and the button disabled before sendLike. The server
                // callbacks re-enable the button. With no album loaded there is nothing to like.
                if (album == null)
                    break;
                if (Utils.isConnected(context)) {
                    prgLike.setVisibility(View.VISIBLE);
                    tvLike.setEnabled(false);
                    sendLike();
                } else {
                    Toast.makeText(context, R.string.no_connection, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvFavorite:
                if (is_favorite) {
                    // The favourite flag is written to the database first (1 for favourite, 0 for
                    // not), then the field and the colour follow.
                    DBHelper.getInstance(context).updateFavoritePost(id, 0);
                    is_favorite = false;
                    tvFavorite.setTextColor(getResources().getColor(R.color.white));
                } else {
                    DBHelper.getInstance(context).updateFavoritePost(id, 1);
                    is_favorite = true;
                    tvFavorite.setTextColor(getResources().getColor(R.color.orange_aval));
                }
                break;
        }
    }

    /**
     * Unlikes on the server. Success lowers the count by one and error only shows the error text;
     * both re-enable the like button.
     */
    private void sendDislikeServer() {
        new UserInfo().unLikePost(context, id, new UserInfo.UserListener() {
            @Override
            public void onDone() {
                prgLike.setVisibility(View.GONE);
                tvLike.setEnabled(true);
                // The database gets the new count, likes minus 1, before the album object itself
                // is lowered.
                DBHelper.getInstance(context).updateLikePost(id, 0, album.getLikes() - 1);
                album.setUserlike(0);
                album.setLikes(album.getLikes() - 1);
                // The badge is updated from its own text rather than from album. Both change by
                // one, so for example "12" becomes "11" while likes goes from 12 to 11.
                badgeLike.setText(String.valueOf(Integer.valueOf(badgeLike.getText().toString()) - 1));
                tvLike.setTextColor(getResources().getColor(R.color.gray));
                Toast.makeText(context, R.string.like_send, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String code) {
                prgLike.setVisibility(View.GONE);
                tvLike.setEnabled(true);
                Toast.makeText(context, code, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The mirror of sendDislikeServer: on success it records userlike 1 and raises the count by
     * one in the database, the album and the badge.
     */
    private void sendLikeServer() {
        new UserInfo().LikePost(context, id, new UserInfo.UserListener() {
            @Override
            public void onDone() {
                prgLike.setVisibility(View.GONE);
                tvLike.setEnabled(true);
                DBHelper.getInstance(context).updateLikePost(id, 1, album.getLikes() + 1);
                album.setUserlike(1);
                album.setLikes(album.getLikes() + 1);
                // For example, a badge of "7" becomes "8".
                badgeLike.setText(String.valueOf(Integer.valueOf(badgeLike.getText().toString()) + 1));
                tvLike.setTextColor(getResources().getColor(R.color.red));
                Toast.makeText(context, R.string.like_send, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String code) {
                prgLike.setVisibility(View.GONE);
                tvLike.setEnabled(true);
                Toast.makeText(context, code, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Every exit from this dialog re-enables the like button: cancel, log in now, or not now.
     */
    private void showGoLoginDialog() {
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        tvLike.setEnabled(true);
                    }
                })
                .setPositiveButton(R.string.accept_login_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvLike.setEnabled(true);
                        Intent i = new Intent(context, LoginRegisterActivity.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton(R.string.cancle_login_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prgLike.setVisibility(View.GONE);
                        tvLike.setEnabled(true);
                    }
                })
                .setMessage(R.string.error_login_content)
                .setTitle(R.string.error_login_title)
                .show();
    }

    /**
     * Connectivity is checked again here. A logged-in, connected user toggles the like by the
     * album's userlike: above 0 means unlike, otherwise like. Each other branch hides the spinner.
     */
    private void sendLike() {
        if (AppValueManager.getUserState(context) == AppValueManager.userStates.Login) {
            if (ir.velvotia.karinautils.Utils.isConnected(context)) {
                if (album.getUserlike() > 0) {
                    sendDislikeServer();
                } else {
                    sendLikeServer();
                }
            } else {
                prgLike.setVisibility(View.GONE);
                tvLike.setEnabled(true);
                ir.velvotia.karinautils.main.Utils.showNoInternetConnectionDialog(context, false);
            }
        } else {
            prgLike.setVisibility(View.GONE);
            // The like button stays disabled until the user leaves the login dialog.
            showGoLoginDialog();
        }
    }

    /**
     * Activation needs a SIM whose operator is MCI or TCI; each other case only shows a toast.
     */
    private void activeWaitingSong(final int codeSong) {
        if (IranSimCardUtil.checkSimExistence(context)) {
            if (IranSimCardUtil.getSimCardOperator(context) == IranSimCardUtil.IranianSimCardOperators.MCI ||
                    IranSimCardUtil.getSimCardOperator(context) == IranSimCardUtil.IranianSimCardOperators.TCI) {
                showDilaogActivationCode(codeSong);
            } else {
                Toast.makeText(context, getString(R.string.invalid_simkart), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.no_simkart), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The message includes the album's song fee. The positive and neutral buttons each dial a code
     * built from the song code, ending in an encoded '#'.
     */
    private void showDilaogActivationCode(final int codeSong) {
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(getString(R.string.active_waiting_song))
                .setMessage(getString(R.string.active_waiting_song_details_text_1) + " " + album.getSongFee() + " " + getString(R.string.active_waiting_song_details_text_2))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getString(R.string.activation), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // '#' is URI-encoded because an unencoded '#' would start a URI fragment
                        // and be cut from the number. ACTION_CALL needs the CALL_PHONE permission.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:*10*22*1*" + codeSong + Uri.encode("#"))));
                    }
                })
                .setNeutralButton(R.string.change_new_ava, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:*10*22*2*" + codeSong + Uri.encode("#"))));
                    }
                })
                .show();
    }

    private void getRelativeAlbum() {
        // The server query uses the album's first category and this album's id.
        NetworkLoader.getRelativeAlbums(context, album.getCategory_id()[0], id, new NetworkLoader.SliderListener() {
            @Override
            public void onDone(ArrayList<AlbumDBModel> arr) {
                // A null success result adds no related albums.
                if (arr != null) {
                    loadRelative(arr);
                }
            }

            @Override
            public void onError(String error) {
                ArrayList<AlbumDBModel> data = DBHelper.getInstance(context).selectLatestAlbumByCategory(album.getCategory_id()[0], -1);
                if (data != null) {
                    if (data.size() > 4) {
                        ArrayList<AlbumDBModel> arr = new ArrayList<>();
                        for (int i = 0; i < 4; i++) {
                            arr.add(data.get(i));
                        }
                        loadRelative(arr);
                    } else
                        loadRelative(data);
                }
            }
        });
    }

    /**
     * Lays out albums two per row. For example, with three albums the first row gets 0 and 1, and
     * the second row gets 2, which takes half the width because each item has weight 1 in a weight
     * sum of 2. An empty list adds nothing.
     */
    private void loadRelative(final ArrayList<AlbumDBModel> arr) {
        // two albums per row
        LinearLayout ll = null;
        for (int i = 0; i < arr.size(); i++) {
            // Index 0 always creates a row, so ll is set before the first addView below.
            if (i % 2 == 0) {
                ll = new LinearLayout(context);
                gvRelative.addView(ll);
                ll.setWeightSum(2);
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            View relativeView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_first_page, null);
            relativeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            ProgressBar prg = (ProgressBar) relativeView.findViewById(R.id.prg);
            ImageView img = (ImageView) relativeView.findViewById(R.id.img);
            TextView tvName = (TextView) relativeView.findViewById(R.id.tvName);
            tvName.setTypeface(FontFace.getInstance(context).getYEKAN());
            tvName.setText(arr.get(i).getAlbumName() + "-" + arr.get(i).getAlbumArtist());
            final int albumIndex = i;
            // The image is loaded only when its address is non-null and not empty.
            if (arr.get(i).getImages() != null && !arr.get(i).getImages().equalsIgnoreCase(""))
                ImageDownloader.load(context, arr.get(i).getImages(), img, prg);
            relativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another instance of this screen for the tapped album.
                    Intent in = new Intent(context, AlbumDetailsActivity.class);
                    in.putExtra("album_id", arr.get(albumIndex).getID());
                    startActivity(in);
                }
            });
            ll.addView(relativeView);
        }
    }

    @Override
    protected void onResume() {
        // Registers for media callbacks each time the screen comes forward; onPause removes the
        // registration.
        mPlayer.attachMediaListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops and resets the shared player when the screen leaves the foreground, then detaches,
        // so no callbacks reach this screen while it is paused.
        if (mPlayer.isPlaying())
            mPlayer.stop();
        mPlayer.reset();
        mPlayer.detachMediaListener(this);
        super.onPause();
    }

    /**
     * Left empty; play state is tracked through the player's listeners in loadData and playMusic
     * instead.
     */
    @Override
    public void onTrackCompleted(int id) {

    }

    /**
     * Left empty; the prepared listener set in playMusic handles starting playback.
     */
    @Override
    public void onTrackPrepared(int id) {

    }
}
