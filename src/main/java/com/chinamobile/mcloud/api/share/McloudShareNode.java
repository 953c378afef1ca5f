/*
 * Describes one share link and copies itself from an McsShareNode. Nested file nodes, sub-shares,
 * order and type are converted through the adapter classes, and the other fields are copied
 * directly.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterData;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterData;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterEnum;
import com.huawei.mcs.api.share.McsShareNode;

import java.util.Map;

public class McloudShareNode {
    public String createTime;
    public String desc;
    public int downloads;
    public Map<String, String> fields;
    public McloudFileNode[] file;
    public String id;
    public Boolean isSuccess;
    public Order order;
    public McloudShareNode[] subShares;
    public String thumbUrl;
    public Type type;
    public String updateTime;
    public String url;

    /**
     * Passed to listLink and converted to the Mcs order by McloudShareAdapterEnum.shareOrder
     * before the call.
     */
    public enum Order {
        createTime,
        createTime_Reverse,
        UpdateTime,
        UpdateTime_Reverse,
        Downloads,
        Downloads_Reverse
    }

    public enum Type {
        sharedFile,
        sharedFolder,
        sharedGroup
    }

    /**
     * A null node leaves every field at its default: references stay null and downloads stays 0.
     */
    public McloudShareNode(McsShareNode node) {
        if (node != null) {
            this.createTime = node.createTime;
            this.desc = node.desc;
            this.downloads = node.downloads;
            // The map is shared by reference with the Mcs node, not copied.
            this.fields = node.fields;
            this.file = McloudFileAdapterData.fileNodes(node.file);
            this.id = node.id;
            this.isSuccess = node.isSuccess;
            this.order = McloudShareAdapterEnum.shareOrder(node.order);
            // Sub-shares go through McloudShareAdapterData, so a nested share tree is converted
            // level by level rather than kept as Mcs nodes.
            this.subShares = McloudShareAdapterData.shareNodes(node.subShares);
            this.thumbUrl = node.thumbUrl;
            this.type = McloudShareAdapterEnum.shareType(node.type);
            this.updateTime = node.updateTime;
            this.url = node.url;
        }
    }
}
