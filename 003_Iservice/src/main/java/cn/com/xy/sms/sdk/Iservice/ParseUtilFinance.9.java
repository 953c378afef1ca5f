package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinance {

	static boolean haseq;
	    /**
	     * Returns null when haseq is false, when eqidx is not one of 100 through 116, or when
	     * incSplitNum is true; otherwise it tries each rule in turn and returns the first map that
	     * makeMap builds.
	     */
	    private static Map<String, Object> md68(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
				Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum) throws Exception {
		    Map<String, Object> entity = null;
			if(!haseq ||!eq(eqidx, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116)||incSplitNum)
				return entity;
			//有效内容过滤
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// Each vdMap value keeps the isValidMsg result as a string ("true" or "false") so
			// isValidMatch can look it up by key; the keyword lists are comma-separated.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "验证码,短信密码,动态验证码,网上行内", "", "") + "" });
			vdMap.put("k_jine", new String[] { ParseUtilCommon.isValidMsg(content, "付款金额,支付金额,方可输入", "", "") + "", "deft" });
			vdMap.put("k_zhifu", new String[] { ParseUtilCommon.isValidMsg(content, "无卡支付", "", "") + "", "deft" });
			vdMap.put("k_weihao", new String[] { ParseUtilCommon.isValidMsg(content, "订单号,订单尾号", "", "") + "", "deft" });
			vdMap.put("k_jiaoyi", new String[] { ParseUtilCommon.isValidMsg(content, "网上交易,网上行内转账交易,您正通过邮储网银向", "", "") + "", "deft" });

			String[] tp=null;
			// The "deft" gate must hold before any rule runs: if none of its keywords are in the
			// content, the method returns null at once. Each "k_" entry names "deft" as its second
			// element.
			if ((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
					return null;
			}
			//场景判断
			String rid = "01002017";
			String rNa = "中国邮政储蓄银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			// Stops here if sameSceneBreak reports this scene id for the parameters, so the rules
			// are never tried.
			if(sameSceneBreak(parameterMap, rid)){
				return entity;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "中国邮政储蓄银行" };
			/**
			 * 规则及解析代码
			 */
			String[] keyArray;
			Map<String, String> exludeMap;	
			Map<String, Object> resultMap;
			String rulePaht;

			// A key with a leading "*" is written that way only in some key lists; gKASz is called
			// with the whole array and true to decide whether the parsed result is accepted.
			keyArray = new String[] { "bank_etrade_tradetype", "*bank_etrade_order", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
			//规则过滤
			if(ParseUtilCommon.isValidMatch(vdMap, "k_jine")){
				exludeMap = new HashMap<String, String>();
				// Only this rule and the later "10090923" rule pass an exclusion for the trade
				// type "向"; the other rules pass null.
				exludeMap.put("bank_etrade_tradetype", "向");
				rulePaht = "07141355";
				  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
				}
			}

			// Resets the exclusion map so it does not carry over from the first rule into the
			// rules that follow.
			exludeMap = null;
			keyArray = new String[] { "*bank_etrade_sidenum", "*bank_etrade_sidename", "bank_etrade_tradetype", "bank_etrade_cardnum", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
				//规则过滤
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_jiaoyi")){
					rulePaht = "07151625";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

				//规则过滤
			keyArray = new String[] { "bank_etrade_cardname", "bank_etrade_tradetype", "bank_etrade_verifycode", "bank_etrade_money", "bank_etrade_moneytype", "bank_etrade_sidename", "bank_etrade_order" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_zhifu,k_weihao")){
					rulePaht = "07151627";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}
					//规则过滤
			keyArray = new String[] { "bank_etrade_date", "bank_etrade_time", "bank_etrade_tradetype", "bank_etrade_order", "bank_etrade_verifycode" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jiaoyi,k_weihao")){
					rulePaht = "09171709";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

				//规则过滤
			keyArray = new String[] { "bank_etrade_owner", "bank_etrade_cardnum", "bank_etrade_date", "bank_etrade_time", "bank_etrade_moneytype", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_typeinfo", "bank_etrade_ad_content_arr" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jiaoyi")){
					rulePaht = "09171751";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

			//规则过滤
			exludeMap = new HashMap<String, String>();
			exludeMap.put("bank_etrade_tradetype", "向");
			keyArray = new String[] { "bank_etrade_tradetype", "*bank_etrade_order", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jine")){
					rulePaht = "10090923";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

			//规则过滤
			exludeMap = null;
			// Same keys and gate as the "07151625" rule but a later rule path; the order of the
			// rules decides which path's result wins.
			keyArray = new String[] { "*bank_etrade_sidenum", "*bank_etrade_sidename", "bank_etrade_tradetype", "bank_etrade_cardnum", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_jiaoyi")){
					rulePaht = "11270923";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}
			// Null here means no rule was gated in or none produced a result accepted by gKASz.
			return entity;

		}
            /**
             * Follows the same steps as md68 for a single rule, gated by "储蓄账户发放" and then by
             * "按时归还贷款".
             */
            private static Map<String, Object> md69(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
				Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum) throws Exception {
		    Map<String, Object> entity = null;
			if(!haseq ||!eq(eqidx, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116)||incSplitNum)
				return entity;
			//有效内容过滤
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "储蓄账户发放", "", "") + "" });
			vdMap.put("k_guihuan", new String[] { ParseUtilCommon.isValidMsg(content, "按时归还贷款", "", "") + "", "deft" });

			String[] tp=null;
			if ((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
					return null;
			}
			//场景判断
			String rid = "01014017";
			String rNa = "中国邮政储蓄银行贷款发放";
			String rKey = "bank_loanextend_";
			String rpow = "";
			String una = "duoqu";
			if(sameSceneBreak(parameterMap, rid)){
				return entity;
			}
			String[] rtype = new String[] { "bank_loanextend_bankname", "中国邮政储蓄银行" };
			/**
			 * 规则及解析代码
			 */
			String[] keyArray;
			Map<String, String> exludeMap;	
			Map<String, Object> resultMap;
			String rulePaht;

			//规则过滤
			exludeMap = null;
			keyArray = new String[] { "bank_loanextend_owner", "bank_loanextend_date", "bank_loanextend_cardnum", "bank_loanextend_type", "bank_loanextend_money", "bank_loanextend_unit", "bank_loanextend_ad_content_arr" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_guihuan")){
					rulePaht = "07151553";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

			return entity;

		}

}
