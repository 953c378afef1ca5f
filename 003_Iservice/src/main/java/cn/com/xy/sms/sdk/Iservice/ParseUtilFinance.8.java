package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each parser below runs only when haseq is set, eqidx is in that parser's own list of values and
 * incSplitNum is false. Otherwise it returns null without reading content.
 */
public class ParseUtilFinance{

	static boolean haseq;

	private static Map<String,Object> parsePinganEtradeMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// Anything outside this guard falls through to the final return null. The values 75 to 89
		// are shared by the three Pingan parsers.
		if(haseq && eq(eqidx,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89) && !incSplitNum){
			
		// Each entry holds the match result as the text "true" or "false". Entries other than
		// "deft" carry "deft" as a second element.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    boolean value = ParseUtilCommon.isValidMsg(content, "动态密码,动态码","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean deft = ParseUtilCommon.isValidMsg(content, "订单金额,网上支付","","");
	    vdMap.put("k_dingdan", new String[]{""+deft,"deft"});
	    boolean dongtaima = ParseUtilCommon.isValidMsg(content, "动态码","","");
	    vdMap.put("k_dongtaima", new String[]{""+dongtaima,"deft"});
		    
		    // the message must contain one of the "deft" keywords
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	// The flag is stored as the text of a boolean, so it is compared as a string. A
		    	// message with none of the "deft" keywords stops here, before any field parsing.
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01002013";
		    String rNa = "平安银行网上交易";
		    String rKey = "bank_etrade_";
		    String rpow = "";
		    String una = "duoqu";

		    // This check runs after the keyword gate and before any parseMessage call, so a
		    // blocked scene costs no pattern work and yields null.
		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    // This is the name/value pair handed to makeMap alongside the parsed fields.
		    String[] rtype = new String[]{"bank_etrade_bankname","平安银行"};
		    
	    // Attempts run in order and the first one whose fields all pass gKASz is returned. The
	    // later k_dingdan attempt asks for fewer fields, so keep this fuller one first or it would
	    // never be chosen.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dingdan")){
	    	String []valueIdArray = new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode",
	    		"bank_etrade_effectivetime"};
    	// The flag starts true and is replaced by gKASz's verdict on the parsed map. Only a true
    	// result builds the return map.
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	// The fourth argument selects the pattern set. The same value is passed to makeMap, so
	    	// the two must stay in step within each attempt.
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "03251427", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "03251427", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
	    // Unlike the k_dingdan attempts, this list includes bank_etrade_sidename.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dongtaima")){
	    	String []valueIdArray = new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_sidename","bank_etrade_verifycode",
	    		"bank_etrade_effectivetime"};
	    	boolean flag = true;
	    	Map<String,String> exludeMap = null;
		    Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "03281656", 1, una,PIKCache, rKey,exludeMap);
		    if(matchMap != null){
		    	flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
		    	if(flag){
		    		return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "03281656", rKey, rpow, pTypes, DKname, rtype);
		    	}
		    }
	    }
	    // This is the fallback for k_dingdan messages that failed the fuller field list above. It
	    // drops tradetype and differs only in pattern id.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dingdan")){
	    	String []valueIdArray = new String[]{"bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode",
	    		"bank_etrade_effectivetime"};
	    	boolean flag = true;
	    	Map<String,String> exludeMap = null;
		    Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "11261221", 1, una,PIKCache, rKey,exludeMap);
		    if(matchMap != null){
		    	flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
		    	if(flag){
		    		return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "11261221", rKey, rpow, pTypes, DKname, rtype);
		    	}
		    }
	    }
		
		}
		// This is reached when the guard fails or when every attempt either returned a null match
		// or failed gKASz.
		return null;
	}

	private static Map<String,Object> parsePinganReminderMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		if(haseq && eq(eqidx,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The "deft" gate and k_kaitong use identical keywords. Past the gate, k_kaitong is
	    // therefore always true, and both attempts below depend only on their field checks.
	    boolean value = ParseUtilCommon.isValidMsg(content, "已开通账户,成功签约","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean deft = ParseUtilCommon.isValidMsg(content, "已开通账户,成功签约","","");
	    vdMap.put("k_kaitong", new String[]{""+deft,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01015013";
		    String rNa = "平安银行提醒服务";
		    String rKey = "bank_reminderservice_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_reminderservice_bankname","平安银行"};
		    
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")){
	    	// The first attempt also takes time. The second attempt below, with pattern 04181218,
	    	// is the fallback without it.
	    	String []valueIdArray = new String[]{"bank_reminderservice_date","bank_reminderservice_time","*bank_reminderservice_cardname","bank_reminderservice_cardnum",
	    		"bank_reminderservice_type","bank_reminderservice_servicename"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "03251737", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "03251737", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
	    // This runs only if the attempt above produced no map or failed gKASz.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")){
	    	String []valueIdArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_servicename",
	    		};
	    	boolean flag = true;
	    	Map<String,String> exludeMap = null;
		    Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "04181218", 1, una,PIKCache, rKey,exludeMap);
		    if(matchMap != null){
		    	flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
		    	if(flag){
		    		return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "04181218", rKey, rpow, pTypes, DKname, rtype);
		    	}
		    }
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parsePinganMobileBankingMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		if(haseq && eq(eqidx,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The gate and k_dongtaima test the same phrase, so any message past the gate reaches the
	    // single attempt below.
	    boolean value = ParseUtilCommon.isValidMsg(content, "手机动态密码","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean dongtaima = ParseUtilCommon.isValidMsg(content, "手机动态密码","","");
	    vdMap.put("k_dongtaima", new String[]{""+dongtaima,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01023013";
		    String rNa = "平安银行手机银行";
		    String rKey = "bank_mobilebanking_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_mobilebanking_bankname","平安银行"};
		    
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dongtaima")){
	    	String []valueIdArray = new String[]{"bank_mobilebanking_verifycode","bank_mobilebanking_effectivetime","bank_mobilebanking_ad_content_arr"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "04111351", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "04111351", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseJiujiangEtradeMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// The Jiujiang parsers share eqidx values 90 to 94.
		if(haseq && eq(eqidx,90,91,92,93,94) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The message needs only one of these code-related words to pass the gate. Some words
	    // appear more than once in the list, which does not change the outcome.
	    boolean value = ParseUtilCommon.isValidMsg(content, "验证码,动态密码,动态口令,动态密码,校验码,手机交易码,短信口令,动态密码,动态码,他人代付,短信密码,交易的动态密码","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean xuhao = ParseUtilCommon.isValidMsg(content, "匹配序号","","");
	    vdMap.put("k_xuhao", new String[]{""+xuhao,"deft"});
	    boolean jiayi = ParseUtilCommon.isValidMsg(content, "跨行汇款交易","","");
	    vdMap.put("k_jiayi", new String[]{""+jiayi,"deft"});
	    boolean shoukuan = ParseUtilCommon.isValidMsg(content, "收款账号末四位,收款人","","");
	    vdMap.put("k_shoukuan", new String[]{""+shoukuan,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01002074";
		    String rNa = "九江银行网上交易";
		    String rKey = "bank_etrade_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_etrade_bankname","九江银行"};
		    
	    // The key list names three entries, all of which carry "deft" as their parent.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_jiayi,k_shoukuan")){
	    	String []valueIdArray = new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_money","bank_etrade_unit",
	    		"bank_etrade_sidenum","bank_etrade_sidename","bank_etrade_verifyid"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "07161042", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "07161042", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseJiujiangReminderMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		if(haseq && eq(eqidx,90,91,92,93,94) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    boolean value = ParseUtilCommon.isValidMsg(content, "账户已经开通","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean yewu = ParseUtilCommon.isValidMsg(content, "银信通业务","","");
	    vdMap.put("k_yewu", new String[]{""+yewu,"deft"});
	    boolean weihao = ParseUtilCommon.isValidMsg(content, "尾号","","");
	    vdMap.put("k_weihao", new String[]{""+weihao,"deft"});
	    boolean qm = ParseUtilCommon.isValidMsg(content, "九江银行","","");
	    vdMap.put("k_qm", new String[]{""+qm,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01015074";
		    String rNa = "九江银行提醒服务";
		    String rKey = "bank_reminderservice_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_reminderservice_bankname","九江银行"};
		    
	    // These keys come from the product name, the tail-number word and the bank name tested
	    // above.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_weihao,k_qm")){
	    	String []valueIdArray = new String[]{"bank_reminderservice_owner","bank_reminderservice_cardnum","bank_reminderservice_type","bank_reminderservice_servicename",
	    		"bank_reminderservice_warning"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "05061155", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "05061155", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseJinshangMobileBankingMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// Only eqidx 95 reaches this parser.
		if(haseq && eq(eqidx,95) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    boolean value = ParseUtilCommon.isValidMsg(content, "手机银行","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean leix = ParseUtilCommon.isValidMsg(content, "实时跨行转账交易","","");
	    vdMap.put("k_leix", new String[]{""+leix,"deft"});
	    boolean skzh = ParseUtilCommon.isValidMsg(content, "收款账号","","");
	    vdMap.put("k_skzh", new String[]{""+skzh,"deft"});
	    boolean je = ParseUtilCommon.isValidMsg(content, "交易金额","","");
	    vdMap.put("k_je", new String[]{""+je,"deft"});
	    boolean yzm = ParseUtilCommon.isValidMsg(content, "验证码","","");
	    vdMap.put("k_yzm", new String[]{""+yzm,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01023035";
		    String rNa = "晋商银行手机银行";
		    String rKey = "bank_mobilebanking_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_mobilebanking_bankname","晋商银行"};
		    
	    // Four separate keyword flags are named here: transfer type, payee account, amount and
	    // code.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_leix,k_skzh,k_je,k_yzm")){
	    	String []valueIdArray = new String[]{"bank_mobilebanking_type","bank_mobilebanking_sidenum","bank_mobilebanking_money","bank_mobilebanking_unit",
	    		"bank_mobilebanking_verifycode"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "07141109", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "07141109", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseSuiningBankReminderMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// The Suining parser shares eqidx values 96 to 99.
		if(haseq && eq(eqidx,96,97,98,99) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The gate passes on the phrase alone. k_duanxin then requires the service name before
	    // parsing starts.
	    boolean value = ParseUtilCommon.isValidMsg(content, "开通了","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean duanxin = ParseUtilCommon.isValidMsg(content, "短信银行业务","","");
	    vdMap.put("k_duanxin", new String[]{""+duanxin,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01015111";
		    String rNa = "遂宁市商业银行提醒服务";
		    String rKey = "bank_reminderservice_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_reminderservice_bankname","遂宁市商业银行"};
		    
	    // There is a single attempt, so a failed field check here ends in null.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_duanxin")){
	    	String []valueIdArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type",
	    		"bank_reminderservice_servicename"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "05101745", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "05101745", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

}
