/*
 * Receives a MediaHandler's completion and prepared events with its id.
 */
package com.qualanex.mediaplayer;

public interface MediaListener {

    void onTrackCompleted(int id);

    void onTrackPrepared(int id);
}
