/*
 * Bitmap transforms that each return a new ARGB_8888 bitmap and leave the source untouched. Every
 * shape method passes a target size and corner radii to clip, which paints the source through a
 * shader and can add a white ring. The monochrome method instead draws the source through a
 * zero-saturation color filter.
 */
package ir.velvotia.karinautils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageTools {

	/** bmp centered in a w x h bitmap, cut to a rounded rectangle with corner radii rx, ry. */
	private static Bitmap clip(Bitmap bmp, int w, int h, float rx, float ry, int border) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// Centers the source in the target: a 100x60 source in a 60x60 target shifts by (-20, 0),
		// so the middle 60 columns show.
		m.setTranslate((w - bmp.getWidth()) / 2f, (h - bmp.getHeight()) / 2f);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// Inset by the border width, which leaves room for the ring drawn next.
		RectF rect = new RectF(border, border, w - border, h - border);
		canvas.drawRoundRect(rect, rx, ry, paint);
		if (border > 0) {
			Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
			stroke.setStyle(Paint.Style.STROKE);
			stroke.setColor(Color.WHITE);
			stroke.setStrokeWidth(border);
			// Grows the rectangle by half the stroke width. The stroke is centered on its path, so
			// it then fills the band from the image edge out to the bitmap edge.
			rect.inset(-border / 2f, -border / 2f);
			canvas.drawRoundRect(rect, rx, ry, stroke);
		}
		return out;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bmp, int pixels) {
		return clip(bmp, bmp.getWidth(), bmp.getHeight(), pixels, pixels, 0);
	}

	public static Bitmap getElipseImage(Bitmap bmp) {
		// Half-width and half-height radii turn the rounded rectangle into an ellipse filling the
		// bitmap.
		return clip(bmp, bmp.getWidth(), bmp.getHeight(), bmp.getWidth() / 2f,
				bmp.getHeight() / 2f, 0);
	}

	public static Bitmap getWallRoundedImage(Bitmap bmp) {
		// A radius from the shorter side makes the ends semicircular: 200x100 gets r=50, a pill
		// shape.
		float r = Math.min(bmp.getWidth(), bmp.getHeight()) / 2f;
		return clip(bmp, bmp.getWidth(), bmp.getHeight(), r, r, 0);
	}

	public static Bitmap getFullyCircledImage(Bitmap bmp) {
		int size = Math.min(bmp.getWidth(), bmp.getHeight());
		// A square of the shorter side, so a non-square source is cropped around its center before
		// being cut to a circle.
		return clip(bmp, size, size, size / 2f, size / 2f, 0);
	}

	public static Bitmap getFullyCircledImageWithWhiteBorder(Bitmap bmp) {
		int size = Math.min(bmp.getWidth(), bmp.getHeight());
		// The ring is a thirtieth of the side but at least 2 px: 90 px gives 3, 45 px gives
		// 45/30=1, raised to 2.
		return clip(bmp, size, size, size / 2f, size / 2f, Math.max(2, size / 30));
	}

	public static Bitmap getMonoChromeImage(Bitmap bmp) {
		Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps every color to its gray level; alpha is kept.
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(bmp, 0, 0, paint);
		return out;
	}
}
