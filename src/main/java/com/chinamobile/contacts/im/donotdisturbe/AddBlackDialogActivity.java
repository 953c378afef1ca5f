/*
 * Shows a transparent post-call prompt in one of two modes, picked by the "flag" extra. Mode 1
 * offers to add the caller's number to the block list. Mode 2 turns on the allow list with a
 * default night window and opens its settings. A static active flag, plus a weak reference to the
 * shown instance, lets static callers see or close the current prompt through dismissDialog. Each
 * close started inside the activity (cancel, add, the 10-second timer or back) goes through
 * onBackPressed, which resets the flag.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;

import java.lang.ref.WeakReference;

public class AddBlackDialogActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra keys: the caller's number under numberKey and the mode under flagKey.
	 */
	private static String numberKey = "NUMBER_KEY";
	private static String flagKey = "flag";
    /**
     * Values expected in the flagKey extra; a missing extra reads as -1 and matches neither.
     */
    private static int MODE_BLACK = 1;
    private static int MODE_WHITE = 2;

	private TextView hintsView;
	private Button addButton;
	private Button cancelButton;
	private Context context;

	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If a prompt is already marked active, this instance asks to finish, but onCreate still
		// runs to the end and the flag stays set.
		checkActive();
		// Held weakly so dismissDialog can reach this instance without keeping it alive after it
		// is destroyed.
		shown = new WeakReference<AddBlackDialogActivity>(this);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.donot_disturbe_add_black_list_activity);
		mode = getIntent().getIntExtra(flagKey, -1);
		initContext();
		initViews();
		// Only mode 1 reads the number, so in mode 2 number stays null and the hint keeps the text
		// set in initViews.
		if (mode == MODE_BLACK) {
			showNumber();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// close the dialog automatically after ten seconds
		new Handler().postDelayed(new Runnable(){
			public void run() {
				try {
			        if (AddBlackDialogActivity.this.isFinishing()) {
                        return;
			        }
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}, 10000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initContext() {
		this.context = this;
	}
	private int mode;
	private TextView titleView;
	private void initViews() {
		hintsView = (TextView) findViewById(R.id.hints);
		addButton = (Button) findViewById(R.id.btn_add_black);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		titleView = (TextView) findViewById(R.id.title);
		// Mode 2 replaces the title, hint and button label; mode 1 keeps the layout's title and
		// gets its hint from showNumber.
		if (mode == MODE_WHITE) {
		    titleView.setText(R.string.setting_open_white_list);
		    hintsView.setText(R.string.setting_open_white_notice);
		    addButton.setText("设置");
		}

		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void showNumber() {
		// A missing extra gives null, which StringBuilder.append writes as the text "null".
		number = getIntent().getStringExtra(numberKey);
		String name = AppUtils.getNumberLabel(number);
		StringBuilder sb = new StringBuilder();
		sb.append(number);
		// The label is added in brackets only when non-empty, e.g. number 12345 with label Office
		// gives "12345(Office)".
		if (!TextUtils.isEmpty(name)) {
			sb.append("(");
			sb.append(name);
			sb.append(")");
		}
		hintsView.setText(getString(R.string.setting_maybe_disturbe_phone, sb.toString()));
	}

	/**
	 * Static, so it is shared by every instance and by static callers; markActive sets it,
	 * onBackPressed and dismissDialog clear it.
	 */
	private static boolean active;
	private static WeakReference<AddBlackDialogActivity> shown;

	/** A new call rings (IncomingCallsReceiver): the prompt of the last call closes. */
	public static void dismissDialog() {
		// shown is null before any prompt has been created, and get() returns null once the
		// instance has been collected.
		AddBlackDialogActivity activity = shown != null ? shown.get() : null;
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
		// Cleared even when no live instance was found, so the next prompt is not blocked.
		clearActive();
	}
    /**
     * Called first in onCreate, before shown is replaced, so an earlier prompt still counts as
     * active during the check.
     */
    private void checkActive() {
        if (AddBlackDialogActivity.isActive()) {
            finish();
        }
        markActive();
    }

    public static boolean isActive() {
        return active;
    }

    public static void clearActive() {
        active = false;
    }

    public static void markActive() {
        active = true;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			onBackPressed();
			break;

		case R.id.btn_add_black:
            // In modes other than 1 and 2 the add button does nothing.
            if (mode == MODE_BLACK) {
			    addToBlackList();
            } else if (mode == MODE_WHITE) {
                // 23:00 to 07:00, in seconds of the day
                BlackListHelper.DisturbSettings.setStartTime(context,82800);
                // After the window is stored, the settings screen opens and the prompt closes
                // through onBackPressed, which clears the active flag.
                BlackListHelper.DisturbSettings.setEndTime(context,25200);
                startActivity(new Intent(context,InterceptCustomizeSettingActivity.class));
                onBackPressed();
            }

			break;

		}
	}

	private void addToBlackList() {
		// Runs before the insert, whether or not the insert succeeds.
		ContactAccessor.updateLastIncomingTypeCallType(this);

		// Type 0 is the value BlackWhiteListActivity queries for its block count; a positive row
		// id counts as success, and zero or less shows the failure toast.
		long ret = BlackWhiteListDBManager.insertBlackWhiteList(number, null, 0);
		if (ret > 0) {
			BaseToast
					.makeText(context, getString(R.string.setting_add_to_white_success, number), Toast.LENGTH_SHORT).show();
		} else {
			BaseToast
					.makeText(context, getString(R.string.setting_add_to_black_failure, number), Toast.LENGTH_SHORT).show();
		}

		// The static listener is told after either outcome, not only after a successful insert.
		if (listener != null) {
			listener.onBlackAdded();
		}
		onBackPressed();
	}

	public static interface OnBlackAddedListener {
		public void onBlackAdded();
	}

	private static OnBlackAddedListener listener;

	/**
	 * super.onBackPressed already finishes the activity; the main job here is clearing the static
	 * flag so the next call's prompt is not refused in checkActive.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AddBlackDialogActivity.clearActive();
		finish();
	}
	
}
