/*
 * Shows a titled single-choice list dialog with a positive and a negative button. Each button is
 * labelled with the caller's text, or a built-in default when that text is empty. The caller's
 * adapter supplies the rows and tracks the checked item. Tapping a row tagged with a
 * ListDialogItem moves the check mark to that item and stores it in the adapter. Either button
 * runs its optional listener and then dismisses the dialog; the negative path first tags the
 * clicked button with the adapter's current item.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.CloudListDialogAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;

public class CloudListDialog  extends BaseDialog  implements AdapterView.OnItemClickListener,View.OnClickListener{
	private CloudListDialogAdapter mAdapter;
	private AdapterView.OnItemClickListener mListener;
	private String mTitle;
	private Button negative_btn;
	private Button positive_btn;
    public static final int CHANGE_CONTACT_RESULTCODE = 0x71428;
	public static final int EDIT_REPEAT_CONTACT_REQUESTCODE = 0x28256;
	private  View.OnClickListener positive_listener;
	private  View.OnClickListener negative_listener;
	/**
	 * Set to the adapter's selected item when the dialog is created and to the last tapped item
	 * afterwards; the buttons read the adapter's item rather than this field.
	 */
	private CloudListDialogAdapter.ListDialogItem item=null;
	private Context context;
	private String positive_text;
	private String negative_text;
	 

	public CloudListDialog(Context context,
			CloudListDialogAdapter adapter, AdapterView.OnItemClickListener listener,
			String title, View.OnClickListener positive_button,View.OnClickListener negative_button,String positive_text, String negative_text) {
		super(context);
		mTitle=title;
		mListener = listener;
		mAdapter = adapter;
		this.context=context;
		this.positive_listener=positive_button;
		this.negative_listener=negative_button;
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the built-in
		// label.
		if(TextUtils.isEmpty(positive_text)){ 
			this.positive_text="确定";
		}else{
			this.positive_text=positive_text;
		}
		if(TextUtils.isEmpty(negative_text)){
			 this.negative_text="取消";
		}else{
		     this.negative_text=negative_text;
		}
                   
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.context_menu_voip_dialog);
		TextView title=(TextView)this.findViewById(R.id.title);
		title.setText(mTitle);
		final ListView lv = (ListView)this.findViewById(R.id.menulist);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		super.onCreate(savedInstanceState);
		negative_btn=(Button)findViewById(R.id.menuButton1);
		negative_btn.setVisibility(View.VISIBLE);
		negative_btn.setOnClickListener(this);
		negative_btn.setText(negative_text);
		positive_btn=(Button)findViewById(R.id.menuButton);
		positive_btn.setText(positive_text);
		positive_btn.setOnClickListener(this);
		item =mAdapter.getSingle_item();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.menuButton:
			if(positive_listener!=null){
				positive_listener.onClick(v);
			}
			dismiss();
			break;
		case R.id.menuButton1:
			if(negative_listener!=null){
			    // The tag carries the adapter's current selection, so the negative listener reads
			    // the chosen item through v.getTag(); the positive listener gets no such tag.
			    v.setTag(mAdapter.getSingle_item());
			    negative_listener.onClick(v);
			}
			dismiss();
			break;		
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Rows without a ListDialogItem tag are ignored. The adapter's current item is unchecked
		// before the new one is checked, so the adapter must already hold a selected item.
		if(arg1.getTag() != null && arg1.getTag() instanceof CloudListDialogAdapter.ListDialogItem){
			item=(CloudListDialogAdapter.ListDialogItem)arg1.getTag();
			mAdapter.getSingle_item().single.setChecked(false);
			item.single.setChecked(true);
			mAdapter.setSingle_item(item);
		}
		
	}
	 
}
