/*
 * Shows a side list of either contact groups or SMS groups together with a bottom manager button
 * that opens group management or SMS interception. A caller fills the list by calling
 * setContactGroupAdapter or setSmsGroupAdapter, and which one was called decides both the row
 * content and where the manager button leads. Rows highlight while pressed and, on release, report
 * their id through the byGroupID callback (contact groups) or the searchMessage callback (SMS
 * groups). Contact rows fill their member count from a background task, while SMS rows take their
 * count from the list entries.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.GroupListActivity;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.donotdisturbe.SmsInterceptNewActivity;
import com.chinamobile.contacts.im.mms2.ui.SmsGroupList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GroupSlidingBarView extends RelativeLayout implements View.OnClickListener{
	private ListView mListView;    
	private LinearLayout mGroupManager;  
	private TextView smsTv;
	private ImageView smsIcon;
	/**
	 * Id of the highlighted row: a group id in contact mode but a list position in SMS mode.
	 */
	private long currentGroupID;
	private Context context;
	private GroupList groupList;
	/**
	 * Stays null in contact mode, and onClick uses that null to pick the contact-group path.
	 */
	private ArrayList<SmsGroupList> smsGroupList;
	public OnQueryBySmsID searchMessage;
	/**
	 * Must be set before a contact row is released, since onTouch calls it without a null check.
	 */
	public GroupPopWindow.OnQueryByGroupID byGroupID;
	
	public GroupSlidingBarView(Context context) {
		super(context);
		this.context = context;
		// Inflates the layout with this view as parent, so findViewById in initView can find the
		// list and manager button.
		LayoutInflater.from(context).inflate(R.layout.group_sliding_bar_list, this);  
		initVar();
		initView();
	}
	

	private void addListener() {
		
	}

	private void initVar() {
		
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.group_lisview);
		mGroupManager = (LinearLayout) findViewById(R.id.group_manager);
		mGroupManager.setOnClickListener(this);
	}
	
	/**
	 * Counts a group's contacts off the UI thread and writes the number into the given TextView
	 * once done.
	 */
	public class QueryGroupNumTask extends AsyncTask<Integer, Void, String>{

		private Integer groupId;
		private TextView tv;
		QueryGroupNumTask(int groupId,TextView tv){
			this.groupId = groupId;
			this.tv = tv;
		}
		@Override
		protected String doInBackground(Integer... param) {
			int butongshe = getGroupListNum(groupId);
			return butongshe+"";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tv.setText(result);
		}

	}
	
	
	/**
	 * A missing kind or group id 0 counts every contact, otherwise only the group's members; any
	 * exception leaves the count at 0.
	 */
	private int getGroupListNum(long groupId){
		int butongshe = 0;
		try {
			GroupKind kind = GroupsCache.getInstance().getGroupList().getById((int)groupId);
			if (kind == null || kind.getGroupId() == 0) {
				butongshe = ContactsCache.getInstance().getContactList().size();
			} else {
				butongshe = ContactsCache.getInstance().getGroupContactCount(kind);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return butongshe;
	}

	public class GroupSlidingBarAdapter extends BaseAdapter implements OnTouchListener{
		private Context context;
		GroupHoder groupHoder;
		public GroupSlidingBarAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			// Requires groupList to be set first, which setContactGroupAdapter does before
			// attaching this adapter.
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				groupHoder = new GroupHoder();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.group_sliding_bar_list_item,null);
				groupHoder.groupLayout = (RelativeLayout)convertView.findViewById(R.id.group_id);
				groupHoder.name = (TextView)convertView.findViewById(R.id.group_name);
				groupHoder.num = (TextView)convertView.findViewById(R.id.group_num);
				convertView.setTag(groupHoder);
			}else{
				groupHoder = (GroupHoder)convertView.getTag();
			}
			// Group id of this row, later stored as the row view's id so onTouch can report it.
			long jid = groupList.get(position).getGroupId();
			groupHoder.name.setText(groupList.get(position).getName());
			
			//增加数字条数
			new QueryGroupNumTask((int)jid,groupHoder.num).execute();
			
			// Example: after setContactGroupAdapter(list, 5), only the row whose group id is 5
			// gets the selected background.
			if(jid == currentGroupID){
				groupHoder.groupLayout.setBackgroundResource(R.drawable.sliding_bar_item_select);
			}else{
				groupHoder.groupLayout.setBackgroundResource(R.drawable.select_group_un);
			}
			
			// Casts the long group id to int, because view ids are ints.
			groupHoder.groupLayout.setId((int)jid);
			groupHoder.groupLayout.setOnTouchListener(this);	
			return convertView;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true on DOWN keeps this listener receiving the later UP or CANCEL for the
			// same touch.
			if(event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE){
				v.setBackgroundResource(R.drawable.sliding_bar_item_focus);
				return true;
			} 
			//松开之后执行的动作
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.sliding_bar_item_select);
				// v.getId() is the group id set in getView.
				byGroupID.onCompleteByGroupID(v.getId());
				return false;
				
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Restores the unselected look when the touch is taken away, for example by list
				// scrolling.
				v.setBackgroundResource(R.drawable.select_group_un);
			}
			return false;
		}
		
		private class GroupHoder{
			RelativeLayout groupLayout;
			TextView name;
			TextView num;
		}
	}
	
	public class SmsSlidingBarAdapter extends BaseAdapter implements OnTouchListener{
		private Context context;
		public SmsSlidingBarAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return smsGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupHoder groupHoder;
			if(convertView == null){
				groupHoder = new GroupHoder();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.group_sliding_bar_list_item,null);
				groupHoder.groupLayout = (RelativeLayout)convertView.findViewById(R.id.group_id);
				groupHoder.name = (TextView)convertView.findViewById(R.id.group_name);
				groupHoder.num = (TextView)convertView.findViewById(R.id.group_num);
				convertView.setTag(groupHoder);
			}else{
				groupHoder = (GroupHoder)convertView.getTag();
			}
			
			// Unlike contact rows, the count comes straight from the list entry instead of a
			// background query.
			groupHoder.name.setText(smsGroupList.get(position).name);
			groupHoder.num.setText(smsGroupList.get(position).num);
			// Compares the position with currentGroupID. Example: setSmsGroupAdapter(list, 2)
			// highlights the third row.
			if(position == currentGroupID){
				groupHoder.groupLayout.setBackgroundResource(R.drawable.sliding_bar_item_select);
			}else{
				groupHoder.groupLayout.setBackgroundResource(R.drawable.select_group_un);
			}
			// Uses the position as the view id, so onCompleteBySmsID receives a list index.
			groupHoder.groupLayout.setId(position);
			groupHoder.groupLayout.setOnTouchListener(this);			
			return convertView;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE){
				v.setBackgroundResource(R.drawable.sliding_bar_item_focus);
				return true;
			} 
			//松开之后执行的动作
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.sliding_bar_item_select);
				// searchMessage must be set through setOnQueryByGroupID before an SMS row is
				// released.
				searchMessage.onCompleteBySmsID(v.getId());
				return false;
				
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.select_group_un);
			}
			return false;
		}
		
		private class GroupHoder{
			RelativeLayout groupLayout;
			TextView name;
			TextView num;
		}
	}
	
	/**
	 * Changes the manager button's icon and label for the SMS screen. The click action itself is
	 * chosen in onClick from smsGroupList.
	 */
	public void initViewForSms(){
		
		smsIcon = (ImageView)findViewById(R.id.icon);
		smsIcon.setImageResource(R.drawable.sliding_bar_sms_intercept);
		
		smsTv = (TextView)findViewById(R.id.managerGroup);
		smsTv.setText("短信拦截");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//跳转到群组管理页面
		case R.id.group_manager: 
			if(smsGroupList==null){ //说明是联系人界面调用
				MobclickAgent.onEvent(context, "contactListScreen_mgrgroup");
				Intent intent = GroupListActivity.createIntent(context);
				// NEW_TASK lets startActivity work when the stored context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{ // 说明是短信界面调用
				MobclickAgent.onEvent(context, "smsScreen_smsinterrupt");
				Intent it = new Intent(getContext(), SmsInterceptNewActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(it);
			}
			break;
		default: 
			break;
		}
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs initView again after XML inflation so the list and button fields are bound on that
		// path too.
		initView();
		addListener();
	}
	
	
	/**
	 * Stores the list before building the adapter, because the adapter reads groupList for its
	 * count and rows.
	 */
	public void setContactGroupAdapter(GroupList groupList , long groupID){
		this.groupList = groupList;
		GroupSlidingBarAdapter groupSlidingBarAdapter = new GroupSlidingBarAdapter(context);
		currentGroupID = groupID;
		mListView.setAdapter(groupSlidingBarAdapter);
	}
	
	public interface OnQueryBySmsID{
		public void onCompleteBySmsID(long id);
		public String getCurrentSmsListNum(long id);
	}

	public interface OnQuerySmsNum{
		public String onCompleteBySmsNum(int id);
	}
	
	/**
	 * Despite its name, this stores the SMS row callback, searchMessage.
	 */
	public void setOnQueryByGroupID(OnQueryBySmsID searchMessage){
		this.searchMessage = searchMessage;
	}
	
	/**
	 * Setting smsGroupList non-null also switches the manager button to open SMS interception.
	 */
	public void setSmsGroupAdapter(ArrayList smsGroupList , long groupID){
		this.smsGroupList = smsGroupList;
		currentGroupID = groupID;
		SmsSlidingBarAdapter groupSlidingBarAdapter = new SmsSlidingBarAdapter(context);
		mListView.setAdapter(groupSlidingBarAdapter);
	}
	
}
