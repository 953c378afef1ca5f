/*
 * A note with a weight counter, text, a type (TYPE_DEFAULE or TYPE_CUSTOM) and a timestamp.
 * toJsonObject writes it as a JSONObject with the keys weight, note, type and time, and parser
 * reads such an object back.
 */
package com.chinamobile.contacts.im.contacts.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNote {

	public static final int TYPE_DEFAULE = 0;//默认
	public static final int TYPE_CUSTOM = 1;//自定义
	
	private int weight;
	private String note;
	private int type;
	private long time;
	
	
	
	/**
	 * New notes carry the current time and weight 0; parser overwrites only the keys it finds.
	 */
	public CustomNote() {
		super();
		setTime(System.currentTimeMillis());
		setWeight(0);
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	public void addWeight(){
		this.weight++;
	}
	
	public int getWeight() {
		return weight;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		// A JSONException leaves the keys already put in place and still returns the object.
		try {
			object.put("weight", getWeight());//权重值
			object.put("note", getNote());//备注内容
			object.put("type", getType());//备注类型，0-默认 1-自定义
			object.put("time", getTime());//备注时间
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Unknown keys are ignored, and missing keys keep the constructor defaults. Example:
	 * {"note":"x"} yields weight 0, type 0, time now and note "x".
	 */
	public static CustomNote parser( JSONObject object ){
		CustomNote temp = new CustomNote();
		try{	
			Iterator<String> nodes = object.keys();
			while (nodes.hasNext()) {
				String s = nodes.next();
				if(s.equals("weight")){
					temp.setWeight(object.optInt(s));
				} else if(s.equals("note")){
					temp.setNote(object.optString(s));
				} else if(s.equals("type")){
					temp.setType(object.optInt(s));
				} else if(s.equals("time")){
					temp.setTime(object.optLong(s));
				}
			}
		}catch(Exception e ){
			e.printStackTrace();
		}
		return temp;
		
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}
}
