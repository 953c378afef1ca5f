package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.JSONMappingUtil;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VelrotoPageActivity$5 extends Handler {
	final VelrotoPageActivity activity;

	VelrotoPageActivity$5(VelrotoPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!activity.stopped)
			switch (msg.what) {
			default:
				break;

			case 1: {// finish
				if (activity.pendingJsResult != null) {
					activity.pendingJsResult.cancel();
					activity.pendingJsResult = null;
				}
				activity.finish();
				break;
			}
			case 2: {// go back
				activity.goBack3();
				break;
			}
			case 3: {// start location
				activity.locationApi.initLocationParam(activity);
				activity.locationApi.startLocation(activity.locationListener);
				break;
			}

			case 4: {// scan
				Intent it = new Intent(activity.getApplicationContext(),
						QRCodeCaptureActivity.class);
				activity.startActivityForResult(it, 1);
				break;
			}

			case 5:// pick a contact
				try {
					Uri uri = Uri
							.parse("content://com.android.contacts/data/phones");
					Intent contact = new Intent(Intent.ACTION_PICK, uri);
					activity.startActivityForResult(contact, 15);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							activity.getApplicationContext(),
							VelrotoResourceMap.getStringId(activity
									.getApplicationContext(),
									"velroto_superyellowpage_intent_not_found"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:// set title
				activity.setTitleTxtViewContent(activity.pageTitle);
				break;
			case 7:// show order button
				activity.setOrderBtnVisibility(View.VISIBLE);
				break;
			case 8:// show bottom bar
				activity.setBottomBarVisibility(View.VISIBLE);
				break;
			case 12:// hide order button
				activity.setOrderBtnVisibility(View.GONE);
				break;
			case 13:// hide bottom bar
				activity.setBottomBarVisibility(View.GONE);
				break;
			case 14:// address result
				if (msg.obj != null) {
					final VelrotoLocation addr = (VelrotoLocation) msg.obj;
					LogUtil.i(activity.TAG, "ADDR = " + addr);

					if (activity.locationCallback != null) {
						activity.getWebView().loadUrl(
								"javascript:" + activity.locationCallback
								+ "('" + addr.toJson() + "')");
					}
				} else {
					activity.locationListener.locationFailed();
				}

				break;
			case 9:// AliPay result
				if (msg.obj != null) {
					String result = (String) msg.obj;
					Pattern p = Pattern.compile("resultStatus=\\{([\\S\\s]*?)\\}", Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(result);
					String code = null;
					if (m.find()) {
						code = m.group(1);
					}
					LogUtil.e(activity.TAG, "code="+code);
					if (activity.aliPayCallback != null && activity.aliPayCallback.length() > 0) {
						activity.getWebView().loadUrl(
								"javascript:"+activity.aliPayCallback+"('"+code+"')");
					}
				}
				break;
			case 11: {// AliPay request
				String orderInfo = (String) msg.obj;
				LogUtil.i(activity.TAG, "AliPay request***"
						+ orderInfo);
				// start the pay.
				new VelrotoPageActivity$5$1(this, orderInfo).start();
				break;
			}

			case 16:// start authentication
				activity.startAuthentication();
				break;
			case 10:// go forward
				activity.goForward3();
				break;
			case 21:// show refresh button
				activity.setRefreshBtnVisibility(View.VISIBLE);
				break;
			case 22:// hide refresh button
				activity.setRefreshBtnVisibility(View.GONE);
				break;
			case 17: {// 选项框
				String messageJson = (String) msg.obj;
				activity.showOptionPopup(JSONMappingUtil
						.json2OptionEntity(messageJson));
				break;
			}
			case 18: {// 获取经纬度
				activity.locationApi.initLocationParam(activity);
				activity.locationApi.startLocation(activity.locationListener);
				break;
			}
			case 19: {// 弹出框
				if (msg.obj != null) {
					String messageJson = (String) msg.obj;
					LogUtil.i(activity.TAG, "json:"
							+ messageJson);
					activity.showOperationPopup(JSONMappingUtil
							.json2Operation(messageJson));
				}
				break;
			}

			case 23: {// open external browser
				if (msg.obj != null) {
					String url = (String) msg.obj;
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								activity.getApplicationContext(),
								VelrotoResourceMap
								.getStringId(
										activity.getApplicationContext(),
										"velroto_superyellowpage_intent_not_found"),
										Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}

			case 24: {// toast
				if (msg.obj != null) {
					String text = (String) msg.obj;
					Toast.makeText(activity.getApplicationContext(), text,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 25: {// load url
				if (msg.obj != null && msg.obj instanceof String) {
					activity.getWebView().loadUrl((String) msg.obj);
				}
				break;
			}
			case 26: {// cache mode
				activity.getWebView().getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
				break;
			}
			}
	}
}
