package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a sender's type from its number, by the sender lists of the rule plug-ins: "金融" for the
 * numbers that ParseUtilFinance knows, "移动" for those of ParseUtilMove. Other senders have no
 * type. iscore is 0: there is no ParseUtilFinanceCore plug-in.
 */
public class ParseHelper {
	public static Map<String, Object> getPhoneType(String phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (ParseUtilFinance.initeq(phone) > -1) {
			map.put("type", "金融");
		} else if (ParseUtilMove.initeq(phone) > -1) {
			map.put("type", "移动");
		}
		map.put("iscore", Integer.valueOf(0));
		return map;
	}
}
