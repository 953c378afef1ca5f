/*
 * Lists SMS interception keywords and lets the user add, delete or clear them; all storage goes
 * through KeyWordListDBManager under keywordType. onCreate builds the action bar, list view and
 * adapter, then reloadKeywords fills the list from the database, and each successful change calls
 * reloadKeywords again. The keywords list is shared with the adapter, and selectedKeyword is set
 * by item clicks. Before a delete or clear reaches the database, BlackListHelper markRemoved or
 * markAllRemoved is called with the tag k. The matching restore call runs if the database step
 * throws. On back, the keyword count is returned as the activity result.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.donotdisturbe.view.DonotdisturbeListView;
import com.chinamobile.contacts.im.donotdisturbe.view.DonotdisturbeListView.ItemClickListener;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

public class KeywordsActivity extends ICloudActivity implements
        OnClickListener, ItemClickListener {

    private DonotdisturbeListView keywordList;
    private com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptGridAdapter adapter;
    /**
     * Same list instance handed to the adapter in initAdapter; reloadKeywords refills it in place
     * rather than replacing it, so the adapter keeps seeing current data.
     */
    private List<InterceptNumberList> keywords;
    private Context context;
    private TextView emptyView;
    private LinearLayout choiceLayout;
    /**
     * Set by onItemClicked and read only when showInputDialog or saveKeyword run with isEdit true;
     * null until an item is clicked.
     */
    private InterceptNumberList selectedKeyword;

    private IcloudActionBar actionBar;
    /**
     * Always 0 here; every query, insert, update and delete passes it, so only this type of
     * keyword is touched.
     */
    private int keywordType = 0;

    private InputDialog inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.donot_disturbe_keywords_activity);

        // Order matters here. initAdapter needs keywordList from initListView, and reloadKeywords
        // needs the adapter, emptyView and actionBar all set.
        initActionBar();
        initListView();
        initAdapter();
        reloadKeywords();
    }

    private void initListView() {
        choiceLayout = (LinearLayout) findViewById(R.id.intercept_choice);
        choiceLayout.setOnClickListener(this);
        keywordList = (DonotdisturbeListView) findViewById(R.id.keyword_list);
        emptyView = (TextView) findViewById(R.id.keyword_empty);
        keywordList.setEmptyView(emptyView);
        keywordList.setItemClickListener(this);
    }

    private void initAdapter() {
        // context is first assigned here, so it is still null while initActionBar and initListView
        // run; they pass this instead.
        context = this;
        keywords = new ArrayList<InterceptNumberList>();
        adapter = new com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptGridAdapter(
                context, keywords);
        keywordList.setAdapter(adapter);
        keywordList.setMyAdapter(adapter);
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("短信拦截关键词");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_delet, this);
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_add_keyword, this);
        setHasOptionsMenu(false);
    }

    private void reloadKeywords() {
        keywords.clear();
        keywords.addAll(KeyWordListDBManager.queryKeyWordList(keywordType));
        if (keywords.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // With no keywords, the delete action is removed by passing -1 and null. A non-empty
            // list restores it with this as listener.
            actionBar.setDisplayAsUpTitleIBAction(-1, null);
        } else {
            emptyView.setVisibility(View.GONE);
            actionBar.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
            actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_delet, this);
        }
        // The selection is reset on every reload, because old positions may no longer point at the
        // same keyword.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /**
     * Hides the keyboard only when the input dialog exists and has an edit text, using that
     * field's window token; onPause calls it when the screen leaves the foreground.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (inputDialog != null && inputDialog.getInputEditText() != null) {
                imm.hideSoftInputFromWindow(inputDialog.getInputEditText()
                        .getWindowToken(), 0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.iab_ib_action:
                confirmClearAll();
                break;
            case R.id.intercept_choice:
                adapter.setSelectedPosition(-1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.iab_ib_more:
                EventTracker.onEvent(context, "donot_disturbe_setting_addkeyword");
                showInputDialog(getString(R.string.setting_add_keywords),
                        getString(R.string.setting_keywords_for_intercept), false, R.string.ok, R.string.cancel);
                break;

        }
    }

    /**
     * Puts the current count under keywords_list_count with RESULT_OK before super.onBackPressed,
     * so the result is set when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("keywords_list_count", keywords.size());
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    public void showInputDialog(String title, String umMessage,
                                final boolean isEdit, int id1, int id2) {
        inputDialog = new InputDialog(context, title,
                umMessage);
        inputDialog.setLimitedSize(true, 2, 6);

        // With isEdit true, selectedKeyword must already be set, because its display name prefills
        // the field.
        if (isEdit) {
            inputDialog
                    .setEditContent(selectedKeyword.getStructuredName().getDisplayName());
        }

        inputDialog.setButton(new ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String strStuff) {
                saveKeyword(strStuff, isEdit);
            }
        }, id1, id2);
        inputDialog.show();
    }

    private void saveKeyword(String keyword, boolean isEdit) {
        // Empty or null input is rejected with a toast before any database call.
        if (TextUtils.isEmpty(keyword)) {
            BaseToast.makeText(context, "关键字不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        int result = -1;
        // On edit, the new text is checked first and an existing match stops the update. On
        // insert, the duplicate case comes back from insertKeyWordList as 2.
        if (isEdit) {
            int exists = KeyWordListDBManager.checkKeyWordByKeyWord(keyword, keywordType);
            if (exists > 0) {
                BaseToast.makeText(context, keyword + " 已存在",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            result = KeyWordListDBManager.updateKeyWordList(keyword, (int) selectedKeyword
                    .getContactId(), keywordType);
        } else {
            result = KeyWordListDBManager.insertKeyWordList(keyword, keywordType);
        }

        // Result codes: 0 is a failure, 1 a success and 2 a duplicate. Any other value shows
        // nothing and leaves the list unreloaded.
        switch (result) {
            case 0:
                BaseToast.makeText(context,
                        keyword + " 添加失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                if (isEdit) {
                    // After a successful edit, the old display name is passed to markRemoved under
                    // the tag k.
                    BlackListHelper.markRemoved(context,
                            "k", selectedKeyword
                                    .getStructuredName().getDisplayName());
                    BaseToast.makeText(context,
                            "编辑成功", Toast.LENGTH_SHORT).show();
                } else {
                    BaseToast.makeText(context,
                            "添加成功", Toast.LENGTH_SHORT).show();
                }
                reloadKeywords();
                break;
            case 2:
                BaseToast.makeText(context,
                        keyword + " 已存在", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Clears the adapter selection at once, then asks for confirmation. position is captured now
     * and looked up in keywords only when the user confirms.
     */
    public void deleteKeyword(String name, final int position) {
        adapter.setSelectedPosition(-1);
        HintsDialog dialog = new HintsDialog(context, "删除",
                name);
        dialog.setButton(new ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String info) {
                String deletedKeyword = keywords.get(position).getStructuredName().getDisplayName();
                try {
                    // markRemoved runs before the database delete, and restoreRemoved undoes it if
                    // anything in the try block throws.
                    BlackListHelper.markRemoved(context,
                            "k", deletedKeyword);
                    KeyWordListDBManager.deleteKeyWordListByKeyWord(deletedKeyword, keywordType);
                    reloadKeywords();
                    BaseToast.makeText(context,
                            "删除成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    BlackListHelper.restoreRemoved(context,
                            "k", deletedKeyword);
                }
            }
        }, R.string.contact_delete_confirm,
                R.string.cancel);
        dialog.show();
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Only records the tapped keyword; it opens no dialog.
        selectedKeyword = keywords.get(position);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, KeywordsActivity.class);
    }

    private ButtonListener clearListener = new ButtonListener() {
        @Override
        public void OnPositiveButtonClickListener(String strStuff) {
            // markAllRemoved sits outside the try, so it runs on every confirm. restoreAllRemoved
            // undoes it if the bulk delete, the toast or the reload throws.
            BlackListHelper.markAllRemoved(context,
                    "k", keywords);
            try {
                KeyWordListDBManager.deleteAllKeyWordList(keywordType);
                BaseToast.makeText(context,
                        "已清空所有短信拦截关键词", Toast.LENGTH_SHORT).show();
                reloadKeywords();
            } catch (Exception e) {
                e.printStackTrace();
                BlackListHelper.restoreAllRemoved(context,
                        "k");
            }
        }
    };

    private void confirmClearAll() {
        // With an empty list no dialog is shown, so the clear action does nothing.
        if (keywords.size() != 0) {
            showHintsDialog(getString(R.string.setting_clear),
                    getString(R.string.clear_all_keywords), clearListener,
                    R.string.setting_clear, R.string.cancel);
        }
    }

    private void showHintsDialog(String title, String umMessage, ButtonListener listner, int id1, int id2) {
        HintsDialog dialog = new HintsDialog(context, title, umMessage);
        dialog.setButton(listner, id1, id2);
        dialog.show();
    }

}
