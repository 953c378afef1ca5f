/*
 * Draws the header row of one group in the expandable black/white list screen: position 0 is the
 * black list and any other position uses the white-list texts. bindView stores the group title,
 * index and child entries, then refreshes: expanded groups show the add row and, when there are no
 * children, an empty hint; collapsed groups show only the arrow. Taps on the header toggle the
 * group in the host's ExpandableListView, and taps on the add row ask the host to show a
 * two-option dialog. The Context must be a SettingExpandableBlackWhiteActivity, since both the
 * list and the dialog come from it.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.setting.SettingExpandableBlackWhiteActivity;

import java.util.List;

public class BlackWhiteGroupListItemView extends LinearLayout
        implements View.OnClickListener {
    private Context mContext;
    private String group;
    private int groupPosition;
    private RelativeLayout groupLayout;
    private TextView groupName;
    private TextView groupNotice;
    private ImageView arrowDown;
    private LinearLayout addLayout;
    private ExpandableListView eListView;
    /**
     * Child entries of this group; changeLayout reads its size, so bindView must supply a list
     * before the group is shown expanded.
     */
    private List<InterceptNumberList> childs;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    
    public BlackWhiteGroupListItemView(Context context,
            ViewGroup viewGroup) {
        super(context);
        this.mContext = context;
        initView(viewGroup);
    }
    
    private void changeLayout(){
        // Reads the expansion state from the list itself rather than from a stored field, so the
        // row matches it every time it is bound.
        if(true == eListView.isGroupExpanded(groupPosition)){
             addLayout.setVisibility(View.VISIBLE);
             arrowDown.setVisibility(View.GONE);
             String strEmpty = (groupPosition == 0 ? mContext.getString(R.string.setting_black_empty) : mContext.getString(R.string.setting_white_empty));             
             // An expanded empty group shows the black or white empty message inside the header
             // row, because it has no child rows to show.
             if(childs.size() == 0){
                setEmpty(View.VISIBLE, strEmpty);
             }else{
                setEmpty(View.GONE, "");
             }
             
        }else{
           // Collapsed groups always hide the empty hint, even when they have no children.
           setEmpty(View.GONE, "");
           addLayout.setVisibility(View.GONE);
           arrowDown.setVisibility(View.VISIBLE);
        }
    }

    private void displayData(){
       changeLayout(); 
       displayGroupName();
    }
    
     private void displayGroupName(){
        // An empty title leaves both texts untouched, so a reused row keeps the title and notice
        // of the group it showed before.
        if(!TextUtils.isEmpty(group)){
            groupName.setText(group);
            String groupNoticeString = (groupPosition == 0 ? mContext.getString(R.string.setting_black_group_notice) : mContext.getString(R.string.setting_white_group_notice));
            groupNotice.setText(groupNoticeString);
        }
        
    }
    
    private void initView(ViewGroup viewGroup) {
           LayoutInflater inflater = (LayoutInflater) getContext()
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           View view = inflater
               .inflate(R.layout.setting_black_white_group_item, null);
           // The inflated layout is added as the only child so the findViewById calls below can
           // reach its views through this LinearLayout.
           LayoutParams params = new LayoutParams(
               LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
           addView(view, params);
           // Taken once at construction; the cast fails for any other kind of Context.
           eListView = ((SettingExpandableBlackWhiteActivity)mContext).getExpandableListView();
           groupLayout = (RelativeLayout) findViewById(R.id.group_layout);
           groupLayout.setOnClickListener(this);
           groupName = (TextView) findViewById(R.id.group_name);
           groupNotice = (TextView) findViewById(R.id.group_notice);
           arrowDown = (ImageView) findViewById(R.id.arrow_down_icon);
           addLayout = (LinearLayout) findViewById(R.id.add_layout);
           addLayout.setOnClickListener(this);
           mEmptyLayout = (LinearLayout) findViewById(R.id.empty);
           mEmptyLayout.setOnClickListener(this);
           mEmptyText = (TextView) findViewById(R.id.empty_text);
    }
    
    /**
     * Call on every reuse of the row; the visible state is rebuilt from these three values and the
     * list's expansion state.
     */
    public void bindView(String group, int index, List<InterceptNumberList> childs) {
        this.group = group;
        this.groupPosition = index;
        this.childs = childs;
        displayData();
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.group_layout:
		    // Only the expand/collapse happens here; the arrow and add row change when the list
		    // rebinds this header with the new state.
		    if(true == eListView.isGroupExpanded(groupPosition)){
		       eListView.collapseGroup(groupPosition); 
		    }else{
		       eListView.expandGroup(groupPosition);
		    }
		    
			break;
		case R.id.add_layout:
		    String[] strArr = new String[]{mContext.getString(R.string.setting_add_from_contacts),
		                                   mContext.getString(R.string.setting_add_by_hand)};
		    // Both dialogs list "add from contacts" and "add by hand"; the last argument, 0 for
		    // black and 1 for white, tells the host which list to add to. Positions other than 0
		    // and 1 do nothing.
		    if(groupPosition == 0){
		       ((SettingExpandableBlackWhiteActivity)mContext).createAndShowDialog(strArr, mContext.getString(R.string.setting_add_black_list),0);
		    }else if(groupPosition == 1){
		       String[] strArrWhite = new String[]{mContext.getString(R.string.setting_add_from_contacts),
                                                     mContext.getString(R.string.setting_add_by_hand)};
			((SettingExpandableBlackWhiteActivity)mContext).createAndShowDialog(strArrWhite, mContext.getString(R.string.setting_add_white_list),1);
		    }
			break;
		// Clicks on the empty hint are taken here so they do nothing.
		case R.id.empty:
			break;
		}
	}
	
	public void setEmpty(int visibleState, String text){
	   mEmptyLayout.setVisibility(visibleState);
	   mEmptyText.setText(text);
	}

}
