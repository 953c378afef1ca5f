/*
 * Converts between a transfer node with its nested file node and the flat HiCloudSdkTransListModel
 * row, turning enum fields into integer codes and back through paired static helpers. Each forward
 * helper maps null or unlisted enum values to a fallback code, and each reverse helper maps
 * unknown codes to a fallback enum, so a round trip can change a value: a null status, for
 * instance, is stored as 3 and read back as succeed. Numeric eTag and version values are stored as
 * decimal text and parsed back on the way out.
 */
package com.huawei.mcs.cloud.trans.base.db.util;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.api.trans.McsTransNode.Type;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;

public class TransBeanUtil
{
    /**
     * Expects a non-null node; every enum field goes through the matching helper that turns it
     * into an int code.
     */
    public static HiCloudSdkTransListModel convertTransNode2Model(McsTransNode node)
    {
        HiCloudSdkTransListModel model = new HiCloudSdkTransListModel();
        McsFileNode fileNode = node.file;
        // Without a file node the content columns stay null and size stays 0, and etag and
        // fileVersion stay null rather than becoming "0".
        if (fileNode != null)
        {
            model.contentID = fileNode.id;
            model.contentName = fileNode.name;
            model.contentSuffix = fileNode.suffix;
            model.digest = fileNode.digest;
            // Stores the numeric tag as decimal text, so 17 becomes "17", which
            // convertModel2TransNode parses back.
            model.etag = String.valueOf(fileNode.eTag);
            model.fileVersion = String.valueOf(fileNode.version);
            model.parentCatalogID = fileNode.parentID;
            model.remotePath = fileNode.remotePath;
            model.localThumbPath = fileNode.localThumbPath;
            model.fullPathInID = fileNode.fullPathInID;
            model.shareParentID = fileNode.shareParentID;
            model.size = fileNode.size;
        }
        model.localPath = node.localPath;
        model.mode = convertTransMode2Int(node.mode);
        model.param = node.param;
        model.queneOrder = node.order;
        model.remoteURL = node.url;
        model.state = convertTransState2Int(node.status);
        // The node's uploadID is kept in the taskID column and restored from it on the way back.
        model.taskID = node.uploadID;
        model.transID = node.id;
        model.batchID = node.batchID;
        model.transSize = node.completeSize;
        model.type = convertTransType2Int(node.type);

        return model;
    }
    
    /**
     * Rebuilds a node from a row; a file node is always attached, even for a row saved from a node
     * without one, in which case its fields are null or zero.
     */
    public static McsTransNode convertModel2TransNode(HiCloudSdkTransListModel model)
    {
        McsTransNode transNode = new McsTransNode();
        transNode.localPath = model.localPath;
        transNode.mode = convertInt2TransMode(model.mode);
        transNode.param = model.param;
        transNode.order = model.queneOrder;
        transNode.url = model.remoteURL;
        transNode.status = convertInt2TransState(model.state);
        transNode.uploadID = model.taskID;
        transNode.id = model.transID;
        transNode.batchID = model.batchID;
        transNode.completeSize = model.transSize;
        transNode.type = convertInt2TransType(model.type);

        McsFileNode fileNode = new McsFileNode();
        fileNode.id = model.contentID;
        fileNode.name = model.contentName;
        fileNode.suffix = model.contentSuffix;
        fileNode.digest = model.digest;
        // A null column gives 0; any other text must be a decimal long, so an empty or non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        fileNode.eTag = model.etag == null ? 0 : Long.parseLong(model.etag);
        fileNode.version = model.fileVersion == null ? 0 : Long.parseLong(model.fileVersion);
        fileNode.parentID = model.parentCatalogID;
        fileNode.remotePath = model.remotePath;
        fileNode.size = model.size;
        fileNode.localThumbPath = model.localThumbPath;
        fileNode.fullPathInID = model.fullPathInID;
        fileNode.shareParentID = model.shareParentID;

        transNode.file = fileNode;
        return transNode;
    }
    
    /**
     * Maps a transfer type to its stored code: upload 0, download 1 through restore 5, shoot 7,
     * and null or any other type 1000; no type uses 6.
     */
    public static int convertTransType2Int(Type type)
    {
        if (type == null)
        {
            return 1000;
        }
        int result = 0;
        switch (type)
        {
            case download:
                result = 1;
                break;
            case downloadURL:
                result = 2;
                break;
            case downloadThumbnail:
                result = 3;
                break;
            case backup:
                result = 4;
                break;
            case restore:
                result = 5;
                break;
            case upload:
                result = 0;
                break;
            case shoot:
                result = 7;
                break;

            default:
                result = 1000;
                break;
        }
        return result;
    }
    
    /**
     * Reverses convertTransType2Int, but every unlisted code, including 0, 6 and 1000, gives
     * upload, so a null type stored as 1000 reads back as upload.
     */
    public static Type convertInt2TransType(int type)
    {
        Type resultType = Type.upload;
        switch (type)
        {
            case 1:
                resultType = Type.download;
                break;
            case 2:
                resultType = Type.downloadURL;
                break;
            case 3:
                resultType = Type.downloadThumbnail;
                break;
            case 4:
                resultType = Type.backup;
                break;
            case 5:
                resultType = Type.restore;
                break;
            case 7:
                resultType = Type.shoot;
                break;

            default:
                resultType = Type.upload;
                break;
        }
        return resultType;
    }
    
    /**
     * Maps a file type to its stored mode code; null and any type not listed, all included, give
     * 0.
     */
    public static int convertTransMode2Int(McsFileNode.Type type)
    {
        if (type == null)
        {
            return 0;
        }
        int result = 0;
        switch (type)
        {
            case photo:
                result = 1;
                break;
            case audio:
                result = 2;
                break;
            case video:
                result = 3;
                break;
            case document:
                result = 5;
                break;
            case application:
                result = 12;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }
    
    /**
     * Reverses convertTransMode2Int; 0 and every other unlisted code give all, so a mode stored
     * from any unlisted file type comes back as all.
     */
    public static McsFileNode.Type convertInt2TransMode(int mode)
    {
        switch (mode)
        {
            case 1:
                return McsFileNode.Type.photo;
            case 2:
                return McsFileNode.Type.audio;
            case 3:
                return McsFileNode.Type.video;
            case 5:
                return McsFileNode.Type.document;
            case 12:
                return McsFileNode.Type.application;
            default:
                return McsFileNode.Type.all;
        }
    }
    
    /**
     * Maps a status to its stored code: waitting 0, paused 1, running 2, failed 4, and null or any
     * other status, succeed included, 3.
     */
    public static int convertTransState2Int(McsStatus status)
    {
        if (status == null)
        {
            return 3;
        }
        int result = 0;
        switch (status)
        {
            case paused:
                result = 1;
                break;
            case running:
                result = 2;
                break;
            case failed:
                result = 4;
                break;
            case waitting:
                result = 0;
                break;
            default:
                result = 3;
                break;
        }
        return result;
    }
    
    /**
     * Reverses convertTransState2Int; 3 and any unknown code give succeed, so a row written from a
     * null status reads back as succeed.
     */
    public static McsStatus convertInt2TransState(int state)
    {
        switch (state)
        {
            case 1:
                return McsStatus.paused;
            case 2:
                return McsStatus.running;
            case 4:
                return McsStatus.failed;
            case 0:
                return McsStatus.waitting;
            default:
                return McsStatus.succeed;
        }
    }
}
