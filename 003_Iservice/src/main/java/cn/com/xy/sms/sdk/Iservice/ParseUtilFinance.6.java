package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * The class holds one matcher per bank message scene. Each matcher runs only when haseq is true,
 * the eqidx check passes, and incSplitNum is false. haseq starts false, so every matcher returns
 * null until other code sets it.
 */
public class ParseUtilFinance {
    /**
     * Static and shared by every matcher and every thread that uses this class, so one change to
     * it turns all the matchers on or off together.
     */
    static boolean haseq = false;

    private static Map<String, Object> md30(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        // This matcher handles eqidx 50, 51 and 52. A message that falls outside these values, or
        // whose split count is included, gets null without its content being checked.
        if (haseq && eq(eqidx,50, 51, 52) && !incSplitNum) {
            // Each value is a String[]. Slot 0 holds the text form of a boolean result, "true" or
            // "false". Any later slot names another key whose check this one relies on, such as
            // "deft".
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码为", "", "")});
            //正则验证
            vdMap.put("k_shoukuan", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收款人", "", ""),"deft" });
            vdMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(content, "金额", "", ""),"deft" });
            // The "deft" entry was put into the map just above, so tp is never null here. The
            // check that follows depends only on the text in slot 0.
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                // The general check is compared as the string "false" because a boolean joined to
                // "" turns into that exact text. If it fails, the method stops before any of the
                // later steps run.
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01002101";//短信id
            String rNa = "德州银行网上交易";//实体名称
            int rdx = 1;
            String rKey = "bank_etrade_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            // This runs after the general check but before the keyword checks. When it returns
            // true, this matcher gives way and yields null even if the content would otherwise
            // match.
            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_etrade_bankname", "德州银行"};//rtype生成
            // Both keys are passed in one comma-separated list. Their entries also point back to
            // "deft".
            if (!ParseUtilCommon.isValidMatch(vdMap, "k_shoukuan,k_jine")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_etrade_tradetype", "bank_etrade_verifycode", "bank_etrade_sidename", "bank_etrade_sidenum", "bank_etrade_money", "bank_etrade_unit"};
            Map<String, String> exludeMap = null;
            // The case id "08071615" passed here must match the one passed to makeMap below, so
            // the result is tagged with the same case that parsed it.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "08071615", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                // The result is only kept when gKASz accepts it against the same key array used
                // for parsing. Otherwise the method falls through and returns null.
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "08071615", rKey, rpow, pTypes, DKname, rtype);
                }
            }
        }
        return null;
    }

    private static Map<String, Object> md31(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        // md31 and md32 both accept eqidx 53 and 54. For such input, which matcher's result is
        // used depends on the caller's order and on sameSceneBreak.
        if (haseq && eq(eqidx,53, 54) && !incSplitNum) {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态密码", "", "")});
            //正则验证
            vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "网上支付", "", ""),"deft" });
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01002018";//短信id
            String rNa = "上海银行网上交易";//实体名称
            int rdx = 1;
            String rKey = "bank_etrade_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_etrade_bankname", "上海银行"};//rtype生成
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_etrade_verifycode", "bank_etrade_effectivetime", "bank_etrade_order", "bank_etrade_money", "bank_etrade_unit"};
            Map<String, String> exludeMap = null;
            // The case id "03271740" appears both here and in makeMap. Change both together.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "03271740", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "03271740", rKey, rpow, pTypes, DKname, rtype);
                }
            }
        }
        return null;
    }

    private static Map<String, Object> md32(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {

        // This uses the same eqidx range as md31 but a different scene prefix,
        // bank_reminderservice_. The "deft" and "k1" keyword checks are what separate the two.
        if (haseq && eq(eqidx,53, 54) && !incSplitNum) {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "业务", "", "")});
            //正则验证
            vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "成功办理", "", ""),"deft" });
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01015018";//短信id
            String rNa = "上海银行提醒服务";//实体名称
            int rdx = 1;
            String rKey = "bank_reminderservice_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_reminderservice_bankname", "上海银行"};//rtype生成
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_reminderservice_date", "bank_reminderservice_type", "bank_reminderservice_servicename", "bank_reminderservice_warning" };
            Map<String, String> exludeMap = null;
            // The case id "03281505" is shared with the makeMap call below.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "03281505", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "03281505", rKey, rpow, pTypes, DKname, rtype);
                }
            }

        }
        return null;
    }

    private static Map<String, Object> md33(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {

        // This matcher accepts four eqidx values, 55 to 58, and is the only one here that does.
        if (haseq && eq(eqidx,55, 56, 57, 58) && !incSplitNum) {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "开通", "", "")});
            //正则验证
            vdMap.put("k_haoma", new String[] { "" + ParseUtilCommon.isValidMsg(content,"校验码", "", ""),"deft" });
            vdMap.put("k_tongzhi", new String[] { "" + ParseUtilCommon.isValidMsg(content,"短信通知", "", ""),"deft" });
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01015052";//短信id
            String rNa = "盛京银行提醒服务";//实体名称
            int rdx = 1;
            String rKey = "bank_reminderservice_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_reminderservice_bankname", "盛京银行"};//rtype生成
            if (!ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_tongzhi")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_reminderservice_cardnum", "bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_warning","bank_reminderservice_verifycode"};
            Map<String, String> exludeMap = null;
            // The case id "05041615" is shared with the makeMap call below.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "05041615", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "05041615", rKey, rpow, pTypes, DKname, rtype);
                }
            }
        }
        return null;
    }

    private static Map<String, Object> md39(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if (haseq && eq(eqidx,59, 60) && !incSplitNum) {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "账号已办理,开通", "", "")});
            //正则验证
            vdMap.put("k_yewu", new String[] { "" + ParseUtilCommon.isValidMsg(content, "业务", "", ""),"deft" });
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01015103";//短信id
            String rNa = "日照银行提醒服务";//实体名称
            int rdx = 1;
            String rKey = "bank_reminderservice_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_reminderservice_bankname", "日照银行"};//rtype生成
            if (!ParseUtilCommon.isValidMatch(vdMap, "k_yewu")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_reminderservice_cardnum", "bank_reminderservice_type", "bank_reminderservice_servicename" };
            Map<String, String> exludeMap = null;
            // The case id "05101529" is shared with the makeMap call below.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "05101529", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "05101529", rKey, rpow, pTypes, DKname, rtype);
                }
            }

        }
        return null;
    }

    /**
     * 广发银行网上交易
     */
    private static Map<String, Object> md40(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        // md40, md41 and md42 all accept eqidx 61 and 62. sameSceneBreak and the keyword checks
        // decide which one yields a result.
        if (haseq && eq(eqidx,61, 62) && !incSplitNum) {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态验证码,以下验证码,本次交易", "", "")});
            //正则验证
            vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "消费金额,汇款,充值交易,以下验证码,本次交易", "", ""),"deft" });
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01002007";//短信id
            String rNa = "广发银行网上交易";//实体名称
            int rdx = 1;
            String rKey = "bank_etrade_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_etrade_bankname", "广发银行"};//rtype生成
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_etrade_cardnum","bank_etrade_cardname", "*bank_etrade_sidename","*bank_etrade_sidenum","bank_etrade_tradetype", "bank_etrade_money", "bank_etrade_unit","bank_etrade_verifycode"};
            Map<String, String> exludeMap = null;
            // Case 1 is tried first with the widest key set. Only when it yields null or fails
            // gKASz do the cases with fewer keys run.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "01231956", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "01231956", rKey, rpow, pTypes, DKname, rtype);
                }
            }
            //用例2
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1")) {
                return null;
            }
            String[] keyArray2 = new String[]{"bank_etrade_verifycode"};
            Map<String, String> exludeMap2 = null;
            // Case 2 has its own case id, "11271357", which must also appear in its makeMap call.
            Map<String, Object> resultDemo22 = ParseUtilCommon.parseMessage(content, keyArray2, rid, "11271357", rdx, una, PIKCache, rKey, exludeMap2);
            if (resultDemo22 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray2, resultDemo22, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo22, rid, rNa, "11271357", rKey, rpow, pTypes, DKname, rtype);
                }
            }
            //用例3
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1")) {
                return null;
            }
            // Case 3 is the last fallback. If it also fails, the method returns null below.
            String[] keyArray3 = new String[]{"bank_etrade_cardnum","bank_etrade_verifycode"};
            Map<String, String> exludeMap3 = null;
            // The case id "11271405" is shared with the makeMap call below.
            Map<String, Object> resultDemo33 = ParseUtilCommon.parseMessage(content, keyArray3, rid, "11271405", rdx, una, PIKCache, rKey, exludeMap3);
            if (resultDemo33 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray3, resultDemo33, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo33, rid, rNa, "11271405", rKey, rpow, pTypes, DKname, rtype);
                }
            }

        }
        return null;
    }

    private static Map<String, Object> md41(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if (haseq && eq(eqidx,61, 62) && !incSplitNum) {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "放款", "", "")});
            //正则验证
            vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "放款成功", "", ""),"deft" });
            // "k2" is filled in here but is only read through the "k1,k2" list below.
            vdMap.put("k2", new String[] { "" + ParseUtilCommon.isValidMsg(content, "供款", "", ""),"deft" });
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01014007";//短信id
            String rNa = "广发银行贷款发放";//实体名称
            int rdx = 1;
            String rKey = "bank_loanextend_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_loanextend_bankname", "广发银行"};//rtype生成
            // Both keys must be checked together. Removing "k2" from this list would leave its
            // entry unused.
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1,k2")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_loanextend_type", "bank_loanextend_date", "bank_loanextend_money", "bank_loanextend_unit", "bank_loanextend_firstdeadline", "bank_loanextend_firstrepayment"};
            Map<String, String> exludeMap = null;
            // The case id "07070934" is shared with the makeMap call below.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "07070934", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "07070934", rKey, rpow, pTypes, DKname, rtype);
                }
            }

        }
        return null;
    }

    private static Map<String, Object> md42(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
                                            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {

        if (haseq && eq(eqidx,61, 62) && !incSplitNum) {
            Map<String, String[]> vdMap = new HashMap<String, String[]>();
            //通用验证
            vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "通知服务", "", "")});
            //正则验证
            vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "成功开通", "", ""),"deft" });
            String[] tp = (String[]) vdMap.get("deft");
            if (tp != null) {
                if ("false".equals(tp[0])) {
                    return null;
                }
            }
            //必传参数
            String rid = "01015007";//短信id
            String rNa = "广发银行提醒服务";//实体名称
            int rdx = 1;
            String rKey = "bank_reminderservice_";//匹配字段前缀
            String rpow = "";
            String una = "duoqu";

            if (sameSceneBreak(parameterMap, rid)) {
                return null;//打断其他同场景标识
            }
            //普通参数
            String[] rtype = new String[]{"bank_reminderservice_bankname", "广发银行"};//rtype生成
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1")) {
                return null;
            }
            //用例1
            String[] keyArray1 = new String[]{"bank_reminderservice_cardnum", "bank_reminderservice_cardname", "bank_reminderservice_type", "bank_reminderservice_servicename", "bank_reminderservice_servicefee", "bank_reminderservice_unit"};
            Map<String, String> exludeMap = null;
            // The case id "07041151" is shared with the makeMap call below.
            Map<String, Object> resultDemo11 = ParseUtilCommon.parseMessage(content, keyArray1, rid, "07041151", rdx, una, PIKCache, rKey, exludeMap);
            if (resultDemo11 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray1, resultDemo11, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo11, rid, rNa, "07041151", rKey, rpow, pTypes, DKname, rtype);
                }
            }
            //用例2
            if (!ParseUtilCommon.isValidMatch(vdMap, "k1")) {
                return null;
            }
            String[] keyArray2 = new String[]{"bank_reminderservice_cardnum", "bank_reminderservice_type", "bank_reminderservice_servicename", "bank_reminderservice_servicefee", "bank_reminderservice_unit", "bank_reminderservice_moneytype", "bank_reminderservice_balance"};
            Map<String, String> exludeMap2 = null;
            // The case id "07041161" is shared with the makeMap call below. It must stay distinct
            // from case 1's id so the two cases can be told apart.
            Map<String, Object> resultDemo22 = ParseUtilCommon.parseMessage(content, keyArray2, rid, "07041161", rdx, una, PIKCache, rKey, exludeMap2);
            if (resultDemo22 != null) {
                boolean resultFlag = ParseUtilCommon.gKASz(keyArray2, resultDemo22, true);
                if (resultFlag) {
                    return ParseUtilCommon.makeMap(parameterMap, resultDemo22, rid, rNa, "07041161", rKey, rpow, pTypes, DKname, rtype);
                }
            }

        }
        return null;
    }

}
