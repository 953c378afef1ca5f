/*
 * Chainable view settings for SMS templates: a time format, whether to show the time, and a card
 * colour string that defaults to #198aff.
 */
package com.chinamobile.aisms.sdk;

import android.graphics.Color;

/**
 * 短信模板View配置类
 */
@PublicApi
public class SmsTemplateOption {


    public String timeFormat = null;

    public boolean isShowViewTime = false;

    public String cardColor = "#198aff";

    public SmsTemplateOption() {

    }

    public SmsTemplateOption setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public SmsTemplateOption setShowViewTime(boolean showViewTime) {
        isShowViewTime = showViewTime;
        return this;
    }

    /**
     * Color.parseColor throws on a malformed string before the assignment runs, so a bad value
     * leaves the previous colour in place.
     */
    public SmsTemplateOption setCardColor(String cardColor) {
        // 颜色格式不合法时抛出异常
        Color.parseColor(cardColor);
        this.cardColor = cardColor;
        return this;
    }
}
