package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// Bank and payment message parsers plus helpers for matching phone number prefixes and ids.
public class ParseUtilFinance {
	/**
	 * Numbers looked up by initeq; the position of a number in this list is the index that the eq
	 * checks compare against.
	 */
	static List<String> eqpList;
	/**
	 * Indexes recorded by st and end. pn fills this lazily from pnum on first use.
	 */
	static HashSet<Integer> stEndPhone;
	/**
	 * Index set checked by eq(int).
	 */
	static HashSet<Integer> eqPhone;
	/**
	 * Master switch for the parsers below. While false, every parser returns null without trying
	 * any template.
	 */
	static boolean haseq=false;
	/**
	 * Number waiting to be turned into stEndPhone entries. pn consumes it once and then clears it,
	 * so later calls reuse the indexes already recorded.
	 */
	static String pnum;
    /**
     * Tries verify-code templates one after another and returns the result of the first one whose
     * parse passes gKASz; returns null if none match. Templates are checked in sequence, so put a
     * narrower template before a broader one it overlaps with, or the broader one will take its
     * messages. Only index values 341 to 345 qualify, and only when incSplitNum is false.
     */
    private static Map<String, Object>
    parseBankVerifyCode(
            Map<String, String> parameterMap,
            String message,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx
            ,boolean incSplitNum) throws Exception {
        Map<String, Object> entityInfo = null;
        // All three conditions must hold before any parsing is done; otherwise the result stays
        // null.
        if (haseq&&eq(eqidx, 341,342,343,344,345)&&!incSplitNum) {
            String rid = "03015008";
            String rNa = "\u94f6\u8054\u624b\u673a\u652f\u4ed8\u9a8c\u8bc1\u7801";
            String rKey = "ebank_verifycode_";
            String rpow = "";
            String opid = "12221537";
            String una = "duoqu";
            // When sameSceneBreak reports a break for this rid, no template is tried and the
            // method returns null.
            if (!sameSceneBreak(parameterMap, rid)) {
                // Passed to makeMap with every template below, so all matches carry the same name
                // pair.
                String[] rtype = {"ebank_verifycode_ebankname", "\u94f6\u8054"};
                String[] itemName = {
                        "ebank_verifycode_verifycode",
                        "ebank_verifycode_type",
                        "ebank_verifycode_ad_content_arr"
                };
                Map<String, String> exludeMap = null;
                Map<String, Object> map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                // The map may be non-null yet still be rejected when gKASz fails for these item
                // names; that rejection falls through to the next template.
                if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                    entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                } else {

                    itemName = new String[]{
                            "ebank_verifycode_type",
                            "ebank_verifycode_verifycode",
                            "ebank_verifycode_exptime",
                            "ebank_verifycode_ad_content_arr"
                    };
                    // This is the only verify-code template with an exclusion: a parse whose type
                    // item equals this value is passed over by parseMessage.
                    exludeMap = new HashMap<String, String>();
                    exludeMap.put("ebank_verifycode_type", "\u5bc6\u7801");
                    // Each template has its own opid. It is passed to makeMap, so the result
                    // records which template matched.
                    opid = "12221202";
                    map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                    if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                        entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                    } else {

                        itemName = new String[]{
                                "ebank_verifycode_type",
                                "ebank_verifycode_verifycode"
                        };
                        // The exclusion is cleared again so it applies only to the previous
                        // template.
                        exludeMap = null;
                        opid = "12221354";
                        map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                        if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                            entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                        } else {
                            itemName = new String[]{
                                    "ebank_verifycode_time",
                                    "ebank_verifycode_type",
                                    "ebank_verifycode_verifycode",
                                    "ebank_verifycode_ad_content_arr"
                            };
                            exludeMap = null;
                            opid = "12221424";
                            map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                            if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                            } else {
                                // Same item list as the template above but a different opid, so
                                // the two are told apart only by the template id.
                                itemName = new String[]{
                                        "ebank_verifycode_time",
                                        "ebank_verifycode_type",
                                        "ebank_verifycode_verifycode",
                                        "ebank_verifycode_ad_content_arr"
                                };
                                exludeMap = null;
                                opid = "12221427";

                                map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                                if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                    entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                } else {
                                    itemName = new String[]{
                                            "ebank_verifycode_type",
                                            "ebank_verifycode_verifycode",
                                            "ebank_verifycode_ad_content_arr"
                                    };
                                    exludeMap = null;
                                    opid = "12230922";
                                    map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                                    if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                        entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                    } else {
                                        // Last-resort templates need only the code itself and
                                        // therefore match the widest range of messages. Keep them
                                        // at the end of the chain.
                                        itemName = new String[]{
                                                "ebank_verifycode_verifycode"
                                        };
                                        exludeMap = null;
                                        opid = "12231042";

                                        map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                                        if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                            entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                        } else {
                                            itemName = new String[]{
                                                    "ebank_verifycode_verifycode"
                                            };
                                            exludeMap = null;
                                            opid = "12230942";

                                            map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                                            if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                                entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                            }

                                        }

                                    }

                                }
                            }
                        }

                    }
                }
            }

        }

        return entityInfo;
    }

    /**
     * Single-template parser for password-related messages. It uses the same gating as
     * parseBankVerifyCode and returns null when its one template does not match.
     */
    private static Map<String, Object> parseBankPassword(

            Map<String, String> parameterMap,
            String message,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx
            ,boolean incSplitNum) throws Exception {
        Map<String, Object> entityInfo = null;
        if (haseq&&eq(eqidx, 341,342,343,344,345)&&!incSplitNum) {
            String rid = "03014008";
            String rNa = "\u94f6\u8054\u624b\u673a\u652f\u4ed8\u5bc6\u7801\u76f8\u5173";
            String rKey = "ebank_password_";
            String rpow = "";
            String opid = "12251547";
            String una = "duoqu";
            if (!sameSceneBreak(parameterMap, rid)) {
                String[] rtype = {"ebank_password_ebankname", "\u94f6\u8054"};


                String[] itemName = {
                        "ebank_password_type",
                        "ebank_password_verifycode",
                        "ebank_password_exptime"
                };
                Map<String, String> exludeMap = null;
                Map<String, Object> map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                    entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                }


            }

        }

        return entityInfo;
    }

    /**
     * Payment verify-code parser with the same gating and first-match order as
     * parseBankVerifyCode. The first template marks two of its items with a leading asterisk; the
     * meaning of that mark is left to parseMessage and gKASz.
     */
    private static Map<String, Object> parsePayVerifyCode(

            Map<String, String> parameterMap,
            String message,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx
            ,boolean incSplitNum) throws Exception {


        Map<String, Object> entityInfo = null;
        if (haseq&&eq(eqidx, 341,342,343,344,345) && !incSplitNum) {
            String rid = "03006008";
            String rNa = "\u94f6\u8054\u624b\u673a\u652f\u4ed8\u4ed8\u6b3e\u9a8c\u8bc1\u7801";
            String rKey = "ebank_payverify_";
            String rpow = "";
            String opid = "12221541";
            String una = "duoqu";
            if (!sameSceneBreak(parameterMap, rid)) {
                String[] rtype = {"ebank_payverify_ebankname", "\u94f6\u8054"};
                String[] itemName = {
                        "ebank_payverify_verifycode",
                        "*ebank_payverify_money",
                        "*ebank_payverify_unit",
                        "ebank_payverify_ad_content_arr"
                };
                Map<String, String> exludeMap = null;
                Map<String, Object> map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                    entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                } else {
                    // Shorter fallback: only the code and ad content, tried before the more
                    // detailed amount and card templates that follow.
                    itemName = new String[]{
                            "ebank_payverify_verifycode",
                            "ebank_payverify_ad_content_arr"
                    };
                    opid = "12111553";
                    exludeMap = null;
                    map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                    if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                        entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                    } else {
                        itemName = new String[]{
                                "ebank_payverify_cardnum",
                                "ebank_payverify_sidename",
                                "ebank_payverify_money",
                                "ebank_payverify_unit",
                                "ebank_payverify_verifycode"
                        };
                        opid = "12111405";
                        exludeMap = null;
                        map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                        if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                            entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                        } else {
                            itemName = new String[]{
                                    "ebank_payverify_verifycode",
                                    "ebank_payverify_money",
                                    "ebank_payverify_unit",
                                    "ebank_payverify_sidename",
                                    "ebank_payverify_ordernum"
                            };
                            opid = "12111427";
                            exludeMap = null;
                            map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                            if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                            } else {
                                itemName = new String[]{
                                        "ebank_payverify_project",
                                        "ebank_payverify_money",
                                        "*ebank_payverify_unit",
                                        "ebank_payverify_verifycode",
                                        "ebank_payverify_ad_content_arr"
                                };
                                opid = "12111502";
                                exludeMap = null;
                                map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                                if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                    entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                } else {
                                    itemName = new String[]{
                                            "ebank_payverify_sidename",
                                            "ebank_payverify_ordernum",
                                            "ebank_payverify_money",
                                            "ebank_payverify_unit",
                                            "ebank_payverify_verifycode"
                                    };
                                    opid = "12221558";
                                    exludeMap = null;
                                    map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                                    if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                        entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                    } else {
                                        itemName = new String[]{
                                                "ebank_payverify_verifycode",
                                                "ebank_payverify_cardnum",
                                                "ebank_payverify_sidename",
                                                "ebank_payverify_money",
                                                "ebank_payverify_unit"
                                        };
                                        opid = "12221525";
                                        exludeMap = null;
                                        map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                                        if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                            entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                        } else {
                                            itemName = new String[]{
                                                    "ebank_payverify_money",
                                                    "ebank_payverify_unit",
                                                    "ebank_payverify_verifycode"
                                            };
                                            opid = "12221542";
                                            exludeMap = null;
                                            map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                                            if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                                entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                            } else {
                                                itemName = new String[]{
                                                        "ebank_payverify_money",
                                                        "ebank_payverify_verifycode",
                                                        "ebank_payverify_ad_content_arr"
                                                };
                                                opid = "12221745";
                                                exludeMap = null;
                                                map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                                                if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                                    entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                                } else {
                                                    itemName = new String[]{
                                                            "ebank_payverify_verifycode",
                                                            "ebank_payverify_ad_content_arr"
                                                    };
                                                    opid = "12221748";
                                                    exludeMap = null;
                                                    map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                                                    if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                                        entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                                    } else {
                                                        // Final template in the payment chain. If it fails,
                                                        // entityInfo stays null.
                                                        itemName = new String[]{
                                                                "ebank_payverify_verifycode",
                                                                "ebank_payverify_cardnum",
                                                                "ebank_payverify_project"
                                                        };
                                                        opid = "12230935";
                                                        exludeMap = null;
                                                        map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);

                                                        if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                                                            entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                                                        }
                                                    }


                                                }

                                            }
                                        }


                                    }
                                }


                            }
                        }
                    }
                }
            }

        }

        return entityInfo;
    }

    /**
     * Single-template trade parser. It needs an order number, money and unit together, and returns
     * null otherwise.
     */
    private static Map<String, Object> parseBankTrade(

            Map<String, String> parameterMap,
            String message,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname, int eqidx
            ,boolean incSplitNum) throws Exception {


        Map<String, Object> entityInfo = null;
        if (haseq&&eq(eqidx, 341,342,343,344,345)&&!incSplitNum) {
            String rid = "03002008";
            String rNa = "\u94f6\u8054\u624b\u673a\u652f\u4ed8\u4ea4\u6613";
            String rKey = "ebank_trade_";
            String rpow = "";
            String opid = "12221147";
            String una = "duoqu";
            if (!sameSceneBreak(parameterMap, rid)) {
                String[] rtype = {"ebank_trade_ebankname", "\u94f6\u8054"};


                String[] itemName = new String[]{
                        "ebank_trade_ordernum",
                        "ebank_trade_money",
                        "ebank_trade_unit"
                };
                Map<String, String> exludeMap = null;
                Map<String, Object> map = ParseUtilCommon.parseMessage(message, itemName, rid, opid, 1, una, PIKCache, rKey, exludeMap);
                if (map != null && ParseUtilCommon.gKASz(itemName, map, true)) {
                    entityInfo = ParseUtilCommon.makeMap(parameterMap, map, rid, rNa, opid, rKey, rpow, pTypes, DKname, rtype);
                }


            }

        }

        return entityInfo;
    }

    /**
     * Records index 0 when the number passes validPhone with a required length of 20 and no
     * maximum or type check.
     */
    public static void initStEndPhone(String pn) {
        st(pn, 0, "", 20, -1, "");
    }

    /**
     * Returns -1 when the number is not in eqpList, and that value never matches the ids used by
     * the parsers. Throws if eqpList has not been set.
     */
    public static int initeq(String pn) {
        return eqpList.indexOf(pn);
    }

    /**
     * Membership test on eqPhone, which must already be set, or this throws.
     */
    public static boolean eq(int p) {
        return eqPhone.contains(p);
    }

    /**
     * Checks whether pni equals any of the given ids. An empty id list gives false.
     */
    public static boolean eq(int pni, int... ids) {
        if (ids.length < 1) {
            return false;
        }
        for (int pnid : ids) {
            if (pni == pnid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before answering, turns any pending pnum into stEndPhone entries exactly once, so setting
     * pnum again later triggers another fill.
     */
    static boolean pn(int p) {
        if (pnum != null) {
            initStEndPhone(pnum);
            pnum = null;
        }
        return stEndPhone.contains(p);
    }

    /**
     * Accepts only numbers that are exactly 11 characters long and begin with 13, 14, 15 or 18.
     * The digits after the prefix are not checked.
     */
    static boolean sj(String pn) {
        return pn.length() == 11 && (pn.startsWith("13") || pn.startsWith("14") || pn.startsWith("15") || pn.startsWith("18"));
    }

    /**
     * Checks the part of the number left after removing the first match of p. The prefix or suffix
     * itself does not count toward the length limits.
     */
    static boolean validPhone(String pn, String p, int len, int mLen, String pt) {

        // replaceFirst treats p as a regular expression, so characters in p that have a regex
        // meaning are not matched literally.
        String s = pn.replaceFirst(p, "");
        // "sj" requires the remaining number to be a mobile number
        if (("sj".equals(pt)) && !sj(s)) {
            return false;
        }
        // exact length when len > 0, otherwise an optional maximum length
        return len > 0 ? s.length() == len : mLen <= 0 || s.length() <= mLen;
    }

    /**
     * Adds ix when pn starts with p and the remainder passes validPhone. A failed check leaves the
     * set unchanged, and adding the same index twice has no extra effect.
     */
    public static void st(String pn, int ix, String p, int len, int mLen, String pt) {
        if (pn.startsWith(p) && validPhone(pn, p, len, mLen, pt)) {
            stEndPhone.add(ix);
        }
    }

    /**
     * Suffix version of st. The match is found with endsWith, but validPhone removes the first
     * regex match of p, which may not be the trailing occurrence.
     */
    public static void end(String pn, int ix, String p, int len, int mLen, String pt) {
        if (pn.endsWith(p) && validPhone(pn, p, len, mLen, pt)) {
            stEndPhone.add(ix);
        }
    }

}
