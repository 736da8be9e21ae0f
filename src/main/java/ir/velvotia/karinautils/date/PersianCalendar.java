/*
 * Converts Gregorian date strings to Jalali dates. It counts days from a fixed epoch, then takes
 * off 33-year, 4-year and 1-year cycles.
 */
package ir.velvotia.karinautils.date;

import android.content.Context;

import java.util.Locale;

public class PersianCalendar {

	/**
	 * Days before each Gregorian month in a non-leap year, so index 2 (March) is 31+28=59.
	 */
	private static final int[] G_DAYS = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

	/** "yyyy-MM-dd HH:mm:ss" (Gregorian) to "yyyy/MM/dd" (Jalali). */
	public static String dateCnverterWithOutWroteAt(Context context, String date) {
		// Splitting on '-' and space leaves the time as a fourth part, which is ignored.
		String[] p = date.split("[- ]");
		int[] j = toJalali(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		return String.format(Locale.US, "%04d/%02d/%02d", j[0], j[1], j[2]);
	}

	/**
	 * Example: 2000-01-01 gives 1086152 days. 90 cycles of 12053 leave 1382. Three more years
	 * leave 286, which is past day 186, so month 7+100/30=10 and day 1+100%30=11, giving
	 * 1378/10/11.
	 */
	static int[] toJalali(int gy, int gm, int gd) {
		// From March on, the leap formulas use the next year, so this year's Feb 29 is counted.
		int gy2 = gm > 2 ? gy + 1 : gy;
		long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
				+ gd + G_DAYS[gm - 1];
		int jy = -1595 + 33 * (int) (days / 12053);
		days %= 12053;
		jy += 4 * (int) (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (int) ((days - 1) / 365);
			days = (days - 1) % 365;
		}
		int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
		int jd = 1 + (int) (days < 186 ? days % 31 : (days - 186) % 30);
		return new int[] { jy, jm, jd };
	}
}
