/*
 * Shows the list of featured message categories and lets the user pick one, passing the chosen
 * messages back to the caller. On create, a background FeaturedMessageLoadTask reads all
 * categories through FeaturedMessageListManager and fills the adapter. Then checkFirstLogin reads
 * a preferences flag: on first launch it imports a bundled JSON asset into the database and
 * reloads; otherwise refreshFeaturedMessages reloads behind a progress dialog. Tapping an item
 * opens FeatureMessage for result, and a returned "selectedsms" string is forwarded to this
 * activity's own caller before it finishes.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.PrefsHelper;
import com.chinamobile.contacts.im.mms2.adapter.FeaturedMessageAdapter;
import com.chinamobile.contacts.im.mms2.data.FeaturedMessageListManager;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessagelistInfo;
import com.chinamobile.contacts.im.mms2.utils.GetSelectedSmsList;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选短信主窗口
 ***/
public class FeaturedMessageMainActivity extends ICloudActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Set to this in initFields and used as the Context for tasks and dialogs, so initFields must
	 * run before any task is started.
	 */
	private FeaturedMessageMainActivity activity;
	private IcloudActionBar actionBar;
	/** 更新精选短信进度条 **/
	private ProgressDialog progressDialog;
	private GetSelectedSmsList smsSelector;
	/**
	 * Application context kept in a static field; checkFirstLogin and InitSmsDataTask use it to
	 * open the "select_sms_version" preferences.
	 */
	private static Context appContext;
	FeaturedMessageAdapter adapter;
	public static List<String> selectedSmsIds = new ArrayList<String>();
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_message_main);
		initFields();
		initListView();
		initActionBar();
		// The list is loaded from the database at once, whatever the first-login state, so
		// existing entries show while the import or refresh runs.
		new FeaturedMessageLoadTask(activity).executeOnMainExecutor(new Void[0]);
		// checkFirstLogin reads appContext, set in initFields.
		checkFirstLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	private void initFields() {
		this.activity = this;
		appContext = getApplicationContext();
		smsSelector = new GetSelectedSmsList(activity);
		adapter = new FeaturedMessageAdapter (this);
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
	}

	private void initActionBar() {
		actionBar = this.getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("精选短信");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	/** 更新精选短信 **/
	private void refreshFeaturedMessages() {
		// The dialog is not cancelable, but the key listener below still dismisses it on the back
		// key; returning false leaves that key event unconsumed.
		progressDialog = new ProgressDialog(activity, "正在更新精选短信…");
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
				return false;
			}
		});
		// Both branches start a load task and dismiss the dialog; they differ only in whether the
		// task is launched from a Main.executor thread or from the calling thread.
		if (AppUtils.isNetworkAvailable(activity)) {
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						new FeaturedMessageLoadTask(activity)
								.executeOnMainExecutor(new Void[0]);
						progressDialog.dismiss ();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} else {
			new FeaturedMessageLoadTask (activity).executeOnMainExecutor(new Void[0]);
			progressDialog.dismiss ();
		}
	}

	/** 精选短信后台任务 **/
	public class FeaturedMessageLoadTask extends MainExecutorTask {
		Context context;
		public FeaturedMessageLoadTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadFeaturedMessages((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showFeaturedMessages((List<FeaturedMessagelistInfo>) result);
		}

		protected List<FeaturedMessagelistInfo> loadFeaturedMessages(
				Void... temp) {
			List<FeaturedMessagelistInfo> data = new ArrayList<FeaturedMessagelistInfo>();
			data = FeaturedMessageListManager.queryAllFeatrue();
			return data;
		}

		protected void showFeaturedMessages(List<FeaturedMessagelistInfo> data) {
			adapter.setMessageList(data);
		}
	}
	public void checkFirstLogin()
	{
		// The flag defaults to 1 when it was never written, so a fresh install runs the import;
		// InitSmsDataTask writes 0 once the import returns.
		SharedPreferences settings = PrefsHelper.openPreferences(appContext, "select_sms_version");
		int mm = settings.getInt("isfirstlogin", 1);
		if (mm == 1) {
			new InitSmsDataTask().executeOnMainExecutor(new Void[0]);
		} else {
			refreshFeaturedMessages();
		}
	}

	public class InitSmsDataTask extends MainExecutorTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return runFirstLoginImport((Void[]) params);
		}
		protected Void runFirstLoginImport(Void... params) {
			// Returns null if the asset cannot be read, and that value is passed to write_into_DB
			// unchanged.
			String str = readAssetText("select_sms_json.txt");
			GetSelectedSmsList.SelectedSmsInfo sInfo = new GetSelectedSmsList.SelectedSmsInfo();
			sInfo.setsms_version("0");
			GetSelectedSmsList.write_into_DB(str,sInfo);
			 SharedPreferences.Editor localEditor = PrefsHelper.openPreferences(FeaturedMessageMainActivity.
				appContext, "select_sms_version").edit();
			 // The flag is cleared only after write_into_DB returns, so an exception thrown there
			 // leaves it at 1 and the import runs again on the next launch.
			 localEditor.putInt("isfirstlogin", 0);
			PrefsHelper.applyOrCommit(localEditor);
			
			// Reloads the list so the entries just written to the database appear.
			new FeaturedMessageLoadTask(activity).executeOnMainExecutor(new Void[0]);

			return null;
		}
	}

	/**
	 * Copies the asset into memory through a 4096-byte buffered stream and decodes it with the
	 * platform default charset; any exception yields null.
	 */
	public String readAssetText(String paramString)
	{
		String result = null;
		try {
		  Context context = activity;
		  InputStream localInputStream = context.getAssets().open(paramString);
		  ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		  OutputStream localOutputStream = new BufferedOutputStream(localByteArrayOutputStream, 4096);
		  copyStream(localInputStream, localOutputStream);
		  // BufferedOutputStream keeps up to 4096 bytes; without this flush the last partial chunk
		  // would be missing from toByteArray.
		  localOutputStream.flush();
		  byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
		  
		  if (arrayOfByte != null)
			  result = new String(arrayOfByte);

		} catch (Exception localException) {
		  localException.printStackTrace();
		  return null;
		}

		return result;

	}
	
	public static void copyStream(InputStream paramInputStream, OutputStream paramOutputStream)
			throws IOException
	{
		// Writes only the i bytes each read returned, so a short last read is not padded, and
		// stops at -1; for example, a 10000-byte stream read in full blocks is written as 4096,
		// 4096 and 1808. Neither stream is closed here.
		byte[] temp = new byte[4096];
		while (true) {
			int i = paramInputStream.read(temp);
			if (i == -1)
				return;
			paramOutputStream.write(temp, 0, i);
		}
	}

	public static Intent createIntent(Context context) {
		Intent it = new Intent(context, FeaturedMessageMainActivity.class);
		return it;
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			onBackPressed ();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's name becomes the "title" extra and its id the "list_id" extra for
		// FeatureMessage.
		FeaturedMessagelistInfo info = (FeaturedMessagelistInfo) adapter
				.getItem(position);
		Intent intent = new Intent (this, FeatureMessage.class);
		Bundle extras = new Bundle ();
		extras.putString ("title", info.name);
		extras.putString ("list_id", info.id);
		intent.putExtras (extras);
		// Request code 1 is the value onActivityResult checks.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any non-null data returned for request 1 is forwarded as
		// RESULT_OK, carrying "selectedsms" even if it is null, and this screen finishes.
		if (1 == requestCode)
		{
			if (data != null)
			{
				try
				{
					String selectedsms = data.getStringExtra("selectedsms");
					Intent intent = new Intent();
					intent.putExtra("selectedsms", selectedsms);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
}
