package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Finance SMS scene matchers. Each md method checks one bank's online-trade verification message
 * and returns a result map or null.
 */
public class ParseUtilFinance {
	
	/**
	 * Shared static flag read by every md method. When it is false, all of these methods return
	 * null.
	 */
	static boolean haseq;
	
	// 湖北农信网上交易
	private static Map<String, Object> md98(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		// Every md method here is gated on the same three conditions: haseq is set, eqidx falls in
		// 181 to 205, and incSplitNum is false. Any other combination returns null without
		// touching the message.
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&&  ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"交易验证码:#交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"湖北农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			// Only the exact string "false" aborts. The "+ \"\"" on every lookup turns the
			// isValidMsg result into text, so any other value, including "null", lets parsing
			// continue. Each "#" inside the search text separates alternative phrases, as in
			// "交易验证码:#交易的验证码:".
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002083";
			String rNa = "湖北农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			// This check runs before any parsing. When it is true for this rid, the method returns
			// null, so no template for this scene is tried.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			// This pair becomes the bank name field of the result. Its value differs from the
			// signature phrase checked in k_qianming only where the bank is named differently, as
			// in md99.
			String[] rtype = new String[] { "bank_etrade_bankname","湖北农信" };

			// The comma list names vdMap keys that must pass together. A key listed here but never
			// put into vdMap would be looked up with no entry.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07161418", 1,
						una, PIKCache, rKey, returnExMap);
				// A parse result alone is not enough. A map is returned only when gKASz accepts
				// every key in keyArray against resultMap. Otherwise the code falls through to the
				// next template or to the final null.
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					// The same template id passed to parseMessage is passed here, so the two
					// values must be changed together.
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161418", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		// Null means this scene does not apply. It is reached when the gate fails or when no
		// template produced a complete result.
		return null;
	}
	
	// 海南农信社网上交易
	private static Map<String, Object> md99(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&& ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"本次交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_xuhao",new String[]{ParseUtilCommon.isValidMsg(paramString,"交易序号为","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"海南农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002085";
			String rNa = "海南农信社网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","海南农信社" };

			// Unlike md98, the transaction serial phrase is also required, and
			// bank_etrade_verifyid is extracted in addition to the other fields.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_xuhao,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_verifyid,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07161537", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161537", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}
	
	// 四川农信网上交易
	private static Map<String, Object> md100(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&& ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"交易的验证码:#交易验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_xuhao",new String[]{ParseUtilCommon.isValidMsg(paramString,"交易序号为","","")+"","deft"});
			vdMap.put("k_shouji",new String[]{ParseUtilCommon.isValidMsg(paramString,"充值手机号码","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"四川农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002121";
			String rNa = "四川农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","四川农信" };

			// k_xuhao is computed above but is not part of this key list, so a message without a
			// serial number can still match here.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221100", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221100", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}

			// This block is reached only when the transfer template above did not return. It needs
			// the recharge phone number phrase instead of the transfer amount, and it extracts
			// bank_etrade_phonenum instead of bank_etrade_sidenum.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_shouji,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_phonenum,bank_etrade_money";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221110", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221110", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}

			// This block repeats the key check of the first block, but parses with template id
			// "10231424" instead of "07221100". It runs only when the first block matched but its
			// parse failed or lacked a field, so it works as a fallback template for the same
			// message shape. Keep it after the phone-recharge block so the order in which
			// templates are tried stays unchanged.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "10231424", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231424", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		// Reached when all three templates fail, or when the gate or the code check stops earlier.
		return null;
	}
	
	// 江西农信网上交易
	private static Map<String, Object> md101(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&& ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"交易验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_weihao",new String[]{ParseUtilCommon.isValidMsg(paramString,"尾号","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"江西农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002122";
			String rNa = "江西农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","江西农信" };

			// The account tail-number phrase is required here, on top of the amount, input prompt
			// and signature.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_weihao,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07211516", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211516", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}
	
	// 湖南农信网上交易
	private static Map<String, Object> md102(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205) && ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"本次交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_weihao",new String[]{ParseUtilCommon.isValidMsg(paramString,"收款方账号尾号","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"湖南农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002124";
			String rNa = "湖南农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","湖南农信" };

			// The payee account tail-number phrase is required here. It is checked as one full
			// phrase, not just the word for tail number.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_weihao,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221111", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221111", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}
	
	// 吉林农信网上交易
	private static Map<String, Object> md103(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205) && ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"本次交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"吉林农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002125";
			String rNa = "吉林农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","吉林农信" };

			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				// This list has no tradetype, so the all-keys check on the result asks for three
				// fields, not four.
				String rstr = "bank_etrade_verifycode,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221501", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221501", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}

}
