/*
 * Shows a fixed text screen under a toolbar whose icon opens MainActivity and whose home button
 * closes the screen. initForm wires the toolbar and sets the YEKAN typeface on tvText, and the
 * layout comes from getContentView, the one hook ContactActivity overrides.
 */
package com.qualanex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.font.FontFace;

/**
 * One plain text screen (tvText) under the usual toolbar; ContactActivity only swaps the layout.
 */
public class AboutActivity extends ParentToolbarActivity {

	@Override
	protected int getContentView() {
		// Any layout returned here must contain toolbar, an ivIcon inside that toolbar, and
		// tvText, because initForm looks up all three and would throw on a missing one.
		return R.layout.activity_about;
	}

	@Override
	protected void initForm(Bundle savedInstanceState) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MainActivity is started on top of this screen, and this screen stays in the back
				// stack.
				startActivity(new Intent(context, MainActivity.class));
			}
		});
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setHomeAsUpIndicator(R.drawable.ic_home);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvText)).setTypeface(FontFace.getInstance(context).getYEKAN());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
