package com.velroto.superyellowpage.util;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 号码整理、列表高度等小工具
 */
public class Utils {

	/** 去掉号码中的空格、横线和国家码前缀 */
	public static String trimTelNum(String telNum) {
		if (telNum == null) {
			return null;
		}
		String num = telNum.replaceAll("[\\s\\-()]", "");
		if (num.startsWith("+86")) {
			num = num.substring(3);
		} else if (num.startsWith("0086")) {
			num = num.substring(4);
		}
		return num;
	}

	/** 是否为11位手机号码 */
	public static boolean isMobiPhoneNum(String telNum) {
		return telNum != null && trimTelNum(telNum).matches("^1\\d{10}$");
	}

	/** 嵌在ScrollView中的ListView按全部子项计算高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static boolean isExternalStorageAvailable(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
