/*
 * Shows at most one recommendation notice inside a caller's RelativeLayout. The notice is built
 * from a PhoneInfo that DisturbeRequestUtil returns under a key chosen by recomType 0, 1 or 2.
 * showRecomActionNoticeView first checks that the host is Main, that the entry has a number and
 * displayName, and the close time stored for that type. It then records the view on the parent
 * under R.id.tag_notice, which is the state removeRecomActionNoticeView reads to take it down.
 * Every dismiss or open path saves the current time as the close time, which keeps the notice
 * hidden while FloatLayout.getDay gives the same value for that time and for now.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeRequestUtil;
import com.chinamobile.contacts.im.model.PhoneInfo;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class RecomActionNoticeView extends LinearLayout{
    /**
     * Entry that the open-click reads displayName and note from; set once per notice in
     * showRecomActionNoticeView.
     */
    private PhoneInfo mRecomEntity;
    private int mRecomType;

    public RecomActionNoticeView(Context context) {
        super(context);
        init(context);
    }

    public RecomActionNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
    }

    private void setRecomType(int type){
        mRecomType = type;
    }

    /**
     * Types 0, 1 and 2 each read their own DialerPrefs close time; any other type returns 0
     * without reading preferences.
     */
    public static long getCloseFloatTime(Context context, int recomType){
        if(recomType == 0){
            return DialerPrefs.getCallLogsNotificationClose(context);
        }else if(recomType == 1){
            return DialerPrefs.getContactNotificationClose(context);
        }else if(recomType == 2){
            return DialerPrefs.getSmsNotificationClose(context);
        }
        return 0;
    }

    /**
     * Returns null for an unknown type, a missing cached entry or an object that is not a
     * PhoneInfo, so callers need only a null check.
     */
    public static PhoneInfo getFloatLayoutEntity(Context context, int recomType){
        Object obj = null;
        if(recomType == 0){
            obj = DisturbeRequestUtil.getObject(context, "noticeAD-dail");
        }else if(recomType == 1){
            obj = DisturbeRequestUtil.getObject(context, "noticeAD-contact");
        }else if(recomType == 2){
            obj = DisturbeRequestUtil.getObject(context, "noticeAD-massage");
        }
        if(obj == null || !(obj instanceof PhoneInfo)){
            return null;
        }
        return (PhoneInfo)obj;
    }

    private void setRecomEntity(PhoneInfo entity){
        mRecomEntity = entity;
    }

    /**
     * Stamps the current time as the type's close time, which showRecomActionNoticeView later
     * compares against now; an unknown type writes nothing but is still logged.
     */
    public static void saveCloseFloatTime(Context context, int recomType){
        if(recomType == 0){
            DialerPrefs.setCallLogsNotificationClose(context, System.currentTimeMillis());
        }else if(recomType == 1){
            DialerPrefs.setContactNotificationClose(context, System.currentTimeMillis());
        }else if(recomType == 2){
            DialerPrefs.setSmsNotificationClose(context, System.currentTimeMillis());
        }
        Logger2.info("gyptest", "saveCloseFloatTime " + recomType);
    }

    /**
     * Returns without showing anything when parentLayout is null, the context is not Main, the
     * entry is missing or lacks number or displayName, or the type's close time blocks it; any
     * exception while building is swallowed.
     */
    public static void showRecomActionNoticeView(final Context context, final RelativeLayout parentLayout, final int recomType){
        if(parentLayout == null){
            return;
        }
        try {
            // Removal runs before the Main check, so even a call that shows nothing clears an
            // earlier notice and hides the parent.
            removeRecomActionNoticeView(context, parentLayout);
            if(!(context instanceof Main)) {
                return;
            }
            final PhoneInfo entity = getFloatLayoutEntity(context, recomType);
            if(entity == null){
                return;
            }
            if(TextUtils.isEmpty(entity.number) 
                    || TextUtils.isEmpty(entity.displayName)){
                return;
            }
            long closeTime = getCloseFloatTime(context, recomType);
            // A stored close time at or after the current time also keeps the notice hidden.
            if(closeTime >= System.currentTimeMillis())
                return;
            // If getDay yields the same value for the close time and for now, the notice stays
            // hidden for that day; a stored -1 skips this comparison.
            if(closeTime != -1 && FloatLayout.getDay(closeTime).equals(FloatLayout.getDay(System.currentTimeMillis()))){
                Logger2.info("gyptest", "closeTime < 23:59:59 ");
                return;
            }

            final RecomActionNoticeView recomActionNoticeView = new RecomActionNoticeView(context);
            // The tag is set before the view is added so that any later
            // removeRecomActionNoticeView call can find this instance.
            parentLayout.setTag(R.id.tag_notice, recomActionNoticeView);
            recomActionNoticeView.setRecomType(recomType);
            recomActionNoticeView.setRecomEntity(entity);

            View mContentView = android.view.View.inflate(context, R.layout.recommondnotice_itemlayout, null);

            TextView contentTextView = (TextView)mContentView.findViewById(R.id.recom_contenttext);
            View closeImageView = mContentView.findViewById(R.id.recom_close);
            View closeLayout = mContentView.findViewById(R.id.recom_contentlayout);
            // The variable names cross the ids: closeLayout holds recom_contentlayout and opens
            // the page, while contentLayout holds recom_closelayout and dismisses.
            View contentLayout = mContentView.findViewById(R.id.recom_closelayout);

            // Only the number is shown as text; displayName and note are passed to
            // BrowserActivity.createIntent when the notice is opened.
            contentTextView.setText(entity.number);
            // The close icon and the recom_closelayout view behave the same: remove the notice and
            // save the close time.
            closeImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    removeRecomActionNoticeView(context, parentLayout);
                    saveCloseFloatTime(context, recomType);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            contentLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    removeRecomActionNoticeView(context, parentLayout);
                    saveCloseFloatTime(context, recomType);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            closeLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Without a network the notice stays up and no close time is saved, so the
                    // user can tap again later.
                    if(!ApplicationUtils2.isNetworkAvailable(context)){
                        BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // Reads the entry through the captured view instance, which holds the same
                    // entity fetched above.
                    Intent webviewintent = BrowserActivity.createIntent(context, 
                            recomActionNoticeView.mRecomEntity.displayName, recomActionNoticeView.mRecomEntity.note);
                    context.startActivity(webviewintent);
                    // After opening, the notice is closed for the day exactly like a dismiss, and
                    // then the click is counted.
                    removeRecomActionNoticeView(context, parentLayout);
                    saveCloseFloatTime(context, recomType);
                    mobclick(context, recomType);
                    Logger2.info("gyptest", "float onclick");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // The parent becomes visible only once the notice is added; removal sets it GONE
            // again, which also hides any other children it holds.
            recomActionNoticeView.addView(mContentView);
            parentLayout.addView(recomActionNoticeView);
            parentLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }
    }

    /**
     * Only types 0 and 2 record a click event; type 1 records nothing.
     */
    public static void mobclick(Context context, int recomType){
        if(recomType == 0){
            ClickStatistics.recordEvent(context, "dialrecords_notice");
        }else if(recomType == 2){
            ClickStatistics.recordEvent(context, "SMS_notice");
        }
    }

    /**
     * Acts only when the tag holds a RecomActionNoticeView, so the parent's visibility is
     * otherwise untouched; clearing the tag makes a repeated call a no-op.
     */
    public static void removeRecomActionNoticeView(Context context, RelativeLayout parentLayout){
        if(parentLayout == null){
            return;
        }
        try {
            if(parentLayout.getTag(R.id.tag_notice) != null
                    && (parentLayout.getTag(R.id.tag_notice)) instanceof RecomActionNoticeView){
                parentLayout.removeView((View) parentLayout.getTag(R.id.tag_notice));
                parentLayout.setTag(R.id.tag_notice, null);
                parentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }
}
