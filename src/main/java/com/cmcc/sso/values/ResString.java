package com.cmcc.sso.values;

/**
 * Texts of the SSO login dialogs (the SDK draws its pages in code, without app resources), and
 * the text shown for a result code.
 */
public final class ResString {
	public static final String str_title_activity = "统一认证";
	public static final String str_prompt_ssologin = "使用本机号码登录";
	public static final String str_prompt_username = "请输入手机号码";
	public static final String str_prompt_phone_mail_appid = "手机号码/邮箱/应用账号";
	public static final String str_prompt_password = "请输入密码";
	public static final String str_prompt_newpassword = "请输入新密码";
	public static final String str_prompt_password_tempsms = "请输入短信验证码";
	public static final String str_prompt_validcode = "请输入验证码";
	public static final String str_prompt_agreed = "注册即表示同意用户服务协议";
	public static final String str_password_hint = "6-16位密码";
	public static final String str_select_sim_card_tip = "请选择用于登录的SIM卡";
	public static final String str_smstag = "短信验证码";
	public static final String str_shortcut_login = "本机号码一键登录";
	public static final String str_login_forget_pwd = "忘记密码";
	public static final String str_action_login = "登录";
	public static final String str_action_sign_in_short = "登录";
	public static final String str_action_quicklogin = "一键登录";
	public static final String str_action_otheraccount_login = "其他账号登录";
	public static final String str_action_regist = "注册";
	public static final String str_action_reset = "重置密码";
	public static final String str_action_get_tempsms_pwd = "获取验证码";
	public static final String str_action_ok = "确定";
	public static final String str_action_cancel = "取消";
	public static final String str_login_loading = "正在登录，请稍候…";
	public static final String str_register_loading = "正在注册，请稍候…";
	public static final String str_resetpwd_loading = "正在重置密码，请稍候…";
	public static final String str_changepwd_loading = "正在修改密码，请稍候…";
	public static final String str_username_empty = "账号不能为空";
	public static final String str_username_error = "账号格式不正确";
	public static final String str_phonenum_empty = "手机号码不能为空";
	public static final String str_phonenum_error = "手机号码格式不正确";
	public static final String str_password_empty = "密码不能为空";
	public static final String str_password_error = "密码须为6-16位";
	public static final String str_captcha_empty = "验证码不能为空";
	public static final String str_captcha_error = "验证码不正确";
	public static final String str_retrive_SMS_code_error = "获取短信验证码失败，请稍后重试";

	/** The text for a result code of the SSO service. */
	public static String getResultString(int code) {
		switch (code) {
		case 102000:
		case 103000:
			return "成功";
		case 102001:
			return "认证服务连接失败";
		case 102002:
			return "未安装认证服务，请下载";
		case 102101:
			return "网络异常，请检查网络设置";
		case 102102:
			return "服务器无响应，请稍后重试";
		case 102202:
			return "应用签名校验失败";
		case 102203:
			return "输入参数有误";
		case 102204:
			return "正在获取令牌，请稍候";
		case 102222:
			return "请求服务器失败";
		case 102299:
			return "未知错误";
		case 102300:
			return "请选择登录的SIM卡";
		case 102301:
			return "用户取消";
		case 102302:
			return "认证服务处理超时";
		case 103105:
			return "密码错误";
		case 103106:
			return "账号格式不正确";
		case 103108:
			return "短信验证码错误";
		case 103109:
			return "短信验证码已过期";
		default:
			return "操作失败（" + code + "）";
		}
	}
}
