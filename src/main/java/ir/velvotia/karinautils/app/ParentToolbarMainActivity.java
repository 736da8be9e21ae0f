/*
 * Main-screen base: after the parent has set up the layout and form, onCreate starts an
 * UpdateManager with the subclass's update metadata and Play-version flag.
 */
package ir.velvotia.karinautils.app;

import android.os.Bundle;

import ir.velvotia.karinautils.update.UpdateManager;

public abstract class ParentToolbarMainActivity extends ParentToolbarActivity {
	protected final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UpdateManager(this, getMetadataUpdate(), false, isPlayVersion()).start();
	}

	protected abstract boolean isPlayVersion();

	protected abstract String getMetadataUpdate();

	protected abstract void drawerInit();
}
