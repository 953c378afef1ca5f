package com.velroto.superyellowpage.task;

import android.content.Context;
import android.os.Handler;

import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.http.RequestVo;
import com.velroto.superyellowpage.util.LogUtil;

/**
 * 在后台请求搜索联想词，把解析结果以 what == 1 交给界面的 Handler；失败时不发消息
 */
public class SuggestionTask extends RunnableTask {
	private static final String TAG = SuggestionTask.class.getSimpleName();
	private final Context context;
	private final RequestVo requestVo;
	private final Handler handler;

	public SuggestionTask(Context context, RequestVo requestVo, Handler handler) {
		this.context = context;
		this.requestVo = requestVo;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			requestVo.context = context.getApplicationContext();
			Object result = NetUtil.get(requestVo);
			if (result != null) {
				handler.obtainMessage(1, result).sendToTarget();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "suggestion failed: " + e.getMessage());
		}
	}
}
