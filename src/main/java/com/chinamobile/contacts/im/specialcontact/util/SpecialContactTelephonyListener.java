/*
 * Forces an audible ring for incoming calls from special contacts when the phone is not in normal
 * ringer mode, and undoes the change when the call ends. onCallStateChanged queues each state on
 * one shared worker thread. On ringing it saves the ringer mode and ring volume, switches to
 * normal mode at maximum ring volume and plays the default ringtone. Off-hook stops the ringtone.
 * Idle stops it and, if the static mode_temp_change flag is set, restores the saved volume and
 * mode. The ringtone, saved mode and saved volume are per instance, so idle restores the values
 * this instance saved.
 */
package com.chinamobile.contacts.im.specialcontact.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyContactDBManager;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpecialContactTelephonyListener extends PhoneStateListener {
    private Context mContext;
    private Ringtone mRingtoneForcePlaying;
    private int volumeValue;
    /**
     * Static, so it is shared by all listener instances; it is set when ringing changes the ringer
     * mode and cleared once idle restores it.
     */
    private static boolean mode_temp_change = false;
    /**
     * One thread shared by every listener instance, so state changes are handled in the order
     * they arrive.
     */
    private static final ExecutorService stateExecutor = Executors.newSingleThreadExecutor();
    /**
     * Starts at 2, the value of AudioManager.RINGER_MODE_NORMAL, and is overwritten with the
     * current mode on every ringing state.
     */
    private int ringerMode = 2;
    private boolean isForceRing;
    private AudioManager audioManager;

    public SpecialContactTelephonyListener(Context context) {
        this.mContext = context;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Sends an ordered RINGER_MODE_CHANGED_ACTION broadcast reporting silent mode, delivered only
     * to receivers holding CALL_PRIVILEGED; any exception is printed and ignored.
     */
    private void injectVolumeKey() {
        try {
            Intent intent = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION);
            intent.putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT);
            mContext.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no ringtone is loaded or it is already playing, so a repeated ringing
     * state does not restart it.
     */
    private void startForcePlayingRingtone() {
        if (mRingtoneForcePlaying != null && !mRingtoneForcePlaying.isPlaying()) {
            injectVolumeKey();
            mRingtoneForcePlaying.play();
        }
    }

    /**
     * Drops the reference after stopping, so a later start does nothing until ringing loads a new
     * ringtone.
     */
    private void stopForcePlayingRingtone() {
        if (mRingtoneForcePlaying != null) {
            if (mRingtoneForcePlaying.isPlaying()) {
                mRingtoneForcePlaying.stop();
            }
            mRingtoneForcePlaying = null;
        }
    }

    @Override
    public void onCallStateChanged(final int statevalue, final String incomingnum) {
        // When this setting check fails, the state only goes to the superclass and no audio
        // settings change.
        if (!SettingManager.getItemIsVisableForPush(mContext, 7)) {
            super.onCallStateChanged(statevalue, incomingnum);
            return;
        }
        // Work runs on stateExecutor, so database lookups stay off the callback thread while the
        // states for one call are still handled in order.
        stateExecutor.execute(new Runnable() {

            @Override
            public void run() {
                switch (statevalue) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 电话待机状态
                        LogUtils.d("lzt phonelistener", "CALL_STATE_IDLE income:" + incomingnum);
                        stopForcePlayingRingtone();
                        // Restores only when ringing changed the mode. Volume goes back first,
                        // then the saved ringer mode; for example, vibrate with ring volume 3
                        // returns to vibrate at 3.
                        if (mode_temp_change) {
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, volumeValue, 0);
                            audioManager.setRingerMode(ringerMode);
                            mode_temp_change = false;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        LogUtils.d("lzt phonelistener", "income:" + incomingnum);
                        ringerMode = audioManager.getRingerMode();
                        // Forces ringing only when the mode is not normal, the number is a special
                        // contact, and either do-not-disturb would not intercept it or it is a
                        // privacy contact.
                        if (ringerMode != 2 && SpecialContactUtil.isSpecialContactNumber(incomingnum)
                                && (!DonotDisturbeSetting.getInstance(mContext)
                                .isInterceptPhone(incomingnum) || PrivacyContactDBManager.isExistPrivacyContact(incomingnum))) {
                            LogUtils.d("lzt phonelistener", "special mode now ringerMode:" + ringerMode
                                    + " isForceRing=" + isForceRing + " volumeValue=" + volumeValue);
                            mode_temp_change = true;
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            // The volume is read after switching to normal mode, so the saved
                            // value is the normal-mode ring volume; for example, a saved 3 is
                            // replaced by the stream maximum, such as 7, until idle.
                            volumeValue = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                            Uri defaultRingtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
                            if (defaultRingtoneUri != null) {
                                // Without a URI no new ringtone is loaded, so
                                // startForcePlayingRingtone plays only if an earlier ringtone is
                                // still held.
                                mRingtoneForcePlaying = RingtoneManager.getRingtone(mContext, defaultRingtoneUri);
                            }
                            startForcePlayingRingtone();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 电话接起
                        LogUtils.d("lzt phonelistener", "CALL_STATE_OFFHOOK income:" + incomingnum);
                        stopForcePlayingRingtone();
                        break;
                    default:
                        break;
                }
            }

        });
        // The superclass is called right after queuing, so it can run before the queued work has
        // finished.
        super.onCallStateChanged(statevalue, incomingnum);
    }
}
