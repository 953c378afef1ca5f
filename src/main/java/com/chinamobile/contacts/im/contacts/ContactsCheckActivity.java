/*
 * Runs a contacts tidy-up screen. It starts a background duplicate scan with
 * ContactsMerger.mergeDuplicateContacts and shows a looping loading animation while the scan runs.
 * When done, it shows counts of duplicate contacts, duplicate numbers and incomplete contacts, or
 * a panel with a backup button if none were found. A scan can start from onCreate, from onStart
 * when a static flag asks for one, or from onCacheRefreshed when the contact cache listener fires.
 * Each progress report goes to onCheckProgress, which copies the merger's maps into static fields.
 * After the second report it posts to the main-thread handler, which renders the results.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.callback.ContactsCheckCallback;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactMergeHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.ActivityPrefs;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.setting.FunctionIntroductionActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.GuideHelper;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Also listens to the contact cache and receives scan progress through ContactsCheckCallback. Most
 * of its state is static, so other screens can read or set it between instances.
 */
public class ContactsCheckActivity extends ICloudActivity implements View.OnClickListener, CacheListenerHub.CacheListener, ContactsCheckCallback {
    /**
     * Cleared just before each scan starts and set again when the scan finishes or throws. While
     * false, onKeyUp and the back area only show a waiting toast.
     */
    public static boolean isReady = true;

    /**
     * When set, onStart starts a new scan. The backup and close-prompt clicks clear it, and so
     * does onDestroy.
     */
    public static boolean isChanged = false;

    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isActive = false;

    /**
     * Only onPause writes this field in the shown code, and it always clears it. onStart reads it
     * as one of its three reasons to rescan.
     */
    public static boolean isSkipped = false;

    /**
     * Another onStart rescan trigger. It also lets onCacheRefreshed start a scan even after the
     * check flag is set. It is cleared before opening the sync screen and in onDestroy.
     */
    public static boolean isDownloading;

    /**
     * Holds ContactsMerger.duplicatePhoneMap, copied in onCheckProgress. Its size is part of
     * getRepeatCount.
     */
    private static HashMap<String, List<ContactRecord>> sameNameGroups;

    /**
     * Holds ContactsMerger.duplicateNameMap, copied in onCheckProgress. Its size is the whole of
     * getRepeatNumberCount.
     */
    private static HashMap<String, List<ContactRecord>> sameNumberGroups;

    /**
     * Holds ContactsMerger.rcsContactMap. getRepeatCount walks its values and counts each distinct
     * record id once.
     */
    private static HashMap<String, ContactRecord> contactsById;

    /**
     * Holds ContactsMerger.rcsIdMap. getRepeatCount only checks that it is non-null and non-empty.
     */
    private static HashMap<String, List<Long>> idGroupsByKey;

    // 加载动画集合
    private AnimationDrawable textLoadDrawable;

    /**
     * Fades the background ring from full to 30% opacity and repeats forever until the handler
     * cancels it.
     */
    private AlphaAnimation fadeAnim;

    // 加载动画
    private Animation rotateAnim;

    /**
     * Three movement animations shared by the six head images. Images sharing one instance move in
     * step.
     */
    private Animation headMoveAnim1, headMoveAnim2, headMoveAnim3;

    private Context context;

    // 结果提示栏
    private LinearLayout promptLayout;

    private TextView promptText;

    // 一键整理动画布局
    private RelativeLayout loadLayout;

    private ImageView loadImage;

    private ImageView bgImage;

    // 文字加载图片
    private ImageView textLoadImage;

    // 六个头像
    private ImageView headImage1, headImage2, headImage3, headImage4, headImage5, headImage6;

    private LinearLayout resultLayout;

    private TextView adviceText;

    private RelativeLayout duplicateContactLayout;

    private TextView duplicateContactCount;

    private TextView duplicateContactInfo;

    private RelativeLayout duplicateNumberLayout;

    private TextView duplicateNumberCount;

    private TextView duplicateNumberInfo;

    private RelativeLayout incompleteLayout;

    private TextView incompleteCount;

    private TextView incompletePrompt;

    private TextView incompleteInfo;

    private LinearLayout perfectLayout;

    /**
     * Counts scan reports that carry one or three parameters. When it reaches exactly 2 the
     * results are shown, and the handler resets it to 0 for the next scan.
     */
    private int checkCount = 0;

    /**
     * Set on the worker thread just before a scan starts. onCheckProgress uses it to measure how
     * long the scan took.
     */
    private long startTime = 0l;

    private long endTime = 0l;

    /**
     * When set, onResume posts an empty message so the handler redraws the results. onCreate
     * clears it.
     */
    public static boolean needsRefresh = false;

    /**
     * Lets onStart skip its own scan on the first start, because onCreate has just decided whether
     * to start one.
     */
    private boolean firstStart = true;

    private IcloudActionBar actionBar;

    // what == 1 显示加载界面，其他消息显示整理结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from onCacheRefreshed and switches back to the loading view. Any
            // other what value, including the default 0 from a new Message, means a scan finished
            // and results should be drawn.
            if (msg.what == 1) {
                showLoading();
            } else {
                loadLayout.setVisibility(View.GONE);
                loadImage.clearAnimation();
                fadeAnim.cancel();
                textLoadDrawable.stop();

                // Same counting and visibility rules as refreshCounts, plus stopping the loading
                // animations.
                int repeatCount = getRepeatCount();
                if (repeatCount == 0) {
                    duplicateContactLayout.setVisibility(View.GONE);
                } else {
                    duplicateContactLayout.setVisibility(View.VISIBLE);
                    duplicateContactCount.setText(repeatCount + "");
                    duplicateContactInfo.setText(R.string.repeat_same);
                }
                int repeatNumberCount = getRepeatNumberCount();
                if (repeatNumberCount == 0) {
                    duplicateNumberLayout.setVisibility(View.GONE);
                } else {
                    duplicateNumberLayout.setVisibility(View.VISIBLE);
                    duplicateNumberCount.setText(getRepeatNumberCount() + "");
                    duplicateContactInfo.setText(R.string.repeat_same);
                }
                int incompleteCountTemp = ContactsMerger.incompleteContactIds.size();
                if (incompleteCountTemp == 0) {
                    incompleteLayout.setVisibility(View.GONE);
                } else {
                    incompleteLayout.setVisibility(View.VISIBLE);
                    incompleteCount.setText(ContactsMerger.incompleteContactIds.size() + "");
                    incompleteInfo.setText(R.string.repeat_miss);
                }

                // The duplicate-number count does not count here. With only number duplicates, the
                // no-problems panel is shown, although its row was set visible above.
                if (repeatCount == 0 && incompleteCountTemp == 0) {
                    adviceText.setVisibility(View.GONE);
                    perfectLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                } else {
                    adviceText.setVisibility(View.VISIBLE);
                    perfectLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                }
                // Reset so the next scan's two reports reach 2 again. A third report before this
                // reset would take the count past 2 and never trigger the results.
                checkCount = 0;
                // A first-ever check that finds nothing marks the contacts as checked, so leaving
                // the screen no longer asks for confirmation.
                if (!AppPrefs2.isContactsChecked(context) && repeatCount == 0 && incompleteCountTemp == 0) {
                    PrivacyPrefs.setCheckState(context, 1);
                    AppPrefs2.setContactsChecked(context, true);
                }

            }
        }
    };

    @Override
    public void onCacheUpdated(Object data, boolean fullcache) {

        // The cache hub passes an untyped object; it is cast to a list of ContactRecord without
        // checking. Only fullcache is used further on, and only for logging.
        onCacheRefreshed((ArrayList<ContactRecord>) data, fullcache);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_check);

        context = this;

        initActionBar();
        initViews();

        // Registers for cache updates only when the cache is already loaded; otherwise it makes
        // sure this instance is not registered.
        if (ContactManager.getInstance().isCacheLoaded()) {
            ContactManager.getInstance().addCacheListener((CacheListenerHub.CacheListener)this);
        } else {
            ContactManager.getInstance().removeCacheListener(this);
        }


        // 在后台重新分析重复联系人
        if (!AppPrefs2.isContactsChecked(context) && ContactManager.getInstance().isCacheLoaded()) {

        } else {
            // Reached when the contacts are already marked checked or the cache is not loaded. If
            // the check flag is unset and the cache is loaded, no scan starts here, and
            // onCacheRefreshed starts one when the listener fires.
            Main.executor.execute(new Runnable() {

                @Override
                public void run() {
                    startTime = System.currentTimeMillis();
                    try {
                        isReady = false;
                        LogUtils2.debug("zyu", "---onCreate processRepeat");
                        // Runs on the shared executor. The method reference routes every progress
                        // report into onCheckProgress on whatever thread the merger calls it from.
                        ContactsMerger.mergeDuplicateContacts(context, context.getContentResolver(), ContactsCheckActivity.this::onCheckProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isReady = true;
                    }
                }
            });
        }
        // After a completed check, the stored dirty flag for the contacts dialog is cleared.
        if (AppPrefs2.isContactsChecked(context)) {
            ActivityPrefs.DialogTimeStore.setContactsDirty(context, false);
        }
        isActive = true;
        needsRefresh = false;
        GuideHelper.Preferences.setShowCheckGuide(getApplicationContext(), false);

        PlugInManager.getInstance().setPlugInNotice(10002, false);
        ClickStatistics.recordEvent(context, "CONTACTS_CHECK");
    }
    
    
	/**
	 * Redraws the three result rows and switches between the result list and the no-problems
	 * panel, using the maps from the last scan. It does not touch the animations, checkCount or
	 * stored prefs.
	 */
	void refreshCounts() {
		int repeatCount = getRepeatCount();
		if (repeatCount == 0) {
			duplicateContactLayout.setVisibility(View.GONE);
		} else {
			duplicateContactLayout.setVisibility(View.VISIBLE);
			duplicateContactCount.setText(repeatCount + "");
			duplicateContactInfo.setText(R.string.repeat_same);
		}
		int repeatNumberCount = getRepeatNumberCount();
		if (repeatNumberCount == 0) {
			duplicateNumberLayout.setVisibility(View.GONE);
		} else {
			duplicateNumberLayout.setVisibility(View.VISIBLE);
			duplicateNumberCount.setText(getRepeatNumberCount() + "");
			duplicateContactInfo.setText(R.string.repeat_same);
		}
		int incompleteCountTemp = ContactsMerger.incompleteContactIds.size();
		if (incompleteCountTemp == 0) {
			incompleteLayout.setVisibility(View.GONE);
		} else {
			incompleteLayout.setVisibility(View.VISIBLE);
			incompleteCount.setText(ContactsMerger.incompleteContactIds.size() + "");
			incompleteInfo.setText(R.string.repeat_miss);
		}

		if (repeatCount == 0 && incompleteCountTemp == 0) {
			adviceText.setVisibility(View.GONE);
			perfectLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
		} else {
			adviceText.setVisibility(View.VISIBLE);
			perfectLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
		}	
	}

    @Override
    protected void onStart() {
        super.onStart();

        /*
         * onRestart中会调用refreshCounts()，
         * 此处只在数据有变化、下载或跳过时重新分析。
         */
        LogUtils2.debug("zyu", "sIschange = " + isChanged + ", sIsDownLoad = " + isDownloading
                + ", sIsSkip = " + isSkipped);
        // Only these three static flags trigger a rescan here. Otherwise the screen keeps the
        // results that onRestart just redrew with refreshCounts.
        if (isChanged || isDownloading || isSkipped) {
            showLoading();
            if (ContactManager.getInstance().isCacheLoaded()) {
                ContactManager.getInstance().addCacheListener((CacheListenerHub.CacheListener)this);
            } else {
                ContactManager.getInstance().removeCacheListener(this);
            }
            // With a loaded cache, no scan is started directly; the listener registered just above
            // is expected to drive onCacheRefreshed instead.
            if (ContactManager.getInstance().isCacheLoaded()) {

            } else if (!firstStart) {
                // Skipped on the first start because onCreate has just made the same decision.
                // Running it anyway would start two scans at once and push checkCount past 2.
                Main.executor.execute(new Runnable() {

                    @Override
                    public void run() {
                    	LogUtils2.info("=onStart======", "onStart");
                        startTime = System.currentTimeMillis();
                        try {
                            // Waits half a second before scanning. If interrupted, it just logs
                            // the trace and goes on.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            isReady = false;
                            LogUtils2.debug("zyu", "---onStart processRepeat");
                            ContactsMerger.mergeDuplicateContacts(context, context.getContentResolver(), ContactsCheckActivity.this::onCheckProgress);
                        } catch (Exception e) {
                            isReady = true;
                        }
                    }
                });
            }
        }
        // Cleared on every call, so only the onStart right after onCreate counts as the first.
        firstStart = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates only the advice text visibility, based on the duplicate and incomplete counts
        // from the last scan.
        updateAdviceVisibility();
        // 如果需要刷新数据
        if (needsRefresh) {
            // A new Message has what equal to 0, so the handler draws the results instead of the
            // loading view.
            Message msgMessage = new Message();
            handler.sendMessage(msgMessage);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void updateAdviceVisibility() {
        if (getRepeatCount() == 0 && ContactsMerger.incompleteContactIds.size() == 0) {
            adviceText.setVisibility(View.GONE);
        } else {
            adviceText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, even briefly, marks the check as done. After that, onBackPressed no
        // longer shows the quit dialog.
        isSkipped = false;
        AppPrefs2.setContactsChecked(context, true);
        // Stops cache updates while paused. onStart registers again only when a rescan flag is
        // set.
        ContactManager.getInstance().removeCacheListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flags so the next instance does not inherit a pending rescan.
        isChanged = false;
        isActive = false;
        isDownloading = false;
    }

    @Override
    public void onBackPressed() {
        // The quit dialog appears only when the check has never been marked done. onPause sets
        // that mark, so this shows only on the first visit, before any pause.
        if (!AppPrefs2.isContactsChecked(context)) {
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Swallows every key release while a scan is running, so the screen cannot be left through
        // the keys mid-scan.
        if (!isReady) {
            showToast("正在获取整理数据！请稍后.");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("联系人整理");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initViews() {
        initPromptViews();
        initLoadViews();
        initResultViews();
        initPerfectViews();
    }

    private void initPromptViews() {
        promptLayout = (LinearLayout) findViewById(R.id.contacts_check_result_prompt_layout);
        promptText = (TextView) findViewById(R.id.contacts_check_result_prompt_tv);
        promptText.setOnClickListener(this);
        findViewById(R.id.contacts_check_close_prompt_btn).setOnClickListener(this);
    }

    private void initLoadViews() {
        loadLayout = (RelativeLayout) findViewById(R.id.contacts_check_anim_layout);
        // Backgrounds are decoded through loadBackground to use the smaller RGB_565 format.
        setBackgroundRes(loadLayout, R.drawable.repeat_load_back);
        loadImage = (ImageView) findViewById(R.id.load_anim_im);
        setBackgroundRes(loadImage, R.drawable.repeat_load_cri1);
        // A linear interpolator keeps the spinner's rotation speed even, with no slow-down at the
        // start and end of each turn.
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        rotateAnim.setInterpolator(lirInterpolator);
        loadImage.startAnimation(rotateAnim);

        bgImage = (ImageView) findViewById(R.id.load_image_bg);
        setBackgroundRes(bgImage, R.drawable.repeat_load_cri);
        this.fadeAnim = new AlphaAnimation(1.0f, 0.3f);
        fadeAnim.setFillAfter(false);
        // Each cycle waits 1800 ms, then fades over 1000 ms. RESTART snaps the opacity back to
        // full at the start of every repeat.
        fadeAnim.setStartOffset(1800);
        fadeAnim.setDuration(1000);
        fadeAnim.setRepeatMode(Animation.RESTART);
        fadeAnim.setRepeatCount(Animation.INFINITE);
        bgImage.setAnimation(fadeAnim);
        fadeAnim.startNow();

        textLoadImage = (ImageView)findViewById(R.id.repeat_load_tx);
        // The frame animation is defined as the view background and must be read back from
        // getBackground before it can be started.
        textLoadImage.setBackgroundResource(R.anim.repeat_text_load);
        textLoadDrawable = (AnimationDrawable) textLoadImage.getBackground();
        textLoadDrawable.start();

        headImage1 = (ImageView)findViewById(R.id.img_1);
        headImage2 = (ImageView)findViewById(R.id.img_2);
        headImage3 = (ImageView)findViewById(R.id.img_3);
        headImage4 = (ImageView)findViewById(R.id.img_4);
        headImage5 = (ImageView)findViewById(R.id.img_5);
        headImage6 = (ImageView)findViewById(R.id.img_6);

        headMoveAnim1 = AnimationUtils.loadAnimation(this, R.anim.repeat_head_image_move);
        headMoveAnim2 = AnimationUtils.loadAnimation(this, R.anim.repeat_head_image_move2);
        headMoveAnim3 = AnimationUtils.loadAnimation(this, R.anim.repeat_head_image_move3);

        // Images 1, 5 and 6 share one animation and images 2 and 4 share another, so each group
        // moves together.
        headImage1.setAnimation(headMoveAnim1);
        headImage2.setAnimation(headMoveAnim2);
        headImage3.setAnimation(headMoveAnim3);
        headImage4.setAnimation(headMoveAnim2);
        headImage5.setAnimation(headMoveAnim1);
        headImage6.setAnimation(headMoveAnim1);
    }

    private void initResultViews() {
        resultLayout = (LinearLayout) findViewById(R.id.contacts_check_result_layout);
        adviceText = (TextView) findViewById(R.id.contacts_check_advice_tv);

        duplicateContactLayout = (RelativeLayout) findViewById(R.id.contacts_check_duplicate_contact_layout);
        duplicateContactLayout.setOnClickListener(this);
        duplicateContactCount = (TextView) findViewById(R.id.contacts_check_duplicate_contact_count_tv);
        duplicateContactInfo = (TextView) findViewById(R.id.contacts_check_duplicate_contact_info_tv);

        duplicateNumberLayout = (RelativeLayout) findViewById(R.id.contacts_check_duplicate_number_layout);
        duplicateNumberLayout.setOnClickListener(this);
        duplicateNumberCount = (TextView) findViewById(R.id.contacts_check_duplicate_number_count_tv);
        duplicateNumberInfo = (TextView) findViewById(R.id.contacts_check_duplicate_number_info_tv);

        incompleteLayout = (RelativeLayout) findViewById(R.id.contacts_check_contact_incomplete_layout);
        incompleteLayout.setOnClickListener(this);
        incompleteCount = (TextView) findViewById(R.id.contacts_check_contact_incomplete_count_tv);
        incompletePrompt = (TextView) findViewById(R.id.contacts_check_contact_incomplete_prompt_tv);
        incompleteInfo = (TextView)findViewById(R.id.contacts_check_contact_incomplete_info_tv);
    }

    private void initPerfectViews() {
        perfectLayout = (LinearLayout) findViewById(R.id.contacts_check_contacts_perfect_layout);
        // Clicks on the backup button are handled the same way as clicks on the result prompt
        // text.
        findViewById(R.id.contacts_check_backup_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.contacts_check_backup_btn:
        case R.id.contacts_check_result_prompt_tv:
            // 跳转到一键备份。
            EventTracker.Tracker.onEvent(context, "contacts_arrange_backup_layout");
            GuideHelper.Preferences.setShowBackupGuide(context, false);
            ContactsPrefs.setBackupHintEnabled(context, false);
            ContactsPrefs.setSyncHintEnabled(context, false);
            // 判断移动登录 没有登录需要登陆
            if (!AccountUtils.isLoggedIn(context)) {
                Intent intent = new Intent(context, SyncActivity.class);
                String intent_uri = intent.toUri(Intent.URI_INTENT_SCHEME);
                Intent it = new Intent(context, FunctionIntroductionActivity.class);
                it.putExtra("plugins_intent_uri", intent_uri);
                it.putExtra("title", context.getString(R.string.slidingmenu_item_contacts_backup));
                it.putExtra("pluginType", 1);
                startActivity(it);
            } else {
                Intent intent = new Intent(context, SyncActivity.class);
                intent.putExtra("isrepeatCome", true);
                isDownloading = false;
                // Request code 101 brings the sync result back to onActivityResult.
                startActivityForResult(intent, 101);
            }

            promptLayout.setVisibility(View.GONE);
            // This is overridden right away by updateAdviceVisibility, which hides the text again
            // if the last scan found no duplicates and no incomplete contacts.
            adviceText.setVisibility(View.VISIBLE);
            isChanged = false;
            updateAdviceVisibility();
            break;
        case R.id.contacts_check_close_prompt_btn:
            promptLayout.setVisibility(View.GONE);
            isChanged = false;
            updateAdviceVisibility();
            break;
        case R.id.contacts_check_contact_incomplete_layout:
            EventTracker.Tracker.onEvent(context, "contacts_arrange_incomplete_layout");
            if (ContactsMerger.incompleteContactIds.size() > 0) {
                Intent intent = new Intent(context, RepeatMissActivity.class);
                startActivityForResult(intent, 1);
            } else {
                BaseToast.makeText(context, "没有资料不完整联系人", 1000).show();
            }
            break;
        case R.id.contacts_check_duplicate_contact_layout:
            EventTracker.Tracker.onEvent(context, "contacts_arrange_repeat_layout");
            // The merge helper's cache is emptied before the duplicate screens open, so they start
            // without leftover merge results.
            if (!ContactMergeHelper.getMergedCache().isEmpty()) {
                ContactMergeHelper.clearMergedCache();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The duplicate screen opens only when both the contact map and the id map
                    // hold entries; if either is empty, a "no duplicates" toast is shown instead.
                    if (ContactsMerger.rcsContactMap.isEmpty() || ContactsMerger.rcsIdMap.isEmpty()) {
                        BaseToast.makeText(context, "没有联系人重复", 1000).show();
                    } else {
                        startActivity(ContactsDuplicationActivity.createIntent(context));
                    }
                }
            });
            break;
        case R.id.contacts_check_duplicate_number_layout:
            EventTracker.Tracker.onEvent(context, "contacts_arrange_repeat_layout");
            if (!ContactMergeHelper.getMergedCache().isEmpty()) {
                ContactMergeHelper.clearMergedCache();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Unlike the contact row, this opens the detail screen when either the name
                    // map or the phone map has entries.
                    if (ContactsMerger.duplicateNameMap.isEmpty() && ContactsMerger.duplicatePhoneMap.isEmpty()) {
                        BaseToast.makeText(context, "没有联系人重复", 1000).show();
                    } else {
                        Intent intent = new Intent(context, ContactsDupliatePartInfoActivity.class);
                        startActivity(intent);
                    }

                }
            });
            break;
        case R.id.iab_back_area:
            // Same rule as onKeyUp: going back is blocked while a scan is running.
            if (isReady) {
                onBackPressed();
            } else {
                showToast("正在获取整理数据！请稍后.");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckProgress(Object... params) {
        // The maps are copied on every report, so the counts always reflect the latest state of
        // the merger. Note that the name-group field receives the phone map, and the number-group
        // field receives the name map.
        sameNameGroups = ContactsMerger.duplicatePhoneMap;
        sameNumberGroups = ContactsMerger.duplicateNameMap;
        contactsById = ContactsMerger.rcsContactMap;
        idGroupsByKey = ContactsMerger.rcsIdMap;
        LogUtils2.debug("zyu", "onPostExecute, mCheckCount = " + checkCount);
        // Only reports with one or three parameters count toward completion; reports of any other
        // length just refresh the copied maps.
        if (params.length == 1) {
            LogUtils2.debug("zyu", "params.length = 1, mCheckCount = " + checkCount);
            checkCount++;
        }
        if (params.length == 3) {
            LogUtils2.debug("zyu", "params.length == 3, mCheckCount = " + checkCount);
            checkCount++;
        }
        LogUtils2.debug("zyu", "before mCheckCount == 2, mCheckCount = " + checkCount);
        if (checkCount == 2) {
        	endTime = System.currentTimeMillis();
            // Both times are truncated to whole seconds before subtracting, so this counts second
            // boundaries crossed, not exact elapsed time. For example, a start at 10.9 s and an
            // end at 11.1 s gives 1, which adds a 1000 ms sleep. The sleeps run on the thread that
            // called this method.
            int time = (int) (endTime / 1000 - startTime / 1000);
            // 分析过快时补足等待时间，让加载动画至少显示约两秒
            switch (time) {
            case 0:
            	try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            // isReady is cleared before every processRepeat run. It is set again here, after both
            // reports have arrived, or when the run throws. While it is false, key releases and the
            // back area show a waiting toast instead of navigating.
            isReady = true;
            // The message is sent through the handler, so the result views are updated on the
            // thread that owns the handler rather than in the caller.
            Message msgMessage = new Message();
            handler.sendMessage(msgMessage);
        }
    }

    /**
     * The positive button gives up the check. It sets the check state to 1 and marks the check as
     * done, so later back presses close the screen directly. The negative button only dismisses
     * the dialog.
     */
    private void showQuitDialog() {
        HintsDialog quitDialog = new HintsDialog(context, getResources().getString(R.string.privacy_tip),
                getResources().getString(R.string.repeat_main_quit));
        quitDialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String str) {
                PrivacyPrefs.setCheckState(context, 1);
                finish();
                AppPrefs2.setContactsChecked(context, true);
            }
        }, R.string.repeat_giveup);
        quitDialog.setnegativeName(getResources().getString(R.string.cancel));
        quitDialog.show();
    }

    /**
     * Sums the sizes of both group maps, then adds one for each distinct contact record whose
     * names all miss duplicatePhoneMap. For example, maps of size 2 and 1 give 3. Then records
     * with id 5 (names {A}, where A is a key), id 5 again (skipped) and id 7 (names {C}) add 1,
     * for a total of 4.
     */
    public static int getRepeatCount() {
        int nameGroupsCount = 0;
        if (sameNameGroups != null && !sameNameGroups.isEmpty()) {
            nameGroupsCount = sameNameGroups.size();
        }
        int numberGroupsCount = 0;
        if (sameNumberGroups != null && !sameNumberGroups.isEmpty()) {
            numberGroupsCount = sameNumberGroups.size();
        }
        int totalRepeatCount = nameGroupsCount + numberGroupsCount;
        /************* 查找是否有重复的名字 ******************/
        if (sameNameGroups != null && contactsById != null && !contactsById.isEmpty()) {
            if (idGroupsByKey != null && !idGroupsByKey.isEmpty()) {
                try {
                    // 查找是否有重复的名字
                    HashMap<Long, ContactRecord> findContactIds = new HashMap<Long, ContactRecord>();// 将匹配上的联系人（id和联系人）放入到对象中
                    if (contactsById.keySet() != null) {
                        // Keys are walked in HashMap order. The findContactIds map makes sure a
                        // record reached through several keys is counted at most once.
                        for (String contactName : contactsById.keySet()) {
                            // 获得联系人对象
                            ContactRecord matchRecord = contactsById.get(contactName);
                            // 如果为空，跳过
                            if (matchRecord != null) {
                                // 添加之前先判断一下
                                if (!findContactIds.containsKey(matchRecord.getId())) {
                                    findContactIds.put(matchRecord.getId(), matchRecord);
                                } else {
                                    continue;
                                }
                                // 获得联系人所有的信息（电话号码）
                                HashSet<String> set = matchRecord.getNames();
                                // 如果没有电话号码
                                boolean isok = true;
                                // A record with no name set still counts as a repeat.
                                if (set == null) {
                                    isok = true;
                                } else {
                                    for (String mm : set) {
                                        // Empty names, and every name when the phone map is empty,
                                        // are skipped and leave the current result unchanged. A
                                        // record is left out only when one of its names is a key
                                        // in the map, which stops the loop.
                                        if (ContactsMerger.duplicatePhoneMap.isEmpty() || TextUtils.isEmpty(mm)) {
                                            continue;
                                        }
                                        // 如果有重复，就跳过
                                        if (ContactsMerger.duplicatePhoneMap.containsKey(mm)) {
                                            isok = false;
                                            break;
                                        }
                                        isok = true;

                                    }
                                }
                                if (isok) {
                                    // 获得总的重复个数
                                    totalRepeatCount++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // On an exception, the count gathered so far is returned as is.
                    e.printStackTrace();
                }

            }
        }
        return totalRepeatCount;
    }

    /**
     * Counts only the groups in the number-group field. That field holds the merger's name map,
     * and the result is 0 when it is null.
     */
    private static int getRepeatNumberCount() {
        int numberRepeatCount = 0;
        if (sameNumberGroups != null && !sameNumberGroups.isEmpty()) {
            numberRepeatCount += sameNumberGroups.size();
        }
        return numberRepeatCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // A logged-in user returning with request code 100 is sent on to the sync screen with the
        // same extra and request code as a direct backup click.
        case 100:
            if (AccountUtils.isLoggedIn(context)) {
                Intent it = new Intent(context, SyncActivity.class);
                it.putExtra("isrepeatCome", true);
                isDownloading = false;
                startActivityForResult(it, 101);
            } else {
                LogUtils2.debug("RepeatMainActivity", " RepeatMainActivity" + requestCode);
            }
            break;
        case 101:// 同步完毕
            onSyncReturned();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the counts from the last scan before onStart decides whether to scan again.
        refreshCounts();
    }

    private void onSyncReturned() {
    }

    public void onCacheRefreshed(ArrayList<?> list, boolean fullcache) {
        LogUtils2.debug("zyu", "====" + fullcache);
        // Scans on a cache update only when the check is not yet done, the data changed, or a
        // download is flagged. Otherwise the update is ignored apart from the log line.
        if (!AppPrefs2.isContactsChecked(context) || isChanged || isDownloading) {
            // Message 1 makes the handler switch back to the loading view on the handler's own
            // thread, whichever thread delivered the cache update.
            handler.sendEmptyMessage(1);
            Main.executor.execute(new Runnable() {

                @Override
                public void run() {
                    startTime = System.currentTimeMillis();
                    try {
                        isReady = false;
                        LogUtils2.debug("zyu", "---onCacheUpdated processRepeat");
                        // Same worker path as onCreate: the scan clears isReady and reports
                        // through onCheckProgress.
                        ContactsMerger.mergeDuplicateContacts(context, context.getContentResolver(), ContactsCheckActivity.this::onCheckProgress);
                    } catch (Exception e) {
                        isReady = true;
                    }
                }
            });
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ContactsCheckActivity.class);
        return intent;
    }

    public void showToast(String toast) {
        BaseToast.makeText(this, toast, 1000).show();
    }

    /**
     * Restarts all three loading animations, because the handler stops them when it shows the
     * results.
     */
    private void showLoading() {
        LogUtils2.debug("zyu", "showLoadUI");
        loadLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        loadImage.startAnimation(rotateAnim);
        fadeAnim.startNow();
        textLoadDrawable.start();
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundRes(View target, int resid) {
        // Below Jelly Bean only the deprecated setBackgroundDrawable exists, so the API level
        // picks which setter to call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackgroundDrawable(loadBackground(resid));
        } else {
            target.setBackground(loadBackground(resid));
        }
    }

    @SuppressWarnings("deprecation")
    private BitmapDrawable loadBackground(int resid) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel with no alpha, half the memory of ARGB_8888. The
        // purgeable and shareable flags are deprecated and are ignored on newer Android versions.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        Bitmap bitmap = BitmapFactory.decodeStream(this.getResources().openRawResource(resid), null, opt);
        return new BitmapDrawable(this.getResources(), bitmap);
    }
}
