/*
 * Stand-in for the SMS-parse host SDK's record of one number of a public account (not in this
 * tree): the fields that cn.com.xy.sms.sdk.util.JsonUtil reads.
 */
package cn.com.xy.sms.sdk.db.entity.pubinfo;

public class PubNumInfo {
	public int type;
	public String purpose;
	public String num;
	public String areaCode;
	public String extend;
}
