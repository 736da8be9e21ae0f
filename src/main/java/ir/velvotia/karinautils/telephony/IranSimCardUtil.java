/*
 * Identifies the SIM operator by comparing the SIM's operator code string with a fixed set of
 * Iranian codes. getSimCardOperator first asks checkSimExistence, then maps the code to an enum
 * value and keeps it in a static field, so later calls return it without querying the telephony
 * service.
 */
package ir.velvotia.karinautils.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IranSimCardUtil {

	public static String MCI_OPERATOR = "43211";
	public static String TKC_OPERATOR = "43214";
	public static String MTCE_OPERATOR = "43219";
	public static String RIGHTEL_OPERATOR = "43220";
	public static String TALIYA_OPERATOR = "43232";
	public static String IRANCELL_OPERATOR = "43235";
	public static String TCI_OPERATOR = "43270";

	/**
	 * Cache shared by every caller in the process; getSimCardOperator does not recompute a
	 * non-null value, so a later SIM swap is not seen.
	 */
	static IranianSimCardOperators iranianSimCardOperators = null;

	public static IranianSimCardOperators getSimCardOperator(Context context) {
		if (iranianSimCardOperators == null) {
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without a ready SIM the result stays null, so the lookup is retried on the next call
			// instead of being cached.
			if (checkSimExistence(context)) {

				String simOi = telMgr.getSimOperator();
				if (simOi.equals(MCI_OPERATOR)) {
					iranianSimCardOperators= IranianSimCardOperators.MCI;
				} else if (simOi.equals(TKC_OPERATOR)) {
					iranianSimCardOperators= IranianSimCardOperators.TKC;
				} else if (simOi.equals(MTCE_OPERATOR)) {
					iranianSimCardOperators= IranianSimCardOperators.MTCE;
				} else if (simOi.equals(RIGHTEL_OPERATOR)) {
					iranianSimCardOperators= IranianSimCardOperators.RIGHTEL;
				}else if (simOi.equals(TALIYA_OPERATOR)) {
					iranianSimCardOperators= IranianSimCardOperators.TALIYA;
				}else if (simOi.equals(IRANCELL_OPERATOR)) {
					iranianSimCardOperators= IranianSimCardOperators.IRANCELL;
				}else if (simOi.equals(TCI_OPERATOR)) {
					iranianSimCardOperators= IranianSimCardOperators.TCI;
				} else {
					iranianSimCardOperators= IranianSimCardOperators.UNKNOWN;
				}

			} else {
				iranianSimCardOperators= null;
			}

		}
		return iranianSimCardOperators;
	}

	public static boolean checkSimExistence(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		// Only SIM_STATE_READY counts as present; locked, absent, unknown and all other states
		// return false.
		switch (simState) {
		case TelephonyManager.SIM_STATE_READY:
			return true;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			return false;
		case TelephonyManager.SIM_STATE_ABSENT:
			return false;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			return false;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			return false;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			return false;
		default:
			return false;
		}
	}
	

	
	public  enum IranianSimCardOperators {
		MCI,  TKC,  MTCE,  TALIYA,  IRANCELL,  TCI,  RIGHTEL,  UNKNOWN 
	}
}
