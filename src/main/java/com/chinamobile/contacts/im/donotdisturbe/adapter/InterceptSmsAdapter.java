/*
 * Backs a list of intercepted SMS messages, showing each sender's name, body, time and unread
 * marker. A delete, reply and recover strip is inflated from a ViewStub once per row and shown
 * only for the row at currentClick. Buttons carry their position in tags; onClick dispatches to
 * delete, reply or recover and logs the last two as analytics events. Recovery writes the message
 * into the system SMS store while MessagesObserver is closed, then removes the intercepted copy on
 * success. If the sender is black-listed, it then offers to add the sender to the white list.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.contacts.utils.GroupUtils;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.observer.MessagesObserver;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class InterceptSmsAdapter extends BaseAdapter implements View.OnClickListener{

	private List<SmsMessage> list;
	private Context mContext;
	private Handler mHandler = new Handler();
	
	/**
	 * Position of the expanded row, or -1 for none. delete resets it to -1.
	 */
	private int currentClick =-1;
	private Holder holder;
	private View currentExpend;
	
	public InterceptSmsAdapter(List<SmsMessage> list, Context context) {
		this.list = list;
		this.mContext = context;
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
		if(convertView==null){
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.donotdisturbe_sms_item, null);
			holder.unread = (ImageView) convertView.findViewById(R.id.unread);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			// The stub is inflated at once for every new row, so expend_layout always exists and
			// later binds only toggle its visibility. Recycled views never inflate again.
			ViewStub layout = (ViewStub) convertView.findViewById(R.id.cz);
			holder.expend_layout = layout.inflate();
			holder.time = (TextView) convertView.findViewById(R.id.tv);
			holder.delete = (LinearLayout) holder.expend_layout.findViewById(R.id.delete);
			holder.reply = (LinearLayout) holder.expend_layout.findViewById(R.id.reply);
			holder.recover = (LinearLayout) holder.expend_layout.findViewById(R.id.reconver);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The expanded row shows the full body over several lines and other rows are clamped to
		// one line. Both branches run because views are recycled.
		if(currentClick!=-1&&currentClick == position){
			currentExpend = holder.expend_layout;
			holder.content.setSingleLine(false);
			holder.expend_layout.setVisibility(View.VISIBLE);
		}else{
			holder.content.setSingleLine(true);
			holder.expend_layout.setVisibility(View.GONE);
		}
		
		holder.delete.setOnClickListener(this);
		holder.delete.setTag(Integer.valueOf(position));
		holder.recover.setOnClickListener(this);
		holder.recover.setTag(Integer.valueOf(position));
		holder.reply.setOnClickListener(this);
		holder.reply.setTag(Integer.valueOf(position));
		SmsMessage m = list.get(position);
		// Any read value other than 1 counts as unread.
		if(m.getRead()!=1){ //未读短信
			holder.unread.setVisibility(View.VISIBLE);
		}else{
			holder.unread.setVisibility(View.INVISIBLE);
		}
		holder.content.setText(m.getBody());
		holder.time.setText(MessageUtils.getFormatMmsDate(m.getDate().getTime()));
		// The sender address passes through moveFxNum before the contact lookup; if no name
		// resolves, the raw address is shown.
		Contact contact = Contact.get(CommonTools.getInstance().moveFxNum(m.getFrom()));
		String name = contact != null ? contact.getNameJust() : null;
		if(TextUtils.isEmpty(name)){
			holder.name.setText(m.getFrom());
		}else{
			holder.name.setText(contact.getName());
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer)v.getTag();
		switch (v.getId()) {
		case R.id.delete:
			if(currentExpend!=null){
				currentExpend.setVisibility(View.GONE);
			}
			// Clearing currentClick means no row is expanded on the next rebind.
			currentClick = -1;
			delete(pos);
			BaseToast.makeText(mContext, "已删除该记录", 0).show();
			break;
		case R.id.reconver:
			MobclickAgent.onEvent(mContext, "donot_disturbe_Message_reconver");
			recover(pos);
			break;
		case R.id.reply:
			MobclickAgent.onEvent(mContext, "donot_disturbe_Message_reply");
			reply(pos);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除
	 * @param pos
	 */
	private void delete(int pos) {
		// Deletes the stored intercepted message by id. The in-memory list is not changed.
		KeyWordListDBManager.deleteInsertSmsMessage(list.get(pos).getId());
	}
	
	/**
	 * 回复
	 * @param pos
	 */
	private void reply(int pos) {
		SmsMessage m = list.get(pos);
		// Opens the compose screen addressed to the sender, with an empty body.
		GroupUtils.startComposeMessageActivity(mContext, m.getFrom(),"");
	}

	/**
	 * 恢复
	 * @param pos
	 */
	private void recover(final int pos) {
		SmsMessage m = list.get(pos);
		recoverAndAddWhite(m);
	}
	
	
	private void recoverAndAddWhite(final SmsMessage sm) {
		// The date is replaced with the current time before insertion, so the restored message
		// carries the recovery time.
		sm.setDate(new Date());
		// The black-list state is read before recovery, and it decides whether the white-list
		// prompt follows.
		boolean checkB = BlackWhiteListDBManager.checkBlackByNumber(CommonTools.getInstance().moveFxNum(sm.getFrom())) != 0;
		recoverSystemSms(sm);
		if (checkB) {
			HintsDialog dialog = new HintsDialog(mContext,"加入白名单",  "已将该短信恢复至系统。你可将此号码添加到白名单，不再拦截此号码的信息和电话。");
			dialog.setButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String str) {
					// On confirm, the resolved contact number is inserted with type 1, and
					// intercepted messages are deleted by sender address rather than by id.
					BlackWhiteListDBManager.insertBlackWhiteList(Contact.get(CommonTools.getInstance().moveFxNum(sm.getFrom())).getNumber(), null, 1);
					KeyWordListDBManager.deleteInsertSmsMessage(sm.getFrom());
					BaseToast.makeText(mContext, "添加成功", 0).show();
				}
			}, R.string.setting_add_number);
			dialog.show();
		}
	}
	
	/**
	 * 恢复流程
	 * 1、插入系统
	 * 2、删除数据库
	 * 
	 * @param sm
	 */
	private void recoverSystemSms(SmsMessage sm) {
		// MessagesObserver is closed before the insert; reopening after 5000 ms is scheduled only
		// on the success path.
		MessagesObserver.getInstance().close();
		long result = ContactAccessor.getInstance().insertSmsMessage(sm,true);
		// A result above 0 counts as success. Only then is the intercepted copy deleted, so a
		// failed insert leaves the message in the intercept list.
		if( result>0){
			KeyWordListDBManager.deleteInsertSmsMessage(sm.getId());
			MessagesObserver.getInstance().reopenAfter(5*1000);
		}
	}
	
	public void setCurrentClick(int currentClick) {
		this.currentClick = currentClick;
	}

	public int getCurrentClick() {
		return currentClick;
	}

	/**
	 * Cached child views of one SMS row; expend_layout is the inflated stub content holding the
	 * three buttons.
	 */
	public class Holder{
		public ImageView unread;
		public TextView name,content,time;
		public LinearLayout delete,reply,recover;
		public View expend_layout;
	}
}
