/*
 * Pages through albums in a slider, creating one new SliderShowFragment per position and setting
 * that position's album on it. The page count is the size of the album list passed to the
 * constructor.
 */
package com.qualanex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualanex.fragment.SliderShowFragment;
import com.qualanex.model.AlbumDBModel;

import java.util.ArrayList;

public class SliderPagerAdapter extends FragmentPagerAdapter {
    Context context;
    ArrayList<AlbumDBModel> arr ;

    public SliderPagerAdapter(FragmentManager fm,Context context,ArrayList<AlbumDBModel> data) {
        super(fm);
        this.context = context ;
        arr = data ;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold a
        // fragment for that position.
        SliderShowFragment sliderShowFragment = new SliderShowFragment();
        sliderShowFragment.setAlbum(arr.get(position));

        return sliderShowFragment;
    }

    @Override
    public int getCount() {
        return arr.size();
    }
}
