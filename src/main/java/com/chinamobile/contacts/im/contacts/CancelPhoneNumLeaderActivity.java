/*
 * Shows a translucent guide screen for the cancel-phone feature, choosing its picture and buttons
 * from the user's VIP status. Either acknowledge button just closes it. The VIP button opens the
 * VIP page in BrowserActivity and then closes the guide.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.multicall.MultCallUrls;
import com.chinamobile.contacts.im.setting.BrowserActivity;

public class CancelPhoneNumLeaderActivity extends Activity implements
		OnClickListener {
	private View noticeLayout;
	private ImageView lead_pic;
	private View know;
	private View regVip;
	private View know2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View rootView = LayoutInflater.from(this).inflate(
				R.layout.cancelphone_leader_layout, null, false);
		// Alpha runs from 0 to 255, so 204 is 204/255 of full opacity.
		rootView.getBackground().setAlpha(204); // 80%
		setContentView(rootView);

		noticeLayout = findViewById(R.id.cancelphone_noticelayout);
		noticeLayout.setVisibility(View.VISIBLE);

		lead_pic = (ImageView) findViewById(R.id.cancelphone_lead_bigpic);
		know = findViewById(R.id.cancelphone_lead_know);
		know2 = findViewById(R.id.cancelphone_lead_know2);
		regVip = findViewById(R.id.cancelphone_lead_regvip);

		initClickListener();
		updateLeaderView();
	}

	private void initClickListener() {
		know.setOnClickListener(this);
		know2.setOnClickListener(this);
		regVip.setOnClickListener(this);
	}

	private void updateLeaderView() {
		int level = CancelPhoneHelper.getVipLevel(this);
		// The test reduces to "super VIP, or level 0". Example: a user who is not a super VIP and
		// has level 2 gets the not-VIP picture with both the know and regVip buttons.
		if (CancelPhoneHelper.isSuperVip(this)
				|| (!CancelPhoneHelper.isSuperVip(this) && level == 0)) {
			lead_pic.setImageResource(R.drawable.cancelphone_lead_bigpic_vip);
			know2.setVisibility(View.VISIBLE);
			know.setVisibility(View.GONE);
			regVip.setVisibility(View.GONE);
		} else {
			lead_pic.setImageResource(R.drawable.cancelphone_lead_bigpic_notvip);
			know2.setVisibility(View.GONE);
			know.setVisibility(View.VISIBLE);
			regVip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == know || v == know2) {
			finish();
		} else if (v == regVip) {
			openBrowser(BrowserActivity.class, MultCallUrls.getVipUrl(this),
					getString(R.string.slidingmenu_item_vip));
			// Finishing right after starting the browser removes the guide from the back stack, so
			// leaving the page does not return to it.
			finish();
		}
	}

	private void openBrowser(Class<?> clz, String url, String title) {
		Intent intent = new Intent(CancelPhoneNumLeaderActivity.this, clz); // 启用查看界面
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
