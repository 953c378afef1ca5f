/*
 * Static helpers behind SMS message parsing: regex utilities, dispatch by sender type, assembly of
 * result maps and serialization of actions. parseMessageWithmap cuts a leading part marker from
 * the message and asks a dynamically loaded ParseHelper for the sender's type. It then
 * reflectively calls parseFuncMessage on the class that matches that type. The nine-argument
 * parseMessage, isAllKeysPresent and makeMap share the key markers and separator fields declared
 * mid-class: pick@/input@ targets, ## group prefixes, values joined by __ARR__, and NULL
 * placeholders. The loaded classes are cached in static fields on first use.
 */
package cn.com.xy.sms.sdk.Iservice;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.xy.sms.sdk.db.ParseItemManager;
import cn.com.xy.sms.sdk.dex.DexUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUtilCommon {
	public static final int TYPE_IDENTIFY = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_ACTION = 3;
    /**
     * Codes returned by getActionCode for action names; several names share one code.
     */
    public static final int ACTION_SMS = 1;
    public static final int ACTION_CALL = 2;
    public static final int ACTION_URL = 3;
    public static final int ACTION_MAP = 4;
    public static final int ACTION_PAY_CHONGZHI = 5;
    public static final int ACTION_PAY_HUANKUAN = 6;
    private static final String CHARSETNAME = "UTF-8";
    public static final String ZFB_PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Classes loaded from the DexUtil class loader, filled on the first parseMessageWithmap call
     * and reused afterwards; parseUtilCommon is only loaded together with parseHelper.
     */
    static Class parseHelper;
    static Class parseUtilCommon;
    /**
     * Used by parseAirPlace through findRegex: its single capture group, anchored at the end,
     * takes a trailing terminal or building suffix such as "T2" from an airport string.
     */
    public static final String regex = "[/s/S]*(\\[?[A-Za-z0-9]*[号]?(?:航站楼|楼)?\\]?)?$";
    /**
     * Matches a part marker at the very start, such as "(1/2)" or "<1/2>", bracketed or bare, and
     * refuses it when a digit or a particular word follows, so "1/23" is not taken.
     */
    public static final String regexSplitNum = "^((?:\\(|\\( |<)?\\d/\\d(?:\\)| \\)|>)?)(?!\\d|入住)";
    /**
     * When true, parse steps print their inputs and the classes they resolve to standard output.
     */
    public static boolean debug=false;
    public static String TRAIN_KEY = "";
    /**
     * Returns 24320 only for the exact title number "01003004" and -1 for anything else, including
     * blank input.
     */
    public static int getLogCode(String titleNo){
    	int code=-1;
    	if(!isNull(titleNo)){
    		if(titleNo.equals("01003004")){
    			code=24320;
    		}
    	}
    	return code;
    }
    /**
     * Chooses a code from the first two characters of the title number and the type; a title of
     * two characters or fewer yields -1. When no category branch returns, type 3 still falls
     * through to 328, so "04..." with type 3 gives 328 while "04..." with type 4 gives -1, and
     * "02..." with type 4 gives 327.
     */
    public static int getLogCode(String titleNo, int type){
    	int code=-1;
    	if(!isNull(titleNo) && titleNo.length()>2){
    		String no=titleNo.substring(0, 2);
    		if(no.equals("01")){
  				if(type==2 ){
  					return 319;
	  				}else if(type==3){
  					return 320;
				}else if(type==4){
  					return 321;
	  			}
  			}else if("02".equals(no) || "07".equals(no)){
	  			if(type==2){
	  				return 322;
	  			}else if(type==3){
	  				return 323;
	  			}else if(type==4){
	  				return 327;
	  			}
  			}else if("04".equals(no) || "05".equals(no)){
	  			if(type==2){
	  				return 324;
	  			}
  			}else if("06".equals(no)){
	  			if(type==2){
					return 325;
				}
			}else if("03".equals(no)){
	  			if(type==2){
					return 326;
				}
			}
    		if(type==3){
    			code=328;
    		}
    	}
    	return code;
    }
	/**
	 * Whitespace-only strings count as null here.
	 */
	public static boolean isNull(String str){
		return (str==null || str.trim().length()==0);
	}
	/**
	 * True only when is_return holds the string "true", which isAllKeysPresent stores when called
	 * with isAdded.
	 */
	public static boolean isValid(Map<String, Object> map){
		return map!=null && map.containsKey("is_return") && map.get("is_return").equals("true");
	}
	/**
	 * Returns an unstarted matcher, so callers must call find before reading groups; a pattern
	 * that fails to compile gives null instead of an exception.
	 */
	public static Matcher matcherFind(String content, String regex){
		Matcher m=null;
		try{
			Pattern p = Pattern.compile(regex);
			m = p.matcher(content);
		}catch(Exception e){
			e.printStackTrace();
			m=null;
		}
		return m;
	}
	/**
	 * False both when nothing matches and when the pattern cannot be compiled.
	 */
	public static  boolean matcherFinded( String content, String regex){
		Matcher m= matcherFind(content, regex);
		return m!=null && m.find();
	}
	public static String replaceMatcherAll(String content, String regex){
		try{
			Matcher m = matcherFind(content, regex);
			// find only serves as the test here; replaceAll resets the matcher and removes every
			// match, and the input comes back unchanged on no match or a bad pattern.
			if(m!=null && m.find()){
				content = m.replaceAll("");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return content;
	}
	/**
	 * An empty include or exclude imposes no condition. A single term is a plain substring test; a
	 * comma list becomes a regex alternation, so "A,B" is tested as "(A|B)" and each term is read
	 * as a regex. The message must contain an include term and no exclude term.
	 */
	public static boolean isValidMsg(String content,String include,String exclude){
		boolean ic = isNull(include);
		boolean ec = isNull(exclude);
		if(!ic){
			if(include.indexOf(",")==-1){
				if(content.indexOf(include)==-1){
					return false;
				}
			}else{
				String reg = "("+include.replaceAll(",", "|")+")";
				if(!matcherFinded(content, reg)){
					return false;
				}
			}
		}
		if(!ec){
			if(exclude.indexOf(",")==-1){
				if(content.indexOf(exclude)!=-1){
					return false;
				}
			}else{
				String reg = "("+exclude.replaceAll(",", "|")+")";
				if(matcherFinded(content, reg)){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Every listed name, or "deft" when matchName is blank, must map to an array whose first
	 * element is "true"; a name missing from the map makes map.get return null and the method
	 * throws NullPointerException.
	 */
	public static boolean isValidMatch(Map<String, String[]> map,String matchName){
		String[] names = (isNull(matchName) ? "deft" : matchName).split(",");
		for(String name : names){
			if(!"true".equals(map.get(name)[0])){
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns one string per capture group of the first match, turning null groups and the literal
	 * text "null" into "", so list positions stay aligned with group numbers; no match or a bad
	 * pattern gives null, and a pattern without groups gives an empty list.
	 */
	public static List<String> findRegex(String content, String patternString){
		List<String> resList=null;
		try{
			Matcher m = matcherFind(content, patternString);
			if(m!=null && m.find()){
				int group = m.groupCount();
				resList = new ArrayList<String>();
				for(int i=1;i<=group;i++){
					String res = m.group(i);
					if(res!=null && !res.equals("null")){
						resList.add(res);
					}else{
						resList.add("");
					}
				}
				return resList;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resList;
	}
	/**
	 * Returns the whole first match, or "" on no match or a pattern that does not compile.
	 */
	public static String getMatchString(String content, String patternString){
		try{
			Pattern p = Pattern.compile(patternString);
			Matcher m = p.matcher(content);
			if(m.find()){
				return m.group();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * With a non-blank version entry, ADACTION is rewritten, the caller's entries are merged in
	 * and the full result is returned. Without one, a non-empty result yields only the placeholder
	 * map {"nothing":"nothing"}; every other case returns null.
	 */
	public static Map<String, Object> parseMessage(String phoneNumber,String content,Map<String,String> map){
		if(debug){
			System.out.println("parseMessage phoneNumber="+phoneNumber+" content="+content);
		}
		Monitor monitor = new Monitor();
		MyThread parseThread = new MyThread(monitor, 1, phoneNumber, content, map);
		String reLevel = map.get("RECOGNIZE_LEVEL");
		if(reLevel!=null){
			try{
				Integer.valueOf(reLevel);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// run is called directly rather than through a new thread, so parsing finishes on the
		// calling thread before monitor.type is read.
		parseThread.run();
		if(monitor.type==1 && map!=null){
			Map<String, Object> resultMap = parseThread.resultMap;
			String version = map.get("version");
			if(!isNull(version)){
				handleMap(resultMap);
				putExtendToMap(resultMap, map);
				return resultMap;
			}
			if(resultMap!=null && !resultMap.isEmpty()){
				Map<String, Object> nothingMap = new HashMap<String, Object>();
				nothingMap.put("nothing", "nothing");
				return nothingMap;
			}
		}
		return null;
	}
	/**
	 * Copies every entry of the caller's map into the result, so a caller key overwrites a parsed
	 * value of the same name.
	 */
	public static void putExtendToMap(Map<String, Object> resultMap,Map<String,String> map){
		if(resultMap!=null && map!=null){
			try{
				resultMap.putAll(map);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * ADACTION is read as a JSON array string, each object is rebuilt by toJson with hex-encoded
	 * action_data, and the text is written back only when non-empty, so unparseable or empty
	 * ADACTION is left as it was.
	 */
	public static void handleMap(Map<String, Object> resultMap){
		if(resultMap!=null && !resultMap.isEmpty()){
			String org = (String) resultMap.get("ADACTION");
			if(!isNull(org)){
				List<Map<String, String>> actionList = parseJason(org);
				String change = toJson(actionList, resultMap);
				if(!isNull(change)){
					resultMap.put("ADACTION", change);
				}
			}
		}
	}
	/**
	 * Joins each item's JSON with commas inside brackets; a null or empty list gives "" rather
	 * than "[]".
	 */
	public static String toJson(List<Map<String, String>> list,Map<String, Object> resultMap){
		StringBuffer sb = new StringBuffer();
		if(list!=null){
			try{
				if(!list.isEmpty()){
					sb.append("[");
					int size = list.size();
					for(int i=0;i<size;i++){
						Map<String, String> item = list.get(i);
						String itemStr = toJson(item, resultMap);
						sb.append(itemStr);
						sb.append(",");
					}
					String temp = sb.toString();
					if(temp.endsWith(",")){
						sb.deleteCharAt(temp.length()-1);
					}
					sb.append("]");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * Moves an action's own fields into a hex-encoded action_data entry together with the action
	 * type and the result's title_num, then serializes the rest; the given map is modified in
	 * place. For example {"action":"call_phone","phone":"123"} loses phone and gains action_data
	 * encoding {"type":"call_phone","phone":"123","titleNo":...}. Action names not listed are
	 * serialized unchanged.
	 */
	public static String toJson(Map<String, String> map,Map<String, Object> resultMap){
		if(map==null || map.isEmpty()){
			return "";
		}
		String titleNo = "";
		if(resultMap!=null && !resultMap.isEmpty()){
			titleNo = (String) resultMap.get("title_num");
		}
		String actionType = map.get("action");
		if("reply_sms".equalsIgnoreCase(actionType) || "send_sms".equalsIgnoreCase(actionType)){
			String code = map.get("send_code");
			String phone = map.get("phone");
			String action_data = getJson("type", actionType, "send_code", code, "phone", phone, "titleNo", titleNo);
			map.remove("send_code");
			map.remove("phone");
			map.put("action_data", action_data);
		}else if("access_url".equalsIgnoreCase(actionType) || "down_url".equalsIgnoreCase(actionType)
				|| "download".equalsIgnoreCase(actionType) || "weibo_url".equalsIgnoreCase(actionType)){
			String url = map.get("url");
			String action_data = getJson("type", actionType, "url", url, "titleNo", titleNo);
			map.remove("url");
			map.put("action_data", action_data);
		}else if("call_phone".equalsIgnoreCase(actionType) || "call".equalsIgnoreCase(actionType)){
			String phoneNum = map.get("phone");
			String action_data = getJson("type", actionType, "phone", phoneNum, "titleNo", titleNo);
			map.remove("phone");
			map.put("action_data", action_data);
		}else if("map_site".equalsIgnoreCase(actionType) || "open_map".equalsIgnoreCase(actionType)){
			String address = map.get("address");
			String action_data = getJson("type", actionType, "address", address, "titleNo", titleNo);
			map.remove("address");
			map.put("action_data", action_data);
		}else if("recharge".equalsIgnoreCase(actionType)){
			String action_data = getJson("type", actionType, "titleNo", titleNo);
			map.put("action_data", action_data);
		}
		return getJson(map);
	}
	/**
	 * Quotes every key and value with JSONObject.quote in map iteration order; a null value is
	 * written as the text "null", and an empty or null map gives "{}".
	 */
	public static String getJson(Map<String, String> map){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		if(map!=null && !map.isEmpty()){
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(quoteJson(key)+":"+quoteJson(value)+",");
			}
		}
		String temp = sb.toString();
		if(temp.endsWith(",")){
			sb.deleteCharAt(temp.length()-1);
		}
		sb.append("}");
		return sb.toString();
	}
	/** Builds a JSON object from key/value pairs and returns it hex-encoded. */
	public static String getJson(String... obj){
		StringBuffer sb = new StringBuffer();
		// Null or an odd number of arguments gives ""; the arguments are read as key, value, key,
		// value.
		if(obj!=null && obj.length%2==0){
			sb.append("{");
			for(int i=0;i<obj.length;i+=2){
				sb.append(quoteJson(obj[i])+":"+quoteJson(obj[i+1])+",");
			}
			String temp = sb.toString();
			if(temp.endsWith(",")){
				sb.deleteCharAt(temp.length()-1);
			}
			sb.append("}");
			return encode(sb.toString());
		}
		return "";
	}
	/**
	 * String.valueOf turns null into the text "null", so JSONObject.quote always receives a string
	 * and null values come out as "null" in quotes.
	 */
	private static String quoteJson(String value){
		return JSONObject.quote(String.valueOf(value));
	}
	/**
	 * Returns an empty list for blank or invalid JSON. An array element that is not an object
	 * makes optJSONObject return null and toString throw; the catch then returns the maps
	 * collected before that element.
	 */
	public static List<Map<String, String>> parseJason(String tp){
		List<Map<String, String>> gourpMap = new ArrayList<Map<String, String>>();
		try{
			if(!isNull(tp)){
				JSONArray jsonArray = new JSONArray(tp);
				for(int i=0;i<jsonArray.length();i++){
					changeToMap2(jsonArray.optJSONObject(i).toString(), gourpMap);
				}
				return gourpMap;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return gourpMap;
	}
	/**
	 * Copies each key's string value of one JSON object into a new map and appends it; if the
	 * object cannot be parsed or read, nothing is appended and the error is only printed.
	 */
	public static void changeToMap2(String temp,List<Map<String, String>> gourpMap){
		try{
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(temp);
			Iterator<String> iter = jsonObject.keys();
			while(iter.hasNext()){
				String jsonKey = iter.next();
				map.put(jsonKey, jsonObject.getString(jsonKey));
			}
			gourpMap.add(map);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Inserts ad and a comma right after the first character of ADACTION, which puts it first
	 * inside a JSON array: "[{a}]" with "{b}" becomes "[{b},{a}]". A blank ADACTION gives "", and
	 * a null ad is inserted as the text "null".
	 */
	public static String addADACTION(String ADACTION,String ad){
		try{
			StringBuffer sb = new StringBuffer();
			if(!isNull(ADACTION)){
				sb.append(ADACTION);
				sb.insert(1, String.valueOf(ad)+",");
			}
			return sb.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Maps a bank name to a short code; the first matching branch wins. Most names must match
	 * exactly, but a few branches only require the name to contain the key text, so longer
	 * variants of those names also match. Unmatched or blank names give "".
	 */
	public static String getCodeByBankName(String bankName){
		if(isNull(bankName)){
			return "";
		}
		if(bankName.equals("招商银行")){
			return "CMB";
		}else if(bankName.indexOf("工商银行")!=-1){
			return "ICBC";
		}else if(bankName.indexOf("建设银行")!=-1){
			return "CCB";
		}else if(bankName.equals("中国银行")){
			return "BOC";
		}else if(bankName.equals("中国农业银行")){
			return "ABC";
		}else if(bankName.equals("交通银行")){
			return "COMM";
		}else if(bankName.equals("广发银行")){
			return "GDB";
		}else if(bankName.equals("中信银行")){
			return "CITIC";
		}else if(bankName.equals("兴业银行")){
			return "CIB";
		}else if(bankName.indexOf("民生银行")!=-1){
			return "CMBC";
		}else if(bankName.equals("平安银行")){
			return "SPABANK";
		}else if(bankName.equals("浦发银行")){
			return "SPDB";
		}else if(bankName.indexOf("光大银行")!=-1){
			return "CEBBANK";
		}else if(bankName.equals("华夏银行")){
			return "HXBANK";
		}else if(bankName.equals("宁波银行")){
			return "NBBANK";
		}else if(bankName.equals("北京银行")){
			return "BJBANK";
		}else if(bankName.equals("江苏银行")){
			return "JSBANK";
		}else if(bankName.equals("上海农商银行")){
			return "SHRCB";
		}else if(bankName.equals("包商银行")){
			return "BSB";
		}else if(bankName.equals("杭州银行")){
			return "HZCB";
		}else if(bankName.equals("南京银行")){
			return "NJCB";
		}else if(bankName.equals("河北银行")){
			return "BHB";
		}else if(bankName.equals("重庆农村商业银行")){
			return "CQRCB";
		}else if(bankName.equals("盛京银行")){
			return "SJBANK";
		}else if(bankName.equals("成都农商银行")){
			return "CDRCB";
		}else if(bankName.equals("上饶银行")){
			return "SRBANK";
		}else if(bankName.equals("尧都农村商业银行")){
			return "YDRCB";
		}else if(bankName.equals("商丘市商业银行")){
			return "SCBBANK";
		}else if(bankName.equals("广州银行")){
			return "GZCB";
		}else if(bankName.equals("温州银行")){
			return "WZCB";
		}else if(bankName.equals("天津银行")){
			return "TCCB";
		}else if(bankName.equals("乌鲁木齐市商业银行")){
			return "WCCB";
		}else if(bankName.equals("威海市商业银行")){
			return "WHCCB";
		}else if(bankName.equals("哈尔滨银行")){
			return "HRBANK";
		}else if(bankName.equals("重庆银行")){
			return "CQBANK";
		}else if(bankName.equals("汉口银行")){
			return "HKB";
		}else if(bankName.equals("南昌银行")){
			return "NCCB";
		}else if(bankName.equals("徽商银行")){
			return "HSBANK";
		}else if(bankName.equals("上海银行")){
			return "SHBANK";
		}
		return "";
	}
	/**
	 * Looks up the sender category through ParseHelper.getPhoneType and reads its switch from the
	 * map: DAILY, FINANCE, or TELE for the three telecom categories. Stays true for a null or
	 * empty map, for an unlisted category, or when the lookup throws.
	 */
	public static boolean isTypeOn(String phone,Map<String,String> map){
		boolean on=true;
		try{
			String type = (String) ParseHelper.getPhoneType(phone).get("type");
			if(map!=null && !map.isEmpty()){
				if("生活".equals(type)){
					on = "true".equals(map.get("DAILY"));
				}else if("金融".equals(type)){
					on = "true".equals(map.get("FINANCE"));
				}else if("联通".equals(type) || "移动".equals(type) || "电信".equals(type)){
					on = "true".equals(map.get("TELE"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return on;
	}
	/**
	 * Defaults to true; the map can switch a key off only when it contains that key and has no
	 * newTypeOpen entry. So {"TELE":"false"} gives false, while the same map with newTypeOpen
	 * present gives true.
	 */
	public static boolean isTypeOn(Map<String,String> map,String key){
		boolean on=true;
		if(map!=null && !map.isEmpty() && !map.containsKey("newTypeOpen") && map.containsKey(key)){
			on = "true".equals(map.get(key));
		}
		return on;
	}
	/**
	 * Returns null when ALL is switched off, when the sender type has no enabled parser class, or
	 * when anything throws, since every Throwable is caught.
	 */
	public static Map<String, Object> parseMessageWithmap(String phoneNumber,String content,Map<String,String> map){
		try{
			if(isTypeOn(map, "ALL")){
				if(debug){
					System.out.println("parseMessageWithmap---------------------------------");
				}
				HashMap<String, String> PIKCache = new HashMap<String, String>();
				// A leading part marker such as "(1/2)" is cut from the content and reported to
				// the parser as isSplit; its brackets are escaped first because replaceFirst reads
				// its first argument as a regex.
				String splitNum = getMatchString(content, regexSplitNum);
				boolean isSplit=false;
				if(!isNull(splitNum)){
					content = content.replaceFirst(dealSpecialCharacters(splitNum), "");
					isSplit=true;
				}
				// The classes are resolved once and kept in static fields; later calls reuse them
				// without going back to DexUtil.
				if(parseHelper==null){
					ClassLoader classLoader = DexUtil.getDexClassLoader();
					if(debug){
						System.out.println("parseMessageWithmap classLoader="+classLoader);
					}
					parseHelper = classLoader.loadClass("cn.com.xy.sms.sdk.Iservice.ParseHelper");
					if(parseUtilCommon==null){
						parseUtilCommon = classLoader.loadClass("cn.com.xy.sms.sdk.Iservice.ParseUtilCommon");
					}
				}
				if(debug){
					System.out.println("parseHelper="+parseHelper);
				}
				// getPhoneType is called reflectively on the loaded class; the map it returns
				// supplies the category string and the iscore flag.
				Method method = parseHelper.getMethod("getPhoneType", String.class);
				Map<String, Object> dataMap = (Map<String, Object>) method.invoke(parseHelper, phoneNumber);
				if(dataMap!=null){
					String type = (String) dataMap.get("type");
					Integer iscore = (Integer) dataMap.get("iscore");
					if(debug){
						System.out.println("parseHelper="+parseHelper+" type="+type+" iscore="+iscore);
					}
					Class cls = null;
					if("生活".equals(type)){
						if(isTypeOn(map, "DAILY")){
							cls = DexUtil.getClassBymap(map, "cn.com.xy.sms.sdk.Iservice.ParseUtilLife");
						}
					}else if("金融".equals(type)){
						if(isTypeOn(map, "FINANCE")){
							// Only finance senders look at iscore: 1 selects the core class, and a
							// missing iscore throws here and ends in the catch with null.
							if(iscore.intValue()==1){
								cls = DexUtil.getClassBymap(map, "cn.com.xy.sms.sdk.Iservice.ParseUtilFinanceCore");
							}else{
								cls = DexUtil.getClassBymap(map, "cn.com.xy.sms.sdk.Iservice.ParseUtilFinance");
							}
						}
					}else if("联通".equals(type)){
						if(isTypeOn(map, "TELE")){
							cls = DexUtil.getClassBymap(map, "cn.com.xy.sms.sdk.Iservice.ParseUtilUnicom");
						}
					}else if("移动".equals(type)){
						if(isTypeOn(map, "TELE")){
							cls = DexUtil.getClassBymap(map, "cn.com.xy.sms.sdk.Iservice.ParseUtilMove");
						}
					}else if("电信".equals(type) && isTypeOn(map, "TELE")){
						cls = DexUtil.getClassBymap(map, "cn.com.xy.sms.sdk.Iservice.ParseUtilTelecom");
					}
					if(cls!=null){
						if(debug){
							System.out.println("cls: "+cls.getName());
						}
						// A fresh PIKCache is passed on each call; the class object is given as
						// the receiver, which Method.invoke ignores for a static method.
						method = cls.getMethod("parseFuncMessage", String.class, String.class, HashMap.class, boolean.class, Map.class);
						return (Map<String, Object>) method.invoke(cls, phoneNumber, content, PIKCache, isSplit, map);
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Escapes ASCII and full-width round brackets so the text is matched literally when used as a
	 * regex; for example (1/2) becomes \(1/2\).
	 */
	public static String dealSpecialCharacters(String dealStr){
		return dealStr.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)").replaceAll("\\（", "\\\\（").replaceAll("\\）", "\\\\）");
	}
	/**
	 * Returns the text between the first PICK_SPLIT_START and the first PICK_SPLIT_END; the offset
	 * 3 is the start marker's length, so "@&#pick@city#&@" gives "pick@city". A missing marker
	 * gives null, and an end marker before the start makes substring throw, which is caught and
	 * also gives null.
	 */
	public static  String findString( String content){
		String str = PICK_SPLIT_START;
		String end = PICK_SPLIT_END;
		String res=null;
		try{
			int index = content.indexOf(str);
			if(index!=-1){
				int indexEnd = content.indexOf(end);
				if(indexEnd!=-1){
					res = content.substring(index + 3, indexEnd);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Wraps a non-blank value in a capturing group; blank input gives null.
	 */
	public static String getIncludePatterStr(String value){
		if(!isNull(value)){
			return "("+value+")";
		}
		return null;
	}
	/**
	 * The pattern is loaded only when userName is non-empty, so an empty userName always returns
	 * null. The i-th capture group is stored under keys[i-1], so keys needs at least as many
	 * entries as the pattern has groups; fewer make the array access throw and the result null.
	 */
	public static Map<String, Object> parseMessage(String message,String[] keys,String sceneId,String matchId,int type,String userName,HashMap<String, String> PIKCache,String keyprefix,Map<String,String> excludeKey){
		if(debug){
			System.out.println("userName: "+userName);
		}
		String patternString =null;
		if(userName!=null && userName.length()>0){
			patternString= ParseItemManager.getParsePatternString(sceneId, matchId, type);
			if(debug){
				System.out.println("sceneId="+sceneId+" matchId="+matchId+" type="+type);
				System.out.println("patternString="+patternString);
			}
		}
		Map<String, Object> resultMap=null;
		// Empty groups are stored as the NULL placeholder, which makeMap later skips or fills from
		// defaults.
		String nullStr=NULL;
		if(!isNull(message) && keys!=null && keys.length!=0 && !isNull(patternString)){
			if(PIKCache!=null && !isNull(keyprefix)){
				PIKCache.put("keyprefix" , keyprefix);
			}
			try{
				Pattern p = Pattern.compile(patternString);
				Matcher m = p.matcher(message);
				if (m.find()) {
					resultMap = new HashMap<String, Object>();
					for (int i = 1; i <= m.groupCount(); i++) {
						String key = keys[i - 1];
						if (key.startsWith("*")) {
							key = key.substring(1);
						}
				        if(key.endsWith("ad_content_arr")){
				            key ="ad_content_arr";
				        }
						String groupResult = m.group(i);
						if(isNull(groupResult)){
							groupResult = nullStr;
						}						
						// A key of the form prefix##name##rest carries a group prefix; the part
						// after the second ## is the real key, and the prefix is put back onto the
						// target key below.
						String[] groupKeyArr=key.split("\\"+GROUP_SPLIT);
						String tempKey=key;
						if(groupKeyArr.length==3){
							tempKey=groupKeyArr[2];
						}
						// pick@label@target stores a marker under target: a key "pick@city@dest"
						// with any non-empty group gives dest="@&#pick@city#&@", which findString
						// turns back into "pick@city". An empty group stores the ERROR marker
						// instead, and the matched text itself is not kept.
						if(tempKey.startsWith("pick@")){
							String[] keyArr=tempKey.split(PICK_INPUT_SPLIT);
							if(groupKeyArr.length==3){
								keyArr[2]=groupKeyArr[0]+GROUP_SPLIT+groupKeyArr[1]+GROUP_SPLIT+keyArr[2];
							}
							StringBuffer tempV = new StringBuffer(PICK_SPLIT_START);
							if(groupResult.equals(nullStr)){
								tempV.append(ERROR);
							}else{
								if(groupKeyArr.length==3){
									tempV.append(groupKeyArr[0]+GROUP_SPLIT+groupKeyArr[1]+GROUP_SPLIT+"pick@"+keyArr[1]);
								}else{
									tempV.append("pick@"+keyArr[1]);
								}
							}
							tempV.append(PICK_SPLIT_END);
							// Repeated target keys are joined with spilt, so two picks for one
							// target give marker1__ARR__marker2.
							String keyRes=(String) resultMap.get(keyArr[2]);
							if(keyRes!=null){
								keyRes=keyRes+spilt+tempV.toString();
							}else{
								keyRes=tempV.toString();
							}
							resultMap.put(keyArr[2], keyRes);
							
							// PIKCache lists each pick and input target with an empty value,
							// alongside the keyprefix entry.
							if(PIKCache!=null){
								PIKCache.put(keyArr[2], "");
							}
						}else if(tempKey.startsWith("input@")){
							String[] keyArr=key.split(PICK_INPUT_SPLIT);
							StringBuffer tempV = new StringBuffer("{");
							if(groupResult.equals(nullStr)){
								tempV.append(ERROR);
							}else{
								tempV.append(keyArr[1]);
							}
							tempV.append("}");
							if(groupKeyArr.length==3){
								keyArr[2]=groupKeyArr[0]+GROUP_SPLIT+groupKeyArr[1]+GROUP_SPLIT+keyArr[2];
							}
							String keyRes=(String) resultMap.get(keyArr[2]);
							if(keyRes!=null){
								keyRes=keyRes+spilt+tempV.toString();
							}else{
								keyRes=tempV.toString();
							}
							resultMap.put(keyArr[2], keyRes);
							if(PIKCache!=null){
								PIKCache.put(keyArr[2], "");
							}
						} else {
							// Plain keys collect the matched text, so keys "x","x" with groups "A"
							// and empty give x="A__ARR__NULL".
							String res=(String) resultMap.get(key);
							if(res!=null){
								String tempS= res +spilt;
								res=tempS+groupResult;
							}else{
								res=groupResult;
							}
							resultMap.put(key, res);
						}
					}
					
					// If a value matches the regex given for its key in excludeKey, the whole
					// result is discarded and null is returned; keys absent from the result and
					// blank regexes are ignored.
					if(excludeKey!=null && !excludeKey.isEmpty()){
						for(Map.Entry<String, String> keyv:excludeKey.entrySet()){
							String keyName=keyv.getKey();
							String kv=(String) resultMap.get(keyName);
							if(kv!=null){
								String regexValue=keyv.getValue();
								String patter = getIncludePatterStr(regexValue);
								if(!isNull(patter)){
									String tkv=getMatchString(kv,patter);
									if(!isNull(tkv)){
										resultMap.clear();
										return null;
									}
								}
							}
						}
					}
				}
			}catch(Exception e){
				// Any failure, such as a bad pattern or too few keys, turns the result into null.
				e.printStackTrace();
				resultMap=null;
			}
		}
		return resultMap;
	}
    /**
     * Normalizes keys the way parseMessage stores them, dropping a leading * and reducing pick@
     * and input@ keys to their target with any ## group prefix kept. It removes duplicates and
     * succeeds when the result has exactly that many entries; only counts are compared, not names.
     * For keys {"*a","pick@x@b","b"} the set is {a,b}, so a two-entry result passes.
     */
    public static boolean isAllKeysPresent(String keys[],Map<String, Object> resultMap,boolean isAdded){
		if(keys==null || resultMap==null){
			return false;
		}else{
			HashSet<String> set = new HashSet<String>();
		    for(String key : keys) {
		    	if(key!=null && key.startsWith("*")){
					key = key.substring(1);
				}
		    	if(key.indexOf("pick@")!=-1 || key.indexOf("input@")!=-1){
		    		String[] keyArr=key.split("@");
		    		if(keyArr.length==3){
		    			String[] temp=keyArr[0].split("\\"+GROUP_SPLIT);
		    			if(temp.length==3){
		    				key=temp[0]+GROUP_SPLIT+temp[1]+GROUP_SPLIT+keyArr[2];
		    			}else{
		    				key=keyArr[2];
		    			}
		    		}

		    	}
		        set.add(key);
		    }
			int len=resultMap.size();
		    if(len==set.size()){
		    	// is_return is added only after the comparison, so it does not count toward the
		    	// size.
		    	if(isAdded){
					resultMap.put("is_return", "true");
		    	}
		    	return true;
		    }else{
		    	return false;
		    }
		}
	}
	/** The rule plug-ins call isAllKeysPresent under this name. */
	public static boolean gKASz(String keys[],Map<String, Object> resultMap,boolean isAdded){ return isAllKeysPresent(keys, resultMap, isAdded); }



	
	/**
	 * Separator between values collected for one key, as in "A__ARR__B"; makeMap,
	 * parseTrainSeatRegex and the airplane processing split on it.
	 */
	public static String spilt="__ARR__";
	public static String spilt2="__SEAT__";
	/**
	 * Separates a group prefix from the key name, as in a##b##name.
	 */
	public static String GROUP_SPLIT="##";
	public static String PICK_INPUT_SPLIT="@";
	/**
	 * Markers around a pick@ label in stored values; findString reads between them and relies on
	 * the start marker being three characters long.
	 */
	public static String PICK_SPLIT_START="@&#";
	public static String PICK_SPLIT_END="#&@";
	/**
	 * Stored inside pick and input markers when the matched group was empty.
	 */
	public static String ERROR="#ERROR#";
	
	/**
	 * Placeholder for an empty group; parseAirPlace also writes it for missing parts.
	 */
	public static String NULL="NULL";
	/**
	 * Builds the final result in this order: title fields, non-empty parsed values with a leading
	 * * removed, budget data, promoted prefixed keys, the obj pairs, defaults, then per-key
	 * processing. Returns null for a null map or an odd obj count. With keyprefix "p_", the entry
	 * p_one_key_call is also copied to one_key_call.
	 */
	public static Map<String, Object> makeMap(Map<String, String> parameterMap,Map<String, Object> map,String titleNo,String titleName,String idMatches,String keyprefix,String power,Map<String, String> processTypes,Map<String, String> defaultKeyNameMap,String...obj)throws Exception{
		if(map==null ||  obj==null || obj.length%2!=0){
			return null;
		}
		Map<String, Object> resultMap=new HashMap<String, Object>();
		resultMap.put("title_num", titleNo);
	    resultMap.put("title_name", titleName);
	    resultMap.put("mactchs_id", idMatches);
		if(!isNull(power)&&!power.equals("null")){
			resultMap.put("power", power);
		}
		String permitsepmoneyKey=null;
		for(String key:map.keySet()){
			// Empty and NULL values are left out, so those keys count as absent for the defaults
			// below.
			if(map.get(key)==null ||map.get(key).equals("") || map.get(key).equals("NULL")){
				continue;
			}
			if(key.startsWith("*")){
				key=key.substring(1);
			}
			resultMap.put(key, map.get(key));
			// If several keys contain permitsepmoney; the last one seen in map iteration order is
			// used.
			if(key.indexOf("permitsepmoney;")!=-1){
				permitsepmoneyKey=key;
			}
		}
		if(!isNull(permitsepmoneyKey)){
			loadBudgetConfig(parameterMap, resultMap, permitsepmoneyKey, keyprefix);
		}
		String oneKeyCall = (String) resultMap.get(keyprefix+"one_key_call");
		if(oneKeyCall != null){
			resultMap.put("one_key_call", oneKeyCall);
		}
		String map_navigation = (String) resultMap.get(keyprefix+"map_navigation");
		if(map_navigation != null){
			resultMap.put("map_navigation", map_navigation);
		}
		// obj pairs override parsed values of the same name; a pair with an empty or null value is
		// skipped.
		for(int i =0;i<obj.length;i+=2){
			if(obj[i+1]!=null && !obj[i+1].equals("")){
				resultMap.put(obj[i], obj[i+1]);
			}
		}
		if(defaultKeyNameMap!=null){
			for(Map.Entry<String, String> entry : defaultKeyNameMap.entrySet()) {
				// An append_K entry adds ;-separated suffixes to the __ARR__ elements of K by
				// position, unless an element already ends with its suffix; a NULL suffix leaves
				// its element alone. K="3__ARR__5" with suffixes "kg;kg" becomes "3kg__ARR__5kg".
				// More suffixes than elements makes the array access throw.
				if(entry.getKey().startsWith("append_")){
					String newKey = entry.getKey().replaceFirst("append_", "");
					String tempValue = (String) resultMap.get(newKey);
					if(!isNull(tempValue)){
						String[] res = entry.getValue().split(";");
						int len = res.length;
						String[] arrVal = tempValue.split(spilt);
						StringBuffer sb = new StringBuffer();
						for(int i=0;i<len;i++){
							if(!NULL.equals(res[i])){
								if(!arrVal[i].endsWith(res[i])){
									arrVal[i]+=res[i];
								}
							}
							if(i==0){
								sb.append(arrVal[i]);
							}else{
								sb.append(spilt+arrVal[i]);
							}
						}
						arrVal = null;
						res = null;
						resultMap.put(newKey, sb.toString());
					}
					continue;
				}
				
				String res=(String) resultMap.get(entry.getKey());
				if(res!=null){
					// Appending the separator lets a NULL in the last position be found too:
					// "A__ARR__NULL" becomes "A__ARR__NULL__ARR__", which contains NULL__ARR__.
					if((res+spilt).indexOf(NULL+spilt)!=-1){
						String[] arrValue = res.split(spilt);
						// Each NULL element is replaced by the default at the same position, and
						// the default must split into the same number of parts or an Exception
						// leaves makeMap. A present value without NULL is kept, and an absent key
						// receives the default as is.
						String[] defaultValue = entry.getValue().split(spilt);
						int len=arrValue.length;
						int len2=defaultValue.length;
						if(len==len2){
							StringBuffer sb = new StringBuffer();
							for(int i=0;i<len;i++){
								if(arrValue[i].equals(NULL)){
									if(i==0){
										sb.append(defaultValue[i]);
									}else{
										sb.append(spilt+defaultValue[i]);
									}
									
								}else{
									if(i==0){
										sb.append(arrValue[i]);
									}else{
										sb.append(spilt+arrValue[i]);
									}
								}
								
							}
							resultMap.put(entry.getKey(), sb.toString());
						}else{
							throw new Exception("默认名称的个数与获取的个数不一至.");
						}
					}
					continue;
				}
				resultMap.put(entry.getKey(), entry.getValue());
			}
		}
		if(processTypes!=null){
			for(Map.Entry<String,String> getKey:processTypes.entrySet()){
				String tempKey=keyprefix+getKey.getKey();
				String content=(String) resultMap.get(tempKey);
				String processType=getKey.getValue();
				if(processType!=null){
					// train_seat replaces the string with a map of trains to cars and seats.
					// airplane replaces it with a String[] of "city;airport;terminal;" strings,
					// one per __ARR__ element, so later readers see a non-String value.
					if(processType.equals("train_seat") && content!=null){
						parseTrainSeatRegex(resultMap, content,tempKey);
					}else if(processType.equals("airplane") && !isNull(content)){
						String [] contentArr = content.split(spilt);
						int len = contentArr.length;
						String [] tempArr = new String[len];
						for(int i =0;i<len;i++){
							tempArr[i] = parseAirPlace(contentArr[i]);
						}
						resultMap.put(tempKey, tempArr);
					}
				}
			}
		}
		return resultMap;
	}
	/**
	 * Rounds the budget amount to an int. With curlowmoney1 present, the amount is money minus
	 * that value, rounded to two decimals first: 1200 and 200.3 give 999.70, then 1000. Otherwise
	 * money is scaled by bili as a percentage: 1000.5 with 50 gives round(50025.0)/100 = 500.25,
	 * then 500. Non-numeric input throws NumberFormatException.
	 */
	private static int getBudgetMoney(Map<String, Object> resultMap,String money,String bili,String keyprefix){
		String lowmoney= (String) resultMap.get(keyprefix+"curlowmoney1");
		float moneyF = Float.valueOf(money);
		if(!isNull(lowmoney)){
			DecimalFormat dcmFmt = new DecimalFormat("0.00");
			moneyF = Float.valueOf(dcmFmt.format(moneyF -Float.valueOf(lowmoney)));
		}else{
			if(!bili.equals(100)){
				moneyF =(float) (Math.round(Integer.valueOf(bili)*moneyF))/100.0f;
			}
		}
		int result = Math.round(moneyF);
		return result;
	}
	/**
	 * The key must have exactly three ;-separated parts: the field that receives the computed
	 * amount, the percentage passed to getBudgetMoney, and the mode. The original amount is saved
	 * under keyprefix+curmoney1 unless already present, and nothing more is added when cardnum is
	 * blank.
	 */
	private static void loadBudgetConfig(Map<String, String> parameterMap,Map<String, Object> resultMap,String currentkey,String keyprefix){
		if(currentkey!=null && currentkey.indexOf(";")!=-1){
			String[] tempArr = currentkey.split(";");
			if(tempArr!=null && tempArr.length==3){
				String money = (String) resultMap.get(currentkey);
				if(!resultMap.containsKey(keyprefix+"curmoney1")){
					resultMap.put(keyprefix+"curmoney1", money);
				}
				// constructionBudget mode stores a fixed period list under config, an SMS template
				// with the card number and computed amount, and the amount itself. It also stores
				// a reply number when the sender number and province match fixed values.
				if("constructionBudget".equals(tempArr[2])){
					String cardNum = (String) resultMap.get(keyprefix+"cardnum");
					if(!isNull(cardNum)){
						boolean isGuangxijianhang = false;
						if(parameterMap!=null && !parameterMap.isEmpty()){
							String phoneNum = parameterMap.get("phoneNumber");
							String province = parameterMap.get("province");
							if(!isNull(phoneNum) && phoneNum.equals("106980095533") && !isNull(province) && province.equals("广西")){
								isGuangxijianhang = true;
							}
						}
						int moneyF = getBudgetMoney(resultMap,money,tempArr[1],keyprefix);
						List<String []> list = new ArrayList<String []>();
			            list.add(new String[]{"3", "68"});
			            list.add(new String[]{"6", "63"});
			            list.add(new String[]{"12", "54"});
			            list.add(new String[]{"18", "54"});
			            list.add(new String[]{"24", "56"});
			            resultMap.put("config", list);
			            resultMap.put("logkey", "fenqi");
						resultMap.put("budgetSmsTemplate", "CCZZ#"+cardNum+"#"+moneyF+"#"+"periods");
						resultMap.put(tempArr[0], moneyF+"");
						resultMap.put("view_isshowchange", true);
						if(isGuangxijianhang){
							resultMap.put("view_sendback_num", "95533");
						}
					}
				}else if(tempArr[2].startsWith("guangfaBudget")){
					String cardNum = (String) resultMap.get(keyprefix+"cardnum");
					if(!isNull(cardNum)){
						List<String []> list = new ArrayList<String []>();
			            list.add(new String[]{"6", "70"});
			            list.add(new String[]{"12", "70"});
			            list.add(new String[]{"18", "72"});
			            list.add(new String[]{"24", "72"});
			            resultMap.put("config", list);
			            resultMap.put("logkey", "fenqi");
			            if(tempArr[2].endsWith("Single")){
			            	int moneyF = getBudgetMoney(resultMap,money,tempArr[1],keyprefix);
			            	resultMap.put("budgetSmsTemplate", "ZDY"+cardNum+"periods"+moneyF);
			            	resultMap.put(tempArr[0], moneyF+"");
			            }else{
			            	resultMap.put("budgetSmsTemplate", "SZF"+cardNum+"periods");
			            }
					}
				}
			}
		}
	}
	/**
	 * Splits an airport string into "city;airport;terminal;", writing NULL for missing parts and
	 * ending with a semicolon. Airline names and brackets are removed first, then a trailing
	 * terminal suffix is cut off. A leading city from the fixed list is then taken, and 机场 is
	 * removed from what is left, so "上海浦东机场T2" gives "上海;浦东;T2;".
	 */
	public static String parseAirPlace(String temp){
		String []plane3 = {"嘉峪关","香港","上海","南京","南通","无锡","常州","徐州","盐城","连云港","杭州","宁波","温州","舟山","黄岩","义乌","济南","青岛","威海","烟台","临沂","潍坊","东营","济宁","福州","厦门","泉州","龙岩","南昌","赣州","九江","景德镇","合肥","黄山","安庆","阜阳","北京","天津","石家庄","秦皇岛","太原","大同","长治","运城","呼和浩特","海拉尔","赤峰","满洲","乌兰","锡林","包头","通辽","沈阳","大连","锦州","丹东","长春","吉林","延吉","哈尔滨","齐齐哈尔","佳木斯","牡丹江","西安","汉中","延安","榆林","安康五","兰州","西宁","银川","乌鲁木齐","阿克苏","新疆","广州","深圳","珠海","汕头","南宁","桂林","柳州","北海","梧州","海口","三亚","武汉","宜昌","荆州","襄樊","恩施","长沙","张家界","常德","永州","怀化","郑州","洛阳","南阳","重庆","万州","成都","泸州","九寨沟","攀枝花","南充","宜宾","绵阳","西昌","广元","达州","昆明","丽江","德宏","保山","迪庆","文山","昭通","贵阳","铜仁","安顺","拉萨","昌都"};
		String hangRegex ="[/s/S]*((?:(?:中国)?[^A-Za-z0-9]{2}航空)|(?:中国)?[^A-Za-z0-9]{1}航(?!空|站))";
		temp = replaceMatcherAll(temp,hangRegex);
		hangRegex ="[/s/S]*(飞\\(|飞（|\\(|（)";
		temp = replaceMatcherAll(temp,hangRegex);
		hangRegex ="[/s/S]*(\\)|）)";
		temp = replaceMatcherAll(temp,hangRegex);
		List<String> list=findRegex(temp, regex);
		int len2 =  plane3.length;
		String lou = null,city=null;
		// Only a single-group result counts; a blank capture means there is no terminal part.
		if(list!=null && list.size()==1){
			lou=list.get(0);
			if(lou!=null && lou.trim().length()==0){
				lou=null;
			}else{
				temp = temp.substring(0,temp.length()-lou.length());
			}
		}
		// For each city the form with 市 is tried before the bare name, and the first city in list
		// order that prefixes the text wins.
		for(int i =0;i<len2;i++){
			if(temp.startsWith(plane3[i]+"市")){
				city = plane3[i]+"市";
				temp = temp.replaceFirst(plane3[i]+"市", "");
				break;
			}else if(temp.startsWith(plane3[i])){
				city = plane3[i];
				temp = temp.replaceFirst(plane3[i], "");
				break;
			}
		}
		if(temp!=null){
			temp =temp.replaceAll("机场", "");
			if(temp.trim().length()==0){
				temp = null;
			}
		}
		StringBuffer sb = new StringBuffer();
		if(city==null){
			city=NULL;
		}
		sb.append(city).append(";");
		if(temp==null){
			temp=NULL;
		}
		sb.append(temp).append(";");
		if(lou==null){
			lou=NULL;
		}
		sb.append(lou).append(";");
		return sb.toString();
	}
	
	/**
	 * Rebuilds a train seat value into a LinkedHashMap from train number to a map from car to
	 * comma-joined seats, plus currentKey_LIST holding the train numbers in order of appearance;
	 * when nothing is recognized the key is removed. __ARR__NULL sequences and then the remaining
	 * separators are removed, and punctuation is stripped before scanning.
	 */
	public static void parseTrainSeatRegex(Map<String, Object> resultMap,String content,String currentKey){
		String cleaned=content.replaceAll(spilt+NULL, "").replaceAll(spilt, "");
		  String trainSeatRegex = "(([A-Za-z0-9/]+次)?(\\d+车)?车?((?:(?:[上中下]?)+铺?[A-Za-z0-9_]+[号](?:[上中下]?)+铺?)|(?:(?:\\d+张)?[一二特无]等?软?座(?: ){0,}(?:\\d+张|[A-Za-z0-9_]+[号])?|(?:商务座|硬座|硬卧)(?: ){0,}(?:\\d+张|[A-Za-z0-9_]+[号]\\d+张)?|\\d+张))?)";
		  String regex="([\\u0021-\\u002e\\u003a-\\u0040\\u007b-\\u007f\\u2014-\\u2033\\u3001-\\u3017\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff5e\\uffe0-\\uffe5]|厢)";
		  LinkedHashMap<String,HashMap<String, StringBuffer>> mapSeat = new LinkedHashMap<String,HashMap<String, StringBuffer>>();
		  cleaned = replaceMatcherAll(cleaned, regex);
		  String lastCi =null;
		  String lastChe=null;
		  String tempRes=null;
		  int len=0;
		  List<String> list = null;
		  List<String> listTemp = null;
		List<String> cheCi =  new ArrayList<String>();
		String trainSeatRegex2 = "(^(硬[座卧])?_?(\\d+车厢?)?_?(\\d+[号上中下铺]+)?)";
	    // Each pass consumes one train/car/seat match, then any seat-class, car or berth fragment
	    // at the front of what remains; it stops when a pass shortens nothing or the text is used
	    // up.
	    while (true) {
		    String remaining = cleaned;
		    len=remaining.length();
		    list=findRegex(remaining,trainSeatRegex);
				// A match with empty text is accepted only after a train number was seen. Train
				// and car carry over between passes, so later seats without a train or car are
				// filed under the last ones seen; a first match with no train number is filed
				// under a null train key.
				if(list!=null && list.size()==4 && (!isNull(list.get(0)) || lastCi!=null)){
				    if(!isNull(list.get(1))){
					    lastCi=list.get(1);
				    }
					if(!isNull(list.get(2))){
						lastChe=list.get(2);
					}else if(lastChe==null){
						lastChe="";
					}
					HashMap<String, StringBuffer> tempMap= mapSeat.get(lastCi);
					if(tempMap==null){
						tempMap = new HashMap<String, StringBuffer>();
						mapSeat.put(lastCi,tempMap);
						cheCi.add(lastCi);
					}
		            tempRes= list.get(0);
					cleaned = cleaned.replaceFirst(tempRes, "");
					String seat = list.get(3);
					listTemp=findRegex(cleaned, trainSeatRegex2);
		            if(listTemp!=null && listTemp.size()==4){
		            	if(!isNull(listTemp.get(2))){
		            		lastChe=listTemp.get(2);
		            	}
		                if(isNull(seat) && !isNull(listTemp.get(1))){
		                	seat=listTemp.get(1);
		                }
		                // A berth fragment is appended to the seat after a semicolon when a seat
		                // is already known.
		                if(!isNull(listTemp.get(3))){
		                	if(!isNull(seat)){
								seat+=";";
		                	}
							seat+=listTemp.get(3);
		                }
		                cleaned=cleaned.replaceFirst(listTemp.get(0), "");
		            }
		            StringBuffer cheTemp=tempMap.get(lastChe);
		            // A new car starts its own buffer; a car already holding seats gets a comma
		            // and the new seat.
		            if(cheTemp==null || cheTemp.length()==0){
		            	if(isNull(seat)){
		            		tempMap.put(lastChe, new StringBuffer());
			          }else{
			            	tempMap.put(lastChe, new StringBuffer(seat));
			            }
		            }else{
		            	cheTemp.append(",");
		            	cheTemp.append(seat);
		            }
				}
		    int len2 = cleaned.length();
		    if (len == len2) {
		    	break;
		    }
		    if (0 == len2) {
		    	break;
		    }
	    }
		if(!mapSeat.isEmpty()){
			resultMap.put(currentKey, mapSeat);
			resultMap.put(currentKey+"_LIST", cheCi);
		}else{
			resultMap.remove(currentKey);
		}
	}
	/**
	 * getPackageGids throws PackageManager.NameNotFoundException for a package that is not
	 * installed; any exception is caught and reported as false.
	 */
	public static boolean isInstallPackageName(Context context,String packgeName){
		boolean installed=false;
		try {
			PackageManager pm =context.getPackageManager();
			pm.getPackageGids(packgeName);
			installed = true;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installed;
	}
	/**
	 * Same test as the three-argument isValidMsg but with a chosen separator, a comma when blank.
	 * The separator goes to replaceAll and so is read as a regex: include "A;B" with separator ";"
	 * becomes "(A|B)".
	 */
	public static boolean isValidMsg(String content,String include,String exclude,String split){
		boolean ic = isNull(include);
		boolean ec = isNull(exclude);
		if(isNull(split)){
			split=",";
		}
		if(!ic){
			if(include.indexOf(split)==-1){
				if(content.indexOf(include)==-1){
					return false;
				}
			}else{
				String reg = "("+include.replaceAll(split, "|")+")";
				if(!matcherFinded(content, reg)){
					return false;
				}
			}
		}
		if(!ec){
			if(exclude.indexOf(split)==-1){
				if(content.indexOf(exclude)!=-1){
					return false;
				}
			}else{
				String reg = "("+exclude.replaceAll(split, "|")+")";
				if(matcherFinded(content, reg)){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Indexed by a 4-bit value to give one uppercase hex digit.
	 */
	private static final String hexString="0123456789ABCDEF"; 
	/**
	 * Writes two hex digits per UTF-8 byte, high nibble first: "{" (byte 0x7B) becomes "7B", so
	 * the result is twice the byte length. null is returned only if UTF-8 is unsupported.
	 */
	public static String encode(String str)  
	{ 
		try {
	            byte[] bytes=str.getBytes("UTF-8"); 
	            StringBuilder sb=new StringBuilder(bytes.length*2); 
	        
	        for(int i=0;i<bytes.length;i++) 
	        { 
	            sb.append(hexString.charAt((bytes[i]&0xf0)>>4)); 
	            sb.append(hexString.charAt((bytes[i]&0x0f)>>0)); 
	        } 
	        
	        return sb.toString(); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
    } 
	/**
	 * Removes spaces, dashes and round brackets, then at most one leading prefix in this order:
	 * +86, 0086, 86, then 17951, 12593 or 12520 only when the number is longer than 10 characters.
	 * "+86 (10) 1234" becomes "101234", and any number starting with 86 loses those two digits.
	 * Blank input is returned unchanged.
	 */
	public static String getPhoneNumberNo86(String phoneNumber){
		if(!isNull(phoneNumber)){
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
			if(phoneNumber.startsWith(phoneFiled86)){
				phoneNumber = phoneNumber.replaceFirst(phoneFiled, "");
			}else if(phoneNumber.startsWith(phoneFont0086)){
				phoneNumber = phoneNumber.replaceFirst(phoneFont0086, "");
			}else if(phoneNumber.startsWith(phoneFont86)){
				phoneNumber = phoneNumber.replaceFirst(phoneFont86, "");
			}else if(phoneNumber.startsWith(phoneFiled17951) && phoneNumber.length()>10){
				phoneNumber = phoneNumber.replaceFirst(phoneFiled17951, "");
			}else if(phoneNumber.startsWith(phoneFiled12593) && phoneNumber.length()>10){
				phoneNumber = phoneNumber.replaceFirst(phoneFiled12593, "");
			}else if(phoneNumber.startsWith(phoneFiled12520) && phoneNumber.length()>10){
				phoneNumber = phoneNumber.replaceFirst(phoneFiled12520, "");
			}
		}
		return phoneNumber;
	}
	
	/**
	 * Regex form of +86 for replaceFirst, where a bare + would be a quantifier.
	 */
	private static final String phoneFiled = "\\+86";
	private static final String phoneFiled86 = "+86";
	private static final String phoneFont86 = "86";
	private static final String phoneFont0086 = "0086";
	public static final String phoneFiled12520 = "12520";
	private static final String phoneFiled12593 = "12593";
	private static final String phoneFiled17951 = "17951";
	public static final String phoneFiled17911 = "17911";
	public static final String phoneFiled179110 = "179110";
	public static final String phoneFiled10193 = "10193";
	public static final String phoneFiled17908 = "17908";
	public static final String phoneFiled17909 = "17909";
	
	/**
	 * The sender counts as an enterprise number when, after getPhoneNumberNo86, it equals an entry
	 * of the exact list or starts with an entry of the prefix list.
	 */
	public static boolean isEnterpriseSms(Context context,String phoneNumber,String bodyContent,Map<String,String>extend){
		String [] allArr = {
				"10088",
				"10198",
				"101901",
				"123662",
				"12306",
				"12110110",
				"121100020",
				"11888",
				"11868",
				"1186666",
				"118388",
				"118200",
				"118114",
				"118100",
				"118067",
				"11803080",
				"11185",
				"11183",
				"13800138000",
				"095583",
				"1252004411",
		};
		String startArr[] = {
				"96",
				"95",
				"106",
				"10178",
				"10086",
				"1006",
				"1001",
				"1000",
				"116114",
		};
		int len = allArr.length;
		phoneNumber = getPhoneNumberNo86(phoneNumber);
		for(int i=0;i<len;i++){
			if(allArr[i].equals(phoneNumber)){
				return true;
			}
		}
		len=startArr.length;
		for(int i=0;i<len;i++){
			if(phoneNumber.startsWith(startArr[i])){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps action names case-insensitively to ACTION_* codes, for example send_email to
	 * ACTION_URL; unknown or blank names give -1.
	 */
	public static int getActionCode(String action){
		int type=-1;
		try{
			if(!isNull(action)){
				if(action.equalsIgnoreCase("url")){
					type=ACTION_URL;
				}else if(action.equalsIgnoreCase("reply_sms")){
					type=ACTION_SMS;
				}else if(action.equalsIgnoreCase("reply_sms_fwd")){
					type=ACTION_SMS;
				}else if(action.equalsIgnoreCase("call_phone")){
					type=ACTION_CALL;
				}else if(action.equalsIgnoreCase("reply_sms_open")){
					type=ACTION_SMS;
				}else if(action.equalsIgnoreCase("access_url")){
					type=ACTION_URL;
				}else if(action.equalsIgnoreCase("down_url")){
					type=ACTION_URL;
				}else if(action.equalsIgnoreCase("send_email")){
					type=ACTION_URL;
				}else if(action.equalsIgnoreCase("weibo_url")){
					type=ACTION_URL;
				}else if(action.equalsIgnoreCase("map_site")){
					type=ACTION_MAP;
				}else if(action.equalsIgnoreCase("chong_zhi")){
					type=ACTION_PAY_CHONGZHI;
				}
			}
		}catch(Exception e){
			
		}
		return type;
	}
}
