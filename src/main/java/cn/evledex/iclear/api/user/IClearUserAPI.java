/*
 * Implements each user operation the same way. It puts the arguments into a JSONObject under the
 * key names the service expects, then passes its text to executeUserByActionCmd. Along with it go
 * the path under ApiConstants.URL_BASE_DOMAIN, the matching ActionCMD, and the RetDataType that
 * decides how the data part is read. The class keeps no state of its own besides the context given
 * to the constructor. A failing put is only printed, and the request still goes out with the keys
 * added so far.
 */
package cn.evledex.iclear.api.user;

import android.content.Context;

import cn.evledex.iclear.api.ApiConstants;
import cn.evledex.iclear.api.RetDataType;
import cn.evledex.iclear.api.utils.md5.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户API接口实现类
 * 
 */
public class IClearUserAPI extends AbstractIClearUserAPI {
	private static final String TAG = IClearUserAPI.class.getSimpleName();

	public IClearUserAPI(Context context) {

		super(context);
	}

	/**
	 * The password is passed through MD5Utils.encrypt before sending while the account goes as
	 * given. On code 0 the result carries the uid and sid taken from data.
	 */
	@Override
	public RespUserData userRegister(String accout, String password) {

		JSONObject param = new JSONObject();
		try {
			param.put("account", accout);
			param.put("password", MD5Utils.encrypt(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/reg",
				param.toString(), ActionCMD.REGISTER, RetDataType.OTHEROBJECT);
	}

	/**
	 * Same request as the two-argument form plus activecode, sent to the same reg path and read
	 * the same way.
	 */
	@Override
	public RespUserData userRegister(String accout, String password,
			String activecode) {

		JSONObject param = new JSONObject();
		try {
			param.put("account", accout);
			param.put("password", MD5Utils.encrypt(password));
			param.put("activecode", activecode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/reg",
				param.toString(), ActionCMD.REGISTER, RetDataType.OTHEROBJECT);
	}

	/**
	 * cmd chooses how the password is sent. With 1 it goes through MD5Utils.encrypt and cmd "1" is
	 * added; with 2 it goes unchanged with cmd "2". Any other value sends only the account, with
	 * neither password nor cmd.
	 */
	@Override
	public RespUserData userLogin(String accout, String password, int cmd) {

		JSONObject param = new JSONObject();
		try {
			param.put("account", accout);
			if (cmd == 1) {
				param.put("password", MD5Utils.encrypt(password));
				param.put("cmd", "1");
			} else if (cmd == 2) {
				param.put("password", password);
				param.put("cmd", "2");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/login",
				param.toString(), ActionCMD.LOGIN, RetDataType.OTHEROBJECT);
	}

	/**
	 * Sends sid, uid and mobile; RetDataType.NONE means the result holds only code and msg.
	 */
	@Override
	public RespUserData userSendBindSMS(String sid, int uid, String mobile) {

		JSONObject param = new JSONObject();
		try {
			param.put("sid", sid);
			param.put("uid", uid);
			param.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/sentbindsms",
				param.toString(), ActionCMD.SEND_BINDSMS, RetDataType.NONE);
	}

	/**
	 * Sends sid, uid, bindid, type, accout, password and config, with the password unchanged. Only
	 * code and msg come back.
	 */
	@Override
	public RespUserData userEditBind(String sid, int uid, int bindId, int type,
			String accout, String password, String config) {
		JSONObject param = new JSONObject();
		try {
			param.put("sid", sid);
			param.put("uid", uid);
			param.put("bindid", bindId);
			param.put("type", type);
			param.put("accout", accout);
			param.put("password", password);
			param.put("config", config);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/editbind",
				param.toString(), ActionCMD.EDIT_BIND, RetDataType.NONE);
	}

	@Override
	public RespUserData userDeleBind(String sid, int uid, int bindId) {

		JSONObject param = new JSONObject();
		try {
			param.put("sid", sid);
			param.put("uid", uid);
			param.put("bindid", bindId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/delbind",
				param.toString(), ActionCMD.DELETE_BIND, RetDataType.NONE);
	}

	/**
	 * RetDataType.JSONOBJECT makes the QUERY_INFO branch read data as one user record into the
	 * result's single user; the array form is never requested from here.
	 */
	@Override
	public RespUserData userQueryInfo(String sid, String keyword) {

		JSONObject param = new JSONObject();
		try {
			param.put("sid", sid);
			param.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/queryinfo",
				param.toString(), ActionCMD.QUERY_INFO, RetDataType.JSONOBJECT);
	}

	/**
	 * user must be non-null, since its getters are called. Only icon, nick, sex and remark are
	 * sent, so the other IUser fields are ignored.
	 */
	@Override
	public RespUserData userModifyInfo(String sid, int uid, IUser user) {

		JSONObject param = new JSONObject();
		try {
			param.put("sid", sid);
			param.put("uid", uid);
			param.put("icon", user.getIcon());
			param.put("nick", user.getNick());
			param.put("sex", user.getSex());
			param.put("remark", user.getRemark());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/editinfo",
				param.toString(), ActionCMD.EDIT_INFO, RetDataType.NONE);
	}

	@Override
	public RespUserData userLoginCheck(String sid, int uid) {

		JSONObject param = new JSONObject();
		try {
			param.put("sid", sid);
			param.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/logincheck",
				param.toString(), ActionCMD.LOGIN_CHECK, RetDataType.NONE);
	}

	/**
	 * Unlike the other bind calls, no sid is sent. On code 0 the reply's data yields uid and sid,
	 * as for a login.
	 */
	@Override
	public RespUserData userHandlerBind(int uid, int type, String accout,
			String password, int releaseotherbind, String bindcode) {
		JSONObject param = new JSONObject();
		try {
			param.put("type", type);
			param.put("uid", uid);
			param.put("account", accout);
			param.put("password", password);
			param.put("releaseotherbind", releaseotherbind);
			param.put("bindcode", bindcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/handlerbind",
				param.toString(), ActionCMD.HANDLER_BIND, RetDataType.OTHEROBJECT);
	}

	@Override
	public RespUserData userLoginConfirm(String username, String password) {
		JSONObject param = new JSONObject();
		try {
			param.put("username", username);
			param.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/loginconfirm",
				param.toString(), ActionCMD.LOGIN_CONFIRM, RetDataType.NONE);
	}

	/**
	 * Both passwords are sent unchanged, unlike userRegister, which passes its password through
	 * MD5Utils.encrypt.
	 */
	@Override
	public RespUserData userModifyPassword(String account, String oldPwd,
			String newPwd) {
		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
			param.put("oldPassword", oldPwd);
			param.put("newPassword", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/resetpwd",
				param.toString(), ActionCMD.MODIFY_PSW, RetDataType.NONE);
	}

	@Override
	public RespUserData userActivemail(String account) {
		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/activemail",
				param.toString(), ActionCMD.ACTIVEMAIL, RetDataType.NONE);
	}

	@Override
	public RespUserData userSendResetCode(String account) {
		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/sentresetcode",
				param.toString(), ActionCMD.SENDRESETCODE, RetDataType.NONE);
	}

	/**
	 * Pairs with userSendResetCode: the code sent there comes back here as resetcode, together
	 * with the new password, which is sent unchanged.
	 */
	@Override
	public RespUserData userVerifyResetCode(String account, String newPassword,
			String resetCode) {
		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
			param.put("password", newPassword);
			param.put("resetcode", resetCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/verifyresetcode",
				param.toString(), ActionCMD.VERIFYRESETRCODE, RetDataType.NONE);
	}

	/**
	 * cmd is fixed to "1" and the password is sent unchanged. The result carries a
	 * LoginForSendRespBean built even when the top-level code is not 0; the LOGINFORSEND branch
	 * does not look at the JSONOBJECT type.
	 */
	@Override
	public RespUserData userLoginForSend(String account, String password) {
		JSONObject param = new JSONObject();
		try {
			param.put("cmd", "1");
			param.put("account", account);
			param.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/loginforsend",
				param.toString(), ActionCMD.LOGINFORSEND, RetDataType.JSONOBJECT);
	}
	
	/**
	 * Only the account is sent; on code 0 the reply's data gives uid and sid, as for a login.
	 */
	@Override
	public RespUserData userIClearSSOLogin(String account) {
		JSONObject param = new JSONObject();
		try {
			param.put("account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return executeUserByActionCmd(mContext,
				ApiConstants.URL_BASE_DOMAIN + "/userservice/iclearSSO",
				param.toString(), ActionCMD.ICLEARSSO, RetDataType.OTHEROBJECT);
	}
}
