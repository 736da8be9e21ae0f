/*
 * Lazily created singleton holding three typefaces, loaded from app assets once. getInstance is
 * synchronized and builds from the application context, so the stored instance never keeps a
 * caller's activity alive.
 */
package ir.velvotia.karinautils.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontFace {

	private static FontFace instance;
	private final Typeface YEKAN, COMBINED, AWESOME;

	private FontFace(Context context) {
		YEKAN = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
		COMBINED = Typeface.createFromAsset(context.getAssets(), "fonts/combined.ttf");
		AWESOME = Typeface.createFromAsset(context.getAssets(), "fonts/awesome.ttf");
	}

	public static synchronized FontFace getInstance(Context context) {
		if (instance == null)
			instance = new FontFace(context.getApplicationContext());
		return instance;
	}

	public Typeface getYEKAN() {
		return YEKAN;
	}

	public Typeface getCOMBINED() {
		return COMBINED;
	}

	public Typeface getAWESOME() {
		return AWESOME;
	}
}
