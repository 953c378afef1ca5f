/*
 * Shows a popup list of navigation entries backed by an IcloudActionBarPopAdapter and reports the
 * tapped row position to an OnPopNaviItemClickListener. The two-argument constructor builds the
 * content through initView, which binds the ListView to the adapter, makes this class its
 * item-click handler and sizes the window. The three-argument constructor skips that step, so
 * view, mListView and mViewStub stay null. Tapping a row or releasing the Menu key while the popup
 * shows dismisses it. Both constructors make the window focusable and, below API level 14, wrap
 * its scroll-changed listener through reflection.
 */
package com.chinamobile.contacts.im.view.actionbar;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@NBSInstrumented
public class IcloudActionBarPopNavi extends PopupWindow implements
        OnItemClickListener {
    private Context mContext;
    private View view;
    private ListView mListView;
    private IcloudActionBarPopAdapter mAdapter;
    private OnPopNaviItemClickListener mListener;
    private ViewStub mViewStub;
    private View mExtraView;

    public IcloudActionBarPopNavi(Context context,IcloudActionBarPopAdapter adapter){
        super(context);
        mContext = context;
        mAdapter = adapter;
        initView();
        setFocusable(true);
        fixPopupWindow(this);
    }
    /**
     * 不初始化内容视图
     * @param context
     * @param adapter
     * @param flag
     */
    public IcloudActionBarPopNavi(Context context,IcloudActionBarPopAdapter adapter,int flag) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        setFocusable(true);
        fixPopupWindow(this);
    }

    private void initView() {
        setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.pop_menu_bg));
        view = LinearLayout.inflate(mContext, R.layout.iab_pop_navi_layout,
                null);
        mListView = (ListView) view.findViewById(R.id.pop_list);
        mViewStub = (ViewStub)view.findViewById(R.id.pop_stub);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        setContentView(view);
        // Width is 2.1/5, that is 42%, of the screen width, truncated to an int: a 1080 px screen
        // gives 453 px. The height wraps the list content.
        setWidth((int) (ApplicationUtils2.getScreenWidth(mContext) * 2.1 / 5));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);        
        dispatchKeyEvent();
    }

    private void dispatchKeyEvent() {
    	mListView.setFocusableInTouchMode(true);
        mListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the Menu key while the popup shows dismisses it and consumes
                // the event. The press, and every other key, returns false so normal handling
                // continues.
                if ((keyCode == KeyEvent.KEYCODE_MENU)
                        && isShowing()
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    IcloudActionBarPopNavi.this.dismiss();

                    return true;
                }
                return false;
            }
        });
    }
    
    public void setPopLayoutParams(int width,int height){
    	setWidth(width);
        setHeight(height);
    }
    
    /**
     * The stub is inflated only on the first call; later calls reuse that view, ignore the layout
     * argument and only make it visible again. This needs the two-argument constructor, since
     * mViewStub comes from initView.
     */
    public void setPopExtraLayout(int layout){
		if(mExtraView == null){
			mViewStub.setLayoutResource(layout);
			mExtraView = mViewStub.inflate();
		}
    	mExtraView.setVisibility(View.VISIBLE);
	}
    
    /**
     * Adds 18 raw pixels to the vertical offset, so yoff 0 places the popup 18 px below the
     * anchor; the value is not scaled for screen density.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff){  
          super.showAsDropDown(anchor, xoff, yoff+18);  
    } 

    @Override
    public void dismiss() {
    	// Any Throwable from the platform dismiss is printed and swallowed, so callers such as
    	// onItemClick and the Menu-key handler carry on normally.
    	try {
    		super.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    public void setOnPopNaviItemClickListener(OnPopNaviItemClickListener listener) {
        mListener = listener;
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(v, position, this);
        // The popup is closed before the listener runs, and the list position, not the row id, is
        // passed as itemId.
        dismiss();

        if (mListener != null) {
            mListener.OnPopNaviClick(position);
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    public interface OnPopNaviItemClickListener {
        public void OnPopNaviClick(int itemId);
    }
    
    /**
     * The ListView, when present, is switched to the given adapter if it differs from the one it
     * already uses, and the adapter's data is then refreshed.
     */
    public void changeAdapterData(IcloudActionBarPopAdapter adapter)
    {
    	mAdapter = adapter;
    	// Compares by reference, so passing the adapter already attached skips setAdapter and only
    	// notifies it. When there is no list, only the field changes.
    	if (mListView != null && mListView.getAdapter() != mAdapter) {
    		mListView.setAdapter(mAdapter);
    	}
    	mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 菜单高度为条目数乘以单个条目的高度
     */
    @Override
    public int getHeight()
    {
    	// This overrides the size set by setHeight or setPopLayoutParams: 4 entries with an item
    	// height of 48 px give 192, and an empty adapter gives 0.
    	int height = mContext.getResources().getDimensionPixelSize(R.dimen.pop_navi_item_height);
    	int length = mAdapter.getCount();
    	
    	return length * height;
    }
    
    /**
     * 解决兼容性问题
     * @param popupWindow
     */
    private void fixPopupWindow(final PopupWindow popupWindow) {
        // Runs below API 14 only. Any reflection failure, such as a missing field, is printed and
        // leaves the original listener in place.
        if (Build.VERSION.SDK_INT < 14) {
            try {
                final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
                fAnchor.setAccessible(true);
                Field fListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                fListener.setAccessible(true);
                final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) fListener
                        .get(popupWindow);
                ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // The anchor is held through a WeakReference; once it is unset or
                            // collected, the scroll event is dropped instead of reaching the
                            // original listener.
                            WeakReference mAnchor = (WeakReference) fAnchor.get(popupWindow);
                            if (mAnchor == null || mAnchor.get() == null) {
                                return;
                            }
                            originalListener.onScrollChanged();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                };

                fListener.set(popupWindow, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
