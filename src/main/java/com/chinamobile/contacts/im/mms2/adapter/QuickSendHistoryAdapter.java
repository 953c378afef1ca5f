/*
 * Backs the quick-send history list. Each row shows one send session's time, its emoticon-rendered
 * content and a state built from per-session counts read through
 * QuickSendSessionRowData.getSessionCount. The owning activity fills and edits the session list
 * through setSessions, appendSessions, replaceSession and removeSession, and each of these
 * triggers a redraw. Sessions seen while still sending are recorded in highlightedIds, so when
 * they later finish, their success summary shows for three seconds and is then animated away.
 * Tapping a row's detail view opens the detail screen; tapping its state icon either opens details
 * or offers to resend the failed rows through the activity.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.ui.QuickSendHistoryActivity;
import com.chinamobile.contacts.im.mms2.ui.QuickSendHistoryDetailActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.SmileyParser;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@NBSInstrumented
public class QuickSendHistoryAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	private QuickSendHistoryActivity activity;
	private SimpleDateFormat dateFormat;
	private LayoutInflater inflater;
	private List<QuickSendSessionData> sessions;
	/**
	 * Session ids, stored as decimal strings, whose success label should flash once sending ends.
	 * Ids are added while a session is sending and removed when it fails or after the label hides.
	 */
	private List<String> highlightedIds;
	/**
	 * Avatar shared by every row; it is loaded on a pool thread when a row is bound and reused
	 * once set.
	 */
	private Bitmap headBitmap;
	/**
	 * Bound to the thread that builds the adapter; it runs the delayed hide of the success label.
	 */
	private Handler handler = new Handler();
	private Drawable errorIcon;
	private Drawable sentIcon;
	/**
	 * Seconds assumed saved per message when reporting how much time a finished session saved.
	 */
	private final float secondsPerSms = 2.5f;
	private DecimalFormat decimalFormat;

	public QuickSendHistoryAdapter(QuickSendHistoryActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// Session time strings parsed in getView must match this pattern, or parse throws and that
		// row's time is not updated.
		dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
		dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		decimalFormat = new DecimalFormat("#.##");
		highlightedIds = new ArrayList<String>();
		errorIcon = this.activity.getResources().getDrawable(R.drawable.sms_error);
		sentIcon = this.activity.getResources().getDrawable(R.drawable.sms_sent);

	}

	/**
	 * Ids are kept as strings, so the same numeric id is never stored twice; every contains or
	 * remove elsewhere uses the same "" + id form.
	 */
	public void addHighlightId(long id) {
		if (!highlightedIds.contains("" + id))
			highlightedIds.add("" + id);
	}

	public void setSessions(List<QuickSendSessionData> sessions) {
		this.sessions = sessions;
		this.notifyDataSetChanged();
	}

	/**
	 * With no list held yet, the passed list itself is kept, so later appends add to the caller's
	 * list object.
	 */
	public void appendSessions(List<QuickSendSessionData> ss) {
		if (sessions == null)
			sessions = ss;
		else
			sessions.addAll(ss);
		this.notifyDataSetChanged();
	}

	/**
	 * The counts are not stored here; a redraw is enough because getView re-reads the counts for
	 * each row.
	 */
	public void onCountsUpdated(int sid, int[] counts) {
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 
	 * @param sid
	 * @param newSession
	 * @return 返回被修改的session在list中的位置(从1算起)
	 */
	public int replaceSession(int sid, QuickSendSessionData newSession) {
		// Returns -1 when the list or the new session is null, and the list size when no session
		// has sid. Example: with three sessions and sid at index 1 it returns 2; with sid absent
		// it returns 3. The scan runs from the end and stops at the last match.
		int pos = -1;
		if (sessions != null && newSession != null) {
			pos = sessions.size();
			for (int i = sessions.size() - 1; i >= 0; i--) {
				QuickSendSessionData startfrom = sessions.get(i);
				if (startfrom.id == sid) {
					sessions.set(i, newSession);
					pos = i + 1;
					break;
				}
			}
		}
		notifyDataSetChanged();
		return pos;
	}

	public void removeSession(int sid) {
		if (sessions != null) {
			// Only the first session with sid is removed; with no list held, no redraw happens.
			for (int i = 0; i < sessions.size(); i++) {
				QuickSendSessionData psession = sessions.get(i);
				if (psession.id == sid) {
					sessions.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	public void clearSessions() {
		if (sessions != null) {
			// Empties the held list in place, so a list handed in through setSessions or
			// appendSessions is emptied too.
			sessions.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sessions == null ? 0 : sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions == null ? null : sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class HistoryViewHolder {
		TextView timeView;
		TextView contentView;
		View successDetailView;
		TextView stateView;
		TextView successLabelView;
		TextView failureLabelView;
		View failureLayout;
		ImageView headView;
		View expandLayout;
	}

	/**
	 * Builds year-month-day hour:minute with month and day unpadded and hour and minute
	 * zero-padded; hour 7 and minute 5 give "07:05". A non-positive time yields an empty string,
	 * and a time falling in 1970 is replaced by the current time.
	 */
	private String formatTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		String strTime = "";
		if (time > 0) {
			if (calendar.get(Calendar.YEAR) == 1970) {
				calendar.setTimeInMillis(Calendar.getInstance()
						.getTimeInMillis());
			}
			strTime = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH) + " "
					+ (calendar.get(Calendar.HOUR_OF_DAY) > 9 ? calendar.get(Calendar.HOUR_OF_DAY): ("0" + calendar.get(Calendar.HOUR_OF_DAY)))
					+ ":"+ (calendar.get(Calendar.MINUTE) > 9 ? calendar.get(Calendar.MINUTE): ("0" + calendar.get(Calendar.MINUTE)));
		}
		return strTime;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		final HistoryViewHolder holder;
		View convertView = view;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.quick_send_hist_item, null);
			holder = new HistoryViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.successDetailView = convertView.findViewById(R.id.toSuccDetail);
			holder.stateView = (TextView) convertView.findViewById(R.id.state);
			holder.successLabelView = (TextView) convertView.findViewById(R.id.succLabel);
			holder.failureLayout = convertView.findViewById(R.id.failueLayout);
			holder.failureLabelView = (TextView) convertView.findViewById(R.id.failueLabel);
			holder.expandLayout = convertView.findViewById(R.id.expendLayout);
			holder.headView = (ImageView) convertView.findViewById(R.id.head);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		// Rows are bound only while sessions is non-null, because getCount reports 0 otherwise.
		QuickSendSessionData sessionData = sessions.get(pos);

		// A time string that does not fit the pattern leaves whatever text the recycled view
		// already held.
		try {
			holder.timeView.setText(formatTime(dateFormat
					.parse(sessionData.time).getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Smiley spans are applied first and emoticon spans on top of them, both keyed to the raw
		// content.
		SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
		CharSequence charSequence = SmileyParser.getInstance().addSmileySpans(
				sessionData.content);
		contentBuilder.append(charSequence);
		contentBuilder = EmoticonParser.getInstance().addEmoticonSpans(
				contentBuilder, sessionData.content);
		holder.contentView.setText(contentBuilder);

		// Cleared first because a recycled row may still carry a listener. Only the failed and
		// finished branches attach it again, so the icon of a sending row does not respond.
		holder.stateView.setOnClickListener(null);

		// Index 0 feeds the completed count in the success label, 1 is the failed count and 2 is
		// the in-progress count. The in-progress check is made before failures.
		int[] statics = QuickSendSessionRowData.getSessionCount(sessionData.id);
		if (statics[2] > 0) {
			// we are sending...
			holder.successLabelView.setVisibility(View.GONE);
			holder.failureLayout.setVisibility(View.GONE);
			holder.expandLayout.setVisibility(View.GONE);
			holder.stateView.setText("发送中");
			holder.stateView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			holder.stateView.setVisibility(View.VISIBLE);
			// Marks the session so that its success label flashes when a later redraw finds it
			// finished.
			addHighlightId(sessionData.id);
		} else {
			if (statics[1] > 0) {
				// some failed
				holder.successLabelView.setVisibility(View.GONE);
				holder.stateView.setText("");
				holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
						errorIcon, null, null, null);
				holder.stateView.setVisibility(View.VISIBLE);
				holder.expandLayout.setVisibility(View.VISIBLE);
				holder.failureLayout.setVisibility(View.VISIBLE);
				holder.failureLabelView.setText(String.format("%d条发送失败",
						statics[1]));
				// A failed session drops its highlight, so no success flash follows.
				highlightedIds.remove(""+sessionData.id);
				holder.stateView.setTag(sessionData);
				holder.stateView.setOnClickListener(this);
			} else {
				// finished all.
				float time = statics[0] * secondsPerSms - 1;// 每条按2.5秒计，总共省的时间=信息条数*2.5秒-1秒
				// DecimalFormat "#.##" drops trailing zeros: 4 messages give 4*2.5-1 = 9, shown as
				// "9"; 3 give "6.5"; 1 gives "1.5".
				holder.successLabelView.setText(String.format(
						"%d条信息发送完成，为您节省%s秒。", statics[0],
						decimalFormat.format(time)));
				holder.stateView.setText("");
				holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
						sentIcon, null, null, null);
				holder.stateView.setVisibility(View.VISIBLE);
				// onClick reads the session back from this tag.
				holder.stateView.setTag(sessionData);
				holder.stateView.setOnClickListener(this);
				if (highlightedIds.contains(""+sessionData.id)) {
					// The expand layout is tagged with this session's id, so the delayed hide can
					// tell whether the row has since been rebound to another session.
					holder.expandLayout.setTag(""+sessionData.id);
					showLabelThenHide(holder.expandLayout, holder.successLabelView, ""+sessionData.id);
				} else {
					holder.successLabelView.setVisibility(View.GONE);
					holder.failureLayout.setVisibility(View.GONE);
					holder.expandLayout.setVisibility(View.GONE);
				}
			}
		}

		holder.successDetailView.setTag(sessionData);
		holder.successDetailView.setOnClickListener(this);

		// Each bind made while the avatar is unset starts a background load. The result is applied
		// on the UI thread to the holder captured here, and binds after it reuse the cached
		// bitmap.
		if (headBitmap == null) {
			final HistoryViewHolder capturedHolder = holder;
			ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {

				@Override
				public void run() {
					headBitmap = ICloudContactManager.loadAvatar(activity, true);
					if (headBitmap == null) {
						// Falls back to the bundled head icon, cropped to a circle, when no avatar
						// is available.
						Bitmap bt = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(),
								R.drawable.contact_head_icon_green);
						headBitmap = ApplicationUtils2.toCircleBitmap(bt,
								true);
					}

					MmsUiThreads.getInstance().action(activity, new Runnable() {
						@Override
						public void run() {
							// A recycled bitmap cannot be drawn, so it is skipped.
							if (headBitmap != null
									&& !headBitmap.isRecycled()) {
								capturedHolder.headView.setImageBitmap(headBitmap);
							}
						}
					});
				}
			});

		} else if (headBitmap != null && !headBitmap.isRecycled()) {
			holder.headView.setImageBitmap(headBitmap);
		}

		return convertView;
	}
      private void openDetail(QuickSendSessionData session) {
		Intent intent = new Intent(activity, QuickSendHistoryDetailActivity.class);
		intent.putExtra("id", session.id);
		intent.putExtra("sid", session.sid);
		// The detail screen receives the session's id and sid, and its result comes back to the
		// activity under request code 1000.
		activity.startActivityForResult(intent, 1000);
	}

	@Override
	public void onClick(final View v) {
		// Every exit path, including the early returns, calls onClickEventExit to pair with this
		// enter.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.toSuccDetail) {// 成功转到详情
			QuickSendSessionData data = (QuickSendSessionData) v.getTag();
			openDetail(data);
		} else if (v.getId() == R.id.state) {
			ClickStatistics.onEvent(activity, "QuickSendHistory_item_fail_click");
			// A tap rejected by the 5-second throttle only shows a toast.
			if (CommonTools.getInstance().isFastTime(5 * 1000)) {
				BaseToast.makeText(activity, "对不起，你操作太快啦", Toast.LENGTH_LONG)
						.show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			final QuickSendSessionData sessionData = (QuickSendSessionData) v
					.getTag();
			// Counts are re-read at tap time because the session may have finished since the row
			// was bound. With no failures and nothing pending, the tap just opens the details.
			int[] statistic = QuickSendSessionRowData
					.getSessionCount(sessionData.id);
			if (statistic[1] <= 0 && statistic[2] <= 0) {
				openDetail(sessionData);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			// 重发
			HintsDialog hintsDialog = new HintsDialog(activity, "重发", "确定重发吗?");
			hintsDialog.setButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String message) {
					// The session read from the view tag at tap time is used, so a rebound row
					// does not change which session is resent.
					QuickSendSessionData receivessessionData = sessionData;
					// Only the failed rows are fetched and handed to the activity for resending,
					// together with the session's content.
					List<QuickSendSessionRowData> list = QuickSendSessionRowData
							.queryRowDataFailue(receivessessionData.id);
					activity.resendByGroups(
							list, receivessessionData.content, receivessessionData);
				}
			}, R.string.resend, R.string.cancel);
			hintsDialog.show();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Returns at once if the label is already visible, so rebinding the same row within the three
	 * seconds does not queue another hide.
	 */
	private void showLabelThenHide(final View layout,final View view, final String key) {
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					// The id is removed even when the row now shows another session, so each
					// session flashes once.
					highlightedIds.remove(key);
					// Hides only if the layout's tag still names this session; a row recycled to a
					// different session is left as it is.
					Object tag = layout.getTag();
					if(tag.equals(key)){
						layout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.hist_suc_label_close));
						layout.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
					}
				}catch(Throwable e){
					e.printStackTrace();
				}

			}
		}, 3000);
	}

}
