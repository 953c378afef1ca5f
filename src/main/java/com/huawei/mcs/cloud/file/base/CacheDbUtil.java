/*
 * Connects the local folder-view cache tables to McsFileNode objects. Callers can resolve a path
 * or id to a node, list a folder's children one page at a time, and write server results back into
 * the cache. Lookups go through getFileNodeByRemotePath, which picks a table by the shape of the
 * string: a leading slash means a cached remote path, a trailing slash means a catalog id, and
 * anything else means a content id. Writes build folder and file rows from CatalogInfo,
 * ContentInfo or CatalogNode data and derive each remote path from the parent row already cached.
 * Folder writes also rewrite the paths of cached descendant folders. Database calls take their
 * context from McsRuntime, and most public entry points return null, 0 or -1 when that context is
 * missing.
 */
package com.huawei.mcs.cloud.file.base;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only. The one piece of shared state is the root catalog id below, which is fixed
 * once the class is loaded.
 */
public class CacheDbUtil {

    public static final String TAG = "CacheDbUtil";

    /**
     * Root catalog id. An empty path is mapped to this id plus a trailing slash. Prefixed with the
     * configured user_nduid value, it is also how the root folder is recognised when remote paths
     * are built.
     */
    private static String idndCatalogID = "00019700101000000001";
    static {
        // Runs once at class initialisation, so the config must already be loaded by the first use
        // of this class. A null or empty hiCloud_userroot_id keeps the built-in id.
        String constuserRootId = McsConfig.get("hiCloud_userroot_id");
        if(!StringUtil.isNullOrEmpty(constuserRootId)){
            CacheDbUtil.idndCatalogID = constuserRootId;
        }
    }
    /**
     * Flag values compared against sysFlag, moved and tombstoned; each of them is 1.
     */
    private static final int MOVE = 1;
    private static final int SYS_CATALOG = 1;
    private static final int TOMBSTONED_DELETE = 1;

    /**
     * Delegates to the two-argument form with aIsQueryServer set to true.
     */
    public static McsFileNode getFileNodeByRemotePath(String aRemotePath) {
        return getFileNodeByRemotePath(aRemotePath, true);
    }
    
    /**
     * Returns null when the context or the path is null, when a slash-prefixed path is in neither
     * table, or when a preset id has no catalog mapping. For id-style strings it otherwise always
     * returns a node, and that node is bare (id and isFile only) when the id is not cached.
     */
    public static McsFileNode getFileNodeByRemotePath(String aRemotePath, boolean aIsQueryServer) {
        Logger.d(TAG, "getFileNodeByRemotePath,remotePath = " + aRemotePath);
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
            return null;
        }

        if (aRemotePath == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, remotePath is null");
            return null;
        }
    	
        // An empty path means the root. It becomes the root catalog id plus "/", which then takes
        // the trailing-slash folder branch below.
        if ("".equals(aRemotePath))
            aRemotePath = CacheDbUtil.idndCatalogID + "/";
        if (aRemotePath.startsWith("/"))
        {
            // Slash-prefixed paths are matched against stored remote paths. The path is tried
            // first as given and then without the leading slash, e.g. "/Docs/" and then "Docs/".
            // Each attempt checks folders before files.
            McsFileNode fileNode = getRemove(aRemotePath);
            if (fileNode == null) {
                fileNode = getRemove(aRemotePath.substring(1));
            }
            return fileNode;
        }
        else if (!aRemotePath.startsWith("/") && aRemotePath.endsWith("/"))
        {
        	// A trailing slash marks a catalog id; stripping it gives e.g. "abc/" → "abc".
        	String tempCatalogId = aRemotePath.substring(0, aRemotePath.length() - 1);
        	
            // 检测是否为预置目录
            if (!TextUtils.isEmpty(McsConfig.get("hiCloud_Folder_Preset_ID")) && 
                    McsConfig.get("hiCloud_Folder_Preset_ID").contains(tempCatalogId)) {
                // The preset check is a substring test on the configured preset id string, so any
                // id contained in it is mapped through the preset table. An unmapped preset
                // returns null instead of a bare node.
                tempCatalogId = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(McsRuntime.getContext(), tempCatalogId);
                Logger.d(TAG, "queryCatalogIdByPresetId from db, catalogId = " + tempCatalogId);
                if (TextUtils.isEmpty(tempCatalogId)) {
                    return null;
                }
            }
        	FolderViewFolderCacheModel folderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(
        			McsRuntime.getContext(), tempCatalogId);
            // When the folder is not cached, a minimal node holding only the id and isFile=false
            // is returned, so the caller can still address the folder by id.
            if (null == folderCacheModel)
            {
                McsFileNode fileNode = new McsFileNode();
                fileNode.id = tempCatalogId;
                fileNode.isFile = false;
                return fileNode;
            }
            else
            {
                return convertFolderModelToFileNode(folderCacheModel);
            }
        }
        else
        {
            // Any other string is taken as a file content id. An uncached id likewise yields a
            // bare node with isFile=true.
            FolderViewFileCacheModel fileCacheModel = FolderViewFileCacheTableDb.queryByContentId(
                    McsRuntime.getContext(), aRemotePath);
            if (null == fileCacheModel)
            {
                McsFileNode fileNode = new McsFileNode();
                fileNode.id = aRemotePath;
                fileNode.isFile = true;
                return fileNode;
            }
            else
            {
                return convertFileModelToFileNode(fileCacheModel);
            }
        }
    }

    /**
     * Looks up a remote path in the folder table first and the file table second, and returns null
     * when neither has a row. A path stored in both tables resolves to the folder.
     */
    private static McsFileNode getRemove(String aRemotePath) {
        FolderViewFolderCacheModel folderCacheModel = FolderViewFolderCacheTableDb.queryByRemoteFilePath(McsRuntime.getContext(), aRemotePath);
        if (null == folderCacheModel)
        {
            FolderViewFileCacheModel fileCacheModel =FolderViewFileCacheTableDb.queryByRemotePath(McsRuntime.getContext(), aRemotePath);
            if (null == fileCacheModel)
            {
                return null;
            }
            else
            {
                return convertFileModelToFileNode(fileCacheModel);
            }
        }
        else
        {
            return convertFolderModelToFileNode(folderCacheModel);
        }
    }
    
    /**
     * Upserts one file row and returns the value from insertOrUpdate. It returns -1 when the
     * context is missing or the model is null.
     */
    public static long insertDbCache(FolderViewFileCacheModel fileNode)
    {
        if(McsRuntime.getContext() == null)
        {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
            return -1;
        }
        
        if(fileNode == null)
        {
            Logger.e(TAG, "insertDbCache, fileNode is null");
            return -1;
        }

        return FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), fileNode);
    }

    /**
     * isNeedUpdate is true when the stored dirEtag differs from dirEtagOld. The folder upsert
     * methods fill dirEtagOld with the etag held before the write, so a changed server etag shows
     * up here. A null dirEtag leaves isNeedUpdate at the node's default. isFixed is set when
     * sysFlag equals SYS_CATALOG.
     */
    private static McsFileNode convertFolderModelToFileNode(FolderViewFolderCacheModel folderViewFolderCacheModel) {
        McsFileNode fileNode = new McsFileNode();
        fileNode.isFile = false;
        fileNode.isFixed =  (folderViewFolderCacheModel.sysFlag == SYS_CATALOG);
        if(null != folderViewFolderCacheModel.dirEtag)
        {
        //判断文件夹的etag是不是有变化
            fileNode.isNeedUpdate = !folderViewFolderCacheModel.dirEtag.equals(folderViewFolderCacheModel.dirEtagOld);
        }
        fileNode.type = FileNodeUtil.covertType(folderViewFolderCacheModel.catalogType);
        fileNode.dirLevel = folderViewFolderCacheModel.catalogLevel;
        fileNode.name = folderViewFolderCacheModel.catalogName;
        fileNode.createTime = folderViewFolderCacheModel.createTime;
        fileNode.updateTime = folderViewFolderCacheModel.updateTime;
        fileNode.remotePath = folderViewFolderCacheModel.remoteFullpath;
        fileNode.id = folderViewFolderCacheModel.catalogID;
        fileNode.parentID = folderViewFolderCacheModel.parentCatalogID;
        return fileNode;
    }

    /**
     * createTime comes from the row's uploadTime, mirroring convertFileNodeToFileModel.
     */
    private static McsFileNode convertFileModelToFileNode(FolderViewFileCacheModel folderViewFileCacheModel) {
        McsFileNode fileNode = new McsFileNode();
        fileNode.isFile = true;
        fileNode.type = FileNodeUtil.covertType(folderViewFileCacheModel.contentType);
        fileNode.name = folderViewFileCacheModel.contentName;
        fileNode.createTime = folderViewFileCacheModel.uploadTime;
        fileNode.updateTime = folderViewFileCacheModel.updateTime;
        fileNode.size = folderViewFileCacheModel.contentSize;
        fileNode.digest = folderViewFileCacheModel.digest;
        fileNode.remotePath = folderViewFileCacheModel.remoteFullpath;
        fileNode.thumbnailURL = folderViewFileCacheModel.thumbnailURL;
        fileNode.bigThumbURL = folderViewFileCacheModel.bigthumbnailURL;
        // fileVersion is stored as text by the upsert methods. It is parsed back here, gives 0
        // when null, and Long.valueOf throws NumberFormatException for non-numeric text.
        fileNode.version = folderViewFileCacheModel.fileVersion == null ? 0 : Long.valueOf(folderViewFileCacheModel.fileVersion);
        fileNode.id = folderViewFileCacheModel.contentID;
        fileNode.parentID = folderViewFileCacheModel.parentCatalogID;
        return fileNode;
    }

    /**
     * Builds a folder row from a node for insert, batch delete and default-folder setup.
     * catalogSort is the lower-cased name, so a node with a null name throws NullPointerException.
     * sysFlag is set only for fixed nodes and otherwise keeps the model default.
     */
    public static FolderViewFolderCacheModel convertFileNodeToFolderModel(McsFileNode fileNode) {
        FolderViewFolderCacheModel model = new FolderViewFolderCacheModel();
        model.catalogID = fileNode.id;
        model.catalogName = fileNode.name;
        model.catalogLevel = fileNode.dirLevel;
        model.catalogSort = fileNode.name.toLowerCase();
        model.catalogType = FileNodeUtil.covertFileType(fileNode.type);
        model.dirEtag =  String.valueOf(fileNode.eTag);
        model.parentCatalogID = fileNode.parentID;
        model.remoteFullpath = fileNode.remotePath;
        if(fileNode.isFixed)
        {
            model.sysFlag = SYS_CATALOG;
        }
        model.updateTime = fileNode.updateTime;
        model.createTime = fileNode.createTime;
        return model;
    }

    /**
     * Copies id, name, digest, path, parent, times and thumbnail URLs; size, type, version and
     * etag stay at model defaults. The node's createTime goes into uploadTime, the reverse of
     * convertFileModelToFileNode.
     */
    public static FolderViewFileCacheModel convertFileNodeToFileModel(McsFileNode fileNode) {
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        model.contentID = fileNode.id;
        model.contentName = fileNode.name;
        model.digest = fileNode.digest;
        model.remoteFullpath = fileNode.remotePath;
        model.parentCatalogID = fileNode.parentID;
        model.updateTime = fileNode.updateTime;
        model.uploadTime = fileNode.createTime;
        model.thumbnailURL = fileNode.thumbnailURL;
        model.bigthumbnailURL = fileNode.bigThumbURL;
        return model;
    }
    
    /**
     * Resolves each path on its own through the lookup above. The result has the same length and
     * order as the input, with null entries where a path could not be resolved. A null array
     * returns null.
     */
    public static McsFileNode[] getFileNodeListByPath(String[] paths) {
        if (paths == null) {
            Logger.e(TAG, "getFileNodeListByPath, path is null");
            return null;
        }
        
        McsFileNode[] fileNodes = new McsFileNode[paths.length];
        for(int i = 0; i < paths.length; i++)
        {
            fileNodes[i] = getFileNodeByRemotePath(paths[i]);
        }
        return fileNodes;
    }

    /**
     * Returns one page of a folder's children as a single sequence of folders and files. A
     * sortDirection of 0 puts folders before files; any other value puts files first. A count of 0
     * returns every child. Otherwise start is a 1-based first position and count the 1-based last
     * position, e.g. start 11, count 20 asks for offset 10 and 10 items.
     */
    public static McsFileNode[] getFileNodeListByPath(String parentId, int start, int count, McsFileNode.Order sortOrder)
    {
        int sortDirection = FileNodeUtil.covertSortDirection(sortOrder);
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeListByPath, context is null");
            return null;
        }
        
        // The parent is resolved through the path lookup first. If no cached folder row matches, a
        // temporary model carries an id derived from parentId: "/x" → "x", "x/" → "x", other
        // strings as given. parentId must be non-null, because startsWith is called on it.
        FolderViewFolderCacheModel parentFolderCacheModel = getFolderCacheModelByPath(McsRuntime.getContext(), parentId);
        if(parentFolderCacheModel == null)
        {
            parentFolderCacheModel = new FolderViewFolderCacheModel();
            parentFolderCacheModel.catalogID = parentId;
            if (parentId.startsWith("/"))
            {
                parentFolderCacheModel.catalogID = parentId.substring(1);
            }
            else if (!parentId.startsWith("/") && parentId.endsWith("/"))
            {
                parentFolderCacheModel.catalogID = parentId.substring(0, parentId.length() - 1);
            }
        }
        // If the id derived from parentId is empty, for example "/" with no cached root row, the
        // method logs and returns null.
        if(parentFolderCacheModel.catalogID == null || parentFolderCacheModel.catalogID.equals(""))
        {
            Logger.e(TAG, "getFileNodeListByPath, no catalogPath, catalogPath = " + parentId);
            return null;
        }
        else
        {
            List<FolderViewFolderCacheModel> folderCacheModelList = new ArrayList<FolderViewFolderCacheModel>();
            List<FolderViewFileCacheModel> fileCacheModelList = new ArrayList<FolderViewFileCacheModel>();
            
            List<McsFileNode> mcsFileNodelist = new ArrayList<McsFileNode>();
            // Unpaged case: both tables are read in full for the parent and concatenated in the
            // order set by sortDirection.
            if (count == 0) 
            {
                if (sortDirection == 0) 
                {
                    folderCacheModelList = FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(), parentFolderCacheModel.catalogID, sortOrder);
                    fileCacheModelList = FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(), parentFolderCacheModel.catalogID, sortOrder);
                    if (folderCacheModelList != null) 
                    {
                        for (FolderViewFolderCacheModel folderViewFolderCacheModel : folderCacheModelList)
                        {
                            mcsFileNodelist.add(convertFolderModelToFileNode(folderViewFolderCacheModel));
                        }
                    }
                    
                    if (fileCacheModelList != null) 
                    {
                        for (FolderViewFileCacheModel fileCacheModel :fileCacheModelList)
                        {
                            mcsFileNodelist.add(convertFileModelToFileNode(fileCacheModel));
                        }
                    }
                }
                else 
                {
                    // Files-first order: the file rows are converted before the folder rows.
                    fileCacheModelList = FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(), parentFolderCacheModel.catalogID, sortOrder);
                    folderCacheModelList = FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(), parentFolderCacheModel.catalogID, sortOrder);
                    
                    if (fileCacheModelList != null) 
                    {
                        for (FolderViewFileCacheModel fileCacheModel :fileCacheModelList)
                        {
                            mcsFileNodelist.add(convertFileModelToFileNode(fileCacheModel));
                        }
                    }
                    
                    if(folderCacheModelList != null)
                    {
                        for (FolderViewFolderCacheModel folderViewFolderCacheModel : folderCacheModelList)
                        {
                            mcsFileNodelist.add(convertFolderModelToFileNode(folderViewFolderCacheModel));
                        }
                    }
                }
            }
            else 
            {
                // Converts the 1-based range to a 0-based offset and a length, e.g. start 1, count
                // 10 → offset 0, 10 items.
                int startIndex = start - 1;
                int totalItems = count - start + 1;
                if (sortDirection == 0) 
                {
                    folderCacheModelList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(), parentFolderCacheModel.catalogID, startIndex, totalItems, sortOrder);
                    // When no folders fall in the window, the page is taken from files. The file
                    // offset is reduced by the total folder count, so folders and files are paged as
                    // one combined sequence.
                    if(folderCacheModelList == null || folderCacheModelList.isEmpty())
                    {
                        // Example: 4 cached folders, start 11, count 20. Offset 10 finds no
                        // folders, so files are read from offset 10 − 4 = 6 for 10 items, which
                        // are combined positions 11 to 20.
                        int numOfCatalog = FolderViewFolderCacheTableDb.totalNumOfCatalog(McsRuntime.getContext(), parentFolderCacheModel.catalogID);
                        fileCacheModelList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(), parentFolderCacheModel.catalogID, startIndex - numOfCatalog, totalItems, sortOrder);
                    }
                    else if(folderCacheModelList.size() < totalItems)
                    {
                        // When the folders end inside the window, the remaining slots are filled
                        // from the first files. For example, 4 folders found when 10 are wanted
                        // leaves 6 files read from file offset 0.
                        fileCacheModelList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(), parentFolderCacheModel.catalogID, 0, totalItems - folderCacheModelList.size(), sortOrder);
                    }
                    
                    if (folderCacheModelList != null) 
                    {
                        for (FolderViewFolderCacheModel folderViewFolderCacheModel : folderCacheModelList)
                        {
                            mcsFileNodelist.add(convertFolderModelToFileNode(folderViewFolderCacheModel));
                        }
                    }
                    if (fileCacheModelList != null)
                    {
                        for (FolderViewFileCacheModel fileCacheModel :fileCacheModelList)
                        {
                            mcsFileNodelist.add(convertFileModelToFileNode(fileCacheModel));
                        }
                    }
                }
                else 
                {
                    // Files-first paging mirrors the folder-first branch with the tables swapped.
                    // Files are read at the window offset first, and folders fill in afterwards.
                    fileCacheModelList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(), parentFolderCacheModel.catalogID, startIndex, totalItems, sortOrder);
                    if (fileCacheModelList == null || fileCacheModelList.isEmpty()) 
                    {
                        // The folder offset is reduced by the count from
                        // FolderViewFileCacheTableDb.totalNumOfCatalog for this parent. With 3
                        // files and offset 5, folders are read from offset 2.
                        int numOfFile = FolderViewFileCacheTableDb.totalNumOfCatalog(McsRuntime.getContext(), parentFolderCacheModel.catalogID);
                        folderCacheModelList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(), parentFolderCacheModel.catalogID, startIndex - numOfFile, totalItems, sortOrder);
                    }
                    else if (fileCacheModelList.size() < totalItems)
                    {
                        // Folders top up the page from their first row. For example, 7 files found
                        // for 10 slots leaves 3 folders read from offset 0.
                        int numOfFile = fileCacheModelList.size();
                        folderCacheModelList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(), parentFolderCacheModel.catalogID, 0, totalItems - numOfFile, sortOrder);
                    }
                    
                    if (fileCacheModelList != null) 
                    {
                        for (FolderViewFileCacheModel fileCacheModel :fileCacheModelList)
                        {
                            mcsFileNodelist.add(convertFileModelToFileNode(fileCacheModel));
                        }
                    }                        
                    if(folderCacheModelList != null)
                    {
                        for (FolderViewFolderCacheModel mcsViewFolderCacheModel :folderCacheModelList)
                        {
                            mcsFileNodelist.add(convertFolderModelToFileNode(mcsViewFolderCacheModel));
                        }
                    }
                }
            }
            // A parent with no cached children yields an empty array rather than null.
            return  mcsFileNodelist.toArray(new McsFileNode[mcsFileNodelist.size()]);
        }
    }

    /**
     * Resolves a path to its folder row in two steps. The path lookup gives a node, and the folder
     * table is then queried by that node's id, or by its remote path when the id is empty. A
     * content id resolves to a file node, so the folder query by that id finds no row unless a
     * folder shares the id. The context argument is used only for the second query.
     */
    public static FolderViewFolderCacheModel getFolderCacheModelByPath(Context context, String path)
    {
        McsFileNode mcsFileNode = getFileNodeByRemotePath(path);
        if (mcsFileNode != null)
        {
            if (!StringUtil.isNullOrEmpty(mcsFileNode.id))
            {
                return FolderViewFolderCacheTableDb.queryByCatalogId(context, mcsFileNode.id);
            }
            else if (!StringUtil.isNullOrEmpty(mcsFileNode.remotePath))
            {
                return FolderViewFolderCacheTableDb.queryByRemoteFilePath(context, mcsFileNode.remotePath);
            }
        }
        return null;
    }

    /**
     * Inserts one folder row per node through FolderViewFolderCacheTableDb.insert. A null list or
     * a missing context only logs. Each node needs a non-null name, since the conversion
     * lower-cases it.
     */
    public static void insertFolderViewFolderCache(ArrayList<McsFileNode> catalogList) {
        if(McsRuntime.getContext() == null)
        {
            Logger.e(TAG, "insertFolderViewFolderCache, context is null");
            return;
        }
        
        if(catalogList == null)
        {
            Logger.e(TAG, "insertFolderViewFolderCache, catalogList is null");
            return;
        }
        
        for(McsFileNode fileNode : catalogList)
        {
            FolderViewFolderCacheTableDb.insert(McsRuntime.getContext(), convertFileNodeToFolderModel(fileNode));
        }
    }
    
    /**
     * 删除或更新本地文件缓存
     *
     *
     * @param contenInfos      云端返回的文件
     * @param appendContentSuf true 表示 不拼接云端的 contentSuffix
     */
    public static void insertOrUpdateFolderViewFileCacheTable (List<ContentInfo> contenInfos, String parentPath, String parentCatalogId, boolean appendContentSuf) {
        // Applies server file entries in list order. Moved or tombstoned entries delete the cached
        // row by content id, and every other entry is upserted. contenInfos must be non-null. The
        // parent of each row comes from the entry's own parentCatalogId.
        for (ContentInfo contentInfo : contenInfos) {
            if (contentInfo.moved == 1) {
                //移动操作 删除本地数据库数据
                FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(), contentInfo.contentID);
            } else if (contentInfo.tombstoned == 1) {
                //删除操作 清除本地缓存
                FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(), contentInfo.contentID);
            } else {
                FolderViewFileCacheModel fileCacheModel = new FolderViewFileCacheModel();
                fileCacheModel.contentID = contentInfo.contentID;
                int contentType;
                // With appendContentSuf false, name "a" and suffix "jpg" become "a.jpg", and the
                // file type is derived from that full name instead of the bare name.
                if (appendContentSuf) {
                    fileCacheModel.contentName = contentInfo.contentName;
                    contentType = CommonUtil.getTypeByFileName(contentInfo.contentName);
                } else {
                    fileCacheModel.contentName = contentInfo.contentName + "." + contentInfo.contentSuffix;
                    contentType = CommonUtil.getTypeByFileName(contentInfo.contentName + "." + contentInfo.contentSuffix);
                }
                fileCacheModel.contentType = contentType;
                fileCacheModel.contentSize = contentInfo.contentSize;
                // The sort key is the lower-cased name without the suffix, even when the stored
                // name has one appended.
                fileCacheModel.contentSort = contentInfo.contentName.toLowerCase();
                fileCacheModel.digest = contentInfo.digest;
                // Etag and version are kept as text. convertFileModelToFileNode parses fileVersion
                // back into a long.
                fileCacheModel.fileEtag = String.valueOf(contentInfo.fileEtag);
                fileCacheModel.fileVersion = String.valueOf(contentInfo.fileVersion);
                fileCacheModel.parentCatalogID = contentInfo.parentCatalogId;
                // A file whose parent id equals the configured user_nduid value concatenated with
                // the root catalog id sits directly under the root, e.g. "a.jpg" → "/a.jpg".
                // parentCatalogId must be non-null because equals is called on it.
                if (fileCacheModel.parentCatalogID.equals(McsConfig.getObject("user_nduid") + CacheDbUtil.idndCatalogID)) {
                    fileCacheModel.remoteFullpath = "/" + fileCacheModel.contentName;
                } else {
                    FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(
                            McsRuntime.getContext(), contentInfo.parentCatalogId);
                    // Otherwise the path is the cached parent's path plus the name, which relies
                    // on folder paths ending in "/", e.g. "/Docs/" + "a.jpg". An uncached parent
                    // leaves the path empty, so getRemove cannot find the file by path.
                    if (null != folderViewFolderCacheModel) {
                        fileCacheModel.remoteFullpath = folderViewFolderCacheModel.remoteFullpath + fileCacheModel.contentName;
                    } else {
                        fileCacheModel.remoteFullpath = "";
                    }
                }

                fileCacheModel.thumbnailURL = contentInfo.thumbnailURL;
                fileCacheModel.bigthumbnailURL = contentInfo.bigthumbnailURL;

                fileCacheModel.updateTime = contentInfo.updateTime;
                fileCacheModel.uploadTime = contentInfo.uploadTime;

                //保存到数据库
                FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), fileCacheModel);
            }
        }
    }
    
    /**
     * Array variant for plain upserts. It does not handle moves or tombstones, does not append
     * suffixes and has no root case, so a file directly under an uncached root gets an empty path.
     * A null array is ignored, while each entry needs a non-null name for the sort key.
     */
    public static void insertOrUpdateFolderViewFileCacheTable(ContentInfo[] contentInfos)
    {
        if(contentInfos == null)
        {
            return;
        }
        for (ContentInfo contentInfo : contentInfos)
        {
            FolderViewFileCacheModel fileCacheModel = new FolderViewFileCacheModel();
            fileCacheModel.contentID = contentInfo.contentID;
            fileCacheModel.contentName = contentInfo.contentName;
            fileCacheModel.contentSort = contentInfo.contentName.toLowerCase();
            fileCacheModel.contentSize = contentInfo.contentSize;
            fileCacheModel.contentType = CommonUtil.getTypeByFileName(contentInfo.contentName);
            fileCacheModel.digest = contentInfo.digest;
            fileCacheModel.fileEtag = String.valueOf(contentInfo.fileEtag);
            fileCacheModel.fileVersion = String.valueOf(contentInfo.fileVersion);
            fileCacheModel.parentCatalogID = contentInfo.parentCatalogId;
            fileCacheModel.thumbnailURL = contentInfo.thumbnailURL;
            fileCacheModel.bigthumbnailURL = contentInfo.bigthumbnailURL;
            fileCacheModel.updateTime = contentInfo.updateTime;
            fileCacheModel.uploadTime = contentInfo.uploadTime;

            FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                    contentInfo.parentCatalogId);
            if (null != folderViewFolderCacheModel)
            {
                fileCacheModel.remoteFullpath = folderViewFolderCacheModel.remoteFullpath + fileCacheModel.contentName;
            }
            else
            {
                fileCacheModel.remoteFullpath = "";
            }
            //保存到数据库
            FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), fileCacheModel);
        }
    }
    
    /**
     *
     * @param catalogInfos 云端返回的文件夹
     * @param syncToken syncToken 可以为空
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(List<CatalogInfo> catalogInfos, String parentPath, String parentCatalogId, String syncToken, long localUpdateTime) {
        // Applies server folder entries in order. Moved or tombstoned catalogs are removed through
        // deleteAllByCatalogId, and every other catalog is upserted and then has its descendants'
        // paths rebuilt. catalogInfos must be non-null.
        for (CatalogInfo catalogInfo : catalogInfos) {
            if (catalogInfo.moved == MOVE) {
                //移动操作 删除本地数据库数据
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), catalogInfo.catalogID);
            } else if (catalogInfo.tombstoned == TOMBSTONED_DELETE) {
                //删除操作 清除本地缓存
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), catalogInfo.catalogID);
            } else {
                FolderViewFolderCacheModel folderCache = new FolderViewFolderCacheModel();
                folderCache.catalogID = catalogInfo.catalogID;
                folderCache.catalogLevel = catalogInfo.catalogLevel;
                folderCache.catalogName = catalogInfo.catalogName;
                folderCache.catalogSort = catalogInfo.catalogName.toLowerCase();
                folderCache.catalogType = catalogInfo.catalogType;
                folderCache.dirEtag = String.valueOf(catalogInfo.dirEtag);
                // An empty syncToken leaves the model field unset, so the stored token is written
                // only when the server sent one.
                if (!StringUtil.isNullOrEmpty(syncToken)) {
                    folderCache.syncToken = syncToken;
                }
                folderCache.sysFlag = catalogInfo.isFixedDir;
                folderCache.updateTime = catalogInfo.updateTime;
                folderCache.createTime = catalogInfo.createTime;
                folderCache.localUpdateTime = String.valueOf(localUpdateTime);
                folderCache.parentCatalogID = catalogInfo.parentCatalogID;
                // The root folder is recognised by the same user_nduid-plus-root-id comparison and
                // always gets "/". A child of a cached parent with a non-empty path gets parent
                // path + name + "/", e.g. "/" and "Docs" → "/Docs/". Every other case stores an
                // empty path.
                if (catalogInfo.catalogID.equals(McsConfig.get("user_nduid") + CacheDbUtil.idndCatalogID)) {
                    folderCache.remoteFullpath = "/";
                } else {
                    FolderViewFolderCacheModel parentCatalog = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), catalogInfo.parentCatalogID);
                    if (null != parentCatalog && !StringUtil.isNullOrEmpty(parentCatalog.remoteFullpath)) {
                        folderCache.remoteFullpath = parentCatalog.remoteFullpath + catalogInfo.catalogName + "/";
                    } else {
                        folderCache.remoteFullpath = "";
                    }
                }
                // This read must come before the upsert, which overwrites dirEtag. The previous
                // etag becomes dirEtagOld, which lets convertFolderModelToFileNode report
                // isNeedUpdate when the server etag changed. A new folder gets its own etag as the
                // old value and so reads as unchanged. After the upsert,
                // updateSubCatalogRemotePath pushes the new path down to every cached descendant,
                // e.g. after a rename.
                FolderViewFolderCacheModel oldCatalog = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), catalogInfo.catalogID);
                if (oldCatalog != null) {
                    folderCache.dirEtagOld = oldCatalog.dirEtag;
                } else {
                    folderCache.dirEtagOld = String.valueOf(catalogInfo.dirEtag);
                }
                //插入或者更新
                FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderCache);
                //更新子目录路径
                updateSubCatalogRemotePath(folderCache.catalogID, folderCache.remoteFullpath);
            }
        }
    }


    /**
     * 递归更新子目录的path
     * @param parentCatalogId 父目录ID
     * @param parentPath 父目录path
     */
    public static void updateSubCatalogRemotePath(String parentCatalogId, String parentPath) {
        // Depth-first walk over the parent-id links in the folder table. Each child gets
        // parentPath + name + "/" and then has its own children rewritten with that new path. An
        // empty parentPath therefore produces relative paths such as "Docs/". Only folder rows are
        // rewritten; file rows keep their stored paths.
        List<FolderViewFolderCacheModel> folderSet = FolderViewFolderCacheTableDb.queryByParentCatalogId(McsRuntime.getContext(), parentCatalogId);
        if (folderSet != null) {
            for (FolderViewFolderCacheModel folderCacheModel : folderSet) {
                //更新路径
                String filePath;
                // A child carrying the root id is pinned to "/" instead of being appended to the
                // parent path.
                if (folderCacheModel.catalogID.equals(McsConfig.get("user_nduid") + CacheDbUtil.idndCatalogID)) {
                    filePath = "/";
                } else {
                    filePath = parentPath + folderCacheModel.catalogName  + "/";
                }
                FolderViewFolderCacheTableDb.updateRemotePath(McsRuntime.getContext(), folderCacheModel.catalogID, filePath);
                updateSubCatalogRemotePath(folderCacheModel.catalogID, filePath);
            }
        }
    }
    /**
     * Array variant: no deletes, no syncToken and no root case. A null array is ignored.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogInfo[] catalogInfos, long localUpdateTime)
    {
        if(catalogInfos == null)
        {
            return;
        }
        for (CatalogInfo catalogInfo : catalogInfos)
        {
            FolderViewFolderCacheModel folderCache = new FolderViewFolderCacheModel();
            folderCache.catalogID = catalogInfo.catalogID;
            folderCache.catalogLevel = catalogInfo.catalogLevel;
            folderCache.catalogName = catalogInfo.catalogName;
            folderCache.catalogSort = catalogInfo.catalogName.toLowerCase();
            folderCache.catalogType = catalogInfo.catalogType;
            folderCache.dirEtag = String.valueOf(catalogInfo.dirEtag);
            folderCache.sysFlag = catalogInfo.isFixedDir;
            folderCache.updateTime = catalogInfo.updateTime;
            folderCache.createTime = catalogInfo.createTime;
            folderCache.localUpdateTime = String.valueOf(localUpdateTime);
            folderCache.parentCatalogID = catalogInfo.parentCatalogID;
            // The parent row is used even when its path is empty, so a folder under a parent with
            // path "" gets "Name/". An uncached parent gives an empty path.
            FolderViewFolderCacheModel parentCatalog = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), catalogInfo.parentCatalogID);
            if (null != parentCatalog)
            {
                folderCache.remoteFullpath = parentCatalog.remoteFullpath + catalogInfo.catalogName + "/";
            }
            else
            {
                folderCache.remoteFullpath = "";
            }
            FolderViewFolderCacheModel oldCatalog = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), catalogInfo.catalogID);
            if(oldCatalog != null)
            {
                folderCache.dirEtagOld = oldCatalog.dirEtag;
            }
            else
            {
                folderCache.dirEtagOld = String.valueOf(catalogInfo.dirEtag);
            }
            FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderCache);
            
            //更新子目录路径
            updateSubCatalogRemotePath(folderCache.catalogID, folderCache.remoteFullpath);
        }
    }
    
    /**
     * Walks CatalogNode data one level at a time. Other entries are upserted with only id, name,
     * sort key, etag, local time, parent id and path. This variant sets neither dirEtagOld nor
     * descendant paths. A null array, including a null childNodeList, is ignored.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogNode[] catalogInfos, String parentCatalogID, long localUpdateTime)
    {
        if(catalogInfos == null)
        {
            return;
        }
        for (CatalogNode catalogInfo : catalogInfos)
        {
            // An entry whose id equals parentCatalogID is not stored itself. Its childNodeList is
            // processed instead, with that id as the parent, which recurses into nested lists.
            if(catalogInfo.catalogID.equals(parentCatalogID)){
                insertOrUpdateFolderViewFolderCacheTable(catalogInfo.childNodeList, catalogInfo.catalogID, localUpdateTime);
            }else{
                FolderViewFolderCacheModel folderCache = new FolderViewFolderCacheModel();
                folderCache.catalogID = catalogInfo.catalogID;
                folderCache.catalogName = catalogInfo.catalogName;
                folderCache.catalogSort = catalogInfo.catalogName.toLowerCase();
                folderCache.dirEtag = String.valueOf(catalogInfo.dirEtag);
                folderCache.localUpdateTime = String.valueOf(localUpdateTime);
                folderCache.parentCatalogID = parentCatalogID;
                FolderViewFolderCacheModel parentCatalog = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), parentCatalogID);
                if (null != parentCatalog)
                {
                    folderCache.remoteFullpath = parentCatalog.remoteFullpath + catalogInfo.catalogName + "/";
                }
                else
                {
                    folderCache.remoteFullpath = "";
                }
                FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderCache);
            }
        }
    }

    /**
     * Returns the stored localUpdateTime as a long, or 0 when the context, id, row or value is
     * missing. A non-numeric stored value makes Long.parseLong throw NumberFormatException.
     */
    public static long getLocalUpdateTime(String catalogId)
    {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getLocalUpdateTime, context is null");
            return 0;
        }

        if (catalogId == null) {
            Logger.e(TAG, "getLocalUpdateTime, catalogID is null");
            return 0;
        }

        FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), catalogId);
        if (null == folderViewFolderCacheModel)
        {
            Logger.e(TAG, "folderViewFolderCacheModel is null");
            return 0;
        }

        String localUpdateTime = folderViewFolderCacheModel.localUpdateTime;
        if(StringUtil.isNullOrEmpty(localUpdateTime))
        {
            Logger.e(TAG, "localUpdateTime is null or empty");
            return 0;
        }

        return Long.parseLong(localUpdateTime);
    }

    /**
     * Stores the time as decimal text so that getLocalUpdateTime can parse it back. A missing
     * context or a null id only logs.
     */
    public static void updateLocalUpdateTime(String catalogId, long localUpdateTime)
    {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
            return;
        }

        if (catalogId == null) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
            return;
        }

        FolderViewFolderCacheTableDb.updateLocalUpdateTime(McsRuntime.getContext(),catalogId, String.valueOf(localUpdateTime));
    }

    /**
     * 获取文件夹的syncToken
     *
     * @param catalogId        catalogId
     */
    public static long getCatalogSycnToken(String catalogId) {
        // Returns 0 when the context, id, row or token is missing, so 0 also stands for a folder
        // that has no token yet. A non-numeric stored token makes Long.parseLong throw.
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
            return 0;
        }

        if (catalogId == null) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
            return 0;
        }

        FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), catalogId);
        if (null == folderViewFolderCacheModel) {
            Logger.e(TAG, "folderViewFolderCacheModel is null");
            return 0;
        }
        String syncToken = folderViewFolderCacheModel.syncToken;
        if (StringUtil.isNullOrEmpty(syncToken))
        {
            Logger.e(TAG, "syncToken is null or empty");
            return 0;
        }
        return Long.parseLong(syncToken);
    }

    /**
     * Writes the token as decimal text for getCatalogSycnToken to parse back. A missing context or
     * a null id only logs.
     */
    public static void updateSycnToken(long syncToken, String catalogId)
    {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "saveCatalogSycnToken, context is null");
            return;
        }

        if (catalogId == null) {
            Logger.e(TAG, "saveCatalogSycnToken, catalogID is null");
            return;
        }
        FolderViewFolderCacheTableDb.updateSyncToken(McsRuntime.getContext(), catalogId, String.valueOf(syncToken));
    }

    /**
     * Converts each node to a folder model and removes them in a single batch; which model fields
     * select the rows is up to deleteBatch. Nodes need non-null names because the conversion
     * lower-cases them.
     */
    public static void deleteFolderViewFolderCache(List<McsFileNode> catalogList)
    {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
            return;
        }

        if (catalogList == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, catalogList is null");
            return;
        }

        List<FolderViewFolderCacheModel> folderCacheModelList = new ArrayList<FolderViewFolderCacheModel>();
        for (McsFileNode mcsFileNode : catalogList)
        {
            folderCacheModelList.add(convertFileNodeToFolderModel(mcsFileNode));
        }
        FolderViewFolderCacheTableDb.deleteBatch(McsRuntime.getContext(), folderCacheModelList);
    }


    /**
     * Converts each node to a file model, which carries id, name, path and parent, and removes
     * them in a single batch. A missing context or a null list only logs.
     */
    public static void deleteFolderViewFileCache(List<McsFileNode> contentList) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
            return;
        }

        if (contentList == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, contentList is null");
            return;
        }

        List<FolderViewFileCacheModel> fileCacheModelList = new ArrayList<FolderViewFileCacheModel>();
        for (McsFileNode mcsFileNode : contentList) {
            fileCacheModelList.add(convertFileNodeToFileModel(mcsFileNode));
        }
        FolderViewFileCacheTableDb.deleteBatch(McsRuntime.getContext(), fileCacheModelList);
    }
    
    /**
     * Looks up an id in the folder table first and the file table second, so an id present in both
     * resolves to the folder. Unlike getFileNodeByRemotePath, an uncached id returns null rather
     * than a bare node.
     */
    public static McsFileNode getFileNodeByID(String nodeID)
    {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByID, context is null");
            return null;
        }
        
        FolderViewFolderCacheModel folderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), nodeID);
        if (folderCacheModel != null){
            return convertFolderModelToFileNode(folderCacheModel);
        }
        FolderViewFileCacheModel fileCacheModel = FolderViewFileCacheTableDb.queryByContentId(McsRuntime.getContext(), nodeID);
        if (null == fileCacheModel)
        {
            return null;
        }
        return convertFileModelToFileNode(fileCacheModel);
    }

    /**
     * 初始化默认文件夹数据
     *
     * @param sysFileNodeLis 默认文件夹
     */
    public static void initDefaultFolderData(Context context, List<McsFileNode> sysFileNodeLis) {
        // Upserts each default folder node with the given context rather than the runtime one, and
        // a null list only logs. Nodes marked isFixed are stored with sysFlag SYS_CATALOG and so
        // read back as fixed.
        if (sysFileNodeLis == null) {
            Logger.e(TAG, "initDefaultFolderData, sysFileNodeLis is null");
        } else {
            for (McsFileNode fileNode : sysFileNodeLis) {
                FolderViewFolderCacheTableDb.insertOrUpdate(context, convertFileNodeToFolderModel(fileNode));
            }
        }
    }
}
