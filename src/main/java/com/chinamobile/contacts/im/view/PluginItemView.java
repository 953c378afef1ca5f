/*
 * Builds a side-menu entry row from slidingmenu_plugin_item: an icon, a name, a tip text, a
 * divider and a red unread marker. The constructor reads the PluginItemView styled attributes once
 * and applies them by index to the inflated child views. After that, the public setters and
 * getters work directly on those same child views.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class PluginItemView extends RelativeLayout {

	private ImageView mIconIm;
	private TextView mNameTv;
	private TextView mTipNameTv;
	private View mDividerLineView;
	private ImageView mRedTip;

	/**
	 * Passes defStyle 0, so only the XML attributes and the theme supply values.
	 */
	public PluginItemView(Context context, AttributeSet attrs) {
						this(context, attrs, 0);
	}
				
	/**
	 * initView must run before setTypedArray, because attribute values are written into the views
	 * it looks up.
	 */
	public PluginItemView(Context context, AttributeSet attrs, int defStyle) {
						super(context, attrs, defStyle);
						initView(context);
						setTypedArray(context, attrs, defStyle);
	
	}

	public ImageView getIconIm() {
		return mIconIm;
	}

	/**
	 * Only the one code compared here changes the icon; any other value, null included, leaves the
	 * current drawable.
	 */
	public void setIcon(String iconCode) {

        if ("V网".equals(iconCode)) {
            mIconIm.setImageDrawable(getResources().getDrawable(
                    R.drawable.slidingmenu_vnet));
        }

	}
 
	public String getName() {
		return mNameTv.getText().toString();
	}
	
	public TextView getNameTv() {
		return mNameTv;
	}

	public void setName(String name) {
		mNameTv.setText(name);
	}
	
	public TextView getTipNameTextView() {
		return mTipNameTv;
	}

	public String getTipName() {
		return mTipNameTv.getText().toString();
	}

	public void setTipName(String tipNmae) {
		mTipNameTv.setText(tipNmae);
	}


	private void initView(Context context) {
		View.inflate(context, R.layout.slidingmenu_plugin_item, this);
		mIconIm = (ImageView) findViewById(R.id.plugin_im);
		mNameTv = (TextView) findViewById(R.id.plugin_name_tv);
		mTipNameTv = (TextView) findViewById(R.id.plugin_voice_mail_tips);
		mDividerLineView = findViewById(R.id.divider_live_view);
		mRedTip=(ImageView) findViewById(R.id.plugin_red_tip);

	}

	private void setTypedArray(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.PluginItemView, defStyle, 0);
		// getIndexCount counts only the attributes actually present, so an attribute left out of
		// the XML keeps the layout's default for that view.
		int indexCount = typedArray.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			setView(typedArray, i);
		}
		typedArray.recycle();
	}

	private void setView(TypedArray typedArray, int i) {
		int index = typedArray.getIndex(i);
		// Indexes are matched as raw numbers: 0 sets the icon, 1 and 2 both set the name, 3 sets
		// the divider, and any other index is ignored.
		switch (index) {
		case 0:
			setIcon(typedArray, index);
			break;
		case 1:
			setName(typedArray, index);
			break;
		case 2:
			setName(typedArray, index);
			break;
		case 3:
			setDivider(typedArray, index);
			break;
		default:
			break;

		}
	}

	private void setIcon(TypedArray typedArray, int index) {
		// A missing drawable leaves the icon as inflated.
		Drawable drawable = typedArray.getDrawable(index);
		if (drawable != null) {
			mIconIm.setImageDrawable(drawable);
		}
	}

	private void setName(TypedArray typedArray, int index) {
		String name = typedArray.getString(index);
		// An empty or null string keeps the layout's text.
		if (!TextUtils.isEmpty(name)) {
			mNameTv.setText(name);
		}
	}

	private void setmTipName(TypedArray typedArray, int index) {
		String name = typedArray.getString(index);
		if (!TextUtils.isEmpty(name)) {
			mTipNameTv.setText(name);
		}
	}


	private void setDivider(TypedArray typedArray, int index) {
		// Defaults to false, so a present attribute that is not true hides the divider with GONE
		// and removes its space.
		boolean dividerVisibility = typedArray.getBoolean(index, false);
		if (dividerVisibility) {
			mDividerLineView.setVisibility(View.VISIBLE);
		} else {
			mDividerLineView.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The red marker's visibility is the only unread state; nothing here stores it separately.
	 */
	public void setUnRead(){
		mRedTip.setVisibility(View.VISIBLE);
	}
	
	public void setReaded(){
		mRedTip.setVisibility(View.GONE);
	}

}
