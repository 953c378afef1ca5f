/*
 * Extracts verification-code fields from an SMS, but only when the sender exactly matches one of a
 * fixed list of numbers. parseFuncMessage is the entry point: it builds a parameter map, resets
 * the shared static state, finds the sender's index in eqpList, and calls parseMobileVerifyCode.
 * That method stops early on the index gate, the split-number flag, a keyword check or a test-mode
 * break. Otherwise it tries an ordered series of templates through ParseUtilCommon and returns the
 * first result that passes. The static fields haseq, pendingPhoneNumber, stEndPhone and eqPhone
 * carry per-call state, so parseFuncMessage must set them before any helper reads them; st, end
 * and validPhone fill stEndPhone, and isInStartEndPhone reads it.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * All members are static and there is no instance state; each parseFuncMessage call overwrites or
 * clears the class-level fields below, so nothing from one message carries into the next.
 */
public class ParseUtilMove {

    /**
     * Key looked up in the parameter map; when its value equals "true" ignoring case,
     * sameSceneBreak compares the rule id with the value under FOR_XY_SMORKING_TEST_FIRST_MATCH.
     * Callers can set it through csmap in parseFuncMessage.
     */
    public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
    /**
     * Key whose value is a rule-id prefix used in test mode; for example, the prefix "0204"
     * against rid "02044002" makes parseMobileVerifyCode return null before any template runs.
     */
    public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = "FOR_XY_SMORKING_TEST_FIRST_MATCH";
	/**
	 * Fixed-size list view over arr, built in the static block; its indexOf gives the sender index
	 * that parseMobileVerifyCode checks.
	 */
	static List<String> eqpList = null;
	/**
	 * Sender numbers matched exactly by initeq; the 26 entries give indices 0 to 25, the same
	 * range listed in the eq gate of parseMobileVerifyCode, so an entry added here also needs its
	 * index added there.
	 */
	static String[] arr = {"10658080773","10658029","1069031801127086844","10658139","10658880","1252004411","10658102","10086","10086123","106589996700","106575550024","10658800","10658083","1065847702","10658639","10658304","10658452","10658300","10658830","10658269","10658493","10658126","10658230","10658888","106586605","10658114"};
	static {
		// arr is initialised by its own declaration before this block runs, so as written the
		// first branch is the one taken.
		if (arr != null)
			eqpList = Arrays.asList(arr);
		else
			eqpList = new ArrayList<String>();
		// stEndPhone and eqPhone are declared after this block; assigning them here is legal, and
		// because their declarations carry no initializer, the sets created here remain after
		// class initialization.
		stEndPhone = new HashSet<Integer>();
		eqPhone = new HashSet<Integer>();
	}
	/**
	 * Indices recorded by st and end; parseFuncMessage clears it at the start of each call, and
	 * isInStartEndPhone reads it.
	 */
	static HashSet<Integer> stEndPhone;
	/**
	 * Cleared at the start of each parseFuncMessage call; eq(int) tests membership in it.
	 */
	static HashSet<Integer> eqPhone;
	/**
	 * True when the current sender is in eqpList; parseFuncMessage sets it right before calling
	 * parseMobileVerifyCode, which reads it in its first check.
	 */
	static boolean haseq = false;
	/**
	 * Number stored by parseFuncMessage and consumed once by isInStartEndPhone, which passes it to
	 * initStEndPhone and then resets it to null so later lookups skip that step.
	 */
	static String pendingPhoneNumber = null;

	
	/**
	 * Returns true only in test mode: the flag value must be "true" in any case, and the
	 * first-match value must be non-null and a prefix of rid. A missing flag or any other value
	 * gives false, so normal parsing continues.
	 */
	private static boolean sameSceneBreak(Map<String, String> parameterMap, String rid) {
        //添加判断  baseParser匹配业务规则
        if ("true".equalsIgnoreCase(parameterMap
                .get(FOR_XY_SMORKING_TEST))) {
            String fi = parameterMap.get(FOR_XY_SMORKING_TEST_FIRST_MATCH);

            if (fi != null
                    && rid.startsWith(fi)) {
                return true; // 调试方式
            }
        }

        return false;
    }

    /**
     * For a listed, unsplit message, it turns the keyword check into a one-entry map and stops on
     * a test-mode break. It then tries templates in the order written, each calling parseMessage
     * with its own key list and template id. The first result that gKASz accepts goes to makeMap
     * and is returned; if none passes it returns null. Exceptions from ParseUtilCommon propagate
     * to parseFuncMessage.
     */
    private static Map<String, Object> parseMobileVerifyCode(
            Map<String, String> parameterMap, String content,
            HashMap<String, String> PIKCache,
            Map<String, String> pTypes,
            Map<String, String> DKname,
            int eqidx, boolean incSplitNum) throws Exception {

		// 只处理在eq号码列表中的号码
		if (!haseq || !eq(eqidx, 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25)
				|| incSplitNum) {
			return null;
		}

		// vdMap holds the single key "deft", whose first element is the keyword-check result as a
		// string; every template block reads it back through isValidMatch.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// isValidMsg receives the content and a comma-separated list of verification-code words;
		// "" + turns its result into a string, so a boolean false becomes "false".
		vdMap.put("deft",new String[]{"" + ParseUtilCommon.isValidMsg(content,"验证码,动态密码,短信密码,密码","","")});
		String[] tp = vdMap.get("deft");
		if (tp != null) {
			// Only the exact string "false" stops here; any other value lets the templates run.
			if ("false".equals(tp[0])) {
				return null;
			}
		}

        // rid, rNa, rKey, rpow and una are shared by every template below, and only the template
        // id and key list vary. rKey is the prefix common to all extracted key names.
        String rid = "02044002";
        String rNa = "中国移动验证码";
        String rKey = "op_verifycode_";
        String rpow = "";
        String una = "duoqu";
	        
	    // Checked once before any template, because every template shares rid; a match skips the
	    // whole method.
	    boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
		// Name/value pair passed to makeMap together with each successful result.
		String[] rtype = new String[] { "op_verifycode_opname", "中国移动" };
	        
			// First template. Order matters because parsing stops at the first template whose
			// result gKASz accepts, so moving a block can change which template id and fields a
			// message gets.
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				// Key names sent to parseMessage; gKASz then checks the result against this same
				// array with flag true, so a result is used only when it satisfies that check for
				// these keys.
				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail",
						"op_verifycode_ad_content_arr"
				};// 要提取的关键字名
				
				// A null exclude map passes no per-key exclusions to parseMessage.
				Map<String, String> exludeMap  = null;
				
				// The literal 1 is passed the same way to every template. The template id string
				// is what differs between blocks, and it also goes to makeMap, so the output
				// carries the id of the template that matched.
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"11271539", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,"11271539", rKey, rpow,
	                        pTypes, DKname, rtype);
				}
			}

		

			// Same shape as the first template, but it asks for the expiry key instead of the
			// ad-content key and lists detail first; key order is passed through exactly as
			// written.
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"11271543", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "11271543", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_expdate",
						"op_verifycode_ad_content_arr" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"11271546", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "11271546", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"11271613", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "11271613", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"11271616", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "11271616", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"11271619", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "11271619", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			// Two-key template that requests only detail and the code, with no expiry or
			// ad-content key.
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"11281610", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "11281610", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12110137", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12110137", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_ad_content_arr" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12151755", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12151755", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_ad_content_arr" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12181705", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12181705", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12181707", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12181707", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				// The leading asterisk on the expiry key reaches parseMessage and gKASz unchanged;
				// how it is treated is decided by those methods, not here.
				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"*op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12241526", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12241526", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12241537", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12241537", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12241539", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12241539", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12241546", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12241546", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12241553", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12241553", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_expdate",
						"op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12241558", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12241558", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12251345", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12251345", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12251354", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12251354", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12251405", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12251405", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12251414", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12251414", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12251429", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12251429", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12251423", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12251423", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261131", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261131", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261135", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261135", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_ad_content_arr" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261143", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261143", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261149", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261149", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_expdate",
						"op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261153", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261153", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_expdate",
						"op_verifycode_ad_content_arr" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261200", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261200", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				// The only template with an exclude map: for op_verifycode_detail it passes the
				// pattern "，|。", which holds a full-width comma and a full-width full stop, and
				// parseMessage receives it for that key.
				Map<String, String> exludeMap  = new HashMap<String, String>();
				exludeMap.put("op_verifycode_detail", "，|。");
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261215", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261215", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				// Asks for the code and its expiry without a detail key.
				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12261228", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12261228", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271224", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271224", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271335", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271335", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_expdate",
						"op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271349", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271349", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				// Five-key template that asks for the message date and time before detail, code
				// and expiry.
				String[] keyArray = new String[] { "op_verifycode_date", "op_verifycode_time",
						"op_verifycode_detail", "op_verifycode_verifycode", "op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271401", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271401", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"*op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271415", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271415", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271419", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271419", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271430", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271430", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12271442", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12271442", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode",
						"op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12301106", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12301106", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12311050", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12311050", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				// From here the template ids do not follow the numeric order of those above;
				// templates run in textual order, not id order.
				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"01041358", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "01041358", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_date", "op_verifycode_time",
						"op_verifycode_detail", "op_verifycode_verifycode", "op_verifycode_expdate" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"01041400", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "01041400", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				// Single-key template that requests only the code.
				String[] keyArray = new String[] { "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"01041409", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "01041409", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"01041415", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "01041415", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_verifycode", "op_verifycode_detail" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"01041419", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "01041419", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String[] keyArray = new String[] { "op_verifycode_detail", "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"01041426", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "01041426", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				// Last template, also code-only; if it fails, the method falls through to return
				// null.
				String[] keyArray = new String[] { "op_verifycode_verifycode" };// 要提取的关键字名
				
				Map<String, String> exludeMap  = null;
				
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,
						"12301100", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
	                        "12301100", rKey, rpow, pTypes, DKname, rtype);
				}
			}

		

		// Reached when no template's result passed gKASz; parseFuncMessage then returns null as
		// well.
		return null;
	}

	/**
	 * Hook that isInStartEndPhone runs for a pending number; its body is empty, so stEndPhone
	 * changes only through st and end.
	 */
	public static void initStEndPhone(String pn) {

	}

	/**
	 * Exact, case-sensitive match against arr through List.indexOf; for example, "10086" gives 7,
	 * while "+8610086" gives -1 because it is not listed verbatim.
	 */
	public static int initeq(String pn) {// 查找号码在eq列表中的位置
		return eqpList.indexOf(pn);
	}

	/**
	 * Membership test on eqPhone, which parseFuncMessage clears at the start of each call.
	 */
	public static boolean eq(int p) {
		return eqPhone.contains(p);
	}

	/**
	 * Linear search that returns true when pni equals any of ids and false for an empty list; for
	 * example, eq(7, 0, 7, 9) is true and eq(26, 0, 1, 2) is false.
	 */
	public static boolean eq(int pni, int... ids) {
		if (ids.length >= 1) {
			for (int p : ids) {
				if (pni == p) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs the pending number through initStEndPhone at most once per parseFuncMessage call, then
	 * answers from stEndPhone.
	 */
	static boolean isInStartEndPhone(int p) {
		if (pendingPhoneNumber != null) {

			initStEndPhone(pendingPhoneNumber);
			pendingPhoneNumber = null;
		}
		return stEndPhone.contains(p);
	}

	/**
	 * Accepts exactly 11 characters that start with 13, 14, 15 or 18; for example, "15012345678"
	 * passes, while "17012345678" and the ten-character "1501234567" do not. A null argument
	 * throws NullPointerException.
	 */
	static boolean isMobileNumber(String pn) {
		return pn.length() == 11
				&& (pn.startsWith("13") || pn.startsWith("14") || pn.startsWith("15") || pn.startsWith("18"));
	}

	/**
	 * p is used as a regular expression: replaceFirst removes its first match in pn, and the rest
	 * is checked. With pt "sj" the rest must pass isMobileNumber; then len > 0 requires that exact
	 * length, otherwise mLen > 0 caps it, and with both at most 0 any length passes. Example: pn
	 * "1065815012345678", p "10658", len 11 leaves "15012345678", which is 11 long, so the result
	 * is true.
	 */
	static boolean validPhone(String pn, String p, int len, int mLen, String pt) {
		String s = pn.replaceFirst(p, "");
		if ("sj".equals(pt) && !isMobileNumber(s))
			return false;
		if (len > 0) {
			return s.length() == len;
		} else {
			return mLen > 0 ? s.length() <= mLen : true;
		}
	}

	/**
	 * Adds ix to stEndPhone when pn starts with p and validPhone accepts the remainder; startsWith
	 * compares p as plain text, while validPhone treats it as a regex.
	 */
	public static void st(String pn, int ix, String p, int len, int mLen, String pt) {
		if (pn.startsWith(p) && validPhone(pn, p, len, mLen, pt)) {
			stEndPhone.add(ix);
		}
	}

	/**
	 * Suffix counterpart of st; validPhone still removes the first match of p in pn, which is the
	 * suffix when p occurs only once in pn.
	 */
	public static void end(String pn, int ix, String p, int len, int mLen, String pt) {
		if (pn.endsWith(p) && validPhone(pn, p, len, mLen, pt)) {
			stEndPhone.add(ix);
		}
	}

	/**
	 * Returns null when ParseUtilCommon.isNull rejects pn or content, when parsing throws, or when
	 * isValid rejects the result; otherwise it returns the map built by parseMobileVerifyCode.
	 */
	public static Map<String, Object> parseFuncMessage(String pn, String content,
			HashMap<String, String> PIKCache, boolean incSplitNum, Map<String, String> csmap) {

		Map<String, Object> map = null;
		if (ParseUtilCommon.isNull(pn) || ParseUtilCommon.isNull(content)) {
			return map;
		}
		// phoneNumber and content go in first, so csmap entries with the same keys replace them;
		// csmap is also how the test-mode keys reach sameSceneBreak.
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("phoneNumber", pn);
		parameterMap.put("content", content);
		if (csmap != null && !csmap.isEmpty()) {
			parameterMap.putAll(csmap);
		}

		try {
			// Resets the shared static state before parsing so nothing from the previous message
			// is reused; isInStartEndPhone later consumes pendingPhoneNumber.
			stEndPhone.clear();
			eqPhone.clear();
			pendingPhoneNumber = pn;
			// For example, pn "10086" gives index 7 and haseq true, while an unlisted number gives
			// -1 and haseq false, which makes parseMobileVerifyCode return null.
			int eqidx = initeq(pn);
			haseq = eqidx > -1;
			new HashMap<String, String>();
			// pTypes and DKname are passed as null and reach makeMap unchanged.
			map = parseMobileVerifyCode(parameterMap, content, PIKCache, null, null, eqidx, incSplitNum);
			if (ParseUtilCommon.isValid(map))
				return map;
		} catch (Exception e) {
			// An exception from the template run is printed, and the method then returns null.
			e.printStackTrace();
		}
		return null;
	}

}
