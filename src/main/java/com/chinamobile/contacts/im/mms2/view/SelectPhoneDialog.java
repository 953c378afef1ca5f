/*
 * Dialog that lets the user pick phone numbers. setDataList splits each contact into one
 * single-number entry per number. The list rows record checked positions in a shared
 * SparseBooleanArray, and the positive button turns those positions back into numbers and contacts
 * for the listener. The adapter is built only in onCreate, so data set earlier is just stored and
 * picked up there. A click on either button dismisses the dialog.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.mms2.adapter.SelectPhoneDialogAdapter;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;

public class SelectPhoneDialog extends BaseDialog implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = "SelectPhoneDialog";
	
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private ListView mListView;
	
	/*所有的联系人数据*/
	private ContactList mContactList;
	
	private OnSelectPhoneFinishedListener mListener;
	
	private SelectPhoneDialogAdapter mAdapter;
	
	/*保存所有的已选中的状态*/
	private SparseBooleanArray mSelectionStates = new SparseBooleanArray();
	
	public static interface OnSelectPhoneFinishedListener {
		
		/*选择完成后调用，返回用户所选电话*/
		public void onSelectPhoneFinished(ArrayList<ActivatableItem> list);
		
		/*选择完成后调用，返回用户所选SimpleContact*/
		public void onSelectPhoneFinished(ContactList contactList);
	}
	
	/**
	 * A null listener throws. The list is converted first, so contactList must not be null either,
	 * since the conversion calls size() on it.
	 */
	public SelectPhoneDialog(Context context,ContactList contactList, OnSelectPhoneFinishedListener listener) {
		super(context);
		
		setDataList(contactList);
		
		if (listener == null)
			throw new NullPointerException("listener is null");
		
		mListener = listener;
	}
	
	public Button getNegativeBtn() {
		return mNegativeBtn;
	}
	
	/**
	 * 设置电话号码列表
	 * @param contactList
	 */
 	public void setDataList(ContactList contactList) {
		
 		// Keys of mSelectionStates are positions in this flattened list, which is why the states
 		// are cleared whenever the data changes.
 		this.mContactList = convertToSingleNumberContactList(contactList);
 		
		/*清除所有状态*/
		clearSelectionStates();
		
		// Before onCreate the adapter is null, and onCreate builds it from mContactList instead.
		if (mAdapter != null) {
			mAdapter.changeDataSet(mContactList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 清除所有的选中状态
	 */
	private void clearSelectionStates() {
		
		mSelectionStates.clear();
	}
	
	/**
	 * 把包含多个号码的SimpleContact转换为单个的SimpleContact
	 * @param contactList 
	 * @return 转换后的contactlist
	 */
	private ContactList convertToSingleNumberContactList(ContactList contactList) {
		
		// A contact with two numbers and one with a single number yield three entries, each
		// holding the name and one address. A contact with no address yields none.
		ContactList result = new ContactList();
		
		for (int i=0; i<contactList.size(); i++) {
			
			SimpleContact contact = contactList.get(i);
			LogUtils.e(TAG, "contact:" + contact.getName());
			for (int j=0; j<contact.getAddressCount(); j++) {
				
				SimpleContact contact_new = new SimpleContact();
				contact_new.setName(contact.getName());
				contact_new.addAddress(contact.getAddress(j));
				
				/*添加到结果列表*/
				result.add(contact_new);
			}
		}
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		/*载入布局*/
		setContentView(R.layout.select_phone_dialog);
		
		TextView textView = (TextView)findViewById(R.id.title);
		textView.setText("选择号码");
		
		mListView = (ListView)findViewById(R.id.datalist);
		mAdapter = new SelectPhoneDialogAdapter(getContext(), mContactList,this);
		mListView.setAdapter(mAdapter);
		
		mListView.setSelection(0);
		mListView.setOnItemClickListener(this);
		
		mPositiveBtn = (Button)findViewById(R.id.dialog_btn_positive);
		mNegativeBtn = (Button)findViewById(R.id.dialog_btn_negative);
		
		/*设置监听事件*/
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}
	
	public SparseBooleanArray getSelectionStates() {
		
		return mSelectionStates;
		
	}

	@Override
	public void onClick(View v) {
		
		if (v == mPositiveBtn) {
			
			/*选择了哪些人，哪个电话*/
			ArrayList<ActivatableItem> selectedPhones = new ArrayList<ActivatableItem>();
			ContactList selectedContacts = new ContactList();
			// Only checked positions are present, because unchecking deletes the key. Keys come
			// back in ascending order, so the results follow list order.
			for (int i=0; i < mSelectionStates.size(); i++) {
				
				int position = mSelectionStates.keyAt(i);
				/*只添加每个contact的第zero个(索引)号码*/
				selectedPhones.add(mContactList.get(position).getAddress(0));
				selectedContacts.add(mContactList.get(position));
			}
			
			// Both overloads get the same selection: numbers first, then contacts.
			mListener.onSelectPhoneFinished(selectedPhones);
			mListener.onSelectPhoneFinished(selectedContacts);
		}
		// The negative button, or any other view, just dismisses.
		dismiss();
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {

		// The row view is cast to SelectPhoneDialogItem. Toggling its checkbox updates
		// mSelectionStates through the row's own listener.
		SelectPhoneDialogItem item = (SelectPhoneDialogItem)view;
		item.clickCheckBox();
		
	}
}
