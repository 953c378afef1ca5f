/*
 * Dialog that shows a titled list backed by a caller-supplied adapter; tapping a row forwards the
 * click to the caller's listener and then closes the dialog. The title and list views exist only
 * after onCreate, which the platform runs when the dialog is first created or shown. Until then,
 * getListView returns null and setDialogTitle only stores the text, which onCreate applies later.
 */
package com.chinamobile.contacts.im.call;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BaseDialog;

public class RespondSmsListDialog extends BaseDialog implements OnItemClickListener{

    private ListView mListview;
    private String mTitle;
    private TextView tvTitle;
    private OnItemClickListener mListener;
    private BaseAdapter mAdapter;
    private int mLayout;
    
    /**
     * The adapter and listener are only stored here; they are attached to the list view in
     * onCreate.
     */
    public RespondSmsListDialog(Context context, BaseAdapter adapter,
            OnItemClickListener listener, String title, int layout) {
        super(context);
        mTitle = title;
        mListener = listener;
        mAdapter = adapter;
        mLayout = layout;
    }
    
    public ListView getListView()
    {
        return mListview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_respond_sms_list);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(mTitle);
        
        // The dialog itself is the item-click listener, so it can dismiss after forwarding each
        // click.
        mListview = (ListView) findViewById(R.id.datalist);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A null listener is allowed; the dialog still dismisses on every tap.
        if(mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }
    
    public void setDialogTitle(String title){
        mTitle = title;
        // Before onCreate the title view is null, and the stored mTitle is shown once onCreate
        // runs.
        if(tvTitle != null)
            tvTitle.setText(mTitle);
    }
    
}
