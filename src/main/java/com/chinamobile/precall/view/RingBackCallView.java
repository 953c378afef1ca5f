/*
 * Shows a full-screen floating window over the screen while a call rings back. The window pages
 * through an enterprise notice image, an enterprise card, and photo and video items. `show`
 * records the number, adjusts window flags when the keyguard is up, and starts a preview request.
 * `onEnPreViewListener` parses the response, or a stored copy of it if the request fails, through
 * `showRingBackCallView` into an `EnBackCallEntity`. `showRingCallBackUI` then fills the shared
 * `views` list and posts `initRingBackView` and `wm.addView`. `dissmiss` removes the window after
 * 500 ms, releases the wake lock, drops the singleton and logs how long the window was shown.
 */
package com.chinamobile.precall.view;

import com.chinamobile.callview.cache.ShapeImageView;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.common.OnCompleteListener;
import com.chinamobile.precall.common.db.DbUtils;
import com.chinamobile.precall.common.db.sqlite.Selector;
import com.chinamobile.precall.entity.BackCallResponseJson;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.entity.EnBackCallEntity;
import com.chinamobile.precall.entity.EnNoticeEntity;
import com.chinamobile.precall.entity.EnShowEntity;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayer;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.chinamobile.precall.netReq.EnterprisePreviewPhotosHttp;
import com.chinamobile.precall.netReq.LikePhotoHttp;
import com.chinamobile.precall.ringbackshow.DownLoadUtil;
import com.chinamobile.precall.ringbackshow.RingBackViewShowListener;
import com.chinamobile.precall.utils.BitMapUtils;
import com.chinamobile.precall.utils.ContactManager;
import com.chinamobile.precall.utils.LogUtils;
import com.chinamobile.precall.utils.PhoneUtils;
import com.chinamobile.precall.view.slidinguppanel.SlidingUpPanelLayout;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RingBackCallView {

    /**
     * Singleton instance. The delayed part of `dissmiss` sets it to null, so the next
     * `getInstance` builds a fresh object, which acquires a new wake lock and a new
     * `WindowManager` reference.
     */
    private static RingBackCallView callView;
    private static final String TAG = "RingBackCallView";
    private Context mContext;
    private PowerManager powerManager;
    private LinearLayout linearLayout;
    /**
     * Acquired in the constructor with no timeout and released only in `dissmiss`. It is nulled
     * after release so that a second dismiss does not release it again.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Page views shared by `showRingCallBackUI` (which fills it), `MyPagerAdapter`, the page
     * listener and the like click. `dissmiss` clears it. A non-empty list at build time means a
     * window is already up, and the new data is then rejected.
     */
    private List<View> views = new ArrayList<>();

    private WindowManager.LayoutParams params;
    private WindowManager wm;
    /**
     * Contact name for `mPhone`. When empty, the phone number goes in the name slot and the number
     * row is hidden.
     */
    private String toContactName = "";
    private View mCallShowView;
    /**
     * Bound to the looper of the thread that built this object. It carries only the carousel
     * advance task and the five-minute dismiss.
     */
    private Handler handler = new Handler();
    /**
     * Built in `initRingBackView`. Until then it is null and `startToNextPage` schedules nothing.
     */
    private Runnable mScrollTask;
    /**
     * Shown in the ring-back text view only when non-empty; `dissmiss` resets it to empty.
     */
    private String textBox = "";

    private String mPhone;
    /**
     * Numbers with a display still wanted. `dissmiss` removes the current number, so a response
     * that arrives after a dismiss is refused: `show("123")` puts 123, `dissmiss` removes it, and
     * a late response for 123 fails the containsKey check.
     */
    private Map<String, Boolean> mPhoneCacheMap = new HashMap<>();
    private RingBackViewShowListener mRingBackViewListener;

    /**
     * Reason text written into the display record that `dissmiss` saves.
     */
    private String resultReason = "成功";
    /**
     * Both times are set to the same moment when the window is added. `dissmiss` sets `endTime`,
     * logs `endTime - startTime` only if `startTime` is non-zero and the two differ, then resets
     * both to 0. For example, added at 1000 and dismissed at 21000 gives a 20000 ms record.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Keeps the application context so the singleton does not hold a caller's Activity. The wake
     * lock taken here is held until `dissmiss` runs.
     */
    private RingBackCallView(Context context) {
        mContext = context.getApplicationContext();
        initWindowParams();
        //获取PowerManager
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on at full brightness for as long as the overlay
        // instance lives.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "My Lock");
        wakeLock.acquire();
    }


    /**
     * Synchronized so that concurrent first calls cannot create two instances, which would each
     * take their own wake lock.
     */
    public static synchronized RingBackCallView getInstance(Context context) {
        if (callView == null) {
            callView = new RingBackCallView(context);
        }
        return callView;
    }

    /**
     * Prepares parameters for a full-screen overlay anchored at the top-left.
     * `FLAG_NOT_TOUCH_MODAL` lets touches outside the window reach the windows behind it.
     * `FLAG_WATCH_OUTSIDE_TOUCH` makes the system deliver `ACTION_OUTSIDE`, which the touch
     * listener in `initRingBackView` turns into a dismiss.
     */
    private void initWindowParams() {
        linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // The window type itself is chosen by `PhoneUtils.setWindowFloatType`.
        PhoneUtils.setWindowFloatType(mContext, params);
        params.format = 1;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
    }


    /**
     * The phone number leaves the map at once, so any in-flight response for it is refused. The
     * teardown runs 500 ms later on a `Handler` built on the calling thread, so that thread needs
     * a looper. The 20-second auto-dismiss is cancelled right away.
     */
    public void dissmiss() {
        if (!TextUtils.isEmpty(mPhone)) {
            mPhoneCacheMap.remove(mPhone);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (wakeLock != null) wakeLock.release();
                    wakeLock = null;
                    // Clearing the list lets the next `showRingCallBackUI` pass its "already
                    // showing" check.
                    if (views != null) views.clear();
                    if (wm != null) {
                        if (mCallShowView != null) {
                            // `removeViewImmediate` detaches the overlay synchronously, before the
                            // video players are released below.
                            wm.removeViewImmediate(mCallShowView);
                        }
                        mCallShowView = null;
                    }
                    // With `wm` null, a display still pending for this instance falls into its `wm
                    // != null` checks and never adds a window.
                    wm = null;
                    endTime = System.currentTimeMillis();
                    JCVideoPlayer.releaseAllVideos();
                    textBox = "";
                    callView = null;

                    // A record is written only if the window was actually added, since `startTime`
                    // is set only there.
                    if (startTime != 0) {

                        if (startTime != endTime && mEntity != null) {
                            EnNoticeEntity enNotice = mEntity.getEnNotice();
                            String enterpriseId = "";
                            if (enNotice != null) {
                                enterpriseId = enNotice.getEnterpriseId();
                            }
                            EnShowEntity enShow = mEntity.getEnShow();
                            List<DisplayVo> callbackShow = mEntity.getCallbackShow();
                            String dataId = "";
                            if (callbackShow != null) {
                                // Item ids are joined with a trailing comma: ids 5 and 7 give
                                // "5,7,".
                                for (DisplayVo callbackShowTemp : callbackShow) {
                                    dataId += callbackShowTemp.getId();
                                    dataId += ",";
                                }
                            }
                            String callbackShowRecord = LogUtils.getCallbackShow(mPhone, resultReason, enterpriseId, "", dataId, (endTime - startTime));
                            LogUtils.saveCallbackShowData(mContext, callbackShowRecord);
                            startTime = endTime = 0;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        // Runs immediately, not after the 500 ms delay, so the auto-dismiss cannot fire again
        // during teardown.
        mHandler.removeCallbacks(mDismissRunnable);
    }

    /**
     * An empty number returns without any callback. When the keyguard is up, the flags are
     * replaced: `FLAG_WATCH_OUTSIDE_TOUCH` is dropped, so outside taps no longer dismiss, and
     * `FLAG_LOCAL_FOCUS_MODE` is added. The result arrives later in `onEnPreViewListener`.
     */
    public void show(String phone) {
        if (TextUtils.isEmpty(phone)) return;
        initPhoneNum(phone);
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            PhoneUtils.setWindowFloatType(mContext, params);
            if (km.inKeyguardRestrictedInputMode()) {
                params.flags = 0
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            }
        }
        new EnterprisePreviewPhotosHttp(mContext, phone, onEnPreViewListener).runThread();
    }

    /**
     * Same flow as the single-argument `show`, but also passes the enterprise id. An empty number
     * here saves a failure record and calls `onFailed` directly. Otherwise the listener is stored,
     * so that later outcomes reach it through `showRingBackViewSuccess` and
     * `showRingBackViewFailed`.
     */
    public void show(String phone, String enid, RingBackViewShowListener ringBackViewListener) {

        if (TextUtils.isEmpty(phone)) {
            String errorStr = LogUtils.getCallbackShow(phone, "电话号码空", "", "", "", 0);
            LogUtils.saveCallbackShowData(mContext, errorStr);
            if (ringBackViewListener != null) {
                ringBackViewListener.onFailed();
            }
            return;
        }
        mRingBackViewListener = ringBackViewListener;
        initPhoneNum(phone);
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            PhoneUtils.setWindowFloatType(mContext, params);
            if (km.inKeyguardRestrictedInputMode()) {
                params.flags = 0
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            }
        }
        new EnterprisePreviewPhotosHttp(mContext, phone, enid, onEnPreViewListener).runThread();
    }


    /**
     * Must run before the request starts, because `showRingCallBackUI` refuses any number that is
     * not in the map.
     */
    private void initPhoneNum(String phone) {
        mPhone = phone;
        mPhoneCacheMap.put(phone, true);
    }

    /**
     * One-shot flag so that the carousel start in `instantiateItem` fires only once per window
     * build. `initRingBackView` resets it.
     */
    private boolean mInstantiateItem = true;

    /**
     * Builds the overlay from a layout whose root is cast to `SlidingUpPanelLayout` throughout,
     * and wires the pager, indicator, like button and dismiss gestures. `position` is the page
     * shown first.
     */
    private void initRingBackView(int position) {
        mInstantiateItem = true;
        mCallShowView = View.inflate(mContext, R.layout.ringback_float_org_view, null);
        final LinearLayout likeLayout = (LinearLayout) mCallShowView.findViewById(R.id.float_like_number_ly);
        TextView callNumber = (TextView) mCallShowView.findViewById(R.id.ringback_telNumber_tv);
        TextView callName = (TextView) mCallShowView.findViewById(R.id.ringback_contactName_tv);
        ImageView hideView = (ImageView) mCallShowView.findViewById(R.id.ringback_closePanel);
        // Collapsing the panel before dismissing also reaches the slide listener below, which
        // itself dismisses when the offset hits 0.
        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallShowView != null) {
                    SlidingUpPanelLayout smallWindow = (SlidingUpPanelLayout) mCallShowView;
                    smallWindow.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    dissmiss();
                }
            }
        });

        TextView ringbackText = (TextView) mCallShowView.findViewById(R.id.ringback_ringtext_tv);
        if (TextUtils.isEmpty(textBox)) {
            ringbackText.setVisibility(View.GONE);
        } else {
            ringbackText.setVisibility(View.VISIBLE);
            ringbackText.setText(textBox);
        }
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) mCallShowView;
        // A slide offset of exactly 0 is the fully collapsed panel; sliding it down closes the
        // overlay.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                Log.e(TAG, slideOffset + "");
                if (slideOffset == 0) {
                    dissmiss();
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                Log.e("RingBackCallView", previousState + "newState" + newState);
            }
        });

        // With no contact name, the number takes the name's place; with one, the name is on top
        // and the number underneath.
        if (TextUtils.isEmpty(toContactName)) {
            if (!TextUtils.isEmpty(mPhone)) {
                callName.setText(mPhone);
            }
            callNumber.setVisibility(View.GONE);
        } else {
            callName.setText(toContactName);
            if (!TextUtils.isEmpty(mPhone)) {
                callNumber.setText(mPhone);
            }
        }
        final ViewPager viewPager = (ViewPager) mCallShowView.findViewById(R.id.float_ringback_viewPage);
        // The adapter holds the same `views` list, not a copy, so clearing it in `dissmiss`
        // empties the pager's data.
        final MyPagerAdapter viewpageAdapter = new MyPagerAdapter(views);
        viewPager.setAdapter(viewpageAdapter);
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        viewPager.setCurrentItem(position);
        // Advances one page, and only when there are at least two pages: with 3 pages on page 1,
        // it moves to page 2. The next advance is scheduled from `onPageSelected`, so the carousel
        // continues only while a new page keeps being selected.
        mScrollTask = new Runnable() {//轮播Runnable
            @Override
            public void run() {
                if (viewpageAdapter != null && viewpageAdapter.getCount() > 1 && viewpageAdapter.getCount() >= viewPager.getCurrentItem() + 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        };

        // The indicator mirrors the pager with radius-8 dots and no snapping, starting at the same
        // page as the pager.
        CirclePageIndicator mIndicator = (CirclePageIndicator) mCallShowView.findViewById(R.id.float_indicator);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        // 设置viewPager的监听
        mIndicator.setOnPageChangeListener(pageChangeListener);
        mIndicator.setViewPager(viewPager);
        mIndicator.setRadius(8);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setSnap(false);
        mIndicator.setCurrentItem(position);

        // Uses `mPosition` from the page listener to find the item shown. A like is sent only
        // while the item's count is 0 or less. On success the count becomes 1, so repeat taps send
        // nothing.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = views.get(mPosition);
                if (view == null) return;
                final DisplayVo displayVo = (DisplayVo) view.getTag(R.id.view_tag);
                if (displayVo.getLikeItNum() <= 0) {
                    new LikePhotoHttp(mContext, mPhone, displayVo.getId(), displayVo.getType(), new OnCallBackListener() {
                        @Override
                        public void onSuccess(Object extData) {
                            displayVo.setLikeItNum(1);
                            likeLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    }).runThread();
                }
            }
        });

        // `ACTION_OUTSIDE` arrives only while `FLAG_WATCH_OUTSIDE_TOUCH` is set. Returning false
        // lets the touch continue to the panel's own handling.
        mCallShowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dissmiss();
                }
                return false;
            }
        });

    }


    /**
     * Last entity handed to `showRingCallBackUI`. `dissmiss` reads its notice, enterprise id and
     * item ids for the display record.
     */
    EnBackCallEntity mEntity = null;

    /**
     * Refuses to display, reporting failure, when a window is already built, the entity is null,
     * or the number was dismissed. Pages are added in this order: notice image, enterprise card,
     * then each callback item.
     */
    private void showRingCallBackUI(EnBackCallEntity enBackCallEntity) {
        mEntity = enBackCallEntity;
        if (!views.isEmpty()) {
            showRingBackViewFailed();
            return;
        }
        if (enBackCallEntity == null) {
            showRingBackViewFailed();
            return;
        }
        if (!TextUtils.isEmpty(mPhone) && !mPhoneCacheMap.containsKey(mPhone)) {
            showRingBackViewFailed();
            return;
        }
        try {
            EnShowEntity enShow = enBackCallEntity.getEnShow();
            EnNoticeEntity enNotice = enBackCallEntity.getEnNotice();
            LayoutInflater inflater = LayoutInflater.from(mContext);

            // Counts the notice and card pages so the pager opens on the last of them. With both
            // present it is 1, so the card is shown first; with one it is 0; with neither it is
            // -1, clamped to 0 below.
            int first_pos = -1;

            if (enNotice != null) {
                first_pos++;
                ImageView imageView;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                params.leftMargin = 0;
                imageView = new ImageView(mContext.getApplicationContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.color.precall_ringback_setting_mine_gridview_item);
                // The notice page carries no `DisplayVo` tag, so the page listener treats it as an
                // item with no likes.
                imageView.setTag(R.id.view_tag, null);
                imageView.setLayoutParams(params);
                String picLink = enNotice.getUrl();
                Glide.with(mContext)
                        .load(picLink)
                        .placeholder(R.drawable.precall_plug_in_loading)
                        .error(R.drawable.precall_plug_in_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
                views.add(imageView);
            }

            if (enShow != null) {
                first_pos++;
                View view = inflater.inflate(R.layout.precall_en_callshow, null);
                ImageView background = (ImageView) view.findViewById(R.id.precallbg);
                Glide.with(mContext)
                        .load(enShow.getUrl())
                        .placeholder(R.drawable.precall_plug_in_loading)
                        .error(R.drawable.precall_plug_in_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(background);
                ShapeImageView mLogoView = (ShapeImageView) view.findViewById(R.id.logo);
                String logUrl = enShow.getLogo();

                if (!TextUtils.isEmpty(logUrl)) {
                    Bitmap bitmap = null;
                    // The logo value is turned into a `Bitmap` by `BitMapUtils.stringtoBitmap`
                    // rather than being loaded by Glide.
                    bitmap = BitMapUtils.stringtoBitmap(logUrl);
                    mLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mLogoView.setShapeType(1);
                    mLogoView.setImageBitmap(bitmap);
                }
                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(enShow.getName());
                TextView phone = (TextView) view.findViewById(R.id.phone);
                phone.setText(mPhone);
                TextView department = (TextView) view.findViewById(R.id.department);
                department.setSelected(true);
                String calledCompany = enShow.getCalledCompany();
                // Blank company and department values become empty strings, so no "null" text
                // reaches the view.
                if (TextUtils.isEmpty(calledCompany)) {
                    calledCompany = "";
                }
                String companyDepartment = enShow.getDepartment();
                if (TextUtils.isEmpty(companyDepartment)) {
                    companyDepartment = "";
                }
                String addr = "";
                if (!TextUtils.isEmpty(calledCompany)) {
                    addr += calledCompany;
                    if (TextUtils.isEmpty(companyDepartment)) {
                        addr += " ";
                    }
                }
                addr += companyDepartment;
                department.setText(addr);
                TextView duty = (TextView) view.findViewById(R.id.duty);
                duty.setSelected(true);
                String companyDuty = enShow.getDuty();
                if (TextUtils.isEmpty(companyDuty)) {
                    companyDuty = "";
                }
                duty.setText(companyDuty);
                views.add(view);
            }
            List<DisplayVo> callbackShow = enBackCallEntity.getCallbackShow();


            // Each item's like count is reset to 0 so it can be liked during this display. Types 1
            // and 3 become image pages and type 2 a video page; any other type adds no page.
            for (int i = 0; callbackShow != null && i < callbackShow.size(); i++) {
                DisplayVo displayVo = callbackShow.get(i);
                //初始点赞数量
                displayVo.setLikeItNum(0);
                if (displayVo.getType() == 1 || displayVo.getType() == 3) {//照片
                    ImageView imageView;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                    params.leftMargin = 0;
                    imageView = new ImageView(mContext.getApplicationContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.color.precall_ringback_setting_mine_gridview_item);
                    imageView.setTag(R.id.view_tag, displayVo);
                    imageView.setLayoutParams(params);
                    Glide.with(mContext)
                            .load(displayVo.getOriginalPicLink())
                            .placeholder(R.drawable.precall_plug_in_loading)
                            .error(R.drawable.precall_plug_in_loading)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView);
                    views.add(imageView);

                } else if (displayVo.getType() == 2) { //视频
                    String linkUrl;
                    // A finished download is played from its local file. Otherwise the download
                    // starts and this display streams from the remote link, so a later display can
                    // use the local copy.
                    if (DownLoadUtil.getInstance(mContext).isDownOk(displayVo)) {
                        linkUrl = DownLoadUtil.getInstance(mContext).getFilePathForRingBack(displayVo.getName());
                    } else {
                        DownLoadUtil.getInstance(mContext).start(displayVo.getOriginalPicLink(), displayVo.getName());
                        linkUrl = displayVo.getOriginalPicLink();
                    }

                    // The field keeps only the most recently built video player; each player is
                    // also kept in `views`.
                    mVideoView = new JCVideoPlayerStandard(mContext.getApplicationContext());
                    mVideoView.setTag(R.id.view_tag, displayVo);
                    mVideoView.thumbImageView.setBackgroundResource(R.color.precall_ringback_setting_mine_gridview_item);

                    Glide.with(mContext)
                            .load(displayVo.getPicLink())
                            .placeholder(R.drawable.precall_plug_in_loading)
                            .error(R.drawable.precall_plug_in_loading)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(mVideoView.thumbImageView);
                    mVideoView.setUp(linkUrl, 1, "");
                    mVideoView.fullscreenButton.setVisibility(View.GONE);
                    views.add(mVideoView);

                }
            }

            // With no notice and no card, the pager starts at page 0.
            if (first_pos < 0) {
                first_pos = 0;
            }

            // Refuses to display if no item produced a page, for example when every item has an
            // unhandled type.
            if (views.isEmpty()) {
                showRingBackViewFailed();
                return;
            }
            toContactName = ContactManager.getContactNameByTelPhone(mContext, mPhone);

            // `wm` is null once this instance has been dismissed. The post runs on the current
            // thread's looper, and the re-check catches a dismiss that happens in between. Once
            // the window is added it is expanded, success is reported, and an auto-dismiss is set
            // for 20 seconds.
            if (wm != null) {
                final int firstPos = first_pos;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (wm != null) {
                            initRingBackView(firstPos);
                            wm.addView(mCallShowView, params);
                            startTime = System.currentTimeMillis();
                            endTime = startTime;
                            SlidingUpPanelLayout smallWindow = (SlidingUpPanelLayout) mCallShowView;
                            smallWindow.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            showRingBackViewSuccess();
                            mHandler.postDelayed(mDismissRunnable, 20 * 1000);

                        }
                    }
                }, 0);
            } else {
                showRingBackViewFailed();
            }
        } catch (Exception e) {
            // An exception here is only printed, and neither listener callback runs.
            e.printStackTrace();
        }

    }

    /**
     * On success the response is shown first and then stored per number. A response that fails to
     * parse throws before the save, so it never replaces a stored copy. On failure, the last
     * stored response for `mPhone` is shown instead.
     */
    OnCallBackListener onEnPreViewListener = new OnCallBackListener() {
        @Override
        public void onSuccess(Object extData) {


            if (extData == null) {
                showRingBackViewFailed();
                String errorStr = LogUtils.getCallbackShow(mPhone, "网络响应空", "", "", "", 0);
                LogUtils.saveCallbackShowData(mContext, errorStr);
                return;
            }

            try {
                String response = (String) extData;
                showRingBackCallView(response);
                DbUtils db = DbUtils.createWithDbNameVersion(mContext);
                BackCallResponseJson bean = new BackCallResponseJson();
                bean.setPhone(mPhone);
                bean.setResponse(response);
                try {
                    // Storage errors are ignored so that they cannot affect a display already
                    // under way.
                    db.saveOrUpdate(bean);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String error) {
            try {
                DbUtils db = DbUtils.createWithDbNameVersion(mContext);
                // Looks up the stored row whose phone column equals the current `mPhone`.
                BackCallResponseJson backCallResponseJson = db.findFirst(Selector.from(BackCallResponseJson.class).where("phone", "=", mPhone));
                if (backCallResponseJson != null) {
                    String response = backCallResponseJson.getResponse();
                    showRingBackCallView(response);
                } else {
                    showRingBackViewFailed();
                    String errorStr = LogUtils.getCallbackShow(mPhone, "网络响应错误且本地数据库空", "", "", "", 0);
                    LogUtils.saveCallbackShowData(mContext, errorStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Pages over the shared `views` list. The page views themselves are the adapter's keys, which
     * is why `isViewFromObject` compares identity.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<View> views;
        private View view;

        public MyPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        /**
         * The first time page 0 is created after a build, the carousel starts. A video autoplays
         * after 2500 ms and advances 4000 ms after it completes or fails. Any other page advances
         * after 5200 ms (2500 + 2700).
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            view = views.get(position);
            container.addView(view);
            if (position == 0 && mInstantiateItem) {
                mInstantiateItem = false;
                if (isVideoView(view)) {
                    autoPlay(view, 2500, new OnCompleteListener() {
                        @Override
                        public void onComplate() {
                            startToNextPage();
                        }

                        @Override
                        public void onError() {
                            startToNextPage();
                        }
                    });
                } else {
                    startToNextPage(2500 + 2700);
                }
            }
            return view;
        }

    }

    /**
     * Maps any position onto the list with a modulo: with 3 views, position 7 gives view 1. An
     * empty list makes the modulo throw `ArithmeticException`.
     */
    public class ViewpageAdapter extends PagerAdapter {
        private List<View> list_view;

        public ViewpageAdapter(List<View> list_view) {
            this.list_view = list_view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(list_view.get(position % list_view.size()));
            return list_view.get(position % list_view.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list_view.get(position % list_view.size()));
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * 自动播放
     *
     * @param delayMillis
     */
    private void autoPlay(final View v, int delayMillis, final OnCompleteListener listener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) v;
                if (jcVideoPlayerStandard.currentState != 3)
                    jcVideoPlayerStandard.startButton.performClick();
                jcVideoPlayerStandard.setOnCompleteLisener(listener);
            }
        }, delayMillis);
    }

    /**
     * Posts the advance task on `handler`. It does nothing until `initRingBackView` has created
     * `mScrollTask`.
     */
    private void startToNextPage(int delayMillis) {
        if (mScrollTask != null)
            handler.postDelayed(mScrollTask, delayMillis);
    }

    /**
     * Default gap of 4000 ms between pages.
     */
    private void startToNextPage() {
        startToNextPage(4000);
    }

    /**
     * Removes only pending advance tasks from `handler`; the five-minute dismiss on the same
     * handler stays queued.
     */
    private void stopToNextPage() {
        if (mScrollTask != null)
            handler.removeCallbacks(mScrollTask);
    }

    private boolean isVideoView(View view) {
        return view != null && view instanceof JCVideoPlayerStandard;
    }

    /**
     * On each page change, records the position for the like button and cancels any pending
     * advance. A video page then autoplays after 1 s and advances 4 s after it finishes or fails;
     * any other page advances after 4 s.
     */
    @NBSInstrumented
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private View view;

        @Override
        public void onPageSelected(final int position) {
            // Every path out of this method must call `onPageSelectedExit` to match this enter,
            // including the early return below.
            NBSEventTraceEngine.onPageSelectedEnter(position,this);
            mPosition = position;
            view = views.get(position);
            if (view == null) {
            NBSEventTraceEngine.onPageSelectedExit();
                return;
            }

                stopToNextPage();
                if (isVideoView(view)) {
                    // 设置了自动播放
                    autoPlay(view, 1000, new OnCompleteListener() {
                        @Override
                        public void onComplate() {
                            startToNextPage();
                        }

                        @Override
                        public void onError() {
                            startToNextPage();
                        }
                    });
                } else {
                    startToNextPage();
                }

            DisplayVo mDisplayVo = null;
            if (view.getTag(R.id.view_tag) != null) {
                mDisplayVo = (DisplayVo) view.getTag(R.id.view_tag);
            }

            // Both branches below hide the like row, whatever the item's like count.
            final LinearLayout likeLayout = (LinearLayout) mCallShowView.findViewById(R.id.float_like_number_ly);

            if (mDisplayVo != null && mDisplayVo.getLikeItNum() > 0) {
                likeLayout.setVisibility(View.GONE);
            } else {
                likeLayout.setVisibility(View.GONE);
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Selected page index, written by the page listener and read by the like click. It stays 0
     * until a page is selected.
     */
    private int mPosition;

    private JCVideoPlayerStandard mVideoView;

    /**
     * Schedules a dismiss five minutes later on `handler`.
     */
    private void timeTaskStopCallView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dissmiss();
            }
        }, 5 * 60 * 1000);
    }

    /**
     * Posts to the main looper so the listener runs on the main thread, whichever thread reported
     * success.
     */
    private void showRingBackViewSuccess() {
        if (mRingBackViewListener != null) {
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(new Runnable() {
                @Override
                public void run() {
                    mRingBackViewListener.onSucess();
                }
            });
        }
    }

    /**
     * Like the success path, this posts to the main looper and does nothing when no listener was
     * given.
     */
    private void showRingBackViewFailed() {
        if (mRingBackViewListener != null) {
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(new Runnable() {
                @Override
                public void run() {
                    mRingBackViewListener.onFailed();
                }
            });
        }
    }

    /**
     * Carries only the 20-second auto-dismiss, which `dissmiss` cancels through `removeCallbacks`.
     */
    private Handler mHandler = new Handler();

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dissmiss();
        }
    };

    /**
     * Requires a `data` object containing a `phone` string; a missing one throws `JSONException`
     * to the caller. `eabNotice` and `dataList` are optional. Of `eabList` only the first element
     * is used, so a two-card list shows one card. The item list is set on the entity only when it
     * is non-empty.
     */
    private void showRingBackCallView(String response) throws JSONException {
        Gson gson = new Gson();
        EnBackCallEntity enBackCallEntity = new EnBackCallEntity();
        List<DisplayVo> displayVos = new ArrayList<DisplayVo>();
        JSONObject jo = new JSONObject(response);
        JSONObject data = jo.getJSONObject("data");
        String phone = data.getString("phone");
        JSONArray eabList = data.optJSONArray("eabList");

        JSONObject eabNotice = data.optJSONObject("eabNotice");
        JSONArray dataList = data.optJSONArray("dataList");
        if (eabNotice != null) {
            String eabNoticeStr = eabNotice.toString();
            EnNoticeEntity noticeEntity = gson.fromJson(eabNoticeStr, EnNoticeEntity.class);
            enBackCallEntity.setEnNotice(noticeEntity);
        }
        if (eabList != null && eabList.length() > 0) {
            JSONObject jsonObject = eabList.getJSONObject(0);
            String eabListStr = jsonObject.toString();
            EnShowEntity showEntity = gson.fromJson(eabListStr, EnShowEntity.class);
            enBackCallEntity.setEnShow(showEntity);
        }
        for (int i = 0; dataList != null && i < dataList.length(); i++) {
            JSONObject jsonObject = dataList.getJSONObject(i);
            String dataListStr = jsonObject.toString();
            DisplayVo displayVo = gson.fromJson(dataListStr, DisplayVo.class);
            displayVos.add(displayVo);
        }
        if (displayVos.size() > 0) {
            enBackCallEntity.setCallbackShow(displayVos);
        }
        showRingCallBackUI(enBackCallEntity);

    }


}
