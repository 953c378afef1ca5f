package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

public class ParseUtilFinance {

    
    /**
     * Static and shared by every method here; while false, each method returns null at once.
     */
    static boolean haseq;

	// 易宝支付付款验证码
     private static Map<String, Object> md157(Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum) throws Exception {
        // Runs only when haseq is set, eqidx is one of 277 to 309 and incSplitNum is false;
        // otherwise it falls through to return null without calling the parser.
        if (haseq && eq(eqidx,277,278,279,280,281,282,283,284,285,286,287,288,289,290,291,292,293,294,295,296,297,298,299,300,301,302,303,304,305,306,307,308,309) && !incSplitNum) {
            // rid is the data id that sameSceneBreak checks and that makeMap receives; md157 and
            // md159 share the prefix ebank_payverify_ but carry different rids.
            String rid = "03006005";// 返回数据ID
            String rNa = "易宝支付付款验证码";// 接口标注名称
            String rKey = "ebank_payverify_";// 返回数据key map 前缀
            String rpow = "";// 数据处理impl
            String una = "duoqu";
            // Checked after the gate but before any parsing, so a matching rid stops this method
            // with null and no template is tried.
            if (sameSceneBreak(parameterMap, rid)) return null;
            // Pair of key and fixed value handed to makeMap with every result; index 0 must use
            // the same prefix as rKey.
            String[] rtype = new String[2];//接口标注用于拼接条件的匹配： 发送方银行名称处理
            rtype[0] = "ebank_payverify_ebankname";
            rtype[1] = "易宝支付";

            // Every key starts with rKey; the same prefix is passed to parseMessage and makeMap.
            String[] keyArray = { "ebank_payverify_verifycode", "ebank_payverify_money", "ebank_payverify_unit" };
            Map<String, String> exludeMap = null;
            // Templates are tried in a fixed order and the first whose result passes gKASz wins,
            // so reordering the branches can change which template id is reported.
            Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "08181115", 1, una, PIKCache, rKey, exludeMap);
            // A non-null map is not enough; gKASz must also accept it against the same keyArray
            // that was parsed, or the next template is tried.
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "08181115", rKey, rpow, pTypes,DKname, rtype);
            } else {
                keyArray = new String[4];
                keyArray[0] = "ebank_payverify_verifycode";
                keyArray[1] = "ebank_payverify_ordernum";
                keyArray[2] = "ebank_payverify_money";
                keyArray[3] = "ebank_payverify_unit";
                exludeMap = null;
                resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "08181117", 1, una, PIKCache, rKey, exludeMap);
                if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                    return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "08181117", rKey, rpow, pTypes,DKname, rtype);
                } else {
                    keyArray = new String[3];
                    keyArray[0] = "ebank_payverify_verifycode";
                    keyArray[1] = "ebank_payverify_money";
                    keyArray[2] = "ebank_payverify_unit";
                    exludeMap = null;
                    // Same three keys as the first attempt; only the template id differs.
                    resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12100954", 1, una, PIKCache, rKey, exludeMap);
                    if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                        return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12100954", rKey, rpow, pTypes,DKname, rtype);
                    } else {
                        keyArray = new String[8];
                        keyArray[0] = "ebank_payverify_verifycode";
                        keyArray[1] = "ebank_payverify_date";
                        keyArray[2] = "ebank_payverify_time";
                        keyArray[3] = "ebank_payverify_sidename";
                        keyArray[4] = "ebank_payverify_money";
                        keyArray[5] = "ebank_payverify_unit";
                        keyArray[6] = "ebank_payverify_project";
                        // The leading asterisk is part of the key string passed as is; keep it
                        // exactly when editing.
                        keyArray[7] = "*ebank_payverify_ordernum";
                        exludeMap = null;
                        resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101003", 1, una, PIKCache, rKey, exludeMap);
                        if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                            return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101003", rKey, rpow, pTypes,DKname, rtype);
                        } else {
                            keyArray = new String[7];
                            keyArray[0] = "ebank_payverify_verifycode";
                            keyArray[1] = "ebank_payverify_date";
                            keyArray[2] = "ebank_payverify_time";
                            keyArray[3] = "ebank_payverify_sidename";
                            keyArray[4] = "ebank_payverify_money";
                            keyArray[5] = "ebank_payverify_unit";
                            keyArray[6] = "ebank_payverify_ordernum";
                            exludeMap = null;
                            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101231", 1, una, PIKCache, rKey, exludeMap);
                            if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101231", rKey, rpow, pTypes,DKname, rtype);
                            } else {
                                keyArray = new String[8];
                                keyArray[0] = "ebank_payverify_verifycode";
                                keyArray[1] = "ebank_payverify_date";
                                keyArray[2] = "ebank_payverify_time";
                                keyArray[3] = "ebank_payverify_sidename";
                                keyArray[4] = "ebank_payverify_money";
                                keyArray[5] = "ebank_payverify_unit";
                                keyArray[6] = "ebank_payverify_project";
                                keyArray[7] = "*ebank_payverify_ordernum";
                                exludeMap = null;
                                // Same eight keys as the 12101003 attempt; only the template id
                                // differs.
                                resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101340", 1, una, PIKCache, rKey, exludeMap);
                                if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                                    return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101340", rKey, rpow, pTypes,DKname, rtype);
                                } else {
                                    keyArray = new String[8];
                                    keyArray[0] = "ebank_payverify_verifycode";
                                    keyArray[1] = "ebank_payverify_date";
                                    keyArray[2] = "ebank_payverify_time";
                                    keyArray[3] = "ebank_payverify_sidename";
                                    keyArray[4] = "ebank_payverify_money";
                                    keyArray[5] = "ebank_payverify_unit";
                                    keyArray[6] = "ebank_payverify_project";
                                    keyArray[7] = "*ebank_payverify_ordernum";
                                    exludeMap = null;
                                    // Last attempt; if it fails too, control reaches the final
                                    // return null.
                                    resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12251138", 1, una, PIKCache, rKey, exludeMap);
                                    if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                                        return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12251138", rKey, rpow, pTypes,DKname, rtype);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // Reached when the gate fails or every template attempt fails.
        return null;
    }

     //易宝支付验证码信息
     private static Map<String, Object> md158(Map<String, String> parameterMap, String content,
                                                             HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
         // Same index set as md157 (277 to 309), only listed in another order, so one eqidx can
         // reach both methods; they differ in rid and in the keys they demand.
         if (haseq && eq(eqidx,296,298,300,301,302,303,305,306,307,294,278,280,286,288,289,297,295,309,277,292,308,304,299,279,281,282,283,284,285,287,290,291,293) && !incSplitNum) {
             String rid = "03015005";// 返回数据ID
             String rNa = "易宝支付验证码";// 接口标注名称
             String rKey = "ebank_verifycode_";// 返回数据key map 前缀
             String rpow = "";// 数据处理impl
             String una = "duoqu";
             // A true result here returns null before any of the three templates is tried.
             if (sameSceneBreak(parameterMap, rid)) return null;
             String[] rtype = new String[2];//接口标注用于拼接条件的匹配： 发送方银行名称处理
             rtype[0] = "ebank_verifycode_ebankname";
             rtype[1] = "易宝支付";

             String[] keyArray = { "ebank_verifycode_type", "ebank_verifycode_verifycode","ebank_verifycode_ad_content_arr"};
             Map<String, String> exludeMap = null;
             // First and second attempts use identical keys and differ only in template id.
             Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12240946", 1, una, PIKCache, rKey, exludeMap);
             if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                 return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12240946", rKey, rpow, pTypes,DKname, rtype);
             } else {
                 keyArray = new String[3];
                 keyArray[0] = "ebank_verifycode_type";
                 keyArray[1] = "ebank_verifycode_verifycode";
                 keyArray[2] = "ebank_verifycode_ad_content_arr";
                 exludeMap = null;
                 resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12240947", 1, una, PIKCache, rKey, exludeMap);
                 if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                     return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12240947", rKey, rpow, pTypes,DKname, rtype);
                 } else {
                     keyArray = new String[2];
                     keyArray[0] = "ebank_verifycode_verifycode";
                     keyArray[1] = "ebank_verifycode_exptime";
                     exludeMap = null;
                     // Last attempt; a failure here ends in the final return null.
                     resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12240950", 1, una, PIKCache, rKey, exludeMap);
                     if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                         return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12240950", rKey, rpow, pTypes,DKname, rtype);
                     }
                 }
             }
         }

         // Reached when the gate fails or all three attempts fail.
         return null;
     }

     // 连连支付付款验证码
     private static Map<String, Object> md159(Map<String, String> parameterMap, String content,
             HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum) throws Exception {
         // Index set 310 to 319 is shared with md160 and md161; each of the three is gated
         // identically and differs only in rid, prefix and templates.
         if (haseq && eq(eqidx,310,311,312,313,314,315,316,317,318,319) && !incSplitNum) {
             String rid = "03006006";// 返回数据ID
             String rNa = "连连支付付款验证码";// 接口标注名称
             String rKey = "ebank_payverify_";// 返回数据key map 前缀
             String rpow = "";// 数据处理impl
             String una = "duoqu";
             // A true result here returns null before any of the five templates is tried.
             if (sameSceneBreak(parameterMap, rid)) return null;
             String[] rtype = new String[2];//接口标注用于拼接条件的匹配： 发送方银行名称处理
             rtype[0] = "ebank_payverify_ebankname";
             rtype[1] = "连连支付";

             String[] keyArray = { "ebank_payverify_verifycode", "ebank_payverify_cardnum", "ebank_payverify_money",
                     "ebank_payverify_unit" };
             Map<String, String> exludeMap = null;
             Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "08181013", 1, una, PIKCache, rKey, exludeMap);
             if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                 return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "08181013", rKey, rpow, pTypes,DKname, rtype);
             } else {
                 keyArray = new String[5];
                 keyArray[0] = "ebank_payverify_verifycode";
                 keyArray[1] = "ebank_payverify_cardnum";
                 keyArray[2] = "ebank_payverify_project";
                 keyArray[3] = "ebank_payverify_money";
                 keyArray[4] = "ebank_payverify_unit";
                 exludeMap = null;
                 resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101359", 1, una, PIKCache, rKey, exludeMap);
                 if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                     return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101359", rKey, rpow, pTypes,DKname, rtype);
                 } else {
                     // Same keys as the 12101359 attempt with cardnum and verifycode swapped; the
                     // order is kept as given to parseMessage.
                     keyArray = new String[5];
                     keyArray[0] = "ebank_payverify_cardnum";
                     keyArray[1] = "ebank_payverify_verifycode";
                     keyArray[2] = "ebank_payverify_project";
                     keyArray[3] = "ebank_payverify_money";
                     keyArray[4] = "ebank_payverify_unit";
                     exludeMap = null;
                     resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101541", 1, una, PIKCache, rKey, exludeMap);
                     if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                         return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101541", rKey, rpow, pTypes,DKname, rtype);
                     } else {
                         keyArray = new String[5];
                         keyArray[0] = "ebank_payverify_verifycode";
                         keyArray[1] = "ebank_payverify_cardnum";
                         keyArray[2] = "ebank_payverify_money";
                         keyArray[3] = "ebank_payverify_unit";
                         // The asterisk on the project key is part of the string passed to the
                         // parser and must be kept.
                         keyArray[4] = "*ebank_payverify_project";
                         exludeMap = null;
                         resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111034", 1, una, PIKCache, rKey, exludeMap);
                         if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                             return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111034", rKey, rpow, pTypes,DKname, rtype);
                         } else {
                             keyArray = new String[5];
                             keyArray[0] = "ebank_payverify_verifycode";
                             keyArray[1] = "ebank_payverify_cardnum";
                             keyArray[2] = "ebank_payverify_project";
                             keyArray[3] = "ebank_payverify_money";
                             keyArray[4] = "ebank_payverify_unit";
                             exludeMap = null;
                             // Same keys in the same order as the 12101359 attempt; only the
                             // template id differs.
                             resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101414", 1, una, PIKCache, rKey, exludeMap);
                             if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                                 return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101414", rKey, rpow, pTypes,DKname, rtype);
                             }
                         }
                     }
                 }
             }
         }

         // Reached when the gate fails or all five attempts fail.
         return null;
     }

     // 连连支付密码相关
     private static Map<String, Object> md160(Map<String, String> parameterMap, String content,
             HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum) throws Exception {
         // Shares the 310 to 319 gate with md159 and md161.
         if (haseq && eq(eqidx,310,311,312,313,314,315,316,317,318,319) && !incSplitNum) {
             String rid = "03014006";// 返回数据ID
             String rNa = "连连支付密码相关";// 接口标注名称
             String rKey = "ebank_password_";// 返回数据key map 前缀
             String rpow = "";// 数据处理impl
             String una = "duoqu";
             // A true result here returns null before either template is tried.
             if (sameSceneBreak(parameterMap, rid)) return null;
             String[] rtype = new String[2];//接口标注用于拼接条件的匹配： 发送方银行名称处理
             rtype[0] = "ebank_password_ebankname";
             rtype[1] = "连连支付";

             String[] keyArray = { "ebank_password_verifycode", "ebank_password_type" };
             Map<String, String> exludeMap = null;
             Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111005", 1, una, PIKCache, rKey, exludeMap);
             if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                 return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111005", rKey, rpow, pTypes,DKname, rtype);
             } else {
                 keyArray = new String[2];
                 keyArray[0] = "ebank_password_verifycode";
                 keyArray[1] = "ebank_password_type";
                 exludeMap = null;
                 // Same two keys as the first attempt; only the template id differs.
                 resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12260921", 1, una, PIKCache, rKey, exludeMap);
                 if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                     return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12260921", rKey, rpow, pTypes,DKname, rtype);
                 }
             }
         }

         // Reached when the gate fails or both attempts fail.
         return null;
     }

     // 连连支付验证码相关信息
     private static Map<String, Object> md161(Map<String, String> parameterMap, String content,
             HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname,int eqidx,boolean incSplitNum)
             throws Exception {
         // Shares the 310 to 319 gate with md159 and md160.
         if (haseq && eq(eqidx,310,311,312,313,314,315,316,317,318,319) && !incSplitNum) {
             String rid = "03015006";// 返回数据ID
             String rNa = "连连支付验证码";// 接口标注名称
             String rKey = "ebank_verifycode_";// 返回数据key map 前缀
             String rpow = "";// 数据处理impl
             String una = "duoqu";
             // A true result here returns null before any of the three templates is tried.
             if (sameSceneBreak(parameterMap, rid)) return null;
             String[] rtype = new String[2];//接口标注用于拼接条件的匹配： 发送方银行名称处理
             rtype[0] = "ebank_verifycode_ebankname";
             rtype[1] = "连连支付";

             String[] keyArray = { "ebank_verifycode_verifycode", "ebank_verifycode_type" };
             // Unlike the other methods, this attempt passes a non-null exclude map, holding "密码"
             // for the type key.
             Map<String, String> exludeMap = new HashMap<String, String>();
             exludeMap.put("ebank_verifycode_type", "密码");
             Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111007", 1, una, PIKCache, rKey, exludeMap);
             if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                 return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111007", rKey, rpow, pTypes,DKname, rtype);
             } else {
                 keyArray = new String[2];
                 keyArray[0] = "ebank_verifycode_verifycode";
                 keyArray[1] = "ebank_verifycode_cardnum";
                 // This attempt asks for cardnum instead of type, so no exclusion is passed.
                 exludeMap = null;
                 resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12260938", 1, una, PIKCache, rKey, exludeMap);
                 if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                     return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12260938", rKey, rpow, pTypes,DKname, rtype);
                 } else {
                     keyArray = new String[2];
                     keyArray[0] = "ebank_verifycode_verifycode";
                     keyArray[1] = "ebank_verifycode_type";
                     // A fresh map is built because exludeMap was set to null by the previous
                     // attempt.
                     exludeMap = new HashMap<String, String>();
                     exludeMap.put("ebank_verifycode_type", "密码");
                     resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12260927", 1, una, PIKCache, rKey, exludeMap);
                     if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
                         return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12260927", rKey, rpow, pTypes,DKname, rtype);
                     }
                 }
             }
         }

         // Reached when the gate fails or all three attempts fail.
         return null;
     }


}
