/*
 * A list row that shows one keyword, taken from an entry's structured name, with a delete icon.
 * Tapping the icon asks KeywordsActivity to delete the keyword at the row's position and passes it
 * a prompt text from resources. bindView must run before the row is shown or clicked.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.KeywordsActivity;

public class KeywordsListItemView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private InterceptNumberList keywords;
	private int position;
	private TextView keywordsTextView;
	private ImageView mDelete;

	public KeywordsListItemView(Context context, ViewGroup viewGroup) {
		super(context);
		this.mContext = context;
		initView(viewGroup);
	}

	private void displayData() {
		displayName();
	}

	private void displayName() {
		String name;
		name = keywords.getStructuredName().getValue();
		// An empty name leaves the text view unchanged, so a reused row keeps showing its previous
		// text.
		if (!TextUtils.isEmpty(name)) {
			keywordsTextView.setText(name);
		}

	}

	private void initView(ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_keywords_list_item, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(view, params);
		keywordsTextView = (TextView) findViewById(R.id.keywords);
		mDelete = (ImageView) findViewById(R.id.delete);
		mDelete.setOnClickListener(this);
	}

	/**
	 * Stores the entry and its list position for onClick, then refreshes the text.
	 */
	public void bindView(InterceptNumberList data, int position) {
		this.keywords = data;
		this.position = position;
		displayData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
		    ((KeywordsActivity) mContext).deleteKeyword(mContext.getString(R.string.setting_delete_keywords), position);
			break;
		}
	}

}
