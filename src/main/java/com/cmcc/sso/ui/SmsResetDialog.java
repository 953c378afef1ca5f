/*
 * Builds and drives the reset-password dialog: a phone field with a get-code button, an SMS code
 * field, a new-password field, a reset button and an error line. Get-code validates the phone
 * number, starts a one-second countdown timer and queues command 13 with SmsCallback;
 * ResetHandler, on the main looper, updates the button on each tick and registers SmsReceiver2 to
 * fill in the code. Reset validates all three fields and queues command 11 through the shared
 * dialog.params and dialog.callback, while close queues command 14. Both of these end in
 * stopCountdown, which releases the timer and receiver before dismissing.
 */
package com.cmcc.sso.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

import java.util.Timer;

/**
 * <p>
 * 类描述：重置密码对话框类
 * 
 */
public final class SmsResetDialog extends BaseDialogView {
	/**
	 * Package-visible so SmsReceiver2 can fill it in and ResetHandler can report errors against
	 * it.
	 */
	ClearableEditText captchaInput;
	private ClearableEditText passwordInput;
	private Button resetButton;
	/**
	 * Shared error line: all three inputs get it as their target view, and ResetHandler passes it
	 * to setTextAndFocus for request errors.
	 */
	TextView errorView;
	private ClearableEditText phoneInput;
	/**
	 * ResetHandler rewrites its label, enabled state and background on each countdown tick and
	 * restores them when the countdown ends.
	 */
	Button getCodeButton;
	private ImageButton closeButton;

	private String username;
	private String captcha;
	private String password;

	/**
	 * Length of the countdown in seconds; ResetHandler copies it back into countdownLeft whenever
	 * a countdown ends.
	 */
	int countdownTotal = 60;

	/**
	 * Seconds still shown on the button. CountdownTask2 reads it on the timer thread, and
	 * ResetHandler decrements and resets it on the main thread.
	 */
	int countdownLeft = countdownTotal;

	/**
	 * Replaced by a new daemon Timer for each code request, because a cancelled java.util.Timer
	 * cannot be scheduled again; CountdownTask2, SmsCallback and stopCountdown cancel it and set
	 * it to null.
	 */
	Timer countdownTimer = new Timer();

	/**
	 * Bound to the main looper in the constructor; the timer task and the IPC callback post
	 * messages here instead of touching views.
	 */
	Handler uiHandler;

	/**
	 * Null while no countdown is running; set on the first tick and cleared by whichever of
	 * ResetHandler, SmsReceiver2 or stopCountdown unregisters it.
	 */
	SmsReceiver2 smsReceiver;

	public SmsResetDialog(CommandDialog dialog) {
		super(dialog);
		this.uiHandler = new ResetHandler(this, Looper.getMainLooper());
		this.smsReceiver = null;
	}

	/**
	 * Cancels any running countdown and drops the SMS receiver before the dialog closes. A later tick that found
	 * countdownTimer null would otherwise fail.
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (smsReceiver != null) {
			context.unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}

		dismissDialog();
	}

	@Override
	protected final View createView() {

		// Root column, top to bottom: title bar, input block, reset button, then the error line.
		LinearLayout result = new LinearLayout(context);
		result.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_dialog.9.png"));
		result.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		result.setOrientation(LinearLayout.VERTICAL);
		result.setGravity(Gravity.CENTER_HORIZONTAL);

		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPx(context, 60.0F)));

		ImageView productImageview = new ImageView(context);
		productImageview.setImageDrawable(DrawableUtils.loadDrawable(context, "logo.png"));
		RelativeLayout.LayoutParams productIVLayoutParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPx(
				context, 50.0F), DrawableUtils.dipToPx(context, 50.0F));
		productIVLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		productImageview.setLayoutParams(productIVLayoutParams);
		productImageview.setClickable(false);

		closeButton = new ImageButton(context);
		RelativeLayout.LayoutParams closeIVLayoutParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPx(context,
				50.0F), DrawableUtils.dipToPx(context, 50.0F));
		// The close button sits at the right end of the title bar, while the logo is centred over
		// the whole bar.
		closeIVLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeIVLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButton.setLayoutParams(closeIVLayoutParams);
		closeButton.setImageDrawable(DrawableUtils.loadDrawable(context, "ic_close.png"));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setBackgroundDrawable(null);
		// onClick switches on these ids, so the id given to each button here must match its case
		// there.
		closeButton.setId(2131296262);

		titleLayout.addView(productImageview);
		titleLayout.addView(closeButton);

		// errorView is created before the inputs because each input's setTargetView call below
		// needs it to exist.
		errorView = new TextView(context);
		errorView.setId(2131296259);
		errorView.setTextColor(Color.RED);
		errorView.setTextSize(16);
		LinearLayout.LayoutParams errorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		errorLayoutParams.setMargins(0, 0, 0, DrawableUtils.dipToPx(context, 20.0F));
		errorView.setLayoutParams(errorLayoutParams);
		errorView.setGravity(Gravity.CENTER);

		FrameLayout centerLayout = new FrameLayout(context);
		centerLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		centerLayout.setPadding(DrawableUtils.dipToPx(context, 15.0F), DrawableUtils.dipToPx(context,
				25.0F), DrawableUtils.dipToPx(context, 15.0F), 0);

		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_input.9.png"));
		inputLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		inputLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout usernameLayout = new LinearLayout(context);
		usernameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		usernameLayout.setOrientation(LinearLayout.HORIZONTAL);

		phoneInput = new ClearableEditText(context);
		phoneInput.setId(2131296257);
		// Width MATCH_PARENT with weight 1 in this horizontal row lets the phone field take the
		// width left over after getCodeButton.
		phoneInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPx(
				context, 50.0F), 1));
		phoneInput.setMaxLines(1);
		phoneInput.setSingleLine(true);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput.setHint(ResString.str_prompt_username);
		phoneInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		phoneInput.setTextColor(Color.BLACK);
		phoneInput.setTextSize(16);
		phoneInput.setBackgroundDrawable(null);
		phoneInput.setPadding(DrawableUtils.dipToPx(context, 5.0F), 0, DrawableUtils.dipToPx(context,
				5.0F), 0);

		// This single Drawable instance is the right-hand clear icon of all three inputs, sized
		// once to 20dp square.
		Drawable cleanDrawableI = DrawableUtils.loadDrawable(context, "ic_input_clean.png");
		cleanDrawableI.setBounds(0, 0, DrawableUtils.dipToPx(context, 20.0F),
				DrawableUtils.dipToPx(context, 20.0F));
		Drawable phoneDrawableI = DrawableUtils.createStateDrawable(context, "ic_input_phone.png",
				"ic_input_phone_press.png");
		phoneDrawableI.setBounds(0, 0, DrawableUtils.dipToPx(context, 30.0F),
				DrawableUtils.dipToPx(context, 30.0F));
		phoneInput.setCompoundDrawables(phoneDrawableI, null, cleanDrawableI, null);
		phoneInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5.0F));

		phoneInput.setTargetView(errorView);

		getCodeButton = new Button(context);
		getCodeButton.setId(2131296261);
		LinearLayout.LayoutParams getCodeButtonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		getCodeButtonLayout.setMargins(DrawableUtils.dipToPx(context, 5.0F), 0, DrawableUtils.dipToPx(
				context, 10.0F), 0);
		getCodeButton.setLayoutParams(getCodeButtonLayout);
		// Same label and background that ResetHandler restores when a countdown ends.
		getCodeButton.setText(ResString.str_action_get_tempsms_pwd);
		getCodeButton.setTextColor(Color.WHITE);
		getCodeButton.setTextSize(16);
		getCodeButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(context,
				"btn_action.9.png", "btn_action_press.9.png"));

		usernameLayout.addView(phoneInput);
		usernameLayout.addView(getCodeButton);

		View view1 = new View(context);
		// One LayoutParams object serves both divider views.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils
				.hairlineWidthPx(context, 2.0F));
		view1.setLayoutParams(layoutParams);
		view1.setBackgroundColor(Color.parseColor("#CCCCCC"));

		View view2 = new View(context);
		view2.setLayoutParams(layoutParams);
		view2.setBackgroundColor(Color.parseColor("#CCCCCC"));

		captchaInput = new ClearableEditText(context);
		captchaInput.setId(2131296258);
		captchaInput.setMaxLines(1);
		captchaInput.setSingleLine(true);
		captchaInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPx(
				context, 50.0F)));
		// Numeric keyboard for the SMS code, which SmsReceiver2 may also fill in.
		captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		captchaInput.setEllipsize(TextUtils.TruncateAt.END);
		captchaInput.setHint(ResString.str_prompt_password_tempsms);
		captchaInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		captchaInput.setTextColor(Color.BLACK);
		captchaInput.setTextSize(16);
		captchaInput.setBackgroundDrawable(null);
		captchaInput.setPadding(DrawableUtils.dipToPx(context, 5.0F), 0, DrawableUtils.dipToPx(context,
				5.0F), 0);

		Drawable captchaDrawableI = DrawableUtils.createStateDrawable(context,
				"ic_input_sms.png", "ic_input_sms_press.png");
		captchaDrawableI.setBounds(0, 0, DrawableUtils.dipToPx(context, 30.0F),
				DrawableUtils.dipToPx(context, 30.0F));
		captchaInput.setCompoundDrawables(captchaDrawableI, null, cleanDrawableI, null);
		captchaInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5.0F));
		captchaInput.setGravity(Gravity.CENTER_VERTICAL);

		captchaInput.setTargetView(errorView);

		passwordInput = new ClearableEditText(context);
		passwordInput.setId(2131296264);
		passwordInput.setMaxLines(1);
		passwordInput.setSingleLine(true);
		passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils
				.dipToPx(context, 50.0F)));
		passwordInput.setHint(ResString.str_prompt_newpassword);
		passwordInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setTextSize(16);
		passwordInput.setBackgroundDrawable(null);
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordInput.setImeActionLabel(ResString.str_action_sign_in_short, 2131296263);
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
		passwordInput.setPadding(DrawableUtils.dipToPx(context, 5.0F), 0, DrawableUtils.dipToPx(context,
				5.0F), 0);

		Drawable passwordDrawableI = DrawableUtils.createStateDrawable(context,
				"ic_input_pwd.png", "ic_input_pwd_press.png");
		passwordDrawableI.setBounds(0, 0, DrawableUtils.dipToPx(context, 30.0F),
				DrawableUtils.dipToPx(context, 30.0F));
		passwordInput.setCompoundDrawables(passwordDrawableI, null, cleanDrawableI, null);
		passwordInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5.0F));
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);

		passwordInput.setTargetView(errorView);

		inputLayout.addView(usernameLayout);
		inputLayout.addView(view1);
		inputLayout.addView(captchaInput);
		inputLayout.addView(view2);
		inputLayout.addView(passwordInput);

		resetButton = new Button(context);
		resetButton.setId(2131296260);
		LinearLayout.LayoutParams loginButtonLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		loginButtonLayout.setMargins(DrawableUtils.dipToPx(context, 15.0F), DrawableUtils.dipToPx(context,
				25.0F), DrawableUtils.dipToPx(context, 15.0F), DrawableUtils.dipToPx(context,
				15.0F));
		resetButton.setLayoutParams(loginButtonLayout);
		resetButton.setText(ResString.str_action_reset);
		resetButton.setTextColor(Color.WHITE);
		resetButton.setTextSize(18);
		resetButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(context,
				"btn_action.9.png", "btn_action_press.9.png"));
		resetButton.setGravity(Gravity.CENTER);

		centerLayout.addView(inputLayout);

		result.addView(titleLayout);
		result.addView(centerLayout);
		result.addView(resetButton);
		result.addView(errorView);

		return result;
	}

	@Override
	protected final void bindListeners() {
		// All three buttons route to onClick, which tells them apart by view id.
		resetButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// Both keys come from the caller's dialog.params; getInt returns 0 when resultCode is
		// absent, and 0 shows no error.
		String showuname = dialog.params.getString("showuname");

		int errorCode = dialog.params.getInt("resultCode");

		if (!TextUtils.isEmpty(showuname)) {
			phoneInput.setText(showuname);
		}

		if (errorCode != 0) {
			setTextAndFocus(null, errorView, ResString.getResultString(errorCode));
		}

	}

	@Override
	public final void onClick(View v) {
		// Each branch reads the fields afresh. Validation stops at the first failing check, shows
		// its message in errorView and passes the failing field to setTextAndFocus, and it clears
		// that field only when its format, not its emptiness, is wrong.
		switch (v.getId()) {
		// 获取短信验证码
		case 2131296261:
			username = phoneInput.getText().toString();
			// isBlank runs before isValidFormatC, so empty input gets str_phonenum_empty rather
			// than the format message.
			if (DigestUtil.isBlank(username)) {
				setTextAndFocus(phoneInput, errorView, ResString.str_phonenum_empty);
			} else if (!DigestUtil.isValidFormatC(username)) {
				// A malformed number is cleared before the error is shown; an empty one is left as
				// it is.
				phoneInput.setText("");
				setTextAndFocus(phoneInput, errorView, ResString.str_phonenum_error);
			} else {

				// Delay 0 and period 1000 ms: the first tick fires at once and disables the
				// button, then one tick follows per second.
				countdownTimer = new Timer(true);
				countdownTimer.schedule(new CountdownTask2(this), 0, 1000);

				// A fresh Bundle, not dialog.params, so the code request leaves the shared params
				// untouched; busitype is sent as the string "2".
				Bundle params = new Bundle();
				params.putInt("commandid", 13);
				params.putString("username", username);
				params.putString("busitype", "2");

				// SmsCallback cancels countdownTimer on a non-success result, so the timer has to
				// be assigned above before this request is queued.
				dialog.businessThread.addPacket(params, new SmsCallback(this));
			}
			break;

		// 重置密码
		case 2131296260:

			username = phoneInput.getText().toString();
			captcha = captchaInput.getText().toString();
			password = passwordInput.getText().toString();

			// For example, an empty phone with a filled code reports only str_phonenum_empty,
			// because the code is not checked until the phone passes.
			if (DigestUtil.isBlank(username)) {
				setTextAndFocus(phoneInput, errorView, ResString.str_phonenum_empty);
			} else if (!DigestUtil.isValidFormatC(username)) {
				phoneInput.setText("");
				setTextAndFocus(phoneInput, errorView, ResString.str_phonenum_error);
			} else if (DigestUtil.isBlank(captcha)) {
				setTextAndFocus(captchaInput, errorView, ResString.str_captcha_empty);
			} else if (!DigestUtil.isNonBlankAndMatches(captcha)) {
				captchaInput.setText("");
				setTextAndFocus(captchaInput, errorView, ResString.str_captcha_error);
			} else if (DigestUtil.isBlank(password)) {
				setTextAndFocus(passwordInput, errorView, ResString.str_password_empty);
			} else if (!DigestUtil.isValidPasswordLength(password)) {
				passwordInput.setText("");
				setTextAndFocus(passwordInput, errorView, ResString.str_password_error);
			} else {
				// Writes into the shared dialog.params from the caller, overwriting any earlier
				// commandid, username, validcode and password, and sends it with the caller's
				// callback rather than SmsCallback.
				dialog.params.putInt("commandid", 11);
				dialog.params.putString("username", username);
				dialog.params.putString("validcode", captcha);
				dialog.params.putString("password", password);
				dialog.businessThread.addPacket(dialog.params, dialog.callback);

				// The countdown and receiver are stopped only once the request is queued; failed
				// validation leaves them running.
				stopCountdown();
			}
			break;

		// 点右上角关闭ImageButton
		case 2131296262:
			// Sends dialog.params with commandid set to 14, keeping whatever other keys it already
			// carries.
			dialog.params.putInt("commandid", 14);
			dialog.businessThread.addPacket(dialog.params, dialog.callback);
			// Close stops the countdown the same way a successful reset does.
			stopCountdown();
			break;

		default:
			break;
		}
	}

}
