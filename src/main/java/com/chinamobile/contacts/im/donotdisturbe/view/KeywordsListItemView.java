/*
 * A list row that shows one interception keyword, with an expandable strip holding delete and edit
 * actions. The adapter calls bindView every time the row is reused, passing the row position and
 * the index of the currently clicked row, and the strip is shown only when they match. Clicks are
 * passed on to the hosting KeywordsActivity, so the Context must be that activity.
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
import com.chinamobile.contacts.im.donotdisturbe.model.BlackWhite;

public class KeywordsListItemView extends RelativeLayout implements View.OnClickListener {
    /* 关键词 */
    private TextView keywordsTextView;
    /* context */
    private Context mContext;

    /* 当前数据 */
    private BlackWhite keywords;
    /* 当前位置 */
    private int mPosition;
    /* 扩展区布局 */
    private LinearLayout expand_layout;
    /* 扩展区的删除，编辑 */
    private LinearLayout  delete,edit;
    /* 当前点击的item */
    private int mCurrentClick = -1;

    public KeywordsListItemView(Context context, ViewGroup parent) {
        super(context);
        mContext = context;
        initView(parent);
    }

    private void initView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.setting_keywords_list_item, null);
        // The layout is inflated with no root, so the parameters given here make it fill this
        // RelativeLayout.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        keywordsTextView = (TextView) findViewById(R.id.keywords);
        expand_layout = (LinearLayout) findViewById(R.id.expand_layout);
        delete = (LinearLayout) findViewById(R.id.expand_delete);
        edit = (LinearLayout) findViewById(R.id.expand_edit);
        delete.setOnClickListener(this);
        edit.setOnClickListener(this);
    }

    /**
     * Replaces all row state on each reuse, and must run before any click, since onClick uses
     * mPosition.
     */
    public void bindView(BlackWhite keywordsGroup, int position, int currentClick) {
        keywords = keywordsGroup;
        mPosition = position;
        mCurrentClick = currentClick;
        displayData();
    }

    private void displayData() {
        displayName();
        displayExpandLayout();
    }

    /**
     * 显示扩展区
     */
    private void displayExpandLayout() {
        // -1 means no row is expanded; with currentClick 3, only the row at position 3 shows its
        // strip.
        if (mCurrentClick != -1 && mCurrentClick == mPosition) {
            expand_layout.setVisibility(View.VISIBLE);
        } else {
            expand_layout.setVisibility(View.GONE);
        }
    }

    private void displayName() {
        String keywordsText = keywords.getStructuredName().getValue();
        // An empty keyword leaves the text view as it was, including text left from an earlier
        // binding.
        if (!TextUtils.isEmpty(keywordsText)) {
            keywordsTextView.setText(keywordsText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expand_delete:
                // Hides the strip at once, then asks the activity to delete the keyword at this
                // row's position, passing the title string.
                expand_layout.setVisibility(View.GONE);
                ((KeywordsActivity) mContext).deleteKeyword(mContext.getString(R.string.setting_delete_keywords), mPosition);
                break;
            // Opens the activity's input dialog for changing a keyword; no position or keyword is
            // passed with it.
            case R.id.expand_edit:
                ((KeywordsActivity) mContext).showInputDialog(mContext.getString(R.string.setting_modify_keywords), mContext.getString(R.string.setting_keywords_for_intercept) ,true,R.string.ok, R.string.cancel);
                break;
            default:
                break;
        }
    }
}
