/*
 * Simple XML mapping of the upgrade details in a clientVersion element, with every field an
 * optional string, the size and force flag included. The public constants supply the element
 * names, so the annotations and any code using these names share one spelling.
 */
package com.huawei.mcs.auth.data.checkVersion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 升级相关信息
 * 
 */
@Root(strict = false, name = "clientVersion")
public class ClientVersion {
	/**
	 * Element names used by the annotations below; changing one changes which XML element is read
	 * into its field.
	 */
	public static final String NAME = "name";
	public static final String VERSION = "version";
	public static final String DESCRIPTION = "description";
	public static final String URL = "url";
	public static final String FORCE_UPDATE = "forceupdate";
	public static final String MD5 = "md5";
	public static final String SIZE = "size";
	public static final String UPDATE_MODE = "updateMode";
	
	@Element(name = NAME, required = false)
	public String name;
	
	@Element(name = VERSION, required = false)
	public String version;
	
	@Element(name = DESCRIPTION, required = false)
	public String description;
	
	@Element(name = URL, required = false)
	public String url;
	
	@Element(name = FORCE_UPDATE, required = false)
	public String forceupdate;
	
	@Element(name = MD5, required = false)
	public String md5;
	
	@Element(name = SIZE, required = false)
	public String size;
	
	@Element(name = UPDATE_MODE, required = false)
	public String updateMode;
	
	@Override
	public String toString() {
	    return "name" + name + " version:" + version + " description:" + description + " url:" + url + " forceupdate:" + forceupdate + " md5" + md5 + " size:" + size + " updateMode:" + updateMode;
	}
}
