package com.qualanex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.qualanex.R;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers of the app screens: sharing, saving a song, fragments, and the avatar's camera,
 * gallery and crop intents.
 */
public class utility {

    public static void share(Context ctx, String subject, String text, String chooserTitle) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        ctx.startActivity(Intent.createChooser(i, chooserTitle));
    }

    /**
     * Downloads the song in the background into the public Ringtones folder under the URL's file
     * name; a toast tells the outcome. Throws when the folder cannot be made.
     */
    public static void saveMusicToSDcard(final Context ctx, String url) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create " + dir);
        new AsyncHttpClient().get(ctx, url, new FileAsyncHttpResponseHandler(new File(dir, Uri.parse(url).getLastPathSegment())) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Toast.makeText(ctx, R.string.song_saved, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
                file.delete();
                Toast.makeText(ctx, R.string.song_not_saved, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showAddFragment(FragmentActivity act, Fragment fragment, int containerId) {
        act.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public static void takePhotoFromCamera(Activity act, Uri output, int requestCode) {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, output);
        act.startActivityForResult(i, requestCode);
    }

    public static void takePhotoFromGallery(Activity act, int requestCode) {
        act.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * Square crop of the image; the result intent carries the bitmap as the "data" extra.
     */
    public static void performCrop(Activity act, Uri picUri, int requestCode) {
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(picUri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 256);
        i.putExtra("outputY", 256);
        i.putExtra("return-data", true);
        act.startActivityForResult(i, requestCode);
    }

    /**
     * Writes the bitmap as a PNG into the cache folder and returns the file's path (no file there
     * when writing failed).
     */
    public static String getRealPathFromURI(Context ctx, Bitmap bmp) {
        File file = new File(ctx.getCacheDir(), "avatar.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        return file.getPath();
    }

    public static void initProgressDialog(Context ctx, ProgressDialog prgDialog) {
        prgDialog.setMessage(ctx.getString(R.string.connecting_server));
        prgDialog.setCancelable(false);
        prgDialog.show();
    }
}
