/*
 * Base for the activity server APIs: subclasses implement the abstract add, cancel, modify, query
 * and invite operations and send them through executeActivityByCmd or executeActivityByURL, which
 * POST a JSON body and wrap the reply in RespActivityData. On success, executeActivityByCmd passes
 * the reply's data field to parseJsonToIActivity, which returns a ciid, one IActivity, or a list
 * built by getIActivity. The filter array set by setQueryFilter is instance state read on each
 * getIActivity call, so it must be set before the request and stays in force for later calls until
 * replaced.
 */
package cn.evledex.iclear.api.activity;

import android.content.Context;

import cn.evledex.iclear.api.ApiConstants;
import cn.evledex.iclear.api.FilterCMD;
import cn.evledex.iclear.api.RetDataType;
import cn.evledex.iclear.api.utils.DebugLog;

import com.jallavan.android.utils.network.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractIClearActivityAPI {
	private static final String TAG = AbstractIClearActivityAPI.class.getSimpleName();
	
	/**
	 * Selects how executeActivityByCmd reads a successful reply; CANCEL, ACCEPT, IGNORE and DELETE
	 * have no case there, so for them only code and msg are filled.
	 */
	protected enum ActionCMD {
		ADD,
		CANCEL,
		MODIFY,
		QUERY_SINGLE,
		QUERY_LIST,
		QUERY_CHANGE_SYNC,
		ACCEPT,			//接受邀请
		IGNORE,			//忽略邀请
		DELETE			//删除邀请活动
	}
	
	protected Context mContext;
	/**
	 * Index 0 decides whether cancelled activities are dropped and, when it is the only entry,
	 * also decides attendee filtering; index 1, if present, decides attendee filtering alone. Null
	 * means nothing is filtered.
	 */
	private FilterCMD[] filterCMD;

	public AbstractIClearActivityAPI(Context context) {
		this.mContext = context;
	}

	
	/*****************************************************************
	 * @方法	：	executeActivityByURL
	 * @描述	：	公共方法，根据网址和数据来执行post请求操作， 如：查询，新增，修改等
	 * @param context 上下文
	 * @param url 网址
	 * @param jsonParamas 请求体的JSON参数
	 * @param retDataType 服务器返回JSON中数据结构的类型
	 * @return json返回的数据
	 *******************************************************************/
	protected RespActivityData executeActivityByURL(final Context context, final String url, final String jsonParamas, final RetDataType retDataType) {
		// Unlike executeActivityByCmd, the whole reply object is stored without reading code, msg
		// or data; a reply that is not valid JSON leaves respDate as freshly constructed.
		String response = NetworkUtil.doPostByJson(context, url, jsonParamas);	
		DebugLog.d(TAG, "executeActivityByCmd activity response = " + response);
		RespActivityData respDate = new RespActivityData();
		if (response != null) {
			try {
				JSONObject jo = new JSONObject(response);
				respDate.setRespDataObject(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null reply is reported as HTTP 504 gateway timeout, so callers see a code other
			// than JSON_SUCCESS_CODE instead of an empty result.
			respDate.setCode(504); //服务响应超时
			respDate.setMsg("SC_GATEWAY_TIMEOUT");
		}
		
		return respDate;
	}


	/*****************************************************************
	 * @方法	：	executeActivityByCmd
	 * @描述	：	对服务器进行POST请求，并根据操作类型解析返回的数据
	 * @param context 上下文
	 * @param url 网址
	 * @param jsonParamas 请求体的JSON参数
	 * @param actionCMD 操作类型，参见枚举
	 * @param retDataType 服务器返回JSON中数据结构的类型
	 * @return 服务器返回的JSON数据
	 *******************************************************************/
	protected RespActivityData executeActivityByCmd(final Context context, final String url, final String jsonParamas, final ActionCMD actionCMD, final RetDataType retDataType) {
		String response = NetworkUtil.doPostByJson(context, url, jsonParamas);	
		DebugLog.d(TAG, "executeActivityByCmd activity response = " + response);
		int code = ApiConstants.JSON_SUCCESS_CODE;
		String msg = "";
		RespActivityData respDate = new RespActivityData();
		if (response != null) {
			try {
				JSONObject jo = new JSONObject(response);
				// A missing code becomes -1 and counts as failure; code and msg are stored before
				// data is read, so a later JSONException, such as a missing data key, still leaves
				// the server's code and msg in respDate.
				code = jo.optInt("code",  -1);
				msg = jo.optString("msg", "No retMsg");
				respDate.setCode(code);
				respDate.setMsg(msg);
				//如果返回成功
				if (code == ApiConstants.JSON_SUCCESS_CODE) {
					switch(actionCMD) {
						case ADD:
							//接口返回的Json的结构符为object(key/value)
							int a_ciid = (Integer)parseJsonToIActivity(jo.getJSONObject("data"), RetDataType.OTHEROBJECT);	
							respDate.setCiid(a_ciid);
							break;
						case MODIFY:
							int m_ciid = (Integer)parseJsonToIActivity(jo.getJSONObject("data"), RetDataType.OTHEROBJECT);	
							respDate.setCiid(m_ciid);
							break;
						case QUERY_SINGLE:
							// servertime falls back to an empty string when the reply lacks it.
							respDate.setServerTime(jo.optString("servertime", ""));
							IActivity iActivity = (IActivity)parseJsonToIActivity(jo.getJSONObject("data"), RetDataType.JSONOBJECT);
							respDate.setQueryIActivity(iActivity);
							break;
						case QUERY_LIST:
							respDate.setServerTime(jo.optString("servertime", ""));
							ArrayList<IActivity> iActivitys = (ArrayList<IActivity>) parseJsonToIActivity(jo.getJSONArray("data"), RetDataType.JSONARRAY);
							respDate.setQueryIActivityList(iActivitys);
							break;
						// Parsed the same way as QUERY_LIST: the data array becomes a filtered
						// list of activities.
						case QUERY_CHANGE_SYNC:
							respDate.setServerTime(jo.optString("servertime", ""));
							ArrayList<IActivity> iActivitys_sync = (ArrayList<IActivity>) parseJsonToIActivity(jo.getJSONArray("data"), RetDataType.JSONARRAY);
							respDate.setQueryIActivityList(iActivitys_sync);
							break;
						default:
							break;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			respDate.setCode(504); //服务响应超时
			respDate.setMsg("SC_GATEWAY_TIMEOUT");
		}
		
		return respDate;
	}

	
	
	/*****************************************************************
	 * @方法	：	parseJsonToIActivity
	 * @描述	：	解析json返回的活动
	 * @param object 返回数据（JSONObject或JSONArray）
	 * @param retDataType 返回数据的结构类型
	 * @return 根据枚举类型返回不同类型的对象
	 *******************************************************************/
	protected Object parseJsonToIActivity(Object object, RetDataType retDataType) {
		// The runtime type of object must match retDataType; any other pairing, or a JSONException
		// while reading array elements, returns null.
		java.util.ArrayList<IActivity> mActivities = new ArrayList<IActivity>();
        JSONObject jo = null;
        IActivity ia = null;
        JSONArray ja  = null;
		try {
			//对JSONObject对象
			if (object instanceof JSONObject && retDataType == RetDataType.JSONOBJECT) {
				jo = (JSONObject)object;
				ia = getIActivity(jo);
				DebugLog.i(TAG, "Parse JSONObject is : " +ia);
				return ia;
			//不是对象而是多个key/value的形式
			} else if (object instanceof JSONObject && retDataType == RetDataType.OTHEROBJECT) {
				jo = (JSONObject)object;
				// Returns a boxed Integer, -1 when ciid is absent, which callers cast back to
				// Integer.
				int ciid = jo.optInt("ciid", -1);
				return ciid;
			//对JSONArray对象
			} else if (object instanceof JSONArray && retDataType == RetDataType.JSONARRAY) {
				ja = (JSONArray)object;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);
					ia = getIActivity(jo);
					//返回结果存在去除脏数据的情况，从而返回活动为空
					if (ia != null) {
						mActivities.add(ia);
					}
				}
				DebugLog.i(TAG, "Parse JSONArray is : " +mActivities);
				return mActivities;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return null;
	}

	
	
	/*****************************************************************
	 * @方法	：	getIActivity
	 * @描述	：	每一条活动json数据解析到一个活动对象的体现
	 * @所需参数	：	jo每一条json数据
	 * @return 活动对象
	 *******************************************************************/
	protected IActivity getIActivity(JSONObject jo) {
		IActivity ia = null;
		try {
			//判断要过滤的参数是否为取消的活动
			int status = jo.optInt("status");
			if (filterCMD != null && (filterCMD[0] == FilterCMD.FILTER_CANCEL || filterCMD[0] == FilterCMD.FILTER_ALL)) {
				//status = 2表示取消
				if (status == 2) {
					return null;
				}
			} 
			ia = new IActivity();
			
			//活动属性
			ia.setCiid(jo.optString("ciid"));
			ia.setUid(jo.optLong("uid"));
			ia.setSummary(jo.optString("summary"));
			ia.setDescription(jo.optString("description"));
			ia.setStart(jo.optString("dtstart"));
			ia.setEnd(jo.optString("dtend"));
			ia.setPlace(jo.optString("location"));
			ia.setStatus(jo.optInt("status"));
			ia.setAttachment(jo.optString("attach"));
			ia.setFullDay(jo.optInt("fullday"));
			ia.setAlarm(jo.optInt("alarm"));
			ia.setNoticeAdvance(jo.optLong("offset"));
			ia.setImportent(jo.optInt("importent"));
			ia.setClazz(jo.optInt("class"));
			ia.setAccount(jo.optString("account"));
			ia.setRrule(jo.optString("rrule"));
			ia.setTypeid(jo.optLong("typeid"));
			ia.setLocalStatus(ApiConstants.LOCAL_STATUS_OK);	//默认为从网络返回的数据，本地状态为OK，即不做操作
			
			// Collects the account of each kept attendee whose uid differs from the owner's uid,
			// each followed by ';'.
			StringBuffer sbInvite = new StringBuffer();
			JSONArray jaAttendee = jo.optJSONArray("attendee");
			ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
			if (jaAttendee != null) {
				for (int j = 0; j < jaAttendee.length(); j++) {
					JSONObject joAttendee = jaAttendee.getJSONObject(j);
					long auid = joAttendee.optLong("uid");
					String account = joAttendee.optString("account");
					DebugLog.i(TAG, "Parse JSONObject account is : " +account);
					int partstat = joAttendee.optInt("partstat");
					int astatus = joAttendee.optInt("status");
					String attendee_name = joAttendee.optString("attendee_name");
					
					/*
					 *  partstat：	2、已忽略,3、脏数据
					 *  遇到需过滤的参与人时，跳过该参与人
					 */
					if (filterCMD != null) {
						// With two filters, only the second decides attendee filtering, and there
						// FILTER_ALL drops no attendee; with one filter, FILTER_ALL also drops
						// partstat 2 and 3. For example, setQueryFilter(FILTER_CANCEL,
						// FILTER_IGNORE) drops cancelled activities and partstat 2 attendees but
						// keeps partstat 3.
						if (filterCMD.length > 1){
							//过滤参与人员为：已忽略或脏数据
							if ( (filterCMD[1] == FilterCMD.FILTER_IGNORE && partstat == 2) || (filterCMD[1] == FilterCMD.FILTER_DELETE && partstat == 3)) {
								continue;
							//过滤参与人员为：已忽略与脏数据
							}  else if (filterCMD[1] == FilterCMD.FILTER_DEL_IGNORE && (partstat == 2 || partstat == 3) ) {
								continue;
								
							}
						} else {
							//过滤参与人员为：已忽略或脏数据
							if ( (filterCMD[0] == FilterCMD.FILTER_IGNORE && partstat == 2) || (filterCMD[0] == FilterCMD.FILTER_DELETE && partstat == 3)) {
								continue;
							//过滤参与人员为：已忽略与脏数据
							} else if ( (filterCMD[0] == FilterCMD.FILTER_DEL_IGNORE || filterCMD[0] == FilterCMD.FILTER_ALL) && (partstat == 2 || partstat == 3) ) {
								continue;
							}
						}
					} 

					Attendee attendee = new Attendee();
					// The attendee copies the ciid already set on ia, so setCiid must run before
					// this loop.
					attendee.setCiid(ia.getCiid());
					attendee.setAttendee(account);
					attendee.setAttendee_name(attendee_name);
					attendee.setAttendee_id(auid);
					attendee.setPartstat(partstat);
					attendee.setStatus(astatus);
					attendeeList.add(attendee);
					
					// Example: with owner uid 7 and attendees 7 "a" and 9 "b", the invite string
					// becomes "b;".
					if (ia.getUid() != auid) {
						sbInvite.append(account + ";");
					}
					
					// When the owner appears among the attendees and is not the current user in
					// ApiConstants.UID, the owner's attendee account replaces the activity's
					// account.
					if (auid == ia.getUid() && auid != ApiConstants.UID) {
						ia.setAccount(account);
					}
				}
			}
			
			// 设置活动属性
			ia.setInvite(sbInvite.toString());
			ia.setAttendeesList(attendeeList);
		} catch (Exception e){
			
		}
		
		// Any exception in the try is swallowed and whatever ia held is returned: null if it came
		// before construction, otherwise a partly filled activity.
		return ia;
	}

	


	/**
	 * 过滤标志
	 */
	protected void setQueryFilter(FilterCMD... filterCMD) {
		// Stores the varargs array as given; call it before the request whose reply should be
		// filtered, since it applies to every later parse on this instance.
		this.filterCMD = filterCMD;
	}
	
	
	/*****************************************************************
	 * @方法	：	addActivityToServer
	 * @描述	：	同步新增活动至服务器
	 * @所需参数	：	uid用户ID
	 * @param iActivity要新增的活动
	 *******************************************************************/
	public abstract RespActivityData addActivityToServer(long uid, IActivity iActivity);

	/*****************************************************************
	 * @方法	：	cancelActivityFromServer
	 * @描述	：	取消服务器上的活动
	 * @所需参数	：	uid用户ID
	 * @param ciid活动ID
	 * @param partstat更新参与人状态字
	 *******************************************************************/
	public abstract RespActivityData cancelActivityFromServer(long uid, String ciid, int partstat);
	
	/*****************************************************************
	 * @方法	：	modifyActivityToServer
	 * @描述	：	同步修改的活动至服务器
	 * @所需参数	：	uid用户ID
	 * @param iActivity要修改的活动
	 *******************************************************************/
	public abstract RespActivityData modifyActivityToServer(long uid, IActivity iActivity);
	
	/*****************************************************************
	 * @方法	：	queryActivityListByCMDFromServer
	 * @描述	：	按不同模式查询活动列表
	 * @所需参数	：	uid用户ID
	 * @param type查询类型
	 * @param cmd查询模式
	 * @param datetime当前时间
	 * @param pos起始位置
	 * @return 查询结果
	 *******************************************************************/
	public abstract RespActivityData queryActivityListByCMDFromServer(long uid, int type, String cmd, int datetime, int pos);

	/*****************************************************************
	 * @方法	：	queryActivityListFromServer
	 * @描述	：	根据结束时间获取活动列表
	 * @所需参数	：	uid用户ID
	 * @param endTime结束时间
	 * @param limitCount每页显示记录数
	 * @param type查询类型
	 * @return 查询结果
	 *******************************************************************/
	public abstract RespActivityData queryActivityListFromServer(long uid, String endTime, int limitCount, int type);
	
	/*****************************************************************
	 * @方法	：	queryActivitySingleFromServer
	 * @描述	：	根据活动ID查询单个活动信息
	 * @所需参数	：	uid用户ID
	 * @param ciid活动ID
	 */
	public abstract RespActivityData queryActivitySingleFromServer(long uid, String ciid, int isQuest);
	
	
	/*****************************************************************
	 * @方法	：	queryChangeActivityListForSync
	 * @描述	：	查询改变的活动列表（供同步到本地使用）
	 */
	public abstract RespActivityData queryChangeActivityListForSync();	
	
	/*****************************************************************
	 * @方法	：	acceptInvite
	 * @描述	：	根据活动ID接受邀请至服务器
	 * @所需参数	：	uid 用户ID
	 * @param ciid 活动ID
	 * 
	 */
	public abstract RespActivityData acceptInvite(long uid, String ciid);
	
	/*****************************************************************
	 * @方法	：	ignoreInvite
	 * @描述	：	根据活动ID忽略邀请至服务器
	 * @所需参数	：	uid 用户ID
	 * @param ciid 活动ID
	 * 
	 */
	public abstract RespActivityData ignoreInvite(long uid, String ciid);
	
	/*****************************************************************
	 * @方法	：	deleteInvite
	 * @描述	：	根据活动ID删除忽略的邀请至服务器
	 * @所需参数	：	uid 用户ID
	 * @param ciid 活动ID
	 */	
	public abstract RespActivityData deleteInvite(long uid, String ciid);

	
	
	
	
}
