/*
 * Provides the search bar above the contact picker: it switches between an idle look and an
 * editing look, normalizes the typed query and hands it to the MultiCallChooseContact given
 * through setCallback. Focus changes switch the looks: the idle look shows the hint, and the
 * editing look shows the search icon and cancel button. Typing toggles the clear button, the
 * host's masks and the cancel button's label. Both the keyboard's search action and the cancel
 * button, when text is present, run the same search. setCallback has to be called before any text
 * is entered, because the text watcher calls the host without a null check.
 */
package com.chinamobile.contacts.im.enterpriseContact.multiCall;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 自定义搜索界面
 */
@NBSInstrumented
public class MultiCallChooseSearch extends LinearLayout implements TextWatcher,
        View.OnClickListener, View.OnTouchListener {
    EditText searchEdit;
    ImageButton clearButton;
    Button cancelButton;
    boolean inSearchMode = false;
    MultiCallChooseContact chooseContact;
    Context context;
    private TextView hintText;
	private ImageView searchIcon;

    public MultiCallChooseSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.enterprise_search_barview, this);
		hintText = (TextView) findViewById(R.id.enterprise_search_hint_tv);
        hintText.setText("请输入姓名/号码搜索");
		searchIcon = (ImageView) findViewById(R.id.contact_search_btn);
        searchEdit = (EditText) findViewById(R.id.search_bar_edit);
        // The bar is its own watcher, so every setText below also runs afterTextChanged.
        searchEdit.addTextChangedListener(MultiCallChooseSearch.this); // 设置文本改变监听事件
        // Losing focus returns to the idle look; gaining focus shows the search icon and cancel
        // button.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSearchState(!hasFocus);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                switch (actionId) {
                // Only the search key is handled; returning true consumes it, while other actions
                // return false and fall through to default handling.
                case EditorInfo.IME_ACTION_SEARCH:
                    if (chooseContact != null) {
                        ClickStatistics.onEvent(chooseContact,
                                "enterprise_searchBtn_click");
                    }
                    String searchKey = EnterpriseContactUtils
                            .ignoreThe86Num(searchEdit.getText()
                                    .toString());
                    // 用处理后的搜索关键字替换输入框中的内容
                    searchEdit.setText(searchKey);
                    // The cursor is moved to the end of the rewritten text.
                    searchEdit.setSelection(searchKey.length());
                    // Input that becomes empty after normalizing does not search.
                    if(!TextUtils.isEmpty(searchKey)) {
                        chooseContact.searchContacts(searchKey);
                    }
                    return true;
                default:
                    break;
                }
                return false;
            }
        });
        clearButton = (ImageButton) findViewById(R.id.enterprise_contact_search_del_btn);
        cancelButton = (Button) findViewById(R.id.enterprise_btn_searchcancle);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        
    }
    /**
     * true gives the idle look with the hint, false the editing look with the icon and cancel
     * button.
     */
    public void updateSearchState(boolean state) {
        if (state) {
			hintText.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
        } else {
			hintText.setVisibility(View.GONE);
			searchIcon.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the handler for the click trace engine and are paired.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.enterprise_contact_search_del_btn:
            // Clearing the text also runs afterTextChanged, which hides the clear button and
            // restores the cancel label.
            searchEdit.setText("");
            clearButton.setVisibility(View.GONE);
            break;
        case R.id.enterprise_btn_searchcancle:
            // With empty text the button acts as cancel; with text its label reads search, and it
            // runs the same search as the keyboard action.
            if(TextUtils.isEmpty(searchEdit.getText())) {
                updateSearchState(true);
                searchEdit.clearFocus();
            } else {
                ClickStatistics.onEvent(context,
                        "enterprise_searchBtn_click");
                String searchKey = EnterpriseContactUtils
                        .ignoreThe86Num(searchEdit.getText()
                                .toString());
                // 用处理后的搜索关键字替换输入框中的内容
                searchEdit.setText(searchKey);
                searchEdit.setSelection(searchKey.length());
                if(!TextUtils.isEmpty(searchKey)) {
                    chooseContact.searchContacts(searchKey);
                }
            }
            // The keyboard is hidden in both cases.
            hideKeyboard();
            break;
        default:
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
    private void hideKeyboard() {
        // Uses the host's current focus; if there is none or no host is set, the resulting
        // exception is swallowed and the keyboard stays open.
        try {
            InputMethodManager imm = (InputMethodManager) chooseContact.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(chooseContact.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch(Exception e) {}
    }
    
    public void setCallback(MultiCallChooseContact chooseContact) {
        this.chooseContact = chooseContact;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text shows the clear button, asks the host to hide its disable layout and
        // labels the button as search; empty text hides the clear button and the host's disable
        // mask and labels the button as cancel.
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            clearButton.setVisibility(View.VISIBLE);
            chooseContact.hideDisableLayout();
            cancelButton.setText("搜索");
        } else {
            clearButton.setVisibility(View.GONE);
            chooseContact.hideDisableMask();
            cancelButton.setText("取消");
        }
     
    }

    /**
     * Not needed; all the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, so any view using this listener consumes all of its touches.
        return true;
    }
}
