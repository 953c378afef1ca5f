package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** An operator SMS through the parse SDK's entry: ParseUtilCommon picks ParseUtilMove by sender. */
public class OperatorSmsParseTest {
	@Test
	public void verifyCodeSmsFrom10086IsParsedByMovePlugin() {
		Map<String, String> extend = new HashMap<String, String>();
		extend.put("version", "1");
		Map<String, Object> result = ParseUtilCommon.parseMessage("10086",
				"您正在办理流量套餐变更业务，验证码为562318，5分钟内有效，请勿泄露。【中国移动】", extend);
		assertEquals("02044002", result.get("title_num"));
		assertEquals("中国移动验证码", result.get("title_name"));
		assertEquals("11271543", result.get("mactchs_id"));
		assertEquals("中国移动", result.get("op_verifycode_opname"));
		assertEquals("流量套餐变更业务", result.get("op_verifycode_detail"));
		assertEquals("562318", result.get("op_verifycode_verifycode"));
		assertEquals("5分钟", result.get("op_verifycode_expdate"));
	}
}
