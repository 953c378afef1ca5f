package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.interfaces.ViewLifeCycle;

import java.util.ArrayList;

import cn.evledex.iclear.api.activity.IActivity;

/**
 * The invitations tab of the schedule screen: the invitations that the schedule list loaded, by
 * summary; tapping one opens it, where it can be accepted.
 */
public class SettingInvitedNewsListActivity extends Activity implements ViewLifeCycle {

	private final ArrayList<IActivity> invitations = new ArrayList<IActivity>();
	private ArrayAdapter<String> adapter;

	public static Intent createIntent(Context context) {
		return new Intent(context, SettingInvitedNewsListActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(InvitedNewsDetailActivity.createIntent(SettingInvitedNewsListActivity.this,
						invitations.get(position)));
			}
		});
		setContentView(list);
	}

	@Override
	public void onViewShow(ArrayList<IActivity> curActivityList) {
		if (curActivityList == null) {
			return;
		}
		invitations.clear();
		invitations.addAll(curActivityList);
		adapter.clear();
		for (IActivity ia : invitations) {
			adapter.add(ia.getSummary());
		}
	}

	@Override
	public void onViewHide() {
	}
}
