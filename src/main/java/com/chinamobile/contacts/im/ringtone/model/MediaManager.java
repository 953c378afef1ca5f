package com.chinamobile.contacts.im.ringtone.model;

import android.media.MediaPlayer;

/**
 * Which ring-back tone of the list is being previewed: only one plays at a time, and the list
 * screen clears it when it opens and closes.
 */
public class MediaManager {

    /** The name of the tone being previewed, or null. */
    public static String indexName;

    /** The player of that tone. */
    public static MediaPlayer player;

    public static void init() {
        indexName = null;
        player = null;
    }

    /** Stops the preview and lets the player go. */
    public static void outit() {
        indexName = null;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
            }
            player = null;
        }
    }
}
