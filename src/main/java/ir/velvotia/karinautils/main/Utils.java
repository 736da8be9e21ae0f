/*
 * Dialog and process helpers. changeLanguage swaps both the JVM default locale and the resources'
 * configuration. exit kills the current process. Both no-internet dialogs go through show, which
 * offers wireless settings or a cancel button that can end the app.
 */
package ir.velvotia.karinautils.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.provider.Settings;

import ir.velvotia.karinautils.R;

import java.util.Locale;

public class Utils {

	public static void changeLanguage(Context context, String language) {
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		// Works on a copy, so the Resources' own configuration is replaced only through
		// updateConfiguration.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static void exit() {
		// Kills the process outright, so no onDestroy or other lifecycle callbacks run.
		Process.killProcess(Process.myPid());
	}

	/**
	 * The cancel button uses the library's own strCancel text.
	 */
	public static void showNoInternetConnectionDialog(Context context, boolean exitOnCancel) {
		show(context, exitOnCancel, context.getString(R.string.strCancel),
				R.string.no_internet_message);
	}

	public static void showNoInternetConnectionDialogOfflineMsg(Context context,
			boolean exitOnCancel, String cancelText) {
		show(context, exitOnCancel, cancelText, R.string.no_internet_offline_message);
	}

	private static void show(final Context context, final boolean exitOnCancel,
			String cancelText, int message) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.no_internet_title)
				.setMessage(message)
				.setCancelable(!exitOnCancel)
				.setPositiveButton(R.string.strSettings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only opens wireless settings; the dialog closes and nothing is retried.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Otherwise cancel just closes the dialog.
						if (exitOnCancel)
							exit();
					}
				}).show();
	}
}
