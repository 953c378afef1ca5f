/*
 * Feeds a list view with the SMS messages of one conversation, drawing each as a left-aligned
 * incoming bubble or a right-aligned outgoing one. getView inflates a row once, caches its child
 * views in a Holder stored as the view tag, and then rebinds the time, layout, status markers,
 * body text and SIM label on every call. The contact for the given phone number supplies the left
 * avatar. The right avatar is a single bitmap shared by all rows and loaded off the UI thread.
 * Location messages get a subject holding their coordinates, which OnMapClickListener reads to
 * open the map screen.
 */
package com.chinamobile.contacts.im.privacyspace.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.feiliao.CinUtils;
import com.chinamobile.contacts.im.mms2.lbs.BMapActivity;
import com.chinamobile.contacts.im.mms2.lbs.LocationInfo;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LinkifyUtil;

import java.util.List;

public class PrivacyComposeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stored as given, not copied; rows read it by position, so changes made by the caller show
	 * only after notifyDataSetChanged.
	 */
	private List<SmsMessage> list;
	private String strphone;
	private Contact mContact;
	/**
	 * Right-hand avatar shared by every row; it stays null until the first background load
	 * finishes and is then reused.
	 */
	private Bitmap mBitmap;

	public PrivacyComposeAdapter(Context context, List<SmsMessage> list,
			String phone) {
		this.mContext = context;
		this.list = list;
		this.strphone = phone;
		// Looked up once here; each newly inflated row asks this contact to fill its left avatar.
		mContact = Contact.get(strphone);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when messages are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder temp;
		if (convertView == null) {
			temp = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sms_intercept_adapter, null);
			temp.time = (TextView) convertView
					.findViewById(R.id.msg_list_item_time);
			temp.body = (TextView) convertView.findViewById(R.id.body);
			temp.sms_bg = (LinearLayout) convertView.findViewById(R.id.body_bg);
			temp.sent = (TextView) convertView.findViewById(R.id.sent);
			temp.error = (ImageView) convertView.findViewById(R.id.error);
			temp.mleft = (ImageView) convertView
					.findViewById(R.id.sms_main_head_left);
			temp.mright = (ImageView) convertView
					.findViewById(R.id.sms_main_head_right);
			temp.mMap = (ImageView) convertView.findViewById(R.id.map_view);
			temp.body_bg = (LinearLayout) convertView.findViewById(R.id.privacy_sms_body);
			
			
			temp.mPhoneType = (TextView) convertView
					.findViewById(R.id.sim_card);

			// Only while the shared avatar is still null does a row start a load on the MMS cache
			// thread. If loadAvatar returns null, a cropped default icon is used instead, and the
			// result is posted to the UI thread to fill this row's right image. Rows inflated
			// later use the stored bitmap directly.
			if (mBitmap == null) {
				ThreadPoolMms.getOrCreateCacheMmsThread().execute(
						new Runnable() {
							public void run() {
								mBitmap = ICloudContactManager.loadAvatar(
										mContext, true);
								if (mBitmap == null) {
									Bitmap defaultImgBitmap = ApplicationUtils
											.getCroppedBitmap(
													BitmapFactory.decodeResource(
															mContext.getResources(),
															R.drawable.contact_head_icon_green),
													true);
									mBitmap = defaultImgBitmap;
								}
								// 显示发送人头像
								MmsUiThreads.getInstance().action(mContext,
										new Runnable() {
											@Override
											public void run() {
												// The bitmap may have been recycled between loading
												// and this UI callback, so it is checked before use.
												if (mBitmap != null
														&& !mBitmap
																.isRecycled()) {
													temp.mright
															.setImageBitmap(mBitmap);
												}
											}
										});
							}
						});
			} else if (mBitmap != null && !mBitmap.isRecycled())
				temp.mright.setImageBitmap(mBitmap);

			// Runs only for freshly inflated rows; recycled rows keep the left avatar set at
			// inflation, and every row shows the same contact.
			mContact.getAvatar(temp.mleft, R.drawable.default_contact_head_icon);
			convertView.setTag(temp);
		} else {
			temp = (Holder) convertView.getTag();
		}
		// A new listener is attached on every bind so that a recycled row opens the location of
		// its current position, not the one it was inflated for.
		temp.body_bg.setOnClickListener(new OnMapClickListener(position));
		SmsMessage msg = list.get(position);
		temp.time.setText(MessageUtils.getFormatMmsDate(msg.getDate()
				.getTime(), false));

		// Box type 1 is drawn on the left; every other type is drawn as sent, with 6 and 5 adding
		// the queued and failed markers.
		switch (msg.getBoxType()) {
		case 1: { // inbox
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.LEFT;
			params.leftMargin = ApplicationUtils.dip2px(mContext, 0);
			params.rightMargin = ApplicationUtils.dip2px(mContext, 30);
			temp.sms_bg.setLayoutParams(params);
			temp.body_bg.setBackgroundResource(R.drawable.msgbox_left_pop);
			temp.body.setPadding(26, 10, 10, 10);

			temp.time.setVisibility(View.VISIBLE);
			// The time's layout params are read and set back unchanged.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) temp.time
					.getLayoutParams();
			temp.time.setLayoutParams(layoutParams);

			temp.sent.setVisibility(View.GONE);
			temp.error.setVisibility(View.GONE);
			temp.mleft.setVisibility(View.VISIBLE);
			temp.mright.setVisibility(View.GONE);
		}
			break;
		default: {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = ApplicationUtils.dip2px(mContext, 30);
			params.rightMargin = ApplicationUtils.dip2px(mContext, 0);
			params.gravity = Gravity.RIGHT;
			temp.sms_bg.setLayoutParams(params);
			temp.body_bg.setBackgroundResource(R.drawable.msgbox_right_pop);
			temp.body.setPadding(10, 10, 26, 10);

			temp.time.setVisibility(View.VISIBLE);
			temp.mleft.setVisibility(View.GONE);
			temp.mright.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) temp.time
					.getLayoutParams();

			temp.time.setLayoutParams(layoutParams);
			if (msg.getBoxType() == 6) { // queued
				temp.sent.setVisibility(View.VISIBLE);
				temp.error.setVisibility(View.GONE);
			} else if (msg.getBoxType() == 5) { // failed
				temp.sent.setVisibility(View.GONE);
				temp.error.setVisibility(View.VISIBLE);
			} else {
				temp.sent.setVisibility(View.GONE);
				temp.error.setVisibility(View.GONE);
			}

		}
			break;
		}

		String strBody = msg.getBody();
		// A body starting with the location prefix is parsed as name followed by coordinates in
		// parentheses. For example, a remaining body "Park(39.9,116.4)" gives first 4 and last 15,
		// so the subject becomes CinLocationNew;39.9,116.4;Park;CinFakeNet and the bubble shows
		// only "Park".
		if (strBody != null && strBody.startsWith(CinUtils.CinFromLocation)) {
			strBody = strBody.replace(CinUtils.CinFromLocation, "").trim();
			int first = strBody.indexOf("(");
			int last = strBody.indexOf(")");
			// first > 0 requires at least one character before the parenthesis; otherwise the body
			// keeps its text without the prefix and no subject is written.
			if (first > 0 && last > first) {
				String loc = CinUtils.CinLocationNew
						+ ";"
						+ strBody.substring(first + 1, last)
						+ ";"
						+ strBody.substring(0, first).replace(
								CinUtils.CinLocationPrefix, "");
				// The subject is written onto the message object in the list, which is what
				// OnMapClickListener parses on click.
				msg.setSubject(loc + ";" + CinUtils.CinFakeNet);
				temp.mMap.setVisibility(View.VISIBLE);
				strBody = strBody.substring(0, first);
			}
		} else {
			// Only bodies without the location prefix hide the map icon here.
			temp.mMap.setVisibility(View.GONE);
		}

		// A null body is shown as an empty string.
		SpannableString ss = new SpannableString(strBody == null ? "" : strBody);
		// Link spans are added to ss in place; the touch-handling movement method is installed
		// only when addSuperLinks returns true, so the links respond to taps.
		if (LinkifyUtil.addSuperLinks(mContext, ss, 15)) {
			temp.body.setMovementMethod(LinkMovementMethod.getInstance());
		}

		SpannableStringBuilder sb = new SpannableStringBuilder(ss);
		// Emoticon spans are added to a builder made from ss, which already carries the link
		// spans.
		SpannableStringBuilder b = EmoticonParser.getInstance()
				.addEmoticonSpans(sb, ss);
		temp.body.setText(b);

		// 设置是否显示卡类型
		if (MultiSimCardAccessor.getInstance().getSimCardType(
				msg.getPhoneType()) == 1) {
			temp.mPhoneType.setVisibility(View.VISIBLE);
			temp.mPhoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(1));
		} else if (MultiSimCardAccessor.getInstance().getSimCardType(
				msg.getPhoneType()) == 2) {
			temp.mPhoneType.setVisibility(View.VISIBLE);
			temp.mPhoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(2));
		} else {
			temp.mPhoneType.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class Holder {
		public TextView sent;
		public TextView time;
		public TextView body;
		public LinearLayout sms_bg;
		public LinearLayout body_bg;
		public ImageView error;
		public ImageView mleft;
		public ImageView mright;
		public ImageView mMap;
		public TextView mPhoneType;
		
	}

	private class OnMapClickListener implements View.OnClickListener {

		private int position;

		public OnMapClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The subject is read at click time, so it reflects what getView last wrote; a null
			// parse result means no location, and nothing opens.
			LocationInfo loc = CinUtils.parseLoaction(list.get(position)
					.getSubject());
			if (loc != null) {
				Intent it = new Intent(mContext, BMapActivity.class);
				it.putExtra("location", loc);
				mContext.startActivity(it);
			}
		}
	}
}
