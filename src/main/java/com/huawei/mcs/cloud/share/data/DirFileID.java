/*
 * Describes a shared file or folder by ID, type and name. Simple XML reads it from a shareRscID
 * element, and pack() writes it by hand as a request fragment. pack() first validates through
 * checkInput and then writes objID, objType and name inside an outer tag taken from dirFileIDTag.
 * Because of this, the written element name can differ from the shareRscID root used when parsing.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="shareRscID",strict = false)
public class DirFileID extends McsInput {
	
	private static final int OBJ_TYPE_FILE = 1;
	private static final int OBJ_TYPE_FOLDER = 2;
	/**
	 * checkInput refuses an objID longer than this, so a 33-character ID throws before any XML is
	 * written.
	 */
	private static final int MAX_LENGTH_OBJ_ID = 32;
	@Element(name = "objID", required = false)
	public String objID;
	
	@Element(name = "objType", required = false)
	public int objType;  // 1:file 2:folder
	
	@Element(name = "name", required = false)
	public String name;

	/**
	 * This field has no XML annotation. pack() uses it as the outer element name, which is
	 * dirFileID unless it is reassigned.
	 */
	public String dirFileIDTag = "dirFileID";
	@Override
	public String toString() {
		return "DirFileID [objID=" + objID + ", objType=" + objType
				+ ", name=" + name + "]";
	}
	
	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer sbBuffer = new StringBuffer();
		
		sbBuffer.append("<" + dirFileIDTag + ">");
		sbBuffer.append("<objID>");
		sbBuffer.append(objID);
		sbBuffer.append("</objID>");
		
		sbBuffer.append("<objType>");
		sbBuffer.append(objType);
		sbBuffer.append("</objType>");
		
		// A null or empty name is still sent, as an empty name element. Other names go through
		// CommonUtil.addCDATA, while objID and objType are appended as they are.
		if (StringUtil.isNullOrEmpty(name)){
			sbBuffer.append("<name/>");
		} else {
			sbBuffer.append("<name>");
			sbBuffer.append(CommonUtil.addCDATA(name));
			sbBuffer.append("</name>");
		}
		sbBuffer.append("</" + dirFileIDTag + ">");
		
		return sbBuffer.toString();
	}
	
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(objID) 
				|| objID.length() > MAX_LENGTH_OBJ_ID){
			throw new McsException(McsError.IllegalInputParam, "DirFileID pack() objID is null or error.", 0);
		} 
		
	    // objType 0, the int default when the field is never set, fails this test, so callers must
	    // set 1 or 2 before packing.
	    if (objType != OBJ_TYPE_FILE && objType != OBJ_TYPE_FOLDER) {
	    	throw new McsException(McsError.IllegalInputParam, "DirFileID pack() objType error, should be 1(file) or 2(folder)", 0);
	    }
	}
}
