package com.zentezo.yellowpage.main;

import android.app.AlertDialog;
import java.util.List;

/** Shows the answer of a button of the yellow page's test screen. */
final class TestResult {

	private TestResult() {
	}

	static void show(MoreActivity activity, String title, String message) {
		activity.resultMessage = message;
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** Shows the names one a line, or that there are none. */
	static void showNames(MoreActivity activity, String title, List<String> names) {
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			text.append(name).append('\n');
		}
		show(activity, title, names.isEmpty() ? "无数据" : text.toString().trim());
	}

	static String input(MoreActivity activity) {
		return activity.inputEdit.getText().toString().trim();
	}
}
