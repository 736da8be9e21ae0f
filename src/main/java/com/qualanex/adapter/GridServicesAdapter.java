/*
 * Binds ListServicesDBModel entries to grid cells of the same layout the album grid uses. The
 * title becomes the text, and the image is loaded through ImageDownloader or cleared when there is
 * none.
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
import com.qualanex.model.ListServicesDBModel;

import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;

import java.util.ArrayList;

/**
 * SMS service grid cells (image and title) over the caller's list.
 */
public class GridServicesAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * The caller's list, read live; a caller that changes it must call notifyDataSetChanged before
     * the grid shows the change.
     */
    private ArrayList<ListServicesDBModel> items;

    public GridServicesAdapter(Context c, ArrayList<ListServicesDBModel> arr) {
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
        // The row id is the service ID, so an item click listener receives that ID directly as its
        // id argument.
        return items.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(ctx).inflate(R.layout.item_first_page, parent, false);
        ListServicesDBModel item = items.get(position);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setTypeface(FontFace.getInstance(ctx).getYEKAN());
        tvName.setText(item.getPost_title());
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ProgressBar prg = (ProgressBar) view.findViewById(R.id.prg);
        // Null and the empty string both count as no image.
        if (item.getImages() != null && !item.getImages().equals("")) {
            ImageDownloader.load(ctx, item.getImages(), img, prg);
        } else {
            // A reused cell may still hold another item's picture, so that picture is removed and
            // the progress bar hidden.
            img.setImageDrawable(null);
            prg.setVisibility(View.GONE);
        }
        return view;
    }
}
