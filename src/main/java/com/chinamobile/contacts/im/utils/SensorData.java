/*
 * Mutable holder for a three-axis reading, its timestamps, a counter and the previous axis values;
 * reset zeroes every field.
 */
package com.chinamobile.contacts.im.utils;

public class SensorData {

	public float x;
	public float y;
	public float z;
	
	public long timestamp;
	public int count;
	
	public long lastTimestamp;
	
	float lastX, lastY, lastZ;

	public void reset() {
		x = 0;
		y = 0;
		z = 0;
		timestamp = 0;
		count = 0;
		
		lastTimestamp = 0;
		
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}
}
