/*
 * Creates pull parsers over XML held in a string and skips unwanted elements while parsing.
 */
package com.draderex.openability.util;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {

	public static final XmlPullParser createXmlPullParser(String xmlStr)
			throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xmlStr));

		return parser;
	}

	/**
	 * 跳过不用的子节点树
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static void skipSubTree(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Must be called while positioned on a start tag. Depth counting leaves the parser on that
		// element's matching end tag; for "<a><b/></a>", the depth runs 1, 2, 1, 0.
		parser.require(XmlPullParser.START_TAG, null, null);
		int level = 1;
		int nextType = 0;
		while (level > 0) {
			nextType = parser.next();
			if (nextType == XmlPullParser.END_TAG) {
				level--;
			} else if (nextType == XmlPullParser.START_TAG) {
				level++;
			}
		}
	}
}
