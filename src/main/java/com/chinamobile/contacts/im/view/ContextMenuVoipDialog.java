/*
 * Menu for calling a number through an IP-call prefix. onCreate loads saved prefixes from
 * ContactAccessor into itemList and appends one label row. onItemClick either dials the number as
 * rewritten by getIpPhoneNumber or opens an InputDialog for a prefix; a saved prefix is stored and
 * shown through refresh. While the input dialog is open the menu is only hidden, and the input
 * dialog's cancel and back bring it back.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.util.ContextVoipAdapter;

import java.util.LinkedList;
import java.util.List;

public class ContextMenuVoipDialog extends BaseDialog implements
		AdapterView.OnItemClickListener {

	/**
	 * The adapter shows this list directly, so any change needs notifyDataSetChanged.
	 */
	private LinkedList<String> itemList = new LinkedList<String>();
	private String mPhoneNumber;
	/**
	 * The custom prefix: the third stored entry when three are loaded, or the prefix last saved.
	 * Empty sends a click on row 2 to the input dialog.
	 */
	private String mExsistPrefixNum;
	private ContextVoipAdapter voipAdapter;
	private Context mContext;
	private Button CancelButton;

	public ContextMenuVoipDialog(Context context, String phoneNumber) {
		super(context);
		mContext = context;
		mPhoneNumber = phoneNumber;
	}

	/*
	 * 获得带前缀的IP电话号码
	 */
	private String getIpPhoneNumber(String prefix, String phoneNumber,
			List<String> list) {
		// Takes the first list entry that the number starts with and swaps it for the prefix; with
		// no match the prefix is prepended. For example, prefix 111 with entry 222 turns 22255
		// into 11155 and turns 555 into 111555. String.replace substitutes every occurrence of the
		// entry.
		String item = null;
		for (String s : list) {
			if (phoneNumber.startsWith(s)) {
				item = s;
				break;
			}
		}
		String ipPhoneNumber;
		if (item == null) {
			ipPhoneNumber = prefix + phoneNumber;
		} else {
			ipPhoneNumber = phoneNumber.replace(item, prefix);
		}
		return ipPhoneNumber;
	}

	private void popInputPrefixDialog(String defaultStr) {
		final InputDialog inputDialog = new InputDialog(mContext,
				mContext.getString(R.string.input_prefix_number),
				mContext.getString(R.string.input_blank_prefix_number));
		inputDialog.setButton(new ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String inputText) {
				inputText = inputText.trim();
				// An empty entry keeps the input dialog open and shows a hint instead of saving.
				if (TextUtils.isEmpty(inputText)) {
					inputDialog.setDialogNotClosing(true);
					inputDialog.getInputEditText().setHint(
							R.string.prefix_number_not_empty);
				} else {
					inputDialog.setDialogNotClosing(false);
					// 将前缀存入数据库
					ContactAccessor.getInstance().updateVoip(inputText);
					// Set before refresh, so rows 2 and 3 then dial and edit the new prefix.
					mExsistPrefixNum = inputText;
					ContactsUtils.initiateCall(mContext, getIpPhoneNumber(inputText, mPhoneNumber, itemList));
					refresh(inputText);
				}
			}

		}, R.string.dialog_btn_save, R.string.dialog_btn_cancel);
		inputDialog.show();
		// Cancel closes the input dialog and shows this menu again, which was only hidden.
		inputDialog.getNegativeButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						inputDialog.setDialogNotClosing(false);
						inputDialog.dismiss();
						show();
					}
				});
		inputDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					inputDialog.setDialogNotClosing(false);
					inputDialog.dismiss();
					show();
					return true;
				}
				return false;
			}
		});
		final EditText voipEditText = inputDialog.getInputEditText();
		voipEditText
				.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		voipEditText.setText(defaultStr);
		voipEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Deleting the last character brings back the blank-prefix hint.
				if (voipEditText.length() == 1
						&& keyCode == KeyEvent.KEYCODE_DEL) {
					voipEditText.setHint(R.string.input_blank_prefix_number);
				}
				return false;
			}
		});
	}

	public static void showDialog(Context context, String phoneNumber) {
		ContextMenuVoipDialog menuVoipDialog = new ContextMenuVoipDialog(
				context, phoneNumber);
		menuVoipDialog.show();
	}

	/**
	 * use this method to toggle soft input
	 */
	private void toggleSoftInput(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	@Override
	public void dismiss() {
		// Clearing the list and adapter ends the menu for good; hide skips this so the menu can be
		// shown again.
		super.dismiss();
		itemList = null;
		voipAdapter = null;
	}

	@Override
	public void hide() {
		// Closes the window but keeps itemList and the adapter, unlike the dismiss override.
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.context_menu_voip_dialog);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(mContext.getString(R.string.ip_call_choose_prefix_number));
		itemList = ContactAccessor.getInstance().queryVoipList();
		// Three stored entries mean a custom prefix exists, so it becomes row 2 and the appended
		// row 3 edits it. With two entries, the appended new-prefix row lands at index 2.
		if (itemList.size() == 3) {
			itemList.add(mContext.getString(R.string.ip_call_edit_prefix_number));
			mExsistPrefixNum = itemList.get(2);
		} else {
			itemList.add(mContext.getString(R.string.ip_call_new_prefix_number));
		}
		CancelButton = (Button) findViewById(R.id.menuButton);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
				toggleSoftInput(getCurrentFocus());
			}

		});
		voipAdapter = new ContextVoipAdapter(mContext, itemList);
		final ListView ls = (ListView) findViewById(R.id.menulist);
		ls.setAdapter(voipAdapter);
		ls.setOnItemClickListener(this);
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows 0 and 1 dial with the stored prefixes. Row 2 dials the custom prefix or asks for
		// one, row 3 edits an existing one, and any other row closes the menu.
		switch (position) {
		case 0:
			ContactsUtils.initiateCall(mContext, getIpPhoneNumber(itemList.get(0),
					mPhoneNumber, itemList));
			dismiss();
			break;
		case 1:
			ContactsUtils.initiateCall(mContext, getIpPhoneNumber(itemList.get(1),
					mPhoneNumber, itemList));
			dismiss();
			break;
		case 2:
			if (TextUtils.isEmpty(mExsistPrefixNum)) {
				// 弹出弹窗进入编辑状态
				popInputPrefixDialog("");
				hide();
			} else {
				ContactsUtils.initiateCall(mContext, getIpPhoneNumber(mExsistPrefixNum,
						mPhoneNumber, itemList));
				dismiss();
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(mExsistPrefixNum)) {
				popInputPrefixDialog(mExsistPrefixNum);
				hide();
			}
			break;
		default:
			dismiss();
			break;
		}
	}

	/**
	 * Example: [a, b, new] gets the prefix inserted at index 2, and its label row then turns into
	 * the edit label, giving [a, b, p, edit].
	 */
	public void refresh(String exsistPrefixNum) {
		if (itemList.size() > 4) {
			itemList.set(2, exsistPrefixNum);
		} else {
			itemList.add(2, exsistPrefixNum);
			itemList.set(3,
					mContext.getString(R.string.ip_call_edit_prefix_number));
		}
		voipAdapter.notifyDataSetChanged();
	}
}
