/*
 * Builds the quick-login page in code and turns a tap into a packet for the business thread.
 * createView lays out a header with logo and close button, a sideways-scrolling row of accounts, a
 * quick-login button and an other-account link. initData fills that row from the "userlist" JSON
 * in the shared params, so it relies on createView having created userListLayout first. The
 * current choice lives in selectedUserView and selectedUsername, which UserItemClickListener
 * changes through styleUserItem. Each button in onClick rewrites "commandid" in dialog.params,
 * queues those params with the dialog's callback on the business thread and dismisses the dialog.
 */
package com.cmcc.sso.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sso.sdk.R;
import com.cmcc.sso.utils.SsoLog;
import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the saved accounts from the "userlist" JSON and sends a quick login for the chosen one.
 */
public final class QuickLoginView extends BaseDialogView {

	/**
	 * Created in createView and filled in initData; every account item is added here, inside the
	 * horizontal scroll view, so a long list scrolls sideways.
	 */
	private LinearLayout userListLayout;
	private Button quickLoginButton;
	private ImageButton closeButton;
	private TextView otherAccountButton;
	/**
	 * Package-private so UserItemClickListener can read and change the selection.
	 */
	TextView selectedUserView;
	/**
	 * Username sent with the quick-login command; initData sets it to the first account, and it
	 * stays null while the list is empty or its first entry fails to parse.
	 */
	String selectedUsername;

	public QuickLoginView(CommandDialog dialog) {
		super(dialog);
	}

	@Override
	protected View createView() {
		// 根容器
		LinearLayout rootView = new LinearLayout(context);
		rootView.setBackgroundDrawable(DrawableUtils.loadDrawable(context,
				"bg_dialog.9.png"));
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 1 is LinearLayout.VERTICAL.
		rootView.setOrientation(1);
		rootView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 头部容器
		RelativeLayout topView = new RelativeLayout(context);
		// The header is 60 dp high; the 50 dp logo is centred in it and the 50 dp close button
		// sits at its right edge, centred vertically.
		topView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		topView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, DrawableUtils.dipToPx(
						context, 60)));
		// 默认logo
		ImageView logoView = new ImageView(context);
		logoView.setImageDrawable(DrawableUtils.loadDrawable(context,
				"logo.png"));
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				DrawableUtils.dipToPx(context, 50),
				DrawableUtils.dipToPx(context, 50));
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logoView.setLayoutParams(logoParams);
		logoView.setClickable(false);
		// 关闭按钮
		closeButton = new ImageButton(context);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				DrawableUtils.dipToPx(context, 50),
				DrawableUtils.dipToPx(context, 50));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setImageDrawable(DrawableUtils.loadDrawable(context,
				"ic_close.png"));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// With no background the close button shows only its icon, without the default button
		// frame.
		closeButton.setBackgroundDrawable(null);
		// onClick switches on this id, so it must stay distinct from the other two button ids.
		closeButton.setId(R.id.closebutton_quicklogin);

		topView.addView(logoView);
		topView.addView(closeButton);
		// 账号列表
		HorizontalScrollView userListView = new HorizontalScrollView(context);
		LinearLayout.LayoutParams userListViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 15 dp at the sides and 35 dp above and below keep the account row apart from the header
		// and the quick-login button.
		userListViewParams.setMargins(
				DrawableUtils.dipToPx(context, 15),
				DrawableUtils.dipToPx(context, 35),
				DrawableUtils.dipToPx(context, 15),
				DrawableUtils.dipToPx(context, 35));
		userListView.setLayoutParams(userListViewParams);
		userListView.setHorizontalScrollBarEnabled(false);

		userListLayout = new LinearLayout(context);
		// Width wraps its content, so the row can grow wider than the screen and scroll inside its
		// HorizontalScrollView.
		userListLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		userListLayout.setOrientation(LinearLayout.HORIZONTAL);
		userListLayout.setGravity(Gravity.CENTER_VERTICAL);

		userListView.addView(userListLayout);

		// 提交按钮
		quickLoginButton = new Button(context);
		quickLoginButton.setId(R.id.quicklogin_button);
		LinearLayout.LayoutParams quickLoginButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		quickLoginButtonParams.setMargins(
				DrawableUtils.dipToPx(context, 15), 0,
				DrawableUtils.dipToPx(context, 15),
				DrawableUtils.dipToPx(context, 25));
		quickLoginButton.setLayoutParams(quickLoginButtonParams);
		quickLoginButton.setText(ResString.str_action_quicklogin);
		// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
		quickLoginButton.setTextColor(-1);
		quickLoginButton.setTextSize(18);
		quickLoginButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(context, "btn_action.9.png", "btn_action_press.9.png"));
		quickLoginButton.setGravity(Gravity.CENTER);
		// 其他账号登录
		otherAccountButton = new TextView(context);
		otherAccountButton.setId(R.id.otheraccountlogin_button);
		otherAccountButton.setTextColor(Color.parseColor("#2CABDD"));
		otherAccountButton.setTextSize(16);
		otherAccountButton.setText(ResString.str_action_otheraccount_login);
		LinearLayout.LayoutParams otheraccountParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		otheraccountParams.setMargins(0, 0, 0, DrawableUtils.dipToPx(context,
				35));
		otherAccountButton.setLayoutParams(otheraccountParams);
		otherAccountButton.setGravity(Gravity.CENTER);

		rootView.addView(topView);
		rootView.addView(userListView);
		rootView.addView(quickLoginButton);
		rootView.addView(otherAccountButton);
		return rootView;
	}

	@Override
	protected void bindListeners() {
		// All three controls share this page's onClick, which tells them apart by view id; account
		// items get their own listener in initData instead.
		quickLoginButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		otherAccountButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A JSON array of objects, each with a "username" key.
		String users = dialog.params.getString("userlist");
		SsoLog.debug("USSLIST  " + users);
		// 设置账号列表
		if (!TextUtils.isEmpty(users)) {
			try {
				// A malformed array, or an entry without "username", throws JSONException, which
				// is caught below; items added before the failing entry stay, and if entry 0 fails
				// nothing is selected.
				JSONArray array = new JSONArray(users);
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					TextView userTextView = new TextView(context);
					userTextView.setText(jsonObject.getString("username"));
					// The view id is 1193046 plus the index in the array, so the listener can find
					// the entry again: the third item gets 1193048, which maps back to index 2.
					userTextView.setId(1193046 + i);// 获取用户名时需要基于此值计算偏移
					LinearLayout.LayoutParams userTextViewParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					userTextViewParams.setMargins(
							DrawableUtils.dipToPx(context, 25), 0,
							DrawableUtils.dipToPx(context, 25), 0);
					userTextView.setLayoutParams(userTextViewParams);
					// The first account starts as the selection, so quick login has a username
					// without a tap.
					if (i == 0) {
						styleUserItem(userTextView, true);
						selectedUsername = jsonObject.getString("username");
						selectedUserView = userTextView;
					} else {
						styleUserItem(userTextView, false);
					}
					// Every item gets a new listener holding this page and the same parsed array,
					// which it needs to map the tapped view back to an entry and move the
					// selection.
					userTextView
							.setOnClickListener(new UserItemClickListener(this,
									array));
					userListLayout.addView(userTextView);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case reuses dialog.params, so any keys already in it, such as "userlist", travel
		// with the packet; only "commandid", and for quick login "username", are changed.
		switch (v.getId()) {
		case R.id.quicklogin_button:
			// 4 is also the id CommandDialog maps to this page.
			dialog.params.putInt("commandid", 4);
			// If the list was empty, selectedUsername is still null here.
			dialog.params.putString("username", selectedUsername);
			dialog.businessThread.addPacket(dialog.params, dialog.callback);
			dismissDialog();
			break;
		case R.id.closebutton_quicklogin:
			// 14 is the same close code SimCardView's cancel button sends.
			dialog.params.putInt("commandid", 14);
			dialog.businessThread.addPacket(dialog.params, dialog.callback);
			dismissDialog();
			break;
		case R.id.otheraccountlogin_button:
			// 5 is the id CommandDialog maps to the login page.
			dialog.params.putInt("commandid", 5);
			// Unlike the other buttons this uses sendPacket, not addPacket.
			dialog.businessThread.addPacket(dialog.params, dialog.callback);
			dismissDialog();
			break;
		}
	}

	/**
	 * The selected item is blue with the pressed icon, the others grey, both at 100 dp square
	 * above the text.
	 */
	final void styleUserItem(TextView userItem, boolean seleceted) {
		if (seleceted) {
			userItem.setTextColor(Color.parseColor("#2CABDD"));
			// The selected look uses the pressed icon and blue text; the else branch uses the
			// plain icon and grey text with the same bounds.
			Drawable imgd = DrawableUtils.loadDrawable(context,
					"ic_shortcut_login_press.png");
			// setCompoundDrawables uses the given bounds, so they must be set first or the icon
			// will not show.
			imgd.setBounds(0, 0, DrawableUtils.dipToPx(context, 100),
					DrawableUtils.dipToPx(context, 100));
			userItem.setCompoundDrawables(null, imgd, null, null);
		} else {
			userItem.setTextColor(Color.parseColor("#CCCCCC"));
			Drawable imgd = DrawableUtils.loadDrawable(context,
					"ic_shortcut_login.png");
			imgd.setBounds(0, 0, DrawableUtils.dipToPx(context, 100),
					DrawableUtils.dipToPx(context, 100));
			userItem.setCompoundDrawables(null, imgd, null, null);
		}
	}

}
