/*
 * A list row view that inflates the layout id given to its constructor and shows one canned reply
 * text. When its edit area is tapped, it asks the hosting RespondSmsActivity to open an input
 * dialog for this row. The caller creates the view, then calls bindView with the text and row
 * index; onClick passes that stored index back.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.RespondSmsActivity;

public class RespondSmsListItemView extends RelativeLayout implements
        View.OnClickListener {

    private TextView smsTextView;
    private LinearLayout mEdit;
    private Context mContext;
    private String smsString ;
    private int position ;
    private int mLayout ;

    public RespondSmsListItemView(Context context,
            ViewGroup root,int layout) {
        super(context);
        mContext = context ;
        mLayout = layout ; 
        initView(root);
    }

    private void displayData() {  
        displayName();
    }
    
    private void displayName() {  
        // A null or empty string leaves whatever text the view already showed.
        if(!TextUtils.isEmpty(smsString)){
            smsTextView.setText(smsString);
        }
    } 
    
    private void initView(ViewGroup root) {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the child takes the MATCH_PARENT params passed to addView
        // below.
        View convertView = mInflater.inflate(mLayout, null);
        addView(convertView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        smsTextView = (TextView) findViewById(R.id.respond_sms);
        mEdit = (LinearLayout) findViewById(R.id.edit_sms_layout);

        // Layouts without an edit_sms_layout area are accepted; such rows just get no edit click.
        if(mEdit != null){
            mEdit.setOnClickListener(this);
        }
    }

    public void bindView(String smsString,int position) {  
        this.smsString = smsString;
        this.position = position ;
        displayData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The constructor's context must be a RespondSmsActivity, or this cast fails when the edit
        // area is tapped.
        case R.id.edit_sms_layout:
            ((RespondSmsActivity)mContext).createInputDialog(position) ;
             break;
        default:
            break;
        }
    }

}
