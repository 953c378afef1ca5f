/*
 * Holds a call note with a weight, a type and a timestamp, and converts it to and from a
 * JSONObject with the keys weight, note, type and time. A new note starts at the current time with
 * weight 0.
 */
package com.chinamobile.contacts.im.contacts.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class CallNote {

	public CallNote() {
		setTime(System.currentTimeMillis());
		setWeight(0);
	}
	
	private int weight;

	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	public void incrementWeight() {
		this.weight++;
	}
	
	public int getWeight() {
		return weight;
	}

	private String note;

	public void setNote(String note) {
		this.note = note;
	}
	
	public String getNote() {
		return note;
	}

	private int type;

	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("weight", getWeight());
			// org.json removes a key that is put with a null value, so a note that was never set
			// is left out and reads back as null.
			json.put("note", getNote());
			json.put("type", getType());
			json.put("time", getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Starts from a fresh note, so missing keys keep the current time and weight 0. Unknown keys
	 * are skipped, and a non-numeric value reads as 0 through optInt or optLong.
	 */
	public static CallNote fromJson(JSONObject json) {
		CallNote note = new CallNote();
		try {
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String name = iterator.next();
				if (name.equals("weight")) {
					note.setWeight(json.optInt(name));
				} else if (name.equals("note")) {
					note.setNote(json.optString(name));
				} else if (name.equals("type")) {
					note.setType(json.optInt(name));
				} else if (name.equals("time")) {
					note.setTime(json.optLong(name));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return note;
	}
	
	private long time;
	public void setTime(long time) {
		this.time = time;
	}
	public long getTime() {
		return time;
	}
}
