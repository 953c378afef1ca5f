/*
 * Provides a base Activity that takes a WebView from its subclass, sets up scripting, storage and
 * caching on it, and routes each navigation the page asks for. tel: links open the dialer. Listing
 * URLs for maps, extra pages and shop details go to subclass hooks or ShopDetailActivity. Outside
 * http links go to an external viewer, and everything else loads in place. onCreate fetches the
 * view through getWebView, runs prepareWebView and creates the shared PopupWindow before calling
 * the superclass. That one window is reused for the bottom confirm and alert dialogs, which answer
 * a JsResult, and onDestroy dismisses and clears it.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class VelrotoDetailActivity extends Activity
{

	/**
	 * Shared by both popup builders. ensurePopupWindow creates it lazily and onDestroy sets it
	 * back to null, which is why the button handlers check it before dismissing.
	 */
	PopupWindow popupWindow;
	/**
	 * Assigned in onCreate from getWebView. The setup methods and page clients use this field,
	 * while the popups and history helpers call getWebView again.
	 */
	WebView webView;

	/**
	 * Inflates the confirm layout and finds its views by resource name through VelrotoResourceMap.
	 * Confirm answers result.confirm() and cancel answers result.cancel(), and each then dismisses
	 * the popup. The shared window takes the new content view, replacing any earlier one, and is
	 * shown across the bottom of the web view.
	 */
	private void showConfirmPopup(String message, final JsResult result)
	{
		final View popupWindowView =
			View.inflate(getApplicationContext(), VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_confirm_popup_menu"),
				null);
		final TextView tv_info =
			(TextView) popupWindowView
				.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_info"));
		final Button bt_confirm =
			(Button) popupWindowView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_bt_confirm"));
		final Button bt_cancel =
			(Button) popupWindowView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_bt_cancel"));
		tv_info.setText(message);
		bt_confirm.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				result.confirm();
				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				result.cancel();
				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
		});
		// Recreates the window if onDestroy cleared it, so setContentView below always has a
		// window to work on.
		ensurePopupWindow();
		popupWindow.setContentView(popupWindowView);
		popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * Same flow as the confirm popup but with one button, so result.confirm() is the only answer
	 * it can give.
	 */
	private void showAlertPopup(String message, final JsResult result)
	{
		final View popupWindowView =
			View.inflate(getApplicationContext(), VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_alert_popup_menu"),
				null);
		final TextView tv_info =
			(TextView) popupWindowView
				.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_info"));
		final Button bt_confirm =
			(Button) popupWindowView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_bt_confirm"));
		tv_info.setText(message);
		bt_confirm.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				result.confirm();
				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
		});
		ensurePopupWindow();
		popupWindow.setContentView(popupWindowView);
		popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * Applies the same JavaScript, cache, storage and long-press settings and the same link
	 * routing as prepareWebView, then makes sure the popup exists. Its detail branch ends the shop
	 * id at the first '?'.
	 */
	private void initWebView()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		// 提高渲染的优先级
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not run.
		webView.setOnLongClickListener(new OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				// 禁用长按
				return true;
			}
		});
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The files directory path and the constant are joined with no separator added, so any
		// separator must come from the constant. Both database and app-cache storage point here.
		final String cacheDirPath =
				getFilesDir().getAbsolutePath()+ Constant.APP_H5_CACHE_DIRNAME;
			LogUtil.i(tag, "cacheDirPath="+cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, String url)
			{
				LogUtil.i(VelrotoDetailActivity.tag, "onLoadResource url:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				LogUtil.e(tag, "onPageFinished");
				webView.getSettings().setBlockNetworkImage(false);
			}

			// Network images are blocked when a page starts and unblocked when it finishes, so
			// text and layout arrive before remote images.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				LogUtil.e(tag, "onPageStarted");
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				LogUtil.e(tag, "onReceivedError");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				LogUtil.e(tag, "intercept url:" + url);

				// Drops anything before the first "http:", so a URL that has a base prefix in
				// front is routed by its http part. An https URL contains no "http:" and is left
				// unchanged.
				int pos = url.indexOf("http:");
				if (pos >= 0)
				{
					url = url.substring(pos);
					LogUtil.i(tag, "delete baseUrl,url="+url);
				}

				if (url.matches(telPattern))
				{
					String temp[] = url.split(":");
					LogUtil.i(tag, "PHONE=" + temp[1]);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("tel:" + temp[1]));
					startActivitySafely(intent);
				}
				else if (url.matches(mapPattern))
				{
					LogUtil.i(tag, "MAP");
					double lat = 0.0, lng = 0.0;
					String address = null;
					Pattern p = Pattern.compile("http://\\w*?\\.listings\\.example/wapmap\\.php\\?lat=([\\s\\S]*?)&lng=([\\s\\S]*?)&q=([\\s\\S]*)",
							Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(url);
					if (m.find())
					{
						try
						{
							lat = Double.parseDouble(m.group(1));
							lng = Double.parseDouble(m.group(2));
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
						address = m.group(3);
					}
					try
					{
						address = URLDecoder.decode(address, "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					LogUtil.i(tag, "lat:" + lat + ",lng=" + lng + ",address:" + address);
					if (lat > 0d && lng > 0d)
					{// 只有经纬度都有效时才打开地图
						showMap();
					}
				}
				else if (url.matches(pagePattern))
				{
					LogUtil.i(tag, "MORE_INFO");
					showMoreInfo();
				}
				else if (url.matches(webappPattern))
				{
					openWebApp();
				}
				else if (url.matches(detailPattern))
				{
					LogUtil.i(tag, "HOTLINE_DETAIL");
					String shopId = url.substring(url.indexOf("/detail/") + 8, url.indexOf("?"));

					Intent intent = new Intent(getApplicationContext(), ShopDetailActivity.class);
					intent.putExtra("shopId", shopId);
					startActivitySafely(intent);
				}
				else if (!url.matches(siteUrlPattern) && url.startsWith("http"))
				{
					LogUtil.i(tag, "OFFICIAL_WEBSITE");
					Uri uri = Uri.parse(url);
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivitySafely(myIntent);
				}
				else
				{
					view.loadUrl(url);
				}
				return true;
			}
		});
		ensurePopupWindow();
	}
	
	
	/**
	 * Wraps startActivity so that any exception, such as no app handling a dial or view intent, is
	 * logged and a short toast is shown. The toast text is looked up by resource name. Nothing is
	 * rethrown.
	 */
	protected final void startActivitySafely(Intent intent)
	{
		try
		{
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
				VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_intent_not_found"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Steps forward only when the view's history allows it, so calling this at the newest page
	 * does nothing.
	 */
	private void goForward2()
	{
		if (getWebView().canGoForward())
		{
			getWebView().goForward();
		}
	}

	/**
	 * Steps back only when there is history behind the current page.
	 */
	private void goBack2()
	{
		if (getWebView().canGoBack())
		{
			getWebView().goBack();
		}
	}

	private void reload2()
	{
		getWebView().reload();
	}

	/**
	 * Each pattern is used with String.matches, so it must cover the whole URL. The trailing lazy
	 * groups still stretch to the end. For example, "tel:12345" matches, but "tel:12 345" does
	 * not, because of the space.
	 */
	private final static String telPattern = "tel:[\\S]*?";
	/**
	 * Requires lat= right after wapmap.php?. The map branch then pulls lat, lng and q out with its
	 * own grouped pattern.
	 */
	private final static String mapPattern = "http://\\w*?\\.listings\\.example/wapmap\\.php\\?lat=[\\s\\S]*";
	private final static String pagePattern = "http://\\w*?\\.listings\\.example/page\\?c=([\\s\\S]*?)";
	/**
	 * Matches any URL on a listings.example subdomain. The router checks it only after the map,
	 * page and detail patterns, so here it just decides whether a URL loads in place or goes to an
	 * external app.
	 */
	private static final String siteUrlPattern = "http://\\w*?\\.listings\\.example([\\s\\S]*?)";
	private static final String detailPattern = "http://\\w*?\\.listings\\.example/detail/([\\s\\S]*?)";
	/**
	 * Matches any URL containing "/webapp/". It is tested before detailPattern, so a detail URL
	 * with that segment goes to openWebApp.
	 */
	private static final String webappPattern = "[\\s\\S]*?/webapp/[\\s\\S]*?";

	/**
	 * Same setup and routing as initWebView, including the ensurePopupWindow call at the end.
	 */
	private void configureWebView()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		// 提高渲染的优先级
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				// 禁用长按
				return true;
			}
		});
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		final String cacheDirPath =
				getFilesDir().getAbsolutePath()+ Constant.APP_H5_CACHE_DIRNAME;
			LogUtil.i(tag, "cacheDirPath="+cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, String url)
			{
				LogUtil.i(VelrotoDetailActivity.tag, "onLoadResource url:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				LogUtil.e(tag, "onPageFinished");
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				LogUtil.e(tag, "onPageStarted");
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				LogUtil.e(tag, "onReceivedError");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				LogUtil.e(tag, "intercept url:" + url);

				int pos = url.indexOf("http:");
				if (pos >= 0)
				{
					url = url.substring(pos);
					LogUtil.i(tag, "delete baseUrl,url="+url);
				}

				if (url.matches(telPattern))
				{
					String temp[] = url.split(":");
					LogUtil.i(tag, "PHONE=" + temp[1]);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("tel:" + temp[1]));
					startActivitySafely(intent);
				}
				else if (url.matches(mapPattern))
				{
					LogUtil.i(tag, "MAP");
					double lat = 0.0, lng = 0.0;
					String address = null;
					Pattern p = Pattern.compile("http://\\w*?\\.listings\\.example/wapmap\\.php\\?lat=([\\s\\S]*?)&lng=([\\s\\S]*?)&q=([\\s\\S]*)",
							Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(url);
					if (m.find())
					{
						try
						{
							lat = Double.parseDouble(m.group(1));
							lng = Double.parseDouble(m.group(2));
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
						address = m.group(3);
					}
					try
					{
						address = URLDecoder.decode(address, "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					LogUtil.i(tag, "lat:" + lat + ",lng=" + lng + ",address:" + address);
					if (lat > 0d && lng > 0d)
					{// 只有经纬度都有效时才打开地图
						showMap();
					}
				}
				else if (url.matches(pagePattern))
				{
					LogUtil.i(tag, "MORE_INFO");
					showMoreInfo();
				}
				else if (url.matches(webappPattern))
				{
					openWebApp();
				}
				else if (url.matches(detailPattern))
				{
					LogUtil.i(tag, "HOTLINE_DETAIL");
					String shopId = url.substring(url.indexOf("/detail/") + 8, url.indexOf("?"));

					Intent intent = new Intent(getApplicationContext(), ShopDetailActivity.class);
					intent.putExtra("shopId", shopId);
					startActivitySafely(intent);
				}
				else if (!url.matches(siteUrlPattern) && url.startsWith("http"))
				{
					LogUtil.i(tag, "OFFICIAL_WEBSITE");
					Uri uri = Uri.parse(url);
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivitySafely(myIntent);
				}
				else
				{
					view.loadUrl(url);
				}
				return true;
			}
		});
		ensurePopupWindow();
	}

	/**
	 * Creates the window only once and makes it fill the screen. Later calls keep the existing
	 * window, whose content each popup builder replaces.
	 */
	private void ensurePopupWindow()
	{
		if (popupWindow == null)
		{
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		}
	}

	protected abstract void bindData();

	protected abstract void initData();

	protected abstract void initViews();

	/**
	 * Called in onCreate before super.onCreate, so it must already return a non-null WebView at
	 * that point. The webView field and later calls refer to the same view only if this keeps
	 * returning it.
	 */
	protected abstract WebView getWebView();

	@SuppressLint("SetJavaScriptEnabled")
	private void prepareWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// 提高渲染的优先级
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				// 禁用长按
				return true;
			}
		});
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		final String cacheDirPath =
				getFilesDir().getAbsolutePath()+ Constant.APP_H5_CACHE_DIRNAME;
			LogUtil.i(tag, "cacheDirPath="+cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);

		// The page client below logs loads and errors, holds back network images until
		// onPageFinished, and routes navigations.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, String url)
			{
				LogUtil.i(VelrotoDetailActivity.tag, "onLoadResource url:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				LogUtil.e(tag, "onPageFinished");
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				LogUtil.e(tag, "onPageStarted");
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				LogUtil.e(tag, "onReceivedError");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				LogUtil.e(tag, "intercept url:" + url);

				int pos = url.indexOf("http:");
				if (pos >= 0)
				{
					url = url.substring(pos);
					LogUtil.i(tag, "delete baseUrl,url="+url);
				}

				if (url.matches(telPattern))
				{
					// "tel:12345" splits into "tel" and "12345", and the dialer opens on
					// "tel:12345" without placing the call.
					String temp[] = url.split(":");
					LogUtil.i(tag, "PHONE=" + temp[1]);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("tel:" + temp[1]));
					startActivitySafely(intent);
				}
				else if (url.matches(mapPattern))
				{
					LogUtil.i(tag, "MAP");
					// These defaults remain when the coordinates cannot be found or parsed, and
					// the 0.0 values then keep the map from opening.
					double lat = 0.0, lng = 0.0;
					String address = null;
					Pattern p = Pattern.compile("http://\\w*?\\.listings\\.example/wapmap\\.php\\?lat=([\\s\\S]*?)&lng=([\\s\\S]*?)&q=([\\s\\S]*)",
							Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(url);
					if (m.find())
					{
						try
						{
							// If lat parses but lng throws, lat keeps its value while lng stays
							// 0.0, so the check below still skips the map.
							lat = Double.parseDouble(m.group(1));
							lng = Double.parseDouble(m.group(2));
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
						address = m.group(3);
					}
					try
					{
						// The address stays null when find() fails. It is decoded only when
						// present, so "a%20b" becomes "a b". Here it is only logged.
						if (address != null)
							address = URLDecoder.decode(address, "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					LogUtil.i(tag, "lat:" + lat + ",lng=" + lng + ",address:" + address);
					// Both values must be strictly positive. A point with a zero or negative
					// latitude or longitude does not open the map either.
					if (lat > 0d && lng > 0d)
					{// 只有经纬度都有效时才打开地图
						showMap();
					}
				}
				else if (url.matches(pagePattern))
				{
					LogUtil.i(tag, "MORE_INFO");
					showMoreInfo();
				}
				else if (url.matches(webappPattern))
				{
					openWebApp();
				}
				else if (url.matches(detailPattern))
				{
					LogUtil.i(tag, "HOTLINE_DETAIL");
					int queryPos = url.indexOf("?");
					String shopId = url.substring(url.indexOf("/detail/") + 8, queryPos >= 0 ? queryPos : url.length());

					Intent intent = new Intent(getApplicationContext(), ShopDetailActivity.class);
					intent.putExtra("shopId", shopId);
					startActivitySafely(intent);
				}
				else if (!url.matches(siteUrlPattern) && url.startsWith("http"))
				{
					LogUtil.i(tag, "OFFICIAL_WEBSITE");
					Uri uri = Uri.parse(url);
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivitySafely(myIntent);
				}
				else
				{
					view.loadUrl(url);
				}
				return true;
			}
		});
	}
	
	protected abstract void registerListeners();

	/**
	 * Called from the map branch only when both coordinates are positive. It receives no
	 * arguments.
	 */
	protected abstract void showMap();

	/**
	 * Called for any URL containing "/webapp/", unless the tel: or listing map and page patterns
	 * matched first.
	 */
	protected abstract void openWebApp();

	protected abstract void showMoreInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The view is fetched and configured before super.onCreate. Because of this, a subclass's
		// getWebView cannot rely on code that runs after its own super.onCreate call.
		webView = getWebView();
		prepareWebView();
		ensurePopupWindow();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()// 页面销毁时把popupwindow也销毁
	{
		// The window is dismissed before it is cleared, so no popup stays attached to a destroyed
		// activity. ensurePopupWindow builds a fresh one if it is needed again.
		if (popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key, so pressing back neither closes the activity nor steps back in
		// the page history. Other keys reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{// 点击返回
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Log tag shared by the activity and its anonymous page clients; it holds the simple class
	 * name.
	 */
	protected static final String tag = VelrotoDetailActivity.class.getSimpleName();
}
