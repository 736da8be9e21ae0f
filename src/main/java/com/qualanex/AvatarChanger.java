/*
 * Lets the user pick a new profile picture from the camera or the gallery, crop it, see it as a
 * circle, and upload it as their avatar. The camera button writes the shot to a time-named file in
 * external storage and keeps its URI in picUri. The gallery instead returns a URI in the result
 * intent. Either way onActivityResult passes the picture to the crop step, and the cropped bitmap
 * is circled, shown and kept in imgBmp. Done turns that bitmap into a file and sends it with the
 * stored login through UserInfo.setAvatar, whose listener closes the progress dialog and, on
 * success, the screen.
 */
package com.qualanex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualanex.network.UserInfo;
import com.qualanex.network.UserInfo.UserListener;
import com.qualanex.util.AppValueManager;
import com.qualanex.util.utility;

import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AvatarChanger extends ParentToolbarActivity implements OnClickListener {

    /**
     * Static, so this bitmap is shared by every instance. A fresh opening of the screen clears it,
     * so Done sends only a bitmap cropped since, and only while it is non-null.
     */
    public static Bitmap imgBmp = null;

    private Button btnCamera;
    private Button btnGallery;
    private Button btnDone;

    private Uri picUri;
    /**
     * Request codes for the camera, gallery and crop launches, matched again in onActivityResult
     * to pick the next step, so the three must stay distinct.
     */
    private final int CAMERA_CAPTURE = 1;
    private final int SELECT_FROM_DEVICE = 2;
    private final int PIC_CROP = 3;
    private ImageView img;

    /**
     * Made anew on each Done press that has a bitmap; every upload callback dismisses it only when
     * it exists and is showing.
     */
    ProgressDialog prgDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_avatar_changer;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);

        ivIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the main screen on top without finishing this one, unlike the navigation
                // button below.
                startActivity(new Intent(context, MainActivity.class));

            }
        });

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setHomeButtonEnabled(true);

        ab.setHomeAsUpIndicator(R.drawable.ic_home);

        // The navigation click and the home item in onOptionsItemSelected both just finish the
        // screen.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A fresh opening starts with no cropped bitmap. A recreated one, say while the camera app
        // was in front, gets back picUri, where the camera writes.
        if (savedInstanceState == null)
            imgBmp = null;
        else
            picUri = savedInstanceState.getParcelable("picUri");

        init();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in initForm under the same key; without it a camera result after
        // recreation would crop a null URI.
        outState.putParcelable("picUri", picUri);
    }

    private void init() {

        btnDone = (Button) findViewById(R.id.btnDone);
        btnGallery = (Button) findViewById(R.id.btnGallery);
        btnCamera = (Button) findViewById(R.id.btnCamera);

        // The buttons take the icon font from FontFace, so their labels are drawn as glyphs.
        btnDone.setTypeface(FontFace.getInstance(context).getAWESOME());
        btnGallery.setTypeface(FontFace.getInstance(context).getAWESOME());
        btnCamera.setTypeface(FontFace.getInstance(context).getAWESOME());

        img = (ImageView) findViewById(R.id.img);

        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnDone.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnCamera:

                // The file name is the current time to the second plus ".jpg", written in the root
                // of external storage.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyyMMdd-HHmmss");
                String fileName = dateFormat.format(new Date()) + ".jpg";

                File photo = new File(Environment.getExternalStorageDirectory(),
                        fileName);
                // Kept before launching, because the camera result is cropped from this URI rather
                // than from the returned intent.
                picUri = Uri.fromFile(photo);

                utility.takePhotoFromCamera(this, picUri, CAMERA_CAPTURE);

                break;

            case R.id.btnDone:

                // Done does nothing until a crop has produced a bitmap since the screen was last
                // freshly opened.
                if (imgBmp != null) {

                    prgDialog = new ProgressDialog(context);
                    utility.initProgressDialog(context, prgDialog);

                    // The utility turns the cropped bitmap into a path on disk, which is wrapped
                    // as a File for the upload.
                    String imgPath = utility.getRealPathFromURI(context, imgBmp);
                    File finalFile = new File(imgPath);

                    setAvatar(finalFile);

                }

                break;

            case R.id.btnGallery:

                utility.takePhotoFromGallery(this, SELECT_FROM_DEVICE);

                break;
        }
    }

    /**
     * Uploads the file with the username and password saved in AppValueManager. Success shows a
     * toast, dismisses the dialog and leaves through onBackPressed. A server error shows its code
     * and keeps the screen open for another try. A missing file shows error_no_file.
     */
    private void setAvatar(File finalFile) {

        try {

            new UserInfo().setAvatar(context,
                    AppValueManager.getUsername(context),
                    AppValueManager.getUserPass(context), finalFile,
                    new UserListener() {

                        @Override
                        public void onDone() {

                            Toast.makeText(context, getString(R.string.send_done), Toast.LENGTH_LONG).show();

                            if (prgDialog != null && prgDialog.isShowing()) {

                                prgDialog.dismiss();

                            }

                            onBackPressed();

                        }

                        @Override
                        public void onError(String code) {

                            Toast.makeText(context, code, Toast.LENGTH_LONG)
                                    .show();

                            if (prgDialog != null && prgDialog.isShowing()) {

                                prgDialog.dismiss();

                            }

                        }
                    });

        } catch (FileNotFoundException e) {

            e.printStackTrace();

            Toast.makeText(context,
                    getString(R.string.error_no_file), Toast.LENGTH_LONG)
                    .show();

            if (prgDialog != null && prgDialog.isShowing()) {

                prgDialog.dismiss();

            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled camera, is ignored, and the earlier
        // bitmap stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CAPTURE) {

                // The camera's result intent is not read here, since the shot was written to
                // picUri.
                utility.performCrop(AvatarChanger.this, picUri, PIC_CROP);

                return;

            } else if (requestCode == SELECT_FROM_DEVICE) {

                // The gallery's choice replaces picUri, so it is the one that gets cropped.
                picUri = data.getData();

                utility.performCrop(AvatarChanger.this, picUri, PIC_CROP);

            } else if (requestCode == PIC_CROP) {
                // get the returned data
                Bundle extras = data.getExtras();
                // get the cropped bitmap
                Bitmap thePic = (Bitmap) extras.getParcelable("data");

                // The crop's "data" bitmap is made round with a white border before it is shown
                // and kept for upload.
                thePic = ImageTools.getFullyCircledImageWithWhiteBorder(thePic);

                img.setImageBitmap(thePic);

                // This is the only place imgBmp becomes non-null, which is what lets Done start an
                // upload.
                imgBmp = thePic;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Back only finishes the screen, and a successful upload leaves the same way.
        finish();

    }

}
