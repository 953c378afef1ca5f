/*
 * Shows the current user's V-net groups. onCreate builds the action bar, the views and a Handler,
 * then starts VnetQueryTask. The task reads the account's V-net state through AccountUtils,
 * fetches and parses the group list through VnetApi, and reports the outcome only by posting a
 * message code. The Handler maps each code to one of the loading, list, retry or not-opened
 * layouts, or to an unsupported-region dialog. vnetList is filled by the task and shared with the
 * adapter, so initHandler must run before the task, and the retry button calls it again to start
 * from an empty list. Tapping a group opens VnetcontactListActivity for that group, while the help
 * link and the menu open VnetgansuhelpActivity.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.enterpriseContact.model.KeyValuePair;
import com.chinamobile.contacts.im.enterpriseContact.adapter.VnetContactAdapter;
import com.chinamobile.contacts.im.enterpriseContact.utils.VnetApi;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 甘肃V网界面
 */
public class VnetListGansuActivity extends ICloudActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener {

	private Context context;
	private IcloudActionBar actionBar;
	private IcloudActionBarPopNavi actionBarPopNavi;
	private ArrayList<String> popMenuItems;
	private ListView listView;
	private RelativeLayout listLayout;
	/**
	 * Filled by VnetQueryTask, then handed to the adapter on MSG_SHOW_LIST; replaced by a fresh
	 * list each time initHandler runs.
	 */
	private List<KeyValuePair> vnetList;
	private VnetContactAdapter adapter;
	private RelativeLayout noServiceLayout;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private TextView helpLink;
	private ImageView waitImage;
	private Animation rotateAnimation;
	private Button retryButton;
	/**
	 * Created with no Looper argument from onCreate or a click handler, so it is bound to the UI
	 * thread's looper, and messages posted by the task are handled where the views may be touched.
	 */
	private Handler handler;
	/**
	 * Message codes that VnetQueryTask sends to handler; each value selects one branch of
	 * handleMessage.
	 */
	private final int MSG_SHOW_NO_SERVICE = 1;
	private final int MSG_QUERY_FAILED = 2;
	private final int MSG_SHOW_LIST = 3;
	private final int MSG_SHOW_RETRY = 4;
	private final int MSG_UNSUPPORTED = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.svnet_list_activity);
		initActionBar();
		initViews();
		initHandler();
		// Must follow initHandler, because the task posts to handler and appends to vnetList.
		new VnetQueryTask().executeOnMainExecutor();
	}

	/**
	 * 初始化消息线程
	 */
	private void initHandler() {
		// A fresh list and adapter on every call mean a retry does not append to the groups from
		// an earlier attempt.
		vnetList = new ArrayList<KeyValuePair>();
		adapter = new VnetContactAdapter(this, vnetList);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SHOW_NO_SERVICE:
					showNoServiceView();
					break;
				case MSG_QUERY_FAILED:
					showListView();
					BaseToast.makeText(context, "V网查询失败", 1000).show();
					break;
				// The adapter already holds vnetList from construction; setEntries passes it again
				// once the task has finished adding to it.
				case MSG_SHOW_LIST:
					showListView();
					adapter.setEntries(vnetList);
					break;
				case MSG_SHOW_RETRY:
					showRetryView();
					break;
				// The list layout stays behind the dialog, and confirming the dialog closes the
				// activity; any exception while building or showing the dialog is ignored.
				case MSG_UNSUPPORTED:
					showListView();
					try {
						HintsDialog mHintsDialog = new HintsDialog(
								VnetListGansuActivity.this,"温馨提示", "V网功能目前只支持中国移动甘肃用户!");
						mHintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
						mHintsDialog.setButton(new BaseDialog.ButtonListener() {

							@Override
							public void OnPositiveButtonClickListener(
									String content) {
								finish();
							}
						});
						mHintsDialog.setpositive("知道了");
						mHintsDialog.show();
					} catch (Exception e) {

					}

					break;
				default:
					finish();
					break;
				}
			}
		};
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// The spinner starts here, so the loading layout is what the screen shows until the task
		// reports back.
		loadingLayout = (LinearLayout) findViewById(R.id.setting_scontact_waiting);
		retryLayout = (LinearLayout) findViewById(R.id.scontact_retry_net);
		listLayout = (RelativeLayout) findViewById(R.id.vnetlist_activity);
		noServiceLayout = (RelativeLayout) findViewById(R.id.scontact_nodredge);
		helpLink = (TextView) findViewById(R.id.scontacthelp);
		waitImage = (ImageView) findViewById(R.id.img_scontactwait);
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_left);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		waitImage.startAnimation(rotateAnimation);
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("V网");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleIBActionVisibility(View.GONE);

		// Must run before the pop adapter is built, because that adapter is constructed on this
		// list.
		ensurePopMenuItems();
		final IcloudActionBarPopAdapter popAdapter = new IcloudActionBarPopAdapter(
				context, popMenuItems);
		actionBarPopNavi = new IcloudActionBarPopNavi(context, popAdapter);
		actionBarPopNavi.setOnPopNaviItemClickListener(this);
		// The more button re-checks the menu items, refreshes the adapter and drops the menu below
		// the button, passing 5 dp converted to pixels as the first offset.
		actionBar.setDisplayAsUpTitleIBMore(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ensurePopMenuItems();
				popAdapter.notifyDataSetChanged();
				actionBarPopNavi.showAsDropDown(v,
						AppUtils.dip2px(context, 5.0F), 0);
			}
		});
	}

	/**
	 * Creates the one-item menu lazily; later calls leave it unchanged, so repeated clicks never
	 * add a second help entry.
	 */
	private void ensurePopMenuItems() {
		if (null == popMenuItems) {
			popMenuItems = new ArrayList<String>();
			popMenuItems.add("帮助");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示列表
	 */
	private void showListView() {
		loadingLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		noServiceLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		// The ListView is looked up and wired on every call, which also attaches the new adapter
		// after a retry has replaced it.
		listView = (ListView) findViewById(R.id.vnetlist);
		waitImage.clearAnimation();
		// A cache color hint of 0 is transparent, so no solid color is drawn behind rows while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 显示失败界面
	 */
	private void showRetryView() {
		loadingLayout.setVisibility(View.GONE);
		noServiceLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		// The listener is set when this view is shown, so onClick can route the button's id to a
		// new query.
		retryButton = (Button) findViewById(R.id.scontact_retry);
		waitImage.clearAnimation();
		retryButton.setOnClickListener(this);
	}

	/**
	 * 显示未开通界面
	 */
	private void showNoServiceView() {
		loadingLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		noServiceLayout.setVisibility(View.VISIBLE);
		waitImage.clearAnimation();
		// setFlags replaces all paint flags, which also clears anti-aliasing, so the next line
		// turns it back on.
		helpLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helpLink.getPaint().setAntiAlias(true);
		helpLink.setClickable(true);
		helpLink.setOnClickListener(this);

	}

	/**
	 * 显示加载框
	 */
	private void showLoadingView() {
		loadingLayout.setVisibility(View.VISIBLE);
		noServiceLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		// Restarts the same animation that the other views clear.
		waitImage.startAnimation(rotateAnimation);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The position indexes the adapter's entries; each entry's key is the group name and its
		// value the group id, and createIntent passes both on as extras.
		KeyValuePair vnetInfo = adapter.getEntry(position);
		Intent intent = VnetcontactListActivity
				.createIntent(this, vnetInfo);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Id of the back area registered through setDisplayAsUpBack with this listener.
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.scontact_retry:
			// Shows the spinner, resets the list, adapter and handler, then queries again; the
			// task's message decides which view replaces the spinner.
			try {
				showLoadingView();
				initHandler();
				new VnetQueryTask().executeOnMainExecutor();
			} catch (Exception e) {
			}
			break;
		case R.id.scontacthelp:
			Intent intent = new Intent(context, VnetgansuhelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnPopNaviClick(int position) {
		Intent intent = new Intent(context, VnetgansuhelpActivity.class);
		startActivity(intent);
	}

	/**
	 * doInBackground does all the work and signals the activity only through handler. It always
	 * returns null, so onPostExecute only forwards null to the superclass.
	 */
	private class VnetQueryTask extends MainExecutorTask<String, Void, String> {

		private Message msg;

		@Override
		protected String doInBackground(String... params) {
			return queryVnetList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onQueryResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onQueryResult(String result) {
			super.onPostExecute(result);
		}

		/**
		 * Picks the screen from the V-net state: 3 gives the unsupported dialog, 2 the not-opened
		 * view, 1 a fetch of the group list, and any other value the retry view. State 0 triggers
		 * a status sync first, and each branch re-reads the state. So a sync that turns 0 into 1
		 * continues straight into the fetch, while a state that is still 0 ends in retry.
		 */
		protected String queryVnetList(String... params) {

			// 状态为0时先刷新开通状态
			if (AccountUtils.getVnetState(context) == 0) {
				VnetApi.syncVcontactUserStatus(context);
			}
			if (AccountUtils.getVnetState(context) == 3) {
				msg = handler.obtainMessage();
				msg.what = MSG_UNSUPPORTED;
				handler.sendMessage(msg);
				return null;
			}
			if (AccountUtils.getVnetState(context) == 2) {
				msg = handler.obtainMessage();
				msg.what = MSG_SHOW_NO_SERVICE;
				handler.sendMessage(msg);
			} else if (AccountUtils.getVnetState(context) == 1) {
				String result = VnetApi.getScpList(context);
				// A body without the text result goes to retry without parsing; a body that
				// contains it can still fail in the JSON steps below.
				if (null != result && result.contains("result")) {
					try {
						JSONObject jsonObj = new JSONObject(result)
								.getJSONObject("result");
						// A missing "result" object or missing "scp_list", "vpmn_id" or
						// "vpmn_name" throws JSONException, which leads to retry.
						JSONArray arrays = jsonObj.getJSONArray("scp_list");
						// Each entry becomes a pair with vpmn_name as key and vpmn_id as value, so
						// a list of three entries gives three pairs in server order.
						for (int i = 0; i < arrays.length(); i++) {
							JSONObject job = arrays.getJSONObject(i);
							KeyValuePair vnetInfo = new KeyValuePair();
							vnetInfo.setValue(job.getString("vpmn_id"));
							vnetInfo.setKey(job.getString("vpmn_name"));
							vnetList.add(vnetInfo);
						}
						// An empty scp_list is shown as not opened, the same as state 2, rather
						// than as an empty list.
						if (vnetList.isEmpty()) {
							msg = handler.obtainMessage();
							msg.what = MSG_SHOW_NO_SERVICE;
							handler.sendMessage(msg);
						} else {
							msg = handler.obtainMessage();
							msg.what = MSG_SHOW_LIST;
							handler.sendMessage(msg);
							return null;
						}

					} catch (JSONException e) {
						// Entries added before the failure stay in vnetList until a retry replaces
						// the list through initHandler.
						e.printStackTrace();
						msg = handler.obtainMessage();
						msg.what = MSG_SHOW_RETRY;
						handler.sendMessage(msg);
					}
				} else {
					msg = handler.obtainMessage();
					msg.what = MSG_SHOW_RETRY;
					handler.sendMessage(msg);
				}
			} else {
				msg = handler.obtainMessage();
				msg.what = MSG_SHOW_RETRY;
				handler.sendMessage(msg);
			}
			return null;
		}
	}

}
