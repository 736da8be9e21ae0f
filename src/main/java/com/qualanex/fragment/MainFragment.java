/*
 * Builds a home screen of three album sections (latest, popular and most viewed), with a slider
 * fragment and an ad footer, and fills each section from the network or, on failure or when
 * offline, from the local database. onCreateView binds the views in initForm, whose last step,
 * loadData, starts all three loads. Each network callback either renders its list through the
 * matching load method or falls back to the database query. An empty database result opens either
 * the connection dialog or the retry dialog. The intenrtDialog field is shared by both dialogs and
 * keeps more than one from being open at once, so three sections that fail together produce one
 * dialog.
 */
package com.qualanex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualanex.AlbumDetailsActivity;
import com.qualanex.AlbumsActivity;
import com.qualanex.R;
import com.qualanex.database.DBHelper;
import com.qualanex.model.AlbumDBModel;
import com.qualanex.network.NetworkLoader;
import com.qualanex.network.NetworkLoader.SliderListener;
import com.qualanex.util.SongTypes;

import ir.velvotia.ads.widget.AdsView;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.telephony.IranSimCardUtil;

import java.util.ArrayList;

/**
 * Also handles clicks on the three "more" links, which open the full album list for a section, and
 * clicks on each album item, which open that album's details.
 */
public class MainFragment extends Fragment implements OnClickListener {

	View v;
	/**
	 * Static, so it is shared by every instance of this fragment. Each onCreateView overwrites it,
	 * and the three load methods use it to inflate album items.
	 */
	private static LayoutInflater minflator;
	/**
	 * Each list is replaced as a whole by a network result or a database query. The item click
	 * handlers read the field when the click happens, not a copy taken at render time.
	 */
	private ArrayList<AlbumDBModel> latestAlbums;
	private ArrayList<AlbumDBModel> popularAlbums;
	private ArrayList<AlbumDBModel> mostViewAlbums;
	/**
	 * Each section has two rows. Items at even indices go in the first row and items at odd
	 * indices in the second.
	 */
	private LinearLayout llLatest1, llLatest2, llPopular1, llPopular2, llMostView1, llMostView2;
	TextView tvMoreLatest, tvMorePopular, tvMoreMostView;
	/**
	 * Spinning indicators, one per section. Each is hidden only when its load method finishes
	 * rendering, so it keeps spinning while a dialog reports an empty result.
	 */
	ImageView prgLatest, prgPopular, prgMostView;
	Context ctx;
	FrameLayout flSlider;
	Animation rotate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before use because the load methods later inflate items through this field, not
		// through the inflater parameter.
		minflator = inflater;
		ctx = getActivity();
		v = minflator.inflate(R.layout.fragment_main, null);
		// The then-branch is empty, so the warning appears unless a SIM is present and its
		// operator is one of the two listed constants. In both cases the rest of the setup still
		// runs.
		if (IranSimCardUtil.checkSimExistence(ctx)
				&& (IranSimCardUtil.getSimCardOperator(ctx) == IranSimCardUtil.IranianSimCardOperators.TCI
				|| IranSimCardUtil.getSimCardOperator(ctx) == IranSimCardUtil.IranianSimCardOperators.MCI)) {

		} else
			showSimOperatorWarning();
		// Looked up before initForm, which starts the loads.
		flSlider = (FrameLayout) v.findViewById(R.id.flSlider);
		initForm(v);

		// The slider fragment is placed into flSlider through the activity's fragment manager.
		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state, but the change can then be lost when that state is restored.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		SliderFragment fragmentSlider = new SliderFragment();
		ft.replace(R.id.flSlider, fragmentSlider);
		ft.commitAllowingStateLoss();

		AdsView adsView = (AdsView) v.findViewById(R.id.adsView);
		// The ad zone comes from an integer resource, not from a value in the code.
		adsView.setZoneId(getResources().getInteger(R.integer.zone_id_home_footer));
		return v;
	}

	/**
	 * The only button closes the dialog and nothing more, so the screen stays usable.
	 */
	private void showSimOperatorWarning() {
		new AlertDialog.Builder(ctx).setTitle(R.string.warning).setMessage(R.string.operating_warning)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * One Animation instance is shared by all three indicators. loadData has to come last: when
	 * the device is offline, the database path renders right away through the row fields, and
	 * those fields must already be bound.
	 */
	private void initForm(View v) {

		rotate = AnimationUtils.loadAnimation(ctx, R.anim.rotation_image);

		llLatest1 = (LinearLayout) v.findViewById(R.id.llLatest1);
		llLatest2 = (LinearLayout) v.findViewById(R.id.llLatest2);
		prgLatest = (ImageView) v.findViewById(R.id.prgLatest);
		prgLatest.startAnimation(rotate);

		llPopular1 = (LinearLayout) v.findViewById(R.id.llPopular1);
		llPopular2 = (LinearLayout) v.findViewById(R.id.llPopular2);
		prgPopular = (ImageView) v.findViewById(R.id.prgPopular);
		prgPopular.startAnimation(rotate);

		llMostView1 = (LinearLayout) v.findViewById(R.id.llMostView1);
		llMostView2 = (LinearLayout) v.findViewById(R.id.llMostView2);
		prgMostView = (ImageView) v.findViewById(R.id.prgMostView);
		prgMostView.startAnimation(rotate);

		tvMoreLatest = (TextView) v.findViewById(R.id.tvLatestMore);
		tvMoreMostView = (TextView) v.findViewById(R.id.tvMoreMostView);
		tvMorePopular = (TextView) v.findViewById(R.id.tvMorePopular);

		tvMorePopular.setOnClickListener(this);
		tvMoreMostView.setOnClickListener(this);
		tvMoreLatest.setOnClickListener(this);

		loadData();

	}

	/**
	 * Nothing is reloaded on resume. Data is loaded again only from the dialogs or after the
	 * settings screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each list is reset and connectivity is checked separately for each section. Example: offline
	 * with an empty database, the latest section opens the connection dialog, and the popular and
	 * most-viewed sections return early because that dialog is showing.
	 */
	private void loadData() {
		latestAlbums = new ArrayList<>();
		if (Utils.isConnected(ctx))
			getLatestAlbum();
		else
			getLatestAlbumFromDB(-1);

		popularAlbums = new ArrayList<>();
		if (Utils.isConnected(ctx))
			getPopularAlbum();
		else
			getPopularAlbumFromDB(-1);

		mostViewAlbums = new ArrayList<>();
		if (Utils.isConnected(ctx))
			getMostViewAlbum();
		else
			getMostViewAlbumFromDB(-1);
	}

	/**
	 * On success the result replaces the list and is rendered. On error the database is tried, but
	 * only while the fragment is still added.
	 */
	private void getMostViewAlbum() {
		NetworkLoader.getMostViewAlbums(ctx, 1, new SliderListener() {

			@Override
			public void onError(String error) {
				// An error that comes after the fragment was detached has no screen to show.
				if (isAdded())
					getMostViewAlbumFromDB(-1);
			}

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				// The result may be null. loadMostViewAlbums treats null as empty, clearing the
				// rows and hiding the spinner.
				mostViewAlbums = albums;
				loadMostViewAlbums();
			}
		});
	}

	/**
	 * The query is made with a fixed -1, not with the parameter. A null or empty result picks the
	 * dialog by connectivity: offline gives the connection dialog, and online gives the retry
	 * dialog, because the network load already failed. It returns without rendering.
	 */
	private void getMostViewAlbumFromDB(int views) {
		mostViewAlbums = DBHelper.getInstance(ctx).selectMostViewAlbum(-1);
		if (mostViewAlbums == null || mostViewAlbums.size() <= 0) {
			if (!Utils.isConnected(getActivity())) {
				showInternetDialog();
			} else {
				showTryAgainDialog();
			}
			return;
		}
		loadMostViewAlbums();

	}

	/**
	 * Both rows are cleared first, so repeated loads after a retry or after the settings screen
	 * replace the items instead of adding to them.
	 */
	private void loadMostViewAlbums() {

		llMostView1.removeAllViews();
		llMostView2.removeAllViews();
		if (mostViewAlbums != null) {
			for (int counter = 0; counter < mostViewAlbums.size(); counter++) {
				String urlMostView = "";
				// Each field is read in its own try block, so one failing getter leaves only that
				// value at its default. Example: if getImages returns null, trim throws, the URL
				// stays "", and the image and its progress bar are hidden.
				try {
					urlMostView = mostViewAlbums.get(counter).getImages().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String idFeatureBest = "";
				try {
					idFeatureBest = mostViewAlbums.get(counter).getID() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				String titleFeatureBest = "";
				try {
					titleFeatureBest = mostViewAlbums.get(counter).getPost_title() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				String nameBest = "";
				try {
					// The label is the album name and the artist joined by "-". It is passed
					// through Farsi.Convert and shown in the YEKAN typeface.
					nameBest = mostViewAlbums.get(counter).getAlbumName() + "-"
							+ mostViewAlbums.get(counter).getAlbumArtist();
				} catch (Exception e) {
					e.printStackTrace();
				}
				View itemViewLatest = minflator.inflate(R.layout.item_first_page, null);
				TextView tvNameLatest = (TextView) itemViewLatest.findViewById(R.id.tvName);
				tvNameLatest.setTypeface(FontFace.getInstance(ctx).getYEKAN());
				tvNameLatest.setText(Farsi.Convert(nameBest));

				ImageView imgFeatureBest = (ImageView) itemViewLatest.findViewById(R.id.img);
				imgFeatureBest.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ProgressBar prgFeatureBest = (ProgressBar) itemViewLatest.findViewById(R.id.prg);
				LayoutParams lpBest = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				itemViewLatest.setLayoutParams(lpBest);
				// An album with no image URL shows only its label. If the download call throws,
				// the image is hidden the same way.
				if (urlMostView == null || urlMostView.isEmpty()) {
					prgFeatureBest.setVisibility(View.GONE);
					imgFeatureBest.setVisibility(View.GONE);
				} else {
					try {
						ImageDownloader.load(ctx, urlMostView.trim(), imgFeatureBest, prgFeatureBest);
					} catch (Exception e) {
						e.printStackTrace();
						prgFeatureBest.setVisibility(View.GONE);
						imgFeatureBest.setVisibility(View.GONE);
					}
				}

				// Example: five albums put indices 0, 2 and 4 in the first row and 1 and 3 in the
				// second.
				final double remindBest = counter % 2;
				// A width of 0 with weight 1 makes the items in a row share its width equally.
				// This replaces the params set above.
				LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				itemViewLatest.setLayoutParams(params);
				if (remindBest == 0)
					llMostView1.addView(itemViewLatest);
				else
					llMostView2.addView(itemViewLatest);
				// The index is captured so the listener opens the album at this position in
				// mostViewAlbums at click time.
				final int pos = counter;
				itemViewLatest.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ctx, AlbumDetailsActivity.class);
						i.putExtra("album_id", mostViewAlbums.get(pos).getID());
						startActivity(i);

					}
				});
			}
		}
		// Runs even when the list is null, so the spinner stops either way.
		prgMostView.setVisibility(View.GONE);

	}

	/**
	 * Works the same way as getMostViewAlbum, but for the popular list.
	 */
	private void getPopularAlbum() {
		NetworkLoader.getPopularAlbums(ctx, 1, new SliderListener() {

			@Override
			public void onError(String error) {
				// An error that comes after the fragment was detached has no screen to show.
				if (isAdded())
					getPopularAlbumFromDB(-1);
			}

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				popularAlbums = albums;
				loadPopularAlbums();

			}
		});
	}

	/**
	 * Unlike the most-viewed query, this one passes the likes parameter through to the database.
	 * The only callers pass -1.
	 */
	private void getPopularAlbumFromDB(int likes) {
		popularAlbums = DBHelper.getInstance(ctx).selectPopularAlbum(likes);
		if (popularAlbums == null || popularAlbums.size() <= 0) {
			if (!Utils.isConnected(getActivity())) {
				showInternetDialog();
			} else {
				showTryAgainDialog();
			}
			return;
		}
		loadPopularAlbums();

	}

	/**
	 * Cancel or a back press finishes the host activity. Retry reloads all three sections, not
	 * only the one that failed, so no second dialog is shown while one is up.
	 */
	private void showTryAgainDialog() {
		if (intenrtDialog != null && intenrtDialog.isShowing())
			return;
		// The guard above returns while either dialog is open, so only one is shown at a time.
		intenrtDialog = new AlertDialog.Builder(getActivity()).setCancelable(true).setTitle(R.string.retry)
				.setMessage(R.string.retry_text_dialog)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				}).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadData();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						getActivity().finish();
					}
				}).show();
	}

	/**
	 * The connection dialog or the retry dialog this fragment shows, kept so that the button
	 * handlers can dismiss it. The three sections can fail together: while one dialog is up, no
	 * second one is shown.
	 */
	public AlertDialog intenrtDialog;

	/**
	 * Cancel dismisses the dialog and leaves the spinners running. Retry dismisses it before
	 * loadData, so the isShowing guard no longer blocks a new dialog if the load fails again. A
	 * back press calls the library exit method.
	 */
	private void showInternetDialog() {
		if (intenrtDialog != null && intenrtDialog.isShowing())
			return;
		intenrtDialog = new AlertDialog.Builder(getActivity()).setCancelable(true)
				.setTitle(getString(R.string.communication_error_title))
				.setMessage(getString(R.string.communication_error))
				.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed before the settings screen opens. The reload in
						// onActivityResult can then show it again if the device is still offline.
						intenrtDialog.dismiss();
						openInternetSettings();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						intenrtDialog.dismiss();
					}
				}).setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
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

	private void openInternetSettings() {
		// Open the WiFi settings screen
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		// Request code 1 is handled in onActivityResult, where the data is loaded again; the
		// settings screen returns RESULT_CANCELED, and a load still offline shows the dialog again.
		startActivityForResult(intent, 1);
		return;
	}

	/**
	 * Only request code 1 is handled. Both RESULT_OK and RESULT_CANCELED reload all three
	 * sections, and any other result code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				loadData();
				break;
			case Activity.RESULT_CANCELED:
				loadData();
				break;
			}
			break;
		}
	}

	/**
	 * Same rendering as loadMostViewAlbums, but into the popular rows. Items at even indices go to
	 * llPopular1 and items at odd indices to llPopular2.
	 */
	private void loadPopularAlbums() {

		llPopular1.removeAllViews();
		llPopular2.removeAllViews();
		if (popularAlbums != null) {
			for (int counter = 0; counter < popularAlbums.size(); counter++) {
				String urlPoplar = "";
				try {
					urlPoplar = popularAlbums.get(counter).getImages().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String idFeatureBest = "";
				try {
					idFeatureBest = popularAlbums.get(counter).getID() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				String titleFeatureBest = "";
				try {
					titleFeatureBest = popularAlbums.get(counter).getPost_title() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				String nameBest = "";
				try {
					nameBest = popularAlbums.get(counter).getAlbumName() + "-"
							+ popularAlbums.get(counter).getAlbumArtist();
				} catch (Exception e) {
					e.printStackTrace();
				}
				View itemViewLatest = minflator.inflate(R.layout.item_first_page, null);
				TextView tvNameLatest = (TextView) itemViewLatest.findViewById(R.id.tvName);
				tvNameLatest.setTypeface(FontFace.getInstance(ctx).getYEKAN());
				tvNameLatest.setText(Farsi.Convert(nameBest));

				ImageView imgFeatureBest = (ImageView) itemViewLatest.findViewById(R.id.img);
				imgFeatureBest.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ProgressBar prgFeatureBest = (ProgressBar) itemViewLatest.findViewById(R.id.prg);
				LayoutParams lpBest = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				itemViewLatest.setLayoutParams(lpBest);
				if (urlPoplar == null || urlPoplar.isEmpty()) {
					prgFeatureBest.setVisibility(View.GONE);
					imgFeatureBest.setVisibility(View.GONE);
				} else {
					try {
						ImageDownloader.load(ctx, urlPoplar.trim(), imgFeatureBest, prgFeatureBest);
					} catch (Exception e) {
						e.printStackTrace();
						prgFeatureBest.setVisibility(View.GONE);
						imgFeatureBest.setVisibility(View.GONE);
					}
				}

				// The remainder is computed as a double but compared with 0 exactly, which holds
				// because counter % 2 is only 0 or 1.
				final double remindBest = counter % 2;
				LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				itemViewLatest.setLayoutParams(params);
				if (remindBest == 0)
					llPopular1.addView(itemViewLatest);
				else
					llPopular2.addView(itemViewLatest);
				final int pos = counter;
				itemViewLatest.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ctx, AlbumDetailsActivity.class);
						i.putExtra("album_id", popularAlbums.get(pos).getID());
						startActivity(i);

					}
				});
			}
		}
		// The popular spinner is hidden even when the list was null.
		prgPopular.setVisibility(View.GONE);

	}

	/**
	 * A failure falls back to getLatestAlbumFromDB only while the fragment is added. A success
	 * replaces latestAlbums and renders it.
	 */
	private void getLatestAlbum() {
		NetworkLoader.getLatestAlbums(ctx, 1, new SliderListener() {

			@Override
			public void onError(String error) {
				// An error that comes after the fragment was detached has no screen to show.
				if (isAdded())
					getLatestAlbumFromDB(-1);
			}

			@Override
			public void onDone(ArrayList<AlbumDBModel> albums) {
				latestAlbums = albums;
				loadLatestAlbums();
			}
		});

	}

	/**
	 * The id parameter is passed through to the query. loadData and the error callback both pass
	 * -1.
	 */
	private void getLatestAlbumFromDB(int id) {
		this.latestAlbums = DBHelper.getInstance(ctx).selectLatestAlbum(id);
		if (this.latestAlbums == null || this.latestAlbums.size() <= 0) {
			if (!Utils.isConnected(getActivity())) {
				showInternetDialog();
			} else {
				showTryAgainDialog();
			}
			return;
		}
		loadLatestAlbums();

	}

	/**
	 * Same rendering as the other two sections, into llLatest1 and llLatest2. The clicks use
	 * latestAlbums at click time.
	 */
	private void loadLatestAlbums() {

		llLatest1.removeAllViews();
		llLatest2.removeAllViews();
		if (latestAlbums != null) {
			for (int counter = 0; counter < latestAlbums.size(); counter++) {
				String urlLatest = "";
				try {
					urlLatest = latestAlbums.get(counter).getImages().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String idFeatureBest = "";
				try {
					idFeatureBest = latestAlbums.get(counter).getID() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				String titleFeatureBest = "";
				try {
					titleFeatureBest = latestAlbums.get(counter).getPost_title() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				String nameBest = "";
				try {
					nameBest = latestAlbums.get(counter).getAlbumName() + "-"
							+ latestAlbums.get(counter).getAlbumArtist();
				} catch (Exception e) {
					e.printStackTrace();
				}
				View itemViewLatest = minflator.inflate(R.layout.item_first_page, null);
				TextView tvNameLatest = (TextView) itemViewLatest.findViewById(R.id.tvName);
				tvNameLatest.setTypeface(FontFace.getInstance(ctx).getYEKAN());
				tvNameLatest.setText(Farsi.Convert(nameBest));

				ImageView imgFeatureBest = (ImageView) itemViewLatest.findViewById(R.id.img);
				imgFeatureBest.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ProgressBar prgFeatureBest = (ProgressBar) itemViewLatest.findViewById(R.id.prg);
				LayoutParams lpBest = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				itemViewLatest.setLayoutParams(lpBest);
				if (urlLatest == null || urlLatest.isEmpty()) {
					prgFeatureBest.setVisibility(View.GONE);
					imgFeatureBest.setVisibility(View.GONE);
				} else {
					try {
						ImageDownloader.load(ctx, urlLatest.trim(), imgFeatureBest, prgFeatureBest);
					} catch (Exception e) {
						e.printStackTrace();
						prgFeatureBest.setVisibility(View.GONE);
						imgFeatureBest.setVisibility(View.GONE);
					}
				}

				final double remindBest = counter % 2;
				LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				itemViewLatest.setLayoutParams(params);
				if (remindBest == 0)
					llLatest1.addView(itemViewLatest);
				else
					llLatest2.addView(itemViewLatest);
				final int pos = counter;
				itemViewLatest.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ctx, AlbumDetailsActivity.class);
						i.putExtra("album_id", latestAlbums.get(pos).getID());
						startActivity(i);

					}
				});
			}
		}
		// The latest spinner is hidden after rendering, including when the list was null.
		prgLatest.setVisibility(View.GONE);

	}

	/**
	 * Each "more" link passes its type together with a value from the last album in its list: the
	 * id, the likes or the views. While that list is null or empty the link does nothing.
	 */
	@Override
	public void onClick(View v) {
		// The "i" intent declared in the first case is reused by the later cases, since all cases
		// share one switch scope.
		switch (v.getId()) {
		case R.id.tvLatestMore:
			if (latestAlbums == null || latestAlbums.isEmpty())
				break;
			Intent i = new Intent(ctx, AlbumsActivity.class);
			i.putExtra("id",-1);
			i.putExtra("type", SongTypes.types.LATEST);
			// The last element is read, so the list must be non-empty. The check above ensures
			// this.
			i.putExtra("album_id", latestAlbums.get(latestAlbums.size()-1).getID());
			startActivity(i);
			break;
		case R.id.tvMorePopular:
			if (popularAlbums == null || popularAlbums.isEmpty())
				break;
			 i = new Intent(ctx, AlbumsActivity.class);
			i.putExtra("id",-1);
			i.putExtra("type", SongTypes.types.POPULAR); 
			i.putExtra("likes", popularAlbums.get(popularAlbums.size()-1).getLikes());
			startActivity(i);
			break;
		case R.id.tvMoreMostView:
			if (mostViewAlbums == null || mostViewAlbums.isEmpty())
				break;
			 i = new Intent(ctx, AlbumsActivity.class);
			i.putExtra("id",-1);
			i.putExtra("type", SongTypes.types.MOST_VIEW);
			i.putExtra("views", mostViewAlbums.get(mostViewAlbums.size()-1).getViews());
			startActivity(i);
			break;
		}

	}
}
