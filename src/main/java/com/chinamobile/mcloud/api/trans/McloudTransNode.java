/*
 * Holds the state of one transfer as a Mcloud-side copy of an SDK transfer node, converting its
 * enums, file and result into Mcloud types field by field. Nodes are sorted and compared for
 * equality by the order field alone, so two transfers with different ids but the same order are
 * equal.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterEnum;
import com.huawei.mcs.api.trans.McsTransNode;

import java.util.Map;

public class McloudTransNode implements Comparable<McloudTransNode>
{
    public static enum Type
    {
        upload,
        
        download,
        
        downloadThumbnail,
        
        downloadURL,
        
        backup,
        
        restore,
        
        shoot,
    }
    
    public static enum Oper
    {
        NEW,//新建
        OVER_WRITE,//覆盖
        RESUME,//续传
        GET_INFO,
    }
    
    public String id;

    public long completeSize;

    public String url;

    public String localPath;

    public Type type;

    public McloudFileNode file;

    public McloudStatus status;

    public boolean isSuccess;

    public String uploadID;
    
    public String batchID;

    public int speed;

    public int percent;

    public McloudFileNode.Type mode;

    public String param;

    public long order;
    
    public McloudResult result;
    
    /**
     * Assigned by reference, so this node and its SDK source share the same map instance.
     */
    public Map<String, String> fields;

    public McloudTransNode(McsTransNode node)
    {
        // A null SDK node leaves every field at its Java default: null references, zero for
        // numbers and false for isSuccess.
        if (node == null)
        {
            return;
        }

        id = node.id;
        completeSize = node.completeSize;
        url = node.url;
        localPath = node.localPath;
        type = McloudTransAdapterEnum.transType(node.type);
        file = new McloudFileNode(node.file);
        status = McloudBaseAdapterEnum.status(node.status);
        isSuccess = node.isSuccess;
        uploadID = node.uploadID;
        batchID = node.batchID;
        speed = node.speed;
        percent = node.percent;
        mode = McloudFileAdapterEnum.fileType(node.mode);
        param = node.param;
        order = node.order;
        result = new McloudResult(node.result);
        fields = node.fields;
    }

    @Override
    public int compareTo(McloudTransNode node)
    {
        // Compares with < and == instead of subtracting, so large order values cannot overflow;
        // for example, order 5 against 9 gives -1, and 9 against 5 gives 1.
        if (order < node.order)
        {
            return -1;
        }
        else if (order == node.order)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public boolean equals(Object node)
    {
        if (node == null)
        {
            return false;
        }

        if (!(node instanceof McloudTransNode))
        {
            return false;
        }

        // Two nodes are equal exactly when compareTo returns 0, that is, when their order values
        // match.
        return compareTo((McloudTransNode) node) == 0;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public String toString()
    {
        // The result and fields members are left out of this text.
        return "TransNode [id=" + id + ", completeSize=" + completeSize + ", url=" + url + ", localPath="
                + localPath + ", type=" + type + ", file=" + file + ", status=" + status + ", isSuccess=" + isSuccess + ", uploadID=" + uploadID + ", batchID=" + batchID + 
                ", speed=" + speed + ", percent=" + percent + ", mode=" + mode + ", param=" + param + ", order=" + order + "]";
    }
}
