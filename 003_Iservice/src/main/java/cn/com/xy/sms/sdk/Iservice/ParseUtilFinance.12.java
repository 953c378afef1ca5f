package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each mdNN method handles one sender and message scene. It returns null whenever it does not
 * apply, so the caller can try the next method.
 */
public class ParseUtilFinance {

	static boolean haseq;
	@SuppressWarnings("unused")
	private static Map<String, Object> md79(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only when the shared haseq flag is set, eqidx is one of 130 to 145 and
		// incSplitNum is false. Any other call returns null before content is inspected.
		if(!haseq || !eq(eqidx, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		// The "deft" entry holds the result of isValidMsg, turned into text. The check below
		// compares it with the string "false", so it must stay a String and not a Boolean.
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"手机验证码","",""))});
		vdMap.put("k_bh", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码编号","","")),"deft"});
		vdMap.put("k_yzn", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码","","")),"deft"});
		String[] tp = vdMap.get("deft");
		// If the "deft" text is missing from the message, the method stops here. The later lookups
		// and parseMessage calls never run.
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01023011";
		String rNa="中信银行手机银行";
		String rKey="bank_mobilebanking_";
		String rpow="";
		String una="duoqu";
		// A true result for this rid means the scene should not be parsed again, so the method
		// gives up before any parsing.
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_mobilebanking_bankname","中信银行"};
		// Only the "deft" condition guards this branch. The sub-keys put in vdMap are stored but
		// not used in a condition here.
		if(ParseUtilCommon.isValidMatch(vdMap, "deft")){
			String[] keyArray =new String[]{"bank_mobilebanking_number","bank_mobilebanking_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09191609",1,una,PIKCache,rKey,exludeMap);
			// A result map alone is not enough. gKASz must also accept it against keyArray before
			// makeMap builds the output.
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09191609",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md80(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// The eqidx range 146 to 152 does not overlap the other methods in this file.
		if(!haseq || !eq(eqidx, 146, 147, 148, 149, 150, 151, 152) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"动态密码","",""))});
		vdMap.put("k_leix", new String[]{("" + ParseUtilCommon.isValidMsg(content,"汇款,农信银通存,定期转活期,转账","","")),"deft"});
		vdMap.put("k_skr", new String[]{("" + ParseUtilCommon.isValidMsg(content,"收款人","","")),"deft"});
		vdMap.put("k_qm", new String[]{("" + ParseUtilCommon.isValidMsg(content,"深圳农商行","","")),"deft"});
		vdMap.put("k_je", new String[]{("" + ParseUtilCommon.isValidMsg(content,"金额","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002041";
		String rNa="深圳农商行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","深圳农商行"};
		// The branches are tried in order and the first accepted parse returns. This branch needs
		// k_leix, k_skr and k_je, and asks for the widest key set, so it must stay ahead of the
		// narrower ones.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_leix,k_skr,k_je")){
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_sidename","bank_etrade_sidenum","bank_etrade_money","bank_etrade_unit","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07151045",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07151045",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// Reached only when the branch above did not match or its parse was rejected. It drops the
		// payee condition and uses a different template id.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_leix,k_je")){
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07151056",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07151056",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// This is the last fallback for this sender. It needs the sender name and type instead of
		// the amount.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_qm,k_leix")){
			String[] keyArray =new String[]{"bank_etrade_sidename","bank_etrade_sidenum","bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07151100",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07151100",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md81(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 153 or 154.
		if(!haseq || !eq(eqidx, 153, 154) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"短信验证码,已成功开通","",""))});
		vdMap.put("k_yzm", new String[]{("" + ParseUtilCommon.isValidMsg(content,"短信验证码","","")),"deft"});
		vdMap.put("k_yewu", new String[]{("" + ParseUtilCommon.isValidMsg(content,"变动业务","","")),"deft"});
		vdMap.put("k_kait", new String[]{("" + ParseUtilCommon.isValidMsg(content,"开通账号尾号","","")),"deft"});
		vdMap.put("k_qm", new String[]{("" + ParseUtilCommon.isValidMsg(content,"吉林银行","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01015047";
		String rNa="吉林银行提醒服务";
		String rKey="bank_reminderservice_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_reminderservice_bankname","吉林银行"};
		// The opening-service branch is tried before the verification-code branches. A message
		// that holds both sets of keywords is parsed as a service change first.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_qm,k_kait")){
			String[] keyArray =new String[]{"bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_cardnum"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09190933",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09190933",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// The next branch has the same condition and keys but a different template id. It runs
		// only when this parse returns null or is rejected.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_qm")){
			String[] keyArray =new String[]{"bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09191003",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09191003",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// This is the second template tried for the same verification-code condition.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_qm")){
			String[] keyArray =new String[]{"bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09191004",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09191004",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// This uses the same condition and keys as the first branch with another template id. It
		// is reached only after every earlier branch failed.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_qm,k_kait")){
			String[] keyArray =new String[]{"bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_cardnum"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09190934",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09190934",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md82(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 155 to 161.
		if(!haseq || !eq(eqidx, 155, 156, 157, 158, 159, 160, 161) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码","","")) });
		// The keyword lists here differ from what the key names suggest. The conditions below use
		// the keys as they stand.
		vdMap.put("k_xuhao", new String[]{("" + ParseUtilCommon.isValidMsg(content,"金额","","")),"deft"});
		vdMap.put("k_skr", new String[]{("" + ParseUtilCommon.isValidMsg(content,"序号,订单尾号","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002042";
		String rNa="重庆农村商业银行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","重庆农村商业银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_skr")){
			// Two entries start with "*". parseMessage and gKASz receive the names exactly as
			// written, so the prefix must be kept.
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_verifyid","*bank_etrade_sidename","*bank_etrade_order","bank_etrade_money","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"08041735",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"08041735",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md83(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 162.
		if(!haseq || !eq(eqidx, 162) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"成功开通","","")) });
		vdMap.put("k_yewu", new String[]{("" + ParseUtilCommon.isValidMsg(content,"业务","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01015062";
		String rNa="厦门银行提醒服务";
		String rKey="bank_reminderservice_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_reminderservice_bankname","厦门银行"};
		// There is a single branch. If it is rejected, the method returns null even though the
		// "deft" text was present.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu")){
			String[] keyArray =new String[]{"bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_servicename"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"05051636",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"05051636",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md84(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 163 to 166.
		if(!haseq || !eq(eqidx, 163, 164, 165, 166) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		// The "deft" keywords are given as one comma-separated string and passed to isValidMsg
		// unchanged.
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"短信密码,网银","","")) });
		vdMap.put("k_leixing", new String[]{("" + ParseUtilCommon.isValidMsg(content,"网银","","")),"deft"});
		vdMap.put("k_haoma", new String[]{("" + ParseUtilCommon.isValidMsg(content,"序号","","")),"deft"});
		vdMap.put("k_shoufang", new String[]{("" + ParseUtilCommon.isValidMsg(content,"收方账户末四位,收方名称","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002070";
		String rNa="桂林银行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","桂林银行"};
		// All three sub-conditions must hold before the message is parsed.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_leixing,k_haoma,k_shoufang")){
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_sidenum","bank_etrade_sidename","bank_etrade_verifyid","bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07161020",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07161020",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md85(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 167 and 168.
		if(!haseq || !eq(eqidx, 167, 168) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码","","")) });
		vdMap.put("k_wangyin", new String[]{("" + ParseUtilCommon.isValidMsg(content,"网银身份","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002051";
		String rNa="南京银行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","南京银行"};
		// The "deft" keyword is shared with other verification-code methods. This extra keyword is
		// the one that selects this sender's parse.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_wangyin")){
			String[] keyArray =new String[]{"bank_etrade_sidename","bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_moneytype","bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07141627",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07141627",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
}
