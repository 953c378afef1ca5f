package com.velroto.superyellowpage;

import com.velroto.superyellowpage.entity.CallLogItem;
import com.velroto.superyellowpage.entity.CustomService;
import com.velroto.superyellowpage.entity.HomeEntity;
import com.velroto.superyellowpage.entity.RecognitionTelephone;
import com.velroto.superyellowpage.entity.SearchEntity;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.entity.VelrotoLocation;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Number recognition and merchant search. For queryNumberInfo, alsoQueryFromNetwork asks the
 * server only when the local match fails. alsoUpgrade adds server results to the user's private
 * local database. limit and callback may be null, and the callback runs after a successful
 * recognition. The overloads without those arguments take the same call with fewer options.
 * queryMerchants pages in one of two ways. Without paging, pass null as last_search_context. With
 * paging, pass the lastSearchContext from the previous SearchEntity. A page shorter than page_size
 * is the last one, and auth_mode should stay 0 for now. NetworkLimitation says which connection a
 * network query may use. ErrorCorrection picks the page that getCorrectionWebUrl returns.
 */
public interface YellowPageApi {

	/**
	 * 查询咨询热线
	 * 
	 * @param keyword
	 * @return
	 */
	CustomService queryCustomService(String keyword);

	/**
	 * 根据经纬度查询地址
	 * 
	 * @param lng
	 * @param lat
	 * @param radius
	 * @return
	 */
	public VelrotoLocation queryAddressByGeo(double lng, double lat, int radius);

    /**
     * 查询商家
     *
     * @param keyword
     *            关键字 比如 “北京 川菜” 或者 “全聚德”
     * @param page_num
     *            请求页码
     * @param page_size
     *            每页条数
     * @param auth_mode
     *            0:自动授权，1:手动授权，开始阶段请统一使用0
     * @param lng
     *            经度
     * @param lat
     *            纬度
     * @param sort_by_distance
     *            是否按照距离排序，如果true，则按照距离升序排列返回；如果false，则按照检索评分降序返回
     * @param last_search_context
     *            不使用分页则直接使用null，档分页时将返回值searchentity中的lastSearchContext当做参数传递
     * @return 查询成功返回本地化信息，列表小于每页设置的数目的即为列表上的最后一页
     * @throws JSONException
     *             JSON解析抛出的异常
     */
    public SearchEntity queryMerchants(String keyword, int page_num, int page_size, int auth_mode, double lng, double lat, boolean sort_by_distance, String last_search_context) throws IOException, JSONException;

    /**
     * 电话号码信息检索
     * @param callLogItem
     * @param alsoQueryFromNetwork
     * @return
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem,
                                                boolean alsoQueryFromNetwork);

    /**
     * 电话号码信息检索
     * @param callLogItem
     * @param alsoQueryFromNetwork
     * @param alsoUpgrade
     * @return
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem,
                                                boolean alsoQueryFromNetwork,
                                                boolean alsoUpgrade);

    /**
     * 电话号码信息检索
     * @param callLogItem
     * @param alsoQueryFromNetwork
     * @param alsoUpgrade
     * @param callback can be null
     * @return
     */
    public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem,
                                                boolean alsoQueryFromNetwork,
                                                boolean alsoUpgrade, RecognitionCallback callback);

    /**
     * 电话号码信息检索
     * @param callLogItem
     * @param alsoQueryFromNetwork
     * @param callback can be null
     * @return
     */
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem,
			boolean alsoQueryFromNetwork, RecognitionCallback callback);

	/**
     * 电话号码信息检索
     * @param callLogItem
     * @param alsoQueryFromNetwork
     * @param alsoUpgrade
     * @return
     */
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem,
			boolean alsoQueryFromNetwork, boolean alsoUpgrade,
			NetworkLimitation limit);

    /**
     * 电话号码信息检索
     * @param callLogItems
     * @param useLocalCache
     * @return
     */
	public List<RecognitionTelephone> queryNumberInfoBatch(
			List<CallLogItem> callLogItems, boolean useLocalCache);

	/**
	 * 电话号码信息检索（详细定制）
	 * @param callLogItem
	 * @param alsoQueryFromNetwork 如果本地匹配失败，是否到网络服务器查询
	 * @param alsoUpgrade 如果通过网络服务器查询到数据，是否加入本地数据库（本地数据库为用户个人私有）
	 * @param limit 网络限制，can be null
	 * @param callback can be null
	 * @return
	 */
	public RecognitionTelephone queryNumberInfo(CallLogItem callLogItem,
			boolean alsoQueryFromNetwork, boolean alsoUpgrade,
			NetworkLimitation limit, RecognitionCallback callback);

	/**
	 * 打开电话号码详情页面
	 * @param recognitionTelephone
	 */
	public void startDetailActivity(RecognitionTelephone recognitionTelephone);

	/**
	 * 打开电话号码详情页面
	 * @param shopItem
	 */
	public void startDetailActivity(ShopItem shopItem);

	/**
	 * 打开网页
	 * @param url
	 * @param title
	 */
	public void startActivityByUrl(String url, String title);

	/**
	 * enum to describe the error type
	 */
	public static enum ErrorCorrection {
        /**姓名与工商注册不符*/
        NameNotMatch,
        /**他人错误报料*/
        UpdateOtherProfile,
        /**报料个人信息*/
        PersonalNumberWithTelNum,
        /**他人错误报料*/
        UpdateOtherProfileWithTelNum,
        /**意见反馈*/
        Feedback,
        /**商家登记*/
        AddShop,
        /**联系我们*/
        ContactUs
    }

    /**
     * 根据错误类型使用默认浏览
     * @param num
     * @param type
     * @param extra_source
     * @return
     */
	public String getCorrectionWebUrl(String num, ErrorCorrection type,
			String extra_source);

	/**
	 * for example, score and Web
	 * @param yid
	 * @return
	 */
	public String getDetailWebUrl(String yid);

	/**
	 * mark tel number
	 * @param tel
	 * @param type
	 * @return
	 */
	public boolean markTelNumber(String tel, String type);

	/**
	 * 获取首页内容
	 * @return
	 */
    public HomeEntity requestHomeEntityData();

    /**
     * 网络限制方式
     */
    public static enum NetworkLimitation {
        /**只能wifi*/
        WIFILIMIT,
        /**只能下载*/
        MOBILELIMIT,
        /**移动无限制*/
        ALLLIMIT
    }

    /**
     * 回调接口
     */
    public interface RecognitionCallback {
        /**
         * 号码识别成功后回调
         * @param recognitionTelephone
         */
        public void recognitionSuccess(RecognitionTelephone recognitionTelephone);

    }

}
