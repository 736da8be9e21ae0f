/*
 * Checks a remote metadata file for a newer app build and, depending on flags, downloads and opens
 * the APK or sends the user to the market page. start fetches the metadata asynchronously, parses
 * pipe-separated fields into instance fields and compares the version code with the installed one.
 * It then runs Installer directly, asks through a dialog, or shows a market dialog.
 * appInstallerStart downloads whatever the metadata points to. The download tasks write the APK
 * under the app's external files directory and launch the package installer once the stream
 * completes.
 */
package ir.velvotia.karinautils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import ir.velvotia.karinautils.R;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.farsi.Farsi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.apache.http.Header;

public class UpdateManager {

	private Activity act;
	private ProgressDialog prgWait;
	/**
	 * Filled from the installed package in the constructor; if that lookup fails it stays 0, so
	 * any positive remote version counts as newer.
	 */
	private int currentVersionCode;

	private String metaDataURL = "", appUrl = "";
	/**
	 * Defaults to true and is overwritten only when the metadata has a fifth field. Because fields
	 * persist across calls, a repeated start keeps the last parsed value when that field is
	 * missing.
	 */
	private boolean isCritical = true;
	private String new_changes = "";

	private String appName = "";
	private int newVersionCode;
	private String versionName = "";
	private String apkURL = "";

	private String desc = "";
	private boolean showWaitDialog;

	/**
	 * When true, updates go through the market page instead of downloading the APK directly.
	 */
	private boolean isPlayVersion;

	/**
	 * With this constructor showWaitDialog and isPlayVersion keep their default false, so start
	 * shows no wait dialog and takes the direct-download path.
	 */
	public UpdateManager(ActionBarActivity _act, String _metaDataURL) {
		act = _act;
		metaDataURL = _metaDataURL;
		prgWait = new ProgressDialog(act);
		prgWait.setTitle(Farsi.Convert(act.getResources().getString(
				R.string.progressBarDialogTitle)));
		prgWait.setMessage(Farsi.Convert(act.getResources().getString(
				R.string.progressBarDialogMessage)));
		try {
			currentVersionCode = Utils.getApplicationVersionCode(_act);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public UpdateManager(ActionBarActivity _act, String _metaDataURL,
			boolean _showWaitDialog, boolean _isPlayVersion) {
		act = _act;
		showWaitDialog = _showWaitDialog;
		metaDataURL = _metaDataURL;
		isPlayVersion = _isPlayVersion;
		prgWait = new ProgressDialog(act);
		prgWait.setTitle(Farsi.Convert(act.getResources().getString(
				R.string.progressBarDialogTitle)));
		prgWait.setMessage(Farsi.Convert(act.getResources().getString(
				R.string.progressBarDialogMessage)));
		try {
			currentVersionCode = Utils.getApplicationVersionCode(_act);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns nothing meaningful; the result arrives later through the HTTP handler callbacks,
	 * after start has returned.
	 */
	public Void start() {
		if (showWaitDialog)
			prgWait.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(metaDataURL, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				prgWait.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Expected body: appName|versionCode|versionName|apkUrl|critical|changes. For
					// example, "App|12|1.2|<apk url>|false|notes" gives newVersionCode 12 and
					// isCritical false. A missing or non-numeric version field lands in the outer
					// catch, which only closes the wait dialog.
					String[] resArr = new String(responseBody).split("\\|");
					appName = resArr[0];
					newVersionCode = Integer.valueOf(resArr[1]);
					versionName = resArr[2];
					apkURL = resArr[3];

					try {
						// parseBoolean yields true only for "true" in any letter case, so any
						// other text means non-critical. A missing field throws and leaves
						// isCritical unchanged.
						isCritical = Boolean.parseBoolean(resArr[4]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						new_changes = resArr[5];
					} catch (Exception e) {
						e.printStackTrace();
					}
					prgWait.dismiss();
					// An equal or lower remote version does nothing. For direct builds a critical
					// update downloads at once and a normal one asks first. Market builds always
					// show the market dialog, passing criticality along.
					if (currentVersionCode < newVersionCode) {
						if (!isPlayVersion) {
							if (isCritical) {
								new Installer()
										.execute(new String[] { apkURL });
							} else {
								showAskUpdateDialog();
							}

						} else {
							showMarketUpdateDialog(isCritical);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					prgWait.dismiss();
				}

			}
		});
		return null;
	}

	private void showAskUpdateDialog() {
		new AlertDialog.Builder(act)
				.setTitle(R.string.new_update_available_title)
				.setCancelable(true)
				.setMessage(
						act.getResources().getString(
								R.string.new_update_available_text)
								+ "\n" + Html.fromHtml(new_changes))
				.setPositiveButton(R.string.strYes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Installer().execute(new String[] { apkURL });
							}
						})
				.setNegativeButton(R.string.strNo, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				}).show();
	}

	/**
	 * Uses the parameter rather than the field, so the No button's behaviour is fixed when the
	 * dialog is built.
	 */
	private void showMarketUpdateDialog(final boolean isCritical) {
		new AlertDialog.Builder(act)
				.setTitle(R.string.new_update_available_title)
				.setCancelable(true)
				.setMessage(
						act.getResources().getString(
								R.string.new_update_available_text)
								+ "\n" + Html.fromHtml(new_changes))
				.setPositiveButton(R.string.strYes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="+ act.getPackageName()));
								act.startActivity(marketIntent);
							}
						})
				.setNegativeButton(R.string.strNo, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining a critical update closes the current activity; a normal update
						// is simply dismissed.
						if (isCritical)
							act.finish();
					}
				}).show();
	}

	/**
	 * Unlike start, this always shows the wait dialog, reads the fifth field as a description, and
	 * downloads without comparing version codes. A body with fewer than five fields fails in the
	 * catch, and nothing is downloaded.
	 */
	public void appInstallerStart() {
		prgWait.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(metaDataURL, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				prgWait.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String[] resArr = new String(responseBody).split("\\|");
					appName = resArr[0];
					newVersionCode = Integer.valueOf(resArr[1]);
					versionName = resArr[2];
					apkURL = resArr[3];
					desc = resArr[4];
					prgWait.dismiss();
					new Installer().execute(new String[] { apkURL });
				} catch (Exception e) {
					e.printStackTrace();
					prgWait.dismiss();
				}
			}
		});

	}

	/**
	 * Download task that writes to a timestamped file in the app's external files directory and
	 * then opens it with the package installer, showing a horizontal percentage dialog while
	 * copying.
	 */
	private class AppInstaller extends AsyncTask<String, String, String> {

		private ProgressDialog prg = new ProgressDialog(act);

		private Boolean isDownload = true;
		private String path;

		public AppInstaller() {
			long t = new Date().getTime();
			// The millisecond timestamp gives each download its own file name, of the form
			// update<millis>.apk.
			path = act.getExternalFilesDir(null) + "/update" + t + ".apk";
			prg.setTitle(Farsi.Convert(act.getResources().getString(
					R.string.titleDownloadProgressBar)));
			prg.setMessage(Farsi.Convert(act.getResources().getString(
					R.string.messageDownloadProgressBar)));
			prg.setMax(100);
			prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			prg.setCancelable(true);
			// Cancelling the progress dialog cancels the task with interruption; the copy loop
			// also checks isCancelled after each chunk.
			prg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (AppInstaller.this != null) {
						AppInstaller.this.cancel(true);
					}
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prg.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream
				OutputStream output = new FileOutputStream(path);

				byte data[] = new byte[1024];

				long total = 0;

				// Progress is total*100/length, so 512 of 2048 bytes gives 25. With an unknown
				// length, where getContentLength returns -1, no progress is published and the bar
				// stays at 0.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
					if (this.isCancelled())
						break;
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// Exceptions in a cancelled task are not treated as errors; any other failure
				// clears isDownload so onPostExecute does not try to install.
				if (this.isCancelled()) {
					prg.dismiss();
				} else {
					Log.e("Error: ", e.getMessage());
					isDownload = false;
				}
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			prg.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (this.isCancelled()) {
				prg.dismiss();
			} else {
				prg.dismiss();
				// The installer intent points at the downloaded file by a file URI with the APK
				// MIME type; a failure to start it is only logged.
				if (isDownload) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(path)),
								"application/vnd.android.package-archive");
						act.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Same download and install flow as AppInstaller, but it first checks that external storage is
	 * mounted. If it is not, path stays null, a toast is shown, and doInBackground copies nothing.
	 */
	private class Installer extends AsyncTask<String, String, String> {

		private ProgressDialog prg = new ProgressDialog(act);

		private Boolean isDownload = true;
		private String path;

		public Installer() {
			long t = new Date().getTime();
			String state = Environment.getExternalStorageState();
			// The dialog is configured only in this branch; without mounted storage it is shown
			// with the default title and style.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				path = act.getExternalFilesDir(null) + "/update" + t
						+ ".apk";
				prg.setTitle(Farsi.Convert(act.getResources().getString(
						R.string.titleDownloadProgressBar)));
				prg.setMessage(Farsi.Convert(act.getResources().getString(
						R.string.messageDownloadProgressBar)));
				prg.setMax(100);
				prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prg.setCancelable(true);
				prg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (Installer.this != null) {
							Installer.this.cancel(true);
						}
					}
				});
			} else {
				path = null;
				Toast.makeText(act, R.string.no_external_storage,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prg.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				if (path != null) {
					// Output stream
					OutputStream output = new FileOutputStream(path);

					URL url = new URL(f_url[0]);
					URLConnection conection = url.openConnection();
					conection.connect();
					// this will be useful so that you can show a tipical 0-100%
					// progress bar
					int lenghtOfFile = conection.getContentLength();

					// download the file
					InputStream input = new BufferedInputStream(
							url.openStream(), 8192);
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					// Each 1024-byte read is written immediately, and the percentage is
					// total*100/length, so 1536 of 3072 bytes gives 50.
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						if (lenghtOfFile > 0)
							publishProgress(""
									+ (int) ((total * 100) / lenghtOfFile));

						// writing data to file
						output.write(data, 0, count);
						if (this.isCancelled())
							break;
					}

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();
				}
			} catch (Exception e) {
				// As in AppInstaller, only errors from a task that was not cancelled clear
				// isDownload.
				if (this.isCancelled()) {
					prg.dismiss();
				} else {
					Log.e("Error: ", e.getMessage());
					isDownload = false;
				}
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread with the percentage string published from doInBackground.
			prg.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (this.isCancelled()) {
				prg.dismiss();
			} else {
				prg.dismiss();
				if (isDownload) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(path)),
								"application/vnd.android.package-archive");
						act.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
}
