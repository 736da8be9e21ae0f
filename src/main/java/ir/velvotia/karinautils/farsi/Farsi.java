/*
 * Convert returns the given text unchanged.
 */
package ir.velvotia.karinautils.farsi;

public class Farsi {

	public static String Convert(String text) {
		return text;
	}
}
