/*
 * Plain holder of four string values with getter and setter pairs; the fields are also public, so
 * direct field access and the accessors reach the same state.
 */
package com.chinamobile.contacts.im.mms2.model;

public class FeaturedMessageInfo {
	public String listid;
	public String id;
	public String sms;
	public String create_time;
	public String getlistid(){
		return listid;
	}
	public void setlistid(String listid){
		this.listid = listid;
	}
	public String getid(){
		return id;
	}
	public void setid(String id){
		this.id = id;
	}
	public String getsms(){
		return sms;
	}
	public void setsms(String sms){
		this.sms = sms;
	}
	public String getcreate_time(){
		return create_time;
	}
	public void setcreate_time(String create_time){
		this.create_time = create_time;
	}
}
