package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

// Builds bank reminder, e-trade and mobile banking results from SMS content.
public class ParseUtilFinance {

    static boolean haseq;

    /**
     * Tries the reminder-service scenes for one sender in a fixed order and returns the first
     * result that parses and passes gKASz. It returns null when the entry guard fails, the default
     * keyword check fails, sameSceneBreak is true, or no scene succeeds.
     */
    private static Map<String, Object> md124(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        // The entry guard runs before any keyword scan, so nothing is parsed unless haseq holds,
        // the eq check on eqidx passes and incSplitNum is false.
        if ( !(haseq && eq(eqidx, 222) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each vdMap entry holds the isValidMsg result turned into text ("true" or "false"). The
        // keyword entries also name "deft" as a second element. Only the "deft" text is compared
        // with "false" below.
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "从自助渠道查询余额#签约短信服务#扣收服务费失败，服务已停止#成功登录我行网银#从自助渠道查询余额#卡更换成功", "", "#") });
        vdMap.put("k_tishi", new String[] { "" + ParseUtilCommon.isValidMsg(content, "如非本人查询请,请缴费开通,输密码时请用手遮挡", "", ""), "deft" });
        vdMap.put("k_haoma", new String[] { "" + ParseUtilCommon.isValidMsg(content, "卡号,尾数为", "", ""), "deft" });
        vdMap.put("k_qita", new String[] { "" + ParseUtilCommon.isValidMsg(content, "个人设置", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "广东农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        // The default keyword must be present before any scene is tried
        if (tp != null && "false".equals(tp[0]))
            return null;
        // Every scene below passes the same rid, rNa, rKey, rpow, una and rtype to parseMessage
        // and makeMap. Only the keyword set, the key list and the scene code change, and each code
        // appears in both calls.
        Map<String, String> exludeMap;
        String rid = "01015082";
        String rNa = "广东农信提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        // The sameSceneBreak check uses this rid, so it is done before any parseMessage call. When
        // it is true, the method returns without parsing.
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        // rtype supplies a fixed bank-name field that is handed to makeMap with every result from
        // this method.
        String[] rtype = new String[] { "bank_reminderservice_bankname", "广东农信" };
        // The order of the scenes decides which result wins. A later scene runs only if every
        // earlier one did not match or returned null, or its result did not pass gKASz. Several
        // scenes here share the same keyword set and differ only in key list and scene code, so
        // moving a block changes which one fires first.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_tishi,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_servicename","bank_reminderservice_ad_content_arr"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191143", 1, una, PIKCache, rKey, exludeMap);
            // A result map is returned only when it is non-null and gKASz accepts it for this key
            // list. Otherwise the method falls through to the next scene.
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191143", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_servicename"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191201", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191201", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // This scene has the same keyword set as the first one. It is reached only when the first
        // parse produced nothing usable, and it then tries the type/warning key list.
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_haoma,k_tishi,k_qianming")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",
                "bank_reminderservice_date",
                "bank_reminderservice_type",
                "bank_reminderservice_warning"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191343", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191343", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_qita,k_qianming")) {
            keyArray = new String[] { "bank_reminderservice_date",
                "bank_reminderservice_time",
                "bank_reminderservice_type",
                "bank_reminderservice_warning"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191351", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191351", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // This uses the same keywords as the first scene in a different order, and the same key
        // list, but a different scene code.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_tishi,k_haoma,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_servicename","bank_reminderservice_ad_content_arr"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191407", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191407", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k_tishi,k_haoma,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191414", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191414", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // No scene matched, so null lets the caller move on to other parsers.
        return null;
    }

    /**
     * Handles a single e-trade scene. It has the same entry guard and the same eqidx value as the
     * method above, so for the same input both may be tried; which one runs first is decided by
     * the caller.
     */
    private static Map<String, Object> md125(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 222) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "本次动态口令为：", "", "#") });
        vdMap.put("k_qudao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "您将通过", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "广东农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        // If the default dynamic-password keyword is absent, the method exits before
        // sameSceneBreak or parsing.
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01002082";
        String rNa = "广东农信网上交易";
        String rKey = "bank_etrade_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_etrade_bankname", "广东农信" };
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_qudao,k_qianming")) {
            keyArray = new String[] { "bank_etrade_owner",
                "bank_etrade_cardnum",
                "bank_etrade_sidename",
                "bank_etrade_sidenum",
                "bank_etrade_tradetype",
                "bank_etrade_moneytype",
                "bank_etrade_money",
                "bank_etrade_unit",
                "bank_etrade_verifycode"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05071024", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05071024", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

    /**
     * Mobile banking scenes. The eq check here takes two eqidx values instead of one.
     */
    private static Map<String, Object> md126(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 223, 224) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "手机银行", "", "") });
        vdMap.put("k_kahao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "尾号", "", ""), "deft" });
        vdMap.put("k_yanzneg", new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码", "", ""), "deft" });
        vdMap.put("k_shoufang", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收款人", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "云南农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01023117";
        String rNa = "云南农信手机银行";
        String rKey = "bank_mobilebanking_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_mobilebanking_bankname", "云南农信" };
        // Both scenes require the same keywords and extract the same keys. The second parse, with
        // its own scene code, is attempted only when the first gives no accepted result.
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_kahao,k_yanzneg,k_shoufang,k_qianming")) {
            keyArray = new String[] { "bank_mobilebanking_cardnum",
                "bank_mobilebanking_sidenum",
                "bank_mobilebanking_type",
                "bank_mobilebanking_money",
                "bank_mobilebanking_unit",
                "bank_mobilebanking_sidename",
                "bank_mobilebanking_verifycode"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07171008", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07171008", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_kahao,k_yanzneg,k_shoufang,k_qianming")) {
            keyArray = new String[] { "bank_mobilebanking_cardnum",
                "bank_mobilebanking_sidenum",
                "bank_mobilebanking_type",
                "bank_mobilebanking_money",
                "bank_mobilebanking_unit",
                "bank_mobilebanking_sidename",
                "bank_mobilebanking_verifycode"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "10231355", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231355", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

    /**
     * Verification-code e-trade scenes. The first block needs fewer keywords than the later ones,
     * so a message containing the transfer keyword can still be claimed by the first block if its
     * parse succeeds.
     */
    private static Map<String, Object> md127(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 225, 226, 227) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The default pattern lists two alternatives joined by '#', and '#' is passed as the
        // separator argument.
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "您的交易验证码:#,验证码为", "", "#") });
        vdMap.put("k_xuhao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "序号", "", ""), "deft" });
        vdMap.put("k_zhuanzhang", new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户转账", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "福建农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01002120";
        String rNa = "福建农信网上交易";
        String rKey = "bank_etrade_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_etrade_bankname", "福建农信" };
        // This block does not test k_zhuanzhang, so it is tried first for any message that has
        // both the serial-number keyword and the signature keyword.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_qianming")) {
            keyArray = new String[]{"bank_etrade_verifycode","bank_etrade_verifyid","bank_etrade_ad_content_arr"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07211428", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211428", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_zhuanzhang,k_qianming")) {
            keyArray = new String[] { "bank_etrade_cardnum",
                "bank_etrade_date",
                "bank_etrade_sidename",
                "bank_etrade_sidenum",
                "bank_etrade_tradetype",
                "bank_etrade_money",
                "bank_etrade_unit",
                "bank_etrade_verifycode",
                "bank_etrade_verifyid",
                "bank_etrade_ad_content_arr"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07211550", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211550", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // This repeats the previous keyword set and key list with a different scene code. It is a
        // fallback that is reached only when the scene above returns no accepted result.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_zhuanzhang,k_qianming")) {
            keyArray = new String[] { "bank_etrade_cardnum",
                "bank_etrade_date",
                "bank_etrade_sidename",
                "bank_etrade_sidenum",
                "bank_etrade_tradetype",
                "bank_etrade_money",
                "bank_etrade_unit",
                "bank_etrade_verifycode",
                "bank_etrade_verifyid",
                "bank_etrade_ad_content_arr"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11270928", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11270928", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

    /**
     * Reminder about a service fee. It shares the eqidx values of the method above, and its
     * default keyword differs, so each method exits early on the other's messages only if its own
     * default keyword is missing.
     */
    private static Map<String, Object> md128(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 225, 226, 227) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "免费期已到", "", "") });
        vdMap.put("k_riqi", new String[] { "" + ParseUtilCommon.isValidMsg(content, "将于", "", ""), "deft" });
        vdMap.put("k_feiyong", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收取月服务费", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "福建农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01015120";
        String rNa = "福建农信提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_reminderservice_bankname", "福建农信" };
        // All three keywords are required, and the date, fee and signature keywords are each
        // checked separately.
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_riqi,k_feiyong,k_qianming")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",
                "bank_reminderservice_servicename",
                "bank_reminderservice_type",
                "bank_reminderservice_expirydate",
                "bank_reminderservice_servicefee",
                "bank_reminderservice_unit",
                "bank_reminderservice_warning",
                "bank_reminderservice_ad_content_arr"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07211602", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211602", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

}
