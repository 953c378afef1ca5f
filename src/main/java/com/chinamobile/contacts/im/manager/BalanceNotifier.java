/*
 * Builds and posts the persistent status-bar notification that shows the account balance and
 * remaining data, plus an optional advertisement image. updateBalanceNotification fills a
 * RemoteViews on Main.executor, taking values from its arguments or from queryBalance and
 * queryDataPackage. It then hands the same views to loadAdvertisement, which decides what jump_iv
 * shows and opens. Every branch of loadAdvertisement ends in exactly one showNotification call,
 * which posts the notification under a fixed id. The two query methods also cache their parsed
 * results in LoginPrefs as a side effect.
 */
package com.chinamobile.contacts.im.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.openscreen.DownloadImageUtils;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.security.AesEncryptor;
import com.chinamobile.contacts.im.utils.BitmapUtils;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.ui.BalanceActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.BalanceReminder;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.web.PaymentApi;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class BalanceNotifier {

    /**
     * Does nothing unless both the sidebar notification switch and the notification-tool setting
     * are on, and nothing when start is false. The views are created here, but all filling and
     * posting happens later on the executor thread, so the method returns before the notification
     * changes. Both value arguments must be non-empty to be used; if either is empty, both are
     * queried again.
     */
    public static void updateBalanceNotification(final Context context, boolean start, String balanceValue, String flowValue) {
        if (SideBarPrefs.getNotificationSwitch(context) && (SettingsPrefs.isOpenNotificationTool(context))) {

            final RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.custom_notification_layout);

            if (start) {
                Main.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The balance panel is shown and the login prompt hidden on every run,
                        // even for a user who is not logged in; in that case the two value texts
                        // keep whatever the layout defines.
                        views.setViewVisibility(R.id.remain_ly, View.VISIBLE);
                        views.setViewVisibility(R.id.no_login_ly, View.GONE);
                        if (VipClient.getInstance().isCmOperator(context)) {
                            if (LoginPrefs.isLoggedIn(context)) {
                                String mobile = LoginPrefs.getMobile(context);
                                String balance, flow;
                                if (!TextUtils.isEmpty(balanceValue) && !TextUtils.isEmpty(flowValue)) {
                                    balance = balanceValue;
                                    flow = flowValue;
                                } else {
                                    // Each query returns "--" when its response is empty, so the
                                    // "--" checks below cover a request that returned nothing.
                                    balance = queryBalance(context, mobile);
                                    flow = queryDataPackage(context, mobile);
                                }
                                BalanceReminder.showDiscountNotice(context);


                                if ("--".equals(balance)) {
                                    views.setTextViewText(R.id.account_remain_value, "  " + "--");
                                } else {
                                    views.setTextViewText(R.id.account_remain_value, balance + "元");
                                }
                                if ("--".equals(flow)) {
                                    views.setTextViewText(R.id.flow_remain_value, "  " + "--");
                                } else {
                                    String f = "";
                                    // Flow is in megabytes. Below 1000 it keeps two decimals, e.g.
                                    // "512.345" gives "512.35M". From 1000 it is rounded to a
                                    // whole number, e.g. "1234.6" gives "1235M". From 9999.5,
                                    // where rounding would reach five digits, it is divided by
                                    // 1024 and shown in gigabytes, e.g. "10240" gives "10.00G".
                                    if (Double.parseDouble(flow) >= 1000 && Double.parseDouble(flow) < 9999.5) {
                                        f = new BigDecimal(flow).setScale(0, RoundingMode.HALF_UP).toString();
                                        f = f + "M";
                                    } else if (Double.parseDouble(flow) >= 9999.5) {
                                        Double useFlowDouble = Double.parseDouble(flow) / 1024;
                                        // String.valueOf hands BigDecimal the decimal text of the
                                        // double, so rounding works on that text, e.g. 9999.5 /
                                        // 1024 = 9.76513671875 becomes "9.77".
                                        f = new BigDecimal(String.valueOf(useFlowDouble)).setScale(2, RoundingMode.HALF_UP).toString();
                                        f = f + "G";
                                    } else {
                                        f = new BigDecimal(flow).setScale(2, RoundingMode.HALF_UP).toString();
                                        f = f + "M";
                                    }
                                    views.setTextViewText(R.id.flow_remain_value, f);
                                }
                            }
                        } else {
                            // Numbers that fail the operator check get placeholders for both
                            // values without any query.
                            views.setTextViewText(R.id.account_remain_value, "  " + "--");
                            views.setTextViewText(R.id.flow_remain_value, "  " + "--");
                        }

                        // Posting is left to loadAdvertisement, so the notification appears once,
                        // after the advertisement image, if any, has been set on the same views.
                        loadAdvertisement(context, views);
                    }
                });
            }

        }
    }

    /**
     * Wraps the filled views in an ongoing, maximum-priority notification on the
     * "icloud_notification" channel and posts it. Because the id is always 999999, each call
     * replaces the previous notification rather than adding another one.
     */
    private static void showNotification(Context context, RemoteViews views) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "icloud_notification")
                .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX);

        // A tap on the notification body opens something only for logged-in users who pass the
        // operator check: the discount page in BrowserActivity when the discount feature is on,
        // otherwise BalanceActivity. For everyone else no content intent is set.
        if (LoginPrefs.isLoggedIn(context) && VipClient.getInstance().isCmOperator(context)) {
            Intent redirectIntent;
            if (BalanceReminder.isDiscountEnabled(context)) {
                String targetUrl = SideBarPrefs.getBigNetworkUrl(context);
                Logger2.info("mika", "getBigNetworkUrl--->" + targetUrl);
                redirectIntent = BrowserActivity.createIntent(context, targetUrl, "优惠中心");
            } else {
                redirectIntent = new Intent();
                redirectIntent.setClass(context, BalanceActivity.class);
            }

            redirectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means an existing PendingIntent that matches
            // this intent is reused, with its extras replaced by the new ones.
            PendingIntent redirectPendingIntent = PendingIntent.getActivity(context, 0,
                    redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(redirectPendingIntent);
        }

        Notification notification = builder.build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The custom layout is attached after build(), so it replaces the standard content view
        // the builder produced.
        notification.contentView = views;

        notificationManager.notify(999999, notification);
        // Records when the notification was last posted.
        SettingsPrefs.setUpdateNotificationTool(context, System.currentTimeMillis());
    }

    /**
     * The advertisement is used only when the cached image file exists and an advertisement URL is
     * stored. Every other outcome points jump_iv at Main with type "sync_shortcut" and leaves the
     * image as the layout defines it. That includes a load failure, a cancellation, a null bitmap
     * or an exception while processing the image.
     */
    private static void loadAdvertisement(final Context context, final RemoteViews views) {
        final Intent launchIntent = new Intent(context, Main.class);
        launchIntent.setType("sync_shortcut");

        final String filePath = DownloadImageUtils.ALBUM_PATH + "notify_adv.jpg";
        File file = new File(filePath);
        final String advUrl = SideBarPrefs.getNotificationAdvUrl(context);
        if(file.exists() && !TextUtils.isEmpty(advUrl)) {
            // ImageLoader calls one of the callbacks below later on, so showNotification runs from
            // the callback that fires rather than after this call returns.
            ImageLoader.getInstance().loadImage("file://" + filePath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0,
                            launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.jump_iv, launchPendingIntent);
                    showNotification(context, views);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage != null) {
                        try {
                            // The image is stretched to 80 by 50 dp and then given 5 dp rounded
                            // corners. scaleBitmap may recycle loadedImage, so only the returned
                            // bitmaps are used after this line.
                            Bitmap scaleBitmap = scaleBitmap(loadedImage, ApplicationUtils2.dpToPx(context, 80.0F), ApplicationUtils2.dpToPx(context, 50.0F));
                            Bitmap roundBitmap = BitmapUtils.toRoundedCorners(scaleBitmap, ApplicationUtils2.dpToPx(context, 5.0F));
                            views.setImageViewBitmap(R.id.jump_iv, roundBitmap);

                            Intent advIntent = BrowserActivity.createIntent(context, advUrl, "");
                            advIntent.putExtra("from_notification", true);
                            advIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0,
                                    advIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            views.setOnClickPendingIntent(R.id.jump_iv, launchPendingIntent);

                            showNotification(context, views);
                        } catch (Exception e) {
                            e.printStackTrace();

                            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0,
                                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            views.setOnClickPendingIntent(R.id.jump_iv, launchPendingIntent);
                            showNotification(context, views);
                        }


                    } else {
                        PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0,
                                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        views.setOnClickPendingIntent(R.id.jump_iv, launchPendingIntent);
                        showNotification(context, views);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0,
                            launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.jump_iv, launchPendingIntent);
                    showNotification(context, views);
                }
            });

        } else {
            //图片不存在跳转普通图片
            Logger2.error("rowan","通知栏广告图片不存在");
            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.jump_iv, launchPendingIntent);
            showNotification(context, views);
        }

    }

    /**
     * Thin wrapper over a NotificationCompat.Builder on the "icloud_notification" channel. Every
     * setter returns the wrapped builder rather than this helper, so any chained call after the
     * first goes straight to the builder. Only build() on the helper stores the result in
     * notification.
     */
    public static class NotificationBuilderHelper {
        Context context;
        Notification notification;
        HashMap<Integer, String> idTexts;
        private NotificationCompat.Builder builder;

        public NotificationBuilderHelper(Context context) {
            notification = new Notification();
            this.context = context;
            this.builder = new NotificationCompat.Builder(context, "icloud_notification");
            idTexts = new HashMap<>();
        }

        public NotificationCompat.Builder setSmallIcon2(int icon) {
            builder.setSmallIcon(icon);
            return builder;
        }

        public NotificationCompat.Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return builder;
        }

        public NotificationCompat.Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return builder;
        }

        public NotificationCompat.Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return builder;
        }

        public NotificationCompat.Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return builder;
        }

        public NotificationCompat.Builder setLargeIcon2(Bitmap icon) {
            builder.setLargeIcon(icon);
            return builder;
        }

        public NotificationCompat.Builder setSound(Uri sound) {
            builder.setSound(sound);
            return builder;
        }

        public NotificationCompat.Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return builder;
        }

        public NotificationCompat.Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return builder;
        }

        public NotificationCompat.Builder setStyle(NotificationCompat.Style style) {
            builder.setStyle(style);
            return builder;
        }

        /**
         * Replaces the empty Notification made in the constructor with the built one and returns
         * it.
         */
        public Notification build() {
            notification = builder.build();
            return notification;
        }
    }

    /**
     * Requests the balance with the mobile number encrypted and signed with the MD5 of a fixed
     * prefix plus that encrypted number. Returns the balance rounded to a whole number as text, or
     * "--" when the response is empty.
     */
    public static String queryBalance(Context context, String mobile) {

        ClickStatistics.recordEvent(context, "pendant_charge_request");

        String balance = "--";

        try {
            // If encryption throws, the exception is only printed, and the unencrypted number is
            // used for both the sign and the request.
            mobile = AesEncryptor.encryptString(mobile, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //sign验证
        String content = "SIGN_SALT_PLACEHOLDER" + mobile;
        String sign = ApplicationUtils2.md5(content);
        PaymentApi paymentApi = new PaymentApi();
        String resultStr = paymentApi.getBalance(mobile, sign);

        // 如果查询结果不是一串空白，则进行正常解析
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                org.json.JSONObject object = NBSJSONObjectInstrumentation.init(resultStr);
                org.json.JSONObject result = object.getJSONObject("result");
                // If parsing fails after this line, the raw string from the response is already in
                // balance and is returned unrounded, and nothing is stored.
                balance = result.getString("balance");
                if (balance != null) {
                    // Math.round rounds half up, e.g. "12.5" becomes "13" and "12.4" becomes "12".
                    long temp = Math.round(Double.parseDouble(balance));
                    balance = "" + (int)temp;
                }

                // The rounded value and the raw response value are cached separately.
                LoginPrefs.setBalance(context, balance);
                LoginPrefs.setTrueBalance(context, result.getString("balance"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return balance;
    }

    /**
     * Follows the same encrypt-and-sign pattern as queryBalance for the data package. Returns the
     * remaining amount rounded to a whole number, or "--" when the response is empty.
     */
    public static String queryDataPackage(Context context, String mobile) {
        String flow = "--";

        try {
            mobile = AesEncryptor.encryptString(mobile, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String content = "SIGN_SALT_PLACEHOLDER" + mobile;
        String sign = ApplicationUtils2.md5(content);

        PaymentApi paymentApi = new PaymentApi();
        String resultStr = paymentApi.getFlow(mobile, sign);

        // 如果查询结果不是一串空白，则进行正常解析
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                org.json.JSONObject object = NBSJSONObjectInstrumentation.init(resultStr);
                org.json.JSONObject result = object.getJSONObject("result");

                // If any later read or parse fails, the method returns whatever flow holds at that
                // point, and the remaining prefs are not written.
                flow = result.getString("dataPackageLeft");
                String dataPackageSum = result.getString("dataPackageSum");
                String outOfPackageUsed = result.getString("outOfPackageUsed");

                int dataPackageLeftInt = (int) Math.round(Double.parseDouble(flow));
                flow = "" + dataPackageLeftInt;
                LoginPrefs.setFlow(context, flow);

                int dataPackageSumInt = (int) Math.round(Double.parseDouble(dataPackageSum));
                if (dataPackageSumInt != 0) {
                    // Integer percentage of the package left, truncated: 300 left of 1024 gives
                    // 30000 / 1024 = 29. A total that rounds to 0 stores 0 instead of dividing by
                    // zero.
                    LoginPrefs.setFlowPercent(context, dataPackageLeftInt * 100 / dataPackageSumInt);
                } else {
                    LoginPrefs.setFlowPercent(context, 0);
                }

                LoginPrefs.setOutOfFlow(context, outOfPackageUsed);
                // The raw strings from the response are cached next to the rounded flow stored
                // above.
                LoginPrefs.setUsedOfFlow(context, result.getString("dataPackageUsed"));
                LoginPrefs.setLeftOfFlow(context, result.getString("dataPackageLeft"));
                LoginPrefs.setTotalFlow(context, result.getString("dataPackageSum"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flow;
    }

    /**
     * Stretches the bitmap to exactly w by h, scaling each axis separately, so the aspect ratio is
     * not kept. For example, 400x250 to 160x100 uses 0.4 on both axes, while 400x400 to 160x100
     * uses 0.4 and 0.25. The input is recycled when a different bitmap is returned, so callers
     * must not use it afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        Matrix matrix = new Matrix();
        //计算缩放因子
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        //矩阵缩放原图
        matrix.postScale(scaleWidth, scaleHeight);
        //新建 图像
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // 回收之前的bitmap
        if (bitmap != null && !bitmap.equals(newbmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newbmp;
    }
}
