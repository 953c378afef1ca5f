/*
 * Declares the file operations available to callers: copy, delete, mkdir, move, rename, search,
 * directory listing, file info and disk size. Each of these takes a caller context and a
 * McloudFileListener and returns a McloudOperation handle, while results arrive later through the
 * listener; emptyCache takes neither and returns nothing.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudOperation;

public interface McloudFileApi {

	public McloudOperation copy(Object context, McloudFileListener listener, String[] remotePaths, String dstFolder);

	public McloudOperation delete(Object context, McloudFileListener listener, String[] remotePaths);

	public void emptyCache();

	public McloudOperation getDiskSize(Object context, McloudFileListener listener);

	public McloudOperation getFileInfo(Object context, McloudFileListener listener, String[] remotePaths, boolean includeMetadata);

	public McloudOperation listDir(Object context, McloudFileListener listener, String remotePath, int startNumber, int endNumber,

								   McloudFileNode.Order order, McloudFileNode.SyncType syncType);

	public McloudOperation mkdir(Object context, McloudFileListener listener, String[] remotePaths);

	public McloudOperation move(Object context, McloudFileListener listener, String[] remotePaths, String dstFolder);

	public McloudOperation search(Object context, McloudFileListener listener, String keyWord, String etag, int startNumber,
			int endNumber, McloudFileNode.Type nodeType, McloudFileNode.Order order);

	public McloudOperation rename(Object context, McloudFileListener listener, String[] oldRemotePaths, String[] newNames);

}
