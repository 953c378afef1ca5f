/*
 * Renders a conversation of SmsMessage items as chat bubbles, with incoming messages (box type 1)
 * on the left and all others on the right with sent or failed markers. getView inflates a row or
 * reuses one through its ViewHolder tag. It then sets the time, bubble side, body text with link
 * and emoticon spans, and an optional SIM label. Bodies that start with the location marker are
 * rewritten into a semicolon-joined subject stored back on the message. LocationClickListener
 * later parses that subject to open LocationActivity, so a tap only finds a location after the row
 * has been bound.
 */
package com.chinamobile.contacts.im.privacyspace.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.lbs.LocationActivity;
import com.chinamobile.contacts.im.mms2.lbs.LocationInfo;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.LinkifyHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class PrivacySmsAdapter extends BaseAdapter {
	private Context context;
	private List<SmsMessage> messages;
	private String contactKey;
	private CachedContact contactCache;
	
	public PrivacySmsAdapter(Context context, List<SmsMessage> messages, String contactKey) {
		this.context = context;
		// Held by reference; getCount and getItem read this list directly.
		this.messages = messages;
		this.contactKey = contactKey;
		this.contactCache = CachedContact.getContact(contactKey);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever messages are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View content = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout_ attributes on the XML root are not
			// applied.
			content = li.inflate(R.layout.sms_intercept_adapter, null);
			holder.timeView = (TextView) content.findViewById(R.id.msg_list_item_time);
			holder.bodyView = (TextView) content.findViewById(R.id.body);
			holder.bodyBackground = (LinearLayout) content.findViewById(R.id.body_bg);
			holder.sentView = (TextView) content.findViewById(R.id.sent);
			holder.errorView = (ImageView) content.findViewById(R.id.error);
			holder.leftHead = (ImageView) content.findViewById(R.id.sms_main_head_left);
			holder.rightHead = (ImageView) content.findViewById(R.id.sms_main_head_right);
			holder.mapView = (ImageView) content.findViewById(R.id.map_view);
			holder.bodyContainer = (LinearLayout) content.findViewById(R.id.privacy_sms_body);
			holder.simCardView = (TextView) content.findViewById(R.id.sim_card);
			
			content.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			content = convertView;
		}
		// Both listeners are replaced on every bind so a recycled row points at its new position.
		// The long press is forwarded to the parent list so the list's own long-click handling
		// runs.
		holder.bodyContainer.setOnClickListener(new LocationClickListener(position));
		holder.bodyContainer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				parent.performLongClick();
				return false;
			}
		});
		// A position past the list end leaves the row showing whatever a recycled view last held.
		if (messages.size() > position) {
			SmsMessage sms = messages.get(position);
			holder.timeView.setText(MessageUtils.getFormatMmsDate(sms.getDate().getTime(), false));
			int boxType = sms.getBoxType();
			if (boxType == 1) { // 接收到的信息
				// The received bubble hugs the left with a 30 dp right margin, and the sent branch
				// mirrors this. Each branch sets every view it touches, so a row recycled from the
				// other side is fully reset.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.LEFT;
				params.leftMargin = ApplicationUtils2.dpToPx(context, 0.0F);
				params.rightMargin = ApplicationUtils2.dpToPx(context, 30.0F);
				holder.bodyBackground.setLayoutParams(params);
				holder.bodyContainer.setBackgroundResource(R.drawable.msgbox_left_pop);
				holder.bodyView.setPadding(26, 10, 10, 10);
				holder.bodyView.setTextColor(context.getResources().getColor(R.color.iab_title_color));
				holder.timeView.setVisibility(View.VISIBLE);
				// Setting the time view's own params again re-applies them and requests a new
				// layout.
				ViewGroup.LayoutParams layoutParams = holder.timeView.getLayoutParams();
				holder.timeView.setLayoutParams(layoutParams);
				holder.sentView.setVisibility(View.GONE);
				holder.errorView.setVisibility(View.GONE);
				holder.rightHead.setVisibility(View.GONE);
				holder.leftHead.setVisibility(View.VISIBLE);
			} else { // 发送的信息
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = ApplicationUtils2.dpToPx(context, 30.0F);
				params.rightMargin = ApplicationUtils2.dpToPx(context, 0.0F);
				params.gravity = Gravity.RIGHT;
				holder.bodyBackground.setLayoutParams(params);
				holder.bodyContainer.setBackgroundResource(R.drawable.msgbox_right_pop);
				holder.bodyView.setPadding(10, 10, 26, 10);
				holder.bodyView.setTextColor(context.getResources().getColor(R.color.white));
				holder.timeView.setVisibility(View.VISIBLE);
				holder.leftHead.setVisibility(View.GONE);
				holder.rightHead.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = holder.timeView.getLayoutParams();
				holder.timeView.setLayoutParams(layoutParams);
				// Box type 6 shows the sent marker, 5 shows the failure icon, and any other
				// outgoing type shows neither.
				if (boxType == 6) {
					holder.sentView.setVisibility(View.VISIBLE);
					holder.errorView.setVisibility(View.GONE);
				} else if (boxType == 5) {
					// 消息发送失败
					holder.sentView.setVisibility(View.GONE);
					holder.errorView.setVisibility(View.VISIBLE);
				} else {
					holder.sentView.setVisibility(View.GONE);
					holder.errorView.setVisibility(View.GONE);
				}
			}
			String body = sms.getBody();
			// After the marker is stripped, "Park Road(12,34)" gives idx 9 and end 15. The subject
			// becomes HE_LOCATION_PREFIX;12,34;Park Road;FAKE_NET_MARKER, and only "Park Road" is
			// displayed.
			if (body != null && body.startsWith(FeiliaoHelper.LOCATION_MESSAGE_TEXT)) {
				body = body.replace(FeiliaoHelper.LOCATION_MESSAGE_TEXT, "").trim();
				int idx = body.indexOf("(");
				int end = body.indexOf(")");
				// idx > 0 requires text before "(", and ")" must follow it; otherwise the subject
				// is left untouched.
				if (idx > 0 && end > idx) {
					String subject = FeiliaoHelper.HE_LOCATION_PREFIX + ";" + body.substring(idx + 1, end) + ";"
							+ body.substring(0, idx).replace(FeiliaoHelper.MY_LOCATION_PREFIX, "");
					subject += ";" + FeiliaoHelper.FAKE_NET_MARKER;
					sms.setSubject(subject);
					holder.mapView.setVisibility(View.VISIBLE);
					body = body.substring(0, idx); // 去掉位置信息
				}
			} else {
				holder.mapView.setVisibility(View.GONE);
			}
			// A null body is shown as empty text.
			SpannableString spannableString = new SpannableString(body == null ? "" : body);
			// Link taps need LinkMovementMethod, which is installed only when addLinks returns
			// true.
			if (LinkifyHelper.addLinks(context, spannableString, Linkify.ALL)) {
				holder.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
			// The builder starts as a copy of the linkified text, so emoticon spans are layered on
			// top of the link spans.
			spannableStringBuilder = EmoticonParser.getInstance().addEmoticonSpans(spannableStringBuilder, spannableString);
			holder.bodyView.setText(spannableStringBuilder);
			// The SIM label appears only when the current SIM status is 23 and the message's phone
			// type maps to SIM type 1 or 2. It then shows that slot's alias; every other path
			// hides it, so a recycled row drops any stale label.
			if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
				if (MultiSimCardAccessor.getInstance().getSimCardType(sms.getPhoneType()) == 1) {
					holder.simCardView.setVisibility(View.VISIBLE);
					holder.simCardView.setText(MultiSimCardAccessor.getInstance().getAliasName(1));
				} else if (MultiSimCardAccessor.getInstance().getSimCardType(sms.getPhoneType()) == 2) {
					holder.simCardView.setVisibility(View.VISIBLE);
					holder.simCardView.setText(MultiSimCardAccessor.getInstance().getAliasName(2));
				} else {
					holder.simCardView.setVisibility(View.GONE);
				}
			} else {
				holder.simCardView.setVisibility(View.GONE);
			}
		}
		return content;
	}

	/**
	 * Kept in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView timeView;
		public TextView bodyView;
		public LinearLayout bodyBackground;
		public TextView sentView;
		public ImageView errorView;
		public ImageView leftHead;
		public ImageView rightHead;
		public ImageView mapView;
		public LinearLayout bodyContainer;
		public TextView simCardView;
	}
	
	@NBSInstrumented
	private class LocationClickListener implements View.OnClickListener {
		/**
		 * Captured at bind time; onClick reads whatever message sits at this index in the
		 * adapter's list when tapped.
		 */
		private int position = 0;

		public LocationClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View source) {
			NBSEventTraceEngine.onClickEventEnter(source,this);
			// Reads the subject that getView built for location messages; when parsing returns
			// null, the tap does nothing.
			LocationInfo li = FeiliaoHelper.parseLocation(messages.get(position).getSubject());
			if (li != null) {
				Intent intent = new Intent(context, LocationActivity.class);
				intent.putExtra("location", li);
				context.startActivity(intent);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

}
