package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinance {
  /**
   * Every method returns null at once while this is false, whatever eqidx is. Nothing in these
   * methods sets it.
   */
  static boolean haseq;

  // 廊坊银行提醒服务：业务注册成功通知（短信通业务、卡尾号）
	
	private static Map<String, Object> md4(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
		
			// Every guard returns null rather than throwing, so a caller can try each method in
			// turn and take the first non-null map. The eqidx values listed here decide which
			// calls reach the keyword checks at all; md5 and md6 share 3 to 7, so both can run for
			// the same message.
			if(!haseq || !eq(eqidx, 1, 2) || incSplitNum) return null;
        	
        	Map<String, String[]> vdMap = new HashMap<String, String[]>();
        	// The "deft" entry stores the isValidMsg result as the string "true" or "false", built
        	// with ""+. The check below compares against the literal "false", so this
        	// concatenation must keep producing that exact text.
        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"业务注册成功","","")});
            // The second array element names "deft" for each keyword entry. isValidMatch receives
            // the whole map, so renaming "deft" here without updating every entry that refers to
            // it would change what it sees.
            vdMap.put("k_yewu", new String[]{""+ParseUtilCommon.isValidMsg(content,"短信通业务","",""),"deft"});
            vdMap.put("k_weihao", new String[]{""+ParseUtilCommon.isValidMsg(content,"尾号","",""),"deft"});
            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"廊坊银行","",""),"deft"});
            
            String[] tp = vdMap.get("deft");
            // This is an early exit when the anchor phrase check fails. It runs before
            // sameSceneBreak and before any parsing, so messages without the phrase cost only the
            // four isValidMsg calls above.
            if(tp!=null&&"false".equals(tp[0])){
        		return null;
        	}
            
            // The rid is passed to sameSceneBreak, parseMessage and makeMap, and "05061110"
            // appears in both parseMessage and makeMap. Any change must update all of these places
            // together.
            String rid="01015072", rNa="廊坊银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
        	
            // This check runs after the anchor test but before parseMessage, so a break for this
            // rid skips the parse entirely.
            if(sameSceneBreak(parameterMap,rid))
                return null;
        	String[] rtype = {rKey+"bankname",  "廊坊银行"};
        	
        	// The key list is one comma-separated string with no spaces. Each name must match a
        	// key put into vdMap above, letter for letter.
        	if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_weihao,k_qm")){
        		
        		String[] keyArray = new String[]{rKey+"cardnum", rKey+"cardname", rKey+"date", rKey+"time", rKey+"servicename", rKey+"type", rKey+"ad_content_arr"};

				// The exclusion map is deliberately passed as null. parseMessage receives no
				// exclusions for this scene.
				Map<String, String> exludeMap = null;
        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"05061110", 1, una, PIKCache , rKey, exludeMap);
				
				// A parse result alone is not enough. gKASz must also accept it against the same
				// keyArray with the flag true before any map is built. Otherwise the method falls
				// through to null.
				if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
					// rtype pairs the bankname key with a fixed bank name. The result therefore
					// carries the bank from this method, not a value taken from the message.
					return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"05061110", rKey, rpow,pTypes ,DKname ,rtype);
				}
							
        	}
        	
        	return null;
        }
	
	
	// 河北银行提醒服务：开通短信服务、最低通知额
	private static Map<String, Object> md5(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// The eqidx range 3 to 7 is the same as in md6. The anchor phrases of the two methods
			// differ, so which one matches depends on the content.
			if(!haseq || !eq(eqidx, 3, 4, 5, 6, 7 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通短信服务","","")});
	            vdMap.put("k_zt", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","",""),"deft"});
	            vdMap.put("k_fuw", new String[]{""+ParseUtilCommon.isValidMsg(content,"短信服务","",""),"deft"});
	            vdMap.put("k_zdtz", new String[]{""+ParseUtilCommon.isValidMsg(content,"最低通知额","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"河北银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01015031", rNa="河北银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "河北银行"};
	        	
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_zt,k_fuw,k_zdtz,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"cardnum", 
	        				rKey+"date", 
	        				rKey+"time", 
	        				rKey+"type",
	        				rKey+"servicename",
	        				rKey+"startingamount",
	        				rKey+"servicefee" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		// The same code "04231357" must appear here and in the makeMap call below.
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04231357", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04231357", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 河北银行手机银行：客户端激活码
	
	private static Map<String, Object> md6(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// This method shares eqidx 3 to 7 with md5.
			if(!haseq || !eq(eqidx, 3, 4, 5, 6, 7 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行","","")});
	            vdMap.put("k_jhm", new String[]{""+ParseUtilCommon.isValidMsg(content,"客户端激活码","",""),"deft"});
	            vdMap.put("k_khd", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行客户端","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            // The rKey "bank_mobilebanking_" differs from the reminder-service methods. All
	            // keyArray entries and the bankname key in rtype inherit this prefix.
	            String rid="01023031", rNa="河北银行手机银行", rKey="bank_mobilebanking_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "河北银行"};
	        	
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_jhm,k_khd")){
	        		
	        		String[] keyArray = new String[]{rKey+"date", 
	        				rKey+"time", 
	        				rKey+"verifycode" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04231429", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04231429", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 齐鲁银行网上交易：网银跨行转账验证码、收款人、金额
	
	private static Map<String, Object> md7(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// Only eqidx 8 is accepted here.
			if(!haseq || !eq(eqidx, 8 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	// The anchor "网银进行" is a prefix of the k_jy phrase. A message can pass the anchor
	        	// yet still fail k_jy.
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"网银进行","","")});
	            vdMap.put("k_jy", new String[]{""+ParseUtilCommon.isValidMsg(content,"网银进行跨行转账交易","",""),"deft"});
	            vdMap.put("k_yzm", new String[]{""+ParseUtilCommon.isValidMsg(content,"验证码","",""),"deft"});
	            vdMap.put("k_skr", new String[]{""+ParseUtilCommon.isValidMsg(content,"收款人","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"齐鲁银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01002039", rNa="齐鲁银行网上交易", rKey="bank_etrade_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "齐鲁银行"};
	        	
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_jy,k_yzm,k_skr,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"tradetype", 
	        				rKey+"verifycode", 
	        				rKey+"sidename", 
	        				rKey+"money", 
	        				rKey+"unit" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"07151013", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"07151013", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 重庆三峡银行提醒服务：开通服务通知
	
	private static Map<String, Object> md8(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
    		// The anchor "开通" and the single keyword "服务" are short and generic. They are narrowed
    		// only by the eqidx range 9 to 11 and by the parse and gKASz checks that follow.
    		if(!haseq || !eq(eqidx, 9, 10 , 11) || incSplitNum) return null;
        	
        	Map<String, String[]> vdMap = new HashMap<String, String[]>();
        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","","")});
            vdMap.put("k_fuwu", new String[]{""+ParseUtilCommon.isValidMsg(content,"服务","",""),"deft"});
            
            String[] tp = vdMap.get("deft");
            if(tp!=null&&"false".equals(tp[0])){
        		return null;
        	}
            
            String rid="01015104", rNa="重庆三峡银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
        	
            if(sameSceneBreak(parameterMap,rid))
                return null;
        	String[] rtype = {rKey+"bankname",  "重庆三峡银行"};
        	
        	if(ParseUtilCommon.isValidMatch(vdMap, "k_fuwu")){
        		
        		String[] keyArray = new String[]{rKey+"cardnum", rKey+"date", rKey+"type", rKey+"servicename"};

				Map<String, String> exludeMap = null;
        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"05101544", 1, una, PIKCache , rKey, exludeMap);
				
				if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
					return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"05101544", rKey, rpow,pTypes ,DKname ,rtype);
				}
							
        	}
        	
        	return null;
        }
	
	
	// 华夏银行手机银行：签约手机尾号通知、短信验证码

	private static Map<String, Object> md9(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			if(!haseq || !eq(eqidx, 12, 13, 14, 15, 16, 17 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行","","")});
	            vdMap.put("k_wh", new String[]{""+ParseUtilCommon.isValidMsg(content,"签约手机尾号","",""),"deft"});
	            vdMap.put("k_yzm", new String[]{""+ParseUtilCommon.isValidMsg(content,"短信验证码","",""),"deft"});
	            vdMap.put("k_sjyh", new String[]{""+ParseUtilCommon.isValidMsg(content,"华夏银行手机银行","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"华夏银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01023010", rNa="华夏银行手机银行", rKey="bank_mobilebanking_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "华夏银行"};
	        	
	        	// Two sub-scenes share this rid and anchor, and they are tried in order. If the
	        	// binding-number branch matches and passes gKASz, the verification-code branch is
	        	// never reached. If it fails, the code falls through to the second branch.
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_wh,k_sjyh,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"operation", 
	        				rKey+"bindingphonenum", 
	        				rKey+"ad_content_arr" };
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04111111", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04111111", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	// This branch uses its own code, "04111126", in both parseMessage and makeMap. It
	        	// requires k_yzm in place of k_wh, while both branches require k_sjyh and k_qm.
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_sjyh,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"verifycode", 
	        				rKey+"ad_content_arr" };
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04111126", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04111126", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 潍坊银行提醒服务：开通通知业务
	private static Map<String, Object> md15(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
    		// The anchor and keyword are again short phrases. The eqidx range 18 to 22 limits
    		// which calls reach them.
    		if(!haseq || !eq(eqidx, 18, 19, 20, 21, 22) || incSplitNum) return null;
        	
        	Map<String, String[]> vdMap = new HashMap<String, String[]>();
        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","","")});
            vdMap.put("k_yewu", new String[]{""+ParseUtilCommon.isValidMsg(content,"通知业务","",""),"deft"});
            
            String[] tp = vdMap.get("deft");
            if(tp!=null&&"false".equals(tp[0])){
        		return null;
        	}
            
            String rid="01015060", rNa="潍坊银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
        	
            if(sameSceneBreak(parameterMap,rid))
                return null;
        	String[] rtype = {rKey+"bankname",  "潍坊银行"};
        	
        	if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu")){
        		
        		String[] keyArray = new String[]{rKey+"cardnum", rKey+"date", rKey+"time", rKey+"type", rKey+"servicename" };

				Map<String, String> exludeMap = null;
        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"05081340", 1, una, PIKCache , rKey, exludeMap);
				
				if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
					return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"05081340", rKey, rpow,pTypes ,DKname ,rtype);
				}
							
        	}
        	
        	return null;
        }

	// 成都银行手机银行：开通通知及交易验证码
	
	private static Map<String, Object> md16(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// The eqidx range 23 to 27 does not overlap any other method here.
			if(!haseq || !eq(eqidx, 23, 24, 25, 26, 27) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行","","")});
	            vdMap.put("k_zt", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","",""),"deft"});
	            vdMap.put("k_yzm", new String[]{""+ParseUtilCommon.isValidMsg(content,"交易验证码","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"成都银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01023032", rNa="成都银行手机银行", rKey="bank_mobilebanking_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "成都银行"};
	        	
	        	// All three keys must be listed. The key k_zt alone tests only for "开通", which is
	        	// generic.
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_zt,k_yzm,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"operation", 
	        				rKey+"verifycode" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04231701", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04231701", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }

}
