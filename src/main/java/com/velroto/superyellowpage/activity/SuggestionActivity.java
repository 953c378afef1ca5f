/*
 * Runs a search-input screen: each edit of the text field sends a suggestion request for the
 * current city through a thread-pool task, and the result returns to a main-thread Handler that
 * shows it only if it still matches the latest typed text. When the field is empty, the search
 * history held by ApplicationMap is listed instead, or the tips layout if that history is empty.
 * Choosing a suggestion, choosing a history entry or pressing Enter either opens
 * SearchListActivity with the keyword, or, when the screen was launched with a "keywords" extra,
 * returns it as a result and finishes. initData must run before initListener and initEvent,
 * because both use the views it looks up.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velroto.superyellowpage.adapter.HistoryAdapter;
import com.velroto.superyellowpage.adapter.SuggestionAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.task.SuggestionTask;
import com.velroto.superyellowpage.entity.Suggestion;
import com.velroto.superyellowpage.http.RequestVo;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.parser.SuggestionJsonParser;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is its own text watcher, key listener and click listener; onClick tells its four
 * buttons apart by the integer tags set in initListener.
 */
public class SuggestionActivity extends BaseActivity implements
        TextWatcher, OnClickListener, OnKeyListener {

    static final String TAG = SuggestionActivity.class.getSimpleName();

    private EditText searchEditText;
    private ImageView searchDeleteIcon;

    private ImageButton cancelButton;
    private Button cityButton;
    private ApplicationMap appMap;
    private InputMethodManager inputMethodManager;

    /**
     * Points at the shared map in ApplicationMap; only its keys are read here, in the map's
     * iteration order, and the Long values are never used in this class.
     */
    private LinkedHashMap<String, Long> searchHistoryMap;
    /**
     * Array snapshot of the history keys; the history list's click handler indexes this field by
     * row position.
     */
    String[] historyKeywords;
    RelativeLayout searchTipsLayout;
    private RelativeLayout historyLayout;
    private HistoryAdapter historyAdapter;

    /**
     * The "keywords" extra of the launching intent; when it is non-null, every selection path
     * calls setResult and finish instead of starting a new SearchListActivity.
     */
    String keywords;
    /**
     * Text of the field as of the last onTextChanged; the handler uses it to drop stale responses,
     * and Enter uses it as the search term.
     */
    String currentKeyword;

    private int cityId;

    private String cityName;
    private ListView historyListView;
    private Button deleteHistoryButton;

    /**
     * One list instance backs suggestionAdapter for the whole lifetime, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<String> suggestionList = new ArrayList<String>();

    SuggestionAdapter suggestionAdapter;

    /**
     * Last response delivered to the handler; it is stored before the keyword check, so it can
     * hold a response whose results were not displayed.
     */
    Suggestion suggestion;

    RelativeLayout suggestionLayout;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views; only message
     * code 1 is handled, and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler suggestionHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {

            case 1:
                LogUtil.i(TAG, "suggestion");
                suggestion = ((Suggestion) msg.obj);

                // Guards against out-of-order replies: typing "ca" then "caf" sends two requests,
                // and if the "ca" reply arrives last, its keyword no longer equals currentKeyword,
                // so the "caf" results stay on screen.
                if (currentKeyword != null
                        && currentKeyword.equals(suggestion.getKeyword())) {
                    suggestionList.clear();
                    // A response with a null list leaves suggestionList empty rather than failing.
                    if (suggestion.getSuggestionList() != null)
                        suggestionList.addAll(suggestion.getSuggestionList());
                    // The adapter and its click listener are created lazily on the first accepted
                    // response; later responses only refresh the same adapter.
                    if (suggestionAdapter == null) {
                        suggestionAdapter = new SuggestionAdapter(
                                getApplicationContext(), suggestionList);

                        suggestionListView.setAdapter(suggestionAdapter);
                        suggestionListView
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public final void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        Intent intent = new Intent(
                                                getApplicationContext(),
                                                SearchListActivity.class);
                                        // The position indexes the list inside the suggestion
                                        // field as it is at click time.
                                        intent.putExtra(
                                                "keywords",
                                                (String) (suggestion.getSuggestionList()
                                                        .get(position)));

                                        // Launched with a keyword: hand the choice back to the
                                        // caller instead of stacking another result screen.
                                        if (keywords != null) {
                                            setResult(
                                                    Activity.RESULT_OK, intent);
                                            finish();
                                            // The transition call comes right after finish so that
                                            // it applies to this screen closing.
                                            overridePendingTransition(
                                                    VelrotoResourceMap.getAnimId(
                                                            getApplicationContext(),
                                                            "velroto_superyellowpage_fade_in"),
                                                    VelrotoResourceMap.getAnimId(
                                                            getApplicationContext(),
                                                            "velroto_superyellowpage_fade_out"));
                                        } else {
                                            startActivity(intent);
                                            overridePendingTransition(
                                                    VelrotoResourceMap.getAnimId(
                                                            getApplicationContext(),
                                                            "velroto_superyellowpage_fade_in"),
                                                    VelrotoResourceMap.getAnimId(
                                                            getApplicationContext(),
                                                            "velroto_superyellowpage_fade_out"));
                                            finish();
                                        }

                                        // Clears the keyboard after either branch has run.
                                        hideKeyboard();
                                    }
                                });
                    } else {
                        suggestionAdapter.notifyDataSetChanged();
                    }

                    // An empty response changes no visibility, so whatever layout was showing
                    // stays as it was.
                    if (suggestionList.size() > 0) {
                        if (suggestionLayout.getVisibility() == View.GONE) {
                            suggestionLayout.setVisibility(View.VISIBLE);
                        }
                        if (searchTipsLayout.getVisibility() == View.VISIBLE) {
                            searchTipsLayout.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // result belongs to an outdated keyword: keep the current suggestions
                    LogUtil.i(TAG, "outdated suggestion ignored");
                }
                break;
            }
        }
    };

    ListView suggestionListView;

    /**
     * Converts each element with toString; an empty input yields an empty array, and a null
     * element would throw.
     */
    private static String[] toStringArray(Object[] values) {
        String[] result = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            result[i] = values[i].toString();
        }
        return result;
    }

    /**
     * Moves the cursor to the end so editing continues after prefilled text; if the watcher is
     * already registered, setText also fires onTextChanged, which records the keyword and requests
     * suggestions.
     */
    private void setSearchText(final String text1) {
        searchEditText.setText(text1);
        CharSequence nText = searchEditText.getText();
        if (nText instanceof Spannable) {
            Selection.setSelection((Spannable) nText, nText.length());
        }
        hideKeyboard();
    }

    private void requestSuggestion(final String keyword) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = getApplicationContext();
        requestVo.jsonParser = new SuggestionJsonParser();
        StringBuffer httpBuild = new StringBuffer();
        // For city 12 and keyword "pizza hut", the query becomes
        // "?city_id=12&uid=…&keyword=pizza%20hut&apikey=…", because Uri.encode escapes the space.
        httpBuild.append("?city_id=")
                .append(String.valueOf(cityId)).append("&uid=")
                .append(Constant.GLOBLE_DEVICE_ID).append("&keyword=")
                .append(Uri.encode(keyword)).append("&apikey=")
                .append(Constant.API_KEY);
        requestVo.requestUrl = Constant.APP_HOST
                .concat("search/suggestion.php")
                .concat(httpBuild.toString());

        // Timeout value passed to the request object.
        requestVo.timeout = 25000;

        // The handler is passed so that the task can deliver its parsed Suggestion back to the
        // main thread.
        SuggestionTask task = new SuggestionTask(this, requestVo,
                suggestionHandler);
        ThreadPoolManager.getInstance().execute(task);
    }

    /**
     * Always hides suggestions, then re-reads the shared history map on each call, showing either
     * the history list or the tips layout, never both.
     */
    private void showHistory() {
        suggestionLayout.setVisibility(View.GONE);
        searchHistoryMap = appMap.searchHistoryMap;
        if (searchHistoryMap.isEmpty()) {
            LogUtil.i(TAG, "history is null");
            historyLayout.setVisibility(View.GONE);
            searchTipsLayout.setVisibility(View.VISIBLE);
        } else {
            historyKeywords = toStringArray(searchHistoryMap.keySet().toArray());
            // As with suggestions, the adapter and click listener are built on first use; later
            // calls only notify the existing adapter.
            if (historyAdapter == null) {
                historyAdapter = new HistoryAdapter(getApplicationContext(),
                        historyKeywords);
                historyListView.setAdapter(historyAdapter);
                historyListView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public final void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {

                        Intent intent = new Intent(getApplicationContext(),
                                SearchListActivity.class);

                        intent.putExtra("keywords", historyKeywords[position]);

                        // The same two exits as a suggestion click: return a result when launched
                        // with keywords, otherwise start the result list and close.
                        if (keywords != null) {
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            overridePendingTransition(VelrotoResourceMap
                                    .getAnimId(getApplicationContext(),
                                            "velroto_superyellowpage_fade_in"),
                                    VelrotoResourceMap.getAnimId(getApplicationContext(),
                                            "velroto_superyellowpage_fade_out"));
                        } else {
                            startActivity(intent);
                            overridePendingTransition(VelrotoResourceMap
                                    .getAnimId(getApplicationContext(),
                                            "velroto_superyellowpage_fade_in"),
                                    VelrotoResourceMap.getAnimId(getApplicationContext(),
                                            "velroto_superyellowpage_fade_out"));
                            finish();
                        }

                        hideKeyboard();

                    }
                });

            } else {
                historyAdapter.notifyDataSetChanged();
            }

            historyLayout.setVisibility(View.VISIBLE);
            searchTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the search field's window token, so it only works once the views are found and the
     * window is attached.
     */
    final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(
                searchEditText.getWindowToken(), 0);
    }

    @Override
    protected final void initView() {
        // The layout is resolved by name at runtime through VelrotoResourceMap rather than through
        // a generated resource id.
        setContentView(VelrotoResourceMap.getLayoutId(
                getApplicationContext(), "velroto_superyellowpage_activity_suggestion"));

    }

    /**
     * Not needed: all text handling happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected final void initData() {
        // Every view is looked up by resource name; these fields must be set before any listener,
        // handler or history code runs.
        searchEditText = (EditText) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_et_search"));
        searchDeleteIcon = (ImageView) findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(),
                		"velroto_superyellowpage_iv_search_delete"));
        cancelButton = (ImageButton) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_bt_search_cancel"));
        searchTipsLayout = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(),
                		"velroto_superyellowpage_search_tips"));
        historyLayout = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(), "velroto_superyellowpage_rl_history"));
        historyListView = (ListView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_historyListView"));
        suggestionLayout = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(),
                		"velroto_superyellowpage_rl_suggestion"));
        suggestionListView = (ListView) findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(),
                		"velroto_superyellowpage_suggestionListView"));
        cityButton = (Button) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_bt_city"));
        deleteHistoryButton = (Button) findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(), "velroto_superyellowpage_bt_delete"));

    }

    /**
     * Not needed: all text handling happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    protected final void initListener() {
        cancelButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(this);
        searchDeleteIcon.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        deleteHistoryButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);

        // Tags 1 to 4 are the cases of the switch in onClick, so a new button needs both a tag
        // here and a case there.
        cancelButton.setTag(1);
        cityButton.setTag(2);
        searchDeleteIcon.setTag(3);
        deleteHistoryButton.setTag(4);
    }

    @Override
    protected final void initEvent() {
        appMap = ApplicationMap.getInstance();
        // Loads stored history into appMap before showHistory reads appMap.searchHistoryMap.
        appMap.getAllSearchHistory();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Falls back to city id 0 and a default name when nothing is stored yet.
        cityId = appMap.spUtil.getIntVal("currentCityId", 0);
        cityName = appMap.spUtil.getStringVal("currentCityName", "未知");
        cityButton.setText(cityName);
        LogUtil.i(TAG, "currentCityId = " + cityId + " currentCityName="
                + cityName);
        keywords = getIntent().getStringExtra("keywords");

        // A non-empty extra prefills the field; otherwise the screen opens on the history list.
        if (keywords != null && keywords.length() > 0) {
            setSearchText(keywords);
        } else {
            showHistory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the city picker is acted on, and requestCode is not checked.
        if (resultCode == 1) {
            int temp = data.getIntExtra("currentCityId", 0);
            String tmpcityname = data.getStringExtra("currentCityName");
            // Worked cases: stored id 5 with returned 5 or 0 changes nothing, while returned 7
            // updates the id, sets the global CITY_CHANGED flag and persists both values.
            if (temp != 0 && temp != cityId) {
                LogUtil.e(TAG, "select different city:" + temp);
                Constant.CITY_CHANGED = true;
                cityId = temp;
                // An empty or missing name keeps the previous name and button text while the new
                // id is still saved.
                if (tmpcityname != null && tmpcityname.length() > 0) {
                    cityName = tmpcityname;
                    cityButton.setText(tmpcityname);
                }
                LogUtil.e(TAG, "currentCityId=" + cityId + ",currentCityName="
                        + cityName);

                appMap.spUtil.putStringVal("currentCityName", cityName);
                appMap.spUtil.putIntVal("currentCityId", cityId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 搜索点击事件
    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in initListener.
        switch ((Integer) v.getTag()) {
        // Cancel: close with a scale-out animation, unlike the fade used after a selection.
        case 1:
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            finish();
            overridePendingTransition(VelrotoResourceMap.getAnimId(
                    getApplicationContext(), "velroto_superyellowpage_fade_in"),
                    VelrotoResourceMap.getAnimId(getApplicationContext(),
                            "velroto_superyellowpage_scale_out"));
            break;

        case 2:
            Intent intent = new Intent(getApplicationContext(),
                    SelectCityActivity.class);
            // Request code 0; onActivityResult does not check it.
            startActivityForResult(intent, 0);
            overridePendingTransition(VelrotoResourceMap.getAnimId(
                    getApplicationContext(),
                    "velroto_superyellowpage_push_bottom_in"), VelrotoResourceMap
                    .getAnimId(getApplicationContext(),
                            "velroto_superyellowpage_push_bottom_top"));
            break;

        case 3:
            // The delete icon is only visible while the field has text, so currentKeyword has been
            // set by onTextChanged by then.
            if (currentKeyword.length() > 0) {
                // Setting empty text already fires onTextChanged's empty branch, which also shows
                // history; the calls below repeat that state explicitly.
                searchEditText.setText("");
                currentKeyword = "";
                searchDeleteIcon.setVisibility(View.GONE);
                hideKeyboard();
                showHistory();
            }
            break;

        case 4:
            // Clears the stored history, then switches to the tips layout directly instead of
            // calling showHistory.
            appMap.clearAllHistory();
            historyKeywords = null;
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
            historyLayout.setVisibility(View.GONE);
            searchTipsLayout.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Every Enter key event is consumed, whether it is a key down or a key up. Only the key
        // down event starts the search, so a single press runs it once.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {

            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                LogUtil.i(TAG, "enter key up consumed");
            } else if (TextUtils.isEmpty(currentKeyword)) {
                LogUtil.e(TAG, "IME_ACTION_SEARCH input is null");
            } else {
                // Surrounding spaces are dropped only here, when the search is sent: "  pizza " is
                // sent as "pizza".
                currentKeyword = currentKeyword.trim();

                Intent intent = new Intent(getApplicationContext(),
                        SearchListActivity.class);

                intent.putExtra("keywords", currentKeyword);

                // Same two exits as the list clicks: return a result when launched with keywords,
                // otherwise open the result list and close.
                if (keywords != null) {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(VelrotoResourceMap.getAnimId(
                            getApplicationContext(), "velroto_superyellowpage_fade_in"),
                            VelrotoResourceMap.getAnimId(getApplicationContext(),
                                    "velroto_superyellowpage_fade_out"));
                } else {
                    startActivity(intent);
                    overridePendingTransition(VelrotoResourceMap.getAnimId(
                            getApplicationContext(), "velroto_superyellowpage_fade_in"),
                            VelrotoResourceMap.getAnimId(getApplicationContext(),
                                    "velroto_superyellowpage_fade_out"));
                    finish();
                }
                hideKeyboard();
            }

            handled = true;
        }
        return handled;
    }

    /**
     * Back closes the screen with an animation that depends on how it was launched, and returns
     * true so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            if (keywords != null) {
                overridePendingTransition(VelrotoResourceMap.getAnimId(
                        getApplicationContext(), "velroto_superyellowpage_fade_in"),
                        VelrotoResourceMap.getAnimId(getApplicationContext(),
                                "velroto_superyellowpage_fade_out"));
            } else {
                overridePendingTransition(VelrotoResourceMap.getAnimId(
                        getApplicationContext(), "velroto_superyellowpage_fade_in"),
                        VelrotoResourceMap.getAnimId(getApplicationContext(),
                                "velroto_superyellowpage_scale_out"));
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // History is saved on every pause, including when the city picker covers this screen, not
        // only when it closes.
        appMap.saveAllHistory();
        super.onPause();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change, including each keystroke, sends its own request without any delay: typing
        // "caf" sends three requests, and the handler keeps only the reply matching the latest
        // text.
        currentKeyword = s.toString();
        if (currentKeyword != null && currentKeyword.length() > 0) {
            searchDeleteIcon.setVisibility(View.VISIBLE);
            requestSuggestion(s.toString());
        } else {
            // Empty text hides and empties the suggestions so that stale entries cannot reappear,
            // then shows history instead.
            searchDeleteIcon.setVisibility(View.GONE);
            suggestionLayout.setVisibility(View.GONE);
            suggestionList.clear();
            if (suggestionAdapter != null)
                suggestionAdapter.notifyDataSetChanged();
            showHistory();
        }
    }
}
