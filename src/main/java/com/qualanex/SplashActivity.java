/*
 * Shows the splash layout, then after SplashTime milliseconds opens MainActivity if the stored
 * "ActivatedBySMS" flag is true, otherwise ActivationSMSActivity. Either way it finishes itself
 * and fades between screens.
 */
package com.qualanex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import ir.velvotia.karinautils.main.AppSettings;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

public class SplashActivity extends ParentToolbarActivity {

    /**
     * Delay in milliseconds before leaving the splash.
     */
    private int SplashTime = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {

        // The Thread is never started. The Handler calls its run() on the main thread, which lets
        // it start activities.
        new Handler().postDelayed(new Thread() {//postDelayed() runs this after the given milliseconds
            @Override
            public void run() {
                // Reads false when the flag was never saved, so a first launch goes to activation.
                boolean isActive = AppSettings.getBoolean(SplashActivity.this, "ActivatedBySMS", false);
                if (isActive) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout); // transition between activities
                } else {
                    startActivity(new Intent(SplashActivity.this, ActivationSMSActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout); // transition between activities
                }
            }
        }, SplashTime);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
