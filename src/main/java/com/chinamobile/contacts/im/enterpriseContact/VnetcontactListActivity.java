/*
 * Lists the members of one V-net group, whose name and id come from the intent extras written by
 * createIntent. onCreate titles the action bar with the group name, starts the spinner, creates
 * the handler and calls loadMembers. loadMembers hands a Runnable to Main.executor; it downloads
 * the group's member list through VnetApi, matches each member's numbers against ContactCache,
 * then sorts and merges the buckets into allMembers. It then posts MSG_SHOW_LIST or MSG_RETRY, and
 * the handler switches between the loading, list and retry layouts. Retry resets the list, adapter
 * and handler before loading again.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.content.Intent;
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

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cancel.PinyinHelper;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.enterpriseContact.model.KeyValuePair;
import com.chinamobile.contacts.im.enterpriseContact.model.PhoneContact;
import com.chinamobile.contacts.im.enterpriseContact.adapter.EnterpriseContactAdapter2;
import com.chinamobile.contacts.im.enterpriseContact.utils.VnetApi;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业通讯录列表界面
 */
public class VnetcontactListActivity extends ICloudActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener {
	private Context context;
	private IcloudActionBar actionBar;
	private IcloudActionBarPopNavi actionBarPopNavi;
	private ArrayList<String> popMenuItems;
	private List<PhoneContact> allMembers;
	/**
	 * Buckets rebuilt on each load; only their merged contents in allMembers reach the adapter.
	 */
	private List<PhoneContact> registeredMembers;
	private List<PhoneContact> unregisteredMembers;
	private List<PhoneContact> noNumberMembers;
	private EnterpriseContactAdapter2 adapter;
	private Button retryButton;
	private LinearLayout loadingLayout;
	private LinearLayout retryLayout;
	private RelativeLayout contentLayout;
	private ListView listView;
	private ImageView waitImage;
	private Animation rotateAnimation;
	private Handler handler;
	private final int MSG_SHOW_LIST = 3;
	private final int MSG_RETRY = 4;
	/**
	 * The key holds the group name and the value the group id; both stay null when the intent has
	 * no extras.
	 */
	private KeyValuePair vnetInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.svnet_contact_list);
		context = this;
		// These keys must match the ones written by createIntent.
		Bundle bundle = getIntent().getExtras();
		vnetInfo = new KeyValuePair();
		if (bundle != null) {
			String vnetName = bundle.getString("name");
			vnetInfo.setKey(vnetName);
			String vnetNumber = bundle.getString("vnetnumber");
			vnetInfo.setValue(vnetNumber);
		}
		initActionBar();
		initViews();
		initHandler();
		try {
			loadMembers();
		} catch (JSONException e) {
		}

	}

	/**
	 * 初始化消息线程
	 */
	private void initHandler() {
		// Resets allMembers and the adapter so a retry starts from an empty list, because
		// loadMembers appends to whatever list allMembers holds at that moment.
		allMembers = new ArrayList<PhoneContact>();
		adapter = new EnterpriseContactAdapter2(this, allMembers);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SHOW_LIST:
					showListView();
					// The adapter was built on allMembers; setContacts passes the list again once
					// the load has filled it.
					adapter.setContacts(allMembers);
					break;
				case MSG_RETRY:
					showRetryView();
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
		loadingLayout = (LinearLayout) findViewById(R.id.setting_scontact_waiting);
		retryLayout = (LinearLayout) findViewById(R.id.scontact_retry_net);
		contentLayout = (RelativeLayout) findViewById(R.id.vcontactlist_activity);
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
		// vnetInfo has no name when the intent had no extras, so the title is empty for an intent
		// not built by createIntent.
		actionBar.setDisplayAsUpTitle(vnetInfo.getKey());
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleIBActionVisibility(View.GONE);

		ensurePopMenuItems();
		final IcloudActionBarPopAdapter popAdapter = new IcloudActionBarPopAdapter(
				context, popMenuItems);
		actionBarPopNavi = new IcloudActionBarPopNavi(context, popAdapter);
		actionBarPopNavi.setOnPopNaviItemClickListener(this);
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

	private void ensurePopMenuItems() {
		if (null == popMenuItems) {
			popMenuItems = new ArrayList<String>();
			popMenuItems.add("帮助");
		}
	}

	/**
	 * 加载V网成员
	 * 
	 * @throws JSONException
	 */
	private void loadMembers() throws JSONException {
		
		// The runnable reads the handler and allMembers fields when it runs, so initHandler must
		// come before loadMembers, as it does in onCreate and in the retry path.
		Main.executor.execute( new Runnable() {
			public void run() {
				Message msg;
				String vpmnNumber = VnetcontactListActivity.this.vnetInfo.getValue();
				// Without a group id no request is made and the retry view is shown.
				if (vpmnNumber != null && !vpmnNumber.equals("")) {
					String result = VnetApi.getMemberList(context, vpmnNumber);
					// The text check only screens the body; malformed JSON or a missing result,
					// member_list or field throws JSONException and also leads to retry.
					if (null != result && result.contains("result")) {
						try {
							registeredMembers = new ArrayList<PhoneContact>();
							unregisteredMembers = new ArrayList<PhoneContact>();
							noNumberMembers = new ArrayList<PhoneContact>();
							JSONObject jsonObj = new JSONObject(result)
									.getJSONObject("result");
							JSONArray jsonArray = jsonObj
									.getJSONArray("member_list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject job = jsonArray.getJSONObject(i);
								PhoneContact member = new PhoneContact();
								String name = job.getString("name");
								member.setDisplayName(name);
								// isdn is the short number, used for the validity test and for the
								// first contact lookup; msisdn is used only for the second lookup.
								String isdnNumber1 = job.getString("isdn");
								member.setShortNumber(isdnNumber1);
								String isdnNumber2 = job.getString("msisdn");
								member.setLongNumber(isdnNumber2);
								/**
								 * isdn为空或者空格，则为无效号码；姓名为空或者空格，则为无效姓名。
								 * 两者都无效的成员不显示
								 */
								boolean invalidNumber = (isdnNumber1 == null
										|| isdnNumber1.equals(" ") || isdnNumber1
										.equals(""));
								boolean invalidName = (isdnNumber1 == null
										|| name.equals(" ") || name.equals(""));
								// A member is dropped only when both the short number and the name
								// are blank. For example, blank isdn with blank name is skipped,
								// while a non-blank isdn with a name and no contact for either
								// number ends with state 0, contact state 0, in the unregistered
								// list.
								if (!invalidNumber || !invalidName) {
									int contactid = contactIdOf(isdnNumber1);
									// A local contact with the short number wins and gives state 1
									// and contact state 1.
									if (contactid != 0) {
										member.setState(1);
										member.setContactState(1);
										member.setContactId(contactid);
										registeredMembers.add(member);
										continue;
									}
									// Otherwise the long number is tried; a match gives state 0
									// with contact state 1, still in the registered list.
									int contactidsicond = contactIdOf(isdnNumber2);
									if (contactidsicond != 0) {
										member.setState(0);
										member.setContactState(1);
										member.setContactId(contactidsicond);
										registeredMembers.add(member);
										continue;
									}
									/**
									 * 如果姓名为空或者是空格，则为无号码成员
									 */
									if (invalidName) {
										// Reached only with a blank name and a usable short
										// number, since members with both blank were filtered out
										// above; these go to the bucket that is appended last.
										member.setState(2);
										member.setContactState(0);
										member.setContactId(0);
										noNumberMembers.add(member);
										continue;
									}
									/**
									 * 如果号码为空或者空格，则为无效号码
									 */
									if (invalidNumber) {
										// Reached with a blank short number but a usable name; the
										// state is 2 as in the bucket above, but the member is
										// sorted with the unregistered ones.
										member.setState(2);
										member.setContactState(0);
										member.setContactId(0);
										unregisteredMembers.add(member);
										continue;
									}
									// 否则为未注册成员
									member.setState(0);
									// Members with a usable number and name but no local contact.
									member.setContactState(0);
									member.setContactId(0);
									unregisteredMembers.add(member);
								}
							}
							/**
							 * 已注册成员排序
							 */
							Collections.sort(registeredMembers, NAME_COMPARATOR);
							/**
							 * 未注册成员排序
							 */
							Collections
									.sort(unregisteredMembers, NAME_COMPARATOR);
							/**
							 * 将无号码成员放在未注册成员最下面
							 */
							if (!noNumberMembers.isEmpty())
								unregisteredMembers.addAll(noNumberMembers);
							/**
							 * 最终列表，已注册成员放在未注册成员之前
							 */
							allMembers.addAll(registeredMembers);
							// Final order: registered members sorted by pinyin, then unregistered
							// members sorted by pinyin, then the no-name members.
							allMembers.addAll(unregisteredMembers);
							msg = handler.obtainMessage();
							msg.what = MSG_SHOW_LIST;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							msg = handler.obtainMessage();
							msg.what = MSG_RETRY;
							handler.sendMessage(msg);
						}
					} else {
						msg = handler.obtainMessage();
						msg.what = MSG_RETRY;
						handler.sendMessage(msg);
					}
				} else {
					msg = handler.obtainMessage();
					msg.what = MSG_RETRY;
					handler.sendMessage(msg);
				}
			
			}});
	}

	/**
	 * 显示成员列表
	 */
	private void showListView() {
		loadingLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		// Looked up and wired on each call, which attaches the adapter that a retry has replaced.
		listView = (ListView) findViewById(R.id.svcontact_list);
		waitImage.clearAnimation();
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 显示失败界面
	 */
	private void showRetryView() {
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		retryButton = (Button) findViewById(R.id.scontact_retry);
		waitImage.clearAnimation();
		// The listener is set here so onClick can route the button's id to a reload.
		retryButton.setOnClickListener(this);
	}

	/**
	 * 显示加载框
	 */
	private void showLoadingView() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		waitImage.startAnimation(rotateAnimation);
	}

	@Override
	public void OnPopNaviClick(int position) {
		Intent intent = new Intent(context, VnetgansuhelpActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.scontact_retry:
			try {
				// Spinner first, then a fresh list, adapter and handler, then a new load whose
				// message decides the next view.
				showLoadingView();
				initHandler();
				loadMembers();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Orders members by the pinyin form of their display names, compared with String.compareTo
	 * character by character.
	 */
	protected static Comparator<PhoneContact> NAME_COMPARATOR = new Comparator<PhoneContact>() {
		public int compare(PhoneContact member1, PhoneContact member2) {
			return compareNames(member1, member2);
		}

		public int compareNames(PhoneContact member1, PhoneContact member2) {
			String alphaName1 = PinyinHelper.getInstance().getPinyinString(
					member1.getDisplayName());
			String alphaName2 = PinyinHelper.getInstance().getPinyinString(
					member2.getDisplayName());
			return alphaName1.compareTo(alphaName2);
		}
	};

	/**
	 * Extras are added only when info is not null; without them onCreate leaves vnetInfo empty.
	 */
	public static Intent createIntent(Context context, KeyValuePair info) {
		Intent intent = new Intent(context, VnetcontactListActivity.class);

		if (null != info) {
			Bundle bundle = new Bundle();
			// name and vnetnumber are the keys onCreate reads back into vnetInfo.
			bundle.putString("name", info.getKey());
			bundle.putString("vnetnumber", info.getValue());
			intent.putExtras(bundle);
		}
		return intent;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/** The id of the local contact that has this number, 0 if none. */
	static int contactIdOf(String number) {
		// A null number returns 0 without touching the cache; the cast narrows the contact id to
		// int, and a record whose id is 0 reads the same as no match.
		ContactRecord2 record = number == null ? null : ContactCache.getInstance().findContact(number);
		return record == null ? 0 : (int) record.getContactId();
	}
}
