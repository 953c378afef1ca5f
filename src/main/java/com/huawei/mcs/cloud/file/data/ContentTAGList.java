/*
 * Holds a list of analysis tag items and can fill itself by hand from a pull parser. On the
 * contentTAGList start tag, parseXml reads the length attribute and creates the list. Each item
 * element is then handed to a new Item, which reads its text and returns on the item's END_TAG
 * before this loop steps on.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**分析标签
 *
 */
@Root(name = "contentTAGList", strict = false)
public class ContentTAGList{

	@Attribute(name = "length")
	public int length;
	
	@ElementList(required=false ,entry = "item", inline=true)
	public List<Item> list;
	
	@Override
	public String toString() {
		return "ContentTAGList [length=" + length + ", list=" + list + "]";
	}
	
	public void parseXml(KXmlParser parser, String endTag) throws XmlPullParserException, IOException {
    	boolean loop = true;
    	while(loop) {
    		switch(parser.getEventType())
    		{
        		case XmlPullParser.START_TAG:
    	        	String tagStart = parser.getName();
    	        	
    	        	if("contentTAGList".equals(tagStart)){
    	        		String value = parser.getAttributeValue(null, "length");
    	        		if (!StringUtil.isNullOrEmpty(value)) {
    	        			length = Integer.parseInt(value);
    	        		}
    	        		// The list is created only here, so parsing must start at or before the
    	        		// contentTAGList start tag. An item seen first would be added to a null
    	        		// list. length is taken as sent and is not checked against the number of
    	        		// items read.
    	        		list = new ArrayList<Item>();
    	        	}
    	        	else if("item".equals(tagStart)){
    	        		Item item = new Item();
    	        		list.add(item);
    	        		item.parseXml(parser, tagStart);
    	        	}
    	        	break;
        		case XmlPullParser.END_TAG:
    	        	if(parser.getName().equals(endTag)){
    	        		loop = false;
    	        	}
    	        	break;
        		default:
        			break;
    		}

    		if(loop){
    			parser.next();
    		}
    	}		
	}
	
}
