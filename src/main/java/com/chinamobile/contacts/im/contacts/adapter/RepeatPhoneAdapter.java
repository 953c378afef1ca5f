/*
 * Renders groups of contacts that share a phone number. For each group key, setViewValue fills a
 * container with one row per contact, showing its photo, name and numbers, with the shared numbers
 * coloured. It first asks DuplicateUtils for the numbers common to the contacts' mobile sets. It
 * then searches each contact's formatted number text for those numbers with a regex that also
 * takes in digits around them. The group's button opens EditContactActivity for manual merging
 * with the group key and request code 2, so the hosting Context must be an Activity.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.interfaces.DataSetnotify;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.model.RawContact;
import com.chinamobile.contacts.im.utils.DuplicateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 存在号码重复的adapter
 */
public class RepeatPhoneAdapter extends BasePartRepeatAdapter {

	private String retainName;

	/****
	 * 数据
	 * 
	 * @param context
	 */
	public RepeatPhoneAdapter(Context context,
			HashMap<String, List<CapacityContact>> data1, DataSetnotify notify) {
		super(context, data1, notify);
	}

	/** 根据不同类型设置事件监听 */
	protected void setUnionClickListener(View view, final String key,
			final List<CapacityContact> data) {
		// The listener is set again on every bind, so the button always carries the key and data
		// of the group bound last.
		Button btnManualRepeat = (Button) view
				.findViewById(R.id.setting_repeat_btn_manual_repeat);

		btnManualRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isingonre = false;
				List<String> names = new ArrayList<String>();
				RawContact entity = null;
				for (int i = 0; i < data.size(); i++) {
					entity = (RawContact) data.get(i);
					names.add(TextUtils.isEmpty(entity.getName()) ? "" : entity
							.getName());
				}
				Intent intent = new Intent();
				intent.setClass(mContext, EditContactActivity.class);
				intent.setAction(Intent.ACTION_EDIT);
				intent.putExtra("repeat_key", key);
				// The cast requires the adapter's Context to be an Activity; request code 2 lets
				// that Activity recognise the edit result.
				Activity activity = (Activity) mContext;
				activity.startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	public void setViewValue(View unionView, View containerView,
			final String key, final List<CapacityContact> data, int position) {
		/** 给按钮设置监听 */
		setUnionClickListener(unionView, key, data);

		// One mobile set per contact, in group order, so findSameTextMultSet can compare them all
		// and return the numbers they share.
		HashSet<String>[] phoneSetList = new HashSet[data.size()];
		for (int i = 0; i < data.size(); i++) {
			phoneSetList[i] = data.get(i).getMobile();
		}
		ArrayList<String> repeatPhoneArrayList = (ArrayList<String>) DuplicateUtils
				.findSameTextMultSet(phoneSetList);
		// Clearing first keeps a rebound container from stacking the previous group's rows under
		// the new ones.
		if (containerView != null && containerView instanceof ViewGroup) {
			((ViewGroup) containerView).removeAllViews();
		}
		// Every group after the first gets a 20dp grey spacer above its rows; the cast assumes
		// containerView is a ViewGroup.
		if (position != 0) {
			View v = new View(mContext);
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					dip2px(20)));
			v.setBackgroundColor(0xFFECF0F1);
			((ViewGroup) containerView).addView(v);
		}
		int size = data.size();
		for (int i = 0; i < size; i++) {
			final CapacityContact entity = data.get(i);

			View centerContainerView = LayoutInflater.from(mContext).inflate(
					R.layout.setting_repeat_view_center_manual, null);

			((ViewGroup) containerView).addView(centerContainerView);

			// Setting a listener makes the row clickable, so taps are handled by the row itself
			// and do nothing.
			centerContainerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			TextView resultTv = (TextView) centerContainerView
					.findViewById(R.id.setting_repeat_tv_setting_name);
			TextView resultPhone = (TextView) centerContainerView
					.findViewById(R.id.setting_repeat_tv_setting_phone);
			ImageView imgManualRepeat = (ImageView) centerContainerView
					.findViewById(R.id.setting_repeat_img_view_01);
			photoLoader.loadPhoto(imgManualRepeat, entity.getRawContactId(), 0,
					null, 0);

			resultTv.setText(entity.getName());

			// The text comes from getPhoneSet while the repeat list came from getMobile, so only
			// shared numbers that also appear in this text get coloured.
			String result = DuplicateUtils.formatMultTextLineFeed(entity.getPhoneSet());
			SpannableStringBuilder builder = new SpannableStringBuilder(result);

			int startIndex = -1;
			int endIndex = -1;

			for (String string : repeatPhoneArrayList) {
				try {
					// The optional digit groups let a match spread over digits before and after
					// the repeated number; the whole match is then compared after a known prefix
					// is stripped.
					Pattern p = Pattern.compile("(\\d+)?" + string + "(\\d+)?");
					Matcher m = p.matcher(result);
					while (m.find()) {
						String phone = m.group();
						// 去掉号码前缀后再比较，高亮时跳过前缀
						int deletePhone = 0;
						// Example: repeated number "12345" in the text "8612345" matches at 0..7;
						// removing "86" leaves "12345", which equals the number, so the span runs
						// from 2 to 7 and the prefix stays uncoloured.
						if (phone.startsWith("86")) {
							phone = phone.replace("86", "");
							deletePhone = 2;
						} else if (phone.startsWith("12593")) {
							phone = phone.replace("12593", "");
							deletePhone = 5;
						} else if (phone.startsWith("17951")) {
							phone = phone.replace("17951", "");
							deletePhone = 5;
						}
						// A match that still differs after stripping, such as a longer number that
						// contains the repeated one, sets no range.
						if (string.equals(phone)) {
							startIndex = deletePhone + m.start();
							endIndex = m.end();
						}
					}
					if (startIndex != -1 && endIndex != -1) {
						ForegroundColorSpan span = new ForegroundColorSpan(
								Color.parseColor("#55a0d2"));
						builder.setSpan(span, startIndex, endIndex,
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				} catch (Exception e) {
					// A bad pattern or span error is only printed, and the remaining repeated
					// numbers are still tried.
					e.printStackTrace();
				}
			}
			resultPhone.setText(builder);
		}
		repeatPhoneArrayList.clear();
	}

	/**
	 * Returns the retainName field whatever the key.
	 */
	protected String getMergerName(String key) {
		return retainName;
	}

	public void removeData(String key) {
		mData1.remove(key);
		notifyDataSet();
	}

	/**
	 * Converts dp to pixels, rounding to nearest: 20dp at density 1.5 gives 30.5, which becomes
	 * 30.
	 */
	private int dip2px(float scale) {
		Resources resource = mContext.getResources();
		final float scaleFloat = resource.getDisplayMetrics().density * scale;
		return (int) (scaleFloat + 0.5f);
	}
}
