package com.chinamobile.contacts.im.view.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chinamobile.contacts.im.view.textcounter.formatters.IntegerFormatter;

/**
 * A text that counts from a start value to an end value, {@code increment} per tick every
 * {@code timeInterval} ms (a negative increment counts down), then shows the end value. The
 * number is written with the formatter between prefix and suffix (whole numbers by default).
 */
public class CounterView extends TextView {

	private float startValue;
	private float endValue;
	private float increment = 1f;
	private long timeInterval = 50;
	private boolean autoStart = true;
	private String prefix = "";
	private String suffix = "";
	private Formatter formatter = new IntegerFormatter();
	private float current;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			current += increment;
			boolean done = increment >= 0 ? current >= endValue : current <= endValue;
			if (done || increment == 0) {
				current = endValue;
				running = false;
			}
			show(current);
			if (running) {
				postDelayed(this, timeInterval);
			}
		}
	};

	public CounterView(Context context) {
		super(context);
	}

	public CounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CounterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setStartValue(float startValue) {
		this.startValue = startValue;
	}

	public void setEndValue(float endValue) {
		this.endValue = endValue;
	}

	public void setIncrement(float increment) {
		this.increment = increment;
	}

	public void setTimeInterval(long timeInterval) {
		this.timeInterval = timeInterval;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter == null ? new IntegerFormatter() : formatter;
	}

	/** Counts from the start value, replacing a count that is running. */
	public void start() {
		removeCallbacks(tick);
		current = startValue;
		running = true;
		show(current);
		postDelayed(tick, timeInterval);
	}

	/** Stops counting where it is. */
	public void stop() {
		running = false;
		removeCallbacks(tick);
	}

	private void show(float value) {
		setText(formatter.format(prefix, suffix, value));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoStart && startValue != endValue && !running) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}
