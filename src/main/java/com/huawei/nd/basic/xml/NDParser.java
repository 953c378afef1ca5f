/*
 * Maps a server response stream onto the response object held by an NDResponse, filling its fields
 * by reflection from a DOM tree. parse first builds a DocumentBuilder that drops comments, merges
 * CDATA into text and turns off external entities. Login responses are buffered, decrypted when
 * they show no tag, passed to AASHandler and stored in McsConfig through saveConfig.
 * GetUniMsgByIDResp bodies are split into an XML part and a Base64 payload. The ResponseObject
 * annotation's server value then decides how XMLParser walks the fields, with makeTypeSafeValue
 * turning element text into field values.
 */
package com.huawei.nd.basic.xml;

import android.text.TextUtils;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.annotation.ValueObject;
import com.huawei.nd.basic.bean.McsConfig;
import com.huawei.nd.basic.bean.MsgCtn;
import com.huawei.nd.basic.exception.UnknownTypeException;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.mcs.util.Base64;
import com.huawei.nd.basic.util.Config;
import com.huawei.nd.basic.util.Log;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.mgr.bean.LoginResp;
import com.huawei.nd.mgr.login.AASHandler;
import com.huawei.nd.mgr.login.AASResult;
import com.huawei.nd.msg.bean.GetUniMsgByIDResp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析器
 */
public class NDParser {
	private static final String TAG = NDParser.class.getName();
	
	/**
	 * Matches any tag-like run such as "<root>" that has no nested angle brackets; one match
	 * anywhere makes text count as XML, so "abc<root>" passes and "abc" fails.
	 */
	private static final Pattern xmlFormatPattern = Pattern.compile("<[^<>]+\\s*>");
	/**
	 * A single static matcher shared by all callers; it holds per-use state, so every use must
	 * lock it as matchXMLFormat does.
	 */
	private static final Matcher matcher = xmlFormatPattern.matcher("");
	
	/**
	 * When pinType is "9" the key is the first 16 characters of the MD5 of secinfo plus fixedCode
	 * as UTF-8; otherwise it comes from Config.encryptPassword of dycpwd.
	 */
	private static String doDecypt(String encryptStr) {
	    String skey = "";
	    if (MyApp.pinType.equals("9")) {
	        try {
	            skey = Config.toMd5((MyApp.secinfo+MyApp.fixedCode).getBytes("utf-8"));
	            skey = skey.substring(0, 16);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    } else {
	        skey = Config.encryptPassword(MyApp.dycpwd);
	    }
	    
        try {
            encryptStr = Config.Decrypt(encryptStr, skey);
        } catch (Exception e) {
            e.printStackTrace();
            // On a decryption failure an empty root is returned, so the DOM parse still succeeds
            // and the response fields keep their defaults.
            encryptStr = "<root></root>";
        }
        
	    return encryptStr;
	}
	
	/*
	 * XML 格式校验
	 */
	private static boolean matchXMLFormat(String text) {
		// Locks the shared matcher so concurrent parses cannot reset it while another call is
		// between reset and find.
		synchronized (matcher) {
			matcher.reset(text);
			// find rather than matches, so a single tag inside other text is enough.
			return matcher.find();
		}
	}
	
	/**
	 * xml文件解析
	 * 
	 * @param slRespObj
	 * @param is
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws UnknownTypeException
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 */
	public static void parse(NDResponse<?> slRespObj,
			InputStream is) throws ParserConfigurationException,
			SAXException, IOException, IllegalArgumentException,
			IllegalAccessException, InstantiationException,
			UnknownTypeException, SecurityException, NoSuchFieldException {
		
		// 从工厂中获取一个DocumentBuildFactory实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);						// 设置是否忽略注释，是
		factory.setIgnoringElementContentWhitespace(true);		// 设置忽略元素的空白内容
		factory.setCoalescing(true);							// 设置将 CDATA节点与文本节点合并
		// Entity references stay unexpanded, so entity content is not pulled into text nodes.
		factory.setExpandEntityReferences(false);
		// Parsers that lack these features throw ParserConfigurationException; it is ignored, and
		// parsing goes on with the factory settings above.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		// 产生一个DocumentBuilder实例，该实例来源于DocumentBuilderFactory，
		// 使用该实例来建立一个解析器实例
		DocumentBuilder builder = factory.newDocumentBuilder();
		
		// An exact class comparison, so subclasses of LoginResp skip this branch.
		if (slRespObj.getResponse().getClass() == LoginResp.class) {
			// The whole body is buffered because it is read twice: once as a string for AASHandler
			// and once more for the DOM parse below.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while (-1 != (len = is.read(buf))) {
				baos.write(buf, 0, len);
			}
			String content = baos.toString();
			// Strips a leading XML declaration only when more text follows it, so "<?xml
			// version=\"1.0\"?><r/>" becomes "<r/>" while a lone declaration is kept.
			content = content.replaceFirst("^(\\s*<\\?xml\\s+[^>]+\\?>)(?=.+)", "");
			MyApp.log.d(TAG, "===jdoe-debug-baos length: " + content.length());

			// 非XML格式的响应需要先解密
			String deStr = content;
			// A body with no tag-like text is treated as encrypted.
			if (!matchXMLFormat(deStr)) {
				deStr = doDecypt(deStr);
			}
			is = new ByteArrayInputStream(deStr.getBytes());
			
			AASHandler aasHandler = new AASHandler();
			AASResult aasResult = new AASResult();
			// McsConfig is initialised before saveConfig writes the login values into it.
			McsConfig.init();
			aasHandler.doParse(aasResult, deStr);
			saveConfig(aasResult);
		}
		
		// dom stays null when the multipart branch finds no tag in its XML part, and then no field
		// mapping happens at all.
		Document dom = null;
		byte[] datas = null;
		
		if (slRespObj.getResponse() instanceof GetUniMsgByIDResp) {
			String xmlStr = "";
			
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			// Boundary line of the multipart body; index counts how many boundaries have been
			// seen.
			String t = "-----------------------------7d9950509b4";
			String line = null;
			int index = 0;
			// Non-empty lines up to the first boundary after a start boundary go to xmlStr, and
			// lines after the second boundary go to the Base64 buffer; "Content-" header lines are
			// skipped and later parts are ignored. For boundary, header, xml, boundary, header,
			// data, boundary, xmlStr is "xml" and sb is "data".
			while ((line = br.readLine()) != null) {
				if(TextUtils.isEmpty(line)) {
					continue;
				}
				if (line.startsWith(t)) {
					index++;
				} else if (line.startsWith("Content-")) {
					continue;
				} else if (index <= 1) {
					// Lines are joined without separators, so line breaks inside the XML part are
					// lost.
					xmlStr += line;
				} else if (index == 2) {
					sb.append(line);
				}
			}
			
			try {
				// A decode failure is swallowed and leaves datas null, and that null is still
				// attached to the message content below.
				datas = Base64.decode(sb.toString(), 2);
			} catch (Exception e) {
			}
			
			if(matchXMLFormat(xmlStr)){
				dom = builder.parse(new ByteArrayInputStream(xmlStr.getBytes()));
			}
		} else {
			dom = builder.parse(is);
		}
		
	    if (dom != null) {
	    	
		    // Merges adjacent text nodes so getFirstChild on a simple field returns its whole
		    // text.
		    dom.normalize();
			Element root = dom.getDocumentElement();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// The serialized copy is used only for the log line below.
			XMLUtil.transfer(dom, bout, 0);
			if (slRespObj.getResponse().getClass() != LoginResp.class) {
				MyApp.log.i(TAG, "===respXml:" + bout.toString());
			}

			// Every response class must carry ResponseObject; resp is null otherwise, and the next
			// line throws NullPointerException.
			ResponseObject resp = slRespObj.getResponse().getClass().getAnnotation(ResponseObject.class);
			boolean fetchKeyname = resp.needFetchKeyName();

			// Server values other than "AAS" and "OSE" leave the response object untouched.
			if (resp.server().equals("AAS")) {
				XMLParser.parse(slRespObj.getResponse(), root, fetchKeyname);
			} else if (resp.server().equals("OSE")) {
				// The OSE root must carry a numeric resultCode attribute; a missing or non-numeric
				// value throws NumberFormatException to the caller.
				int rc = Integer.parseInt(root.getAttribute("resultCode"));
				// getDeclaredField finds only a resultCode declared on the response class itself,
				// not one inherited from a superclass.
				final Field rcField = slRespObj.getResponse().getClass().getDeclaredField("resultCode");
				AccessController.doPrivileged(new PrivilegedAction<Void>() {
					@Override
					public Void run() {
						rcField.setAccessible(true);
						return null;
					}
				});
				// The result code is set before field mapping, so a resultCode child element, if
				// present, is parsed into the same field afterwards.
				rcField.setInt(slRespObj.getResponse(), rc);
				XMLParser.parse(slRespObj.getResponse(), root, fetchKeyname);
				if (slRespObj.getResponse() instanceof GetUniMsgByIDResp) {
					GetUniMsgByIDResp resp2 = (GetUniMsgByIDResp) slRespObj.getResponse();
					if (resp2.getMsg() != null && resp2.getMsg().getMsg() != null) {
						MsgCtn[] msgctn = resp2.getMsg().getMsg().getCtnLst();
						if (msgctn != null && msgctn.length > 0) {
							// The binary payload is attached only to the first content entry of
							// the message.
							msgctn[0].setDatas(datas);
						}
					}
				}
			}
	    }
	}
	
	/**
	 * Returns the text between the binary-part header with its blank line and the closing
	 * boundary; both markers must be present, and the header must come before the boundary for
	 * substring to succeed.
	 */
	private static byte[] parseGetUniMsgByIDBytes(String content) {
		String startStr = "Content-Transfer-Encoding:Binary\r\n\r\n";
		String endStr = "-----------------------------7d9950509b4--";
		return content.substring(content.indexOf(startStr) + startStr.length(), content.indexOf(endStr)).getBytes();
	}
	
	private static String parseGetUniMsgByIDStream(String content) {
		// Greedy, and "." does not cross line breaks, so this captures from "<?xml" to the last
		// "result>" on the same line.
		Pattern pattern = Pattern.compile("<\\?xml.*result>");
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group();
		} else {
			return "";
		}
	}
	
	/**
	 * 将字符串转换为指定类型的值
	 * @param clazz
	 * @param s
	 * @return
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 */
	private static final Object makeTypeSafeValue(Class<?> clazz, String s)
			throws NumberFormatException, IllegalArgumentException {
		// Types not listed below fall through and are returned as the original String.
		Object value = s;

		if (int.class == clazz || Integer.class == clazz) {
			value = Integer.parseInt(s);
		} else if (long.class == clazz || Long.class == clazz) {
			value = Long.parseLong(s);
		} else if (short.class == clazz || Short.class == clazz) {
			value = Short.parseShort(s);
		} else if (char.class == clazz || Character.class == clazz) {
			// Only the first character is kept; an empty string throws
			// StringIndexOutOfBoundsException.
			value = s.charAt(0);
		} else if (byte.class == clazz || Byte.class == clazz) {
			value = Byte.valueOf(s);
		} else if (float.class == clazz || Float.class == clazz) {
			value = Float.parseFloat(s);
		} else if (double.class == clazz || Double.class == clazz) {
			value = Double.parseDouble(s);
		} else if (boolean.class == clazz || Boolean.class == clazz) {
			// Any text other than "true" in any letter case becomes false.
			value = Boolean.valueOf(s);
		} else if (Date.class == clazz) {
			// Uses the deprecated Date(String) parser; text it cannot read throws
			// IllegalArgumentException.
			value = new Date(s);
		}

		return value;
	}
	
	/**
	 * 
	 * XML文件解析类
	 */
	private static class XMLParser {

		/**
		 * 解析XML文件
		 * 
		 * @param obj
		 * @param root
		 * @param fetchKeyname
		 * @throws IllegalArgumentException
		 * @throws IllegalAccessException
		 * @throws InstantiationException
		 * @throws UnknownTypeException
		 */
		public static void parse(Object obj, Element root, boolean fetchKeyname) throws IllegalArgumentException,
				IllegalAccessException, InstantiationException, UnknownTypeException {
			
			// Only fields declared on the concrete class are filled; inherited fields are not
			// visited.
			final Field[] fields = obj.getClass().getDeclaredFields();
			AccessController.doPrivileged(new PrivilegedAction<Void>() {
				@Override
				public Void run() {
					AccessibleObject.setAccessible(fields, true);
					return null;
				}
			});
			
			for (Field field : fields) {
				Class<?> type = field.getType();
				FieldProp fp = field.getAnnotation(FieldProp.class);
				if (fp != null && fp.hide()) {
					Log.i(TAG, "===jdoe-debug-filed " + field.getName() + " is hide!");
				} else {
					String keyName;
					if(!fetchKeyname){
						keyName = field.getName();
					}else {
						FieldProp fieldProp = field.getAnnotation(FieldProp.class);
						// With fetchKeyname set, every field not hidden must carry FieldProp, or
						// this line throws NullPointerException.
						keyName = fieldProp.keyName();
					}
					Element item = getElementsByTagName(root, keyName);
					// Array fields go on even without a matching element, because their items are
					// looked up under root by wrapper name, not through item.
					if (item == null && !field.getType().isArray()) {
						Log.i(TAG, "===jdoe-debug-field " + field.getName() + " is not found in the response!");
						continue;
					}
					
					// An element with no children leaves the field at its current value.
					if (NDTypeChecker.isSimpleType(type)) {
						Node fchild = item.getFirstChild();
						if (fchild != null) {
							String nodeValue = fchild.getNodeValue();
							field.set(obj, makeTypeSafeValue(type, nodeValue));
						}
					} else if (NDTypeChecker.isVOType(type, ValueObject.class)) {
						// Value object types need an accessible no-argument constructor; the new
						// instance is filled recursively from the matched element.
						Object subObj = type.newInstance();
						parse(subObj, item, fetchKeyname);
						field.set(obj, subObj);
					} else if (type.isArray()) {
						ArrayDesc ad = field.getAnnotation(ArrayDesc.class);
						// Without ArrayDesc the wrapper element is looked up as "array".
						String arrName = "array";
						String eleName = keyName;
						if (ad != null) {
							arrName = ad.arrName();
							eleName = ad.eleName();
						}

						Element[] arrayElements = getArrayELements(root, arrName, eleName);
						// An empty or missing wrapper leaves the array field unchanged.
						if (arrayElements.length == 0) {
							continue;
						}

						Object arr = parseXMLArrayToArray(type.getComponentType(), arrayElements, fetchKeyname);
						field.set(obj, arr);
					} else {
						throw new UnknownTypeException(type.getName());
					}
				}
			}

		}

		/**
		 * Searches only direct children of root, compares names without case and returns the first
		 * match or null.
		 */
		private static Element getElementsByTagName(Element root, String name) {
			NodeList nl = root.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				Node node = nl.item(i);
				if (node.getNodeType() == Element.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					if (nodeName.equalsIgnoreCase(name)) {
						return (Element) node;
					}
				}
			}
			return null;
		}

		/**
		 * 获取数组元素
		 * 
		 * @param root
		 * @param arrName
		 * @param eleName
		 * @return
		 */
		private static Element[] getArrayELements(Element root, String arrName, String eleName) {
			Element[] empty = new Element[0];

			if (!root.hasChildNodes()) {
				return empty;
			}

			NodeList list = findNodeList(root, arrName, eleName);
			if (list == null || list.getLength() == 0) {
				return empty;
			}

			int arrayLen = list.getLength();
			// The parent of the first child node is the wrapper element, which may carry a length
			// attribute.
			Node arrayNode = list.item(0).getParentNode();
			if (arrayNode.hasAttributes()) {	//有属性值length
				NamedNodeMap attribs = arrayNode.getAttributes();
				String lengthAttrib = "";
				if (attribs != null) {
					Node lengthNode = attribs.getNamedItem("length");
					if (lengthNode != null) {
						lengthAttrib = lengthNode.getNodeValue();
					}
				}

				int tmpLength = arrayLen;
				// The length attribute can only lower the count: with 5 children and length="3"
				// the cap is 3, with length="9" it stays 5, and non-numeric values are ignored.
				if (lengthAttrib.trim().matches("^\\d+$")) {
					tmpLength = Integer.parseInt(lengthAttrib.trim());
				}
				if (tmpLength < arrayLen) {
					arrayLen = tmpLength;
				}
			}

			List<Element> list1 = new ArrayList<Element>();

			// arrayLen limits the number of elements taken; text nodes between them are skipped
			// and not counted.
			for (int i = 0; i < list.getLength() && list1.size() < arrayLen; i++) {
				if (Element.ELEMENT_NODE == list.item(i).getNodeType()) {
					list1.add((Element) list.item(i));
				}
			}

			return list1.toArray(empty);
		}

		private static NodeList findNodeList(Element root, String arrName, String eleName) {
			NodeList fList = null;

			NodeList list = root.getChildNodes();
			// Does not stop at the first match, so when several children match arrName the last
			// one wins.
			for (int i = 0; i < list.getLength(); i++) {
				Node n = list.item(i);
				if (n.getNodeName().equalsIgnoreCase(arrName)) {
					fList = n.getChildNodes();
				}
			}

			return fList;
		}

		/**
		 * 解析XML数组至数组
		 * 
		 * @param componentType
		 * @param elements
		 * @param fetchKeyname
		 * @return
		 * @throws IllegalArgumentException
		 * @throws IllegalAccessException
		 * @throws InstantiationException
		 * @throws UnknownTypeException
		 */
		private static Object parseXMLArrayToArray(Class<?> componentType,
				Element[] elements, boolean fetchKeyname)
				throws IllegalArgumentException, IllegalAccessException,
				InstantiationException, UnknownTypeException {
			int length = 0;
			if (elements == null) {
				length = 0;
			} else {
				length = elements.length;
			}
			// The array is sized to the number of elements passed in; slots not filled keep their
			// default values.
			Object arr = Array.newInstance(componentType, length);

			if (NDTypeChecker.isSimpleType(componentType)) {// 基本数据类型
				// The loop stops at the first element with no children, so <i>1</i>, <i/>,
				// <i>3</i> into int[] gives {1, 0, 0}.
				for (int i = 0; i < length
						&& elements[i].hasChildNodes(); i++) {
					Array.set(arr, i, makeTypeSafeValue(componentType, elements[i].getFirstChild().getNodeValue()));
					// Converts the value a second time only to log it.
					Log.i(TAG, "===jdoe-debug-xmlArr.get(i): " + makeTypeSafeValue(componentType, elements[i].getFirstChild().getNodeValue()));
				}
			} else if (NDTypeChecker.isVOType(componentType, ValueObject.class)) {// 聚合类型
				for (int i = 0; i < length
						&& elements[i].hasChildNodes(); i++) {
					Object object = componentType.newInstance();
					parse(object, elements[i], fetchKeyname);
					Array.set(arr, i, object);
				}
			} else {
				// not support other types such as array for now
				throw new UnknownTypeException(componentType.getName());
			}

			return arr;
		}

		/**
		 * Collects the element children of root in document order, skipping text and other node
		 * types.
		 */
		private static Element[] getChildNodes(Element root) {
			List<Element> list = new ArrayList<Element>();
			NodeList nl = root.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				if (nl.item(i).getNodeType() == Element.ELEMENT_NODE) {
					list.add((Element) nl.item(i));
				}
			}

			return list.toArray(new Element[0]);
		}
	}
	/**
	 * 保存配置
	 * 
	 * @param aas_result
	 */
	private static void saveConfig(AASResult aas_result) {
		// Identity and token values come from the instance getters, while the endpoint and option
		// values below are read through the static AASResult.get.
		McsConfig.set("user_sysid", aas_result.getUserId());
		McsConfig.set("user", aas_result.getUser());
		McsConfig.set("loginid", aas_result.getLoginid());
		McsConfig.set("user_token", aas_result.getToken());
		McsConfig.set("user_pass_sha", aas_result.getUsrPwd());
		// The timeout is written only when non-empty, so an earlier stored value is kept
		// otherwise.
		if (aas_result.getExpiretime() != null && !aas_result.getExpiretime().isEmpty()) {
			McsConfig.set("Auth_Token_Timeout", aas_result.getExpiretime());
		}
 
		McsConfig.set("addr_rif", AASResult.get("rifurl"));
		McsConfig.set("addr_rif_https", AASResult.get("rifhttpsurl"));
		McsConfig.set("addr_ims", AASResult.get("imsaddr"));
		McsConfig.set("conf_imsdomain", AASResult.get("imsdomain"));
 
		McsConfig.set("conf_imsuser", AASResult.get("imsuser"));
		McsConfig.set("conf_imspwd", AASResult.get("imspwd"));
		McsConfig.set("addr_innerims", AASResult.get("Innerimsaddr"));
		McsConfig.set("addr_xmpp", AASResult.get("xmppaddr"));
		McsConfig.set("addr_xmppadaptor", AASResult.get("xmppadaptoraddr"));
 
		McsConfig.set("addr_ap", AASResult.get("apaddr"));
		McsConfig.set("addr_cab_http", AASResult.get("cabhttpurl"));
		McsConfig.set("addr_cab_https", AASResult.get("cabhttpsurl"));
		McsConfig.set("addr_cabgroup", AASResult.get("cabgroupurl"));
		McsConfig.set("addr_cabsyncml", AASResult.get("cabsyncmlurl"));
		McsConfig.set("addr_tep", AASResult.get("tepurl"));
		McsConfig.set("addr_voipstun", AASResult.get("voipStunUrl"));
		McsConfig.set("addr_portal", AASResult.get("portalurl"));
 
		McsConfig.set("addr_liveupdate",AASResult.get("liveupdateurl"));
		McsConfig.set("addr_snsconnector", AASResult.get("snsconnectorurl"));
		McsConfig.set("addr_bosh", AASResult.get("boshurl"));
		McsConfig.set("addr_chatsipuri",AASResult.get("ChatServerSIPURI"));

		McsConfig.set("addr_svnlist", AASResult.get("svnlist"));
		McsConfig.set("conf_svnpwd", AASResult.get("svnpwd"));
		McsConfig.set("conf_svnuser", AASResult.get("svnuser"));
		McsConfig.set("conf_popup", AASResult.get("popup_mini_window"));
		McsConfig.set("conf_sms_schedule", AASResult.get("smsschedule"));
		McsConfig.set("conf_sms_maxsize", AASResult.get("smsmaxsize"));
		McsConfig.set("conf_mms_maxsize", AASResult.get("mmsmaxsize"));
		McsConfig.set("conf_email_maxsize", AASResult.get("emailmaxsize"));
		McsConfig.set("conf_rvcenabled", AASResult.get("rvcenabled"));
		McsConfig.set("conf_hbtime", AASResult.get("hbtime"));
		McsConfig.set("conf_orderstat", AASResult.get("orderStat"));
		McsConfig.set("conf_enddate", AASResult.get("endDate"));
		McsConfig.set("conf_pubkey", AASResult.get("pubkey"));
		McsConfig.set("conf_ctdaccesscode", AASResult.get("ctdaccesscode"));
		McsConfig.set("nduid", aas_result.getNduid());
	}
	
	/**
	 * Writes a string to a file under /mnt/sdcard; if the writer cannot be opened or the write
	 * fails, the process ends through System.exit(-1).
	 */
	private static void writeFile4Dug(String name, String content) {
		File file = new File("/mnt/sdcard/" + name);
		String strname = "/mnt/sdcard/" + name;
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FileWriter w = null;
			try {
				w = new FileWriter(strname);
			} catch (IOException e2) {
				e2.printStackTrace();
				System.out.println("文件写入错误");
				System.exit(-1);
				return;
			}
			try {
				w.write(content); 
				w.close(); 
			} catch (IOException e1) {
				e1.printStackTrace();
				System.out.println("文件写入错误");
				System.exit(-1);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Copies the stream to a file under /mnt/sdcard until end of stream; errors are printed, and
	 * the output stream is closed in finally.
	 */
	private static void writeFile4Dug(String name, InputStream is) {
		File file = new File("/mnt/sdcard/" + name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		OutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
