package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds three parsers that each try a fixed, ordered list of message templates against one text
 * and return the first complete match, or null when none fits.
 */
public class ParseUtilFinance {

	static boolean haseq;

	private static Map<String, Object> parseTradeInfo(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The method only runs when haseq is set, the index is one of 320 through 340, and
		// incSplitNum is false; in any other case it returns null without touching the cache or
		// parameterMap.
		if (haseq && eq(eqidx, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339, 340) && !incSplitNum) {
			String rid = "03002007";
			String rNa = "拉卡拉交易";

			String rKey = "ebank_trade_";
			String rpow = "";
			String una = "duoqu";

			// Returns null early when sameSceneBreak reports that this rid should not be parsed
			// for the given parameters, so no template below is tried.
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}

			// Pair of output key and fixed value handed to makeMap; the key is rKey plus
			// "ebankname", so it reads "ebank_trade_ebankname".
			String[] rtype = new String[] { rKey.concat("ebankname"), "拉卡拉" };
			Map<String, Object> map = null;
			// Every block below follows the same pattern: a key list, a template id, a parse, then
			// a completeness check. The first block whose check passes wins, so moving a block
			// changes which template claims a message that several could match.
			String[] connkey1 = new String[] { "ebank_trade_cardnum", "ebank_trade_time", "ebank_trade_type",
					"ebank_trade_moneytype", "ebank_trade_money", "ebank_trade_unit", "ebank_trade_ad_content_arr" };
			// Always null here; passed through to parseMessage as it stands.
			Map<String, String> connectKeyMap1 = null;
			Map<String, Object> connkeyMap = null;
			connkeyMap = ParseUtilCommon.parseMessage(content, connkey1, rid, "08221019", 1, una, PIKCache, rKey,
					connectKeyMap1);
			// A non-null parse result is not enough on its own; gKASz is also asked about the key
			// list with its third argument true before the result is used.
			if (connkeyMap != null && ParseUtilCommon.gKASz(connkey1, connkeyMap, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap, rid, rNa, "08221019", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			// The keys differ from the first block (date, paycode and fee instead of card number
			// and time), so this template is reached only when the first one did not yield a
			// usable result.
			String[] connkey88 = new String[] { "ebank_trade_date", "ebank_trade_type", "ebank_trade_paycode",
					"ebank_trade_money", "ebank_trade_unit", "ebank_trade_fee" };
			Map<String, String> connectKeyMap88 = null;
			Map<String, Object> connkeyMap88 = null;
			connkeyMap88 = ParseUtilCommon.parseMessage(content, connkey88, rid, "08221238", 1, una, PIKCache, rKey,
					connectKeyMap88);
			if (connkeyMap88 != null && ParseUtilCommon.gKASz(connkey88, connkeyMap88, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap88, rid, rNa, "08221238", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			String[] connkey34 = new String[] { "ebank_trade_sidename", "ebank_trade_sidenum", "ebank_trade_type",
					"ebank_trade_money", "ebank_trade_unit", "ebank_trade_fee", "ebank_trade_date2" };
			Map<String, String> connectKeyMap34 = null;
			Map<String, Object> connkeyMap34 = null;
			connkeyMap34 = ParseUtilCommon.parseMessage(content, connkey34, rid, "08221430", 1, una, PIKCache, rKey,
					connectKeyMap34);
			if (connkeyMap34 != null && ParseUtilCommon.gKASz(connkey34, connkeyMap34, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap34, rid, rNa, "08221430", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			String[] connkey16 = new String[] { "ebank_trade_payname", "ebank_trade_cardnum", "ebank_trade_type",
					"ebank_trade_money", "ebank_trade_unit", "ebank_trade_date2" };
			Map<String, String> connectKeyMap16 = null;
			Map<String, Object> connkeyMap16 = null;
			connkeyMap16 = ParseUtilCommon.parseMessage(content, connkey16, rid, "08221437", 1, una, PIKCache, rKey,
					connectKeyMap16);
			if (connkeyMap16 != null && ParseUtilCommon.gKASz(connkey16, connkeyMap16, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap16, rid, rNa, "08221437", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			// This list is a subset of the keys in the block just above it, so a message that fits
			// both is claimed by the earlier, larger template.
			String[] connkey82 = new String[] { "ebank_trade_payname", "ebank_trade_cardnum", "ebank_trade_money",
					"ebank_trade_unit" };
			Map<String, String> connectKeyMap82 = null;
			Map<String, Object> connkeyMap82 = null;
			connkeyMap82 = ParseUtilCommon.parseMessage(content, connkey82, rid, "12121124", 1, una, PIKCache, rKey,
					connectKeyMap82);
			if (connkeyMap82 != null && ParseUtilCommon.gKASz(connkey82, connkeyMap82, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap82, rid, rNa, "12121124", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			String[] connkey14 = new String[] { "ebank_trade_payaccount", "ebank_trade_cardnum", "ebank_trade_type",
					"ebank_trade_money", "ebank_trade_unit" };
			Map<String, String> connectKeyMap14 = null;
			Map<String, Object> connkeyMap14 = null;
			connkeyMap14 = ParseUtilCommon.parseMessage(content, connkey14, rid, "12121459", 1, una, PIKCache, rKey,
					connectKeyMap14);
			if (connkeyMap14 != null && ParseUtilCommon.gKASz(connkey14, connkeyMap14, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap14, rid, rNa, "12121459", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			String[] connkey10 = new String[] { "ebank_trade_cardnum", "ebank_trade_cardname", "ebank_trade_type",
					"ebank_trade_money", "ebank_trade_unit", "ebank_trade_verifycode" };
			Map<String, String> connectKeyMap10 = null;
			Map<String, Object> connkeyMap10 = null;
			connkeyMap10 = ParseUtilCommon.parseMessage(content, connkey10, rid, "12121231", 1, una, PIKCache, rKey,
					connectKeyMap10);
			if (connkeyMap10 != null && ParseUtilCommon.gKASz(connkey10, connkeyMap10, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap10, rid, rNa, "12121231", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}


			// This key list is the same as the first block's; only the template id differs.
			// Because the first block runs earlier, this one is used only when that id did not
			// yield a usable result.
			String[] connkey33 = new String[] { "ebank_trade_cardnum", "ebank_trade_time", "ebank_trade_type",
					"ebank_trade_moneytype", "ebank_trade_money", "ebank_trade_unit", "ebank_trade_ad_content_arr" };
			Map<String, String> connectKeyMap33 = null;
			Map<String, Object> connkeyMap33 = null;
			connkeyMap33 = ParseUtilCommon.parseMessage(content, connkey33, rid, "12121134", 1, una, PIKCache, rKey,
					connectKeyMap33);
			if (connkeyMap33 != null && ParseUtilCommon.gKASz(connkey33, connkeyMap33, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap33, rid, rNa, "12121134", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			// The same five keys appear again at "12221107" below. This block comes first, so it
			// takes any message both would accept.
			String[] connkey47 = new String[] { "ebank_trade_sidename", "ebank_trade_sidenum", "ebank_trade_money",
					"ebank_trade_unit", "ebank_trade_fee" };
			Map<String, String> connectKeyMap47 = null;
			Map<String, Object> connkeyMap47 = null;
			connkeyMap47 = ParseUtilCommon.parseMessage(content, connkey47, rid, "12121210", 1, una, PIKCache, rKey,
					connectKeyMap47);
			if (connkeyMap47 != null && ParseUtilCommon.gKASz(connkey47, connkeyMap47, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap47, rid, rNa, "12121210", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			// These are the five keys of the block above plus "ebank_trade_warning".
			String[] connkey49 = new String[] { "ebank_trade_sidename", "ebank_trade_sidenum", "ebank_trade_money",
					"ebank_trade_unit", "ebank_trade_fee", "ebank_trade_warning" };
			Map<String, String> connectKeyMap49 = null;
			Map<String, Object> connkeyMap49 = null;
			connkeyMap49 = ParseUtilCommon.parseMessage(content, connkey49, rid, "12221025", 1, una, PIKCache, rKey,
					connectKeyMap49);
			if (connkeyMap49 != null && ParseUtilCommon.gKASz(connkey49, connkeyMap49, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap49, rid, rNa, "12221025", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			String[] connkey46 = new String[] { "ebank_trade_sidename", "ebank_trade_sidenum", "ebank_trade_money",
					"ebank_trade_unit", "ebank_trade_fee" };
			Map<String, String> connectKeyMap46 = null;
			Map<String, Object> connkeyMap46 = null;
			connkeyMap46 = ParseUtilCommon.parseMessage(content, connkey46, rid, "12221107", 1, una, PIKCache, rKey,
					connectKeyMap46);
			if (connkeyMap46 != null && ParseUtilCommon.gKASz(connkey46, connkeyMap46, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap46, rid, rNa, "12221107", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

			String[] connkey89 = new String[] { "ebank_trade_date", "ebank_trade_sidename", "ebank_trade_type",
					"ebank_trade_money", "ebank_trade_unit" };
			Map<String, String> connectKeyMap89 = null;
			Map<String, Object> connkeyMap89 = null;
			connkeyMap89 = ParseUtilCommon.parseMessage(content, connkey89, rid, "12241826", 1, una, PIKCache, rKey,
					connectKeyMap89);
			if (connkeyMap89 != null && ParseUtilCommon.gKASz(connkey89, connkeyMap89, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connkeyMap89, rid, rNa, "12241826", rKey, rpow, pTypes, DKname,
						rtype);
				return map;
			}

		}
		// Reached when the guard fails or no template yields a usable result; callers get null in
		// both cases.
		return null;
	}

	/**
	 * Same structure as parseTradeInfo, with its own rid, display name and "ebank_password_" key
	 * prefix.
	 */
	private static Map<String, Object> parsePasswordInfo(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Same guard as parseTradeInfo: haseq must be set, the index must be in 320 to 340, and
		// incSplitNum must be false.
		if (haseq && eq(eqidx, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339, 340) && !incSplitNum) {
			String rid = "03014007";
			String rNa = "拉卡拉密码相关";

			String rKey = "ebank_password_";
			String rpow = "";
			String una = "duoqu";

			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}

			// Built with + rather than concat; the resulting key is "ebank_password_ebankname".
			String[] rtype = new String[] { rKey + "ebankname", "拉卡拉" };
			Map<String, Object> map = null;

			// The first two blocks use the same four keys and differ only by template id, so
			// "12121204" is always tried before "12121207".
			String[] connkey3 = new String[] { "ebank_password_date", "ebank_password_type", "ebank_password_verifycode",
					"ebank_password_exptime" };
			Map<String, String> connectKeyMap3 = null;
			// Despite the name, this holds the parse result; connectKeyMap3 is the null map
			// argument.
			Map<String, Object> connectKeyMap4 = null;
			connectKeyMap4 = ParseUtilCommon.parseMessage(content, connkey3, rid, "12121204", 1, una, PIKCache, rKey,
					connectKeyMap3);
			if (connectKeyMap4 != null && ParseUtilCommon.gKASz(connkey3, connectKeyMap4, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap4, rid, rNa, "12121204", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			String[] connkey7 = new String[] { "ebank_password_date", "ebank_password_type", "ebank_password_verifycode",
					"ebank_password_exptime" };
			Map<String, String> connectKeyMap7 = null;
			Map<String, Object> connectKeyMap8 = null;
			connectKeyMap8 = ParseUtilCommon.parseMessage(content, connkey7, rid, "12121207", 1, una, PIKCache, rKey,
					connectKeyMap7);
			if (connectKeyMap8 != null && ParseUtilCommon.gKASz(connkey7, connectKeyMap8, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap8, rid, rNa, "12121207", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			// The last two blocks need only type and code, fewer keys than the blocks above, which
			// is why they are tried after them.
			String[] connkey17 = new String[] { "ebank_password_type", "ebank_password_verifycode" };
			Map<String, String> connectKeyMap11 = null;
			Map<String, Object> connectKeyMap12 = null;
			connectKeyMap12 = ParseUtilCommon.parseMessage(content, connkey17, rid, "12231115", 1, una, PIKCache, rKey,
					connectKeyMap11);
			if (connectKeyMap12 != null && ParseUtilCommon.gKASz(connkey17, connectKeyMap12, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap12, rid, rNa, "12231115", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			String[] connkey19 = new String[] { "ebank_password_type", "ebank_password_verifycode" };
			Map<String, String> connectKeyMap30 = null;
			Map<String, Object> connectKeyMap14 = null;
			connectKeyMap14 = ParseUtilCommon.parseMessage(content, connkey19, rid, "12231118", 1, una, PIKCache, rKey,
					connectKeyMap30);
			if (connectKeyMap14 != null && ParseUtilCommon.gKASz(connkey19, connectKeyMap14, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap14, rid, rNa, "12231118", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

		}
		return null;
	}

	/**
	 * Same structure as the two methods above, using the "ebank_verifycode_" key prefix.
	 */
	private static Map<String, Object> parseVerifyCodeInfo(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The index values are listed in a different order here but cover the same set, 320 to
		// 340, as the other two methods.
		if (haseq && eq(eqidx, 320, 327, 326, 325, 340, 324, 323, 322, 321, 328, 329, 331, 332, 333, 334, 336, 337, 338, 330, 335, 339) && !incSplitNum) {
			String rid = "03015007";
			String rNa = "拉卡拉验证码";

			String rKey = "ebank_verifycode_";
			String rpow = "";
			String una = "duoqu";

			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}

			String[] rtype = new String[] { rKey + "ebankname", "拉卡拉" };
			Map<String, Object> map = null;

			// Template ids do not run in numeric order here ("12231213" comes before "12231211");
			// the order of the blocks, not the ids, decides which template wins.
			String[] connkey7 = new String[] { "ebank_verifycode_verifycode", "ebank_verifycode_exptime" };
			Map<String, String> connectKeyMap7 = null;
			Map<String, Object> connectKeyMap8 = null;
			connectKeyMap8 = ParseUtilCommon.parseMessage(content, connkey7, rid, "12231213", 1, una, PIKCache, rKey,
					connectKeyMap7);
			if (connectKeyMap8 != null && ParseUtilCommon.gKASz(connkey7, connectKeyMap8, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap8, rid, rNa, "12231213", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			String[] connkey9 = new String[] { "ebank_verifycode_verifycode", "ebank_verifycode_exptime" };
			Map<String, String> connectKeyMap9 = null;
			Map<String, Object> connectKeyMap10 = null;
			connectKeyMap10 = ParseUtilCommon.parseMessage(content, connkey9, rid, "12231211", 1, una, PIKCache, rKey,
					connectKeyMap9);
			if (connectKeyMap10 != null && ParseUtilCommon.gKASz(connkey9, connectKeyMap10, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap10, rid, rNa, "12231211", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			// A template that needs only the code can accept more messages, so any template placed
			// after it sees fewer inputs. Keep the broader lists before the narrower ones unless
			// that effect is wanted.
			String[] connkey11 = new String[] { "ebank_verifycode_verifycode" };
			Map<String, String> connectKeyMap11 = null;
			Map<String, Object> connectKeyMap12 = null;
			connectKeyMap12 = ParseUtilCommon.parseMessage(content, connkey11, rid, "12231206", 1, una, PIKCache, rKey,
					connectKeyMap11);
			if (connectKeyMap12 != null && ParseUtilCommon.gKASz(connkey11, connectKeyMap12, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap12, rid, rNa, "12231206", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			String[] connkey13 = new String[] { "ebank_verifycode_verifycode" };
			Map<String, String> connectKeyMap13 = null;
			Map<String, Object> connectKeyMap14 = null;
			connectKeyMap14 = ParseUtilCommon.parseMessage(content, connkey13, rid, "12231205", 1, una, PIKCache, rKey,
					connectKeyMap13);
			if (connectKeyMap14 != null && ParseUtilCommon.gKASz(connkey13, connectKeyMap14, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap14, rid, rNa, "12231205", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			// Same two keys as the first two blocks; it is reached only if none of the earlier ids
			// produced a usable result.
			String[] connkey17 = new String[] { "ebank_verifycode_verifycode", "ebank_verifycode_exptime" };
			Map<String, String> connectKeyMap19 = null;
			Map<String, Object> connectKeyMap20 = null;
			connectKeyMap20 = ParseUtilCommon.parseMessage(content, connkey17, rid, "12231119", 1, una, PIKCache, rKey,
					connectKeyMap19);
			if (connectKeyMap20 != null && ParseUtilCommon.gKASz(connkey17, connectKeyMap20, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap20, rid, rNa, "12231119", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			String[] connkey21 = new String[] { "ebank_verifycode_verifycode", "ebank_verifycode_exptime" };
			Map<String, String> connectKeyMap21 = null;
			Map<String, Object> connectKeyMap22 = null;
			connectKeyMap22 = ParseUtilCommon.parseMessage(content, connkey21, rid, "12231128", 1, una, PIKCache, rKey,
					connectKeyMap21);
			if (connectKeyMap22 != null && ParseUtilCommon.gKASz(connkey21, connectKeyMap22, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap22, rid, rNa, "12231128", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			String[] connkey25 = new String[] { "ebank_verifycode_verifycode", "ebank_verifycode_exptime" };
			Map<String, String> connectKeyMap25 = null;
			Map<String, Object> connectKeyMap26 = null;
			connectKeyMap26 = ParseUtilCommon.parseMessage(content, connkey25, rid, "12231156", 1, una, PIKCache, rKey,
					connectKeyMap25);
			if (connectKeyMap26 != null && ParseUtilCommon.gKASz(connkey25, connectKeyMap26, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap26, rid, rNa, "12231156", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			// Adds "ebank_verifycode_type" to the code and expiry keys, yet it runs after the
			// code-only blocks, so a message those blocks already accepted never reaches it.
			String[] connkey31 = new String[] { "ebank_verifycode_type", "ebank_verifycode_verifycode", "ebank_verifycode_exptime" };
			Map<String, String> connectKeyMap31 = null;
			Map<String, Object> connectKeyMap32 = null;
			connectKeyMap32 = ParseUtilCommon.parseMessage(content, connkey31, rid, "12231531", 1, una, PIKCache, rKey,
					connectKeyMap31);
			if (connectKeyMap32 != null && ParseUtilCommon.gKASz(connkey31, connectKeyMap32, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap32, rid, rNa, "12231531", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			// Pairs the code with "ebank_verifycode_ad_content_arr"; the next block uses the same
			// keys under a different template id.
			String[] connkey33 = new String[] { "ebank_verifycode_verifycode", "ebank_verifycode_ad_content_arr" };
			Map<String, String> connectKeyMap39 = null;
			Map<String, Object> connectKeyMap40 = null;
			connectKeyMap40 = ParseUtilCommon.parseMessage(content, connkey33, rid, "12231433", 1, una, PIKCache, rKey,
					connectKeyMap39);
			if (connectKeyMap40 != null && ParseUtilCommon.gKASz(connkey33, connectKeyMap40, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap40, rid, rNa, "12231433", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			String[] connkey35 = new String[] { "ebank_verifycode_verifycode", "ebank_verifycode_ad_content_arr" };
			Map<String, String> connectKeyMap41 = null;
			Map<String, Object> connectKeyMap42 = null;
			connectKeyMap42 = ParseUtilCommon.parseMessage(content, connkey35, rid, "12231435", 1, una, PIKCache, rKey,
					connectKeyMap41);
			if (connectKeyMap42 != null && ParseUtilCommon.gKASz(connkey35, connectKeyMap42, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap42, rid, rNa, "12231435", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

			// Last template tried; if it does not match either, the method returns null.
			String[] connkey37 = new String[] { "ebank_verifycode_type", "ebank_verifycode_verifycode" };
			Map<String, String> connectKeyMap45 = null;
			Map<String, Object> connectKeyMap46 = null;
			connectKeyMap46 = ParseUtilCommon.parseMessage(content, connkey37, rid, "12231546", 1, una, PIKCache, rKey,
					connectKeyMap45);
			if (connectKeyMap46 != null && ParseUtilCommon.gKASz(connkey37, connectKeyMap46, true)) {
				map = ParseUtilCommon.makeMap(parameterMap, connectKeyMap46, rid, rNa, "12231546", rKey, rpow, pTypes,
						DKname, rtype);
				return map;
			}

		}
		// Null here means either the guard failed or no template matched.
		return null;
	}



}
