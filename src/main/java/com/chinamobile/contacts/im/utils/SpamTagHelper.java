/*
 * Maps a caller-labelling result to a display form: a colored HTML font tag for text, or an icon
 * drawable. Both methods scan the label for keywords in a fixed order, and the first match wins.
 * The order of the checks therefore decides the color or icon for a label that holds several
 * keywords. A null result yields null, and the label itself is assumed to be non-null.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.R;

public class SpamTagHelper {
    /**
     * Returns a font tag whose color comes from one of two string resources, inserted after '#'.
     * Those resources must therefore hold hex color digits without the '#'. The first three
     * keyword checks use the red color and the rest use the gray one.
     */
    public static String buildTagHtml(StrangeCallResult response, Context context) {
        if (response == null) {
            return null;
        }
        String redBack = context.getString(R.string.donot_flag_color_a);
        String grayBack = context.getString(R.string.donot_flag_color_b);
        String tagHtml;
        if (response.label.contains("骚扰")) {
            tagHtml = String.format("<font color=\"#%s\">%s</font>", redBack, response.label);
        } else if (response.label.contains("诈骗") || response.label.contains("高频呼叫")) {
            tagHtml = String.format("<font color=\"#%s\">%s</font>", redBack, response.label);
        } else if (response.label.contains("推销")) {
            tagHtml = String.format("<font color=\"#%s\">%s</font>", redBack, response.label);
        } else if (response.label.contains("快递")) {
            tagHtml = String.format("<font color=\"#%s\">%s</font>", grayBack, response.label);
        } else if (response.label.contains("中介")) {
            tagHtml = String.format("<font color=\"#%s\">%s</font>", grayBack, response.label);
        } else if (response.label.contains("高频")) {
            tagHtml = String.format("<font color=\"#%s\">%s</font>", grayBack, response.label);
        } else if (response.label.contains("星级用户")) {
            String str = "星级用户";
            tagHtml = String.format("<font color=\"#%s\">%s</font>", grayBack, str);
        } else if (response.label.contains("家庭") || response.label.contains("亲情短号")) {
            tagHtml = String.format("<font color=\"#%s\">%s</font>", grayBack,
                    "亲情短号");
        } else {
            // Any other label longer than 10 chars is shortened. An 11-char label keeps its first
            // 9 chars plus "...", 12 chars in all, while a 10-char label is shown whole.
            String tag = response.label;
            if (tag.length() > 10) {
                tag = tag.substring(0, 9) + "...";
            }
            tagHtml = String.format("<font color=\"#%s\">%s</font>", grayBack,
                    tag);
        }
        return tagHtml;
    }

    /**
     * Picks one icon per keyword in the same order as buildTagHtml. There is no branch for "星级用户"
     * or "家庭", so such labels get the default icon unless they also contain another keyword.
     */
    @SuppressLint("NewApi")
    public static Drawable buildTagDrawable(StrangeCallResult response, Context context) {
        Drawable drawable = null;
        int apiLevel = Build.VERSION.SDK_INT;
        if (response != null) {
            // Context.getDrawable exists only from API 21, so older releases go through
            // Resources.getDrawable; SuppressLint silences the lint check on the newer call.
            if (apiLevel >= 21) {
                if (response.label.contains("骚扰")) {
                    drawable = context.getDrawable(R.drawable.sms_icon_srdh);
                } else if (response.label.contains("诈骗")) {
                    drawable = context.getDrawable(R.drawable.sms_icon_zpdh);
                } else if (response.label.contains("推销")) {
                    drawable = context.getDrawable(R.drawable.sms_icon_ggtx);
                } else if (response.label.contains("快递")) {
                    drawable = context.getDrawable(R.drawable.sms_icon_kdsc);
                } else if (response.label.contains("中介")) {
                    drawable = context.getDrawable(R.drawable.sms_icon_fczj);
                } else if (response.label.contains("高频")) {
                    // Unlike in buildTagHtml, a label containing "高频呼叫" lands here, because "高频"
                    // matches it and no earlier check tests the full phrase.
                    drawable = context.getDrawable(R.drawable.sms_icon_gpdh);
                } else if (response.label.contains("亲情短号")) {
                    drawable = context.getDrawable(R.drawable.sms_family);
                } else  {
                    drawable = context.getDrawable(R.drawable.sms_icon_zdy);
                }
            } else {
                if (response.label.contains("骚扰")) {
                    drawable = context.getResources().getDrawable(R.drawable.sms_icon_srdh);
                } else if (response.label.contains("诈骗")) {
                    drawable = context.getResources().getDrawable(R.drawable.sms_icon_zpdh);
                } else if (response.label.contains("推销")) {
                    drawable = context.getResources().getDrawable(R.drawable.sms_icon_ggtx);
                } else if (response.label.contains("快递")) {
                    drawable = context.getResources().getDrawable(R.drawable.sms_icon_kdsc);
                } else if (response.label.contains("中介")) {
                    drawable = context.getResources().getDrawable(R.drawable.sms_icon_fczj);
                } else if (response.label.contains("高频")) {
                    drawable = context.getResources().getDrawable(R.drawable.sms_icon_gpdh);
                } else if (response.label.contains("亲情短号")) {
                    drawable = context.getResources().getDrawable(R.drawable.sms_family);
                } else  {
                    drawable = context.getResources().getDrawable(R.drawable.sms_icon_zdy);
                }
            }
        }
        return drawable;
    }
}
