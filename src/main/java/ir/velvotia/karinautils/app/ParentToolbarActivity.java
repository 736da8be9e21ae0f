/*
 * Base for toolbar screens. onCreate sets the layout from getContentView and only then calls
 * initForm, so subclasses can find their views there. onStart and onStop report the screen to
 * EasyTracker. The spinner method lazily puts a ProgressBar in as the action bar's custom view.
 */
package ir.velvotia.karinautils.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

public abstract class ParentToolbarActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * The activity itself as a Context, reachable by name from inner classes in subclasses.
	 */
	protected final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		initForm(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/** Shows a spinner as the custom view of the toolbar set by the screen. */
	@Override
	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		ActionBar ab = getSupportActionBar();
		// Without an action bar the call does nothing.
		if (ab == null)
			return;
		// The spinner is created only once. Later calls toggle whatever custom view is set, which
		// may be one the screen installed itself.
		if (ab.getCustomView() == null) {
			ProgressBar progressBar = new ProgressBar(this);
			progressBar.setIndeterminate(true);
			ab.setCustomView(progressBar);
			ab.setDisplayShowCustomEnabled(true);
		}
		// GONE rather than INVISIBLE, so the hidden spinner takes no toolbar space.
		ab.getCustomView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected abstract int getContentView();

	protected abstract void initForm(Bundle savedInstanceState);
}
