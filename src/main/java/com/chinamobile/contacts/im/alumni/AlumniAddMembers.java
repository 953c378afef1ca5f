/*
 * Lets the user pick phone contacts and turns the picks into invitees for an alumni record.
 * onCreate rebuilds the AlumniInfo from intent extras, and every onResume runs LoadTask, which
 * merges the Contacts and Data cursors into one AlumniCard per phone number, sorts the cards by
 * pinyin and hands them to the list adapter. Tapping a row toggles its checked state (state 1).
 * The button_right view resets the counters and runs Addask, which keeps checked cards with valid
 * 11-digit mobiles and groups them by number. It then opens either the MMS invite screen or
 * AlumniChooseAddCards, depending on whether any number repeats.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniCardListView;
import com.chinamobile.contacts.im.alumni.adapter.AlumniListAdapter;
import com.chinamobile.contacts.im.alumni.adapter.AlumniListItem;
import com.chinamobile.contacts.im.alumni.adapter.AlumniSearchLayout;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.utils.PinyinUtils;
import com.chinamobile.contacts.im.contacts.view.ExpIndexView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.offline.utils.OfflineDataUpload;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 
 * 创建和添加校友录成员
 * 
 */
public class AlumniAddMembers extends ICloudActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private IcloudActionBar iActionBar; // 标题栏
	private ArrayList<AlumniCard> contactItems; // 联系人列表
	private AlumniSearchLayout search_layout; // 搜索布局
	private AlumniCardListView mAlumniCardListView; // 联系人列表及附加层
	private AlumniListAdapter mAdapter; 
	private IndexBarView mIndexBarView; // 索引条
	private ExpIndexView mExpIndexView; // 索引条
	private IndexPopView mIndexPopView; // 索引窗口
	private Context mContext; // 即本Activity
	private AlumniInfo info;

	/**
	 * Counters filled by Addask: chooseNumItems counts checked cards and isNumItems counts those
	 * whose number passed checkNumber. Their difference is the invalid count shown in the toast,
	 * and both are reset in onClick before each run.
	 */
	private int isNumItems = 0;
	private int chooseNumItems = 0;
	/**
	 * Only the first LoadTask shows the progress dialog, because onPreExecute sets this to false.
	 */
	private Boolean checkload =true;

	public AlumniCardListView getmAlumniCardListView() {
		return mAlumniCardListView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.betch_import_person_activity); // 批量导入联系人
		Bundle data = getIntent().getExtras();
		if (null != data) {

			info = new AlumniInfo();
			String name = data.getString("name");
			info.setName(name);

			String creator_user_id = data.getString("creator_user_id");
			info.setCreator_user_id(creator_user_id);

			String creator_card_id = data.getString("creator_card_id");
			info.setCreator_card_id(creator_card_id);

			String creator_name = data.getString("creator_name");
			info.setCreator_name(creator_name);

			String alumni_record_id = data.getString("alumni_record_id");
			info.setAlumni_record_id(alumni_record_id);

			String summary = data.getString("summary");
			info.setSummary(summary);
			
			String alumni_record_number = data.getString("alumni_record_number");
			info.setAlumni_record_number(alumni_record_number);
		}

		mContext = this;
		initView();
		initActionBar();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back to this screen reloads the contacts and hands fresh
		// cards to the list.
		new LoadTask().execute();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		iActionBar = getIcloudActionBar();
		iActionBar.setNavigationMode(2);
		iActionBar.setDisplayAsUpTitle("创建校友录");
		iActionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		iActionBar.setDisplayAsUpTitleBtn("", null);
	}

	/**
	 * 初始化相关视图
	 */
	private void initView() {
		mAlumniCardListView = (AlumniCardListView) findViewById(R.id.alumniCardListView);
		mAlumniCardListView.setOnScrollListener(this);
		mAlumniCardListView.getListView().setOnItemClickListener(this);
		mAdapter = mAlumniCardListView.getAlumniListAdapter();
		mIndexBarView = mAlumniCardListView.getInderBarView();
		mIndexBarView.setIndexWordHightLight(true);
		mExpIndexView = mAlumniCardListView.getExpIndexView();
		mIndexPopView = mAlumniCardListView.getIndexPopView();
		mIndexBarView.setIndexPopView(mIndexPopView);

		search_layout = (AlumniSearchLayout) findViewById(R.id.search_layout);
		search_layout.setSearchOnClick(this); // 设置点击事件
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Records the invite in the offline upload data, then zeroes the counters that Addask
		// increments in the background, so counts from an earlier run cannot leak into the toast.
		case R.id.button_right:
			OfflineDataUpload.getInstance().getDataSP().addAlumniInviteCount();
			chooseNumItems = 0;
			isNumItems = 0;
			new Addask().execute();
			
			break;
		case R.id.enterprise_btn_searchcancle:

			// Applies the current search text as a filter on the adapter.
			mAlumniCardListView
					.getAlumniListAdapter()
					.getFilter()
					.filter(search_layout.getAlumni_search_edit().getText()
							.toString());
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view is cast to AlumniListItem and asked to toggle its check.
		AlumniListItem item = (AlumniListItem) view;
		item.notifyCheckChanged();

		// Counts the cards with state 1 across the adapter's current items.
		int num = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			AlumniCard de = (AlumniCard) mAdapter.getItem(i);

			if (de.getState() == 1) {
				num++;
			}

		}

	}

	/**
	 * Orders cards by the pinyin string of their names; a null card or an empty name compares as
	 * the empty string, so such cards sort first. Example: 李 (li) sorts before 张 (zhang).
	 */
	protected static Comparator<AlumniCard> alumniCardComparator = new Comparator<AlumniCard>() {

		@Override
		public int compare(AlumniCard object1, AlumniCard object2) {
			String pinyin1 = "";
			String pinyin2 = "";
			if (object1 != null) {
				if (!TextUtils.isEmpty(object1.getName())) {
					pinyin1 = PinyinUtils.getInstance().getPinyinsString(
							object1.getName());
				}
			}
			if (object2 != null) {

				if (!TextUtils.isEmpty(object2.getName())) {
					pinyin2 = PinyinUtils.getInstance().getPinyinsString(
							object2.getName());
				}
			}
			return pinyin1.compareTo(pinyin2);
		}
	};

	/**
	 * Reads contacts off the UI thread and returns the card list, which is also stored in
	 * contactItems.
	 */
	private class LoadTask extends AsyncTask<Void, Void, ArrayList<AlumniCard>> {
		private ProgressDialog waittingDialog;

		@Override
		protected ArrayList<AlumniCard> doInBackground(Void... params) {

			// Column positions matter: the loop reads CONTACT_ID at index 0, MIMETYPE at 1 and
			// DATA1 (the number on phone rows) at 2.
			String[] queryFields = new String[] { Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, 
					Data.IS_SUPER_PRIMARY, Data.DATA2, Data.DATA3,
					Organization.COMPANY, Nickname.NAME }; // 6: 公司，7: 昵称
			String selection = Data.MIMETYPE + " = ? or " + Data.MIMETYPE
					+ " = ? or " + Data.MIMETYPE + " = ?";
			String[] selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE,
					Organization.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE };

			String[] queryContactsFields = new String[] { Contacts._ID,
					Contacts.DISPLAY_NAME,
					Contacts.TIMES_CONTACTED };
			// Both queries ascend by contact ID, so the loop can walk the two cursors in step,
			// like a merge.
			String sortOrder = Contacts._ID + " ASC";

			// Only contacts with at least one phone number are returned.
			Cursor contactsCursor = mContext.getContentResolver().query(
					Contacts.CONTENT_URI, queryContactsFields,
					ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0", null,
					sortOrder);
			Cursor dataCursor = mContext.getContentResolver()
					.query(Data.CONTENT_URI, queryFields, selection,
							selectionArgs, Data.CONTACT_ID + " ASC");

			dataCursor.moveToFirst();
			contactItems = new ArrayList<AlumniCard>();
			while (contactsCursor.moveToNext()) {

				long id = contactsCursor.getLong(0);
				String name = contactsCursor.getString(1);
				if (TextUtils.isEmpty(name)) {
					LogUtils.e("AlumniAddMembers",
							"The contact name is empty, ignore it " + id);
					continue;
				}
				// A name made only of whitespace is replaced by the DATA1 value at the data
				// cursor's current position.
				if (name.trim().length() == 0) {
					name = dataCursor.getString(2);
				}
				ArrayList<String> phones = new ArrayList<String>(); // 手机列表
				AlumniCard item = new AlumniCard();
				item.setName(name);

				// Skips data rows whose contact ID is lower than the current one, such as rows of
				// contacts skipped for an empty name; this only works because both cursors ascend
				// by ID.
				while (!dataCursor.isAfterLast()
						&& dataCursor.getLong(0) < id) {
					dataCursor.moveToNext();
				}
				// Consumes every data row of this contact and collects phone numbers from DATA1,
				// leaving the cursor on the next contact's first row.
				while (!dataCursor.isAfterLast()
						&& dataCursor.getLong(0) == id) {
					String dataType = dataCursor.getString(1);
					if (TextUtils.equals(dataType,Phone.CONTENT_ITEM_TYPE)) {
						String mNumber = dataCursor.getString(2);
						phones.add(mNumber);
					}else if (TextUtils.equals(dataType,Organization.CONTENT_ITEM_TYPE)) {
						dataCursor.getString(6);
					}else if (TextUtils.equals(dataType,Nickname.CONTENT_ITEM_TYPE)) {
						dataCursor.getString(7);
					}else if (TextUtils.equals(dataType,Email.CONTENT_ITEM_TYPE)) {
						dataCursor.getString(1);
					}
					dataCursor.moveToNext();
				}

				// One card per phone number: a contact with two numbers yields two entries with
				// the same name and pinyin index.
				for (String number : phones) {
					AlumniCard cardlist = new AlumniCard();
					cardlist.setName(name);
					cardlist.setPinyin(PinyinIndex.build(name));
					cardlist.setNumber(number);
					cardlist.getTel().add(number);
					contactItems.add(cardlist);
				}
			}

			contactsCursor.close();

			dataCursor.close();

			if (contactItems != null) {
				Collections.sort(contactItems, alumniCardComparator);
			}
			return contactItems;
		}

		@Override
		protected void onPostExecute(ArrayList<AlumniCard> result) {

			try {
				// On loads after the first no dialog was created, so this call throws and the
				// catch lets the data still be set below.
				waittingDialog.setCancelable(true);
				waittingDialog.dismiss();
			} catch (Exception e) {

			}
			// Runs on the UI thread and passes the new cards to both the list view and the
			// adapter.
			mAdapter.setIsVisible(0);
			mAlumniCardListView.setData(result, 0);
			mAdapter.setFData(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (waittingDialog != null) {
					waittingDialog.dismiss();
					waittingDialog = null;
				}
				
				if(checkload){
					checkload = false;
					waittingDialog = new ProgressDialog(mContext,
							"正在读取联系人，请稍候…");
					waittingDialog.setCancelable(false);
					if (!waittingDialog.isShowing()) {
						waittingDialog.show();
					}
				}
				

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Packs the AlumniInfo fields that onCreate reads back, under the same keys; a null info gives
	 * an intent with no extras.
	 */
	public static Intent createIntent(Context context, AlumniInfo info) {
		Intent intent = new Intent(context, AlumniAddMembers.class);
		if (info != null) {
			Bundle data = new Bundle();
			data.putString("name", info.getName());
			data.putString("creator_user_id", info.getCreator_user_id());
			data.putString("creator_card_id", info.getCreator_card_id());
			data.putString("creator_name", info.getCreator_name());
			data.putString("alumni_record_id", info.getAlumni_record_id());
			data.putString("summary", info.getSummary());
			data.putString("alumni_record_number", info.getAlumni_record_number());
			intent.putExtras(data);
		}
		return intent;
	}

	/**
	 * Static results of Addask: map1 maps each repeated number to its cards, and keys lists those
	 * numbers. map1 is cleared at the start of each run, while keys is only appended to.
	 */
	public static ArrayList<String> keys = new ArrayList<String>();
	public static HashMap<String, ArrayList<AlumniCard>> map1 = new HashMap<String, ArrayList<AlumniCard>>();

	private class Addask extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog waittingDialog;

		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;

			// contactItems is replaced by the list of valid checked cards; the selection itself is
			// read from the adapter.
			contactItems = new ArrayList<AlumniCard>();

			map1.clear();
			HashSet<String> set = new HashSet<String>();

			contactItems.clear();

			for (int i = 0; i < mAdapter.getCount(); i++) {
				AlumniCard item = (AlumniCard) mAdapter.getItem(i);
				// Only checked cards count. Each number is normalised with get11Number and kept
				// only if checkNumber accepts it, and the card's number is overwritten with the
				// normalised form.
				if (item.getState() == 1) {
					chooseNumItems++;
					if (checkNumber(get11Number(item.getNumber()))) {
						isNumItems++;
						item.setNumber(get11Number(item.getNumber()));
						contactItems.add(item);
					}
				}
			}

			// 按号码归并重复项
			Map<String, ArrayList<AlumniCard>> map = new HashMap<String, ArrayList<AlumniCard>>();
			// Walks backwards so remove(i) never shifts unvisited indices, and contactItems ends
			// empty. set.add returns false for a number already seen, which means map already
			// holds a list for it.
			for (int i = contactItems.size() - 1; i >= 0; i--) {
				AlumniCard contactInfo = contactItems.get(i);
				if (!set.add(contactInfo.getNumber())) {
					map.get(contactInfo.getNumber()).add(contactInfo);
				} else {
					ArrayList<AlumniCard> list = new ArrayList<AlumniCard>();
					list.add(contactInfo);
					map.put(contactInfo.getNumber(), list);
				}
				contactItems.remove(i);
			}
			for (Map.Entry<String, ArrayList<AlumniCard>> entry : map.entrySet()) {
				String number = entry.getKey();
				ArrayList<AlumniCard> list = entry.getValue();
				// For a repeated number, every card after the first in its list is set to state 0.
				// Because the walk ran backwards, the first card is the one selected last.
				// Example: two checked cards with 13812345678 leave only the later one checked.
				if (list.size() > 1) {
					for (int i = list.size() - 1; i > 0; i--) {
						AlumniCard contactInfo = list.get(i);
						contactInfo.setState(0);
					}
					map1.put(number, list);
					keys.add(number);
				} else {
					// A number seen once goes back into contactItems, in HashMap iteration order
					// rather than the earlier pinyin order.
					AlumniCard contactInfo = list.get(0);
					contactItems.add(contactInfo);
				}
			}
			// Result codes: 0 means nothing valid was selected, 1 means only unique numbers, and 2
			// means at least one repeated number (any unique ones stay in contactItems).
			if (map1.size() == 0 && contactItems.size() > 0) {
				result = 1;
			} else if (map1.size() > 0) {
				result = 2;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (waittingDialog != null) {
					waittingDialog.dismiss();
					waittingDialog = null;
				}
				waittingDialog = new ProgressDialog(mContext, "正在添加新成员…");
				waittingDialog.setCancelable(false);
				if (!waittingDialog.isShowing()) {
					waittingDialog.show();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				if (waittingDialog != null) {
					waittingDialog.setCancelable(true);
					waittingDialog.dismiss();
				}

			} catch (Exception e) {

			}
			// Both success paths first report how many numbers were filtered out, then open the
			// next screen and finish this one: code 1 goes to AlumniSendMMSInvite, code 2 to
			// AlumniChooseAddCards.
			switch (result) {
			
			case 1:
				if(chooseNumItems-isNumItems >0){
					BaseToast.makeText(
							mContext,
							"你有" + (chooseNumItems-isNumItems)
									+ "条数据号码为不合法号码，系统已经帮你过滤", 2000).show();
				}
				startActivity(AlumniSendMMSInvite.createIntent(
						mContext, info, contactItems));
				AlumniAddMembers.this.finish();
				break;
			case 2:
				if(chooseNumItems-isNumItems >0){
					BaseToast.makeText(
								mContext,
								"你有" + (chooseNumItems-isNumItems)
										+ "条数据号码为不合法号码，系统已经帮你过滤", 2000).show();
						}
				startActivity(AlumniChooseAddCards.createIntent(
					mContext, info, contactItems));
				AlumniAddMembers.this.finish();
				break;
			case 0:
				BaseToast
						.makeText(
								AlumniAddMembers.this.getApplicationContext(),
								"你还没有选择联系人，或者你选择的联系人号码不合法", 1000)
						.show();
				break;
			default:
				break;
			}
		}

	}

	private static boolean checkNumber(String Number) { 
		// Accepts only strings of digits that are exactly 11 long and start with 1. Example:
		// "13812345678" passes, while "23812345678" and "1381234567" fail.
		Pattern p = Pattern.compile("^\\d+$"); // 数字
		Matcher m = p.matcher(Number);
		boolean result = m.find();

		Pattern p1 = Pattern.compile("^(1)\\d{10}$"); // 11位手机号
		Matcher m1 = p1.matcher(Number);
		boolean result1 = m1.find();

		return result && result1;
	}

	/**
	 * 截取号码最后11位
	 */
	private static String get11Number(String tel) {
		// Strips whitespace and hyphens, then keeps the last 11 characters so a country prefix
		// drops off. Example: "+86 138-1234-5678" becomes "+8613812345678" (14 characters), then
		// "13812345678".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(tel);
		tel = m.replaceAll("");
		tel = tel.replace("-", "");
		if (tel.length() > 11) {
			tel = tel.substring(tel.length() - 11, tel.length());
		}
		return tel;
	}

	/**
	 * Plain holder with public fields for an add result: success and failure counts, the failed
	 * cards as JSON, and an error code and message.
	 */
	public static class AddResult {
		public String success_count = null; // 添加成功人数
		public String fail_count = null;
		public JSONArray fail_cards = null;
		public String error_code = null;
		public String error_msg = null;
	}
}
