/*
 * A list row for a blocked-number entry. It shows the contact name found for the entry's first
 * number and all of its numbers joined by commas. Tapping the delete icon hands the entry and its
 * group and child positions to the hosting activity. bindView fills the row and must run before
 * the row is shown or clicked.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.setting.SettingExpandableBlackWhiteActivity;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.List;

public class BlackListItemView extends RelativeLayout
         implements View.OnClickListener{
    private Context mContext;
    private InterceptNumberList mBlackWhite;
    private TextView mName;
    private ImageView mDelete;
    private TextView phoneNumber;
    private SettingExpandableBlackWhiteActivity expandable;
    private int groupPosition;
    private int childPosition;
    
    public BlackListItemView(Context context, ViewGroup viewGroup) {
        super(context);
        this.mContext = context;
        // The cast requires the context to be a SettingExpandableBlackWhiteActivity; any other
        // context throws ClassCastException here.
        expandable = (SettingExpandableBlackWhiteActivity) mContext;
        initView(viewGroup);
    }

    
    private void displayData(){
       displayName();
       displayNumber();
    }
    
     /**
      * Looks up the name from the first phone only, so the entry must have at least one phone.
      */
     private void displayName(){
        ActivatableItem mPhoneKind = mBlackWhite.getPhones().get(0);
        String number = mPhoneKind.getNumber();
        String name;
        ContactAccessor mContactAccessor;
        mContactAccessor = ContactAccessor.getInstance();
        
        name = mContactAccessor.getContactInfoForPhoneNumber(number).getName();
        // With no contact name found, the name line is removed from the layout so that only the
        // numbers show.
        if(TextUtils.isEmpty(name)){
            mName.setVisibility(View.GONE);
        }else{
    	    mName.setVisibility(View.VISIBLE);
            mName.setText(name);
        }
        
    } 

    /**
     * Adds a comma only when the builder already holds text. For example, phones 123 and 456 give
     * "123,456".
     */
    private void displayNumber(){
       List<ActivatableItem> phones = mBlackWhite.getPhones();
       StringBuilder builder = new StringBuilder();
       for(ActivatableItem phone: phones){
          if(TextUtils.isEmpty(builder)){
             builder.append(phone.getNumber());
          }else{
             builder.append(","+phone.getNumber());
          }
       }
       if(builder != null){
          phoneNumber.setText(builder);
       }
       
    }
    
    private void initView(ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with fill-parent sizes, so the row layout fills
        // this view.
        View view = inflater.inflate(R.layout.setting_black_list_item, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.addView(view, params);
        mName = (TextView) findViewById(R.id.name);
        phoneNumber = (TextView) findViewById(R.id.phone_name);
        mDelete = (ImageView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
    }
    
    /**
     * Stores the positions that onClick later passes to the activity, then refreshes both text
     * views.
     */
    public void bindView(InterceptNumberList data, int index, int childPosition) {
        this.mBlackWhite = data;
        this.groupPosition = index;
        this.childPosition = childPosition;
        displayData();
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.delete:
		    // Deletion itself is left to the activity, which receives the entry together with its
		    // group and child positions.
		    expandable.createHitsDialogForDelete(mBlackWhite, this.groupPosition, this.childPosition);
			break;
		}
	}
	
	
}
