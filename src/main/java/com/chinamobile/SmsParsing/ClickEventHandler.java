/*
 * Routes user clicks from two sources to actions: a menu model whose type string picks the action,
 * and an ad event map whose entries are matched by ad id and dispatched by open style. URL-based
 * actions go through UrlChecker with a callback object that carries the context, model or event,
 * and the listener. App launches follow the same order in both methods: get the package's launch
 * intent, fall back to the download link if there is none, and prefer a resolvable VIEW intent for
 * the URL over a plain launch. All methods are static and keep no state between calls.
 */
package com.chinamobile.SmsParsing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.aisms.sdk.MpModel;
import com.chinamobile.report.ClickRecord;
import com.chinamobile.report.LogEntryBuilder;
import com.chinamobile.util.NumberUtil;
import com.chinamobile.util.StatisticsManager;
import com.chinamobile.util.UrlChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickEventHandler {
    /**
     * The event type picks the action; unknown types do nothing, and "call" and "app" record a
     * click before acting.
     */
    public static void handle(Context context, MpModel model, com.chinamobile.aisms.sdk.MpEventListener listener) {
        // Switching on a String throws NullPointerException when the type is null, so a model must
        // always carry a type.
        String type = model.getType();
        // One record per click; search and chongzhi hand it to their callbacks unfilled, while
        // call and app fill it here.
        ClickRecord record = new ClickRecord();
        String eventName = model.getName();
        // This builder is neither kept nor sent.
        new LogEntryBuilder().setType(9).setPort(model.getPort()).setPosition("" + (model.getRow() + model.getLine()));
        switch (type) {
            case "click":
                // Opening a sub menu records nothing and checks no URL.
                listener.openSubMenu();
                return;
            case "view":
                // Only "view" passes its URL through getCompatibleUrl; "search" and "chongzhi"
                // check the raw URL.
                UrlChecker.check(context, getCompatibleUrl(model.getUrl()), new ViewUrlClickCallback(context, model, eventName, listener));
                return;
            case "search":
                UrlChecker.check(context, model.getUrl(), new SearchClickCallback(record, model, eventName, context, listener));
                return;
            case "call":
                // The call and app branches set identical fields (status "0", channel "0", click
                // type "1"), so a change to one should be mirrored in the other.
                record.setSource("MP").setStatus("0").setChannel("0").setPort(model.getPort()).setClickType("1").setName(eventName)
                        .setTime(SmsParsingManager.getInstance(context).UsingCurrentTime());
                StatisticsManager.getInstance().record(context, StatisticsManager.MP_CLICK, record.build());
                // The number is passed as the model holds it; dialing is left to the listener.
                listener.call(model.getNumber());
                return;
            case "chongzhi":
                UrlChecker.check(context, model.getUrl(), new ChargeClickCallback(record, model, eventName, context, listener));
                return;
            case "app":
                String packageName = model.getPackageName();
                String downLoadLink = model.getDownLoadLink();
                String url2 = model.getUrl();
                record.setSource("MP").setStatus("0").setChannel("0").setPort(model.getPort()).setClickType("1").setName(eventName)
                        .setTime(SmsParsingManager.getInstance(context).UsingCurrentTime());
                StatisticsManager.getInstance().record(context, StatisticsManager.MP_CLICK, record.build());
                // An empty package name falls back to the download link, like an app that is not
                // installed.
                if (!TextUtils.isEmpty(packageName)) {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and both cases end in the download link.
                    Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntentForPackage == null) {
                        listener.openUrl(downLoadLink, model.getName());
                        return;
                    } else if (TextUtils.isEmpty(url2)) {
                        // With no URL the app is simply started at its launcher activity.
                        context.startActivity(launchIntentForPackage);
                        return;
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        // The VIEW intent names no package, so any installed activity that
                        // resolves the URL may open it, not only the app just found.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url2));
                        // Opens the URL only if some activity can handle it; otherwise the app is
                        // launched normally.
                        if (packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                            context.startActivity(launchIntentForPackage);
                            return;
                        } else {
                            context.startActivity(intent);
                            return;
                        }
                    }
                } else {
                    // The model name goes along as the title for the download link.
                    listener.openUrl(downLoadLink, model.getName());
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Falls back to the given URL when conversion yields null or empty.
     */
    private static String getCompatibleUrl(String url) {
        // The converted form is used only here, for "view" events.
        String compatibleUrl = NumberUtil.getInstance().convertUrl(url);
        return !TextUtils.isEmpty(compatibleUrl) ? compatibleUrl : url;
    }

    /**
     * Handles every entry in definedAds whose id equals adId; a null id or openStyle in a matching
     * entry throws NullPointerException.
     */
    public static void handle(Context context, String adId, Map<String, Object> event, SmsEventListener listener) {
        // A single builder is shared by all matching entries, so a later match overwrites the
        // fields set for an earlier one, and AdClickCallback receives this same object.
        LogEntryBuilder builder = new LogEntryBuilder();
        // definedAds is cast to a list of maps without checks, so any other value type throws
        // ClassCastException.
        Object definedAds = event.get("definedAds");
        if (definedAds != null) {
            for (HashMap ad : (List<HashMap>) definedAds) {
                String id = (String) ad.get("definedAdId");
                // The loop does not stop at the first match; two entries with the same id both
                // act, for example two launches for one click.
                if (id.equals(adId)) {
                    String url = (String) ad.get("definedAdUrl");
                    String openStyle = (String) ad.get("openStyle");
                    String packageName = (String) ad.get("packageName");
                    String downUrl = (String) ad.get("downLoadLink");
                    // Styles "0" and "1" go through the URL checker; "3", "4" and "5" pass the
                    // download link straight on, and other styles do nothing.
                    if (openStyle.equals("0") || openStyle.equals("1")) {
                        // The open style is passed to the callback so that it can tell style "0"
                        // from "1".
                        UrlChecker.check(context, url, new AdClickCallback(listener, openStyle, builder, event, id));
                    } else if (openStyle.equals("2")) {
                        if (!TextUtils.isEmpty(packageName)) {
                            PackageManager packageManager = context.getPackageManager();
                            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
                            if (launchIntentForPackage == null) {
                                listener.getUrl(openStyle, downUrl);
                                // Type 7 is set only where the download link is handed back
                                // because the app is absent or unnamed; the builder is not sent
                                // here.
                                builder.setType(7).setTemplateId((String) event.get("templateid")).setAdId(id);
                            } else if (TextUtils.isEmpty(url)) {
                                // With no URL to open, the installed app is launched directly.
                                context.startActivity(launchIntentForPackage);
                            } else {
                                PackageManager packageManager2 = context.getPackageManager();
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                // If nothing resolves the URL, the app is launched rather than
                                // failing; otherwise the URL wins.
                                if (packageManager2.queryIntentActivities(intent, 0).isEmpty()) {
                                    context.startActivity(launchIntentForPackage);
                                } else {
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            // An empty package name is handled like an uninstalled app: download
                            // link to the listener, and the builder marked type 7.
                            listener.getUrl(openStyle, downUrl);
                            builder.setType(7).setTemplateId((String) event.get("templateid")).setAdId(id);
                        }
                    } else if (openStyle.equals("3")) {
                        // Styles "3", "4" and "5" differ only in the style string handed over,
                        // which lets the listener tell them apart.
                        listener.getUrl(openStyle, downUrl);
                    } else if (openStyle.equals("4")) {
                        listener.getUrl(openStyle, downUrl);
                    } else if (openStyle.equals("5")) {
                        listener.getUrl(openStyle, downUrl);
                    }
                }
            }
        }
    }

    /**
     * Receives the open style first and the entry's download link second, from style "2" and
     * styles "3" to "5".
     */
    public interface SmsEventListener {
        void getUrl(String str, String url);
    }

    public interface MpEventListener {
        void call(String number);

        void openSubMenu();

        void openUrl(String url, String name);

        void search(String title, String url);

        void charge(String product, String url);
    }
}
