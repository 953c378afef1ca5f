/*
 * Shows one group's name in a popup row. The name view is looked up once inflation finishes, and
 * bind stores the group and copies its name into that view. Because updateName uses the view
 * without a null check, bind must come after inflation.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;

public class GroupPopWindowItem extends LinearLayout {
	private ContactGroupInfo group;
	private TextView nameText;

	public GroupPopWindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
	
	@Override
    protected void onFinishInflate() {
	    super.onFinishInflate();
	    bindViews();
    }

	private void bindViews() {
		nameText = (TextView) findViewById(R.id.group_name);
	}
	
	public void bind(ContactGroupInfo group, int position) {
		this.group = group;

		updateName();
    }

	private void updateName() {
		nameText.setText(group.getGroupName());
	}
}
