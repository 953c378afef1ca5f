/*
 * Lets the user dial mNumber through a prefix. The passed-in adapter lists the prefixes, and
 * tapping one places a call to that prefix followed by the number. The add button stores a new
 * prefix and calls with it right away, while the delete button clears all stored prefixes. Each of
 * these paths ends by dismissing the dialog.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;

/**
 * voip 号码选择对话框
 * 
 */
public class VoipCallDialog extends BaseDialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext;
	private BaseAdapter mAdapter;
	private ListView mListview;
	/**
	 * Stored without any prefix; every call path prepends the chosen or typed prefix to it.
	 */
	private String mNumber ; //拨打的真正电话号码，未加前缀之前

	public VoipCallDialog(Context context, BaseAdapter adapter ,String number) {
		super(context);
		mContext = context;
		mAdapter = adapter;
		mNumber = number;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.voip_list_dialog);
		mListview = (ListView) findViewById(R.id.datalist);
		mListview.setAdapter(mAdapter);
		// More than eight rows fixes the list height at 320dp; with eight or fewer rows the
		// layout's own height stays.
		if (mAdapter != null && mAdapter.getCount() > 8) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ApplicationUtils.dip2px(mContext, 320));
			mListview.setLayoutParams(layoutParams);
		}
		findViewById(R.id.add_voip_phone).setOnClickListener(this);
		TextView mTv = (TextView) findViewById(R.id.del_voip_phone);
		mTv.setOnClickListener(this);
		// A stored count below 2, or no stored count at all (the default is -1), hides the delete
		// option.
		if (CallPrefs.getPrefs(mContext).getInt("VOIP_PHONE_NUM", -1) < 2) {
			mTv.setVisibility(View.GONE);
		}
		mListview.setOnItemClickListener(this);
		super.onCreate(savedInstanceState);
	}

	public ListView getListView() {
		return mListview;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 拨打带所选前缀的号码
		String nickName = mAdapter.getItem(position).toString();
		// The row's toString() is used as the prefix, so prefix "17951" with number "555" dials
		// "17951555".
		ApplicationUtils.placeCall(mContext, nickName + mNumber);
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_voip_phone: {
			// 添加前缀号码
			InputDialog inputDialog = new InputDialog(mContext, "添加前缀号码", "");
			// Restricts the input to numbers, so a typed prefix can be joined directly in front of
			// mNumber.
			inputDialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
			inputDialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String input) {
					// The new prefix is stored first and then used at once for this call.
					CallPrefs.addVoipPhoneNumber(mContext, input);
					ApplicationUtils.placeCall(mContext, input + mNumber);
					dismiss();
				}
			}, R.string.ok, R.string.cancel);
			inputDialog.show();
			break;
		}
		case R.id.del_voip_phone: {
			// 删除所有voip 前缀
			HintsDialog hintsDialog = new HintsDialog(getContext(), "删除前缀号码",
					"删除所有自定义前缀吗？");
			hintsDialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String input) {
					// Only the stored prefixes are cleared; no call is placed on this path.
					CallPrefs.clearVoipPhoneNumbers(mContext);
					dismiss();
				}
			}, R.string.remove, R.string.cancel);
			hintsDialog.show();
			break;
		}
		default:
			break;
		}
	}
}
