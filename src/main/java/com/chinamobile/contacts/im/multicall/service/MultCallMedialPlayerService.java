/*
 * Plays the bundled multcalling.mp3 asset once when started with cmd 0 and stops it when started
 * with cmd 1. One MediaPlayer field is shared by the start branch, the completion and error
 * callbacks, the stop command and onDestroy. Each of these stops the player if it is playing,
 * releases it and sets the field to null, so any later path finds null and skips it.
 */
package com.chinamobile.contacts.im.multicall.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.chinamobile.contacts.im.utils.Logger2;

import java.io.IOException;

public class MultCallMedialPlayerService extends Service {
    /**
     * Null whenever no playback is active; every cleanup path checks for null before touching it.
     */
    private MediaPlayer player;

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("gyptest", "music startcmd");
        if (intent != null) {
            int cmd = intent.getIntExtra("cmd", -1);
            if (cmd == 0) {
                try {
                    AssetManager assetMgr = getAssets();
                    // openFd throws IOException when the asset is missing or stored compressed;
                    // that lands in the catch below and no playback starts.
                    AssetFileDescriptor fd = assetMgr.openFd("multcalling.mp3");
                    player = new MediaPlayer();
                    player.reset();
                    // When playback ends normally the player releases itself, so a later cmd 1
                    // finds null and does nothing.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                                player = null;
                            }
                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player.release();
                                player = null;
                            }
                            // Returning false makes MediaPlayer also call the completion listener,
                            // which then finds the field already null and does nothing.
                            return false;
                        }
                    });
                    // The offset and length pick out the asset's bytes inside the app package
                    // file.
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    // prepare is synchronous, so start runs only once the data is ready; a failure
                    // throws IOException and skips start.
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Any cmd other than 0 or 1, including -1 from a missing extra, does nothing.
                    if (cmd == 1) {
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.release();
                            player = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Repeats the cmd 1 cleanup so the player is released even when no stop command arrived.
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
