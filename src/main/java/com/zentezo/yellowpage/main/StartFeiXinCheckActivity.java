/*
 * Builds the query-services screen. initData reads the phone number and subscriber ID from
 * TelephonyManager, falling back to LoginManager for the number and to the SIM serial for the ID.
 * Depending on which are available, it either shows a notice dialog or fills services and stores
 * title, phone number and the first five characters of the ID in the activity's own intent.
 * initViews then binds services to the list. A "yecx" row asks for confirmation and forwards that
 * same intent, extras included, to BalanceCheckActivity, and an "llcx" row shows a message.
 */
package com.zentezo.yellowpage.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.yellowpage.adapter.SvcsAdapter;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.entity.SvcsEntity;
import com.zentezo.yellowpage.utils.LoginManager;
import com.zentezo.yellowpage.utils.NetworkUtils;

import java.util.ArrayList;

public class StartFeiXinCheckActivity extends BaseActivity 
{
	private LinearLayout backLayout;
	private TextView titleText;
	private ListView serviceListView;
	private SvcsAdapter serviceAdapter;
	
	/**
	 * Filled once in initData; the adapter and the click listener both index into it by position.
	 */
	ArrayList<SvcsEntity> services = new ArrayList<SvcsEntity>();
	String title;
	String phoneNumber;
	String operatorCode;
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutRes.asp_yp_numsvc_common_layout);
			
		// initData must run first: it sets the title and fills services before initViews builds
		// the adapter.
		initData();		
		initViews();
	}	
	
	private void initViews()
	{
		this.findViewById(IdRes.title_bar_layout).setVisibility(View.VISIBLE);
		titleText = (TextView)this.findViewById(IdRes.tv_title);
		titleText.setText(title);
		backLayout = (LinearLayout)this.findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				StartFeiXinCheckActivity.this.finish();
			}
		});
		
		serviceListView = (ListView)this.findViewById(IdRes.lv_num_svc);
		serviceAdapter = new SvcsAdapter(StartFeiXinCheckActivity.this, services);	
		serviceListView.setAdapter(serviceAdapter);
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{		
				// Rows of any other type do nothing when tapped.
				String type = services.get(position).getServiceEntity().getType();
				if ("yecx".equalsIgnoreCase(type)) 
				{
					showBalanceConfirmDialog();					
				}
				else if ("llcx".equalsIgnoreCase(type))
				{
					showMessageDialog("敬请期待！");
				}
			}
		});
	}
	
	private void initData()
	{
		title = "查询服务";

		TelephonyManager tm = (TelephonyManager)AppTasks.getContext().getSystemService(TELEPHONY_SERVICE);
		// A missing line number falls back to the number LoginManager holds.
		phoneNumber = tm.getLine1Number();
		if(TextUtils.isEmpty(phoneNumber))
        {
        	  phoneNumber = LoginManager.getInstance().getPhoneNumber();
        }
		// A missing subscriber ID falls back to the SIM serial number.
		String imsi = tm.getSubscriberId();
		if(TextUtils.isEmpty(imsi))
		{
			imsi = tm.getSimSerialNumber();	
		}	
		
    	// Fewer than five characters ends here with a dialog and an empty list; the substring
    	// below needs at least five.
    	if(TextUtils.isEmpty(imsi) || imsi.length() < 5)
        {
	    	new AlertDialog.Builder(StartFeiXinCheckActivity.this)
			.setTitle("提示").setMessage("当前手机号码无法获取，请致电运营商"
					+ "查询！").setPositiveButton("确定", null).show();
        }else
        {
        	// With an ID but no number, an online device is asked to log in, and an offline one
        	// gets the same notice as above; the list stays empty in both cases.
        	if(TextUtils.isEmpty(phoneNumber))
        	{
        		if (NetworkUtils.isNetworkAvailable())
        		{
        			new AlertDialog.Builder(StartFeiXinCheckActivity.this)
        			.setTitle("提示").setMessage("请先登录和通讯录，再进行查询！").setPositiveButton("确定", null).show();
        		}
        		else
        		{
        			new AlertDialog.Builder(StartFeiXinCheckActivity.this)
    				.setTitle("提示").setMessage("当前手机号码无法获取，请致电运营商"
    						+ "查询！").setPositiveButton("确定", null).show();
        		}
        		
        	}else
        	{    		
        		operatorCode = imsi.substring(0, 5);
        		
        		Bundle bundle = new Bundle();
        		bundle.putString("title", title);
        		bundle.putString("phoneNumber", phoneNumber);
        		bundle.putString("operator", operatorCode);
        		// The extras go on this activity's own intent, which showBalanceConfirmDialog
        		// later reuses.
        		getIntent().putExtras(bundle);
        		        	
        		//手机查询
        		SvcsEntity balanceSvc = new SvcsEntity();
        		ServiceEntity balanceService = new ServiceEntity();
        		balanceService.setName("余额查询");
        		balanceService.setType("yecx");
        		balanceSvc.setServiceEntity(balanceService);			
        		balanceSvc.setType(0);			
        		// The balance entry is added whenever both the number and the ID are available.
        		services.add(balanceSvc);
        		
                // The traffic entry is added only for these three operator codes.
                if("46000".equals(operatorCode) || "46002".equals(operatorCode) || 
                		"46007".equals(operatorCode))   
                {	
                	 SvcsEntity trafficSvc = new SvcsEntity();
             		 ServiceEntity trafficService = new ServiceEntity();
             		 trafficService.setName("流量查询");
             		 trafficService.setType("llcx");
             		 trafficSvc.setServiceEntity(trafficService);			
             		 trafficSvc.setType(0);			
             		 services.add(trafficSvc);
                }  	
        	}	
        }	
	}

	/**
	 * 余额查询确认提示框
	 */
	final void showBalanceConfirmDialog()
	{
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您的手机将向运营商发送一条"
				+ "短信查询话费余额").setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The launching intent is retargeted with setClass, so the extras stored
						// in initData travel to BalanceCheckActivity.
						Intent intent = getIntent();		
						intent.setClass(StartFeiXinCheckActivity.this, BalanceCheckActivity.class);	
						// With title fixed to "查询服务" in initData, the replace changes nothing, so
						// serviceName equals title.
						String serviceName = title.replace("生活服务 > ", "");				
						intent.putExtra("title", title);
						intent.putExtra("serviceName", serviceName);
						StartFeiXinCheckActivity.this.startActivity(intent);			
					}
				}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 显示提示信息
	 * @param message
	 */
	final void showMessageDialog(String message)
	{
		// A one-button notice dialog; the button only closes it.
		new AlertDialog.Builder(StartFeiXinCheckActivity.this)
		.setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
	}
}
