/*
 * Maps one contentInfo XML element onto public fields in two ways: the Simple XML annotations bind
 * child elements by name, each one optional, and parseXml fills the same fields through a
 * hand-written pull-parsing loop over a KXmlParser. In parseXml, each START_TAG is matched by its
 * exact name. Its text is either stored directly or converted to a number, and the contentTAGList
 * and exif elements are handed to new nested objects that read from the same parser. The caller
 * supplies the parser at or before the element and the name of its closing tag, and parsing stops
 * on that END_TAG. toString renders the scalar fields on one line.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**内容信息
 */
@Root(name = "contentInfo", strict = false)
public class ContentInfo {
    
	/**
	 * Every element is optional, so absent tags leave the defaults: null, 0 or false.
	 */
	@Element(required = false)
    public String contentID;
    
	@Element(required = false)
    public String contentName;
    
	@Element(required = false)
    public String contentSuffix;
    
	/**
	 * contentSize is a long, so sizes above 2147483647 bytes fit.
	 */
	@Element(required = false)
    public long contentSize;
    
	@Element(required = false)
    public String contentDesc;
    
	/**
	 * Defaults to false, and parseXml can only switch it to true, so on a reused object a later
	 * "false" does not clear an earlier true.
	 */
	@Element(required = false)
    public boolean isShared;
    
	/**
	 * Held as an int, so parseXml rejects text outside the int range: "3000000000" throws
	 * NumberFormatException here, while the same text is accepted for contentSize.
	 */
	@Element(required = false)
    public int contentType;
    
	@Element(required = false)
    public int contentOrigin;
    
	@Element(required = false)
    public String updateTime;
    
	@Element(required = false)
    public int commentCount;
    
	@Element(required = false)
    public String thumbnailURL;
    
	@Element(required = false)
    public String bigthumbnailURL;
    
	@Element(required = false)
    public String presentURL;
    
	@Element(required = false)
    public String presentLURL;
    
	@Element(required = false)
    public String presentHURL;
    
	@Element(required = false)
    public int shareDoneeCount;
    
	@Element(required = false)
    public int safestate;
    
	@Element(required = false)
    public int transferstate;
    
	@Element(required = false)
    public int isFocusContent;
    
	@Element(required = false)
    public String updateShareTime;
    
	@Element(required = false)
    public String uploadTime;
    
	/**
	 * The bound XML name is "EtagOprType" with a lower-case t, which differs from the
	 * "ETagOprType" used in CatalogInfo.
	 */
	@Element(name = "EtagOprType", required = false)
	public int eTagOprType;
	
	@Element(required = false)
	public int openType;
	
	@Element(required = false)
	public int auditResult;
	
	@Element(required = false)
	public String parentCatalogId;
	
	/**
	 * A nested element. When absent it stays null, so callers must check before reading its list.
	 */
	@Element(required = false)
	public ContentTAGList contentTAGList;
	
	@Element(required = false)
	public Exif exif;
	
	@Element(required = false)
	public String channel;
	
	@Element(required = false)
	public String geoLocFlag;
	
	@Element(required = false)
	public String digest;
	
	@Element(required = false)
	public String version;
	/**
	 * fileEtag and fileVersion are longs and parse with Long.parseLong below.
	 */
	@Element(required = false)
	public long fileEtag;
	/**
	 * Like fileEtag, this is parsed with Long.parseLong, and empty text leaves whatever value the
	 * object already held.
	 */
	@Element(required = false)
	public long fileVersion;
	@Element(required = false)
	public int tombstoned;
	@Element(required = false)
	public String proxyID;
	@Element(required = false)
	public int moved;
	@Element(required = false)
	public String midthumbnailURL;
	@Element(required = false)
    public String owner;
	@Element(required = false)
    public String modifier;
	@Element(required = false)
    public int shareType;
	
	
	/**
	 * Builds the text by plain concatenation, so unset strings print as "null" and unset numbers
	 * as 0; the nested contentTAGList and exif objects are not part of the output.
	 */
	@Override
	public String toString() {
		return "ContentInfo [contentID=" + contentID + 
			", contentName=" + contentName +
			", contentSuffix=" + contentSuffix + 
			", contentSize=" + contentSize + 
			", contentDesc=" + contentDesc +
			", isShared=" + isShared +
			", contentType=" + contentType +
			", contentOrigin=" + contentOrigin +
			", updateTime=" + updateTime +
			", commentCount=" + commentCount + 
			", thumbnailURL=" + thumbnailURL + 
			", bigthumbnailURL=" + bigthumbnailURL + 
			", presentURL=" + presentURL + 
			", shareDoneeCount=" + shareDoneeCount + 
			", safestate=" + safestate + 
			", transferstate=" + transferstate + 
			", isFocusContent=" + isFocusContent + 
			", updateShareTime=" + updateShareTime + 
			", uploadTime=" + uploadTime +
			", ETagOprType=" + eTagOprType + 
			", openType=" + openType +
			", auditResult=" + auditResult +
			", parentCatalogId=" + parentCatalogId +
			", channel=" + channel + 
			", geoLocFlag=" + geoLocFlag + 
			", digest=" + digest + 
			", version=" + version + 
			", fileEtag=" + fileEtag + 
			", fileVersion=" + fileVersion + 
			", tombstoned=" + tombstoned + 
			", proxyID=" + proxyID + 
			", moved=" + moved +
			", midthumbnailURL=" + midthumbnailURL + 
			", owner=" + owner +
			", modifier=" + modifier + 
			", shareType=" + shareType + "]";
	}
	
	/**
	 * Same pull-parsing contract as CatalogInfo.parseXml. The loop ends on the END_TAG named
	 * endTag without advancing past it. Unmatched tags are skipped, and their children are still
	 * scanned against the names below.
	 */
	public void parseXml(KXmlParser parser, String endTag) throws XmlPullParserException, IOException {
    	// Set to false only on the END_TAG whose name equals endTag; every other event, including
    	// the START_TAG of the element itself, just advances the parser.
    	boolean loop = true;
    	while(loop) {
    		// Reads the current event without moving, so the first event examined is wherever the
    		// caller left the parser; a parser already sitting on the closing tag named endTag
    		// returns at once without reading anything.
    		switch(parser.getEventType())
    		{
        		case XmlPullParser.START_TAG:
    	        	// Taken before any branch runs, because nextText moves the parser and getName
    	        	// would then describe a different event.
    	        	String tagStart = parser.getName();
    	        	// Names are compared exactly and case-sensitively, so a tag spelled
    	        	// "ContentID" or "ETagOprType" falls through every branch and is skipped.
    	        	if("contentID".equals(tagStart)){
    	        		contentID = parser.nextText();
    	        	} 
    	        	else if("contentName".equals(tagStart)){
    	        		contentName = parser.nextText();
    	        	}
    	        	else if("contentSuffix".equals(tagStart)){
    	        		contentSuffix = parser.nextText();
    	        	}
    	        	else if("contentSize".equals(tagStart)){
    	        		// Empty text leaves contentSize at its current value. Non-numeric text
    	        		// throws NumberFormatException and aborts the whole parse.
    	        		String text = parser.nextText();
    	        		// Example: "1048576" sets contentSize to 1048576, while empty text skips
    	        		// the assignment, so a value from an earlier parse on the same object
    	        		// survives.
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			contentSize = Long.parseLong(text);
    	        		}
    	        	}
    	        	else if("contentDesc".equals(tagStart)){
    	        		contentDesc = parser.nextText();
    	        	}
    	        	else if("isShared".equals(tagStart)){
    	        		// Only a case-insensitive "true" sets isShared. Anything else leaves it
    	        		// unchanged.
    	        		String text = parser.nextText();
    	        		// "TRUE" and "True" both match; "1" and "yes" do not.
    	        		if("true".equalsIgnoreCase(text)){
    	        			isShared = true;
    	        		}
    	        	}
    	        	else if("contentType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			// Integer.parseInt accepts an optional sign but no surrounding
    	        			// whitespace, so " 2" or "2 " throws NumberFormatException and ends
    	        			// parseXml with the fields read before it already set.
    	        			contentType = Integer.parseInt(text);
    	        		}
    	        	}
    	        	else if("contentOrigin".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			contentOrigin = Integer.parseInt(text);
    	        		}
    	        	}
    	        	else if("updateTime".equals(tagStart)){
    	        		updateTime = parser.nextText();
    	        	} 
    	        	else if("commentCount".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			commentCount = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("thumbnailURL".equals(tagStart)){
    	        		thumbnailURL = parser.nextText();
    	        	} 
    	        	else if("bigthumbnailURL".equals(tagStart)){
    	        		bigthumbnailURL = parser.nextText();
    	        	} 
    	        	else if("presentURL".equals(tagStart)){
    	        		presentURL = parser.nextText();
    	        	} 
    	        	else if("presentLURL".equals(tagStart)){
    	        		presentLURL = parser.nextText();
    	        	} 
    	        	else if("presentHURL".equals(tagStart)){
    	        		presentHURL = parser.nextText();
    	        	} 
    	        	else if("shareDoneeCount".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			shareDoneeCount = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("safestate".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			safestate = Integer.parseInt(text);
    	        		}
    	        	}   
    	        	else if("transferstate".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			transferstate = Integer.parseInt(text);
    	        		}
    	        	}  
    	        	else if("isFocusContent".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			isFocusContent = Integer.parseInt(text);
    	        		}
    	        	}  
    	        	else if("updateShareTime".equals(tagStart)){
    	        		updateShareTime = parser.nextText();
    	        	} 
    	        	else if("uploadTime".equals(tagStart)){
    	        		uploadTime = parser.nextText();
    	        	} 
    	        	else if("EtagOprType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			// Matches the spelling "EtagOprType", the same name the annotation on
    	        			// eTagOprType binds.
    	        			eTagOprType = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("openType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			openType = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("auditResult".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			auditResult = Integer.parseInt(text);
    	        		}
    	        	} 
    	        	else if("parentCatalogId".equals(tagStart)){
    	        		parentCatalogId = parser.nextText();
    	        	} 
    	        	else if("channel".equals(tagStart)){
    	        		channel = parser.nextText();
    	        	} 
    	        	else if("geoLocFlag".equals(tagStart)){
    	        		geoLocFlag = parser.nextText();
    	        	} 
    	        	else if("digest".equals(tagStart)){
    	        		digest = parser.nextText();
    	        	} 
    	        	else if("version".equals(tagStart)){
    	        		version = parser.nextText();
    	        	} 
    	        	else if("fileEtag".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			fileEtag = Long.parseLong(text);
    	        		}
    	        	} 
    	        	else if("fileVersion".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			fileVersion = Long.parseLong(text);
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
    	        	else if("midthumbnailURL".equals(tagStart)){
    	        		midthumbnailURL = parser.nextText();
    	        	}
    	        	else if("owner".equals(tagStart)){
    	        		owner = parser.nextText();
    	        	}
    	        	else if("modifier".equals(tagStart)){
    	        		modifier = parser.nextText();
    	        	}
    	        	else if("shareType".equals(tagStart)){
    	        		String text = parser.nextText();
    	        		if (!StringUtil.isNullOrEmpty(text)) {
    	        			shareType = Integer.parseInt(text);
    	        		}
    	        	}
    	        	else if("contentTAGList".equals(tagStart)){
    	        		// A fresh ContentTAGList replaces any earlier one, so a second
    	        		// contentTAGList element in the same input discards the entries read from
    	        		// the first.
    	        		contentTAGList = new ContentTAGList();
    	        		// Returns positioned on </contentTAGList>. The next() below steps past it,
    	        		// so the outer loop does not see that end tag as its own.
    	        		contentTAGList.parseXml(parser, tagStart);
    	        	} 
    	        	else if("exif".equals(tagStart)){
    	        		// Exif parses itself up to its own end tag, following the same return
    	        		// convention as contentTAGList.
    	        		exif = new Exif();
    	        		// A fresh Exif replaces any object left by an earlier parse or an earlier
    	        		// exif element in the same input.
    	        		exif.parseXml(parser, tagStart);
    	        	} 
    	        	// After this break, the next() at the bottom moves past the END_TAG where
    	        	// nextText left the parser, so a field element's own end tag is never compared
    	        	// with endTag; a continue here would instead examine that END_TAG on the next
    	        	// pass.
    	        	break;
        		case XmlPullParser.END_TAG:
    	        	// Only an end tag whose name equals endTag stops the loop; closing tags of
    	        	// unrecognised wrapper elements are passed over like any other event.
    	        	if(parser.getName().equals(endTag)){
    	        		loop = false;
    	        	}
    	        	break;
        		// Text, whitespace and other events between elements are ignored and stepped over.
        		default:
        			break;
    		}

    		// The outer END_TAG is left unconsumed for the caller.
    		if(loop){
    			// The event type returned by next() is not used, because the loop reads it again
    			// through getEventType at the top.
    			parser.next();
    		}
    	}		
	}
}
