/*
 * Binds call-detail rows in a list view from a list of CallerInfoQuery records. getView reuses a
 * row or inflates one through newView, which caches the row's child views in a tag holder.
 * bindView then fills the icon, duration text and date from one record. The list starts as null
 * from the constructor and is swapped through changeDataSource, which also sets mDataValid. While
 * that flag is false, getCount, getItem and getItemId return empty results and getView throws.
 * Items are cast to CallerInfoQuery, so the list must hold only that type.
 */
package com.chinamobile.contacts.im.recent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.model.CallerInfoQuery;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 通话记录详情adapter
 */
public class RecentCallsDetailAdapter extends BaseAdapter {

    /**
     * True only while mData is non-null.
     */
    protected boolean mDataValid;
    protected List<?> mData;
    protected Context mContext;
    /**
     * Month/day and 24-hour time, without a year, shared by every bindView call.
     */
    private SimpleDateFormat date_format = new SimpleDateFormat(
            "MM/dd HH:mm");

    public RecentCallsDetailAdapter(Context context) {
        init(context, null);

    }

    /**
     * Stored as the row's tag so bindView reaches the three child views without calling
     * findViewById on every bind.
     */
    private static final class RecentCallsListItemViews {
        private TextView dateView;
        private TextView durationView;
        private ImageView iconView;
    }

    /**
     * Must run once per inflated row before bindView, which casts the tag to this holder type.
     */
    private void findAndCacheViews(View view) {
        // Get the views to bind to
        RecentCallsListItemViews views = new RecentCallsListItemViews();

        views.dateView = (TextView) view.findViewById(R.id.date);
        views.durationView = (TextView) view.findViewById(R.id.duration);
        views.iconView = (ImageView) view.findViewById(R.id.call_type_icon);

        view.setTag(views);
    }

    /**
     * 格式化通话的时间
     * 
     * @param elapsedSeconds 通话秒数
     */
    private String formatDuration(long elapsedSeconds) {
        long minutes = 0;
        long seconds = 0;

        // Splits whole minutes off the second count: 125 gives minutes 2 and seconds 5 and uses
        // the minute format, while 45 leaves minutes at 0 and uses the seconds-only format.
        if (elapsedSeconds >= 60) {
            minutes = elapsedSeconds / 60;
            elapsedSeconds -= minutes * 60;
        }
        seconds = elapsedSeconds;

        return (minutes != 0) ? mContext.getString(
                R.string.callDetailsDurationFormat, minutes, seconds) : mContext
                .getString(R.string.callDetailsDurationFormat_noMinute,
                        seconds);
    }

    /**
     * Expects a view made by newView so its tag holds the cached child views. For a type outside
     * the listed cases, the icon and duration text keep whatever a recycled row last showed; only
     * the duration color is reset.
     */
    public void bindView(View view, Context context, CallerInfoQuery info) {
        final RecentCallsListItemViews recentCallsList = (RecentCallsListItemViews) view
                .getTag();
        int type = info.getCallType();
        // Reset on every bind because a recycled row may still carry the red set for a missed
        // call.
        recentCallsList.durationView.setTextColor(Color.parseColor("#888888"));
        switch (type) {
        // 未接来电
        case 3:
            recentCallsList.iconView
                    .setImageResource(R.drawable.ic_call_log_list_missed_call);
            // Ring time is shown only when under 5 seconds; longer ones set empty text so a
            // recycled row's old duration is cleared.
            if (info.getDuration() < 5) {
                recentCallsList.durationView.setText("响铃 " + formatDuration(info
                        .getDuration()));
            } else
                recentCallsList.durationView.setText("");
            recentCallsList.durationView.setTextColor(Color.RED);
            break;

        // 来电
        case 1:
        case 4:
        case 5:
            recentCallsList.iconView
                    .setImageResource(R.drawable.ic_call_log_list_incoming_call);
            recentCallsList.durationView.setText("通话 " + formatDuration(info
                    .getDuration()));
            break;
        // 去电
        case 2:
            recentCallsList.iconView
                    .setImageResource(R.drawable.ic_call_log_list_outgoing_call);
            recentCallsList.durationView.setText("通话 " + formatDuration(info
                    .getDuration()));
            break;
        // 拦截
        case 105:
            // Shows a fixed label in place of a duration.
            recentCallsList.durationView.setText("拦截号码 ");
            recentCallsList.iconView
                    .setImageResource(R.drawable.ic_call_log_list_intercepted_call);
            break;
        }
        // getDate is read by Date as epoch milliseconds.
        String date = date_format.format(new Date(info.getDate()));
        recentCallsList.dateView.setText(date);
    }

    /**
     * Empties the previously held list before taking the new one, so passing the same list object
     * again leaves it empty, and any other holder of the old list sees it cleared. Passing null
     * marks the data invalid and sends an invalidated notice instead of a changed one.
     */
    public void changeDataSource(List<?> dataSource) {
        if (null != mData) {
            mData.clear();
            mData = null;
        }

        mData = dataSource;

        mDataValid = mData != null ? true : false;
        if (mDataValid) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        if (mDataValid && mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    public List<?> getDataSource() {
        return mData;
    }

    @Override
    public Object getItem(int i) {
        if (mDataValid && mData != null) {
            // No bounds check: an index outside the list throws from List.get.
            return mData.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (mDataValid && mData != null) {
            // The position is the id, so ids are not stable across data changes.
            return i;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid) {
            throw new IllegalStateException(
                    "this should only be called when the cursor is valid");
        }
        View v;
        if (convertView == null) {
            v = newView(mContext, parent);
        } else {
            v = convertView;
        }

        // Throws ClassCastException if the list holds any other type.
        bindView(v, mContext, (CallerInfoQuery) getItem(position));

        return v;
    }

    /**
     * 初始化数据源与上下文
     * 
     * @param context
     * @param datasource
     */
    void init(Context context, List<?> datasource) {
        // mDataValid is derived here the same way changeDataSource derives it, so the two stay
        // consistent.
        mData = datasource;
        mDataValid = mData != null ? true : false;

        mContext = context;
    }

    public View newView(Context context, ViewGroup parent) {
        // Passes parent only for layout params and does not attach, since the list view attaches
        // the row itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.recent_calls_detail_list_item, parent, false);
        findAndCacheViews(view);
        return view;
    }
}
