package cn.com.xy.sms.sdk.Iservice;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds result maps for finance messages; each builder below tries a fixed list of templates in
 * order and returns the first full match, or null when none match.
 */
public class ParseUtilFinance {

    static boolean haseq;

    @SuppressWarnings("unchecked")
    private static Map<String, Object> makeEbankTradeMap(Map<String, String> parameterMap,
                                                         String content, HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean incSplitNum) throws Exception{
        // Runs only when haseq is set, eqidx is one of 257 to 276, and incSplitNum is false; in
        // any other case the builder returns null before parsing. The ranges in the builders for
        // one name share a set of index values.
        if (!haseq || !( eq(eqidx , 257,258,259,260,261,262,263,264,265,266,267,268,269,270,271,272,273,274,275,276)) || incSplitNum)
            return null;
        String rid = "03002004",rNa = "快钱交易",rKey = "ebank_trade_",rpow = "",una = "duoqu";
        // When sameSceneBreak reports a stop for this rid, the method returns null before any
        // parsing is done.
        if(sameSceneBreak(parameterMap, rid)) return null;
        Map<String, Object> retMap;
        String keyArray[],rtype[];Map<String, String> exludeMap = null;
        // Every result built here is tagged with the name field and value in rtype, whatever
        // template matched.
        rtype=new String[]{"ebank_trade_ebankname","快钱"};
        keyArray = new String[]{"ebank_trade_cardnum","ebank_trade_date","ebank_trade_type","ebank_trade_money","ebank_trade_unit"};
        // The template ids are tried strictly in the order written and the first match wins, so
        // moving a broader key list above a narrower one can make the narrower template
        // unreachable.
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "08181101", 1,una,PIKCache,rKey,exludeMap);
        // A template counts as a match only when parseMessage returns a map and gKASz accepts that
        // map against the same key list; a null map or a failed check falls through to the next
        // template.
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"08181101",rKey,rpow,pTypes,DKname,rtype);
        }
        // This key list and the next one differ only by ebank_trade_type, so the template with
        // more keys is tried first.
        keyArray = new String[]{"ebank_trade_verifycode","ebank_trade_cardnum","ebank_trade_type","ebank_trade_money","ebank_trade_unit","ebank_trade_merchant"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "08181106", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"08181106",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_trade_verifycode","ebank_trade_cardnum","ebank_trade_money","ebank_trade_unit","ebank_trade_merchant"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11131052", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"11131052",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_trade_merchant","ebank_trade_type","ebank_trade_money","ebank_trade_unit","ebank_trade_cardnum","ebank_trade_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12121537", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12121537",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_trade_merchant","ebank_trade_type","ebank_trade_money","ebank_trade_unit","ebank_trade_sidenum","ebank_trade_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151413", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151413",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_trade_cardnum","ebank_trade_date","ebank_trade_merchant","ebank_trade_type","ebank_trade_money","ebank_trade_unit"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151132", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151132",rKey,rpow,pTypes,DKname,rtype);
        }
        // The leading asterisk on a key marks it differently from the plain keys in the same list;
        // this is the only template in this builder that uses one.
        keyArray = new String[]{"ebank_trade_cardnum","ebank_trade_date","ebank_trade_merchant","ebank_trade_type","ebank_trade_money","ebank_trade_unit","*ebank_trade_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12150931", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12150931",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_trade_cardnum","ebank_trade_money","ebank_trade_unit","ebank_trade_merchant","ebank_trade_verifycode"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12150952", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12150952",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_trade_cardnum","ebank_trade_money","ebank_trade_unit","ebank_trade_merchant","ebank_trade_ordernum","ebank_trade_warning"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151002", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151002",rKey,rpow,pTypes,DKname,rtype);
        }
        // Reached when no template matched; null tells the caller this scene does not apply.
        return null;
    }
    @SuppressWarnings("unchecked")
    private static Map<String, Object> makeEbankPayVerifyMap(Map<String, String> parameterMap,
                                                         String content, HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean incSplitNum) throws Exception{
        // Uses the same gate and index range as the other builders in this group, so a message can
        // reach this builder only when the earlier builders did not claim it.
        if (!haseq || !( eq(eqidx , 257,258,259,260,261,262,263,264,265,266,267,268,269,270,271,272,273,274,275,276)) || incSplitNum)
            return null;
        // The result keys use the ebank_payverify_ prefix, so this scene's fields are kept apart
        // from the trade scene.
        String rid = "03006004",rNa = "快钱付款验证码",rKey = "ebank_payverify_",rpow = "",una = "duoqu";
        if(sameSceneBreak(parameterMap, rid)) return null;
        Map<String, Object> retMap;
        String keyArray[],rtype[];Map<String, String> exludeMap = null;
        rtype=new String[]{"ebank_payverify_ebankname","快钱"};

        // There is only one template here, so any message that does not fill all four keys gets
        // null.
        keyArray = new String[]{"ebank_payverify_sidename","ebank_payverify_project","ebank_payverify_money","ebank_payverify_verifycode"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12261018", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12261018",rKey,rpow,pTypes,DKname,rtype);
        }
        return null;
    }
    @SuppressWarnings("unchecked")
    private static Map<String, Object> makeEbankWithdrawMap(Map<String, String> parameterMap,
                                                             String content, HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean incSplitNum) throws Exception{
        // Uses the same gate and index range as the other builders in this group.
        if (!haseq || !( eq(eqidx , 257,258,259,260,261,262,263,264,265,266,267,268,269,270,271,272,273,274,275,276)) || incSplitNum)
            return null;
        String rid = "03011004",rNa = "快钱提现",rKey = "ebank_withdrawcash_",rpow = "",una = "duoqu";
        if(sameSceneBreak(parameterMap, rid)) return null;
        Map<String, Object> retMap;
        String keyArray[],rtype[];Map<String, String> exludeMap = null;
        rtype=new String[]{"ebank_withdrawcash_ebankname","快钱"};
        // The four-key template comes first. If the two-key template below were tried first, it
        // could match the same text and the trade number and date would be lost.
        keyArray = new String[]{"ebank_withdrawcash_money","ebank_withdrawcash_unit","ebank_withdrawcash_tradenum","ebank_withdrawcash_date"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12121541", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12121541",rKey,rpow,pTypes,DKname,rtype);
        }
        // This is a fallback that needs only the amount and unit.
        keyArray = new String[]{"ebank_withdrawcash_money","ebank_withdrawcash_unit"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151428", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151428",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_withdrawcash_money","ebank_withdrawcash_unit","ebank_withdrawcash_tradenum","ebank_withdrawcash_date","ebank_withdrawcash_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151009", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151009",rKey,rpow,pTypes,DKname,rtype);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> makeEbankPasswordMap(Map<String, String> parameterMap,
                                                            String content, HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean incSplitNum) throws Exception{
        // Uses the same gate and index range as the other builders in this group.
        if (!haseq || !( eq(eqidx , 257,258,259,260,261,262,263,264,265,266,267,268,269,270,271,272,273,274,275,276)) || incSplitNum)
            return null;
        String rid = "03014004",rNa = "快钱密码相关",rKey = "ebank_password_",rpow = "",una = "duoqu";
        if(sameSceneBreak(parameterMap, rid)) return null;
        Map<String, Object> retMap;
        String keyArray[],rtype[];Map<String, String> exludeMap = null;
        rtype=new String[]{"ebank_password_ebankname","快钱"};
        // These two templates use the same three keys in a different order, so they are told apart
        // only by template id and the order in which they are tried.
        keyArray = new String[]{"ebank_password_verifycode","ebank_password_exptime","ebank_password_type"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151414", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151414",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_password_type","ebank_password_verifycode","ebank_password_exptime"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151335", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151335",rKey,rpow,pTypes,DKname,rtype);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> makeEbankVerifyCodeMap(Map<String, String> parameterMap,
                                                            String content, HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean incSplitNum) throws Exception{
        // Uses the same gate and index range as the other builders in this group.
        if (!haseq || !( eq(eqidx , 257,258,259,260,261,262,263,264,265,266,267,268,269,270,271,272,273,274,275,276)) || incSplitNum)
            return null;
        String rid = "03015004",rNa = "快钱验证码",rKey = "ebank_verifycode_",rpow = "",una = "duoqu";
        if(sameSceneBreak(parameterMap, rid)) return null;
        Map<String, Object> retMap;
        String keyArray[],rtype[];Map<String, String> exludeMap = null;
        rtype=new String[]{"ebank_verifycode_ebankname","快钱"};
        // Templates 12151006 and 12261038 share one key list, as do 12220945 and 12261006.
        // Whichever comes first in each pair is tried first.
        keyArray = new String[]{"ebank_verifycode_type","ebank_verifycode_cardnum","ebank_verifycode_verifycode"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151006", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12151006",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_verifycode_type","ebank_verifycode_verifycode","ebank_verifycode_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12220945", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12220945",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_verifycode_type","ebank_verifycode_cardnum","ebank_verifycode_verifycode"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12261038", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12261038",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_verifycode_type","ebank_verifycode_verifycode","ebank_verifycode_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12261006", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12261006",rKey,rpow,pTypes,DKname,rtype);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> makeYibaoTradeMap(Map<String, String> parameterMap,
                                                         String content, HashMap<String, String> PIKCache, Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean incSplitNum) throws Exception{
        // This builder uses its own index range, 277 to 309, which does not overlap the 257 to 276
        // range of the builders above.
        if (!haseq || !( eq(eqidx , 277,278,279,280,281,282,283,284,285,286,287,288,289,290,291,292,293,294,295,296,297,298,299,300,301,302,303,304,305,306,307,308,309)) || incSplitNum)
            return null;
        // Shares the ebank_trade_ prefix with the trade builder above, but uses its own rid and
        // name, so the two scenes are told apart by rid and not by key names.
        String rid = "03002005",rNa = "易宝支付交易",rKey = "ebank_trade_",rpow = "",una = "duoqu";
        if(sameSceneBreak(parameterMap, rid)) return null;
        Map<String, Object> retMap;
        String keyArray[],rtype[];Map<String, String> exludeMap = null;
        rtype=new String[]{"ebank_trade_ebankname","易宝支付"};
        // Several keys here carry a leading asterisk and are marked differently from the plain
        // keys; the two templates below have no asterisked keys.
        keyArray = new String[]{"ebank_trade_cardnum","*ebank_trade_cardname","ebank_trade_date","ebank_trade_time","ebank_trade_type","*ebank_trade_moneytype","ebank_trade_money","*ebank_trade_unit","ebank_trade_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "08181125", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"08181125",rKey,rpow,pTypes,DKname,rtype);
        }
        // Templates 12101004 and 12101105 use identical key lists and are tried in that order.
        keyArray = new String[]{"ebank_trade_cardnum","ebank_trade_date","ebank_trade_time","ebank_trade_merchant","ebank_trade_type","ebank_trade_money","ebank_trade_unit","ebank_trade_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101004", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12101004",rKey,rpow,pTypes,DKname,rtype);
        }
        keyArray = new String[]{"ebank_trade_cardnum","ebank_trade_date","ebank_trade_time","ebank_trade_merchant","ebank_trade_type","ebank_trade_money","ebank_trade_unit","ebank_trade_ad_content_arr"};
        retMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101105", 1,una,PIKCache,rKey,exludeMap);
        if(retMap!=null&&ParseUtilCommon.gKASz(keyArray,retMap,true)) {
            return ParseUtilCommon.makeMap(parameterMap, retMap, rid, rNa,"12101105",rKey,rpow,pTypes,DKname,rtype);
        }
        return null;
    }

}
