// Stand-in for android-viewbadger's BadgeView (not served): a TextView badge in the top right
// corner of its target, which is moved into a FrameLayout together with the badge.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    private final GradientDrawable bg = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        float dp = getResources().getDisplayMetrics().density;
        bg.setCornerRadius(8 * dp);
        bg.setColor(Color.RED);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
        setVisibility(GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        bg.setColor(color);
    }

    /**
     * Sets the top and right margins at once; the library instead stores both margins and applies
     * them by badge position when the badge is shown.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(0, vertical, horizontal, 0);
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
