/*
 * Draws one row of the intercepted-call list. The row layout is inflated into this view once, and
 * bindView then stores an entity and refreshes its background, name, relative time and number. The
 * name comes from a contact lookup by number, with a fixed stranger label when no contact name is
 * found.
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
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;

public class PhoneInterceptListItemView extends RelativeLayout {
    private TextView mName;
    private TextView mTime;
    private int position;
    private RelativeLayout itemLayout;
    private PhoneInterceptEntity phoneIE;
    private ImageView unread_phone_icon;
    private TextView phoneNumber;
	private Context mContext;
    
    public PhoneInterceptListItemView(Context context,ViewGroup parent) {
        super(context);
        this.mContext = context;
        initView(parent);
    }
    
	private void displayData(){
		// Every display step reads phoneIE, so bindView must set it before this runs.
		setItemBackground();
		displayName();
		displayTime();
		displayNumber();
	}
	
	private void displayName(){
		String number = phoneIE.getNumber();
		// A null or empty name means the number has no contact, so the fixed stranger label is
		// shown instead.
		String name = ContactAccessor.getInstance().getContactInfoForPhoneNumber(number).getName();
		if(TextUtils.isEmpty(name)){
			mName.setText("陌生号码");
		}else{
			mName.setText(name);
		}
	}
	
	private void displayNumber(){
		phoneNumber.setText(phoneIE.getNumber());
	}
	
	private void displayTime(){
        long trecentTimes = phoneIE.getDate();
        // Formats the stored millis relative to now with minute resolution; in English, a call
        // five minutes ago shows as "5 minutes ago", and dates far in the past show as a date with
        // an abbreviated month.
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
        View v = inflater.inflate(R.layout.setting_phone_intercept_list_item, null);
        // -1 is MATCH_PARENT, so the inflated layout fills this row.
        addView(v, new RelativeLayout.LayoutParams(-1, -1));
        // The lookups search the child added just above, so these ids must exist in that layout.
        itemLayout = (RelativeLayout)findViewById(R.id.phone_intercept_item);
        unread_phone_icon = (ImageView)findViewById(R.id.unread_phone_icon);
        mName = (TextView) findViewById(R.id.name);
        mTime = (TextView)findViewById(R.id.call_time);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
    }
    
    
    private void setItemBackground(){
    	// Flag 0 gets the highlighted background and icon, and flag 1 the normal style. Any other
    	// value changes nothing, so a recycled row keeps the style from its previous item.
    	if(phoneIE.getNew() == 0){
    		itemLayout.setBackgroundResource(R.drawable.unread_item_bg_state);
    		unread_phone_icon.setVisibility(VISIBLE);
    	}else if(phoneIE.getNew() == 1){
    		itemLayout.setBackgroundResource(R.drawable.keywords_item_bg_state);
    		unread_phone_icon.setVisibility(GONE);
    	}
    }
    
    /**
     * 接受拦截记录item的内容，并更新界面
     * @param phoneIE  当前拦截记录
     * @param position  当前位置
     */
    public void bindView(PhoneInterceptEntity phoneIE, int position) {
        this.phoneIE = phoneIE;
        this.position = position;
        displayData();
    }

}
