/*
 * Shows a confirmation screen before sending a balance-query SMS. BaseActivity's init hooks set
 * the layout, bind the text and two buttons, and register this class as their click listener.
 * onClick tells the buttons apart by integer tags. Confirm records a statistics call, picks the
 * SMS destination and body from the SIM operator code prefix, sends it and closes; cancel only
 * closes.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

public class AlertActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both buttons are assigned in initData and dereferenced in initListener, so initData has to
	 * run first.
	 */
	private Button confirmButton, cancelButton;
	
	@Override
	protected final void initView() {
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_superyellowpage_activity_alert"));

	}

	@Override
	protected final void initData() {
		TextView textView = (TextView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_tv_info"));
		confirmButton = (Button) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_bt_confirm"));
		cancelButton = (Button) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_bt_cancel"));
		textView.setText("系统会向运营商发送一条短信查询余额");
	}

	@Override
	protected final void initListener() {

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// These tags are the values onClick switches on, so any view wired to this listener must
		// carry an Integer tag.
		confirmButton.setTag(1);
		cancelButton.setTag(2);

	}

	@Override
	protected final void initEvent() {

	}

	@SuppressLint("UnlocalizedSms")
	@Override
	public void onClick(View v) {
		switch ((Integer) (v.getTag())) {
			case 1:
				NetUtil.toStatics(0, null, getApplicationContext(), null);
				
				String carrier = NetUtil.getCarrier(getApplicationContext());

				SmsManager smsManager = SmsManager.getDefault();

				// Each branch maps a group of operator code prefixes to one service number and
				// message body. Any other prefix only shows the unsupported-SIM toast and sends
				// nothing.
				if(carrier.startsWith("46000")||carrier.startsWith("46002")||carrier.startsWith("46007")){
					Toast.makeText(getApplicationContext(), "正在发送短信查询余额", Toast.LENGTH_SHORT).show();
					smsManager.sendTextMessage("10086", null, "101", null, null);
				}else if(carrier.startsWith("46001")||carrier.startsWith("46006")){
					Toast.makeText(getApplicationContext(), "正在发送短信查询余额", Toast.LENGTH_SHORT).show();		
					smsManager.sendTextMessage("10010", null, "102", null, null);		
				}else if(carrier.startsWith("46003")||carrier.startsWith("46005")){
					Toast.makeText(getApplicationContext(), "正在发送短信查询余额", Toast.LENGTH_SHORT).show();
					smsManager.sendTextMessage("10000", null, "102", null, null);
				}else{
					Toast.makeText(getApplicationContext(), "暂不支持此类Sim卡的余额查询", Toast.LENGTH_SHORT).show();
				}
				// The screen closes after confirm whether or not a message was sent.
				this.finish();
				break;
			case 2:
				this.finish();
				break;
			default:
				break;
		}
	
	}
}
