/*
 * A list row for one blocked-number entry, showing the contact name, all of the entry's numbers,
 * and an action strip for call, SMS, delete and edit. The constructor inflates the row and wires
 * the four buttons, and each bind call stores the entry, its row position and the selected row
 * position before redrawing. The action strip shows only on the row whose position equals the
 * selected position. Delete and edit hand control back to the owning ManageBlackListActivity. Call
 * and SMS act on the entry's first number only.
 */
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
import com.chinamobile.contacts.im.donotdisturbe.ManageBlackListActivity;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 黑名单页面列表项
 * 
 *
 */
@NBSInstrumented
public class BlackListItemView extends RelativeLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView phoneView;

    private LinearLayout callLayout;
	private LinearLayout sendSmsLayout;
	private LinearLayout deleteLayout;
	private LinearLayout editLayout;
    private LinearLayout expandLayout;

    private InterceptNumberList entry;
    private int position;

    /**
     * -1 means no row is selected, and then the action strip stays hidden on every row.
     */
    private int selectedPosition = -1;
    private ManageBlackListActivity activity;
    private Context context;
    public BlackListItemView(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        // The cast requires this view to be built with a ManageBlackListActivity as its context;
        // any other context throws ClassCastException here.
        this.activity = (ManageBlackListActivity)this.context;
        initViews(parent);
    }

    private void initViews(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's own root params are dropped; the explicit
        // MATCH_PARENT params make the inflated row fill this view instead.
        addView(inflater.inflate(R.layout.donot_disturbe_black_white_list_item, null), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        nameView = (TextView)findViewById(R.id.name);
        phoneView = (TextView)findViewById(R.id.phone_name);
        expandLayout = (LinearLayout)findViewById(R.id.expand_layout);
        sendSmsLayout = (LinearLayout)findViewById(R.id.expand_send_sms);
        deleteLayout = (LinearLayout)findViewById(R.id.expand_delete);
        callLayout = (LinearLayout)findViewById(R.id.expand_call);
        editLayout = (LinearLayout)findViewById(R.id.expand_edit);
        // This view handles all four action buttons and tells them apart by id in onClick.
        sendSmsLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }

    /**
     * Every call replaces all three values and redraws the row from them, so no state from an
     * earlier entry survives.
     */
    public void bind(InterceptNumberList entry, int position, int selectedPosition) {
        this.entry = entry;
        this.position = position;
        this.selectedPosition = selectedPosition;
        refresh();
    }

    private void refresh() {
        bindName();
        bindPhones();
        updateExpand();
    }

    private void bindName() {
        // Only the first item's value is looked up, so the entry must hold at least one item or
        // get(0) throws. The name row is hidden when there is no cached contact or its name is
        // empty.
        ContactRecord2 contact = ContactCache.getInstance().findContact(entry.getItems().get(0).getValue());
        String contactName = null;
        if(contact != null) {
        	contactName = contact.getName();
        }
		if (TextUtils.isEmpty(contactName)) {
			nameView.setVisibility(View.GONE);
		} else {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(contactName);
		}
    }

    private void bindPhones() {
        List<ActivatableItem> items = entry.getItems();
        StringBuilder phones = new StringBuilder();
        // Values are joined with commas: items "111" and "222" give "111,222". An empty item list
        // leaves the text empty.
        for(ActivatableItem item : items) {
        	if (TextUtils.isEmpty(phones)) {
        		phones.append(item.getValue());
			}else {
				phones.append("," + item.getValue());
			}
        }

        if(phones != null) {
            phoneView.setText(phones);
        }
    }

    private void updateExpand() {
        // Because position is never -1, the -1 check only keeps every row collapsed when nothing
        // is selected.
        if(selectedPosition != -1 && selectedPosition == position) {
        	expandLayout.setVisibility(View.VISIBLE);
        } else {
        	expandLayout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.expand_delete:
			// The strip is collapsed before the dialog opens, so the row is not left expanded
			// whether or not the deletion goes ahead.
			expandLayout.setVisibility(View.GONE);
			activity.showDeleteDialog(entry, position);
			break;
		case R.id.expand_call:
			// 双卡且非GT-S7562机型时弹出选卡对话框
			if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23 && !Build.MODEL.equals("GT-S7562")) {
				// The chooser dialog gets the first item's number. The else branch dials that same
				// number directly with no chooser.
				DualSimCallDialog dialog = new DualSimCallDialog(context,entry.getItems().get(0).getPhoneNumber());
				dialog.show();
			}else {
				ApplicationUtils2.callNumber(context, (CharSequence) entry.getItems().get(0).getPhoneNumber());
			}
			break;
		case R.id.expand_send_sms:
			// Like calling, this uses only the first item's number, even when the entry holds
			// several.
			CommonTools.sendSms(context, entry.getItems().get(0).getPhoneNumber());
			break;
		case R.id.expand_edit:
			// Unlike delete, neither the entry nor its position is passed to the activity here.
			activity.showInputDialog(
					context.getString(R.string.setting_edit), 
					context.getString(R.string.setting_input_number), true,
					R.string.ok, R.string.cancel
					);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
