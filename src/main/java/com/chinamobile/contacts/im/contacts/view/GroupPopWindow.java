/*
 * A drop-down popup that lists contact groups, or, when built for sending multimedia messages,
 * shows MmsGroupAdapter rows with the manage button hidden. Tapping a row dismisses the popup and
 * hands the group at that position in the window's own groups copy to the registered
 * OnGroupItemClickListener. The manage button dismisses the popup and opens GroupListActivity.
 * setGroups fills the copy and pushes it to the GroupPopAdapter, which exists only when sendMms is
 * false.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.GroupListActivity;
import com.chinamobile.contacts.im.contacts.adapter.GroupPopAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.mms2.adapter.MmsGroupAdapter;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GroupPopWindow extends PopupWindow implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The window's own copy of the groups; row positions from onItemClick index into it, so it has
	 * to match the rows the adapter shows.
	 */
	private final ContactGroupList groups = new ContactGroupList();

	private OnGroupItemClickListener listener;

	private Context context;

	private LinearLayout manageButton;
	private GroupPopAdapter adapter;

	public interface OnGroupItemClickListener {
		public void OnGroupItemClick(ContactGroupInfo group);
	}

	/** Told the group id of a tapped row, for lists whose rows handle their own taps. */
	public interface OnQueryByGroupID {
		public void onCompleteByGroupID(long groupID);
	}

	public void setOnGroupItemClickListener(OnGroupItemClickListener listener) {
		this.listener = listener;
	}

	private ListView listView;

	/**
	 * sendMms picks the adapter and whether the manage button shows. Width is 2.3/5 of the screen
	 * width, e.g. 1080 px gives (int) 496.8 = 496 px; height is 255 dp converted to pixels.
	 */
	public GroupPopWindow(Context ctx, boolean sendMms) {
		super(ctx);
		this.context = ctx;
		View root = LinearLayout.inflate(ctx, R.layout.group_popwindow, null);
		listView = (ListView) root.findViewById(R.id.listview);
		setBackgroundDrawable(ctx.getResources().getDrawable(
				R.drawable.dropdown_list_bg));
		listView.setDivider(ctx.getResources().getDrawable(
				R.drawable.list_divider));
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);
		manageButton = (LinearLayout) root
				.findViewById(R.id.group_manage_btn);
		manageButton.setOnClickListener(this);
		manageButton.setVisibility(View.GONE);
		setContentView(root);

		if (sendMms) {
			listView.setAdapter(new MmsGroupAdapter(ctx));
			manageButton.setVisibility(View.GONE);
		} else {
			adapter = new GroupPopAdapter(ctx);
			listView.setAdapter(adapter);
			manageButton.setVisibility(View.VISIBLE);
		}
		setWidth((int) (ApplicationUtils2.getScreenWidth(ctx) * 2.3 / 5));
		setHeight(ApplicationUtils2.dpToPx(ctx, 255));
		setFocusable(true);
	}

	/** Shows the caller's own rows instead of the group rows. */
	public void setAdapter(ListAdapter listAdapter) {
		listView.setAdapter(listAdapter);
	}

	/**
	 * Clears and refills the same groups instance, then hands it to the GroupPopAdapter, which
	 * only the non-MMS constructor path creates.
	 */
	public void setGroups(ContactGroupList list) {
		groups.clear();
		groups.addAll(list);
		adapter.setContacts(groups);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * The tap is wrapped in the tracing agent's enter and exit calls; without a listener it only
	 * dismisses the popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(arg1, position, this);
		if (listener != null) {
			dismiss();
			listener.OnGroupItemClick(groups.get(position));
		}
		dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * Only the manage button is registered here; the popup is dismissed before the group list
	 * screen starts.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dismiss();
		context.startActivity(GroupListActivity.createIntent(context));
		NBSEventTraceEngine.onClickEventExit();
	}
}
