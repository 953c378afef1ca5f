/*
 * Shows one message as a list row with subject, sender, body, date and a reply button. bind runs
 * the record through MessageParser, hides the sender and subject when they are empty, and formats
 * the date against the current time. It then switches between reply mode and selection mode using
 * the static Message139ListView.inActionMode flag. Selection state lives in
 * Message139ListView.selectedItems keyed by row position, not in the row. onFinishInflate must
 * have run before bind, since bind uses the views it looks up.
 */
package com.chinamobile.contacts.im.mms139;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.voicemail.listener.OnViewClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@NBSInstrumented
public class Message139ListItem extends RelativeLayout implements View.OnClickListener {
    private TextView subjectView;
    private TextView fromView;
    private TextView bodyView;
    private TextView dateView;
    private TextView replyView;
    private View dotLine;

    private CheckBox checkBox;
    private RelativeLayout contentLayout;
    /**
     * Set only when bind first shows the checkbox in action mode. toggleChecked calls it directly,
     * so it needs that bind to have happened first.
     */
    CompoundButton.OnCheckedChangeListener checkedListener;
    private MessageRecord message;

    private OnViewClickListener callback;
    private int position;

    private MessageParser helper = new MessageParser();

    private Context context;

    public Message139ListItem(Context context) {
        super(context);
        this.context = context;
    }
    public Message139ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public MessageRecord getMessage139Item(){
    	return message;
    }

    /**
     * Looks up the child views once per inflation. The reply listener is attached here, not in
     * bind, so recycled rows keep it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bodyView = (TextView) findViewById(R.id.body);
        subjectView = (TextView) findViewById(R.id.subject);
        dateView = (TextView) findViewById(R.id.date);
        fromView = (TextView) findViewById(R.id.from);
        replyView = (TextView) findViewById(R.id.reply);
        dotLine = findViewById(R.id.dot_line_139);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        contentLayout = (RelativeLayout) findViewById(R.id.content_139_item);
        replyView.setOnClickListener(this);
    }

    public final void bind(
    		Context context, MessageRecord message, boolean showCheckBoxes, int position, OnViewClickListener callback) {
        this.message = message;
        this.position = position;
        this.callback = callback;
        // Runs before the getters below read the message's fields.
        this.helper.parseBody(message);
        //from号码为空时不显示from项
        if(TextUtils.isEmpty(message.getFrom())){
        	fromView.setVisibility(View.GONE);
        }else{
        	fromView.setVisibility(View.VISIBLE);
        }
        //主题为空时不显示主题项
        if(TextUtils.isEmpty(message.getSubject())){
        	subjectView.setVisibility(View.GONE);
        }else{
        	subjectView.setVisibility(View.VISIBLE);
        }
        
        subjectView.setText(message.getSubject());
        bodyView.setText(message.getBody());
        fromView.setText(message.getFrom());
        dateView.setText(formatTime(message.getDate(), System.currentTimeMillis()));
        // The thread id is stored as a boxed Long, which onClick unboxes to build the compose
        // intent.
        replyView.setTag(message.getThreadId());

        if(Message139ListView.inActionMode){
        	replyView.setVisibility(View.GONE);
        	dotLine.setVisibility(View.GONE);
	        // The animation and the listener are set up only on the change from hidden to visible.
	        // Rebinding a row that is already in action mode neither replays the animation nor
	        // replaces the listener. The listener reads this.position and this.callback, so it
	        // follows the row's latest binding.
	        if(checkBox.getVisibility() == View.GONE){
		        checkBox.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
		        checkBox.setVisibility(View.VISIBLE);
		        checkedListener = new CompoundButton.OnCheckedChangeListener(){
		        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        		if(null != Message139ListItem.this.callback) Message139ListItem.this.callback.onViewClick(Message139ListItem.this.position, buttonView);
		        	}
		        };
		        checkBox.setOnCheckedChangeListener(checkedListener);
	        }
	        adjustContentLayout();
	        boolean checked = Message139ListView.selectedItems.get(position);
	        // A programmatic setChecked that changes the state also fires the listener. Rebinding
	        // a recycled row therefore reports this position to the callback whenever its checked
	        // state differs.
	        checkBox.setChecked(checked);
        }else{
        	checkBox.setVisibility(View.GONE);
    		replyView.setVisibility(View.VISIBLE);
    		dotLine.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * addRule with 0 removes a rule, and -1 is RelativeLayout.TRUE. With the checkbox shown, the
     * content ends left of it; otherwise the content is pinned to the parent's right edge.
     */
    public void adjustContentLayout(){
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
    	if(checkBox.getVisibility() == View.VISIBLE){
    		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    		lp.addRule(RelativeLayout.LEFT_OF, R.id.check_box);
    		contentLayout.setLayoutParams(lp);
    	}else{
    		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
    		contentLayout.setLayoutParams(lp);
    	}
    }

	/**
	 * The cast needs the constructor's context to be the App object. FLAG_ACTIVITY_NEW_TASK is set
	 * because the activity is started from that context rather than from an activity.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if(v.getId() == R.id.reply){
			long threadId = (Long)v.getTag();
			Intent intent = ComposeMessageActivity.createIntent(getContext(), threadId);
			intent.putExtra("Extra_Params", 1);
			intent.putExtra("reply_139", true);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        ((App) context).startActivity(intent);
		}
		NBSEventTraceEngine.onClickEventExit();
	}


    /**
     * Compares the Julian day numbers of both times, each using its own GMT offset. The day
     * boundary is therefore local midnight, not 24 elapsed hours. Example: a time of 23:50 with
     * now at 00:10 gives days = 1 and "昨天 23:50". Past times 3 or more days back use formatDate.
     * The Chinese characters in the patterns are not ASCII letters, so SimpleDateFormat prints
     * them literally.
     */
    public static final String formatTime(long when, long now) {

        Time timeWhen = new Time();
        timeWhen.set(when);
        long whenJulianDay = Time.getJulianDay(when, timeWhen.gmtoff);

        Time timeNow = new Time();
        timeNow.set(now);
        long nowJulianDay = Time.getJulianDay(now, timeNow.gmtoff);

        int days = (int) Math.abs(nowJulianDay - whenJulianDay);

        // When now equals when, past is false, so the full date is shown instead of "今天".
        boolean past = now > when ? true : false;
        if (past) {
            if (days == 1) {
                return new SimpleDateFormat("昨天 HH:mm").format(new Date(when));
            } else if(days ==2){
                return new SimpleDateFormat("前天 HH:mm").format(new Date(when));
            }else if(days == 0){
            	return new SimpleDateFormat("今天 HH:mm").format(new Date(when));
            }else {
                return formatDate(when);
            }
        }else{
            return formatDate(when);
        }
    }
    
    /**
     * Returns an empty string for 0 or negative input. Any time whose local year is 1970 is
     * replaced by the current time. Hour and minute are zero-padded but month and day are not:
     * March 5 at 9:07 gives "<year>-3-5 09:07".
     */
    private static String formatDate(long date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		
		String resultDate = "";
		if(date > 0){
			if(calendar.get(Calendar.YEAR) == 1970){
				calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
			}
    		
    		resultDate = calendar.get(Calendar.YEAR) + "-" 
    					+ (calendar.get(Calendar.MONTH) + 1) + "-"
    					+ calendar.get(Calendar.DAY_OF_MONTH) + " "
    					+ ((calendar.get(Calendar.HOUR_OF_DAY)>9)?calendar.get(Calendar.HOUR_OF_DAY):"0"+calendar.get(Calendar.HOUR_OF_DAY))
    					+ ":"
    					+ ((calendar.get(Calendar.MINUTE)>9)?calendar.get(Calendar.MINUTE):"0"+calendar.get(Calendar.MINUTE));
        }
		return resultDate;
	}

    /**
     * Empty body; the adapter calls it whenever a row moves to the scrap heap.
     */
    public final void reset() {
    }
    
    /**
     * Flips this position in the shared selection, then calls the listener directly with the new
     * value. The checkbox itself is not set here.
     */
    public void toggleChecked() {
    	if(!Message139ListView.selectedItems.get(position)){
    		Message139ListView.selectedItems.put(position, true);
    	}else{
    		Message139ListView.selectedItems.delete(position);
    	}
    	checkedListener.onCheckedChanged(checkBox, Message139ListView.selectedItems.get(position));
    }
}
