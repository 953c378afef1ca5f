package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.List;

/**
 * Recommended application list
 */
public class SettingRecommendedApplicationActivity extends Activity implements
		BottomBarView.OnBottomBarClickListener, View.OnClickListener {

	/** Top title bar **/
	private TopBarView mTopBarView;

	/** Mobile payment **/
	private LinearLayout mobilePayment;

	/** Mobile payment string **/
	private String paymentStr = "http://market.example/pams2/l/s.do?gId=100011699101377100000606850300001201593&c=1528&j=l&ver=2&csn=1&p=72";

	/** Mobile Twitter **/
	private LinearLayout mobileTwitter;

	/** Mobile Twitter string **/
	private String twitterStr = "";

	/** Mobile Fetion **/
	private LinearLayout mobileFetion;

	/** Mobile Fetion String **/
	private String fetionStr = "";

	/** Mobile Application Market **/
	private LinearLayout mobileAppMarket;

	/** Mobile Application Market string **/
	private String appMarketStr = "http://market.example/pams2/l/s.do?gId=100002825101377100000572388300000863435&c=1427&j=l&p=72&blockId=17589&ver=2";

	/** G3 Client **/
	private LinearLayout g3_client;
	/** G3 Clinet string **/
	private String g3Str = "http://portal.example/portal.do?do=bd.g3download&src=0130004750009";

	/** Mobile Navigation **/
	private LinearLayout mobileNavigation;

	/** Mobile navigation string **/
	private String navigationStr = "http://market.example/pams2/l/s.do?gId=100002221101377100000003620300000004151&c=1528&j=l&ver=2&csn=1&p=72";

	/** App magic **/
	private LinearLayout appMagic;
	/** App magic string **/
	private String appMagicStr = "http://203.0.113.27:8003/mofa/clientAndroid.action";

	/** color comic **/
	private LinearLayout colorComic;
	/** color comic string **/
	private String colorComicStr = "http://comics.example/caiman/home-page";

	/** color portrait **/
	private LinearLayout colorPortrait;
	/** color portrait string **/
	private String colorPortraitStr = "http://comics.example/portalone/XHTML/portalone.portal?p_l_id=3427119&channellevel=1";

	/** Display names and package names of the recommended applications **/
	private final String payName = "手机支付";
	/**
	 * Each package is matched together with its display label, so a renamed or differently
	 * localized label is treated as not installed.
	 */
	private final String payPackage = "com.cm_cb_pay1000000";
	private final String marketName = "MM商场";
	private final String marketPackage = "com.zentezo.mm";
	private final String navigationName = "手机导航";
	/**
	 * Navigation is tried against these three packages in order, and the first installed match is
	 * launched.
	 */
	private final String navigationPackage1 = "com.telenav.app.android.cmcc";
	private final String navigationPackage2 = "com.telenav.app.android";
	private final String navigationPackage3 = "com.autonavi.cmccmap";
	private final String appMagicPackage = "com.android.show";
	private final String colorComicPackage = "com.android.gifsep";
	private final String colorPortraitPackage = "com.cmdm.polychrome.ui";

	/** Get layout to view **/
	private void initView() {
		setContentView(R.layout.setting_recommended_application);

		// Mobile payment
		mobilePayment = (LinearLayout) findViewById(R.id.mobile_payment);
		mobilePayment.setOnClickListener(this);

		// Mobile application market
		mobileAppMarket = (LinearLayout) findViewById(R.id.mobile_app_market);
		mobileAppMarket.setOnClickListener(this);
		// INVISIBLE keeps the row's space in the layout while hiding it, and the click listener
		// stays attached.
		mobileAppMarket.setVisibility(View.INVISIBLE);

		// Mobile navigation
		mobileNavigation = (LinearLayout) findViewById(R.id.mobile_navigation);
		mobileNavigation.setOnClickListener(this);

		// Mobile twitter
		mobileTwitter = (LinearLayout) findViewById(R.id.mobile_twitter);
		mobileTwitter.setOnClickListener(this);
		// Hidden row; its URL is empty, so a click would hand an empty URI to the view intent.
		mobileTwitter.setVisibility(View.INVISIBLE);

		// Mobile fetion
		mobileFetion = (LinearLayout) findViewById(R.id.mobile_fetion);
		mobileFetion.setOnClickListener(this);
		mobileFetion.setVisibility(View.INVISIBLE);

		// G3 client
		g3_client = (LinearLayout) findViewById(R.id.g3_client);
		g3_client.setOnClickListener(this);
		
		//App magic
		appMagic = (LinearLayout) findViewById(R.id.mobile_app_magic);
		appMagic.setOnClickListener(this);
		//Colorful comic
		colorComic = (LinearLayout) findViewById(R.id.mobile_color_comic);
		colorComic.setOnClickListener(this);
		//Colorful portrait
		colorPortrait = (LinearLayout) findViewById(R.id.mobile_color_portrait);
		colorPortrait.setOnClickListener(this);

		// Bottom bar
		BottomBarView bbv = (BottomBarView) findViewById(R.id.setting_bottom_bar);
		bbv.setOnBottomBarClickListener(this);

		initTopbar();
	}

	/** Open a webpage via a view intent **/
	private void turnToWebpage(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// If no app can handle the URI, startActivity throws ActivityNotFoundException.
		startActivity(intent);
	}
	
	/**
	 * Check whether the application that matches the name and package name has been installed or not,
	 * and launch it if so.
	 * @param appName application name to be matched
	 * @param pkgName package name to be matched 
	 */
	public boolean isInstalled(String appName, String pkgName) {
		// Returns true only after the matching app has been launched, so callers use false to fall
		// back to the web page.
		boolean found = false;
		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);
		// Walks every installed package and loads each label, so the cost grows with the number of
		// installed apps.
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			String str_appName = packageInfo.applicationInfo.loadLabel(
					getPackageManager()).toString();
			String str_pkgName = packageInfo.packageName;
			// Both arguments are trimmed but the installed label and package are not, so the match
			// is exact on the installed side.
			if (str_appName.equals(appName.trim())
					&& str_pkgName.equals(pkgName.trim())) {
				Intent mainIntent = getPackageManager()
						.getLaunchIntentForPackage(str_pkgName);
				// If the matching package has no launcher activity, mainIntent is null when passed
				// to startActivity.
				startActivity(mainIntent);
				found = true;
				break;
			}
		}
		return found;
	}

	/** Init top title bar **/
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView
				.setTitle(getString(R.string.setting_recommeded_application));
	}

	/** Bottom bar click listener **/
	@Override
	public void onBarButtonClick(int id) {
		finish();
	}

	/** The layout click listener **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		case R.id.mobile_navigation:
			// The nested checks stop at the first package that launches; the web page opens only
			// when none of the three matched.
			if (!isInstalled(navigationName, navigationPackage1)) {
				if (!isInstalled(navigationName, navigationPackage2)) {
					if (!isInstalled(navigationName, navigationPackage3)) {
						turnToWebpage(navigationStr);
					}
				}
			}
			break;
		case R.id.mobile_payment:
			if (!isInstalled(payName, payPackage)) {
				turnToWebpage(paymentStr);
			}
			break;
		case R.id.g3_client:
			turnToWebpage(g3Str);
			break;
		case R.id.mobile_app_market:
			if (!isInstalled(marketName, marketPackage)) {
				turnToWebpage(appMarketStr);
			}
			break;
		case R.id.mobile_twitter:
			turnToWebpage(twitterStr);
			break;
		case R.id.mobile_fetion:
			turnToWebpage(fetionStr);
			break;
		case R.id.mobile_color_comic:
			// Labels for these entries come from string resources, so the match follows the device
			// locale.
			if (!isInstalled(getString(R.string.color_comic), colorComicPackage)) {
				turnToWebpage(colorComicStr);
			}
			break;
		case R.id.mobile_color_portrait:
			if (!isInstalled(getString(R.string.color_portrait), colorPortraitPackage)) {
				turnToWebpage(colorPortraitStr);
			}
			break;
		case R.id.mobile_app_magic:
			if (!isInstalled(getString(R.string.app_magic), appMagicPackage)) {
				turnToWebpage(appMagicStr);
			}
			break;
		}
	}

	/** On create to get layout **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView calls setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

}
