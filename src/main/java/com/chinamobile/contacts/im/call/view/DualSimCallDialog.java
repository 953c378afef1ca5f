/*
 * Asks which SIM slot to dial a number from and places the call through MultiSimCardAccessor.
 * onCreate labels both slots with their alias names and runs refreshSlots once. Between onStart
 * and onStop the dialog listens to CallLogObserver and reruns refreshSlots on one notification
 * type. Choosing a slot records the call log entry, places the call, dismisses the dialog and then
 * tells the optional DualSimCallListener which slot, or cancel, was chosen.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.CallLogObserver;
import com.chinamobile.contacts.im.utils.ActivityPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;

public class DualSimCallDialog extends BaseDialog implements View.OnClickListener,
		BaseContentObserver.ChangeListener {
	private String number;

	private ViewGroup slot1Layout;
	private ViewGroup slot2Layout;

	private TextView slot1Text;
	private TextView slot2Text;

	private MultiSimCardAccessor simAccessor;
	private Context context;

	private DualSimCallListener listener;

	public DualSimCallDialog(Context context, String number,
			DualSimCallListener listener) {
		super(context);
		this.context = context;
		this.number = number;
		this.simAccessor = MultiSimCardAccessor.getInstance();
		this.listener = listener;
	}

	/**
	 * Leaves the listener null, so clicks still dial and dismiss but report nothing.
	 */
	public DualSimCallDialog(Context context, String number) {
		super(context);
		this.context = context;
		this.number = number;
		this.simAccessor = MultiSimCardAccessor.getInstance();
	}

	/** Called when the dialog is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dual_mode_call_dialog);

		slot1Layout = (ViewGroup) findViewById(R.id.dial_sim_slot1);
		slot1Layout.setOnClickListener(this);
		slot2Layout = (ViewGroup) findViewById(R.id.dial_sim_slot2);
		slot2Layout.setOnClickListener(this);

		final Button btnOK = (Button) findViewById(R.id.dialog_btn);
		btnOK.setOnClickListener(this);

		this.slot1Text = (TextView) findViewById(R.id.slot1_tx);
		this.slot1Text.setText("用" + this.simAccessor.getAliasName(1) + "拨号");

		this.slot2Text = (TextView) findViewById(R.id.slot2_tx);
		this.slot2Text.setText("用" + this.simAccessor.getAliasName(2) + "拨号");

		refreshSlots();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so observer refreshes happen only while the
		// dialog is started.
		CallLogObserver.getInstance().addListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CallLogObserver.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.dial_sim_slot1: {
			// The call log entry is recorded before placeCallEx; slots are numbered 1 and 2 here,
			// while the stored selection read in refreshSlots uses 0 and 1.
			ApplicationUtils2.recordCallLog(context, number);
			this.simAccessor.placeCallEx(number, 1);

			dismiss();
			if (listener != null) {
				listener.onCallWithSlot1();
			}
			break;
		}
		case R.id.dial_sim_slot2: {
			ApplicationUtils2.recordCallLog(context, number);
			this.simAccessor.placeCallEx(number, 2);

			dismiss();
			if (listener != null) {
				listener.onCallWithSlot2();
			}
			break;
		}
		case R.id.dialog_btn: {
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			break;
		}
		}
	}

	public interface DualSimCallListener {
		public void onCallWithSlot1();

		public void onCallWithSlot2();

		public void onCancel();
	}

	@Override
	public void onObserved(int observerType) {
		// only notifications of type 4 refresh the SIM slots
		if (observerType == 4) {
			refreshSlots();
		}
	}

	private void refreshSlots() {
		// Looks the slot views up again on every call, as it runs both from onCreate and from
		// observer notifications.
		slot1Layout = (ViewGroup) findViewById(R.id.dial_sim_slot1);
		slot1Layout.setOnClickListener(this);
		slot2Layout = (ViewGroup) findViewById(R.id.dial_sim_slot2);
		slot2Layout.setOnClickListener(this);

		int curstatus = MultiSimCardAccessor.getInstance()
				.getCurrentSimStatus();
		// Enabled state changes only for status 23; any other status leaves both slots as they
		// were.
		if (curstatus == 23) {
			Context context=getContext();
			int curSelect = ActivityPrefs.getInstance(context).getSelectedSim(context);
			// A stored selection of 0 disables slot 2 and 1 disables slot 1, without re-enabling
			// the other slot; any other value enables both.
			if (curSelect==0) {
				slot2Layout.setEnabled(false);
			} else if (curSelect == 1) {
				slot1Layout.setEnabled(false);
			}else{
				slot1Layout.setEnabled(true);
				slot2Layout.setEnabled(true);
			}
		}
	}
}
