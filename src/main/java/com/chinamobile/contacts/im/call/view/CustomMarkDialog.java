/*
 * Lets the user type a free-text label for a phone number and reports it through
 * StrangeCallsManager on a background executor. Submit stays disabled until the text field holds
 * any character. Text longer than 20 characters after trimming is refused with a toast. On a
 * successful report the number's CallInfoCache entry is cleared and the number is stored through
 * CallPrefs; if the toggle is checked, the number is also added to the blacklist database. The
 * dialog closes as soon as the task is queued, so the outcome reaches the caller only through the
 * optional MarkNumberDialog.MarkResultListener.
 */
package com.chinamobile.contacts.im.call.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zentezo.strangecallssdk.StrangeCallsManager;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;

public class CustomMarkDialog extends BaseDialog implements TextWatcher, View.OnClickListener {

	private Activity activity;
	private TextView titleView;
	private EditText markEdit;
	private Button submitButton;
	private Button cancelButton;
	private String number;
	/**
	 * Told only that the dialog closed, both on cancel and right after a mark is submitted; stays
	 * null with the two-argument constructor.
	 */
	private CustomMarkListener listener;
	/**
	 * Receives the success flag and the blacklist code from the background task, so its callback
	 * runs off the main thread.
	 */
	private MarkNumberDialog.MarkResultListener resultListener;
	private ToggleButton addBlackToggle;

	public void setResultListener(MarkNumberDialog.MarkResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public CustomMarkDialog(Activity activity, String number) {
		super(activity);
		setContentView(R.layout.dialog_custom_mark);
		CallInfoCache.doUpdate();
		this.activity = activity;
		this.number = number;
		initViews();
	}

	public CustomMarkDialog(Activity activity, String number, CustomMarkListener listener) {
		super(activity);
		setContentView(R.layout.dialog_custom_mark);
		this.activity = activity;
		this.number = number;
		this.listener = listener;
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.custom_title);
		markEdit = (EditText) findViewById(R.id.custom_mark_edit);
		markEdit.addTextChangedListener(this);
		addBlackToggle = (ToggleButton) findViewById(R.id.custom_mark_togbtn_add_black);
		cancelButton = (Button) findViewById(R.id.custom_btn_cancel);
		cancelButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.custom_btn_submit);
		submitButton.setOnClickListener(this);
		// Submit starts disabled with an empty field; onTextChanged is where it gets turned on.
		submitButton.setEnabled(false);

		titleView.setText("标记" + number + " :");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.custom_btn_submit:
			// Length is checked after trimming, so "  spam  " counts as 4 characters; 21 or more
			// keeps the dialog open with a toast and submits nothing.
			String def = markEdit.getText().toString().trim();

			int length = def.length();
			if (length > 20) {
				BaseToast.makeText(activity, "最多填写20个字符", 1000).show();
			} else {
				markNumber(def);
			}
			break;
		case R.id.custom_btn_cancel:
			dismiss();
			if (listener != null) {
				listener.onDialogClosed();
			}
			break;

		}
	}

	private void markNumber(final String tag) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
			    int result = 0;
				try {
					if (StrangeCallsManager.getInstance().reportMark(number, tag,
							LoginPrefs.getUsername(activity))) {
						// Clears this number's cached call info with a null ChoiceItem, only after
						// reportMark returned true.
						CallInfoCache.doUpdate()
								.putCallInfo(number, (ChoiceItem) null);
						// Blacklisting is attempted only after a successful report; result stays 0
						// when the toggle is off, and an exception thrown later still reports
						// failure carrying the code already set.
						if (addBlackToggle.isChecked()) {
							result = addToBlackList(activity, number);
						}
						showToast("标记成功！");
						CallPrefs.addStrangeNumber(activity, number);
						if (resultListener != null) {
							resultListener.onMarkResult(true, result);
						}
					} else {
						showToast("标记失败！");
						if (resultListener != null) {
							resultListener.onMarkResult(false, 0);
						}
					}
				} catch (Exception e) {
					showToast("标记失败！");
					if (resultListener != null) {
						resultListener.onMarkResult(false, result);
					}
				}

			}
		};
		Main.executor.execute(task);
		// The dialog is dismissed and CustomMarkListener notified right after queuing, before the
		// report has run.
		dismiss();
		if (listener != null) {
			listener.onDialogClosed();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any character, even a space, enables submit; a whitespace-only entry then trims to an
		// empty tag of length 0, which passes the length check.
		if (!TextUtils.isEmpty(s)) {
			submitButton.setEnabled(true);
			submitButton.setTextColor(0xff02b6ff);
		} else {
			submitButton.setEnabled(false);
			submitButton.setTextColor(0xffa6a6a6);
		}

	}

	/**
	 * Posts to the UI thread because it is called from the executor task; a null activity or an
	 * empty message shows nothing.
	 */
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

	/**
     * add number to black list
     * 
     * @return 1 -- success 2 -- isAlreadyBlack true 0 -- fail
     */
	private int addToBlackList(Context context, String number) {
        int result = 0;
        final String e = context.getString(R.string.setting_add_black_failed);
        final String t = context.getString(R.string.setting_add_black_succeed);
        // A number already listed with type 0 returns 2 without inserting; otherwise the insert's
        // own code drives the toast, and a code other than 0, 1 or 2 is returned with no toast.
        if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, 0) > 0) {
            showToast(number + " 已存在");
            result = 2;
        } else {
            result = BlackWhiteListDBManager.insertBlackWhiteList(number,
                    null, 0);
            switch (result) {
                case 0:
                    showToast(number + e);
                    break;
                case 1:
                    showToast(number + t);
                    break;
                case 2:
                    showToast(number + context
                            .getString(R.string.setting_number_existed));
                    break;
                default:
                    break;
            }
        }
        return result;
    }

	public interface CustomMarkListener {

		void onDialogClosed();

	}

}
