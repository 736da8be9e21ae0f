/*
 * Base activity for screens that share language setup, an action-bar spinner and analytics
 * tracking. onCreate applies the stored language, installs the spinner, then hands off to the
 * subclass through initForm. onResume reapplies the language, and onStart and onStop open and
 * close the tracker session.
 */
package ir.velvotia.karinautils.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import ir.velvotia.karinautils.main.AppSettings;
import ir.velvotia.karinautils.main.Utils;

public abstract class ParentActionBarActivity extends ActionBarActivity implements
        AdapterView.OnItemClickListener {
	protected final String TAG = ParentActionBarActivity.class.getName();
	protected final Context context = this;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("tag", "Change language to setting...");
		// The language comes from the "language" setting, defaulting to "fa", and is applied
		// before any subclass views are built in initForm.
		Utils.changeLanguage(context,AppSettings.getString(context, "language", "fa"));
		setupProgressBar();
		initForm(savedInstanceState);
	}

	/**
	 * Puts a hidden indeterminate spinner in the action bar as its custom view. It must run before
	 * any call to setSupportProgressBarIndeterminateVisibility, which reads that custom view.
	 */
	private void setupProgressBar() {
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.GONE);
		progressBar.setIndeterminate(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(progressBar);
	}

	@Override
	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		getSupportActionBar().getCustomView().setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}

	protected abstract void initForm(Bundle savedInstanceState);

	@Override
	protected void onResume() {
		super.onResume();
		Utils.changeLanguage(context,AppSettings.getString(context, "language", "fa"));
	}

	@Override
	public void onBackPressed() {

		// Back goes up to the declared parent activity; if that navigation throws, the activity
		// simply closes.
		try {
			NavUtils.navigateUpFromSameTask(this);
		} catch (Exception e) {
			this.finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
