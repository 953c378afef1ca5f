/*
 * Runs the home screen of a yellow-page app: a search bar plus three grids (hot categories, local
 * services, other services) filled from offline data and a home-content request. Creating the view
 * binds views, wires listeners, then starts services, so grids and listeners exist before any data
 * can arrive. Loading runs on a pool thread and hands its result to a Handler that refills the
 * lists, toggles each section and then starts a background offline-package update check. One
 * shared PopupWindow serves both the update prompt and the SMS balance-query prompt. Location is
 * started with the view, restarted on start after a failure, and stopped on stop.
 */
package com.velroto.superyellowpage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.LocationApi.LocationCallback;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.activity.HomeActivity;
import com.velroto.superyellowpage.activity.SuggestionActivity;
import com.velroto.superyellowpage.adapter.CategoryAdapter;
import com.velroto.superyellowpage.adapter.ServiceAdapter;
import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.entity.HomeEntity;
import com.velroto.superyellowpage.entity.PkgInfo;
import com.velroto.superyellowpage.entity.ServiceItem;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.MyGridView;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

	/**
	 * Built from HomeActivity's simple name, so this fragment's log lines carry the same tag as
	 * that activity.
	 */
	public static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * What codes the handler switches on; MSG_HOME_DATA carries a HomeEntity, MSG_PKG_UPDATE a
	 * PkgInfo.
	 */
	private static final int MSG_HOME_DATA = 1;
	private static final int MSG_PKG_UPDATE = 2;

	/**
	 * The adapters keep references to these list objects, so they are cleared and refilled in
	 * place rather than replaced; a new list would leave its grid showing stale data.
	 */
	List<ServiceItem> serviceList = new ArrayList<ServiceItem>();
	List<ServiceItem> localServiceList = new ArrayList<ServiceItem>();
	List<Category> categoryList = new ArrayList<Category>();
	MyGridView commonNumberGrid;
	MyGridView handyServiceGrid;
	MyGridView clipperServiceGrid;
	ServiceAdapter serviceAdapter;
	ServiceAdapter localServiceAdapter;
	CategoryAdapter categoryAdapter;
	private RelativeLayout searchLayout;
	RelativeLayout commonLayout, handyLayout, clipperLayout;
	private ImageLoader imageLoader;
	YellowPageApi yellowPageApi;
	PkgDecoderApi pkgDecoderApi;

	private LocationApi locationApi;
	/**
	 * Starts true so the first onStart does not start location a second time after initServices
	 * has already started it; only a failure callback sets it false.
	 */
	boolean locationAvailable = true;
	/**
	 * Appended to every local-service link as the city_id parameter.
	 */
	int cityId;

	String dataDir;
	String pkgFileName;

	/**
	 * Shared by the update prompt and the balance prompt; onStop dismisses and nulls it so the
	 * next prompt builds a fresh one.
	 */
	PopupWindow popupWindow;
    Activity activity;
    
	/**
	 * Creates the popup lazily; both prompts call it before setContentView, which would throw on a
	 * null popup.
	 */
	public void initPopupWindow(){
		if(popupWindow==null){
			popupWindow = new PopupWindow(activity);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * The handler binds to the looper of the thread that constructs the fragment, which lets grid
	 * and visibility updates from pool threads run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HOME_DATA:
				LogUtil.i(TAG, "update the category list for test");
				// A null entity leaves all three lists and sections as they were, yet the offline
				// update check below still runs.
				HomeEntity homeEntity = (HomeEntity) msg.obj;
				if (homeEntity != null) {
					categoryList.clear();
					if (homeEntity.hotCatList != null) {
						categoryList.addAll(homeEntity.hotCatList);
					}
					// Each section is shown only with at least one item; an empty or null list
					// from the server hides it with GONE so it takes no space.
					if (categoryList.size() > 0) {
						commonLayout.setVisibility(View.VISIBLE);
						updateCategoryGrid();
					} else {
						commonLayout.setVisibility(View.GONE);
					}

					localServiceList.clear();
					if (homeEntity.localsvcsList != null) {
						localServiceList.addAll(homeEntity.localsvcsList);
					}
					if (localServiceList.size() > 0) {
						handyLayout.setVisibility(View.VISIBLE);
						updateLocalServiceGrid();
					} else {
						handyLayout.setVisibility(View.GONE);
					}

					serviceList.clear();
					if (homeEntity.serviceList != null) {
						serviceList.addAll(homeEntity.serviceList);
					}
					if (serviceList.size() > 0) {
						clipperLayout.setVisibility(View.VISIBLE);
						updateServiceGrid();
					} else {
						clipperLayout.setVisibility(View.GONE);
					}
				}
				
				// Chained after home data so the package check starts only once initOfflineFile
				// has succeeded.
				checkOfflineUpdate();
				break;
			case MSG_PKG_UPDATE:
				// The prompt anchors to a view of this fragment, so it is shown only while the
				// fragment is visible; otherwise the update is dropped.
				if(isVisible()){
					final PkgInfo resp = (PkgInfo) msg.obj;
					showUpdateDialog(resp);
				}
				break;

			default:
				break;
			}
		};
	};

	private void bindViews(View view) {
		searchLayout = (RelativeLayout) view
				.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_rl_search"));
		clipperServiceGrid = (MyGridView) view
				.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_gv_clipper_service"));
		commonNumberGrid = (MyGridView) view
				.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_gv_common_number"));
		handyServiceGrid = (MyGridView) view
				.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_gv_handy_service"));
		clipperLayout = (RelativeLayout) view
				.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_rl_clipper"));
		commonLayout = (RelativeLayout) view
				.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_rl_common"));
		handyLayout = (RelativeLayout) view
				.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_rl_handy"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(VelrotoResourceMap.getLayoutId(activity,"velroto_superyellowpage_activity_main"), null);
		// Order matters: listeners and the popup anchor need the bound views, and initServices may
		// post data that the grids must already be able to show.
		bindViews(view);
		setupListeners();
		initServices();
		return view;
	}

	private void showUpdateDialog(final PkgInfo resp) {
		View view = View.inflate(activity,VelrotoResourceMap.getLayoutId(activity,"velroto_superyellowpage_confirm_popup_menu"), null);
		TextView info = (TextView) view.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_tv_info"));
		Button confirm = (Button) view.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_bt_confirm"));
		Button cancel = (Button) view.findViewById(VelrotoResourceMap.getViewId(activity,"velroto_superyellowpage_bt_cancel"));

		// Size is bytes over 1024 formatted with at most two decimals, for example 1536 gives
		// 1.5KB and 2048 gives 2KB.
		info.setText("检测到全国离线数据有更新("
				+ new DecimalFormat("#.##")
						.format(resp.getPkgSize() / 1024f) + "KB)，是否立即下载?");
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download runs on a pool thread so the click returns at once; the popup is
				// dismissed without waiting for it to finish.
				ThreadPoolManager.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						pkgDecoderApi.downloadPkg(activity, resp, Constant.BASE_PATH,
								Constant.APP_SUB_DIRNAME, pkgFileName);
					}
				});
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		initPopupWindow();
		popupWindow.setContentView(view);
		// Anchored to clipperLayout only to get a window token; gravity BOTTOM with zero offsets
		// places the full-screen popup on the window.
		popupWindow.showAtLocation(clipperLayout, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	protected final void playPushLeftAnim() {
		activity.overridePendingTransition(VelrotoResourceMap.getAnimId(activity.getApplicationContext(), "velroto_superyellowpage_push_left_in"),
				VelrotoResourceMap.getAnimId(activity.getApplicationContext(), "velroto_superyellowpage_push_left_out"));
	}

	private void setupListeners() {
		// One listener serves all three grids and tells them apart by the view tag set below.
		OnItemClickListener onClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A fresh YellowPageApi is made per click; it shadows the field of the same name.
				YellowPageApi yellowPageApi = VelrotoApiFactory
						.createYellowPageApi(activity);
				switch ((Integer) parent.getTag()) {
				case 1:
					// A category without an id returns early, so neither navigation nor the slide
					// animation happens.
					if (categoryList.get(position).getId() != null) {
						yellowPageApi.startActivityByUrl("yulorepage-list:cat_id="
								+ categoryList.get(position).getId(),
								categoryList.get(position).getName());
					} else {
						return;
					}
					break;
				case 2:
					ServiceItem item = serviceList.get(position);
					if (item.getLink() != null) {
						// Links with this prefix open the balance-query prompt instead of
						// navigating, and return before the animation.
						if (item.getLink().startsWith("yulorepage-sendsms")) {
							showBalanceQueryDialog();
							return;
						}
						yellowPageApi.startActivityByUrl(
								item.getLink(), null);
					}
					break;
				case 3:
					ServiceItem localItem = localServiceList.get(position);
					if (localItem.getLink() != null) {
						// For example a link ending in cat=7 with cityId 12 becomes one ending in
						// cat=7&city_id=12.
						yellowPageApi
								.startActivityByUrl(localItem.getLink()
										.concat("&city_id=")
										.concat(String.valueOf(cityId)), null);
					}
					break;
				default:
					break;
				}
				// Plays after every case that did not return, including items whose link is null
				// and so opened nothing.
				playPushLeftAnim();
			}
		};
		// These tags must match the case values 1, 2 and 3 in the listener; the cast to Integer
		// fails on an untagged grid.
		commonNumberGrid.setTag(1);
		clipperServiceGrid.setTag(2);
		handyServiceGrid.setTag(3);
		commonNumberGrid.setOnItemClickListener(onClickListener);
		clipperServiceGrid.setOnItemClickListener(onClickListener);
		handyServiceGrid.setOnItemClickListener(onClickListener);

		searchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the search screen with a scale-in and fade-out transition instead of the
				// push-left one used for grid items.
				Intent intent = new Intent(activity, SuggestionActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(VelrotoResourceMap.getAnimId(activity,"velroto_superyellowpage_scale_in"),
						VelrotoResourceMap.getAnimId(activity,"velroto_superyellowpage_fade_out"));
			}
		});
	}

	/**
	 * Only records success or failure; the location value itself is logged and not stored.
	 */
	private LocationCallback locationCallback = new LocationCallback() {

		@Override
		public void locationSuccess(VelrotoLocation velrotoLocation) {
			LogUtil.e("locationSuccess", velrotoLocation.toString());
			locationAvailable = true;
		}

		@Override
		public void locationFailed() {
			locationAvailable = false;
		}
	};

	private void initServices() {
		imageLoader = ImageLoader.getInstance();
		yellowPageApi = VelrotoApiFactory
				.createYellowPageApi(activity);
		locationApi = VelrotoApiFactory
				.createLocationApi(Constant.locationmode);
		pkgDecoderApi = VelrotoApiFactory.createFileDecoderApi(activity);
		locationApi.initLocationParam(activity);
		dataDir = Constant.BASE_PATH + Constant.APP_SUB_DIRNAME;
		// Takes the first four characters of the API key, for example a key abcd1234 gives
		// 0_abcd.zip; a key shorter than four characters makes substring throw.
		pkgFileName = "0_" + Constant.API_KEY.substring(0, 4) + ".zip";
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Home data is requested only when the offline file initialises; on false nothing
				// is posted and the grids stay empty.
				if (pkgDecoderApi.initOfflineFile(dataDir, pkgFileName)) {
					Message msg = Message.obtain();
					msg.what = MSG_HOME_DATA;
					msg.obj = yellowPageApi.requestHomeEntityData();
					handler.sendMessage(msg);
				}
			}
		});
		// 启动定位
		locationApi.startLocation(locationCallback);
	}

	/**
	 * 显示查余额弹窗
	 */
	private void showBalanceQueryDialog() {
		// Builds the prompt from the application context and reuses the same layout and view ids
		// as the update prompt.
		View bottomSheet = View.inflate(activity
				.getApplicationContext(), VelrotoResourceMap.getLayoutId(activity
				.getApplicationContext(), "velroto_superyellowpage_confirm_popup_menu"), null);
		TextView info = (TextView) bottomSheet.findViewById(VelrotoResourceMap
				.getViewId(activity.getApplicationContext(),
						"velroto_superyellowpage_tv_info"));
		Button confirm = (Button) bottomSheet.findViewById(VelrotoResourceMap
				.getViewId(activity.getApplicationContext(),
						"velroto_superyellowpage_bt_confirm"));
		Button cancel = (Button) bottomSheet.findViewById(VelrotoResourceMap
				.getViewId(activity.getApplicationContext(),
						"velroto_superyellowpage_bt_cancel"));

		info.setText("系统会向运营商发送一条短信查询余额");

		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before sending, so the toast shows over the normal screen.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				String carriod = NetUtil.getCarrier(activity
						.getApplicationContext());
				String header_101 = "101";
				String header_102 = "102";
				String number_mobile = "10086";
				String number_telecom = "10000";
				String number_unicom = "10010";
				SmsManager smsManager = SmsManager.getDefault();
				// The carrier string is matched by prefix in three groups, each picking a number
				// and message body; the first and third groups send to different numbers with
				// different bodies, the second and third share header_102.
				if (carriod.startsWith("46000") || carriod.startsWith("46002")
						|| carriod.startsWith("46007")) {
					Toast.makeText(activity
							.getApplicationContext(), "正在发送短信查询余额",
							Toast.LENGTH_SHORT).show();
					smsManager.sendTextMessage(number_mobile, null, header_101,
							null, null);
				} else if (carriod.startsWith("46001")
						|| carriod.startsWith("46006")) {
					Toast.makeText(activity
							.getApplicationContext(), "正在发送短信查询余额",
							Toast.LENGTH_SHORT).show();
					smsManager.sendTextMessage(number_unicom, null, header_102,
							null, null);
				} else if (carriod.startsWith("46003")
						|| carriod.startsWith("46005")) {
					Toast.makeText(activity
							.getApplicationContext(), "正在发送短信查询余额",
							Toast.LENGTH_SHORT).show();
					smsManager.sendTextMessage(number_telecom, null, header_102,
							null, null);
				} else {
					// Any carrier string outside the listed prefixes sends nothing and only shows
					// a not-supported toast.
					Toast.makeText(activity
							.getApplicationContext(), "暂不支持此类Sim卡的余额查询",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		initPopupWindow();
		popupWindow.setContentView(bottomSheet);
		popupWindow.showAtLocation(clipperLayout, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * The adapter is created and attached on the first fill; later fills only notify, since the
	 * adapter already holds categoryList.
	 */
	private void updateCategoryGrid() {
		if (categoryAdapter == null) {
			categoryAdapter = new CategoryAdapter(activity, categoryList);
			commonNumberGrid.setAdapter(categoryAdapter);
		} else {
			categoryAdapter.notifyDataSetChanged();
		}
	}

	private void updateServiceGrid() {
		if (serviceAdapter == null) {
			serviceAdapter = new ServiceAdapter(activity, serviceList);
			clipperServiceGrid.setAdapter(serviceAdapter);
		} else {
			serviceAdapter.notifyDataSetChanged();
		}
	}

	private void updateLocalServiceGrid() {
		if (localServiceAdapter == null) {
			localServiceAdapter = new ServiceAdapter(activity, localServiceList);
			handyServiceGrid.setAdapter(localServiceAdapter);
		} else {
			localServiceAdapter.notifyDataSetChanged();
		}
	}

	private void checkOfflineUpdate() {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// Resets the original version to 0 before reading the current one, then asks with
				// id 0 and that version.
				pkgDecoderApi.setOriginalOfflineFileVersion(0);
				PkgInfo request = new PkgInfo();
				request.setId(0);
				request.setVer(pkgDecoderApi.getCurrentOfflineFileVersion());

				// Runs on a pool thread because the check and download block; a null response
				// means the package is current.
				PkgInfo resp = pkgDecoderApi.checkPkgUpdate(activity, request);
				if (resp != null) {// 有更新
					LogUtil.i(TAG, "离线数据包有更新:" + resp);
					// An update found here downloads straight away on the same thread, without the
					// confirmation prompt.
					pkgDecoderApi.downloadPkg(activity, resp, Constant.BASE_PATH,
							Constant.APP_SUB_DIRNAME, pkgFileName);
				} else {
					LogUtil.i(TAG, "离线数据包已是最新");
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no activity after detach; onAttach sets it again.
		activity = null;
	}
	
	@Override
	public void onStart() {
		// Restarts location only after a failure callback; a successful or pending run is left
		// alone.
		if (!locationAvailable) {
			locationApi.startLocation(locationCallback);
		}
		super.onStart();
	}
	
	@Override
	public void onResume() {
		// Paired with pause in onPause so image loading runs only while the fragment is in the
		// foreground.
		if (imageLoader != null) {
			imageLoader.resume();
		}
		// Redraws any existing grids on return, since items can change while another screen is on
		// top.
		if (localServiceAdapter != null)
			localServiceAdapter.notifyDataSetChanged();
		if (serviceAdapter != null)
			serviceAdapter.notifyDataSetChanged();
		if (categoryAdapter != null)
			categoryAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		// 关闭窗体
		if(popupWindow!=null){
			// Nulling forces initPopupWindow to build a new popup for the next prompt instead of
			// reusing one whose window was torn down.
			popupWindow.dismiss();
			popupWindow=null;
		}
		// 关闭定位
		if (locationApi != null)
			locationApi.stopLocation();
		// Location stopped in onStop is started again from onStart only if locationAvailable is
		// false.
		super.onStop();
	}

}
