/*
 * Shows the messages exchanged with one number as chat bubbles. Incoming messages sit on the left
 * with the contact's avatar; all others sit on the right with the user's own avatar and a pending
 * or failed marker. Each row keeps a Holder in its view tag. Avatars are set only when a row is
 * first inflated, while bubble side, time, body text with links and emoticons, and SIM label are
 * rebound for every position. The user's avatar is loaded once on a worker thread into mBitmap,
 * which all rows share until destoryBitmap recycles it.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LinkifyUtil;

import java.util.List;

/**
 *短信屏蔽列表adapter
 * 
 */
public class SmsInterceptAdapter extends BaseAdapter {
	private List<SmsMessage> list;
	private Context mContext;
	/**
	 * The user's own avatar, shared by every row; null until the first load finishes.
	 */
	private Bitmap mBitmap;
	/**
	 * Looked up once from strphone in the constructor and used for every incoming row.
	 */
	private Contact mContact;
	/**
	 * Replaced by a new object on each getView call.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private Handler mHandler = new Handler();
	private String strphone;

	public SmsInterceptAdapter(Context mContext, List<SmsMessage> list, String strphone) {
		this.mContext = mContext;
		this.list = list;
		this.strphone = strphone;
		mContact = Contact.get(this.strphone);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder temp;
		if (convertView == null) {
			temp = new Holder();

			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater.inflate(
					R.layout.sms_intercept_adapter, null);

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
			temp.mPhoneType = (TextView) convertView
					.findViewById(R.id.sim_card);

			// Rows inflated while mBitmap is still null each start a load, so several loads can
			// run if multiple rows are created before the first one finishes.
			if (null == mBitmap) {
				// 获取自己的头像资源
				ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
					@Override
					public void run() {
						// Runs on the pool thread. Falls back to the cropped default icon if no
						// avatar is stored.
						mBitmap = ICloudContactManager.loadAvatar(mContext,
								true);
						// 设置默认头像
						if (null == mBitmap) {
							mBitmap = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.contact_head_icon_green);
							mBitmap = ApplicationUtils.getCroppedBitmap(
									mBitmap, true);
						}
						// The image is set back on the UI thread, on the holder of the row that
						// started the load.
						MmsUiThreads.getInstance().action(mContext, new Runnable() {
							@Override
							public void run() {
								// 图片不为空时 更新头像
								if (null != mBitmap && !mBitmap.isRecycled()) {
									temp.mright.setImageBitmap(mBitmap);
								}
							}
						});
					}
				});

			} else {
				// 图片不为空时 更新头像
				if (null != mBitmap && !mBitmap.isRecycled()) {
					temp.mright.setImageBitmap(mBitmap);
				}
			}
			// The contact avatar is fetched only when isCommonAvatar reports false for this view.
			if (!CommonTools.getInstance().isCommonAvatar(mContact, temp.mleft)) {
				mContact.getAvatar(temp.mleft, R.drawable.default_contact_head_icon);
			}			
			convertView.setTag(temp);
		} else {
			temp = (Holder) convertView.getTag();
		}
		SmsMessage msgItem = this.list.get(position);
		long time = msgItem.getDate().getTime();
		temp.time.setText(MessageUtils.getFormatMmsDate(time, false));
		int boxId = msgItem.getBoxType();
		// A fresh params object for each row, so each bubble container keeps its own gravity and
		// margins.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Box 1 is the inbox: left bubble with the contact avatar shown. Every other box type goes
		// on the right.
		if (boxId == 1) {
			params.gravity = Gravity.LEFT;
			params.leftMargin = ApplicationUtils.dip2px(mContext, 0);
			params.rightMargin = ApplicationUtils.dip2px(mContext, 30);
			temp.sms_bg.setLayoutParams(params);
			temp.body.setBackgroundResource(R.drawable.msgbox_left_pop);
			// Adds 26 px of padding on the side the bubble background points to. setPadding takes
			// raw pixels, while the margins are converted from dp.
			temp.body.setPadding(26, 10, 10, 10);
			temp.time.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) temp.time
					.getLayoutParams();
			temp.time.setLayoutParams(lp);
			temp.sent.setVisibility(View.GONE);
			temp.error.setVisibility(View.GONE);
			// 收件箱
			temp.mleft.setVisibility(View.VISIBLE); // 显示对方头像
			temp.mright.setVisibility(View.GONE);

		} else {
			// 全部显示居右
			params.leftMargin = ApplicationUtils.dip2px(mContext, 30);
			params.rightMargin = ApplicationUtils.dip2px(mContext, 0);
			params.gravity = Gravity.RIGHT;
			temp.sms_bg.setLayoutParams(params);
			temp.body.setBackgroundResource(R.drawable.msgbox_right_pop);
			temp.body.setPadding(10, 10, 26, 10);
			temp.time.setVisibility(View.VISIBLE);
			temp.mleft.setVisibility(View.GONE);
			temp.mright.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) temp.time
					.getLayoutParams();
			temp.time.setLayoutParams(lp);

			// Only right-hand rows show a status marker: box 6 shows the pending view, box 5 the
			// failed view, and any other box shows neither.
			if (boxId == 6) {
				// 待发送
				temp.sent.setVisibility(View.VISIBLE);
				temp.error.setVisibility(View.GONE);
			} else if (boxId == 5) {
				// 发送失败
				temp.sent.setVisibility(View.GONE);
				temp.error.setVisibility(View.VISIBLE);
			} else {
				temp.sent.setVisibility(View.GONE);
				temp.error.setVisibility(View.GONE);
			}
		}

		// body链接
		SpannableString spanText = new SpannableString(msgItem.getBody());
		// Link movement is enabled only when links were actually added to this body.
		if (LinkifyUtil.addSuperLinks(mContext, spanText, Linkify.ALL)) {
			temp.body.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// 设置body
		SpannableStringBuilder span = new SpannableStringBuilder(spanText);
		// Emoticon spans are laid over the already-linked text, so links and emoticon images
		// appear together.
		span = EmoticonParser.getInstance().addEmoticonSpans(span, spanText);
		temp.body.setText(span);

		// 双卡信息
		if (MultiSimCardAccessor.getInstance().getSimCardType(
				Integer.valueOf(msgItem.getPhoneType())) == 1) {
			// The phone type is parsed to an int to pick the SIM card type. Types 1 and 2 show
			// that card's alias name; any other type hides the label.
			temp.mPhoneType.setVisibility(View.VISIBLE);
			temp.mPhoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(1));
		} else if (MultiSimCardAccessor.getInstance().getSimCardType(
				Integer.valueOf(msgItem.getPhoneType())) == 2) {
			temp.mPhoneType.setVisibility(View.VISIBLE);
			temp.mPhoneType.setText(MultiSimCardAccessor.getInstance()
					.getAliasName(2));
		} else {
			temp.mPhoneType.setVisibility(View.GONE);
		}

		return convertView;
	}

	// 展开gif的点击事件
	private class OnGifClickListener implements View.OnClickListener {
		private int position;

		public OnGifClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * View references cached for each inflated row and reached through the view tag.
	 */
	private class Holder {
		public TextView time;
		TextView body;
		public LinearLayout sms_bg;
		TextView sent;
		ImageView error;
		ImageView mleft;
		ImageView mright;
		TextView mPhoneType; // 双卡显示
	}

	/*
	 * 销毁自己头像
	 */
	public void destoryBitmap() {
		// Recycles the shared avatar and clears it. Rows skip recycled bitmaps, and the next newly
		// inflated row starts a fresh load.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
