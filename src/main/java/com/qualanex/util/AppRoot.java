/*
 * Base application whose onCreate runs the subclass initApp hook first, then creates the
 * MediaHandler returned by getMediaHandler, which stays null until onCreate has run.
 */
package com.qualanex.util;

import android.support.multidex.MultiDexApplication;

import com.qualanex.mediaplayer.MediaHandler;

public abstract class AppRoot extends MultiDexApplication {
    MediaHandler mediaHandler;

    public MediaHandler getMediaHandler() {
        return mediaHandler;
    }

    public abstract void initApp();

    @Override
    public void onCreate() {
        super.onCreate();

        initApp();

        mediaHandler = new MediaHandler();
    }
}
