/*
 * Settings screen where the user chooses which kinds of incoming calls to intercept; each choice
 * is stored through DisturbSettings as soon as its row is tapped. The not-in-contacts row acts as
 * a master switch: toggling it sets all six category switches the same way, and each category tap
 * can clear or restore the master. initViews loads the stored values into the checkboxes and
 * records them, plus two more settings, in an initialState string. Leaving by the back arrow or
 * the Back key rebuilds that string and may set the disturb level to 3. The action bar's more menu
 * leads to blacklist management, which requires login, and to reminder settings.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper.DisturbSettings;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import java.util.ArrayList;

/**
 * 
 * the behavior of do not disturbe's setting
 * 
 */
public class InterceptCustomizeSettingActivity extends ICloudActivity implements
        View.OnClickListener,View.OnTouchListener,IcloudActionBarPopNavi.OnPopNaviItemClickListener {
    private Context context;
    private IcloudActionBar actionBar;
    private BlackListHelper settings;

    //非通讯录中的未知号码
    private RelativeLayout notContactLayout;
    //诈骗电话
    private RelativeLayout fraudLayout;
    //代理中介、广告推销
    private RelativeLayout agentAdLayout;
    //短时间大量来电
    private RelativeLayout highFrequentLayout;
    //快递、外卖
    private RelativeLayout expressLayout;
    //出租车来电
    private RelativeLayout taxiLayout;
    //空号
    private RelativeLayout emptyLayout;
    
    private RelativeLayout modeLayout;
    private TextView modeText;

    private CheckBox notContactCheck;
    private CheckBox fraudCheck;
    private CheckBox agentAdCheck;
    private CheckBox highFrequentCheck;
    private CheckBox expressCheck;
    private CheckBox taxiCheck;
    private CheckBox emptyCheck;
    /**
     * Nine boolean values concatenated in a fixed order, such as "truefalsetrue…".
     * saveStateIfChanged builds currentState in the same order so the two strings can be compared.
     */
    private String initialState = "";
    private String currentState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donot_disturbe_customize_intercept_fragment);
        context = this;
        settings = BlackListHelper.getInstance(context);
        initActionBar();

        initViews();
    }
    
    private void initActionBar(){
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("自定义设置");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        initPopMenu();
    }

    private void initPopMenu() {
        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add("黑白名单管理");
        menuList.add("拦截提醒设置");

        final IcloudActionBarPopAdapter adapter = new IcloudActionBarPopAdapter(context, menuList);
        final IcloudActionBarPopNavi popNavi = new IcloudActionBarPopNavi(context, adapter);

        popNavi.setOnPopNaviItemClickListener(this);
        // Shows the two-item pop menu under the icon, offset 5 dp horizontally, and only while the
        // action bar is visible. Positions 0 and 1 are handled in OnPopNaviClick.
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionBar.isShown()) {
                    adapter.notifyDataSetChanged();
                    popNavi.showAsDropDown(view, AppUtils.dip2px(context, 5.0F), 0);
                }
            }
        });
    }

    private void initViews() {
    	
        notContactLayout = (RelativeLayout) findViewById(R.id.intercept_not_contact_layout);
        fraudLayout = (RelativeLayout) findViewById(R.id.intercept_disturbe_fraud_layout);
        agentAdLayout = (RelativeLayout) findViewById(R.id.intercept_agent_ad_layout);
        highFrequentLayout = (RelativeLayout) findViewById(R.id.intercept_highfrequent_layout);
        expressLayout = (RelativeLayout) findViewById(R.id.intercept_express_layout);
        taxiLayout = (RelativeLayout) findViewById(R.id.intercept_taxi_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.intercept_empty_layout);
        
        modeLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_mode);
        modeText = (TextView) findViewById(R.id.mode_show);
        
        notContactCheck = (CheckBox) findViewById(R.id.intercept_not_contact_checkbox);
        fraudCheck = (CheckBox) findViewById(R.id.intercept_disturbe_fraud_checkbox);
        agentAdCheck = (CheckBox) findViewById(R.id.intercept_agent_ad_checkbox);
        highFrequentCheck = (CheckBox) findViewById(R.id.intercept_highfrequent_checkbox);
        expressCheck = (CheckBox) findViewById(R.id.intercept_express_checkbox);
        taxiCheck = (CheckBox) findViewById(R.id.intercept_taxi_checkbox);
        emptyCheck = (CheckBox) findViewById(R.id.intercept_empty_checkbox);
        
        notContactLayout.setOnClickListener(this);
        fraudLayout.setOnClickListener(this);
        agentAdLayout.setOnClickListener(this);
        highFrequentLayout.setOnClickListener(this);
        expressLayout.setOnClickListener(this);
        taxiLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        // The row gets both a touch and a click listener. onTouch returns false for every event,
        // so taps still reach onClick.
        modeLayout.setOnTouchListener(this);
        modeLayout.setOnClickListener(this);
        findViewById(R.id.key_words_setting_ly).setOnClickListener(this);
        
        // Each checkbox starts from its stored setting.
        notContactCheck.setChecked(DisturbSettings.isNotContactIntercept(context));
        fraudCheck.setChecked(DisturbSettings.isFraudIntercept(context));
        agentAdCheck.setChecked(DisturbSettings.isAgentAdIntercept(context));
        highFrequentCheck.setChecked(DisturbSettings.isHighFrequentIntercept(context));
        expressCheck.setChecked(DisturbSettings.isExpressIntercept(context));
        taxiCheck.setChecked(DisturbSettings.isTaxiIntercept(context));
        emptyCheck.setChecked(DisturbSettings.isEmptyIntercept(context));
        
        initialState = "";
        initialState += DisturbSettings.isNotContactIntercept(context);
        initialState += DisturbSettings.isFraudIntercept(context);
        initialState += DisturbSettings.isAgentAdIntercept(context);
        initialState += DisturbSettings.isHighFrequentIntercept(context);
        initialState += DisturbSettings.isExpressIntercept(context);
        initialState += DisturbSettings.isTaxiIntercept(context);
        initialState += DisturbSettings.isEmptyIntercept(context);
        // These last two values are not shown on this screen but still take part in the comparison
        // made when leaving.
        initialState += DisturbSettings.isOtherInterceptEnabled(context);
        initialState += DisturbSettings.isMoreInterceptEnabled(context);
        
        updateModeText();
    }

    
    /**
     * When the time-period option is on, modes 0, 1 and 2 show the sleep, work and meeting labels,
     * and any other value leaves the text unchanged. When it is off, a prompt to set the duration
     * and targets is shown.
     */
    private void updateModeText(){
    	boolean isTimePeriod = DisturbSettings.isTimePeriodEnabled(context);
    	if (isTimePeriod) {
			int mode = DisturbSettings.getDisturbMode(context);
			switch (mode) {
			case 0:
				modeText.setText("睡眠模式");
				break;
			case 1:
				modeText.setText("工作模式");
				break;
			case 2:
				modeText.setText("会议模式");
				break;

			default:
				break;
			}
		} else {
			modeText.setText("设置勿扰时长以及拦截对象");
		}
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Refreshes the label on return from InterceptModeActivity. The null check covers a call
		// made before initViews has bound the view.
		if(modeText != null)
			updateModeText();
	}
    
    @Override 
	public boolean onTouch(View view, MotionEvent event)
	{ 
		
		// Every branch returns false, so no touch event is consumed and normal click handling goes
		// ahead.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			return false;
			
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			int id = view.getId();
			switch (id) {
			case R.id.donot_disturbe_mode:

				break;

			default:
				break;
			}
		}

		return false; 
	}

    private void saveStateIfChanged(){
        currentState = "";
        currentState += DisturbSettings.isNotContactIntercept(context);
        currentState += DisturbSettings.isFraudIntercept(context);
        currentState += DisturbSettings.isAgentAdIntercept(context);
        currentState += DisturbSettings.isHighFrequentIntercept(context);
        currentState += DisturbSettings.isExpressIntercept(context);
        currentState += DisturbSettings.isTaxiIntercept(context);
        currentState += DisturbSettings.isEmptyIntercept(context);
        currentState += DisturbSettings.isOtherInterceptEnabled(context);
        currentState += DisturbSettings.isMoreInterceptEnabled(context);
        
    	// When currentState does not contain initialState as a substring, the level is set to 3
    	// and a custom-level event is tracked. Identical strings leave the level as it was.
    	if(!currentState.contains(initialState)){
    		DisturbSettings.setDisturbLevel(InterceptCustomizeSettingActivity.this, 3);
    		EventTracker.onEvent(context, "disturbe_setting_level_custom");
    	}
    }
    
    /**
     * Acts only while the master is off. It turns the master back on once every category box is
     * checked, and in either case writes the master value to storage.
     */
    private void updateNotContactCheck(){
        if(!notContactCheck.isChecked()){
            boolean ret = fraudCheck.isChecked()
                    && agentAdCheck.isChecked()
                    && highFrequentCheck.isChecked()
                    && highFrequentCheck.isChecked()
                    && expressCheck.isChecked()
                    && taxiCheck.isChecked()
                    && emptyCheck.isChecked();
            notContactCheck.setChecked(ret);
            // store setting
            DisturbSettings.setNotContactIntercept(InterceptCustomizeSettingActivity.this, notContactCheck.isChecked());
        }
    }
    
    /**
     * Sets each of the six category boxes and their stored values to true. The master itself is
     * set by the caller.
     */
    private void enableAllIntercepts(){
    	fraudCheck.setChecked(true);
        DisturbSettings.setFraudIntercept(InterceptCustomizeSettingActivity.this, true);
        agentAdCheck.setChecked(true);
        DisturbSettings.setAgentAdIntercept(InterceptCustomizeSettingActivity.this, true);
        highFrequentCheck.setChecked(true);
        DisturbSettings.setHighFrequentIntercept(InterceptCustomizeSettingActivity.this, true);
        expressCheck.setChecked(true);
        DisturbSettings.setExpressIntercept(InterceptCustomizeSettingActivity.this, true);
        taxiCheck.setChecked(true);
        DisturbSettings.setTaxiIntercept(InterceptCustomizeSettingActivity.this, true);
        emptyCheck.setChecked(true);
        DisturbSettings.setEmptyIntercept(InterceptCustomizeSettingActivity.this, true);
    }
    
    /**
     * Mirror of enableAllIntercepts: clears all six category boxes and stores false for each.
     */
    private void disableAllIntercepts(){
    	fraudCheck.setChecked(false);
        DisturbSettings.setFraudIntercept(InterceptCustomizeSettingActivity.this, false);
        agentAdCheck.setChecked(false);
        DisturbSettings.setAgentAdIntercept(InterceptCustomizeSettingActivity.this, false);
        highFrequentCheck.setChecked(false);
        DisturbSettings.setHighFrequentIntercept(InterceptCustomizeSettingActivity.this, false);
        expressCheck.setChecked(false);
        DisturbSettings.setExpressIntercept(InterceptCustomizeSettingActivity.this, false);
        taxiCheck.setChecked(false);
        DisturbSettings.setTaxiIntercept(InterceptCustomizeSettingActivity.this, false);
        emptyCheck.setChecked(false);
        DisturbSettings.setEmptyIntercept(InterceptCustomizeSettingActivity.this, false);
    }
    
    /**
     * Turning any category off also turns the master off and stores that; turning one on does
     * nothing here.
     */
    private void updateNotContactState(boolean isCheck){
        if(!isCheck){
            notContactCheck.setChecked(false);
            DisturbSettings.setNotContactIntercept(InterceptCustomizeSettingActivity.this, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                // Same order as the Back key path: the level check runs before onBackPressed.
                saveStateIfChanged();
                onBackPressed();
                break;
            case R.id.intercept_not_contact_layout:
                //非通讯录中的未知号码
                EventTracker.onEvent(context, "disturbe_setting_disturbe_nocontact_open");
                // The new master value is stored first, then all categories follow it. For
                // example, switching it off clears fraud, agent/ad, high-frequency, express, taxi
                // and empty, both on screen and in storage.
                notContactCheck.toggle();
                DisturbSettings.setNotContactIntercept(InterceptCustomizeSettingActivity.this,notContactCheck.isChecked());
                if(notContactCheck.isChecked()){
                    enableAllIntercepts();
                }else{
                   disableAllIntercepts();
                }
                break;
            case R.id.intercept_disturbe_fraud_layout:
                //诈骗电话
                EventTracker.onEvent(context, "disturbe_setting_close_intercept_bilk_call");
                // Pattern shared by the six category rows: toggle, clear the master if the
                // category is now off, store the category, then re-check the master. Checking the
                // last unchecked category therefore turns the master back on.
                fraudCheck.toggle();
                updateNotContactState(fraudCheck.isChecked());
                DisturbSettings.setFraudIntercept(InterceptCustomizeSettingActivity.this, fraudCheck.isChecked());
                updateNotContactCheck();
                break;
            case R.id.intercept_agent_ad_layout:
                //代理中介、广告推销
                EventTracker.onEvent(context, "disturbe_setting_open_intercept_adsAndestateAgent");
                agentAdCheck.toggle();
                updateNotContactState(agentAdCheck.isChecked());
                DisturbSettings.setAgentAdIntercept(InterceptCustomizeSettingActivity.this, agentAdCheck.isChecked());
                updateNotContactCheck();
                break;
            case R.id.intercept_highfrequent_layout:
                //短时间大量来电
                EventTracker.onEvent(context, "disturbe_setting_open_intercept_hightFrequencyCall");
                highFrequentCheck.toggle();
                updateNotContactState(highFrequentCheck.isChecked());
                DisturbSettings.setHighFrequentIntercept(InterceptCustomizeSettingActivity.this, highFrequentCheck.isChecked());
                updateNotContactCheck();
                break;
            case R.id.intercept_express_layout:
                //快递、外卖
                expressCheck.toggle();
                updateNotContactState(expressCheck.isChecked());
                DisturbSettings.setExpressIntercept(InterceptCustomizeSettingActivity.this, expressCheck.isChecked());
                updateNotContactCheck();
                break;
                
            case R.id.intercept_taxi_layout:
                //出租车来电
                taxiCheck.toggle();
                updateNotContactState(taxiCheck.isChecked());
                DisturbSettings.setTaxiIntercept(InterceptCustomizeSettingActivity.this,taxiCheck.isChecked());
                updateNotContactCheck();
                break;
                
            case R.id.intercept_empty_layout:
                //空号
                EventTracker.onEvent(context, "disturbe_setting_open_intercept_emptyCall");
                emptyCheck.toggle();
                updateNotContactState(emptyCheck.isChecked());
                DisturbSettings.setEmptyIntercept(InterceptCustomizeSettingActivity.this,emptyCheck.isChecked());
                updateNotContactCheck();
                break;
                
            case R.id.donot_disturbe_mode:
            	// Opens the mode screen; onResume refreshes modeText when the user returns.
            	Intent modeIntent = new Intent(context, InterceptModeActivity.class);
                startActivity(modeIntent);
                break;
            case R.id.key_words_setting_ly:
                // 关键词拦截设置
                EventTracker.onEvent(context, "disturbe_setting_more_blacklistManager_click_intercept_sms_bykeyword");
                ClickStatistics.record(InterceptCustomizeSettingActivity.this, "KEYWORDS_SETTING_CLICK");
                Intent keyWordIntent = KeywordsActivity.createIntent(context);
                startActivity(keyWordIntent);
                break;
            default:
                break;
        }

    }

    @Override
    public void OnPopNaviClick(int position) {
        
        // Position 0 opens blacklist management only when the user is logged in. Otherwise the
        // target intent is serialized as an intent-scheme URI and passed to the login screen under
        // plugins_intent_uri.
        if (position == 0) {
            //黑白名单管理
            Intent intent = new Intent(this,BlackWhiteListActivity.class);
            if (AccountUtils.isLoggedIn(context)) {
                EventTracker.onEvent(context, "disturbe_setting_more_blacklistManager");
                startActivity(intent);
            }else{
                String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
                Intent next = new Intent(context,SettingNewLoginMainActivity.class);
                next.putExtra("plugins_intent_uri", uri);
                startActivity(next);
            }
            
        }else if(1 == position){
            //拦截提醒设置
            Intent intent = new Intent(this,RemindSettingActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // The saved state is compared before onBackPressed runs, just as with the back arrow,
            // so the level is updated on either exit path.
            saveStateIfChanged();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
