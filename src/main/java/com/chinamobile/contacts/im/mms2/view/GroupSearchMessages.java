/*
 * Search bar with a result list for messages. Each text change starts a query on Main.executor and
 * posts the result back through mHandler, where results for an older query are dropped by
 * comparing the query with mInputStr. The host learns of layout changes only through
 * GroupSearchMessageCallback codes, and the posted code writes to adapter, so a callback and
 * setAdapter are needed before typing. The edit box starts unfocusable in touch mode, so a tap or
 * focus gain goes through onClick, which makes it focusable, opens the keyboard and arms the
 * search counter; touching the list or cancelling undoes this.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.adapter.SearchMessageAdapter;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.utils.HeaderHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
public class GroupSearchMessages extends LinearLayout implements OnClickListener, OnFocusChangeListener, OnItemClickListener {
	public static final int MSG_INTERCEPT_ID = 5;
	public static final int MSG_COLLECT_ID = 4;
	/**
	 * When true, the search uses the message-id query instead of the plain text query.
	 */
	private volatile static boolean isCollection = false;
	private Context mContext;
	public TextView group;
	private HeaderHelper mContactSearchBoxController;
	private EditText searchEditText;
	private ListView searchListView;
	private ImageButton delete;
	private Handler mHandler;
	/**
	 * Size of the last non-null result; it also decides fast scroll.
	 */
	private int searchSmsCount = 0;
	private TextView noContent;
	/**
	 * Last text searched or cleared. A change event with the same text is ignored, so the query is
	 * not repeated.
	 */
	private String old;
	public int currentGroupID;
	/**
	 * Filled by setGroupDefault: key i holds groups[i].
	 */
	public HashMap<Integer, String> hashMap;// key 是 group type
											// value是 group的名字
	private String groups[];
	private ContactAccessor mAccessor;
	private Button mCancel;
	/**
	 * Text of the latest query. It is null while the box is empty, so results still running for
	 * older text are thrown away.
	 */
	private String mInputStr;// 将要搜索的字符串
	/**
	 * Set by a tap on an empty box and cleared at the first non-empty text. This records one
	 * statistics event and one counter increment per such tap.
	 */
	private boolean shouldCountSearch = false;
	private GroupSearchMessageCallback mGroupSearchMessageCallback;

	public GroupSearchMessages(Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		hashMap = new HashMap<Integer, String>();
		mAccessor = ContactAccessor.getInstance();
		// groups must be loaded before setGroupDefault copies them into hashMap.
		groups = CommonTools.getInstance().getMmsGroups();
		init();
		setGroupDefault();
		getHandler();
	}
	
	public void setGroupSearchMessageCallback(
			GroupSearchMessageCallback groupSearchMessageCallback) {
		this.mGroupSearchMessageCallback = groupSearchMessageCallback;
	}

	public void hideOrShow(boolean selfShow, boolean cleanSearchReasult) {
		if (selfShow) {
			// 显示
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
		if (cleanSearchReasult) {
			// 清空搜索结果
			searchEditText.setText("");
		}
	}

	public void setText(CharSequence cs) {
		searchEditText.setText(cs);
	}

	/*
	 * 
	 * 设置搜索框的文字
	 */
	public void setHintText(final CharSequence text) {
		mContactSearchBoxController.setHint(text.toString());
	}

	private void init() {
		// Inflated without a parent and added below with MATCH_PARENT both ways, so the layout
		// fills this view.
		View view = inflate(getContext(), R.layout.groups_search_message, null);
		this.mHandler = new Handler();
		searchListView = (ListView) view.findViewById(R.id.sms_search_result);
		mContactSearchBoxController = new HeaderHelper(view);// 头部View
		searchEditText = (EditText) view.findViewById(R.id.contact_search_bar);
		delete = (ImageButton) view.findViewById(R.id.contact_search_del_btn);
		noContent = (TextView) view.findViewById(R.id.notcontent);
		mCancel = (Button) view.findViewById(R.id.contact_search_cancel_btn);
		mCancel.setOnClickListener(this);
		delete.setOnClickListener(this);
		searchEditText.setOnClickListener(this);
		searchEditText.setOnFocusChangeListener(this);
		searchEditText.addTextChangedListener(textWatcher);

		// Touching the results hides the keyboard, drops focus and shows the header. Returning
		// false lets the list still scroll and take item clicks.
		searchListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MessageTools.getInstance().showOrHideSoft(mContext, false, true);
				searchEditText.clearFocus();
				searchEditText.setFocusableInTouchMode(false);
				setHintText("");
				mContactSearchBoxController.show();
				return false;
			}
		});
		

		// Keeping the box unfocusable in touch mode makes the first tap a click handled by
		// onClick, rather than a direct focus.
		searchEditText.setFocusableInTouchMode(false);
		searchEditText.requestFocus();

		addView(view,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		
	
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if ((old != null) && (old.equals(s.toString()))) {
				// 如果输入框没有变化则不进行重新搜索
				return;
			}
			if (!TextUtils.isEmpty(s)) {
				if (shouldCountSearch) {
					// 统计搜索框的点击
					ClickStatistics.onEvent(mContext, "smsScreen_searchBar");
					OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.smsSearchAction);
					shouldCountSearch = false;
				}

				// 进行搜索操作
				String text = s.toString();
				mInputStr = text;
				// The query runs in the background, and the list changes later in the posted
				// runnable.
				searchResultByKeyWord(mInputStr);
				old = s.toString();
				mGroupSearchMessageCallback.show(GroupSearchMessageCallback.HIDE_CONTENT);
			} else {
				// 输入框为空的时候,显示全部
				mInputStr = null;
				if (s == null) {
					return;
				}
				old = s.toString();
				// 搜索不可见
				searchListView.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				noContent.setVisibility(View.GONE);
				mGroupSearchMessageCallback.show(GroupSearchMessageCallback.SHOW_CONTENT);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// do nothing
		}

		@Override
		public void afterTextChanged(Editable s) {
			// do nothing
		}
	};
	private SearchMessageAdapter adapter;

	public void setGroupDefault() {
		for (int i = 0; i < groups.length; i++) {
			hashMap.put(i, groups[i]);
		}
	}

	/**
	 * The first call makes an adapter over an empty MessageList and sets the item listener; later
	 * calls only refresh it. searchResultByKeyWord puts each result into this adapter.
	 */
	public void setAdapter(int groupId) {
		currentGroupID = groupId;
		if (adapter == null) {
			adapter = new com.chinamobile.contacts.im.mms2.adapter.SearchMessageAdapter(getContext(), new MessageList());
			searchListView.setAdapter(adapter);
			searchListView.setOnItemClickListener(this);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		final int id = v.getId();
		switch (id) {
		case R.id.contact_search_del_btn:
			searchEditText.setText("");// 清空
			break;
		case R.id.contact_search_bar:
			// Only with a callback set does a tap focus the box, open the keyboard and send HIDE
			// to the host.
			if (mGroupSearchMessageCallback != null) {
				searchEditText.setFocusableInTouchMode(true);
				searchEditText.requestFocus();
				MessageTools.getInstance().showOrHideSoft(mContext, true, false);
				mGroupSearchMessageCallback.show(GroupSearchMessageCallback.HIDE);
				mContactSearchBoxController.show();
			}
			if (TextUtils.isEmpty(searchEditText.getText())) {
				// 如果搜索框是空,那么点击搜索框时就会触发统计
				shouldCountSearch = true;
			} else {
				// 搜索框有内容,不会触发统计
				shouldCountSearch = false;
			}
			break;
		case R.id.contact_search_cancel_btn:
			// Cancel sends SHOW and SHOW_CONTENT, then hideSoft clears the text and drops focus.
			if (mGroupSearchMessageCallback != null) {
				mGroupSearchMessageCallback.show(GroupSearchMessageCallback.SHOW);
				mGroupSearchMessageCallback.show(GroupSearchMessageCallback.SHOW_CONTENT);
				hideSoft();
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void hideSoft() {
		// Clearing the text runs the empty branch of textWatcher, so results are hidden first.
		// Turning touch focus off sends the next tap through onClick again.
		searchEditText.setText("");
		searchEditText.clearFocus();
		searchEditText.setFocusableInTouchMode(false);
		searchEditText.requestFocus();
		mContactSearchBoxController.show();
		MessageTools.getInstance().showOrHideSoft(mContext, false, true);
	}

	private void searchResultByKeyWord(final String inputStr) {
		// Once the executor is shut down, no search starts and the list keeps its old content.
		if (Main.executor.isShutdown()) {
			return;
		}
		Main.executor.submit(new Runnable() {

			@Override
			public void run() {
				final MessageList result;
				if (isCollection) {
					result = CommonTools.getInstance().getSearchResultSetByMsgID(mContext, inputStr);
				} else {
					result = CommonTools.getInstance().getSearchResultSet(mContext, inputStr);
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 空输入,表示    按了清空按钮粗,不需要更新
						if (!TextUtils.equals(inputStr, mInputStr)) {
							return;
						}

						// showNoContent sets the final visibility. With a non-empty query and box,
						// zero results pass true and show the no-result text, while any hits pass
						// false and show the list. An empty query or box instead tells the host to
						// show its content and hides the delete button.
						boolean show_noresults = true;
						if (result != null && inputStr != null) {
							searchSmsCount = result.size();
							adapter.setSearchKey(inputStr);
							if (searchSmsCount == 0) {
								searchListView.setVisibility(View.GONE);
							} else {
								searchListView.setVisibility(View.VISIBLE);
								show_noresults = false;
							}
						} else {
							searchListView.setVisibility(View.GONE);
						}

						if (!TextUtils.isEmpty(inputStr) && 
								!TextUtils.isEmpty(searchEditText.getText())) {
							// 搜索词非空
							searchListView.setVisibility(View.VISIBLE);
							mGroupSearchMessageCallback.show(GroupSearchMessageCallback.HIDE_CONTENT);
							delete.setVisibility(View.VISIBLE);
						} else {
							searchListView.setVisibility(View.GONE);
							mGroupSearchMessageCallback.show(GroupSearchMessageCallback.SHOW_CONTENT);
							delete.setVisibility(View.GONE);
							show_noresults = false;
						}
						
						// The adapter gets the new result and redraws, and fast scroll follows
						// searchSmsCount.
						adapter.setMessages(result);
						adapter.notifyDataSetChanged();// 更新adapter
						setSmsListFastScroll(searchSmsCount);
						showNoContent(show_noresults);
					}
				});
			}
		});
	}

	/**
	 * 重新触发搜索
	 */
	public void reSearch() {
		CharSequence key = searchEditText.getText();
		if(TextUtils.isEmpty(key)){
			mGroupSearchMessageCallback.show(GroupSearchMessageCallback.SHOW_CONTENT);
		} else {
			mGroupSearchMessageCallback.show(GroupSearchMessageCallback.HIDE_CONTENT);
			searchResultByKeyWord(key.toString());
		}
	}

	/**
	 * 设置快速滚动是否可用，当个数大于200条的时候，显示快速滚动条
	 * */
	private void setSmsListFastScroll(int count) {
		// Fast scroll is on above 200 results: 200 gives off, 201 gives on.
		if (count > 200) {
			searchListView.setFastScrollEnabled(true);
		} else {
			searchListView.setFastScrollEnabled(false);
		}
	}

	/**
	 * 搜索结果列表可见或搜索框有内容时返回true，否则返回false
	 */
	public boolean isSearch() {
		if (searchListView.getVisibility() == View.VISIBLE)
			return true;
		return !TextUtils.isEmpty(searchEditText.getText());
	}
	
	/*
	 * 当前group定位
	 */
	public void setCurrentGroup(int current) {
		// current indexes groups directly, so a value outside 0 to groups.length - 1 throws
		// ArrayIndexOutOfBoundsException.
		mContactSearchBoxController.setHint(groups[current]);
	}

	/**
	 * 没有搜索结果显示内容
	 * @param mShowResults true:显示没有搜索结果  false:显示搜索列表
	 */
	private void showNoContent(boolean mShowResults) {
		if (mShowResults) {
			noContent.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		} else {
			noContent.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		mContactSearchBoxController.hide();
		MessageTools.getInstance().showOrHideSoft(mContext, false, true);
		// The tapped message gives the thread to open and its id as select_id_msg. Senders that
		// is139MailNumber accepts also get the reply_139 and Extra_Params extras.
		Message msg = (Message) parent.getItemAtPosition(position);
		Intent mIntent = ComposeMessageActivity.createIntent(mContext, msg.getThreadId());
		mIntent.putExtra("select_id_msg", msg.getId());
		mIntent.putExtra("opentype", "sms");
		// 若是139号码，需要reply_139回复参数及Extra_Params参数
		if (RecipientIdCache.is139MailNumber(msg.getFrom())) {
			mIntent.putExtra("reply_139", true);
			mIntent.putExtra("Extra_Params", 1);
		}
		mContext.startActivity(mIntent);
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus runs the same steps as a tap on the box. onClick shows the header, so
		// hiding it afterwards makes hidden the final state.
		if (hasFocus) {
			onClick(v);
			mContactSearchBoxController.hide();
		} else {
			mContactSearchBoxController.show();
		}
	}

	/**
	 * 此对象暴露给外部类命令该对象取消输入法搜索栏的操作
	 * @return Button
	 */
	public Button getCancelSearchBtn() {
		return this.mCancel;
	}
	
	/**
	 * Lets the host follow the search state: HIDE on a tap into the box, SHOW on cancel, and
	 * SHOW_CONTENT and HIDE_CONTENT for an empty or a non-empty query.
	 */
	public interface GroupSearchMessageCallback {
		public static final int HIDE = 1;
		public static final int SHOW = 2;
		public static final int SHOW_CONTENT = 3;
		public static final int HIDE_CONTENT = 4;
		
		public void show(int code);
	}
}
