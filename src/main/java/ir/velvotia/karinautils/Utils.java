/*
 * Static Android helpers: a connectivity check, the app's own version code, and an exit that hands
 * off to the main package's Utils, which kills the current process.
 */
package ir.velvotia.karinautils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, so this returns false rather than dereferencing
		// it.
		return info != null && info.isConnected();
	}

	public static int getApplicationVersionCode(Context context)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionCode;
	}

	public static void exit() {
		ir.velvotia.karinautils.main.Utils.exit();
	}
}
