/*
 * Shows a menu list for one contact beneath the contact's name and, when one is present, the phone
 * number. Picking a row forwards the click to the listener given to the constructor, then
 * dismisses the dialog.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ContextMenuDialog extends BaseDialog implements AdapterView.OnItemClickListener
{

    private BaseAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;
    private String mUserName;
    private String mPhoneNumber;
    
    /**
     * args are read by position: the first is the user name and the second the phone number. Extra
     * values are ignored, and missing ones leave the fields null.
     */
    public ContextMenuDialog(Context context, BaseAdapter adapter,
	    AdapterView.OnItemClickListener listener, String... args)
    {
	super(context);
	mAdapter = adapter;
	mListener = listener;
	if (args.length > 0)
	{
	    mUserName = args[0];
	}

	if (args.length > 1)
	{
	    mPhoneNumber = args[1];
	}
	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	setContentView(R.layout.context_menu_dialog);
	getWindow().getAttributes().alpha = 1.0f;

	TextView userName = (TextView) findViewById(R.id.username);
	TextView phone = (TextView) findViewById(R.id.phone);
	userName.setText(mUserName);
	
	// An empty or missing number hides its line instead of showing blank text.
	if (TextUtils.isEmpty(mPhoneNumber))
	{
	    phone.setVisibility(View.GONE);
	}
	else
	{
	    phone.setText(mPhoneNumber);
	}
	
	ListView menuList = (ListView) findViewById(R.id.menulist);
	menuList.setAdapter(mAdapter);
	menuList.setOnItemClickListener(this);

	super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id)
    {
    	NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (mListener != null)
		{
		mListener.onItemClick(parent, view, position, id);
	    }
	    // The dialog is dismissed even when there is no listener, so picking any row closes the
	    // menu.
	    dismiss();
    	NBSEventTraceEngine.onItemClickExit();
    }

}
