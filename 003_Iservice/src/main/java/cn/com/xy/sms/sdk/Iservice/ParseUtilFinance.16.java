package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;


/**
 * Finance-scene matchers. Each mdNNN method tries one scene id and returns the first map that
 * makeMap builds, or null when no template fits.
 */
public class ParseUtilFinance {

	/**
	 * Every matcher reads this flag before doing any work. While it is false, every method here
	 * returns null whatever the message is.
	 */
	static boolean haseq;

	/**
	 * Tries scene 01015083 with two templates in turn. It returns null if the deft keyword is
	 * absent, if sameSceneBreak is true, or if neither template produces a result.
	 */
	private static Map<String, Object> md104(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties,Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		
		Map<String, Object> m = null;
		// The matcher runs only when eqidx is one of 181 through 205 and haseq is set. Any other
		// index falls through to the final null return.
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		// When IncludeESM is true the whole matcher is skipped and it returns null.
		if (!IncludeESM) {
			// each entry: keyword match result, followed by the key it depends on
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();

			// isValidMsg returns a boolean. Concatenating it with "" stores it as the text "true"
			// or "false", which is the form the "false".equals check below expects.
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u8d26\u6237\u5df2\u6210\u529f\u7b7e\u7ea6", "", "") });
			keywordsMap.put("k_k3", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u670d\u52a1\u8d39", "", ""), "deft" });
			keywordsMap.put("k_k4", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u6e56\u5317\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			// The deft entry gates the rest. If it is false, nothing else is parsed, so a scene's
			// templates are never tried without its deft keyword.
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01015083";
				   String rNa = "\u6e56\u5317\u519c\u4fe1\u63d0\u9192\u670d\u52a1";
				
				String rKey = "bank_reminderservice_"; 
				String rpow = "";
				String una = "duoqu";
				
				// This check comes after the deft check and before any parseMessage call. A true
				// result ends this scene with null before any template work is done.
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				
				if (sameSceneBreak) {
					return null;
				}
				
				// Index 0 is the result key for the bank name and index 1 is the fixed name value.
				// Both are passed unchanged to makeMap.
				String[] rtype = new String[2];
					 rtype[0] = "bank_reminderservice_bankname";
					 rtype[1] = "\u6e56\u5317\u519c\u4fe1";
				
				// The argument is a comma-separated list of keyword entries that must all match.
				// Each entry also names deft as the key it depends on.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_k3,k_k4")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
							"bank_reminderservice_servicename", "bank_reminderservice_warning",
							"bank_reminderservice_servicefee",
							"bank_reminderservice_unit" };

					Map<String, String> unKnowExtractDatas = null;
					// The template id given here must be the same one passed to makeMap on
					// success. In this call both are "05071113".
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "05071113", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					// The template counts only when parseMessage returns a map and gKASz accepts
					// it against keyArray. Otherwise control moves on to the next template.
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05071113", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This block has the same keyword set and key list as the one above but uses
				// template id "10231117". It is reached only when the first template gave no
				// accepted result, so the order decides which template id is reported.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_k3,k_k4")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
							"bank_reminderservice_servicename", "bank_reminderservice_warning",
							"bank_reminderservice_servicefee",
							"bank_reminderservice_unit" };
					
					Map<String, String> unKnowExtractDatas = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "10231117", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231117", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}				
			}
		}
	 }
		// m is never assigned, so reaching this line always returns null.
		return m;

	}

	/**
	 * Tries scene 01015121 with four templates in order. The first accepted one wins.
	 */
	private static Map<String, Object> md105(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties,Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			// The last argument "#" goes with the '#'-joined keyword text. The other calls here
			// pass "" and give single keywords.
			keywordsMap.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(smsString, "\u6210\u529f\u7b7e\u7ea6#\u6263\u8d39\u5931\u8d25\uff0c\u6682\u505c#\u6210\u529f\u6ce8\u9500\u77ed", "", "#") });
			keywordsMap.put("k_riqi", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u8d26\u6237\u4e8e", "", ""), "deft" });
			keywordsMap.put("k_kahao", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u5c3e\u53f7", "", ""), "deft" });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7", "", ""), "deft" });
			keywordsMap.put("k_tishi", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u5982\u9700\u91cd\u65b0\u5f00\u901a", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u56db\u5ddd\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01015121";
				   String rNa = "\u56db\u5ddd\u519c\u4fe1\u63d0\u9192\u670d\u52a1";
				   
				String rKey = "bank_reminderservice_"; 
				String rpow = "";
				String una = "duoqu";
				
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				
				String[] rtype = new String[2];
					 rtype[0] = "bank_reminderservice_bankname";
					 rtype[1] = "\u56db\u5ddd\u519c\u4fe1";

				// Requires the date keyword together with the card, phone and signature keywords.
				// The key list includes the date field and the starred time field.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_riqi,k_kahao,k_shouji,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
							"*bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename",
							"bank_reminderservice_phonenum" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07220950", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07220950", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This template is tried only when the first one failed. It swaps the date keyword
				// for k_tishi and adds the reason and warning fields.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_kahao,k_shouji,k_tishi,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_phonenum",
							"bank_reminderservice_reason", "bank_reminderservice_type",
							"bank_reminderservice_servicename",
							"bank_reminderservice_warning" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07221003", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221003", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
							
				// Uses the loosest keyword set in this method, with no date or k_tishi
				// requirement. Any message it covers that also fits the two stricter sets is
				// claimed by them first.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_kahao,k_shouji,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_phonenum",
							"bank_reminderservice_date", "bank_reminderservice_type",
							"bank_reminderservice_servicename" };
					
					Map<String, String> unKnowExtractDatas = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07221004", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221004", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
											
				// Has the same condition and key list as the first template but uses id
				// "10231128". It can only take effect when template "07220950" is rejected.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_riqi,k_kahao,k_shouji,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
							"*bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename",
							"bank_reminderservice_phonenum" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "10231128", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231128", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}	
				
			}
		}
	  }
		return m;

	}

	/**
	 * Tries scene 01023083 with two templates that differ only in template id. "07161425" is tried
	 * before "07161426".
	 */
	private static Map<String, Object> md106(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			// The keyword stored under deft here is also used as deft in md107 and md108. They are
			// told apart by the k_qianming signature keyword and by rid.
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u94f6\u884c", "", "") });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7\u7801", "", ""), "deft" });
			keywordsMap.put("k_yanzeng", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", "", ""), "deft" });
			keywordsMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u91d1\u989d", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u6e56\u5317\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01023083";
				   String rNa = "\u6e56\u5317\u519c\u4fe1\u624b\u673a\u94f6\u884c";
				String rKey = "bank_mobilebanking_"; 
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				
				String[] rtype = new String[2];
				 rtype[0] = "bank_mobilebanking_bankname";
				 rtype[1] = "\u6e56\u5317\u519c\u4fe1";

				// All four keywords must be present before the verify code, phone number and
				// amount are extracted.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum",
							"bank_mobilebanking_money" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07161425", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161425", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This block repeats the previous condition and keys with template "07161426". It
				// is reached only when "07161425" produced no accepted map.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum",
							"bank_mobilebanking_money"};
					
					Map<String, String> unKnowExtractDatas = null;						
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07161426", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161426", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}		
			}
		}
	  }
		return m;
	}
	
	/**
	 * Tries scene 01023085 with one template. It returns null unless template "07161531" parses
	 * and is accepted.
	 */
	private static Map<String, Object> md107(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u94f6\u884c", "", "") });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7\u7801", "", ""), "deft" });
			keywordsMap.put("k_yanzeng", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", "", ""), "deft" });
			keywordsMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u91d1\u989d", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u6d77\u5357\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01023085";
				   // rNa and rtype[1] are separate literals. Changing one does not change the
				   // other.
				   String rNa = "\u6d77\u5357\u519c\u4fe1\u793e\u624b\u673a\u94f6\u884c";
				String rKey = "bank_mobilebanking_";
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				String[] rtype = new String[2];
				 rtype[0] = "bank_mobilebanking_bankname";
				 rtype[1] = "\u6d77\u5357\u519c\u4fe1\u793e";

				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					// The key list here includes an operation field. md108 uses a type field in
					// that position instead.
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_operation",
							"bank_mobilebanking_phonenum", "bank_mobilebanking_money"};
					
					Map<String, String> unKnowExtractDatas = null;	
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07161531", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161531", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
			}
		}
	  }
		return m;
	
	}
	
	/**
	 * Tries scene 01023121 with two templates. "07221117" is tried before "10231401".
	 */
	private static Map<String, Object> md108(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u94f6\u884c", "", "") });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7\u7801", "", ""), "deft" });
			keywordsMap.put("k_yanzeng", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", "", ""), "deft" });
			keywordsMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u91d1\u989d", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u56db\u5ddd\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01023121";
				   String rNa = "\u56db\u5ddd\u519c\u4fe1\u624b\u673a\u94f6\u884c";
				String rKey = "bank_mobilebanking_";
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				String[] rtype = new String[2];
				 rtype[0] = "bank_mobilebanking_bankname";
				 rtype[1] = "\u56db\u5ddd\u519c\u4fe1";
				 
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_type",
							"bank_mobilebanking_phonenum", "bank_mobilebanking_money" };
					
					Map<String, String> unKnowExtractDatas = null;						
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07221117", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221117", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This block uses the same condition and key list as the previous template and
				// runs only when that template is rejected.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_type",
							"bank_mobilebanking_phonenum", "bank_mobilebanking_money"};
					
					Map<String, String> unKnowExtractDatas = null;								
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "10231401", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231401", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}		
			}
		}
	  }
		return m;
	}
	
	/**
	 * Tries scene 01002129 with one template. Unlike the other matchers in this class, it accepts
	 * only eqidx 206.
	 */
	private static Map<String, Object> md109(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 206)) {
		if (!IncludeESM) {
			
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u52a8\u6001\u9a8c\u8bc1\u7801", "", "") });
			// WS1 is the only keyword besides deft, so a message with both keywords goes straight
			// to parsing.
			keywordsMap.put("WS1", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u7684\u8d26\u6237", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01002129";
				   String rNa = "\u5e7f\u5dde\u519c\u5546\u94f6\u884c\u7f51\u4e0a\u4ea4\u6613";
				String rKey = "bank_etrade_";
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				
				// The bank name value in rtype[1] is set on its own, apart from rNa.
				String[] rtype = new String[2];
				 rtype[0] = "bank_etrade_bankname";
				 rtype[1] = "\u6d66\u53d1\u94f6\u884c";
				// The keyword match is the only gate before parsing seven fields under template
				// "12151735".
				if (ParseUtilCommon.isValidMatch(keywordsMap, "WS1")) {
					{
					String[] keyArray = { "bank_etrade_verifycode", "bank_etrade_cardnum", "bank_etrade_sidename",
							"bank_etrade_sidenum",
							"bank_etrade_tradetype",
							 "bank_etrade_money",
							 "bank_etrade_unit" };
					
					Map<String, String> unKnowExtractDatas = null;						
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "12151735", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12151735", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}	
			}
		}
	  }
		return m;
	}


}
