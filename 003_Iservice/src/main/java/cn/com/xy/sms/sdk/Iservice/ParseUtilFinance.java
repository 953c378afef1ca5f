package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Parsing helpers for one sender's finance messages. Each md method tries its templates in order
 * and returns the first map that passes, or null.
 */
public class ParseUtilFinance {

	public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
	public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = "FOR_XY_SMORKING_TEST_FIRST_MATCH";
	/**
	 * Built in the static block below from arr. It is a fixed-size list backed by arr, so writes
	 * through the list change arr and add or remove throws.
	 */
	static List<String> eqpList = null;
	/**
	 * Sender numbers matched exactly. Keep entries as plain digit strings, since comparison is by
	 * string equality and leading zeros count.
	 */
	static String[] arr = new String[] { "95528", "106575091602", "1065503100020", "10657099", "10690289096368", "1069800096368",
		"106575096368", "10659031196368", "106980096588", "106351096968", "10690361896968", "10690333196968",
		"106550579609095577", "106575257489095577", "106902895577", "95577", "1065712079095577",
		"106901650695577", "1065730696588", "1065930965", "1065573696588", "106902600090196588",
		"106902899596588", "106980096511", "106571203596511", "1069055096511", "10655020055296511", "106296511",
		"1065505950296312", "10657305200596312", "10635900096312", "95561", "1069000795561", "106980095595",
		"95595", "106550004007888888", "1065750001095595", "106575004007888888", "106575014007888888",
		"1065750195595", "1065502195568", "10657109009556800", "1065752574895568", "1065902195568",
		"106902895568", "95568", "1065734502955680", "1069033895568", "106902896558", "10698000096558",
		"1065730496588", "1065905303696588", "1065596588", "95594", "1065796288", "10690289096666",
		"106575257489096666", "106550571609096666", "10659057110009096666", "1065731396588", "10655763396588",
		"95508", "106980095508", "1069000796368", "1069028996368", "106590571100096368", "106980006266",
		"10657525748992666", "10690007992666", "95527", "10626999", "106575257489096399", "10690289096399",
		"1069000796399", "1065757100096789", "1065502124365", "9551286", "9551186", "106980095511",
		"10659551186", "106595511", "106550212436586", "106575596120", "10657924365", "95501", "95511",
		"955119005", "95512", "106903339551186", "9551290003", "1069800096202", "106908662", "10698000962092",
		"106908661252", "10690290005196202", "1062895595105588", "1069036182922222", "1065756604022922222",
		"10690290007750", "10690361896677", "95580", "11185", "10657951850288", "106575651185", "1065756311185",
		"1065755801851111", "10657552002185", "10657500018530", "106575000185", "106573311185933",
		"106573311185112", "106573311185", "106573091185", "106573081185", "106573071311185", "106573011185",
		"10635900095580", "106988138888", "106350167585", "106575696799", "10655093010480196799",
		"10659296796799", "106550579396528", "1065752574896528", "106902896528", "106980096528",
		"106980096528096528", "95574", "106902895574", "10690361595574", "10655020095558", "955581101",
		"9555801", "106980095558", "106575580895558", "1065750595558", "1065750295558", "10657300955583",
		"1065730718886262", "1069016506095558", "106902195558", "1065750195558", "106575580195558",
		"106571207909555888", "9555812", "9555816", "1065712039961200", "10655077295961200", "106903333961200",
		"10657520611961200", "10657120380961200", "10690333961200", "1069032963961200", "106980000066",
		"1062816596666", "10655023000522", "10657563966866", "1065712038966866", "10659023966866",
		"10690289966866", "106903613966866", "1065502000966866", "106980096319", "10659296299", "106573296299",
		"10657562962999", "1069013396299", "106900079096400", "106980096400", "1065502010095555", "1065795555",
		"95555", "1065962295555", "106309556518", "1069000796518", "106388896518", "95526", "10690289601169",
		"106575257489601169", "106550571609601169", "96660", "02796568", "1065901020139", "1065902596008",
		"10659805296633", "106598204296588", "106900079096518", "1069000796008", "10690067296568",
		"1069099962268", "10690999962268", "962268", "1065756596633", "96568", "10657520896008", "1062962268",
		"106350096888", "106380096518", "106550105393", "10655025896008", "1065502896633", "106550577392",
		"106550896588", "106573096588", "106575024068", "10657565096633", "10655020961111", "96262",
		"1065756596836", "10659805296836", "106575257617", "1065751296178", "106350096336", "106980005757",
		"10690333296555", "106575696666", "1065909396666", "106575218096067", "106576696596", "1065505796596",
		"10659057196596", "1069000796596", "106350096138", "96500", "1069000796500", "10657532296336",
		"106980096336", "059188857200", "10655077966888", "10628841", "106559396668", "106388996688",
		"1065730196688", "10657345096388", "966888", "10659796668", "106573371169", "106573016668",
		"106350096369", "106980009399", "106351296079", "10657308965888", "10655057796575", "106575255696575",
		"10657525915596592", "10659077966888", "106558981296388", "1069028962999", "1065751962999181001",
		"1065751962999", "1069099996869", "106575206029", "106550200961122", "106592966888", "106309550000",
		"1065752556965759999", "10657520310196", "1069033307129900", "10690333071299", "10690329071299",
		"10690285474583", "106902691299", "1065902512999", "106590210039922", "1065902100399",
		"1065756501730808", "106575555197883583", "106575322499", "10655020049363583", "1065502183399",
		"106550241299", "106550938145", "106571203831995", "106575160599", "1065753211299", "106590210039911",
		"1065502004926", "1065501018742233578", "10690183161081", "10690183161088001", "1069018339415",
		"1069033330318001", "10690366081", "10690366088001", "10690366088002", "10690366088010",
		"10690366088053", "1069039992233578", "10698000088522335703", "10698000088522335707",
		"10698000088522335713", "1069800008852233578", "106901602233578", "10690133800700018", "1069004233578",
		"106571203910318001", "106571203910318002", "1065750208942233578", "1065750214152233578",
		"10657502143930318001", "1065752182842233578", "1065752531882233578", "10657536008822335713",
		"106575555558338", "10657557331632308800", "1065901020302233578", "1065902051110239414",
		"106590576528839414", "106900422233578", "1252007015728247429", "95131290037", "106909999900",
		"1065905703688", "106906609900", "1069028550009900", "1069028547929900", "106901062085", "106901062084",
		"10657109030343000", "10657109030343", "1065502006611234", "1069026996772", "1065980530024123",
		"1065902581234", "106590202084818469", "1065753253356123", "106575161234", "106575160098234",
		"10657512034591234", "10657502117191234", "106575020436", "1065502181234", "106550280160491234",
		"1065505981234", "10657500041234", "95131231234", "10657500148591234", "10657500757391234",
		"10657501095591234", "106575650050", "1065818803904", "10690999365724", "95516", "106902851751365724",
		"106980095516", "106981095516" };
	static HashSet<Integer> stEndPhone = new HashSet<Integer>();
	static HashSet<Integer> eqPhone = new HashSet<Integer>();
	static boolean haseq = false;
	static String pnum = null;

	static {
		if (arr != null) {
			eqpList = Arrays.asList(arr);
		} else {
			eqpList = new ArrayList<String>();
		}
	}

	/**
	 * Test-only short circuit. It returns true only when the smoke-test flag is "true" (any case)
	 * and rid starts with the configured first-match prefix. A missing prefix never triggers a
	 * break. parameterMap must not be null.
	 */
	private static boolean sameSceneBreak(Map<String, String> parameterMap, String rid) {
		if ("true".equalsIgnoreCase(parameterMap.get(FOR_XY_SMORKING_TEST))) {
			String fi = parameterMap.get(FOR_XY_SMORKING_TEST_FIRST_MATCH);
			if (fi != null && rid.startsWith(fi)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Recognises online-transaction messages. Every return path yields either a map from makeMap
	 * or null. Message content passed in split form (incSplitNum true) is never handled here.
	 */
	private static Map<String, Object> md0(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq) {
			if (eq(eqidx, 0)) {
			if (!incSplitNum) {
				// Each value holds the text of a boolean from isValidMsg. The extra "deft" element
				// ties a key to the deft check. isValidMatch receives key names joined by commas.
				Map<String, String[]> vdMap = new HashMap<String, String[]>();
				vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "支付验证码,动态密码", "", "") });
				vdMap.put("k_haoma", new String[] { "" + ParseUtilCommon.isValidMsg(content, "订单尾号,收款账号,订单号,信用卡号,手机号后四位", "", ""), "deft" });
				vdMap.put("k_shanghu", new String[] { "" + ParseUtilCommon.isValidMsg(content, "商户", "", ""), "deft" });
				vdMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(content, "金额", "", ""), "deft" });
				vdMap.put("k_weixin", new String[] { "" + ParseUtilCommon.isValidMsg(content, "微信", "", ""), "deft" });
				String[] tp = vdMap.get("deft");
				// "deft" is always put above, so tp is never null here. Parsing goes ahead unless
				// the deft check produced exactly "false".
				if (tp == null || !"false".equals(tp[0])) {
					String rid = "01002015";
					String rNa = "浦发银行网上交易";
					String rKey = "bank_etrade_";
					String rpow = "";
					String una = "duoqu";

					// Returns before any template is tried, so a smoke test stops at the first
					// scene whose rid matches the prefix.
					if (sameSceneBreak(parameterMap, rid)) {
						return null;
					}
					// Pair of result key and fixed bank name, passed to makeMap with every
					// successful result.
					String[] rtype = new String[] {"bank_etrade_bankname", "浦发银行" };
					
					// The branch order matters. The first template whose parse passes gKASz wins.
					// A message that matches several templates gets the earliest one.
					if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_shanghu")) {
						String[] keyArray = new String[] { "bank_etrade_cardnum",
								"bank_etrade_tradetype", //                                完成交易类型
								"bank_etrade_verifycode", //动态密码
								"bank_etrade_money", //                                    交易金额
								"bank_etrade_unit", "bank_etrade_order", "bank_etrade_sidename" };
						// A null map means no value is excluded for this template.
						Map<String, String> exludeMap = null;
						
						Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07111054",
								1, una, PIKCache, rKey, exludeMap);

						if (resultMap != null) {
							// The result is returned only if gKASz passes. Otherwise the next
							// branch is tried with a fresh parse.
							boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
							if (rb) {
								return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07111054", rKey,
										rpow, pTypes, DKname, rtype);
							}
						}
					}
					// Same trigger keys as the branch at 190 but with a different template id and
					// key set. This one runs first.
					if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_jine")) {
						String[] keyArray = new String[] {
								"bank_etrade_tradetype",//       完成交易类型
								"bank_etrade_verifycode", //动态密码
								"bank_etrade_money", //                                 交易金额
								"bank_etrade_unit" ,//						单位
								"*bank_etrade_order",
								"*bank_etrade_sidename",
								"*bank_etrade_sidenum",
								"*bank_etrade_sidename"
								};
						// Excludes this tradetype value, so this template does not accept it as
						// the trade type.
						Map<String, String> exludeMap = new HashMap<String, String>();
						exludeMap.put("bank_etrade_tradetype", "手机银行");
						
						Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07111109",
								1, una, PIKCache, rKey, exludeMap);

						if (resultMap != null) {
							boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
							if (rb) {
								return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07111109", rKey,
										rpow, pTypes, DKname, rtype);
							}
						}
					}
					// Same condition as the first branch, with sidename and order swapped. It is
					// reached only when that branch failed to parse or failed gKASz.
					if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_shanghu")) {
						String[] keyArray = new String[] { "bank_etrade_cardnum",
								"bank_etrade_tradetype",//       完成交易类型
								"bank_etrade_verifycode", //动态密码
								"bank_etrade_money", //                                 交易金额
								"bank_etrade_unit", "bank_etrade_sidename", "bank_etrade_order" };
						Map<String, String> exludeMap = null;
						
						Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07111106",
								1, una, PIKCache, rKey, exludeMap);

						if (resultMap != null) {
							boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
							if (rb) {
								return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07111106", rKey,
										rpow, pTypes, DKname, rtype);
							}
						}
					}
					// Adds phonenum and drops the order and side fields used by the earlier
					// k_haoma,k_jine branch.
					if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_jine")) {
						String[] keyArray = new String[] { "bank_etrade_tradetype",//       完成交易类型
								"bank_etrade_verifycode",//动态密码
								"bank_etrade_money", //                                 交易金额
							"bank_etrade_unit", "bank_etrade_phonenum" };
						Map<String, String> exludeMap = null;
						
						Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11261132",
								1, una, PIKCache, rKey, exludeMap);

						if (resultMap != null) {
							boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
							if (rb) {
								return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11261132", rKey,
										rpow, pTypes, DKname, rtype);
							}
						}
					}
					// Last resort for messages with the WeChat keyword. Falling through returns
					// null.
					if (ParseUtilCommon.isValidMatch(vdMap, "k_weixin")) {
						String[] keyArray = new String[] { "bank_etrade_tradetype",//       完成交易类型
								"bank_etrade_verifycode",//动态密码
								"bank_etrade_money", //                                 交易金额
								"bank_etrade_sidename" };
						Map<String, String> exludeMap = null;
						
						Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12121646",
								1, una, PIKCache, rKey, exludeMap);

						if (resultMap != null) {
							boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
							if (rb) {
								return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121646", rKey,
										rpow, pTypes, DKname, rtype);
							}
						}
					}
				}
			}
		 }
		}
		// Reached when haseq is false, eq fails, content is split, the deft check fails, or no
		// template passes.
		return null;
	}

	/**
	 * Recognises loan-disbursement messages with a single template. It needs both the disbursement
	 * keyword and the IOU-number keyword.
	 */
	private static Map<String, Object> md1(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq) {
			if (eq(eqidx, 0)) {

		if (!incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "贷款金额", "", "") });
			vdMap.put("k_fafang", new String[] { "" + ParseUtilCommon.isValidMsg(content, "发放", "", ""), "deft" });
			vdMap.put("k_jieju", new String[] { "" + ParseUtilCommon.isValidMsg(content, "借据号尾", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			// Only a literal "false" from the deft check skips parsing.
			if (tp == null || !"false".equals(tp[0])) {
				String rid = "01014015";
				String rNa = "浦发银行贷款发放";
				String rKey = "bank_loanextend_";
				String rpow = "";
				String una = "duoqu";

				if (sameSceneBreak(parameterMap, rid)) {
					return null;
				}
				String[] rtype = new String[] { "bank_loanextend_bankname",
						"浦发银行" };
				// Both keys must match. If either is missing, the method returns null without
				// parsing.
				if (ParseUtilCommon.isValidMatch(vdMap, "k_fafang,k_jieju")) {
					String[] keyArray = new String[] { "bank_loanextend_cardnum",
							"bank_loanextend_date", "bank_loanextend_money",
							"bank_loanextend_unit" };
					Map<String, String> exludeMap = null;

					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,
							keyArray, rid, "07101741", 1, una, PIKCache, rKey,
							exludeMap);

					if (resultMap != null) {
						boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap,
								true);
						if (rb) {
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa,
									"07101741", rKey, rpow, pTypes, DKname,
									rtype);
						}
					}
				}
			}
		 }
		}
		}
		return null;
	}

	/**
	 * Recognises mobile-banking messages. It tries the order/merchant template first and then the
	 * principal-interest/balance template.
	 */
	private static Map<String, Object> md2(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq) {
			if (eq(eqidx, 0)) {
			if (!incSplitNum) {
				Map<String, String[]> vdMap = new HashMap<String, String[]>();
				// The deft keywords and the k_yinhang keyword overlap, so the same text feeds both
				// checks.
				vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "支付动态密码,手机银行", "", "") });
				vdMap.put("k_haoma", new String[] { "" + ParseUtilCommon.isValidMsg(content, "订单号", "", ""), "deft" });
				vdMap.put("k_huming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "商户名", "", ""), "deft" });
				vdMap.put("k_benxi", new String[] { "" + ParseUtilCommon.isValidMsg(content, "本息", "", ""), "deft" });
				vdMap.put("k_yue", new String[] { "" + ParseUtilCommon.isValidMsg(content, "活期余额", "", ""), "deft" });
				vdMap.put("k_yinhang",
						new String[] { "" + ParseUtilCommon.isValidMsg(content, "手机银行", "", ""), "deft" });
				String[] tp = vdMap.get("deft");
				if (tp == null || !"false".equals(tp[0])) {
					String rid = "01023015";
					String rNa = "浦发银行手机银行";
					String rKey = "bank_mobilebanking_";
					String rpow = "";
					String una = "duoqu";

					if (sameSceneBreak(parameterMap, rid)) {
						return null;
					}
					String[] rtype = new String[] { "bank_mobilebanking_bankname", "浦发银行" };
					// All three keys are required. k_yinhang is shared with the second branch, so
					// both branches need the mobile-banking keyword.
					if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_huming,k_yinhang")) {
						String[] keyArray = new String[] { "bank_mobilebanking_type",
								"bank_mobilebanking_verifycode",
								"bank_mobilebanking_money",
								"bank_mobilebanking_unit",
								"bank_mobilebanking_number",
								"bank_mobilebanking_sidename" };
						Map<String, String> exludeMap = null;

						Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07101718",
								1, una, PIKCache, rKey, exludeMap);

						if (resultMap != null) {
							boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
							if (rb) {
								return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07101718", rKey,
										rpow, pTypes, DKname, rtype);
							}
						}
					}
					// Tried only when the first branch did not return. Its key set is separate and
					// includes balance and card number.
					if (ParseUtilCommon.isValidMatch(vdMap, "k_benxi,k_yue,k_yinhang")) {
						String[] keyArray = new String[] { "bank_mobilebanking_cardnum",
								"bank_mobilebanking_time",
								"bank_mobilebanking_moneytype",
								"bank_mobilebanking_type",
								"bank_mobilebanking_money",
								"bank_mobilebanking_typeinfo",
								"bank_mobilebanking_balance" };
						Map<String, String> exludeMap = null;

						Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07111450",
								1, una, PIKCache, rKey, exludeMap);

						if (resultMap != null) {
							boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
							if (rb) {
								return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07111450", rKey,
										rpow, pTypes, DKname, rtype);
							}
						}
					}

				}
			}
		}
		}
		return null;
	}

	
	/**
	 * Recognises verification-code messages. It has no keyword pre-check: it parses with the full
	 * key set and then retries with a shorter one.
	 */
	private static Map<String, Object> md3(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq) {
			if (eq(eqidx, 0)) {
			if (!incSplitNum) {
				String rid = "01025015";
				String rNa = "浦发银行验证码";
				// No trailing underscore. The key names below are formed directly on this prefix,
				// e.g. "bank_verifycode" + "type", so they read "bank_verifycodetype".
				String rKey = "bank_verifycode";
				String rpow = "";
				String una = "duoqu";

				if (sameSceneBreak(parameterMap, rid)) {
					return null;
				}
				// The key name lacks the separator for the same reason, and it must stay
				// consistent with rKey.
				String[] rtype = new String[] { "bank_verifycodebankname", "浦发银行" };
				String[] keyArray = new String[] { "bank_verifycodecardnum", "bank_verifycodetype",
						"bank_verifycodeverifycode", "bank_verifycodead_content_arr" };
				Map<String, String> exludeMap = null;

				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101618", 1,
						una, PIKCache, rKey, exludeMap);

				// A null result and a failed gKASz both lead to the fallback, so the second
				// template runs whenever the first does not pass.
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101618", rKey, rpow, pTypes,
							DKname, rtype);
				} else {
					// fall back to the shorter key set when the full one does not match
					keyArray = new String[] { "bank_verifycodetype", "bank_verifycodeverifycode" };
					exludeMap = null;
					// The fallback uses its own template id, so results show which template
					// matched. If it also fails, the method returns null.
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101638", 1, una, PIKCache,
							rKey, exludeMap);
					if (resultMap != null) {
						boolean rb = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (rb) {
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101638", rKey, rpow,
									pTypes, DKname, rtype);
						}
					}
				}
			}
		}
		}
		// Also returned when haseq is false, eq fails, or the content is split.
		return null;
	}
}
