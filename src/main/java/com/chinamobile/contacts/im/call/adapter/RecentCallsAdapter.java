/*
 * Adapter that feeds the recent-calls list from a list of CallerInfoQuery records and runs its
 * multi-select actions. changeDataSource installs the list and resets the per-row state.
 * getViewImpl reuses or inflates a row, and the RecentCallsListItemViews holder stored in the
 * row's tag fills it: name or number, mark or location and operator, a relative date, call-type
 * icon and colours, repeated-missed count and SIM label. In multi-choice mode the action callbacks
 * delete records through DelCallLogsTask, add numbers to the black list, start a VoIP dialog or
 * group SMS, or check every row. CallLogFilter narrows mObjects to one call type, snapshotting the
 * full list in mOriginalValues; both lists are swapped under mLock.
 */
package com.chinamobile.contacts.im.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog.VoipListAdapter;
import com.chinamobile.contacts.im.call.data.ContactsLoader;
import com.chinamobile.contacts.im.call.data.MarkNumberInfoCache;
import com.chinamobile.contacts.im.call.model.CallerInfoDual;
import com.chinamobile.contacts.im.call.model.CallerInfoQuery;
import com.chinamobile.contacts.im.call.model.MarkNumberInfo;
import com.chinamobile.contacts.im.call.view.RecentCallsDetailActivity;
import com.chinamobile.contacts.im.call.view.VoipCallDialog;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.contacts.utils.GroupUtils;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter class to fill in data for the Recent Calls list.
 */
public class RecentCallsAdapter extends MultiChoiceBaseAdapter implements Filterable {
    /**
     * Contact phone columns; the index constants below must follow this exact order.
     */
    final static String[] PHONES_PROJECTION = new String[]{
            Phone._ID, //
            Phone.DISPLAY_NAME, //
            Phone.TYPE, //
            Phone.LABEL,
            Phone.NUMBER //
    };
    /**
     * Column positions within PHONES_PROJECTION, so 4 reads Phone.NUMBER.
     */
    static final int PERSON_ID_COLUMN_INDEX = 0;
    static final int NAME_COLUMN_INDEX = 1;
    static final int PHONE_TYPE_COLUMN_INDEX = 2;
    static final int LABEL_COLUMN_INDEX = 3;
    static final int MATCHED_NUMBER_COLUMN_INDEX = 4;

    /**
     * Sentinel numbers matched in bind; a contact number starting with "-" is treated as one of
     * these and never shown as a name.
     */
    public final static String UNKNOWN_NUMBER = "-1";
    public final static String PRIVATE_NUMBER = "-2";
    public final static String PAYPHONE_NUMBER = "-3";

    /**
     * True only after changeDataSource receives a non-null list. While false, getCount returns 0,
     * getItem null, getItemId 0, and getViewImpl throws.
     */
    private boolean mDataValid;

    private WeakReference<Context> mContext;
    /**
     * List currently shown, replaced by filter results. mOriginalValues is the unfiltered snapshot
     * the filter takes on its first run; changeDataSource clears it so the next filter snapshots
     * the new data.
     */
    private ArrayList<?> mObjects;
    private ArrayList<?> mOriginalValues;

    /**
     * Guards swaps and copies of mObjects and mOriginalValues between the filter's worker thread,
     * the delete task and the UI thread.
     */
    private final Object mLock = new Object();

    private Filter mFilter;

    /**
     * Selected row, -1 for none. mCheckStates holds one expansion flag per position and is sized
     * to the list in changeDataSource.
     */
    private int mCheckedPosition;
    private boolean[] mCheckStates;
    /**
     * Checked positions captured when the delete dialog opens and handed to DelCallLogsTask on
     * confirmation.
     */
    private Set<Long> mCheckItems;
    private String TAG = RecentCallsAdapter.class.getSimpleName();
    /**
     * Notified with the new list after a filter pass that leaves at least one record.
     */
    private FilterCallLogs listener;

    public void setFilterCallLogsListener(FilterCallLogs listener) {
        this.listener = listener;
    }

    /**
     * Constructor.
     *
     * @param icicle      The icicle.
     * @param context
     */
    public RecentCallsAdapter(Bundle icicle, Context context) {
        // The context is held weakly, so mContext.get() can return null once the context is gone.
        super(icicle);
        mContext = new WeakReference<Context>(context);
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        // The count follows mObjects, so after filtering it is the number of matching records, not
        // the full history.
        if (mDataValid && mObjects != null) {
            return mObjects.size();
        } else {
            return 0;
        }
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        if (mDataValid && mObjects != null) {
            return mObjects.get(position);
        } else {
            return null;
        }
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        if (mDataValid && mObjects != null) {
            // The id is the position itself, so checked ids in the multi-choice base are
            // positions; the action methods index mObjects with (int) id for that reason.
            return position;
        } else {
            return 0;
        }
    }

    /**
     * @see Adapter#getView(int, View, ViewGroup).
     */
    @Override
    public View getViewImpl(int position, View convertView, ViewGroup parent) {
        // Precondition: changeDataSource must have installed a non-null list first.
        if (!mDataValid) {
            throw new IllegalStateException(
                    "this should only be called when the cursor is valid");
        }
        View v;
        if (convertView == null) {
            // newView attaches the holder as the view's tag; a recycled convertView already
            // carries one.
            v = newView(mContext.get(), parent);
        } else {
            v = convertView;
        }

        // Once a row is selected, every other row's expansion flag is cleared as it is drawn.
        // Example: with mCheckedPosition 3, drawing row 5 sets mCheckStates[5] to false, so only
        // row 3 can stay expanded.
        if (mCheckedPosition != -1 && mCheckedPosition != position && mCheckStates != null) {
            mCheckStates[position] = false;
        }
        boolean isExpand = false;
        if (mCheckedPosition != -1 && mCheckStates != null) {
            isExpand = mCheckStates[position];
        }

        // Skips binding when position is beyond the current list, which filtering can shrink.
        if(mObjects != null && mObjects.size() > position){
        		bindView(mContext.get(), v, parent, (CallerInfoQuery) mObjects.get(position), isExpand);
        }
        return v;
    }

    /**
     * Return a new view object.
     */
    public View newView(Context context, ViewGroup parent) {
        // Inflated without a parent; the holder is created and tagged right away so bindView can
        // find it.
        View view = LayoutInflater.from(context).inflate(R.layout.recent_calls_list_item,
                null, false);
        findAndCacheViews(context, view);
        return view;
    }

    public void bindView(Context context, View view, ViewGroup parent,
                         CallerInfoQuery ciq, boolean checked) {

        // The checked flag is not used here; all binding goes through the holder for the record
        // stored in views.ciq.
        final RecentCallsListItemViews views = (RecentCallsListItemViews) view.getTag();
        views.ciq = ciq;
        views.bind(context);
    }

    /**
     * Change the underlying data source for the item views
     *
     * @param mCallerInfos ArrayList
     */
    public void changeDataSource(ArrayList<?> mCallerInfos) {
        // Drops both references under the lock. Clearing mOriginalValues makes the next filter
        // pass snapshot the new list instead of the old one.
        synchronized (mLock) {
            if (mObjects != null) {
                mObjects = null;
            }
            if (mOriginalValues != null) {
                mOriginalValues = null;
            }
        }
        mObjects = mCallerInfos;
        // A null list invalidates the adapter. A non-null one clears the selection and allocates
        // fresh, all-false expansion flags of matching length.
        mDataValid = mObjects != null;
        if (mDataValid) {
            mCheckedPosition = -1;
            mCheckStates = new boolean[mObjects.size()];
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    public void setItemChecked(int position) {
        mCheckedPosition = position;
    }

    public void toggleExpanded(int position) {
        // The position must be within the array allocated by the last changeDataSource.
        mCheckStates[position] = !mCheckStates[position];
    }

    public boolean isToggleExpanded(int position) {
        return mCheckStates[position];
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    /**
     * Returns only a leading '+' and ISO digits. Example: "+86 (10) 1234" gives "+86101234"; a '+'
     * anywhere after index 0 is dropped.
     */
    public static String normalizeNumber(String inString) {
        // Keep a leading '+' and digits; any letter restarts on the keypad-converted string.
        StringBuilder outString = new StringBuilder();
        int len = inString.length();
        for (int i = 0; i < len; ++i) {
            char c = inString.charAt(i);

            if (i == 0 && c == '+') {
                outString.append(c);
            } else if (PhoneNumberUtils.isISODigit(c)) {
                outString.append(c);
            } else if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
                // On the first letter, the whole input is converted with keypad mapping and
                // normalized again, discarding partial output. Example: "1-800-FLOWERS" becomes
                // "1-800-3569377" and then "18003569377".
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(inString));
            }
        }
        return outString.toString();
    }

    /**
     * Only the first sizeCopied chars of each buffer are compared; the rest of the backing array
     * is ignored.
     */
    protected boolean equalPhoneNumbers(CharArrayBuffer buffer1, CharArrayBuffer buffer2) {
        String number1 = new String(buffer1.data, 0, buffer1.sizeCopied);
        String number2 = new String(buffer2.data, 0, buffer2.sizeCopied);
        return CallLogQueryUtil.numberMatches(number1, number2);
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused, so every filter call shares a single CallLogFilter.
        if (mFilter == null) {
            mFilter = new CallLogFilter();
        }
        return mFilter;
    }

    /**
     * Initialize a new view
     */
    private void findAndCacheViews(Context context, View view) {
        // Get the views to bind to
        final RecentCallsListItemViews views = new RecentCallsListItemViews();
        // The holder keeps its own weak context for click handling. Only the detail view is
        // registered here, routing its clicks to the holder's onClick.
        views.mActivity = new WeakReference<Context>(context);
        views.line1View = (TextView) view.findViewById(R.id.line1);
        views.countView = (TextView) view.findViewById(R.id.count);
        views.operatorView = (TextView) view.findViewById(R.id.operator);
        views.locView = (TextView) view.findViewById(R.id.loc);
        views.numberView = (TextView) view.findViewById(R.id.number);
        views.dateView = (TextView) view.findViewById(R.id.date);
        views.durationView = (TextView) view.findViewById(R.id.duration);
        views.iconView = (ImageView) view.findViewById(R.id.call_type_icon);
        views.detailView = view.findViewById(R.id.call_detail);
        views.detailView.setOnClickListener(views);
        views.dividerView = view.findViewById(R.id.divider);
        views.mItemLayout = (RelativeLayout) view
                .findViewById(R.id.listview_rl);
        views.mCheckView = (CheckBox) view.findViewById(android.R.id.checkbox);
        views.mSimTypeView = (TextView) view.findViewById(R.id.sim_type);
        // Set the tag and listeners
        view.setTag(views);
    }

    private void startCallLogsDetail(Context context,
                                     CallerInfoQuery ciq) {
        // Passes a two-element "data" array of number and contact name. No activity starts when
        // the number is empty.
        Intent intent = new Intent(context, RecentCallsDetailActivity.class);
        String number = ciq.getNumber();
        if(!TextUtils.isEmpty(number)) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("data", new String []{ciq.getNumber(),ciq.getContact().getName()});
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * The view cache which contains the views defining the tab item view.
     */
    public final class RecentCallsListItemViews implements OnClickListener {
        /**
         * The text view for the phone service provider
         */
        public TextView operatorView;

        public TextView countView;
        public CheckBox mCheckView;
        private RelativeLayout mItemLayout;
        public TextView mSimTypeView;
        /**
         * The text view for the phone location
         */
        private TextView locView;

        /**
         * The text view for the call log date
         */
        private TextView dateView;
        /**
         * The text view for the number label
         */
        private TextView numberView;
        /**
         * The text view for the call log duration
         */
        private TextView durationView;
        /**
         * The imageview for the call log direction. Either incoming call, outgoing call or missed
         * call.
         */
        private ImageView iconView;
        /**
         * View to show details of a call, click it to open the call details
         */
        private View detailView;

        private View dividerView;
        private TextView line1View;
        private CallerInfoQuery ciq;
        private Context mContext;
        private WeakReference<Context> mActivity;
        /**
         * Patterns used: MM-dd for older days this year, yyyy-MM-dd with a trailing space for
         * other years, HH:mm for times, and plain yyyy-MM-dd only for comparing days.
         */
        private SimpleDateFormat date_format = new SimpleDateFormat("MM-dd");
        private SimpleDateFormat date_format1 = new SimpleDateFormat(
                "yyyy-MM-dd ");
        private SimpleDateFormat date_format2 = new SimpleDateFormat("HH:mm");
        private SimpleDateFormat date_format3 = new SimpleDateFormat(
                "yyyy-MM-dd");

        /**
         * Needs ciq set first. Every view is rewritten on each call because holders are reused
         * across records.
         */
        public void bind(Context context) {
            mContext = context;
            if (mContext != null) {
                String number = ciq.getNumber();
                int callType = ciq.getCallType();
                String name = ciq.getContact().getName();
                // Looks up a favourite entry by the raw record number; its name is shown only when
                // the contact has no usable name.
                UsefulPhoneUtils.UsefulPhoneItemInfo person = (UsefulPhoneUtils.UsefulPhoneItemInfo) UsefulPhoneUtils
                        .getInstance().getFavoritenameandnumber().get(number);
                String displayName = person == null ? null : person.name;

                // The contact name wins when present and the contact number is not a "-" sentinel.
                // The contact's number then goes on the second line.
                if (!TextUtils.isEmpty(name) && !ciq.getContact().getNumber().startsWith("-")) {
                    line1View.setText(name);
                    numberView.setText(ciq.getContact().getNumber());
                } else {
                    if (displayName == null) {
                        // Sentinel numbers are replaced by localized text for display only; the
                        // record itself is unchanged.
                        if (UNKNOWN_NUMBER.equals(number)) {
                            number = mContext.getString(R.string.unknown);
                            detailView.setVisibility(View.INVISIBLE);
                        } else if (PRIVATE_NUMBER.equals(number)) {
                            number = mContext.getString(R.string.private_num);
                            detailView.setVisibility(View.INVISIBLE);
                        } else if (PAYPHONE_NUMBER.equals(number)) {
                            number = mContext.getString(R.string.payphone);
                        }
                        line1View.setText(number);
                        numberView.setText(null);
                    } else {
                        // With a favourite match, the number is the main line and the favourite
                        // name is the second line.
                        line1View.setText(number);
                        numberView.setText(displayName);
                    }
                }

                // Runs before the call-type switch, so the switch below has the final say on
                // durationView.
                bindCallLogNotes();

                String dateToday = date_format3.format(new Date(System
                        .currentTimeMillis()));
                // Splitting yyyy-MM-dd yields year, month and day strings for the branches below.
                String[] strToday = dateToday.split("-");
                String datePerCall = date_format3.format(new Date(ciq
                        .getDate()));
                String[] strPerCall = datePerCall.split("-");

                // Same calendar day: time only.
                if (dateToday.equals(datePerCall)) {
                    dateView.setText(date_format2.format(new Date(ciq.getDate())));
                } else if (!strToday[0].equals(strPerCall[0])) {
                    dateView.setText(date_format1.format(new Date(ciq.getDate())));
                } else if (strToday[0].equals(strPerCall[0])
                        && strToday[1].equals(strPerCall[1])
                        && Integer.parseInt(strToday[2]) == Integer
                        .parseInt(strPerCall[2]) + 1) {
                    dateView.setText("昨天" + "  " + date_format2.format(new Date(ciq.getDate())));
                } else {
                    dateView.setText(date_format.format(new Date(ciq.getDate())));
                }

                // Types 4 and 5 render exactly like incoming calls. Type 105 uses the incoming
                // icon in red with the text 已拦截. Types not listed leave the icon, colours and
                // duration as the reused row had them.
                switch (callType) {
                    case Calls.INCOMING_TYPE:
                    case 4:
                    case 5:
                        iconView.setImageResource(R.drawable.ic_call_log_list_incoming_call);
                        line1View.setTextColor(mContext.getResources().getColor(
                                R.color.black));
                        countView.setTextColor(mContext.getResources().getColor(
                                R.color.black));
                        durationView.setVisibility(View.GONE);
                        break;
                    case Calls.OUTGOING_TYPE:
                        iconView.setImageResource(R.drawable.ic_call_log_list_outgoing_call);
                        line1View.setTextColor(mContext.getResources().getColor(
                                R.color.black));
                        countView.setTextColor(mContext.getResources().getColor(
                                R.color.black));
                        durationView.setVisibility(View.GONE);
                        break;
                    case Calls.MISSED_TYPE:
                        iconView.setImageResource(R.drawable.ic_call_log_list_missed_call);
                        line1View.setTextColor(mContext.getResources().getColor(
                                R.color.red_missing_call));
                        countView.setTextColor(mContext.getResources().getColor(
                                R.color.red_missing_call));
                        // Example: a missed call with duration 3 shows 响一声; one with duration 6
                        // hides the label.
                        if (ciq.getDuration() < 6) {
                            durationView.setText("响一声");
                            durationView.setVisibility(View.VISIBLE);
                        } else {
                            durationView.setVisibility(View.GONE);
                        }
                        break;
                    case 105:
                        iconView.setImageResource(R.drawable.ic_call_log_list_incoming_call);
                        line1View.setTextColor(mContext.getResources().getColor(
                                R.color.red_missing_call));
                        countView.setTextColor(mContext.getResources().getColor(
                                R.color.red_missing_call));
                        durationView.setText("已拦截");
                        durationView.setVisibility(View.VISIBLE);
                        break;
                }

                // Both are made visible for every row, and updateMultiChoiceView then hides them
                // again in multi-choice mode.
                dividerView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);

                // Runs after the switch so the count uses the colour just set; the multi-choice
                // update comes last so it overrides the visibility set above.
                bindLastMissedLogsCount();
                updateMultiChoiceView();

                MultiSimCardAccessor accessor = MultiSimCardAccessor.getInstance();
                // SIM label logic only runs on dual-mode phones; otherwise mSimTypeView keeps
                // whatever state the reused row had.
                if (accessor.isDualModePhone()) {
                    bindSimTypeView();
                }
            }
        }


        /**
         * Records with raw contact id 0 and a cached mark show the mark in the location slot and
         * hide operator and duration; mark type 3 gets the 已标记为 prefix. Otherwise the location and
         * operator are looked up.
         */
        private void bindCallLogNotes() {
            MarkNumberInfo markNumberInfo = MarkNumberInfoCache.getInstance().
                    queryMarkNumberInfoFromCache(ciq.getNumber());
            if (ciq.getContact().getRawId() == 0 && markNumberInfo != null) {
                if (markNumberInfo.getMarkType() == 3) {
                    StringBuffer markContent = new StringBuffer().append("已标记为 ")
                            .append(markNumberInfo.getMarkContent());
                    locView.setText(markContent);
                } else {
                    locView.setText(markNumberInfo.getMarkContent().toString());
                }
                locView.setVisibility(View.VISIBLE);
                operatorView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
            } else {
                bindLocationView();
                bindOperatorView();
            }
        }

        /**
         * Cleared first because rows are reused. Only missed and type 105 records with more than
         * one consecutive miss show a count. Example: 3 gives "(3)", and 1 shows nothing.
         */
        private void bindLastMissedLogsCount() {
            countView.setText("");
            if (ciq.getCallType() == Calls.MISSED_TYPE || ciq.getCallType() == 105) {
                if (ciq.getLastMissedCount() > 1) {
                    countView.setText("(" + ciq.getLastMissedCount() + ")");
                }
            }
        }

        private void updateMultiChoiceView() {
            // isMultiChoice is set in onCreateActionMode and cleared in onDestroyActionMode.
            if (isMultiChoice) {
                detailView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        private void bindOperatorView() {
            // Looks up the operator by the contact's number; an empty result hides the view and
            // clears its text.
            String operator = ContactsUtils.queryMobileOperators(ciq.getContact().getNumber());
            if (!TextUtils.isEmpty(operator)) {
                operatorView.setText(operator);
                operatorView.setVisibility(View.VISIBLE);
            } else {
                operatorView.setText("");
                operatorView.setVisibility(View.GONE);
            }
        }

        private void bindLocationView() {
            String number = ciq.getContact().getNumber();
            // Strips the contact number to digits before the native lookup; an empty result hides
            // the location view.
            String loc = Jni.findLoc(CallLogQueryUtil
                    .onlyKeepDigits(number, true));
            if (!TextUtils.isEmpty(loc)) {
                locView.setText(loc);
                locView.setVisibility(View.VISIBLE);
            } else {
                locView.setText("");
                locView.setVisibility(View.GONE);
            }
        }

        private void bindSimTypeView() {
            MultiSimCardAccessor dsAccessor = MultiSimCardAccessor.getInstance();
            // The label shows only when the accessor reports status 23 and the record is a
            // CallerInfoDual. SIM types 1 and 2 each get an alias and a background. Any other type
            // is made visible with the previous text left in place.
            if (dsAccessor.getCurrentSimStatus() == 23
                    && ciq instanceof CallerInfoDual) {
                CallerInfoDual ciq2 = (CallerInfoDual) ciq;
                if (ciq2.getSimType() == 1) {
                    mSimTypeView.setBackgroundResource(R.drawable.note_item_bg5);
                    mSimTypeView.setText(dsAccessor.getAliasName(1));
                } else if (ciq2.getSimType() == 2) {
                    mSimTypeView.setBackgroundResource(R.drawable.note_item_bg3);
                    mSimTypeView.setText(dsAccessor.getAliasName(2));
                }
                mSimTypeView.setVisibility(View.VISIBLE);
            } else {
                mSimTypeView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Detail opens the record's detail screen; the row layout id places a call to the
            // contact's number.
            switch (v.getId()) {
                case R.id.call_detail:
                    startCallLogsDetail(mActivity.get(), ciq);
                    break;
                case R.id.listview_rl:
                    ApplicationUtils.placeCall(mActivity.get(), ciq.getContact().getNumber());
                    break;
            }
        }
    }

    @Override
    public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        // Enables multi-choice so bound rows hide detail and divider, and installs the selection
        // bars.
        isMultiChoice = true;
        menu.setTopMenu(R.layout.mca_custom_top_select);
        menu.setBottomMenu(R.layout.mca_bottom_action_calllogs);
        return false;
    }

    @Override
    public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        if (mode != null) {
            OtherSP.saveIsactionBar2(getContext(), false);
            // The title carries the live checked count, and the bottom call button switches
            // between SMS and call.
            mode.setTitle("已选（" + getCheckedItemCount() + "）");
            updateActionView(mode);
            return true;
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(IcloudActionMode actionMode, View actionView) {
        // Each action that needs records shows a toast and stops when nothing is checked. Delete,
        // select-all and exit return true; black list and call/SMS fall through to return false.
        switch (actionView.getId()) {
            case R.id.mca_delete_icon:
            case R.id.mca_delete_layout:
                if (getCheckedItemCount() == 0) {
                    BaseToast.makeText(mContext.get(), "请至少选择一条通话记录",
                            1000).show();
                    return true;
                }
                MobclickAgent.onEvent(mContext.get(), "recentCall_longClick_delete");
                deleteSelectLogs();
                notifyDataSetChanged();
                return true;
            case R.id.mca_add_black_icon:
            case R.id.mca_add_black_layout:
                if (getCheckedItemCount() == 0) {
                    BaseToast.makeText(mContext.get(), "请至少选择一条通话记录",
                            1000).show();
                    return true;
                }
                MobclickAgent.onEvent(mContext.get(), "recentCall_longClick_addBlack");
                addSelectBlacks();
                break;
            case R.id.mca_ib_select:
                setAllItemState(actionMode, actionView);
                return true;
            case R.id.mca_ex_area:
                finishActionMode();
                OtherSP.saveIsactionBar2(getContext(), true);
                return true;
            case R.id.mca_call_icon:
            case R.id.mca_call_layout:
                if (getCheckedItemCount() == 0) {
                    BaseToast.makeText(mContext.get(), "请至少选择一条通话记录", 1000).show();
                    return true;
                }

                // Several checked records start a group SMS; exactly one opens the VoIP dialog.
                if (getCheckedItemCount() > 1) {
                    sendSmsTo();
                } else {
                    MobclickAgent.onEvent(mContext.get(), "recentCall_longClick_voip");
                    displayVoipDialog();
                }
                break;
            default:
                return false;
        }
        return false;
    }

    private void sendSmsTo() {
        Set<String> recipientsNumber = new HashSet<String>();
        // Checked ids are positions. Ids past the end of the current list are skipped, and the set
        // merges duplicate numbers.
        for (long id : getCheckedItems()) {
            if (mObjects.size() > id) {
                CallerInfoQuery ciq = (CallerInfoQuery) mObjects.get((int) id);
                recipientsNumber.add(ciq.getNumber());
            }
        }
        GroupUtils.startComposeMessageActivity(mContext.get(), recipientsNumber, "");
    }

    private void displayVoipDialog() {
        // Works only with exactly one checked record, so the loop shows a single dialog for that
        // record's contact number.
        if (getCheckedItemCount() > 1) {
            return;
        }
        if (mObjects.size() < 1) {
            return;
        }

        for (long id : getCheckedItems()) {
            CallerInfoQuery ciq = (CallerInfoQuery) mObjects.get((int) id);
            VoipListAdapter adapter = new VoipListAdapter(getContext());
            VoipCallDialog dialog = new VoipCallDialog(getContext(), adapter, ciq.getContact()
                    .getNumber());
            dialog.show();
        }
    }

    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        // Cleared before the base class ends the mode, so later binds restore detail and divider.
        isMultiChoice = false;
        super.onDestroyActionMode(mode);
    }

    public boolean isMultiChoice() {
        return isMultiChoice;
    }

    private void deleteSelectLogs() {
        // The checked set is captured now, and the task runs only after the user confirms;
        // confirming also ends action mode.
        if (getCheckedItemCount() < 1) {
            return;
        }
        if (mObjects.size() < 1) {
            return;
        }
        mCheckItems = getCheckedItems();
        HintsDialog dialog = new HintsDialog(getContext(), "删除通话记录", "将删除选中通话记录");
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String text) {
                DelCallLogsTask delTask = new DelCallLogsTask(mContext.get(), mCheckItems);
                delTask.execute();
                finishActionMode();
            }
        }, R.string.remove, R.string.cancel);
        dialog.show();
    }

    private void addSelectBlacks() {
        if (getCheckedItemCount() < 1) {
            return;
        }
        if (mObjects.size() < 1) {
            return;
        }

        // Uses the contact numbers of the checked positions. A result of 0 shows 号码已存在; otherwise
        // the toast reports how many numbers were selected, not the return value.
        List<String> blackList = new ArrayList<String>();
        for (long id : getCheckedItems()) {
            CallerInfoQuery ciq = (CallerInfoQuery) mObjects.get((int) id);
            blackList.add(ciq.getContact().getNumber());
        }

        int ret = BlackWhiteListDBManager.batchSaveBlackWhiteList(blackList, "", 0);
        if (ret == 0) {
            BaseToast.makeText(getContext(), "号码已存在", 0).show();
        } else {
            BaseToast.makeText(getContext(),
                    getContext().getString(R.string.add_black_mms_count, "" + blackList.size()),
                    0).show();
        }
    }

    private void setAllItemState(IcloudActionMode actionMode, View actionView) {
        // Builds positions 0 to size-1. If the select box is checked, every position is unchecked;
        // otherwise all are checked.
        CheckBox ibSelect = (CheckBox) actionMode.getViewById(R.id.mca_ib_select);
        boolean isChange = ibSelect.isChecked();
        Set<Long> set = new HashSet<Long>();
        for (long cnt = 0; cnt < mObjects.size(); cnt++) {
            set.add(cnt);
        }

        if (isChange) {
            this.setMultiItemChecked(set, false);
        } else {
            this.setMultiItemChecked(set, true);
        }

    }

    private void updateActionView(IcloudActionMode mode) {
        ImageView callIcon = (ImageView) mode.getViewById(R.id.mca_call_icon);
        TextView callTxt = (TextView) mode.getViewById(R.id.mca_call_txt);
        // With zero checked, the icon and text stay as they were.
        if (getCheckedItemCount() > 1) {
            callIcon.setImageResource(R.drawable.mca_sms_icon);
            callTxt.setText("群发短信");
        } else if (getCheckedItemCount() == 1) {
            callIcon.setImageResource(R.drawable.bottom_call_icon_state);
            callTxt.setText("IP拨号");
        }
    }

    /**
     * Deletes the history for each checked record's number. onPreExecute shows a non-cancellable
     * progress dialog, doInBackground deletes, and onPostExecute reloads contacts, clears the
     * checks, dismisses the dialog and shows a toast.
     */
    class DelCallLogsTask extends AsyncTask<Void, Void, String> {
        private Set<Long> items;
        private ProgressDialog dialog;
        private Context context;

        public DelCallLogsTask(Context context, Set<Long> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext.get(), "正在删除");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            ArrayList<String> numbers = new ArrayList<String>();
            // Positions are turned into numbers under the lock because the filter may swap
            // mObjects at the same time.
            synchronized (mLock) {
                for (long id : items) {
                    CallerInfoQuery ciq = (CallerInfoQuery) mObjects.get((int) id);
                    numbers.add(ciq.getNumber());
                }
            }

            for (String numberItem : numbers) {
                // Each number is reduced to its min-match form, which is passed as the selection
                // argument so every record of that number is deleted.
                String calllog_min_number = CallLogQueryUtil
                        .getMinMatchNumber(numberItem);
                String calllogs_where = "number,?)";
                CallLogQueryUtil.delete(
                        RecentCallsAdapter.this.getContext().getContentResolver(),
                        CallLog.Calls.CONTENT_URI, calllogs_where,
                        new String[]{calllog_min_number}, "number",
                        numberItem);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reload starts before clearing the checks; the adapter's list changes only when new
            // data arrives through changeDataSource.
            ContactsLoader.getInstance().startLoading();
            uncheckItem(getCheckedItems());
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            BaseToast.makeText(context, "删除通话记录成功", 500).show();
        }

    }

    /**
     * Callback for a filter pass that leaves at least one record; it receives the new mObjects.
     */
    public interface FilterCallLogs {
        public void onFilterCallLogsComplete(List<?> result);
    }

    /**
     * Filters the call logs by call type; the constraint is the call type as a number.
     */
    private class CallLogFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Runs on the filter's worker thread. The full list is snapshotted once, so repeated
            // filters always start from unfiltered data.
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<Object>(mObjects);
                }
            }

            // A null constraint restores the full list.
            if (prefix == null) {
                results.values = mOriginalValues;
                results.count = mOriginalValues.size();
            } else {
                String prefixString = prefix.toString();
                // The constraint must be an integer string, or parseInt throws. Example: "3" keeps
                // records whose getCallType() is 3.
                int type = Integer.parseInt(prefixString);
                ArrayList<?> values;
                synchronized (mLock) {
                    values = new ArrayList<Object>(mOriginalValues);
                }
                int count = values.size();
                ArrayList<CallerInfoQuery> newValues = new ArrayList<CallerInfoQuery>();
                for (int i = 0; i < count; i++) {
                    CallerInfoQuery value = (CallerInfoQuery) values.get(i);
                    if (value.getCallType() == type) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            synchronized (mLock) {
                // mObjects is replaced even for an empty result. In that case the adapter is
                // invalidated and the listener is not called; mCheckStates keeps its old size.
                mObjects = (ArrayList<?>) results.values;
            }
            if (results.count > 0) {
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFilterCallLogsComplete(mObjects);
                }
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
