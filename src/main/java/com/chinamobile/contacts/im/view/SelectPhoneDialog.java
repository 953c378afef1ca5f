/*
 * Dialog that lists one row per phone number of the given contacts and collects the rows the user
 * checks. Rows are SelectPhoneDialogItem views supplied by SelectPhoneDialogAdapter. Each row's
 * checkbox writes its position into mSelectionStates, and the positive button reads these
 * positions to build both result forms for OnSelectPhoneFinishedListener. Optional regexes remove
 * numbers that fail a filter and grey out numbers that match a disable pattern. An
 * IPostiveBtnCallBack can replace the built-in checks on how many numbers are selected.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.donotdisturbe.ManageBlackListActivity;
import com.chinamobile.contacts.im.setting.SettingFastCallActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class SelectPhoneDialog extends BaseDialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	
	/**
	 * Every finish through onClick calls both overloads, the ActivatableItem form first, so an
	 * implementer receives each result twice in two shapes.
	 */
	public interface OnSelectPhoneFinishedListener{
		/**
		 * 用新的办法带回勾选的数据
		 */
		void onSelectPhoneFinished(ContactList2 phoneNumberAryList);
		
		void onSelectPhoneFinished(ArrayList<ActivatableItem> phoneNumberAryList);
	}
	
	/**
	 * 按钮点击事件
	 */
	public interface IPostiveBtnCallBack{
		/**
		 *  点击了确定按钮之后调用，按钮点击是否需要执行调用该Dialog的Activity的逻辑后续步骤   
		 */
		boolean onPostiveBtnClick(int selectCount);
	}
	/**
	 * A number must match this regex to stay listed and selectable; null means no filter.
	 */
	private String mFilterReg;
	/**
	 * Numbers matching this regex are shown greyed out and cannot be selected; null means none.
	 */
	private String mDisableReg;
	private ListView mListView;
	private SelectPhoneDialogAdapter mAdapter;
	private OnSelectPhoneFinishedListener mListener;
	/**
	 * Keys are positions in mContactList. Rows put true when checked and delete the key when
	 * unchecked, so size() is the checked count and keys come back in ascending order.
	 */
	private SparseBooleanArray mSelectionStates = new SparseBooleanArray();
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private ContactList2 mContactList;
	private static final String TAG = "SelectPhoneDialog";
	/**
	 * Copied from SettingFastCallActivity.pickingContact at construction; when true, exactly one
	 * number must be picked.
	 */
	private boolean isFromSettingFastCallActivity = false;
	private boolean isFromManageBlackListActivity = false;
	/**
	 * When set, replaces the built-in count checks on the positive button.
	 */
	private IPostiveBtnCallBack mPostiveCallBack ;

	/**
	 * Throws NullPointerException for a null listener, but only after the list has already been
	 * converted.
	 */
	public SelectPhoneDialog(Context context, ContactList2 dataList,
			OnSelectPhoneFinishedListener listener) {
		super(context);
		setDataList(dataList);
		if(listener == null){
			throw new NullPointerException("listener is null");
		}
		
		//去除后续弹框时上一次的勾选状态
		isFromSettingFastCallActivity = SettingFastCallActivity.pickingContact;
		// The static flag is consumed here, so only the first dialog created after it was set sees
		// it.
		SettingFastCallActivity.pickingContact = false;
		isFromManageBlackListActivity = context instanceof ManageBlackListActivity;
		mListener = listener;
	}
	
	public Button getNegativeBtn(){
		return mNegativeBtn;
	}

	/**
	 * The constructor calls this before onCreate, while mAdapter is still null; later calls push
	 * the new list to the adapter. The selection is cleared because old positions no longer point
	 * at the same rows.
	 */
	public void setDataList(ContactList2 dataList) {
		mContactList = convertToSingleNumberContactList(dataList);
		clearSelectionStates();
		if (mAdapter != null) {
			mAdapter.changeDataSet(mContactList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void clearSelectionStates(){
		mSelectionStates.clear();
	}

	/**
	 * A contact with two addresses becomes two records. Each keeps the id and name and holds one
	 * address, read back as getAddress(0) by the rows and as getPhone(0) by the callers of the
	 * result. A null list gives an empty one.
	 */
	private ContactList2 convertToSingleNumberContactList(ContactList2 dataList) {
		ContactList2 ret = new ContactList2();
		if(dataList == null)
			return ret;
		for (int i = 0; i < dataList.size(); i++) {
			
			ContactRecord2 record = dataList.get(i);
			Logger2.error(TAG, "contact:"+record.getDisplayName());
			for(int j = 0; j < record.getAddressCount(); j++){
				ContactRecord2 item = new ContactRecord2();
				
				item.setContactId(record.getContactId());
				item.setDisplayName(record.getDisplayName());
				item.addAddress(record.getAddress(j));
				item.addPhone(record.getAddress(j));
				item.setRawContactId(record.getRawContactId());
				ret.add(item);
			}
		}

		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_dialog);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("请选择号码");

		mListView = (ListView) findViewById(R.id.datalist);
		// The adapter receives the regexes set at this point, so setReg must run before the dialog
		// is first shown.
		mAdapter = new SelectPhoneDialogAdapter(getContext(), mContactList,this);
		mAdapter.setReg(mDisableReg, mFilterReg);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(0);
		mListView.setOnItemClickListener(this);

		mPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		mNegativeBtn = (Button) findViewById(R.id.dialog_btn_negative);

		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}

	public SparseBooleanArray getSelectionStates() {
		return mSelectionStates;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == mPositiveBtn) {
			// Without a callback, the fast-call case needs exactly one checked number: with 2
			// checked it shows a toast and keeps the dialog open. Otherwise at least one number
			// must be checked.
			if(mPostiveCallBack == null){
                if(isFromSpecialActivity() && mSelectionStates.size() > 1){//选择超过一个无效
                	BaseToast.makeText(getContext(), "只能选择一个号码", Toast.LENGTH_SHORT).show();
                }else if(isFromSpecialActivity() && mSelectionStates.size() <= 0){//未选择号码无效
                    BaseToast.makeText(getContext(), "请选择一个号码", Toast.LENGTH_SHORT).show();
                }else if(mSelectionStates.size() > 0){
                    ArrayList<ActivatableItem> phoneStringArrayList = new ArrayList<ActivatableItem>();
         	        ContactList2 contacts = new ContactList2();                 
                    for (int i = 0; i < mSelectionStates.size(); i++) {
                        // Keys ascend, so the results keep list order; getAddress(0) is the row's
                        // single number.
                        int key = mSelectionStates.keyAt(i);
                        phoneStringArrayList.add(mContactList.get(key).getAddress(0));
                        contacts.add(mContactList.get(key));
                    } 
                    mListener.onSelectPhoneFinished(phoneStringArrayList);
                    mListener.onSelectPhoneFinished(contacts);
                    dismiss();
                }else{
                	BaseToast.makeText(getContext(), "请至少选择一个号码", Toast.LENGTH_SHORT).show();
                } 
			} else {
				// The callback sees only the count; returning false leaves the dialog open, and
				// this code shows no message.
				if(mPostiveCallBack.onPostiveBtnClick(mSelectionStates.size())){
					ArrayList<ActivatableItem> phoneStringArrayList = new ArrayList<ActivatableItem>();
		 	        ContactList2 contacts = new ContactList2();                 
		            for (int i = 0; i < mSelectionStates.size(); i++) {
		                int key = mSelectionStates.keyAt(i);
		                phoneStringArrayList.add(mContactList.get(key).getAddress(0));
		                contacts.add(mContactList.get(key));
		            } 
					mListener.onSelectPhoneFinished(phoneStringArrayList);
					mListener.onSelectPhoneFinished(contacts);
					dismiss();
				}
			}
		} else {
			// Any other clicked view counts as cancel: the listener gets empty results in both
			// forms.
			mListener.onSelectPhoneFinished(new ContactList2());
			mListener.onSelectPhoneFinished(new ArrayList<ActivatableItem>());
			dismiss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		SelectPhoneDialogItem item = (SelectPhoneDialogItem) view;
		// Same test the row uses to grey itself out, so taps on disabled rows are ignored;
		// clickCheckBox toggles the box, and its listener updates mSelectionStates.
		if((mDisableReg == null || !item.getSimpleContact().getAddress(0).getValue().matches(mDisableReg))
				&& (mFilterReg == null || item.getSimpleContact().getAddress(0).getValue().matches(mFilterReg))){
			item.clickCheckBox();
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * Needs onCreate to have run, because mPositiveBtn is null before then. It replaces the
	 * dialog's own positive listener: with count 3, a click with 4 checked does nothing, while 3
	 * or fewer runs the normal onClick.
	 */
	public void setOnSureClickListerner(final int count){
		mPositiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if(mSelectionStates.size() <= count){
					SelectPhoneDialog.this.onClick(v);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	
	/**
	 * Must run before the dialog is shown, because the adapter copies mContactList in onCreate and
	 * later removals do not reach it. Only the filter removes entries; numbers matching the
	 * disable regex stay listed and are greyed by the rows. The loop runs backwards so that a
	 * removal does not shift indices still to be checked.
	 */
	public void setReg(String mDisableReg, String mFilterReg) {
		this.mDisableReg = mDisableReg;
		this.mFilterReg = mFilterReg;
		if(this.mDisableReg != null || this.mFilterReg != null) {
			for (int i = mContactList.size() - 1; i >= 0; i--) {
				if(this.mFilterReg != null && !mContactList.get(i).getAddress(0).getValue().matches(this.mFilterReg)) {
					mContactList.remove(i);
				}
			}
		}
	}
	
	/**
	 * 提供入口，调用此方法去除点击确定按钮的默认操作
	 */
	public void setOnPostiveBtnCallBack(IPostiveBtnCallBack callback){
		mPostiveCallBack = callback;
	}
	
	/**
	 * Only the fast-call flag counts here.
	 */
	private boolean isFromSpecialActivity(){
		return isFromSettingFastCallActivity;
	}
	
	public void setFilterReg(String reg){
	}

}
