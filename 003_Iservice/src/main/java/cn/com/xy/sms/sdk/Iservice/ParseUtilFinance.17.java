package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each mdNNN method tries to recognise one bank's message type and returns a result map, or null
 * when the message does not belong to it. All of them follow the same order of checks: the haseq
 * flag, the index, the "deft" keyword, sameSceneBreak, then one or more template parses.
 */
public class ParseUtilFinance {
	
	/**
	 * Master switch for every matcher in this class. While it is false, each method returns null
	 * before looking at the content.
	 */
	static boolean haseq;
	
	/**
	 * 陕西信合网上交易
	 */
	private static Map<String, Object> md110(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		// The flag is read on every call, so changing it takes effect for later calls without any
		// reset.
		if(!haseq){
			return null;
		}
		// A matcher runs only for its own eqidx value and never when incSplitNum is true. Either
		// condition alone is enough to reject the message.
		if (!eq(eqidx, 207) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// The value is stored as the string form of the check's result, so later code compares it
		// with the text "false" rather than with a boolean.
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","","")} );
		// Entries other than "deft" carry "deft" as their second element. The first element is
		// always the result of their own keyword check.
		vdMap.put( "WS1" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "转账金额","",""),"deft"} );
		// the message is rejected when the "deft" keyword check fails
		String[] tp = vdMap.get("deft");
		// Only the exact text "false" rejects the message here. A missing "deft" entry or any
		// other stored value lets the method continue.
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01002142"; 
		final String rNa = "陕西信合网上交易";
		final String rKey = "bank_etrade_";
		final String rpow = "";
		String una = "duoqu";	
		// When sameSceneBreak reports true for this rid, the method returns null before any
		// template is parsed.
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_etrade_bankname" ,"陕西信合"};
		if(ParseUtilCommon.isValidMatch(vdMap, "WS1")){
			String[] keyArray = new String[]{"bank_etrade_verifycode" ,"bank_etrade_tradetype" ,"bank_etrade_money" ,"bank_etrade_sidenum" };
			Map<String,String> exludeMap = null;
			// The template id passed here must match the one passed to makeMap below, so the
			// result is labelled with the template that produced it.
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12151716",1,una,PIKCache,rKey,exludeMap);
			// A non-null parse result is not enough. gKASz must also accept it against the same
			// keyArray, otherwise this template is treated as no match.
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12151716",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 德阳银行提醒服务
	 */
	private static Map<String, Object> md111(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// This matcher accepts two index values, 208 and 209, where the others accept one.
		if (!eq(eqidx, 208, 209) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "服务,开通","","")} );
		vdMap.put( "k_kaitong" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","",""),"deft"} );
		vdMap.put( "k_phone" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机","",""),"deft"} );
		vdMap.put( "k_qianyue" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "签约","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01015152"; 
		final String rNa = "德阳银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"德阳银行"};
		// The keys are passed as a single comma-separated string. The string is not split into
		// separate lookups here.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_kaitong,k_phone,k_qianyue")){
			String[] keyArray = new String[]{"bank_reminderservice_servicename" ,"bank_reminderservice_type" ,"bank_reminderservice_cardnum" ,"bank_reminderservice_phonenum" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12101433",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12101433",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 台州银行网上交易
	 */
	private static Map<String, Object> md112(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		if (!eq(eqidx, 210) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "交易,验证码","","")} );
		vdMap.put( "WY1" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "网银","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01002153"; 
		final String rNa = "台州银行网上交易";
		final String rKey = "bank_etrade_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_etrade_bankname" ,"台州银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "WY1")){
			String[] keyArray = new String[]{"bank_etrade_tradetype" ,"bank_etrade_verifycode" ,"bank_etrade_sidename" ,"bank_etrade_cardnum" ,"bank_etrade_money" ,"bank_etrade_unit" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12111403",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12111403",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		
		// This block has the same gate and keys as the block above but uses template "12111422".
		// It is reached only when the first template returned no accepted result, so the order of
		// the two blocks decides which template wins.
		if(ParseUtilCommon.isValidMatch(vdMap, "WY1")){
			String[] keyArray = new String[]{"bank_etrade_tradetype" ,"bank_etrade_verifycode" ,"bank_etrade_sidename" ,"bank_etrade_cardnum" ,"bank_etrade_money" ,"bank_etrade_unit" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12111422",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12111422",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 鞍山银行提醒服务
	 */
	private static Map<String, Object> md113(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// This matcher has no keyword checks. Once the index and sameSceneBreak checks pass, any
		// content goes straight to the template parse.
		if (!eq(eqidx, 211) || incSplitNum) return null; 
		final String rid = "01015154"; 
		final String rNa = "鞍山银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"鞍山银行"};
		String[] keyArray = new String[]{"bank_reminderservice_cardnum" ,"bank_reminderservice_type" ,"bank_reminderservice_servicename" };
		Map<String,String> exludeMap = null;
		Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12101949",1,una,PIKCache,rKey,exludeMap);
		if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
			return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12101949",rKey,rpow,pTypes,DKname,rtype);
		}
        return null;
	}
	
	/**
	 * 秦皇岛银行提醒服务
	 */
	private static Map<String, Object> md114(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		if (!eq(eqidx, 212) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","","")} );
		vdMap.put( "k1" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "短信通","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01015159"; 
		final String rNa = "秦皇岛银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"秦皇岛银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k1")){
			String[] keyArray = new String[]{"bank_reminderservice_cardnum" ,"bank_reminderservice_date" ,"bank_reminderservice_time" ,"bank_reminderservice_type" ,"bank_reminderservice_servicename" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12121048",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12121048",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 晋城银行提醒服务
	 */
	private static Map<String, Object> md115(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		if (!eq(eqidx, 213) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","","")} );
		// The "k_shijikoukuan" entry uses the same keyword as "deft". Whenever the "deft" check
		// passes, this entry's stored result is the same as the "deft" result.
		vdMap.put( "k_shijikoukuan" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01015150"; 
		final String rNa = "晋城银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"晋城银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k_shijikoukuan")){
			String[] keyArray = new String[]{"bank_reminderservice_type" ,"bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091440",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091440",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		
		// The templates are tried in order, "12091440", then "12091451", then "12091729". The
		// first accepted result is returned and the later templates are not tried.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_shijikoukuan")){
			String[] keyArray = new String[]{"bank_reminderservice_type" ,"bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091451",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091451",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		
		// This last template expects more keys than the two before it, including cardnum, date and
		// time.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_shijikoukuan")){
			String[] keyArray = new String[]{"bank_reminderservice_cardnum" ,"bank_reminderservice_date" ,"bank_reminderservice_time" ,"bank_reminderservice_type" ,"bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091729",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091729",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 晋城银行手机银行
	 */
	private static Map<String, Object> md116(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// Index 213 is shared with md115 and md117, so one message can pass this check in all
		// three. Each method decides on its own keyword checks and templates.
		if (!eq(eqidx, 213) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机银行","","")} );
		vdMap.put( "k_shouji" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机取款","",""),"deft"} );
		vdMap.put( "k_yanzhenghao" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01023150"; 
		final String rNa = "晋城银行手机银行";
		final String rKey = "bank_mobilebanking_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_mobilebanking_bankname" ,"晋城银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yanzhenghao,k_shouji")){
			String[] keyArray = new String[]{"bank_mobilebanking_cardnum" ,"bank_mobilebanking_date" ,"bank_mobilebanking_time" ,"bank_mobilebanking_type" ,"bank_mobilebanking_verifycode" ,"bank_mobilebanking_money" ,"bank_mobilebanking_unit" ,"bank_mobilebanking_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091701",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091701",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 晋城银行验证码
	 */
	private static Map<String, Object> md117(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// This method also uses index 213, like md115 and md116.
		if (!eq(eqidx, 213) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","","")} );
		// "k_yanzhengma" repeats the "deft" keyword, so its stored result is the same as the
		// "deft" result.
		vdMap.put( "k_yanzhengma" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","",""),"deft"} );
		vdMap.put( "k_shoujiyanzheng" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机验证密码","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01025150"; 
		final String rNa = "晋城银行验证码";
		// This rKey has no trailing underscore, unlike the others. The key names in rtype and
		// keyArray are built the same way, as "bank_verifycode" followed directly by the field
		// name.
		final String rKey = "bank_verifycode";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_verifycodebankname" ,"晋城银行"};
		// The matched entry names are joined with commas in one string, in the same way as in the
		// other multi-key checks.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yanzhengma,k_shoujiyanzheng")){
			String[] keyArray = new String[]{"bank_verifycodetype" ,"bank_verifycodeverifycode" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091203",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091203",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        // A null return means this message was not recognised by this matcher.
        return null;
	}
}
