/*
 * Plays one stored voice-message file at a time with a single MediaPlayer, started by intents
 * carrying voice_id, msg_id and path. Each new start first broadcasts a stop for the previously
 * started voice. Completion or destruction broadcasts a stop for the current one, so listeners can
 * reset that message's view. notifyAndReset then clears the remembered ids, so a finished voice is
 * not announced again.
 */
package com.chinamobile.contacts.im.mms2.voicesms;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;

import java.io.IOException;

/**
 * 留言
 * 
 */
public class VoiceSmsService extends Service {

	private MediaPlayer player;
	private String lastVoiceId = "";
	private String voiceId = "";
	private String lastMsgId = "";
	private String msgId = "";
	// 0,未开始播放。1，正在播放。
	private int playState = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		 // This listener only stops the service; playVoice replaces it with one that broadcasts a
		 // stop and clears the ids.
		 player.setOnCompletionListener(new
		 MediaPlayer.OnCompletionListener() {
		
		 @Override
		 public void onCompletion(MediaPlayer mp) {
		 if (1 == playState) {
		 stopSelf();
		 }
		 }
		 });
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		playState = 0;
		// A null intent plays nothing and leaves the remembered ids unchanged.
		if (null != intent) {
			msgId = intent.getStringExtra("msg_id");
			voiceId = intent.getStringExtra("voice_id");
			String path = intent.getStringExtra("path");
			if (!TextUtils.isEmpty(lastVoiceId)) {
				sendStopBroadcast(lastVoiceId, lastMsgId);
			}
			lastMsgId = msgId;
			lastVoiceId = voiceId;
			playVoice(path);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void playVoice(String path) {
		if (TextUtils.isEmpty(path)) {
			showFileNotFound();
			return;
		}
		try {
			// reset returns the player to idle, so a new data source can be set while a previous
			// file is loaded or playing.
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
					playState = 1;
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					notifyAndReset();
				}
			});
		} catch (IllegalArgumentException e) {
			showFileNotFound();
		} catch (SecurityException e) {
			showFileNotFound();
		} catch (IllegalStateException e) {
			showFileNotFound();
		} catch (IOException e) {
			showFileNotFound();
		}
	}
	
	private void showFileNotFound(){
		BaseToast.makeText(VoiceSmsService.this,
				R.string.sms_voice_no_file_found, Toast.LENGTH_LONG).show();
	}

	private void sendStopBroadcast(String voiceId, String msgId) {
		Intent stopIntent = new Intent("com.chinamobile.voicesms.");
		stopIntent.putExtra("voice_id", voiceId);
		stopIntent.putExtra("msg_id", msgId);
		LogUtils.info("voice service","sendStopbraodcast msgId = "+msgId);
		sendBroadcast(stopIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != player) {
			player.stop();
			player.release();
			// Broadcasts only if the current voice had not already completed, since completion
			// clears voiceId.
			notifyAndReset();
			player = null;
		}
	}

	private void notifyAndReset() {
		if (!TextUtils.isEmpty(voiceId)) {
			sendStopBroadcast(voiceId, msgId);
		}

		lastVoiceId = "";
		voiceId = "";
		lastMsgId = "";
		msgId = "";
	}

}
