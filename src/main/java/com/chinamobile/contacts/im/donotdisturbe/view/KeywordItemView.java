/*
 * Builds one row of the keyword list. bind stores the entry, its position and the currently
 * selected position. refresh then puts the entry's display name in the label and shows the action
 * bar only when this row is the selected one. The delete and edit areas of that bar hand off to
 * the hosting activity, which owns the dialogs. The row keeps nothing beyond what the last bind
 * gave it.
 */
package com.chinamobile.contacts.im.donotdisturbe.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.KeywordsActivity;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/*
 * 关键词页面列表项
 *
 */
@NBSInstrumented
public class KeywordItemView extends RelativeLayout implements View.OnClickListener{
    private TextView keywordView;
    private LinearLayout expandLayout;
	private LinearLayout deleteLayout;
	private LinearLayout editLayout;

    private InterceptNumberList entry;
    /**
     * Row index from the last bind, passed to the activity when deleting.
     */
    private int position;

    /**
     * Defaults to -1, so a row that has never been bound stays collapsed.
     */
    private int selectedPosition = -1;
    private Context context;

    /**
     * context must be a KeywordsActivity, since delete and edit cast it to call its dialogs.
     */
    public KeywordItemView(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        initViews(parent);
    }

    private void initViews(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so these params make it fill this
        // RelativeLayout.
        addView(inflater.inflate(R.layout.setting_keywords_list_item, null), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        keywordView = (TextView)findViewById(R.id.keywords);
        expandLayout = (LinearLayout)findViewById(R.id.expand_layout);
        deleteLayout = (LinearLayout)findViewById(R.id.expand_delete);
        editLayout = (LinearLayout)findViewById(R.id.expand_edit);
        deleteLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }

    /**
     * Example: bind(e, 3, 3) expands this row's bar, while bind(e, 3, 5) or bind(e, 3, -1)
     * collapses it.
     */
    public void bind(InterceptNumberList entry, int position, int selectedPosition) {
        this.entry = entry;
        this.position = position;
        this.selectedPosition = selectedPosition;
        refresh();
    }

    private void refresh() {
        bindKeyword();
        updateExpand();
    }

    /**
     * Expands only when this row is the selected one; -1 collapses every row.
     */
    private void updateExpand() {
        if(selectedPosition != -1 && selectedPosition == position) {
        	expandLayout.setVisibility(View.VISIBLE);
        } else {
        	expandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty display name leaves the old text in place, so a recycled row can show the previous
     * keyword.
     */
    private void bindKeyword() {
    	// Requires bind to have run first, since the entry and its structured name are
    	// dereferenced here.
    	String contactName = entry.getStructuredName().getDisplayName();
		if (!TextUtils.isEmpty(contactName)) {
			keywordView.setText(contactName);
		}
    }

    @Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Unlike delete, the edit branch below passes no position and leaves the bar expanded.
		int i = v.getId();
		// The bar is collapsed and the activity asks for confirmation before deleting the keyword
		// at this position.
		if (i == R.id.expand_delete) {
			expandLayout.setVisibility(View.GONE);
			((KeywordsActivity)context).deleteKeyword(
					context.getString(R.string.setting_delete_keywords),
					position
					);
		} else if (i == R.id.expand_edit) {
			((KeywordsActivity)context).showInputDialog(
					context.getString(R.string.setting_modify_keywords),
					context.getString(R.string.setting_keywords_for_intercept), true,
					R.string.ok, R.string.cancel);
		}
		// Runs after either branch, closing the trace opened at the start of the click.
		NBSEventTraceEngine.onClickEventExit();
	}
}
