/*
 * A MediaPlayer on the music stream that forwards its own prepared and completion events to every
 * attached MediaListener, in attach order, each carrying the handler's id field.
 */
package com.qualanex.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.ArrayList;

@SuppressWarnings("Convert2Diamond")
public class MediaHandler extends MediaPlayer {

    int id;
    /**
     * A list, so a listener attached twice is called twice per event, and detach removes one
     * occurrence.
     */
    ArrayList<MediaListener> mediaListeners = new ArrayList<MediaListener>();

    public void attachMediaListener(MediaListener mediaListener) {
        mediaListeners.add(mediaListener);
    }

    public void detachMediaListener(MediaListener mediaListener) {
        mediaListeners.remove(mediaListener);
    }

    public void detachAllMediaListener() {
        mediaListeners.clear();
    }

    public MediaHandler() {

        setAudioStreamType(AudioManager.STREAM_MUSIC);
        // MediaPlayer keeps one prepared and one completion listener, so setting either from
        // outside replaces these and stops the forwarding.
        setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                trackPrepared(id);
            }
        });
        setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                trackCompleted(id);
            }
        });

    }

    public void trackCompleted(int id) {
        for (MediaListener mediaListener : mediaListeners) {
            mediaListener.onTrackCompleted(id);
        }
    }

    public void trackPrepared(int id) {
        for (MediaListener mediaListener : mediaListeners) {
            mediaListener.onTrackPrepared(id);
        }
    }

}
