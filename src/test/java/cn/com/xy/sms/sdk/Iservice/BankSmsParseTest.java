package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A bank SMS through the parse SDK's entry: ParseUtilCommon picks ParseUtilFinance by sender. The
 * parse SDK is plain Java, so no Android runner is needed.
 */
public class BankSmsParseTest {
	@Test
	public void bankPaymentSmsIsParsedByFinancePlugin() {
		Map<String, String> extend = new HashMap<String, String>();
		extend.put("version", "1");
		Map<String, Object> result = ParseUtilCommon.parseMessage("95528",
				"您尾号6217的信用卡正在进行网上支付，动态密码：385216，金额：128.50元，订单号：2015012200817，商户：京东商城。请勿泄露。【浦发银行】",
				extend);
		assertEquals("01002015", result.get("title_num"));
		assertEquals("浦发银行网上交易", result.get("title_name"));
		assertEquals("07111054", result.get("mactchs_id"));
		assertEquals("浦发银行", result.get("bank_etrade_bankname"));
		assertEquals("6217", result.get("bank_etrade_cardnum"));
		assertEquals("网上支付", result.get("bank_etrade_tradetype"));
		assertEquals("385216", result.get("bank_etrade_verifycode"));
		assertEquals("128.50", result.get("bank_etrade_money"));
		assertEquals("元", result.get("bank_etrade_unit"));
		assertEquals("2015012200817", result.get("bank_etrade_order"));
		assertEquals("京东商城", result.get("bank_etrade_sidename"));
		assertEquals("1", result.get("version"));
	}
}
