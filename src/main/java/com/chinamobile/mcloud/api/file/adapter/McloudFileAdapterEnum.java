/*
 * Translates each nested enum of McloudFileNode to the same-named constant of McsFileNode and
 * back, with one static method per type and direction. The methods differ in how they treat null
 * and unmatched input. Sync type falls back to noSync and order falls back to name, share type and
 * thumbnail type give null, and file type gives null for null input but all for an unmatched
 * constant. McloudFileSdk uses these methods for request options, and the node copiers use them
 * for field values.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.api.file.McsFileNode;

public class McloudFileAdapterEnum {

	
    /**
     * Example: listDir called with a null syncType reaches the Mcs API as noSync.
     */
    public static McsFileNode.SyncType fileSyncType(McloudFileNode.SyncType e) {
    	if(null == e)
    		return McsFileNode.SyncType.noSync;
    	
    	switch(e) {
		case noSync : return McsFileNode.SyncType.noSync;
		case autoSync : return McsFileNode.SyncType.autoSync;
		case forceSync : return McsFileNode.SyncType.forceSync;
		default : return McsFileNode.SyncType.noSync;
    	}
    }

    /**
     * Mcs-to-Mcloud direction; a null order or an unlisted constant yields name.
     */
    public static McloudFileNode.Order fileOrder(McsFileNode.Order e) {
    	if(null == e)
    		return McloudFileNode.Order.name;
    	
    	switch(e) {
		case name : return McloudFileNode.Order.name;
		case name_revers : return McloudFileNode.Order.name_revers;
		case createdate : return McloudFileNode.Order.createdate;
		case createdate_revers : return McloudFileNode.Order.createdate_revers;
		case updatedate : return McloudFileNode.Order.updatedate;
		case updatedate_revers : return McloudFileNode.Order.updatedate_revers;
		default : return McloudFileNode.Order.name;
    	}
    }

    /**
     * Mcloud-to-Mcs direction with the same fallback to name, used by search and listDir.
     */
    public static McsFileNode.Order fileOrder(McloudFileNode.Order e) {
    	if(null == e)
    		return McsFileNode.Order.name;
    	
    	switch(e) {
		case name : return McsFileNode.Order.name;
		case name_revers : return McsFileNode.Order.name_revers;
		case createdate : return McsFileNode.Order.createdate;
		case createdate_revers : return McsFileNode.Order.createdate_revers;
		case updatedate : return McsFileNode.Order.updatedate;
		case updatedate_revers : return McsFileNode.Order.updatedate_revers;
		default : return McsFileNode.Order.name;
    	}
    }
    
    /**
     * Both null input and an unlisted constant give null, so the share type of a copied node can
     * be null.
     */
    public static McloudFileNode.ShareType fileShareType(McsFileNode.ShareType e) {
    	if(null == e)
    		return null;
    	
    	switch(e) {
		case both : return McloudFileNode.ShareType.both;
		case outlink : return McloudFileNode.ShareType.outlink;
		case p2pshare : return McloudFileNode.ShareType.p2pshare;
		default : return null;
    	}
    }

    public static McsFileNode.ShareType fileShareType(McloudFileNode.ShareType e) {
    	if(null == e)
    		return null;
    	
    	switch(e) {
		case both : return McsFileNode.ShareType.both;
		case outlink : return McsFileNode.ShareType.outlink;
		case p2pshare : return McsFileNode.ShareType.p2pshare;
		default : return null;
    	}
    }
    
    /**
     * Null input gives null, but the default branch gives all, so these two cases map differently.
     */
    public static McloudFileNode.Type fileType(McsFileNode.Type e) {
    	if(null == e)
    		return null;
    	switch(e) {
		case photo : return McloudFileNode.Type.photo;
		case audio : return McloudFileNode.Type.audio;
		case video : return McloudFileNode.Type.video;
		case document : return McloudFileNode.Type.document;
		case application : return McloudFileNode.Type.application;
		case all : return McloudFileNode.Type.all;
		case searchByName : return McloudFileNode.Type.searchByName;
		case searchByExt : return McloudFileNode.Type.searchByExt;
		default : return McloudFileNode.Type.all;
    	}
    }

    public static McsFileNode.Type fileType(McloudFileNode.Type e) {
    	if(null == e)
    		return null;
    	switch(e) {
		case photo : return McsFileNode.Type.photo;
		case audio : return McsFileNode.Type.audio;
		case video : return McsFileNode.Type.video;
		case document : return McsFileNode.Type.document;
		case application : return McsFileNode.Type.application;
		case all : return McsFileNode.Type.all;
		case searchByName : return McsFileNode.Type.searchByName;
		case searchByExt : return McsFileNode.Type.searchByExt;
		default : return McsFileNode.Type.all;
    	}
    }
    
    /**
     * Within this class there is only the Mcloud-to-Mcs direction for thumbnail types, and both
     * null and unlisted input give null.
     */
    public static McsFileNode.ThumbType thumbType(McloudFileNode.ThumbType e) {
    	if(null == e)
    		return null;
    	switch(e) {
		case bigThumb : return McsFileNode.ThumbType.bigThumb;
		case middleThumb : return McsFileNode.ThumbType.middleThumb;
		case smallThumb : return McsFileNode.ThumbType.smallThumb;
		default : return null;
    	}    
    }

}
