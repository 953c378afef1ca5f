package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-bank SMS recognizers; each mdNN returns a result map when a message matches that bank
 * scene, or null so another recognizer can try.
 */
public class ParseUtilFinance {

	/**
	 * Every recognizer returns null while this is false, so none of them can produce a result
	 * until something sets it.
	 */
	static boolean haseq;

	//兰州银行网上交易
	private static Map<String, Object> md73(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// A recognizer runs only when haseq is set, eqidx is one of its listed values and
		// incSplitNum is false; any other case yields null before the content is examined.
		if(!haseq
						|| !eq(eqidx, 119,120,121)   			// 不在业务范围内
						|| incSplitNum )
		{
			return null;
		}

		String rid = "01002050" // mic_service_id
				,rNa = "兰州银行网上交易" // mic_service_Name
				,rKey = "bank_etrade_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "兰州银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] {"" + ParseUtilCommon.isValidMsg(content, "验证码", "", "")});
		vdMap.put("k_jine", new String[] {""+ ParseUtilCommon.isValidMsg(content, "金额", "", ""), "deft"});
		vdMap.put("k_zhanghao", new String[] {""+ ParseUtilCommon.isValidMsg(content, "收款账号", "", ""), "deft"});
		// The "deft" entry is the mandatory keyword check: if the message lacks it, the method
		// stops here without consulting sameSceneBreak or parsing. tp is never null at this point
		// because "deft" was just put.
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		// Checked only after the keyword test passes, so a scene already handled for this rid ends
		// the attempt before any parsing work.
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		// Parsing is attempted only when isValidMatch accepts the listed keys; each k_ entry
		// carries "deft" as its second element, tying it to the mandatory check. An empty
		// if-branch simply falls through to the final null.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_zhanghao"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[]{"bank_etrade_tradetype", "bank_etrade_verifycode", "bank_etrade_money","bank_etrade_sidenum"};
			Map<String, String> exludeMap = null;
			// The same code string ("08041757" here) is passed to both parseMessage and makeMap;
			// changing one without the other would pair a parse with a different output label.
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"08041757", gid, una, PIKCache, rKey, exludeMap);
			// gKASz must accept the extracted keys before a map is built; if it rejects them the
			// method returns null rather than a partial result.
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				// The bank name is added as the key rKey + "bankname", for example
				// "bank_etrade_bankname" with value bn.
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "08041757", rKey, rpow, pTypes, DKname,new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}

	//宁波银行网上交易
	private static Map<String, Object> md74(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// md74 and md75 accept the same eqidx values, 122 to 129, so the same message can reach
		// both; the "deft" keywords tell them apart.
		if(!haseq
						|| !eq(eqidx, 122,123,124,125,126,127,128,129)   			// 不在业务范围内
						|| incSplitNum )
		{
			return null;
		}

		String rid = "01002033" // mic_service_id
				,rNa = "宁波银行网上交易" // mic_service_Name
				,rKey = "bank_etrade_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "宁波银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "将向尾号", "", "") });
		vdMap.put("k_xuhao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "交易序号", "", ""), "deft" });
		vdMap.put("k_leix", new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户协议收款,账户自助转账", "", ""), "deft" });
		vdMap.put("k_kr", new String[] { "" + ParseUtilCommon.isValidMsg(content, "付款人,收款人", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_leix,k_kr"))) {
		} else {
			String []keyArray = null;
			// Entries prefixed with "*" differ from the others only in that prefix; parseMessage
			// and gKASz receive the array exactly as written.
			keyArray = new String[] {"bank_etrade_verifyid","bank_etrade_verifycode","bank_etrade_sidenum",
					"bank_etrade_tradetype","*bank_etrade_money","*bank_etrade_unit","bank_etrade_sidename"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"07141024", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07141024", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}


	//宁波银行贷款发放
	private static Map<String, Object> md75 (Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// Shares its eqidx range with md74, but uses rKey "bank_loanextend_", so its output keys
		// differ even for the same bank.
		if(!haseq
				|| !eq(eqidx, 122,123,124,125,126,127,128,129)   			// 不在业务范围内
				|| incSplitNum )
		{
			return null;
		}

		String rid = "01014033"// mic_service_id
				,rNa = "宁波银行贷款发放"// mic_service_Name
				,rKey = "bank_loanextend_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "宁波银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "将发放贷款", "", "") });
		vdMap.put("k_rq", new String[] { "" + ParseUtilCommon.isValidMsg(content, "贷款到期日", "", ""), "deft" });
		vdMap.put("k_mima", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态密码", "", ""), "deft" });
		vdMap.put("k_xuhao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "交易序号", "", ""), "deft" });
		vdMap.put("k_qm", new String[] { "" + ParseUtilCommon.isValidMsg(content, "宁波银行", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_rq,k_mima,k_xuhao,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_loanextend_verifyid","bank_loanextend_verifycode",
					"bank_loanextend_money","bank_loanextend_unit","bank_loanextend_expirydate"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09031808", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09031808", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}

	//中信银行网上交易
	private static Map<String, Object> md76(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// md76, md77 and md78 all accept eqidx 130 to 145; which one answers depends on the "deft"
		// keywords and on the order in which callers try them.
		if(!haseq
						|| !eq(eqidx, 130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,145)   			// 不在业务范围内
						|| incSplitNum )
		{
			return null;
		}

		String rid = "01002011" // mic_service_id
				,rNa = "中信银行网上交易" // mic_service_Name
				,rKey = "bank_etrade_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "中信银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "通过网银由尾号", "", "") });
		vdMap.put("k_kl", new String[] { "" + ParseUtilCommon.isValidMsg(content, "本次动态口令", "", ""), "deft" });
		vdMap.put("k_wy", new String[] { "" + ParseUtilCommon.isValidMsg(content, "通过网银", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		// Two templates are tried in order: the detailed one needs k_kl and k_wy, and only if it
		// yields nothing does the shorter "deft"-only template at the next check get a chance.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_kl,k_wy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_etrade_owner", "bank_etrade_typeinfo", "bank_etrade_cardnum",
					"bank_etrade_sidename", "bank_etrade_sidenum", "bank_etrade_tradetype", "bank_etrade_moneytype",
					"bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"07091617", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07091617", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		// Reached when the first template was not applicable or parseMessage or gKASz rejected it;
		// it extracts only a number and a verification code.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "deft"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_etrade_number","bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191610", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191610", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}



	//中信银行贷款发放
	private static Map<String, Object> md77 (Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		if(!haseq
				|| !eq(eqidx, 130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,145)   			// 不在业务范围内
				|| incSplitNum )
		{
			return null;
		}

		String rid = "01014011"// mic_service_id
				,rNa = "中信银行贷款发放"// mic_service_Name
				,rKey = "bank_loanextend_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "中信银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// For the loan scene the mandatory phrase differs from the e-trade one, so md76 and md77
		// reject each other's messages at the "deft" check.
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "的贷款资金", "", "") });
		vdMap.put("k_xyh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "协议号", "", ""), "deft" });
		vdMap.put("k_zdzh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "指定的帐户", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_xyh,k_zdzh"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_loanextend_contractnum", "bank_loanextend_money",
					"bank_loanextend_unit", "bank_loanextend_time"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"08141711", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "08141711", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}


	
	//提醒服务短信
	private static Map<String, Object> md78(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		if(!haseq
				|| !eq(eqidx, 130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,145)   			// 不在业务范围内
				|| incSplitNum )
		{
			return null;
		}

		String rid = "01015011"// mic_service_id
				,rNa = "中信银行提醒服务"// mic_service_Name
				,rKey = "bank_reminderservice_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "中信银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The comma-separated keyword list is passed to isValidMsg as a single string; the message
		// must satisfy it before any template below is tried.
		vdMap.put("deft", new String[] {"" + ParseUtilCommon.isValidMsg(content, "注册中信通行证,使用动态口令,网银签退,官网会员服务,操作短信提醒,交易密码输入错误,免收年费", "", "")});
		vdMap.put("k_yz", new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码,动态口令,短信验证码", "", ""), "deft" });
		vdMap.put("k_zuoy", new String[] { "" + ParseUtilCommon.isValidMsg(content, "登录使用,进行支付,网银签退,本次登录,成功登录,冻结卡片,已达", "", ""), "deft" });
		vdMap.put("k_qm", new String[] { "" + ParseUtilCommon.isValidMsg(content, "中信银行", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		// Templates are tried from the most specific keyword combination down to the broadest, and
		// the first whose parse passes gKASz wins, so reordering these blocks changes which fields
		// a message yields.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_yz,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_verifycode","bank_reminderservice_type"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191439", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191439", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_yz,k_zuoy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_owner", "bank_reminderservice_servicename","bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191513", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191513", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		// This block and the one at 335 test the same keys "k_zuoy,k_qm"; the later block is
		// reached only when this parse fails or gKASz rejects it, and it asks for an extra warning
		// field.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_owner",  "bank_reminderservice_date",
					"bank_reminderservice_time", "bank_reminderservice_type"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191544", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191544", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_qm,k_zuoy,k_yz"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_servicename","bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191615", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191615", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_owner",  "bank_reminderservice_date",
					"bank_reminderservice_time", "bank_reminderservice_type","bank_reminderservice_warning"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191732", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191732", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}

		// Two single-key "k_zuoy" blocks end the chain; the first asks for card and advertisement
		// fields, and the second is tried only if the first returns nothing.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
					"bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type",
					"bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"01061211", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01061211", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_cardname","bank_reminderservice_cardnum",
					"bank_reminderservice_type","bank_reminderservice_freeperiod_servicefee",
					"bank_reminderservice_servicename"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"01061227", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01061227", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		// Every template here either did not apply or was rejected by parseMessage or gKASz.
		return null;
	}



}
