/*
 * Describes one catalog entry and can be filled either by Simple XML through the annotations or by
 * hand through parseXml on a pull parser. Both routes read the same element names, including
 * ETagOprType and parentCatalogId, which differ from the field names. parseXml walks events from
 * the parser's current position and copies the text of each recognized child element into its
 * field. It stops on the END_TAG named by the caller. Fields whose element is missing keep their
 * Java defaults of null, 0 or false.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**内容目录信息
 */
@Root(name = "catalogInfo",strict = false)
public class CatalogInfo {
    
	@Element(required = false)
	public String catalogID;
	
	@Element(required = false)
    public String catalogName;
    
	@Element(required = false)
    public int catalogType;
    
	@Element(required = false)
    public String createTime;
    
	@Element(required = false)
    public String updateTime;
    
	@Element(required = false)
    public boolean isShared;
    
	@Element(required = false)
    public int catalogLevel;
    
	@Element(required = false)
    public int shareDoneeCount;
    
	/**
	 * The element is spelled ETagOprType with a capital E, so the explicit name is needed for
	 * Simple XML to match it to this field.
	 */
	@Element(name = "ETagOprType", required = false)
	public int eTagOprType;
	
	@Element(required = false)
	public int openType;
	
	/**
	 * The element ends in lowercase Id while the field ends in ID; the name attribute maps one to
	 * the other.
	 */
	@Element(name = "parentCatalogId", required = false)
	public String parentCatalogID;
	
	/**
	 * parseXml reads this with Long.parseLong, so values beyond the int range are kept.
	 */
	@Element(required = false)
	public long dirEtag;
	
	@Element(required = false)
	public int tombstoned;
	
	@Element(required = false)
	public String proxyID;

	@Element(required = false)
	public int moved;
	
	/*  1-固定目录 0-非固定目录 */
	@Element(required = false)
	public int isFixedDir;
	
	@Element(required = false)
	public int isSynced;
	
	@Element(required = false)
    public String owner;
	
	@Element(required = false)
    public String modifier;
	
	@Element(required = false)
    public String path;
	
	@Element(required = false)
    public int shareType;
	
    @Override
	public String toString() {
		return "CatalogInfo [catalogID=" + catalogID + 
			", catalogName=" + catalogName + 
			", catalogType=" + catalogType + 
			", createTime=" + createTime +
			", updateTime=" + updateTime + 
			", isShared=" + isShared + 
			", catalogLevel=" + catalogLevel +
			", shareDoneeCount=" + shareDoneeCount + 
			", ETagOprType=" + eTagOprType + 
			", openType=" + openType + 
			", parentCatalogID=" + parentCatalogID + 
			", dirEtag=" + dirEtag + 
			", tombstoned=" + tombstoned + 
			", proxyID=" + proxyID + 
			", moved=" + moved + 
			", isFixedDir=" + isFixedDir + 
			", owner=" + owner +
			", modifier=" + modifier + 
			", path=" + path +
			", shareType=" + shareType + "]";
	}
	
	/**
	 * Expects the parser to be on or before this element's START_TAG and returns with it on the
	 * END_TAG named endTag, leaving the caller to advance. An unrecognized child is stepped over
	 * event by event, so any nested element inside it that has a known name is still read into
	 * this object.
	 */
	public void parseXml(KXmlParser parser, String endTag) throws XmlPullParserException, IOException {
    	boolean loop = true;
    	// Each pass handles the current event and then steps once with next. The pass that finds
    	// endTag does not step, so the parser is never moved past the closing tag.
    	while(loop) {
    		switch(parser.getEventType())
    		{
        		case XmlPullParser.START_TAG:
    	        	String tagStart = parser.getName();
    	        	if("catalogID".equals(tagStart)){
    	        		// nextText consumes the text and leaves the parser on this child's
    	        		// END_TAG. The next call at the end of the loop then moves past it, so
    	        		// that END_TAG is never compared with endTag.
    	        		catalogID = parser.nextText();
    	        	}
    	        	else if("catalogName".equals(tagStart)){
    	        		catalogName = parser.nextText();
    	        	}
    	        	else if("catalogType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		// Empty or absent text keeps the current value instead of being passed to
    	        		// parseInt, which would throw NumberFormatException on it. Non-numeric
    	        		// text still throws and aborts the parse. For <catalogType></catalogType>
    	        		// the field stays 0.
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			catalogType = Integer.parseInt(text);
    	        		}
    	        	}
    	        	else if("createTime".equals(tagStart)){
    	        		createTime = parser.nextText();
    	        	}
    	        	else if("updateTime".equals(tagStart)){
    	        		updateTime = parser.nextText();
    	        	}
    	        	else if("isShared".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		// Only a case-insensitive true sets the flag. false or any other text
    	        		// leaves isShared unchanged rather than clearing it, so an object parsed
    	        		// again after a true value stays true.
    	        		if("true".equalsIgnoreCase(text)){
    	        			isShared = true;
    	        		}
    	        	}
    	        	else if("catalogLevel".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			catalogLevel = Integer.parseInt(text);
    	        		}
    	        	}
    	        	else if("shareDoneeCount".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			shareDoneeCount = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("ETagOprType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			eTagOprType = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("openType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			openType = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("parentCatalogId".equals(tagStart)){
    	        		parentCatalogID = parser.nextText();
    	        	} 
    	        	else if("dirEtag".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			dirEtag = Long.parseLong(text);
    	        		}
    	        	} 
    	        	else if("tombstoned".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			tombstoned = Integer.parseInt(text);
    	        		}
    	        	}
    	        	else if("proxyID".equals(tagStart)){
    	        		proxyID = parser.nextText();
    	        	} 
    	        	else if("moved".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			moved = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("isFixedDir".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			isFixedDir = Integer.parseInt(text);
    	        		}
    	        	}      		
    	        	else if("isSynced".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			isSynced = Integer.parseInt(text);
    	        		}
    	        	}  
    	        	else if("owner".equals(tagStart)){
    	        		owner = parser.nextText();
    	        	}
    	        	else if("modifier".equals(tagStart)){
    	        		modifier = parser.nextText();
    	        	}
    	        	else if("path".equals(tagStart)){
    	        		path = parser.nextText();
    	        	}
    	        	else if("shareType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			shareType = Integer.parseInt(text);
    	        		}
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

    		// Not stepping on the final pass leaves the END_TAG for endTag as the parser's current
    		// event when the method returns.
    		if(loop){
    			parser.next();
    		}
    	}		
	}

}
