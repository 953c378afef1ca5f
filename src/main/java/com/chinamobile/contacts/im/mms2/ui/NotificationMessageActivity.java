/*
 * Lists the conversation threads whose ids appear in RecipientIdCache's notification thread list,
 * ordered newest first. The query runs through an AsyncQueryHandler, and its cursor is handed to
 * NotificationListAdapter. A reload happens on resume on the app executor, when the adapter
 * reports a change on the MMS cache thread, and when RecipientIdCache announces a notification
 * rule change. A query with no rows closes the screen. Tapping a row opens that conversation, and
 * the single overflow menu item opens the notification settings. The rule listener added in
 * onCreate is removed in onDestroy, where the adapter also drops its callback and cursor.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.adapter.NotificationListAdapter;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.setting.SettingNotificationActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import java.util.ArrayList;

public class NotificationMessageActivity extends ICloudActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RecipientIdCache.OnNotificationRuleChangedListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener {

	private ListView listView;
	private IcloudActionBar actionBar;
	private NotificationListAdapter cursorAdapter;
	private LinearLayout emptyStubLayout;
	/**
	 * Created when the activity is constructed on the main thread, so the runnables it posts run
	 * on the UI thread, where touching the ListView is allowed.
	 */
	private Handler uiHandler = new Handler();
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list_activity);
		initActionBar();
		listView = (ListView) findViewById(R.id.notification_list);
		emptyStubLayout = (LinearLayout) findViewById(R.id.stub_item);
		// initAdapter also creates queryHandler, which has to exist before onResume triggers the
		// first reload.
		initAdapter(savedInstanceState);
		RecipientIdCache.getInstance().addNotiListener(this);
	}

	private void initAdapter(Bundle savedInstanceState) {
		setupListAdapter(savedInstanceState);
		if (queryHandler == null) {
			queryHandler = new ConversationQueryHandler(getContentResolver());
		}
	}

	private void setupListAdapter(Bundle savedInstanceState) {
		if (cursorAdapter == null) {
			// The adapter starts with no cursor; one is supplied later by changeCursor in
			// onQueryComplete.
			cursorAdapter = new NotificationListAdapter(savedInstanceState,
					this, null);
		}
		cursorAdapter.setAdapterView(listView);
		cursorAdapter.setOnItemClickListener(this);
		cursorAdapter.setCallback(adapterListener);
		cursorAdapter.setListView(listView);
	}

	private final NotificationListAdapter.ActionListener adapterListener = new NotificationListAdapter.ActionListener() {
		@Override
		public void onAdapterChanged(NotificationListAdapter adapter) {
			// The reload is moved off the calling thread onto the MMS cache pool, because
			// reloadConversations does the unread load and builds the id list before it queues the
			// asynchronous query.
			ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
				@Override
				public void run() {
					reloadConversations();
				}
			});

		}

		@Override
		public void onActionModeToggled(boolean chenge) {
			try {
				if (listView == null)
					return;
				// Stays -1 when action mode is switched off, which skips the delayed scroll below.
				int position = -1;
				if (chenge) {
					position = listView.getLastVisiblePosition();
				}
				if (emptyStubLayout != null) {
					// The stub row is shown while action mode is on and hidden otherwise.
					emptyStubLayout.setVisibility(chenge ? View.VISIBLE
							: View.GONE);
				}
				// keep the last visible row in view if it is checked
				if (chenge && position >= 0) {
					final int pos = position;
					// The check runs 500 ms later on the UI handler. If the row at the saved
					// position is still a cursor whose thread is checked in the adapter, the list
					// is moved to that row. Any exception is only printed.
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								Object item = listView.getItemAtPosition(pos);
								if (item != null && (item instanceof Cursor)) {
									Cursor cursor = (Cursor) item;
									Conversation conversation = Conversation
											.from(NotificationMessageActivity.this,
													cursor);
									if (conversation != null
											&& cursorAdapter
													.isChecked(conversation
															.getThreadId())) {
										listView.setSelection(pos);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private ConversationQueryHandler queryHandler;
	private IcloudActionBarPopNavi popNavi;
	private ArrayList<String> popMenuItems;

	private class ConversationQueryHandler extends AsyncQueryHandler {
		public ConversationQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			try {
				// A null or empty result finishes the activity, for example once no notification
				// threads remain. The catch only covers this check.
				if (cursor == null || cursor.getCount() <= 0) {
					finish();
					return;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The cursor is positioned on its first row before the adapter takes it.
			cursor.moveToFirst();
			cursorAdapter.changeCursor(cursor);
			super.onQueryComplete(token, cookie, cursor);
		}

	}

	private void initPopMenuItems() {
		if (popMenuItems == null) {
			popMenuItems = new ArrayList<String>();
			// The list is built only once; later calls leave it unchanged, so the menu always has
			// one item at position 0.
			popMenuItems.add(getResources().getText(
					R.string.mms_notification_setting).toString());
		}
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar
				.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("通知信息归档");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		initPopMenuItems();

		final IcloudActionBarPopAdapter popAdapter = new IcloudActionBarPopAdapter(
				this, popMenuItems);

		popNavi = new IcloudActionBarPopNavi(this, popAdapter);
		popNavi.setOnPopNaviItemClickListener(this);
		actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The popup opens only while the action bar is shown, dropped down 5 dp
						// below the button.
						if (actionBar.isShown()) {
							initPopMenuItems();
							popAdapter.notifyDataSetChanged();
							popNavi.showAsDropDown(arg0,
									AppUtils.dip2px(NotificationMessageActivity.this, 5.0F), 0);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs on Main.executor rather than the UI thread.
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				reloadConversations();
			}
		});
		DoubleClickHelper.getInstance().init(listView, this, 1, 6);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is cleared first so the adapter can no longer call back into this destroyed
		// activity; the cursor is then released.
		cursorAdapter.setCallback(null);
		cursorAdapter.changeCursor(null);
		RecipientIdCache.getInstance().removeNotiListener(this);
	}

	private void reloadConversations() {
		CommonTools.getInstance().loadUnreadAll(this);
		StringBuffer select = new StringBuffer();
		// Iteration locks the shared list, because reloads run on several worker threads while
		// RecipientIdCache may change the list.
		synchronized (RecipientIdCache.getInstance().mNotificationThreadsList) {
			for (Long list : RecipientIdCache.getInstance().mNotificationThreadsList) {
				// Each id is turned into an IN parameter followed by a comma, so two ids a and b
				// give "a,b,".
				select.append(MultiSimCardAccessor.getInstance().getInParaFromID(list) + ",");
			}
		}

		// With no ids the id -1 is used instead, which keeps the IN list non-empty. Without it,
		// the substring below would be asked for a length of -1 and would throw.
		if (TextUtils.isEmpty(select.toString())) {
			select.append(MultiSimCardAccessor.getInstance().getInParaFromID(-1l) + ",");
		}

		// The trailing comma is cut off, so "a,b," becomes "(_id in (a,b))".
		String selection = "(_id in ("
				+ select.toString().substring(0, select.length() - 1) + "))";
		// Uses token 0 and no cookie; the result arrives in onQueryComplete, sorted with the
		// newest date first.
		queryHandler.startQuery(0, null, Conversation.sAllThreadsUri,
				Conversation.ALL_THREADS_PROJECTION, selection, null,
				"date DESC");
	}

	private void openConversation(Conversation conv) {
		long mThreadId = conv.getThreadId();
		// A conversation with no recipients opens CreateMmsActivity for the thread; otherwise it
		// opens the compose screen with the "onclick_threadID" flag set.
		if (conv.getRecipients().isEmpty()) {
			startActivity(CreateMmsActivity.createIntent(
					NotificationMessageActivity.this, null, mThreadId));
		} else {
			Intent intent = ComposeMessageActivity.createIntent(
					NotificationMessageActivity.this, mThreadId);
			intent.putExtra("onclick_threadID", true);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Object item = listView.getItemAtPosition(position);
		// Only cursor items are handled; a row that is not a cursor, or that yields no
		// Conversation, does nothing.
		if (item != null && (item instanceof Cursor)) {
			Cursor cursor = (Cursor) item;
			Conversation conv = Conversation.from(this, cursor);
			if (conv != null) {
				openConversation(conv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			this.finish();
		}
	}

	@Override
	public void OnPopNaviClick(int position) {
		listView.getAdapter();
		// Index 0 is the only menu entry, the notification settings screen.
		if (position == 0) {
			Intent intent = new Intent().setClass(this,
					SettingNotificationActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onNotificationRuleChanged() {
		// Reloads on whichever thread RecipientIdCache uses to call this listener.
		reloadConversations();
	}
}
