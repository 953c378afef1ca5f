/*
 * A draggable floating ad view that is placed inside a RelativeLayout of the Main activity for one
 * of three screens: call log (0), contacts (1) or SMS (2). showFloatLayout runs the show checks,
 * inflates the item, loads its image, wires the open and close clicks, and adds a layout-change
 * listener that places the view from the position saved for its type. Touches move beyond 5 px are
 * taken from the children, moveView drags the view within the parent and above the forbid view,
 * and on release moveViewToPostion snaps it to the nearer side and saves the coordinates. The
 * parent keeps the current instance under the tag_float tag, which removeFloatLayout uses so one
 * parent holds at most one such view. A saved close time hides the view for the rest of that
 * calendar day.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.model.PhoneInfo;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.multicall.api.DensityUtil;
import com.chinamobile.contacts.im.multicall.floating.FloatingCallManager;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeRequestUtil;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FloatLayout extends LinearLayout {

    /**
     * Position keys, one per type, that select which stored "x,y" pair saveFloatLayoutXY and
     * getFloatLayoutXY use.
     */
    public static final String SPKEY_CallLogsFloatLayoutXY = "CallLogsFloatLayoutXY";
    public static final String SPKEY_ContactFloatLayoutXY = "ContactFloatLayoutXY";
    public static final String SPKEY_SMSFloatLayoutXY = "SMSFloatLayoutXY";

    public static final String SPKEY_CALLLOGSFLOATLAYOUTCLOSE = "calllogsfloatlayoutclose";
    public static final String SPKEY_CALLLOGSNOTICATIONCLOSE = "calllogsnoticationclose";
    public static final String SPKEY_CONTACTFLOATLAYOUTCLOSE = "contactfloatlayoutclose";
    public static final String SPKEY_CONTACTNOTICATIONCLOSE = "contactnoticationclose";
    public static final String SPKEY_SMSFLOATLAYOUTCLOSE = "smsfloatlayoutclose";
    public static final String SPKEY_SMSNOTICATIONCLOSE = "smsnoticationclose";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Field names that getFloatLayoutEntity passes to DisturbeRequestUtil.getObject; only the
     * three float variants are looked up in this class.
     */
    public static final String FIELD_RECOM_ACTION_CALLLOG_FLOAT = "iconAD-dail";
    public static final String FIELD_RECOM_ACTION_CALLLOG_NOTICATION = "noticeAD-dail";
    public static final String FIELD_RECOM_ACTION_CONTACT_FLOAT = "iconAD-contact";
    public static final String FIELD_RECOM_ACTION_CONTACT_NOTICATION = "noticeAD-contact";
    public static final String FIELD_RECOM_ACTION_SMS_FLOAT = "iconAD-message";
    public static final String FIELD_RECOM_ACTION_SMS_NOTICATION = "noticeAD-massage";
    public static final int FLOAT_TYPE_SMS = 2;
    public static final int FLOAT_TYPE_CONTACT = 1;
    public static final int FLOAT_TYPE_CALLLOG = 0;

    /**
     * Formats today's date, appends 23:59:59 and parses the result back, so the value is the last
     * second of the current day in the default time zone; returns -1 if parsing throws.
     */
    public static long getCurrDayEndTime() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            Date mAnotherDate = formatter.parse(new SimpleDateFormat("yyyy-MM-dd").format(System
                    .currentTimeMillis())
                    + " 23:59:59");
            return mAnotherDate.getTime();
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Day-only strings let two timestamps be compared by calendar day in the default time zone;
     * returns "" if formatting throws.
     */
    public static String getDay(long time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(time);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Raw screen coordinates of the last touch point, shared by the intercept and touch handlers.
     */
    private int lastX;
    private int lastY;
    /**
     * Screen size is read once at construction, so a later rotation does not update these bounds.
     */
    private int mScreenW;
    private int mScreenH;
    private Context mContext;
    private int mFloatType;
    /**
     * While visible, this view's top edge is the lowest point the float may reach.
     */
    private View mForbidFloatView;
    /**
     * Entity kept on the instance so the image click handler can read its link fields.
     */
    private PhoneInfo mFloatLayoutEntity;

    public FloatLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void setForbidFloatView(View forbidFloatView) {
        this.mForbidFloatView = forbidFloatView;
    }

    private void setFloatType(int floatType) {
        this.mFloatType = floatType;
    }

    private void init(Context context) {
        this.mContext = context;
        mScreenW = getScreenWidth();
        mScreenH = getScreenHeight();
        setBackground(null);
        mForbidFloatView = null;
        Logger2.info("gyptest", "FloatLayout init");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops ancestors such as scrolling containers from taking the gesture, so a drag stays
        // with this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        int x = 0;
        int y = 0;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = (int) ev.getRawX();
            lastY = (int) ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            x = (int) ev.getRawX() - lastX;
            y = (int) ev.getRawY() - lastY;
            // Small moves stay with the children so taps reach the image and the close button.
            // Example: down at (100,200) and a move to (103,202) gives 3 and 2, not intercepted; a
            // move to (108,200) gives 8, intercepted. The down point stored here is the drag
            // origin, because onTouchEvent never sees that ACTION_DOWN when a child handles it.
            if (Math.abs(x) < 5 && Math.abs(y) < 5) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the view moves under the finger, and view-relative
        // values would shift after every layout call.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            int dx = x - lastX;
            int dy = y - lastY;
            // lastX/lastY are updated after each move, so each delta is measured from the previous
            // event, not from the drag start.
            moveView(dx, dy);
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int startdx = 0;
            int startdy = 0;
            // Zero deltas make the snap work from the position the drag left.
            moveViewToPostion(startdx, startdy);
            break;
        default:
            break;
        }
        // Always consumes the event so the gesture continues to this view.
        return true;
    }

    /**
     * 自动滑动到边缘
     * 
     * @param dx
     * @param dy
     */
    private void moveViewToPostion(int dx, int dy) {
        // The view's horizontal centre is compared with the screen midpoint. Example: screen 1080,
        // width 200, left 300 gives centre 400 < 540, so the view goes to 26 dp from the left;
        // left 700 gives centre 800, so left becomes 1080 - 200 - 26 dp.
        int left = getLeft() + dx;
        int top = getTop() + dy;
        int right = getRight();
        int bottom = getBottom() + dy;

        if (left + getWidth() / 2 < mScreenW / 2) {
            left = DensityUtil.dpToPx(mContext, 26.0F);
            right = left + getWidth();
        } else {
            left = mScreenW - getWidth() - DensityUtil.dpToPx(mContext, 26.0F);
            right = left + getWidth();
        }

        if (top < ((View) getParent()).getTop()) {
            top = ((View) getParent()).getTop();
            bottom = top + getHeight();
        }

        // A visible forbid view limits the bottom to its top; otherwise a bottom at or past the
        // parent's bottom is pulled up to 10 dp above it.
        if (mForbidFloatView != null && mForbidFloatView.getVisibility() == View.VISIBLE) {
            if (bottom > mForbidFloatView.getTop()) {
                bottom = mForbidFloatView.getTop();
                top = bottom - getHeight();
            }
        } else {
            if (bottom >= ((View) getParent()).getBottom()) {
                bottom = ((View) getParent()).getBottom() - DensityUtil.dpToPx(mContext, 10.0F);
                top = bottom - getHeight();
            }
        }

        // layout() sets the bounds directly; a later parent layout pass would undo it, which is
        // why the layout-change listener reapplies the saved position.
        layout(left, top, right, bottom);

        // The snapped left and top are saved under the key of this view's type so the next layout
        // pass restores them.
        if (mFloatType == FLOAT_TYPE_CALLLOG) {
            saveFloatLayoutXY(mContext, SPKEY_CallLogsFloatLayoutXY, left, top);
        } else if (mFloatType == FLOAT_TYPE_CONTACT) {
            saveFloatLayoutXY(mContext, SPKEY_ContactFloatLayoutXY, left, top);
        } else if (mFloatType == FLOAT_TYPE_SMS) {
            saveFloatLayoutXY(mContext, SPKEY_SMSFloatLayoutXY, left, top);
        }
    }

    /**
     * 自动滑动RootView范围内
     * 
     * @param dx
     * @param dy
     */
    private void moveView(int dx, int dy) {
        // Each clamp keeps the width or height by moving the opposite edge. Example: left -20 with
        // width 200 becomes left 0, right 200. Right is checked after left, so the right clamp
        // wins when the view is wider than the screen.
        int left = getLeft() + dx;
        int top = getTop() + dy;
        int right = getRight() + dx;
        int bottom = getBottom() + dy;

        if (left < 0) {
            left = 0;
            right = left + getWidth();
        }

        if (right > mScreenW) {
            right = mScreenW;
            left = right - getWidth();
        }

        if (top < ((View) getParent()).getTop()) {
            top = ((View) getParent()).getTop();
            bottom = top + getHeight();
        }

        if (mForbidFloatView != null && mForbidFloatView.getVisibility() == View.VISIBLE) {
            if (bottom > mForbidFloatView.getTop()) {
                bottom = mForbidFloatView.getTop();
                top = bottom - getHeight();
            }
        } else {
            // Unlike the snap, dragging allows the bottom to reach the parent's bottom with no
            // margin.
            if (bottom > ((View) getParent()).getBottom()) {
                bottom = ((View) getParent()).getBottom();
                top = bottom - getHeight();
            }
        }

        layout(left, top, right, bottom);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Returns the stored close timestamp for the type, or 0 for any other type value.
     */
    public static long getCloseFloatTime(Context context, int type) {
        if (type == FLOAT_TYPE_CALLLOG) {
            return DialerPrefs.getCallLogsFloatLayoutClose(context);
        } else if (type == FLOAT_TYPE_CONTACT) {
            return DialerPrefs.getContactFloatLayoutClose(context);
        } else if (type == FLOAT_TYPE_SMS) {
            return DialerPrefs.getSmsFloatLayoutClose(context);
        }
        return 0;
    }

    /**
     * Stores the current time; showFloatLayout compares it by calendar day to keep the view hidden
     * until the next day.
     */
    public static void saveCloseFloatTime(Context context, int type) {
        if (type == FLOAT_TYPE_CALLLOG) {
            DialerPrefs.setCallLogsFloatLayoutClose(context, System.currentTimeMillis());
        } else if (type == FLOAT_TYPE_CONTACT) {
            DialerPrefs.setContactFloatLayoutClose(context, System.currentTimeMillis());
        } else if (type == FLOAT_TYPE_SMS) {
            DialerPrefs.setSmsFloatLayoutClose(context, System.currentTimeMillis());
        }
        Logger2.info("gyptest", "saveCloseFloatTime " + type);
    }

    /**
     * Returns the stored object only when it is a PhoneInfo; any other value, or an unknown type,
     * gives null.
     */
    public static PhoneInfo getFloatLayoutEntity(Context context, int type) {
        Object object = null;
        if (type == FLOAT_TYPE_CALLLOG) {
            object = DisturbeRequestUtil.getObject(context, FIELD_RECOM_ACTION_CALLLOG_FLOAT);
        } else if (type == FLOAT_TYPE_CONTACT) {
            object = DisturbeRequestUtil.getObject(context, FIELD_RECOM_ACTION_CONTACT_FLOAT);
        } else if (type == FLOAT_TYPE_SMS) {
            object = DisturbeRequestUtil.getObject(context, FIELD_RECOM_ACTION_SMS_FLOAT);
        }
        if (object != null && object instanceof PhoneInfo) {
            return (PhoneInfo) object;
        }
        return null;
    }

    public static void showFloatLayout(final Context context, final RelativeLayout parentLayout,
            final int type, View forbidFloatView) {
        try {
            if (parentLayout == null) {
                Logger2.info("gyptest", "parentLayout is null ");
                return;
            }

            // Any existing float is removed first, so repeated calls replace it instead of
            // stacking, and a failed check below leaves none shown.
            removeFloatLayout(context, parentLayout);

            if (!(context instanceof Main)) {
                return;
            }

            PhoneInfo entity = getFloatLayoutEntity(context, type);
            if (entity == null) {
                Logger2.info("gyptest", "entity is null ");
                return;
            }
            // The email field is loaded as the image source and displayName is passed to the
            // browser intent, so an empty value in either means there is nothing to show.
            if (TextUtils.isEmpty(entity.email)) {
                Logger2.info("gyptest", "strIcon is null ");
                return;
            }
            if (TextUtils.isEmpty(entity.displayName)) {
                Logger2.info("gyptest", "strLink is null ");
                return;
            }
            // The float is not shown while FloatingCallManager reports that it is showing.
            if (FloatingCallManager.getInstance(context).isShowing()) {
                Logger2.info("gyptest", "checkFloatBall is true ");
                return;
            }

            // A close time in the future also suppresses the view. The same-day check then hides
            // it when it was closed earlier today; a close time of 0 or one from a previous day
            // formats to a different day string, so the view is shown.
            long closeTime = getCloseFloatTime(context, type);
            if (closeTime >= System.currentTimeMillis()) {
                return;
            }

            // Already closed today
            if (closeTime != -1 && getDay(closeTime).equals(getDay(System.currentTimeMillis()))) {
                Logger2.info("gyptest", "closeTime < 23:59:59 ");
                return;
            }

            final FloatLayout floatLayout = new FloatLayout(context);
            // Registering the instance under tag_float is what lets removeFloatLayout find and
            // detach it later.
            parentLayout.setTag(R.id.tag_float, floatLayout);
            floatLayout.setForbidFloatView(forbidFloatView);
            floatLayout.setFloatType(type);
            // Inflated with no root; the float's layout params are set when it is added to the
            // parent.
            View view = inflate(context, R.layout.floatitemlayout, null);
            ImageView mAdImg = (ImageView) view.findViewById(R.id.floatitem_adimg);
            View mCloseView = view.findViewById(R.id.floatitem_close);
            floatLayout.mFloatLayoutEntity = entity;
            // The placeholder and error drawables are the same, so a failed load looks like a load
            // still in progress.
            Glide.with(context).load(entity.email).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.floatitemadimg_default)
                    .error(R.drawable.floatitemadimg_default).into(mAdImg);
            mAdImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // With no network, only a toast is shown; the float stays and no close time is
                    // saved.
                    if (!ApplicationUtils2.isNetworkAvailable(context)) {
                        BaseToast
                                .makeText(context, "网络不给力,请检查网络设置",
                                        1000)
                                .show();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // A successful click opens the browser, removes the float, and saves the close
                    // time so the view stays hidden for the rest of the day before the click is
                    // counted.
                    Intent ffIntent = BrowserActivity.createIntent(context,
                            floatLayout.mFloatLayoutEntity.displayName,
                            floatLayout.mFloatLayoutEntity.number);
                    context.startActivity(ffIntent);
                    removeFloatLayout(context, parentLayout);
                    saveCloseFloatTime(context, type);
                    mobclick(context, type);
                    Logger2.info("gyptest", "float onclick");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            mCloseView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    removeFloatLayout(context, parentLayout);
                    // Resetting the saved position to -1,-1 makes the next show use the default
                    // bottom-right placement.
                    initFloatPositon(context, floatLayout, -1, -1);
                    saveCloseFloatTime(context, type);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            floatLayout.addView(view);
            parentLayout.addView(floatLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener runs after each parent layout and overrides where the RelativeLayout
            // placed the float.
            parentLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int[] floatXY = null;
                    if (floatLayout.mFloatType == FLOAT_TYPE_CALLLOG) {
                        floatXY = getFloatLayoutXY(context, SPKEY_CallLogsFloatLayoutXY);
                    } else if (floatLayout.mFloatType == FLOAT_TYPE_CONTACT) {
                        floatXY = getFloatLayoutXY(context, SPKEY_ContactFloatLayoutXY);
                    } else if (floatLayout.mFloatType == FLOAT_TYPE_SMS) {
                        floatXY = getFloatLayoutXY(context, SPKEY_SMSFloatLayoutXY);
                    }

                    // With no saved position, the float sits 26 dp in from the parent's right edge
                    // and 10 dp up from its bottom. Example: right 1080, width 200, and 26 dp of
                    // 78 px give left 802. A visible forbid view replaces that bottom with its own
                    // top.
                    if (floatXY == null || floatXY[0] <= -1) {
                        left = right - floatLayout.getWidth() - DensityUtil.dpToPx(context, 26.0F);
                        right = left + floatLayout.getWidth();
                        bottom = bottom - DensityUtil.dpToPx(context, 10.0F);
                        top = bottom - floatLayout.getHeight();
                        if (forbidFloatView != null
                                && forbidFloatView.getVisibility() == View.VISIBLE) {
                            bottom = forbidFloatView.getTop();
                            top = bottom - floatLayout.getHeight();
                        }
                        floatLayout.layout(left, top, right, bottom);
                    } else {
                        // A saved position whose bottom would pass the visible forbid view's top
                        // keeps its x and is pushed up to sit on that top; otherwise it is used as
                        // stored.
                        if (forbidFloatView != null
                                && forbidFloatView.getVisibility() == View.VISIBLE) {
                            if (floatXY[1] + floatLayout.getHeight() > forbidFloatView.getTop()) {
                                left = floatXY[0];
                                right = floatXY[0] + floatLayout.getWidth();
                                bottom = forbidFloatView.getTop();
                                top = bottom - floatLayout.getHeight();
                                floatLayout.layout(left, top, right, bottom);
                            } else {
                                floatLayout.layout(floatXY[0], floatXY[1], floatXY[0]
                                        + floatLayout.getWidth(), floatXY[1]
                                        + floatLayout.getHeight());
                            }
                        } else {
                            floatLayout.layout(floatXY[0], floatXY[1], floatXY[0]
                                    + floatLayout.getWidth(),
                                    floatXY[1] + floatLayout.getHeight());
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only a FloatLayout found under tag_float is removed, and the tag is cleared so a second call
     * does nothing; exceptions are swallowed.
     */
    public static void removeFloatLayout(Context context, RelativeLayout parentLayout) {
        if (parentLayout == null) {
            return;
        }

        try {
            if (parentLayout.getTag(R.id.tag_float) != null
                    && parentLayout.getTag(R.id.tag_float) instanceof FloatLayout) {
                parentLayout.removeView((View) parentLayout.getTag(R.id.tag_float));
                parentLayout.setTag(R.id.tag_float,null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保存对于的浮动view位置
     * 
     * @param keyName
     * @param x
     * @param y
     */
    private void saveFloatLayoutXY(Context context, String keyName, int x, int y) {
        // Stores the position as "x,y", for example (78, 400) as "78,400"; a key other than the
        // three position keys writes nothing.
        try {
            String value = x + "," + y;
            if (SPKEY_CallLogsFloatLayoutXY.equals(keyName)) {
                DialerPrefs.setCallLogsFloatLayoutXY(context, value);
            } else if (SPKEY_ContactFloatLayoutXY.equals(keyName)) {
                DialerPrefs.setContactFloatLayoutXY(context, value);
            } else if (SPKEY_SMSFloatLayoutXY.equals(keyName)) {
                DialerPrefs.setSmsFloatLayoutXY(context, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据key名称获取对于的浮动view位置
     * 
     * @param keyName
     * @return
     */
    public static int[] getFloatLayoutXY(Context context, String keyName) {
        // Starts from -1,-1 and parses the stored "x,y". For example, "78,400" gives [78, 400],
        // and a value that fails to parse gives [-1, -1]; callers treat an x of -1 or less as "no
        // saved position".
        int[] xyArray = new int[] {
                -1, -1
        };
        try {
                String value = "-1,-1";
                if (SPKEY_CallLogsFloatLayoutXY.equals(keyName)) {
                    value = DialerPrefs.getCallLogsFloatLayoutXY(context);
                } else if (SPKEY_ContactFloatLayoutXY.equals(keyName)) {
                    value = DialerPrefs.getContactFloatLayoutXY(context);
                } else if (SPKEY_SMSFloatLayoutXY.equals(keyName)) {
                    value = DialerPrefs.getSmsFloatLayoutXY(context);
                }
                String[] values = value.split(",");
                if (values != null && values.length >= 2) {
                    xyArray[0] = Integer.valueOf(values[0]);
                    xyArray[1] = Integer.valueOf(values[1]);
                }
        } catch (Exception e) {
            xyArray[0] = -1;
            xyArray[1] = -1;
        }
        return xyArray;
    }

    /**
     * 强制初始化FloatLayout滑动的位置
     * 
     * @param floatLayout
     * @param x
     * @param y
     */
    private static void initFloatPositon(Context context, final FloatLayout floatLayout, int x,
            int y) {
        // Delegates to saveFloatLayoutXY under the position key of the float's type; called with
        // -1,-1 on close.
        if (floatLayout.mFloatType == FLOAT_TYPE_CALLLOG) {
            floatLayout.saveFloatLayoutXY(context, SPKEY_CallLogsFloatLayoutXY, x, y);
        } else if (floatLayout.mFloatType == FLOAT_TYPE_CONTACT) {
            floatLayout.saveFloatLayoutXY(context, SPKEY_ContactFloatLayoutXY, x, y);
        } else if (floatLayout.mFloatType == FLOAT_TYPE_SMS) {
            floatLayout.saveFloatLayoutXY(context, SPKEY_SMSFloatLayoutXY, x, y);
        }
    }

    /**
     * Records one click-statistics event whose name depends on the float type; other type values
     * record nothing.
     */
    public static void mobclick(Context context, int type) {
        if (type == FLOAT_TYPE_CALLLOG) {
            ClickStatistics.record(context, "dialrecords_floatingwindow");
        } else if (type == FLOAT_TYPE_CONTACT) {
            ClickStatistics.record(context, "contact_floatingwindow");
        } else if (type == FLOAT_TYPE_SMS) {
            ClickStatistics.record(context, "SMS_floatingwindow");
        }
    }

}
