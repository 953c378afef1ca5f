/*
 * Shows one plug-in's icon, name, description and an enable switch, given its id in the plugId
 * intent extra. loadPlugIn reads the record from PlugInDbManager on Main.executor and then posts
 * message 100. The main-thread handler receives it and calls refreshViews to fill the views. When
 * the switch shows the enabled label, a tap opens the plug-in through PlugInManager. Otherwise a
 * tap marks the plug-in on, restyles the button and saves it through updatePlugInCell.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.chinamobile.contacts.im.cloudserver.PlugInDbManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.chinamobile.contacts.im.utils.BitmapUtils;

@SuppressWarnings("deprecation")
public class FunctionDetailActivity extends ICloudActivity implements
		View.OnClickListener {

	private Context context;
	private IcloudActionBar actionBar;
	private ImageView iconView;
	private TextView nameView;
	private Button switchButton;
	private TextView detailView;
	private PlugInDbManager plugInCellStore;
	private PlugInManager plugInManager;
	private PlugInCellEntity plugIn;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Created with no looper argument while the activity is built on the main thread, so
	 * handleMessage and refreshViews run there rather than on the executor thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 100 is the only message sent, posted by loadPlugIn once the lookup finishes.
			case 100:
				refreshViews();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_detail_activity);
		context = this;

		initImageLoader();
		// Loading finishes on another thread, so plugIn is null until message 100 arrives. A tap
		// on the switch before that is ignored.
		loadPlugIn();
		initViews();
		initActionBar();
	}

	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// The same placeholder covers loading, an empty URI and a failed load. Images are cached
		// in memory and on disk, so reopening a plug-in can reuse the icon.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.plug_in_loading)
				.showImageForEmptyUri(R.drawable.plug_in_loading)
				.showImageOnLoading(R.drawable.plug_in_loading)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	private void initViews() {

		iconView = (ImageView) findViewById(R.id.iv_icon);
		nameView = (TextView) findViewById(R.id.tv_name);
		switchButton = (Button) findViewById(R.id.btn_switch);
		switchButton.setOnClickListener(this);
		detailView = (TextView) findViewById(R.id.tv_detail);
	}

	private void refreshViews() {
		// Ids below 10000 with a non-empty icon URL load the icon remotely. Others, e.g. id 10000
		// or a blank URL, decode the stored icon data with BitmapUtils.
		if (plugIn.getId() < 10000 && !TextUtils.isEmpty(plugIn.getIconUrl())) {
			imageLoader.displayImage(plugIn.getIconUrl(), iconView,
					displayOptions);
		} else {
			iconView.setImageBitmap(BitmapUtils.toBitmap(plugIn.getIcon()));
		}

		nameView.setText(plugIn.getName());
		detailView.setText(plugIn.getDetail());

		String flag = plugIn.getFlag();
		// Only the exact flag "on" counts as enabled; null, empty or any other value shows the
		// disabled style.
		if (!TextUtils.isEmpty(flag) && flag.equals("on")) {
			switchButton.setTextColor(Color.WHITE);
			// onClick reads this label back to decide the state, so the text here and in onClick
			// must stay identical.
			switchButton.setText("打开");
			switchButton.setBackgroundResource(R.drawable.bg_plugins_switch_on);
		} else {
			switchButton.setBackgroundResource(R.drawable.bg_plugins_switch_off);
			switchButton.setTextColor(Color.BLACK);
			switchButton.setText("启用");
		}
	}

	private void loadPlugIn() {
		plugInManager = PlugInManager.getInstance();
		plugInCellStore = PlugInDbManager.getInstance(this.context);

		// A missing extra gives id 0, which is still looked up.
		int plugId = getIntent().getIntExtra("plugId", 0);
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				// plugIn is written on the executor thread and read on the main thread once the
				// message arrives.
				plugIn = plugInCellStore.getPlugIn(plugId);
				handler.sendEmptyMessage(100);
			}
		});
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("功能详情");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.btn_switch:
			if (plugIn == null) {
				break;
			}
			Button btn = (Button) v;
			CharSequence btnText = btn.getText();
			// The button label, not plugIn's flag, decides the branch. After the else branch runs,
			// the next tap opens the plug-in.
			if ("打开".equals(btnText)) {
				PlugInManager.getInstance().onPlugInCellClick(context, plugIn);
			} else {
				btn.setTextColor(Color.WHITE);
				btn.setText("打开");
				btn.setBackgroundResource(R.drawable.bg_plugins_switch_on);
				// The flag is set before updatePlugInCell so the saved record carries the on
				// state.
				plugIn.setFlag("on");
				PlugInManager.getInstance().updatePlugInCell(plugIn);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
