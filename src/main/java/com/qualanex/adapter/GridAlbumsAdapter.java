/*
 * Binds AlbumDBModel entries to grid cells. Each cell shows the name and artist as text, and its
 * cover is loaded through ImageDownloader with a progress bar, or cleared when the album has no
 * image.
 */
package com.qualanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualanex.R;
import com.qualanex.model.AlbumDBModel;

import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;

import java.util.ArrayList;

/**
 * Album grid cells (cover and "name-artist") over the caller's list. The row id is the album id.
 */
public class GridAlbumsAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * This list belongs to the caller and is read on every call, so the caller's changes appear
     * after notifyDataSetChanged.
     */
    private ArrayList<AlbumDBModel> items;

    public GridAlbumsAdapter(Context c, ArrayList<AlbumDBModel> arr) {
        ctx = c;
        items = arr;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is refilled instead of inflated again, so both branches below must reset
        // the image.
        View view = convertView != null ? convertView : LayoutInflater.from(ctx).inflate(R.layout.item_first_page, parent, false);
        AlbumDBModel album = items.get(position);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setTypeface(FontFace.getInstance(ctx).getYEKAN());
        // For name Blue and artist Band the text is Blue-Band, and a null part prints as null.
        tvName.setText(album.getAlbumName() + "-" + album.getAlbumArtist());
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ProgressBar prg = (ProgressBar) view.findViewById(R.id.prg);
        if (album.getImages() != null && !album.getImages().equals("")) {
            ImageDownloader.load(ctx, album.getImages(), img, prg);
        } else {
            // Clears a cover left over from the cell's previous album and hides the spinner,
            // because no load is started for this cell.
            img.setImageDrawable(null);
            prg.setVisibility(View.GONE);
        }
        return view;
    }
}
