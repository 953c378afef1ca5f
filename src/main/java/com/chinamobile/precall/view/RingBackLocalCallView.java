/*
 * Shows a full-screen floating window over other apps, holding a sliding-up panel whose pager
 * pages through call-show media: still images, GIFs and videos. One instance exists at a time;
 * creating it takes a full wake lock, and dissmiss later releases the lock, removes the window,
 * stops all videos and clears the instance so the next getInstance builds afresh. Each show call
 * appends one page to a shared views list. While no panel view exists, a delayed task inflates it,
 * adds the window and expands the panel; once the window is up, later pages only refresh the pager
 * adapter. The close button, sliding the panel to offset zero and a touch outside the window all
 * lead to dissmiss.
 */
package com.chinamobile.precall.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.PowerManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayer;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.chinamobile.precall.ringbackshow.DownLoadUtil;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.PhoneUtils;
import com.chinamobile.precall.view.slidinguppanel.SlidingUpPanelLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电秀悬浮窗
 */

public class RingBackLocalCallView {


    private static final String TAG = "RingBackLocalCallView";
    /**
     * The live instance; cleared by dissmiss so a later getInstance makes a new one with a new
     * wake lock.
     */
    private static RingBackLocalCallView callView;

    private WindowManager wm;                                          //窗口管理器
    private LinearLayout linearLayout;                                 //线性布局
    private Context mContext;
    private View mCallShowView;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock = null;
    private WindowManager.LayoutParams params;
    private JCVideoPlayerStandard mVideoView;

    /**
     * Pages of the pager; MyPagerAdapter wraps this same list rather than a copy, so adding here
     * and then notifying the adapter shows the new page.
     */
    private List<View> views = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Index of the selected page, set by MyPageChangeListener and read by the like area's click
     * handler; 0 until the first page change.
     */
    private int mPosition;
    /**
     * Text for the ring text view; while it is empty that view is hidden.
     */
    private String textBox = "";

    private RingBackLocalCallView(Context context) {
        // Only the application context is kept, since the instance is static and outlives any one
        // caller.
        mContext = context.getApplicationContext();
        initWindowParams();
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The wake lock is taken on creation, not on show, and held until dissmiss's delayed task
        // releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        wakeLock.acquire();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances, each with its own wake
     * lock.
     */
    public static synchronized RingBackLocalCallView getInstance(Context context) {
        if (callView == null) {
            callView = new RingBackLocalCallView(context);
        }
        return callView;
    }

    /**
     * 初始化窗口管理器，设置悬浮窗参数
     */
    private void initWindowParams() {
        linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setGravity(Gravity.CENTER);                                                                                                         //设置居中显示效果
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linLayoutParam);
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);                                                          //系统窗口管理器
        params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |                                                                    // 接收窗口外的触摸事件
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;                                                              // 窗口外的触摸交给后面的窗口
        PhoneUtils.setWindowFloatType(mContext, params);
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.alpha = (float) 0.99;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
    }


    /**
     * Teardown runs 500 ms later on the calling thread's looper. Each step checks for null, so a
     * second call finds the fields already cleared and skips them.
     */
    public void dissmiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    wakeLock = null;
                    if (views != null) {
                        views.clear();
                    }
                    if (wm != null) {
                        if (mCallShowView != null) {
                            // removeViewImmediate detaches the panel at once rather than on a
                            // later frame.
                            wm.removeViewImmediate(mCallShowView);
                        }
                        mCallShowView = null;
                    }
                    wm = null;
                    JCVideoPlayer.releaseAllVideos();
                    // Dropping the static reference makes the next getInstance build a fresh
                    // window and wake lock.
                    callView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);


    }


    public void show(DisplayVo displayVo) {
        if (displayVo == null || !ApplicationUtils.isCanClick()) {
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Over the lock screen the flags are replaced with LOCAL_FOCUS_MODE and NOT_TOUCH_MODAL,
        // which drops FLAG_WATCH_OUTSIDE_TOUCH, so outside taps no longer dismiss the window.
        // Params are applied only by addView, so the change takes effect only if the window has
        // not been added yet.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            PhoneUtils.setWindowFloatType(mContext, params);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
        }
        addRingBakcView(displayVo);
    }


    private void initRingBackView() {
        // The inflated root is cast to SlidingUpPanelLayout below, so the layout's root must be
        // that type.
        mCallShowView = View.inflate(mContext, R.layout.ringback_float_view, null);
        LinearLayout float_like_ly = (LinearLayout) mCallShowView.findViewById(R.id.float_like_number_ly);
        TextView ringback_number_tv = (TextView) mCallShowView.findViewById(R.id.ringback_telNumber_tv);
        TextView ringback_contactName_tv = (TextView) mCallShowView.findViewById(R.id.ringback_contactName_tv);
        ImageView ringback_closePanel = (ImageView) mCallShowView.findViewById(R.id.ringback_closePanel);
        ringback_closePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Collapses the panel before the delayed teardown starts.
                if (mCallShowView != null) {
                    ((SlidingUpPanelLayout) mCallShowView).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                dissmiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });


        TextView ringtext = (TextView) mCallShowView.findViewById(R.id.ringback_ringtext_tv);
        if (TextUtils.isEmpty(textBox)) {
            ringtext.setVisibility(View.GONE);
        } else {
            ringtext.setVisibility(View.VISIBLE);
            ringtext.setText(textBox);
        }
        ((SlidingUpPanelLayout) mCallShowView).addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.e(TAG, "" + slideOffset);
                // Sliding the panel to offset 0 dismisses the window.
                if (slideOffset == 0.0f) {
                    dissmiss();
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.e(TAG, previousState + "newState" + newState);
            }
        });
        ringback_number_tv.setText(ApplicationUtils.getMobileByLogin(mContext));
        ViewPager firstPage = (ViewPager) mCallShowView.findViewById(R.id.float_ringback_viewPage);
        firstPage.setAdapter(new MyPagerAdapter(views));
        firstPage.addOnPageChangeListener(new MyPageChangeListener());
        CirclePageIndicator firstIndicator = (CirclePageIndicator) mCallShowView.findViewById(R.id.float_indicator);
        firstIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        firstIndicator.setViewPager(firstPage);
        firstIndicator.setRadius(8);
        firstIndicator.setOrientation(LinearLayout.HORIZONTAL);
        firstIndicator.setSnap(true);
        float_like_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The tag read here is the DisplayVo stored under R.id.view_tag by
                // addRingBakcView, which reset its like count to 0.
                View view1 = views.get(mPosition);
                if (view1 == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                DisplayVo displayVo = (DisplayVo) view1.getTag(R.id.view_tag);
                if (displayVo.getLikeItNum() > 0) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                NBSEventTraceEngine.onClickEventExit();
            }

        });

        mCallShowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because the window was added with
                // FLAG_WATCH_OUTSIDE_TOUCH; returning false leaves the touch unconsumed for the
                // panel's own handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dissmiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds one page per DisplayVo by type: 1 and 3 load a still image through Glide, 2 a video
     * player, 5 an animated GIF. Any other type adds no page. The like count is reset to 0 first,
     * so the like area treats every new page as unliked.
     */
    private void addRingBakcView(DisplayVo displayVo) {
        displayVo.setLikeItNum(0);
        if (displayVo.getType() == 1 || displayVo.getType() == 3) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -1);
            params1.leftMargin = 0;
            ImageView imageView1 = new ImageView(mContext.getApplicationContext());
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setBackgroundResource(R.color.precall_ringback_setting_mine_gridview_item);
            imageView1.setTag(R.id.view_tag, displayVo);
            imageView1.setLayoutParams(params1);
            String picLink = displayVo.getOriginalPicLink();
            Glide.with(mContext)
                    .load(picLink)
                    .placeholder(R.drawable.precall_plug_in_loading)
                    .error(R.drawable.precall_plug_in_loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView1);
            views.add(imageView1);
        } else if (displayVo.getType() == 2) {
            String path = "";
            // A finished download plays from its local file; otherwise the download starts now and
            // this show streams from the original link instead.
            if (DownLoadUtil.getInstance(mContext).isDownOk(displayVo)) {
                path = DownLoadUtil.getInstance(mContext).getFilePathForRingBack(displayVo.getName());
            } else {
                DownLoadUtil.getInstance(mContext).start(displayVo.getOriginalPicLink(), displayVo.getName());
                path = displayVo.getOriginalPicLink();

            }
            // Only the latest video player is kept in mVideoView; earlier ones stay reachable only
            // through views.
            mVideoView = new JCVideoPlayerStandard(mContext.getApplicationContext());
            mVideoView.setTag(R.id.view_tag, displayVo);
            mVideoView.thumbImageView.setBackgroundResource(R.color.precall_ringback_setting_mine_gridview_item);
            Glide.with(mContext)
                    .load(displayVo.getPicLink())
                    .placeholder(R.drawable.precall_plug_in_loading)
                    .error(R.drawable.precall_plug_in_loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mVideoView.thumbImageView);
            mVideoView.setUp(path, 1, "");
            mVideoView.fullscreenButton.setVisibility(View.GONE);
            views.add(mVideoView);
        } else if (displayVo.getType() == 5) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params1.leftMargin = 0;
            ImageView imageView1 = new ImageView(mContext.getApplicationContext());
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setBackgroundResource(R.color.precall_ringback_setting_mine_gridview_item);
            imageView1.setTag(R.id.view_tag, displayVo);
            imageView1.setLayoutParams(params1);
            String picLink = displayVo.getOriginalPicLink();
            Glide.with(mContext)
                    .load(picLink)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView1);
            views.add(imageView1);
        }
        // With no page from this or an earlier call, no window is shown.
        if (views.isEmpty()) {
            return;
        }
        if (wm != null) {
            // The window work is deferred one second on the calling thread's looper; by then
            // dissmiss may have nulled wm, which the first check inside catches.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wm == null) return;
                    // An existing panel view just refreshes the pager so the page added above
                    // appears; only when none exists is the view built, added to the window and
                    // expanded.
                    if (mCallShowView != null) {
                        ViewPager shownPage = (ViewPager) mCallShowView.findViewById(R.id.float_ringback_viewPage);
                        shownPage.getAdapter().notifyDataSetChanged();
                        return;
                    }
                    initRingBackView();
                    wm.addView(mCallShowView, params);
                    ((SlidingUpPanelLayout) mCallShowView).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }, 1000);

        }
    }

    /**
     * Pager adapter over the given list, handing out the page views themselves as page keys.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<View> views;
        private View view;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the list, so the list must not be reordered or shrunk while
            // pages are attached.
            container.removeView(views.get(position));
        }

    }

    @NBSInstrumented
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private View view;

        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            mPosition = position;
            view = views.get(position);
            if (view == null) {
                NBSEventTraceEngine.onPageSelectedExit();
                return;
            }

            DisplayVo displayVo = (DisplayVo) view.getTag(R.id.view_tag);
            // mCallShowView is set here because this listener is attached only to the pager inside
            // it.
            LinearLayout linearLayout = (LinearLayout) mCallShowView.findViewById(R.id.float_like_number_ly);
            if (displayVo.getLikeItNum() > 0) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    }

}
