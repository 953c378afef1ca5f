package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinance {

    static boolean haseq;

    // 招商银行提醒服务短信
    private static Map<String, Object> matchBankReminderAlerts(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
              // The eqidx guard comes first so a message outside this matcher's index range is
              // rejected before any content scanning; eq and pn are not shown, so only their
              // boolean results are relied on here.
              if(haseq){
                  	if( !eq(eqidx,169,170,171,172)){
                 		return null;
                 	}
              }else if(pn(0)){
            
              }else{
            	  return null;
              }
        // Split-numbered input is never handled by this matcher, so it returns null before
        // building any match state.
        if (incSplitNum) {
            return null;
        }
        Map<String, String[]> vdMap;
        vdMap = new HashMap();
        String presn = "";
        // Each vdMap entry stores the keyword-check result as the text of a boolean, so a null or
        // boolean result becomes the string compared against "false" below.
        presn = "" + ParseUtilCommon.isValidMsg(content, "动态验证码,网上支付功能,开通了,设置交易密码成功,查询密码,已开通,交易密码,执行失败,账户未激活,预借现金功能", "", "");
        vdMap.put("deft", new String[] { presn });
        presn = "" + ParseUtilCommon.isValidMsg(content, "卡片关联操作,刷卡密码功能,交易密码成功,交易密码,预借现金功能,支付功能,执行失败,账户未激活", "", "");
        // Entries other than "deft" carry "deft" as their second element, naming the entry they
        // depend on when isValidMatch evaluates them.
        vdMap.put("k1", new String[] { presn, "deft" });
        presn = "" + ParseUtilCommon.isValidMsg(content, "已经开通", "", "");
        vdMap.put("k2", new String[] { presn, "deft" });
        String[] tp = vdMap.get("deft");
        // If the default keyword set fails, no template can apply, so the method exits before the
        // scene check and all parse attempts.
        if ((tp != null) && ("false".equals(tp[0]))) {
            return null;
        }
        /* 招商银行提醒服务短信 */
        String rid = "01015006";
        String rNa = "招商银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        // sameSceneBreak is checked against this rid before any parsing, so a message already tied
        // to this scene produces no second result.
        boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak) {
			return null;
		}
        String[] rtype = { "bank_reminderservice_bankname", "招商银行" };
        Map<String,Object> resultMap;
        String[] keyArray;
        Map<String,String> exludeMap=null;
        // Templates are tried in a fixed order and the first whose parse fills the key array wins;
        // "k2" comes first, so reordering these blocks changes which template claims a message
        // that matches several.
        if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {
            keyArray = new String[] { "bank_reminderservice_owner", "bank_reminderservice_cardnum",
                "bank_reminderservice_cardname", "bank_reminderservice_type", "bank_reminderservice_servicename" };
            
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051412", 1, una, PIKCache, rKey, exludeMap);
            // gKASz with true is used as the completeness test for the parsed keys; a non-null map
            // that fails it falls through to the next template rather than returning a partial
            // result.
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051412", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // Several following blocks share the "k1" guard and differ only in key arrays and template
        // id, so the key set alone decides between them.
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051418", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051418", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_servicename", "bank_reminderservice_type" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051421", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051421", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_owner", "bank_reminderservice_servicename",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051438", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051438", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11171157", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11171157", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_type","bank_reminderservice_servicename",  "bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101509", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101509", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename","bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101517", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101517", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_cardname","bank_reminderservice_warning","bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12261233", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12261233", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        
        // This block is gated on "deft" rather than "k1", and "deft" already passed above, so it
        // is tried whenever the earlier templates did not return.
        if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
            keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_reason"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12301018", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12301018", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] {  "bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_warning"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12301017", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12301017", rKey, rpow, pTypes, DKname, rtype);
            }
        }
     
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] {  "bank_reminderservice_cardname","bank_reminderservice_moneytype","bank_reminderservice_type","bank_reminderservice_reason","bank_reminderservice_warning"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12301201", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12301201", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // Null means no template produced a complete key set; callers cannot tell this apart from
        // an early guard rejection.
        return null;
    }
    
    // 乌鲁木齐市商业银行提醒服务短信（签约信息修改）
  	private static Map<String, Object> matchWulumuqiSigningInfo(Map<String, String> parameterMap,String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
            // Unlike the first matcher, this one has no pn fallback: it requires haseq and an
            // eqidx of 173, 174 or 175, otherwise it returns null.
            if( haseq && eq(eqidx,173,174,175)){}else{return null;}
            if (incSplitNum) {return null;}
            Map<String, String[]> vdMap;
            vdMap = new HashMap();
            String presn = "";
            presn = "" + ParseUtilCommon.isValidMsg(content, "成功修改", "", "");
            // "deft" needs "成功修改" in the content and the single template below also needs "签约信息",
            // so both must be present for a result.
            vdMap.put("deft", new String[] { presn });
            presn = "" + ParseUtilCommon.isValidMsg(content, "签约信息", "", "");
            vdMap.put("k_xinxi", new String[] { presn, "deft" });
            String[] tp = vdMap.get("deft");
            if ((tp != null) && ("false".equals(tp[0]))) {
                return null;
            }
            /* 乌鲁木齐市商业银行提醒服务短信 */
            String rid = "01015059";
            String rNa = "乌鲁木齐市商业银行提醒服务";
            String rKey = "bank_reminderservice_";
            String rpow = "";
            String una = "duoqu";
            boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
    		if(sameSceneBreak) {
    			return null;
    		}
            String[] rtype = { "bank_reminderservice_bankname", "乌鲁木齐市商业银行" };
            Map<String,Object> resultMap;
            String[] keyArray;
            Map<String,String> exludeMap=null;
            if (ParseUtilCommon.isValidMatch(vdMap, "k_xinxi")) {
                keyArray = new String[] { "bank_reminderservice_date", "bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_cardnum",
                    "bank_reminderservice_ad_content_arr" };
                resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05051449", 1, una, PIKCache, rKey, exludeMap);
                if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                    return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05051449", rKey, rpow, pTypes, DKname, rtype);
                }
            }
            return null;

    }
    
  	/**
	 * 北京银行网上交易短信
	 */
  	private static Map<String, Object> matchBeijingEtradeOrder (Map<String, String> parameterMap,String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
            // This guard uses the same index set, 176 to 179, as matchBeijingReminderService;
            // which of the two claims a message depends on the keyword checks and on the order the
            // caller tries them.
            if(haseq && eq(eqidx,176,177,178,179)){
        	}else{
        		return null;
        	}
            if (incSplitNum) {
            	return null;
            }
             Map<String, String[]> vdMap;
            vdMap = new HashMap();
            String presn = "";
            presn = "" + ParseUtilCommon.isValidMsg(content, "动态密码", "", "");
            vdMap.put("deft", new String[] { presn });
            presn = "" + ParseUtilCommon.isValidMsg(content, "序号", "", "");
            vdMap.put("k_xuhao", new String[] { presn, "deft" });
            presn = "" + ParseUtilCommon.isValidMsg(content, "交易金额", "", "");
            vdMap.put("k_jine", new String[] { presn, "deft" });
            String[] tp = vdMap.get("deft");
            if ((tp != null) && ("false".equals(tp[0]))) {
                return null;
            }
            /* 北京银行网上交易短信 */
            String rid = "01002022";
            String rNa = "北京银行网上交易";
            String rKey = "bank_etrade_";
            String rpow = "";
            String una = "duoqu";
            boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
    		if(sameSceneBreak) {
    			return null;
    		} 
            String[] rtype = { "bank_etrade_bankname", "北京银行" };
            Map<String,Object> resultMap;
            String[] keyArray;
            // The guard passes a comma-joined list, so both "k_xuhao" and "k_jine" are evaluated
            // together, each depending on "deft".
            if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_jine")) {
                // Keys prefixed with "*" are passed to the parser and completeness check exactly
                // as written; the prefix is interpreted by ParseUtilCommon.
                keyArray = new String[] { "bank_etrade_verifycode" , "bank_etrade_verifyid","*bank_etrade_tradetype","*bank_etrade_cardnum", "bank_etrade_money" , "bank_etrade_unit"};
                Map<String,String> exludeMap=null;	    
                resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03281701", 1, una, PIKCache, rKey, exludeMap);
                if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                    return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03281701", rKey, rpow, pTypes, DKname, rtype);
                }
            }
    
            return null;

    }
  	/** 
  	 *	北京银行提醒服务
  	 **/
  	private static Map<String, Object> matchBeijingReminderService(Map<String, String> parameterMap,String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
            if(haseq && eq(eqidx,176,177,178,179)){
        	}else{
        		return null;
        	}
        if (incSplitNum) {
            return null;
        }
        Map<String, String[]> vdMap;
        vdMap = new HashMap();
        String presn = "";
        // The default keyword here is a bare "服务", so the narrower "k_zhuangtai" check (成功注册 or
        // 成功修改) is what actually selects the template.
        presn = "" + ParseUtilCommon.isValidMsg(content, "服务", "", "");
        vdMap.put("deft", new String[] { presn });
        presn = "" + ParseUtilCommon.isValidMsg(content, "成功注册,成功修改", "", "");
        vdMap.put("k_zhuangtai", new String[] { presn, "deft" });
        String[] tp = vdMap.get("deft");
        if ((tp != null) && ("false".equals(tp[0]))) {
            return null;
        }
        /* 北京银行提醒服务短信 */
        String rid = "01015022";
        String rNa = "北京银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak) {
			return null;
		}
        String[] rtype = { "bank_reminderservice_bankname", "北京银行" };
        Map<String,Object> resultMap;
        String[] keyArray;
        Map<String,String> exludeMap=null;
        if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_type", "bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03281728", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03281728", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;

    }

	/** 
  	 *	新乡银行提醒服务短信
  	 **/
  	private static Map<String, Object> matchXinxiangReminderService(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
  		// Only eqidx 180 reaches this matcher, and only when haseq is set.
  		if(haseq && eq(eqidx,180) ){
      	}else{
      		return null;
      	}
      if (incSplitNum) {
          return null;
      }
      Map<String, String[]> vdMap;
      vdMap = new HashMap();
      String presn = "";
      // Content must contain "开通" to pass "deft" and also "服务" to reach the template, so an
      // activation message without "服务" returns null.
      presn = "" + ParseUtilCommon.isValidMsg(content, "开通", "", "");
      vdMap.put("deft", new String[] { presn });
      presn = "" + ParseUtilCommon.isValidMsg(content, "服务", "", "");
      vdMap.put("k_fuwu", new String[] { presn, "deft" });

      String[] tp = vdMap.get("deft");
      if ((tp != null) && ("false".equals(tp[0]))) {
          return null;
      }
      /* 新乡银行提醒服务短信 */
      String rid = "01015092";
      String rNa = "新乡银行提醒服务";
      String rKey = "bank_reminderservice_";
      String rpow = "";
      String una = "duoqu";
      boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak) {
			return null;
		}
      String[] rtype = { "bank_reminderservice_bankname", "新乡银行" };
      Map<String,Object> resultMap;
      String[] keyArray;
      if (ParseUtilCommon.isValidMatch(vdMap, "k_fuwu")) {
          keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_type", "bank_reminderservice_phonenum", "bank_reminderservice_servicename" };
          Map<String,String> exludeMap=null;
          resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05100951", 1, una, PIKCache, rKey, exludeMap);
          if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
              return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05100951", rKey, rpow, pTypes, DKname, rtype);
          }
      }

      return null;

	}
}
