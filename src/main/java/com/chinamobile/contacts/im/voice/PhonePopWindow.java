package com.chinamobile.contacts.im.voice;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * The floating prompt of the voice assistant while the talk button is held: the microphone with
 * a pulse while the user speaks (state 1), then "recognizing" once the button is let go (state 2).
 */
public class PhonePopWindow extends PopupWindow {

	private final ImageView micView;
	private final TextView stateView;

	public PhonePopWindow(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, padding);
		content.setBackgroundResource(R.drawable.voice_round);
		micView = new ImageView(context);
		micView.setImageResource(R.drawable.voice_speak);
		stateView = new TextView(context);
		stateView.setGravity(Gravity.CENTER);
		content.addView(micView);
		content.addView(stateView);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** 1: listening, 2: recognizing what was said. */
	public void changeViewPop(int state) {
		if (state == 1) {
			stateView.setText(R.string.voice_listening);
			micView.setImageResource(R.drawable.voice_speak);
		} else {
			stopAni();
			stateView.setText(R.string.voice_recognizing);
			micView.setImageResource(R.drawable.voice_speak_down);
		}
	}

	/** Pulses the microphone while sound comes in. */
	public void startAni() {
		if (micView.getAnimation() != null) {
			return;
		}
		ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(300);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(1);
		micView.startAnimation(pulse);
	}

	public void stopAni() {
		VoiceUtils.stopAnimation(micView);
	}
}
