/*
 * Lists the favorite albums from DBHelper in a grid and opens AlbumDetailsActivity for the one
 * tapped. initForm creates the list arr and hands that same list to GridAlbumsAdapter, and
 * onResume refills it in place, so onResume depends on initForm having run first.
 */
package com.qualanex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.qualanex.adapter.GridAlbumsAdapter;
import com.qualanex.database.DBHelper;
import com.qualanex.model.AlbumDBModel;

import ir.velvotia.karinautils.app.ParentToolbarActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the albums marked favorite in the local database; a tap opens the album.
 */
public class MyFavoriteSongActivity extends ParentToolbarActivity {
	GridAlbumsAdapter adapter;
	ArrayList<AlbumDBModel> arr;
	GridView gvAlbums;

	@Override
	protected int getContentView() {
		return R.layout.activity_my_favorite_song;
	}

	@Override
	protected void initForm(Bundle savedInstanceState) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

		gvAlbums = (GridView) findViewById(R.id.gvAlbums);
		// tvEmpty takes the grid's place whenever the adapter count is zero, for example when no
		// album is marked favorite.
		gvAlbums.setEmptyView(findViewById(R.id.tvEmpty));
		gvAlbums.setOnItemClickListener(this);
		arr = new ArrayList<>();
		// The adapter keeps this list itself, not a copy, so later changes to arr show only after
		// notifyDataSetChanged.
		adapter = new GridAlbumsAdapter(context, arr);
		gvAlbums.setAdapter(adapter);
	}

	/**
	 * Reloaded on every resume, so an album un-marked on its page disappears on return. A favorite
	 * whose album row is missing comes back as null and is left out.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps each resume from adding the same albums a second time.
		arr.clear();
		arr.addAll(DBHelper.getInstance(context).selectFavoriteAlbums());
		// For example, a result of [A, null, B] leaves [A, B], and the grid shows two cells.
		arr.removeAll(Collections.singleton(null));
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(context, AlbumDetailsActivity.class);
		// The row id is the album ID from GridAlbumsAdapter.getItemId, narrowed back to int for
		// the album_id extra.
		i.putExtra("album_id", (int) id);
		startActivity(i);
	}
}
