/*
 * Converts catalog and content records from the server into McsFileNode objects, and maps node
 * types and sort orders to and from integer codes. Folder records become nodes with isFile false.
 * Content records become nodes with isFile true and a type derived from contentType by covertType.
 * The recursive catalog conversion also reads the folder cache database, so a folder's remote path
 * is set only when its parent is found there. Sort orders are split across three methods: one
 * gives the field for date orders, one the field for name and photo-time orders, and one the
 * direction.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileNodeUtil {

    /**
     * 将顶层的Catalog link 转换成FileNode
     */
    public static ArrayList<McsFileNode> parseCatalogInfoList2FileNode(CatalogInfo[] infos) {
        ArrayList<McsFileNode> files = new ArrayList<McsFileNode>();
        // A null array yields an empty list rather than null.
        if (infos == null) {
            return files;
        }

        for (CatalogInfo info : infos) {
            McsFileNode node = new McsFileNode();
            node.createTime = info.createTime;
            node.eTag = info.dirEtag;
            // Catalog nodes get no size, type or parent; only ids, names, etag and times are
            // copied.
            node.isFile = false;
            node.id = info.catalogID;
            node.name = info.catalogName;
            node.updateTime = info.updateTime;
            files.add(node);
        }
        return files;
    }

    /**
     * 将顶层的content link 转换成FileNode
     */
    public static ArrayList<McsFileNode> parseContentInfoList2FileNode(ContentInfo[] infos) {
        ArrayList<McsFileNode> files = new ArrayList<McsFileNode>();
        if (infos == null) {
            return files;
        }

        for (ContentInfo info : infos) {
            McsFileNode node = new McsFileNode();
            // The node's createTime comes from the upload time.
            node.createTime = info.uploadTime;
            node.digest = info.digest;
            node.eTag = info.fileEtag;
            node.isFile = true;
            node.id = info.contentID;
            node.name = info.contentName;
            node.size = info.contentSize;
            node.suffix = info.contentSuffix;
            node.thumbnailURL = info.thumbnailURL;
            node.bigThumbURL = info.bigthumbnailURL;
            // Any contentType other than 1, 2 or 3 becomes document.
            node.type = covertType(info.contentType);
            node.updateTime = info.updateTime;
            node.version = info.fileVersion;
            files.add(node);
        }

        return files;
    }

    /**
     * 将顶层的content link 转换成FileNode 单独处理presentURL
     */
    public static ArrayList<McsFileNode> parseContentInfoList2FileNode(List<ContentInfo> list, boolean isFullQuery) {
        ArrayList<McsFileNode> files = new ArrayList<McsFileNode>();
        // Both branches copy the same fields, including parentID, which the array overload omits.
        // Only the full query adds the map of present URLs and safestate. The list is iterated
        // directly, so it must not be null.
        if (isFullQuery) {
            for (ContentInfo info : list) {
                McsFileNode node = new McsFileNode();
                node.createTime = info.uploadTime;
                node.digest = info.digest;
                node.eTag = info.fileEtag;
                node.isFile = true;
                node.id = info.contentID;
                node.name = info.contentName;
                node.parentID = info.parentCatalogId;
                node.size = info.contentSize;
                node.suffix = info.contentSuffix;
                node.thumbnailURL = info.thumbnailURL;
                node.bigThumbURL = info.bigthumbnailURL;
                node.type = covertType(info.contentType);
                node.updateTime = info.updateTime;
                node.version = info.fileVersion;
                files.add(node);

                Map<String, String> fields = new HashMap<String, String>();
                fields.put("presentURL", info.presentURL);
                fields.put("presentLURL", info.presentLURL);
                fields.put("presentHURL", info.presentHURL);
                // String.valueOf turns safestate into text because the map holds only strings.
                fields.put("safestate", String.valueOf(info.safestate));
                node.fields = fields;
            }
        } else {
            for (ContentInfo info : list) {
                McsFileNode node = new McsFileNode();
                node.createTime = info.uploadTime;
                node.digest = info.digest;
                node.eTag = info.fileEtag;
                node.isFile = true;
                node.id = info.contentID;
                node.name = info.contentName;
                node.parentID = info.parentCatalogId;
                node.size = info.contentSize;
                node.suffix = info.contentSuffix;
                node.thumbnailURL = info.thumbnailURL;
                node.bigThumbURL = info.bigthumbnailURL;
                node.type = covertType(info.contentType);
                node.updateTime = info.updateTime;
                node.version = info.fileVersion;
                files.add(node);
            }
        }

        return files;
    }

    // 目录递归调用实现一次性返回的文件夹的处理递归方法
    // 将目录递归调用转换成FileNode
    public static List<McsFileNode> parseCatalogNodeList2FileNode(CatalogNode[] infos, List<McsFileNode> nodeList,
                                                                  String parentId) {
        // Results accumulate in the caller's nodeList, which is also returned, so one list
        // collects the whole tree depth first. Each folder is added before its children.
        if (infos == null) {
            return nodeList;
        }

        for (CatalogNode info : infos) {
            // A record whose id equals parentId is not added, so passing a root's own id keeps the
            // root out while its children are still walked; parentId must be non-null.
            if (!parentId.equals(info.catalogID)) {
                McsFileNode node = new McsFileNode();
                node.eTag = info.dirEtag;
                node.isFile = false;
                node.id = info.catalogID;
                node.name = info.catalogName;
                node.parentID = parentId;
                // The cache is queried by the parent's id once per added folder; for example a
                // cached parent path /a/ and name b give /a/b/.
                FolderViewFolderCacheModel model =
                        FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), parentId);
                if (model != null) {
                    node.remotePath = model.remoteFullpath + info.catalogName + "/";
                }

                nodeList.add(node);
            }

            // Children are walked with this folder's id as their parent, even when this folder
            // itself was skipped.
            if (info.childNodeList != null) {
                parseCatalogNodeList2FileNode(info.childNodeList, nodeList, info.catalogID);
            }
        }

        return nodeList;
    }

    /**
     * Maps a node type to its integer code; null and types without a case give -1.
     */
    public static int covertFileType(McsFileNode.Type type) {
        if (type == null) {
            return -1;
        }
        switch (type) {
            // 照片
            case photo: {
                return 1;
            }
            // 音乐
            case audio: {
                return 2;
            }
            // 视频
            case video: {
                return 3;
            }
            // 文档
            case document: {
                return 99;
            }
            // 全部文件类型
            case searchByExt: {
                return 0;
            }
            default:
                break;
        }

        return -1;
    }

    /**
     * Sort field for date orders, ignoring direction. Both updatedate orders give 0 and both
     * createdate orders give 4. Null and other orders give 1.
     */
    public static int covertSortType(McsFileNode.Order fileOrder) {
        if (fileOrder == null) {
            return 1;
        }
        switch (fileOrder) {
            case updatedate: {
                return 0;
            }
            case createdate: {
                return 4;
            }
            case updatedate_revers: {
                return 0;
            }
            case createdate_revers: {
                return 4;
            }
            default:
                break;
        }

        return 1;
    }

    /**
     * Sort field for name and photo-time orders, again ignoring direction. Name orders give 1 and
     * phototime orders give 4. Null and other orders give 0.
     */
    public static int covertSortTypeBySuffix(McsFileNode.Order fileOrder) {
        if (fileOrder == null) {
            return 0;
        }
        switch (fileOrder) {
            case name: {
                return 1;
            }
            case name_revers: {
                return 1;
            }
            case phototime: {
                return 4;
            }
            case phototime_revers: {
                return 4;
            }

            default:
                break;
        }

        return 0;
    }

    /**
     * Direction code: updatedate, createdate and name give 0, and every other order, including the
     * _revers ones and null, gives 1. For example, createdate_revers yields field 4 from
     * covertSortType and direction 1 here.
     */
    public static int covertSortDirection(McsFileNode.Order fileOrder) {
        if (fileOrder == null) {
            return 1;
        }
        switch (fileOrder) {
            case updatedate: {
                return 0;
            }
            case createdate: {
                return 0;
            }
            case name: {
                return 0;
            }
            default:
                break;
        }

        return 1;
    }

    /**
     * Inverse of covertFileType for codes 1, 2 and 3; every other code, including 99 and 0, falls
     * back to document.
     */
    public static McsFileNode.Type covertType(int type) {
        switch (type) {
            // 图片
            case 1: {
                return McsFileNode.Type.photo;
            }
            // 音乐
            case 2: {
                return McsFileNode.Type.audio;
            }
            // 视频
            case 3: {
                return McsFileNode.Type.video;
            }
            default: {
                return McsFileNode.Type.document;
            }
        }
    }
}
