/*
 * Shows one organization as a single-line row, with long names shortened.
 */
package com.chinamobile.contacts.im.enterpriseContact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;

/**
 * 
 * 企业组织组item
 */
public class EnterpriseOrgItem extends RelativeLayout {

	private TextView nameView;

	public EnterpriseOrgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		this.nameView = (TextView) findViewById(R.id.remote_name);
	}

	public void bind(EnterpriseInfo item) {

		// Names over 20 characters are cut to 20 characters plus "...". For example, a
		// 25-character name is shown as 23 characters. A null name is shown as empty.
		String name=item.getFullName();
		if(name == null){
			name="";
		}else{
			if(name.length()>20){
				name=name.substring(0, 20)+"...";
			}
		}
		nameView.setText( name);
		

	}


}
