/*
 * Shows a yes/no dialog about Google Play services. Yes opens the link held in the
 * google_play_services_apk string with ACTION_VIEW; no only closes the dialog.
 */
package ir.velvotia.karinautils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ir.velvotia.karinautils.R;

public class DownloadGooglePlayService {

	public static void askToDownload(final Activity act) {
		new AlertDialog.Builder(act)
				.setTitle(R.string.google_play_services_title)
				.setMessage(R.string.google_play_services_message)
				.setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
								act.getString(R.string.google_play_services_apk))));
					}
				})
				.setNegativeButton(R.string.strNo, null).show();
	}
}
