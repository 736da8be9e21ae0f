/*
 * Shows and edits the user's profile: names, bio, email, mobile and a circular avatar, with
 * actions to save, change the password and log out. initForm wires the toolbar, fields and fonts,
 * then calls loadData. loadData fills the fields from values kept by AppValueManager, or first
 * fetches them through UserInfo.GetProfileUser when the stored profile flag is false. Saving sends
 * the trimmed fields through UpdateProfileUser, and logging out calls LogOutUser and then opens
 * LoginRegisterActivity. Tapping the avatar opens AvatarChanger, and onResume reloads the stored
 * avatar so a new one appears on return. A single lazily created prgDialog covers the profile
 * fetch and the save.
 */
package com.qualanex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanex.fragment.ChangePassword;
import com.qualanex.network.UserInfo;
import com.qualanex.util.AppValueManager;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.TransformationType;

public class ProfileActivity extends ParentToolbarActivity implements View.OnClickListener {

    Context ctx = this;
    EditText etFname;
    EditText etLname;
    EditText etBio;
    EditText etEmail;
    EditText etMobile;
    TextView tvSave;
    TextView tvLogout;
    TextView btChangePass;

    ImageView imgAvatar;
    /**
     * Passed to ImageDownloader together with imgAvatar each time the avatar is loaded.
     */
    ProgressBar prg;

    /**
     * Left empty, so item clicks have no effect on this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_profile;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {

        /**
         * init the new tool bar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
        // Starts MainActivity on top of this screen without finishing it.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,MainActivity.class);
                startActivity(i);
            }
        });
        // The up arrow uses ic_home, and both its navigation listener and onOptionsItemSelected
        // finish the activity.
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



        etFname = (EditText) findViewById(R.id.etFname);
        etLname = (EditText) findViewById(R.id.etLname);
        etBio = (EditText) findViewById(R.id.etBio);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobile = (EditText) findViewById(R.id.etMobile);

        tvSave = (TextView) findViewById(R.id.tvSave);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        tvSave.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        // Tapping the avatar goes through onClick to setAvatar, which opens AvatarChanger.
        imgAvatar.setOnClickListener(this);
        prg = (ProgressBar) findViewById(R.id.prg);

        btChangePass = (TextView) findViewById(R.id.btChangePass);


        btChangePass.setTypeface(FontFace.getInstance(ctx).getYEKAN());

        btChangePass.setOnClickListener(this);

        etFname.setTypeface(FontFace.getInstance(context).getYEKAN());
        etLname.setTypeface(FontFace.getInstance(context).getYEKAN());
        etBio.setTypeface(FontFace.getInstance(context).getYEKAN());
        etEmail.setTypeface(FontFace.getInstance(context).getYEKAN());
        etMobile.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvSave.setTypeface(FontFace.getInstance(context).getYEKAN());
        tvLogout.setTypeface(FontFace.getInstance(context).getYEKAN());

        loadData();

    }

    private void loadData() {

        // The mobile number is filled before the profile check, so it still shows when the device
        // is offline or the fetch fails.
        if (AppValueManager.getUserMobile(context) != null) {
            etMobile.setText(AppValueManager.getUserMobile(context));
        }
        // When this stored flag is true, fields come straight from AppValueManager with no network
        // call.
        boolean has_profile = AppValueManager.getProfile(context);

        if (!has_profile) {

            // When offline and no profile is stored, only a toast is shown and every field except
            // mobile stays empty.
            if (Utils.isConnected(context)) {
                initialProgressDialog();
                // Sends the stored username and password. On success, fillData reads the values
                // back from AppValueManager, so it shows only what the fetch left there.
                new UserInfo().GetProfileUser(context, AppValueManager.getUsername(context), AppValueManager.getUserPass(context), new UserInfo.UserListener() {
                    @Override
                    public void onDone() {
                        fillData();
                        // The avatar request is made only on this fetch path. The stored-profile
                        // path relies on fillData and onResume to show an already stored avatar.
                        getAvatar();
                        prgDialog.dismiss();
                    }

                    @Override
                    public void onError(String code) {
                        // Shows the error text passed back by UserInfo as is, then closes the
                        // dialog so the screen is usable again.
                        Toast.makeText(context, code, Toast.LENGTH_LONG).show();
                        prgDialog.dismiss();
                    }
                });
            } else {
                Toast.makeText(context, R.string.no_connection, Toast.LENGTH_LONG).show();
            }
        } else {
            fillData();
        }

    }

    /**
     * Makes a separate request for the avatar. On success, it loads the stored avatar address, if
     * there is one, into imgAvatar as a fully circled image, with prg shown during the load.
     */
    private void getAvatar() {
        new UserInfo().getAvatar(context, AppValueManager.getUsername(context), new UserInfo.UserListener() {
            @Override
            public void onDone() {
                if (AppValueManager.getUserAvatar(ctx) != null) {
                    ImageDownloader.loadWithTransformation((ActionBarActivity) ProfileActivity.this.context, AppValueManager.getUserAvatar(context), imgAvatar, prg, TransformationType.FULLY_CIRCLED_IMAGE);
                }
            }

            @Override
            public void onError(String code) {
                Toast.makeText(context, code, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume runs after initForm when the screen first appears and again on every return,
        // for example from AvatarChanger, so a changed avatar shows without reloading the profile.
        super.onResume();
        showNewAvatar();
    }

    private void showNewAvatar() {
        if (AppValueManager.getUserAvatar(context) != null) {
            ImageDownloader.loadWithTransformation((ActionBarActivity) ProfileActivity.this.context, AppValueManager.getUserAvatar(context), imgAvatar, prg, TransformationType.FULLY_CIRCLED_IMAGE);
        }
    }

    /**
     * Shared by loadData and savingData, and dismissed only inside their UserInfo callbacks.
     */
    ProgressDialog prgDialog;

    private void initialProgressDialog() {
        // Created on first use and reused afterwards. It is not cancelable, so it stays up until a
        // callback dismisses it.
        if (prgDialog == null) {
            prgDialog = new ProgressDialog(context);
            prgDialog.setCustomTitle(null);
            prgDialog.setMessage(getString(R.string.connecting_server));
            prgDialog.setCancelable(false);
        }
        prgDialog.show();
    }

    /**
     * Copies every stored profile value into its field and loads the avatar when a stored address
     * exists.
     */
    private void fillData() {
        etFname.setText(AppValueManager.getUserFname(ctx));
        etLname.setText(AppValueManager.getUserLname(ctx));
        etBio.setText(AppValueManager.getUserBio(ctx));
        etEmail.setText(AppValueManager.getUserEmail(ctx));
        etMobile.setText(AppValueManager.getUserMobile(ctx));
        if (AppValueManager.getUserAvatar(context) != null) {
            ImageDownloader.loadWithTransformation((ActionBarActivity) ProfileActivity.this.context, AppValueManager.getUserAvatar(context), imgAvatar, prg, TransformationType.FULLY_CIRCLED_IMAGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                // Hides the soft keyboard using the window token of etBio before the save dialog
                // appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etBio.getWindowToken(), 0);
                if (Utils.isConnected(ctx)) {
                    savingData();
                } else {
                    // Offline saves send nothing and show a no-connection dialog whose button is
                    // labeled with the cancel string.
                    ir.velvotia.karinautils.main.Utils.showNoInternetConnectionDialogOfflineMsg(ctx, false, getString(R.string.cancel));
                }

                break;
            case R.id.imgAvatar:
                setAvatar();
                break;
            case R.id.btChangePass:
                // Shows the ChangePassword dialog under the tag "change_password".
                ChangePassword dPass = new ChangePassword();
                dPass.show(getSupportFragmentManager(), "change_password");
                break;

            case R.id.tvLogout:
                // The button stays disabled while the logout request is pending and is re-enabled
                // in both callbacks, so repeated taps do not send duplicate requests.
                tvLogout.setEnabled(false);
                new UserInfo().LogOutUser(context, new UserInfo.UserListener() {
                    @Override
                    public void onError(String response) {
                        tvLogout.setEnabled(true);
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDone() {
                        tvLogout.setEnabled(true);
                        // On success the profile screen closes and the login/register screen
                        // starts, started from ctx, which still refers to this activity.
                        finish();
                        Intent i = new Intent(ctx, LoginRegisterActivity.class);
                        ctx.startActivity(i);
                    }
                });

                break;
        }
    }

    private void setAvatar() {
        Intent i = new Intent(context, AvatarChanger.class);
        startActivity(i);
    }

    /**
     * Sends only first name, last name, bio and email together with the stored credentials; the
     * mobile field is never sent. Each value is trimmed, so a field holding "  " is sent as an
     * empty string.
     */
    private void savingData() {
        initialProgressDialog();

        String fname = etFname.getText().toString().trim();
        String lname = etLname.getText().toString().trim();
        String bio = etBio.getText().toString().trim();
        String email = etEmail.getText().toString().trim();

        new UserInfo().UpdateProfileUser(ctx, AppValueManager.getUsername(ctx)
                , AppValueManager.getUserPass(ctx)
                , fname
                , lname
                , bio
                , email
                , new UserInfo.UserListener() {
                    @Override
                    public void onError(String response) {
                        prgDialog.dismiss();
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDone() {
                        // A successful save closes the screen. On error the screen stays open with
                        // the edits intact, so the user can retry.
                        prgDialog.dismiss();
                        Toast.makeText(context, R.string.updating_done, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, then falls through to the parent handler for its
        // return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
