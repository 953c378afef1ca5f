package com.velroto.superyellowpage;

import android.content.Context;

import com.velroto.superyellowpage.entity.PkgInfo;
import com.velroto.superyellowpage.entity.RecognitionTelephone;
import com.velroto.superyellowpage.entity.ShopItem;

import java.util.List;

/**
 * 本地文件解析接口
 */
public interface PkgDecoderApi {

	/**
	 * 初始化解析Pkg离线文件
	 * 
	 * @param filepath
	 *            本地全文件full.pkg的路径
	 * @param yellowpageInitdb
	 *            黄页桌面领取的Apikey
	 */
	public boolean initOfflineFile( String filepath, String yellowpageInitdb);

	/**
	 * @param dataType
	 *            1 黄页全数据类型 2 任务中心类型 3 应用中心类型 4 定制化菜单类型
	 * @param key
	 *            检索key，检索全部数据类型传null
	 * @param region
	 *            区域key 北京/上海/海外
	 * @param industryType
	 *            行业类型的key 比如"医院”
	 * @return 返回一个所有符合条件的 ShopItem 列表
	 */
	public List<ShopItem> decodeDataAll(int dataType, String key, String region,
			String industryType);

	/**
	 * @param dataType
	 *            1 黄页全数据类型 2 任务中心类型 3 应用中心类型 4 定制化菜单类型
	 * @param tel
	 *            查询电话号码tel在制定类型下的结果
	 * @param region
	 *            区域key 北京/上海/海外
	 * @param industryType
	 *            行业类型的key 比如"医院”
	 * @return 查找tel 返回 RecognitionTelephone
	 */
	public RecognitionTelephone decodeDataByTelnum(int dataType, String tel,
			String region, String industryType, String tags);


	/**
	 * @function 下载最新PKG文件
	 * @param context
	 * @param params
	 * @param file_url
	 * @param basePath
	 * @param lastPath
	 *  
	 */
	 void downloadPkg(Context context, PkgInfo params, String file_url,
			 String basePath, String lastPath);
	 
	 
	/**
	 * 获取PKG参数信息
	 * 
	 * @param context
	 * @param params
	 * @return PkgInfo
	 */
	public PkgInfo checkPkgUpdate( Context context, final PkgInfo params);
	
	
	/**
	 * 返回当前离线文件版本号
	 * 
	 * @return
	 */
	int getCurrentOfflineFileVersion();
	/**
	 * Sets the offline file version kept as the original. It is separate from the current version
	 * returned by getCurrentOfflineFileVersion.
	 */
	void setOriginalOfflineFileVersion(int ver);

}
