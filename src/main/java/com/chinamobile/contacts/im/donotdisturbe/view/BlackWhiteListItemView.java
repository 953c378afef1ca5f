package com.chinamobile.contacts.im.donotdisturbe.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.DualSimCallDialog;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.ManageWhiteListActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * A row of the do-not-disturb list that shows an entry's name and numbers, plus an action strip
 * that is expanded only for the selected row.
 */
@NBSInstrumented
public class BlackWhiteListItemView  extends RelativeLayout implements
			View.OnClickListener 
{
	/**
	 * Every handler reads getItems().get(0), so a bound entry is expected to hold at least one
	 * item.
	 */
	private com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList item;

	private TextView nameText;
	private TextView phoneText;

	private LinearLayout expandLayout;
	private LinearLayout sendSmsLayout;
	private LinearLayout deleteLayout;
	private LinearLayout callLayout;
	private LinearLayout editLayout;

	private Context context;
	private int position;
	private int selectedPosition = -1;
	private ManageWhiteListActivity manageActivity;
	/**
	 * The context must be a ManageWhiteListActivity, because delete and edit are routed back to
	 * it. Any other context fails the cast here with a ClassCastException.
	 */
	public BlackWhiteListItemView(Context context,ViewGroup parent) {
		super(context);
		this.context = context;
		manageActivity = (ManageWhiteListActivity)this.context;
		initViews(parent);
	}

	private void initViews(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(
				R.layout.donot_disturbe_black_white_list_item, null);
		// The inflated row fills this RelativeLayout, so the lookups below resolve inside it.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(rowView, params);

		nameText = (TextView) findViewById(R.id.name);
		phoneText = (TextView) findViewById(R.id.phone_name);
		expandLayout = (LinearLayout) findViewById(R.id.expand_layout);
		sendSmsLayout = (LinearLayout) findViewById(R.id.expand_send_sms);
		deleteLayout = (LinearLayout) findViewById(R.id.expand_delete);
		callLayout = (LinearLayout) findViewById(R.id.expand_call);
		editLayout = (LinearLayout) findViewById(R.id.expand_edit);
		
		sendSmsLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
	}

	/**
	 * Called on every adapter bind. Position and selectedPosition decide whether this row shows
	 * its actions, and a selectedPosition of -1 means no row is selected.
	 */
	public void bind(com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList item,int position,int selectedPosition) {
		this.item = item;		
		this.position = position;
		this.selectedPosition = selectedPosition;
		this.refresh();
	}

	private void refresh() {
		updateName();
		updatePhones();
		updateExpandVisibility();
	}

	private void updateName() {
		String name = null;
		// The name is looked up from the first item's value only. When no contact matches, the
		// name line is hidden rather than left empty.
		ContactRecord2 cr = ContactCache.getInstance().findContact(item.getItems().get(0).getValue()); 
		if(cr != null)
		{
			name = cr.getDisplayName();
		}
		
		if (TextUtils.isEmpty(name)) {
			nameText.setVisibility(View.GONE);
		} else {
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(name);
		}
	}
	
	/**
	 * Joins every item value with commas, for example "a", "b" becomes "a,b". The first value gets
	 * no leading comma because the builder is still empty.
	 */
	private void updatePhones() {
		
		List<ActivatableItem> items = item.getItems();
		StringBuilder phoneString = new StringBuilder();
		for (ActivatableItem i : items) {
			
			if(TextUtils.isEmpty(phoneString)){
				phoneString.append(i.getValue());
			}else{
				phoneString.append("," + i.getValue());			
			}
		}
		
		if (phoneString != null) {
			phoneText.setText(phoneString);
		}
	}

	private void updateExpandVisibility() {
		// The -1 check keeps every row collapsed when nothing is selected.
		if(selectedPosition != -1 && selectedPosition == position){
			expandLayout.setVisibility(View.VISIBLE);
		}else{
			expandLayout.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Every action uses the first item's number only.
		switch (v.getId()) {
		case R.id.expand_send_sms:
			CommonTools.sendSms(context, item.getItems().get(0).getPhoneNumber());
			break;
		case R.id.expand_delete:
			// Collapses the row before the activity removes the entry, so no expanded strip is
			// left on a recycled view.
			expandLayout.setVisibility(View.GONE);
			manageActivity.showDeleteConfirm(item, position);
			break;
		case R.id.expand_call:
			// When the SIM status is 23 and the model is not "GT-S7562", the user picks a SIM
			// through a dialog. Otherwise the number is dialled directly.
			if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23 && !Build.MODEL.equals("GT-S7562")) {

            	DualSimCallDialog dialog = new DualSimCallDialog(context, item.getItems().get(0).getPhoneNumber());
                dialog.show();
                
            } else {
            	ApplicationUtils2.callNumber(context, (CharSequence) item.getItems().get(0).getPhoneNumber());
            }
			
			break;
		case R.id.expand_edit:
			manageActivity.showInputDialog(context.getString(R.string.setting_edit), context.getString(R.string.setting_input_number),
					true, R.string.ok, R.string.cancel);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
