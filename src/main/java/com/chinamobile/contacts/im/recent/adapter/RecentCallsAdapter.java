/*
 * Backs a call-log list in which each CallerInfoQuery in the data list is bound to a reusable row
 * view showing a name or number, a date, a call-type icon, a duration note and an expandable
 * action panel. Contact names are resolved away from the UI thread: bindView queues entries in
 * mRequests, and a low-priority worker thread looks each number up in PhoneLookup, caches the
 * result in mContactInfo and writes changed names back to the call log. The worker is started
 * through the handler one second after the first pre-draw and posts REDRAW so the list rebinds
 * with the new names. A Filter narrows the list to one call type and keeps the unfiltered list in
 * mOriginalValues. Row expansion is tracked per position in mCheckStates, with mCheckedPosition
 * marking the selected row.
 */
package com.chinamobile.contacts.im.recent.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.favorite.FavoriteUtils;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.model.CallerInfoQuery;
import com.chinamobile.contacts.im.recent.RecentCallsDetailActivity;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.util.AppThemeUtils;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class RecentCallsAdapter extends BaseAdapter implements Runnable, OnPreDrawListener, Filterable {
    /**
     * Indexes into PHONES_PROJECTION, so they must follow its column order; reordering the
     * projection without these breaks queryContactInfo.
     */
    static final int PERSON_ID_COLUMN_INDEX = 0;
    static final int NAME_COLUMN_INDEX = 1;
    static final int PHONE_TYPE_COLUMN_INDEX = 2;
    static final int LABEL_COLUMN_INDEX = 3;
    static final int MATCHED_NUMBER_COLUMN_INDEX = 4;

    static final String[] PHONES_PROJECTION = new String[] {
            PhoneLookup._ID, 
            PhoneLookup.DISPLAY_NAME, 
            PhoneLookup.TYPE, 
            PhoneLookup.LABEL,
            PhoneLookup.NUMBER
    };
    
    private String mVoiceMailNumber;
    
    /**
     * True only while mObjects is non-null; getCount, getItem, getItemId and getView all check it.
     */
    private boolean mDataValid;
    /**
     * The list currently shown, which filter results replace.
     */
    private ArrayList<?> mObjects;
    /**
     * Unfiltered snapshot taken by the first filtering pass and dropped by changeDataSource, so
     * the next filter copies the new list.
     */
    private ArrayList<?> mOriginalValues;
    /**
     * One expansion flag per position, sized to the list in changeDataSource.
     */
    private boolean[] mCheckStates;
    /**
     * -1 means no row is selected, which disables both reading and clearing of mCheckStates in
     * getView.
     */
    private int mCheckedPosition;
    private Filter mFilter;
    /**
     * Set when the pre-draw listener is registered so that onPreDraw schedules the worker start
     * only once.
     */
    private boolean mFirst;
    private boolean mLoading = true;
    /**
     * Guards the copies made of mOriginalValues inside the filter.
     */
    private final Object mLock = new Object();
    /**
     * Cache keyed by the raw number string; ContactInfo.EMPTY marks a number whose lookup has been
     * queued but has produced no contact.
     */
    private HashMap<String, ContactInfo> mContactInfo = new HashMap<String, ContactInfo>();
    /**
     * Shared with the worker thread; its own monitor guards it and is also what the worker waits
     * on.
     */
    private LinkedList<CallerInfoQuery> mRequests = new LinkedList<CallerInfoQuery>();
    /**
     * Held weakly so the adapter does not keep the context alive; each mContext.get() call assumes
     * the context still exists.
     */
    private WeakReference<Context> mContext;
    private Thread mCallerIdThread;
    /**
     * Month/day format, used for dates in the current year that are not today or the day before.
     */
    private SimpleDateFormat date_format = new SimpleDateFormat("MM/dd");
    /**
     * Full date with a trailing space, used for calls from another year.
     */
    private SimpleDateFormat date_format1 = new SimpleDateFormat("yyyy/MM/dd ");
    /**
     * Hour and minute, used for calls made today.
     */
    private SimpleDateFormat date_format2 = new SimpleDateFormat("HH:mm");
    /**
     * Full date without a trailing space, used only to compare calendar days and split them into
     * year, month and day.
     */
    private SimpleDateFormat date_format3 = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Non-null once the adapter has registered itself for pre-draw callbacks; clearCache resets it
     * so the next bind registers again.
     */
    private OnPreDrawListener mPreDrawListener;
    private Drawable mDrawableIncoming;
    private Drawable mDrawableOutgoing;
    private Drawable mDrawableMissed;
    private Drawable mDrawableIntercepted;

    /**
     * One buffer shared by every adapter instance, cleared at the start of each formatPhoneNumber
     * call.
     */
    private static final SpannableStringBuilder sEditable = new SpannableStringBuilder();
    private static final int FORMATTING_TYPE_INVALID = -1;
    /**
     * Computed from the default locale on the first formatPhoneNumber call and then kept for the
     * life of the process.
     */
    private static int sFormattingType = FORMATTING_TYPE_INVALID;

    /**
     * Volatile so the worker loop sees the write made by stopRequestProcessing without taking a
     * lock.
     */
    private volatile boolean mDone;
    private String TAG = RecentCallsAdapter.class.getSimpleName();
    
    /**
     * Holds one PhoneLookup row; EMPTY is a single shared instance that the code compares by
     * identity, never by field values.
     */
    static final class ContactInfo{
        public int personId;
        public String name;
        public int type;
        public String label;
        public String number;
        public String formattedNumber;
        
        public static ContactInfo EMPTY = new ContactInfo();
    }

    private static final int REDRAW = 1;

    private static final int START_THREAD = 2;

    /**
     * A Handler built with no Looper runs messages on the thread that constructed the adapter, so
     * notifyDataSetChanged and the thread start happen there rather than on the worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REDRAW:
                notifyDataSetChanged();
                break;
            case START_THREAD:
                startRequestProcessing();
                break;
            }
        }
    };
    
    /**
     * Placeholder number strings that bindView compares against to show a label in place of the
     * number.
     */
    public static final String UNKNOWN_NUMBER = "-1";
    public static final String PRIVATE_NUMBER = "-2";
    public static final String PAYPHONE_NUMBER = "-3";
    
    /**
     * Static, so it keeps the last constructed context strongly; the click handlers pass it to the
     * analytics calls.
     */
    private static Context umengContext;

    /**
     * Loads the four call-type icons once so bindView only has to assign them.
     */
    public RecentCallsAdapter(Context context ) {
        mContext = new WeakReference<Context>(context);
        umengContext = context;
        mPreDrawListener = null;
        mDrawableIncoming = mContext.get().getResources()
                .getDrawable(R.drawable.ic_call_log_list_incoming_call);
        mDrawableOutgoing = mContext.get().getResources()
                .getDrawable(R.drawable.ic_call_log_list_outgoing_call);
        mDrawableMissed = mContext.get().getResources()
                .getDrawable(R.drawable.ic_call_log_list_missed_call);
        mDrawableIntercepted = mContext.get().getResources().getDrawable(
                R.drawable.ic_call_log_list_intercepted_call);
    }
    
    /**
     * notifyAll wakes the worker if it is waiting on the queue; duplicates are not filtered, so
     * one entry can be queued several times.
     */
    private void enqueueRequest(CallerInfoQuery ciq) {
        synchronized (mRequests) {
            mRequests.add(ciq);
            mRequests.notifyAll();
        }
    }
    
    /**
     * Called only from newView, so each row inflates its ViewStub exactly once; a stub cannot be
     * inflated twice. The holder is stored as the view's tag for bindView and serves as the click
     * listener for the five panel buttons and the call icon.
     */
    private void findAndCacheViews(Context context, View view) {
        RecentCallsListItemViews views = new RecentCallsListItemViews();
        views.mActivity = new WeakReference<Context>(context);
        views.line1View = (TextView) view.findViewById(R.id.line1);    
        views.labelView = (TextView) view.findViewById(R.id.label);
        views.numberView = (TextView) view.findViewById(R.id.number);
        views.dateView = (TextView) view.findViewById(R.id.date);
        views.durationView = (TextView) view.findViewById(R.id.duration);
        views.iconView = (ImageView) view.findViewById(R.id.call_type_icon);
        views.callView = view.findViewById(R.id.call_icon);
        views.dividerView = view.findViewById(R.id.divider);
        
        ViewStub stub = (ViewStub) view.findViewById(R.id.stub_import);
        views.importPanel = stub.inflate();
        views.view1 = (TextView) views.importPanel.findViewById(R.id.view1);
        views.view2 = (TextView) views.importPanel.findViewById(R.id.view2);
        views.view3 = (TextView) views.importPanel.findViewById(R.id.view3);
        views.view4 = (TextView) views.importPanel.findViewById(R.id.view4);
        views.view5 = (TextView) views.importPanel.findViewById(R.id.view5);
        views.view1.setOnClickListener(views);
        views.view2.setOnClickListener(views);
        views.view3.setOnClickListener(views);
        views.view4.setOnClickListener(views);
        views.view5.setOnClickListener(views);
        RecentCallsTextDrawableTouchListener.setDefaultTextViewTouch(context,
                views.view1, views.view2, views.view3, views.view4, views.view5);
        
        views.callView.setOnClickListener(views);
        views.mItemLayout = (RelativeLayout) view.findViewById(R.id.recent_call_item_layout);
        view.setTag(views);
        
        views.recentView = view.findViewById(R.id.listview_rl);
        views.recentView.setBackgroundDrawable(AppThemeUtils.getAppListViewItemBg(context));
        views.callView.setBackgroundDrawable(AppThemeUtils.getAppListViewItemBg(context));
    }

    /**
     * Null or empty input returns an empty string; otherwise the number is formatted in the shared
     * buffer using the locale format type.
     */
    private String formatPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (sFormattingType == FORMATTING_TYPE_INVALID) {
            sFormattingType = PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault());
        }
        sEditable.clear();
        sEditable.append(number);
        PhoneNumberUtils.formatNumber(sEditable, sFormattingType);
        return sEditable.toString();
    }

    /**
     * Keeps a leading '+' and the digits of the number; keypad letters are
     * converted to digits first.
     */
    public static String normalizeNumber(String number) {
        StringBuilder sb = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            // A plus sign is kept only in the first position, so "+1 (800) 555" becomes "+1800555"
            // and a plus later in the string is dropped.
            if (i == 0 && c == '+') {
                sb.append(c);
            } else if (PhoneNumberUtils.isISODigit(c)) {
                sb.append(c);
            } else {
                // On the first letter the whole original number is converted to keypad digits and
                // normalized again; the converted string contains no letters, so this recursion
                // goes only one level, e.g. "1-800-FLOWERS" gives "18003569377".
                if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
                    return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
                }
                // skip unknown char
            }
        }
        // Any other character, such as a space, dash or parenthesis, is skipped; a null argument
        // throws when its length is read.
        return sb.toString();
    }
    
    /**
     * Runs on the worker thread. A cached real entry leaves everything unchanged and returns true;
     * otherwise the first PhoneLookup match is cached and true is returned, and false is returned
     * when no contact matches. The worker uses the result to decide whether to post a redraw.
     */
    private boolean queryContactInfo(CallerInfoQuery ciq) {
        boolean needToUpdate = true;
        
        ContactInfo info;
        synchronized (mContactInfo) {
            info = mContactInfo.get(ciq.getNumber());
        }
        
        // Only a missing entry or the EMPTY placeholder leads to a query, so each found number is
        // looked up once until the cache is cleared.
        if (info == null || info == ContactInfo.EMPTY) {
            boolean found = false;
            Cursor cursor = mContext.get().getContentResolver().query(
                    Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, 
                            Uri.encode(ciq.getNumber())),
                    PHONES_PROJECTION,
                    null,
                    null,
                    null);
            
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = new ContactInfo();
                    info.personId = cursor.getInt(PERSON_ID_COLUMN_INDEX);
                    info.name = cursor.getString(NAME_COLUMN_INDEX);
                    info.type = cursor.getInt(PHONE_TYPE_COLUMN_INDEX);
                    info.label = cursor.getString(LABEL_COLUMN_INDEX);
                    info.number = cursor.getString(MATCHED_NUMBER_COLUMN_INDEX);
                    found = true;
                }
                
                cursor.close();
            }
            
            if (found) {
                info.formattedNumber = null;
                
                synchronized (mContactInfo) {
                    mContactInfo.put(ciq.getNumber(), info);
                }
            } else {
                needToUpdate = false;
            }
            
            // Besides a found contact, this also runs when the cached value was EMPTY and nothing
            // matched; updateCallLog then receives EMPTY, whose null name is treated as an empty
            // string.
            if (info != null) {
                updateCallLog(ciq, info);
            }
        }
        return needToUpdate;
    }
    
    /**
     * Null names on either side count as an empty string, so a null and an empty name do not cause
     * a write. The contact id is copied whenever the lookup returned a non-zero id.
     */
    private void updateCallLog(CallerInfoQuery ciq, ContactInfo info) {
        String newName = info.name == null ? "" : info.name;
        String oldName = ciq.getName() == null? "" : ciq.getName();
        
        if (info.personId != 0) {
            ciq.setContactId(info.personId);
        }
        
        boolean needUpdate = !TextUtils.equals(oldName, newName);
        
        if (needUpdate) {
            ciq.setName(newName);
            
            // Sets CACHED_NAME on every call-log row whose NUMBER equals this exact string; the
            // in-memory entry has already been renamed, so a failed write is printed and ignored.
            ContentValues values = new ContentValues(3);
            values.put(Calls.CACHED_NAME, newName);
            
            try {
                mContext.get().getContentResolver().update(Calls.CONTENT_URI, values, 
                        Calls.NUMBER + "=?",
                        new String[] { ciq.getNumber() });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Fills a row from one entry and queues a background lookup when the cached contact name is
     * missing or differs from the entry's name. The checked flag decides whether the action panel
     * is shown in place of the call icon and divider.
     */
    public void bindView(Context context, View view, ViewGroup view1, 
            CallerInfoQuery ciq, boolean checked) {
        String favoriteName;
        final RecentCallsListItemViews views = (RecentCallsListItemViews) view.getTag();
        views.ciq = ciq;
        String name = ciq.getName(); // 联系人名称
        String number = ciq.getNumber();
        int callType = ciq.getCallType();  // 呼叫类型

        ContactInfo info;
        synchronized (mContactInfo) {
            info = mContactInfo.get(number);
        }
        
        favoriteName = FavoriteUtils.getFavoritenameandnumber().get(number);
        // The EMPTY placeholder is cached before queuing, so later binds of the same number do not
        // queue it again while the lookup is pending.
        if (info == null) { // 第一次加载，查询不到号码是否存在
            info = ContactInfo.EMPTY;
            synchronized (mContactInfo) {
                mContactInfo.put(number, info);
            }
            this.enqueueRequest(ciq);  // 查询电话号码
        } else {
            // EMPTY has a null name, so an entry that already carries a non-empty name is queued
            // again on each bind until a lookup finds a matching contact.
            String newName = info.name;
            if (!TextUtils.equals(newName, name)) {
                this.enqueueRequest(ciq);
            }
        }

        // Set the name
        if (!TextUtils.isEmpty(name)) { // 右侧加载联系人姓名
            views.line1View.setText(name);
            views.numberView.setText(ciq.getNumber());
        } else {
            // With neither a name nor a favorite, the line shows either the number or a label for
            // the placeholder numbers and voicemail; the call icon is hidden only for unknown and
            // private numbers.
            if (favoriteName == null) {
                if (number.equals(UNKNOWN_NUMBER)) {  // 未知号码
                    number = context.getString(R.string.unknown);
                    views.callView.setVisibility(View.INVISIBLE);
                } else if (number.equals(PRIVATE_NUMBER)) {  // 私密号码
                    number = context.getString(R.string.private_num);
                    views.callView.setVisibility(View.INVISIBLE);
                } else if (number.equals(PAYPHONE_NUMBER)) {  // 公用电话
                    number = context.getString(R.string.payphone);
                } else if (PhoneNumberUtils.extractNetworkPortion(number)
                        .equals(((App) ((Activity) mContext.get()).getApplication()).getVoiceMailNumber())) {  // 来自语音信箱
                    number = context.getString(R.string.voicemail);
                } 
                views.line1View.setText(number);
                views.numberView.setText(null);
            } else {
                views.line1View.setText(number);
                views.numberView.setText(favoriteName);
            }
        }

        // 当前时间
        String nowDateTemp = date_format3.format(new Date(System
                .currentTimeMillis()));
        String[] nowDate = nowDateTemp.split("/");
        // 当前处理的时间
        String myDateTemp = date_format3.format(new Date(ciq.getDate()));
        String[] myDate = myDateTemp.split("/");
        if (nowDateTemp.equals(myDateTemp)) {
            views.dateView.setText(date_format2.format(new Date(ciq.getDate())));
        } else if (!nowDate[0].equals(myDate[0])) {
            views.dateView.setText(date_format1.format(new Date(ciq.getDate())));
        } else {
            if (nowDate[0].equals(myDate[0])) {
                if (nowDate[1].equals(myDate[1])) {
                    int nowDay = Integer.parseInt(nowDate[2]);
                    int myDay = Integer.parseInt(myDate[2]);
                    if (nowDay == myDay + 1) {
                        views.dateView.setText("昨天  ");
                    } else {
                        views.dateView.setText(date_format.format(new Date(ciq.getDate())));
                    }
                } else {
                    views.dateView.setText(date_format.format(new Date(ciq.getDate())));
                }
            } else {
                views.dateView.setText(date_format.format(new Date(ciq.getDate())));
            }

        }
        // Set the icon
        LogUtils.i(TAG, callType + "----------");
        // Call types not listed here leave the icon view unchanged.
        switch (callType) {
        case CallLog.Calls.INCOMING_TYPE:
        case CallLog.Calls.VOICEMAIL_TYPE:
        case 5:
            views.iconView.setImageDrawable(mDrawableIncoming);
            break;

        case CallLog.Calls.OUTGOING_TYPE:            
            views.iconView.setImageDrawable(mDrawableOutgoing);
            break;

        case CallLog.Calls.MISSED_TYPE:            
            views.iconView.setImageDrawable(mDrawableMissed);
            break;
            
        case 105: // intercepted call
            views.iconView.setImageDrawable(mDrawableIntercepted);
            break;
        }
        
        // An expanded row hides the divider and call icon and shows the panel; view3 is offered
        // when the entry has no name and view4 when it has one.
        views.dividerView.setVisibility(checked ? View.GONE : View.VISIBLE);
        views.callView.setVisibility(checked ? View.GONE : View.VISIBLE);
        views.importPanel.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (checked) {
            if (TextUtils.isEmpty(ciq.getName())) {
                views.view3.setVisibility(View.VISIBLE);
                views.view4.setVisibility(View.GONE);
            } else {
                views.view3.setVisibility(View.GONE);
                views.view4.setVisibility(View.VISIBLE);
            }
        }

        // A grouped count above one is appended as " (n)" at 15dp after the text set above, e.g. a
        // count of 3 adds " (3)".
        if(ciq.getCount() > 1){
            Spannable spann = new SpannableString(" (" + ciq.getCount() +")");
            spann.setSpan(new AbsoluteSizeSpan(ApplicationUtils.dip2px(context, 15)), 0, spann.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            views.line1View.append(spann);
        }
        
        // Type 105 gets a blocked-call note, missed calls lasting under five seconds get a
        // ring-time note with the seconds, and every other row is blank.
        if (callType == 105) {
            views.durationView.setText("已拦截");
        } else  if (callType != CallLog.Calls.MISSED_TYPE || ciq.getDuration() >= 5) {
            views.durationView.setText(null);
        } else {
            views.durationView.setText("响铃" + ciq.getDuration() + "秒");
        }
          
        
        // With no favorite name, the second line is replaced by the string Jni.findLoc returns for
        // the number, or left empty when it returns null or empty. A number containing either
        // five-digit prefix anywhere has its first five characters dropped first; a placeholder
        // already swapped for a label passes the label text instead.
        if (favoriteName == null){
            
            String phonerogion;
            if (number.indexOf("12593") > -1 || number.indexOf("17951") > -1) {
                phonerogion = Jni.findLoc(number.substring(5));
            } else {
                phonerogion = Jni.findLoc(number);
            }
            
            views.numberView.setText(""); 
            if (phonerogion != null && !"".equals(phonerogion)) {
                views.numberView.setText(phonerogion);
            }
        }

        // The first bind after construction or clearCache registers this adapter on that row's
        // view tree; onPreDraw then schedules the worker start.
        if (mPreDrawListener == null) {
            mFirst = true;
            mPreDrawListener = this;
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }
        
        views.mItemLayout.setBackgroundResource(checked ? R.drawable.recent_call_item_bg_expanded : R.drawable.recent_call_item_bg);
    }
    
    /**
     * A new list resets the selection and expansion flags and clears the pending requests and the
     * name cache, so every number is looked up again. Null marks the data invalid and tells
     * observers so.
     */
    public void changeDataSource(ArrayList<?> pCursor) {
        if (mObjects != null) {
            mObjects = null;
        }
        if (mOriginalValues != null) {
            mOriginalValues = null;
        }
        
        this.mObjects = pCursor;
        mDataValid = (mObjects != null);
        if (mDataValid) {
            mCheckedPosition = -1;
            this.mCheckStates = new boolean[mObjects.size()];

            mRequests.clear();
            synchronized (mContactInfo) {
                mContactInfo.clear();
            }
            
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }
    
    /**
     * Dropping the listener marker makes the next bind register for pre-draw again, which restarts
     * the worker start sequence.
     */
    public void clearCache() {
        mPreDrawListener = null;
        
        synchronized (mContactInfo) {
            mContactInfo.clear();
        }
    }

    /**
     * Only the first sizeCopied characters of each buffer are compared, so stale data beyond that
     * point is ignored.
     */
    protected boolean equalPhoneNumbers(CharArrayBuffer buffer1, CharArrayBuffer buffer2) {
        String num1 = new String(buffer1.data, 0, buffer1.sizeCopied);
        String num2 = new String(buffer2.data, 0, buffer2.sizeCopied);
        
        return CallLogQueryUtil.numberMatches(num1, num2);
    }
    
    public ContactInfo getContactInfo (String number) {
        synchronized (mContactInfo) {
            return mContactInfo.get(number);
        }
    }
    
    @Override
    public int getCount() {
        return (mDataValid && mObjects != null) ? mObjects.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new CallLogFilter();
        }
        
        return mFilter;
    }
    
    @Override
    public Object getItem(int position) {
        return (mDataValid && mObjects != null) ? mObjects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (mDataValid && mObjects != null) ? position : 0;
    }
    
    /**
     * Searches the current list with equals and returns -1 when nothing matches.
     */
    public int getPosition(ContactInfo pInfo) {
        return mObjects.indexOf(pInfo);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every position is bound with the entry found at the same index in mObjects.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View view;

        if (convertView == null) {
            view = newView(mContext.get(), parent);
        } else {
            view = convertView;
        }
        
        // While one row is selected, binding any other position clears its flag; e.g. with row 2
        // selected, binding row 5 sets mCheckStates[5] to false, so only the selected row can stay
        // expanded.
        if (mCheckedPosition != -1 && mCheckedPosition != position && mCheckStates != null) {
            mCheckStates[position] = false;
        }
        
        boolean checked = (mCheckedPosition != -1 && mCheckStates != null) ? mCheckStates[position] : false;
        bindView(mContext.get(), view, parent, (CallerInfoQuery) mObjects.get(position), checked);

        return view;
    }
    
    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }
    
    /**
     * Reads the flag directly, so pos must be within the size set by changeDataSource.
     */
    public boolean isToggleExpanded(int pos) {
        return mCheckStates[pos];
    }
    
    /**
     * Inflated without a parent, then fitted with its holder and panel once.
     */
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recent_calls_list_item, null, false);
        findAndCacheViews(context, view);
        return view;
    }

    @Override
    public boolean onPreDraw() {
        // Schedules the worker start one second after the first draw so lookups do not slow the
        // first layout; returning true lets drawing continue. The listener stays registered, and
        // mFirst keeps this to one start.
        if (mFirst) {
            mHandler.sendEmptyMessageDelayed(START_THREAD, 1000);
            mFirst = false;
        }
        
        return true;
    }

    @Override
    public void run() {
        boolean needReDraw = false;
        
        // Takes one request at a time under the queue lock and runs the lookup outside it, so
        // bindView can keep queuing meanwhile. When the queue is empty it posts a single REDRAW if
        // anything was found since the last one, then waits up to one second, so mDone is checked
        // at least that often.
        while (!mDone) {
            CallerInfoQuery ciq = null;
            synchronized (mRequests) {
                if (!mRequests.isEmpty()) {
                    ciq = mRequests.removeFirst();
                } else {
                    if (needReDraw) {
                        needReDraw = false;
                        mHandler.sendEmptyMessage(REDRAW);
                    }
                    try {
                        mRequests.wait((long)1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            if (ciq != null) {
                // A redraw is requested if any lookup since the last REDRAW returned true.
                needReDraw |= queryContactInfo(ciq);
            }
        }
    }
    
    public void setItemChecked(int pPos) {
        this.mCheckedPosition = pPos;
    }
    
    void setLoading(boolean loading) {
        mLoading = loading;
    }
    
    /**
     * Each call creates and starts a new thread at minimum priority.
     */
    public void startRequestProcessing() {
        mDone = false;
        mCallerIdThread = new Thread(this);
        mCallerIdThread.setPriority(Thread.MIN_PRIORITY);
        mCallerIdThread.start();
    }
    
    /**
     * The interrupt ends a pending wait; the exception is caught in run, and the loop then exits
     * because mDone is true.
     */
    public void stopRequestProcessing() {
        mDone = true;
        if (mCallerIdThread != null) mCallerIdThread.interrupt();
    }
    
    /**
     * Flips the flag, which getView reads only while a row is selected.
     */
    public void toggleExpanded(int pPos) {
        this.mCheckStates[pPos] = !this.mCheckStates[pPos];
    }
    
    /** Filters the call list by call type. */
    private class CallLogFilter extends Filter {

        /**
         * The constraint is a decimal call type, so a non-numeric value throws; null restores the
         * unfiltered list. Each pass filters the snapshot rather than the last result, so filters
         * do not stack.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<Object>(mObjects);
                }
            }
            
            if (constraint == null) {
                results.values = mOriginalValues;
                results.count = mOriginalValues.size();
            } else {
                int filterType = Integer.parseInt(constraint.toString());
                ArrayList<?> list;
                
                synchronized (mLock) {
                    list = new ArrayList<Object>(mOriginalValues);
                }
                
                final int count = list.size();
                final ArrayList<CallerInfoQuery> newValues = new ArrayList<CallerInfoQuery>();

                for (int i = 0; i < count; i++) {
                    CallerInfoQuery value = (CallerInfoQuery)list.get(i);
                    if (value.getCallType() == filterType) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result invalidates the data rather than just reporting a change.
            mObjects = (ArrayList<CallerInfoQuery>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
    
    /**
     * Row holder and click target; ciq is reassigned on every bind, so a click acts on the entry
     * the row currently shows.
     */
    public static final class RecentCallsListItemViews implements OnClickListener {
        private TextView line1View;
        private TextView labelView;
        private TextView numberView;
        private TextView dateView;
        private TextView durationView;
        private ImageView iconView;
        private View callView;
        private View dividerView;
        private View importPanel;
        private TextView view1;
        private TextView view2;
        private TextView view3;
        private TextView view4;
        private TextView view5;
        private CallerInfoQuery ciq;    
        private WeakReference<Context> mActivity;
        private RelativeLayout mItemLayout;
        private View recentView;

       /**
        * view1 and the call icon both dial the number. view4 opens contact details using the raw
        * contact id, or 0 when no contact has the number. view5 passes the number and name as the
        * "data" string array to the call details screen.
        */
       public void onClick(View view) {
            switch (view.getId()) {
            case R.id.view1: {
                MobclickAgent.onEvent(umengContext, "recentCall_itemCall");
                ContactsUtils.initiateCall(mActivity.get(), 
                        ciq.getNumber());
                break;
            }
    
            case R.id.view2: {
                MobclickAgent.onEvent(umengContext, "recentCall_itemSms");
                if(ciq.getNumber() != null){
                    GroupUtils.startComposeMessageActivity(mActivity.get(), ciq.getName(), ciq.getNumber(), null);
                }
                break;
            }
    
            case R.id.view3:
                MobclickAgent.onEvent(umengContext, "recentCall_itemAddContact");
                ContactsUtils.addToContacts(mActivity.get(), ciq.getNumber());
                break;
    
            case R.id.view4: {
                MobclickAgent.onEvent(umengContext, "recentCall_itemShowContact");
                ContactRecord2 found = ContactAccessor.getContactInfoForPhoneNumber(ciq.getNumber(), mActivity.get());
                int rawID = found == null ? 0 : (int) found.getRawContactId();
                mActivity.get().startActivity(ContactDetailActivity.createIntent(
                        mActivity.get(), rawID));
                break;
            }
    
            case R.id.view5: {
                MobclickAgent.onEvent(umengContext, "recentCall_itemCallDetails");
                if(ciq.getNumber() != null){
                    LogUtils.e("ciq.getNumber()***********", ciq.getNumber());
                }
                if(ciq.getName() != null){
                    LogUtils.e("ciq.getName()***********", ciq.getName());
                }
                
                Intent intent = new Intent(mActivity.get(), RecentCallsDetailActivity.class);   
                Bundle bundle =new Bundle();   
                bundle.putStringArray("data", new String[] { ciq.getNumber(), ciq.getName() });               
                intent.putExtras(bundle);              
                mActivity.get().startActivity(intent);
                break;
            }
    
            case R.id.call_icon: {
                MobclickAgent.onEvent(umengContext, "recentCall_call");
                ContactsUtils.initiateCall(mActivity.get(), 
                        ciq.getNumber());
                break;
            }
    
            }
        }
    }
}
