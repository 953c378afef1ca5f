/*
 * Holds a set of on/off preferences and a do-not-disturb window given by a start and an interval,
 * with getters and setters and no message parsing or serialization of its own.
 */
package com.dalnetix.cinclient.service.entity;

public class UserSetting {
	boolean fetionLogon;
	boolean receiveFetionMessage;
	boolean fetionVisible;
	boolean ringAlert;
	boolean vibratingAlert;
	boolean receiveBuddyJoin;
	/**
	 * A value of -1 in either this field or the interval means no window has been set.
	 */
	long dndStart = -1;
	long dndInterval = -1;

	public long getDNDInterval() {
		return dndInterval;
	}

	public long getDNDStart() {
		return dndStart;
	}

	/**
	 * Reports do-not-disturb only when start is 0 or more and interval is positive: start 0 with
	 * interval 0 gives false, and start 0 with interval 60 gives true.
	 */
	public boolean getDoNotDisturb() {
		return (dndStart >= 0) && (dndInterval > 0);
	}

	public boolean getFetionLogon() {
		return fetionLogon;
	}

	public boolean getFetionVisible() {
		return fetionVisible;
	}

	public boolean getReceiveBuddyJoin() {
		return receiveBuddyJoin;
	}

	public boolean getReceiveFetionMessage() {
		return receiveFetionMessage;
	}

	public boolean getRingAlert() {
		return ringAlert;
	}

	public boolean getVibratingAlert() {
		return vibratingAlert;
	}

	public void setDndInterval(long dndInterval) {
		this.dndInterval = dndInterval;
	}

	public void setDndStart(long dndStart) {
		this.dndStart = dndStart;
	}

	public void setFetionLogon(boolean fetionLogon) {
		this.fetionLogon = fetionLogon;
	}

	public void setFetionVisible(boolean fetionVisible) {
		this.fetionVisible = fetionVisible;
	}

	public void setReceiveBuddyJoin(boolean receiveBuddyJoin) {
		this.receiveBuddyJoin = receiveBuddyJoin;
	}

	public void setReceiveFetionMessage(boolean receiveFetionMessage) {
		this.receiveFetionMessage = receiveFetionMessage;
	}

	public void setRingAlert(boolean ringAlert) {
		this.ringAlert = ringAlert;
	}

	public void setVibratingAlert(boolean vibratingAlert) {
		this.vibratingAlert = vibratingAlert;
	}

}
