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
 * Holds the state of a single parse in static fields, so parseFuncMessage must not run on two
 * threads at once unless callers serialize access to this class.
 */
@SuppressWarnings("unchecked")
public class ParseUtilFinance {

	public static final String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
	public static final String FOR_XY_SMORKING_TEST_FIRST_MATCH = "FOR_XY_SMORKING_TEST_FIRST_MATCH";
	/**
	 * Built in the static block below from arr. It is a fixed-size list backed by arr, so writes
	 * through the list change arr and add or remove throws.
	 * Numbers looked up by initeq; the position of a number in this list is the index that the eq
	 * checks compare against.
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
	/**
	 * Indexes recorded by st and end. pn fills this lazily from pnum on first use.
	 * Shared by every call; it is cleared at the start of each accepted call, so only entries
	 * added during the current call are present while the md rules run.
	 */
	static HashSet<Integer> stEndPhone = new HashSet<Integer>();
	/**
	 * Index set checked by eq(int).
	 * Cleared together with stEndPhone at the start of each accepted call; as a static field it is
	 * shared across threads, and two parses running at once would clear each other's entries.
	 */
	static HashSet<Integer> eqPhone = new HashSet<Integer>();
	/**
	 * Master switch for the parsers below. While false, every parser returns null without trying
	 * any template.
	 * Set on every accepted call to whether initeq returned a value above -1, that is, true for 0
	 * and above and false for -1 or any lower result.
	 */
	static boolean haseq = false;
	/**
	 * Number waiting to be turned into stEndPhone entries. pn consumes it once and then clears it,
	 * so later calls reuse the indexes already recorded.
	 * Holds the sender of the call in progress; it is overwritten at the start of every accepted
	 * call.
	 */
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

  // 廊坊银行提醒服务：业务注册成功通知（短信通业务、卡尾号）
	
	private static Map<String, Object> md4(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
		
			// Every guard returns null rather than throwing, so a caller can try each method in
			// turn and take the first non-null map. The eqidx values listed here decide which
			// calls reach the keyword checks at all; md5 and md6 share 3 to 7, so both can run for
			// the same message.
			if(!haseq || !eq(eqidx, 1, 2) || incSplitNum) return null;
        	
        	Map<String, String[]> vdMap = new HashMap<String, String[]>();
        	// The "deft" entry stores the isValidMsg result as the string "true" or "false", built
        	// with ""+. The check below compares against the literal "false", so this
        	// concatenation must keep producing that exact text.
        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"业务注册成功","","")});
            // The second array element names "deft" for each keyword entry. isValidMatch receives
            // the whole map, so renaming "deft" here without updating every entry that refers to
            // it would change what it sees.
            vdMap.put("k_yewu", new String[]{""+ParseUtilCommon.isValidMsg(content,"短信通业务","",""),"deft"});
            vdMap.put("k_weihao", new String[]{""+ParseUtilCommon.isValidMsg(content,"尾号","",""),"deft"});
            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"廊坊银行","",""),"deft"});
            
            String[] tp = vdMap.get("deft");
            // This is an early exit when the anchor phrase check fails. It runs before
            // sameSceneBreak and before any parsing, so messages without the phrase cost only the
            // four isValidMsg calls above.
            if(tp!=null&&"false".equals(tp[0])){
        		return null;
        	}
            
            // The rid is passed to sameSceneBreak, parseMessage and makeMap, and "05061110"
            // appears in both parseMessage and makeMap. Any change must update all of these places
            // together.
            String rid="01015072", rNa="廊坊银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
        	
            // This check runs after the anchor test but before parseMessage, so a break for this
            // rid skips the parse entirely.
            if(sameSceneBreak(parameterMap,rid))
                return null;
        	String[] rtype = {rKey+"bankname",  "廊坊银行"};
        	
        	// The key list is one comma-separated string with no spaces. Each name must match a
        	// key put into vdMap above, letter for letter.
        	if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_weihao,k_qm")){
        		
        		String[] keyArray = new String[]{rKey+"cardnum", rKey+"cardname", rKey+"date", rKey+"time", rKey+"servicename", rKey+"type", rKey+"ad_content_arr"};

				// The exclusion map is deliberately passed as null. parseMessage receives no
				// exclusions for this scene.
				Map<String, String> exludeMap = null;
        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"05061110", 1, una, PIKCache , rKey, exludeMap);
				
				// A parse result alone is not enough. gKASz must also accept it against the same
				// keyArray with the flag true before any map is built. Otherwise the method falls
				// through to null.
				if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
					// rtype pairs the bankname key with a fixed bank name. The result therefore
					// carries the bank from this method, not a value taken from the message.
					return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"05061110", rKey, rpow,pTypes ,DKname ,rtype);
				}
							
        	}
        	
        	return null;
        }
	
	
	// 河北银行提醒服务：开通短信服务、最低通知额
	private static Map<String, Object> md5(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// The eqidx range 3 to 7 is the same as in md6. The anchor phrases of the two methods
			// differ, so which one matches depends on the content.
			if(!haseq || !eq(eqidx, 3, 4, 5, 6, 7 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通短信服务","","")});
	            vdMap.put("k_zt", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","",""),"deft"});
	            vdMap.put("k_fuw", new String[]{""+ParseUtilCommon.isValidMsg(content,"短信服务","",""),"deft"});
	            vdMap.put("k_zdtz", new String[]{""+ParseUtilCommon.isValidMsg(content,"最低通知额","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"河北银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01015031", rNa="河北银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "河北银行"};
	        	
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_zt,k_fuw,k_zdtz,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"cardnum", 
	        				rKey+"date", 
	        				rKey+"time", 
	        				rKey+"type",
	        				rKey+"servicename",
	        				rKey+"startingamount",
	        				rKey+"servicefee" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		// The same code "04231357" must appear here and in the makeMap call below.
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04231357", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04231357", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 河北银行手机银行：客户端激活码
	
	private static Map<String, Object> md6(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// This method shares eqidx 3 to 7 with md5.
			if(!haseq || !eq(eqidx, 3, 4, 5, 6, 7 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行","","")});
	            vdMap.put("k_jhm", new String[]{""+ParseUtilCommon.isValidMsg(content,"客户端激活码","",""),"deft"});
	            vdMap.put("k_khd", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行客户端","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            // The rKey "bank_mobilebanking_" differs from the reminder-service methods. All
	            // keyArray entries and the bankname key in rtype inherit this prefix.
	            String rid="01023031", rNa="河北银行手机银行", rKey="bank_mobilebanking_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "河北银行"};
	        	
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_jhm,k_khd")){
	        		
	        		String[] keyArray = new String[]{rKey+"date", 
	        				rKey+"time", 
	        				rKey+"verifycode" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04231429", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04231429", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 齐鲁银行网上交易：网银跨行转账验证码、收款人、金额
	
	private static Map<String, Object> md7(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// Only eqidx 8 is accepted here.
			if(!haseq || !eq(eqidx, 8 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	// The anchor "网银进行" is a prefix of the k_jy phrase. A message can pass the anchor
	        	// yet still fail k_jy.
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"网银进行","","")});
	            vdMap.put("k_jy", new String[]{""+ParseUtilCommon.isValidMsg(content,"网银进行跨行转账交易","",""),"deft"});
	            vdMap.put("k_yzm", new String[]{""+ParseUtilCommon.isValidMsg(content,"验证码","",""),"deft"});
	            vdMap.put("k_skr", new String[]{""+ParseUtilCommon.isValidMsg(content,"收款人","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"齐鲁银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01002039", rNa="齐鲁银行网上交易", rKey="bank_etrade_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "齐鲁银行"};
	        	
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_jy,k_yzm,k_skr,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"tradetype", 
	        				rKey+"verifycode", 
	        				rKey+"sidename", 
	        				rKey+"money", 
	        				rKey+"unit" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"07151013", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"07151013", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 重庆三峡银行提醒服务：开通服务通知
	
	private static Map<String, Object> md8(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
    		// The anchor "开通" and the single keyword "服务" are short and generic. They are narrowed
    		// only by the eqidx range 9 to 11 and by the parse and gKASz checks that follow.
    		if(!haseq || !eq(eqidx, 9, 10 , 11) || incSplitNum) return null;
        	
        	Map<String, String[]> vdMap = new HashMap<String, String[]>();
        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","","")});
            vdMap.put("k_fuwu", new String[]{""+ParseUtilCommon.isValidMsg(content,"服务","",""),"deft"});
            
            String[] tp = vdMap.get("deft");
            if(tp!=null&&"false".equals(tp[0])){
        		return null;
        	}
            
            String rid="01015104", rNa="重庆三峡银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
        	
            if(sameSceneBreak(parameterMap,rid))
                return null;
        	String[] rtype = {rKey+"bankname",  "重庆三峡银行"};
        	
        	if(ParseUtilCommon.isValidMatch(vdMap, "k_fuwu")){
        		
        		String[] keyArray = new String[]{rKey+"cardnum", rKey+"date", rKey+"type", rKey+"servicename"};

				Map<String, String> exludeMap = null;
        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"05101544", 1, una, PIKCache , rKey, exludeMap);
				
				if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
					return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"05101544", rKey, rpow,pTypes ,DKname ,rtype);
				}
							
        	}
        	
        	return null;
        }
	
	
	// 华夏银行手机银行：签约手机尾号通知、短信验证码

	private static Map<String, Object> md9(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			if(!haseq || !eq(eqidx, 12, 13, 14, 15, 16, 17 ) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行","","")});
	            vdMap.put("k_wh", new String[]{""+ParseUtilCommon.isValidMsg(content,"签约手机尾号","",""),"deft"});
	            vdMap.put("k_yzm", new String[]{""+ParseUtilCommon.isValidMsg(content,"短信验证码","",""),"deft"});
	            vdMap.put("k_sjyh", new String[]{""+ParseUtilCommon.isValidMsg(content,"华夏银行手机银行","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"华夏银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01023010", rNa="华夏银行手机银行", rKey="bank_mobilebanking_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "华夏银行"};
	        	
	        	// Two sub-scenes share this rid and anchor, and they are tried in order. If the
	        	// binding-number branch matches and passes gKASz, the verification-code branch is
	        	// never reached. If it fails, the code falls through to the second branch.
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_wh,k_sjyh,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"operation", 
	        				rKey+"bindingphonenum", 
	        				rKey+"ad_content_arr" };
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04111111", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04111111", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	// This branch uses its own code, "04111126", in both parseMessage and makeMap. It
	        	// requires k_yzm in place of k_wh, while both branches require k_sjyh and k_qm.
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_sjyh,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"verifycode", 
	        				rKey+"ad_content_arr" };
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04111126", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04111126", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }
	
	// 潍坊银行提醒服务：开通通知业务
	private static Map<String, Object> md15(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
    		// The anchor and keyword are again short phrases. The eqidx range 18 to 22 limits
    		// which calls reach them.
    		if(!haseq || !eq(eqidx, 18, 19, 20, 21, 22) || incSplitNum) return null;
        	
        	Map<String, String[]> vdMap = new HashMap<String, String[]>();
        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","","")});
            vdMap.put("k_yewu", new String[]{""+ParseUtilCommon.isValidMsg(content,"通知业务","",""),"deft"});
            
            String[] tp = vdMap.get("deft");
            if(tp!=null&&"false".equals(tp[0])){
        		return null;
        	}
            
            String rid="01015060", rNa="潍坊银行提醒服务", rKey="bank_reminderservice_",rpow="",una="duoqu";
        	
            if(sameSceneBreak(parameterMap,rid))
                return null;
        	String[] rtype = {rKey+"bankname",  "潍坊银行"};
        	
        	if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu")){
        		
        		String[] keyArray = new String[]{rKey+"cardnum", rKey+"date", rKey+"time", rKey+"type", rKey+"servicename" };

				Map<String, String> exludeMap = null;
        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"05081340", 1, una, PIKCache , rKey, exludeMap);
				
				if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
					return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"05081340", rKey, rpow,pTypes ,DKname ,rtype);
				}
							
        	}
        	
        	return null;
        }

	// 成都银行手机银行：开通通知及交易验证码
	
	private static Map<String, Object> md16(Map<String, String> parameterMap, 
            String content, HashMap<String, String> PIKCache, 
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception{
			
			// The eqidx range 23 to 27 does not overlap any other method here.
			if(!haseq || !eq(eqidx, 23, 24, 25, 26, 27) || incSplitNum) return null;
			
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
	        	vdMap.put("deft", new String[]{""+ParseUtilCommon.isValidMsg(content,"手机银行","","")});
	            vdMap.put("k_zt", new String[]{""+ParseUtilCommon.isValidMsg(content,"开通","",""),"deft"});
	            vdMap.put("k_yzm", new String[]{""+ParseUtilCommon.isValidMsg(content,"交易验证码","",""),"deft"});
	            vdMap.put("k_qm", new String[]{""+ParseUtilCommon.isValidMsg(content,"成都银行","",""),"deft"});
	            
	            String[] tp = vdMap.get("deft");
	            if(tp!=null&&"false".equals(tp[0])){
	        		return null;
	        	}
	            
	            String rid="01023032", rNa="成都银行手机银行", rKey="bank_mobilebanking_",rpow="",una="duoqu";
	        	
	            if(sameSceneBreak(parameterMap,rid))
	                return null;
	        	String[] rtype = {rKey+"bankname",  "成都银行"};
	        	
	        	// All three keys must be listed. The key k_zt alone tests only for "开通", which is
	        	// generic.
	        	if(ParseUtilCommon.isValidMatch(vdMap, "k_zt,k_yzm,k_qm")){
	        		
	        		String[] keyArray = new String[]{rKey+"operation", 
	        				rKey+"verifycode" 
	        				};
	        		
					Map<String, String> exludeMap = null;
	        		Map<String, Object> paseMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"04231701", 1, una, PIKCache , rKey, exludeMap);
					
					if(paseMap != null && ParseUtilCommon.gKASz(keyArray, paseMap, true)){
						return ParseUtilCommon.makeMap(parameterMap, paseMap, rid,rNa,"04231701", rKey, rpow,pTypes ,DKname ,rtype);
					}
	        	}
	        	
	        	return null;
	        }

	/**
	 * Tries the 泉州银行提醒服务 pattern. It returns null unless the index is 28, 29 or 30, split-number
	 * input is off, the message passes every content check, and all the listed keys are extracted.
	 */
	private static Map<String, Object> md17(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		// 泉州银行提醒服务
		if (haseq && eq(eqidx, 28, 29, 30) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The "deft" check gates the whole method. Its boolean result is stored as text, so
			// the test below compares against the string "false" rather than a boolean.
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "成功开通", "", "") });
			// Each keyword entry carries "deft" as its second element. isValidMatch receives that
			// link along with the keyword result.
			vdMap.put("k_fuwu", new String[] { "" + ParseUtilCommon.isValidMsg(content, "服务", "", ""), "deft" });
			vdMap.put("k_zifei", new String[] { "" + ParseUtilCommon.isValidMsg(content, "免费试用", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			// tp can only be null if the "deft" entry was never put, so in practice this returns
			// whenever the "deft" keywords fail.
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01015063";
			String rNa = "泉州银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			// This runs only after the cheap keyword checks, so messages that fail them never
			// reach the scene check for this rid.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_reminderservice_bankname", "泉州银行" };
			if (ParseUtilCommon.isValidMatch(vdMap,"k_fuwu,k_zifei")) {
				String[] keyArray = new String[] { "bank_reminderservice_cardnum",
						"bank_reminderservice_type",
						"bank_reminderservice_servicename",
						"bank_reminderservice_warning",
						"bank_reminderservice_ad_content_arr" };

				Map<String, String> exludeMap = null;
				// The scene code passed here must be the same one passed to makeMap below.
				// Otherwise the result would be built under a code other than the one used to
				// parse it.
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05051716", 1, una, PIKCache, rKey, exludeMap);
				// With the third argument true, a parsed map that fails the key check for keyArray
				// is rejected. The method then falls through to return null.
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05051716", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}

	/**
	 * Covers 兴业银行网上交易 for index 31 or 32. The same index range also reaches md19 and md20, so what
	 * separates them here is the keyword checks and the rid.
	 */
	private static Map<String, Object> md18(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 31, 32) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "网上支付,网上购物,网银转账,网银还款,网银预约转账", "", "") });
			vdMap.put("k_kl", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信口令", "", ""), "deft" });
			vdMap.put("k_yyj", new String[] { "" + ParseUtilCommon.isValidMsg(content, "预约金额", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01002012";
			String rNa = "兴业银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "兴业银行" };
			// 兴业银行网上转账
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl")) {
				String[] keyArray = new String[] { "bank_etrade_cardname",
						"bank_etrade_cardnum", "bank_etrade_tradetype",
						"bank_etrade_money", "bank_etrade_unit",
						"bank_etrade_verifycode", "bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(
						content, keyArray, rid, "03181030", 1,
						una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181030", rKey, rpow, pTypes, DKname, rtype);
				}
			}
			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl")) {

				String[] keyArray = new String[] { "bank_etrade_cardnum",
						"bank_etrade_cardname", "bank_etrade_tradetype",
						"bank_etrade_money", "bank_etrade_unit",
						"bank_etrade_verifycode", "*bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(
						content, keyArray, rid, "03181123", 1,
						una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181123", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl")) {
				String[] keyArray = new String[] { "bank_etrade_cardnum",
						"*bank_etrade_sidename", "*bank_etrade_sidenum",
						"bank_etrade_tradetype", "bank_etrade_money",
						"bank_etrade_unit", "bank_etrade_verifycode",
						"bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(
						content, keyArray, rid, "03181128", 1,
						una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181128", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}


	/**
	 * Covers 兴业银行手机银行. Its blocks require progressively larger keyword sets, so the order decides
	 * which scene code wins when several match.
	 */
	private static Map<String, Object> md19(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 31, 32) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "手机银行", "", "") });
			vdMap.put("k_dx", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信认证码,短信口令", "", ""), "deft" });
			vdMap.put("k_sjyh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "兴业银行手机银行,手机银行转账汇款,手机银行预借现金", "", ""), "deft" });
			vdMap.put("k_xh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "序号", "", ""), "deft" });
			vdMap.put("k_skzh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收款账户", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01023012";
			String rNa = "兴业银行手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_mobilebanking_bankname", "兴业银行" };
			// 兴业银行手机转账汇款
			if (ParseUtilCommon.isValidMatch(vdMap,"k_dx,k_sjyh")) {
				String[] keyArray = new String[] { "bank_mobilebanking_verifycode" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111040", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "04111040", rKey, rpow, pTypes, DKname, rtype);
				}
			}
			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_dx,k_xh,k_sjyh")) {

				String[] keyArray = new String[] { "bank_mobilebanking_verifycode",
						"bank_mobilebanking_verifyid",
						"bank_mobilebanking_cardnum",
						"bank_mobilebanking_sidename",
						"bank_mobilebanking_sidenum",
						"bank_mobilebanking_type",
						"bank_mobilebanking_money",
						"bank_mobilebanking_unit" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111046", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "04111046", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 兴业银行
			if (ParseUtilCommon.isValidMatch(vdMap,"k_dx,k_skzh,k_sjyh")) {
				String[] keyArray = new String[] { 
						"bank_mobilebanking_verifycode",
						"bank_mobilebanking_verifyid",
						"bank_mobilebanking_cardname",
						"bank_mobilebanking_cardnum",
						"bank_mobilebanking_type",
						"bank_mobilebanking_money",
						"bank_mobilebanking_unit",
						"bank_mobilebanking_sidenum"
						};
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07101156", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07101156", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}


	/**
	 * Covers 兴业银行提醒服务 for the same index range as md18 and md19. rid 01015012 keeps it apart from
	 * those two.
	 */
	private static Map<String, Object> md20(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		// 兴业银行提醒服务
		if (haseq && eq(eqidx, 31, 32) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "正在签约,办理开通", "", "") });
			vdMap.put("k_jjk", new String[] { "" + ParseUtilCommon.isValidMsg(content, "兴业银行借记卡", "", ""), "deft" });
			vdMap.put("k_kl", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信口令", "", ""), "deft" });
			vdMap.put("k_qm", new String[] { "" + ParseUtilCommon.isValidMsg(content, "兴业银行", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01015012";
			String rNa = "兴业银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_reminderservice_bankname", "兴业银行" };
			// 兴业银行 短信口令
			if (ParseUtilCommon.isValidMatch(vdMap,"k_jjk,k_kl")) {
				String[] keyArray = new String[] { "bank_reminderservice_cardname",
						"bank_reminderservice_cardnum", "bank_reminderservice_type",
						"bank_reminderservice_servicename",
						"bank_reminderservice_verifycode" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03181445", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181445", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 兴业银行 签名
			if (ParseUtilCommon.isValidMatch(vdMap,"k_kl,k_qm")) {
				String[] keyArray = new String[] { "bank_reminderservice_cardnum",
						"bank_reminderservice_type",
						"bank_reminderservice_servicename",
						"bank_reminderservice_verifycode",
						"bank_reminderservice_ad_content_arr" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03181500", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03181500", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}


	/**
	 * Covers 光大银行网上交易 for indices 33 to 39. The four blocks are tried in order and the first
	 * complete parse returns.
	 */
	private static Map<String, Object> md21(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname,
			int eqidx, boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 33, 34, 35, 36, 37, 38, 39)
				&& !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The "deft" entry succeeds on either "动态密码" or "订单号为", given the comma-separated
			// keyword list. That lets the order-payment pattern at the end pass the first gate
			// even without a dynamic password.
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态密码,订单号为", "", "") });
			vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收款人", "", ""), "deft" });
			vdMap.put("k2", new String[] { "" + ParseUtilCommon.isValidMsg(content, "发送序号", "", ""), "deft" });
			vdMap.put("k3", new String[] { "" + ParseUtilCommon.isValidMsg(content, "的动态密码为", "", ""), "deft" });
			vdMap.put("k4", new String[] { "" + ParseUtilCommon.isValidMsg(content, "交易金额,支付金额为", "", ""), "deft" });
			vdMap.put("k5", new String[] { "" + ParseUtilCommon.isValidMsg(content, "订单已付款成功", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if ((tp != null && "false".equals(tp[0]))) {
				return null;
			}
			String rid = "01002014";
			String rNa = "光大银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if(sameSceneBreak){
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "光大银行" };
			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k1,k2")) {
				String[] keyArray = new String[] { "bank_etrade_sidenum",
						"bank_etrade_tradetype", "bank_etrade_money",
						"bank_etrade_unit", "bank_etrade_sidename",
						"bank_etrade_verifycode", "bank_etrade_verifyid" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191120", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191120", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k2,k3")) {
				String[] keyArray = new String[] { "bank_etrade_cardnum",
						"bank_etrade_money", "bank_etrade_unit",
						"bank_etrade_tradetype", "bank_etrade_verifycode",
						"bank_etrade_verifyid",
						"bank_etrade_ad_content_arr" };
				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191129", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191129", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k3,k4,k2")) {
				String[] keyArray = new String[] { "bank_etrade_verifycode",
						"bank_etrade_verifyid", "bank_etrade_money",
						"bank_etrade_unit" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191134", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191134", rKey, rpow, pTypes, DKname, rtype);
				}
			}

			// 光大银行
			if (ParseUtilCommon.isValidMatch(vdMap, "k4,k5")) {
				String[] keyArray = new String[] { "bank_etrade_order",
						"bank_etrade_money", "bank_etrade_unit" };

				Map<String, String> exludeMap = null;
				Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03191143", 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191143", rKey, rpow, pTypes, DKname, rtype);
				}
			}
		}
		return null;
	}

// Bank message parsers: each checks the equality flag and the scene break, then tries its
// templates in order and builds the result map from the first one that matches.
	/**
	 * Parses the loan-approval message. The message must pass the "deft" check and both the k1 and
	 * k2 checks, and the scene-break check must not fire; otherwise this returns null.
	 */
	private static Map<String, Object> md22(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		// A true hasMatchOptimize always skips this parser, whatever the message contains.
		if ((!haseq)|| !eq(eqidx,33, 34, 35, 36, 37, 38, 39) || hasMatchOptimize)
				return null;
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The check result is turned into a String by appending "". That is why the test below
			// compares it with the text "false", not with a boolean.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "已通过审批",
					"", "") + "" });
			vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "申请的", "", "") + "", "deft" });
			vdMap.put("k2", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "信用额度为", "", "") + "",
					"deft" });
		
			String[] tp = vdMap.get("deft");
			// Returning here before sameSceneBreak means messages that fail the check never reach
			// the scene lookup.
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} 
			
			String rid = "01014014";
			String rNa = "光大银行贷款发放";
			String rKey = "bank_loanextend_";
			String rpow = "";
			String una = "duoqu";

			// Runs only after the message checks pass, and receives this parser's rid.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			}
			Map<String, Object> resultMap=null;
			String[] rtype = new String[]{"bank_loanextend_bankname",
					"光大银行"};
			if (ParseUtilCommon.isValidMatch(vdMap, "k1,k2")) {

				String keyArray[] = new String[]{"bank_loanextend_type","bank_loanextend_money","bank_loanextend_unit","bank_loanextend_warning"};
				Map<String, String> exludeMap=null;
				resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "07100928", 1, una, PIKCache, rKey,
						exludeMap);
				// The template counts only when parseMessage returns a map and gKASz accepts it
				// for the same keyArray. Otherwise the method falls through to null.
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
					return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07100928", rKey, rpow, pTypes,
							DKname, rtype));
				}
			}

		return null;
	}
	
	/**
	 * Parses reminder-service messages. Templates are tried top to bottom and the first accepted
	 * one wins, so reordering the blocks changes which template code is reported.
	 */
	private static Map<String, Object> md23(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		if ((!haseq)|| !eq(eqidx,33, 34, 35, 36, 37, 38, 39) || hasMatchOptimize)
			return null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "开通,签约,关闭,冻结,消费,无卡支付",
				"", "") + "" });
		vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "已成功开通,无卡支付", "", "") + "", "deft" });
		vdMap.put("k2", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "服务,关闭,冻结,消费", "", "")
				+ "", "deft" });
		vdMap.put("k3", new String[] { ParseUtilCommon.isValidMsg(
				teststr, "起点通知金额", "", "") + "", "deft" });
	
		String[] tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return null;
		} 
		
		String rid = "01015014";
		String rNa = "光大银行提醒服务";
		String rKey = "bank_reminderservice_";
		String rpow = "";
		String una = "duoqu";

		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}
		Map<String, Object> resultMap=null;
		String[] rtype = new String[]{"bank_reminderservice_bankname",
				"光大银行"};
		// The first k1 template is tried before the k1,k2,k3 template. A message that satisfies
		// both is therefore parsed by the shorter key set.
		if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {

			String keyArray[] = new String[]{"bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "03191728", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03191728", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k1,k2,k3")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_startingamount","*bank_reminderservice_unit","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "03260941", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03260941", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		// The same k1 condition is checked again, now with a different key set. It is reached only
		// when both earlier templates were rejected.
		if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_warning"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051509", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051509", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		// The three k2 templates differ only in their keys. 01051232 is tried first, then
		// 01051258, which adds ad_content_arr to the same keys, then 01051259, which drops date
		// and time.
		if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051232", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051232", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051258", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051258", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {

			String keyArray[] = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_type","bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap=null;
			resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051259", 1, una, PIKCache, rKey,
					exludeMap);
			if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
				return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051259", rKey, rpow, pTypes,
						DKname, rtype));
			}
		}
		return null;
	}

	/**
	 * Parses verification-code messages. Unlike the other parsers it builds no vdMap, so every
	 * template is tried once the flag and scene checks pass.
	 */
	private static Map<String, Object> md24(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		// The eq values are the same set as in md22 and md23, only in a different order.
		if ((!haseq)|| !eq(eqidx,34, 33, 37, 38, 35, 36, 39) || hasMatchOptimize)
			return null;
			Map<String, Object> resultMap=null;
			String rid = "01025014";
			String rNa = "光大银行验证码";
			// This rKey has no trailing underscore, unlike the others. The key names below are the
			// prefix with the field name joined directly, e.g. "bank_verifycode" + "cardnum" gives
			// "bank_verifycodecardnum". The rtype key follows the same pattern.
			String rKey = "bank_verifycode";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			}
			String[] rtype = new String[]{"bank_verifycodebankname","光大银行"};
			
			
		String keyArray[] = new String[]{"bank_verifycodecardnum","bank_verifycodetype","bank_verifycodeverifycode","bank_verifycodeverifyid","bank_verifycodead_content_arr"};
		Map<String, String> exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051156", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051156", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		  // keyArray and exludeMap are reassigned for each template rather than redeclared. Every
		  // following block must therefore set exludeMap again; otherwise it would inherit this
		  // block's map.
		  keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode","bank_verifycodead_content_arr"};
		  exludeMap=new HashMap<String, String>();
		  // Only this template passes an exclusion entry, and it is keyed by the type field. All
		  // the others pass null.
		  exludeMap.put("bank_verifycodetype", "手机充值");
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051154", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051154", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
		// 01051105 lists the same two keys as 01051132 below, in reverse order. Both are kept as
		// separate templates.
		keyArray = new String[]{"bank_verifycodeverifycode","bank_verifycodetype"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051105", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051105", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051132", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051132", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		// Of these templates, only this one marks verifyid with a leading "*". It passes the field
		// name to parseMessage in that form.
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode","*bank_verifycodeverifyid"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051041", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051041", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
	
		// 01051408 and 01051409 use identical key sets. The earlier template code is the one
		// reported when both would accept the message.
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051408", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051408", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
	
		keyArray = new String[]{"bank_verifycodetype","bank_verifycodeverifycode"};
		exludeMap=null;
		 resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "01051409", 1, una, PIKCache, rKey,
				exludeMap);
		if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
			return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01051409", rKey, rpow, pTypes,
					DKname, rtype));
		}
	
		return null;
	}

	/**
	 * Parses online-trade messages for a different bank. Its eq values do not overlap those of the
	 * other parsers in this class.
	 */
	private static Map<String, Object> md25(
			Map<String, String> parameterMap, String teststr,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean hasMatchOptimize) throws Exception {
		if ((!haseq)|| !eq(eqidx,40, 41, 42, 43, 44, 45, 46, 47) || hasMatchOptimize)
			return null;
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The list repeats 动态密码 several times. Each entry is a separate term passed in one
			// comma-separated string.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(
					teststr, "验证码,动态密码,动态口令,动态密码,校验码,手机交易码,短信口令,动态密码,动态码,他人代付,短信密码",
					"", "") + "" });
			vdMap.put(
					"k1",
					new String[] {
							ParseUtilCommon
									.isValidMsg(
											teststr,
											"编号,网银,本人操作,网上支付,序号,即时输入,快捷支付,一键支付,在线支付,订单号,网上购物,有效期,网上银行",
											"", "") + "", "deft" });
			
		
			String[] tp = vdMap.get("deft");
			
			
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} 
			
			String rid = "01002008";
			String rNa = "民生银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			}
			Map<String, Object> resultMap=null;
			String[] rtype = new String[]{"bank_etrade_bankname",
					"民生银行"};
			// This passes the same "deft" check that was just used to exit early. When the early
			// exit is not taken, it is the condition that lets the first template be tried.
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {

				String keyArray[] = new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_money","bank_etrade_sidenum"};
				Map<String, String> exludeMap=null;
				resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "07071549", 1, una, PIKCache, rKey,
						exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
					return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07071549", rKey, rpow, pTypes,
							DKname, rtype));
				}
			}
			// The k1 template is reached only when the deft template was rejected. It extracts a
			// larger key set, including card number and counterparty name.
			if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {

				String keyArray[] = new String[]{"bank_etrade_cardnum","bank_etrade_tradetype","bank_etrade_sidename","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode","bank_etrade_ad_content_arr"};
				Map<String, String> exludeMap=null;
				resultMap = ParseUtilCommon.parseMessage(teststr, keyArray, rid, "11141201", 1, una, PIKCache, rKey,
						exludeMap);
				if (resultMap != null	&& ParseUtilCommon.gKASz(keyArray, resultMap,true)) {
					return (ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11141201", rKey, rpow, pTypes,
							DKname, rtype));
				}
			}
			
			return null;
	}

// Parsers for Minsheng reminder, mobile banking and verify-code messages, and for Hankou online trades.
	/**
	 * Minsheng reminder-service parser. Returns null unless haseq is set, eq accepts eqidx against
	 * 40 to 47, and incSplitNum is false. Otherwise it tries the templates below in turn and
	 * returns the first accepted result.
	 */
	private static Map<String, Object> md26(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 40,41,42,43,44,45,46,47) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The keyword argument is comma-separated, for example "服务,民生信用卡" names two words. The
		// result is stored as a string because vdMap holds String arrays.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "服务,民生信用卡", "", "")+"" });
		// The second element "deft" names the entry this key is tied to. isValidMatch(vdMap, "k1")
		// is handed the whole map, so renaming "deft" here means renaming the map key too.
		vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(content, "已开通,民生信用卡", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		// Each vdMap entry holds the string form of a boolean, so only the literal "false" counts
		// as a miss here. A missing "deft" entry (null array) lets parsing go on.
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		 String  rid     ="01015008";
		 String  rNa     ="民生银行提醒服务";
		 String  rKey    ="bank_reminderservice_";
		 String  rpow    ="";
		 String una="duoqu";
		// Checked with this parser's rid before any template runs. When it is true the method
		// returns null at once.
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     // Passed to makeMap along with the parsed fields, as a field-name and value pair fixing
	     // the bank name.
	     String[] rtype={"bank_reminderservice_bankname","民生银行"};
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		// The branches run in order and the first one whose result passes gKASz wins. Moving a
		// branch with fewer or looser keys ahead of a stricter one can change which template a
		// message ends up with.
		String[] keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_type",
			"bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		// The template id given to parseMessage must equal the one passed to makeMap just below.
		// Change both together or the output is labelled with a template it was not parsed with.
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "02141723",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "02141723", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	// This branch and the next use the same key list and only differ by template id. Either can
	// end up producing the result, so they must not be merged or reordered without checking.
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
			"bank_reminderservice_type", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061148",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061148", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
			"bank_reminderservice_type", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061144",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061144", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_reminderservice_owner", "bank_reminderservice_cardnum",
			"bank_reminderservice_type", "bank_reminderservice_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061245",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061245", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	// Returns null when no template yields a map that passes gKASz, as well as on every early exit
	// above.
	return null;
}


	/**
	 * Minsheng mobile-banking parser. It uses the same gate as md26 on haseq, eqidx 40 to 47 and
	 * incSplitNum.
	 */
	private static Map<String, Object> md27(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 40,41,42,43,44,45,46,47) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "")+"" });
		vdMap.put("k1", new String[] { ParseUtilCommon.isValidMsg(content, "短信验证码", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		  String  rid     ="01023008";
		 String  rNa     ="民生银行手机银行";
		 String  rKey    ="bank_mobilebanking_";
		 String  rpow    ="";
		 String una="duoqu";
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     String[] rtype={"bank_mobilebanking_bankname","民生银行"};
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_verifycode", "bank_mobilebanking_time" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111420",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111420", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_operation", "bank_mobilebanking_verifycode" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111359",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111359", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		// Keys starting with "*" are passed through unchanged, and gKASz sees the same array.
		// Dropping or adding the prefix changes what gKASz is given for this template.
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_money", "*bank_mobilebanking_phonenum", "*bank_mobilebanking_sidenum",
			"*bank_mobilebanking_paymentitem" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111404",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111404", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_channel", "bank_mobilebanking_operation",
			"bank_mobilebanking_verifycode", "bank_mobilebanking_ad_content_arr" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04111427",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "04111427", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_money", "bank_mobilebanking_cardnum" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07071604",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "07071604", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_money", "bank_mobilebanking_paymentitem" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11141207",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "11141207", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	// The "k1" templates above are all tried first. These last two depend only on "deft", so they
	// still run when "k1" does not match.
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_cardnum" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061158",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061158", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_mobilebanking_type", "bank_mobilebanking_verifycode",
			"bank_mobilebanking_typeinfo", "bank_mobilebanking_money", "bank_mobilebanking_cardnum" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061133",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061133", rKey, rpow, pTypes,
						DKname,rtype);
			}
		}
	}
	return null;
}


	/**
	 * Minsheng verify-code parser. Unlike the other parsers, rKey has no trailing underscore. This
	 * matches the key names below, such as "bank_verifycodetype", so any prefix change must update
	 * every key and rtype as well.
	 */
	private static Map<String, Object> md28(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 40,41,42,43,44,45,46,47) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "验证码,动态密码", "", "")+"" });
		// Keyed "type" instead of "k1". Only the second template checks it, and the rest use
		// "deft".
		vdMap.put("type", new String[] { ParseUtilCommon.isValidMsg(content, "动态密码,使用的短信验证码", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		  String  rid     ="01025008";
		 String  rNa     ="民生银行验证码";
		 String  rKey    ="bank_verifycode";
		 String  rpow    ="";
		 String una="duoqu";
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     String[] rtype={"bank_verifycodebankname","民生银行"};
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodeverifycode", "bank_verifycodetype",
			"bank_verifycodetime" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101646",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "12101646", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "type")) {
		String[] keyArray = new String[] { "bank_verifycodetype", "bank_verifycodeverifycode" };
		// Unlike the other templates, this one passes a non-null exclusion map to parseMessage.
		// The entry is keyed by the field name and holds a "|"-separated word list.
		Map<String, String> exludeMap = new HashMap<String, String>();
		exludeMap.put("bank_verifycodetype", "签约|转账");
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12311425",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "12311425", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodeverifycode", "bank_verifycodetype",
			"bank_verifycodetime" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061014",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061014", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodetime", "bank_verifycodeverifycode" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061011",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061011", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
		String[] keyArray = new String[] { "bank_verifycodetype", "bank_verifycodeverifycode",
			"bank_verifycodead_content_arr" };
		Map<String, String> exludeMap = new HashMap<String, String>();
		// Only "签约" is listed here, while the "type" template above also lists "转账". Keep the
		// lists apart if they are edited.
		exludeMap.put("bank_verifycodetype", "签约");
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "01061129",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "01061129", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	return null;
}


	/**
	 * Hankou Bank online-trade parser. Unlike the Minsheng ones, it is gated on eqidx 48 or 49.
	 */
	private static Map<String, Object> md29(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
		if (!haseq || !eq(eqidx, 48,49) || incSplitNum){
			return  null;
		}
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// A message missing "的账号转账" returns null before rid, sameSceneBreak or any template is
		// looked at.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "的账号转账", "", "")+"" });
		vdMap.put("k_yzm", new String[] { ParseUtilCommon.isValidMsg(content, "验证码", "", "")+"", "deft" });
		vdMap.put("k_zhzz", new String[] { ParseUtilCommon.isValidMsg(content, "账号转账", "", "")+"", "deft" });
		
		String tp[] = vdMap.get("deft");
		if (tp!=null && "false".equals(tp[0])) {
			return null;
		}
		Map<String, Object> myMap = null;
		 String  rid     ="01002038";
		 String  rNa     ="汉口银行网上交易";
		 String  rKey    ="bank_etrade_";
		 String  rpow    ="";
		 String una="duoqu";
		boolean sameSceneBreak= sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak){return null;}
	     String[] rtype={"bank_etrade_bankname","汉口银行"};
	// The argument is a comma-separated list naming both "k_yzm" and "k_zhzz". Both entries point
	// back to "deft".
	if (ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_zhzz")) {
		// This is the only template. If its eight keys fail gKASz, the method returns null.
		String[] keyArray = new String[] { "bank_etrade_verifycode", "bank_etrade_date", "bank_etrade_time",
			"bank_etrade_sidename", "bank_etrade_sidenum", "bank_etrade_tradetype", "bank_etrade_money",
			"bank_etrade_unit" };
		Map<String, String> exludeMap = null;
		myMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07161421",
				1, una, PIKCache, rKey, exludeMap);
		if (myMap != null) {
			if (ParseUtilCommon.gKASz(keyArray, myMap, true)) {
				return ParseUtilCommon.makeMap(parameterMap, myMap, rid, rNa, "07161421", rKey, rpow, pTypes, DKname,rtype);
			}
		}
	}
	return null;
}

/**
 * The class holds one matcher per bank message scene. Each matcher runs only when haseq is true,
 * the eqidx check passes, and incSplitNum is false. haseq starts false, so every matcher returns
 * null until other code sets it.
 */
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
            String[] tp = vdMap.get("deft");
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
            String[] tp = vdMap.get("deft");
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
            String[] tp = vdMap.get("deft");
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
            String[] tp = vdMap.get("deft");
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
            String[] tp = vdMap.get("deft");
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
            String[] tp = vdMap.get("deft");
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
            String[] tp = vdMap.get("deft");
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
            String[] tp = vdMap.get("deft");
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

/**
 * 进行金融类短信匹配的工具类
 */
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

/**
 * Each parser below runs only when haseq is set, eqidx is in that parser's own list of values and
 * incSplitNum is false. Otherwise it returns null without reading content.
 */
	private static Map<String,Object> parsePinganEtradeMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// Anything outside this guard falls through to the final return null. The values 75 to 89
		// are shared by the three Pingan parsers.
		if(haseq && eq(eqidx,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89) && !incSplitNum){
			
		// Each entry holds the match result as the text "true" or "false". Entries other than
		// "deft" carry "deft" as a second element.
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    boolean value = ParseUtilCommon.isValidMsg(content, "动态密码,动态码","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean deft = ParseUtilCommon.isValidMsg(content, "订单金额,网上支付","","");
	    vdMap.put("k_dingdan", new String[]{""+deft,"deft"});
	    boolean dongtaima = ParseUtilCommon.isValidMsg(content, "动态码","","");
	    vdMap.put("k_dongtaima", new String[]{""+dongtaima,"deft"});
		    
		    // the message must contain one of the "deft" keywords
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	// The flag is stored as the text of a boolean, so it is compared as a string. A
		    	// message with none of the "deft" keywords stops here, before any field parsing.
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01002013";
		    String rNa = "平安银行网上交易";
		    String rKey = "bank_etrade_";
		    String rpow = "";
		    String una = "duoqu";

		    // This check runs after the keyword gate and before any parseMessage call, so a
		    // blocked scene costs no pattern work and yields null.
		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    // This is the name/value pair handed to makeMap alongside the parsed fields.
		    String[] rtype = new String[]{"bank_etrade_bankname","平安银行"};
		    
	    // Attempts run in order and the first one whose fields all pass gKASz is returned. The
	    // later k_dingdan attempt asks for fewer fields, so keep this fuller one first or it would
	    // never be chosen.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dingdan")){
	    	String []valueIdArray = new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode",
	    		"bank_etrade_effectivetime"};
    	// The flag starts true and is replaced by gKASz's verdict on the parsed map. Only a true
    	// result builds the return map.
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	// The fourth argument selects the pattern set. The same value is passed to makeMap, so
	    	// the two must stay in step within each attempt.
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "03251427", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "03251427", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
	    // Unlike the k_dingdan attempts, this list includes bank_etrade_sidename.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dongtaima")){
	    	String []valueIdArray = new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_sidename","bank_etrade_verifycode",
	    		"bank_etrade_effectivetime"};
	    	boolean flag = true;
	    	Map<String,String> exludeMap = null;
		    Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "03281656", 1, una,PIKCache, rKey,exludeMap);
		    if(matchMap != null){
		    	flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
		    	if(flag){
		    		return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "03281656", rKey, rpow, pTypes, DKname, rtype);
		    	}
		    }
	    }
	    // This is the fallback for k_dingdan messages that failed the fuller field list above. It
	    // drops tradetype and differs only in pattern id.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dingdan")){
	    	String []valueIdArray = new String[]{"bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode",
	    		"bank_etrade_effectivetime"};
	    	boolean flag = true;
	    	Map<String,String> exludeMap = null;
		    Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "11261221", 1, una,PIKCache, rKey,exludeMap);
		    if(matchMap != null){
		    	flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
		    	if(flag){
		    		return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "11261221", rKey, rpow, pTypes, DKname, rtype);
		    	}
		    }
	    }
		
		}
		// This is reached when the guard fails or when every attempt either returned a null match
		// or failed gKASz.
		return null;
	}

	private static Map<String,Object> parsePinganReminderMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		if(haseq && eq(eqidx,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The "deft" gate and k_kaitong use identical keywords. Past the gate, k_kaitong is
	    // therefore always true, and both attempts below depend only on their field checks.
	    boolean value = ParseUtilCommon.isValidMsg(content, "已开通账户,成功签约","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean deft = ParseUtilCommon.isValidMsg(content, "已开通账户,成功签约","","");
	    vdMap.put("k_kaitong", new String[]{""+deft,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01015013";
		    String rNa = "平安银行提醒服务";
		    String rKey = "bank_reminderservice_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_reminderservice_bankname","平安银行"};
		    
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")){
	    	// The first attempt also takes time. The second attempt below, with pattern 04181218,
	    	// is the fallback without it.
	    	String []valueIdArray = new String[]{"bank_reminderservice_date","bank_reminderservice_time","*bank_reminderservice_cardname","bank_reminderservice_cardnum",
	    		"bank_reminderservice_type","bank_reminderservice_servicename"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "03251737", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "03251737", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
	    // This runs only if the attempt above produced no map or failed gKASz.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")){
	    	String []valueIdArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_cardname","bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_servicename",
	    		};
	    	boolean flag = true;
	    	Map<String,String> exludeMap = null;
		    Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "04181218", 1, una,PIKCache, rKey,exludeMap);
		    if(matchMap != null){
		    	flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
		    	if(flag){
		    		return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "04181218", rKey, rpow, pTypes, DKname, rtype);
		    	}
		    }
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parsePinganMobileBankingMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		if(haseq && eq(eqidx,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The gate and k_dongtaima test the same phrase, so any message past the gate reaches the
	    // single attempt below.
	    boolean value = ParseUtilCommon.isValidMsg(content, "手机动态密码","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean dongtaima = ParseUtilCommon.isValidMsg(content, "手机动态密码","","");
	    vdMap.put("k_dongtaima", new String[]{""+dongtaima,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01023013";
		    String rNa = "平安银行手机银行";
		    String rKey = "bank_mobilebanking_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_mobilebanking_bankname","平安银行"};
		    
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_dongtaima")){
	    	String []valueIdArray = new String[]{"bank_mobilebanking_verifycode","bank_mobilebanking_effectivetime","bank_mobilebanking_ad_content_arr"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "04111351", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "04111351", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseJiujiangEtradeMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// The Jiujiang parsers share eqidx values 90 to 94.
		if(haseq && eq(eqidx,90,91,92,93,94) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The message needs only one of these code-related words to pass the gate. Some words
	    // appear more than once in the list, which does not change the outcome.
	    boolean value = ParseUtilCommon.isValidMsg(content, "验证码,动态密码,动态口令,动态密码,校验码,手机交易码,短信口令,动态密码,动态码,他人代付,短信密码,交易的动态密码","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean xuhao = ParseUtilCommon.isValidMsg(content, "匹配序号","","");
	    vdMap.put("k_xuhao", new String[]{""+xuhao,"deft"});
	    boolean jiayi = ParseUtilCommon.isValidMsg(content, "跨行汇款交易","","");
	    vdMap.put("k_jiayi", new String[]{""+jiayi,"deft"});
	    boolean shoukuan = ParseUtilCommon.isValidMsg(content, "收款账号末四位,收款人","","");
	    vdMap.put("k_shoukuan", new String[]{""+shoukuan,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01002074";
		    String rNa = "九江银行网上交易";
		    String rKey = "bank_etrade_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_etrade_bankname","九江银行"};
		    
	    // The key list names three entries, all of which carry "deft" as their parent.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_jiayi,k_shoukuan")){
	    	String []valueIdArray = new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_money","bank_etrade_unit",
	    		"bank_etrade_sidenum","bank_etrade_sidename","bank_etrade_verifyid"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "07161042", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "07161042", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseJiujiangReminderMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		if(haseq && eq(eqidx,90,91,92,93,94) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    boolean value = ParseUtilCommon.isValidMsg(content, "账户已经开通","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean yewu = ParseUtilCommon.isValidMsg(content, "银信通业务","","");
	    vdMap.put("k_yewu", new String[]{""+yewu,"deft"});
	    boolean weihao = ParseUtilCommon.isValidMsg(content, "尾号","","");
	    vdMap.put("k_weihao", new String[]{""+weihao,"deft"});
	    boolean qm = ParseUtilCommon.isValidMsg(content, "九江银行","","");
	    vdMap.put("k_qm", new String[]{""+qm,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01015074";
		    String rNa = "九江银行提醒服务";
		    String rKey = "bank_reminderservice_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_reminderservice_bankname","九江银行"};
		    
	    // These keys come from the product name, the tail-number word and the bank name tested
	    // above.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_weihao,k_qm")){
	    	String []valueIdArray = new String[]{"bank_reminderservice_owner","bank_reminderservice_cardnum","bank_reminderservice_type","bank_reminderservice_servicename",
	    		"bank_reminderservice_warning"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "05061155", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "05061155", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseJinshangMobileBankingMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// Only eqidx 95 reaches this parser.
		if(haseq && eq(eqidx,95) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    boolean value = ParseUtilCommon.isValidMsg(content, "手机银行","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean leix = ParseUtilCommon.isValidMsg(content, "实时跨行转账交易","","");
	    vdMap.put("k_leix", new String[]{""+leix,"deft"});
	    boolean skzh = ParseUtilCommon.isValidMsg(content, "收款账号","","");
	    vdMap.put("k_skzh", new String[]{""+skzh,"deft"});
	    boolean je = ParseUtilCommon.isValidMsg(content, "交易金额","","");
	    vdMap.put("k_je", new String[]{""+je,"deft"});
	    boolean yzm = ParseUtilCommon.isValidMsg(content, "验证码","","");
	    vdMap.put("k_yzm", new String[]{""+yzm,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01023035";
		    String rNa = "晋商银行手机银行";
		    String rKey = "bank_mobilebanking_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_mobilebanking_bankname","晋商银行"};
		    
	    // Four separate keyword flags are named here: transfer type, payee account, amount and
	    // code.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_leix,k_skzh,k_je,k_yzm")){
	    	String []valueIdArray = new String[]{"bank_mobilebanking_type","bank_mobilebanking_sidenum","bank_mobilebanking_money","bank_mobilebanking_unit",
	    		"bank_mobilebanking_verifycode"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "07141109", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "07141109", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	private static Map<String,Object> parseSuiningBankReminderMessage(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx,boolean incSplitNum)throws Exception {
		
		// The Suining parser shares eqidx values 96 to 99.
		if(haseq && eq(eqidx,96,97,98,99) && !incSplitNum){
			
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
	    // The gate passes on the phrase alone. k_duanxin then requires the service name before
	    // parsing starts.
	    boolean value = ParseUtilCommon.isValidMsg(content, "开通了","","");
	    vdMap.put("deft", new String[]{""+value});
	    boolean duanxin = ParseUtilCommon.isValidMsg(content, "短信银行业务","","");
	    vdMap.put("k_duanxin", new String[]{""+duanxin,"deft"});
		    
		    String[] tp = null;	
		    tp = vdMap.get("deft");
		    if(tp!=null){
		    	if("false".equals(tp[0])){
		    		return null;
		    	}
		    }    
		    
		    String rid = "01015111";
		    String rNa = "遂宁市商业银行提醒服务";
		    String rKey = "bank_reminderservice_";
		    String rpow = "";
		    String una = "duoqu";

		    boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		    if(sameSceneBreak) { return null; }

		    
		    String[] rtype = new String[]{"bank_reminderservice_bankname","遂宁市商业银行"};
		    
	    // There is a single attempt, so a failed field check here ends in null.
	    if(ParseUtilCommon.isValidMatch(vdMap, "k_duanxin")){
	    	String []valueIdArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type",
	    		"bank_reminderservice_servicename"};
    	boolean flag = true;
    	Map<String,String> exludeMap = null;
	    	Map<String, Object> matchMap = ParseUtilCommon.parseMessage(content, valueIdArray, rid, "05101745", 1, una,PIKCache, rKey,exludeMap);
	    	if(matchMap != null){
	    		flag = ParseUtilCommon.gKASz(valueIdArray, matchMap, flag);
	    		if(flag){
	    			return  ParseUtilCommon.makeMap(parameterMap,matchMap, rid, rNa, "05101745", rKey, rpow, pTypes, DKname, rtype);
	    		}
	    	}
	    }
		
		}
		return null;
	}

	    /**
	     * Returns null when haseq is false, when eqidx is not one of 100 through 116, or when
	     * incSplitNum is true; otherwise it tries each rule in turn and returns the first map that
	     * makeMap builds.
	     */
	    private static Map<String, Object> md68(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
				Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum) throws Exception {
		    Map<String, Object> entity = null;
			if(!haseq ||!eq(eqidx, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116)||incSplitNum)
				return entity;
			//有效内容过滤
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// Each vdMap value keeps the isValidMsg result as a string ("true" or "false") so
			// isValidMatch can look it up by key; the keyword lists are comma-separated.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "验证码,短信密码,动态验证码,网上行内", "", "") + "" });
			vdMap.put("k_jine", new String[] { ParseUtilCommon.isValidMsg(content, "付款金额,支付金额,方可输入", "", "") + "", "deft" });
			vdMap.put("k_zhifu", new String[] { ParseUtilCommon.isValidMsg(content, "无卡支付", "", "") + "", "deft" });
			vdMap.put("k_weihao", new String[] { ParseUtilCommon.isValidMsg(content, "订单号,订单尾号", "", "") + "", "deft" });
			vdMap.put("k_jiaoyi", new String[] { ParseUtilCommon.isValidMsg(content, "网上交易,网上行内转账交易,您正通过邮储网银向", "", "") + "", "deft" });

			String[] tp=null;
			// The "deft" gate must hold before any rule runs: if none of its keywords are in the
			// content, the method returns null at once. Each "k_" entry names "deft" as its second
			// element.
			if ((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
					return null;
			}
			//场景判断
			String rid = "01002017";
			String rNa = "中国邮政储蓄银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			// Stops here if sameSceneBreak reports this scene id for the parameters, so the rules
			// are never tried.
			if(sameSceneBreak(parameterMap, rid)){
				return entity;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "中国邮政储蓄银行" };
			/**
			 * 规则及解析代码
			 */
			String[] keyArray;
			Map<String, String> exludeMap;	
			Map<String, Object> resultMap;
			String rulePaht;

			// A key with a leading "*" is written that way only in some key lists; gKASz is called
			// with the whole array and true to decide whether the parsed result is accepted.
			keyArray = new String[] { "bank_etrade_tradetype", "*bank_etrade_order", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
			//规则过滤
			if(ParseUtilCommon.isValidMatch(vdMap, "k_jine")){
				exludeMap = new HashMap<String, String>();
				// Only this rule and the later "10090923" rule pass an exclusion for the trade
				// type "向"; the other rules pass null.
				exludeMap.put("bank_etrade_tradetype", "向");
				rulePaht = "07141355";
				  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
				}
			}

			// Resets the exclusion map so it does not carry over from the first rule into the
			// rules that follow.
			exludeMap = null;
			keyArray = new String[] { "*bank_etrade_sidenum", "*bank_etrade_sidename", "bank_etrade_tradetype", "bank_etrade_cardnum", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
				//规则过滤
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_jiaoyi")){
					rulePaht = "07151625";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

				//规则过滤
			keyArray = new String[] { "bank_etrade_cardname", "bank_etrade_tradetype", "bank_etrade_verifycode", "bank_etrade_money", "bank_etrade_moneytype", "bank_etrade_sidename", "bank_etrade_order" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_zhifu,k_weihao")){
					rulePaht = "07151627";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}
					//规则过滤
			keyArray = new String[] { "bank_etrade_date", "bank_etrade_time", "bank_etrade_tradetype", "bank_etrade_order", "bank_etrade_verifycode" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jiaoyi,k_weihao")){
					rulePaht = "09171709";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

				//规则过滤
			keyArray = new String[] { "bank_etrade_owner", "bank_etrade_cardnum", "bank_etrade_date", "bank_etrade_time", "bank_etrade_moneytype", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_typeinfo", "bank_etrade_ad_content_arr" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jiaoyi")){
					rulePaht = "09171751";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

			//规则过滤
			exludeMap = new HashMap<String, String>();
			exludeMap.put("bank_etrade_tradetype", "向");
			keyArray = new String[] { "bank_etrade_tradetype", "*bank_etrade_order", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jine")){
					rulePaht = "10090923";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

			//规则过滤
			exludeMap = null;
			// Same keys and gate as the "07151625" rule but a later rule path; the order of the
			// rules decides which path's result wins.
			keyArray = new String[] { "*bank_etrade_sidenum", "*bank_etrade_sidename", "bank_etrade_tradetype", "bank_etrade_cardnum", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_jiaoyi")){
					rulePaht = "11270923";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}
			// Null here means no rule was gated in or none produced a result accepted by gKASz.
			return entity;

		}
            /**
             * Follows the same steps as md68 for a single rule, gated by "储蓄账户发放" and then by
             * "按时归还贷款".
             */
            private static Map<String, Object> md69(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
				Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum) throws Exception {
		    Map<String, Object> entity = null;
			if(!haseq ||!eq(eqidx, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116)||incSplitNum)
				return entity;
			//有效内容过滤
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "储蓄账户发放", "", "") + "" });
			vdMap.put("k_guihuan", new String[] { ParseUtilCommon.isValidMsg(content, "按时归还贷款", "", "") + "", "deft" });

			String[] tp=null;
			if ((tp = vdMap.get("deft")) != null && "false".equals(tp[0])){
					return null;
			}
			//场景判断
			String rid = "01014017";
			String rNa = "中国邮政储蓄银行贷款发放";
			String rKey = "bank_loanextend_";
			String rpow = "";
			String una = "duoqu";
			if(sameSceneBreak(parameterMap, rid)){
				return entity;
			}
			String[] rtype = new String[] { "bank_loanextend_bankname", "中国邮政储蓄银行" };
			/**
			 * 规则及解析代码
			 */
			String[] keyArray;
			Map<String, String> exludeMap;	
			Map<String, Object> resultMap;
			String rulePaht;

			//规则过滤
			exludeMap = null;
			keyArray = new String[] { "bank_loanextend_owner", "bank_loanextend_date", "bank_loanextend_cardnum", "bank_loanextend_type", "bank_loanextend_money", "bank_loanextend_unit", "bank_loanextend_ad_content_arr" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_guihuan")){
					rulePaht = "07151553";
					  resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, rulePaht, 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, rulePaht, rKey, rpow, pTypes, DKname,rtype);
					}
				}

			return entity;

		}

/**
 * Each mdNN method handles one sender scene and returns null when it does not apply, so a caller
 * can try methods in turn. The static haseq flag is shared by every method and thread, and each
 * guard reads it.
 */
	/**
	 * 中国邮政储蓄银行提醒服务
	 */
	private static Map<String, Object> md70(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Handles only eqidx 100 through 116, inclusive. Any call with incSplitNum set returns
		// null, whatever eqidx is.
		if (!(haseq && eq(eqidx, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115,
				116)) || incSplitNum)
			return null;
		String[] tp;
		Map<String, Object> rmap = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Each vdMap value holds the isValidMsg result turned into a String by the + ""
		// concatenation. The optional second element names another vdMap entry, here always
		// "deft".
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "开通,密码重置,设置成功,加办,申请开通,成功开通,手机客户端激活,激活码为,网银办理", "",
				"") + "" });
		vdMap.put("k_zhuangtai", new String[] { ParseUtilCommon.isValidMsg(content, "已成功,成功,已经成功,已经开通", "", "") + "", "deft" });
		vdMap.put("k_haoma", new String[] { ParseUtilCommon.isValidMsg(content,
				"登录密码,验证码,交易密码,手机银行客户端激活码为,方可输入短信验证码,方可输入短信密码", "", "") + "", "deft" });
		vdMap.put("k_pingtai", new String[] { ParseUtilCommon.isValidMsg(content, "快捷支付功能,手机银行客户端", "", "") + "", "deft" });
		// A "deft" entry of "false" ends the method before sameSceneBreak or any parsing runs. Any
		// other text, including "null", lets it go on.
		tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			// rmap is never assigned, so every early exit and the final return give null.
			return rmap;
		}
		String rid = "01015017";
		String rNa = "中国邮政储蓄银行提醒服务";
		String rKey = "bank_reminderservice_";
		String rpow = "";
		String una = "duoqu";

		// This runs only after the deft keyword check passes, so messages without those keywords
		// never reach it.
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return rmap;
		}
		// This is a {key, value} pair handed to every makeMap call. The key shares the rKey
		// prefix, so a change to rKey needs the same change here.
		String[] rtype = new String[2];
		rtype[0] = "bank_reminderservice_bankname";
		rtype[1] = "中国邮政储蓄银行";

		// The blocks run in order, and the first template whose parse passes gKASz wins. Moving a
		// block changes which template claims a message that fits more than one.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_owner", "*bank_reminderservice_date",
					"bank_reminderservice_type", "bank_reminderservice_servicename",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			// The template id is passed to both parseMessage and makeMap. The two copies must stay
			// equal, or the result is labelled with a template other than the one that parsed it.
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03271102", 1, una,
					PIKCache, rKey, exludeMap);
			// gKASz receives the same keyArray that was parsed, so editing a key list changes both
			// what is pulled out and what is checked.
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03271102", rKey, rpow, pTypes,
						DKname, rtype);
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename", "bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171444", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171444", rKey, rpow, pTypes,
						DKname, rtype);
		}
		if (ParseUtilCommon.isValidMatch(vdMap, "k_pingtai")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
					"bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171452", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171452", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// This block uses the same key list as the 11251206 block below but a different template
		// id. The later block is reached only if this one fails.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_verifycode", "bank_reminderservice_warning",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171458", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171458", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_pingtai")) {
			String[] keyArray = { "bank_reminderservice_verifycode", "bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171536", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171536", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_owner", "bank_reminderservice_warning",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171559", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171559", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_servicename",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09171600", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09171600", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			// This block repeats the key list of the 11271009 block. Only the template id passed
			// to parseMessage differs.
			String[] keyArray = { "bank_reminderservice_servicename", "bank_reminderservice_cardnum",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09180937", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09180937", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_servicename", "bank_reminderservice_warning",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09180940", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09180940", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_owner", "bank_reminderservice_cardnum",
					"bank_reminderservice_type", "bank_reminderservice_servicename", "*bank_reminderservice_warning" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09181048", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09181048", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_cardname",
					"bank_reminderservice_date", "bank_reminderservice_type" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09181109", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09181109", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_cardname",
					"bank_reminderservice_type", "bank_reminderservice_servicename" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09181225", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09181225", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_verifycode", "bank_reminderservice_warning",
					"bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11251206", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11251206", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_servicename", "bank_reminderservice_cardnum",
					"bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11271009", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11271009", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11271030", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11271030", rKey, rpow, pTypes,
						DKname, rtype);
		}

		if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename", "bank_reminderservice_verifycode" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12151508", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12151508", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// Reached when no block's guard and gKASz check both pass. The result is null, the same as
		// a rejected message.
		return rmap;
	}

	/**
	 * 恒丰银行手机银行
	 */
	private static Map<String, Object> md71(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Handles only eqidx 117, and never when incSplitNum is set.
		if (!(haseq && eq(eqidx, 117)) || incSplitNum)
			return null;
		String[] tp;
		Map<String, Object> rmap = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Here "deft" requires the mobile banking keyword. Every other key lists "deft" as its
		// second element.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "" });
		vdMap.put("k_dtm", new String[] { ParseUtilCommon.isValidMsg(content, "短信动态码", "", "") + "", "deft" });
		vdMap.put("k_leix", new String[] { ParseUtilCommon.isValidMsg(content, "账户转账,手机号码充值", "", "") + "", "deft" });
		vdMap.put("k_wh", new String[] { ParseUtilCommon.isValidMsg(content, "交易为尾号", "", "") + "", "deft" });
		vdMap.put("k_qm", new String[] { ParseUtilCommon.isValidMsg(content, "恒丰银行", "", "") + "", "deft" });
		tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return rmap;
		}
		String rid = "01023009";
		String rNa = "恒丰银行手机银行";
		String rKey = "bank_mobilebanking_";
		String rpow = "";
		String una = "duoqu";

		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return rmap;
		}
		String[] rtype = new String[2];
		rtype[0] = "bank_mobilebanking_bankname";
		rtype[1] = "恒丰银行";

		// The comma list names several vdMap keys at once. This block needs the
		// transfer-tail-number key k_wh, which the next block does not test. Keep it first,
		// because the next block's conditions are a subset of its own.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_dtm,k_leix,k_wh,k_qm")) {
			String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_cardnum",
					"bank_mobilebanking_date", "bank_mobilebanking_time", "bank_mobilebanking_sidenum",
					"bank_mobilebanking_type", "bank_mobilebanking_money", "bank_mobilebanking_unit" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07081759", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07081759", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// This block catches recharge-style messages without the tail-number phrase. It is tried
		// only after the more specific template has failed.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_dtm,k_leix,k_qm")) {
			String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum",
					"bank_mobilebanking_type", "bank_mobilebanking_money", "bank_mobilebanking_unit" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07081804", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07081804", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// Null means neither template matched.
		return rmap;
	}

	/**
	 * 郑州银行提醒服务
	 */
	private static Map<String, Object> md72(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Handles only eqidx 118, and never when incSplitNum is set.
		if (!(haseq && eq(eqidx, 118)) || incSplitNum)
			return null;
		String[] tp;
		Map<String, Object> rmap = null;
		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// Without the free-activation phrase the method returns null before sameSceneBreak or any
		// parsing runs.
		vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "卡免费开通", "", "") + "" });
		vdMap.put("k_fuwu", new String[] { ParseUtilCommon.isValidMsg(content, "服务", "", "") + "", "deft" });
		vdMap.put("k_qm", new String[] { ParseUtilCommon.isValidMsg(content, "郑州银行", "", "") + "", "deft" });
		tp = vdMap.get("deft");
		if (tp != null && "false".equals(tp[0])) {
			return rmap;
		}
		String rid = "01015030";
		String rNa = "郑州银行提醒服务";
		String rKey = "bank_reminderservice_";
		String rpow = "";
		String una = "duoqu";

		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return rmap;
		}
		String[] rtype = new String[2];
		rtype[0] = "bank_reminderservice_bankname";
		rtype[1] = "郑州银行";

		// The single template requires both the service keyword entry and the bank-name entry,
		// given together as a comma list.
		if (ParseUtilCommon.isValidMatch(vdMap, "k_fuwu,k_qm")) {
			String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
					"bank_reminderservice_servicename" };

			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "04231349", 1, una,
					PIKCache, rKey, exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true))
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "04231349", rKey, rpow, pTypes,
						DKname, rtype);
		}

		// Null whenever the one template fails to parse or fails the gKASz check.
		return rmap;
	}

/**
 * Holds per-bank SMS recognizers; each mdNN returns a result map when a message matches that bank
 * scene, or null so another recognizer can try.
 */
	//兰州银行网上交易
	private static Map<String, Object> md73(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// A recognizer runs only when haseq is set, eqidx is one of its listed values and
		// incSplitNum is false; any other case yields null before the content is examined.
		if(!haseq
						|| !eq(eqidx, 119,120,121)   			// 不在业务范围内
						|| incSplitNum )
		{
			return null;
		}

		String rid = "01002050" // mic_service_id
				,rNa = "兰州银行网上交易" // mic_service_Name
				,rKey = "bank_etrade_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "兰州银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] {"" + ParseUtilCommon.isValidMsg(content, "验证码", "", "")});
		vdMap.put("k_jine", new String[] {""+ ParseUtilCommon.isValidMsg(content, "金额", "", ""), "deft"});
		vdMap.put("k_zhanghao", new String[] {""+ ParseUtilCommon.isValidMsg(content, "收款账号", "", ""), "deft"});
		// The "deft" entry is the mandatory keyword check: if the message lacks it, the method
		// stops here without consulting sameSceneBreak or parsing. tp is never null at this point
		// because "deft" was just put.
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		// Checked only after the keyword test passes, so a scene already handled for this rid ends
		// the attempt before any parsing work.
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		// Parsing is attempted only when isValidMatch accepts the listed keys; each k_ entry
		// carries "deft" as its second element, tying it to the mandatory check. An empty
		// if-branch simply falls through to the final null.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_zhanghao"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[]{"bank_etrade_tradetype", "bank_etrade_verifycode", "bank_etrade_money","bank_etrade_sidenum"};
			Map<String, String> exludeMap = null;
			// The same code string ("08041757" here) is passed to both parseMessage and makeMap;
			// changing one without the other would pair a parse with a different output label.
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"08041757", gid, una, PIKCache, rKey, exludeMap);
			// gKASz must accept the extracted keys before a map is built; if it rejects them the
			// method returns null rather than a partial result.
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				// The bank name is added as the key rKey + "bankname", for example
				// "bank_etrade_bankname" with value bn.
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "08041757", rKey, rpow, pTypes, DKname,new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}

	//宁波银行网上交易
	private static Map<String, Object> md74(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// md74 and md75 accept the same eqidx values, 122 to 129, so the same message can reach
		// both; the "deft" keywords tell them apart.
		if(!haseq
						|| !eq(eqidx, 122,123,124,125,126,127,128,129)   			// 不在业务范围内
						|| incSplitNum )
		{
			return null;
		}

		String rid = "01002033" // mic_service_id
				,rNa = "宁波银行网上交易" // mic_service_Name
				,rKey = "bank_etrade_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "宁波银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "将向尾号", "", "") });
		vdMap.put("k_xuhao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "交易序号", "", ""), "deft" });
		vdMap.put("k_leix", new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户协议收款,账户自助转账", "", ""), "deft" });
		vdMap.put("k_kr", new String[] { "" + ParseUtilCommon.isValidMsg(content, "付款人,收款人", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_leix,k_kr"))) {
		} else {
			String []keyArray = null;
			// Entries prefixed with "*" differ from the others only in that prefix; parseMessage
			// and gKASz receive the array exactly as written.
			keyArray = new String[] {"bank_etrade_verifyid","bank_etrade_verifycode","bank_etrade_sidenum",
					"bank_etrade_tradetype","*bank_etrade_money","*bank_etrade_unit","bank_etrade_sidename"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"07141024", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07141024", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}


	//宁波银行贷款发放
	private static Map<String, Object> md75 (Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// Shares its eqidx range with md74, but uses rKey "bank_loanextend_", so its output keys
		// differ even for the same bank.
		if(!haseq
				|| !eq(eqidx, 122,123,124,125,126,127,128,129)   			// 不在业务范围内
				|| incSplitNum )
		{
			return null;
		}

		String rid = "01014033"// mic_service_id
				,rNa = "宁波银行贷款发放"// mic_service_Name
				,rKey = "bank_loanextend_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "宁波银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "将发放贷款", "", "") });
		vdMap.put("k_rq", new String[] { "" + ParseUtilCommon.isValidMsg(content, "贷款到期日", "", ""), "deft" });
		vdMap.put("k_mima", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态密码", "", ""), "deft" });
		vdMap.put("k_xuhao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "交易序号", "", ""), "deft" });
		vdMap.put("k_qm", new String[] { "" + ParseUtilCommon.isValidMsg(content, "宁波银行", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_rq,k_mima,k_xuhao,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_loanextend_verifyid","bank_loanextend_verifycode",
					"bank_loanextend_money","bank_loanextend_unit","bank_loanextend_expirydate"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09031808", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09031808", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}

	//中信银行网上交易
	private static Map<String, Object> md76(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		// md76, md77 and md78 all accept eqidx 130 to 145; which one answers depends on the "deft"
		// keywords and on the order in which callers try them.
		if(!haseq
						|| !eq(eqidx, 130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,145)   			// 不在业务范围内
						|| incSplitNum )
		{
			return null;
		}

		String rid = "01002011" // mic_service_id
				,rNa = "中信银行网上交易" // mic_service_Name
				,rKey = "bank_etrade_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "中信银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "通过网银由尾号", "", "") });
		vdMap.put("k_kl", new String[] { "" + ParseUtilCommon.isValidMsg(content, "本次动态口令", "", ""), "deft" });
		vdMap.put("k_wy", new String[] { "" + ParseUtilCommon.isValidMsg(content, "通过网银", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		// Two templates are tried in order: the detailed one needs k_kl and k_wy, and only if it
		// yields nothing does the shorter "deft"-only template at the next check get a chance.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_kl,k_wy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_etrade_owner", "bank_etrade_typeinfo", "bank_etrade_cardnum",
					"bank_etrade_sidename", "bank_etrade_sidenum", "bank_etrade_tradetype", "bank_etrade_moneytype",
					"bank_etrade_money", "bank_etrade_unit", "bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"07091617", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07091617", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		// Reached when the first template was not applicable or parseMessage or gKASz rejected it;
		// it extracts only a number and a verification code.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "deft"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_etrade_number","bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191610", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191610", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}



	//中信银行贷款发放
	private static Map<String, Object> md77 (Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		if(!haseq
				|| !eq(eqidx, 130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,145)   			// 不在业务范围内
				|| incSplitNum )
		{
			return null;
		}

		String rid = "01014011"// mic_service_id
				,rNa = "中信银行贷款发放"// mic_service_Name
				,rKey = "bank_loanextend_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "中信银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// For the loan scene the mandatory phrase differs from the e-trade one, so md76 and md77
		// reject each other's messages at the "deft" check.
		vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "的贷款资金", "", "") });
		vdMap.put("k_xyh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "协议号", "", ""), "deft" });
		vdMap.put("k_zdzh", new String[] { "" + ParseUtilCommon.isValidMsg(content, "指定的帐户", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_xyh,k_zdzh"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_loanextend_contractnum", "bank_loanextend_money",
					"bank_loanextend_unit", "bank_loanextend_time"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"08141711", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "08141711", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		return null;
	}


	
	//提醒服务短信
	private static Map<String, Object> md78(Map<String, String> parameterMap, String content,
			HashMap<String , String> PIKCache,Map<String, String> pTypes, Map<String, String> DKname
			,int eqidx, boolean incSplitNum) throws Exception
	{
		if(!haseq
				|| !eq(eqidx, 130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,145)   			// 不在业务范围内
				|| incSplitNum )
		{
			return null;
		}

		String rid = "01015011"// mic_service_id
				,rNa = "中信银行提醒服务"// mic_service_Name
				,rKey = "bank_reminderservice_"
				,rpow = "";
		int gid = 1;
		String una = "duoqu";

		String bn = "中信银行";

		Map<String, String[]> vdMap = new HashMap<String, String[]>();
		// The comma-separated keyword list is passed to isValidMsg as a single string; the message
		// must satisfy it before any template below is tried.
		vdMap.put("deft", new String[] {"" + ParseUtilCommon.isValidMsg(content, "注册中信通行证,使用动态口令,网银签退,官网会员服务,操作短信提醒,交易密码输入错误,免收年费", "", "")});
		vdMap.put("k_yz", new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码,动态口令,短信验证码", "", ""), "deft" });
		vdMap.put("k_zuoy", new String[] { "" + ParseUtilCommon.isValidMsg(content, "登录使用,进行支付,网银签退,本次登录,成功登录,冻结卡片,已达", "", ""), "deft" });
		vdMap.put("k_qm", new String[] { "" + ParseUtilCommon.isValidMsg(content, "中信银行", "", ""), "deft" });
		String[] tp = vdMap.get("deft"); if(tp!=null && "false".equals(tp[0])) return null;
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if (sameSceneBreak) {
			return null;
		}

		// Templates are tried from the most specific keyword combination down to the broadest, and
		// the first whose parse passes gKASz wins, so reordering these blocks changes which fields
		// a message yields.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_yz,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_verifycode","bank_reminderservice_type"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191439", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191439", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_yz,k_zuoy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_owner", "bank_reminderservice_servicename","bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191513", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191513", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		// This block and the one at 335 test the same keys "k_zuoy,k_qm"; the later block is
		// reached only when this parse fails or gKASz rejects it, and it asks for an extra warning
		// field.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_owner",  "bank_reminderservice_date",
					"bank_reminderservice_time", "bank_reminderservice_type"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191544", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191544", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_qm,k_zuoy,k_yz"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_servicename","bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191615", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191615", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy,k_qm"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_owner",  "bank_reminderservice_date",
					"bank_reminderservice_time", "bank_reminderservice_type","bank_reminderservice_warning"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"09191732", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191732", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}

		// Two single-key "k_zuoy" blocks end the chain; the first asks for card and advertisement
		// fields, and the second is tried only if the first returns nothing.
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
					"bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type",
					"bank_reminderservice_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"01061211", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01061211", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		if (!(ParseUtilCommon.isValidMatch(vdMap, "k_zuoy"))) {
		} else {
			String []keyArray = null;
			keyArray = new String[] {"bank_reminderservice_cardname","bank_reminderservice_cardnum",
					"bank_reminderservice_type","bank_reminderservice_freeperiod_servicefee",
					"bank_reminderservice_servicename"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid,"01061227", gid, una, PIKCache, rKey, exludeMap);
			if (resultMap!=null && ParseUtilCommon.gKASz(keyArray, resultMap , true)) {
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "01061227", rKey, rpow, pTypes, DKname,
						new String[] {rKey + "bankname",bn} );
			}
		}
		// Every template here either did not apply or was rejected by parseMessage or gKASz.
		return null;
	}

/**
 * Each mdNN method handles one sender and message scene. It returns null whenever it does not
 * apply, so the caller can try the next method.
 */
	@SuppressWarnings("unused")
	private static Map<String, Object> md79(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only when the shared haseq flag is set, eqidx is one of 130 to 145 and
		// incSplitNum is false. Any other call returns null before content is inspected.
		if(!haseq || !eq(eqidx, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		// The "deft" entry holds the result of isValidMsg, turned into text. The check below
		// compares it with the string "false", so it must stay a String and not a Boolean.
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"手机验证码","",""))});
		vdMap.put("k_bh", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码编号","","")),"deft"});
		vdMap.put("k_yzn", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码","","")),"deft"});
		String[] tp = vdMap.get("deft");
		// If the "deft" text is missing from the message, the method stops here. The later lookups
		// and parseMessage calls never run.
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01023011";
		String rNa="中信银行手机银行";
		String rKey="bank_mobilebanking_";
		String rpow="";
		String una="duoqu";
		// A true result for this rid means the scene should not be parsed again, so the method
		// gives up before any parsing.
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_mobilebanking_bankname","中信银行"};
		// Only the "deft" condition guards this branch. The sub-keys put in vdMap are stored but
		// not used in a condition here.
		if(ParseUtilCommon.isValidMatch(vdMap, "deft")){
			String[] keyArray =new String[]{"bank_mobilebanking_number","bank_mobilebanking_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09191609",1,una,PIKCache,rKey,exludeMap);
			// A result map alone is not enough. gKASz must also accept it against keyArray before
			// makeMap builds the output.
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09191609",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md80(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// The eqidx range 146 to 152 does not overlap the other methods in this file.
		if(!haseq || !eq(eqidx, 146, 147, 148, 149, 150, 151, 152) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"动态密码","",""))});
		vdMap.put("k_leix", new String[]{("" + ParseUtilCommon.isValidMsg(content,"汇款,农信银通存,定期转活期,转账","","")),"deft"});
		vdMap.put("k_skr", new String[]{("" + ParseUtilCommon.isValidMsg(content,"收款人","","")),"deft"});
		vdMap.put("k_qm", new String[]{("" + ParseUtilCommon.isValidMsg(content,"深圳农商行","","")),"deft"});
		vdMap.put("k_je", new String[]{("" + ParseUtilCommon.isValidMsg(content,"金额","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002041";
		String rNa="深圳农商行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","深圳农商行"};
		// The branches are tried in order and the first accepted parse returns. This branch needs
		// k_leix, k_skr and k_je, and asks for the widest key set, so it must stay ahead of the
		// narrower ones.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_leix,k_skr,k_je")){
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_sidename","bank_etrade_sidenum","bank_etrade_money","bank_etrade_unit","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07151045",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07151045",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// Reached only when the branch above did not match or its parse was rejected. It drops the
		// payee condition and uses a different template id.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_leix,k_je")){
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07151056",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07151056",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// This is the last fallback for this sender. It needs the sender name and type instead of
		// the amount.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_qm,k_leix")){
			String[] keyArray =new String[]{"bank_etrade_sidename","bank_etrade_sidenum","bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_verifycode","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07151100",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07151100",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md81(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 153 or 154.
		if(!haseq || !eq(eqidx, 153, 154) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"短信验证码,已成功开通","",""))});
		vdMap.put("k_yzm", new String[]{("" + ParseUtilCommon.isValidMsg(content,"短信验证码","","")),"deft"});
		vdMap.put("k_yewu", new String[]{("" + ParseUtilCommon.isValidMsg(content,"变动业务","","")),"deft"});
		vdMap.put("k_kait", new String[]{("" + ParseUtilCommon.isValidMsg(content,"开通账号尾号","","")),"deft"});
		vdMap.put("k_qm", new String[]{("" + ParseUtilCommon.isValidMsg(content,"吉林银行","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01015047";
		String rNa="吉林银行提醒服务";
		String rKey="bank_reminderservice_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_reminderservice_bankname","吉林银行"};
		// The opening-service branch is tried before the verification-code branches. A message
		// that holds both sets of keywords is parsed as a service change first.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_qm,k_kait")){
			String[] keyArray =new String[]{"bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_cardnum"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09190933",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09190933",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// The next branch has the same condition and keys but a different template id. It runs
		// only when this parse returns null or is rejected.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_qm")){
			String[] keyArray =new String[]{"bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09191003",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09191003",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// This is the second template tried for the same verification-code condition.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yzm,k_qm")){
			String[] keyArray =new String[]{"bank_reminderservice_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09191004",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09191004",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		// This uses the same condition and keys as the first branch with another template id. It
		// is reached only after every earlier branch failed.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu,k_qm,k_kait")){
			String[] keyArray =new String[]{"bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_cardnum"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"09190934",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"09190934",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md82(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 155 to 161.
		if(!haseq || !eq(eqidx, 155, 156, 157, 158, 159, 160, 161) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码","","")) });
		// The keyword lists here differ from what the key names suggest. The conditions below use
		// the keys as they stand.
		vdMap.put("k_xuhao", new String[]{("" + ParseUtilCommon.isValidMsg(content,"金额","","")),"deft"});
		vdMap.put("k_skr", new String[]{("" + ParseUtilCommon.isValidMsg(content,"序号,订单尾号","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002042";
		String rNa="重庆农村商业银行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","重庆农村商业银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_skr")){
			// Two entries start with "*". parseMessage and gKASz receive the names exactly as
			// written, so the prefix must be kept.
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_verifycode","bank_etrade_verifyid","*bank_etrade_sidename","*bank_etrade_order","bank_etrade_money","bank_etrade_ad_content_arr"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"08041735",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"08041735",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md83(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 162.
		if(!haseq || !eq(eqidx, 162) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"成功开通","","")) });
		vdMap.put("k_yewu", new String[]{("" + ParseUtilCommon.isValidMsg(content,"业务","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01015062";
		String rNa="厦门银行提醒服务";
		String rKey="bank_reminderservice_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_reminderservice_bankname","厦门银行"};
		// There is a single branch. If it is rejected, the method returns null even though the
		// "deft" text was present.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yewu")){
			String[] keyArray =new String[]{"bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_servicename"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"05051636",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"05051636",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md84(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 163 to 166.
		if(!haseq || !eq(eqidx, 163, 164, 165, 166) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		// The "deft" keywords are given as one comma-separated string and passed to isValidMsg
		// unchanged.
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"短信密码,网银","","")) });
		vdMap.put("k_leixing", new String[]{("" + ParseUtilCommon.isValidMsg(content,"网银","","")),"deft"});
		vdMap.put("k_haoma", new String[]{("" + ParseUtilCommon.isValidMsg(content,"序号","","")),"deft"});
		vdMap.put("k_shoufang", new String[]{("" + ParseUtilCommon.isValidMsg(content,"收方账户末四位,收方名称","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002070";
		String rNa="桂林银行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","桂林银行"};
		// All three sub-conditions must hold before the message is parsed.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_leixing,k_haoma,k_shoufang")){
			String[] keyArray =new String[]{"bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_sidenum","bank_etrade_sidename","bank_etrade_verifyid","bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07161020",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07161020",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}
	@SuppressWarnings("unused")
	private static Map<String, Object> md85(Map<String, String> parameterMap,String content,HashMap<String, String> PIKCache,Map<String, String> pTypes,Map<String, String> DKname,int eqidx, boolean  incSplitNum) throws Exception{
		// This method runs only for eqidx 167 and 168.
		if(!haseq || !eq(eqidx, 167, 168) || incSplitNum) return null;
		Map<String, String[]> vdMap=new HashMap<>();
		vdMap.put("deft", new String[]{("" + ParseUtilCommon.isValidMsg(content,"验证码","","")) });
		vdMap.put("k_wangyin", new String[]{("" + ParseUtilCommon.isValidMsg(content,"网银身份","","")),"deft"});
		String[] tp = vdMap.get("deft");
		if(tp!=null&&"false".equals(tp[0])){
			return null;
		}
		String rid="01002051";
		String rNa="南京银行网上交易";
		String rKey="bank_etrade_";
		String rpow="";
		String una="duoqu";
		boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
		if(sameSceneBreak) return null;
		String[] rtype=new String[]{"bank_etrade_bankname","南京银行"};
		// The "deft" keyword is shared with other verification-code methods. This extra keyword is
		// the one that selects this sender's parse.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_wangyin")){
			String[] keyArray =new String[]{"bank_etrade_sidename","bank_etrade_tradetype","bank_etrade_money","bank_etrade_unit","bank_etrade_moneytype","bank_etrade_verifycode"};
			Map<String, String> exludeMap = null;
			Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"07141627",1,una,PIKCache,rKey,exludeMap);
			if(resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap, resultMap, rid,rNa,"07141627",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		return null;
	}

/**
 * 该类是针对金融类的短信处理 主要针对信用卡、 现金流、银行
 */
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

    // 招商银行提醒服务短信
    private static Map<String, Object> matchBankReminderAlerts(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
              // The eqidx guard comes first so a message outside this matcher's index range is
              // rejected before any content scanning; eq and pn are not shown, so only their
              // boolean results are relied on here.
              if(haseq){
                  	if( !eq(eqidx,169,170,171,172)){
                 		return null;
                 	}
              }else if(pn(0)){
            
              }else{
            	  return null;
              }
        // Split-numbered input is never handled by this matcher, so it returns null before
        // building any match state.
        if (incSplitNum) {
            return null;
        }
        Map<String, String[]> vdMap;
        vdMap = new HashMap();
        String presn = "";
        // Each vdMap entry stores the keyword-check result as the text of a boolean, so a null or
        // boolean result becomes the string compared against "false" below.
        presn = "" + ParseUtilCommon.isValidMsg(content, "动态验证码,网上支付功能,开通了,设置交易密码成功,查询密码,已开通,交易密码,执行失败,账户未激活,预借现金功能", "", "");
        vdMap.put("deft", new String[] { presn });
        presn = "" + ParseUtilCommon.isValidMsg(content, "卡片关联操作,刷卡密码功能,交易密码成功,交易密码,预借现金功能,支付功能,执行失败,账户未激活", "", "");
        // Entries other than "deft" carry "deft" as their second element, naming the entry they
        // depend on when isValidMatch evaluates them.
        vdMap.put("k1", new String[] { presn, "deft" });
        presn = "" + ParseUtilCommon.isValidMsg(content, "已经开通", "", "");
        vdMap.put("k2", new String[] { presn, "deft" });
        String[] tp = vdMap.get("deft");
        // If the default keyword set fails, no template can apply, so the method exits before the
        // scene check and all parse attempts.
        if ((tp != null) && ("false".equals(tp[0]))) {
            return null;
        }
        /* 招商银行提醒服务短信 */
        String rid = "01015006";
        String rNa = "招商银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        // sameSceneBreak is checked against this rid before any parsing, so a message already tied
        // to this scene produces no second result.
        boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak) {
			return null;
		}
        String[] rtype = { "bank_reminderservice_bankname", "招商银行" };
        Map<String,Object> resultMap;
        String[] keyArray;
        Map<String,String> exludeMap=null;
        // Templates are tried in a fixed order and the first whose parse fills the key array wins;
        // "k2" comes first, so reordering these blocks changes which template claims a message
        // that matches several.
        if (ParseUtilCommon.isValidMatch(vdMap, "k2")) {
            keyArray = new String[] { "bank_reminderservice_owner", "bank_reminderservice_cardnum",
                "bank_reminderservice_cardname", "bank_reminderservice_type", "bank_reminderservice_servicename" };
            
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051412", 1, una, PIKCache, rKey, exludeMap);
            // gKASz with true is used as the completeness test for the parsed keys; a non-null map
            // that fails it falls through to the next template rather than returning a partial
            // result.
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051412", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // Several following blocks share the "k1" guard and differ only in key arrays and template
        // id, so the key set alone decides between them.
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051418", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051418", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_servicename", "bank_reminderservice_type" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051421", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051421", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_owner", "bank_reminderservice_servicename",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11051438", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11051438", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11171157", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11171157", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_type","bank_reminderservice_servicename",  "bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101509", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101509", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_date", "bank_reminderservice_time", "bank_reminderservice_type", "bank_reminderservice_servicename","bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12101517", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101517", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_cardname","bank_reminderservice_warning","bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12261233", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12261233", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        
        // This block is gated on "deft" rather than "k1", and "deft" already passed above, so it
        // is tried whenever the earlier templates did not return.
        if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
            keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_reason"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12301018", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12301018", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] {  "bank_reminderservice_date","bank_reminderservice_type","bank_reminderservice_warning"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12301017", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12301017", rKey, rpow, pTypes, DKname, rtype);
            }
        }
     
        if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
            keyArray = new String[] {  "bank_reminderservice_cardname","bank_reminderservice_moneytype","bank_reminderservice_type","bank_reminderservice_reason","bank_reminderservice_warning"};
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12301201", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12301201", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // Null means no template produced a complete key set; callers cannot tell this apart from
        // an early guard rejection.
        return null;
    }
    
    // 乌鲁木齐市商业银行提醒服务短信（签约信息修改）
  	private static Map<String, Object> matchWulumuqiSigningInfo(Map<String, String> parameterMap,String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
            // Unlike the first matcher, this one has no pn fallback: it requires haseq and an
            // eqidx of 173, 174 or 175, otherwise it returns null.
            if( haseq && eq(eqidx,173,174,175)){}else{return null;}
            if (incSplitNum) {return null;}
            Map<String, String[]> vdMap;
            vdMap = new HashMap();
            String presn = "";
            presn = "" + ParseUtilCommon.isValidMsg(content, "成功修改", "", "");
            // "deft" needs "成功修改" in the content and the single template below also needs "签约信息",
            // so both must be present for a result.
            vdMap.put("deft", new String[] { presn });
            presn = "" + ParseUtilCommon.isValidMsg(content, "签约信息", "", "");
            vdMap.put("k_xinxi", new String[] { presn, "deft" });
            String[] tp = vdMap.get("deft");
            if ((tp != null) && ("false".equals(tp[0]))) {
                return null;
            }
            /* 乌鲁木齐市商业银行提醒服务短信 */
            String rid = "01015059";
            String rNa = "乌鲁木齐市商业银行提醒服务";
            String rKey = "bank_reminderservice_";
            String rpow = "";
            String una = "duoqu";
            boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
    		if(sameSceneBreak) {
    			return null;
    		}
            String[] rtype = { "bank_reminderservice_bankname", "乌鲁木齐市商业银行" };
            Map<String,Object> resultMap;
            String[] keyArray;
            Map<String,String> exludeMap=null;
            if (ParseUtilCommon.isValidMatch(vdMap, "k_xinxi")) {
                keyArray = new String[] { "bank_reminderservice_date", "bank_reminderservice_type","bank_reminderservice_servicename","bank_reminderservice_cardnum",
                    "bank_reminderservice_ad_content_arr" };
                resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05051449", 1, una, PIKCache, rKey, exludeMap);
                if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                    return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05051449", rKey, rpow, pTypes, DKname, rtype);
                }
            }
            return null;

    }
    
  	/**
	 * 北京银行网上交易短信
	 */
  	private static Map<String, Object> matchBeijingEtradeOrder (Map<String, String> parameterMap,String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
            // This guard uses the same index set, 176 to 179, as matchBeijingReminderService;
            // which of the two claims a message depends on the keyword checks and on the order the
            // caller tries them.
            if(haseq && eq(eqidx,176,177,178,179)){
        	}else{
        		return null;
        	}
            if (incSplitNum) {
            	return null;
            }
             Map<String, String[]> vdMap;
            vdMap = new HashMap();
            String presn = "";
            presn = "" + ParseUtilCommon.isValidMsg(content, "动态密码", "", "");
            vdMap.put("deft", new String[] { presn });
            presn = "" + ParseUtilCommon.isValidMsg(content, "序号", "", "");
            vdMap.put("k_xuhao", new String[] { presn, "deft" });
            presn = "" + ParseUtilCommon.isValidMsg(content, "交易金额", "", "");
            vdMap.put("k_jine", new String[] { presn, "deft" });
            String[] tp = vdMap.get("deft");
            if ((tp != null) && ("false".equals(tp[0]))) {
                return null;
            }
            /* 北京银行网上交易短信 */
            String rid = "01002022";
            String rNa = "北京银行网上交易";
            String rKey = "bank_etrade_";
            String rpow = "";
            String una = "duoqu";
            boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
    		if(sameSceneBreak) {
    			return null;
    		} 
            String[] rtype = { "bank_etrade_bankname", "北京银行" };
            Map<String,Object> resultMap;
            String[] keyArray;
            // The guard passes a comma-joined list, so both "k_xuhao" and "k_jine" are evaluated
            // together, each depending on "deft".
            if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_jine")) {
                // Keys prefixed with "*" are passed to the parser and completeness check exactly
                // as written; the prefix is interpreted by ParseUtilCommon.
                keyArray = new String[] { "bank_etrade_verifycode" , "bank_etrade_verifyid","*bank_etrade_tradetype","*bank_etrade_cardnum", "bank_etrade_money" , "bank_etrade_unit"};
                Map<String,String> exludeMap=null;	    
                resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03281701", 1, una, PIKCache, rKey, exludeMap);
                if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                    return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03281701", rKey, rpow, pTypes, DKname, rtype);
                }
            }
    
            return null;

    }
  	/** 
  	 *	北京银行提醒服务
  	 **/
  	private static Map<String, Object> matchBeijingReminderService(Map<String, String> parameterMap,String content, HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
            if(haseq && eq(eqidx,176,177,178,179)){
        	}else{
        		return null;
        	}
        if (incSplitNum) {
            return null;
        }
        Map<String, String[]> vdMap;
        vdMap = new HashMap();
        String presn = "";
        // The default keyword here is a bare "服务", so the narrower "k_zhuangtai" check (成功注册 or
        // 成功修改) is what actually selects the template.
        presn = "" + ParseUtilCommon.isValidMsg(content, "服务", "", "");
        vdMap.put("deft", new String[] { presn });
        presn = "" + ParseUtilCommon.isValidMsg(content, "成功注册,成功修改", "", "");
        vdMap.put("k_zhuangtai", new String[] { presn, "deft" });
        String[] tp = vdMap.get("deft");
        if ((tp != null) && ("false".equals(tp[0]))) {
            return null;
        }
        /* 北京银行提醒服务短信 */
        String rid = "01015022";
        String rNa = "北京银行提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak) {
			return null;
		}
        String[] rtype = { "bank_reminderservice_bankname", "北京银行" };
        Map<String,Object> resultMap;
        String[] keyArray;
        Map<String,String> exludeMap=null;
        if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuangtai")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",  "bank_reminderservice_cardname",
                "bank_reminderservice_type", "bank_reminderservice_servicename", "bank_reminderservice_ad_content_arr" };
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "03281728", 1, una, PIKCache, rKey, exludeMap);
            if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "03281728", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;

    }

	/** 
  	 *	新乡银行提醒服务短信
  	 **/
  	private static Map<String, Object> matchXinxiangReminderService(
			Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes,
			Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
  		// Only eqidx 180 reaches this matcher, and only when haseq is set.
  		if(haseq && eq(eqidx,180) ){
      	}else{
      		return null;
      	}
      if (incSplitNum) {
          return null;
      }
      Map<String, String[]> vdMap;
      vdMap = new HashMap();
      String presn = "";
      // Content must contain "开通" to pass "deft" and also "服务" to reach the template, so an
      // activation message without "服务" returns null.
      presn = "" + ParseUtilCommon.isValidMsg(content, "开通", "", "");
      vdMap.put("deft", new String[] { presn });
      presn = "" + ParseUtilCommon.isValidMsg(content, "服务", "", "");
      vdMap.put("k_fuwu", new String[] { presn, "deft" });

      String[] tp = vdMap.get("deft");
      if ((tp != null) && ("false".equals(tp[0]))) {
          return null;
      }
      /* 新乡银行提醒服务短信 */
      String rid = "01015092";
      String rNa = "新乡银行提醒服务";
      String rKey = "bank_reminderservice_";
      String rpow = "";
      String una = "duoqu";
      boolean sameSceneBreak = sameSceneBreak(parameterMap,rid);
		if(sameSceneBreak) {
			return null;
		}
      String[] rtype = { "bank_reminderservice_bankname", "新乡银行" };
      Map<String,Object> resultMap;
      String[] keyArray;
      if (ParseUtilCommon.isValidMatch(vdMap, "k_fuwu")) {
          keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_type", "bank_reminderservice_phonenum", "bank_reminderservice_servicename" };
          Map<String,String> exludeMap=null;
          resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05100951", 1, una, PIKCache, rKey, exludeMap);
          if ((resultMap != null) && (ParseUtilCommon.gKASz(keyArray, resultMap, true))) {
              return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05100951", rKey, rpow, pTypes, DKname, rtype);
          }
      }

      return null;

	}

/**
 * Finance SMS scene matchers. Each md method checks one bank's online-trade verification message
 * and returns a result map or null.
 */
	// 湖北农信网上交易
	private static Map<String, Object> md98(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		// Every md method here is gated on the same three conditions: haseq is set, eqidx falls in
		// 181 to 205, and incSplitNum is false. Any other combination returns null without
		// touching the message.
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&&  ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"交易验证码:#交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"湖北农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			// Only the exact string "false" aborts. The "+ \"\"" on every lookup turns the
			// isValidMsg result into text, so any other value, including "null", lets parsing
			// continue. Each "#" inside the search text separates alternative phrases, as in
			// "交易验证码:#交易的验证码:".
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002083";
			String rNa = "湖北农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			// This check runs before any parsing. When it is true for this rid, the method returns
			// null, so no template for this scene is tried.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			// This pair becomes the bank name field of the result. Its value differs from the
			// signature phrase checked in k_qianming only where the bank is named differently, as
			// in md99.
			String[] rtype = new String[] { "bank_etrade_bankname","湖北农信" };

			// The comma list names vdMap keys that must pass together. A key listed here but never
			// put into vdMap would be looked up with no entry.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07161418", 1,
						una, PIKCache, rKey, returnExMap);
				// A parse result alone is not enough. A map is returned only when gKASz accepts
				// every key in keyArray against resultMap. Otherwise the code falls through to the
				// next template or to the final null.
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					// The same template id passed to parseMessage is passed here, so the two
					// values must be changed together.
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161418", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		// Null means this scene does not apply. It is reached when the gate fails or when no
		// template produced a complete result.
		return null;
	}
	
	// 海南农信社网上交易
	private static Map<String, Object> md99(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&& ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"本次交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_xuhao",new String[]{ParseUtilCommon.isValidMsg(paramString,"交易序号为","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"海南农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002085";
			String rNa = "海南农信社网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","海南农信社" };

			// Unlike md98, the transaction serial phrase is also required, and
			// bank_etrade_verifyid is extracted in addition to the other fields.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_xuhao,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_verifyid,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07161537", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161537", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}
	
	// 四川农信网上交易
	private static Map<String, Object> md100(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&& ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"交易的验证码:#交易验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_xuhao",new String[]{ParseUtilCommon.isValidMsg(paramString,"交易序号为","","")+"","deft"});
			vdMap.put("k_shouji",new String[]{ParseUtilCommon.isValidMsg(paramString,"充值手机号码","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"四川农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002121";
			String rNa = "四川农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","四川农信" };

			// k_xuhao is computed above but is not part of this key list, so a message without a
			// serial number can still match here.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221100", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221100", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}

			// This block is reached only when the transfer template above did not return. It needs
			// the recharge phone number phrase instead of the transfer amount, and it extracts
			// bank_etrade_phonenum instead of bank_etrade_sidenum.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_shouji,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_phonenum,bank_etrade_money";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221110", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221110", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}

			// This block repeats the key check of the first block, but parses with template id
			// "10231424" instead of "07221100". It runs only when the first block matched but its
			// parse failed or lacked a field, so it works as a fallback template for the same
			// message shape. Keep it after the phone-recharge block so the order in which
			// templates are tried stays unchanged.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "10231424", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231424", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		// Reached when all three templates fail, or when the gate or the code check stops earlier.
		return null;
	}
	
	// 江西农信网上交易
	private static Map<String, Object> md101(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)&& ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"交易验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_weihao",new String[]{ParseUtilCommon.isValidMsg(paramString,"尾号","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"江西农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002122";
			String rNa = "江西农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","江西农信" };

			// The account tail-number phrase is required here, on top of the amount, input prompt
			// and signature.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_weihao,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07211516", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211516", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}
	
	// 湖南农信网上交易
	private static Map<String, Object> md102(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205) && ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"本次交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_weihao",new String[]{ParseUtilCommon.isValidMsg(paramString,"收款方账号尾号","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"湖南农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002124";
			String rNa = "湖南农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","湖南农信" };

			// The payee account tail-number phrase is required here. It is checked as one full
			// phrase, not just the word for tail number.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_weihao,k_shuru,k_qianming")) { // 验证表id

				String rstr = "bank_etrade_verifycode,bank_etrade_tradetype,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221111", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221111", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}
	
	// 吉林农信网上交易
	private static Map<String, Object> md103(Map<String, String> parameterMap, String paramString,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,boolean incSplitNum)
			throws Exception {
		Map<String, Object> resultMap;
		if (haseq && eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205) && ! incSplitNum )
		{
			Map<String, String[]> vdMap = new HashMap<String, String[]>(); // 验证表
			vdMap.put("deft", new String[]{ParseUtilCommon.isValidMsg(paramString,"本次交易的验证码:","","#")+""});
			vdMap.put("k_jine",new String[]{ParseUtilCommon.isValidMsg(paramString,"转账金额","","")+"","deft"});
			vdMap.put("k_shuru",new String[]{ParseUtilCommon.isValidMsg(paramString,"核对后输入验证码","","")+"","deft"});
			vdMap.put("k_qianming",new String[]{ParseUtilCommon.isValidMsg(paramString,"吉林农信","","")+"","deft"});
			String[] tp = vdMap.get("deft");// 判断条件不满足返回null
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}

			String rid = "01002125";
			String rNa = "吉林农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";

			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) return null;

			String[] rtype = new String[] { "bank_etrade_bankname","吉林农信" };

			if (ParseUtilCommon.isValidMatch(vdMap, "k_jine,k_shuru,k_qianming")) { // 验证表id

				// This list has no tradetype, so the all-keys check on the result asks for three
				// fields, not four.
				String rstr = "bank_etrade_verifycode,bank_etrade_money,bank_etrade_sidenum";// 提取字段
				String[] keyArray = rstr.split(",");// 提取词
				Map<String, String> returnExMap = null;
				resultMap = ParseUtilCommon.parseMessage(paramString, keyArray, rid, "07221501", 1,
						una, PIKCache, rKey, returnExMap);
				if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {// 存在所有提取词
					return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221501", rKey, rpow, pTypes, DKname,
							rtype);// 封装结果集
				}
			}
		}

		return null;
	}

/**
 * Finance-scene matchers. Each mdNNN method tries one scene id and returns the first map that
 * makeMap builds, or null when no template fits.
 */
	/**
	 * Tries scene 01015083 with two templates in turn. It returns null if the deft keyword is
	 * absent, if sameSceneBreak is true, or if neither template produces a result.
	 */
	private static Map<String, Object> md104(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties,Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		
		Map<String, Object> m = null;
		// The matcher runs only when eqidx is one of 181 through 205 and haseq is set. Any other
		// index falls through to the final null return.
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		// When IncludeESM is true the whole matcher is skipped and it returns null.
		if (!IncludeESM) {
			// each entry: keyword match result, followed by the key it depends on
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();

			// isValidMsg returns a boolean. Concatenating it with "" stores it as the text "true"
			// or "false", which is the form the "false".equals check below expects.
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u8d26\u6237\u5df2\u6210\u529f\u7b7e\u7ea6", "", "") });
			keywordsMap.put("k_k3", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u670d\u52a1\u8d39", "", ""), "deft" });
			keywordsMap.put("k_k4", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u6e56\u5317\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			// The deft entry gates the rest. If it is false, nothing else is parsed, so a scene's
			// templates are never tried without its deft keyword.
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01015083";
				   String rNa = "\u6e56\u5317\u519c\u4fe1\u63d0\u9192\u670d\u52a1";
				
				String rKey = "bank_reminderservice_"; 
				String rpow = "";
				String una = "duoqu";
				
				// This check comes after the deft check and before any parseMessage call. A true
				// result ends this scene with null before any template work is done.
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				
				if (sameSceneBreak) {
					return null;
				}
				
				// Index 0 is the result key for the bank name and index 1 is the fixed name value.
				// Both are passed unchanged to makeMap.
				String[] rtype = new String[2];
					 rtype[0] = "bank_reminderservice_bankname";
					 rtype[1] = "\u6e56\u5317\u519c\u4fe1";
				
				// The argument is a comma-separated list of keyword entries that must all match.
				// Each entry also names deft as the key it depends on.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_k3,k_k4")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
							"bank_reminderservice_servicename", "bank_reminderservice_warning",
							"bank_reminderservice_servicefee",
							"bank_reminderservice_unit" };

					Map<String, String> unKnowExtractDatas = null;
					// The template id given here must be the same one passed to makeMap on
					// success. In this call both are "05071113".
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "05071113", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					// The template counts only when parseMessage returns a map and gKASz accepts
					// it against keyArray. Otherwise control moves on to the next template.
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05071113", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This block has the same keyword set and key list as the one above but uses
				// template id "10231117". It is reached only when the first template gave no
				// accepted result, so the order decides which template id is reported.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_k3,k_k4")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_type",
							"bank_reminderservice_servicename", "bank_reminderservice_warning",
							"bank_reminderservice_servicefee",
							"bank_reminderservice_unit" };
					
					Map<String, String> unKnowExtractDatas = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "10231117", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231117", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}				
			}
		}
	 }
		// m is never assigned, so reaching this line always returns null.
		return m;

	}

	/**
	 * Tries scene 01015121 with four templates in order. The first accepted one wins.
	 */
	private static Map<String, Object> md105(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties,Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			// The last argument "#" goes with the '#'-joined keyword text. The other calls here
			// pass "" and give single keywords.
			keywordsMap.put("deft", new String[] { ""
					+ ParseUtilCommon.isValidMsg(smsString, "\u6210\u529f\u7b7e\u7ea6#\u6263\u8d39\u5931\u8d25\uff0c\u6682\u505c#\u6210\u529f\u6ce8\u9500\u77ed", "", "#") });
			keywordsMap.put("k_riqi", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u8d26\u6237\u4e8e", "", ""), "deft" });
			keywordsMap.put("k_kahao", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u5c3e\u53f7", "", ""), "deft" });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7", "", ""), "deft" });
			keywordsMap.put("k_tishi", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u5982\u9700\u91cd\u65b0\u5f00\u901a", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u56db\u5ddd\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01015121";
				   String rNa = "\u56db\u5ddd\u519c\u4fe1\u63d0\u9192\u670d\u52a1";
				   
				String rKey = "bank_reminderservice_"; 
				String rpow = "";
				String una = "duoqu";
				
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				
				String[] rtype = new String[2];
					 rtype[0] = "bank_reminderservice_bankname";
					 rtype[1] = "\u56db\u5ddd\u519c\u4fe1";

				// Requires the date keyword together with the card, phone and signature keywords.
				// The key list includes the date field and the starred time field.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_riqi,k_kahao,k_shouji,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
							"*bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename",
							"bank_reminderservice_phonenum" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07220950", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07220950", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This template is tried only when the first one failed. It swaps the date keyword
				// for k_tishi and adds the reason and warning fields.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_kahao,k_shouji,k_tishi,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_phonenum",
							"bank_reminderservice_reason", "bank_reminderservice_type",
							"bank_reminderservice_servicename",
							"bank_reminderservice_warning" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07221003", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221003", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
							
				// Uses the loosest keyword set in this method, with no date or k_tishi
				// requirement. Any message it covers that also fits the two stricter sets is
				// claimed by them first.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_kahao,k_shouji,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_phonenum",
							"bank_reminderservice_date", "bank_reminderservice_type",
							"bank_reminderservice_servicename" };
					
					Map<String, String> unKnowExtractDatas = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07221004", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221004", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
											
				// Has the same condition and key list as the first template but uses id
				// "10231128". It can only take effect when template "07220950" is rejected.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_riqi,k_kahao,k_shouji,k_qianming")) {
					{
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
							"*bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename",
							"bank_reminderservice_phonenum" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "10231128", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231128", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}	
				
			}
		}
	  }
		return m;

	}

	/**
	 * Tries scene 01023083 with two templates that differ only in template id. "07161425" is tried
	 * before "07161426".
	 */
	private static Map<String, Object> md106(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			// The keyword stored under deft here is also used as deft in md107 and md108. They are
			// told apart by the k_qianming signature keyword and by rid.
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u94f6\u884c", "", "") });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7\u7801", "", ""), "deft" });
			keywordsMap.put("k_yanzeng", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", "", ""), "deft" });
			keywordsMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u91d1\u989d", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u6e56\u5317\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01023083";
				   String rNa = "\u6e56\u5317\u519c\u4fe1\u624b\u673a\u94f6\u884c";
				String rKey = "bank_mobilebanking_"; 
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				
				String[] rtype = new String[2];
				 rtype[0] = "bank_mobilebanking_bankname";
				 rtype[1] = "\u6e56\u5317\u519c\u4fe1";

				// All four keywords must be present before the verify code, phone number and
				// amount are extracted.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum",
							"bank_mobilebanking_money" };
					
					Map<String, String> unKnowExtractDatas = null;					
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07161425", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161425", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This block repeats the previous condition and keys with template "07161426". It
				// is reached only when "07161425" produced no accepted map.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum",
							"bank_mobilebanking_money"};
					
					Map<String, String> unKnowExtractDatas = null;						
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07161426", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161426", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}		
			}
		}
	  }
		return m;
	}
	
	/**
	 * Tries scene 01023085 with one template. It returns null unless template "07161531" parses
	 * and is accepted.
	 */
	private static Map<String, Object> md107(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u94f6\u884c", "", "") });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7\u7801", "", ""), "deft" });
			keywordsMap.put("k_yanzeng", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", "", ""), "deft" });
			keywordsMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u91d1\u989d", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u6d77\u5357\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01023085";
				   // rNa and rtype[1] are separate literals. Changing one does not change the
				   // other.
				   String rNa = "\u6d77\u5357\u519c\u4fe1\u793e\u624b\u673a\u94f6\u884c";
				String rKey = "bank_mobilebanking_";
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				String[] rtype = new String[2];
				 rtype[0] = "bank_mobilebanking_bankname";
				 rtype[1] = "\u6d77\u5357\u519c\u4fe1\u793e";

				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					// The key list here includes an operation field. md108 uses a type field in
					// that position instead.
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_operation",
							"bank_mobilebanking_phonenum", "bank_mobilebanking_money"};
					
					Map<String, String> unKnowExtractDatas = null;	
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07161531", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161531", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
			}
		}
	  }
		return m;
	
	}
	
	/**
	 * Tries scene 01023121 with two templates. "07221117" is tried before "10231401".
	 */
	private static Map<String, Object> md108(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 181,182,183,184,185,186,187,188,189,190,191,192,193,194,195,196,197,198,199,200,201,202,203,204,205)) {
		if (!IncludeESM) {
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u94f6\u884c", "", "") });
			keywordsMap.put("k_shouji", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u624b\u673a\u53f7\u7801", "", ""), "deft" });
			keywordsMap.put("k_yanzeng", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", "", ""), "deft" });
			keywordsMap.put("k_jine", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u91d1\u989d", "", ""), "deft" });
			keywordsMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u56db\u5ddd\u519c\u4fe1", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01023121";
				   String rNa = "\u56db\u5ddd\u519c\u4fe1\u624b\u673a\u94f6\u884c";
				String rKey = "bank_mobilebanking_";
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				String[] rtype = new String[2];
				 rtype[0] = "bank_mobilebanking_bankname";
				 rtype[1] = "\u56db\u5ddd\u519c\u4fe1";
				 
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_type",
							"bank_mobilebanking_phonenum", "bank_mobilebanking_money" };
					
					Map<String, String> unKnowExtractDatas = null;						
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "07221117", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07221117", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}
				
				// This block uses the same condition and key list as the previous template and
				// runs only when that template is rejected.
				if (ParseUtilCommon.isValidMatch(keywordsMap, "k_shouji,k_yanzeng,k_jine,k_qianming")) {
					{
					String[] keyArray = { "bank_mobilebanking_verifycode", "bank_mobilebanking_type",
							"bank_mobilebanking_phonenum", "bank_mobilebanking_money"};
					
					Map<String, String> unKnowExtractDatas = null;								
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "10231401", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231401", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}		
			}
		}
	  }
		return m;
	}
	
	/**
	 * Tries scene 01002129 with one template. Unlike the other matchers in this class, it accepts
	 * only eqidx 206.
	 */
	private static Map<String, Object> md109(Map<String, String> parameterMap, String smsString,
			HashMap<String, String> xiaoquOptions, Map<String, String> fproperties, Map<String, String> DK_mobilename,int eqidx,
			boolean IncludeESM) throws Exception {
		Map<String, Object> m = null;
		if (haseq&&eq(eqidx, 206)) {
		if (!IncludeESM) {
			
			Map<String, String[]> keywordsMap = new HashMap<String, String[]>();
			keywordsMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u52a8\u6001\u9a8c\u8bc1\u7801", "", "") });
			// WS1 is the only keyword besides deft, so a message with both keywords goes straight
			// to parsing.
			keywordsMap.put("WS1", new String[] { "" + ParseUtilCommon.isValidMsg(smsString, "\u7684\u8d26\u6237", "", ""), "deft" });

			String[] tp = keywordsMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			} else {
				String rid = "01002129";
				   String rNa = "\u5e7f\u5dde\u519c\u5546\u94f6\u884c\u7f51\u4e0a\u4ea4\u6613";
				String rKey = "bank_etrade_";
				String rpow = "";
				String una = "duoqu";
				boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
				if (sameSceneBreak) {
					return null;
				}
				
				// The bank name value in rtype[1] is set on its own, apart from rNa.
				String[] rtype = new String[2];
				 rtype[0] = "bank_etrade_bankname";
				 rtype[1] = "\u6d66\u53d1\u94f6\u884c";
				// The keyword match is the only gate before parsing seven fields under template
				// "12151735".
				if (ParseUtilCommon.isValidMatch(keywordsMap, "WS1")) {
					{
					String[] keyArray = { "bank_etrade_verifycode", "bank_etrade_cardnum", "bank_etrade_sidename",
							"bank_etrade_sidenum",
							"bank_etrade_tradetype",
							 "bank_etrade_money",
							 "bank_etrade_unit" };
					
					Map<String, String> unKnowExtractDatas = null;						
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(smsString, keyArray, rid, "12151735", 1, una, xiaoquOptions,
							rKey, unKnowExtractDatas);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12151735", rKey, rpow, fproperties, DK_mobilename,rtype);
					}
					}					
				}	
			}
		}
	  }
		return m;
	}

/**
 * Each mdNNN method tries to recognise one bank's message type and returns a result map, or null
 * when the message does not belong to it. All of them follow the same order of checks: the haseq
 * flag, the index, the "deft" keyword, sameSceneBreak, then one or more template parses.
 */
	/**
	 * 陕西信合网上交易
	 */
	private static Map<String, Object> md110(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		// The flag is read on every call, so changing it takes effect for later calls without any
		// reset.
		if(!haseq){
			return null;
		}
		// A matcher runs only for its own eqidx value and never when incSplitNum is true. Either
		// condition alone is enough to reject the message.
		if (!eq(eqidx, 207) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		// The value is stored as the string form of the check's result, so later code compares it
		// with the text "false" rather than with a boolean.
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","","")} );
		// Entries other than "deft" carry "deft" as their second element. The first element is
		// always the result of their own keyword check.
		vdMap.put( "WS1" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "转账金额","",""),"deft"} );
		// the message is rejected when the "deft" keyword check fails
		String[] tp = vdMap.get("deft");
		// Only the exact text "false" rejects the message here. A missing "deft" entry or any
		// other stored value lets the method continue.
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01002142"; 
		final String rNa = "陕西信合网上交易";
		final String rKey = "bank_etrade_";
		final String rpow = "";
		String una = "duoqu";	
		// When sameSceneBreak reports true for this rid, the method returns null before any
		// template is parsed.
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_etrade_bankname" ,"陕西信合"};
		if(ParseUtilCommon.isValidMatch(vdMap, "WS1")){
			String[] keyArray = new String[]{"bank_etrade_verifycode" ,"bank_etrade_tradetype" ,"bank_etrade_money" ,"bank_etrade_sidenum" };
			Map<String,String> exludeMap = null;
			// The template id passed here must match the one passed to makeMap below, so the
			// result is labelled with the template that produced it.
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12151716",1,una,PIKCache,rKey,exludeMap);
			// A non-null parse result is not enough. gKASz must also accept it against the same
			// keyArray, otherwise this template is treated as no match.
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12151716",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 德阳银行提醒服务
	 */
	private static Map<String, Object> md111(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// This matcher accepts two index values, 208 and 209, where the others accept one.
		if (!eq(eqidx, 208, 209) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "服务,开通","","")} );
		vdMap.put( "k_kaitong" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","",""),"deft"} );
		vdMap.put( "k_phone" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机","",""),"deft"} );
		vdMap.put( "k_qianyue" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "签约","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01015152"; 
		final String rNa = "德阳银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"德阳银行"};
		// The keys are passed as a single comma-separated string. The string is not split into
		// separate lookups here.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_kaitong,k_phone,k_qianyue")){
			String[] keyArray = new String[]{"bank_reminderservice_servicename" ,"bank_reminderservice_type" ,"bank_reminderservice_cardnum" ,"bank_reminderservice_phonenum" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12101433",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12101433",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 台州银行网上交易
	 */
	private static Map<String, Object> md112(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		if (!eq(eqidx, 210) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "交易,验证码","","")} );
		vdMap.put( "WY1" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "网银","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01002153"; 
		final String rNa = "台州银行网上交易";
		final String rKey = "bank_etrade_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_etrade_bankname" ,"台州银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "WY1")){
			String[] keyArray = new String[]{"bank_etrade_tradetype" ,"bank_etrade_verifycode" ,"bank_etrade_sidename" ,"bank_etrade_cardnum" ,"bank_etrade_money" ,"bank_etrade_unit" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12111403",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12111403",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		
		// This block has the same gate and keys as the block above but uses template "12111422".
		// It is reached only when the first template returned no accepted result, so the order of
		// the two blocks decides which template wins.
		if(ParseUtilCommon.isValidMatch(vdMap, "WY1")){
			String[] keyArray = new String[]{"bank_etrade_tradetype" ,"bank_etrade_verifycode" ,"bank_etrade_sidename" ,"bank_etrade_cardnum" ,"bank_etrade_money" ,"bank_etrade_unit" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12111422",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12111422",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 鞍山银行提醒服务
	 */
	private static Map<String, Object> md113(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// This matcher has no keyword checks. Once the index and sameSceneBreak checks pass, any
		// content goes straight to the template parse.
		if (!eq(eqidx, 211) || incSplitNum) return null; 
		final String rid = "01015154"; 
		final String rNa = "鞍山银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"鞍山银行"};
		String[] keyArray = new String[]{"bank_reminderservice_cardnum" ,"bank_reminderservice_type" ,"bank_reminderservice_servicename" };
		Map<String,String> exludeMap = null;
		Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12101949",1,una,PIKCache,rKey,exludeMap);
		if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
			return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12101949",rKey,rpow,pTypes,DKname,rtype);
		}
        return null;
	}
	
	/**
	 * 秦皇岛银行提醒服务
	 */
	private static Map<String, Object> md114(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		if (!eq(eqidx, 212) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","","")} );
		vdMap.put( "k1" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "短信通","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01015159"; 
		final String rNa = "秦皇岛银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"秦皇岛银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k1")){
			String[] keyArray = new String[]{"bank_reminderservice_cardnum" ,"bank_reminderservice_date" ,"bank_reminderservice_time" ,"bank_reminderservice_type" ,"bank_reminderservice_servicename" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12121048",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12121048",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 晋城银行提醒服务
	 */
	private static Map<String, Object> md115(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		if (!eq(eqidx, 213) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","","")} );
		// The "k_shijikoukuan" entry uses the same keyword as "deft". Whenever the "deft" check
		// passes, this entry's stored result is the same as the "deft" result.
		vdMap.put( "k_shijikoukuan" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "开通","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01015150"; 
		final String rNa = "晋城银行提醒服务";
		final String rKey = "bank_reminderservice_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_reminderservice_bankname" ,"晋城银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k_shijikoukuan")){
			String[] keyArray = new String[]{"bank_reminderservice_type" ,"bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091440",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091440",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		
		// The templates are tried in order, "12091440", then "12091451", then "12091729". The
		// first accepted result is returned and the later templates are not tried.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_shijikoukuan")){
			String[] keyArray = new String[]{"bank_reminderservice_type" ,"bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091451",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091451",rKey,rpow,pTypes,DKname,rtype);
			}
		}
		
		// This last template expects more keys than the two before it, including cardnum, date and
		// time.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_shijikoukuan")){
			String[] keyArray = new String[]{"bank_reminderservice_cardnum" ,"bank_reminderservice_date" ,"bank_reminderservice_time" ,"bank_reminderservice_type" ,"bank_reminderservice_servicename" ,"bank_reminderservice_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091729",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091729",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 晋城银行手机银行
	 */
	private static Map<String, Object> md116(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// Index 213 is shared with md115 and md117, so one message can pass this check in all
		// three. Each method decides on its own keyword checks and templates.
		if (!eq(eqidx, 213) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机银行","","")} );
		vdMap.put( "k_shouji" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机取款","",""),"deft"} );
		vdMap.put( "k_yanzhenghao" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01023150"; 
		final String rNa = "晋城银行手机银行";
		final String rKey = "bank_mobilebanking_";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_mobilebanking_bankname" ,"晋城银行"};
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yanzhenghao,k_shouji")){
			String[] keyArray = new String[]{"bank_mobilebanking_cardnum" ,"bank_mobilebanking_date" ,"bank_mobilebanking_time" ,"bank_mobilebanking_type" ,"bank_mobilebanking_verifycode" ,"bank_mobilebanking_money" ,"bank_mobilebanking_unit" ,"bank_mobilebanking_ad_content_arr" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091701",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091701",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        return null;
	}
	
	/**
	 * 晋城银行验证码
	 */
	private static Map<String, Object> md117(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum)
			throws Exception {
		if(!haseq){
			return null;
		}
		// This method also uses index 213, like md115 and md116.
		if (!eq(eqidx, 213) || incSplitNum) return null; 
        Map<String,String[]> vdMap = new HashMap<String,String[]>();
		vdMap.put( "deft" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","","")} );
		// "k_yanzhengma" repeats the "deft" keyword, so its stored result is the same as the
		// "deft" result.
		vdMap.put( "k_yanzhengma" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "验证码","",""),"deft"} );
		vdMap.put( "k_shoujiyanzheng" ,new String[]{""+ParseUtilCommon.isValidMsg(content, "手机验证密码","",""),"deft"} );
		String[] tp = vdMap.get("deft");
		if(tp != null && "false".equals(tp[0])){
			return null;
		}
		final String rid = "01025150"; 
		final String rNa = "晋城银行验证码";
		// This rKey has no trailing underscore, unlike the others. The key names in rtype and
		// keyArray are built the same way, as "bank_verifycode" followed directly by the field
		// name.
		final String rKey = "bank_verifycode";
		final String rpow = "";
		String una = "duoqu";	
		if (sameSceneBreak(parameterMap, rid)) {
			return null;
	    }
		String[] rtype = new String[]{"bank_verifycodebankname" ,"晋城银行"};
		// The matched entry names are joined with commas in one string, in the same way as in the
		// other multi-key checks.
		if(ParseUtilCommon.isValidMatch(vdMap, "k_yanzhengma,k_shoujiyanzheng")){
			String[] keyArray = new String[]{"bank_verifycodetype" ,"bank_verifycodeverifycode" };
			Map<String,String> exludeMap = null;
			Map<String,Object> resultMap = ParseUtilCommon.parseMessage(content,keyArray,rid,"12091203",1,una,PIKCache,rKey,exludeMap);
			if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)){
				return ParseUtilCommon.makeMap(parameterMap,resultMap,rid,rNa,"12091203",rKey,rpow,pTypes,DKname,rtype);
			}
		}
        // A null return means this message was not recognised by this matcher.
        return null;
	}

	private static Map<String, Object> md118(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		// This whole method runs only when the static flag haseq is set, the index matches 214,
		// and incSplitNum is false. In every other case it returns null without reading content.
		if (haseq && eq(eqidx, 214) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The check result is turned into a String with + "" so it fits the String[] values of
			// vdMap. The later checks compare against the literal text "false", so this conversion
			// must stay.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "提醒服务", "", "") + "" });
			vdMap.put("k_remind", new String[] {
					ParseUtilCommon.isValidMsg(content, "成功", "", "") + "",
					"deft"
			});
			vdMap.put("k_tip", new String[] {
					ParseUtilCommon.isValidMsg(content, "提醒", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				// This is the early exit. If the "deft" keyword check came out as "false", no
				// template is tried and the method returns null.
				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01015160";
			String rNa = "武汉农商行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			// This runs after the keyword checks and before any parsing. If sameSceneBreak says
			// this rid should stop here, null is returned and no template is parsed.
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			// The pair is made of a field key and a fixed bank name. It is handed to makeMap
			// together with the parsed result.
			String[] rtype = new String[] { "bank_reminderservice_bankname", "武汉农商行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			// The templates are tried in order, and the first one that parses and passes gKASz
			// wins. A later template is reached only when the earlier one gave null or failed
			// validation.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_remind")) {
				{ //12111048
					keyArray = new String[] { "bank_reminderservice_type", "bank_reminderservice_servicename" };
					exludeMap = null;
					// The fifth argument is 1, una and rKey are passed as set above, and exludeMap
					// is null, so parsing runs with no exclusions. The template id given here must
					// match the one passed to makeMap below.
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111048", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						// With the third argument true, gKASz decides whether the parsed map is
						// good enough. When it fails, the code falls through to the next template,
						// and after the last one it returns null.
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111048", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			// This block repeats the k_remind check with template 12111354. It is reached only
			// when 12111048 gave no valid result.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_remind")) {
				{ //12111354
					keyArray = new String[] { "bank_reminderservice_type", "bank_reminderservice_servicename" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111354", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111354", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			// No template matched, so nothing is produced for this message.
			return null;
		}
		return null;
	}
	

	private static Map<String, Object> md119(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		if (haseq && eq(eqidx, 214) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "" });
			vdMap.put("k_verifycode", new String[] {
					ParseUtilCommon.isValidMsg(content, "验证码", "", "") + "",
					"deft"
			});
			vdMap.put("k_phone", new String[] {
					ParseUtilCommon.isValidMsg(content, "手机号码", "", "") + "",
					"deft"
			});
			vdMap.put("k_money", new String[] {
					ParseUtilCommon.isValidMsg(content, "金额", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01023160";
			String rNa = "武汉农商行手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_mobilebanking_bankname", "武汉农商行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			// All three keys, phone, verify code and money, are named in one comma-separated list.
			// The keyArray below asks for three fields in the same way.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_phone,k_verifycode,k_money")) {
				{ //12111047
					keyArray = new String[] { "bank_mobilebanking_verifycode", "bank_mobilebanking_phonenum","bank_mobilebanking_money" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111047", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111047", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}

	
	private static Map<String, Object> md120(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		// This method is tried only for eqidx 215 or 216. The other methods here take a single
		// value or a different set, so several methods can be tried for the same message.
		if (haseq && eq(eqidx, 215,216) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// This method has no k_ entries, so the "deft" key is used both for the early exit and
			// for both template checks.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "短信通知服务", "", "") + "" }); 
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01015161";
			String rNa = "甘肃银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_reminderservice_bankname", "甘肃银行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
				{//12121413
					// The cardnum, servicename, date, time and type fields are all requested.
					// Template 12121415 below asks for the same list.
					keyArray = new String[] { "bank_reminderservice_cardnum","bank_reminderservice_servicename","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"};
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12121413", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121413", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
				{ //12121415
					keyArray = new String[] { "bank_reminderservice_cardnum", "bank_reminderservice_servicename","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"};
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12121415", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121415", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
				return null;
		}
		return null;
	}
	

	private static Map<String, Object> md121(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		if (haseq && eq(eqidx, 217) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "" });
			// k_phone uses the same keyword as "deft", so once the early exit has passed, this
			// check gives the same result.
			vdMap.put("k_phone", new String[] {
					ParseUtilCommon.isValidMsg(content, "手机银行", "", "") + "",
					"deft"
			});
			vdMap.put("k_pass", new String[] {
					ParseUtilCommon.isValidMsg(content, "动态密码", "", "") + "",
					"deft"
			});
			vdMap.put("k_date", new String[] {
					ParseUtilCommon.isValidMsg(content, "有效期", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01023162";
			String rNa = "苏州银行手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_mobilebanking_bankname", "苏州银行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			if (ParseUtilCommon.isValidMatch(vdMap, "k_phone,k_pass,k_date")) {
				{ //12111447
					keyArray = new String[] { "bank_mobilebanking_operation", "bank_mobilebanking_verifycode", "bank_mobilebanking_effectivetime" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111447", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111447", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			if (ParseUtilCommon.isValidMatch(vdMap, "k_phone,k_pass,k_date")) {
				{ // 12111509
					keyArray = new String[] { "bank_mobilebanking_operation", "bank_mobilebanking_verifycode", "bank_mobilebanking_effectivetime" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111509", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111509", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}
	

	private static Map<String, Object> md122(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		if (haseq && eq(eqidx, 217) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// In this method "deft" checks for the dynamic-password keyword rather than a service
			// name, so the same text is tested again by k_pass.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "动态密码", "", "") + "" });
			vdMap.put("k_zhuanzhang", new String[] {
					ParseUtilCommon.isValidMsg(content, "转账", "", "") + "",
					"deft"
			});
			vdMap.put("k_pass", new String[] {
					ParseUtilCommon.isValidMsg(content, "动态密码", "", "") + "",
					"deft"
			});
			vdMap.put("k_date", new String[] {
					ParseUtilCommon.isValidMsg(content, "有效期", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01002162";
			String rNa = "苏州银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "苏州银行" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			// The transfer keyword (k_zhuanzhang) is required together with the password and
			// validity checks before template 12111543 is tried.
			if (ParseUtilCommon.isValidMatch(vdMap, "k_zhuanzhang,k_pass,k_date")) {
				{ //12111543
					keyArray = new String[] { "bank_etrade_sidename", "bank_etrade_sidenum", "bank_etrade_tradetype", "bank_etrade_money",
							"bank_etrade_unit", "bank_etrade_verifycode", "bank_etrade_effectivetime" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "12111543", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111543", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}

	
	private static Map<String, Object> md123(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {

		// This method covers four eqidx values, 218 to 221, and not just one. Like the others, it
		// does nothing while haseq is false or when incSplitNum is true, and then it returns null.
		if (haseq && eq(eqidx, 218,219,220,221) && !incSplitNum) {
			/*** 场景1 **/
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The fourth argument is "#", while the other calls here pass "" in that place.
			vdMap.put("deft", new String[] { ParseUtilCommon.isValidMsg(content, "提醒：验证码为", "", "#") + "" });
			vdMap.put("k_youxiao", new String[] {
					ParseUtilCommon.isValidMsg(content, "有效时间", "", "") + "",
					"deft"
			});
			// The keyword argument holds two alternatives, separated by a comma.
			vdMap.put("k_qianming", new String[] {
					ParseUtilCommon.isValidMsg(content, "浙江农信,浙江农信联社", "", "") + "",
					"deft"
			});
			String[] tp = vdMap.get("deft");
			if (tp != null) {

				if ("false".equals(tp[0])) {
					return null;
				}
			}
			String rid = "01002081";
			String rNa = "浙江农信联社网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			if (sameSceneBreak(parameterMap, rid)) {
				return null;
			}
			String[] rtype = new String[] { "bank_etrade_bankname", "浙江农信联社" };
			Map<String, Object> resultMap = null;
			String[] keyArray = null;
			Map<String, String> exludeMap = null;
			boolean isValid = false;
			if (ParseUtilCommon.isValidMatch(vdMap, "k_youxiao,k_qianming")) {
				{ //07161206
					// Seven etrade fields are requested, from the verify code through to the unit.
					// The same list is used for template 10221947.
					keyArray = new String[] { "bank_etrade_verifycode", "bank_etrade_effectivetime", "bank_etrade_cardnum", "bank_etrade_sidenum",
							"bank_etrade_tradetype", "bank_etrade_money", "bank_etrade_unit" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07161206", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07161206", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			if (ParseUtilCommon.isValidMatch(vdMap, "k_youxiao,k_qianming")) {
				{ //10221947
					keyArray = new String[] { "bank_etrade_verifycode", "bank_etrade_effectivetime", "bank_etrade_cardnum", "bank_etrade_sidenum",
							"bank_etrade_tradetype", "bank_etrade_money", "bank_etrade_unit" };
					exludeMap = null;
					resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "10221947", 1, una, PIKCache, rKey,
							exludeMap);
					if (resultMap != null) {
						isValid = ParseUtilCommon.gKASz(keyArray, resultMap, true);
						if (isValid)
							return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10221947", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
			return null;
		}
		return null;
	}

// Builds bank reminder, e-trade and mobile banking results from SMS content.
    /**
     * Tries the reminder-service scenes for one sender in a fixed order and returns the first
     * result that parses and passes gKASz. It returns null when the entry guard fails, the default
     * keyword check fails, sameSceneBreak is true, or no scene succeeds.
     */
    private static Map<String, Object> md124(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        // The entry guard runs before any keyword scan, so nothing is parsed unless haseq holds,
        // the eq check on eqidx passes and incSplitNum is false.
        if ( !(haseq && eq(eqidx, 222) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Each vdMap entry holds the isValidMsg result turned into text ("true" or "false"). The
        // keyword entries also name "deft" as a second element. Only the "deft" text is compared
        // with "false" below.
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "从自助渠道查询余额#签约短信服务#扣收服务费失败，服务已停止#成功登录我行网银#从自助渠道查询余额#卡更换成功", "", "#") });
        vdMap.put("k_tishi", new String[] { "" + ParseUtilCommon.isValidMsg(content, "如非本人查询请,请缴费开通,输密码时请用手遮挡", "", ""), "deft" });
        vdMap.put("k_haoma", new String[] { "" + ParseUtilCommon.isValidMsg(content, "卡号,尾数为", "", ""), "deft" });
        vdMap.put("k_qita", new String[] { "" + ParseUtilCommon.isValidMsg(content, "个人设置", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "广东农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        // The default keyword must be present before any scene is tried
        if (tp != null && "false".equals(tp[0]))
            return null;
        // Every scene below passes the same rid, rNa, rKey, rpow, una and rtype to parseMessage
        // and makeMap. Only the keyword set, the key list and the scene code change, and each code
        // appears in both calls.
        Map<String, String> exludeMap;
        String rid = "01015082";
        String rNa = "广东农信提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        // The sameSceneBreak check uses this rid, so it is done before any parseMessage call. When
        // it is true, the method returns without parsing.
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        // rtype supplies a fixed bank-name field that is handed to makeMap with every result from
        // this method.
        String[] rtype = new String[] { "bank_reminderservice_bankname", "广东农信" };
        // The order of the scenes decides which result wins. A later scene runs only if every
        // earlier one did not match or returned null, or its result did not pass gKASz. Several
        // scenes here share the same keyword set and differ only in key list and scene code, so
        // moving a block changes which one fires first.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_tishi,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_servicename","bank_reminderservice_ad_content_arr"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191143", 1, una, PIKCache, rKey, exludeMap);
            // A result map is returned only when it is non-null and gKASz accepts it for this key
            // list. Otherwise the method falls through to the next scene.
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191143", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k_haoma,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_servicename"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191201", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191201", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // This scene has the same keyword set as the first one. It is reached only when the first
        // parse produced nothing usable, and it then tries the type/warning key list.
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_haoma,k_tishi,k_qianming")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",
                "bank_reminderservice_date",
                "bank_reminderservice_type",
                "bank_reminderservice_warning"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191343", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191343", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_qita,k_qianming")) {
            keyArray = new String[] { "bank_reminderservice_date",
                "bank_reminderservice_time",
                "bank_reminderservice_type",
                "bank_reminderservice_warning"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191351", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191351", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // This uses the same keywords as the first scene in a different order, and the same key
        // list, but a different scene code.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_tishi,k_haoma,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_servicename","bank_reminderservice_ad_content_arr"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191407", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191407", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k_tishi,k_haoma,k_qianming")) {
            keyArray = new String[]{"bank_reminderservice_cardnum","bank_reminderservice_date","bank_reminderservice_time","bank_reminderservice_type"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "09191414", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "09191414", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // No scene matched, so null lets the caller move on to other parsers.
        return null;
    }

    /**
     * Handles a single e-trade scene. It has the same entry guard and the same eqidx value as the
     * method above, so for the same input both may be tried; which one runs first is decided by
     * the caller.
     */
    private static Map<String, Object> md125(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 222) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "本次动态口令为：", "", "#") });
        vdMap.put("k_qudao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "您将通过", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "广东农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        // If the default dynamic-password keyword is absent, the method exits before
        // sameSceneBreak or parsing.
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01002082";
        String rNa = "广东农信网上交易";
        String rKey = "bank_etrade_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_etrade_bankname", "广东农信" };
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_qudao,k_qianming")) {
            keyArray = new String[] { "bank_etrade_owner",
                "bank_etrade_cardnum",
                "bank_etrade_sidename",
                "bank_etrade_sidenum",
                "bank_etrade_tradetype",
                "bank_etrade_moneytype",
                "bank_etrade_money",
                "bank_etrade_unit",
                "bank_etrade_verifycode"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "05071024", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "05071024", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

    /**
     * Mobile banking scenes. The eq check here takes two eqidx values instead of one.
     */
    private static Map<String, Object> md126(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 223, 224) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "手机银行", "", "") });
        vdMap.put("k_kahao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "尾号", "", ""), "deft" });
        vdMap.put("k_yanzneg", new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码", "", ""), "deft" });
        vdMap.put("k_shoufang", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收款人", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "云南农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01023117";
        String rNa = "云南农信手机银行";
        String rKey = "bank_mobilebanking_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_mobilebanking_bankname", "云南农信" };
        // Both scenes require the same keywords and extract the same keys. The second parse, with
        // its own scene code, is attempted only when the first gives no accepted result.
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_kahao,k_yanzneg,k_shoufang,k_qianming")) {
            keyArray = new String[] { "bank_mobilebanking_cardnum",
                "bank_mobilebanking_sidenum",
                "bank_mobilebanking_type",
                "bank_mobilebanking_money",
                "bank_mobilebanking_unit",
                "bank_mobilebanking_sidename",
                "bank_mobilebanking_verifycode"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07171008", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07171008", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_kahao,k_yanzneg,k_shoufang,k_qianming")) {
            keyArray = new String[] { "bank_mobilebanking_cardnum",
                "bank_mobilebanking_sidenum",
                "bank_mobilebanking_type",
                "bank_mobilebanking_money",
                "bank_mobilebanking_unit",
                "bank_mobilebanking_sidename",
                "bank_mobilebanking_verifycode"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "10231355", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "10231355", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

    /**
     * Verification-code e-trade scenes. The first block needs fewer keywords than the later ones,
     * so a message containing the transfer keyword can still be claimed by the first block if its
     * parse succeeds.
     */
    private static Map<String, Object> md127(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 225, 226, 227) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // The default pattern lists two alternatives joined by '#', and '#' is passed as the
        // separator argument.
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "您的交易验证码:#,验证码为", "", "#") });
        vdMap.put("k_xuhao", new String[] { "" + ParseUtilCommon.isValidMsg(content, "序号", "", ""), "deft" });
        vdMap.put("k_zhuanzhang", new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户转账", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "福建农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01002120";
        String rNa = "福建农信网上交易";
        String rKey = "bank_etrade_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_etrade_bankname", "福建农信" };
        // This block does not test k_zhuanzhang, so it is tried first for any message that has
        // both the serial-number keyword and the signature keyword.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_qianming")) {
            keyArray = new String[]{"bank_etrade_verifycode","bank_etrade_verifyid","bank_etrade_ad_content_arr"}; 
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07211428", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211428", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_zhuanzhang,k_qianming")) {
            keyArray = new String[] { "bank_etrade_cardnum",
                "bank_etrade_date",
                "bank_etrade_sidename",
                "bank_etrade_sidenum",
                "bank_etrade_tradetype",
                "bank_etrade_money",
                "bank_etrade_unit",
                "bank_etrade_verifycode",
                "bank_etrade_verifyid",
                "bank_etrade_ad_content_arr"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07211550", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211550", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        // This repeats the previous keyword set and key list with a different scene code. It is a
        // fallback that is reached only when the scene above returns no accepted result.
        if (ParseUtilCommon.isValidMatch(vdMap, "k_xuhao,k_zhuanzhang,k_qianming")) {
            keyArray = new String[] { "bank_etrade_cardnum",
                "bank_etrade_date",
                "bank_etrade_sidename",
                "bank_etrade_sidenum",
                "bank_etrade_tradetype",
                "bank_etrade_money",
                "bank_etrade_unit",
                "bank_etrade_verifycode",
                "bank_etrade_verifyid",
                "bank_etrade_ad_content_arr"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "11270928", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "11270928", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

    /**
     * Reminder about a service fee. It shares the eqidx values of the method above, and its
     * default keyword differs, so each method exits early on the other's messages only if its own
     * default keyword is missing.
     */
    private static Map<String, Object> md128(Map<String, String> parameterMap, String content, HashMap<String, String> PIKCache,
            Map<String, String> pTypes, Map<String, String> DKname, int eqidx, boolean incSplitNum) throws Exception {
        if ( !(haseq && eq(eqidx, 225, 226, 227) && !incSplitNum))
            return null;
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "免费期已到", "", "") });
        vdMap.put("k_riqi", new String[] { "" + ParseUtilCommon.isValidMsg(content, "将于", "", ""), "deft" });
        vdMap.put("k_feiyong", new String[] { "" + ParseUtilCommon.isValidMsg(content, "收取月服务费", "", ""), "deft" });
        vdMap.put("k_qianming", new String[] { "" + ParseUtilCommon.isValidMsg(content, "福建农信", "", ""), "deft" });

        String[] keyArray;
        String[] tp = vdMap.get("deft");
        if (tp != null && "false".equals(tp[0]))
            return null;
        Map<String, String> exludeMap;
        String rid = "01015120";
        String rNa = "福建农信提醒服务";
        String rKey = "bank_reminderservice_";
        String rpow = "";
        String una = "duoqu";
        boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
        if (sameSceneBreak)
            return null;
        Map<String, Object> resultMap;
        String[] rtype = new String[] { "bank_reminderservice_bankname", "福建农信" };
        // All three keywords are required, and the date, fee and signature keywords are each
        // checked separately.
        if (ParseUtilCommon.isValidMatch(vdMap,
                "k_riqi,k_feiyong,k_qianming")) {
            keyArray = new String[] { "bank_reminderservice_cardnum",
                "bank_reminderservice_servicename",
                "bank_reminderservice_type",
                "bank_reminderservice_expirydate",
                "bank_reminderservice_servicefee",
                "bank_reminderservice_unit",
                "bank_reminderservice_warning",
                "bank_reminderservice_ad_content_arr"};
            exludeMap = null;
            resultMap = ParseUtilCommon.parseMessage(content, keyArray, rid, "07211602", 1, una, PIKCache, rKey, exludeMap);
            if (resultMap != null && ParseUtilCommon.gKASz(keyArray,resultMap,true)) {
                return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211602", rKey, rpow, pTypes, DKname, rtype);
            }
        }
        return null;
    }

	private static Map<String, Object> md129(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The rule fires only when eqidx equals one of the listed values and incSplitNum is false;
		// any other index, or a split-number call, falls through to the final null.
		if (haseq && eq(eqidx, 225, 226, 227) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "手机银行", "", "") });
			vdMap.put("k_kahao",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "尾号", "", ""), "deft" });
			vdMap.put("k_jine",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "汇款", "", ""), "deft" });
			vdMap.put("k_qianming",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "福建农信", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			// "deft" holds the result of the rule-wide keyword check, turned into the text "true"
			// or "false" by string concatenation. An exact "false" ends the rule before any field
			// parsing.
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01023120";
			String rNa = "福建农信手机银行";
			String rKey = "bank_mobilebanking_";
			String rpow = "";
			String una = "duoqu";
			// When sameSceneBreak reports that this rid already applies to parameterMap, the rule
			// yields null instead of building a second result for the same scene.
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_mobilebanking_bankname", "福建农信" };
				// All three keys named in the comma list are passed together; this branch is the
				// rule's only parsing attempt, so if the match fails the method returns null.
				if (ParseUtilCommon.isValidMatch(vdMap, "k_kahao,k_jine,k_qianming")) {
					String[] keyArray = { "bank_mobilebanking_owner", "bank_mobilebanking_sidename",
							"bank_mobilebanking_date", "bank_mobilebanking_cardnum", "bank_mobilebanking_type",
							"bank_mobilebanking_money", "bank_mobilebanking_unit",
							"bank_mobilebanking_ad_content_arr" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "07211336", 1, una, PIKCache, rKey, exludeMap);
					// A non-null parse alone is not accepted; gKASz must also approve the parsed
					// values against keyArray before makeMap builds the returned map. The same
					// template id passed to parseMessage is passed to makeMap.
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211336", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md130(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The index list holds repeated-looking values such as 226, 227 and 225, which also open
		// md129, so one eqidx can make several rules try the same message.
		if (haseq && eq(eqidx, 228, 229, 226, 230, 189, 187, 194, 201, 190, 195, 231, 227, 200, 232, 233,
				183, 234, 186, 235, 224, 196, 204, 203, 188, 193, 236, 220, 219, 218, 222, 185, 202, 181, 182, 192,
				198, 197, 199, 184, 191, 237, 238, 223, 225, 205, 221, 239, 240, 241, 242, 243, 244, 245, 246, 247,
				248, 249, 250, 251, 252, 253, 254) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户；验证码是", "", "#") });
			vdMap.put("k_yanzeng",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码是", "", ""), "deft" });
			vdMap.put("k_qianming",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "江苏农信", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01002123";
			String rNa = "江苏农信网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_etrade_bankname", "江苏农信" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_yanzeng,k_qianming")) {
					String[] keyArray = { "bank_etrade_owner", "bank_etrade_date", "bank_etrade_time",
							"bank_etrade_tradetype", "bank_etrade_money", "bank_etrade_unit", "bank_etrade_sidename",
							"bank_etrade_sidenum", "bank_etrade_verifycode" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "07211647", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "07211647", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md131(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// The index 233 is shared with md130 and 246 also appears in md130's list, so both rules
		// can be attempted for those indexes.
		if (haseq && eq(eqidx, 233, 246) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "开通,变更,状态", "", "") });
			vdMap.put("k1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "成功", "", ""), "deft" });
			vdMap.put("T1", new String[] { "" + ParseUtilCommon.isValidMsg(content, "账户止付", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01015139";
			String rNa = "黑龙江农信提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_reminderservice_bankname", "黑龙江农信" };
				// The "k1" branches below are tried in order with different template ids; the
				// first whose parse passes gKASz wins and the later ones are never reached. Keep
				// this order when adding templates, since an earlier match hides later ones.
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_warning" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12110930", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12110930", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// The match test is the same as the branch above, so this branch is reached only
				// when the earlier template fails to parse or fails gKASz.
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12111041", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111041", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// Same key list as the previous branch; only the template id differs, so the
				// outcome depends on how parseMessage treats "12111542".
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_type",
							"bank_reminderservice_servicename" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12111542", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12111542", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				if (ParseUtilCommon.isValidMatch(vdMap, "k1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_warning" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12150923", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12150923", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// Only this branch depends on "T1", so it can still run when every "k1" branch was
				// skipped.
				if (ParseUtilCommon.isValidMatch(vdMap, "T1")) {
					String[] keyArray = { "bank_reminderservice_cardname", "bank_reminderservice_cardnum",
							"bank_reminderservice_time", "bank_reminderservice_warning" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12150935", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12150935", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md132(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		// Index 255 also opens md133, which uses the same default keyword, so a message at 255 may
		// match either rule.
		if (haseq && eq(eqidx, 242, 255) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信动态密码", "", "") });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01002149";
			String rNa = "浙江泰隆商业银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_etrade_bankname", "浙江泰隆商业银行" };
				// Gating on "deft" alone repeats the check that has already passed above, so this
				// test holds whenever it is reached.
				if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
					String[] keyArray = { "bank_etrade_verifyid", "bank_etrade_verifycode", "bank_etrade_money",
							"bank_etrade_unit", "bank_etrade_cardnum" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12191933", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12191933", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// The key list is identical to the branch above; this is a fallback template tried
				// only when "12191933" yields no accepted result.
				if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
					String[] keyArray = { "bank_etrade_verifyid", "bank_etrade_verifycode", "bank_etrade_money",
							"bank_etrade_unit", "bank_etrade_cardnum" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12101135", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101135", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md133(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 255) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短信动态密码", "", "") });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01025149";
			String rNa = "浙江泰隆商业银行验证码";
			// Unlike the other rules, rKey has no trailing underscore, so derived names join
			// directly, for example "bank_verifycodeverifyid". The rtype and keyArray entries
			// follow that same form and must stay consistent with rKey.
			String rKey = "bank_verifycode";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_verifycodebankname", "浙江泰隆商业银行" };
				if (ParseUtilCommon.isValidMatch(vdMap, "deft")) {
					String[] keyArray = { "bank_verifycodeverifyid", "bank_verifycodeverifycode",
							"bank_verifycodetype" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12101148", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12101148", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md134(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 239) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态口令", "", "") });
			// "k_order" checks the same keyword as "deft", so once the default check passes it is
			// redundant. The branch still requires "k_date" and "k_pay".
			vdMap.put("k_order", new String[] { "" + ParseUtilCommon.isValidMsg(content, "动态口令", "", ""), "deft" });
			vdMap.put("k_date", new String[] { "" + ParseUtilCommon.isValidMsg(content, "有效", "", ""), "deft" });
			vdMap.put("k_pay", new String[] { "" + ParseUtilCommon.isValidMsg(content, "付款", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01002166";
			String rNa = "海峡银行网上交易";
			String rKey = "bank_etrade_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_etrade_bankname", "海峡银行" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_order,k_date,k_pay")) {
					String[] keyArray = { "bank_etrade_verifycode", "bank_etrade_effectivetime", "bank_etrade_cardnum",
							"bank_etrade_money", "bank_etrade_unit" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12120954", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12120954", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, Object> md135(Map<String, String> parameterMap, String content,
			HashMap<String, String> PIKCache, Map<String, String> pTypes, Map<String, String> DKname, int eqidx,
			boolean incSplitNum) throws Exception {
		if (haseq && eq(eqidx, 256) && !incSplitNum) {
			Map<String, String[]> vdMap = new HashMap<String, String[]>();
			// The default keyword string contains a comma, as do the lists passed to isValidMatch.
			vdMap.put("deft", new String[] { "" + ParseUtilCommon.isValidMsg(content, "短消息服务,开通", "", "") });
			vdMap.put("k_kaitong", new String[] { "" + ParseUtilCommon.isValidMsg(content, "开通", "", ""), "deft" });
			vdMap.put("k_verifycode",
					new String[] { "" + ParseUtilCommon.isValidMsg(content, "验证码", "", ""), "deft" });
			vdMap.put("k_date", new String[] { "" + ParseUtilCommon.isValidMsg(content, "有效期", "", ""), "deft" });
			String[] tp = vdMap.get("deft");
			if (tp != null && "false".equals(tp[0])) {
				return null;
			}
			String rid = "01015168";
			String rNa = "长江银行提醒服务";
			String rKey = "bank_reminderservice_";
			String rpow = "";
			String una = "duoqu";
			boolean sameSceneBreak = sameSceneBreak(parameterMap, rid);
			if (sameSceneBreak) {
				return null;
			} else {
				String[] rtype = new String[] { "bank_reminderservice_bankname", "长江银行" };
				if (ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")) {
					String[] keyArray = { "bank_reminderservice_cardnum", "bank_reminderservice_date",
							"bank_reminderservice_type", "bank_reminderservice_servicename" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12121041", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121041", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
				// This branch repeats the "k_kaitong" gate with a smaller key set that includes
				// the verify code. It is tried only when template "12121041" does not produce an
				// accepted result.
				if (ParseUtilCommon.isValidMatch(vdMap, "k_kaitong")) {
					String[] keyArray = { "bank_reminderservice_type", "bank_reminderservice_servicename",
							"bank_reminderservice_verifycode" };
					Map<String, String> exludeMap = null;
					Map<String, Object> resultMap = ParseUtilCommon.parseMessage(content, keyArray,
							rid, "12121503", 1, una, PIKCache, rKey, exludeMap);
					if (resultMap != null && ParseUtilCommon.gKASz(keyArray, resultMap, true)) {
						return ParseUtilCommon.makeMap(parameterMap, resultMap, rid, rNa, "12121503", rKey, rpow, pTypes,
								DKname, rtype);
					}
				}
			}
		}
		return null;
	}

/**
 * Builds result maps for finance messages; each builder below tries a fixed list of templates in
 * order and returns the first full match, or null when none match.
 */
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

/**
 * Holds three parsers that each try a fixed, ordered list of message templates against one text
 * and return the first complete match, or null when none fits.
 */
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

// Bank and payment message parsers plus helpers for matching phone number prefixes and ids.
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
                result = ParseUtilFinance.buildMobileBankingBenefit(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.buildBankVerifyCode(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.buildReminderServiceBusiness(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.buildReminderServiceFreeTrial(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.buildEtradeSidePayment(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.buildMobileBankingPhoneRecharge(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.buildReminderServiceSms(phoneMap, smsBody,
                        PIKCache, null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.buildReminderServiceDate(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parsePinganEtradeMessage(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parsePinganReminderMessage(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parsePinganMobileBankingMessage(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseJiujiangEtradeMessage(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseJiujiangReminderMessage(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseJinshangMobileBankingMessage(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseSuiningBankReminderMessage(phoneMap, smsBody, PIKCache, null,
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
                result = ParseUtilFinance.matchBankReminderAlerts(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.matchWulumuqiSigningInfo(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.matchBeijingEtradeOrder(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.matchBeijingReminderService(phoneMap, smsBody, PIKCache,
                        null, null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.matchXinxiangReminderService(phoneMap, smsBody, PIKCache,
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
                // After md135 the next call is makeEbankTradeMap, and the order of these calls alone decides
                // when each rule is tried.
                result = ParseUtilFinance.makeEbankTradeMap(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.makeEbankPayVerifyMap(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.makeEbankWithdrawMap(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.makeEbankPasswordMap(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.makeEbankVerifyCodeMap(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.makeYibaoTradeMap(phoneMap, smsBody, PIKCache, null,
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
                result = ParseUtilFinance.parseTradeInfo(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parsePasswordInfo(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseVerifyCodeInfo(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseBankVerifyCode(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseBankPassword(phoneMap, smsBody, PIKCache, null,
                        null, st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parsePayVerifyCode(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    return result;
                }
                result = ParseUtilFinance.parseBankTrade(phoneMap, smsBody, PIKCache, null, null,
                        st, incSplitNum);
                if (ParseUtilCommon.isValid(result)) {
                    // When parseBankTrade also returns an invalid result, control leaves the try block and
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
