/*
 * Provides the enterprise search input and hands every query to the EnterpriseMainActivity set
 * through setCallback. Text edits drive afterTextChanged, which toggles the delete button, the
 * hint and the search icon. It also relabels the right-hand button between 搜索 and 取消, so that one
 * button both runs a search and dismisses it. Both the keyboard search key and that button strip
 * the prefix with ignoreThe86Num, write the result back into the field and call callback.search
 * only when something is left. setCallback must run before any text change or click, because those
 * paths call the activity directly.
 */
package com.chinamobile.contacts.im.enterpriseContact.view;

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
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseMainActivity;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 搜索功能模块
 */
@NBSInstrumented
public class EnterpriseContactSearchBar extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnTouchListener {


    EnterpriseMainActivity callback;
    boolean searchActive = false;
    Context context;

    EditText searchEdit;
    ImageButton deleteButton;
    Button cancelButton;
    private TextView hintView;
    private ImageView searchIcon;

    /**
     * The layout is inflated into this view inside the constructor, so the children can be looked
     * up here rather than in onFinishInflate.
     */
    public EnterpriseContactSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.enterprise_search_barview, this);

        hintView = (TextView) findViewById(R.id.enterprise_search_hint_tv);
        hintView.setText("搜索全部企业");

        searchIcon = (ImageView) findViewById(R.id.contact_search_btn);
        this.searchEdit = (EditText) findViewById(R.id.search_bar_edit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        searchEdit.setSingleLine(true);
        // Registering this class as the watcher means that every programmatic setText below also
        // runs afterTextChanged.
        searchEdit.addTextChangedListener(this);

        // Focus changes only recompute the visibility of the cancel button, not its label.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateButtonVisibility();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 键盘上的搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (callback != null) {
                        ClickStatistics.onEvent(callback,"enterprise_searchBtn_click");
                    }
                    // 处理事件
                    String number = searchEdit.getText().toString();
                    number = EnterpriseContactUtils.ignoreThe86Num(number);
                    // Writing the normalized text back fires afterTextChanged again, and the
                    // cursor is then moved to the end of the shortened text.
                    searchEdit.setText(number);
                    searchEdit.setSelection(number.length());
                    if (!TextUtils.isEmpty(number)) {
                        callback.search(number);
                    }
                    return true;
                }
                return false;
            }
        });

        this.deleteButton = (ImageButton) findViewById(R.id.enterprise_contact_search_del_btn);
        this.cancelButton = (Button) findViewById(R.id.enterprise_btn_searchcancle);

        this.cancelButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The cancel button is hidden while the field holds text and shown while it is empty.
     */
    public void updateButtonVisibility() {
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Returns true, so any view this is set on as a touch listener consumes every touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every exit from this method is paired with onClickEventExit at the end.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Clearing the text first triggers onSearchFocus through afterTextChanged, and
            // onSearchClear follows after that.
            case R.id.enterprise_contact_search_del_btn:
                searchEdit.setText("");
                deleteButton.setVisibility(View.GONE);
                callback.onSearchClear();
                break;
            case R.id.enterprise_btn_searchcancle:
                // With an empty field the button acts as cancel and dismisses search. Otherwise it
                // runs the same normalize-and-search steps as the keyboard search key.
                if (TextUtils.isEmpty(searchEdit.getText())) {
                    searchEdit.clearFocus();
                    cancelButton.setVisibility(View.GONE);
                    callback.onSearchDismiss();
                } else {
                    ClickStatistics.onEvent(context,"enterprise_searchBtn_click");
                    // 处理事件
                    String number = searchEdit.getText().toString();
                    // 处理事件
                    number = EnterpriseContactUtils.ignoreThe86Num(number);
                    searchEdit.setText(number);
                    searchEdit.setSelection(number.length());
                    if (!TextUtils.isEmpty(number)) {
                        callback.search(number);
                    }
                }

                // The keyboard is hidden after both the cancel and the search outcome.
                hideKeyboard();
                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Hides the soft keyboard.
     */
    private void hideKeyboard() {
        // The activity's focused view supplies the window token. If nothing has focus, the
        // resulting exception is swallowed and the keyboard is left as it is.
        try {
            InputMethodManager inputManager = (InputMethodManager) callback
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = callback.getCurrentFocus();
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // do nothing
        }
    }

    public void setCallback(EnterpriseMainActivity callback) {
        this.callback = callback;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty field tells the activity that editing has started and sets the button label
        // to 搜索. An empty field calls onSearchFocus and sets the label to 取消.
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            deleteButton.setVisibility(View.VISIBLE);
            callback.onSearchEditStart();
            hintView.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            cancelButton.setText("搜索");
        } else {
            deleteButton.setVisibility(View.GONE);
            callback.onSearchFocus();
            hintView.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            cancelButton.setText("取消");
        }
    }

    public void resetSearch() {
        // Clearing the text fires afterTextChanged and therefore onSearchFocus.
        searchEdit.setText("");
        searchEdit.clearFocus();
        cancelButton.setVisibility(View.GONE);
    }

}
