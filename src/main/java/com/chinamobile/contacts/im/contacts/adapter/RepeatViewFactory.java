/*
 * Builds the view for one group of duplicate contacts: a header with a manual-edit button and a
 * checkbox, then one row per member with photo, name and joined numbers. Strings common to every
 * member's getNames set are coloured in each row's number text. The manual button opens
 * EditContactActivity for the group's repeat key with request code 2, so the context must be an
 * Activity. bindGroup empties the container before adding rows, so binding a recycled view again
 * does not stack rows.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.callback.Callback;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.model.BaseRecord;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RepeatViewFactory extends RepeatAdapter{

    public RepeatViewFactory(Context context, HashMap<String, List<ContactRecord>> entities,
            Callback callback) {
        super(context, entities, callback);
    }

	@Override
	protected Button createManualButton(View view,final String repeatKey, final List<ContactRecord> members) {

		final Button btnManualRepeat = (Button) view.findViewById(R.id.setting_repeat_btn_manual_repeat);
		btnManualRepeat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
			    // merging is state inherited from RepeatAdapter; it is set to false before the
			    // editor opens.
			    merging = false;
				final List<String> names = new ArrayList<String>();
				for(int i = 0 ; i < members.size() ; i++){
					BaseRecord record = (BaseRecord) members.get(i);
					names.add(TextUtils.isEmpty(record.getTitle()) ? "" : record.getTitle());
				}

				Intent intent = new Intent();
				intent.setClass(context, EditContactActivity.class);
				intent.setAction(Intent.ACTION_EDIT);
				// Only the repeat key goes into the Intent. The result comes back to the hosting
				// Activity's onActivityResult under request code 2, and the cast fails if the
				// context is not an Activity.
				intent.putExtra("repeat_key", repeatKey);
				((Activity)context).startActivityForResult(intent, 2);
				NBSEventTraceEngine.onClickEventExit();
			}});		   

		return btnManualRepeat;
	}
	
	@Override
	public void bindGroup(View headerView, View view, final String repeatKey, final List<ContactRecord> members, final int groupPosition) {
        Button leftButton = createManualButton(headerView, repeatKey, members);
        int paddingStart = 0;
        // Holds one name set per member; their intersection holds the strings shared by all
        // members, which are the ones highlighted below.
        HashSet[] names = new HashSet[members.size()];
        for (int i = 0; i < members.size(); i++) {
            names[i] = members.get(i).getNames();
        }
        ArrayList<String> similar =(ArrayList<String>) StringUtils.intersect(names);
		// Rows from an earlier bind of this recycled container are removed before new ones are
		// added.
		if(view != null && view instanceof ViewGroup){
			((ViewGroup) view).removeAllViews();
		}
		// Every group after the first gets a 10dp grey spacer on top and a 20dp start padding,
		// which is passed to bindCheckBox; the first group gets neither.
		if(groupPosition != 0){
			View v = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(10));

			v.setLayoutParams(params);
			v.setBackgroundColor(0xffecf0f1);
			((ViewGroup) view).addView(v);
			paddingStart = dpToPx(20);
		}
		int size = members.size();
        for (int i = 0; i < size; i++) {
        	final ContactRecord record = members.get(i);
            // Inflating with a null root drops the layout_ attributes of the row's root element,
            // so addView gives the row the container's default params.
            View item = LayoutInflater.from(context).inflate(R.layout.setting_repeat_view_center_manual, null);
            ((ViewGroup)view).addView(item);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            TextView nameTextView = (TextView) item.findViewById(R.id.setting_repeat_tv_setting_name);
            TextView phoneTextView = (TextView) item.findViewById(R.id.setting_repeat_tv_setting_phone);
            ImageView imgTextView = (ImageView) item.findViewById(R.id.setting_repeat_img_view_01);
            photoManager.displayPhoto(imgTextView, record.getId(), 0, null, 0L);

            nameTextView.setText(record.getTitle());
            
            String number = StringUtils.joinContacts(record.getMembers());
            
            /*记录相似项的起止位置，每个相似项匹配完后统一染色处理*/  
            SpannableStringBuilder style = new SpannableStringBuilder( number );
            int oneStart = -1;
            int oneEnd = -1;

            //循环染色处理  
            for (String simStr : similar){
            	try {
					// Optional digit runs on both sides make each match cover the whole digit run
					// around simStr; simStr is placed into the pattern unchanged.
					Pattern pattern = Pattern.compile("(\\d+)?"+simStr + "(\\d+)?");  
					Matcher matcher = pattern.matcher(number);
					while (matcher.find()) {
						String oneMatcher = "";
						int begin = 0;
						// Known prefixes are skipped before comparing. For example, with number
						// "8613800001111" and simStr "13800001111", the group starts with "86", so
						// begin is 2, the stripped text equals simStr, and the span runs from
						// start+2 to end.
						if(matcher.group().startsWith("86")){
							begin = 2;
							oneMatcher = matcher.group().replace("86", "");
						}else if(matcher.group().startsWith("12593")){
							begin = 5;
							oneMatcher = matcher.group().replace("12593", ""); 
						}else if(matcher.group().startsWith("17951")){
							begin = 5;
							oneMatcher = matcher.group().replace("17951", "");
						}else{
							begin = 0;
							oneMatcher = matcher.group();
						}

						// Only a run that equals simStr exactly after its prefix is removed moves
						// the bounds; a run with extra digits leaves them unchanged.
						if(simStr.equals(oneMatcher)){
							oneStart = matcher.start()+begin;  
							oneEnd = matcher.end();  
						}
					}
					// 只染最后一次匹配的位置，未匹配时沿用之前的位置
					if(oneStart != -1 && oneEnd != -1){
						// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range take
						// on the colour.
						style.setSpan(  
								new ForegroundColorSpan(Color.parseColor("#55a0d2")),  
								oneStart,  
								oneEnd,  
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE
							);  
					}
				} catch (Exception e) {
					// A failure while compiling or matching one string is logged, and the row
					// keeps any spans already set.
					e.printStackTrace();
				}
            }  
            phoneTextView.setText(style);
            
            View divider = item.findViewById(R.id.setting_repeat_tv_divider);
            // The divider is hidden only under the group's last row.
            if(i == size - 1){
            	divider.setVisibility(View.GONE);
            }else{
            	divider.setVisibility(View.VISIBLE);
            }
        }

		// The header checkbox is bound after all rows, using the padding chosen above.
		bindCheckBox(headerView, repeatKey, leftButton, paddingStart);
		similar.clear();
	}
	private int dpToPx(float dp){
		DisplayMetrics dm  = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28px.
		return (int)(dp*dm.density+0.5f);
	}
}
