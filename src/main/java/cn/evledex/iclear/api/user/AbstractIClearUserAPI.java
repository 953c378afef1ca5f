/*
 * Base for the user service client: subclasses build a JSON request and call
 * executeUserByActionCmd, which posts it through NetworkUtil.doPostByJson and turns the reply into
 * a RespUserData. Once the reply parses as JSON, its code and msg are copied. When code is 0, or
 * for LOGINFORSEND whatever the code, the ActionCMD picks how the reply is read: parseJsonToIUser
 * for user records or uid/sid maps, and getLoginForSendRespBean for the two-part send login. A
 * null reply becomes code 504 with msg SC_GATEWAY_TIMEOUT. mContext, set once in the constructor,
 * is the context the subclass passes into these calls.
 */
package cn.evledex.iclear.api.user;

import android.content.Context;

import cn.evledex.iclear.api.RetDataType;
import cn.evledex.iclear.api.utils.DebugLog;

import com.jallavan.android.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户API接口
 * 
 */
public abstract class AbstractIClearUserAPI {
	private static final String TAG = AbstractIClearUserAPI.class
			.getSimpleName();
	
	/**
	 * Tells executeUserByActionCmd which branch reads a reply. REGISTER, LOGIN, HANDLER_BIND and
	 * ICLEARSSO pull uid and sid, QUERY_INFO reads user records, LOGINFORSEND builds a
	 * LoginForSendRespBean, and the rest keep only code and msg.
	 */
	protected enum ActionCMD {
		REGISTER, // 注册
		LOGIN, // 登录
		SEND_BINDSMS, // 发送绑定短信
		EDIT_BIND, // 修改绑定
		DELETE_BIND, // 删除绑定
		QUERY_INFO, // 查询信息
		EDIT_INFO, // 编辑信息
		LOGIN_CHECK, // 检查登陆状态
		HANDLER_BIND,//处理换绑
		LOGIN_CONFIRM, //登陆方令牌确认
		MODIFY_PSW,//修改邮箱密码
		ACTIVEMAIL, //激活邮箱
		SENDRESETCODE,//向手机发送验证码 
		VERIFYRESETRCODE,//验证手机验证码 
		LOGINFORSEND,//发送模块登陆
		ICLEARSSO, // iclear自动登录
	}

	/**
	 * Context from the constructor, handed by the subclass to each post.
	 */
	protected Context mContext;

	public AbstractIClearUserAPI(Context context) {
		this.mContext = context;
	}

	/**
	 * 用户注册
	 * 
	 * @param accout
	 *            帐号名
	 * @param password
	 *            密码
	 * @return
	 */
	public abstract RespUserData userRegister(String accout, String password);

	/**
	 * 用户注册
	 * 
	 * @param accout
	 *            帐号名
	 * @param password
	 *            密码
	 * @param activecode
	 *            激活码
	 * @return
	 */
	public abstract RespUserData userRegister(String accout, String password,
			String activecode);

	/**
	 * 用户登录
	 * 
	 * @param accout
	 *            帐号名
	 * @param password
	 *            密码
	 * @param cmd
	 *            启动方式
	 * @return
	 */
	public abstract RespUserData userLogin(String accout, String password,
			int cmd);

	/**
	 * 发送绑定手机短信
	 * 
	 * @param sid
	 *            认证
	 * @param uid
	 *            用户ID
	 * @param mobile
	 *            要绑定的手机号码
	 * @return
	 */
	public abstract RespUserData userSendBindSMS(String sid, int uid,
			String mobile);

	/**
	 * 修改绑定配置
	 * 
	 * @param sid
	 *            认证
	 * @param uid
	 *            用户ID
	 * @param bindId
	 *            1:139邮箱,2:手机
	 * @param type
	 *            请求类型: 1:手机短信类型
	 * @param accout
	 *            139邮箱或手机号码
	 * @param password
	 *            139邮箱密码
	 * @param config
	 *            绑定配置
	 * @return
	 */
	public abstract RespUserData userEditBind(String sid, int uid, int bindId,
			int type, String accout, String password, String config);

	/**
	 * 删除绑定
	 * 
	 * @param sid
	 *            认证
	 * @param uid
	 *            用户ID
	 * @param bindId
	 *            1:139邮箱,2:手机
	 * @return
	 */
	public abstract RespUserData userDeleBind(String sid, int uid, int bindId);

	/**
	 * 查询用户信息
	 * 
	 * @param sid
	 *            认证
	 * @param keyword
	 *            构造参数(处于保留状态)
	 * @return
	 */
	public abstract RespUserData userQueryInfo(String sid, String keyword);

	/**
	 * 修改用户信息
	 * 
	 * @param sid
	 *            认证
	 * @param uid
	 *            用户ID
	 * @param user
	 *            用户信息(头像、昵称、性别、备注)
	 * @return
	 */
	public abstract RespUserData userModifyInfo(String sid, int uid, IUser user);

	/**
	 * 登录状态查询
	 * 
	 * @param sid
	 *            认证
	 * @param uid
	 *            用户ID
	 * @return
	 */
	public abstract RespUserData userLoginCheck(String sid, int uid);

	/**
	 * @param type
	 *            操作类型
	 * @param uid
	 *            用户ID
	 * @param accout
	 *            帐号名称
	 * @param password
	 *            密码
	 * @param releaseotherbind
	 *            是否解除其他绑定
	 * @param bindcode
	 *            执行绑定编码
	 * @return
	 */
	public abstract RespUserData userHandlerBind(int uid, int type,
			String accout, String password, int releaseotherbind,
			String bindcode);

	/**
	 * 登录确认
	 * 
	 * @param username
	 *            第三方帐号
	 * @param password
	 *            密码
	 * @return
	 */
	public abstract RespUserData userLoginConfirm(String username,
			String password);

	/**
	 * 修改密码
	 * 
	 * @param account
	 *            邮箱账号
	 * @param oldPwd
	 *            老密码
	 * @param newPwd
	 *            新密码
	 * @return
	 */
	public abstract RespUserData userModifyPassword(String account,
			String oldPwd, String newPwd);

	/**
	 * 激活邮箱
	 * 
	 * @param accout
	 *            139邮箱账号
	 * @return
	 */
	public abstract RespUserData userActivemail(String accout);

	/**
	 * 向手机发送验证码
	 * 
	 * @param accout
	 *            139邮箱账号
	 * @return
	 */
	public abstract RespUserData userSendResetCode(String accout);

	/**
	 * 验证验证码
	 * 
	 * @param accout
	 *            邮箱账号
	 * @param newPassword
	 *            新密码
	 * @param resetCode
	 *            获取的验证码
	 * @return
	 */
	public abstract RespUserData userVerifyResetCode(String accout,
			String newPassword, String resetCode);

	/**
	 * 发送模块登录
	 * 
	 * @param accout
	 *            iclear账号
	 * @param password
	 *            密码
	 * @return
	 */
	public abstract RespUserData userLoginForSend(String accout, String password);
	
	/**
	 * iclearSSO登录
	 * 
	 * @param accout
	 *            账号
	 * @return
	 */
	public abstract RespUserData userIClearSSOLogin(String accout);

	/**
	 * Posts jsonParamas to url and stores the whole parsed reply object with setRespDataObject
	 * instead of reading code, msg or data. A reply that is not valid JSON is only printed, so the
	 * result stays as freshly constructed.
	 */
	protected RespUserData executeUserByActionURL(Context context, String url,
			String jsonParamas, RetDataType retDataType) {
		String response = NetworkUtil.doPostByJson(context, url, jsonParamas);
		RespUserData respData = new RespUserData();
		// the response carries session ids, so only its presence is logged
		DebugLog.d(TAG, "executeUserByActionCmd user response received = "
				+ (response != null));
		if (response != null) {
			try {
				JSONObject jo = new JSONObject(response);
				respData.setRespDataObject(jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null reply is reported as 504, so callers can tell it apart from an answer the
			// server sent; executeUserByActionCmd uses the same pair.
			respData.setCode(504);
			respData.setMsg("SC_GATEWAY_TIMEOUT");
		}
		return respData;
	}

	/**
	 * Posts jsonParamas to url and fills a RespUserData from the reply. Example: for LOGIN with
	 * reply {"code":0,"msg":"ok","data":{"uid":12,"sid":"s1"}}, code 0 and msg ok are stored, then
	 * data goes through getOtherObject, giving uid "12" and sid "s1". A reply without code gets -1
	 * and msg no retMsg, so its data is never read unless the action is LOGINFORSEND. A
	 * JSONException, such as a missing data key, is printed, and the code and msg already set are
	 * kept.
	 */
	protected RespUserData executeUserByActionCmd(Context context, String url,
			String jsonParamas, ActionCMD actionCMD, RetDataType retDataType) {
		String response = NetworkUtil.doPostByJson(context, url, jsonParamas);
		RespUserData respData = new RespUserData();
		// the response carries session ids, so only its presence is logged
		DebugLog.d(TAG, "executeUserByActionCmd user response received = "
				+ (response != null));
		if (response != null) {
			try {
				JSONObject jo = new JSONObject(response);
				int code = jo.optInt("code", -1);
				String msg = jo.optString("msg", "no retMsg");
				respData.setCode(code);
				respData.setMsg(msg);
				// LOGINFORSEND is read even on a non-zero top-level code because its reply holds
				// its own code inside each nested object, and getLoginForSendRespBean reads those
				// codes.
				if (code == 0 || actionCMD == ActionCMD.LOGINFORSEND) {
					switch (actionCMD) {
					case REGISTER: {
						// OTHEROBJECT makes parseJsonToIUser return the map from getOtherObject,
						// whose uid and sid are always strings.
						HashMap oMap = (HashMap) parseJsonToIUser(
								jo.getJSONObject("data"),
								RetDataType.OTHEROBJECT);
						respData.setUid((String) oMap.get("uid"));
						respData.setSid((String) oMap.get("sid"));
					}
						break;

					case LOGIN: {
						HashMap oMap = (HashMap) parseJsonToIUser(
								jo.getJSONObject("data"),
								RetDataType.OTHEROBJECT);
						respData.setUid((String) oMap.get("uid"));
						respData.setSid((String) oMap.get("sid"));
					}
						break;

					// These actions report only success or failure, so the code and msg set above
					// are the whole result.
					case SEND_BINDSMS: {
					}
						break;
					case EDIT_BIND: {
					}
						break;
					case DELETE_BIND: {
					}
						break;
					case QUERY_INFO: {
						// The caller's retDataType decides whether data is read as one user object
						// or as an array of users. Any other type leaves both user fields unset.
						if (retDataType == RetDataType.JSONOBJECT) {
							IUser user = (IUser) parseJsonToIUser(
									jo.getJSONObject("data"),
									RetDataType.JSONOBJECT);
							respData.setiUser(user);
						} else if (retDataType == RetDataType.JSONARRAY) {
							ArrayList<IUser> users = (ArrayList<IUser>) parseJsonToIUser(
									jo.getJSONArray("data"),
									RetDataType.JSONARRAY);
							respData.setiUserList(users);
						}
					}
						break;
					case EDIT_INFO: {
					}
						break;
					case LOGIN_CHECK: {
					}
						break;
					case HANDLER_BIND: {
						HashMap oMap = (HashMap) parseJsonToIUser(
								jo.getJSONObject("data"),
								RetDataType.OTHEROBJECT);
						respData.setUid((String) oMap.get("uid"));
						respData.setSid((String) oMap.get("sid"));
					}
						break;
					case LOGIN_CONFIRM: {

					}
						break;
					case MODIFY_PSW:{
						
					}break;
					case ACTIVEMAIL:{
						
					}break;
					case SENDRESETCODE:{
						
					}break;
					case VERIFYRESETRCODE:{
						
					}break;
                    case LOGINFORSEND:{
                    	DebugLog.i(TAG, "action is " + ActionCMD.LOGINFORSEND);
        				LoginForSendRespBean bean = getLoginForSendRespBean(jo);
        				respData.setLoginForSendRespBean(bean);
                    }break;
                    case ICLEARSSO: {
                    	HashMap oMap = (HashMap) parseJsonToIUser(
								jo.getJSONObject("data"),
								RetDataType.OTHEROBJECT);
						respData.setUid((String) oMap.get("uid"));
						respData.setSid((String) oMap.get("sid"));
					}
                    break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			respData.setCode(504);
			respData.setMsg("SC_GATEWAY_TIMEOUT");
		}
		return respData;
	}

	/**
	 * Dispatches on both the runtime type of object and retDataType. JSONObject with JSONOBJECT
	 * gives an IUser, JSONObject with OTHEROBJECT gives a uid/sid HashMap, and JSONArray with
	 * JSONARRAY gives an ArrayList of IUser. Any other pairing returns null, as does a
	 * JSONException while walking an array, so callers that cast the result must pass a matching
	 * pair.
	 */
	protected Object parseJsonToIUser(Object object, RetDataType retDataType) {
		ArrayList<IUser> mIUsers = new ArrayList<IUser>();
		try {
			if (object instanceof JSONObject
					&& retDataType == RetDataType.JSONOBJECT) {
				JSONObject jo = (JSONObject) object;
				IUser iUser = getIUser(jo);
				DebugLog.i(TAG, "Parse JSONObject is : " + iUser);
				return iUser;
			} else if (object instanceof JSONObject
					&& retDataType == RetDataType.OTHEROBJECT) {
				JSONObject jo = (JSONObject) object;
				return getOtherObject(jo);
			} else if (object instanceof JSONArray
					&& retDataType == RetDataType.JSONARRAY) {
				IUser iUser = null;
				JSONArray ja = (JSONArray) object;
				// Each element must be an object. getIUser never returns null, so the list gets
				// one entry per element; for example, three elements give three users.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					iUser = getIUser(jo);
					mIUsers.add(iUser);
				}
				DebugLog.i(TAG, "Parse JSONArray is : " + mIUsers);
				return mIUsers;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the ten user fields with the strict getters, which throw on a missing or mistyped key.
	 * The exception is caught after the IUser was created, so the result is never null but holds
	 * only the fields read before the failing key. For example, a record lacking icon keeps uid,
	 * url, mobile and mobile_status.
	 */
	protected IUser getIUser(JSONObject jo) {
		IUser user = null;
		try {
			user = new IUser();
			user.setUid(jo.getInt("uid"));
			user.setUrl(jo.getString("url"));
			user.setMobile(jo.getString("mobile"));
			user.setMobileStatus(jo.getInt("mobile_status"));
			user.setIcon(jo.getString("icon"));
			user.setNick(jo.getString("nick"));
			user.setStatus(jo.getInt("status"));
			user.setSex(jo.getInt("sex"));
			user.setRegistdate(jo.getString("registdate"));
			user.setRemark(jo.getString("remark"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Uses optString, so a number such as uid 12 comes back as "12" and a missing key as an empty
	 * string. The map always holds both uid and sid.
	 */
	protected HashMap<String, Object> getOtherObject(JSONObject jo) {
		HashMap<String, Object> retObj = new HashMap<String, Object>();

		String uid = jo.optString("uid", "");
		String sid = jo.optString("sid", "");
		retObj.put("uid", uid);
		retObj.put("sid", sid);
		return retObj;
	}
	
	/**
	 * Reads the iclear object and then the 139mail object from the top level of the reply, not
	 * from its data part. As in getIUser, the first missing key stops reading, but the bean is
	 * still returned with the fields set so far. A missing iclear object therefore leaves every
	 * field at its default.
	 */
	protected LoginForSendRespBean getLoginForSendRespBean(JSONObject jo) {
		LoginForSendRespBean bean = null;
		try {
			bean = new LoginForSendRespBean();
			JSONObject i_jo = jo.getJSONObject("iclear");
			bean.setIclear_code(i_jo.getInt("code"));
			bean.setIclear_msg(i_jo.getString("msg"));
			bean.setIclear_uid(i_jo.getString("uid"));
			bean.setIclear_sid(i_jo.getString("sid"));
			bean.setIclear_reserve(i_jo.getString("reserve"));

			i_jo = jo.getJSONObject("139mail");
			bean.setMail139_code(i_jo.getInt("code"));
			bean.setMail139_msg(i_jo.getString("msg"));
			bean.setMail139_sid(i_jo.getString("sid"));
			bean.setMail139_reserve(i_jo.getString("reserve"));
			bean.setMail139_smsurl(i_jo.getString("smsurl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
