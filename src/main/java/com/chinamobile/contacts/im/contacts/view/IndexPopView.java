/*
 * A pop-up box that flashes the current index word and fades out after a quiet period. Each show
 * call sets the text and restarts a delayed HideTask on the view's Handler, so the box stays up
 * while calls keep arriving within delay milliseconds, 500 by default. pendingHide links the two:
 * show sets it, and HideTask clears it together with currentWord and starts the fade-out, whose
 * end listener sets the view GONE.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class IndexPopView extends LinearLayout {

	private TextView keyBox;

	private String currentWord;

	private boolean enabled = true;

	private Handler handler = new Handler();

	private HideTask hideTask = new HideTask();
	private boolean pendingHide = false;
	private long delay = 500;

	public IndexPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.index_popbox, this);
	}

	public IndexPopView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.index_popbox, this);
	}

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	private void initAnimations() {

		fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * keyBox and the animations are bound here, so show cannot be used before inflation finishes.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		initAnimations();
	}

	private void bindViews() {
		keyBox = (TextView) findViewById(R.id.index_key_box);
	}

	public void show(String word) {
		if (!enabled) {
			return;
		}

		// pendingHide stays true until the hide runs, so a word change during one touch only swaps
		// the text and does not replay the fade-in.
		if (!pendingHide && !word.equals(currentWord)) {
            pendingHide = true;
            startAnimation(fadeInAnimation);

            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
        if (!keyBox.getText().equals(word)) {
            keyBox.setText(word);
        }
        currentWord = word;

        // Removing the pending task first means only the latest call's delay counts.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, delay);
	}

	/**
	 * Every listed mode sets enabled to true; any other value leaves it unchanged.
	 */
	public void setMode(int mode) {
		switch (mode) {
		case 0:
			enabled = true;
			break;
		case 1:
			enabled = true;
			break;
		case 2:
			enabled = true;
			break;
		}
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	private final class HideTask implements Runnable {

		@Override
		public void run() {
			if (pendingHide) {
				pendingHide = false;
				currentWord = null;
				startAnimation(fadeOutAnimation);
			}
		}
	}
}
