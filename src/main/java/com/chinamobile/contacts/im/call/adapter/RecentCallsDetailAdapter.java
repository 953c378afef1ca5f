/*
 * Shows a list of CallerInfoQuery records as rows with a call-type icon, a date label, a duration
 * label and, on dual-SIM phones, the SIM alias. Data arrives through changeDataSource, whose
 * signature matches the CursorFilter client methods. getView inflates a row only when no recycled
 * view is given and caches its child views in a tag holder, and bindView refills them on every
 * call. Dates are shown relative to the current day, and durations come from string resources in
 * minutes and seconds.
 */
package com.chinamobile.contacts.im.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.model.CallerInfoDual;
import com.chinamobile.contacts.im.call.model.CallerInfoQuery;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecentCallsDetailAdapter extends BaseAdapter
{

    /**
     * True only while mData is non-null; when false, getCount, getItem and getItemId return empty
     * values and getView throws.
     */
    protected boolean mDataValid;
    protected List<?> mData;
    protected Context mContext;
    /**
     * Colors resolved once in init: gray for incoming and outgoing rows, red for missed and
     * intercepted ones.
     */
    private int mGray;
    private int mRed;
    /**
     * Formats used by bindDateView: month-day with time for older days of this year, full date for
     * other years, time alone after a today or yesterday prefix, and a plain date used only to
     * compare days.
     */
    private SimpleDateFormat date_format=new SimpleDateFormat("MM-dd HH:mm");
    private SimpleDateFormat date_format1=new SimpleDateFormat("yyyy-MM-dd ");
    private SimpleDateFormat date_format2=new SimpleDateFormat("HH:mm");
    private SimpleDateFormat date_format3=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Model name for which formatDuration returns empty text.
     */
    private String MODEL_HR_H3 = "HR-H3";
    
    /**
     * Starts with no data, so the adapter stays empty until changeDataSource supplies a list.
     */
    public RecentCallsDetailAdapter(Context context)
    {
        init(context, null);
    }

    void init(Context context, List<?> c)
    {
        mData = c;
        mDataValid = mData != null;
        mContext = context;
        //Initialize the colors used for the call entries.
        mGray = context.getResources().getColor(R.color.common_gray);
        mRed = context.getResources().getColor(R.color.red_missing_call);
    }

    @Override
    public int getCount()
    {
        if (mDataValid && mData != null)
        {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        if (mDataValid && mData != null)
        {
            Object obj = mData.get(position);
            return obj;
        }
        else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (mDataValid && mData != null)
        {
            // The row position is used as the id, so ids follow list order rather than any record
            // key.
            return position;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // getCount returns 0 in this state, so a list view normally never asks for a row here.
        if (!mDataValid)
        {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View v;
        if (convertView == null)
        {
            v = newView(mContext, parent);
        }
        else
        {
            v = convertView;
        }
        // Every element must be a CallerInfoQuery, or the cast throws.
        bindView(v, mContext, (CallerInfoQuery) getItem(position));
        return v;
    }

    public View newView(Context context, ViewGroup parent)
    {
        View v =
                LayoutInflater.from(context).inflate(
                        R.layout.recent_calls_detail_list_item, parent, false);
        // The holder stored as the tag here is what bindView reads back, so a recycled view must
        // come from newView.
        findAndCacheViews(v);
        return v;
    }

    public void bindView(View view, Context context, CallerInfoQuery callerInfoQuery)
    {
        RecentCallsListItemViews views = (RecentCallsListItemViews) view.getTag();
        int callType = callerInfoQuery.getCallType();
        // Types 1, 4 and 5 share the incoming icon, 2 is outgoing, 3 is missed and 105
        // intercepted; any other value leaves the icon, duration and colors as the recycled row
        // had them.
        switch (callType)
        {
            case 1:
            case 4:
            case 5:
                views.iconView.setImageResource(R.drawable.ic_call_log_list_incoming_call);
                // Incoming rows format any duration of zero or more, while outgoing rows need more
                // than zero; below those limits both show a fixed label instead.
                if (callerInfoQuery.getDuration() >= 0)
                {
                    views.durationView.setText(formatDuration(callerInfoQuery.getDuration()));
                }
                else
                {
                    views.durationView.setText("未接通");
                }
                views.dateView.setTextColor(mGray);
                views.durationView.setTextColor(mGray);
                views.simTypeView.setTextColor(mGray);
                break;
            case 2:
                views.iconView.setImageResource(R.drawable.ic_call_log_list_outgoing_call);
                if (callerInfoQuery.getDuration() > 0)
                {
                    views.durationView.setText(formatDuration(callerInfoQuery.getDuration()));
                }
                else
                {
                    views.durationView.setText("未接通");
                }
                views.dateView.setTextColor(mGray);
                views.durationView.setTextColor(mGray);
                views.simTypeView.setTextColor(mGray);
                break;
            case 3:
                //Id for Missing (Incoming missing)
                views.iconView.setImageResource(R.drawable.ic_call_log_list_missed_call);
                // A missed call that rang more than 5 seconds shows a prefix plus the ringing
                // time, e.g. 8 gives the prefix with the formatted 8 seconds; 5 or less shows a
                // single fixed label.
                if (callerInfoQuery.getDuration() > 5)
                {
                    views.durationView.setText("响铃 " + formatDuration(callerInfoQuery.getDuration()));
                }
                else
                {
                    views.durationView.setText("响一声");
                }
                views.dateView.setTextColor(mRed);
                views.durationView.setTextColor(mRed);
                views.simTypeView.setTextColor(mRed);
                break;
            case 105://拦截
                // Intercepted rows ignore the record's duration and show a fixed label.
                views.durationView.setText("已拦截");
                views.iconView.setImageResource(R.drawable.ic_call_log_list_missed_call);
                views.dateView.setTextColor(mRed);
                views.durationView.setTextColor(mRed);
                views.simTypeView.setTextColor(mRed);
                break;
        }
        bindDateView(callerInfoQuery, views.dateView);
		// The SIM label is set only when the phone is dual-mode and the status equals 23;
		// otherwise the text of simTypeView is left untouched.
		int simStatus = MultiSimCardAccessor.getInstance().getCurrentSimStatus();
		
		if(MultiSimCardAccessor.getInstance().isDualModePhone() && simStatus == 23){
			bindSimTypeView(callerInfoQuery, views.simTypeView);
		}
    }

    /**
     * Compares the record's day with today as yyyy-MM-dd strings. The same day gives a today
     * prefix plus time, and a different year gives the full date. The same year and month with
     * today's day one higher gives a yesterday prefix plus time, and anything else gives month-day
     * and time. For example, with today's day 10 and a record on day 9 of the same month, the
     * yesterday branch is taken.
     */
    private void bindDateView(CallerInfoQuery callerInfoQuery, TextView view)
    {
    	String sysd = date_format3.format(new java.util.Date(
				System.currentTimeMillis()));
    	String[] sysd1 = sysd.split("-");
    	String date2 = date_format3.format(new java.util.Date(callerInfoQuery.getDate()));
    	String []date3 = date2.split("-");
    	if(sysd.equals(date2)){
    		view.setText("今天 "+date_format2.format(new java.util.Date(callerInfoQuery.getDate())));
    	}else{
    		if(!sysd1[0].equals(date3[0])){
    			view.setText(date_format1.format(new java.util.Date(callerInfoQuery.getDate())));
    		}else if(sysd1[0].equals(date3[0]) && sysd1[1].equals(date3[1]) &&
    				Integer.parseInt(sysd1[2])==Integer.parseInt(date3[2])+1){
    			 view.setText("昨天  "+date_format2.format(new java.util.Date(callerInfoQuery.getDate())));
    		}else{
    			view.setText(date_format.format(new java.util.Date(callerInfoQuery.getDate())));
    		}
    	}
       
    }

    /**
     * Only CallerInfoDual records carry a SIM type; any other record fails the cast, which is
     * logged and leaves the view unchanged. SIM types 1 and 2 show that slot's alias in
     * parentheses, and other values set nothing.
     */
    public void bindSimTypeView(CallerInfoQuery callerInfoQuery, TextView view)
    {
    	try {
    		CallerInfoDual callerInfoDual = (CallerInfoDual) callerInfoQuery;
    		MultiSimCardAccessor accessor = MultiSimCardAccessor.getInstance();			
    		if (callerInfoDual.getSimType() == 1) {
    			String name = accessor.getAliasName(1);
				view.setText("("+name+")");
    		} else if (callerInfoDual.getSimType() == 2){
    			String name = accessor.getAliasName(2);
				view.setText("("+name+")");    			
    		}
		} catch (ClassCastException e) {
			LogUtils.e(getClass().getName(), "e=" + e);
		}
	}
    public List<?> getDataSource()
    {
        return mData;
    }

    /**
     * The previous list is emptied in place before the swap, so anything else holding that list
     * sees it cleared.
     */
    public void changeDataSource(List<?> dataSource)
    {
        if (mData != null)
        {
            mData.clear();
            mData = null;
        }
        mData = dataSource;
        mDataValid = mData != null;
        // A non-null list refreshes the rows through notifyDataSetChanged; null invalidates the
        // adapter, and getCount then reports 0.
        if (mDataValid)
        {
            notifyDataSetChanged();
        }
        else
        {
            notifyDataSetInvalidated();
        }
    }

    private void findAndCacheViews(View view)
    {
        // Get the views to bind to.
        RecentCallsListItemViews views = new RecentCallsListItemViews();
        views.dateView = (TextView) view.findViewById(R.id.date);
        views.durationView = (TextView) view.findViewById(R.id.duration);
        views.iconView = (ImageView) view.findViewById(R.id.call_type_icon);
        views.simTypeView = (TextView) view.findViewById(R.id.sim);

        view.setTag(views);
    }

    /** Helper function to format the duration of the call. */
    private String formatDuration(long elapsedSeconds)
    {
    	String durationText;
    	// On this model the text is always empty, so a long missed call shows only the ringing
    	// prefix.
    	if(ApplicationUtils.getMobileModel().equals(MODEL_HR_H3)){
    		durationText="";
    	}else{
    		long minutes = 0;
        	long seconds = 0;
        	// Splits seconds into minutes and remainder, e.g. 135 gives 2 minutes and 15 seconds.
        	if(elapsedSeconds >= 60)
        	{
        	    minutes = (elapsedSeconds / 60);
        	    seconds = elapsedSeconds - minutes * 60;
        	    
        	}
        	else
        	{
        	    seconds =elapsedSeconds;
        	}
        	// Minutes are zero only below 60 seconds, e.g. 45 uses the no-minute resource with 45
        	// alone.
        	if (minutes != 0)
        	{
        	    durationText =
        	            mContext
        	                    .getString(R.string.callDetailsDurationFormat, minutes, seconds);
        	}
        	else
        	{
        	    durationText =
        	            mContext.getString(R.string.callDetailsDurationFormat_noMinute, seconds);
        	}
    	}
    	
        return durationText;
    }

    /**
     * The view holder将图像，文字，来电时间， 通话长度封装成一个view holder
     * In order to reduce the number of findViewById required, we'll cache
     * references to individual views using this view holder.
     */
    private final static class RecentCallsListItemViews
    {
        /** The type of call. */
        private ImageView iconView;

        /** The view that displays the call date. */
        private TextView dateView;

        /** The view that displays the duration of the call. */
        private TextView durationView;
        
        /**
         * Filled only by bindSimTypeView.
         */
        public TextView simTypeView;
    }
}
