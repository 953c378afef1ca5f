/*
 * A row view for an intercepted SMS that shows the contact name or number, a relative send time
 * and the message body. The caller builds it once, then calls bindView for each message. Nothing
 * is filled in before the first bindView, and every display step reads the bound SmsMessage.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;

public class SmsInterceptListItemView extends RelativeLayout {
    private Context mContext;
    private TextView mName;
    private TextView mTime;
    private TextView smsBody;
    private SmsMessage smsMessage;
    private int position;

    public SmsInterceptListItemView(Context context,
            ViewGroup root) {
        super(context);
        mContext = context;
        initView(root);
    }

    private void displayBody() {  
        smsBody.setText(smsMessage.getBody()) ;
    }
    
    private void displayData() {  
        displayName();
        displayTime();
        displayBody() ;
    }
    
    private void displayName() {  
        // Uses the sender number, falling back to the recipient number when there is no sender.
        String number = smsMessage.getFrom() ;
        if(number == null){
            number = smsMessage.getTo() ;
        }
        
        // Looks the number up through ContactAccessor; when the returned name is empty, the number
        // itself is shown.
        String name = ContactAccessor.getInstance().getContactInfoForPhoneNumber(number).getName() ;
        if (TextUtils.isEmpty(name)) {
            mName.setText(number);
        } else {
            mName.setText(name);
        }
    } 
    
    private void displayTime() {  
        // Minute resolution: a message sent 90 seconds ago reads as one minute ago rather than in
        // seconds, and FORMAT_ABBREV_WEEKDAY shortens any weekday name in the result.
        mTime.setText(DateUtils.getRelativeTimeSpanString(smsMessage.getDate().getTime(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_WEEKDAY));
    }
    
    private void initView(ViewGroup root) {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added with MATCH_PARENT in both directions, so the
        // layout's own root params are not used.
        View convertView = mInflater.inflate(R.layout.setting_sms_intercept_list_item, null);
        addView(convertView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mName = (TextView) findViewById(R.id.name);
        mTime = (TextView) findViewById(R.id.time);
        
        smsBody = (TextView) findViewById(R.id.sms_content);
    }

    public void bindView(SmsMessage smsMessage,int position) {  
        this.smsMessage = smsMessage ;
        this.position = position ;
        displayData();
    }


}
