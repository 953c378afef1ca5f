/*
 * Shows one voice message as a tappable row whose look and tap action follow an integer state: 0
 * offers download, 1 is ready to play, 2 is download failed, 3 is busy with nothing shown, 4 is
 * playing with an animation, 5 is paused. The mark methods set a state and write the same code
 * into the caller's map under the msgId, so map and view agree. Taps go to a VoiceSmsStateListener
 * chosen by the current state; the view itself changes only when a state is set.
 */
package com.chinamobile.contacts.im.mms2.voicesms;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

public class VoiceSmsView extends LinearLayout {

	/**
	 * Codes 0 to 5 as handled by setState; any other value throws there.
	 */
	private int voiceSmsState = 0;
	private ImageView playIcon, readIcon;
	private TextView stateText, timeText;
	private String voiceDuration = "";
	private VoiceSmsStateListener stateListener;
	/**
	 * Flipped on each tap in states 1 and 5.
	 */
	private boolean playing = false;
	AnimationDrawable animation;
	
	public VoiceSmsView(Context context) {
		this(context, null);
	}

	public VoiceSmsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.sms_voice_view, this,
				true);
		playIcon = (ImageView) findViewById(R.id.play_im);
		stateText = (TextView) findViewById(R.id.state_tv);
		timeText = (TextView) findViewById(R.id.time_tv);
		readIcon = (ImageView) findViewById(R.id.read_icon);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (null == stateListener) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				// State 3 has no case, so taps while busy are ignored.
				switch (voiceSmsState) {
				case 0:
					stateListener.download();
					break;
				case 1:
				case 5:
					playing = !playing;
					stateListener.play();
					break;
				case 2:
					stateListener.onFailed();
					break;
				case 4:
					stateListener.stopPlay();
					break;
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	public void setOnStateListener(VoiceSmsStateListener l) {
		stateListener = l;
	}

	public int getVoiceSmsState() {
		return voiceSmsState;
	}

	public void markStopped(String msgId, HashMap<String, Integer> cacheMap) {
		setState(4);
		cacheMap.put(msgId, 4);
	}

	public void markPlayable(String msgId, HashMap<String, Integer> cacheMap) {
		setState(1);
		cacheMap.put(msgId, 1);

	}

	public void markDownloadFailed(String msgId,
			HashMap<String, Integer> cacheMap) {
		setState(2);
		cacheMap.put(msgId, 2);
	}

	/**
	 * Sets code 0, which shows the start-download text and hides the time and read icon.
	 */
	public void markDownloading(String msgId, HashMap<String, Integer> cacheMap) {
		setState(0);
		cacheMap.put(msgId, 0);
	}

	public void markProcessing(String msgId, HashMap<String, Integer> cacheMap) {
		setState(3);
		cacheMap.put(msgId, 3);
	}

	public void markPaused(String msgId, HashMap<String, Integer> cacheMap) {
		setState(5);
		cacheMap.put(msgId, 5);
	}

	/**
	 * Each case touches only some widgets, so the result depends on the previous state: 4 and 5
	 * leave the state text and the time's visibility as they were.
	 */
	public void setState(int state) {
		voiceSmsState = state;
		switch (state) {
		case 0:
			showStateText(true, R.string.sms_voice_start_download);
			hideTimeAndReadIcon();
			break;
		case 1:
			hideStateText();
			showTimeText();
			showReadIcon();
			stopPlayAnimation();
			break;
		case 2:
			showStateText(true, R.string.sms_voice_download_failed);
			hideTimeAndReadIcon();
			break;
		case 3:
			hideStateText();
			hideTimeAndReadIcon();
			break;
		case 4:
			hideReadIcon();
			startPlayAnimation();
			// Clears the duration while playing; state 5 puts it back from voiceDuration.
			timeText.setText("");
			break;
		case 5:
			timeText.setText(voiceDuration);
			stopPlayAnimation();
			break;
		default:
			throw new IllegalArgumentException(
					"the wrong argument in setVoiceSmsState()");
		}
	}
	
	private void hideStateText() {
		showStateText(false, 0);
	}
	
	/**
	 * toastId is a string resource id, read only when flag is true.
	 */
	private void showStateText(boolean flag, int toastId) {
		if (flag) {
			stateText.setText(getContext().getString(toastId));
			stateText.setVisibility(View.VISIBLE);
		} else {
			stateText.setVisibility(View.GONE);
		}
	}
	
	private void hideTimeAndReadIcon() {
		timeText.setVisibility(View.GONE);
		readIcon.setVisibility(View.GONE);
	}

	/**
	 * The cast requires voice_sms_play to be an animation drawable; animation is kept so
	 * stopPlayAnimation can stop it.
	 */
	public void startPlayAnimation() {
        playIcon.setBackgroundResource(R.drawable.voice_sms_play);
        animation = (AnimationDrawable) playIcon.getBackground();
        animation.start();
	}

	public void stopPlayAnimation() {
		if (null != animation) {
			animation.stop();
			animation = null;
		}
		// Runs even when no animation was started, so the static icon is restored in every case.
		playIcon.setBackgroundResource(R.drawable.voice_sms_3);
	}

	private void showTimeText() {
		timeText.setVisibility(View.VISIBLE);
		// An empty duration keeps whatever text timeText already holds.
		if (!TextUtils.isEmpty(voiceDuration)) {
			timeText.setText(voiceDuration);
		}
	}

	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
		// Written at once even while hidden, so it shows when state 1 makes the text visible.
		timeText.setText(voiceDuration);
	}

	public void showReadIcon() {
		readIcon.setVisibility(View.VISIBLE);
	}

	public void hideReadIcon() {
		// INVISIBLE keeps the icon's space in the layout, unlike the GONE used by
		// hideTimeAndReadIcon.
		readIcon.setVisibility(View.INVISIBLE);
	}

	public interface VoiceSmsStateListener {
		public void download();

		public void play();

		public void stopPlay();

		public void onFailed();
	}
}
