package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类是针对金融类的短信处理 主要针对信用卡、 现金流、银行
 */
@SuppressWarnings("unchecked")
public class ParseUtilFinance {
    /**
     * Shared static flag read by the md86/md87 gates. It picks which of the two checks applies, so
     * it must be set before either method runs.
     */
    static boolean haseq;

    /**
     * 招商银行网上交易短信解析
     */
    private static Map<String, Object> md86(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache, Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx,boolean incSplitNum) throws Exception {

        // Gate shared with md87: the message is handled here only when the haseq flag and the eq
        // check agree, or when haseq is false and the pn check passes. Otherwise null lets the
        // caller try other parsers.
        if (!((haseq && eq(eqidx, 169, 170, 171, 172)) || (!haseq && pn(0))))
            return null;
        // Messages flagged with incSplitNum are never parsed by this method.
        if (incSplitNum)
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each entry holds the isValidMsg result as a string. The + "" turns a null result into
        // the text "null", not a Java null. For k1 and k2, the second element names "deft", which
        // is passed along to isValidMatch with them.
        vdMap.put("deft", new String[] {
                ParseUtilCommon.isValidMsg(
                        content,
                        "\u9a8c\u8bc1\u7801,\u7f51\u4e0a\u652f\u4ed8",
                        "", "") + "" });
        vdMap.put(
                "k1",
                new String[] {
                        ParseUtilCommon.isValidMsg(
                                content,
                                "\u8f6c\u8d26\u6c47\u6b3e,\u8f6c\u8d26,\u4eba\u6c11\u5e01",
                                "", "") + "", "deft" });

        vdMap.put(
                "k2",
                new String[] {
                        ParseUtilCommon.isValidMsg(
                                content,
                                "\u652f\u4ed8\u9a8c\u8bc1\u7801,\u4ed8\u6b3e\u9a8c\u8bc1\u7801",
                                "", "") + "", "deft" });

        String[] tp = vdMap.get("deft");

        // Only the exact text "false" rejects the message. Any other result, including "null",
        // lets parsing go on.
        if (tp != null && "false".equals(tp[0])) {
            return null;
        }

        String rid = "01002006";

        String rNa = "\u62db\u5546\u94f6\u884c\u7f51\u4e0a\u4ea4\u6613";
        String rKey = "bank_etrade_";

        String rpow = "";
        String una = "duoqu";
        // Returns early so this scene id is not produced again for the same parameters.
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;

        String[] rtype = new String[] { "bank_etrade_bankname", "招商银行" };
        String rid_New = null;
        Map<String, Object> resultMap = null; // 短信解析出的最终的Map
        // The k1 template is tried before both k2 templates. If a message could satisfy both, it
        // is reported under 01161929.
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            rid_New = "01161929";
            String[] keyArray = new String[] { "bank_etrade_tradetype",
                    "bank_etrade_verifycode", "bank_etrade_sidename",
                    "bank_etrade_sidenum", "bank_etrade_money",
                    "bank_etrade_unit" };
            Map<String, String> exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1,
                    una, PIKCache, rKey, exludeMap);
            // A partial parse does not count. The template is accepted only if the result is
            // non-null and gKASz passes for every key in keyArray; otherwise the next template is
            // tried.
            if (resultMap != null
                    && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New,
                        rKey, rpow, pTypes, DKname, rtype);
            }
        }
        
        // The k2 check is tested twice with two different key sets. The 01201013 layout is tried
        // first, and 10081408 is reached only when it fails.
        if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {
            rid_New = "01201013";
            String[] keyArray = new String[] { "bank_etrade_cardname",
                    "bank_etrade_tradetype", "bank_etrade_verifycode",
                    "*bank_etrade_moneytype", "bank_etrade_money",
                    "bank_etrade_unit" };
            Map<String, String> exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1,
                    una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New,
                        rKey, rpow, pTypes, DKname, rtype);
            }
        }    
        // Same k2 gate as above, with a second template whose keys include a warning and an
        // ad-content array.
        if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {
            rid_New = "10081408";
            String[] keyArray = new String[] { "*bank_etrade_warning",
                    "bank_etrade_cardname", "bank_etrade_tradetype",
                    "bank_etrade_money", "bank_etrade_unit",
                    "bank_etrade_verifycode", "bank_etrade_ad_content_arr" };
            Map<String, String> exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1,
                    una, PIKCache, rKey, exludeMap);
            if (resultMap != null
                    && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New,
                        rKey, rpow, pTypes, DKname, rtype);
            }
        }        

        // No template matched in full, so the caller gets null, the same as a rejected message.
        return null;

    }
    /**
     * 招行短信验证码短信解析
     */
    private static Map<String, Object> md87(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache, Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        // Same gating as md86: the same eq arguments, the same pn fallback and the same haseq
        // flag.
        if (!((haseq && eq(eqidx, 169, 170, 171, 172)) || (!haseq && pn(0))))
            return null;
        if (incSplitNum) {
            return null;
        }
        // rid stays fixed for every template below. Only rid_New changes, so it records which
        // layout matched.
        String rid = "01025006";

        String rNa = "\u62db\u5546\u94f6\u884c\u9a8c\u8bc1\u7801";
        String rKey = "bank_verifycode";

        String rpow = "";
        String una = "duoqu";
        // Checked before any template runs, so a repeated scene skips all of them.
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        
        String[] rtype = new String[] { "bank_verifycodebankname", "招商银行" };
        Map<String, Object> resultMap = null; // 短信解析出的最终的Map
        // Templates are tried in order; the first one that yields all keys wins
        String rid_New = "12101611";
        // keyArray and exludeMap are reassigned before each attempt, so every template starts from
        // its own key list.
        String[] keyArray = new String[] { "bank_verifycodetype",
                "bank_verifycodeverifycode" };
        Map<String, String> exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        // Same key list as 12101611 but under a different template id. It is reached only when
        // that first template fails for this content.
        rid_New = "12101655";
        keyArray = new String[] { "bank_verifycodetype",
                "bank_verifycodeverifycode" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }
        
        rid_New = "12301756";
        // The leading "*" on a key name is passed to parseMessage and gKASz unchanged; this method
        // gives it no meaning of its own.
        keyArray = new String[] { "*bank_verifycodecardname","bank_verifycodetype", "bank_verifycodeverifycode" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }
        
        rid_New = "12301736";
        keyArray = new String[] { "bank_verifycodeowner",
                "bank_verifycodewarning", "bank_verifycodeverifycode",
                "bank_verifycodetype" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        rid_New = "12300940";
        keyArray = new String[] { "bank_verifycodetype",
                "bank_verifycodephonenum", "bank_verifycodeverifycode",
                "bank_verifycodeeffectivedate", "bank_verifycodeeffectivetime" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        rid_New = "12301532";
        keyArray = new String[] { "bank_verifycodeverifyid", "bank_verifycodetype",
                "bank_verifycodeverifycode" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        // The only single-key template. Any template after it can match only a message for which
        // this one failed.
        rid_New = "01041443";
        keyArray = new String[] { "bank_verifycodeverifycode" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }


        // The date, time and effective-time keys all have to be present for this template to be
        // accepted.
        rid_New = "01041440";
        keyArray = new String[] { "bank_verifycodedate", "bank_verifycodetime",
                "bank_verifycodetype", "bank_verifycodeverifycode",
                "bank_verifycodeeffectivetime" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        rid_New = "01040944";
        keyArray = new String[] { "bank_verifycodetype",
                "bank_verifycodeverifycode" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        rid_New = "01041909";
        keyArray = new String[] { "bank_verifycodetype",
                "bank_verifycodeverifycode", "bank_verifycodeeffectivedate" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        rid_New = "01041413";
        keyArray = new String[] { "bank_verifycodeowner",
                "bank_verifycodetype", "bank_verifycodeverifycode",
                "bank_verifycodewarning" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        rid_New = "01041225";
        keyArray = new String[] { "bank_verifycodeverifycode",
                "bank_verifycodedate", "bank_verifycodetime",
                "bank_verifycodetype", "bank_verifycodeeffectivetime" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }

        // Last template in the chain; the effective-time key here carries the "*" prefix.
        rid_New = "01041226";
        keyArray = new String[] { "bank_verifycodetype",
                "bank_verifycodeverifycode", "*bank_verifycodeeffectivetime" };
        exludeMap = null;
        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rid_New, 1, una,
                PIKCache, rKey, exludeMap);
        if (resultMap != null
                && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rid_New, rKey,
                    rpow, pTypes, DKname, rtype);
        }


        // Every template failed; null is returned and no map is built.
        return null;

    }



}
