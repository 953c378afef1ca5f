package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The switches, sender dispatch and rule gates that a parse through ParseUtilCommon rests on. */
public class ParseRulesTest {
	private static final String BANK_SMS = "您尾号6217的信用卡正在进行网上支付，动态密码：385216，金额：128.50元，订单号：2015012200817，商户：京东商城。【浦发银行】";

	private static Map<String, String> extend(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void dispatchFollowsVersionSwitchesAndSender() {
		assertEquals(Collections.singletonMap("nothing", "nothing"),
				ParseUtilCommon.parseMessage("95528", BANK_SMS, extend()));
		assertNull(ParseUtilCommon.parseMessage("95528", BANK_SMS, extend("version", "1", "FINANCE", "false")));
		assertNotNull(ParseUtilCommon.parseMessage("95528", BANK_SMS,
				extend("version", "1", "FINANCE", "false", "newTypeOpen", "1")));
		assertNull(ParseUtilCommon.parseMessage("13800138000", BANK_SMS, extend("version", "1")));
	}

	@Test
	public void financeRuleRejectsSplitPartsAndStopsForSmokeTest() {
		assertNull(ParseUtilCommon.parseMessage("95528", "(1/2)" + BANK_SMS, extend("version", "1")));
		assertNull(ParseUtilCommon.parseMessage("95528", BANK_SMS, extend("version", "1",
				"FOR_XY_SMORKING_TEST", "true", "FOR_XY_SMORKING_TEST_FIRST_MATCH", "0100")));
	}

	@Test
	public void templateWithExcludedValueFallsToNextTemplate() {
		Map<String, Object> pay = ParseUtilCommon.parseMessage("10690999365724",
				"您正在进行银联在线支付，验证码为482913，5分钟内有效。请勿泄露。", extend("version", "1"));
		assertEquals("12221202", pay.get("mactchs_id"));
		assertEquals("银联在线支付", pay.get("ebank_verifycode_type"));
		assertEquals("5分钟", pay.get("ebank_verifycode_exptime"));
		assertEquals("请勿泄露。", pay.get("ad_content_arr"));
		Map<String, Object> reset = ParseUtilCommon.parseMessage("10690999365724",
				"您正在进行支付密码重置，验证码为482913，5分钟内有效。", extend("version", "1"));
		assertEquals("12221354", reset.get("mactchs_id"));
		assertEquals("支付密码重置", reset.get("ebank_verifycode_type"));
		assertEquals("482913", reset.get("ebank_verifycode_verifycode"));
	}
}
