/*
 * Provides an abstract base activity whose onCreate runs four subclass hooks, initView, initData,
 * initListener and initEvent, in that fixed order. The lifecycle callbacks keep mIsVisible up to
 * date for isVisible. dial opens the system dialer and shows a toast if no app can take the
 * intent. The back key finishes the activity with its own pair of slide animations.
 */
package com.velroto.superyellowpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velroto.superyellowpage.lib.VelrotoResourceMap;

public abstract class BaseActivity extends Activity
{

    /**
     * <p>启动intent</p>
     * <p>异常处理</p>
     * @param intent
     */
    private void launchIntent(Intent intent)
    {
    	
        // startActivity throws when no app can handle the intent. The exception is caught so the
        // caller keeps running, and a short toast is shown instead.
        try
        {
            this.startActivity(intent);
            
        } catch (Exception e)
        {
            
            e.printStackTrace();
            // The message is found by resource name at runtime through VelrotoResourceMap.
            Toast.makeText(this.getApplicationContext(), VelrotoResourceMap.getStringId(
                	getApplicationContext(), "velroto_superyellowpage_intent_not_found"),
                        Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * <p>初始化所有</p>
     */
    private void initAll()
    {
        // Each onCreate calls these hooks once, in this order. They run before super.onCreate.
        this.initView();
        this.initData();
        this.initListener();
        this.initEvent();
    }
    
    /**
     * <p>初始化组件</p>
     */
    protected abstract void initView();
    
    /**
     * <p>打开拨号界面</p>
     * <p>拨打参数格式为tel:120</p>
     * 
     * @param phonenum 号码
     */
    protected final void dial(final String phonenum)
    {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_DIAL);

        // For example, "120" becomes tel:120. ACTION_DIAL only fills in the number in the dialer;
        // it does not place the call.
        intent.setData(Uri.parse("tel:" + phonenum));

        launchIntent(intent);
    }
    
    /**
     * <p>初始化参数</p>
     */
    protected abstract void initData();
    
    /**
     * <p>注册监听器</p>
     */
    protected abstract void initListener();

    /**
     * <p>判断当前activity是否存在</p>
     * 
     * @return true存在
     */
    public boolean canContinue()
    {
        // `this` is never null here, so the result depends only on isFinishing. It is false once
        // finish has been called.
        return this != null && !isFinishing();
    }
    
    /**
     * <p>初始化事件</p>
     */
    protected abstract void initEvent();

    /**
     * <p>设置Activity显示标识</p>
     */
    protected boolean mIsVisible = false;

    /**
     * 
     * <p>获取Activity显示标识</p>
     * 
     * @see #mIsVisible
     * @return mIsVisible 当前Activity是否显示
     */
    public boolean isVisible()
    {
        return mIsVisible;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // onStart and onResume set the flag to true, and onPause and onStop clear it.
        mIsVisible = true;
        //初始化
        this.initAll();
        //调用父类onCreate方法
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        
        // Returning true consumes the back key, so the default back handling in super does not
        // run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            finish();

            //设置动画
            overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(),
            "velroto_superyellowpage_back_left_in"), VelrotoResourceMap.getAnimId(getApplicationContext(),
            "velroto_superyellowpage_back_right_out"));
            return true;
        }
        
        // Every other key gets the platform's default handling.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause()
    {
        mIsVisible = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mIsVisible = true;
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
        mIsVisible = true;
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        mIsVisible = false;
        super.onStop();
    }
    
}
