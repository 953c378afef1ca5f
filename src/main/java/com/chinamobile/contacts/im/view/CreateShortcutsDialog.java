/*
 * Lets the user pick entries from a list of profiles and reports their ids through
 * OnSelectPhoneFinishedListener2 when the positive button is pressed, or null on cancel. Checked
 * rows are kept in mSelectionStates, keyed by list position, and the dialog passes itself to
 * ContactSelectAdapter as the SelectionStatesProvider. selectAll and selectUncreateItems fill that
 * array from code, and item clicks set whether the positive button is enabled. On Android O and
 * newer, the positive button shows a tip and reports null instead of ids.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.contacts.view.SelectionStatesProvider;
import com.chinamobile.contacts.im.model.ProfileInfo;
import com.chinamobile.contacts.im.mms2.ui.ContactSelectAdapter;
import com.chinamobile.contacts.im.mms2.ui.ContactSelectItem;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建桌面快捷方式
 * 
 */
@NBSInstrumented
public class CreateShortcutsDialog extends BaseDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, SelectionStatesProvider {
    private ListView mListView;
    private List<ProfileInfo> list;
    private ContactSelectAdapter mAdapter;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private OnSelectPhoneFinishedListener2 mListener;
    /**
     * Maps a position to a checked flag; a key may hold false, so size() counts stored rows, not
     * checked ones.
     */
    private SparseBooleanArray mSelectionStates = new SparseBooleanArray();
    private Context mContext;

    public CreateShortcutsDialog(Context context) {
        super(context);

    }

    /**
     * list must be set before the dialog is created, because the adapter and every selection
     * method index into it; listen is called from both buttons.
     */
    public CreateShortcutsDialog(Context context, List<ProfileInfo> list,
            OnSelectPhoneFinishedListener2 listen) {

        super(context);
        this.mContext = context;
        this.list = list;
        this.mListener = listen;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_dialog);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("创建桌面快捷方式");
        mListView = (ListView) findViewById(R.id.datalist);

        mAdapter = new ContactSelectAdapter(getContext(), list, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mPositiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
        mNegativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

    }

    public interface OnSelectPhoneFinishedListener2 {

        /**
         * 选择完成
         * 
         * @param item 选中项的id，取消时为null
         */
        void onSelectPhoneFinished(ArrayList<Long> item);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == mPositiveBtn) {// 确定
            // From Android O on nothing is collected: a tip toast is shown and the listener gets
            // null, the same value a cancel sends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BaseToast.makeText(mContext, R.string.shortcut_tips,
                        1).show();
                mListener.onSelectPhoneFinished(null);
            } else {
                ClickStatistics.recordClick(mContext, "shortcutDialog_add");
                ArrayList<Long> checkedItems = new ArrayList<>();
                // Only keys whose value is true are counted.
                // selectUncreateItems stores false entries, so those rows are skipped.
                for (int i = 0; i < mSelectionStates.size(); i++) {
                    if (!mSelectionStates.valueAt(i)) {
                        continue;
                    }
                    int pos = mSelectionStates.keyAt(i);
                    // Keys are list positions, so a true at key 2 reports list.get(2).getId().
                    checkedItems.add(list.get(pos).getId());
                }
                mListener.onSelectPhoneFinished(checkedItems);
            }
        } else if (v == mNegativeBtn) {// 取消
            mListener.onSelectPhoneFinished(null);
        }
        // Either button closes the dialog after the listener has run.
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    public void selectAll() {
        clearSelectionStates();
        // Marks every position from 0 to size-1 as true, then refreshes the adapter so that the
        // rows redraw as checked.
        SparseBooleanArray states = getSelectionStates();
        for (int i = 0; i < list.size(); i++) {
            states.put(i, true);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void selectInverse() {

    }

    public void selectNone() {

    }

    private void clearSelectionStates() {
        mSelectionStates.clear();
    }

    @Override
    public SparseBooleanArray getSelectionStates() {
        return mSelectionStates;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The clicked view is the row item itself; toggleCheck flips its state, and the adapter is
        // then asked whether any row is still selected.
        ContactSelectItem selectItem = (ContactSelectItem) view;
        selectItem.toggleCheck();
        // With nothing selected, the positive button is greyed and disabled so that an empty
        // confirm cannot be sent.
        if (mAdapter.isNoneSelected()) {
            mPositiveBtn.setTextColor(Color.parseColor("#999999"));
            mPositiveBtn.setEnabled(false);
        } else {
            mPositiveBtn.setEnabled(true);
            mPositiveBtn.setTextColor(Color.parseColor("#02B6FF"));
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    public void selectUncreateItems(Context context) {
        clearSelectionStates();
        SparseBooleanArray states = getSelectionStates();
        // Each position is matched by index to a shortcut label: position 0 to app_name, 1 to
        // creatdial and 2 to sms.
        int[] arrays = new int[] { R.string.app_name, R.string.creatdial, R.string.sms };
        for (int i = 0; i < list.size(); i++) {
            boolean check = false;
            // A row is preselected only when no shortcut with its label exists yet. For example,
            // if only the app_name shortcut exists, the states become {0:false, 1:true, 2:true},
            // and confirming reports the ids at positions 1 and 2.
            if (!ApplicationUtils2.hasShortcut(context, context.getString(arrays[i]))) {
                check = true;
            }
            states.put(i, check);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mPositiveBtn != null) {
            if (!mPositiveBtn.isEnabled()) {
                // size() counts every key put above, true or false, so any non-empty list
                // re-enables a disabled button here.
                if (mSelectionStates.size() > 0) {
                    mPositiveBtn.setEnabled(true);
                    mPositiveBtn.setTextColor(Color.parseColor("#02B6FF"));
                }
            }
        }
    }

}
