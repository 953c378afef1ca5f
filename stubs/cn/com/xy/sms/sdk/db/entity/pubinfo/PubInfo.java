/*
 * Stand-in for the SMS-parse host SDK's public-account (sender) record (not in this tree): the
 * fields that cn.com.xy.sms.sdk.util.JsonUtil reads.
 */
package cn.com.xy.sms.sdk.db.entity.pubinfo;

import java.util.List;

public class PubInfo {
	public int id;
	public String name;
	public String classifyName;
	public String classifyCode;
	public String email;
	public String weiboName;
	public String weiboUrl;
	public String weixin;
	public String logo;
	public String website;
	public String moveWebSite;
	public List<PubNumInfo> pubNumInfoList;
}
