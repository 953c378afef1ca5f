package com.chinamobile.contacts.im.utils;

/**
 * The state of one shake detection ({@link ApplicationUtils#isNeedShake}): the last sample's
 * values and deltas, when it was taken, when the last strong movement was, and how many direction
 * reversals have been counted.
 */
public class MotionShakeParam {
	public long lastUpdateTime;
	public long lastShakeTime;
	public float lastX;
	public float lastY;
	public float lastZ;
	public float lastDeltaX;
	public float lastDeltaY;
	public float lastDeltaZ;
	public int shakeCount;

	/** Starts a new detection: the next sample only sets the reference time. */
	public void reset() {
		lastUpdateTime = System.currentTimeMillis();
		lastShakeTime = 0;
		lastX = lastY = lastZ = 0;
		lastDeltaX = lastDeltaY = lastDeltaZ = 0;
		shakeCount = 0;
	}
}
