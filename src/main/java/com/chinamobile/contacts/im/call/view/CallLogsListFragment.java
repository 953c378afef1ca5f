/*
 * Runs the call-log tab of the main screen. It shows a filtered list of recent calls, a dialpad
 * whose input searches local and enterprise contacts, tip and notice cards, and switching between
 * the main number and sub-numbers by menu, list dialog or shake. Call data arrives from
 * CallLogLoader in onLoadFinished and goes to callLogAdapter, whose call-type filter follows the
 * static currentFilter and currentSimSlot shared by all instances. Each dialpad key goes through
 * sendKeyDown into digitsInput, and its TextWatcher callbacks drive onSearchTextChanged, the
 * contacts filter, showSearchResults and a 750 ms debounced enterprise search that reports back
 * through listUpdateHandler messages. Views are bound in onCreateView and onViewCreated before
 * onActivityCreated creates the adapters, receiver and sound pool. On resume, refreshData
 * registers loaders and listeners, which onPause and onDestroyView remove again.
 */
package com.chinamobile.contacts.im.call.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.DialogQueue;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.call.MissedCallActivity;
import com.chinamobile.contacts.im.call.calllog.RecentCallsAdapter;
import com.chinamobile.contacts.im.call.calllog.RecentCallsAdapter2;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.calllog2.CallLogHelper;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader2;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.call.tips.CallTipManager;
import com.chinamobile.contacts.im.call.tips.TipPreferences;
import com.chinamobile.contacts.im.call.detect.model.DetectResult;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.chinamobile.contacts.im.cloudserver.PlugInDbManager;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity;
import com.chinamobile.contacts.im.mobilecard.view.SensorEventView;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.MultiCallPrefs;
import com.chinamobile.contacts.im.multicall.holder.ValueHolder;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.multicall.db.CallDao;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.multicall.model.Participant;
import com.chinamobile.contacts.im.multicall.model.SimpleResult;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.privacyspace.SettingActivity;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.DialSettingActivity;
import com.chinamobile.contacts.im.setting.SettingCallActivity;
import com.chinamobile.contacts.im.setting.SettingFastCallActivity;
import com.chinamobile.contacts.im.setting.SettingPermissions;
import com.chinamobile.contacts.im.setting.SettingVoiceMailActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudMainFragment;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.VibrateDTMFUtils;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.SensorData;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ButtonGridLayout;
import com.chinamobile.contacts.im.view.DigitsEditText;
import com.chinamobile.contacts.im.view.FloatLayout;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.RecomActionNoticeView;
import com.chinamobile.contacts.im.view.SubPhoneHintDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;
import com.chinamobile.contacts.im.voicemail.VoiceMailActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many listener interfaces, so one fragment instance receives sensor, text, click,
 * long-click, touch, scroll, item, loader, cache and load-completion callbacks. Each handler then
 * dispatches by view id or loader type.
 */
@NBSInstrumented
public class CallLogsListFragment extends ICloudMainFragment
        implements SensorEventListener, TextWatcher, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RecentCallsAdapter.DataLoadListener,
        RecentCallsAdapter2.FilterCallback, BaseCache.CacheListener, CachedContact.ContactListener,
        OneCardLoginController.OnLoadCompletedListener, ObservableLoader.DataListener<ArrayList<?>>,
        LogoCache.OnDataChangedListener, ButtonGridLayout.VisibilityChangeListener {
    private TextView viceNumLabelSecond;
    private TextView dialHintView;
    private ImageButton backspaceButton;
    /**
     * Static, so every instance and other classes see the same slot. 0 is the main number. A
     * positive value is a sub-number order, used as call type 101 + slot - 1 in filters and as the
     * digit after the "12583" prefix when dialling or deleting.
     */
    public static int currentSimSlot = 0;
    private IcloudActionBar actionBar;
    /**
     * Static index into filterTitles for the dropdown title. 0 shows all calls, 1 shows missed
     * calls, and 3 maps to call type 104 in applyCallLogFilter. Switching number resets it to 0.
     */
    public static int currentFilter = 0;
    private LinearLayout toggleMoreItems;
    private TextView voiceMailTipsContent;
    private ImageView deleteTipsButton;
    private LinearLayout multiCallTipsLayout;
    private ImageView multiCallDeleteTipsButton;
    private TextView dialSettingButton;
    private TextView neverShowButton;
    private View dividerView;
    private View whiteView;
    private View doubleWhiteView;
    private RelativeLayout recomParentLayout;

    private LinearLayout searchLoadingPrompt;
    private LinearLayout searchFooter;
    private LinearLayout searchZeroFooter;
    private LinearLayout searchOneFooter;
    private LinearLayout localZeroLayout;
    private LinearLayout enterpriseZeroLayout;
    private TextView localTypeText;
    private View enterpriseFooterView;
    private TextView addExistContactButton;
    /**
     * Receives the whole input and the current slot on every edit except the test code, before
     * contact filtering starts.
     */
    public SearchCallback searchCallback;
    /**
     * Static, so enterprise searches started by any instance run one at a time on the shared
     * executor.
     */
    private static final Object enterpriseLock = new Object();
    private MenuItem deleteAllMenu;
    private MenuItem dtmfOnMenu;
    private MenuItem dtmfOffMenu;
    private MenuItem vibratorOnMenu;
    private MenuItem vibratorOffMenu;
    private View dialpadView;
    private ViewGroup dialpadLayout;
    private Button resolvePermissionButton;
    /**
     * The list whose positions onItemClick indexes by row id. It is replaced by loader deliveries,
     * pending-call loads and onResultsReady. It must be non-empty for removeCallLogsForSim to
     * delete anything.
     */
    private ArrayList<?> callLogsData;
    private TextView placeNameText;
    /**
     * True for user edits. onLoadFinished sets it false before replaying the input, and
     * scheduleSearch uses up that single false and sets it back to true.
     */
    private boolean needsRefresh = true;
    private int previousTab = -1;
    private ImageView tabDialImage;
    /**
     * Checked by CallLogReceiver before it posts a refresh. onDestroy sets it false.
     */
    private boolean active = false;
    /**
     * Guards creation, release and the null check before use of toneGenerator, which initViews,
     * refreshData, onPause and playTone all touch.
     */
    private Object toneLock = new Object();
    /**
     * Shared once-only flag for the voicemail expiry dialog. Whichever of onResume or
     * onVoiceMailTrialLoaded sets it first is the only one that may show the dialog.
     */
    private boolean startupCheckDone = false;
    private TextView smsButton;
    private TextView placeNameFooterText;
    private View moreLayout;
    private TextView moreText;
    private ImageView moreImage;

    private View rootView;
    private View searchMaskView;
    private ViewFlipper contentFlipper;
    private ListView callLogsList;
    private ListView contactsList;
    private RecentCallsAdapter2 callLogAdapter;
    private RecentCallsAdapter contactsAdapter;
    private IcloudActionBarPopNavi moreMenuPopNavi;
    private LinearLayout noCallsView;
    private Vibrator vibrator;
    private long[] vibratePattern;
    private ToneGenerator toneGenerator;
    private DigitsEditText digitsInput;
    private TextView viceNumLabel;
    private ArrayList<String> filterTitles = new ArrayList<>();
    ListDialog listDialog;
    private CallLogReceiver callReceiver;
    /**
     * Length of the last searched input. onResume reads it so the action bar comes back hidden
     * when text is still present.
     */
    private int searchLength;
    /**
     * The tip fetched by showServerOpenTips, or null when no tip card is active. It is written on
     * the executor thread and read on the UI thread, and hideVoiceTips sets it back to null.
     */
    private DetectResult serverTips;
    /**
     * The Timer and its task are created together by scheduleTipsTimer and cleared together by
     * cancelTipsTimer. tipsTimeout is the delay in milliseconds, so 300000 is five minutes.
     */
    private Timer tipsTimer = null;
    private TimerTask tipsTimerTask = null;
    private int tipsTimeout = 300000;
    /**
     * Bound to the thread that constructs the fragment, so Runnables posted from the Timer thread
     * or the executor run on that thread's looper.
     */
    Handler uiHandler = new Handler();
    /**
     * Holds shake-detection state across accelerometer events. registerSensor resets it.
     */
    private SensorData sensorHelper = new SensorData();
    /**
     * Used only to post and cancel searchRunnable for the enterprise-search debounce.
     */
    private Handler searchHandler = new Handler();

    /**
     * Implemented by the host to observe dialpad input, and set through setSearchListener.
     */
    public interface SearchCallback {
        void onSearch(String str, int simIndex);
    }

    /**
     * Opens the permission settings screen when the span is tapped. The NBSEventTraceEngine enter
     * and exit calls bracket the handler for click tracing.
     */
    ClickableSpan permissionSettingsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            Intent intent = new Intent(getActivity(), SettingPermissions.class);
            getActivity().startActivity(intent);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 通话类型筛选菜单
     */
    IcloudActionBarPopNavi.OnPopNaviItemClickListener callTypeNavListener = new IcloudActionBarPopNavi.OnPopNaviItemClickListener() {
        @Override
        public void OnPopNaviClick(int position) {
            // Positions 0 and 1 change the adapter's call type and currentFilter, and count the
            // click. Position 2 leaves the list as it is and opens the do-not-disturb screen with
            // type 2 instead.
            switch (position) {
                case 0:
                    callLogAdapter.getCallTypeFilter().setCallType(null);
                    currentFilter = 0;
                    OfflineDataUploader.getInstance().getStatsPrefs().incrementClickAllCall();
                    break;
                case 1:
                    callLogAdapter.getCallTypeFilter().setCallType(String.valueOf(CallLog.Calls.MISSED_TYPE));
                    currentFilter = 1;
                    OfflineDataUploader.getInstance().getStatsPrefs().incrementClickMissedCall();
                    break;
                case 2: {
                    ClickStatistics.onEvent(getActivity(), "recentCall_left_pop_intercept");
                    Intent intent = new Intent(getActivity(), DonotDistrubeMainActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
            // Position 2 leaves currentFilter unchanged, so the title stays on the previous
            // filter.
            actionBar.setNavigationDropDownTitle(filterTitles.get(currentFilter));
        }
    };

    /**
     * 右上角更多菜单
     */
    IcloudActionBarPopNavi.OnPopNaviItemClickListener moreMenuListener = new IcloudActionBarPopNavi.OnPopNaviItemClickListener() {
        @Override
        public void OnPopNaviClick(int position) {
            // Positions 0 to 2 are fixed: clear the log, open missed calls, open call settings.
            // Positions 3 and 4 depend on which items navigationMenuItems holds at the time of the
            // tap.
            if (position == 0) {
                ClickStatistics.onEvent(getActivity(), "recentCall_more_clean_calllog");
                confirmClearCallLogs();
            } else if (1 == position) {
                ClickStatistics.onEvent(getActivity(), "recentCall_left_pop_miss");
                startActivity(new Intent(getActivity(), MissedCallActivity.class));
            } else if (2 == position) {
                ClickStatistics.onEvent(getActivity(), "recentCall_rightPop_callSetting");
                openCallSettings();
            } else if (3 == position) {
                // The item at position 3 is call settings or the number switch, depending on how
                // many base items the menu array holds. It is matched by its label text.
                if ("通话设置".equals(popAdapter.getItem(position))) {
                    ClickStatistics.onEvent(getActivity(), "recentCall_rightPop_callSetting");
                    openCallSettings();
                } else {
                    showSubPhoneSelector();
                }
            } else if (4 == position) {
                // Position 4 exists only when an item follows index 3, which is the number-switch
                // entry appended after the base items.
                showSubPhoneSelector();
            }
        }
    };

    /**
     * While the adapter is in edit mode, the search mask view is passed to the base fragment's
     * ignoredView, and removeIgnoredView undoes this on exit. onSearchTextChanged uses the same
     * pair for non-empty input.
     */
    private RecentCallsAdapter2.IgnoreViewListener ignoreViewListener = new RecentCallsAdapter2.IgnoreViewListener() {
        @Override
        public void onEditModeEntered() {
            ignoredView(searchMaskView);
        }

        @Override
        public void onEditModeExited() {
            removeIgnoredView(searchMaskView);
        }
    };

    /**
     * Runs after onViewCreated, so initViews has already found callLogsList by the time
     * initCallLogsData hands it to the adapter. The permission result is not acted on here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initCallLogsData();

        requestPermission(PermissionUtils.callPermissions, permissionCallback);
    }

    private PermissionUtils.PermissionResultCallback permissionCallback = new PermissionUtils.PermissionResultCallback() {
        @Override
        public void onResult(boolean success) {
        }
    };

    /**
     * Adds menu ids 1 to 5, the same ids onOptionsItemSelected and onPrepareOptionsMenu use. Any
     * exception is swallowed, which can leave some item fields null.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            super.onCreateOptionsMenu(menu, inflater);
            deleteAllMenu = menu.add(0, 1, 0, R.string.recentCalls_deleteAll)
                    .setIcon(R.drawable.menu_delete);
            dtmfOnMenu = menu.add(0, 2, 0, R.string.menu_radio_dtmf_on).setIcon(
                    R.drawable.menu_dtmf_on);
            dtmfOffMenu = menu.add(0, 3, 0, R.string.menu_radio_dtmf_off).setIcon(
                    R.drawable.menu_dtmf_off);
            vibratorOnMenu = menu.add(0, 4, 0, R.string.menu_radio_vibrator_on).setIcon(
                    R.drawable.menu_vibrator_on);
            vibratorOffMenu = menu.add(0, 5, 0, R.string.menu_radio_vibrator_off).setIcon(
                    R.drawable.menu_vibrator_off);
        } catch (Exception e) {
        }
    }

    /**
     * Shows only the item of each on/off pair that changes the current state; for example, with
     * key tones on, the "off" item shows. Delete-all is enabled only when the call-log adapter has
     * rows. Exceptions, including those from items that were never created, are swallowed.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            if (menu != null) {
                if (VibrateDTMFUtils.dtmfState) {
                    dtmfOnMenu.setVisible(false);
                    dtmfOffMenu.setVisible(true);
                } else {
                    dtmfOnMenu.setVisible(true);
                    dtmfOffMenu.setVisible(false);
                }
                if (VibrateDTMFUtils.vibrateState) {
                    vibratorOnMenu.setVisible(false);
                    vibratorOffMenu.setVisible(true);
                } else {
                    vibratorOnMenu.setVisible(true);
                    vibratorOffMenu.setVisible(false);
                }
                menu.findItem(1).setVisible(true);
            }
            if (callLogAdapter.isEmpty()) {
                deleteAllMenu.setEnabled(false);
            } else {
                deleteAllMenu.setEnabled(true);
            }
            super.onPrepareOptionsMenu(menu);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true, consuming the menu key, only while the call-log list is in multi-choice mode.
     */
    @Override
    public boolean onMenuPressed() {
        if (callLogAdapter != null) {
            return callLogAdapter.isMultiChoiceMode();
        } else {
            return false;
        }
    }

    /**
     * Every branch returns true, so the selection never propagates further. The DTMF and vibrate
     * items save the new state through VibrateDTMFUtils, whose flags playTone and vibrateOnKey
     * read.
     */
    @Deprecated
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSEventTraceEngine.onOptionsItemSelectedEnter(item, this);
        switch (item.getItemId()) {
            case 1:
                final HintsDialog removeAllCalls = new HintsDialog(getActivity(), "清空", "清空所有通话记录？");
                removeAllCalls.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String content) {
                        try {
                            // The main card clears the whole system call log. A sub-number slot
                            // deletes only rows with its "12583" prefix.
                            if (currentSimSlot == CardMode.MAIN_CARD.getMode()) {
                                getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                                        null, null);
                            } else {
                                removeCallLogsForSim(callLogsData, currentSimSlot);
                            }
                            // 清空多方通话记录
                            CallDao.getInstance(getContext()).deleteAllCalls();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the deletes succeeded. The loader cache is cleared
                        // first so that startLoading reads the provider again instead of returning
                        // the old list.
                        CallLogLoader.getInstance().clearCache();
                        CallLogLoader.getInstance().startLoading();
                        CallLogLoader2.getInstance().startLoading();
                    }
                }, R.string.recentCalls_removeFromRecent_title2, R.string.cancel);

                removeAllCalls.show();
                break;
            case 2:
                VibrateDTMFUtils.saveDTMFState(getActivity(), true);
                BaseToast.makeText(getActivity(), "开启按键声音", 0).show();
                break;
            case 3:
                VibrateDTMFUtils.saveDTMFState(getActivity(), false);
                BaseToast.makeText(getActivity(), "关闭按键声音", 0).show();
                break;
            case 4:
                VibrateDTMFUtils.saveVibrateState(getActivity(), true);
                BaseToast.makeText(getActivity(), "开启按键震动", 0).show();
                break;
            case 5:
                VibrateDTMFUtils.saveVibrateState(getActivity(), false);
                BaseToast.makeText(getActivity(), "关闭按键震动", 0).show();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onOptionsItemSelectedExit();
        return true;
    }

    /**
     * Reads the action bar from the host, which must be an ICloudActivity. It returns early while
     * the more-menu popup is open, so the popup is not rebuilt under the user. In lite mode the
     * bar is left untouched.
     */
    public void initActionBar() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        actionBar = ((ICloudActivity) getActivity()).getIcloudActionBar();
        if (popNavi != null && popNavi.isShowing()) {
            return;
        }
        if (Main.isLiteMode) {
            return;
        }

        actionBar.setNavigationMode(51);
        actionBar.setDisplayAsUpTitle("和通讯录");
        // The title icon follows a priority order. The sign badge shows when the points mall
        // switch and sign status are both on; next comes the red dot for unread main items without
        // a new intercept; otherwise the plain icon shows. updateTitleIcon uses the same order.
        if (SideBarPrefs.getPointMallSwitchOpen(getActivity())
                && PointsSP.isShowSignStatus(getActivity())) {
            actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_sign);
        } else {
            if (MessagePrefs.getMainRed(getActivity())
                    && !MessagePrefs.getHasNewIntercept(getActivity())) {
                actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_red);
            } else {
                actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu);
            }
        }
        actionBar.setTitleActionbtn(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                toggleSlidingMenu();
                dismissSignBadge();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        actionBar.setDisplayAsUpBackVisibility(View.GONE);
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_green_more_normal, this);
        actionBar.setListNavigationActionBtn(R.drawable.iab_call_icon, this);

        // Filled once from resources. Later calls reuse the list, so currentFilter keeps indexing
        // the same titles.
        if (filterTitles.isEmpty()) {
            filterTitles.addAll(Arrays.asList(getResources().getStringArray(
                    R.array.call_logs_list_navigation)));
        }
        // moreMenuPopNavi is the call-type dropdown opened from iab_drop_down and routed to
        // callTypeNavListener. It is rebuilt on every successful call.
        moreMenuPopNavi = new IcloudActionBarPopNavi(getActivity(),
                new IcloudActionBarPopAdapter(getActivity(), filterTitles));
        moreMenuPopNavi.setOnPopNaviItemClickListener(callTypeNavListener);
        actionBar.setNavigationDropDownTitle(filterTitles.get(currentFilter));
        actionBar.setNavigationDropDownCallBacks(this);
        actionBar.setNavigationDropDownVisibility(View.VISIBLE);

        // navigationMenuItems is built only on the first call, but popAdapter and popNavi are new
        // objects each time, wired to moreMenuListener.
        initNavigationItems(getResources().getStringArray(
                R.array.call_logs_list_navigation_more));
        popAdapter = new IcloudActionBarPopRedAdapter(getActivity(), navigationMenuItems);
        popNavi = new IcloudActionBarPopNavi(getActivity(), popAdapter);
        popNavi.setOnPopNaviItemClickListener(moreMenuListener);

        // These three steps run on every full setup, so the sign icon, the multi-call button and
        // the double-click helper follow the current preferences.
        showSignIcon();
        initMultiCallEntry();
        initDoubleClickTips();
    }

    /**
     * 处理标题上的营销图标
     */
    private void showSignIcon() {
        // Loads the remote icon into the action bar's gif view and makes the bar clickable only
        // when the user is logged in, aggregation display is on and a title is set. Otherwise the
        // bar keeps whatever click listener it had.
        if (LoginPrefs.isLoggedIn(getActivity()) && SettingsPrefs.isSmsAggregationDisplay(getActivity()) && !TextUtils.isEmpty(SettingsPrefs.getInviteNumberDailTitle(getActivity()))) {
            Glide.with(getActivity()).load(SettingsPrefs.getInviteNumberDailIcon(getActivity())).centerCrop().crossFade().into(actionBar.getGifView());
            actionBar.setOnClickListener(headlineClickListener);
        }

    }

    /**
     * Opens the configured link in the in-app browser with the session token and device details
     * attached. It first checks the current tab, the login and the network, and each early return
     * still closes the click trace.
     */
    private View.OnClickListener headlineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            ClickStatistics.onEvent(getActivity(), "recentcall_headline_click");
            // Ignores taps while another main tab is current.
            if (Main.currentFragment != null && Main.currentFragment != CallLogsListFragment.this) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (!LoginPrefs.isLoggedIn(getActivity())) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (!ApplicationUtils2.isNetworkAvailable(getActivity())) {
                BaseToast.makeText(getActivity(), "网络不给力,请检查网络设置", 1000).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            actionBar.setNewsNoticeVisible(false);
            String url = SettingsPrefs.getInviteNumberDailLink(getActivity());
            // The session token, device id, version and channel are appended as query parameters.
            // The first separator is chosen by whether the link already has a query.
            if (url.contains("?")) {
                url = url + "&token=" + LoginPrefs.getSession(getActivity());
            } else {
                url = url + "?token=" + LoginPrefs.getSession(getActivity());
            }
            // Always starts with "&", because the token parameter was added just above. For a link
            // without a query, the result has the form
            // ...?token=...&endpointId=...&version=...&channel=....
            url += "&endpointId=" + ApplicationUtils2.getSavedDeviceId(getActivity()) + "&version=" + ApplicationUtils2.getVersionName(getActivity()) + "&channel=" + ApplicationUtils2.getMobileChannel(getActivity());
            startActivity(BrowserActivity.createIntent(getActivity(), url, SettingsPrefs.getInviteNumberDailTitle(getActivity())));
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Both are created in initActionBar. showPopNavi refreshes the adapter data before showing the
     * popup, and moreMenuListener reads item labels back from popAdapter.
     */
    private IcloudActionBarPopRedAdapter popAdapter;
    private IcloudActionBarPopNavi popNavi;

    /**
     * 处理多方通话标题条入口
     */
    private void initMultiCallEntry() {
        // The multi-call title button is added only when MultiCallManager reports the feature as
        // available. Otherwise the bar is left without it.
        if (MultiCallManager.getInstance().isAvailable(getActivity())) {
            actionBar.setMultiCall(R.drawable.iab_multi_call_icon_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ClickStatistics.onEvent(getActivity(), "recenCall_privateCall_title");
                    MultiCallManager.enterMultiCall(getActivity());
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, 1);
        }
    }

    /**
     * Base items from the navigation_more array, followed by at most one switch entry, "切换副号" or
     * "切换主号", which is always the last element.
     */
    private ArrayList<String> navigationMenuItems;

    private void initNavigationItems(String[] items) {

        // Built only once. Later changes to the switch entry are made by showPopNavi.
        if (navigationMenuItems == null) {
            navigationMenuItems = new ArrayList<String>();
            for (String item : items) {
                navigationMenuItems.add(item);
            }
            // The switch entry reads "切换副号" on the main slot and "切换主号" on a sub-number slot.
            // Without usable sub-numbers it appears only as "切换主号", and only while a sub-number
            // slot is still active.
            if (LoginPrefs.isLoggedIn(getActivity())) {
                if (LoginPrefs.hasSubPhone(getActivity()) && OneCardUtils.getOrderedSubPhoneLabels().length > 0) {
                    if (currentSimSlot == 0) {
                        navigationMenuItems.add("切换副号");
                    } else {
                        navigationMenuItems.add("切换主号");
                    }
                } else {
                    if (currentSimSlot > 0) {
                        navigationMenuItems.add("切换主号");
                    }
                }
            }
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so the subscriber methods run
     * only while a view exists. The dialpad is inflated before the footers and tip views are
     * looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.calllogs_list_fragment, container, false);

        initDialpad();
        initFooterViews(inflater);


        // Removed again in onDestroyView, together with the EventBus and CallInfoCache
        // registrations.
        CachedContact.addListener(this);
        searchMaskView = ApplicationUtils2.createBottomView(getActivity());
        // Pending queued dialogs are shown 3 s after the view is created, if the activity is still
        // alive.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CallLogsListFragment.this != null
                            && getActivity() != null
                            && !getActivity().isFinishing()) {
                        DialogQueue.showNextDialog();
                    }
                } catch (Exception e) {

                }
            }
        }, 3000);

        toggleMoreItems = (LinearLayout) rootView.findViewById(R.id.voice_mail_tips);
        voiceMailTipsContent = (TextView) rootView.findViewById(R.id.voice_mail_tips_content);
        deleteTipsButton = (ImageView) rootView.findViewById(R.id.delete_tips);
        neverShowButton = (TextView) rootView.findViewById(R.id.btn_never_show);
        dividerView = rootView.findViewById(R.id.divider2);

        deleteTipsButton.setOnClickListener(this);
        toggleMoreItems.setOnClickListener(this);
        neverShowButton.setOnClickListener(this);

        multiCallTipsLayout = (LinearLayout) rootView.findViewById(R.id.multi_call_tips_layout);
        multiCallDeleteTipsButton = (ImageView) rootView.findViewById(R.id.multi_call_delete_tips);
        dialSettingButton = (TextView) rootView.findViewById(R.id.btn_dial_setting);
        // The dial-setting button shows when the free call duration is positive and the dial
        // setting switch is not 1. refreshData applies the same test on each resume.
        if (App.getFreeCallDuration() > 0 && SettingsPrefs.getDialSettingSwitch(getActivity()) != 1) {
            dialSettingButton.setVisibility(View.VISIBLE);
        } else {
            dialSettingButton.setVisibility(View.GONE);
        }
        multiCallTipsLayout.setOnClickListener(this);
        multiCallDeleteTipsButton.setOnClickListener(this);
        dialSettingButton.setOnClickListener(this);

        // Runs before message 200 is queued, so the multi-call card can claim the tip area before
        // the recommendation notice checks isTipsHidden.
        updateMultiCallTips();

        recomParentLayout = (RelativeLayout) rootView.findViewById(R.id.Recom_parentlayout);
        // Message 200 fires 1.5 s after creation to show the recommendation notice only if no tip
        // card took the slot.
        messageHandler.sendEmptyMessageDelayed(200, 1500);
        return rootView;

    }

    /**
     * Builds the multi-call card from server texts. It returns at once when the views are not
     * bound yet, so it may be called before onCreateView.
     */
    public void updateMultiCallTips() {
        if (multiCallTipsLayout == null) {
            return;
        }
        boolean switchIsOpen = false;
        int currentSlot = App.getFreeCallDuration();
        // Slot 0 or a negative slot counts as the main number and uses the ad switch and ad texts.
        // A sub-number slot uses the open switch and its own texts.
        if (currentSlot <= 0) {
            switchIsOpen = SettingsPrefs.isMultiCallAdSwitch(getActivity());
            currentSlot = 0;
        } else {
            switchIsOpen = SettingsPrefs.isMultiCallOpenSwitch(getActivity());
        }
        // Without the switch or a login the card is hidden. With both, it is filled in but made
        // visible only if it was not closed today.
        if (switchIsOpen && LoginPrefs.isLoggedIn(getActivity())) {
            String titleContent = "";
            String subTitleContent = "";
            if (currentSlot > 0) {
                titleContent = SettingsPrefs.getMultiCallTitle(getActivity());
                subTitleContent = SettingsPrefs.getMultiCallSubTitle(getActivity());
            } else {
                titleContent = SettingsPrefs.getMultiCallAdTitle(getActivity());
                subTitleContent = SettingsPrefs.getMultiCallAdSubTitle(getActivity());
            }
            // Any "%s" in the server title is replaced with the slot number, which is 0 on the
            // main number.
            titleContent = titleContent.replace("%s", String.valueOf(currentSlot));
            TextView title = (TextView) rootView.findViewById(R.id.multi_tips_title);
            // An empty title leaves the layout's own text in place.
            if (!TextUtils.isEmpty(titleContent)) {
                title.setText(titleContent);
            }
            TextView subTitle = (TextView) rootView.findViewById(R.id.multi_tips_sub_title);
            if (!TextUtils.isEmpty(subTitleContent)) {
                subTitle.setText(subTitleContent);
                subTitle.setVisibility(View.VISIBLE);
            } else {
                subTitle.setVisibility(View.GONE);
            }
            // 有副号时，拨打设置未开启则显示设置按钮
            if (currentSlot > 0) {
                // On a sub-number slot, the button and subtitle follow the dial setting switch:
                // shown when it is not 1, hidden when it is 1. On the main number the subtitle
                // always shows and the button is hidden.
                if (SettingsPrefs.getDialSettingSwitch(getActivity()) != 1) {
                    dialSettingButton.setVisibility(View.VISIBLE);
                    subTitle.setVisibility(View.VISIBLE);
                } else {
                    dialSettingButton.setVisibility(View.GONE);
                    subTitle.setVisibility(View.GONE);
                }
            } else {
                dialSettingButton.setVisibility(View.GONE);
                subTitle.setVisibility(View.VISIBLE);
            }
            String multiCallCloseTime = MultiCallPrefs.getCloseTime(getActivity());
            Date date = new Date(System.currentTimeMillis());
            String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(date);
            // The card stays hidden for the rest of the calendar day it was closed, compared as
            // local yyyy-MM-dd strings.
            if (!dateNow.equals(multiCallCloseTime)) {
                // Showing this card hides the server tip card and removes the recommendation
                // notice, so only one occupies the area. When the card was closed today, its
                // visibility is left as it was.
                multiCallTipsLayout.setVisibility(View.VISIBLE);
                toggleMoreItems.setVisibility(View.GONE);
                RecomActionNoticeView.removeRecomActionNoticeView(getActivity(), recomParentLayout);
            }
        } else {
            multiCallTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置contact list footer样式
     */
    private void initFooterViews(LayoutInflater inflater) {
        // The footers are inflated without a parent and attached to contactsList only later, by
        // listUpdateHandler. Their child views are looked up once here.
        searchLoadingPrompt = (LinearLayout) inflater.inflate(
                R.layout.enterprise_sreach_loading_prompt, null);
        searchFooter = (LinearLayout) inflater.inflate(
                R.layout.enterprisecontact_search_footitem, null);
        searchZeroFooter = (LinearLayout) searchFooter
                .findViewById(R.id.enterprise_searchzero_footlayout);
        searchOneFooter = (LinearLayout) searchFooter
                .findViewById(R.id.enterprise_searchone_footlayout);
        searchOneFooter.setOnClickListener(this);
        TextView searchOneTextView = (TextView) searchFooter.findViewById(R.id.enterprise_search_footclickzero);
        TextView clickText = (TextView) searchFooter.findViewById(R.id.enterprise_search_footclickone);
        // setFlags replaces the paint's whole flag set with the underline flag on both link texts.
        searchOneTextView.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        clickText.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        enterpriseFooterView = searchFooter
                .findViewById(R.id.enterprise_searchzero_con_enterprisefootlayout);
        enterpriseFooterView.setOnClickListener(this);
        enterpriseZeroLayout = (LinearLayout) searchFooter
                .findViewById(R.id.enterprise_searchzero_enterprisefootlayout);
        localZeroLayout = (LinearLayout) searchFooter
                .findViewById(R.id.enterprise_searchzero_foot_localzerolayout);
        localTypeText = (TextView) searchFooter
                .findViewById(R.id.contact_localtype);
        addExistContactButton = (TextView) searchFooter.findViewById(R.id.action_add_exist_contact);
        addExistContactButton.setOnClickListener(this);
        smsButton = (TextView) searchFooter.findViewById(R.id.action_sms);
        smsButton.setOnClickListener(this);

        placeNameFooterText = (TextView) searchFooter.findViewById(R.id.number_jni_place_name);
        moreLayout = searchFooter.findViewById(R.id.more_mainlayout);
        moreText = (TextView) searchFooter.findViewById(R.id.more_text);
        moreImage = (ImageView) searchFooter.findViewById(R.id.more_img);
        moreLayout.setOnClickListener(this);

    }

    /**
     * True when neither the server tip card nor the multi-call card is visible. This decides
     * whether the recommendation notice may appear.
     */
    private boolean isTipsHidden() {
        return toggleMoreItems.getVisibility() != View.VISIBLE
                && multiCallTipsLayout.getVisibility() != View.VISIBLE;
    }

    private void showServerOpenTips() {
        // 未登录、非移动用户或网络不可用时，不显示卡片
        if (!LoginPrefs.isLoggedIn(getActivity()) || !VipClient.getInstance().isCmOperator(getActivity())
                || !ApplicationUtils2.isNetworkAvailable(getActivity())) {
            toggleMoreItems.setVisibility(View.GONE);
            return;
        }
        // A visible multi-call card takes precedence over the server tip when the feature is
        // available and its tips are not turned off.
        if (MultiCallManager.getInstance().isAvailable(getActivity())
                && !MultiCallPrefs.isNeverShowTips(getActivity())
                && multiCallTipsLayout.getVisibility() == View.VISIBLE) {
            toggleMoreItems.setVisibility(View.GONE);
            return;
        }

        // The one-second wait and the tip lookup run on the shared executor. The result is stored
        // in serverTips, and the view update is posted back through uiHandler. Exceptions are
        // printed and the card keeps its state.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 放在子线程去处理网络查询的任务
                    Thread.sleep(1000);
                    serverTips = CallTipManager.getInstance(getActivity()).getCallTip();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks input, slot and multi-call visibility after the delay,
                            // because they may have changed while the lookup ran.
                            if (digitsInput.getText().toString().length() <= 0 && currentSimSlot == 0
                                    && serverTips != null && !TextUtils.isEmpty(serverTips.getContent())
                                    && multiCallTipsLayout.getVisibility() != View.VISIBLE) {
                                Logger2.debug("wxp", "showServerOpenTips:tips==" + serverTips.getContent()
                                        + "--type=" + serverTips.getType());
                                toggleMoreItems.setVisibility(View.VISIBLE);
                                RecomActionNoticeView.removeRecomActionNoticeView(getActivity(), recomParentLayout);
                                Logger2.debug("wxp", "show tips times : "
                                        + TipPreferences.getShowTipsTimes(getActivity()));
                                // The "never show" button appears only once tips have been shown
                                // at least 3 times, matching the reset threshold in hideVoiceTips.
                                if (TipPreferences.getShowTipsTimes(getActivity()) >= 3) {
                                    neverShowButton.setVisibility(View.VISIBLE);
                                    dividerView.setVisibility(View.VISIBLE);
                                } else {
                                    neverShowButton.setVisibility(View.GONE);
                                    dividerView.setVisibility(View.GONE);
                                }
                                voiceMailTipsContent.setText(serverTips.getContent());
                                // The five-minute auto-hide starts only when the card is actually
                                // shown.
                                scheduleTipsTimer();
                            } else {
                                toggleMoreItems.setVisibility(View.GONE);
                                Logger2.debug("wxp", "showServerOpenTips:没有符合的服务开通提示");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void scheduleTipsTimer() {
        // At most one auto-hide timer is live. A second call while one is pending does nothing, so
        // the 300000 ms (5 minute) timeout is not extended.
        if (tipsTimer != null || tipsTimerTask != null) {
            return;
        }
        if (tipsTimer == null) {
            tipsTimer = new Timer();
        }

        if (tipsTimerTask == null) {
            // The TimerTask runs on the Timer's own thread, so all view and preference work is
            // posted to uiHandler.
            tipsTimerTask = new TimerTask() {
                @Override
                public void run() {

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug("wxp", "start timer task to delete tips");
                            if (serverTips == null) {
                                return;
                            }
                            // A timeout records a three-day delay and clears the never-show and
                            // five-day marks. A tap or close instead records the five-day mark.
                            TipPreferences.setNeverShowTipsTime(getActivity(), -1L);
                            TipPreferences.setAfterFiveDayShowTime(getActivity(), -1L);
                            TipPreferences.setAfterThreeDayShowTime(getActivity(), System.currentTimeMillis());
                            // 标记此次显示为超时显示
                            hideVoiceTips(false);
                        }
                    });
                }
            };
        }

        if (tipsTimer != null && tipsTimerTask != null) {
            // Scheduled once, with no repeat. After the task runs both fields stay set, so no new
            // timer is created until cancelTipsTimer clears them.
            tipsTimer.schedule(tipsTimerTask, tipsTimeout);
        }

    }

    /**
     * Both Timer and task are nulled so scheduleTipsTimer can create new ones. A cancelled Timer
     * cannot be scheduled again.
     */
    private void cancelTipsTimer() {
        if (tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }
        if (tipsTimerTask != null) {
            tipsTimerTask.cancel();
            tipsTimerTask = null;
        }

    }

    /**
     * Public callback for the voicemail trial status and the trial end time in epoch milliseconds.
     */
    public void onVoiceMailTrialLoaded(int status, long trialEndTime) {
        String mobile = LoginPrefs.getMobile(getActivity());
        // Only status 2 with a known mobile number is saved and checked. startupCheckDone makes
        // the dialog appear at most once per fragment instance, whether this path or onResume
        // reaches it first.
        if (status == 2 && !TextUtils.isEmpty(mobile)) {
            // Saved per mobile number. onResume reads it back with getVoiceMailExpired.
            SettingsPrefs.setVoiceMailExpired(getActivity(), mobile, trialEndTime);
            // 启动时启动判断
            if (!startupCheckDone) {
                startupCheckDone = true;
                showVoiceMailExpiredDialog(trialEndTime);
            }
        }
    }

    private void showVoiceMailExpiredDialog(long trial) {
        boolean showDialog = SettingsPrefs.isVoiceMailFreeSwitch(getActivity());
        // The cast assumes the host activity is Main. The dialog is skipped when that activity is
        // in the background or the free-trial switch is off.
        if (!((Main) getActivity()).isInForeground() || !showDialog) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Negative once the trial end has passed. Only the expired branch below uses it.
        long interval = trial - currentTime;
        // Rounds the trial end time up to a whole count of 86400000 ms days since the epoch. A
        // time exactly on a day boundary keeps its quotient; any remainder adds one. For example,
        // 86400001 gives 2 and 86400000 gives 1.
        long trialEndDays = trial % 86400000L > 0 ? (trial / 86400000L) + 1 : trial / 86400000L;
        // Uses the same ceiling as the trial end, so both values count days on one scale and their
        // difference is a whole number of days.
        long currentTimeDays = currentTime % 86400000L > 0 ? (currentTime / 86400000L) + 1 : currentTime / 86400000L;
        // Only an exact gap of 1 or 3 days triggers a reminder. A gap of 2 days, or 4 or more,
        // falls through to the expired check below.
        boolean oneDayLeft = trialEndDays - currentTimeDays == 1;
        boolean threeDayLeft = trialEndDays - currentTimeDays == 3;
        Log.d("king", "Calling showVoiceMailExpiredDialog,\ntrialEnd = " + trial
                + ",\n currentTime = " + currentTime + ",\ninterval = " + interval);

        String msg = "";
        String mobile = LoginPrefs.getMobile(getActivity());
        boolean dialogOpen = SettingsPrefs.isVoiceMailExpiredDialogOpen(getActivity(), mobile);
        // The one-day and three-day reminders are shown only while the per-number "no longer
        // prompt" flag is still open. The expired message ignores that flag.
        if (oneDayLeft && dialogOpen) {
            msg = "开心的日子总是飞快，语音信箱免费体验仅剩一天到期，现在续订？\n资费：3元/月";
        } else if (threeDayLeft && dialogOpen) {
            msg = "开心的日子总是飞快，语音信箱免费体验仅剩三天到期，现在续订？\n资费：3元/月";
        } else if (trial > 0 && interval < 0) {
            // The expired text needs a positive end time that lies before now, so an end time of 0
            // never shows it. For example, a trial that ended one hour ago gives a negative
            // interval and this message.
            msg = "您的语音信箱免费体验期已到期，现在续订？";
        }

        // An empty message means no rule matched, so no dialog is built.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // The dialog has three buttons. The first opens the voicemail screen with state 0, the
        // second stores the per-number flag that suppresses the one-day and three-day reminders,
        // and the third only closes the dialog.
        HintsDialog expiredDialog = new HintsDialog(getActivity(), "订购语音信箱", msg);
        expiredDialog.setStyle(4);
        expiredDialog.setButton(new BaseDialog.ButtonListener() {
                                    @Override
                                    public void OnPositiveButtonClickListener(String content) {
                                        Intent intent = new Intent(getActivity(), VoiceMailActivity.class);
                                        intent.putExtra("state", 0);
                                        startActivity(intent);
                                    }
                                }, new BaseDialog.ButtonListener() {
                                    @Override
                                    public void OnPositiveButtonClickListener(String content) {
                                        // 不再提示
                                        String mobile = LoginPrefs.getMobile(getActivity());
                                        SettingsPrefs.setVoiceMailExpiredDialogOpen(getActivity(), mobile, false);
                                    }
                                }, new BaseDialog.ButtonListener() {
                                    @Override
                                    public void OnPositiveButtonClickListener(String content) {
                                        // 稍后再说
                                    }
                                }, R.string.ok, R.string.no_longer_prompt, R.string.prompt_later);
        expiredDialog.show();

    }

    /**
     * Starts background work on the shared executor and returns at once. The adapters, options
     * menu, sound pool and receiver are then set up on the calling thread.
     */
    private void initCallLogsData() {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loads SQLCipher's native libraries before the database work that follows on
                    // this thread.
                    SQLiteDatabase.loadLibs(getActivity());
                    EnterpriseContactUtils.reloadCallLogCache(getActivity());
                    List<SimpleResult> results = CallDao.getInstance(getActivity()).getPendingCalls();
                    MultCallControlUtil.queryConferenceInfo(getActivity(), results);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Each adapter is created only once and survives view recreation, while its listeners and
        // list view are set again on every call.
        if (callLogAdapter == null) {
            callLogAdapter = new RecentCallsAdapter2(null,
                    getActivity());
        }
        callLogAdapter.setIgnoreViewListener(ignoreViewListener);
        callLogAdapter.setAdapterView(callLogsList);
        callLogAdapter.setListView(callLogsList);
        callLogAdapter.setOnItemClickListener(this);
        callLogAdapter.setFilterCallback(this);

        if (contactsAdapter == null) {
            contactsAdapter = new RecentCallsAdapter(getActivity());
        }
        contactsAdapter.setDataListener(this);
        // Without this, the framework would never call onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);

        // Up to 10 streams on the system stream. The shake sound is loaded once here.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        shakeSoundId = soundPool.load(getActivity(), R.raw.shake, 0);
        callReceiver = new CallLogReceiver();
        IntentFilter filter = new IntentFilter();
        // CallLogReceiver.onReceive compares against the same literal, so both must change
        // together.
        filter.addAction("com.calllogslistfragment.call.action");
        // Registered with the activity here and unregistered in onDestroy. Both use getActivity(),
        // so they must run on the same host.
        getActivity().registerReceiver(callReceiver, filter);
    }

    /**
     * Copies the cache's current list into subPhones, which registerSensor and the shake animation
     * read.
     */
    private void loadSubPhones() {
        subPhones = SubPhonesCache.getInstance().getSubPhones();
    }

    /**
     * Undoes the registrations made in onCreateView and refreshData. The loader listeners are
     * removed in onPause instead.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        CachedContact.removeListener(this);
        CallInfoCache.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Ignores any result other than RESULT_OK. Request 111 sends a logged-in user on the "CM"
     * network to the business introduction only when the sub-number load result is 0. Request 2
     * opens the voicemail settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 111:
                if (LoginPrefs.isLoggedIn(getActivity())) {
                    if ("CM".equals(LoginPrefs.getMobileNet(getActivity()))) {
                        if (LoginPrefs.getLoadSubPhoneResult(getActivity()) == 0) {
                            Intent intent = new Intent(getActivity(),
                                    BusinessIntroductionActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        BaseToast.makeText(getActivity(), "该业务仅支持移动用户！", 1).show();
                    }
                }

                break;
            case 2:
                openActivity(SettingVoiceMailActivity.class);
                break;
        }

    }

    /**
     * The fragment is still attached during onDestroy, so getActivity() returns the host that
     * registered the receiver in initCallLogsData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        getActivity().unregisterReceiver(callReceiver);
        cancelTipsTimer();
    }

    private void initViews() {

        placeNameText = (TextView) rootView.findViewById(R.id.number_jni_place_name);
        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.view_content);
        callLogsList = (ListView) rootView.findViewById(R.id.calllogs_list);
        noCallsView = (LinearLayout) rootView.findViewById(R.id.no_calls_view);
        // noCallsView and both lists send their touch events to onTouch, which closes the dialpad.
        noCallsView.setOnTouchListener(this);

        // This button requests the listed permissions directly and does nothing with the result.
        resolvePermissionButton = (Button) rootView.findViewById(R.id.btResolve);
        resolvePermissionButton.setText("去获取电话权限");
        resolvePermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String[] permissions = new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_CALL_LOG,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,
                        "android.permission.ANSWER_PHONE_CALLS"};
                PermissionUtils.requestPermissions(getActivity(), permissions, new PermissionUtils.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean b) {

                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        callLogsList.setOnTouchListener(this);
        callLogsList.setAdapter(callLogAdapter);
        // setEmptyView shows noCallsView in place of the list whenever the adapter has no rows.
        // onLoadFinished also sets its visibility directly.
        callLogsList.setEmptyView(noCallsView);
        contactsList = (ListView) rootView.findViewById(R.id.contacts_list);
        contactsList.setOnTouchListener(this);
        contactsList.setOnItemClickListener(this);
        callLogsList.setOnScrollListener(this);

        contactsList.setAdapter(contactsAdapter);

        synchronized (toneLock) {
            if (toneGenerator == null) {
                try {
                    // Volume is 80% of MAX_VOLUME. Creation can throw RuntimeException when the
                    // audio system refuses, in which case key tones are just skipped.
                    toneGenerator = new ToneGenerator(
                            AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME * 8/10);
                } catch (RuntimeException e) {
                    Logger2.warn("CalllogsListFragment",
                            "Exception caught while creating local tone generator: " + e);
                    toneGenerator = null;
                }
            }
        }
        initVibrator();

        // Loads the saved key-tone and vibration flags into VibrateDTMFUtils' static fields, which
        // playTone, vibrateOnKey and the options menu read.
        VibrateDTMFUtils.readDTMFState(getActivity());
        VibrateDTMFUtils.readVibrateState(getActivity());
        viceNumLabelSecond = (TextView) rootView.findViewById(R.id.label_vice_num1);

    }

    /**
     * A ViewStub removes itself from the tree when inflated, so a second call finds no stub and
     * returns. This keeps the delayed call in handleDialIntent from inflating the dialpad twice.
     */
    private void initDialpad() {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.keyboard_stub);
        if (viewStub == null) {
            return;
        }

        dialpadView = viewStub.inflate();

        digitsInput = (DigitsEditText) dialpadView.findViewById(R.id.digits);
        // DialerKeyListener limits typed characters to those a dialer accepts.
        digitsInput.setKeyListener(DialerKeyListener.getInstance());
        // The fragment is its own TextWatcher, so every edit, including setText(""), reruns the
        // search logic.
        digitsInput.addTextChangedListener(this);

        viceNumLabel = (TextView) dialpadView.findViewById(R.id.label_vice_num);

        View one = dialpadView.findViewById(R.id.one);
        one.setOnClickListener(this);
        one.setOnLongClickListener(this);

        dialpadView.findViewById(R.id.two).setOnClickListener(this);
        dialpadView.findViewById(R.id.two).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.three).setOnClickListener(this);
        dialpadView.findViewById(R.id.three).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.four).setOnClickListener(this);
        dialpadView.findViewById(R.id.four).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.five).setOnClickListener(this);
        dialpadView.findViewById(R.id.five).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.six).setOnClickListener(this);
        dialpadView.findViewById(R.id.six).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.seven).setOnClickListener(this);
        dialpadView.findViewById(R.id.seven).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.eight).setOnClickListener(this);
        dialpadView.findViewById(R.id.eight).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.nine).setOnClickListener(this);
        dialpadView.findViewById(R.id.nine).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.star).setOnClickListener(this);
        dialpadView.findViewById(R.id.star).setOnLongClickListener(this);

        dialpadView.findViewById(R.id.zero).setOnClickListener(this);
        dialpadView.findViewById(R.id.zero).setOnLongClickListener(this);

        // The pound key has no long-click action, unlike the star and zero keys.
        dialpadView.findViewById(R.id.pound).setOnClickListener(this);

        dialHintView = (TextView) dialpadView.findViewById(R.id.tv_dial_hint);
        backspaceButton = (ImageButton) dialpadView.findViewById(R.id.btn_backspace);
        backspaceButton.setOnClickListener(this);
        backspaceButton.setOnLongClickListener(this);
        // Stays disabled until onTextChanged sees input, and is disabled again when the input is
        // cleared.
        backspaceButton.setEnabled(false);

        whiteView = dialpadView.findViewById(R.id.white_view);
        doubleWhiteView = dialpadView.findViewById(R.id.double_white_view);

        dialpadLayout = (ViewGroup) dialpadView.findViewById(R.id.dialpad_layout);

        ButtonGridLayout buttonGridLayout = (ButtonGridLayout) dialpadView.findViewById(R.id.dialpad);
        // The grid reports visibility changes to onVisibilityChanged, which hides the whole
        // dialpad layout.
        buttonGridLayout.setVisibilityChangeListener(this);
        // Without call permissions the dialpad starts hidden, and showDialpad opens it only once
        // they are granted.
        if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.callPermissions)) {
            dialpadLayout.setVisibility(View.VISIBLE);
        } else {
            dialpadLayout.setVisibility(View.GONE);
        }
        ((Main) getActivity()).onDialpadReady();
    }

    private void initVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The pattern is {delay 0, on 80 ms, off 10 ms, on 13 ms}. The repeat index -1 in
        // vibrateOnKey plays it once.
        vibratePattern = new long[]{0, 80, 10, 13};
    }

    /**
     * Registers this fragment with both loaders and the info cache, then starts loading. onPause
     * undoes the loader side with stopLoading, unregisterObserver and removeListener.
     */
    public void refreshData() {
        // Pending calls already queued are shown now. Otherwise a listener waits for them.
        if (CallLogLoader.getInstance().hasPendingCalls()) {
            loadPendingCallLogs();
        } else {
            CallLogLoader.getInstance().setLoadListener(callStateListener);
        }
        try {
            // A failing forceReload is printed and the rest of the refresh still runs.
            CallLogLoader.getInstance().forceReload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContactCache.getInstance().ensureLoaded();
        // Listeners are added before startLoading so the first delivery reaches onLoadFinished.
        CallLogLoader2.getInstance().addListener(this);
        CallLogLoader2.getInstance().startLoading();
        // Marks calls as read each time the tab refreshes.
        CallLogHelper.markCallsRead(getActivity());

        CallLogLoader.getInstance().addListener(this);
        CallLogLoader.getInstance().startLoading();
        CallLogLoader.getInstance().registerObserver();
        CallInfoCache.getInstance().addListener(this);

        NotificationHelper.getInstance().cancel(200000);

        // The tone generator is created again here because onPause releases it on every pause.
        synchronized (toneLock) {
            if (toneGenerator == null) {
                try {
                    toneGenerator = new ToneGenerator(
                            AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME * 8/10);
                } catch (RuntimeException e) {
                    Logger2.warn("CalllogsListFragment",
                            "Exception caught while creating local tone generator: " + e);
                    toneGenerator = null;
                }
            }
        }
        handleDialIntent();
        loadSubPhones();

        // Sensor, labels and action bar are set up only while the fragment is visible.
        // onHiddenChanged handles the rest.
        if (!hidden) {
            // If the multi-number switch was turned off while on a sub-number, the fragment falls
            // back to the main number.
            if (!SideBarPrefs.getMultinumberSwitch(getActivity())
                    && currentSimSlot != 0) {
                // switchToMainPhone resets the slot and filter on the UI thread and rebuilds the
                // action bar.
                switchToMainPhone(0);
            }
            registerSensor();
            updateViceNumberDisplay();
            updateVoiceMailIndicator();
            initActionBar();
        }

        if (App.getFreeCallDuration() > 0 && SettingsPrefs.getDialSettingSwitch(getActivity()) != 1) {
            dialSettingButton.setVisibility(View.VISIBLE);
        } else {
            dialSettingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Main.needReloadCallLogs decides whether the full reload is delayed. In either case the
     * action bar visibility, the once-only voicemail check and both tip cards are handled right
     * after.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When Main requests it, pending calls are shown immediately and the full refresh runs 200
        // ms later, after the tab state updates.
        if (Main.needReloadCallLogs) {
            loadPendingCallLogs();
            final Activity mainActivity = getActivity();
            if (mainActivity instanceof Main) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Main) mainActivity).refreshTabState();
                        refreshData();
                    }
                }, 200);
            }
        } else {
            refreshData();
        }

        setActionBarVisible(searchLength > 0);

        long voiceMailExpired = SettingsPrefs.getVoiceMailExpired(getActivity(), LoginPrefs.getMobile(getActivity()));
        int status = SettingsPrefs.getVoiceMailFreeExperience(getActivity(), LoginPrefs.getMobile(getActivity()));
        // Shares the once-only flag with onVoiceMailTrialLoaded, so only one of the two startup
        // paths can show the expiry dialog.
        if (!startupCheckDone) {
            startupCheckDone = true;
            // 启动时启动判断
            if (status == 2) {
                // Uses the end time saved by onVoiceMailTrialLoaded on an earlier run, so this can
                // fire before any new status arrives.
                showVoiceMailExpiredDialog(voiceMailExpired);
            }
        }

        refreshMultiCallTips();
        showServerOpenTips();
    }

    private void handleDialIntent() {
        if (getActivity() != null) {
            final Intent intent = getActivity().getIntent();
            if (intent != null && intent.getData() != null) {
                Uri data = intent.getData();
                // tel: URIs prefill the dialer after 200 ms. If the dialpad is not inflated yet,
                // it is inflated first with a 250 ms delay. The intent data is cleared so a later
                // resume does not prefill it again.
                if (data != null && "tel".equals(data.getScheme())) {
                    actionBar.setVisibility(View.GONE, true);
                    // The number is the scheme-specific part of the tel URI, so "tel:12345" gives
                    // "12345".
                    final String phoneNumber = data.getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        RecomActionNoticeView.removeRecomActionNoticeView(getActivity(), recomParentLayout);
                    }
                    if (digitsInput != null && !TextUtils.isEmpty(phoneNumber)) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                digitsInput.setText(phoneNumber);
                                digitsInput.setSelection(phoneNumber.length());
                                intent.setData(null);
                            }
                        }, 200);
                    } else if (!TextUtils.isEmpty(phoneNumber)) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initDialpad();
                                digitsInput.setText(phoneNumber);
                                digitsInput.setSelection(phoneNumber.length());
                                intent.setData(null);
                            }
                        }, 250);
                    }
                } else if (data != null && "contact".equals(data.getScheme())
                        && "com.contact.dial".equals(intent.getData().getHost())) {
                    // For contact URIs with host com.contact.dial, the number comes from the
                    // portNumber query parameter. The prefill happens only when the dialpad
                    // already exists, and the action bar is not hidden on this path.
                    final String phoneNumber = data.getQueryParameter("portNumber");
                    if (digitsInput != null && !TextUtils.isEmpty(phoneNumber)) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                digitsInput.setText(phoneNumber);
                                digitsInput.setSelection(phoneNumber.length());
                                intent.setData(null);
                            }
                        }, 200);
                    }
                }
            }
        } else if (digitsInput != null && TextUtils.isEmpty(digitsInput.getText())) {
            // Reached only when there is no host activity. The action bar is shown again if the
            // input is empty.
            actionBar.setVisibility(View.VISIBLE, true);
        }
    }

    /**
     * Called after each load so the current slot, or the chosen filter, applies to the new items.
     * It builds the action bar first if it is missing.
     */
    public void applyCallLogFilter() {
        if (currentSimSlot == 0) {
            if (actionBar == null) {
                initActionBar();
            }
            // Filter 3 maps to the fixed call type 104. Filter 2 has no mapping here, so it leaves
            // the adapter's current type unchanged.
            if (currentFilter == 0) {
                callLogAdapter.getCallTypeFilter().setCallType(null);
            } else if (currentFilter == 1) {
                callLogAdapter.getCallTypeFilter().setCallType(String.valueOf(CallLog.Calls.MISSED_TYPE));
            } else if (currentFilter == 3) {
                callLogAdapter.getCallTypeFilter().setCallType(String.valueOf(104));
            }
        } else {
            // A sub-number slot maps to call type 101 + slot - 1, so slot 1 filters type 101 and
            // slot 2 filters type 102. Slot 0 instead uses the user's chosen filter above.
            callLogAdapter.getCallTypeFilter().setCallType(String.valueOf(101 + currentSimSlot - 1));
        }
        updateVoiceMailIndicator();

    }

    /**
     * Opens the dialpad with a slide-up animation or closes it with a slide-down one. Any
     * showAnimation value other than 0 leaves a visible dialpad open.
     */
    public void showDialpad(int showAnimation) {
        if (dialpadLayout == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // A hidden dialpad opens only when call permissions are held. A visible one closes only
        // when showAnimation is 0.
        if (getDialpadVisibility() != View.VISIBLE
                && PermissionUtils.hasPermissions(getActivity(), PermissionUtils.callPermissions)) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.push_up_in);
            dialpadLayout.startAnimation(animation);
            dialpadLayout.setVisibility(View.VISIBLE);
            digitsInput.clearFocus();
        } else if (showAnimation == 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.push_bottom_out);
            dialpadLayout.startAnimation(animation);
            dialpadLayout.setVisibility(View.GONE);
            // Closing also refreshes the sub-number hint in the dialpad.
            updateViceNumberDisplay();
        }
    }

    /**
     * Opens the dialpad like showDialpad, but without the permission check, and never closes it.
     */
    public void showDialpadIfHidden(int size) {
        if (dialpadLayout == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getDialpadVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.push_up_in);
            dialpadLayout.startAnimation(animation);
            dialpadLayout.setVisibility(View.VISIBLE);
            digitsInput.clearFocus();
        }

    }

    /**
     * Closes the dialpad and restores the Main host's bottom tab bar. The dial-up layout is
     * hidden, and the dialer label, contacts and message tabs are shown again.
     */
    public void hideDialpad() {
        if (dialpadLayout == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (dialpadLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.push_bottom_out);
            dialpadLayout.startAnimation(animation);
            dialpadLayout.setVisibility(View.GONE);
        }

        if (tabDialImage != null) {
            ((Main) getActivity()).setDialUpVisible(false);
            ((Main) getActivity()).getDialTabImage().setVisibility(View.VISIBLE);
            tabDialImage.setImageResource(R.drawable.tab_widget_green_dial_up);
        }
        if (getActivity() instanceof Main) {
            Main activity = (Main) getActivity();
            ((Main) getActivity()).setDialUpVisible(false);
            ((Main) getActivity()).getDialTabImage().setVisibility(View.VISIBLE);
            activity.getDialTabImage().setImageResource(R.drawable.tab_widget_green_dial_up);

        }
        updateViceNumberDisplay();

        final ViewGroup layoutDialUp = (ViewGroup) getActivity().findViewById(R.id.layout_dial_up);
        final RelativeLayout tabMms = (RelativeLayout) getActivity().findViewById(R.id.tab_mms_container);
        final RelativeLayout tabCloud = (RelativeLayout) getActivity().findViewById(R.id.tab_cloud_container);

        // Stops before the tab restyling if the host lacks any of these views.
        if (layoutDialUp == null || tabMms == null || tabCloud == null) {
            return;
        }

        layoutDialUp.setVisibility(View.GONE);
        getActivity().findViewById(R.id.tab_dialer_txt).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.tab_contacts_container).setVisibility(View.VISIBLE);

        ((Main) getActivity()).getDialTabImage().setImageResource(
                R.drawable.tab_widget_green_dial_down);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // density is a scale factor, not dpi.
        int resId = dm.density < 480 ? R.drawable.bottom_bar_bg_top_line_low
                : R.drawable.bottom_bar_bg_top_line;
        // setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT < 16) {
            getActivity().findViewById(R.id.tab_bar_view).setBackgroundDrawable(getActivity().getResources().getDrawable(resId));
        } else {
            getActivity().findViewById(R.id.tab_bar_view).setBackground(getActivity().getResources().getDrawable(resId));
        }

        tabMms.setVisibility(View.VISIBLE);
        // The cloud container is shown only outside lite mode, but its icon, label and
        // clickability are reset either way.
        if (!Main.isLiteMode) {
            tabCloud.setVisibility(View.VISIBLE);
        }
        tabCloud.findViewById(R.id.tab_cloud).setVisibility(View.VISIBLE);
        tabCloud.findViewById(R.id.tab_cloud_txt).setVisibility(View.VISIBLE);
        tabCloud.findViewById(R.id.tab_multi_call_press).setVisibility(View.GONE);
        tabCloud.setClickable(true);

    }

    /**
     * Only the hint text and its gravity change here; the second label ends GONE in every branch.
     * On a sub-number slot the hint names that number; otherwise it asks for pinyin or a number.
     */
    private void updateViceNumberDisplay() {
        if (LoginPrefs.hasSubPhone(getActivity())) {
            if (currentSimSlot > 0) {
                if (viceNumLabelSecond != null) {
                    viceNumLabelSecond.setText(OneCardUtils.getOrderLabel("" + currentSimSlot));
                    OneCardUtils.setOrderTextColor(currentSimSlot, viceNumLabelSecond);
                    dialHintView.setText("正在使用" + OneCardUtils.getOrderLabel("" + currentSimSlot));
                    dialHintView.setGravity(Gravity.CENTER);
                    viceNumLabelSecond.setVisibility(View.GONE);
                }
            } else {
                if (viceNumLabelSecond != null) {
                    dialHintView.setText("请输入拼音或号码进行搜索");
                    viceNumLabelSecond.setVisibility(View.GONE);
                }
            }

        } else {
            if (viceNumLabelSecond != null) {
                dialHintView.setText("请输入拼音或号码进行搜索");
                viceNumLabelSecond.setVisibility(View.GONE);
            }
        }


    }

    /**
     * -100 is a sentinel meaning no dialpad. It matches none of View.VISIBLE, INVISIBLE or GONE.
     */
    public int getDialpadVisibility() {
        if (dialpadLayout == null) {
            return -100;
        }

        return dialpadLayout.getVisibility();
    }

    /**
     * True only when the dialpad exists and holds at least one character.
     */
    public boolean hasInput() {
        return digitsInput != null && digitsInput.getText().length() > 0;
    }

    /**
     * Switches the flipper to the contacts list, setting its adapter again only on that switch,
     * then restarts the enterprise-search debounce.
     */
    public void showSearchResults() {
        if (contentFlipper.getDisplayedChild() != 1) {
            contactsList.setAdapter(contactsAdapter);
            contentFlipper.setDisplayedChild(1);
        }
        scheduleSearch();
    }

    @Override
    public void onPause() {
        if (callLogAdapter.isMultiChoiceMode()) {
            ((ICloudActivity) getActivity()).setMultiChoiceFlag(true);
        }
        super.onPause();
        Logger2.debug("wxp", "calllistfragment onpause");

        // Loaders are stopped and detached only when call-log permissions are still held. Without
        // them the listeners stay registered until the next pause that has permission.
        if (PermissionUtils.hasPermissions(App.getCurrentActivity(), new String[]{
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG
        })) {
            CallLogLoader2.getInstance().stopLoading();
            CallLogLoader.getInstance().stopLoading();
            CallLogLoader.getInstance().unregisterObserver();
            CallLogLoader.getInstance().removeListener(this);
            CallLogLoader2.getInstance().removeListener(this);
            CallLogLoader.getInstance().setLoadListener(null);
        }

        // Removed on every pause. refreshData adds it back on resume.
        CallInfoCache.getInstance().removeListener(this);

        // The tone generator is released on every pause and recreated in refreshData. toneLock
        // keeps playTone from using it mid-release.
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
        // Stops accelerometer updates. registerSensor starts them again on refresh, when the
        // fragment is shown or after sub-numbers load.
        unregisterSensor();
        // Until 3 double-clicks are recorded, pausing restores the action bar buttons and
        // scrolling reports to the double-click helper.
        if (DoubleClickHelper.doubleClickCount < 3) {
            if (actionBar != null)
                actionBar.doubleclickDisplayAllButton();
        }
    }

    /**
     * Two kinds of delivery arrive here. A CallLogLoader fills the call-log adapter. Any other
     * loader fills the contacts adapter and, when there is input, replays it.
     */
    public void onLoadFinished(ObservableLoader<ArrayList<?>> loader, ArrayList<?> data, boolean fromCache) {
        // On this single device model an empty result forces a second reload.
        if (data.size() <= 0 && "Coolpad 8021D".equals(Build.MODEL)) {
            CallLogLoader.getInstance().forceReload();
        }
        if (loader instanceof CallLogLoader) {
            if (data.size() <= 0) {
                noCallsView.setVisibility(View.VISIBLE);
            } else {
                noCallsView.setVisibility(View.GONE);
                CallRecord record = (CallRecord) data.get(0);
                // When the newest call went through a "12583" sub-number prefix and the user has
                // no visible sub-number, a one-time hint dialog is queued. The saved flag keeps it
                // from showing again.
                if (record.getNumber().startsWith("12583")) {
                    if (!CallPrefs.isSubPhoneArray(getActivity())
                            && VipClient.getInstance().isCmOperator(getActivity())
                            && !OneCardUtils.isAnyGroupExist(getActivity(), SubPhonesCache.getInstance().getSubPhones())) {
                        com.chinamobile.contacts.im.view.BaseDialog subPhoneArrayDialog = new SubPhoneHintDialog(getActivity());
                        DialogQueue.enqueue(subPhoneArrayDialog);
                        CallPrefs.setSubPhoneArray(getActivity(), true);
                    }
                }
            }

            // Items are set before the filter, so the slot or chosen call type applies to the new
            // list.
            callLogAdapter.setItems(data);
            applyCallLogFilter();
            // The loader is stopped after one delivery; refreshData starts it again.
            loader.stopLoading();

            // Stored for onItemClick and removeCallLogsForSim. The info cache is also told whether
            // the list came from cache.
            callLogsData = data;
            CallInfoCache.getInstance().update(callLogsData, fromCache);
        } else {
            // The contacts adapter receives the whole list as delivered.
            contactsAdapter.setItems(data);
            // A contacts reload replays the current input. needsRefresh=false makes scheduleSearch
            // reuse the shown items instead of querying again.
            if (digitsInput != null && digitsInput.length() > 0) {
                needsRefresh = false;
                onSearchTextChanged(digitsInput.getEditableText());

            }
        }
    }

    /**
     * Set as the loader's load listener in refreshData when no pending calls are queued yet. The
     * callback moves the pending load to the UI thread.
     */
    CallLogLoader.LoadListener callStateListener = new CallLogLoader.LoadListener() {
        @Override
        public void onPendingLoaded() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPendingCallLogs();
                }
            });
        }
    };

    /**
     * Tone values follow ToneGenerator's DTMF constants: 0 to 9 for the digits, 10 for star and 11
     * for pound. Each tone plays for 100 ms.
     */
    void playTone(final int toneToPlay) {
        // The privateSpace setting acts as the key-tone switch here; the DTMF menu items are
        // toggled from it.
        if (!VibrateDTMFUtils.dtmfState) {
            return;
        }

        // Checks under the lock, but the tone starts later on the executor using the field. A
        // pause in between can leave it null or released.
        synchronized (toneLock) {
            if (toneGenerator == null) {
                return;
            }

            Main.executor.submit(new Runnable() {
                @Override
                public void run() {
                    toneGenerator.startTone(toneToPlay, 100);
                }
            });
        }
    }

    /**
     * Feeds a key-down event to the input, so the edit goes through the cursor and the TextWatcher
     * callbacks just like a real key press, then vibrates.
     */
    private void sendKeyDown(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        digitsInput.onKeyDown(keyCode, event);
        vibrateOnKey();
    }

    /**
     * Synchronized on the fragment. Vibrates once per key with vibratePattern when the vibrate
     * flag is on.
     */
    private synchronized void vibrateOnKey() {
        // The sound setting gates vibration here, matching the vibrator menu items toggled from
        // the same flag.
        if (!VibrateDTMFUtils.vibrateState) {
            return;
        }
        vibrator.vibrate(vibratePattern, -1);
    }

    /**
     * Dispatches on view id across tip cards, dialpad keys, action bar buttons, search footers and
     * dial settings. Each dialpad key types its character and plays its tone.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.voice_mail_tips: {
                cancelTipsTimer();
                // Tapping the card counts as a close: it sets the five-day mark, clears the
                // others, then hides with the count increased.
                TipPreferences.setNeverShowTipsTime(getActivity(), -1L);
                TipPreferences.setAfterFiveDayShowTime(getActivity(), System.currentTimeMillis());
                TipPreferences.setAfterThreeDayShowTime(getActivity(), -1L);
                try {
                    if (serverTips == null) {
                        toggleMoreItems.setVisibility(View.GONE);
                    } else {
                        switch (serverTips.getType()) {
                            case 1:
                                ClickStatistics.onEvent(getActivity(), "recentCall_server_extend_voice_mail");
                                // The status and type are read for the current mobile number.
                                int status = SettingsPrefs.getVoiceMailFreeExperience(getActivity(), LoginPrefs.getMobile(getActivity()));
                                final int voiceMailType = SettingsPrefs.getVoiceMailType(getActivity(), LoginPrefs.getMobile(getActivity()));
                                Intent intent = new Intent(getActivity(), VoiceMailActivity.class);
                                // Status 0 with voicemail type 2 marks the user as temporary for
                                // the voicemail screen.
                                if (status == 0 && voiceMailType == 2) {
                                    intent.putExtra("is_temp_user", true);
                                    ClickStatistics.onEvent(getActivity(), "voiceMail_freeExperience_notify_click");
                                } else {
                                    intent.putExtra("is_temp_user", false);
                                }
                                intent.putExtra("from_call_log_tips", true);
                                getActivity().startActivity(intent);
                                break;
                            case 2:
                                ClickStatistics.onEvent(getActivity(), "recentCall_server_extend_mutil_card");
                                PlugInManager.openFunctionPage(getActivity(), getActivity().getString(R.string.slidingmenu_item_simmax), 2);
                                break;
                            case 3:
                                ClickStatistics.onEvent(getActivity(), "recentCall_server_extend_family_net");
                                // Searches only the plugins whose flag is "on".
                                List<PlugInCellEntity> plugList = PlugInDbManager.getInstance(getActivity()).getNetPlugInsByFlag("on");
                                PlugInCellEntity target = null;
                                for (PlugInCellEntity pi : plugList) {
                                    // Plugin lookup is by exact display name. If nothing matches,
                                    // the tap only hides the card.
                                    if (pi.getName().equals("亲情短号")) {
                                        target = pi;
                                        break;
                                    }
                                }
                                if (target != null) {
                                    PlugInManager.getInstance().onPlugInCellClick(getActivity(), target);
                                }
                                break;
                            default:
                                break;
                        }
                        // Runs for every tip type, including types other than 1 to 3.
                        hideVoiceTips(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.multi_call_tips_layout: {
                ClickStatistics.onEvent(getActivity(), "recentCall_privateCall");
                startMultiCallEntry(getActivity());
                break;
            }
            case R.id.one:
                sendKeyDown(KeyEvent.KEYCODE_1);
                playTone(1);
                break;
            case R.id.two:
                sendKeyDown(KeyEvent.KEYCODE_2);
                playTone(2);
                break;
            case R.id.three:
                sendKeyDown(KeyEvent.KEYCODE_3);
                playTone(3);
                break;
            case R.id.four:
                sendKeyDown(KeyEvent.KEYCODE_4);
                playTone(4);
                break;
            case R.id.five:
                playTone(5);
                sendKeyDown(KeyEvent.KEYCODE_5);
                break;
            case R.id.six:
                sendKeyDown(KeyEvent.KEYCODE_6);
                playTone(6);
                break;
            case R.id.seven:
                sendKeyDown(KeyEvent.KEYCODE_7);
                playTone(7);
                break;
            case R.id.eight:
                sendKeyDown(KeyEvent.KEYCODE_8);
                playTone(8);
                break;
            case R.id.nine:
                sendKeyDown(KeyEvent.KEYCODE_9);
                playTone(9);
                break;
            case R.id.star:
                sendKeyDown(KeyEvent.KEYCODE_STAR);
                playTone(10);
                break;
            case R.id.zero:
                sendKeyDown(KeyEvent.KEYCODE_0);
                playTone(0);
                break;
            case R.id.pound:
                sendKeyDown(KeyEvent.KEYCODE_POUND);
                playTone(11);
                break;
            case R.id.btn_backspace:
                sendKeyDown(KeyEvent.KEYCODE_DEL);
                break;
            case R.id.iab_btn2:
                ClickStatistics.onEvent(getActivity(), "recentCall_rightPop_usefulPhone");
                openUsefulPhone();
                break;
            case R.id.iab_drop_down:
                ClickStatistics.onEvent(getActivity(), "recentCall_left_pop");
                // Shows the call-type dropdown offset 5 dp to the right of the button.
                moreMenuPopNavi.showAsDropDown(view, ApplicationUtils2.dpToPx(getActivity(), 5.0F), 0);
                break;
            case R.id.iab_ib_more:
                OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.dialRightMenu);
                // Without call permissions, the tap asks for them instead of opening the menu.
                if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.callPermissions)) {
                    showPopNavi(view);
                } else {
                    requestPermission(PermissionUtils.callPermissions, permissionCallback);
                }
                break;
            case R.id.more_mainlayout:
                toggleMoreItems();
                break;
            case R.id.action_add_exist_contact:
                addContact();
                break;
            case R.id.action_sms:
                sendSmsToNumber();
                break;
            case R.id.btn_dial_setting:
                DialSettingActivity.start(getActivity());
                ClickStatistics.onEvent(getActivity(), "privateCall_titl_setting");
                break;
            case R.id.multi_call_delete_tips: {
                Date date = new Date(System.currentTimeMillis());
                String currentDay = new SimpleDateFormat("yyyy-MM-dd").format(date);
                // Stores today's date so updateMultiCallTips and refreshMultiCallTips hide the
                // card until the date changes.
                MultiCallPrefs.setCloseTime(getActivity(), currentDay);
                multiCallTipsLayout.setVisibility(View.GONE);
                break;
            }
            // "Never show" records the current time as the never-show mark, clears the five-day
            // and three-day marks, and hides the card with isNeverShow set to true, so the shared
            // count may reset.
            case R.id.btn_never_show:
                cancelTipsTimer();
                TipPreferences.setNeverShowTipsTime(getActivity(), System.currentTimeMillis());
                TipPreferences.setAfterFiveDayShowTime(getActivity(), -1L);
                TipPreferences.setAfterThreeDayShowTime(getActivity(), -1L);
                hideVoiceTips(true);
                break;
            // Closing the card has the same effect on the marks and counters as tapping it, but
            // opens nothing.
            case R.id.delete_tips:
                cancelTipsTimer();
                TipPreferences.setNeverShowTipsTime(getActivity(), -1L);
                TipPreferences.setAfterFiveDayShowTime(getActivity(), System.currentTimeMillis());
                TipPreferences.setAfterThreeDayShowTime(getActivity(), -1L);
                hideVoiceTips(false);
                break;
            // Both enterprise footers open the enterprise contact list.
            case R.id.enterprise_searchone_footlayout: {
                Intent intent = new Intent(getActivity(), EnterpriseListActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.enterprise_searchzero_con_enterprisefootlayout: {
                Intent intent = new Intent(getActivity(), EnterpriseListActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Flips expand state 1 in the contacts adapter. State 0 means expanded: the label reads "折叠"
     * and the single-result footer shows. Otherwise the label reads "获取更多" and that footer is
     * hidden.
     */
    private void toggleMoreItems() {
        contactsAdapter.toggleExpand(1);
        if (contactsAdapter.getExpandStateAt(1) == 0) {
            moreText.setText("折叠");
            moreImage.setImageResource(R.drawable.moreitemup);
            searchOneFooter.setVisibility(View.VISIBLE);
        } else {
            moreText.setText("获取更多");
            moreImage.setImageResource(R.drawable.moreitemdown);
            searchOneFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Without a login, the context must be an Activity, because it is cast to start the login
     * screen for result with request 1232.
     */
    public static void startMultiCallEntry(Context context) {
        if (!LoginPrefs.isLoggedIn(context)) {
            //拨打和通电话时，如果没有登陆和通账号，那么调转到登陆页面
            Intent intent = SettingNewLoginMainActivity.createIntent(context);
            ((Activity) context).startActivityForResult(intent, 1232);
        } else {
            MultiCallManager.enterMultiCall(context);
        }
    }

    /**
     * 隐藏提示信息
     *
     * @param isNeverShow 是否是"不再显示"按钮
     */
    private void hideVoiceTips(boolean isNeverShow) {
        try {
            if (serverTips == null) {
                toggleMoreItems.setVisibility(View.GONE);
            } else {
                // Each tip type has its own counter and is stored as the last shown type. Other
                // types update neither.
                switch (serverTips.getType()) {
                    case 1:
                        TipPreferences.increaseShowVoiceMailTimes(getActivity());
                        TipPreferences.setLastShowType(getActivity(), 1);
                        break;
                    case 2:
                        TipPreferences.increaseShowMultiCardTimes(getActivity());
                        TipPreferences.setLastShowType(getActivity(), 2);
                        break;
                    case 3:
                        TipPreferences.increaseShowFamilyNetTimes(getActivity());
                        TipPreferences.setLastShowType(getActivity(), 3);
                        break;
                    default:
                        break;
                }

                // "Never show" after 3 or more displays resets the shared display counter to 0 by
                // adding its negative. Any other hide adds 1. For example, a count of 4 becomes 0.
                if (isNeverShow && TipPreferences.getShowTipsTimes(getActivity()) >= 3) {
                    int times = TipPreferences.getShowTipsTimes(getActivity());
                    TipPreferences.increaseShowTipsTimes(getActivity(), -times);
                } else {
                    TipPreferences.increaseShowTipsTimes(getActivity(), 1);
                }
                toggleMoreItems.setVisibility(View.GONE);
                // Clearing serverTips makes later timer runs and repeat hides no-ops, since both
                // return early on null.
                serverTips = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the switch entry up to date before each display, because currentSimSlot and the
     * sub-number list can change after initNavigationItems built the list once.
     */
    private void showPopNavi(View view) {
        String[] originalArray = getResources().getStringArray(
                R.array.call_logs_list_navigation_more);
        initNavigationItems(originalArray);
        if (LoginPrefs.isLoggedIn(getActivity())) {
            if (LoginPrefs.hasSubPhone(getActivity()) && OneCardUtils.getOrderedSubPhoneLabels().length > 0) {
                // The base items come first and the switch entry, if present, sits at index
                // originalArray.length. It is replaced, added or removed in place to match the
                // login state and current slot.
                if (navigationMenuItems.size() > originalArray.length) {
                    navigationMenuItems.set(originalArray.length,
                            currentSimSlot == 0 ? "切换副号" : "切换主号");
                } else {
                    if (currentSimSlot == 0) {
                        navigationMenuItems.add("切换副号");
                    } else {
                        navigationMenuItems.add("切换主号");
                    }
                }
            } else {
                if (currentSimSlot == 0) {
                    if (navigationMenuItems.size() > originalArray.length) {
                        navigationMenuItems.remove(originalArray.length);
                    }
                } else {
                    if (navigationMenuItems.size() > originalArray.length) {
                        navigationMenuItems.set(originalArray.length, "切换主号");
                    } else {
                        navigationMenuItems.add("切换主号");
                    }
                }
            }
        } else {
            if (navigationMenuItems.size() > originalArray.length) {
                navigationMenuItems.remove(originalArray.length);
            }
        }

        popAdapter.changeDataSource(navigationMenuItems);
        popNavi.changeAdapterData(popAdapter);
        popNavi.showAsDropDown(view);
    }

    /**
     * Works on the raw input text, not on a normalized number.
     */
    private void addContact() {
        String textNumber = digitsInput.getText().toString();
        boolean needAlert = true;
        // needAlert stays true for empty input or input made only of '#'. Any other character lets
        // the number through.
        for (int i = 0; i < textNumber.length(); i++) {
            char phoneChar = textNumber.charAt(i);
            if (phoneChar != '#') {
                needAlert = false;
                break;
            }
        }
        if (needAlert) {
            BaseToast.makeText(getActivity(), "请输入正确号码", 1 * 1000).show();
        } else {
            ContactUtils.showAddToContactDialog(getActivity(), digitsInput.getText().toString());
        }
    }

    private void sendSmsToNumber() {
        String textNumber = digitsInput.getText().toString();
        boolean needAlert = true;
        // Same rule as addContact: empty or all-'#' input is rejected with a toast.
        for (int i = 0; i < textNumber.length(); i++) {
            char phoneChar = textNumber.charAt(i);
            if (phoneChar != '#') {
                needAlert = false;
                break;
            }
        }
        if (needAlert) {
            BaseToast.makeText(getActivity(), "请输入正确号码", 1 * 1000).show();
        } else {
            CommonTools.sendSms(getActivity(), digitsInput.getText().toString());
        }
    }

    private void openCallSettings() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SettingCallActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the useful-phone screen from the iab_btn2 action bar button.
     */
    private void openUsefulPhone() {
        startActivity(new Intent(getActivity(), UsefulPhoneMainActivity.class));
    }

    /**
     * Digits 1 to 9 start a fast call. Star and zero insert a comma and a plus and return true, so
     * no click follows. For the other keys, returning false lets the view also deliver its normal
     * click on release, so a digit is typed as well.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.one:
                fastCall(1);
                break;
            case R.id.two:
                fastCall(2);
                break;
            case R.id.three:
                fastCall(3);
                break;
            case R.id.four:
                fastCall(4);
                break;
            case R.id.five:
                fastCall(5);
                break;
            case R.id.six:
                fastCall(6);
                break;
            case R.id.seven:
                fastCall(7);
                break;
            case R.id.eight:
                fastCall(8);
                break;
            case R.id.nine:
                fastCall(9);
                break;
            case R.id.star:
                playTone(10);
                sendKeyDown(KeyEvent.KEYCODE_COMMA);
                return true;
            case R.id.zero:
                playTone(0);
                sendKeyDown(KeyEvent.KEYCODE_PLUS);
                return true;
            case R.id.btn_backspace:
                // A long press of backspace clears the whole input.
                digitsInput.setText("");
                break;
        }
        return false;
    }

    /**
     * Looks up the number saved for this key. An unset key 1 dials voicemail; any other unset key
     * offers to open the fast-call settings for that key.
     */
    public void fastCall(final int position) {
        ClickStatistics.onEvent(getActivity(), "CalllogsListFragment_longClick_fastCall");
        // Shortcuts are stored per key under "fastContact" plus the key digit. Both null and empty
        // count as unset.
        String fastNumber = CallPrefs.getRawString(getActivity(), "fastContact" + position);
        if (fastNumber == null || "".equals(fastNumber)) {
            if (position == 1) {
                String mVoiceMailNumber = "12599";
                // Key 1 with no saved shortcut dials 12599. On a sub-number slot the number gets
                // the prefix "12583" plus the slot, so slot 2 dials "12583212599".
                ApplicationUtils2.callNumber(getActivity(), currentSimSlot == 0 ? mVoiceMailNumber
                        : "12583" + currentSimSlot + mVoiceMailNumber);
            } else {
                HintsDialog hd = new HintsDialog(getActivity(), "温馨提示", position
                        + "键尚未设置快捷号，是否现在设置？");
                hd.setpositive("是");
                hd.setnegativeName("否");
                hd.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String content) {
                        Intent intent = new Intent(getActivity(), SettingFastCallActivity.class);
                        intent.putExtra("uNumber", position);
                        startActivity(intent);
                    }
                });
                // The negative button does nothing beyond closing the dialog.
                hd.setNegtiveButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String content) {

                    }
                });
                hd.show();
            }
        } else {
            // SIM status 23 opens the dual-SIM chooser with the raw shortcut number. Otherwise a
            // non-zero slot prefixes "12583" and the slot, as for the voicemail key.
            if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) new DualSimCallDialog(getActivity(), fastNumber).show();
            else ApplicationUtils2.callNumber(getActivity(),
                        currentSimSlot != 0 ? "12583" + currentSimSlot + fastNumber : fastNumber);
        }
    }

    /**
     * Only clears non-empty input; an empty input is left as it is.
     */
    @Override
    public void onBackPressed() {
        if (digitsInput != null && !TextUtils.isEmpty(digitsInput.getText())) {
            digitsInput.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int before,
                                  int count) {
    }

    /**
     * Marks the edit as user input, so scheduleSearch runs a fresh enterprise search.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        needsRefresh = true;
        onSearchTextChanged(editable);
    }

    /**
     * Central search step, called for each edit and for the replay in onLoadFinished. Non-empty
     * input filters contacts and looks up the place name. Empty input resets the results and
     * returns to the call log.
     */
    public void onSearchTextChanged(Editable editable) {
        int length = editable.length();
        searchLength = editable.length();
        // The exact input "#*#" opens the search test screen and clears the input. It returns
        // before the action bar and search callback are updated.
        if (editable.toString().equals("#*#")) {
            Intent intent = new Intent(getActivity(), CallSearchTest.class);
            getActivity().startActivity(intent);
            editable.clear();
            return;
        }
        // The action bar is hidden while there is input and shown when it is empty.
        setActionBarVisible(length > 0);
        if (searchCallback != null) {
            searchCallback.onSearch(editable.toString(), currentSimSlot);
        }

        if (length > 0) {
            dialHintView.setVisibility(View.INVISIBLE);
            contactsAdapter.getFilter().setEnabled2(false);
            // The filter runs through the adapter. This fragment is the adapter's data listener,
            // and its onDataLoaded opens the results list.
            contactsAdapter.getFilter().filter(editable);
            updatePlaceName(editable.toString());
            // Special codes are checked only after filtering has started, so a matching code still
            // filters once before the input is cleared.
            handleSpecialCode(editable.toString());
            ignoredView(searchMaskView);
        } else {
            dialHintView.setVisibility(View.VISIBLE);
            contactsAdapter.getFilter().setEnabled2(true);
            contactsAdapter.setSearchResults(null);
            // Child 0 of the flipper is the call log and child 1 is the contacts list.
            contentFlipper.setDisplayedChild(0);
            removeIgnoredView(searchMaskView);
        }
        // The slot is passed on every edit, so results follow a sub-number switch.
        contactsAdapter.setSimSlot(currentSimSlot);
        // The results list scrolls back to the top after every edit.
        contactsList.setSelection(0);
    }

    /**
     * The flag is inverted: true hides the action bar and false shows it. This matches callers,
     * which pass whether input exists.
     */
    private void setActionBarVisible(boolean isVisible) {
        int visibility = View.GONE;
        if (!isVisible) {
            visibility = View.VISIBLE;
        }
        actionBar.setVisibility(visibility, true);
    }

    private void updatePlaceName(String number) {
        // Location and carrier are looked up only for lengths 7 to 11, or length 12 with a leading
        // 0, per operator precedence. For example, 7 or 11 digits match, while 12 digits match
        // only when they start with "0".
        if (number.length() > 6 && number.length() < 12 || number.length() == 12
                && number.startsWith("0")) {
            // The location and operator lookups run twice, once for each label.
            placeNameText.setText(ApplicationUtils2.getNumberLocation(number) + " "
                    + ContactsUtils.queryMobileOperators(number));
            placeNameFooterText.setText(ApplicationUtils2.getNumberLocation(number) + " "
                    + ContactsUtils.queryMobileOperators(number));
        } else {
            placeNameText.setText("");
            placeNameFooterText.setText("");
        }
        // The footer label is shown only when its text is non-empty after trimming. The separating
        // space alone therefore hides it.
        if (TextUtils.isEmpty(placeNameFooterText.getText()) == false && ("").equals(placeNameFooterText.getText().toString().trim()) == false) {
            placeNameFooterText.setVisibility(View.VISIBLE);
        } else {
            placeNameFooterText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置搜索监听
     */
    public void setSearchListener(SearchCallback listener) {
        // Replaces any previous listener. With null, no search notifications are sent.
        searchCallback = listener;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Non-empty input hides all tip cards and swaps the dial tab for the call actions.
        // Clearing restores them and may show the recommendation notice once no card is visible.
        if (digitsInput.getText().toString().length() > 0) {
            // Runs on every change, before afterTextChanged, so the tab and card state switch as
            // soon as the first character appears.
            backspaceButton.setEnabled(true);
            if (toggleMoreItems != null)
                toggleMoreItems.setVisibility(View.GONE);
            multiCallTipsLayout.setVisibility(View.GONE);
            RecomActionNoticeView.removeRecomActionNoticeView(getActivity(), recomParentLayout);
            // Status 23 shows the wider spacer for the dual-SIM call buttons.
            if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
                doubleWhiteView.setVisibility(View.VISIBLE);
            }
            whiteView.setVisibility(View.GONE);
            if ((Main) getActivity() != null) {
                ((Main) getActivity()).setDialUpVisible(true);
                ((Main) getActivity()).getDialTabImage().setVisibility(View.GONE);
                ((Main) getActivity()).setDialTabSelected(false);
            }
        } else {
            if ((Main) getActivity() != null) {
                ((Main) getActivity()).setDialUpVisible(false);
                ((Main) getActivity()).getDialTabImage().setVisibility(View.VISIBLE);
                ((Main) getActivity()).getDialTabImage().setImageResource(R.drawable.tab_widget_green_dial_up);
                ((Main) getActivity()).setDialTabSelected(true);
                backspaceButton.setEnabled(false);
                // On the main slot with a fetched tip, the server card comes back unless the
                // multi-call card has priority, and only if its text was already filled.
                if (currentSimSlot == 0 && toggleMoreItems != null && serverTips != null && !TextUtils.isEmpty(serverTips.getContent())) {
                    if (MultiCallManager.getInstance().isAvailable(getActivity())
                            && !MultiCallPrefs.isNeverShowTips(getActivity())
                            && multiCallTipsLayout.getVisibility() == View.VISIBLE) {
                        toggleMoreItems.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(voiceMailTipsContent.getText().toString())
                            && multiCallTipsLayout.getVisibility() != View.VISIBLE) {
                        toggleMoreItems.setVisibility(View.VISIBLE);
                        RecomActionNoticeView.removeRecomActionNoticeView(getActivity(), recomParentLayout);
                    }
                }
                // The multi-call card is re-evaluated before the notice check, so isTipsHidden
                // sees its final visibility.
                refreshMultiCallTips();
                whiteView.setVisibility(View.VISIBLE);
                doubleWhiteView.setVisibility(View.GONE);
                if (isTipsHidden()) {
                    RecomActionNoticeView.showRecomActionNoticeView(getActivity(), recomParentLayout, 0);
                }
            }
        }
    }

    /**
     * Adapter callback that opens the contact results list.
     */
    @Override
    public void onDataLoaded() {
        showSearchResults();
    }

    /**
     * Receives a result list from an adapter callback and makes it callLogsData, the list
     * onItemClick indexes by row id.
     */
    @Override
    public void onResultsReady(List<?> list) {
        callLogsData = (ArrayList<?>) list;
    }

    /**
     * Only the call-log list is handled. Clicks on any other list are logged as unknown.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
        NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
        if (arg0.getId() == R.id.calllogs_list) {
            ClickStatistics.onEvent(getActivity(), "recentCall_callLog_click");
            // 上传通话详情列表点击统计数据
            OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.dialDialNumAction);
            if (callLogsData == null || callLogsData.isEmpty()) {
                // An empty data list ends the click after logging, without dialling.
                Logger2.error("CalllogsListFragment", "callLogsData no data");
                NBSEventTraceEngine.onItemClickExit();
                return;
            }
            // The row id is used as the index into callLogsData. This assumes the adapter's ids
            // are positions in that same list.
            CallRecord callRecord = ((CallRecord) callLogsData.get((int) id));
            // 多方通话直接弹出重拨界面，手动确认后才发起通话
            if (callRecord.isMultiCall()) {
                showMultiCallDialog(callRecord);
            } else {
                if (callRecord == null || TextUtils.isEmpty(callRecord.getNumber())) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }

                // "-2" marks a private number and "-1" an unknown one. Neither can be dialled.
                if (callRecord.getNumber().equals("-2")) {
                    BaseToast.makeText(getActivity(), "私人号码，无法操作", 0).show();
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }

                if (callRecord.getNumber().equals("-1")
                        || TextUtils.isEmpty(callRecord.getNumber())) {
                    BaseToast.makeText(getActivity(), "未知号码，无法操作", 0).show();
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }

                // The sub-number order is taken from the contact's number, while the call itself
                // uses the record's number.
                int tipOrder = OneCardUtils.getOrderFromNumber(callRecord.getContact().getNumber());
                // Dialling from the main slot a number tied to sub-number order 1 to 3 shows which
                // sub-number will be used.
                if (currentSimSlot == 0 && tipOrder > 0) {
                    // 副号隐藏之后再拨出，给出该使用哪个副号拨出的提示
                    if (tipOrder < 4 && LoginPrefs.hasSubPhone(getActivity())) {
                        String name = OneCardUtils.getOrderLabel(tipOrder + "");
                        // The toast names the sub-number only for orders 1 to 3, and only when the
                        // user has sub-numbers.
                        BaseToast.makeText(getActivity(), "将使用" + name + "拨出", 1000).show();
                    }
                }
                // Dials the number as stored in the record; no slot prefix is added here.
                ApplicationUtils2.dialNumber(getActivity(), callRecord.getNumber(), 0, null);
            }

        } else {
            Logger2.error("long", "UNKNOWN ITEM");
        }

        NBSEventTraceEngine.onItemClickExit();
    }

    /** The phone's call state (TelephonyManager.CALL_STATE_*); idle when it can't be read. */
    public int getCallState() {
        try {
            return ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        } catch (SecurityException e) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    /** The tab the hosting screen showed before this one. */
    public void setPreviousTab(int tab) {
        previousTab = tab;
    }

    /**
     * Listener callback that repaints the call log on the UI thread. It does nothing without an
     * adapter or a host.
     */
    @Override
    public void onUpdate() {
        if (callLogAdapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callLogAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // Touching either list hides the dialpad but still lets the list handle the touch.
        if (view.getId() == R.id.calllogs_list || view.getId() == R.id.contacts_list) {
            hideDialpad();
        } else if (view.getId() == R.id.no_calls_view) {
            // The empty view consumes touches while the dialpad is closed, so they do not pass to
            // the views behind it.
            if (dialpadLayout == null || dialpadLayout.getVisibility() != View.VISIBLE) {
                return true;
            }
            hideDialpad();
        } else if (view.getId() == R.id.dialpad_layout) {
            // On the dialpad layout, the touch is consumed only when the call log is empty.
            if (callLogAdapter.getCount() == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    private void handleSpecialCode(String number) {
        // The privacy-space entry code is checked first, so it wins over the built-in codes. The
        // input is cleared so the code does not stay visible.
        if (SettingActivity.isQuickCommandEnabled(getActivity()) && number.equals(SettingActivity.getQuickCommand(getActivity()))) {
            startActivity(PrivacySpaceActivity.createIntent(getActivity()));
            digitsInput.setText("");
        } else if ("*#06#".equals(number)) {
            // Shows the device identifier in a single-button dialog. The input is not cleared for
            // this code.
            new HintsDialog(getActivity(), HintsDialog.STYLE_SINGLE_BUTTON,
                    "国际移动设备识别码", ApplicationUtils2.getImei(getActivity())).show();
        } else if (number.length() > 8 && number.startsWith("*#*#") && number.endsWith("#*#*")) {
            // A code of the form *#*#digits#*#* is broadcast as a secret code with the wrapper
            // stripped. For example, "*#*#1234#*#*" sends host "1234". Length over 8 ensures
            // something lies between the 4-character ends.
            try {
                Intent secretCode = new Intent("android.provider.Telephony.SECRET_CODE",
                        Uri.parse("android_secret_code://" + number.substring(4, number.length() - 4)));
                getActivity().sendBroadcast(secretCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            digitsInput.setText("");
        }
    }

    /**
     * Clearing the input fires the TextWatcher, which restores the dial tab and tip cards, before
     * any open popups are dismissed.
     */
    @Override
    public void onTabChange() {
        super.onTabChange();
        if (digitsInput != null) {
            digitsInput.setText("");
        }
        if (popNavi != null && popNavi.isShowing()) {
            popNavi.dismiss();
        }
        if (moreMenuPopNavi != null && moreMenuPopNavi.isShowing()) {
            moreMenuPopNavi.dismiss();
        }
        dismissFloatPop2();
    }

    /**
     * Rebuilds the action bar, which another tab may have changed, and asks for call permissions
     * again.
     */
    @Override
    public void onTabChangeBack() {
        super.onTabChangeBack();
        initActionBar();
        requestPermission(PermissionUtils.callPermissions, permissionCallback);
    }

    public class CallLogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() can be null, in which case equals would throw.
            if (intent != null && intent.getAction().equals("com.calllogslistfragment.call.action")) {
                // Ignores broadcasts without a number in the "data" extra.
                final String number = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(number)) {
                    Main.executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            // 号码信息有变化时刷新界面
                            if (CallInfoCache.getInstance().getCachedInfo(number) == null
                                    && CallInfoCache.getInstance().loadInfo(number) != null
                                    && active) {
                                // Message 100 makes messageHandler call onResume, which reloads
                                // the calls so the new info shows.
                                messageHandler.sendEmptyMessage(100);
                            }
                        }
                    });
                }

            }

        }
    }

    /**
     * Pending calls are shown with an animation and become callLogsData. Clearing them afterwards
     * keeps the same batch from being inserted twice.
     */
    private void loadPendingCallLogs() {
        ArrayList<?> calls = CallLogLoader.getInstance().getPendingCalls();
        if (calls != null) {
            callLogAdapter.setItemsAnimated(calls, true);
            callLogsData = calls;
            CallLogLoader.getInstance().clearPendingCalls();
        }
    }

    /**
     * Any visibility change of the button grid closes the dialpad layout.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        if (dialpadLayout != null) {
            hideDialpad();
        }
    }

    private void confirmClearCallLogs() {
        final HintsDialog removeAllCalls = new HintsDialog(getActivity(), "清空", "清空所有通话记录？");
        removeAllCalls.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String content) {
                try {
                    // Queries with all columns only to get a row count; the cursor is closed right
                    // after.
                    Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            null, null, null, null);
                    int systemCallsCount = 0;
                    try {
                        systemCallsCount = cursor.getCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApplicationUtils2.closeCursor(cursor);

                    int privateCallsCount = 0;
                    try {
                        privateCallsCount = CallDao.getInstance(getContext()).countCalls();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Counts both stores first, so an empty log shows a toast instead of deleting.
                    if (systemCallsCount <= 0 && privateCallsCount <= 0) {
                        BaseToast.makeText(getActivity(), "通话记录为空", 1).show();
                        return;
                    }

                    int deleteResult = -1;
                    // The system log is touched only when it has rows. The main slot deletes every
                    // row, and a sub-number slot deletes only rows with its own prefix.
                    if (systemCallsCount > 0) {
                        if (currentSimSlot == CardMode.MAIN_CARD.getMode()) {
                            deleteResult = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                                    null, null);
                        } else {
                            deleteResult = removeCallLogsForSim(callLogsData, currentSimSlot);
                        }
                    }
                    if (privateCallsCount > 0) {
                        try {
                            CallDao.getInstance(getContext()).deleteAllCalls();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A provider result of 0 while rows existed is treated as a refused delete and
                    // explains the permission.
                    if (systemCallsCount > 0 && deleteResult == 0) {
                        // The strings are loaded through the application context, while the dialog
                        // itself uses the activity.
                        Context context = getActivity().getApplicationContext();
                        String calllog_delete_dialog_title = context.getResources().getString(
                                R.string.permission_call_del_fail_title);
                        String calllog_delete_dialog_content = context.getResources().getString(
                                R.string.permission_call_del_fail_content);
                        HintDialogHelper.showHintDialog(getActivity(), calllog_delete_dialog_title,
                                calllog_delete_dialog_content, 9);
                    }
                    // The loaders restart even when nothing was deleted, so the list reflects the
                    // provider.
                    CallLogLoader.getInstance().clearCache();
                    CallLogLoader.getInstance().startLoading();
                    CallLogLoader2.getInstance().startLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, R.string.recentCalls_removeFromRecent_title2, R.string.cancel);
        removeAllCalls.show();
    }

    /**
     * 主副号切换：摇一摇切换或点击按钮切换
     */
    private ArrayList<SubPhone> subPhones = new ArrayList<SubPhone>();
    private SensorManager sensorManager = null;
    /**
     * Shown while sub-numbers load; onLoadCompleted dismisses it.
     */
    private ProgressDialog loadingDialog;
    /**
     * 0 for the main number, or 1 to subPhones.size() for a sub-number position. switchToSubPhone
     * and the shake animation advance it.
     */
    private int currentSubPhoneIndex = 0;

    private void showSubPhoneSelector() {
        if (LoginPrefs.isLoggedIn(getActivity())) {
            if ("CM".equals(LoginPrefs.getMobileNet(getActivity()))) {
                // Load result -1 means sub-numbers are not fetched yet. 0 means none, which shows
                // the business introduction. 1 means loaded, and those can be switched to.
                if (LoginPrefs.getLoadSubPhoneResult(getActivity()) == -1) {
                    if (SideBarPrefs.getMultinumberSwitch(getActivity())) {
                        loadingDialog = new ProgressDialog(getActivity(), "正在获取副号信息");
                        loadingDialog.show();
                        // This fragment is passed as the listener, and onLoadCompleted then
                        // switches number or shows the chooser.
                        SubPhonesCache.getInstance().startLoadingSubPhones(CallLogsListFragment.this);
                    } else {
                        if (currentSimSlot == 0) {//业务介绍
                            Intent intent = new Intent(getActivity(),
                                    BusinessIntroductionActivity.class);
                            startActivity(intent);
                        } else {
                            // From a sub-number slot, this path always switches back to the main
                            // number.
                            switchToSubPhone(0);
                        }
                    }
                } else if (LoginPrefs.getLoadSubPhoneResult(getActivity()) == 0) {
                    if (currentSimSlot == 0) {
                        Intent intent = new Intent(getActivity(),
                                BusinessIntroductionActivity.class);
                        startActivity(intent);
                    } else {
                        switchToSubPhone(0);
                    }
                } else if (LoginPrefs.getLoadSubPhoneResult(getActivity()) == 1) {
                    ClickStatistics.onEvent(getActivity(), "calllogs_transformToSubPhone");
                    subPhones = SubPhonesCache.getInstance().getSubPhones();
                    if (currentSimSlot == 0) {
                        // More than one sub-number opens a chooser. Exactly one switches directly.
                        // Any sub-number slot switches back to main.
                        if (OneCardUtils.getOrderedSubPhoneLabels().length > 1) {
                            showSubPhoneListDialog(OneCardUtils.getOrderedSubPhoneLabels(), "选择副号");
                        } else if (OneCardUtils.getOrderedSubPhoneLabels().length == 1) {
                            switchToSubPhone(1);
                        }
                    } else {
                        switchToSubPhone(0);
                    }
                }
            } else {
                BaseToast.makeText(getActivity(), "该业务仅支持移动用户！", 1).show();
            }
        }
    }

    public void showSubPhoneListDialog(String[] numbers, String title) {
        ContextAdapter adapter = new ContextAdapter(getActivity(), numbers, true);
        adapter.setNoIcon(true);
        listDialog = new ListDialog(getActivity(), adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Adds 1 because list row 0 is the first sub-number, while switchToSubPhone treats
                // 0 as the main number.
                switchToSubPhone(position + 1);
                NBSEventTraceEngine.onItemClickExit();
            }

        }, title);
        // A tap outside the list closes the chooser without switching.
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.show();
    }

    /**
     * Applies the switch on the UI thread. Position 0 selects the main number and resets the
     * filter; any other position selects a sub-number. The action bar, indicator, hint and server
     * tips are refreshed after either case.
     */
    private void switchToSubPhone(final int position) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentSubPhoneIndex = position;
                    if (position == 0) {
                        currentSimSlot = 0;
                        callLogAdapter.getCallTypeFilter().setCallType(null);
                        currentFilter = 0;
                        BaseToast.makeText(getActivity(), "已切换到主号", 1000).show();
                    } else {
                        try {
                            // The position is 1-based into subPhones; 0 is reserved for the main
                            // number. The slot comes from the sub-number's order string, and a
                            // non-numeric order is caught and leaves the previous slot in place.
                            currentSimSlot = Integer.parseInt(subPhones.get(position - 1).getOrder());
                            // Uses the same 101-based mapping as applyCallLogFilter, so the list
                            // shows only calls for the chosen sub-number's slot.
                            callLogAdapter.getCallTypeFilter().setCallType(String.valueOf(101 + currentSimSlot - 1));
                            BaseToast.makeText(getActivity(), "已切换到" + OneCardUtils.getOrderLabel(subPhones.get(position - 1).getOrder()), 1000).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    initActionBar();
                    updateVoiceMailIndicator();
                    updateViceNumberDisplay();
                    showServerOpenTips();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like position 0 in switchToSubPhone, but shows no toast and does not refresh the tips.
     * The position argument becomes currentSubPhoneIndex.
     */
    private void switchToMainPhone(final int position) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentSubPhoneIndex = position;
                    currentSimSlot = 0;
                    callLogAdapter.getCallTypeFilter().setCallType(null);
                    currentFilter = 0;

                    initActionBar();
                    updateVoiceMailIndicator();
                    updateViceNumberDisplay();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the hint text for the current slot; the label itself ends GONE in every branch. It
     * returns early before the dialpad is inflated.
     */
    private void updateVoiceMailIndicator() {
        if (viceNumLabel == null) {
            return;
        }
        if (LoginPrefs.hasSubPhone(getActivity())) {
            if (currentSimSlot == 0) {
                if (viceNumLabel != null) {
                    viceNumLabel.setVisibility(View.GONE);
                }
                dialHintView.setText("请输入拼音或号码进行搜索");
            } else {
                if (viceNumLabel != null) {
                    OneCardUtils.setOrderTextColor(currentSimSlot, viceNumLabel);
                    dialHintView.setText("正在使用" + OneCardUtils.getOrderLabel("" + currentSimSlot));
                    dialHintView.setGravity(Gravity.CENTER);
                    viceNumLabel.setText(OneCardUtils.getOrderLabel("" + currentSimSlot));
                    viceNumLabel.setVisibility(View.GONE);
                }
            }
        } else {
            if (!SideBarPrefs.getMultinumberSwitch(getActivity())) {
                if (viceNumLabel != null) {
                    viceNumLabel.setVisibility(View.GONE);
                }
                dialHintView.setText("请输入拼音或号码进行搜索");
            } else {
                if (viceNumLabel != null) {
                    viceNumLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only full cache loads repaint the call log; partial updates are ignored. The repaint is
     * posted to the UI thread.
     */
    public void onCacheLoaded(HashMap<String, ChoiceItem> cache, boolean isFull) {
        if (isFull) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callLogAdapter != null)
                            callLogAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Casts the untyped cache to the map onCacheLoaded expects and forwards the full flag.
     */
    @Override
    public void onCacheUpdated(Object cache, boolean isFull) {
        onCacheLoaded((HashMap<String, ChoiceItem>) cache, isFull);
    }

    /**
     * Binds the list views and then the action bar. initCallLogsData runs later, from
     * onActivityCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initActionBar();
    }

    /**
     * Posts to messageHandler, then resets the contacts adapter and, unless the reset returns
     * null, filters again with the current input.
     */
    @Override
    public void onDataChanged() {
        messageHandler.post(new Runnable() {
            public void run() {
                // A null reset result means there is nothing to search again.
                if (contactsAdapter.reset() == null) {
                    return;
                }
                contactsAdapter.getFilter().filter(digitsInput.getText());
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void openActivity(Class<?> targetClass) {
        Intent intent = new Intent(getActivity(), targetClass);
        startActivity(intent);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (ApplicationUtils2.detectShake(event, sensorHelper)) {
            ClickStatistics.onEvent(getActivity(), "callogs_shake");
            // The shaking flag blocks a second animation while one is still playing, because
            // sensor events keep arriving during the shake.
            if (subPhones != null && subPhones.size() > 0
                    && OneCardUtils.getOrderedSubPhoneLabels().length > 0 && !shaking) {
                shaking = true;
                playShakeAnimation();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private boolean shaking;
    private SoundPool soundPool;
    private int shakeSoundId;

    /**
     * Plays the loaded shake sound at half volume on both channels, with priority 0, no loop and
     * normal rate.
     */
    private void playShakeSound() {
        soundPool.play(shakeSoundId, 0.5f, 0.5f, 0, 0, 1);
    }

    /**
     * Closes open menus and dialogs first, then overlays a rotating image on the window content.
     * The sound plays when the animation starts.
     */
    private void playShakeAnimation() {
        if (popNavi != null && popNavi.isShowing()) {
            popNavi.dismiss();
        }
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }

        // SensorEventView gets only a weak reference, so it keeps no strong reference to the
        // activity.
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(getActivity());
        SensorEventView eventView = new SensorEventView(weakActivity);
        final ImageView shotView = eventView.getShotImageView();
        FrameLayout contentView = (FrameLayout) getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // The image is added on top of all window content and is removed in onAnimationEnd.
        contentView.addView(shotView);

        Animation anim = eventView.roateAnim();
        shotView.setAnimation(anim);
        anim.start();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playShakeSound();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Looks the content view up again at the end, since only shotView is kept.
                FrameLayout contentView = (FrameLayout) getActivity().getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                contentView.removeView(shotView);
                // The shake cycles through main, then each sub-number, then back to main. The
                // index is 1-based for sub-numbers and 0 means main.
                currentSubPhoneIndex++;
                if (currentSubPhoneIndex <= subPhones.size()) {
                    // 跳过序号为"-1"的副号
                    for (int i = currentSubPhoneIndex; i <= subPhones.size(); i++) {
                        // For example, with two sub-numbers of order "1" and "-1", a shake from
                        // index 0 moves to 1. A shake from index 1 moves to 2, finds "-1", steps
                        // to 3, which exceeds the size, and falls back to 0.
                        String order = subPhones.get(i - 1).getOrder();
                        if (TextUtils.isEmpty(order) || !"-1".equals(order)) {
                            break;
                        }
                        currentSubPhoneIndex += 1;
                        if (currentSubPhoneIndex > subPhones.size()) {
                            currentSubPhoneIndex = 0;
                            break;
                        }
                    }
                } else {
                    // 归为主号
                    currentSubPhoneIndex = 0;
                }
                // Runs on every shake animation end, so each shake advances exactly one visible
                // number.
                switchToSubPhone(currentSubPhoneIndex);
                // Cleared only after the switch so that shakes during the animation are ignored.
                if (shaking) {
                    shaking = false;
                }
            }
        });
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Registers only for a logged-in user with shake enabled and sub-numbers. The detection state
     * is reset even when no sensor gets registered.
     */
    public void registerSensor() {
        if (LoginPrefs.isLoggedIn(getActivity())
                && SettingsPrefs.isShakeAShake(getActivity())
                && LoginPrefs.hasSubPhone(getActivity())) {
            // The accelerometer is registered only when sub-numbers are cached, since a shake has
            // nothing to switch to otherwise.
            if (subPhones != null && subPhones.size() > 0) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
                }
                // Normal delay is enough for shake detection; each event goes to onSensorChanged.
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
            sensorHelper.reset();
        }
    }

    /**
     * Stores hidden for refreshData. Showing the fragment reloads sub-numbers and the sensor and
     * may show the notice and floating layout; hiding it only stops the sensor.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            unregisterSensor();
        } else {
            loadSubPhones();
            registerSensor();
            if (isTipsHidden()) {
                RecomActionNoticeView.showRecomActionNoticeView(getActivity(), recomParentLayout, 0);
            }
            FloatLayout.showFloatLayout(getActivity(), (RelativeLayout) rootView, 0, dialpadView);
        }
    }

    /**
     * Last value from onHiddenChanged. It is false by default, so refreshData does the
     * visible-state setup on the first resume.
     */
    private boolean hidden;

    /**
     * Completion callback for the sub-number load started in showSubPhoneSelector. The switch or
     * chooser runs on the UI thread.
     */
    @Override
    public void onLoadCompleted(final String result) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(result)) {
                    // A non-empty result is an error message and stops here, without opening any
                    // screen.
                    BaseToast.makeText(getActivity(), result, 1000).show();
                    return;
                }
                // A load result of 0 means no sub-numbers, so the business introduction opens.
                if (LoginPrefs.getLoadSubPhoneResult(getActivity()) == 0) {
                    Intent intent = new Intent(getActivity(),
                            BusinessIntroductionActivity.class);
                    startActivity(intent);
                } else if (LoginPrefs.getLoadSubPhoneResult(getActivity()) == 1) {
                    subPhones = SubPhonesCache.getInstance().getSubPhones();
                    // More than one sub-number opens the chooser, and exactly one switches to it
                    // directly. The sensor is registered afterwards, now that subPhones is filled.
                    if (subPhones.size() > 1) {
                        showSubPhoneListDialog(OneCardUtils.getOrderedSubPhoneLabels(), "选择副号");
                    } else if (subPhones.size() == 1) {
                        switchToSubPhone(1);
                    }
                    registerSensor();
                }
            }
        });

    }

    /**
     * Deletes system call-log rows whose number starts with "12583" followed by the card slot. For
     * example, slot 2 deletes numbers matching "125832%". The result is -1 when there is no loaded
     * data, otherwise the provider's deleted-row count.
     */
    private int removeCallLogsForSim(ArrayList<?> callLogsData, int cardType) {
        // Stays -1 unless loaded data exists. confirmClearCallLogs then skips its failure dialog,
        // which it shows only for a result of 0.
        int deleteResult = -1;
        if (callLogsData != null && callLogsData.size() > 0) {
            // The slot is an int and is concatenated straight into the LIKE selection, so the
            // pattern only ever contains digits after the prefix.
            String cardInfo = "number  LIKE '12583" + cardType + "%'";
            deleteResult = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, cardInfo, null);
        }
        return deleteResult;
    }

    /**
     * 更新标题栏侧边栏图标
     */
    public void updateTitleIcon() {
        // Uses the same priority as initActionBar, but the lower two cases change only the
        // drawable, not the title text.
        if (actionBar != null) {
            if (SideBarPrefs.getPointMallSwitchOpen(getActivity())
                    && PointsSP.isShowSignStatus(getActivity())) {
                actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_sign);
            } else if (MessagePrefs.getMainRed(getActivity())
                    && !MessagePrefs.getHasNewIntercept(getActivity())) {
                actionBar.setTitleDrawable(R.drawable.sliding_menu_red);
            } else {
                actionBar.setTitleDrawable(R.drawable.sliding_menu);
            }
        }
    }

    /**
     * 清除侧边栏签到信号
     */
    public void dismissSignBadge() {
        // Clears the red dot. If the sign badge was showing, it is turned off and the current time
        // is saved as the last shown day before the title icon resets.
        MessagePrefs.setMainRed(getActivity(), false);
        if (PointsSP.isShowSignStatus(getActivity())) {
            PointsSP.saveShowSignStatus(getActivity(), false);
            PointsSP.saveLastShowSignDay(getActivity(), System.currentTimeMillis());
        }
        if (actionBar != null) {
            actionBar.setTitleDrawable(R.drawable.sliding_menu);
        }
    }

    /**
     * The helper receives mode 2 until three double-clicks are recorded, and mode 1 afterwards.
     */
    private void initDoubleClickTips() {
        if (DoubleClickHelper.doubleClickCount < 3) {
            DoubleClickHelper.getInstance().init(callLogsList, getActivity(), 2, 0);
        } else {
            DoubleClickHelper.getInstance().init(callLogsList, getActivity(), 1, 0);
        }
    }

    private void dismissFloatPop2() {
        dismissFloatPop(0);
    }

    /**
     * Only a fling asks the double-click helper to check for a tip.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            if (scrollState == SCROLL_STATE_FLING) {
                DoubleClickHelper.getInstance().checkAndShowTip();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (DoubleClickHelper.doubleClickCount < 3) {
            DoubleClickHelper.getInstance().onScrollChanged(firstVisibleItem, totalItemCount);
        }
    }

    /**
     * Repositions the floating popup relative to the action bar, once the bar exists.
     */
    @Override
    public void reAllocateFloatPop() {
        if (actionBar != null) {
            setPopLocation(actionBar);
        }
    }

    /**
     * 多方通话项目：处理通话界面动态文案显示
     */
    private void refreshMultiCallTips() {

        // The ad switch must be on for any change; otherwise the card keeps its current
        // visibility.
        if (!SettingsPrefs.isMultiCallAdSwitch(getActivity())) {
            return;
        }

        String multiCallCloseTime = MultiCallPrefs.getCloseTime(getActivity());
        Date date = new Date(System.currentTimeMillis());
        String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // Same local-date comparison as updateMultiCallTips. Both must use the same format for the
        // close to take effect.
        boolean isClosedToday = dateNow.equals(multiCallCloseTime);
        // The card shows only with empty input. Typing hides it in onTextChanged.
        if (MultiCallManager.getInstance().isAvailable(getActivity()) && !isClosedToday
                && digitsInput.length() <= 0
                && SettingsPrefs.isMultiCallOpenSwitch(getActivity())
                && LoginPrefs.isLoggedIn(getActivity())) { //当输入框没有值时才显示
            multiCallTipsLayout.setVisibility(View.VISIBLE);
            RecomActionNoticeView.removeRecomActionNoticeView(getActivity(), recomParentLayout);
            toggleMoreItems.setVisibility(View.GONE);
        } else {
            multiCallTipsLayout.setVisibility(View.GONE);
        }
    }

    private void showMultiCallDialog(final CallRecord callRecord) {
        // A running conference blocks the redial with a toast.
        if (MultCallControlUtil.isConferenceActive()) {
            BaseToast.makeText(getActivity(), "正在通话中，请结束通话再试", 0).show();
            return;
        }
        StringBuffer names = new StringBuffer();
        // Names are joined with "、". For members A and B the buffer reads "A、B、" before its last
        // character is dropped.
        for (MemberInfo tmpRecord : callRecord.getMultiCallSubModelList()) {
            names.append(tmpRecord.getSubtitle());
            names.append("、");
        }
        // Drops the trailing "、" appended after the last name. With an empty member list the
        // buffer is empty and substring(0, -1) would throw.
        String namesStr = names.substring(0, names.length() - 1);
        // The message counts all members, although at most 8 are re-invited.
        HintsDialog disposeDialog =
                new HintsDialog(getActivity(), "提示",
                        "是否重新邀请  “" + namesStr + "”" + "  " + callRecord.getMultiCallSubModelList().size() + "人发起多方电话？",
                        0, ApplicationUtils2.dpToPx(getActivity(), 100.0F));
        disposeDialog.setpositive("再次通话");
        disposeDialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String empty) {
                List<Participant> participants = new ArrayList<Participant>();
                // At most the first 8 members are re-invited. For example, a call of 10 members
                // redials only the first 8.
                int length = (callRecord.getMultiCallSubModelList().size()
                        > 8) ? 8 : callRecord.getMultiCallSubModelList().size();
                // Each member's phone comes from its summary and its name from its subtitle. Its
                // count is used both as the volume and as the first argument to loadContactPhoto.
                for (int i = 0; i < length; i++) {
                    MemberInfo tmpMemberInfo = callRecord.getMultiCallSubModelList().get(i);
                    Participant participant = new Participant();
                    participant.phone = tmpMemberInfo.getSummary();
                    participant.displayName = tmpMemberInfo.getSubtitle();
                    participant.volume = tmpMemberInfo.getCount();
                    // Loads each member's photo on the UI thread inside the click handler before
                    // the multi-call screen starts.
                    participant.avatar = ContactAccessor.getInstance()
                            .loadContactPhoto(tmpMemberInfo.getCount(), true, false, true);
                    participants.add(participant);
                }
                MultCallMainActivity.start(getActivity(), participants);
            }
        });
        disposeDialog.show();
    }

    /**
     * Event 105 removes the floating layout from this view and saves a close time of 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerEvent(ValueHolder event) {
        if (event.first == 105) {
            FloatLayout.removeFloatLayout(getActivity(), (RelativeLayout) rootView);
            FloatLayout.saveCloseFloatTime(getActivity(), 0);
        }
    }

    /*--------------------------企业通信录使用代码-----------------------------*/

    private void doEnterpriseSearch() {
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Serializes enterprise searches, so overlapping debounced runs do not write
                // enterprise items concurrently.
                synchronized (enterpriseLock) {
                    // The key is read on the worker thread from the live input at the moment the
                    // search runs.
                    String tempKey = digitsInput.getEditableText().toString();
                    List<ContactEntry> mEntries = new ArrayList<ContactEntry>();
                    // Results are filled into mEntries. False means the search failed, which shows
                    // the failure footer.
                    boolean result = EnterpriseContactUtils.searchEnterprise(getActivity(),
                            tempKey, "0", mEntries, "", "", "");
                    if (result) {
                        List<ContactRecord2> records = new ArrayList<ContactRecord2>();
                        records.clear();
                        for (ContactEntry entry : mEntries) {
                            // Entries without a contact or structured name are skipped. Entries
                            // without a display name or any phone are also dropped further down.
                            if (entry.getContactData() == null || entry.getContactData().getStructuredName() == null) {
                                continue;
                            }
                            try {
                                ContactRecord2 cRecord = new ContactRecord2();
                                // Every converted enterprise record gets contact type -1.
                                cRecord.setContactType(-1);
                                if (!TextUtils.isEmpty(entry.getContactData().getStructuredName().getDisplayName())
                                        && entry.getContactData().getPhones() != null
                                        && entry.getContactData().getPhones().size() != 0) {
                                    cRecord.setEnterpriseMember(entry);
                                    cRecord.setName(entry.getContactData().getStructuredName().getDisplayName());
                                    if (entry.getContactData().getPhones() != null) {
                                        // Only the first phone of an entry becomes its number.
                                        cRecord.setNumber(entry.getContactData().getPhones().get(0).getNumber());
                                    }
                                    if (entry.getContactData().getOrganizations() != null
                                            && entry.getContactData().getOrganizations().size() > 0) {
                                        String orgName = entry.getContactData().getOrganizations().get(0).getCompany();
                                        orgName = EnterpriseContactUtils.formatCompanyName(orgName);
                                        String title = entry.getContactData().getOrganizations().get(0).getTitle();
                                        if (TextUtils.isEmpty(title)) {
                                            cRecord.setDescription("");
                                        } else {
                                            if (TextUtils.isEmpty(orgName)) {
                                                cRecord.setDescription(title);
                                            } else {
                                                // An empty title gives an empty description, and a
                                                // title without a company gives the title alone.
                                                // Otherwise the description is the formatted
                                                // company, a dash and the title.
                                                cRecord.setDescription(orgName + "-" + title);
                                            }
                                        }
                                    } else {
                                        cRecord.setDescription("");
                                    }
                                    // A pinyin index of the description is stored so it can be
                                    // matched against dialpad input.
                                    cRecord.setDescriptionPinyin(PinyinIndex.build(cRecord.getDescription()));
                                    if (!TextUtils.isEmpty(cRecord.getNumber())) {
                                        // The match index is where the typed digits first appear
                                        // in the number, or -1 when they do not. The input is read
                                        // again here, so it may differ from the key used for the
                                        // search.
                                        cRecord.setNumberMatchIndex(cRecord.getNumber().indexOf(
                                                digitsInput.getEditableText().toString()));
                                    }
                                    if (!TextUtils.isEmpty(cRecord.getDescription())) {
                                        cRecord.setDescriptionMatchIndex(cRecord.getDescription().indexOf(
                                                digitsInput.getEditableText().toString()));
                                    }
                                    records.add(cRecord);
                                }
                            } catch (Exception e) {
                                // An entry whose conversion throws is logged and skipped, and the
                                // rest continue.
                                if (e != null) {
                                    Logger2.info("gyptest", "doQueryEnterprise e=" + e.getMessage());
                                }
                            }
                        }
                        // Sets the adapter data from the worker thread. The list itself is rebuilt
                        // only when the handler processes message 0 on the main thread.
                        contactsAdapter.setSearchResults(records);
                        // Message 0 rebuilds the list on the main thread from the results set
                        // here.
                        listUpdateHandler.sendEmptyMessage(0);
                    } else {
                        contactsAdapter.setSearchResults(null);
                        // Message -1 leads to the failure footer with no enterprise rows.
                        listUpdateHandler.sendEmptyMessage(-1);
                    }
                }
            }
        });
    }

    /**
     * Restarts a 750 ms debounce for the enterprise search. Each keystroke cancels the pending
     * run, so only the last input after a pause reaches the search.
     */
    private void scheduleSearch() {
        if (searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        // Footers left from an earlier search are hidden while the new one waits.
        if (contactsList.getFooterViewsCount() > 0) {
            searchLoadingPrompt.setVisibility(View.INVISIBLE);
            searchFooter.setVisibility(View.INVISIBLE);
        }
        // needsRefresh is false only when onLoadFinished replays the current query after contacts
        // reload. That case reuses the items already shown instead of searching again, then
        // re-arms the flag.
        if (needsRefresh == false) {
            needsRefresh = true;
            // The items currently shown are handed back as the search results.
            contactsAdapter.setSearchResults(contactsAdapter.visibleItems);
            listUpdateHandler.sendEmptyMessage(0);
            return;
        }

        String searchKey = digitsInput.getEditableText().toString();
        // Reads the first character of the input. This path runs only from showSearchResults after
        // a search, which onSearchTextChanged starts only for non-empty input.
        String first = searchKey.substring(0, 1);
        // 以1开头至少6位，其余至少4位才搜索企业通讯录
        if ("1".equals(first)) {
            // For example, "1380" starts with "1" and has only 4 characters, so it is too short.
            // "0755" starts with "0" and is long enough to search.
            if (searchKey.length() < 6) {
                if (contactsAdapter.visibleItems != null) {
                    contactsAdapter.visibleItems.clear();
                }
                // Message -2 means the input is too short. It clears the enterprise rows and shows
                // the zero-result footer.
                listUpdateHandler.sendEmptyMessage(-2);
                return;
            }
        } else {
            if (searchKey.length() < 4) {
                if (contactsAdapter.visibleItems != null) {
                    contactsAdapter.visibleItems.clear();
                }
                listUpdateHandler.sendEmptyMessage(-2);
                return;
            }
        }

        if (!contactsAdapter.isLocalContactsVisible(getActivity())) {
            if (contactsAdapter.visibleItems != null) {
                contactsAdapter.visibleItems.clear();
            }
            // Message -3 means no enterprise directory. It uses the same footer handling as -2.
            listUpdateHandler.sendEmptyMessage(-3);
            return;
        }
        // Posted only when every check passes; the next call restarts the debounce.
        searchHandler.postDelayed(searchRunnable, 750);
    }

    /**
     * Fires after the debounce and asks listUpdateHandler to show the loading footer and start the
     * search.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            listUpdateHandler.sendEmptyMessage(1);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 100 re-runs the whole onResume when a call's number info has just been cached. 200
            // shows the recommendation notice and floating layout 1.5 s after the view is created.
            switch (msg.what) {
                case 100:
                    // Calls the lifecycle method directly to reuse its refresh logic; this
                    // bypasses the framework's own resume handling.
                    onResume();
                    break;
                case 200:
                    if (isTipsHidden()) {
                        RecomActionNoticeView.showRecomActionNoticeView(getActivity(), recomParentLayout, 0);
                    }
                    FloatLayout.showFloatLayout(getActivity(), (RelativeLayout) rootView, 0, dialpadView);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes: -3 no enterprise directory, -2 input too short, -1 search failed, 0 results
     * ready, 1 start the search and show the loading footer. Any exception in the footer handling
     * is swallowed.
     */
    private Handler listUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case -3:
                    case -2:
                        // Footers are removed before being re-added so the list never holds the
                        // loading prompt and the result footer at the same time.
                        if (contactsList.getFooterViewsCount() > 0) {
                            // Both footers are removed; removing a footer that is not attached
                            // does nothing.
                            contactsList.removeFooterView(searchLoadingPrompt);
                            contactsList.removeFooterView(searchFooter);
                        }
                        // The enterprise zero-result row shows only when isLocalContactsVisible is
                        // true.
                        if (!contactsAdapter.isLocalContactsVisible(getActivity())) {
                            enterpriseZeroLayout.setVisibility(View.GONE);
                        } else {
                            enterpriseZeroLayout.setVisibility(View.VISIBLE);
                        }
                        searchZeroFooter.setVisibility(View.VISIBLE);
                        searchOneFooter.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.GONE);
                        // The local zero-result row appears only when there are no local contact
                        // matches.
                        if (contactsAdapter.getContactItems().size() == 0) {
                            localZeroLayout.setVisibility(View.VISIBLE);
                            if (contactsAdapter.isLocalContactsVisible(getActivity())) {
                                localTypeText.setVisibility(View.VISIBLE);
                            } else {
                                localTypeText.setVisibility(View.GONE);
                            }
                        } else {
                            localZeroLayout.setVisibility(View.GONE);
                        }
                        // With local matches and no enterprise directory, no footer is added at
                        // all.
                        if (!contactsAdapter.isLocalContactsVisible(getActivity()) && contactsAdapter.getContactItems().size() > 0) {
                            return;
                        }
                        searchFooter.setVisibility(View.VISIBLE);
                        // Added as a non-selectable footer with no data object.
                        contactsList.addFooterView(searchFooter, null, false);
                        break;
                    case -1:
                        // Rebuilds the display list without enterprise results before showing the
                        // failure footer.
                        contactsAdapter.rebuildDisplayList(0);
                        if (contactsList.getFooterViewsCount() > 0) {
                            contactsList.removeFooterView(searchLoadingPrompt);
                            contactsList.removeFooterView(searchFooter);
                        }
                        enterpriseZeroLayout.setVisibility(View.VISIBLE);
                        searchZeroFooter.setVisibility(View.VISIBLE);
                        searchOneFooter.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.GONE);
                        if (contactsAdapter.getContactItems().size() == 0) {
                            localZeroLayout.setVisibility(View.VISIBLE);
                            if (contactsAdapter.isLocalContactsVisible(getActivity())) {
                                localTypeText.setVisibility(View.VISIBLE);
                            } else {
                                localTypeText.setVisibility(View.GONE);
                            }
                        } else {
                            localZeroLayout.setVisibility(View.GONE);
                        }
                        searchFooter.setVisibility(View.VISIBLE);
                        contactsList.addFooterView(searchFooter, null, false);
                        break;
                    case 0:
                        contactsAdapter.rebuildDisplayList(0);
                        if (contactsList.getFooterViewsCount() > 0) {
                            contactsList.removeFooterView(searchLoadingPrompt);
                            contactsList.removeFooterView(searchFooter);
                        }
                        // With enterprise results, the zero-result parts are hidden, and the
                        // expand state decides which footer parts show.
                        if (contactsAdapter.getSearchItems() != null && contactsAdapter.getSearchItems().size() != 0) {
                            enterpriseZeroLayout.setVisibility(View.GONE);
                            searchZeroFooter.setVisibility(View.GONE);
                            if (contactsAdapter.getExpandStateAt(1) == 0) {
                                searchOneFooter.setVisibility(View.VISIBLE);
                                // With 5 or fewer enterprise rows, the expand or collapse control
                                // is hidden. Display type 0 means the list is expanded, labelled
                                // collapse.
                                if (contactsAdapter.getSearchItems().size() <= 5) {
                                    moreLayout.setVisibility(View.GONE);
                                } else {
                                    moreLayout.setVisibility(View.VISIBLE);
                                    moreText.setText("折叠");
                                    moreImage.setImageResource(R.drawable.moreitemup);
                                }
                            } else {
                                if (contactsAdapter.getSearchItems().size() <= 5) {
                                    moreLayout.setVisibility(View.GONE);
                                } else {
                                    moreLayout.setVisibility(View.VISIBLE);
                                    moreText.setText("获取更多");
                                    moreImage.setImageResource(R.drawable.moreitemdown);
                                }
                                // In collapsed mode the single-result footer and the more control
                                // are mutually exclusive.
                                if (moreLayout.getVisibility() == View.VISIBLE) {
                                    searchOneFooter.setVisibility(View.GONE);
                                } else {
                                    searchOneFooter.setVisibility(View.VISIBLE);
                                }
                            }
                            searchFooter.setVisibility(View.VISIBLE);
                            contactsList.addFooterView(searchFooter, null, false);
                        } else {
                            searchZeroFooter.setVisibility(View.VISIBLE);
                            searchOneFooter.setVisibility(View.GONE);
                            moreLayout.setVisibility(View.GONE);
                            if (contactsAdapter.getContactItems().size() == 0) {
                                localZeroLayout.setVisibility(View.VISIBLE);
                                if (contactsAdapter.isLocalContactsVisible(getActivity())) {
                                    localTypeText.setVisibility(View.VISIBLE);
                                } else {
                                    localTypeText.setVisibility(View.GONE);
                                }
                            } else {
                                localZeroLayout.setVisibility(View.GONE);
                            }
                            if (!contactsAdapter.isLocalContactsVisible(getActivity())) {
                                enterpriseZeroLayout.setVisibility(View.GONE);
                            } else {
                                enterpriseZeroLayout.setVisibility(View.VISIBLE);
                            }
                            searchFooter.setVisibility(View.VISIBLE);
                            contactsList.addFooterView(searchFooter, null, false);
                        }
                        break;
                    // Message 1 comes from searchRunnable after the debounce.
                    case 1:
                        if (contactsList.getFooterViewsCount() > 0) {
                            contactsList.removeFooterView(searchLoadingPrompt);
                            contactsList.removeFooterView(searchFooter);
                        }
                        searchLoadingPrompt.setVisibility(View.VISIBLE);
                        contactsList.addFooterView(searchLoadingPrompt, null, false);
                        // The loading prompt is added before the background search starts. The
                        // search later posts 0 or -1 to replace it.
                        doEnterpriseSearch();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Handles string events on the main thread. Only "PointsCenterEntered" refreshes the title
     * icon, using the red-dot rule.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogined(String notice) {
        if (actionBar == null) {
            return;
        }
        if (!TextUtils.isEmpty(notice) && "PointsCenterEntered".equals(notice)) {
            if (MessagePrefs.getMainRed(getActivity()) && !MessagePrefs.getHasNewIntercept(getActivity())) {
                actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu_red);
            } else {
                actionBar.setTitleNode(getString(R.string.slidingmenu_title), R.drawable.sliding_menu);
            }
        }
    }
}
