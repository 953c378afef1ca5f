/*
 * Shows a list of promotion messages and opens each tapped entry in BrowserActivity with its link
 * and title. onCreate builds the top bar and attaches InfoAdapter to the list. The list itself is
 * loaded only in onResume, which fills the shared aoeMsgList field and then tells the adapter to
 * redraw. InfoAdapter reads that field on every call, so until the first onResume it reports zero
 * rows. Row views are reused, with their TextViews cached in an ItemView held in each view's tag.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.aoe.AoeActiveMsg;
import com.chinamobile.contacts.im.aoe.AoeDBManager;
import com.chinamobile.contacts.im.aoe.AoeNotifyUtils;
import com.chinamobile.contacts.im.aoe.AoeMessage;

import java.util.ArrayList;

public class ActiveInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private InfoAdapter adapter;
    private ListView mListView;

    private Context mContext;

    private TextView title;
    private Button left;
    private LayoutInflater mFactory;

    private ArrayList<AoeMessage> aoeMsgList;

    /**
     * Builds an explicit Intent for starting this activity; callers supply the context.
     */
    public static Intent createIntent(Context context) {
        Intent it = new Intent(context, ActiveInfoActivity.class);
        return it;
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is registered here, so any other view does nothing.
        if (v == left) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.active_info_activity);
        mFactory = LayoutInflater.from(this);
        mListView = (ListView) findViewById(R.id.list_view);
        adapter = new InfoAdapter();
        // The adapter is attached while aoeMsgList is still null; getCount returns 0 until
        // onResume fills it.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        title = (TextView) findViewById(R.id.tx_top_bar);
        left = (Button) findViewById(R.id.btn_top_bar_left);
        title.setText(R.string.promotion_activity);
        left.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every message in the list is assumed to be an AoeActiveMsg; bindView checks the type,
        // but this cast does not.
        AoeActiveMsg activeMsg = (AoeActiveMsg) aoeMsgList.get(position);
        // Uses the message's linkUrl and title, so the browser screen gets both from the same
        // entry.
        Intent it = BrowserActivity.createIntent(mContext, activeMsg.linkUrl, activeMsg.title);
        startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so entries added while the activity was in the background
        // appear.
        aoeMsgList = AoeDBManager.getAoeMsgList();
        adapter.notifyDataSetChanged();
        // Runs after the list is reloaded, so any pending notifications are cleared once the
        // messages are on screen.
        AoeNotifyUtils.cancelAll(mContext);
    }

    /**
     * Inner class, so it reads the activity's current aoeMsgList and mFactory directly rather than
     * holding copies.
     */
    class InfoAdapter extends BaseAdapter {

        private void bindView(View view, int position) {
            ItemView itemView = (ItemView) view.getTag();
            AoeMessage msg = aoeMsgList.get(position);
            // Rows whose message is not an AoeActiveMsg are left with whatever text a recycled
            // view last showed.
            if (msg instanceof AoeActiveMsg) {
                itemView.title.setText(msg.title);
                itemView.date.setText(msg.msgTime);
                itemView.msg.setText(msg.content);
            }
        }

        /**
         * Looks up the three TextViews once per inflated row and stores them in the view's tag, so
         * later binds skip findViewById.
         */
        private void findAndCacheViews(Context ctx, View view) {
            ItemView itemView = new ItemView();
            itemView.date = (TextView) view.findViewById(R.id.info_date);
            itemView.title = (TextView) view.findViewById(R.id.info_title);
            itemView.msg = (TextView) view.findViewById(R.id.info_msg);
            view.setTag(itemView);
        }

        private View newView(int position, ViewGroup parent) {
            View view;
            // Passing false uses the parent for layout parameters without attaching the row; the
            // ListView adds it itself.
            view = mFactory.inflate(R.layout.active_info_item, parent, false);
            findAndCacheViews(mContext, view);
            return view;
        }

        @Override
        public int getCount() {
            return (aoeMsgList != null ? aoeMsgList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when no list has been loaded yet.
            return aoeMsgList != null ? aoeMsgList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The message's own id is used, not its position.
            return aoeMsgList != null ? aoeMsgList.get(position).id : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // A null convertView means no row is available for reuse, so a new one is inflated and
            // its views cached; otherwise the recycled row's tag already holds its ItemView.
            if (convertView == null) {
                v = newView(position, parent);
            } else {
                v = convertView;
            }

            bindView(v, position);

            return v;
        }

    }

    /**
     * Per-row holder kept in the view tag; the fields are filled only by findAndCacheViews.
     */
    class ItemView {
        TextView date;
        TextView msg;
        TextView title;
    }
}
