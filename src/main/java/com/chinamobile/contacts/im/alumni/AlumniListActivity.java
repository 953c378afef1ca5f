/*
 * Shows the member cards of one alumni record in an indexed list and opens a person's detail on
 * tap. newIntent packs the record into extras that onCreate unpacks into alumniInfo, which then
 * drives the action bar title, the load request and the screens reached from the action bar.
 * LoadAlumniListTask fetches the cards when onResume finds needsLoad set. It either fills
 * cardListView or shows a reload hint in wiffLayout whose link, AlumniLinkSpan, starts the same
 * task again. Once onItemClick clears needsLoad, later resumes only redraw the existing list
 * instead of fetching.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniCardListView;
import com.chinamobile.contacts.im.alumni.adapter.AlumniSearchLayout;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.model.AlumniWiffLayout;
import com.chinamobile.contacts.im.contacts.view.ExpIndexView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import java.util.ArrayList;

/**
 * This activity is to show alumni cards, when user click
 * one card, the {@link PersonDetailActivity} will be displayed
 * 
 */
public class AlumniListActivity extends ICloudActivity implements
        View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    AlumniInfo alumniInfo;
    AlumniCardListView cardListView;
    private Button searchButton;
    private IndexPopView indexPopView;
    private IndexBarView indexBarView;
    private ExpIndexView expIndexView;
    private IcloudActionBar actionBar;
    private AlumniSearchLayout searchLayout;
    boolean isLoaded = true;
    Context context;
    private boolean needsLoad = true;

    /**
     * Unlike the detail screen's intent, no mobile number is packed here; the keys must match
     * those onCreate reads.
     */
    public static Intent newIntent(Context context, AlumniInfo info) {
        Intent intent = new Intent(context, AlumniListActivity.class);
        if (info != null) {
            Bundle data = new Bundle();
            data.putString("name", info.getName());
            data.putString("creator_user_id", info.getCreator_user_id());
            data.putString("creator_card_id", info.getCreator_card_id());
            data.putString("creator_name", info.getCreator_name());
            data.putString("alumni_record_id", info.getAlumni_record_id());
            data.putString("summary", info.getSummary());
            data.putString("alumni_record_number",
                    info.getAlumni_record_number());
            intent.putExtras(data);
        }
        return intent;
    }

    AlumniWiffLayout wiffLayout;
    /**
     * Built at field initialisation with this activity, so a tap on the hint link reloads members
     * into this same screen.
     */
    ClickableSpan clickSpan = new AlumniLinkSpan(this);

    private void setupActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        // This reads alumniInfo, so onCreate has to fill it before calling this method.
        actionBar.setDisplayAsUpTitle(alumniInfo.getName());
        actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
        actionBar.setDisplayAsUpTitleIBAction(R.drawable.alumni_to_save, this);
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.alumni_about, this);
    }

    private void initViews() {
        searchButton = (Button) findViewById(R.id.btn_search);

        cardListView = (AlumniCardListView) findViewById(R.id.alumniCardListView);
        cardListView.setOnScrollListener(this);
        cardListView.getListView().setOnItemClickListener(this);
        // All three index views belong to cardListView, so they are taken from it after it is
        // found rather than from the layout.
        indexBarView = cardListView.getInderBarView();
        indexBarView.setIndexWordHightLight(true);
        expIndexView = cardListView.getExpIndexView();
        indexPopView = cardListView.getIndexPopView();
        indexBarView.setIndexPopView(indexPopView);

        wiffLayout = (AlumniWiffLayout) findViewById(R.id.alumni_wiff);
        searchLayout = (AlumniSearchLayout) findViewById(R.id.search_layout);
    }

    public AlumniCardListView getCardListView() {
        return cardListView;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. When nothing has focus there is no
            // window token to pass, so the keyboard is left as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        // Request 1 is the about screen started from the more button. With data, the returned
        // summary replaces the one held here; an OK result without data closes this list as well.
        case 1:
            if (data!=null) {
                String summary = data.getExtras().getString("summary");
                alumniInfo.setSummary(summary);
                break;
            }
            finish();
            break;

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.iab_back_area:
            this.finish();
            break;
        case R.id.iab_ib_action:
            this.startActivity(AlumniToContactsActivity.newIntent(this, alumniInfo));
            break;
        case R.id.iab_ib_more:
            this.startActivityForResult(AlumniMoreAdministratorActivity.createIntent(this,
                    this.alumniInfo), 1);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alumni_list_activity);
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alumniInfo = new AlumniInfo();
            String name = extras.getString("name");
            alumniInfo.setName(name);
            String creator_user_id = extras.getString("creator_user_id");
            alumniInfo.setCreator_user_id(creator_user_id);
            String creator_card_id = extras.getString("creator_card_id");
            alumniInfo.setCreator_card_id(creator_card_id);
            String creator_name = extras.getString("creator_name");
            alumniInfo.setCreator_name(creator_name);
            String alumni_record_id = extras.getString("alumni_record_id");
            alumniInfo.setAlumni_record_id(alumni_record_id);
            String summary = extras.getString("summary");
            alumniInfo.setSummary(summary);

            String alumni_record_number = extras
                    .getString("alumni_record_number");
            alumniInfo.setAlumni_record_number(alumni_record_number);
        }

        setupActionBar();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Clearing the flag keeps onResume from fetching again when the user comes back from the
        // detail screen.
        needsLoad = false;
        AlumniCard card = (AlumniCard) cardListView.getAlumniListAdapter()
                .getItem(pos);
        // The tapped card is taken from the adapter by position and passed along with the record
        // name.
        startActivity(PersonDetailActivity.newIntent(this, (AlumniCard) cardListView.getAlumniListAdapter().getItem(pos),alumniInfo.getName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // load data
        if (needsLoad) {

            new LoadAlumniListTask(this).execute();
            needsLoad = true;
        } else {
            cardListView.getAlumniListAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // States 1 and 2 are SCROLL_STATE_TOUCH_SCROLL and SCROLL_STATE_FLING, and both hide the
        // keyboard and move focus to the list; idle (0) does nothing.
        switch (scrollState) {
        case 1: {
            hideKeyboard();
            cardListView.requestFocus();
            break;
        }
        case 2: {
            hideKeyboard();
            cardListView.requestFocus();
            break;
        }
        }

    }

    /** "重新加载" in the hint: loads the members again. */
    static class AlumniLinkSpan extends ClickableSpan {
        private final AlumniListActivity activity;

        AlumniLinkSpan(AlumniListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            new LoadAlumniListTask(activity).execute();
        }
    }

    /** Loads the record's members (alumni/card/list) into the card list, or shows the hint. */
    static class LoadAlumniListTask extends AsyncTask<Void, Void, Object> {
        private final AlumniListActivity activity;

        LoadAlumniListTask(AlumniListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Without a network no request is made, and the null result makes onPostExecute show
            // the reload hint.
            if (!ApplicationUtils.isNetworkAvailable(activity)) {
                return null;
            }
            return JsonRpcInvoker.getAlumniCards(activity.alumniInfo.getAlumni_record_id(), null);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only an ArrayList counts as success. Null or any other result shows the hint, with
            // clickSpan as the reload link.
            if (result instanceof ArrayList) {
                activity.wiffLayout.setGONE();
                activity.cardListView.setData((ArrayList<?>) result, 20);
            } else {
                activity.wiffLayout.setRefresh(R.drawable.no_wiff_b, "当前网络不稳定,请检查网络配置或者\n尝试重新加载页面", activity.clickSpan);
            }
        }
    }
}
