/*
 * Describes one folder as read from a folder-list reply. CPMFolderListRes holds an array of these,
 * and the Simple XML framework fills each field from the element of the same name, ignoring
 * unknown ones. Every field is optional, so a missing string stays null and a missing number stays
 * 0, which looks the same as a real zero count. modseq is held in a long while every other number
 * is an int, so only modseq accepts values beyond the int range.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 单个文件夹信息
 */
@Root(strict = false)
public class FolderInfoVO {
    
    /** 文件夹名称 */
    @Element(name = "folderName", required = false)
    public String folderName;
    
    /** 文件夹ID */
    @Element(name = "folderID", required = false)
    public int folderID;
    
    /** 文件夹标志 */
    @Element(name = "flags", required = false)
    public String flags;
    
    /** 邮件总数 */
    @Element(name = "exists", required = false)
    public int exists;
    
    /** 收件箱最近新邮件数的统计 */
    @Element(name = "recent", required = false)
    public int recent;
    
    /** 未读邮件 */
    @Element(name = "unseen", required = false)
    public int unseen;
    
    /** 客户端自定义邮件标志 */
    @Element(name = "permanentflags", required = false)
    public String permanentflags;
    
    /** 下一个未分配的邮件唯一标识 */
    @Element(name = "uidnext", required = false)
    public int uidnext;
    
    /** 下一次邮件唯一标识修改的序列号 */
    @Element(name = "uidvalidity", required = false)
    public int uidvalidity;
    
    /** 文件夹修改序列号 */
    @Element(name = "modseq", required = false)
    public long modseq;
    
    /** 最大子文件夹修改序列号 */
    @Element(name = "maxChildrenModseq", required = false)
    public int maxChildrenModseq;

    /**
     * Prints every field by name, so a field added to the class appears in this output only if it
     * is also added here.
     */
    @Override
    public String toString() {
        return "FolderInfoVO [folderName=" + folderName + ", folderID=" + folderID + ", flags=" + flags + ", exists=" + exists + ", recent=" + recent + ", unseen=" + unseen + ", permanentflags=" + permanentflags + ", uidnext=" + uidnext + ", uidvalidity=" + uidvalidity + ", modseq=" + modseq + ", maxChildrenModseq=" + maxChildrenModseq + "]";
    }

}
