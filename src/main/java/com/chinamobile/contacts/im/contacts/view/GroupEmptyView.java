/*
 * Shows the placeholder for a group with no members, built from group_empty_view. A tap on its
 * add-member row is forwarded to a listener supplied through setOnAddMemberListener.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class GroupEmptyView extends LinearLayout implements View.OnClickListener{

    private LinearLayout mAddMembers;
    
    private ImageView mIcon;
    
    private TextView mText;

    private OnClickListener mOnClickListener;

    public GroupEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaches the layout's children directly under this LinearLayout, so findViewById on this
        // view can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.group_empty_view, this);

        initVar();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child lookups and the click hookup happen here, after inflation from XML. By then the
        // children added in the constructor are present.
        initView();
        addListener();
    }

    protected void initVar() {
    }

    protected void initView() {
        mAddMembers = (LinearLayout)findViewById(R.id.add_member);
        mIcon = (ImageView) findViewById(R.id.mIcon);
        mText = (TextView) findViewById(R.id.mText);
    }

    protected void addListener() {
        mAddMembers.setOnClickListener(this);
    }

    public void setOnAddMemberListener(OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // setOnAddMemberListener must have been called before the row can be tapped. The row view
        // is passed on unchanged.
        mOnClickListener.onClick(v);
    }
}
