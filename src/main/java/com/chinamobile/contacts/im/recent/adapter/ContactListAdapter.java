/*
 * Backs the search-result list of the recent-calls screen: it keeps a full set of ContactInfo
 * entries (the given list plus favorites), filters it against typed input, and binds each hit to a
 * row with the matched letters or digits highlighted. runQueryOnBackgroundThread tests each entry
 * by initials, then by partial pinyin through match, then by number. It records the match
 * positions on the ContactInfo objects themselves and sorts the hits with SortComparator.
 * changeDataSource installs a result list as both the shown rows and the search cache. getView and
 * bindView later read the stored positions and mPrevInput to place highlight spans, while
 * mCheckStates and mCheckedPosition decide which row shows its expanded action panel.
 */
package com.chinamobile.contacts.im.recent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.favorite.FavoriteUtils;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.model.ContactInfo;
import com.chinamobile.contacts.im.recent.RecentCallsDetailActivity;
import com.chinamobile.contacts.im.recent.RecentCallsListActivity;
import com.chinamobile.contacts.im.sync.util.Contact;
import com.chinamobile.contacts.im.util.AppThemeUtils;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Serves both as the list adapter and as the filter client: getFilter creates a CursorFilter
 * around this adapter, and the overridden changeDataSource, getDataSource and
 * runQueryOnBackgroundThread come from the implemented interfaces.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public class ContactListAdapter extends BaseAdapter implements Filterable, CursorFilter.CursorFilterClient {
    // Held weakly so the adapter does not keep the context alive; each use goes through get(),
    // which yields null once the context is collected.
    private WeakReference<Context> mContext;
    // True only while a non-null list backs the adapter; getView throws while it is false, and
    // getCount, getItem and getItemId return empty values.
    protected boolean mDataValid;

    // Rows currently shown, as passed to changeDataSource; each element is cast to ContactInfo
    // when bound.
    private List<?> mData; // 数据源

    // One expansion flag per row, reallocated at the list size whenever data is replaced, so every
    // position used must be inside the current list.
    private boolean[] mCheckStates; // 选中
    // Row last passed to setItemChecked; -1 means no row and is set by clearCache, while a new
    // adapter starts at the int default 0.
    private int mCheckedPosition; // 记录点击的索引

    // After changeDataSource this is the same list object as mData; runQuery searches it instead
    // of the full source when the new input is longer than mPrevInput.
    private List<?> mSearchCache; // 用于缓存搜索结果以提高用户使用时反应速度

    // Input of the last query that found a non-empty source; its length sets how many digits
    // bindView and bindData highlight from the number match position.
    String mPrevInput;
    // Static so every row holder can log events with it; each new adapter overwrites it with its
    // own context.
    private static Context umengContext; // 取umeng统计appkey

    // Created on the first query and reused afterwards; it reads and writes this adapter's fields
    // directly.
    protected FilterQueryProvider mFilterQueryProvider;

    // Full searchable set built by setDataSource, the given list followed by favorite entries, and
    // returned by getDataSource.
    private List<ContactInfo> mOriginalValues;

    // Created lazily by getFilter and reused afterwards.
    protected CursorFilter mListFilter;

    int color;

    /*******
     * date
     ****/
    private SimpleDateFormat date_format = new SimpleDateFormat("MM/dd");
    // With date_format above, these pick the call-date label in bindData: HH:mm for today, the
    // full date for another year, month/day otherwise; date_format3 is only used to compare
    // calendar days as strings.
    private SimpleDateFormat date_format1 = new SimpleDateFormat("yyyy/MM/dd ");
    private SimpleDateFormat date_format2 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat date_format3 = new SimpleDateFormat("yyyy/MM/dd");

    // mData is still null here, so mDataValid starts false and the list stays empty until
    // changeDataSource supplies rows.
    public ContactListAdapter(Context context) {
        mContext = new WeakReference<Context>(context);
        umengContext = context;
        mDataValid = mData != null;
        color = Color.rgb(0x55, 0xA0, 0xD2);
    }

    /**
     * 数据绑定
     * 
     * @see {@link android.widget.ListAdapter#getView(int, View, ViewGroup)}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // getCount returns 0 in this state, so this is reached only when a row is requested
        // anyway.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Recycled rows already carry the ContactListItemViews tag set in findAndCacheViews, so
        // only new rows are inflated.
        if (convertView == null) {
            v = newView(mContext.get(), parent);
        } else {
            v = convertView;
        }

        // When some row is marked checked, every other row is collapsed as it is drawn, so among
        // drawn rows only the checked one can stay open; a row not redrawn keeps its flag.
        if (mCheckedPosition != -1 && mCheckedPosition != position) {
            if (mCheckStates != null)
                mCheckStates[position] = false; // 如果某一列被点击过，其他的设置为关闭
        }

        // bind view
        boolean isOpen = false;
        // With no checked row (-1) every row is drawn closed, whatever its stored flag says.
        if (mCheckedPosition != -1 && mCheckStates != null) {
            isOpen = mCheckStates[position];
        }
        // The cast requires every element of mData to be a ContactInfo.
        bindView(mContext.get(), v, parent, (ContactInfo) mData.get(position), isOpen); // 绑定数据

        return v;
    }

    // 获取开关的状态
    public boolean isToggleExpanded(int positon) {
        // Requires data to have been set so mCheckStates exists, and position inside the current
        // list.
        return mCheckStates[positon];
    }

    // 改变开关状态
    public void toggleExpanded(int position) {
        // Flips only this row's flag; closing the other rows is left to getView on the next
        // redraw.
        mCheckStates[position] = !mCheckStates[position];
    }

    // 设置当前点击项
    public void setItemChecked(int position) {
        // Only records the index; getView reads it on the next draw to decide which rows may stay
        // open.
        this.mCheckedPosition = position;
    }

    /**
     * 创建视图
     */
    public View newView(Context context, ViewGroup parent) {
        // Inflated without attaching to the parent; each call builds a fresh holder through
        // findAndCacheViews.
        View view = LayoutInflater.from(context).inflate(R.layout.contacts_list_search_item, null, false);
        findAndCacheViews(context, view);
        return view;
    }

    private void findAndCacheViews(Context context, View view) {
        // Get the views to bind to
        ContactListItemViews views = new ContactListItemViews();
        views.mActivity = new WeakReference<Context>(context);
        views.nameView = (TextView) view.findViewById(R.id.name);
        views.mumberView = (TextView) view.findViewById(R.id.number);
        views.pinyinView = (TextView) view.findViewById(R.id.pinyin);
        views.dividerView = view.findViewById(R.id.divider);
        views.callView = view.findViewById(R.id.call_icon);
        views.date = (TextView) view.findViewById(R.id.date);
        // Replace it with the ViewStub.
        views.importPanel = ((ViewStub) view.findViewById(R.id.stub_import)).inflate();
        views.view1 = (TextView) views.importPanel.findViewById(R.id.view1);
        views.view2 = (TextView) views.importPanel.findViewById(R.id.view2);
        views.view3 = (TextView) views.importPanel.findViewById(R.id.view3);
        views.view4 = (TextView) views.importPanel.findViewById(R.id.view4);

        // The holder itself is the click listener, so a click acts on whichever ContactInfo
        // bindView last stored in it.
        views.view1.setOnClickListener(views);
        views.view2.setOnClickListener(views);
        views.view3.setOnClickListener(views);
        views.view4.setOnClickListener(views);
        RecentCallsTextDrawableTouchListener.setDefaultTextViewTouch(context, views.view1, views.view2, views.view3);

        views.callView.setOnClickListener(views);

        // The tag is how bindView finds these views again when the row is reused.
        view.setTag(views);
        // Both the call icon and the whole row get the themed list-item background from
        // AppThemeUtils.
        view.findViewById(R.id.call_icon).setBackgroundDrawable(AppThemeUtils.getAppListViewItemBg(context));
        view.findViewById(R.id.listview_rl).setBackgroundDrawable(AppThemeUtils.getAppListViewItemBg(context));
    }

    /**
     * 数据绑定
     * 
     * @param context
     * @param view
     * @param parent
     * @param info
     *            数据源
     * @param isExpanded
     *            是否需要打开
     */
    public void bindView(Context context, View view, ViewGroup parent, ContactInfo info, boolean isExpanded) {
        // The view must come from newView; its tag holds the holder built there.
        final ContactListItemViews views = (ContactListItemViews) view.getTag();
        views.info = info;
        // An expanded row hides the call icon and divider and shows the action panel in their
        // place.
        views.callView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        views.dividerView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        if (isExpanded) {
            views.importPanel.setVisibility(View.VISIBLE);
        } else {
            views.importPanel.setVisibility(View.GONE);
        }
        // Looked up by raw number in the map from FavoriteUtils; a non-null result together with
        // number type -1 hides the show-contact action further down.
        String name = (String) FavoriteUtils.getFavoritenameandnumber().get(info.getNumber());
        views.pinyinView.setVisibility(View.VISIBLE);
        views.date.setVisibility(View.GONE);

        // Types -2 and -3 are shown number-first through bindData, and -3 also hides the
        // show-contact action; every other type shows name, number and pinyin.
        if (info.getNumberType() == -2) {
            bindData(views, info);
        } else if (info.getNumberType() == -3) {
            bindData(views, info);
            views.view3.setEnabled(false);
            views.view3.setVisibility(View.GONE);
        } else {
            views.nameView.setText(info.getName(), TextView.BufferType.SPANNABLE);
            views.mumberView.setText(info.getNormalNumber(), TextView.BufferType.SPANNABLE);
            views.pinyinView.setText(info.getNormalPinyin(), TextView.BufferType.SPANNABLE);
            // nameMatchId is set by runQuery for initials and pinyin matches and is null for
            // number-only hits, so only name hits get pinyin highlights.
            if (info.getNameMatchId() != null) {
                String temp = ((TextView) views.pinyinView).getText().toString();
                // 处理多音字问题
                if (temp.contains("_")) {
                    // An underscore marks alternate readings of a word; the stored match positions
                    // refer to the unfiltered string, so multiplePinYinFilter keeps one reading
                    // per word and returns offsets into the shortened text.
                    List<Integer> positionMulti = new ArrayList<Integer>();
                    LogUtils.e("TEST", temp);
                    String output = multiplePinYinFilter(temp, info, positionMulti);
                    // The filter output is shown with the replacement character turned back into
                    // an underscore, then each recorded offset gets a one-character colored span.
                    views.pinyinView.setText(output.replace("ぁ", "_"));
                    Spannable mySpannable = (Spannable) views.pinyinView.getText();
                    for (int i = 0; i < positionMulti.size(); i++) {
                        mySpannable.setSpan(new ForegroundColorSpan(Color.rgb(0x55, 0xA0, 0xD2)),
                                positionMulti.get(i), positionMulti.get(i) + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    views.pinyinView.setText(mySpannable);
                } else {
                    // Without alternate readings the stored positions index the pinyin text
                    // directly, one colored character per input letter.
                    views.pinyinView.setText(temp.replace("ぁ", "_"));
                    Spannable mySpannable = (Spannable) views.pinyinView.getText();
                    for (int i = 0; i < info.getNameMatchId().size(); i++) {
                        mySpannable.setSpan(new ForegroundColorSpan(Color.rgb(0x55, 0xA0, 0xD2)),
                                info.getNameMatchId().get(i), info.getNameMatchId().get(i) + 1,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    views.pinyinView.setText(mySpannable);
                }
            }
            if (name != null && info.getNumberType() == -1) {
                views.view3.setEnabled(false);
                views.view3.setVisibility(View.GONE);
            } else {
                views.view3.setEnabled(true);
                views.view3.setVisibility(View.VISIBLE);
            }

            // A number hit collapses any alternate readings in the pinyin line and colors
            // mPrevInput.length() digits from the match position; input 138 found at index 0
            // colors digits 0 to 2.
            if (info.getNumberMatchId() != -1) {
                String temp = ((TextView) views.pinyinView).getText().toString();
                if (temp.contains("_"))
                    views.pinyinView.setText(replaceItem(temp));
                Spannable mySpannable = (Spannable) views.mumberView.getText();
                mySpannable.setSpan(new ForegroundColorSpan(Color.rgb(0x55, 0xA0, 0xD2)), info.getNumberMatchId(),
                        info.getNumberMatchId() + mPrevInput.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                views.mumberView.setText(mySpannable);
            }
        }
    }

    /**
     * 以号码显示的数据绑定：号码、归属地和日期
     */
    private void bindData(ContactListItemViews views, ContactInfo info) {
        // The number takes the name slot and the location text from Jni.findLoc takes the number
        // slot.
        views.nameView.setText(info.getNumber(), TextView.BufferType.SPANNABLE);
        Jni.getInstance();
        views.mumberView.setText(Jni.findLoc(info.getNumber()), TextView.BufferType.SPANNABLE);
        // Both days are formatted as yyyy/MM/dd and split into year, month and day strings so the
        // branches below can compare them.
        String today = date_format3.format(new Date(System.currentTimeMillis()));
        String[] todayParts = today.split("/");
        String callDay = date_format3.format(new Date(info.getDate()));
        String[] callDayParts = callDay.split("/");
        // Today shows the time, another year shows the full date, same year and month with the day
        // one less shows the yesterday label, anything else shows month/day; a call on the last
        // day of the previous month fails the month test and shows as month/day.
        if (today.equals(callDay)) {
            views.date.setText(date_format2.format(new Date(info.getDate())));
        } else if (!todayParts[0].equals(callDayParts[0])) {
            views.date.setText(date_format1.format(new Date(info.getDate())));
        } else if (todayParts[0].equals(callDayParts[0]) && todayParts[1].equals(callDayParts[1])
                && Integer.parseInt(todayParts[2]) == Integer.parseInt(callDayParts[2]) + 1) {
            // 昨天
            views.date.setText("\u6628\u5929  ");
        } else {
            views.date.setText(date_format.format(new Date(info.getDate())));
        }
        // Highlights mPrevInput.length() characters of the number from numberMatchId, the position
        // where runQuery found the input in the number.
        Spannable mySpannable = (Spannable) views.nameView.getText();
        mySpannable.setSpan(new ForegroundColorSpan(Color.rgb(0x55, 0xA0, 0xD2)), info.getNumberMatchId(),
                info.getNumberMatchId() + mPrevInput.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        views.nameView.setText(mySpannable);
        // The pinyin line is hidden and the date shown for these rows; bindView resets both
        // visibilities on every bind.
        views.pinyinView.setVisibility(View.GONE);
        views.date.setVisibility(View.VISIBLE);
    }

    // Row view holder that also handles the row's button clicks; info is replaced on each bind, so
    // a click always acts on the entry currently shown.
    public static final class ContactListItemViews implements View.OnClickListener {
        private WeakReference<Context> mActivity;
        private TextView nameView;
        private TextView mumberView;
        private TextView pinyinView;
        private View dividerView;
        private View importPanel;
        private View callView;
        private TextView view1, view2, view3, view4;
        private TextView date; // 日期

        private ContactInfo info; // 数据源

        private Handler mHandler = new Handler();

        @Override
        public void onClick(View v) {
            // The call icon and view1 both dial; view2 opens an SMS composer when a number exists;
            // view3 opens contact details for the raw id found by number; view4 opens call details
            // with number and name in a two-element array under key data. Each branch logs its own
            // analytics event first. After any click, even an unmatched id, the context is cast to
            // RecentCallsListActivity to clear the typed digits, so the row must belong to that
            // activity.
            switch (v.getId()) {
                case R.id.call_icon:
                    MobclickAgent.onEvent(umengContext, "recentCall_searchcall");
                    ContactsUtils.initiateCall(mActivity.get(), info.getNumber());
                    break;
                case R.id.view1:
                    MobclickAgent.onEvent(umengContext, "recentCall_searchitemCall");
                    ContactsUtils.initiateCall(mActivity.get(), info.getNumber());
                    break;
                case R.id.view2:
                    MobclickAgent.onEvent(umengContext, "recentCall_searchitemSms");
                    if (info.getNumber() != null)
                        GroupUtils.startComposeMessageActivity(mActivity.get(), info.getNumber(), null);
                    break;
                case R.id.view3:
                    MobclickAgent.onEvent(umengContext, "recentCall_searchitemShowContact");
                    int rawId = Contact.getRawIdByNumber(info.getNumber());
                    mActivity.get().startActivity(ContactDetailActivity.createIntent(mActivity.get(), rawId));
                    break;
                case R.id.view4:
                    MobclickAgent.onEvent(umengContext, "recentCall_searchitemCallDetails");
                    Intent intent = new Intent(mActivity.get(), RecentCallsDetailActivity.class);
                    Bundle b = new Bundle();
                    String[] strings = new String[2];
                    strings[0] = info.getNumber();
                    strings[1] = info.getName();
                    b.putStringArray("data", strings);
                    intent.putExtras(b);
                    mActivity.get().startActivity(intent);
                    break;
            }
            ((RecentCallsListActivity) mActivity.get()).clearDigitsText();
        }
    }

    /**
     * 数据排序比较器
     */
    public static class SortComparator implements Comparator<ContactInfo> {
        /**
         * Orders search hits: higher numberType first, then initials matches before others, then
         * weight, start index and matched letters, then more name positions, and finally extra
         * rules for entries that are not initials matches.
         */
        @Override
        public int compare(ContactInfo c1, ContactInfo c2) {

            int compareResult = 0;
            // 号码类型不同时按类型排序
            if (c1.getNumberType() != c2.getNumberType()) {
                // c2 minus c1 puts the larger type first: comparing type -3 with type -1 gives 2,
                // so the -3 entry sorts after.
                compareResult = c2.getNumberType() - c1.getNumberType();
            }

            // Entries found by initials (isFirstMatch) come before those found by partial pinyin
            // or number.
            if (compareResult == 0) {
                // 以匹配在前(第一匹配)
                if (c1.isFirstMatch() && !c2.isFirstMatch()) {
                    compareResult = -1;
                } else if (!c1.isFirstMatch() && c2.isFirstMatch()) {
                    compareResult = 1;
                }

                if (compareResult == 0) {

                    // Between two initials matches: higher weight wins, then the earlier start in
                    // the initials string, then the smaller pinyin letters at the matched
                    // positions.
                    if (c1.isFirstMatch() && c2.isFirstMatch()) {

                        // 权重匹配
                        compareResult = weightCompare(c1, c2);
                        if (compareResult != 0) {
                            return compareResult;
                        }

                        // 拼音在前
                        if (c1.getStartIndex() != c2.getStartIndex()) {
                            if (c1.getStartIndex() < c2.getStartIndex()) {
                                compareResult = -1;
                            } else {
                                compareResult = 1;
                            }
                            return compareResult;
                        }
                        // 汉字匹配
                        compareResult = matchCharCompare(c1, c2);
                        if (compareResult != 0) {
                            return compareResult;
                        }
                    }

                    // Otherwise the entry with more matched name positions comes first, and an
                    // entry with positions beats one without.
                    if (c1.getNameMatchId() != null && c2.getNameMatchId() != null) {
                        if (c1.getNameMatchId().size() > c2.getNameMatchId().size()) {
                            compareResult = -1;
                        } else if (c1.getNameMatchId().size() == c2.getNameMatchId().size()) {
                            compareResult = 0;
                        } else {
                            compareResult = 1;
                        }
                    } else if (c1.getNameMatchId() != null && c2.getNameMatchId() == null) {
                        compareResult = -1;
                    } else if (c1.getNameMatchId() == null && c2.getNameMatchId() != null) {
                        compareResult = 1;
                    } else {
                        compareResult = 0;
                    }
                }
            }
            // 以上全匹配完全不同
            if (compareResult == 0 && !c1.isFirstMatch() && !c2.isFirstMatch()) {
                // 权重
                if (c1.getNumberMatchId() == -1 && c2.getNumberMatchId() == -1) {
                    // For two non-initials entries with no number hit, weight decides first.
                    compareResult = weightCompare(c1, c2);
                    if (compareResult != 0) {
                        return compareResult;
                    }
                }
                // 汉字权重，拼音权重--> 拼音一致 --> 汉字匹配
                if (c1.getNameMatchId() != null && c2.getNameMatchId() != null) {
                    // 首字母个数
                    if (c1.firstCharactorCounts > c2.firstCharactorCounts) {
                        // Among two partial pinyin matches, more letters matched at word starts
                        // ranks first; with equal counts the shorter name comes first.
                        compareResult = -1;
                    } else if (c1.firstCharactorCounts == c2.firstCharactorCounts) {
                        compareResult = 0;
                    } else {
                        compareResult = 1;
                    }
                    // 汉字个数
                    if (compareResult == 0) {
                        if (c1.getName().length() < c2.getName().length()) {
                            compareResult = -1;
                        } else if (c1.getName().length() == c2.getName().length()) {
                            compareResult = 0;
                        } else {
                            compareResult = 1;
                        }
                    }
                    // 拼音有序
                    if (compareResult == 0 && c1.getNameMatchId() != null && c2.getNameMatchId() != null) {
                        // Both lists have the same size here because the size comparison above
                        // returned 0; the entry whose matched positions come earlier wins at the
                        // first difference.
                        for (int i = 0; i < c1.getNameMatchId().size(); i++) {
                            if (c1.getNameMatchId().get(i) < c2.getNameMatchId().get(i)) {
                                compareResult = -1;
                            } else {
                                compareResult = c1.getNameMatchId().get(i) == c2.getNameMatchId().get(i) ? 0 : 1;
                            }
                            if (compareResult != 0) {
                                break;
                            }
                        }
                    }
                    // 拼音一致
                    if (compareResult == 0) {
                        // Last tie-break for name matches: the smaller pinyin letters at the
                        // matched positions.
                        compareResult = matchCharCompare(c1, c2);
                    }
                }
            }
            if (compareResult == 0 && !c1.isFirstMatch() && !c2.isFirstMatch() && c1.getNameMatchId() != null
                    && c2.getNameMatchId() != null && c1.getNumberMatchId() != -1 && c2.getNumberMatchId() != -1) {
                // Entries that have both name positions and a number hit are finally ordered by
                // where the input occurs in the number, earlier first.
                if (c1.getNumberMatchId() < c2.getNumberMatchId()) {
                    compareResult = -1;
                } else {
                    compareResult = c1.getNumberMatchId() == c2.getNumberMatchId() ? 0 : 1;
                }
            }

            return compareResult;
        }
    }

    // 权重比较
    private static int weightCompare(ContactInfo c1, ContactInfo c2) {
        // Looks up each number in ContactAccessor.weightMap: a weighted entry precedes an
        // unweighted one and the larger weight precedes the smaller; weights 5 and 3 give -1, so
        // c1 comes first, and two unweighted entries tie at 0.
        int ret = 0;
        Integer n1 = ContactAccessor.weightMap.get(c1.getNumber());
        Integer n2 = ContactAccessor.weightMap.get(c2.getNumber());

        if (n1 != null || n2 != null) {
            if (n1 != null && n2 == null) {
                ret = -1;
            } else if (n1 == null && n2 != null) {
                ret = 1;
            } else if (n1 != null && n1 != null) {
                if (n1 < n2) {
                    ret = 1;
                } else if (n1.intValue() == n2.intValue()) {
                    ret = 0;
                } else {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    /**
     * 权重比较器
     */
    public static class WeightComparator implements Comparator<ContactInfo> {

        @Override
        public int compare(ContactInfo c1, ContactInfo c2) {

            // Same rule as weightCompare, offered as a standalone Comparator.
            int ret = 0;
            Integer n1 = ContactAccessor.weightMap.get(c1.getNumber());
            Integer n2 = ContactAccessor.weightMap.get(c2.getNumber());

            if (n1 != null || n2 != null) {
                if (n1 != null && n2 == null) {
                    ret = -1;
                } else if (n1 == null && n2 != null) {
                    ret = 1;
                } else if (n1 != null && n1 != null) {
                    if (n1 < n2) {
                        ret = 1;
                    } else if (n1.intValue() == n2.intValue()) {
                        ret = 0;
                    } else {
                        ret = -1;
                    }
                }
            }
            return ret;
        }

    }

    /**
     * 号码匹配比较器
     */
    public static class NumberComparator implements Comparator<ContactInfo> {

        @Override
        public int compare(ContactInfo c1, ContactInfo c2) {
            // Earlier match position in the number first, then fewer timesContacted, then the
            // entry that is not super-primary before the one that is.
            int compareResult = 0;
            // 号码匹配
            if (c1.getNumberMatchId() < c2.getNumberMatchId()) {
                compareResult = -1;
            } else {
                compareResult = c1.getNumberMatchId() == c2.getNumberMatchId() ? 0 : 1;
            }

            // 次数
            if (compareResult == 0) {
                if (c1.getTimesContacted() < c2.getTimesContacted()) {
                    compareResult = -1;
                } else {
                    compareResult = c1.getTimesContacted() == c2.getTimesContacted() ? 0 : 1;
                }
            }

            // 主副电话
            if (compareResult == 0) {
                if (c1.isSuperPrimary() != c2.isSuperPrimary()) {
                    compareResult = c1.isSuperPrimary() ? 1 : -1;
                }
            }
            return compareResult;
        }

    }

    /**
     * 名称比较器
     */
    public static class NameComparator implements Comparator<ContactInfo> {

        @Override
        public int compare(ContactInfo c1, ContactInfo c2) {
            // 符合个数
            int compareResult = 0;
            // Shorter name first, then earlier matched positions, then pinyin letters at indices 0
            // up to the match count; both entries need a non-null nameMatchId, and c2's positions
            // and pinyin must be at least as long as c1's for get and charAt to succeed.
            if (c1.getName().length() < c2.getName().length()) {
                compareResult = -1;
            } else if (c1.getName().length() == c2.getName().length()) {
                compareResult = 0;
            } else {
                compareResult = 1;
            }
            // 符合汉字ID
            if (compareResult == 0) {
                boolean isBreak = false;
                for (int i = 0; i < c1.getNameMatchId().size(); i++) {
                    if (c1.getNameMatchId().get(i) < c2.getNameMatchId().get(i)) {
                        compareResult = -1;
                        isBreak = true;
                    } else {
                        compareResult = c1.getNameMatchId().get(i) == c2.getNameMatchId().get(i) ? 0 : 1;
                    }

                    if (isBreak)
                        break;
                    if (compareResult != 0) {
                        break;
                    }
                }
            }
            // 拼音
            if (compareResult == 0) {
                for (int i = 0; i < c1.getNameMatchId().size(); i++) {
                    if (c1.getNormalPinyin().charAt(i) < c2.getNormalPinyin().charAt(i)) {
                        compareResult = -1;
                    } else {
                        compareResult = c1.getNormalPinyin().charAt(i) == c2.getNormalPinyin().charAt(i) ? 0 : 1;
                    }
                    if (compareResult != 0)
                        break;
                }
            }
            return compareResult;
        }
    }

    private static int matchCharCompare(ContactInfo c1, ContactInfo c2) {
        // Compares, pair by pair, the pinyin characters at each entry's matched positions and
        // returns at the first difference; c1 with pinyin li and position 0 against c2 with wang
        // and position 0 compares l with w and gives -1. Returns 0 when either entry has no
        // positions, and c2 needs at least as many positions as c1.
        int compareResult = 0;

        if (c1.getNameMatchId() == null || c2.getNameMatchId() == null) {
            return compareResult;
        }
        for (int i = 0; i < c1.getNameMatchId().size(); i++) {
            if (c1.getNormalPinyin().charAt(c1.getNameMatchId().get(i)) < c2.getNormalPinyin().charAt(
                    c2.getNameMatchId().get(i))) {
                compareResult = -1;
            } else {
                compareResult = c1.getNormalPinyin().charAt(c1.getNameMatchId().get(i)) == c2.getNormalPinyin()
                        .charAt(c2.getNameMatchId().get(i)) ? 0 : 1;
            }
            if (compareResult != 0) {
                return compareResult;
            }
        }
        return compareResult;
    }

    // Takes a pinyin string with space-separated words and underscore-separated alternate
    // readings, keeps one reading per word, returns the words joined by spaces with a trailing
    // space, and appends to position the output offset of each character to highlight.
    public static String multiplePinYinFilter(String str, ContactInfo info, List<Integer> position) {
        StringBuffer strBuffer = new StringBuffer();
        String[] temp;
        // For a partial pinyin match the positions index str itself. Traced for chang_zhang san
        // with positions 6, 7 and 12: 6 lies in reading zhang, so word 0 becomes zhang and offset
        // 0 is recorded; 7 follows 6, giving offset 1; 12 lies in san, giving offset 6 after zhang
        // and a space. The result is zhang san with offsets 0, 1 and 6.
        if (!info.isFirstMatch()) {
            // 上一个匹配的外部下标，以及当前高亮位置
            int k = 0, m = 0;
            // 下一个待查找的item及其在str中的起始位置
            int nextItem = 0, itemStart = 0;
            StringBuffer pinyinCache = new StringBuffer();
            temp = str.split(" ");
            List<Integer> outerPos = info.getNameMatchId();
            for (int j = 0; j < outerPos.size(); j++) {
                // A position right after the previous one continues the same reading, so its
                // offset is the previous offset plus 1 and no word lookup is needed.
                if ((outerPos.get(j) - k) == 1) {
                    // 后面的判断如果真是位置，不再进行多音字考虑
                    m++;
                    position.add(m);
                    pinyinCache.append(str.substring(outerPos.get(j), outerPos.get(j) + 1));
                    k = outerPos.get(j);
                    continue;
                }
                // 存储多音字的尾巴内容
                int itemPinyinTailEndPosition = str.indexOf("_", outerPos.get(j));
                int tailEndPosition = str.indexOf(" ", outerPos.get(j));
                int itemPinyinTailBeginPosition = reverseIndex(str, outerPos.get(j));
                if (tailEndPosition == -1)
                    tailEndPosition = str.length();
                if (itemPinyinTailEndPosition == -1)
                    itemPinyinTailEndPosition = str.length();
                String finalStrTobeReplaced;
                // If an underscore comes before the next space the reading runs from its start to
                // that underscore; if neither follows it runs from the matched position to the
                // end; otherwise from its start to the next space.
                if (tailEndPosition > itemPinyinTailEndPosition) {
                    if (itemPinyinTailBeginPosition == -1)
                        itemPinyinTailBeginPosition = 0;
                    finalStrTobeReplaced = str.substring(itemPinyinTailBeginPosition, itemPinyinTailEndPosition);
                } else if (itemPinyinTailEndPosition == tailEndPosition) {
                    finalStrTobeReplaced = str.substring(outerPos.get(j), tailEndPosition);
                } else {
                    if (itemPinyinTailBeginPosition == -1)
                        itemPinyinTailBeginPosition = 0;
                    finalStrTobeReplaced = str.substring(itemPinyinTailBeginPosition, tailEndPosition);
                }

                // 处理当前的item,把tobereplacedStr 变成字符换掉其他的都是下划线
                int middle = nextItem; // 用来表示去掉已经计算过的，在后面寻找的起始点
                int outerStart = outerPos.get(j);
                // Scans from the word after the last chosen one; words passed over are cut to
                // their first reading, and the chosen word's offset is summed from the already
                // shortened words before it, so offsets match the output text.
                while (middle < temp.length && outerStart >= itemStart) {
                    if (outerStart < itemStart + temp[middle].length()
                            && temp[middle].contains(finalStrTobeReplaced)) {
                        m = 0;
                        for (int n = 0; n < middle; n++) {
                            m += temp[n].length() + 1;
                        }
                        position.add(m);
                        itemStart = itemStart + temp[middle].length() + 1;
                        temp[middle] = finalStrTobeReplaced;
                        nextItem = middle + 1;
                        break;
                    }
                    itemStart = itemStart + temp[middle].length() + 1;
                    if (temp[middle].contains("_")) {
                        temp[middle] = temp[middle].split("_")[0];
                    }
                    m = m + temp[middle].length() + 1;
                    middle++;
                }
                pinyinCache.append(" " + str.substring(outerPos.get(j), outerPos.get(j) + 1));
                k = outerPos.get(j);
            }
            // Every word not chosen keeps only its first reading.
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].contains("_")) {
                    temp[i] = temp[i].split("_")[0];
                }
                strBuffer.append(temp[i]);
                strBuffer.append(" ");
            }
        } else {
            // For an initials match every word is cut to its first reading and one offset is
            // recorded per matched word, starting at word startIndex; for li le_yue with
            // startIndex 1 and one match the output is li le and the offset is 3.
            temp = str.split(" ");
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].contains("_")) {
                    temp[i] = temp[i].split("_")[0];
                }
                strBuffer.append(temp[i]);
                strBuffer.append(" ");
            }
            int m = 0;
            int index = info.getStartIndex();
            for (int i = 0; i < index; i++) {
                m += temp[i].length() + 1;
            }
            int count = info.getNameMatchId().size();
            for (int i = 0; i < count; i++) {
                position.add(m);
                m += temp[index].length() + 1;
                index++;
            }
        }
        return strBuffer.toString();
    }

    public static int replaceItem(String[] temp, String str, int k) {
        int middle = k;
        while (middle < temp.length) {
            if (temp[middle].contains(str)) {
                temp[middle] = str;
                return middle;
            } else {
                temp[middle] = temp[middle].split("_")[0];
            }
            middle++;
        }
        return k;
    }

    // Keeps only the first reading of each word and rejoins with single spaces and no trailing
    // space, so le_yue li becomes le li.
    public static String replaceItem(String str) {
        String[] temp = str.split(" ");
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < temp.length; i++) {
            if (temp[i].contains("_")) {
                temp[i] = temp[i].split("_")[0];
            }
            strBuffer.append(temp[i]);
            strBuffer.append(" ");
        }
        return strBuffer.toString().trim();
    }

    // Walks left from index and returns the position just after the nearest space or underscore,
    // where the reading containing index starts; for chang_zhang and index 8 it returns 6. Returns
    // -1 for index 0, an index beyond the length, or no delimiter.
    public static int reverseIndex(String str, int index) {
        if (str.length() < index || index == 0)
            return -1;
        for (int i = index; i > 0; i--) {
            String middle = str.substring(i - 1, i);
            if (middle.equals(" ") || middle.equals("_"))
                return i;
        }
        return -1;
    }

    /**
     * 取匹配个数最多的读音
     */
    public static CompareMax getMaxIndex(ArrayList<Integer> list, int[] isFirstChar) {
        // Picks the reading with the highest match count; strict greater-than keeps the earliest
        // on ties, and with all counts 0 it returns index 0 and maxValue 0, which match treats as
        // no hit.
        boolean isFirst = false;
        int index = 0;
        int max = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) > max) {
                max = list.get(i);
                isFirst = isFirstChar[i] != 0;
                index = i;
            }
        }
        return new CompareMax(index, max, isFirst);
    }

    /**
     * 关键字拼音匹配(部分匹配)
     * 
     * @param c
     *            数据源
     * @param input
     *            查询字符
     * @return
     */
    public static boolean match(ContactInfo c, String input) {
        // Tests whether the input can be spelled by prefixes of some of the name's words, in
        // order, recording one position per input character counted in the name string with one
        // character per separator. On success the positions become nameMatchId;
        // firstCharactorCounts counts words whose first letter matched.
        c.firstCharactorCounts = 0;
        StringTokenizer st = new StringTokenizer(c.getNormalName());

        StringBuffer item = new StringBuffer();
        int inputLen = input.length();
        // k is the offset in the name of the current character, sourceIndex the next input
        // character to match, and targetIndex where a polyphonic word starts matching.
        int k = 0;
        int sourceIndex = 0;
        int targetIndex = 0;
        List<Integer> matchIndex = new ArrayList<Integer>();
        while (st.hasMoreTokens()) {
            boolean flag = true;
            String token = st.nextToken();
            if (sourceIndex >= inputLen)
                break;
            // 优化遍历
            if (!token.contains("_") || matchIndex.size() >= inputLen) {
                int tokenLen = token.length();
                for (int i = 0; i < tokenLen && sourceIndex < inputLen; i++) {
                    if (token.charAt(i) == input.charAt(sourceIndex) && flag == true) {
                        if (i == 0) {
                            c.firstCharactorCounts++; // 首字母匹配个数
                            flag = true;
                        }

                        if (!flag)
                            break;
                        matchIndex.add(k);
                        targetIndex = sourceIndex + 1;
                        sourceIndex = targetIndex;
                    } else if (i == 0) {
                        // 优化删除
                        int indexOfFirstChar = token.indexOf(input.charAt(sourceIndex));
                        if (indexOfFirstChar == -1 || indexOfFirstChar == 0) {
                            flag = false;
                        } else {
                            String headStr = token.substring(0, indexOfFirstChar + 1);
                            if (indexOfFirstChar <= sourceIndex
                                    && input.substring(sourceIndex - indexOfFirstChar, sourceIndex + 1)
                                            .equals(headStr)) {
                                for (int j = sourceIndex - 1; j >= sourceIndex - indexOfFirstChar; j--) {
                                    matchIndex.remove(matchIndex.size() - 1);
                                }
                                // The i-- and k-- are undone by the increments below, so the loop
                                // restarts this word at its first letter with sourceIndex rewound.
                                i--;
                                k--;
                                sourceIndex -= indexOfFirstChar;
                            } else {
                                flag = false;
                            }
                        }
                    } else {
                        flag = false;
                    }
                    // On a miss k jumps to the end of the word, and the k++ after the loop skips
                    // the separator.
                    if (flag == false) {
                        k = k + (token.length() - i);
                        break;
                    } else {
                        k++;
                    }
                }
                k++;
            } else {
                // A word with underscore-separated readings: each reading is matched from
                // targetIndex with the same backtracking and the one matching most letters wins;
                // pos holds each reading's offset in the name, counting the underscore like a
                // separator.
                int count;
                Pattern pattern = Pattern.compile("_");
                String[] array = pattern.split(token);
                String[] stageMax = new String[array.length];
                ArrayList<Integer> stageIndex = new ArrayList<Integer>(array.length);
                int[] isFirstChar = new int[array.length];
                int[] offSet = new int[array.length];
                int[] pos = new int[array.length];
                int tempK = k;
                for (int i = 0; i < array.length; i++) {
                    flag = true;
                    boolean isFirst = false;
                    String s = array[i];
                    int offset = 0;
                    int j = 0;
                    int index = targetIndex;
                    count = 0;
                    item.setLength(0);
                    while (j < s.length() && index < inputLen) {
                        if (s.charAt(j) == input.charAt(index) && flag == true) {
                            if (j == 0)
                                isFirst = true;
                            if (!isFirst)
                                break;
                            item.append(s.charAt(j));
                            count++;
                            index++;
                        } else if (j == 0) {
                            // 优化删除
                            int indexOfFirstChar = s.indexOf(input.charAt(index));
                            if (indexOfFirstChar == -1 || indexOfFirstChar == 0) {
                                flag = false;
                            } else {
                                String headStr = s.substring(0, indexOfFirstChar + 1);
                                if (indexOfFirstChar <= index
                                        && input.substring(index - indexOfFirstChar, index + 1).equals(
                                                headStr)) {
                                    j--;
                                    index -= indexOfFirstChar;
                                    offset = indexOfFirstChar;
                                } else {
                                    flag = false;
                                }
                            }
                        } else {
                            flag = false;
                        }
                        if (flag == false) {
                            break;
                        }
                        j++;
                    }
                    if (isFirst) {
                        isFirstChar[i] = 1;
                        pos[i] = tempK; // 当前字符串符合起始下标
                        offSet[i] = offset;
                        stageIndex.add(count);
                    } else {
                        stageIndex.add(0);
                        isFirstChar[i] = 0;
                    }
                    tempK += array[i].length() + 1;
                    stageMax[i] = item.toString();
                }
                // The winner's letters replace the positions it took back from the previous word,
                // and sourceIndex advances by its count minus that offset.
                CompareMax compareMax = getMaxIndex(stageIndex, isFirstChar);
                if (compareMax.maxValue > 0) {
                    sourceIndex = targetIndex + compareMax.maxValue - offSet[compareMax.index];
                    String finalStr = stageMax[compareMax.index];
                    int startPos = pos[compareMax.index];
                    if (startPos >= 0) {
                        // 删除多余的
                        for (int i = 0; i < offSet[compareMax.index]; i++) {
                            matchIndex.remove(matchIndex.size() - 1);
                        }
                        for (int i = 0, j = startPos; i < compareMax.maxValue; i++, j++) {
                            matchIndex.add(j);
                        }
                    }
                    targetIndex = sourceIndex;
                    if (compareMax.isFirstCharactor)
                        c.firstCharactorCounts++; // 有首字母
                }
                // The whole word and its separator are skipped whichever reading was used.
                k += token.length() + 1;
            }
        }

        // A match needs exactly one position per input character; otherwise the positions are
        // discarded and nameMatchId is left unchanged.
        boolean matched = (matchIndex.size() == inputLen) ? true : false;
        if (matched) {
            c.setNameMatchId(matchIndex);
        } else {
            matchIndex.clear();
        }
        return matched;
    }

    // Result of getMaxIndex: the winning reading's index, its match count and whether its first
    // letter matched.
    public static class CompareMax {
        public int index = 0;
        public int maxValue = 0;
        public boolean isFirstCharactor = false;

        public CompareMax(int index, int maxValue, boolean isF) {
            this.index = index;
            this.maxValue = maxValue;
            isFirstCharactor = isF;

        }
    }

    @Override
    public int getCount() {
        // setDataSource sets mDataValid but leaves mData alone, so rows appear only after
        // changeDataSource installs a list.
        if (mDataValid && mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mDataValid && mData != null) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, or 0 for a null element or no data.
        if (mDataValid && mData != null) {
            if (mData.get(position) != null) {
                return position;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    // Installs a result list as the shown rows and the search cache, resets the expansion flags to
    // one closed flag per row, and asks the screen to show results; null invalidates the list
    // instead.
    @Override
    public void changeDataSource(List<?> list) {
        if (mData != null) {
            mData = null;
        }
        mData = list;
        mDataValid = mData != null;
        if (mCheckStates != null)
            mCheckStates = null;
        if (mDataValid) {
            // From here mSearchCache and mData are the same list object, so clearCache's clear()
            // empties the shown rows as well.
            mSearchCache = mData; // 缓存搜索结果
            mCheckStates = new boolean[mData.size()];
            notifyDataSetChanged();
            // Only a RecentCallsListActivity host is told to show results; instanceof is also
            // false for a cleared reference.
            if (mContext != null && mContext.get() instanceof RecentCallsListActivity)
                ((RecentCallsListActivity) mContext.get()).displaySearchResult();
        } else {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public List<?> getDataSource() {
        // Null until setDataSource has run.
        if (mOriginalValues == null) {
            return null;
        } else {
            return mOriginalValues;
        }
    }

    // Rebuilds the searchable set in place, the given list first and then favorites for the
    // current context; elements must be ContactInfo. Shown rows do not change, but the flags are
    // resized to this full list.
    public void setDataSource(List<?> data) {

        if (mOriginalValues != null) {
            mOriginalValues.clear();
        } else {
            mOriginalValues = new ArrayList<ContactInfo>();
        }

        mOriginalValues.addAll((Collection<? extends ContactInfo>) data);
        mOriginalValues.addAll(FavoriteUtils.loadFavoriteContactInfo(mContext.get()));

        mDataValid = mOriginalValues != null;
        if (mCheckStates != null)
            mCheckStates = null;
        if (mDataValid) {
            mCheckStates = new boolean[mOriginalValues.size()];
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public Filter getFilter() {
        // Created once, then the same filter is returned on every call.
        if (mListFilter == null) {
            mListFilter = new CursorFilter(this);
        }
        return mListFilter;
    }

    public String convertToString(List<?> cursor) {
        return null;
    }

    @Override
    public List<?> runQueryOnBackgroundThread(CharSequence constraint) {
        // The provider is built on the first query and reused afterwards.
        if (mFilterQueryProvider == null) {
            mFilterQueryProvider = new FilterQueryProvider() {

                @Override
                public List<?> runQuery(CharSequence constraint) {
                    String match = constraint.toString();
                    List<ContactInfo> query;
                    // A longer input narrows the last result list instead of rescanning
                    // everything; a shorter or equal input, a first query, or an empty cache
                    // rescans getDataSource.
                    if (mPrevInput != null && match.length() > mPrevInput.length() && mSearchCache != null
                            && !mSearchCache.isEmpty()) { // 优化条件
                        query = (List<ContactInfo>) mSearchCache;
                    } else {
                        query = (List<ContactInfo>) getDataSource();
                    }
                    List<ContactInfo> list = null;

                    if (query != null && query.size() != 0) {
                        int len = query.size();

                        list = new ArrayList<ContactInfo>();

                        // 拼音首字母匹配机制
                        List<ContactInfo> mData1st_Pinyin = new ArrayList<ContactInfo>();
                        // 号码匹配机制
                        List<ContactInfo> mDataNumber = new ArrayList<ContactInfo>();
                        // Each entry is reset first because the same ContactInfo objects are
                        // reused across queries, and match fields from an earlier input would
                        // otherwise skew highlighting and sorting.
                        for (int i = 0; i < len; i++) {
                            ContactInfo source = query.get(i);
                            // 清理
                            source.setFirstMatch(false);
                            source.setNumberMatchId(-1);
                            source.setNameMatchId(null);
                            source.firstCharactorCounts = 0;
                            // 1st 拼音
                            String normalsimplePinyin = source.getSimplePinyin();
                            // Initials match: simplePinyin holds one letter per word and
                            // firstMatchId maps each to its position in the pinyin text; input s
                            // against initials zs gives start index 1 and one position,
                            // firstMatchId[1].
                            if (normalsimplePinyin.contains(match)) {
                                List<Integer> matchIDs = new ArrayList<Integer>();
                                List<Integer> firstMatchID = source.getFirstMatchId();
                                if (firstMatchID != null) {
                                    int k = normalsimplePinyin.indexOf(match);
                                    source.setStartIndex(k);
                                    for (int j = 0; j < match.length(); j++) {
                                        matchIDs.add(firstMatchID.get(k));
                                        source.firstCharactorCounts++; // 命中首拼个数
                                        k++;
                                    }
                                }
                                source.setNameMatchId(matchIDs);
                                source.setFirstMatch(true);
                                mData1st_Pinyin.add(source);
                                continue;
                            }
                            // match 拼音部分匹配
                            source.setStartIndex(0);
                            source.setFirstMatch(false);
                            // match fills nameMatchId and firstCharactorCounts itself when it
                            // succeeds.
                            if (ContactListAdapter.match(source, match)) {
                                // 拼音匹配
                                mData1st_Pinyin.add(source);
                                continue;
                            }
                            // 号码匹配
                            String numbermap = source.getNormalNumber();
                            // Number match records where the input occurs in the normalized
                            // number; entries failing all three tests are dropped.
                            int posNumber = numbermap.indexOf(match);
                            if (posNumber != -1) {
                                source.setNumberMatchId(posNumber);
                                mDataNumber.add(source);
                            }
                        }

                        // Name hits are added before number hits, then the combined list is
                        // sorted.
                        list.addAll(mData1st_Pinyin);
                        list.addAll(mDataNumber);
                        Collections.sort(list, new SortComparator());
                        // Saved only when the source was non-empty; bindView uses its length for
                        // number highlights.
                        mPrevInput = match;
                    }
                    // Null when there was nothing to search, otherwise a possibly empty list.
                    return list;
                }
            };
        }
        return mFilterQueryProvider.runQuery(constraint);
    }

    // Resets the checked row to none and drops the cache, so the next query scans the full source.
    public void clearCache() {
        // 清空checked
        mCheckedPosition = -1;
        if (mSearchCache != null) {
            mSearchCache.clear();
            mSearchCache = null;
        }
    }

}
