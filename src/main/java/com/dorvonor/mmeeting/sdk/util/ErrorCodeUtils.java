/*
 * Loads error descriptions from an XML resource on the classpath into a two-level map from error
 * name to code to description, and answers lookups from that map. buildErrorCodeMapping must run
 * before getErrorDescription, because it creates the map and sets the fallback text returned for
 * every miss.
 */
package com.dorvonor.mmeeting.sdk.util;

import android.content.Context;

import com.dorvonor.mmeeting.sdk.MmeetingControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *          error code utils.加载错误代码,并返回符合的错误说明
 */
public class ErrorCodeUtils {
	private final static String ERROR_CODE_FILE_NAME = "error_code_mapping.xml";

	private static Map<String, Map<String, String>> errorCodeMapping;
	private static String unknowError = "";

	public static void buildErrorCodeMapping(Context context) {
		errorCodeMapping = new HashMap<String, Map<String, String>>();
		unknowError = "未知错误";
		InputStream is = null;
		try {

			is = MmeetingControl.class.getClassLoader().getResourceAsStream("com/dorvonor/mmeeting/sdk/xml/error_code_mapping.xml");
			
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("error");
			for (int index = 0; index < items.getLength(); index++) {
				Element errorElement = (Element) items.item(index);
				String propertyName = (String) errorElement
						.getAttribute("name");
				// getElementsByTagName searches all descendants, so each error element's nested
				// code entries, each with a name and a value, fill one inner map; a repeated name
				// or code replaces the earlier entry.
				NodeList codeItems = errorElement.getElementsByTagName("code");
				Map<String, String> codeMap = new HashMap<String, String>();
				for (int index2 = 0; index2 < codeItems.getLength(); index2++) {
					Element codeItem = (Element) codeItems.item(index2);
					String codeItemName = codeItem.getAttribute("name");
					String codeItemValue = codeItem.getAttribute("value");
					codeMap.put(codeItemName, codeItemValue);
				}
				errorCodeMapping.put(propertyName, codeMap);
			}

		} catch (Exception e) {
			// If reading or parsing fails, the map keeps whatever entries were added before the
			// error, possibly none.
			e.printStackTrace();
			LogUtils.d("ErrorCodeUtils", "fail to load error code map");
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @param name
	 *            异常错误名
	 * @param code
	 *            异常代码。
	 * @return 错误说明
	 */
	public static String getErrorDescription(String name, String code) {
		String description = "";
		// An empty map, an unknown name or an unknown code all return the fallback text, never
		// null.
		if (errorCodeMapping.isEmpty())
			return unknowError;
		Map<String, String> codes = errorCodeMapping.get(name);
		if (codes == null)
			return unknowError;
		description = codes.get(code);
		if (description == null) {
			description = unknowError;
		}
		return description;
	}
}
