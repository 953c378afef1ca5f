package cn.com.xy.sms.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cn.com.xy.sms.sdk.db.entity.pubinfo.MenuInfo;
import cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfo;
import cn.com.xy.sms.sdk.db.entity.pubinfo.PubNumInfo;

/** A sender's public-account info and menus as the JSON that the card display reads. */
public class JsonUtilTest {
	private static PubNumInfo num(int type, String num) {
		PubNumInfo info = new PubNumInfo();
		info.type = type;
		info.num = num;
		return info;
	}

	private static MenuInfo menu(String code, String name, String type, String action) {
		MenuInfo info = new MenuInfo();
		info.menuCode = code;
		info.menuName = name;
		info.menuType = type;
		info.actionData = action;
		return info;
	}

	@Test
	public void pubInfoExportsOnlyTypeTwoNumbers() throws Exception {
		PubInfo pub = new PubInfo();
		pub.name = "招商银行";
		pub.pubNumInfoList = Arrays.asList(num(1, "95555"), num(2, "4008205555"));
		JSONObject json = new JSONObject(JsonUtil.PubInfoToJson(pub));
		assertEquals("招商银行", json.getString("name"));
		JSONArray nums = json.getJSONArray("pubnum");
		assertEquals(1, nums.length());
		assertEquals("4008205555", nums.getJSONObject(0).getString("num"));
	}

	@Test
	public void menuTypedTopMenuCarriesItsSubMenus() throws Exception {
		JSONArray menus = new JSONArray(JsonUtil.PubMenuInfoListToJson(Arrays.asList(
				menu("01", "账户", "menu", null), menu("0101", "查余额", "reply_sms", "YE"), menu("02", "官网", "access_url", "u"))));
		assertEquals(2, menus.length());
		for (int i = 0; i < menus.length(); i++) {
			JSONObject top = menus.getJSONObject(i);
			if ("账户".equals(top.getString("name"))) {
				assertFalse(top.has("action_data"));
				assertEquals("YE", top.getJSONArray("secondmenu").getJSONObject(0).getString("action_data"));
			} else {
				assertEquals("u", top.getString("action_data"));
			}
		}
	}
}
