/*
 * Fills each popup-menu row with its title and shows the row's notice image only for the two
 * recycle-bin titles whose first-use preference is still set.
 */
package com.chinamobile.contacts.im.view.actionbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;

import java.util.ArrayList;

public class IcloudActionBarPopRedAdapter extends IcloudActionBarPopAdapter{
	
	public IcloudActionBarPopRedAdapter(Context context,ArrayList<String> objects){
    	super(context,objects);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Rows are recycled; inflating against parent without attaching gives new rows the
			// list's layout params.
			convertView = mInflater.inflate(R.layout.iab_pop_navi_item, parent,false);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.pop_navi_text);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.tab_bar_notice);
		String title = mList.get(position);
		textview.setText(title);
		// Matching is by exact title text, so any other wording falls through to the last branch.
		if(title.equals("联系人回收站")){
			if(ContactsPrefs.isFirstUse(mContext)){
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
		}else if(title.equals("信息回收站")){
			if(MessagePrefs.getFirstUseRecycleSms(mContext)){
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
		}else{
			// The image is hidden explicitly because a recycled row may still show it from an
			// earlier position.
			imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
