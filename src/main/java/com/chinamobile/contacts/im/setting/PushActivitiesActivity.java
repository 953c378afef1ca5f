/*
 * Lists promotion push items and opens the tapped one in BrowserActivity using its url and title.
 * onCreate wires the list, an empty view and the adapter. Each onResume replaces the items field
 * from PushRepository, notifies the adapter and then calls PushUtils.update. The adapter reads the
 * items field directly, so before the first onResume it reports zero rows.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import com.chinamobile.contacts.im.push.PushActivityItem;
import com.chinamobile.contacts.im.push.PushItem;
import com.chinamobile.contacts.im.push.PushRepository;
import com.chinamobile.contacts.im.push.PushUtils;

public class PushActivitiesActivity extends ICloudActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {
  private IcloudActionBar actionBar;
  private Context context;
  private LayoutInflater inflater;
  private ListView listView;
  private PushActivityAdapter adapter;
  /**
   * Replaced on every onResume; the adapter methods and onItemClick index into it by list
   * position.
   */
  private ArrayList<PushItem> items;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;

    setContentView(R.layout.push_activies_activity);
    setupActionBar();

    inflater = LayoutInflater.from(this);

    listView = (ListView) findViewById(R.id.list_view);
    // The empty view shows whenever the adapter count is 0, which includes the time before items
    // is first loaded.
    listView.setEmptyView(findViewById(R.id.empty_view));

    adapter = new PushActivityAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  private void setupActionBar() {
    actionBar = getIcloudActionBar();
    actionBar.setNavigationMode(2);
    actionBar.setDisplayAsUpTitle("推广活动");
    actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
    actionBar.setDisplayAsUpTitleBtn("", null);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The list is reloaded before notifyDataSetChanged so that the rows redraw from the new
    // snapshot.
    items = PushRepository.getItems();
    adapter.notifyDataSetChanged();

    PushUtils.update(context);
  }

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, PushActivitiesActivity.class);
    return intent;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iab_back_area:
        onBackPressed();
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes items directly, the same way the adapter does, and the item is cast to
    // PushActivityItem for its url and title.
    PushActivityItem item = (PushActivityItem) items.get(position);
    startActivity(BrowserActivity.createIntent(context, item.url, item.title));
  }

  class PushActivityAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      if (items != null) {
        return items.size();
      }

      return 0;
    }

    @Override
    public Object getItem(int position) {
      if (items != null) {
        return items.get(position);
      }

      return null;
    }

    @Override
    public long getItemId(int position) {
      if (items != null) {
        return items.get(position).id;
      }

      return 0;
    }

    /**
     * Recycled rows keep the ViewHolder tag set by initHolder, so bindView can read it for both
     * new and reused views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = newView(position, parent);
      }
      bindView(convertView, position);
      return convertView;
    }

    private void bindView(View view, int position) {
      ViewHolder holder = (ViewHolder) view.getTag();
      PushItem item = items.get(position);

      // Only PushActivityItem rows have their text set; any other PushItem leaves a reused row
      // showing its previous text.
      if (item instanceof PushActivityItem) {
        holder.titleView.setText(item.title);
        holder.dateView.setText(item.date);
        holder.msgView.setText(item.msg);
      }
    }

    private View newView(int position, ViewGroup parent) {
      View view = inflater.inflate(R.layout.push_activies_info_item, parent, false);

      initHolder(context, view);

      return view;
    }

    /**
     * Storing the holder as the view's tag lets later binds reuse the three TextViews without
     * calling findViewById again.
     */
    private void initHolder(Context context, View view) {
      ViewHolder holder = new ViewHolder();

      holder.dateView = (TextView) view.findViewById(R.id.info_date);
      holder.titleView = (TextView) view.findViewById(R.id.info_title);
      holder.msgView = (TextView) view.findViewById(R.id.info_msg);

      view.setTag(holder);
    }
  }

  class ViewHolder {
    TextView dateView;
    TextView titleView;
    TextView msgView;
  }
}
