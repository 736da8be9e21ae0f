/*
 * EditText that, when inflated from XML, sets the shared Yekan typeface from FontFace. Only the
 * XML constructor exists.
 */
package ir.velvotia.karinautils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import ir.velvotia.karinautils.font.FontFace;

public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setTypeface(FontFace.getInstance(context).getYEKAN());
	}
}
