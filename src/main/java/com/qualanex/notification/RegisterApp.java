package com.qualanex.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import ir.velvotia.karinautils.main.AppSettings;

import java.io.IOException;

/**
 * Registers with GCM in the background and stores the registration id with the app version it was
 * made for, under the keys MainActivity reads back.
 */
public class RegisterApp extends AsyncTask<Void, Void, String> {
    private static final String TAG = "RegisterApp";
    static final String SENDER_ID = "000000000000"; // GCM project number: not in the sources
    private Context ctx;
    private GoogleCloudMessaging gcm;
    private int appVersion;

    public RegisterApp(Context ctx, GoogleCloudMessaging gcm, int appVersion) {
        this.ctx = ctx;
        this.gcm = gcm;
        this.appVersion = appVersion;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String regid = gcm.register(SENDER_ID);
            AppSettings.setValue(ctx, "registration_id_new", regid);
            AppSettings.setValue(ctx, "appVersion", appVersion);
            return "Device registered, registration ID=" + regid;
        } catch (IOException ex) {
            return "Error :" + ex.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String msg) {
        Log.i(TAG, msg);
    }
}
