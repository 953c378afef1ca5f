package com.velroto.superyellowpage.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * <p>初始化所有</p>
     */
    private void initAll()
    {
        // The hooks run in the same order as the plain activity: view, data, listener, event.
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
        return this != null && !isFinishing();
    }
    
    /**
     * <p>初始化事件</p>
     */
    protected abstract void initEvent();


    
    /**
     * <p>设置Activity显示标识</p>
     */
    protected boolean visible = false;

    /**
     *
     * <p>获取Activity显示标识</p>
     *
     * @see #visible
     * @return visible 当前Activity是否显示
     */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * The saved fragment state is dropped from the bundle before super.onCreate reads it, so
     * fragments are not restored from it and initAll builds them again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //丢弃保存的fragment状态
        if(savedInstanceState != null) {
            Bundle savedState = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (savedState != null) {
                savedState.remove("android:support:fragments");
            }
        }

        super.onCreate(savedInstanceState);

        visible = true;
        
        this.initAll();
    }
    
    @Override
    protected void onPause()
    {
        // visible is false after pause or stop, and true after start or resume.
        visible = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        visible = true;
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        visible = true;
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        visible = false;
        super.onStop();
    }
        
}
