package com.huawei.mcs.api.share;

import com.huawei.mcs.api.base.McsOperation;

/**
 * Share group operations; results reach the given McsShareListener.
 */
public interface McsShareApi {
	/**
	 * add a group to share some file
	 * 
	 * @param tag
	 *            application tag
	 * @param listener
	 *            listen for the result of file interface layer
	 * @param paths
	 *            share file name in server cloud
	 * @param desc
	 *            the description of group what the files & folders mount
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation addShare(Object tag, McsShareListener listener, String[] paths, String desc);

	/**
	 * list all shared group of current user
	 * 
	 * @param tag
	 *            application tag
	 * @param listener
	 *            client of list node
	 * @param offset
	 *            the offset of start node in whole service file list
	 * @param limit
	 *            the size of list which application need request
	 * @param order
	 *            the order maybe:null, name, movieDate/subTime,
	 *            uploadDate/createTime, updateDate/sizeOrder,(default
	 *            createTime)
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation listShare(Object tag, McsShareListener listener, int offset, int limit, McsShareNode.Order order);

	/**
	 * delete a share
	 * 
	 * @param tag
	 *            application tag
	 * @param listener
	 * @param gUID
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation delShare(Object tag, McsShareListener listener, String[] gUID);

	/**
	 * direct share direct share file for no login
	 * 
	 * @param tag
	 *            application tag
	 * @param listener
	 *            listen for the result of file interface layer
	 * @param filePath
	 *            share file name in server cloud
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation directShare(Object tag, McsShareListener listener, String[] filePath);
}
