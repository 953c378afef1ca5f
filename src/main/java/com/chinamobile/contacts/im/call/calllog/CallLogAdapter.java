/*
 * Adapts a list of call records to rows of the call-log detail list. Each row shows the number, a
 * call-type icon, duration or status text, the time, an optional day header and, on dual-SIM
 * phones, a SIM label. setData swaps the list and resets the day-header bookkeeping; getView
 * inflates or reuses a row, then bindView fills it from the CallRecord at that position. Rows keep
 * their child views in a CallLogHolder stored as the view tag.
 */
package com.chinamobile.contacts.im.call.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {
    protected Context context;
    /**
     * False whenever items is null; count, item and id then report an empty list, and getView
     * throws.
     */
    protected boolean hasCursor;
    private int grayColor;
    private int missedColor;
    protected List<?> items;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Compared across calls to detect today and yesterday; dateFormat, with its trailing space,
     * supplies both the header text and the map keys for other days.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String tagKey = "HR-H3";
    /**
     * Read only when a row is inflated, so a change affects rows created afterwards, not recycled
     * ones.
     */
    private boolean showIndication = false;
    private int pendingCount = 0;
    private int currentPosition = -1;
    /**
     * Remembers, per day label, which caller first claimed the header. It is cleared when the data
     * is replaced or the day changes; otherwise headers depend on bind order.
     */
    private HashMap<String, String> lastCallerIds = new HashMap<>();
    /**
     * The day string, in dayFormat, for which lastCallerIds is currently valid.
     */
    private String headerDay;

    /**
     * Starts with no data, so the adapter reports zero rows until setData supplies a list.
     */
    public CallLogAdapter(Context context) {
        this.bindData(context, (List)null);
    }

    /**
     * Also reloads the gray and missed-call colors from the given context's resources.
     */
    void bindData(Context context, List<?> data) {
        this.items = data;
        this.hasCursor = this.items != null;
        this.context = context;
        Resources resources = context.getResources();
        this.grayColor = resources.getColor(R.color.common_gray);
        this.missedColor = resources.getColor(R.color.red_missing_call);
    }

    public int getCount() {
        return !this.hasCursor || this.items == null?0:this.items.size();
    }

    public Object getItem(int position) {
        return !this.hasCursor || this.items == null?null:this.items.get(position);
    }

    public long getItemId(int position) {
        return !this.hasCursor || this.items == null?0L:position;
    }

    public void setShowIndication(boolean showIndication) {
        this.showIndication = showIndication;
    }

    /**
     * Items must be CallRecord instances or the cast fails; a recycled convertView already carries
     * the holder tag set in newView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(!this.hasCursor) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else {
            this.currentPosition = position;
            if(convertView == null) {
                convertView = this.newView(this.context, parent);
            }

            CallRecord record = (CallRecord)this.getItem(position);
            this.bindView(convertView, this.context, record);
            return convertView;
        }
    }

    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recent_calls_detail_list_item, parent, false);
        this.initHolder(view);
        return view;
    }

    /**
     * Location and duration text are blanked first because rows are recycled and not every branch
     * sets them.
     */
    public void bindView(View view, Context context, CallRecord record) {
        CallLogAdapter.CallLogHolder holder = (CallLogAdapter.CallLogHolder)view.getTag();
        holder.numberText.setText(record.getNumber());
        if(holder.locationText != null) {
            holder.locationText.setText("");
        }

        if(holder.durationText != null) {
            holder.durationText.setText("");
        }

        int callType = record.getCallType();
        int systemCallType = record.getSystemCallType();
        // Example: call type 1 with duration 0 and system type 2 is drawn by case 5, showing a
        // status label instead of a duration.
        if(record.getDuration() == 0L && callType == 1) {
            systemCallType = 5;
        }

        switch(systemCallType) {
        case 1:
        case 4:
            holder.callTypeIcon.setImageResource(R.drawable.ic_call_log_list_outgoing_call);
            // Call type 105 shows the intercepted label; otherwise a non-negative duration is
            // formatted, while a negative one shows the not-connected label in the missed color.
            if(callType != 105) {
                holder.durationText.setTextColor(this.grayColor);
                if(record.getDuration() >= 0L) {
                    holder.durationText.setText(this.formatDuration(record.getDuration()));
                } else {
                    holder.durationText.setText("未接通");
                    holder.durationText.setTextColor(this.missedColor);
                }
            } else {
                holder.durationText.setText("已拦截");
                holder.durationText.setTextColor(this.missedColor);
            }

            if(holder.locationText != null) {
                holder.locationText.setText("呼入电话");
            }
            break;
        case 2:
            holder.callTypeIcon.setImageResource(R.drawable.ic_call_log_list_default_call);
            // Here zero duration also counts as not connected, unlike the first case, which
            // formats any non-negative duration.
            if(record.getDuration() > 0L) {
                holder.durationText.setText(this.formatDuration(record.getDuration()));
            } else {
                holder.durationText.setText("未接通");
            }

            holder.durationText.setTextColor(this.grayColor);
            if(holder.locationText != null) {
                holder.locationText.setText("呼出电话");
            }
            break;
        case 3:
            holder.callTypeIcon.setImageResource(R.drawable.ic_call_log_list_missed_call);
            if(callType != 105) {
                holder.durationText.setText("未接通");
            } else {
                holder.durationText.setText("已拦截");
            }

            holder.durationText.setTextColor(this.missedColor);
            if(holder.locationText != null) {
                holder.locationText.setText("呼入电话");
            }
            break;
        case 5:
        case 10:
            holder.callTypeIcon.setImageResource(R.drawable.ic_call_log_list_outgoing_call);
            holder.durationText.setTextColor(this.grayColor);
            if(callType != 105) {
                holder.durationText.setText("未接通");
            } else {
                holder.durationText.setText("已拦截");
            }

            holder.durationText.setTextColor(this.missedColor);
            if(holder.locationText != null) {
                holder.locationText.setText("呼入电话");
            }
            break;
        }

        // Verbose logging blanks the duration text the switch just set.
        if(AppConfig.isVerboseLog) {
            holder.durationText.setText("");
        }

        this.bindDate(record, holder.datetimeText, holder.dateText);
        // The SIM label is set only on dual-mode phones in SIM status 23; otherwise the label view
        // keeps its previous text.
        int mode = MultiSimCardAccessor.getInstance().getCurrentSimStatus();
        if(MultiSimCardAccessor.getInstance().isDualModePhone() && mode == 23) {
            this.bindSimLabel(record, holder.simLabel);
        }
    }

    // the day header is shown only on the row of the caller first recorded for that day
    private void bindDate(CallRecord record, TextView datetimeText, TextView dateText) {
        String curDay = this.dayFormat.format(new Date(System.currentTimeMillis()));
        // After midnight the stored claims for today and yesterday no longer match, so the map is
        // reset when the current day string changes.
        if(!curDay.equals(this.headerDay)) {
            this.lastCallerIds.clear();
            this.headerDay = curDay;
        }
        // Splitting on the dashes lets the branches compare year, month and day fields separately.
        String[] curDays = curDay.split("-");
        String recordDay = this.dayFormat.format(new Date(record.getDate()));
        String[] recordDays = recordDay.split("-");
        // A row shows the label (View.VISIBLE) if nobody has claimed it, if the claim is empty, or
        // if this record has the same caller id; otherwise the header is hidden (View.GONE).
        if(curDay.equals(recordDay)) {
            datetimeText.setText(this.timeFormat.format(new Date(record.getDate())));
            if(this.lastCallerIds.get("今天") != null && !this.lastCallerIds.get("今天").isEmpty() && !this.lastCallerIds.get("今天").contentEquals(record.getCallerId() + "")) {
                dateText.setVisibility(8);
            } else {
                this.lastCallerIds.put("今天", record.getCallerId() + "");
                dateText.setVisibility(0);
                dateText.setText("今天");
            }
        } else if(!curDays[0].equals(recordDays[0])) {
            // A record from a different year shows its full date as the header.
            datetimeText.setText(this.timeFormat.format(new Date(record.getDate())));
            if(this.lastCallerIds.get(this.dateFormat.format(new Date(record.getDate()))) != null && !this.lastCallerIds.get(this.dateFormat.format(new Date(record.getDate()))).isEmpty() && !this.lastCallerIds.get(this.dateFormat.format(new Date(record.getDate()))).contentEquals(record.getCallerId() + "")) {
                dateText.setVisibility(8);
            } else {
                this.lastCallerIds.put(this.dateFormat.format(new Date(record.getDate())), record.getCallerId() + "");
                dateText.setVisibility(0);
                dateText.setText(this.dateFormat.format(new Date(record.getDate())));
            }
        } else if(curDays[0].equals(recordDays[0]) && curDays[1].equals(recordDays[1]) && Integer.parseInt(curDays[2]) == Integer.parseInt(recordDays[2]) + 1) {
            // Yesterday means the same year and month with a day field exactly one lower, for
            // example today's day field 15 and the record's 14.
            datetimeText.setText(this.timeFormat.format(new Date(record.getDate())));
            if(this.lastCallerIds.get("昨天") != null && !this.lastCallerIds.get("昨天").isEmpty() && !this.lastCallerIds.get("昨天").contentEquals(record.getCallerId() + "")) {
                dateText.setVisibility(8);
            } else {
                this.lastCallerIds.put("昨天", record.getCallerId() + "");
                dateText.setVisibility(0);
                dateText.setText("昨天");
            }
        } else {
            // Other days of the current year also use the full date string as the header.
            datetimeText.setText(this.timeFormat.format(new Date(record.getDate())));
            if(this.lastCallerIds.get(this.dateFormat.format(new Date(record.getDate()))) != null && !this.lastCallerIds.get(this.dateFormat.format(new Date(record.getDate()))).isEmpty() && !this.lastCallerIds.get(this.dateFormat.format(new Date(record.getDate()))).contentEquals(record.getCallerId() + "")) {
                dateText.setVisibility(8);
            } else {
                this.lastCallerIds.put(this.dateFormat.format(new Date(record.getDate())), record.getCallerId() + "");
                dateText.setVisibility(0);
                dateText.setText(this.dateFormat.format(new Date(record.getDate())));
            }
        }

    }

    /**
     * Only an ExtendedCallRecord carries a SIM state; any other record raises ClassCastException,
     * which is logged, and the label is left as it was. States 1 and 2 show that slot's alias in
     * parentheses.
     */
    public void bindSimLabel(CallRecord record, TextView simLabel) {
        try {
            ExtendedCallRecord extendedRecord = (ExtendedCallRecord)record;
            MultiSimCardAccessor multiSimAccessor = MultiSimCardAccessor.getInstance();
            if(extendedRecord.getState() == 1) {
                simLabel.setText("(" + multiSimAccessor.getAliasName(1) + ")");
            } else if(extendedRecord.getState() == 2) {
                simLabel.setText("(" + multiSimAccessor.getAliasName(2) + ")");
            }
        } catch (ClassCastException e) {
            Logger2.error(this.getClass().getName(), "e=" + e);
        }

    }

    public List<?> getData() {
        return this.items;
    }

    /**
     * Empties the previous list when a different one is passed, so callers must not keep using a
     * list they handed in before; passing the same list again leaves it intact.
     */
    public void setData(List<?> data) {
        if(this.items != null && this.items != data) {
            this.items.clear();
            this.items = null;
        }

        // Dropping the header claims makes the headers recompute from the rows of the new list.
        this.lastCallerIds.clear();

        this.items = data;
        this.hasCursor = this.items != null;
        // Null data invalidates the list instead of reporting a change.
        if(this.hasCursor) {
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetInvalidated();
        }

    }

    /**
     * Caches the row's child views in the tag so bindView skips repeated lookups; the indication
     * image is made visible only if showIndication was set before this row was inflated.
     */
    private void initHolder(View view) {
        CallLogAdapter.CallLogHolder holder = new CallLogAdapter.CallLogHolder();
        holder.rowLayout = (LinearLayout)view.findViewById(R.id.rl1);
        holder.numberText = (TextView)view.findViewById(R.id.number_tv);
        holder.locationText = (TextView)view.findViewById(R.id.location_tv);
        holder.dateText = (TextView)view.findViewById(R.id.date);
        holder.durationText = (TextView)view.findViewById(R.id.duration);
        holder.callTypeIcon = (ImageView)view.findViewById(R.id.call_type_icon);
        holder.simLabel = (TextView)view.findViewById(R.id.sim);
        holder.indicationImage = (ImageView)view.findViewById(R.id.calllogs_indication_img);
        holder.datetimeText = (TextView)view.findViewById(R.id.datetime);
        if(this.showIndication) {
            holder.indicationImage.setVisibility(0);
        }

        view.setTag(holder);
    }

    /**
     * Splits seconds into minutes and remainder: 125 gives 2 and 5 through the minute format,
     * while 45 gives 0 minutes and uses the seconds-only format. One model tag always gets an
     * empty string, and three device models get one when the call is under a minute.
     */
    private String formatDuration(long elapsedSeconds) {
        if(ApplicationUtils2.getModel().equals(this.tagKey)) {
            return "";
        } else {
            long minutes = 0L;
            long seconds = elapsedSeconds;
            if(elapsedSeconds >= 60L) {
                minutes = elapsedSeconds / 60L;
                seconds = elapsedSeconds - minutes * 60L;
            }

            return minutes != 0L?this.context.getString(R.string.callDetailsDurationFormat, new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}):(!Build.MODEL.equals("SM-N9108V") && !Build.MODEL.equals("SM-G5308W") && !Build.MODEL.equals("SM-N9108W")?this.context.getString(R.string.callDetailsDurationFormat_noMinute, new Object[]{Long.valueOf(seconds)}):"");
        }
    }

    /**
     * Created once for each inflated row and read back from the view tag on every bind.
     */
    private static final class CallLogHolder {
        private LinearLayout rowLayout;
        private TextView numberText;
        private TextView locationText;
        private TextView dateText;
        public TextView simLabel;
        private TextView durationText;
        private ImageView callTypeIcon;
        public ImageView indicationImage;
        private TextView datetimeText;

        private CallLogHolder() {
        }
    }
}
