/*
 * Builds the login dialog's view tree in code and turns its clicks into commands for a background
 * business thread. createView creates the widgets and keeps them in fields. bindListeners sends
 * six of them to onClick. initData fills in the username, shows any incoming result code as an
 * error, and reveals a captcha row once a stored counter reaches 5. Every onClick path except the
 * captcha refresh writes a command id into the shared dialog.params, queues those params with
 * dialog.callback on dialog.businessThread, and then dismisses the dialog; the login path first
 * checks the inputs and stops at the first failure.
 */
package com.cmcc.sso.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sso.sdk.R;
import com.cmcc.sso.utils.CaptchaProvider;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

public final class LoginPage extends BaseDialogView {
	//界面
	private Button loginButton;
	private ImageButton closeButton;
	private TextView shortcutLoginView;
	private TextView registerView;
	private TextView forgetPwdView;
	private TextView errorText;
	private ClearableEditText userInput;
	private ClearableEditText passwordInput;
	private LinearLayout captchaLayout;
	private ClearableEditText captchaInput;
	private ImageView captchaImage;

    // 验证码
	private String captchaCode;

	//用户名、密码
	private String username;
	/**
	 * username and password hold the values read by the last login click; they are written before
	 * validation, so they may hold input that was then rejected.
	 */
	private String password;

	public LoginPage(CommandDialog dialog) {
		super(dialog);
	}

	/**
	 * Drops resultCode from the shared params before they are forwarded, so the command queued
	 * next does not carry this page's error code; any exception from remove is swallowed.
	 */
	private void clearResultCode() {
		try {
			dialog.params.remove("resultCode");
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the picture and then the expected code from CaptchaProvider into captchaCode; once
	 * captchaCode is non-empty, the login click requires the typed captcha to match it.
	 */
	private void refreshCaptcha() {
		captchaImage.setImageBitmap(CaptchaProvider.getInstance().getBitmap());
		captchaCode = CaptchaProvider.getInstance().getCode();
	}

	/**
	 * Builds the page top to bottom: header with logo and close button, the username/password box,
	 * a hidden captcha row, the shortcut link, the login button, the error text, and the
	 * register/forgot-password row. Fields assigned here are used by bindListeners, initData and
	 * onClick, so this must run before them.
	 */
	@Override
	protected final View createView() {
		LinearLayout rootView = new LinearLayout(context);//根布局
		rootView.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_dialog.9.png"));
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.CENTER_HORIZONTAL);

		//顶部logo
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPx(context, 60f)));

		//logo图片
		ImageView logoView = new ImageView(context);
		logoView.setImageDrawable(DrawableUtils.loadDrawable(context, "logo.png"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPx(context, 50f), DrawableUtils.dipToPx(context, 50f));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logoView.setLayoutParams(layoutParams);
		logoView.setClickable(false);

		//关闭按钮
		closeButton = new ImageButton(context);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPx(context, 50f), DrawableUtils.dipToPx(context, 50f));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setImageDrawable(DrawableUtils.loadDrawable(context, "ic_close.png"));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setBackgroundDrawable(null);
		// onClick dispatches on this id, as it does on every other clickable view given an id
		// below; changing one of these ids means changing the matching case there.
		closeButton.setId(R.id.button_close);

		topLayout.addView(logoView);
		topLayout.addView(closeButton);

		//错误提示
		errorText = new TextView(context);
		// Created this early because all three input fields link to it, though it is added to
		// rootView later, below the login button.
		errorText.setId(R.id.text_statue);
		errorText.setTextColor(Color.RED);
		errorText.setTextSize(16f);
		LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		errorParams.setMargins(0, 0, 0, DrawableUtils.dipToPx(context, 20f));
		errorText.setLayoutParams(errorParams);
		errorText.setGravity(Gravity.CENTER);

		//输入框父布局
		LinearLayout editLayout = new LinearLayout(context);
		editLayout.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_input.9.png"));
		LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editLayoutParams.setMargins(DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 25f), DrawableUtils.dipToPx(context, 15f), 0);
		editLayout.setLayoutParams(editLayoutParams);
		editLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout userLayout = new LinearLayout(context);
		userLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		userLayout.setOrientation(LinearLayout.HORIZONTAL);

		//用户名输入框
		userInput = new ClearableEditText(context);
		userInput.setId(R.id.edit_username);
		userInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPx(context, 50f), 1));
		userInput.setMaxLines(1);
		userInput.setSingleLine(true);
		userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		userInput.setHint(ResString.str_prompt_phone_mail_appid);
		userInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		userInput.setTextColor(Color.BLACK);// 设置文本颜色
		userInput.setTextSize(16f);// 设置文本大小
		userInput.setBackgroundDrawable(null);
		userInput.setPadding(DrawableUtils.dipToPx(context, 5f), 0,
				DrawableUtils.dipToPx(context, 5f), 0);
		// 动态设置输入框按钮的大小
		Drawable clearDrawable = DrawableUtils.loadDrawable(context, "ic_input_clean.png");
		// This one drawable instance, with its bounds set once to 20dp, is reused as the
		// right-hand icon of the username, password and captcha fields, so changing it affects all
		// three.
		clearDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 20f), DrawableUtils.dipToPx(context, 20f));
		Drawable userNameDrawable = DrawableUtils.createStateDrawable(context, "ic_input_username.png", "ic_input_username_press.png");
		userNameDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 30f), DrawableUtils.dipToPx(context, 30f));
		userInput.setCompoundDrawables(userNameDrawable, null, clearDrawable, null);
		userInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5f));

		// 关联错误提示View
		userInput.setTargetView(errorText);

		Button loginHistoryButton = new Button(context);
		LinearLayout.LayoutParams loginHistoryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loginHistoryParams.setMargins(DrawableUtils.dipToPx(context, 5f), 0, DrawableUtils.dipToPx(context, 10f), 0);
		loginHistoryButton.setLayoutParams(loginHistoryParams);
		loginHistoryButton.setTextColor(Color.WHITE);
		loginHistoryButton.setTextSize(16f);
		loginHistoryButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				context, "btn_action.9.png", "btn_action_press.9.png"));
		// INVISIBLE rather than GONE, so the button still takes its width and margins in the
		// username row.
		loginHistoryButton.setVisibility(View.INVISIBLE);

		userLayout.addView(userInput);
		userLayout.addView(loginHistoryButton);

		//分割线
		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.hairlineWidthPx(context, 2f)));
		line.setBackgroundColor(Color.parseColor("#CCCCCC"));

		//密码输入框
		passwordInput = new ClearableEditText(context);
		passwordInput.setId(R.id.edit_password);
		passwordInput.setMaxLines(1);
		passwordInput.setSingleLine(true);
		passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPx(context, 50f)));
		passwordInput.setHint(ResString.str_prompt_password);
		passwordInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		passwordInput.setTextColor(Color.BLACK);// 设置文本颜色
		passwordInput.setTextSize(16f);// 设置文本大小
		passwordInput.setBackgroundDrawable(null);
		passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		passwordInput.setImeActionLabel(ResString.str_action_sign_in_short,
				R.id.ime_login);
		passwordInput.setImeOptions(EditorInfo.TYPE_NULL);
		// 设置默认左右padding
		passwordInput.setPadding(DrawableUtils.dipToPx(context, 5f), 0,
				DrawableUtils.dipToPx(context, 5f), 0);

		// 创建状态切换的显示图片
		Drawable passwordDrawable = DrawableUtils.createStateDrawable(context, "ic_input_pwd.png", "ic_input_pwd_press.png");
		passwordDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 30f),DrawableUtils.dipToPx(context, 30f));
		// Reuses clearDrawable from the username field, with the same 20dp bounds.
		passwordInput.setCompoundDrawables(passwordDrawable, null, clearDrawable, null);
		passwordInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5f));
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		// 关联错误提示View
		passwordInput.setTargetView(errorText);

		editLayout.addView(userLayout);
		editLayout.addView(line);
		editLayout.addView(passwordInput);


		//验证码布局
		captchaLayout = new LinearLayout(context);
		captchaLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		captchaLayout.setPadding(DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 15f), 0);
		captchaLayout.setOrientation(LinearLayout.HORIZONTAL);
		captchaLayout.setGravity(Gravity.CENTER_VERTICAL);

		//验证码输入
		captchaInput = new ClearableEditText(context);
		captchaInput.setId(R.id.edit_captcha);
		captchaInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPx(context, 50f), 1));
		captchaInput.setMaxLines(1);
		captchaInput.setSingleLine(true);
		captchaInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		captchaInput.setHint(ResString.str_prompt_validcode);
		captchaInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		captchaInput.setTextColor(Color.BLACK);// 设置文本颜色
		captchaInput.setTextSize(16f);// 设置文本大小
		captchaInput.setBackgroundDrawable(DrawableUtils.loadDrawable(
				context, "bg_input.9.png"));
		captchaInput.setPadding(DrawableUtils.dipToPx(context, 5f), 0,
				DrawableUtils.dipToPx(context, 5f), 0);
		// Caps the typed captcha at 4 characters.
		captchaInput.setFilters(new InputFilter[]{new LengthFilter(4)});
		// 动态设置输入框按钮的大小
		Drawable captchaDrawable = DrawableUtils.createStateDrawable(
				context, "ic_input_valid.png", "ic_input_valid_press.png");
		captchaDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 30f),
				DrawableUtils.dipToPx(context, 30f));
		captchaInput.setCompoundDrawables(captchaDrawable, null,
				clearDrawable, null);
		// 设置drawble与editView显示的间距
		captchaInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5f));

		// 关联错误提示View
		captchaInput.setTargetView(errorText);

		//验证码图片
		captchaImage = new ImageView(context);
		captchaImage.setId(R.id.image_captcha);
		// Shares the horizontal row with captchaInput by layout weight, 2.5 here against 1 on the
		// input.
		LinearLayout.LayoutParams captchaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPx(context, 40f), 2.5f);
		captchaParams.setMargins(DrawableUtils.dipToPx(context, 5f), 0, 0, 0);
		captchaImage.setLayoutParams(captchaParams);

		captchaLayout.addView(captchaInput);
		captchaLayout.addView(captchaImage);
		// Hidden and taking no space until initData finds the stored counter at 5 or more.
		captchaLayout.setVisibility(View.GONE);

		//快速登录
		RelativeLayout otherLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams otherLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		otherLayoutParams.setMargins(0, DrawableUtils.dipToPx(context, 25f), DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 25f));
		otherLayout.setLayoutParams(otherLayoutParams);
		shortcutLoginView = new TextView(context);
		shortcutLoginView.setId(R.id.text_sso_login);
		shortcutLoginView.setTextColor(Color.parseColor("#2CABDD"));
		shortcutLoginView.setTextSize(16f);
		shortcutLoginView.setText(ResString.str_shortcut_login);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shortcutLoginView.setLayoutParams(textParams);
		otherLayout.addView(shortcutLoginView);

		//登录按钮
		loginButton = new Button(context);
		loginButton.setId(R.id.button_login);
		LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginParams.setMargins(DrawableUtils.dipToPx(context, 15f), 0, DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 15f));
		loginButton.setLayoutParams(loginParams);
		loginButton.setText(ResString.str_action_login);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTextSize(18f);
		loginButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(context, "btn_action.9.png", "btn_action_press.9.png"));
		loginButton.setGravity(Gravity.CENTER);

		//注册、忘记密码
		RelativeLayout registerLayout = new RelativeLayout(context);
		registerLayout.setPadding(DrawableUtils.dipToPx(context, 15f), 0, DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 25f));
		registerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		registerView = new TextView(context);
		registerView.setId(R.id.text_register);
		registerView.setTextColor(Color.parseColor("#2CABDD"));
		registerView.setTextSize(16f);
		registerView.setText(ResString.str_action_regist);
		RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		registerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		registerView.setLayoutParams(registerParams);
		forgetPwdView = new TextView(context);
		forgetPwdView.setId(R.id.text_forget_password);
		RelativeLayout.LayoutParams forgetPwdParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		forgetPwdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		forgetPwdView.setLayoutParams(forgetPwdParams);
		forgetPwdView.setTextColor(Color.parseColor("#2CABDD"));
		forgetPwdView.setTextSize(16f);
		forgetPwdView.setText(ResString.str_login_forget_pwd);

		registerLayout.addView(registerView);
		registerLayout.addView(forgetPwdView);

		rootView.addView(topLayout);
		rootView.addView(editLayout);
		rootView.addView(captchaLayout);
		rootView.addView(otherLayout);
		rootView.addView(loginButton);
		// errorText sits between the login button and the register row.
		rootView.addView(errorText);
		rootView.addView(registerLayout);

		return rootView;
	}

	/**
	 * Sends all six clickable views to this page's onClick, which tells them apart by view id;
	 * createView must have run first, or these fields are still null.
	 */
	@Override
	protected final void bindListeners() {
		loginButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shortcutLoginView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
	}

	/**
	 * Pre-fills the username from showuname when it is non-empty, then maps resultCode to a
	 * message. 103105 and 103209 both show the text for 103105 with passwordInput. 0 shows
	 * nothing. Any other code shows its own text with userInput. For example, resultCode 103209
	 * puts the 103105 message on the password field.
	 */
	@Override
	public final void initData() {
		String username = dialog.params.getString("showuname");
		int errorCode = dialog.params.getInt("resultCode");
		if (!TextUtils.isEmpty(username))
			userInput.setText(username);
		switch (errorCode) {
			case 103105:
			case 103209:
				setTextAndFocus(passwordInput, errorText, ResString.getResultString(103105));
				break;
			case 0:
				break;
			default:
				setTextAndFocus(userInput, errorText, ResString.getResultString(errorCode));
			break;
		}

		// 达到一定次数后显示验证码
		if (5L <= ConfigStore.getLong2(context, "validate", 0L)) {
			// For example, a stored counter of 4 keeps the row hidden and 5 shows it;
			// refreshCaptcha also sets captchaCode, which turns on the captcha check in onClick.
			captchaLayout.setVisibility(View.VISIBLE);
			refreshCaptcha();
		}
	}

	/**
	 * Every view bound in bindListeners ends up here; an id without a case does nothing.
	 */
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.button_login:
				// The checks below run in order: username empty, username format, password empty,
				// password length, then captcha. The first failure reports through errorText and
				// breaks out without queueing anything.
				username = userInput.getText().toString();
				password = passwordInput.getText().toString();
				if (DigestUtil.isBlank(username)) {
					setTextAndFocus(userInput, errorText, ResString.str_username_empty);
					break;
				}
				// A username is accepted if any one of the three format checks passes; only when
				// all three fail is the field cleared and the error shown.
				if (!DigestUtil.isValidFormatC(username) && !DigestUtil.isValidFormatD(username) && !DigestUtil.isValidFormatE(username)) {
					userInput.setText("");
					setTextAndFocus(userInput, errorText, ResString.str_username_error);
					break;
				}

				if (DigestUtil.isBlank(password)) {
					setTextAndFocus(passwordInput, errorText, ResString.str_password_empty);
					break;
				}
				// Password length is checked only after the blank check; a password of the wrong
				// length is cleared from the field before the error is shown.
				if (!DigestUtil.isValidPasswordLength(password)) {
					passwordInput.setText("");
					setTextAndFocus(passwordInput, errorText, ResString.str_password_error);
					break;
				}

				// captchaCode is set only by refreshCaptcha, so the captcha is required only after
				// initData has shown the captcha row. The comparison ignores case, so a typed
				// "ab3x" matches a code "AB3X".
				if (!TextUtils.isEmpty(captchaCode)) {
					String captchaIn = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captchaIn)) {
						setTextAndFocus(captchaInput, errorText, ResString.str_captcha_empty);
						break;
					}
					if (!captchaCode.equalsIgnoreCase(captchaIn)) {
						setTextAndFocus(captchaInput, errorText, ResString.str_captcha_error);
						break;
					}
				}

				// The params object received from the dialog is extended and queued, so keys
				// already in it, such as resultCode, travel along with command 5 and the
				// credentials.
				dialog.params.putInt("commandid", 5);
				dialog.params.putString("username", username);
				dialog.params.putString("password", password);
				dialog.params.putBoolean("validate", false);

				// Queued before dismissing, and the page does not wait for any result;
				// dialog.callback is handed on together with the params.
				dialog.businessThread.addPacket(dialog.params, dialog.callback);
				dismissDialog();
				break;
			case R.id.button_close:
				// Unlike the three link actions below, resultCode is not cleared before command 14
				// is queued.
				dialog.params.putInt("commandid", 14);
				dialog.businessThread.addPacket(dialog.params, dialog.callback);
				dismissDialog();
				break;
			// Each of these three links clears resultCode, queues its own command id (6, 10 or 11)
			// and then dismisses the dialog.
			case R.id.text_sso_login:
				clearResultCode();
				dialog.params.putInt("commandid", 6);
				dialog.businessThread.addPacket(dialog.params, dialog.callback);
				dismissDialog();
				break;
			case R.id.text_register:
				clearResultCode();
				dialog.params.putInt("commandid", 10);
				dialog.businessThread.addPacket(dialog.params, dialog.callback);
				dismissDialog();
				break;
			case R.id.text_forget_password:
				clearResultCode();
				dialog.params.putInt("commandid", 11);
				dialog.businessThread.addPacket(dialog.params, dialog.callback);
				dismissDialog();
				break;
			case R.id.image_captcha:
				// This is the only action that keeps the dialog open; it replaces both the image
				// and captchaCode, so a code typed for the old image no longer matches.
				refreshCaptcha();
				break;
		}
	}
}
