/*
 * Holds the text of one item element and fills it by hand from a pull parser, stopping on the
 * closing tag that the caller names.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.util.kxml2.io.KXmlParser;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**多媒体分析标签
 */
@Root(name = "item",strict = false)
public class Item {
    
	@Element(required = false)
	public String item;

	@Override
	public String toString() {
		return "Item [item=" + item + "]";
	}
	
	/**
	 * For <item>abc</item> with endTag item, the first pass stores abc and leaves the parser on
	 * END_TAG item. The continue reruns the switch on that event, the name matches, and the method
	 * returns without stepping past it.
	 */
	public void parseXml(KXmlParser parser, String endTag) throws XmlPullParserException, IOException {
    	boolean loop = true;
    	while(loop) {
    		switch(parser.getEventType())
    		{
        		case XmlPullParser.START_TAG:
    	        	String tagStart = parser.getName();
    	        	if("item".equals(tagStart)){
    	        		// nextText leaves the parser on this element's END_TAG; handle that event
    	        		// now instead of stepping past it.
    	        		item = parser.nextText();
    	        		continue;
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
