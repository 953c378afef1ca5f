/*
 * Shows a grid of predefined mark labels for a phone number and reports the chosen label through
 * StrangeCallsManager. Labels come from the mark_type string array, each wrapped in an unselected
 * ContactSelection, and grid taps select one label at a time. The label named 自定义 hands off to
 * CustomMarkDialog with the same number and result listener. The button held in deleteButton
 * submits on Main.executor: it reports the first selected label, may blacklist the number through
 * InterceptManager, shows a toast, passes the outcome to MarkResultListener and dismisses.
 */
package com.chinamobile.contacts.im.call.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.strangecallssdk.StrangeCallsManager;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.contacts.model.ContactSelection;
import com.chinamobile.contacts.im.donotdisturbe.InterceptSettingActivity;
import com.chinamobile.contacts.im.donotdisturbe.adapter.StrangeCallsAdapter;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.MarkNumberAdapter;
import com.chinamobile.contacts.im.view.BaseToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarkNumberDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView addBlackCheckbox;
	private TextView pointsNotice;
	private ImageView settingIcon;

	/**
	 * Read by the submit task when it runs; flipped only by toggleAddBlack.
	 */
	private boolean addBlackChecked = false;
	private Activity activity;
	private String number;
	private GridView gridView;
	private TextView subTitleText;
	/**
	 * Shared by the adapter, the tap handler and the submit task; the selection lives in each
	 * entry's selected flag.
	 */
	private List<ContactSelection> markTypes;
	private Button deleteButton, cancelButton;
	private LinearLayout addBlackLayout;
	private MarkNumberAdapter adapter;
	private MarkResultListener resultListener;

	public void setResultListener(MarkResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public MarkNumberDialog(Activity activity, String number) {
		super(activity, R.style.Dialog);
		CallInfoCache.doUpdate();
		setCanceledOnTouchOutside(true);
		this.activity = activity;
		this.number = number;
		String[] markStrings = activity.getResources().getStringArray(
				R.array.mark_type);
		markTypes = new ArrayList<ContactSelection>();
		List<String> title = Arrays.asList(markStrings);
		for (int i = 0; i < title.size(); i++) {
			ContactSelection select = new ContactSelection();
			select.name = title.get(i);
			select.selected = false;
			markTypes.add(select);
		}
		adapter = new MarkNumberAdapter(activity);
		initView();
	}

	private void initView() {
		setContentView(R.layout.mark_number_dialog);
		addBlackLayout=(LinearLayout) findViewById(R.id.custom_add_black);
		addBlackLayout.setOnClickListener(this);
		addBlackLayout.setVisibility(View.GONE);
		subTitleText = (TextView) findViewById(R.id.subTitle_number);
		deleteButton = (Button) findViewById(R.id.dialog_btn_del);
		cancelButton = (Button) findViewById(R.id.dialog_btn_negative);
		gridView = (GridView) findViewById(R.id.datalist);
		gridView.setAdapter(adapter);
		adapter.setItems(markTypes);

		addBlackCheckbox = (ImageView) findViewById(R.id.custom_add_black_imge);
		settingIcon = (ImageView) findViewById(R.id.disturbe_setting);
		settingIcon.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
		// A null number leaves the subtitle unset and skips the prefix stripping below.
		if (number != null) {
			subTitleText.setText(number);
		}
		// Stripped after the subtitle is set, so "+86123" is displayed in full but reported,
		// cached and passed to CustomMarkDialog as "123".
		if (number != null && number.startsWith("+86")) {
			number = number.substring(3);
		}

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {

					@Override
					public void run() {
						ContactSelection result = null;
						// The first selected entry wins; with none selected a toast asks for a
						// type and the dialog stays open.
						for (ContactSelection contactSelection : markTypes) {
							if (contactSelection.selected) {
								result = contactSelection;
								break;
							}
						}
						if (result != null) {
							String tag = result.name;
							// res stays -1 unless blacklisting was requested and ran, so listeners
							// get -1 both on failure and when no blacklisting was asked for, while
							// CustomMarkDialog reports 0 in that case.
							int res = -1;
							try {
								if (StrangeCallsManager.getInstance()
										.reportMark(number, tag,
												LoginPrefs.getUsername(activity))) {
									CallInfoCache.doUpdate()
											.putCallInfo(number,
													(ChoiceItem) null);
									if (addBlackChecked) {
										res = InterceptManager
												.addBlackNumberSilently(number);
									}
									// Sets the static StrangeCallsAdapter.refreshing flag only on
									// a successful report.
									StrangeCallsAdapter.refreshing = true;
									showToast("标记成功！");
									notifyResult(true, res);
								} else {
									showToast("标记失败！");
									notifyResult(false, -1);
								}
							} catch (Exception e) {
								showToast("标记失败！");
								notifyResult(false, res);
							}
							// dismiss runs from the executor thread after both success and
							// failure, but not when nothing was selected.
							dismiss();
						} else {
							showToast("请选择标记类型！");
						}
					}
				};
				Main.executor.execute(task);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		pointsNotice = (TextView) findViewById(R.id.disturbe_points_notice);
		// 如果登录且开启积分墙和陌生来电标记开关且没有弹出过，积分提示才显示
		if (LoginPrefs.isLoggedIn(activity)
				&& SideBarPrefs.getPointMallSwitchOpen(activity)
				&& SideBarPrefs.getPointMarkInfoSwitchOpen(activity)
				&& PointsSP.isShowMarkTip(activity)) {
			// The tip flag is cleared before the notice is shown, so later dialogs skip it even if
			// this one is closed at once.
			PointsSP.saveShowMarkTip(activity, false);
			pointsNotice.setVisibility(View.VISIBLE);
			pointsNotice
					.setText(SideBarPrefs.getPointMarkInfoTitle(activity));
		}
	}

	/**
	 * Invoked from the executor task, so the listener runs off the main thread.
	 */
	private void notifyResult(boolean success, int res) {
		if (resultListener != null) {
			resultListener.onMarkResult(success, res);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		String title = markTypes.get(position).name;
		// The custom entry is matched by its exact text and never gets selected here; this dialog
		// closes once CustomMarkDialog is shown.
		if ("自定义".equals(title)) {
			CustomMarkDialog custom = new CustomMarkDialog(activity, number);
			custom.setResultListener(resultListener);
			custom.show();
			dismiss();
		} else {
			// Tapping the selected label clears it and disables the submit button; tapping another
			// selects it, clears the rest and enables the button. Matching is by name, so two
			// entries with the same name toggle together.
			for (int i = 0; i < markTypes.size(); i++) {
				if (title.equals(markTypes.get(i).name)) {
					if (markTypes.get(i).selected) {
						markTypes.get(i).selected = false;
						deleteButton.setEnabled(false);
					} else {
						markTypes.get(i).selected = true;
						deleteButton.setEnabled(true);
					}
				} else {
					markTypes.get(i).selected = false;
				}
			}
			adapter.setItems(markTypes);
		}

	}

	private void showToast(final String msg) {
		if (activity == null)
			return;
		if (!TextUtils.isEmpty(msg)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseToast.makeText(activity, msg, 1000).show();
				}
			});
		}

	}

	public interface MarkResultListener {
		public void onMarkResult(boolean success, int addBlakResult);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.disturbe_setting:
			activity.startActivity(InterceptSettingActivity.createIntent(activity));
			break;
		case R.id.custom_add_black:
			ClickStatistics.onEvent(activity, "disturbe_strangercall_record_mark_selfsetting");
			toggleAddBlack();
			break;
		}
	}

	/**
	 * Flips the flag and swaps the checkbox image to match; the value counts only when the submit
	 * task reads it.
	 */
	private void toggleAddBlack() {
		if (!addBlackChecked) {
			addBlackCheckbox.setImageResource(R.drawable.checkbox_on);
			addBlackChecked = true;
		} else {
			addBlackCheckbox.setImageResource(R.drawable.checkbox_off);
			addBlackChecked = false;
		}
	}

}
