/*
 * Shows a two-tab screen where tapping one of two text views swaps a LoginFragment or a
 * RegisterFragment into the container R.id.flFavDl and flips the gray and white colors of the two
 * tabs to mark the active one. initForm sets up the toolbar, binds the tab views, and opens on the
 * login tab. onClick repeats the same fragment-and-color steps for whichever tab was tapped. The
 * toolbar logo opens MainActivity, and both the navigation icon and the home menu item finish this
 * activity.
 */
package com.qualanex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualanex.fragment.LoginFragment;
import com.qualanex.fragment.RegisterFragment;

import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.font.FontFace;

public class LoginRegisterActivity extends ParentToolbarActivity implements View.OnClickListener {
    /**
     * Holds the activity itself; initForm casts it to ActionBarActivity and keeps it in act.
     */
    Context ctx = this;
    ActionBarActivity act;
    TextView tvLogin;
    TextView tvRegister;
    LinearLayout flFavDl;
    /**
     * Left empty, so item clicks have no effect on this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int getContentView() {
        // The layout must supply the ids that initForm looks up: toolbar, ivIcon inside it,
        // tvSongFavorite, tvSongDownload and the fragment container flFavDl.
        return R.layout.activity_my_songs;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {

        /**
         * init the new tool bar
         */
        act = (ActionBarActivity) ctx;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
        // Starts MainActivity on top of this screen without finishing it, so back returns here.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,MainActivity.class);
                startActivity(i);
            }
        });
        // The up arrow is drawn with ic_home. Its click is handled both by the navigation listener
        // below and by onOptionsItemSelected, and both paths finish the activity.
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




        // The login tab is bound to view id tvSongFavorite and the register tab to tvSongDownload;
        // onClick switches on these same ids.
        tvLogin = (TextView) findViewById(R.id.tvSongFavorite);
        tvRegister = (TextView) findViewById(R.id.tvSongDownload);

        tvLogin.setTypeface(FontFace.getInstance(this).getYEKAN());
        tvRegister.setTypeface(FontFace.getInstance(this).getYEKAN());

        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

        // Opens on the login tab with the same steps as the tvSongFavorite case in onClick: the
        // active tab gets a gray background and white text, and the other tab the reverse.
        getSupportFragmentManager().beginTransaction().replace(R.id.flFavDl,new LoginFragment()).commit();
        tvRegister.setBackgroundColor(getResources().getColor(R.color.white));
        tvLogin.setBackgroundColor(getResources().getColor(R.color.gray));
        tvRegister.setTextColor(getResources().getColor(R.color.gray));
        tvLogin.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new fragment and replaces whatever is in flFavDl, even when the
        // current tab is tapped again. No back-stack entry is added, so back leaves the activity
        // rather than returning to the other tab.
        switch (v.getId()){
            case R.id.tvSongFavorite:
                getSupportFragmentManager().beginTransaction().replace(R.id.flFavDl,new LoginFragment()).commit();
                tvRegister.setBackgroundColor(getResources().getColor(R.color.white));
                tvLogin.setBackgroundColor(getResources().getColor(R.color.gray));
                tvRegister.setTextColor(getResources().getColor(R.color.gray));
                tvLogin.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tvSongDownload:
                getSupportFragmentManager().beginTransaction().replace(R.id.flFavDl,new RegisterFragment()).commit();
                tvRegister.setBackgroundColor(getResources().getColor(R.color.gray));
                tvLogin.setBackgroundColor(getResources().getColor(R.color.white));
                tvRegister.setTextColor(getResources().getColor(R.color.white));
                tvLogin.setTextColor(getResources().getColor(R.color.gray));
                break;

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
