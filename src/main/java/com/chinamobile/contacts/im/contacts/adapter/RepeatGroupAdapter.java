/*
 * Lists duplicate-contact candidates of two kinds: keys of repeatMap become type-one rows and keys
 * of singleMap become type-two rows, each marked through ContactKeys and sorted together with
 * PinyinComparator. Every row shows a selection checkbox, a button that opens EditContactActivity
 * for its key, and one inflated sub-row for each ContactRecord. Selection is kept in the shared
 * set from ContactKeys.getSelectedKeys rather than in the adapter. Each checkbox click is reported
 * to the optional RepeatChangeListener, along with whether the set now holds as many keys as there
 * are rows. For type-two rows, the strings shared by every record's getNames set are computed
 * first and then highlighted in each record's joined member text.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.cancel.ContactKeys;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.cancel.PinyinComparator;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RepeatGroupAdapter extends BaseAdapter {

    private Context context;
    private HashMap<String, List<ContactRecord>> repeatMap;
    private HashMap<String, List<ContactRecord>> singleMap;
    /**
     * Marked keys in display order, built once in the constructor; later changes to the two maps
     * add or remove no rows.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Shared by all rows: it is recomputed whenever a type-two row is bound, and highlightMatches
     * reads it during that same bind.
     */
    private ArrayList<String> matchedNumbers;
    private RepeatChangeListener listener;

    public RepeatGroupAdapter(Context ctx, HashMap<String, List<ContactRecord>> repeatMap,
                              HashMap<String, List<ContactRecord>> singleMap) {
        this.context = ctx;
        this.repeatMap = repeatMap;
        this.singleMap = singleMap;
        loadItems(repeatMap, singleMap);
    }

    private void loadItems(HashMap<String, List<ContactRecord>> repeatMap,
                           HashMap<String, List<ContactRecord>> singleMap) {

        // Each key is marked by ContactKeys so getView can tell the kinds apart; getView removes
        // the mark by dropping the first character.
        for (String key : repeatMap.keySet()) {
            items.add(ContactKeys.makeTypeOneKey(key));
        }
        for (String key : singleMap.keySet()) {
            items.add(ContactKeys.makeTypeTwoKey(key));
        }

        // Sorting puts both kinds into one order instead of listing all repeatMap keys first.
        Collections.sort(items, new PinyinComparator());
    }

    public interface RepeatChangeListener {
        void onCheckedChange(boolean isChecked);
        void onSelectedChange(boolean isAllSelected);
    }

    public void setListener(RepeatChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int positon) {
        return items.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_repeat_scroll, parent, false);
        }

        // Sub-rows are rebuilt on every bind, so a recycled view must first drop the previous
        // row's sub-rows.
        View layoutDetails = convertView.findViewById(R.id.setting_repeat_layout_items);
        if (layoutDetails != null && layoutDetails instanceof ViewGroup) {
            ((ViewGroup) layoutDetails).removeAllViews();
        }

        View vDiv = convertView.findViewById(R.id.setting_repeat_item_divider);
        // The top divider is hidden only on the first row and the bottom divider is shown only on
        // the last; a single row gets the bottom one alone.
        if (position == 0) {
            vDiv.setVisibility(View.GONE);
        } else {
            vDiv.setVisibility(View.VISIBLE);
        }

        View vDivBottom = convertView.findViewById(R.id.setting_repeat_tv_divider_bottom);
        if (position == getCount() - 1) {
            vDivBottom.setVisibility(View.VISIBLE);
        } else {
            vDivBottom.setVisibility(View.GONE);
        }

        String rawKey = items.get(position);
        // Drops the one-character kind mark to get the plain map key used by the buttons and the
        // map lookups.
        String key = rawKey.substring(1, rawKey.length());
        boolean isTypeOne = ContactKeys.isTypeOneKey(rawKey);
        Button btnRepeat;
        List<ContactRecord> records;
        if (isTypeOne) {
            btnRepeat = bindManualButton(convertView, key);
            records = repeatMap.get(key);

        } else {
            btnRepeat = bindRepeatButton(convertView, key);
            records = singleMap.get(key);
            if (records != null) {
                // Must run before the sub-rows are bound, because bindPhone reads the result
                // through highlightMatches.
                matchedNumbers = intersectNumbers(records);
            }

        }

        // The checkbox gets the marked key, so entries in the selection set keep their kind.
        bindCheckBox(convertView, rawKey, btnRepeat, 0);

        // A key that is not in its map still shows the row, with no sub-rows.
        if (records != null) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                ContactRecord record = records.get(i);
                View itemView = inflateManualItem((ViewGroup) layoutDetails);
                bindName(itemView, record);
                bindPhone(isTypeOne, itemView, record);
                bindAvatar(itemView, record);
                setDividerVisibility(itemView, i, size);
            }
        }
        return convertView;
    }


    /**
     * Builds one set from each record's getNames and passes the array to StringUtils.intersect;
     * the cast requires that helper to return an ArrayList.
     */
    private ArrayList<String> intersectNumbers(List<ContactRecord> records) {
        int size = records.size();
        HashSet<String>[] contactSet = new HashSet[size];
        for (int i = 0; i < size; i++) {
            ContactRecord contact = records.get(i);
            contactSet[i] = contact.getNames();
        }
        return (ArrayList<String>) StringUtils.intersect(contactSet);
    }


    /**
     * 第一类重复手工合并
     */
    private Button bindManualButton(View convertView, final String key) {
        Button btnRepeat = (Button) convertView.findViewById(R.id.setting_repeat_btn_manual_repeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTraceEngine.onClickEventEnter(arg0, this);
                // Records a click-statistics event before the editor is opened.
                ClickStatistics.onEvent(context, "contactsArrange_repeat_manualMerge");
                Intent intent = new Intent();
                intent.setClass(context, EditContactActivity.class);
                intent.setAction(Intent.ACTION_EDIT);
                intent.putExtra("repeat_key", key);
                intent.putExtra("flag", 45678);
                ((Activity) context).startActivityForResult(intent, 1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return btnRepeat;
    }

    /**
     * 第二类重复联系人编辑
     */
    private Button bindRepeatButton(View convertView, final String key) {
        // The same button view as in bindManualButton; binding replaces whatever listener a
        // recycled row left on it.
        Button btnRepeat = (Button) convertView.findViewById(R.id.setting_repeat_btn_manual_repeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(context, EditContactActivity.class);
                intent.setAction(Intent.ACTION_EDIT);
                intent.putExtra("repeat_key", key);
                ((Activity) context).startActivityForResult(intent, 2);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return btnRepeat;
    }

    private void bindCheckBox(final View convertView, final String key,
                              Button btnManual, final int position) {
        final CheckBox cbSelected = (CheckBox) convertView.findViewById(R.id.setting_repeat_cb_slelected);
        // The initial checked state is the opposite of ContactKeys.containsKey, and the tag stores
        // the action the next click takes.
        boolean yes = !ContactKeys.containsKey(key);
        cbSelected.setChecked(yes);
        cbSelected.setTag(yes);
        cbSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A tag of true means this click adds the key; the tag flips after each click, so
                // the next click does the opposite.
                boolean isNeedToAdd = (boolean) cbSelected.getTag();
                if (isNeedToAdd) {
                    ContactKeys.getSelectedKeys().add(key);
                    notifyChecked(true);
                    // Checked after adding, so the listener hears true as soon as the count
                    // reaches the total.
                    if (isAllSelected() && listener != null) {
                        listener.onSelectedChange(true);
                    }
                    cbSelected.setTag(false);

                } else {
                    // Checked before removing, so false is sent only when leaving a full
                    // selection; with 4 rows all selected, unselecting one reports false once.
                    if (isAllSelected() && listener != null) {
                        listener.onSelectedChange(false);
                    }

                    ContactKeys.getSelectedKeys().remove(key);
                    notifyChecked(false);
                    cbSelected.setTag(true);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void notifyChecked(boolean isChecked) {
        if (listener == null) {
            return;
        }
        listener.onCheckedChange(isChecked);
    }

    private boolean isAllSelected() {
        // Compares counts only: the total is the number of keys in both maps, so any set holding
        // that many entries counts as all selected.
        int total = repeatMap.size() + singleMap.size();
        return ContactKeys.getSelectedKeys().size() == total;
    }


    private View inflateManualItem(ViewGroup parent) {
        // Inflated without a parent, then added to the details layout; focus and clicks are turned
        // off so the sub-row does not take them from the list row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.setting_repeat_view_center_manual, null);
        itemView.setFocusable(false);
        itemView.setClickable(false);
        parent.addView(itemView);
        return itemView;
    }

    private void bindName(View itemView, ContactRecord record) {
        TextView tvName = (TextView) itemView.findViewById(R.id.setting_repeat_tv_setting_name);
        tvName.setText(record.getTitle());
    }

    private void bindPhone(boolean isManualRepeat, View itemView, ContactRecord record) {
        TextView tvPhone = (TextView) itemView.findViewById(R.id.setting_repeat_tv_setting_phone);
        if (isManualRepeat) {
            String phone = StringUtils.joinStrings(record.getNames());
            // For type-one rows, the joined getNames text is shown only when the record is not
            // visible; a visible record shows an empty phone line.
            String phoneNumber = record.isVisible() ? "" : phone;
            tvPhone.setText(phoneNumber);

        } else {
            CharSequence numberAfterStyle = highlightMatches(record);
            tvPhone.setText(numberAfterStyle);
        }
    }

    private CharSequence highlightMatches(ContactRecord contact) {

        // Highlights are searched for in the joined member text, not in the getNames values used
        // for the intersection.
        String phones = StringUtils.joinContacts(contact.getMembers());
        SpannableStringBuilder ssb = new SpannableStringBuilder(phones);
        int hStart = -1;
        int hEnd = -1;
        try {

            if (this.matchedNumbers != null) {
                Iterator<String> toHighLight = this.matchedNumbers.iterator();
                while (toHighLight.hasNext()) {

                    String hLightNumber = toHighLight.next();
                    // The string is put into the regex unescaped, with optional digit runs on both
                    // sides, so each match covers the whole run of digits around it.
                    Pattern pattern = Pattern.compile("(\\d+)?" + hLightNumber + "(\\d+)?");
                    Matcher matcher = pattern.matcher(phones);

                    while (matcher.find()) {
                        // offset is the prefix length skipped before the highlight: 2 for "86", 5
                        // for the two five-digit prefixes, 0 otherwise; for example, the match
                        // "86123" for "123" starts the highlight 2 characters into the match.
                        int offset = 5;
                        String inContact;
                        if (matcher.group().startsWith("86")) {
                            inContact = matcher.group().replace("86", "");
                            offset = 2;

                        } else if (matcher.group().startsWith("12593")) {
                            inContact = matcher.group().replace("12593", "");

                        } else if (matcher.group().startsWith("17951")) {
                            inContact = matcher.group().replace("17951", "");

                        } else {
                            offset = 0;
                            inContact = matcher.group();
                        }

                        // A match is kept only when it equals the string after its prefix is
                        // removed; if several qualify, the last one found sets hStart and hEnd.
                        if (hLightNumber.equals(inContact)) {
                            hStart = matcher.start() + offset;
                            hEnd = matcher.end();
                        }
                    }

                    if (hStart != -1 && hEnd != -1) {
                        // Adds one colour span for each highlighted string, over the range kept
                        // above.
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#55a0d2")), hStart, hEnd,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssb;
    }

    private void bindAvatar(View itemView, ContactRecord record) {
        ImageView pic = (ImageView) itemView.findViewById(R.id.setting_repeat_img_view_01);
        // Loads the photo by the record's id, with no name or extra key.
        ContactPhotoManager.getInstance().displayPhoto(pic, record.getId(), 0, null, 0L);
    }

    private void setDividerVisibility(View itemView, int pos, int size) {
        View vDiv = itemView.findViewById(R.id.setting_repeat_tv_divider);
        // Hides the divider only under the last sub-row; with 3 records, sub-rows 0 and 1 show it.
        if (pos == size - 1) {
            vDiv.setVisibility(View.GONE);
        } else {
            vDiv.setVisibility(View.VISIBLE);
        }
    }
}
