/*
 * Stand-in for the SMS-parse host SDK's record of one menu of a public account (not in this
 * tree): the fields that cn.com.xy.sms.sdk.util.JsonUtil reads.
 */
package cn.com.xy.sms.sdk.db.entity.pubinfo;

public class MenuInfo {
	public String menuCode;
	public String menuName;
	public String menuDesc;
	public String menuType;
	public String actionData;
}
