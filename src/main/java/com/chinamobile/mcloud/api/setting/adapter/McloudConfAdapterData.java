/*
 * Converts configuration nodes between the Mcs and Mcloud types in both directions, mapping null
 * to null.
 */
package com.chinamobile.mcloud.api.setting.adapter;

import com.chinamobile.mcloud.api.setting.McloudConfNode;
import com.huawei.mcs.api.setting.McsConfNode;

public class McloudConfAdapterData {
    public static McsConfNode confNode(McloudConfNode node) {
        if (node == null) {
            return null;
        }
        McsConfNode mcsNode = new McsConfNode();
        mcsNode.version = node.version;
        // The fields map is assigned by reference, not copied, so changes made through either node
        // show in the other.
        mcsNode.fields = node.fields;
        return mcsNode;
    }

    public static McloudConfNode confNode(McsConfNode mcsNode) {
        if (mcsNode == null) {
            return null;
        }
        McloudConfNode node = new McloudConfNode();
        node.version = mcsNode.version;
        node.fields = mcsNode.fields;
        return node;
    }
}
