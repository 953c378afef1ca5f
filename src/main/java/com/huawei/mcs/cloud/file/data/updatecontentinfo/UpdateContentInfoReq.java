/*
 * Validates a content-info update request and turns it into one XML string. Callers fill the
 * public fields and call pack(), which runs checkInput() first and builds the XML with
 * convertStr() only if every check passes. Bad input therefore throws McsException before any XML
 * is built or logged. Desc and each tag are entity-escaped; msisdn, contentID and path are
 * appended unchanged.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * Request body for updating a file's name, description and tags. pack() validates the fields, then
 * builds the XML.
 */
public class UpdateContentInfoReq extends McsInput {
    private static final String TAG = "UpdateContentInfoReq";
    public String msisdn;
    public String contentID;
    public String contentName;
    public String desc;
    public String[] tagList;
    public String path;

    @Override
    public String toString() {
        // Arrays.toString renders the tags inline, for example [a, b], or null when the array is
        // null.
        return "UpdateContentInfoInput [MSISDN=" + this.msisdn + ", contentID=" + this.contentID + ", contentName=" + this.contentName + ", Desc=" + this.desc + ", tagList=" + Arrays.toString(this.tagList) + ", path=" + this.path + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        String packedData = convertStr();
        return packedData;
    }

    private void checkInput() throws McsException {
        // Checks run in this order and the first failure throws, with a message naming that field.
        // Allowed lengths are 1–128 for msisdn, 1–32 for contentID and 1–255 for contentName. Desc
        // may be null or empty but may not exceed 255. For example, a 33-character contentID
        // throws "contentID is error" before contentName is checked.
        if (StringUtil.isNullOrEmpty(this.msisdn) || this.msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
        } else if (StringUtil.isNullOrEmpty(this.contentID) || this.contentID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "contentID is error", 0);
        } else if (StringUtil.isNullOrEmpty(this.contentName) || this.contentName.length() > 255) {
            throw new McsException(McsError.IllegalInputParam, "contentName is error", 0);
        } else if (this.desc != null && this.desc.length() > 255) {
            throw new McsException(McsError.IllegalInputParam, "desc is error", 0);
        }
    }

    private String convertStr() {
        StringBuffer packedData = new StringBuffer();
        packedData.append("<updateContentInfo>");
        packedData.append("<MSISDN>");
        packedData.append(this.msisdn);
        packedData.append("</MSISDN>");
        packedData.append("<contentID>");
        packedData.append(this.contentID);
        packedData.append("</contentID>");
        packedData.append("<contentName>");
        // Only contentName goes through CommonUtil.addCDATA.
        packedData.append(CommonUtil.addCDATA(this.contentName));
        packedData.append("</contentName>");
        packedData.append("<Desc>");
        // A null desc still yields the element, written as empty <Desc></Desc>.
        packedData.append(escapeXml(this.desc == null ? "" : this.desc));
        packedData.append("</Desc>");
        // A null or empty tag array is sent as the empty element <tagList/>.
        if (CommonUtil.isStrArrayNullOrEmpty(this.tagList)) {
            packedData.append("<tagList/>");
        } else {
            // The length attribute holds the array size. For example, two tags give <tagList
            // length="2"> followed by two <tag> elements.
            packedData.append("<tagList length=");
            packedData.append("\"" + this.tagList.length + "\"");
            packedData.append(">");
            String[] strArr = this.tagList;
            int length = strArr.length;
            for (int i = 0; i < length; i++) {
                String tag = strArr[i];
                packedData.append("<tag>");
                // escapeXml returns null for a null entry, and StringBuffer.append writes that as
                // the text null.
                packedData.append(escapeXml(tag));
                packedData.append("</tag>");
            }
            packedData.append("</tagList>");
        }
        packedData.append("<path>");
        // A missing path becomes an empty <path></path> element, so the element is always present.
        packedData.append(StringUtil.isNullOrEmpty(this.path) ? "" : this.path);
        packedData.append("</path>");
        packedData.append("</updateContentInfo>");
        // The logged string is the complete XML, field values included, at debug level.
        Logger.d(TAG, "input.pack, packedData = " + packedData.toString());
        return packedData.toString();
    }

    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first so that entities made by the later replacements are not
        // escaped again. For example, "a<b" becomes "a&lt;b" rather than "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
