package com.huawei.mcs.api.file;

import com.huawei.mcs.api.base.McsOperation;

/**
 * 
 * file interface of MCS framework convert the MCS server cloud disk file
 * blocking interface
 * 
 * 
 */
public interface McsFileApi {
    /**
     * get fileNode(name, size, id, url, etc.,)
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of list
     * @param paths
     *            file path what we need get
     * @param needDetail
     *            "true" to get "key:value" of a file "false" to get name/size/id of a file, just a subset of "true" case
     * @return corresponding operation,refer to interface 'McsOperation'
     */
    McsOperation getFileInfo(Object tag, McsFileListener listener, String[] paths, boolean needDetail);

    /**
     * listing file node(name, size, id, url, etc.,)
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of list
     * @param rootPath
     *            listing node in this path
     * @param offset
     *            the offset of start node in whole service file list
     * @param limit
     *            the size of list which application need request
     * @param order
     *            the order maybe null, name, movieDate/subTime,uploadDate/createTime,updateDate/sizeOrder(defalut
     *            name)
     * @param syncType
     *            the sync type maybe null, noSync/autoSync/forceSync(default noSync)
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation listDir(Object tag, McsFileListener listener, String rootPath, int offset, int limit,
            McsFileNode.Order order, McsFileNode.SyncType syncType);

    /**
     * create a new folder in current path
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of createNode
     * @param paths
     *            full path of the folder which file nodes will be create(include folder and file)
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation mkdir(Object tag, McsFileListener listener, String[] paths);

    /**
     * delete a folder or file
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of deleteNode
     * @param paths
     *            full paths of the folder and file what will be deleted
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation delete(Object tag, McsFileListener listener, String[] paths);

    /**
     * rename a file or folder
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of renameNode
     * @param paths
     *            the path is full path of the node which need be renameed in Server Cloud
     * @param newNames
     *            the new name of node
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation rename(Object tag, McsFileListener listener, String[] paths, String[] newNames);

    /**
     * search a file by name(wildcard""*"")
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of searching
     * @param keyword
     *            the kerword of file name which will be search
     * @param rootPath
     *            search path
     * @param offset
     *            the offset of start node in whole service file list
     * @param limit
     *            the size of list which application need request
     * @param type
     *            photo,audio,video,document,application,all(b version default)
     * @param order
     *            the order maybe null, name, movieDate/subTime, uploadDate/createTime, sizeOrder(default name)
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation search(Object tag, McsFileListener listener, String keyword, String rootPath, int offset, int limit,
            McsFileNode.Type type, McsFileNode.Order order);

    /**
     * get the Disk Volume(Capacity or avail Size) of current user
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of status
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation getDiskSize(Object tag, McsFileListener listener);

    /**
     * copy file/folder to assigned folder
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of copying
     * @param src
     *            full path list of file/folder
     * @param dst
     *            full path of dst
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation copy(Object tag, McsFileListener listener, String[] src, String dst);

    /**
     * MOVE file/folder to assigned folder
     * 
     * @param tag
     *            application tag
     * @param listener
     *            listen for the result of copying
     * @param src
     *            full path list of file/folder
     * @param dst
     *            full path of dst
     * @return corresponding operation, refer to interface 'McsOperation'
     */
    McsOperation move(Object tag, McsFileListener listener, String[] src, String dst);

    /**
     * empty file cache
     */
    void emptyCache();
}
