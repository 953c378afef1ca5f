/*
 * Shows two edit fields and, when started with extras, rebuilds an AlumniInfo from the name,
 * creator and record-id strings in them. createIntent is the matching builder: it packs those
 * strings, plus some card fields, into the extras that onCreate reads back.
 */
package com.chinamobile.contacts.im.alumni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;

public class AlumnEditOneMember extends Activity implements
		View.OnClickListener {

	private AlumniInfo info;
	private EditText editText1; // 姓名
	private EditText editText2; // 手机号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumn_edit_one_member);

		// Extras are absent when createIntent was given a null info, and in that case info stays
		// null.
		Bundle data = getIntent().getExtras();
		if (null != data) {

			info = new AlumniInfo();
			String name = data.getString("name");
			info.setName(name);

			String creator_user_id = data.getString("creator_user_id");
			info.setCreator_user_id(creator_user_id);

			String creator_card_id = data.getString("creator_card_id");
			info.setCreator_card_id(creator_card_id);

			String creator_name = data.getString("creator_name");
			info.setCreator_name(creator_name);

			String alumni_record_id = data.getString("alumni_record_id");
			info.setAlumni_record_id(alumni_record_id);
		}
		
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);

	}

	/**
	 * onCreate reads back only five of these keys; number, mobile, card_id and status travel
	 * alongside. card is read without a null check whenever info is non-null, so it must be
	 * supplied then.
	 */
	public static Intent createIntent(Context context, AlumniInfo info,
			AlumniCard card) {
		Intent intent = new Intent(context, AlumnEditOneMember.class);
		if (info != null) {
			Bundle data = new Bundle();
			data.putString("name", info.getName());
			data.putString("creator_user_id", info.getCreator_user_id());
			data.putString("creator_card_id", info.getCreator_card_id());
			data.putString("creator_name", info.getCreator_name());
			data.putString("alumni_record_id", info.getAlumni_record_id());
			data.putString("number", info.getMobile());
			data.putString("alumni_record_id", info.getAlumni_record_id());
			data.putString("card_id", card.getCard_id());
			// The first phone in the card's tel list becomes mobile, and an empty list stores an
			// empty string, so the key is present either way.
			if(card.getTel().size()>0){
				data.putString("mobile", card.getTel().get(0));
			}else{
				data.putString("mobile", "");
			}
			
			data.putString("status", card.getStatus());
			intent.putExtras(data);
		}
		return intent;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
