/*
 * Builds a captcha dialog page in code: a top bar with a logo and close button, a captcha field
 * beside a captcha picture, a submit button, and an error line. createView fills the view fields
 * that bindListeners and initData then use, so it must run before them. initData takes the picture
 * and the expected code from the CaptchaProvider singleton. onClick dispatches on numeric view
 * ids. Submit and close each write a command id into dialog.params, queue the bundle on
 * dialog.businessThread and dismiss the page, while a tap on the picture only reloads the captcha.
 */
package com.cmcc.sso.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sso.utils.CaptchaProvider;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

/**
 * Standalone captcha page. Once the code matches it sets "validate" to true and runs the command
 * stored in "nextcommandid".
 */
public final class CaptchaPage extends BaseDialogView {
	//界面
	private Button submitButton;
	private ImageButton closeButton;
	private TextView errorText;
	private ClearableEditText captchaInput;
	/**
	 * Tapping this image calls initData, so each tap replaces both the picture and captchaCode
	 * together.
	 */
	private ImageView captchaImage;

	// 验证码
	private String captchaCode;

	public CaptchaPage(CommandDialog dialog) {
		super(dialog);
	}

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
		// The bar is 60dp high, which leaves room for the 50dp logo and close button centred
		// vertically inside it.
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
		// Clearing the background drops the default button frame, so only the close icon shows in
		// the 50dp square.
		closeButton.setBackgroundDrawable(null);
		// These numeric ids must match the cases in onClick; changing one without the other leaves
		// the view unhandled.
		closeButton.setId(2131296260);

		topLayout.addView(logoView);
		topLayout.addView(closeButton);

		//错误提示
		errorText = new TextView(context);
		errorText.setId(2131296259);
		errorText.setTextColor(Color.RED);
		errorText.setTextSize(16f);
		LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		errorParams.setMargins(0, 0, 0, DrawableUtils.dipToPx(context, 20f));
		errorText.setLayoutParams(errorParams);
		errorText.setGravity(Gravity.CENTER);

		//验证码输入
		FrameLayout contentLayout = new FrameLayout(context);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Bottom padding is zero because the submit button's own 25dp top margin supplies the gap
		// below the input row.
		contentLayout.setPadding(DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 25f),
				DrawableUtils.dipToPx(context, 15f), 0);

		//输入框父布局
		LinearLayout editLayout = new LinearLayout(context);
		editLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editLayout.setOrientation(LinearLayout.HORIZONTAL);
		editLayout.setGravity(Gravity.CENTER_VERTICAL);

		//验证码输入框
		captchaInput = new ClearableEditText(context);
		captchaInput.setId(2131296257);
		captchaInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPx(context, 50f), 1));
		captchaInput.setMaxLines(1);
		captchaInput.setSingleLine(true);
		captchaInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		captchaInput.setHint(ResString.str_prompt_validcode);
		captchaInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		captchaInput.setTextColor(Color.BLACK);// 设置文本颜色
		captchaInput.setTextSize(16f);// 设置文本大小
		captchaInput.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_input.9.png"));
		captchaInput.setPadding(DrawableUtils.dipToPx(context, 5f), 0, DrawableUtils.dipToPx(context, 5f), 0);
		// Same 4-character cap as on the login page.
		captchaInput.setFilters(new InputFilter[]{new LengthFilter(4)});
		// 动态设置输入框按钮的大小
		Drawable clearDrawable = DrawableUtils.loadDrawable(context, "ic_input_clean.png");
		// setCompoundDrawables draws each drawable at its current bounds, so the icons would not
		// appear without these setBounds calls.
		clearDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 20f), DrawableUtils.dipToPx(context, 20f));
		Drawable captchaDrawable = DrawableUtils.createStateDrawable(context, "ic_input_valid.png", "ic_input_valid_press.png");
		captchaDrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 30f), DrawableUtils.dipToPx(context, 30f));
		// The captcha icon goes on the left and the clear icon on the right; the top and bottom
		// slots stay empty.
		captchaInput.setCompoundDrawables(captchaDrawable, null, clearDrawable, null);
		captchaInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5f));

		// 关联错误提示View
		captchaInput.setTargetView(errorText);

		//验证码图片
		captchaImage = new ImageView(context);
		captchaImage.setId(2131296261);
		// Both children ask for MATCH_PARENT, so the row overshoots by one full width, and that
		// deficit is shared by weight. The input ends up at about 2.5/3.5, roughly 71% of the row,
		// and the image at about 1/3.5, roughly 29%.
		LinearLayout.LayoutParams captchaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPx(context, 40f), 2.5f);
		captchaParams.setMargins(DrawableUtils.dipToPx(context, 5f), 0, 0, 0);
		captchaImage.setLayoutParams(captchaParams);

		editLayout.addView(captchaInput);
		editLayout.addView(captchaImage);

		contentLayout.addView(editLayout);

		//登录按钮
		submitButton = new Button(context);
		submitButton.setId(2131296258);
		LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginParams.setMargins(DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 25f),
				DrawableUtils.dipToPx(context, 15f), DrawableUtils.dipToPx(context, 15f));
		submitButton.setLayoutParams(loginParams);
		submitButton.setText(ResString.str_action_login);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setTextSize(18f);
		submitButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(context, "btn_action.9.png", "btn_action_press.9.png"));
		submitButton.setGravity(Gravity.CENTER);

		// The add order sets the vertical order, so the error text ends up below the submit button
		// rather than beside the input.
		rootView.addView(topLayout);
		rootView.addView(contentLayout);
		rootView.addView(submitButton);
		rootView.addView(errorText);
		return rootView;
	}

	@Override
	protected final void bindListeners() {
		// All three views share this page as their listener, and onClick tells them apart only by
		// view id.
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// The picture and code are read one after the other from the same provider. Until this
		// runs captchaCode is null, and equalsIgnoreCase(null) returns false, so any typed text
		// counts as wrong.
		captchaImage.setImageBitmap(CaptchaProvider.getInstance().getBitmap());
		captchaCode = CaptchaProvider.getInstance().getCode();
	}

	@Override
	public final void onClick(View view) {
		// Each case must equal an id given by setId in createView. Any other clicked id falls
		// through the switch and does nothing.
		switch (view.getId()) {
			case 2131296258:
				String input = captchaInput.getText().toString();
				// A blank entry shows the empty message and keeps the text; only a non-blank
				// mismatch clears the field.
				if (DigestUtil.isBlank(input)) {
					setTextAndFocus(captchaInput, errorText, ResString.str_captcha_empty);
				} else if (!input.equalsIgnoreCase(captchaCode)){
					// The wrong entry is cleared but the picture and code stay the same; only a
					// tap on the image loads a new pair.
					captchaInput.setText("");
					setTextAndFocus(captchaInput, errorText, ResString.str_captcha_error);
				} else {
					// The flag is written into the same bundle that is queued below, so the next
					// command sees validate as true.
					dialog.params.putBoolean("validate", true);
					// The command to run comes from params; if "nextcommandid" is missing,
					// Bundle.getInt gives 0.
					dialog.params.putInt("commandid", dialog.params.getInt("nextcommandid"));

					// The page is dismissed only after the bundle is queued, so the queued command
					// already carries the updated params.
					dialog.businessThread.addPacket(dialog.params, dialog.callback);
					dismissDialog();
				}
				break;
			// Close sends command 14, the same as the login page's close button.
			case 2131296260:
				// Close leaves "validate" untouched, so whatever value the bundle already held
				// goes out with command 14.
				dialog.params.putInt("commandid", 14);
				dialog.businessThread.addPacket(dialog.params, dialog.callback);
				dismissDialog();
				break;
			case 2131296261:
				// Reloading replaces the picture and the expected code, but the text already typed
				// in the field stays.
				initData();
				break;
		}
	}
}
