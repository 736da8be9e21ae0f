/*
 * Shows a paged grid of albums, either for one category (intent extra "id") or for a list chosen
 * by the "type" extra: latest, most viewed, popular or search. loadData sets the title and picks
 * the source for the first page: NetworkLoader when connected, otherwise DBHelper, and a network
 * error falls back to the database. onScroll fetches further pages when the last cell is visible
 * and stays on whichever source isOnline records. Empty offline results open retry or connection
 * dialogs, and the envelope icon or a failed search offers to request content by SMS.
 */
package com.qualanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualanex.adapter.GridAlbumsAdapter;
import com.qualanex.database.DBHelper;
import com.qualanex.model.AlbumDBModel;
import com.qualanex.network.NetworkLoader;
import com.qualanex.util.SongTypes;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.telephony.SMSListener;
import ir.velvotia.karinautils.telephony.SmsSender;
import ir.velvotia.karinautils.widgets.CustomTextView;

import java.util.ArrayList;

public class AlbumsActivity extends ParentToolbarActivity implements AbsListView.OnScrollListener {
	GridAlbumsAdapter adapter;
	ArrayList<AlbumDBModel> arr;
	GridView gvAlbums;
	CustomTextView tvTitle;
	CustomTextView tvIcon;

	/**
	 * Set once a page brings fewer than 10 albums, after which onScroll stops asking for more.
	 * Pages of 10 and then 4 rows end paging after the second; a last page of exactly 10 needs one
	 * more, empty, fetch.
	 */
	private boolean isDone;
	/**
	 * Page number for network calls, bumped after every page from either source. loadData sets it
	 * to 2 for the latest, most-viewed and popular lists and 1 for search, while category mode
	 * keeps the 1 from initForm.
	 */
	private int offset;
	/**
	 * True while a page is being fetched, so onScroll, which fires repeatedly, starts no second
	 * request for the same page.
	 */
	private boolean loadingMore;
	/**
	 * Stays true until the first page arrives. With an empty grid the bottom test in onScroll
	 * holds (0 == 0 + 0) and would otherwise start paging before the first request returns.
	 */
	private boolean isFirst;
	int cat_id;
	String name;
	String search;
	SongTypes.types type;

	/**
	 * These are the offline cursors: each holds the sort key of the last loaded row, online or
	 * offline, and is passed to DBHelper for the next rows. They start from intent extras or -1.
	 */
	int latest_id;
	int popular_like_count;
	int mostView_views_count;
	int last_id_cat;

	/**
	 * Starts true and becomes false the first time a database load runs; nothing sets it back, so
	 * all later pages come from the database.
	 */
	private boolean isOnline;
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private AlertDialog intenrtDialog;

	ImageView prg;

	@Override
	protected int getContentView() {
		return R.layout.activity_albums;
	}

	@Override
	protected void initForm(Bundle savedInstanceState) {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MainActivity.class));

			}
		});
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setHomeAsUpIndicator(R.drawable.ic_home);
		// The up arrow shows a home icon but closes this screen; the separate toolbar icon opens
		// MainActivity instead.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Ads
		AdsView adsView = (AdsView)findViewById(R.id.adsView);
		adsView.setZoneId(getResources().getInteger(R.integer.zone_id_categories_footer));
		
		tvTitle = (CustomTextView) findViewById(R.id.tvTitle);
		tvIcon = (CustomTextView)findViewById(R.id.tvIcon);
		tvIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request SMS carries the category name, so in list mode the tap does nothing.
				if(cat_id != -1)
					showMessageDialogForSendSMS();				
			}
		});
		
		// -1 selects list mode in loadData and onScroll.
		cat_id = getIntent().getIntExtra("id", -1);
		// Read from the extras bundle; loadData switches on it only when "id" is absent, so
		// category launches need not carry it.
		type = (SongTypes.types) getIntent().getExtras().get("type");
		name = getIntent().getStringExtra("name");
		offset = 1;
		isDone = false;
		isOnline = true;
		loadingMore = false;
		isFirst = true;

		last_id_cat = -1;

		gvAlbums = (GridView) findViewById(R.id.gvAlbums);
		gvAlbums.setOnScrollListener(this);
		gvAlbums.setOnItemClickListener(this);
		arr = new ArrayList<>();
		adapter = new GridAlbumsAdapter(context, arr);
		gvAlbums.setAdapter(adapter);
		
		prg = (ImageView) findViewById(R.id.prgAlbum);
		Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotation_image);
		prg.startAnimation(rotate);

		loadData();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks before sending a request for the current category; declining just closes the dialog and
	 * leaves the grid as it is.
	 */
	private void showMessageDialogForSendSMS() {
		new AlertDialog.Builder(context).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendSMS(name);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}).setCancelable(true)
		.setTitle(R.string.box_request_title)
		.setMessage(R.string.box_request_text)
		.show();
	}

	/**
	 * Unlike the category dialog, declining or dismissing this one finishes the activity, while OK
	 * sends the search text by SMS.
	 */
	private void showMessageDialogForSearchSendSMS() {
		new AlertDialog.Builder(context).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendSMS(search);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}).setCancelable(true).setTitle(R.string.search_by_sms).setMessage(R.string.search_by_sms_text).show();
	}
	
	/**
	 * Sends text to the number in sms_no_services and keeps a progress dialog up until a result
	 * arrives. Sent and delivered can both fire for one message, so each callback checks isShowing
	 * before dismissing.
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
				if (prg.isShowing())
					prg.dismiss();
			}

			@Override
			public void OnNotSent() {
				Toast.makeText(context, R.string.error_sending_sms, Toast.LENGTH_LONG).show();
				if (prg.isShowing())
					prg.dismiss();
			}

			@Override
			public void OnDelivered() {
				Toast.makeText(context, R.string.sms_sent_done, Toast.LENGTH_LONG).show();
				if (prg.isShowing())
					prg.dismiss();
			}

			@Override
			public void OnNotDelivered() {
				Toast.makeText(context, R.string.error_sending_sms, Toast.LENGTH_LONG).show();
				if (prg.isShowing())
					prg.dismiss();
			}
		});
	}

	/**
	 * Chooses title, starting cursor and source for the first page. It neither clears arr nor
	 * resets isDone, and the retry paths that call it again are reached only while arr is still
	 * empty.
	 */
	private void loadData() {
		if (cat_id == -1) {
			// The ranked lists start at page 2 and take their database cursor from the caller's
			// extras (album_id, views, likes), each -1 when absent.
			offset = 2;
			switch (type) {
			case LATEST:
				tvTitle.setText(getString(R.string.latest_songs));
				latest_id = getIntent().getIntExtra("album_id", -1);
				if (Utils.isConnected(context))
					getLatestAlbums();
				else
					getLatestAlbumsFromDB();
				break;
			case MOST_VIEW:
				tvTitle.setText(getString(R.string.most_view_song));
				mostView_views_count = getIntent().getIntExtra("views", -1);
				if (Utils.isConnected(context))
					getMostViewAlbums();
				else
					getMostViewAlbumsFromDB();
				break;
			case POPULAR:
				tvTitle.setText(getString(R.string.popular_songs));
				popular_like_count = getIntent().getIntExtra("likes", -1);
				if (Utils.isConnected(context))
					getPopularAlbums();
				else
					getPopularAlbumsFromDB();
				break;
			case SEARCH:
				// Search starts at page 1; offline it goes straight to the SMS offer, and onScroll
				// has no search case, so only this one page is ever fetched.
				offset =1;
				tvTitle.setText(getString(R.string.search_list));
				search = getIntent().getStringExtra("search");
				if (Utils.isConnected(context))
					getSearchAlbums();
				else
					getSearchAlbumsBySMS();
				break;
			default:
				break;
			}
		} else {
			tvTitle.setText(name);
			tvIcon.setText(getString(R.string.envelope) + " " + getString(R.string.selection) + " " + name);
			if (Utils.isConnected(context))
				getAlbumsByCatID();
			else
				getAlbumsByCatIDFromDB();
		}
	}
	
	private void getSearchAlbumsBySMS() {
		showMessageDialogForSearchSendSMS();
	}

	/**
	 * Unlike the other loaders it neither sets loadingMore nor keeps a cursor, and a network error
	 * turns into the SMS search offer instead of a database read.
	 */
	private void getSearchAlbums() {
		NetworkLoader.getAlbumsBySearch(context, offset, search, new NetworkLoader.SliderListener() {

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				isFirst = false;
				arr.addAll(albums);
				adapter.notifyDataSetChanged();
				offset++;
				loadingMore = false;
				if (albums.size() < 10)
					isDone = true;

				prg.setVisibility(View.GONE);
			}

			@Override
			public void onError(String error) {
				getSearchAlbumsBySMS();
			}
		});
	}

	/**
	 * On success the likes of the last album become the cursor passed to selectPopularAlbum, so a
	 * later database fallback continues from where the network pages stopped.
	 */
	private void getPopularAlbums() {
		loadingMore = true;
		NetworkLoader.getPopularAlbums(context, offset, new NetworkLoader.SliderListener() {

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				isFirst = false;
				arr.addAll(albums);
				if (!albums.isEmpty())
					popular_like_count = albums.get(albums.size() - 1).getLikes();
				adapter.notifyDataSetChanged();
				offset++;
				loadingMore = false;
				if (albums.size() < 10)
					isDone = true;

				prg.setVisibility(View.GONE);
			}

			@Override
			public void onError(String error) {
				getPopularAlbumsFromDB();
			}
		});
	}

	/**
	 * A null result counts as an empty page. The dialogs appear only when arr is empty overall, so
	 * an empty later page just ends paging. On an empty first page, no connection shows the
	 * settings dialog, while a live connection (the network call failed) shows the try-again
	 * dialog.
	 */
	private void getPopularAlbumsFromDB() {
		isOnline = false;
		loadingMore = true;
		ArrayList<AlbumDBModel> data = DBHelper.getInstance(context).selectPopularAlbum(popular_like_count);
		if (data == null)
			data = new ArrayList<>();
		arr.addAll(data);
		isFirst = false;
		if (arr.size() > 0) {
			if (!data.isEmpty())
				popular_like_count = data.get(data.size() - 1).getLikes();
			adapter.notifyDataSetChanged();
		} else {
			if (!Utils.isConnected(this)) {
				showInternetDialog();
			} else {
				showTryAgainDialog();
			}
		}
		offset++;
		loadingMore = false;
		if (data.size() < 10)
			isDone = true;

		prg.setVisibility(View.GONE);
	}

	/**
	 * Same flow as getPopularAlbums, with the last album's view count as the cursor.
	 */
	private void getMostViewAlbums() {
		loadingMore = true;
		NetworkLoader.getMostViewAlbums(context, offset, new NetworkLoader.SliderListener() {

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				isFirst = false;
				arr.addAll(albums);
				if (!albums.isEmpty())
					mostView_views_count = albums.get(albums.size() - 1).getViews();
				adapter.notifyDataSetChanged();
				offset++;
				loadingMore = false;
				if (albums.size() < 10)
					isDone = true;

				prg.setVisibility(View.GONE);
			}

			@Override
			public void onError(String error) {
				getMostViewAlbumsFromDB();
			}
		});
	}

	/**
	 * Mirrors getPopularAlbumsFromDB with mostView_views_count as the cursor.
	 */
	private void getMostViewAlbumsFromDB() {
		isOnline = false;
		loadingMore = true;
		ArrayList<AlbumDBModel> data = DBHelper.getInstance(context).selectMostViewAlbum(mostView_views_count);
		if (data == null)
			data = new ArrayList<>();
		arr.addAll(data);
		isFirst = false;
		if (arr.size() > 0) {
			if (!data.isEmpty())
				mostView_views_count = data.get(data.size() - 1).getViews();
			adapter.notifyDataSetChanged();
		} else {
			if (!Utils.isConnected(this)) {
				showInternetDialog();
			} else {
				showTryAgainDialog();
			}
		}
		offset++;
		loadingMore = false;
		if (data.size() < 10)
			isDone = true;

		prg.setVisibility(View.GONE);
	}

	/**
	 * Same flow, with the last album ID as the cursor for selectLatestAlbum.
	 */
	private void getLatestAlbums() {
		loadingMore = true;
		NetworkLoader.getLatestAlbums(context, offset, new NetworkLoader.SliderListener() {

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				isFirst = false;
				arr.addAll(albums);
				if (!albums.isEmpty())
					latest_id = albums.get(albums.size() - 1).getID();
				adapter.notifyDataSetChanged();
				offset++;
				loadingMore = false;
				if (albums.size() < 10)
					isDone = true;

				prg.setVisibility(View.GONE);
			}

			@Override
			public void onError(String error) {
				getLatestAlbumsFromDB();
			}
		});
	}

	/**
	 * Mirrors the other database loaders with latest_id as the cursor.
	 */
	private void getLatestAlbumsFromDB() {
		isOnline = false;
		loadingMore = true;
		ArrayList<AlbumDBModel> data = DBHelper.getInstance(context).selectLatestAlbum(latest_id);
		if (data == null)
			data = new ArrayList<>();
		arr.addAll(data);
		isFirst = false;
		if (arr.size() > 0) {
			if (!data.isEmpty())
				latest_id = data.get(data.size() - 1).getID();
			adapter.notifyDataSetChanged();
		} else {
			if (!Utils.isConnected(this)) {
				showInternetDialog();
			} else {
				showTryAgainDialog();
			}
		}
		offset++;
		loadingMore = false;
		if (data.size() < 10)
			isDone = true;

		prg.setVisibility(View.GONE);
	}

	/**
	 * Reached when the database gave nothing but a connection exists; retry reruns loadData, while
	 * cancel or back closes the screen.
	 */
	private void showTryAgainDialog() {
		new AlertDialog.Builder(this).setCancelable(true).setTitle(R.string.retry).setMessage(R.string.retry_text_dialog)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadData();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	/**
	 * Reached when nothing is loaded and there is no connection. Settings opens Wi-Fi settings,
	 * retry reruns loadData, and exit or dismissing calls the library's exit.
	 */
	private void showInternetDialog() {

		intenrtDialog = new AlertDialog.Builder(this).setCancelable(true).setTitle(getString(R.string.communication_error_title))
				.setMessage(getString(R.string.communication_error))
				.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						intenrtDialog.dismiss();
						openInternetSettings();
					}
				}).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						intenrtDialog.dismiss();
						ir.velvotia.karinautils.main.Utils.exit();
					}
				}).setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						intenrtDialog.dismiss();
						loadData();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						intenrtDialog.dismiss();
						ir.velvotia.karinautils.main.Utils.exit();
					}
				}).show();

	}

	/**
	 * Request code 1 is what onActivityResult matches to reload once the user returns.
	 */
	private void openInternetSettings() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// Either result reloads: cancelled is the usual result from settings screens. Still
			// offline, the reload shows the connection dialog again.
			case Activity.RESULT_OK:
				loadData();
				break;

			case Activity.RESULT_CANCELED:
				loadData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * last_id_cat follows the last album ID so a database fallback continues from it.
	 */
	private void getAlbumsByCatID() {
		loadingMore = true;
		NetworkLoader.getAlbumsByCategoryID(context, offset, cat_id, new NetworkLoader.SliderListener() {

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				isFirst = false;
				arr.addAll(albums);
				if (!albums.isEmpty())
					last_id_cat = albums.get(albums.size() - 1).getID();
				adapter.notifyDataSetChanged();
				offset++;
				loadingMore = false;
				if (albums.size() < 10)
					isDone = true;

				prg.setVisibility(View.GONE);
			}

			@Override
			public void onError(String error) {
				getAlbumsByCatIDFromDB();
			}
		});
	}

	/**
	 * The last_id_cat cursor starts at -1 from initForm, not from the intent; the empty-list
	 * dialogs and paging updates match the other database loaders.
	 */
	private void getAlbumsByCatIDFromDB() {
		isOnline = false;
		loadingMore = true;
		ArrayList<AlbumDBModel> data = DBHelper.getInstance(context).selectLatestAlbumByCategory(cat_id, last_id_cat);
		if (data == null)
			data = new ArrayList<>();
		isFirst = false;
		arr.addAll(data);
		if (arr.size() > 0) {
			if (!data.isEmpty())
				last_id_cat = data.get(data.size() - 1).getID();
			adapter.notifyDataSetChanged();
		} else {
			if (!Utils.isConnected(this)) {
				showInternetDialog();
			} else {
				showTryAgainDialog();
			}
		}
		offset++;
		loadingMore = false;
		if (data.size() < 10)
			isDone = true;

		prg.setVisibility(View.GONE);
	}

	/**
	 * The grid's row id, narrowed to int, is forwarded as album_id; what that id holds is set by
	 * GridAlbumsAdapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(context, AlbumDetailsActivity.class);
		i.putExtra("album_id", (int) id);
		startActivity(i);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The bottom test holds once the last cell is on screen, e.g. 20 items with the first
		// visible at 14 and 6 visible.
		if (!isDone && !isFirst && (totalItemCount == (firstVisibleItem + visibleItemCount))) {

			if (!loadingMore)
				if (cat_id == -1) {
					// List type and isOnline pick the loader; SEARCH falls to default, so
					// scrolling never pages a search.
					switch (type) {
					case LATEST:
						if (isOnline)
							getLatestAlbums();
						else
							getLatestAlbumsFromDB();
						break;
					case MOST_VIEW:
						if (isOnline)
							getMostViewAlbums();
						else
							getMostViewAlbumsFromDB();
						break;
					case POPULAR:
						if (isOnline)
							getPopularAlbums();
						else
							getPopularAlbumsFromDB();
						break;
					default:
						break;
					}

				} else {
					if (isOnline)
						getAlbumsByCatID();
					else
						getAlbumsByCatIDFromDB();
				}
		}

	}

}
