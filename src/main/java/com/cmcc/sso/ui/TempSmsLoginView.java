/*
 * Builds and runs a login dialog where a phone number and an SMS code are typed, with an image
 * captcha row shown once a stored "validate" value reaches 5. createView builds the widgets,
 * bindListeners sends their clicks to onClick, and initData fills in the preset username and any
 * earlier error. Requesting a code starts a one-second Timer running CountdownTask3 and queues a
 * command 13 packet answered by SmsCallback2; both report to the main-looper handler, which
 * animates the button and registers an SMS receiver. Login and close queue commands 6 and 14 on
 * the dialog's business thread, then stopCountdown cancels the timer, drops the receiver and
 * dismisses the dialog.
 */
package com.cmcc.sso.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sso.utils.CaptchaProvider;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

import java.util.Timer;

public final class TempSmsLoginView extends BaseDialogView {
	private ClearableEditText usernameInput;
	ClearableEditText tempSmsInput;
	private ClearableEditText captchaInput;
	private ImageView captchaImage;
	private Button loginButton;
	Button getSmsButton;
	private TextView agreementText;
	private ImageButton closeButton;
	TextView errorText;

	private LinearLayout captchaLayout;

	/**
	 * captchaCode stays null until refreshCaptcha runs, and onClick only checks the captcha when
	 * it is non-empty.
	 */
	private String captchaCode, username, password;
	// 计数用
	int smsCountdownTotal = 60;
	/**
	 * Seconds left: shown and decremented by the handler on each tick, read by CountdownTask3 on
	 * the timer thread, and reset to smsCountdownTotal when the countdown ends or fails. With 60,
	 * the ticks show 60 down to 1, and the run that finds 0 ends the countdown.
	 */
	int countdown = smsCountdownTotal;
	/**
	 * Cancelled and set to null by stopCountdown, CountdownTask3 and SmsCallback2; each get-code
	 * click assigns a new daemon timer here.
	 */
	Timer timer = new Timer();
	/**
	 * Bound to the main looper, so the timer thread and the IPC callback can post button updates
	 * that then run on the main thread.
	 */
	Handler handler = new CountdownHandler2(this, Looper.getMainLooper());
	/**
	 * Non-null only while registered; the handler, resetSms and stopCountdown test it so a
	 * receiver is never registered or unregistered twice.
	 */
	SmsCodeReceiver smsReceiver = null;

	/** Drops the SMS receiver once it has read (or failed to read) a code. */
	static void resetSms(TempSmsLoginView page) {
		// The null check lets this run after the handler has already unregistered the receiver
		// without unregistering it a second time.
		if (page.smsReceiver != null) {
			page.context.unregisterReceiver(page.smsReceiver);
			page.smsReceiver = null;
		}
	}

	public TempSmsLoginView(CommandDialog commandDialog) {
		super(commandDialog);
	}

	// 停止倒计时获取短信验证码
	private void stopCountdown() {
		// The timer is already null when CountdownTask3 finished or SmsCallback2 saw a failure,
		// since both cancel and clear it.
		if (timer != null) {
			timer.cancel();
			timer = null;

		}
		// The receiver is dropped before the dialog is dismissed, so no SMS receiver stays
		// registered on the context afterwards.
		resetSms(this);
		dismissDialog();
	}

	private void refreshCaptcha() {
		captchaImage.setImageBitmap(CaptchaProvider.getInstance().getBitmap());
		// The code is fetched right after the bitmap and is what onClick compares the typed
		// captcha against.
		captchaCode = CaptchaProvider.getInstance().getCode();
	}

	/**
	 * Assembles the whole dialog in code, stacking the title bar, the phone and SMS-code inputs,
	 * the hidden captcha row, the login button, the error line and the agreement text from top to
	 * bottom.
	 */
	@Override
	protected final View createView() {
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setBackgroundDrawable(DrawableUtils.loadDrawable(context,
				"bg_dialog.9.png"));
		dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, DrawableUtils.dipToPx(
						context, 60f)));

		ImageView titleImage = new ImageView(context);
		titleImage.setImageDrawable(DrawableUtils.loadDrawable(context,
				"logo.png"));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				DrawableUtils.dipToPx(context, 50f), DrawableUtils.dipToPx(
						context, 50f));
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleImage.setLayoutParams(titleParams);
		titleImage.setClickable(false);

		// The close button sits at the right edge of the 60dp title bar, while the logo is centred
		// in the same RelativeLayout.
		closeButton = new ImageButton(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				DrawableUtils.dipToPx(context, 50f), DrawableUtils.dipToPx(
						context, 50f));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButton.setLayoutParams(closeParams);
		closeButton.setImageDrawable(DrawableUtils.loadDrawable(context,
				"ic_close.png"));
		closeButton.setScaleType(ScaleType.FIT_CENTER);
		closeButton.setBackgroundDrawable(null);
		// These fixed ids are the values onClick switches on, so each view's id must match its
		// case there.
		closeButton.setId(2131296262);

		titleLayout.addView(titleImage);
		titleLayout.addView(closeButton);

		// The red error line that setTextAndFocus writes to; it is added below the login button
		// rather than above the inputs.
		errorText = new TextView(context);
		errorText.setId(2131296259);
		errorText.setTextColor(Color.RED);
		errorText.setTextSize(16);

		LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		errorParams.setMargins(0, 0, 0, DrawableUtils.dipToPx(context, 20f));
		errorText.setLayoutParams(errorParams);
		errorText.setGravity(Gravity.CENTER);

		LinearLayout loginLayout = new LinearLayout(context);
		loginLayout.setBackgroundDrawable(DrawableUtils.loadDrawable(context,
				"bg_input.9.png"));
		loginLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loginParams.setMargins(DrawableUtils.dipToPx(context, 15f),
				DrawableUtils.dipToPx(context, 25f),
				DrawableUtils.dipToPx(context, 15f), 0);
		loginLayout.setLayoutParams(loginParams);

		// The phone field and the get-code button share one horizontal row, and the field's weight
		// of 1 lets it take the width the button leaves.
		LinearLayout userLayout = new LinearLayout(context);
		LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		userLayout.setLayoutParams(userParams);
		userLayout.setOrientation(LinearLayout.HORIZONTAL);

		usernameInput = new ClearableEditText(context);
		usernameInput.setId(2131296257);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DrawableUtils.dipToPx(context, 50f), 1); // parent width,
															// pixels ，weight
		usernameInput.setLayoutParams(inputParams);
		usernameInput.setMaxLines(1);
		usernameInput.setSingleLine(true);
		// Phone keyboard, since the username is the number the SMS code is requested for.
		usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
		usernameInput.setHint(ResString.str_prompt_username);
		usernameInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		usernameInput.setTextColor(Color.BLACK);
		usernameInput.setTextSize(16);
		usernameInput.setBackgroundDrawable(null);
		usernameInput.setPadding(DrawableUtils.dipToPx(context, 5f), 0,
				DrawableUtils.dipToPx(context, 5f), 0);
		// One 20dp clear-icon Drawable is set as the right compound drawable of all three input
		// fields.
		Drawable deleteDrawable = DrawableUtils.loadDrawable(context,
				"ic_input_clean.png");
		deleteDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 20f),
				DrawableUtils.dipToPx(context, 20f));
		Drawable userDrawable = DrawableUtils.createStateDrawable(context,
				"ic_input_phone.png", "ic_input_phone_press.png");
		userDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 30f),
				DrawableUtils.dipToPx(context, 30f));
		usernameInput.setCompoundDrawables(userDrawable, null, deleteDrawable,
				null);
		usernameInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context,
				5f));
		usernameInput.setTargetView(errorText);

		// During a countdown the handler changes the text to the label plus "(n)", then restores
		// the plain label set here.
		getSmsButton = new Button(context);
		getSmsButton.setId(2131296261);
		LinearLayout.LayoutParams getsmsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		getsmsParams.setMargins(DrawableUtils.dipToPx(context, 5f), 0,
				DrawableUtils.dipToPx(context, 10f), 0);
		getSmsButton.setLayoutParams(getsmsParams);
		getSmsButton.setText(ResString.str_action_get_tempsms_pwd);
		getSmsButton.setTextColor(Color.WHITE);
		getSmsButton.setTextSize(16);
		getSmsButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				context, "btn_action.9.png", "btn_action_press.9.png"));
		userLayout.addView(usernameInput);
		userLayout.addView(getSmsButton);

		View divideLine = new View(context);
		LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DrawableUtils.hairlineWidthPx(context, 2f));
		divideLine.setLayoutParams(divideParams);
		divideLine.setBackgroundColor(Color.parseColor("#CCCCCC"));

		tempSmsInput = new ClearableEditText(context);
		tempSmsInput.setId(2131296258);
		tempSmsInput.setMaxLines(1);
		tempSmsInput.setSingleLine(true);
		tempSmsInput.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils
						.dipToPx(context, 50f)));
		// Numeric keyboard for the SMS code the server sends.
		tempSmsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		tempSmsInput.setEllipsize(TextUtils.TruncateAt.END);
		tempSmsInput.setHint(ResString.str_prompt_password_tempsms);
		tempSmsInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		tempSmsInput.setTextColor(Color.BLACK);
		tempSmsInput.setTextSize(16);
		tempSmsInput.setBackgroundDrawable(null);
		tempSmsInput.setPadding(DrawableUtils.dipToPx(context, 5f), 0,
				DrawableUtils.dipToPx(context, 5f), 0);
		Drawable passwordDrawable = DrawableUtils.createStateDrawable(context,
				"ic_input_sms.png", "ic_input_sms_press.png");
		passwordDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 30f),
				DrawableUtils.dipToPx(context, 30f));
		tempSmsInput.setCompoundDrawables(passwordDrawable, null,
				deleteDrawable, null);
		tempSmsInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context,
				5f));
		tempSmsInput.setGravity(Gravity.CENTER_VERTICAL);
		tempSmsInput.setTargetView(errorText);

		loginLayout.addView(userLayout);
		loginLayout.addView(divideLine);
		loginLayout.addView(tempSmsInput);

		// The captcha row starts GONE, and initData only shows it when the stored "validate" value
		// is at least 5.
		captchaLayout = new LinearLayout(context);
		LinearLayout.LayoutParams captchaLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		captchaLayout.setLayoutParams(captchaLayoutParams);
		captchaLayout.setPadding(DrawableUtils.dipToPx(context, 15f),
				DrawableUtils.dipToPx(context, 15f),
				DrawableUtils.dipToPx(context, 15f), 0);
		captchaLayout.setOrientation(LinearLayout.HORIZONTAL);
		captchaLayout.setGravity(Gravity.CENTER_VERTICAL);

		captchaInput = new ClearableEditText(context);
		captchaInput.setId(2131296256);
		LinearLayout.LayoutParams captchaInputParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DrawableUtils.dipToPx(context, 50f), 1); // parent width,
															// pixels ，weight
		captchaInput.setLayoutParams(captchaInputParams);
		captchaInput.setMaxLines(1);
		captchaInput.setSingleLine(true);
		captchaInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		captchaInput.setHint(ResString.str_prompt_validcode);
		captchaInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		captchaInput.setTextColor(Color.BLACK);
		captchaInput.setTextSize(16);
		captchaInput.setBackgroundDrawable(DrawableUtils.loadDrawable(context,
				"bg_input.9.png"));
		captchaInput.setPadding(DrawableUtils.dipToPx(context, 5f), 0,
				DrawableUtils.dipToPx(context, 5f), 0);
		// Captcha input is capped at 4 characters.
		captchaInput.setFilters(new InputFilter[] { new LengthFilter(4) });
		Drawable captchaDrawable = DrawableUtils.createStateDrawable(context,
				"ic_input_valid.png", "ic_input_valid_press.png");
		captchaDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 30f),
				DrawableUtils.dipToPx(context, 30f));
		captchaInput.setCompoundDrawables(captchaDrawable, null,
				deleteDrawable, null);
		captchaInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context,
				5f));
		captchaInput.setTargetView(errorText);

		// Clicking the image (see bindListeners) calls refreshCaptcha for a new image and code.
		captchaImage = new ImageView(context);
		captchaImage.setId(2131296263);
		LinearLayout.LayoutParams captchaImageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DrawableUtils.dipToPx(context, 40f), (float) 2.5); // parent
																	// width,
																	// pixels
																	// ，weight
		captchaImageParams.setMargins(DrawableUtils.dipToPx(context, 5f), 0,
				0, 0);
		captchaImage.setLayoutParams(captchaImageParams);
		captchaLayout.addView(captchaInput);
		captchaLayout.addView(captchaImage);

		captchaLayout.setVisibility(View.GONE);

		loginButton = new Button(context);
		loginButton.setId(2131296260);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(DrawableUtils.dipToPx(context, 15f),
				DrawableUtils.dipToPx(context, 25f),
				DrawableUtils.dipToPx(context, 15f),
				DrawableUtils.dipToPx(context, 15f));
		loginButton.setLayoutParams(buttonParams);
		loginButton.setText(ResString.str_action_login);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTextSize(18);
		loginButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				context, "btn_action.9.png", "btn_action_press.9.png"));
		loginButton.setGravity(Gravity.CENTER);

		agreementText = new TextView(context);
		agreementText.setId(2131296259);
		agreementText.setTextColor(Color.parseColor("#1A1A1A"));
		agreementText.setTextSize(14);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, 0, DrawableUtils.dipToPx(context, 20f));
		agreementText.setLayoutParams(errorParams);
		agreementText.setPadding(DrawableUtils.dipToPx(context, 15f), 0,
				DrawableUtils.dipToPx(context, 15f), 0);
		// The part from "<<" through ">>" is coloured blue. For "Read <<Terms>> now", start is 5
		// and end is 12 + 2 = 14, so "<<Terms>>" is coloured. The string must hold both markers,
		// otherwise start is -1 and setSpan rejects the range.
		String text = ResString.str_prompt_ssologin;
		SpannableString style = new SpannableString(text);
		int start = text.indexOf("<<");
		int end = text.indexOf(">>") + 2;

		style.setSpan(new ForegroundColorSpan(Color.parseColor("#2CABDD")),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(style);

		// Child order fixes the layout: the error line and agreement text come after the login
		// button.
		dialogLayout.addView(titleLayout);
		dialogLayout.addView(loginLayout);
		dialogLayout.addView(captchaLayout);
		dialogLayout.addView(loginButton);
		dialogLayout.addView(errorText);
		dialogLayout.addView(agreementText);
		return dialogLayout;
	}

	@Override
	protected final void bindListeners() {
		// All four clickable views share this page as their listener; onClick tells them apart by
		// id.
		loginButton.setOnClickListener(this);
		getSmsButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// dialog.params carries the preset username and the result code of an earlier attempt;
		// getInt gives 0 when no code was stored, which leaves the error line empty.
		String uname = dialog.params.getString("showuname");
		int resultCode = dialog.params.getInt("resultCode");
		if (!TextUtils.isEmpty(uname))
			usernameInput.setText(uname);

		// 103108 and 103109 put the error on the SMS-code field; every other non-zero code puts it
		// on the phone field. Both use ResString's text for that code.
		switch (resultCode) {
		case 103108:
		case 103109:
			setTextAndFocus(tempSmsInput, errorText,
					ResString.getResultString(resultCode));
			break;
		case 0:
			break;
		default:
			setTextAndFocus(usernameInput, errorText,
					ResString.getResultString(resultCode));
		}

		// A missing "validate" value reads as 0 and keeps the row hidden; at 5 or more the row is
		// shown with a fresh image, which also sets captchaCode and turns on the captcha check at
		// login.
		if (5L <= ConfigStore.getLong2(context, "validate", 0L)) {
			captchaLayout.setVisibility(View.VISIBLE);
			refreshCaptcha();
		}

	}

	@Override
	public final void onClick(View view) {
		Bundle params;
		switch (view.getId()) {
		case 2131296260: // login button
			// A single space clears the previous error while focusing the phone field.
			setTextAndFocus(usernameInput, errorText, " ");
			username = usernameInput.getText().toString();
			password = tempSmsInput.getText().toString();
			// Checks run in order and stop at the first failure: empty phone, phone format, empty
			// code, code format; a value that fails its format check is wiped before the error is
			// shown.
			if (DigestUtil.isBlank(username)) {
				setTextAndFocus(usernameInput, errorText,
						ResString.str_phonenum_empty);
			} else if (!DigestUtil.isValidFormatC(username)) {
				usernameInput.setText("");
				setTextAndFocus(usernameInput, errorText,
						ResString.str_phonenum_error);
			} else if (DigestUtil.isBlank(password)) {
				setTextAndFocus(tempSmsInput, errorText,
						ResString.str_captcha_empty);
			} else if (!DigestUtil.isNonBlankAndMatches(password)) {
				tempSmsInput.setText("");
				setTextAndFocus(tempSmsInput, errorText,
						ResString.str_captcha_error);
			} else {// 登录
				// An empty captchaCode means the captcha row was never shown, so the check is
				// skipped. Otherwise the match ignores case, e.g. "aB3d" passes for the code
				// "AB3D".
				if (!TextUtils.isEmpty(captchaCode)) {
					String input = captchaInput.getText().toString();
					if (TextUtils.isEmpty(input)) {
						setTextAndFocus(captchaInput, errorText,
								ResString.str_captcha_empty);
						// break leaves the switch, so no login packet is sent.
						break;
					} else if (!captchaCode.equalsIgnoreCase(input)) {
						setTextAndFocus(captchaInput, errorText,
								ResString.str_captcha_error);
						break;
					}
				}
				// The login packet reuses dialog.params, so it still holds showuname and
				// resultCode from initData along with these fields, and its result goes to
				// dialog.callback.
				dialog.params.putInt("commandid", 6);
				dialog.params.putString("username", username);
				dialog.params.putString("password", password);
				dialog.params.putBoolean("validate", false);
				dialog.businessThread.addPacket(dialog.params, dialog.callback);
				// Right after queuing, the countdown and receiver are torn down and the dialog is
				// dismissed, without waiting for the login result.
				stopCountdown();
			}
			break;
		case 2131296261: // get SMS code button
			setTextAndFocus(usernameInput, errorText, " ");
			username = usernameInput.getText().toString();

			if (DigestUtil.isBlank(username)) {
				setTextAndFocus(usernameInput, errorText,
						ResString.str_phonenum_empty);
			} else if (!DigestUtil.isValidFormatC(username)) {
				usernameInput.setText("");
				setTextAndFocus(usernameInput, errorText,
						ResString.str_phonenum_error);
			} else {// 获取验证码
				// A new daemon timer runs CountdownTask3 at once and then every 1000 ms, so the
				// button is disabled as soon as the first tick is handled.
				timer = new Timer(true);
				timer.schedule(new CountdownTask3(this), 0, 1000);
				// The code request uses its own Bundle and SmsCallback2, not dialog.params and
				// dialog.callback, so only a failed request reaches this page, as message 19.
				params = new Bundle();
				params.putInt("commandid", 13);
				params.putString("username", username);
				params.putString("busitype", "3");
				dialog.businessThread.addPacket(params, new SmsCallback2(this));
			}
			break;
		case 2131296262: // close button
			// Command 14 goes out on the shared params and callback before the countdown is
			// stopped and the dialog dismissed.
			dialog.params.putInt("commandid", 14);
			dialog.businessThread.addPacket(dialog.params, dialog.callback);
			stopCountdown();
			break;
		case 2131296263: // captcha image
			// Replaces both the image and captchaCode, so a code typed for the old image no longer
			// matches.
			refreshCaptcha();
			break;
		}
	}
}
