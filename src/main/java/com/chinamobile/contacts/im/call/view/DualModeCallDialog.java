/*
 * Lets a dual-SIM user choose which card places a call. The number is given directly or taken from
 * a URI in the constructor. onCreate labels each slot with its alias name from
 * MultiSimCardAccessor. onClick then dials through slot 1 or 2 and closes the dialog, or just
 * closes it on cancel.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.view.BaseDialog;

/**
 * 双模拨打对话框，双模手机拨打时弹出
 * 
 */
public class DualModeCallDialog extends BaseDialog implements View.OnClickListener {
	private ViewGroup mSlot1View;
	private ViewGroup mSlot2View;
	private TextView mTx1;
	private TextView mTx2;
	private String mNumber;
	private MultiSimCardAccessor mAccessor;
	private Uri mUri;

	public DualModeCallDialog(Context context, String number) {
		super(context);
		mNumber = number;
		mAccessor = MultiSimCardAccessor.getInstance();
	}
	
	public DualModeCallDialog(Context context, Uri uri) {
		super(context);
		mUri = uri;
		mAccessor = MultiSimCardAccessor.getInstance();
		// The number is taken from the URI's scheme-specific part only when the URI text is longer
		// than four characters, so "tel:10086" gives "10086". A null or shorter URI leaves mNumber
		// null.
		if(mUri!=null&&mUri.toString().length()>4){
			mNumber = mUri.getSchemeSpecificPart();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dual_mode_call_dialog);
		mSlot1View = (ViewGroup) findViewById(R.id.dial_sim_slot1);
		mSlot1View.setOnClickListener(this);
		mSlot2View = (ViewGroup) findViewById(R.id.dial_sim_slot2);
		mSlot2View.setOnClickListener(this);

		findViewById(R.id.dialog_btn_negative).setOnClickListener(this);


		mTx1 = (TextView) findViewById(R.id.slot1_tx);
		// Alias indices 1 and 2 here match the slot numbers passed to placeCallEx in onClick, so
		// each label names the card its row dials with.
		mTx1.setText("用" + mAccessor.getAliasName(1)
				+ "拨号");
		mTx2 = (TextView) findViewById(R.id.slot2_tx);
		mTx2.setText("用" + mAccessor.getAliasName(2)
				+ "拨号");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_negative:
			dismiss();
			break;
		case R.id.dial_sim_slot1:
			// The dialog is dismissed after placing the call, so each tap dials at most once.
			mAccessor.placeCallEx(mNumber, 1);
			dismiss();
			break;
		case R.id.dial_sim_slot2:
			mAccessor.placeCallEx(mNumber, 2);
			dismiss();
			break;
		default:
			break;
		}
	}

}
