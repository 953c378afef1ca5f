/*
 * Shows the message-sync settings screen: the signed-in account, the local SMS plus MMS count and
 * the cloud message count. initResoure wires the views and starts GetMmsCountTask, which fills in
 * the local count. MmsSyncManager callbacks (OnMmsGetCount, OnMmsSyncEnd) and MessagesObserver's
 * onObserved refresh the counts as messages change or a sync finishes. When the user is signed in
 * and online, onResume starts a token check on a background thread with its own Looper. The
 * listeners registered in onCreate are removed again in onDestroy.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.MessagesObserver;
import com.chinamobile.contacts.im.setting.util.MmsSyncManager;
import com.chinamobile.contacts.im.setting.util.OnMmsSyncListener;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingMmsSyncActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener,
		BottomBarView.OnBottomBarClickListener, OnMmsSyncListener,
		BaseContentObserver.ChangeListener {

	/**
	 * The string ends with an empty credential parameter, so a credential value is meant to be
	 * appended to it. GetTokenTask takes a complete URL as its first parameter.
	 */
	public static final String GET__WEIBO_TOKEN_URL_BASE = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/sso/bianqian.php?type=caiyuntoken&credential=";
	private static final String TAG = SettingMmsSyncActivity.class
			.getSimpleName();
	private TextView mLoginText;
	/**
	 * Set by the local GetMmsCountTask, and 0 when that task's result is empty. onTouch reads it
	 * to decide whether an upload tap asks the user to sign in.
	 */
	private int localMessageCount;
	private TouchToChangeLayout mUploadBtn, mRestoreBtn;
	private BottomBarView mBottomBarView;
	private Context mContext;
	private TextView mNetMessageCount, mLocalMessageCount;
	private String caiyunToken = "CAIYUN_TOKEN_PLACEHOLDER";
	/**
	 * These request codes go to startActivityForResult through goLoginView and come back in
	 * onActivityResult.
	 */
	public final int LOGIN = 0;
	public final int UPLOAD = 1;
	public final int RESTORE = 2;

	private ProgressDialog dialog;

	/**
	 * Every login-dependent branch in this class asks ContactAccessor through this method, so the
	 * account state is read fresh on each call.
	 */
	private boolean checkIfLogin() {
		return ContactAccessor.getEntity(mContext).isResult();
	}

	/**
	 * The requestCode passed here is handed back to onActivityResult together with the login
	 * screen's result code.
	 */
	private void goLoginView(int requestCode) {
		Intent intent = new Intent()
				.setClass(mContext, SettingNewLoginSuccess.class);
		startActivityForResult(intent, requestCode);
	}

	private void initResoure() {
		mLoginText = (TextView) findViewById(R.id.setting_sync_mms__account);
		mLoginText.setOnClickListener(this);
		mLocalMessageCount = (TextView) findViewById(R.id.setting_sync_mms_count);
		mNetMessageCount = (TextView) findViewById(R.id.setting_sync_mms_network);
		mUploadBtn = (TouchToChangeLayout) findViewById(R.id.setting_sync_mms_upload_layout);
		mUploadBtn.setOnTouchListener(this);
		mRestoreBtn = (TouchToChangeLayout) findViewById(R.id.setting_sync_mms_restore_layout);
		mRestoreBtn.setOnTouchListener(this);

		mBottomBarView = (BottomBarView) findViewById(R.id.sync_message_bottom_bar);
		mBottomBarView.setOnBottomBarClickListener(this);
		// The account text changes only when the user is already signed in. Otherwise it keeps the
		// text set by the layout.
		if (checkIfLogin()) {
			updateUI(
					ContactAccessor.getEntity(mContext)
							.getNumber(), 0x35);
		}
		// Both tasks run, but only the local one (true) computes a count. The other returns null,
		// and its onPostExecute touches nothing.
		new GetMmsCountTask(mContext, true).execute();
		new GetMmsCountTask(mContext, false).execute();
	}

	private void updateUI(String number, int loginState) {
		mLoginText.setText(number);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode);
		// Only result code 1 is handled. If the user is still not signed in afterwards, the method
		// returns without changing the UI.
		if (resultCode == 1) {
			if (checkIfLogin()) {
				Log.d(TAG, "on activity result");
				updateUI(ContactAccessor.getEntity(mContext)
						.getNumber(), 0x35);
			} else {
				return;
			}
			switch (requestCode) {
			case LOGIN:
				break;
			case UPLOAD:
				break;
			case RESTORE:
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBarButtonClick(int whichId) {
		Log.d(TAG, "whichId:" + whichId);
		// Id 41 toggles the account: when signed in, it logs out, clears the sync token and resets
		// the label; otherwise it opens the login screen. Any id other than 41 or 10 closes the
		// activity.
		if (whichId == 41) {
			if (checkIfLogin()) {
				ContactAccessor.getInstance().loginOut();
				MmsSyncManager.getInstance(this).clearToken();
				BaseToast.makeText(getApplicationContext(), "注销成功", 1000).show();
				updateUI("未登录", 0x34);
			} else {
				goLoginView(LOGIN);
			}

		} else if (whichId==10){
			if (checkIfLogin()) {
			}
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the account text does nothing while signed in. It opens the login screen only
		// when the user is signed out.
		if (v == mLoginText) {
			Log.d(TAG, "click--->login");
			if (checkIfLogin()) {
				Log.d(TAG, "has login");
				return;
			} else {
				goLoginView(LOGIN);
			}
		}
	}

	@Override
	public void onObserved(int type) {

		new GetMmsCountTask(mContext, true).execute();
		new GetMmsCountTask(mContext, false).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_sync_mms);
		mContext = this;
		initResoure();
		// This activity registers as both the sync listener and a message-change listener.
		// onDestroy removes both, so no callbacks reach it after it is destroyed.
		MmsSyncManager.getInstance(mContext).setOnMmsSyncListener(this);
		MessagesObserver.getInstance().addListener(this);
	}

	/**
	 * Downloads an XML document from params[0], parses it, and returns the text value of the root
	 * element's third child node. Any failure is printed and yields null, including network or
	 * parse errors or a root with fewer than three children, where item(2) is null.
	 */
	class GetTokenTask extends AsyncTask<String, Void, String> {
		private Context mContext;

		public GetTokenTask(Context context) {
			mContext = context;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			InputStream is = null;

			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(params[0]);
				HttpResponse rs = httpClient.execute(httpGet);
				is = rs.getEntity().getContent();
				if (is != null) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					try {
						// When the parser supports this feature, documents that contain a DOCTYPE
						// declaration are rejected. If it is unsupported, the exception is ignored
						// and parsing continues with the default settings.
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// parser does not support this feature
					}
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document document = db.parse(is);
					Element root = document.getDocumentElement();
					NodeList firstchildlist = root.getChildNodes();

					// DOM child lists count text nodes such as whitespace as well as elements, so
					// index 2 counts those too.
					Node child = firstchildlist.item(2);
					result = child.getNodeValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}

	/**
	 * Loads a message count on a worker thread and shows it on the UI thread. Only the local
	 * variant (isLocal true) produces a value.
	 */
	class GetMmsCountTask extends AsyncTask<Void, Void, String> {
		private Context mContext;
		private boolean isLocal;

		public GetMmsCountTask(Context context, boolean isLocal) {
			mContext = context;
			this.isLocal = isLocal;
		}

		@Override
		protected String doInBackground(Void... params) {
			String countString = null;
			if (isLocal) {
				// Adds the SMS and MMS counts off the main thread. For example, 120 SMS and 5 MMS
				// give "125".
				countString = Integer.toString(ContactAccessor.getInstance()
						.getAllSmsCount()
						+ ContactAccessor.getInstance().getAllMmsCount());
			}
			return countString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isLocal) {
				if (!TextUtils.isEmpty(result)) {
					// The string is parsed back into the field that onTouch checks. A null or
					// empty result counts as 0.
					localMessageCount = Integer.valueOf(result);
				}else{
					localMessageCount = 0;
				}
				mLocalMessageCount.setText(result);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listeners are removed here to match their registration in onCreate.
		MmsSyncManager.getInstance(mContext).removeMmsSyncListener();
		MessagesObserver.getInstance().removeListener(this);
	}

	@Override
	public void OnFinishActivity(String from) {
	}

	@Override
	public void OnMmsGetCount(int count) {
		// Without a network connection, the text asks the user to connect instead of showing the
		// count it received.
		if (!ApplicationUtils.isNetworkAvailable(mContext)) {
			mNetMessageCount.setText("请连接网络");
		} else {			
			mNetMessageCount.setText(""+count);
		}
	}

	@Override
	public void OnMmsSyncEnd(String from) {
		// After a sync, the local count is recalculated and the cloud count is requested again.
		// The cloud count arrives later through OnMmsGetCount.
		new GetMmsCountTask(mContext, true).execute();
		new GetMmsCountTask(mContext, false).execute();
		
		MmsSyncManager.getInstance(mContext).getCloudMmsCount();
	}

	@Override
	public void OnMmsSyncProgress(String from) {
	}

	@Override
	public void OnMmsSyncStart(String from) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkIfLogin()){
			if (!ApplicationUtils.isNetworkAvailable(mContext)) {
				mNetMessageCount.setText("请连接网络");
			} else {
				mNetMessageCount.setText("正在查询..");

				// checkToken runs on a new thread that prepares its own Looper, so any Handler it
				// creates has a message queue. Looper.loop keeps this thread processing messages
				// until its looper quits.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();						
						MmsSyncManager.getInstance(mContext).checkToken();
						Looper.loop();
					}
				}.start();
			}	
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP triggers an action. Returning false leaves the event available to the
		// view's other handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.setting_sync_mms_upload_layout:
				Log.d(TAG, "click--->upload mms");
				// An upload tap asks the user to sign in only when local messages exist and the
				// user is signed out. A restore tap asks whenever the user is signed out.
				if (localMessageCount != 0) {
					if (!checkIfLogin()) {
						goLoginView(UPLOAD);
					}
				}
				break;
			case R.id.setting_sync_mms_restore_layout:
				Log.d(TAG, "click--->restore mms");
				if (!checkIfLogin()) {
					goLoginView(RESTORE);
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
}
