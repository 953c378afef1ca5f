/*
 * A dialog that reports a mark, with an optional description, for the number passed in as name.
 * Submit checks the input, then runs the upload on the shared Main.executor and closes the dialog
 * at once, without waiting for the result. When the report succeeds, the number is appended to a
 * "---"-separated string stored in InterceptPrefs. Toasts are posted to the activity's UI thread,
 * but the ResultListener is called directly on the executor thread.
 */
package com.chinamobile.contacts.im.donotdisturbe.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallRecordUploader;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 
 *         标记
 *
 */
@NBSInstrumented
public class EditMarkDialog extends BaseDialog implements TextWatcher,
		View.OnClickListener {

	private TextView titleView;
	private EditText contentInput;
	private EditText markInput;
	private Button submitButton;
	private Activity activity;
	private String name;
	/**
	 * Called from the background thread rather than the UI thread. When it is null, results go
	 * only to the toasts.
	 */
	private ResultListener listener;

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public EditMarkDialog(Activity context, String name) {
		super(context);
		setContentView(R.layout.dialog_being_given);
		this.activity = context;
		this.name = name;
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.custom_title);
		contentInput = (EditText) findViewById(R.id.being_given_edit);
		markInput = (EditText) findViewById(R.id.being_given_mark);
		submitButton = (Button) findViewById(R.id.custom_btn_submit);
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(true);
		titleView.setText("标记" + name + " :");
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.custom_btn_submit) {
			String content = contentInput.getText().toString().trim();
			String mark = markInput.getText().toString().trim();
			// The checks run in order: a description over 50 trimmed characters is rejected first,
			// even when the mark is also empty, and only then is an empty mark rejected.
			if (content.length() > 50) {
				BaseToast.makeText(
						activity, "最多填写50个字符", 1000).show();
			} else if (mark.length() <= 0) {
				BaseToast.makeText(
						activity, "标记不能为空", 1000).show();
			} else {
				// 上报标记的号码
				submit(content, mark);
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	private void submit(final String content, final String mark) {
		// The upload runs off the UI thread, so toasts and the listener are reached from the
		// executor thread.
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// A false return and any thrown exception both take the same failure path: a
					// failure toast, then the listener with false.
					if (CallRecordUploader.reportWrongNumber(App.getAppContext(),
							name, mark, content)) {
						String s = InterceptPrefs
								.getGivenNumber(activity);
						// Appends with a "---" separator: a stored value of "A" and name "B"
						// become "A---B".
						s = s + "---" + name;
						InterceptPrefs.setGivenNumber(activity, s);
						showToast("提交成功！");
						notifyResult(true);
					} else {
						showToast("提交失败！");
						notifyResult(false);
					}
				} catch (Exception e) {
					showToast("提交失败！");
					notifyResult(false);
				}
				
			}

		});

		// Runs right after the task is queued, so the dialog closes before the upload finishes.
		// Toasts still appear through the activity.
		dismiss();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A non-empty text enables the button and turns it blue, and empty text disables it and
		// turns it grey.
		if (!TextUtils.isEmpty(s)) {
			submitButton.setEnabled(true);
			submitButton.setTextColor(0xff02b6ff);
		} else {
			submitButton.setEnabled(false);
			submitButton.setTextColor(0xffa6a6a6);
		}

	}

	private void showToast(final String info) {
		// Nothing is shown without an activity or text. runOnUiThread is needed because this is
		// called from the executor thread.
		if (activity == null || TextUtils.isEmpty(info)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BaseToast.makeText(
						activity, info, 1000).show();
			}
		});
	}

	public interface ResultListener {
		public void onResult(boolean sucess);
	}

	private void notifyResult(boolean success) {
		if (listener != null) {
			listener.onResult(success);
		}
	}
}
