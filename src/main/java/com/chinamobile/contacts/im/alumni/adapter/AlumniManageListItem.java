/*
 * A row view for one AlumniCard, showing its name, its first number and a check box that is
 * visible only while the card's state is 1. bind attaches a card and sets the box from its state.
 * The box's listener writes any change back into the card, and onCheckedChanged flips the state
 * through the same listener.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;

public class AlumniManageListItem extends RelativeLayout implements
		View.OnClickListener {
	CompoundButton.OnCheckedChangeListener mListener;
	private ImageView mIcon;
	private TextView mName;
	private TextView mNumber;
	private CheckBox mCheckBox;
	private AlumniCard info;

	public AlumniManageListItem(Context context) {
		this(context, null);
	}

	public AlumniManageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIcon = (ImageView) findViewById(R.id.icon);
		mName = (TextView) findViewById(R.id.name);
		mNumber = (TextView) findViewById(R.id.number);
		mCheckBox = (CheckBox) findViewById(R.id.check_box);

		mListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton v, boolean checked) {
				// A check with a card present sets state 1 and shows the box; otherwise the state
				// becomes 0 and the box is hidden. The final setChecked copies the state back to
				// the box. A CompoundButton reports only real changes, so any second pass writes
				// the same state and stops.
				if (info != null && checked) {
					info.setState(1);
					mCheckBox.setVisibility(View.VISIBLE);
				} else {
					info.setState(0);
					mCheckBox.setVisibility(View.GONE);
				}
				mCheckBox.setChecked(info.getState() == 1);
			}
		};
		mCheckBox.setOnCheckedChangeListener(mListener);

	}

	public void onCheckedChanged() {
		// Passes the opposite of the current state: a card in state 1 goes to 0 and its box is
		// hidden, and any other state goes to 1.
		mListener.onCheckedChanged(mCheckBox, info.getState() != 1);
	}

	@Override
	public void onClick(View v) {
	}

	public final void bind(Context context, AlumniCard tempInfo,
			AlumniListAdapter adapter) {
		// The card is stored before setChecked, because setChecked may fire the listener, which
		// then writes the same state into this card rather than into the previous one.
		this.info = tempInfo;
		if (info.getState() == 1) {
			mCheckBox.setChecked(true);
			mCheckBox.setVisibility(View.VISIBLE);
		} else {
			mCheckBox.setChecked(false);
			mCheckBox.setVisibility(View.GONE);

		}
		mName.setText(tempInfo.getName());
		if (tempInfo.getTel() != null && tempInfo.getTel().size() > 0) {
			mNumber.setText(tempInfo.getTel().get(0));
		} else {
			mNumber.setText("");
		}
	}

	public final void unbind() {
	}

}
