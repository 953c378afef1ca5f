/*
 * Dialog warning that the floating window permission is not working, listing affected features
 * rendered from HTML. The confirm button opens one of two help pages in the in-app browser, chosen
 * by device model and brand, and then closes the dialog; the close icon only closes it.
 */
package com.chinamobile.contacts.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class PermissionDialog extends BaseDialog {
	
	private Context mContext;
	private TextView tvHint;
	private String sourec = "悬浮窗不能正常开启，影响部分功能使用："
			+ "<font color='#02B6FF'>来电秀</font>，"
			+ "<font color='#02B6FF'>验证码弹窗</font>";
	private Button btnSure;
	private ImageView btnClose;

	public PermissionDialog(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.permission_dialog);
		
		tvHint = (TextView) findViewById(R.id.tvHint);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnClose = (ImageView) findViewById(R.id.close);
		
		tvHint.setText(Html.fromHtml(sourec));
		
		btnSure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each click handler is wrapped in tracing enter and exit calls.
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String buildModel = Build.MODEL;
				String url = "https://help.example/wap/waphelp.php?a=show&os=android&helpid=362";
				String buildBrand = Build.BRAND;
				// Matches if the model contains either marker or the brand equals either name,
				// ignoring case; otherwise the default help page is kept.
				if (buildModel.contains("HUAWEI") ||
						buildModel.contains("ALE") ||
						"HONOR".equalsIgnoreCase(buildBrand) ||
						"HUAWEI".equalsIgnoreCase(buildBrand)) {
					url = "https://help.example/wap/waphelp.php?a=show&os=android&helpid=58";
				}
				// The context must be an Activity, because it is cast to one to start the browser.
				Intent intent = BrowserActivity.createIntent(mContext, url, "和通讯录帮助页");
				((Activity) mContext).startActivity(intent);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
	}
}
