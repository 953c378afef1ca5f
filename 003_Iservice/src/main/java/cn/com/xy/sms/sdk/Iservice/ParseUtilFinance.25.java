package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Holds the state of a single parse in static fields, so parseFuncMessage must not run on two
 * threads at once unless callers serialize access to this class.
 */
public class ParseUtilFinance {

    /**
     * Set on every accepted call to whether initeq returned a value above -1, that is, true for 0
     * and above and false for -1 or any lower result.
     */
    static boolean haseq;
    /**
     * Holds the sender of the call in progress; it is overwritten at the start of every accepted
     * call and is not reset afterwards, so it keeps the last sender until the next call.
     */
    static String pnum;
    /**
     * Shared by every call; it is cleared at the start of each accepted call, so only entries
     * added during the current call are present while the md rules run.
     */
    static HashSet<Integer> stEndPhone;
    /**
     * Cleared together with stEndPhone at the start of each accepted call; as a static field it is
     * shared across threads, and two parses running at once would clear each other's entries.
     */
    static HashSet<Integer> eqPhone;

    // Runs each finance rule in turn and returns the first valid result.
    public static Map<String, Object> parseFuncMessage(String phoneNumber, String smsBody,
            HashMap<String, String> PIKCache, boolean incSplitNum, Map<String, String> contentMap) {
        // Null or empty-string checks on the sender and the body return null before any static
        // state is touched, so a rejected call leaves haseq, pnum and the two sets exactly as the
        // previous call left them.
        if (ParseUtilCommon.isNull(phoneNumber) || ParseUtilCommon.isNull(smsBody)) {
            return null;
        } else {
            Map<String, Object> result;
            // Built fresh for each call, so entries one rule adds to it can be seen by later rules
            // in the same call but never carry over into the next call.
            Map<String, String> phoneMap = new HashMap<String, String>();
            // These two entries are written first, so a contentMap that has its own "phoneNumber"
            // or "content" key replaces them in the putAll below.
            phoneMap.put("phoneNumber", phoneNumber);
            phoneMap.put("content", smsBody);
            // A null or empty contentMap is skipped, and phoneMap then holds only the sender and
            // the message body.
            if (contentMap != null && !contentMap.isEmpty()) {
                phoneMap.putAll(contentMap);
            }
            try {
                // If stEndPhone or eqPhone has not been set, clear throws a NullPointerException
                // that the catch below absorbs, and the call returns null without running any
                // rule.
                stEndPhone.clear();
                eqPhone.clear();
                // Must come before initeq and before the first md call, so that each rule sees the
                // sender of this message and not the previous one.
                pnum = phoneNumber;
                // Computed once per call and passed unchanged to every rule, so changing what
                // initeq returns changes the input of every rule below.
                int st = initeq(phoneNumber);
                // For example, st of 0 or 5 makes haseq true, and st of -1 makes it false.
                haseq = st > -1;
                // This map is created on each call and is not passed to any of the rules below.
                HashMap data = new HashMap();
                // The rules run in a fixed order and the first result that passes isValid is
                // returned, so when two rules would both match a message, the one earlier in this
                // list wins. Adding or moving a call changes which rule takes priority.
                result = ParseUtilFinance.md0(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                // An invalid result, whether null or some other value isValid rejects, is
                // discarded without being merged into anything, and the next rule then runs on the
                // same unchanged inputs.
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md1(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md2(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md3(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md4(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md5(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md6(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md7(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md8(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md9(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                // The numbers jump straight from md9 to md15, and the same happens at several
                // later points; a rule is reached only if it is called in this list, whatever
                // number it carries.
                result = ParseUtilFinance.md15(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md16(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md17(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md18(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md19(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md20(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md21(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md22(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md23(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md24(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md25(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md26(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md27(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md28(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md29(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md30(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md31(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md32(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md33(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md39(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md40(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md41(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md42(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md43(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md44(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md50(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md51(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md52(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md53(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md54(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md55(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md56(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md57(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md58(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md59(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md60(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md61(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md67(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md68(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md69(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md70(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md71(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md72(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md73(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md74(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md75(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md76(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md77(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md78(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md79(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md80(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md81(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md82(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md83(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md84(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md85(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md86(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md87(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md88(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md89(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md90(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md91(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md92(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md98(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md99(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md100(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md101(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md102(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md103(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md104(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md105(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md106(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md107(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md108(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md109(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md110(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md111(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md112(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md113(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md114(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md115(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md116(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md117(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md118(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md119(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md120(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md121(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md122(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md123(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md124(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md125(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md126(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md127(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md128(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md129(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md130(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md131(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md132(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md133(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md134(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md135(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                // After md135 the next call is md151, and the order of these calls alone decides
                // when each rule is tried.
                result = ParseUtilFinance.md151(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md152(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md153(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md154(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md155(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md156(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md157(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md158(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md159(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md160(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md161(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md162(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md163(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md164(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md165(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md166(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md167(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.md168(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    // When md168 also returns an invalid result, control leaves the try block and
                    // the method returns null, so null means both "bad input" and "no rule
                    // matched".
                    return result;
                }
            } catch (Exception e) {
                // The exception is printed rather than rethrown, so callers receive null and
                // cannot tell a failure apart from a message that simply matched no rule.
                e.printStackTrace();
            }
            // This line is reached after any exception and after every rule has failed, so it is
            // the single path for an unmatched message.
            return null;
        }
    }

}
