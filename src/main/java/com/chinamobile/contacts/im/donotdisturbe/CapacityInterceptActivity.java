/*
 * Shows the smart-intercept settings screen: a pair of images toggles the capacity-intercept flag
 * stored through DonotDisturbeSetting, and two rows open the keyword and blacklist screens.
 * onCreate binds the views once. Each onResume registers with the shared DataObserver, refreshes
 * the keyword and blacklist counts and shows the image matching the stored flag. onPause
 * unregisters, so count refreshes from notifyobserver arrive only while the screen is in the
 * foreground.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;

public class CapacityInterceptActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, DataObserver.DataObserverInterface {

	private Context mContext;

	private TopBarView mTopBarView;
	private ImageView mClose;
	private ImageView mOpen;
	private TextView mBack;
	private TouchToChangeLayout costom_intercept_keyword_layout;//关键字拦截设置
	private TouchToChangeLayout management_black_list_layout;//管理黑名单
	private DonotDisturbeSetting donotDisturbe;
	private TextView manage_black_notice_text;
	private TextView tv_message;
	private TextView tv_count;
	private TextView setting_key_count;

	/**
	 * Builds an explicit intent for this screen with no extras, because all state is read from
	 * DonotDisturbeSetting and the databases.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, CapacityInterceptActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.donot_disturbe_capacity_model);
		initVar();
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so a paused screen is not refreshed.
		DataObserver.getInstance().removeObserver(this);
	}
	
	private void initVar(){
		mContext = this;
		donotDisturbe = DonotDisturbeSetting.getInstance(mContext);
	}
	
	private void initView() {
		initTopbar();
		mClose = (ImageView) findViewById(R.id.capacity_recognize_close);
		mOpen = (ImageView) findViewById(R.id.capacity_recognize_open);
		costom_intercept_keyword_layout = (TouchToChangeLayout)findViewById(R.id.costom_intercept_keyword_layout);
		management_black_list_layout = (TouchToChangeLayout)findViewById(R.id.management_black_list_layout);
		mClose.setOnClickListener(this);
		mOpen.setOnClickListener(this);
		costom_intercept_keyword_layout.setOnTouchListener(this);
		management_black_list_layout.setOnTouchListener(this);
		manage_black_notice_text = (TextView) findViewById(R.id.manage_black_notice_text);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_count = (TextView) findViewById(R.id.tv_count);
		setting_key_count = (TextView) findViewById(R.id.setting_key_count);
	}

    private void initText(){
        // Both counts are queried with the argument 0 and are re-read on every call, so the text
        // always matches the current database contents.
        int keyCount = KeyWordListDBManager.getKeyWordCount(0);
        int blackCount = BlackWhiteListDBManager.getBlackWhiteListSize(0);
        // count数量为0，显示不同的文字
        if(blackCount == 0){
            manage_black_notice_text.setText(R.string.intercept_black_phone_and_message);
        } else {
            // count数量大于0，显示不同的文字
            manage_black_notice_text.setText(getString(R.string.intercept_these_phone_and_message,blackCount));
        }
        // Counts are wrapped in parentheses, e.g. blackCount 3 shows "(3)" and keyCount 0 shows
        // "(0)".
        tv_count.setText("(" +blackCount+ ")");
        setting_key_count.setText("(" +keyCount+ ")");
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on every resume, and onPause removes it, so the screen holds at
		// most one registration at a time.
		DataObserver.getInstance().addOberser(this);
        initText();
		// 显示哪个view
		if(donotDisturbe.getIfCapacityIntercept()){
			mClose.setVisibility(View.GONE);
			mOpen.setVisibility(View.VISIBLE);
			tv_message.setText(R.string.capacity_recognize_message);
		}else{
			mClose.setVisibility(View.VISIBLE);
			mOpen.setVisibility(View.GONE);
			tv_message.setText(R.string.capacity_recognize_message);
		}
	}

	/**
	 * 初始化topbar
	 */
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.capacity_model));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left://点击返回
			onBackPressed();
			break;
		// Tapping the close image switches intercept on. The images swap immediately and the new
		// value is persisted, so the next onResume shows the same state.
		case R.id.capacity_recognize_close:
			mClose.setVisibility(View.GONE);
			mOpen.setVisibility(View.VISIBLE);
			donotDisturbe.setIfCapacityIntercept(true);
			break;
		case R.id.capacity_recognize_open:
			mClose.setVisibility(View.VISIBLE);
			mOpen.setVisibility(View.GONE);
			donotDisturbe.setIfCapacityIntercept(false);
			break;
		}
	}

	@Override
	public void notifyobserver(Object value) {
		// Stays -1 when value is null or its text is not an integer, so no refresh happens. For
		// example "8226" parses to 8226 and refreshes the counts, while "abc" leaves -1 and does
		// nothing.
		int key = -1;
		if(value != null){			
			 try{
				key=Integer.parseInt(value.toString());
			 }catch(Exception e){
				 
			 }
			 // 黑白名单数据变化后刷新计数
			 if(key == 8226){				
					initText();
			 }
		}	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN is ignored; navigation fires only on ACTION_UP, after the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
					case R.id.costom_intercept_keyword_layout:
						startActivity(KeywordsActivity.createIntent(mContext));
						break;
					case R.id.management_black_list_layout:
						startActivity(ManageBlackListActivity.createIntent(mContext));
						break;
			}
		}
		// Returning false leaves the touch unconsumed, so the layout's own touch handling still
		// runs.
		return false;
	}

}
