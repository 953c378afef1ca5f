/*
 * Draws one inbox row: the caller's contact photo and name, the message text or a fixed voice
 * label, the date, and a count badge. bind fills the row from a VoiceMailRecord and reads
 * VoiceMailListActivity's static edit flag and selection to show and set the checkbox. A checkbox
 * change writes the row's position back into that selection and tells the select listener, which
 * refreshes the batch bar.
 */
package com.chinamobile.contacts.im.voicemail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.voicemail.listener.VoiceMailSelectListener;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailRecord;

/**
 * 语音信箱项
 */

public class VoiceMailListItem extends RelativeLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Adapter position from the last bind, and the key this row uses in selectedPositions.
	 */
	private int position;
	private CheckBox checkBox;
	private ImageView icon;
	private TextView nameText, descriptionText, dateText, countText;
	private VoiceMailSelectListener selectListener;

	public VoiceMailListItem(Context context) {
		this(context, null);
	}

	public VoiceMailListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggleCheck() {
		// performClick flips the box and fires onCheckedChanged, the same path as a direct tap.
		checkBox.performClick();
	}

	public void bind(final Context context, Object referent,
			boolean showCallDetail, int position,
			VoiceMailSelectListener selectListener) {
		this.position = position;
		this.selectListener = selectListener;

		VoiceMailRecord voiceMailRecord = (VoiceMailRecord) referent;

		if (VoiceMailListActivity.isEditMode) {
			// The slide-in animation and the checked listener are set only when the box goes from
			// hidden to shown, so a row rebound in edit mode does not animate again.
			if (checkBox.getVisibility() == View.GONE) {
				checkBox.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.push_left_in));
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnCheckedChangeListener(this);
			}
			// get returns false for an unticked position, because unchecking deletes its key.
			boolean isSelected = VoiceMailListActivity.selectedPositions
					.get(position);
			// When this changes the box's state it fires onCheckedChanged, which writes the same
			// value back and notifies the listener.
			checkBox.setChecked(isSelected);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		if (voiceMailRecord.getCount() == 0) {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
			// shift.
			countText.setVisibility(View.INVISIBLE);
		} else {
			countText.setVisibility(View.VISIBLE);
			countText.setText(voiceMailRecord.getCount()+"");
		}
		dateText.setText(MessageUtils.getFormatMmsDate(
				voiceMailRecord.getDate().longValue(), true));

		CachedContact model = CachedContact
				.getContact(voiceMailRecord.getNumber());
		model.load();
		model.loadPhoto(icon, R.drawable.default_contact_head_icon, false);
		String nameTemp = model.getDisplayName();
		// Names over 12 characters are cut to 11 plus an ellipsis, so a 15-character name shows as
		// its first 11 characters followed by "...".
		if (nameTemp.length() > 12) {
			nameTemp = nameTemp.substring(0, 11) + "...";
		}

		nameText.setText(nameTemp);

		// Type "0" rows show their text body; any other type shows the fixed voice-message label.
		if (voiceMailRecord.getType().equals("0")) {
			descriptionText.setText(voiceMailRecord.getContent());
		} else {
			descriptionText.setText("语音留言");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			VoiceMailListActivity.selectedPositions.put(position, isChecked);
		} else {
			// Unchecking removes the key rather than storing false, so selectedPositions.size()
			// counts only ticked rows.
			VoiceMailListActivity.selectedPositions.delete(position);
		}
		if (selectListener != null) {
			this.selectListener.onItemSelected(this.position, null);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Child views are looked up once after inflation, and bind depends on them being set.
		checkBox = (CheckBox) findViewById(R.id.check_box);
		icon = (ImageView) findViewById(R.id.icon);
		countText = (TextView) findViewById(R.id.count);
		descriptionText = (TextView) findViewById(R.id.description);
		dateText = (TextView) findViewById(R.id.textView1);
		nameText = (TextView) findViewById(R.id.name);
	}

}
