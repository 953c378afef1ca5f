package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行金融类短信匹配的工具类
 */
public class ParseUtilFinance {

    /**
     * Shared gate for every builder below. While it is false, each one returns null before looking
     * at the message.
     */
    static boolean haseq = false;

    // 广发银行手机银行
    private static Map<String, Object> buildMobileBankingBenefit(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        // Accepts only indexes 61 and 62, and only when incSplitNum is false. This builder has no
        // keyword checks, so the index and the scene check are its only filters.
        if (!haseq || !eq(eqidx, 61, 62) || incSplitNum)
            return null;
        // rid identifies the scene. It is passed to sameSceneBreak, parseMessage and makeMap, so
        // all three must get the same value.
        String rid = "01023007";
        String rNa = "广发银行手机银行";
        String rKey = "bank_mobilebanking_";
        String rpow = "";
        String una = "duoqu";
        // This runs after the index gate, so a scene break is only checked for messages this
        // builder would otherwise handle.
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        // The first entry follows the pattern rKey plus "bankname". The second is the fixed value
        // stored under that key, since the bank name is not parsed from the text.
        String[] rtype = { "bank_mobilebanking_bankname", "广发银行" };
        // Every key shares the rKey prefix. If any key is missing from the parse result, the whole
        // match is rejected.
        String[] keyArray = { "bank_mobilebanking_money",
                "bank_mobilebanking_unit", "bank_mobilebanking_type",
                "bank_mobilebanking_effectivetime",
                "bank_mobilebanking_ad_content_arr" };
        Map<String, String> exludeMap = null;
        // The template id "11170951" must be the same as the one given to makeMap below.
        Map<String, Object> resultMap = ParseUtilCommon
                .parseMessage(content, keyArray, rid, "11170951", 1,
                        una, PIKCache, rKey, exludeMap);
        // The true flag makes the key check strict. A partial parse returns null rather than an
        // incomplete map.
        if (resultMap == null
                || !ParseUtilCommon.isAllKeysPresent(keyArray,
                resultMap, true))
            return null;
        return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,
                rNa, "11170951", rKey, rpow, pTypes, DKname, rtype);
    }

    // 广发银行验证码
    private static Map<String, Object> buildBankVerifyCode(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        // Uses the same index range as the mobile banking builder above. Here rKey has no trailing
        // underscore, so the keys read "bank_verifycode" plus a suffix.
        if (!haseq || !eq(eqidx, 61, 62) || incSplitNum)
            return null;
        String rid = "01025007";
        String rNa = "广发银行验证码";
        String rKey = "bank_verifycode";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        // This key is rKey plus "bankname", with no separator, to match the prefix that has no
        // trailing underscore.
        String[] rtype = { "bank_verifycodebankname", "广发银行" };
        String[] keyArray = { "bank_verifycodetype",
                "bank_verifycodeverifycode" };
        Map<String, String> exludeMap = null;
        Map<String, Object> resultMap = ParseUtilCommon
                .parseMessage(content, keyArray, rid, "12101522", 1,
                        una, PIKCache, rKey, exludeMap);
        if (resultMap == null
                || !ParseUtilCommon.isAllKeysPresent(keyArray,
                resultMap, true))
            return null;
        return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,
                rNa, "12101522", rKey, rpow, pTypes, DKname, rtype);
    }

    // 承德银行提醒服务
    private static Map<String, Object> buildReminderServiceBusiness(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        if (!haseq || !eq(eqidx, 63, 64, 65) || incSplitNum)
            return null;
        // Each value is a boolean turned into the text "true" or "false". Any second element is a
        // check key that names "deft" as the check it depends on.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { ""
                + (ParseUtilCommon.isValidMsg(content, "开通", "", "")) });
        vdMap
                .put("k_yewu", new String[] {
                        ""
                                + (ParseUtilCommon.isValidMsg(content,
                                "使用此业务", "", "")), "deft" });
        {
            // Only "deft" is read directly. If its text is "false", the builder stops before the
            // scene check and before any parsing.
            String[] tp = vdMap.get("deft");
            if (tp != null && "false".equals(tp[0]))
                return null;
        }
        String rid = "01015066";
        String rNa = "承德银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        String[] rtype = { "bank_reminderservice_bankname", "承德银行" };
        // The parse runs only when "k_yewu" holds under isValidMatch. Otherwise the method falls
        // through to return null.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_yewu")) {
            String[] keyArray = { "bank_reminderservice_cardnum",
                    "bank_reminderservice_type",
                    "bank_reminderservice_servicename" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "05061013",
                            1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "05061013", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        // Reached when the keyword check fails or the parse lacks a key.
        return null;
    }

    // 南昌银行提醒服务
    private static Map<String, Object> buildReminderServiceFreeTrial(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        if (!haseq || !eq(eqidx, 66, 67, 68) || incSplitNum)
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The keywords go in as one comma-separated string. The same form is used in the other
        // checks here.
        vdMap.put("deft", new String[] { ""
                + (ParseUtilCommon.isValidMsg(content, "已开通,服务免费试用,已到期",
                "", "")) });
        vdMap.put("k_rq",
                new String[] {
                        ""
                                + (ParseUtilCommon
                                .isValidMsg(
                                        content,
                                        "服务免费试用期,免费试用服务,已到期",
                                        "",
                                        "")), "deft" });
        vdMap.put("k_hkzh", new String[] { ""
                + (ParseUtilCommon.isValidMsg(content, "服务已取消", "", "")),
                "deft" });
        vdMap.put("k_qm", new String[] { ""
                + (ParseUtilCommon.isValidMsg(content, "南昌银行", "", "")),
                "deft" });
        {
            String[] tp = vdMap.get("deft");
            if (tp != null && "false".equals(tp[0]))
                return null;
        }
        String rid = "01015036";
        String rNa = "南昌银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        String[] rtype = { "bank_reminderservice_bankname", "南昌银行" };
        // The first two branches test the same "k_rq,k_qm" condition. Template "04241142" is tried
        // first, and "04241151" runs only if the first parse is null or missing keys. Swapping
        // them changes which template wins when both would fit.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_rq,k_qm")) {
            String[] keyArray = { "bank_reminderservice_cardnum",
                    "bank_reminderservice_type",
                    "bank_reminderservice_servicename",
                    "bank_reminderservice_freetrial",
                    "bank_reminderservice_ad_content_arr" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "04241142", 1,
                            una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "04241142", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        // This is the same condition as above. It only gives the expiry-date template a chance
        // after the free-trial template has failed.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_rq,k_qm")) {
            String[] keyArray = { "bank_reminderservice_cardnum",
                    "bank_reminderservice_servicename",
                    "bank_reminderservice_expirydate",
                    "bank_reminderservice_ad_content_arr" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "04241151", 1,
                            una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "04241151", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        // This is the only branch that also needs "k_hkzh". It is tried last, after both
        // "k_rq,k_qm" templates have failed.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_rq,k_qm,k_hkzh")) {
            String[] keyArray = { "bank_reminderservice_cardnum",
                    "bank_reminderservice_servicename",
                    "bank_reminderservice_type",
                    "bank_reminderservice_ad_content_arr" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "04241159", 1,
                            una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "04241159", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        // Reached when none of the three templates produced every one of its keys.
        return null;
    }

    // 浙商银行网上交易
    private static Map<String, Object> buildEtradeSidePayment(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        // Index 69 is also accepted by buildMobileBankingPhoneRecharge. The two are told apart
        // only by their keyword checks and templates.
        if (!haseq || !eq(eqidx, 69) || incSplitNum)
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft",
                new String[] { ""
                        + (ParseUtilCommon.isValidMsg(content, "手机动态密码",
                        "", "")) });
        vdMap.put(
                "k_huming",
                new String[] {
                        ""
                                + (ParseUtilCommon.isValidMsg(content, "户名",
                                "", "")), "deft" });
        vdMap.put(
                "k_zhanghao",
                new String[] {
                        ""
                                + (ParseUtilCommon.isValidMsg(content,
                                "收款账号", "", "")), "deft" });
        {
            String[] tp = vdMap.get("deft");
            if (tp != null && "false".equals(tp[0]))
                return null;
        }
        String rid = "01002016";
        String rNa = "浙商银行网上交易";
        String rKey = "bank_etrade_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        String[] rtype = { "bank_etrade_bankname", "浙商银行" };
        // Both "k_huming" and "k_zhanghao" are named here. How isValidMatch combines a
        // comma-separated list is decided there.
        if (ParseUtilCommon
                .isValidMatch(vdMap, "k_huming,k_zhanghao")) {
            // Six keys are required. A message with a payee but no verify code, for example, gets
            // no result from this template.
            String[] keyArray = { "bank_etrade_tradetype",
                    "bank_etrade_sidenum", "bank_etrade_sidename",
                    "bank_etrade_money", "bank_etrade_unit",
                    "bank_etrade_verifycode" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "08141211",
                            1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "08141211", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        return null;
    }

    // 浙商银行手机银行
    private static Map<String, Object> buildMobileBankingPhoneRecharge(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        // Shares index 69 with buildEtradeSidePayment. Here "deft" uses its own keyword list.
        if (!haseq || !eq(eqidx, 69) || incSplitNum)
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft",
                new String[] { ""
                        + (ParseUtilCommon.isValidMsg(content, "手机动态密码,手机银行",
                        "", "")) });
        vdMap.put(
                "k_jine",
                new String[] {
                        ""
                                + (ParseUtilCommon.isValidMsg(content,
                                "手机支付金额", "", "")), "deft" });
        vdMap.put(
                "k_haoma",
                new String[] {
                        ""
                                + (ParseUtilCommon.isValidMsg(content,
                                "充值手机号", "", "")), "deft" });
        {
            String[] tp = vdMap.get("deft");
            if (tp != null && "false".equals(tp[0]))
                return null;
        }
        String rid = "01023016";
        String rNa = "浙商银行手机银行";
        String rKey = "bank_mobilebanking_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        String[] rtype = { "bank_mobilebanking_bankname", "浙商银行" };
        // Requires the "k_jine" and "k_haoma" checks. Their texts are computed even when "deft"
        // fails, because the "deft" test comes after the map is filled.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_haoma")) {
            String[] keyArray = { "bank_mobilebanking_money",
                    "bank_mobilebanking_operation",
                    "bank_mobilebanking_phonenum",
                    "bank_mobilebanking_verifycode" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "08141206",
                            1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "08141206", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        return null;
    }    
    
    // 青海银行提醒服务
    private static Map<String, Object> buildReminderServiceSms(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        // Accepts indexes 70 through 73.
        if (!haseq || !eq(eqidx, 70, 71, 72, 73) || incSplitNum)
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { ""
                + (ParseUtilCommon.isValidMsg(content, "已经开通", "", "")) });
        vdMap
                .put("k_yewu", new String[] {
                        ""
                                + (ParseUtilCommon.isValidMsg(content,
                                "短信业务", "", "")), "deft" });
        {
            String[] tp = vdMap.get("deft");
            if (tp != null && "false".equals(tp[0]))
                return null;
        }
        String rid = "01015061";
        String rNa = "青海银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        String[] rtype = { "bank_reminderservice_bankname", "青海银行" };
        if (ParseUtilCommon.isValidMatch(vdMap, "k_yewu")) {
            // Only two keys are required, so this template has no card number, unlike the other
            // reminder-service builders.
            String[] keyArray = { "bank_reminderservice_type",
                    "bank_reminderservice_servicename" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "05051602",
                            1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "05051602", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        return null;
    }
    
    // 石嘴山银行提醒服务
    private static Map<String, Object> buildReminderServiceDate(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,
            boolean incSplitNum) throws Exception {
        // Only index 74 reaches this builder.
        if (!haseq || !eq(eqidx, 74) || incSplitNum)
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { ""
                + (ParseUtilCommon.isValidMsg(content, "开通我行", "", "")) });
        vdMap
                .put("k_duanxin", new String[] {
                        ""
                                + (ParseUtilCommon.isValidMsg(content,
                                "短信通知业务", "", "")), "deft" });
        {
            String[] tp = vdMap.get("deft");
            if (tp != null && "false".equals(tp[0]))
                return null;
        }
        String rid = "01015115";
        String rNa = "石嘴山银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        String[] rtype = { "bank_reminderservice_bankname", "石嘴山银行" };
        if (ParseUtilCommon.isValidMatch(vdMap, "k_duanxin")) {
            // Six keys are required, including date and time. All must come back from template
            // "05121342" or the result is null.
            String[] keyArray = { "bank_reminderservice_cardnum",
                    "bank_reminderservice_date",
                    "bank_reminderservice_time",
                    "bank_reminderservice_type",
                    "bank_reminderservice_servicename",
                    "bank_reminderservice_ad_content_arr" };
            Map<String, String> exludeMap = null;
            Map<String, Object> resultMap = ParseUtilCommon
                    .parseMessage(content, keyArray, rid, "05121342",
                            1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.isAllKeysPresent(keyArray,
                    resultMap, true))
                return ParseUtilCommon.makeMap(parameterMap, resultMap,
                        rid, rNa, "05121342", rKey, rpow, pTypes, DKname,
                        rtype);
        }
        return null;
    }
}
