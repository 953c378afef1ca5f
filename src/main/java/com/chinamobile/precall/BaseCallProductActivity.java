/*
 * Base activity for the precall screens. Subclasses call setContentLayout, which removes the
 * window title, inflates their layout and wires a shared title bar with a title, back button, mine
 * button and selected-count label. The count comes from DisplayVoCache. It is refreshed on resume
 * and whenever a ShopAdapter built by getShopAdapter reports a set-up or cancel, which also pulses
 * the label. Subclasses must supply onBackImClicked.
 */
package com.chinamobile.precall;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.precall.adapter.ShopAdapter;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.utils.DisplayVoCache;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public abstract class BaseCallProductActivity extends FragmentActivity {
	
	/**
	 * requestWindowFeature has to run before setContentView, because Android throws if a window
	 * feature is requested after the content is set.
	 */
	protected void setContentLayout(int layoutId, int titleId){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		initTitleView(titleId);
	}
	
	/**
	 * Stays null on layouts without the count label, so every use checks it first.
	 */
	private TextView mSelectCountTv;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reads the cache in case the count changed while the activity was in the background.
		if (mSelectCountTv != null) {
			mSelectCountTv.setText(DisplayVoCache.getInstance().getCount() + "");
		}
	}
	
	private void initTitleView(int titleId) {
		TextView titleTv = (TextView) findViewById(R.id.precall_title_tv);
		if (titleTv != null) {
			titleTv.setText(getResources().getString(titleId));
		}
		
		ImageView backIm = (ImageView) findViewById(R.id.precall_back_area);
		if (backIm != null) {
			backIm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					onBackImClicked();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		
		mSelectCountTv = (TextView) findViewById(R.id.precall_common_title_count_tv);
		if (mSelectCountTv != null) {
			mSelectCountTv.setText(DisplayVoCache.getInstance().getCount() + "");
			// The container is looked up without a null check, so any layout that has the count
			// label must also contain this container.
			findViewById(R.id.precall_common_title_count_layout).setVisibility(View.VISIBLE);
		}
		
		View layout = findViewById(R.id.precall_common_title_mine_layout);
		if (layout != null) {
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					onMineLayoutClicked();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}
	
	protected void onMineLayoutClicked(){
		startActivity(new Intent(this, DragCallShowAc.class));
	}
	
	protected ShopAdapter getShopAdapter(List<? extends DisplayVo> shopList){
		ShopAdapter shopAdapter = new ShopAdapter(this, shopList);
		shopAdapter.setOnSetUpListener(new ShopAdapter.OnSetUpListener() {
			@Override
			public void setUp() {
				startSelectCountTvAnim();
			}

            @Override
            public void cancel() {
				startSelectCountTvAnim();
            }
        });
		return shopAdapter;
	}
	
	private void startSelectCountTvAnim(){
		if (mSelectCountTv == null) {
			return;
		}
		mSelectCountTv.setText(DisplayVoCache.getInstance().getCount() + "");
		// Both axes scale together from normal size up to four times and back again over 500 ms.
		ObjectAnimator      animX=ObjectAnimator.ofFloat(mSelectCountTv, "scaleX", 1f, 4f, 1f);
		ObjectAnimator      animY=ObjectAnimator.ofFloat(mSelectCountTv, "scaleY", 1f, 4f, 1f);
		AnimatorSet         set=new AnimatorSet();
		set.play(animX).with(animY);
		
		set.setDuration(500);
		set.start();;
	}	
	
	/**
	 * Called from the title-bar back button, so each subclass decides what going back does.
	 */
	public abstract void onBackImClicked();
	
}
