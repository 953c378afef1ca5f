package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF (a raw/drawable resource or GIF bytes) in a loop. A resource that is not a
 * GIF, or that cannot be decoded, leaves the view empty.
 */
public class GifView extends View {

	private Movie mMovie;
	private long mStart;

	public GifView(Context context) {
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie does not draw through a hardware canvas on older releases.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Plays the GIF stored as the given resource. */
	public void setMovieResource(int resId) {
		Movie movie = null;
		InputStream in = null;
		try {
			in = getResources().openRawResource(resId);
			movie = Movie.decodeStream(in);
		} catch (RuntimeException e) {
			LogUtils.e("GifView", "cannot decode resource " + resId + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
		setMovie(movie);
	}

	/** Plays the GIF held in {@code data}. */
	public void setMovieResourceByte(byte[] data) {
		Movie movie = null;
		if (data != null && data.length > 0) {
			try {
				movie = Movie.decodeByteArray(data, 0, data.length);
			} catch (RuntimeException e) {
				LogUtils.e("GifView", "cannot decode bytes: " + e);
			}
		}
		setMovie(movie);
	}

	private void setMovie(Movie movie) {
		mMovie = movie;
		mStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		int duration = mMovie.duration();
		if (duration <= 0) {
			duration = 1000;
		}
		mMovie.setTime((int) ((now - mStart) % duration));
		int w = mMovie.width();
		int h = mMovie.height();
		if (w > 0 && h > 0) {
			canvas.save();
			canvas.scale(getWidth() / (float) w, getHeight() / (float) h);
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
		}
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
