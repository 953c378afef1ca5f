/*
 * Draws one row of the intercepted-SMS list. The row layout is inflated into this view once, and
 * bindView then stores a message and refreshes its name, relative time, body and unread styling.
 * The name comes from a contact lookup on the sender, or on the recipient when there is no sender.
 */
package com.chinamobile.contacts.im.donotdisturbe.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;

public class SmsInterceptListItemView extends RelativeLayout {
    private TextView mName;
    private TextView mTime;
    private int position;
    private RelativeLayout itemLayout;
    private SmsMessage smsMessage;
    private ImageView unreadSmsIcon;
    private TextView smsBody;
	private Context mContext;
    
    public SmsInterceptListItemView(Context context,ViewGroup parent) {
        super(context);
        this.mContext = context;
        initView(parent);
    }
    
	private void displayBody() {
		smsBody.setText(smsMessage.getBody());
	}
    
	private void displayData() {
		// Every display step reads smsMessage, so bindView must set it before this runs.
		displayName();
		displayTime();
		displayBody();
		setItemBackground();
	}

	private void displayName() {
		String from = smsMessage.getFrom();
		// When there is no sender address, the recipient address is used for both the lookup and
		// the fallback text.
		if (from == null) {
			from = smsMessage.getTo();
		}
		String name = ContactAccessor.getInstance().getContactInfoForPhoneNumber(
				from).getName();
		// Unlike call rows, an address with no contact name is shown as the raw address.
		if (TextUtils.isEmpty(name)) {
			mName.setText(from);
		} else {
			mName.setText(name);
		}
	}
	
	private void displayTime(){
		// getDate returns a Date; the millis are formatted relative to now with minute resolution,
		// for example "5 minutes ago" in English.
		long trecentTimes = smsMessage.getDate().getTime();
        CharSequence smt = DateUtils.getRelativeTimeSpanString(
                trecentTimes,
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_MONTH);
        mTime.setText(smt);
	}
    
    private void initView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.setting_sms_intercept_list_item, null);
        // -1 is MATCH_PARENT, so the inflated layout fills this row.
        addView(v, new RelativeLayout.LayoutParams(-1, -1));
        itemLayout = (RelativeLayout)findViewById(R.id.sms_intercept_item);
        mName = (TextView) findViewById(R.id.name);
        mTime = (TextView)findViewById(R.id.time);
        smsBody = (TextView)findViewById(R.id.sms_content);
        unreadSmsIcon = (ImageView)findViewById(R.id.unread_sms_icon);
    }
    
    private void setItemBackground(){
    	// Read flag 0 gets the unread background and icon, and 1 the normal style. Any other value
    	// changes nothing, so a recycled row keeps its previous styling.
    	if(smsMessage.getRead() == 0){
    		itemLayout.setBackgroundResource(R.drawable.unread_item_bg_state);
    		unreadSmsIcon.setVisibility(VISIBLE);
    	}else if(smsMessage.getRead() == 1){
    		itemLayout.setBackgroundResource(R.drawable.keywords_item_bg_state);
    		unreadSmsIcon.setVisibility(GONE);
    	}
    }
    
    /**
     * 接受短信item的内容，并更新界面
     * @param smsEntity  当前短信
     * @param position  当前位置
     */
    public void bindView(SmsMessage smsEntity, int position) {
        this.smsMessage = smsEntity;
        this.position = position;
        displayData();
    }

}
