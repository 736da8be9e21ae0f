/*
 * Shows one slide: the album's slider image, loaded with its own progress bar, under a "name -
 * artist" title, and opens AlbumDetailsActivity with the album's ID when tapped. The album must be
 * handed in with setAlbum before the view is built, because onCreateView reads it only once.
 */
package com.qualanex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualanex.AlbumDetailsActivity;
import com.qualanex.R;
import com.qualanex.model.AlbumDBModel;

import ir.velvotia.karinautils.image.ImageDownloader;

public class SliderShowFragment extends Fragment {
    View v;

    Context ctx;

    ImageView imgSlider;
    ProgressBar prg;
    TextView tvTitle;
    AlbumDBModel album;

    public AlbumDBModel getAlbum() {
        return album;
    }

    public void setAlbum(AlbumDBModel album) {
        this.album = album;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_show_slider, null);
        ctx = getActivity();
        imgSlider = (ImageView) v.findViewById(R.id.imgSlider);
        prg = (ProgressBar) v.findViewById(R.id.prg);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        // A null album or an empty image string leaves the image view as the layout sets it.
        if (album != null && album.getSliderImage() != null && album.getSliderImage().length() > 0)
            ImageDownloader.load(ctx, album.getSliderImage(), imgSlider, prg);
        // If the album is null the title call throws; the catch prints it and the view is still
        // returned.
        try {
            tvTitle.setText(album.getAlbumName() + " - " + album.getAlbumArtist());
        } catch (Exception e) {
            e.printStackTrace();
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, AlbumDetailsActivity.class);
                // Passes the album ID under the key album_id.
                i.putExtra("album_id", album.getID());
                startActivity(i);
            }
        });
        return v;
    }
}
