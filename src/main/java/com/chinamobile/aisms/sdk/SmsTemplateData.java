/*
 * Public view of one parsed SMS template: its id, name, numeric type, industry and business names,
 * key/value fields, an optional image-text ad, a list of text ads and the source message. The
 * nested ad classes share their URL and opening fields through an abstract base, and each ad keeps
 * a reference back to the template that holds it. The toString methods build strings for
 * debugging.
 */
package com.chinamobile.aisms.sdk;

import java.util.List;

/**
 * 模板数据中转类
 * 外部需要处理数据,对外暴露此类
 */
@PublicApi
public class SmsTemplateData {

    public String templateId;

    public String templateName;

    /**
     * 模板的类型
     */
    public int smsTemplateType;

    /**
     * 模板各个字段参数的键值对列表
     */
    public List<SmsKeyInfo> smsKeyInfos;

    /**
     * 模板的行业类型名称
     */
    public String industryType;

    /**
     * 模板的业务类型名称
     */
    public String businessType;

    /**
     * 图文广告的对象
     */
    public SmsTemplateImageTextAd smsTemplateImageTextAd;

    /**
     * 文字广告的对象
     */
    public List<SmsTemplateTextAd> smsTemplateTextAds;

    /**
     * 每条短信的唯一标识
     * 包含上下文跳转的关键字
     */
    public MessageData messageData;

    /**
     * messageData is left out, so the message content does not appear in the string; the field
     * list and the ads print through their own toString methods.
     */
    @Override
    public String toString() {
        return "SmsTemplateData{" +
                "templateId='" + templateId + '\'' +
                ", templateName='" + templateName + '\'' +
                ", smsTemplateType=" + smsTemplateType +
                ", smsKeyInfos=" + smsKeyInfos +
                ", industryType='" + industryType + '\'' +
                ", businessType='" + businessType + '\'' +
                ", smsTemplateImageTextAd=" + smsTemplateImageTextAd +
                ", smsTemplateTextAds=" + smsTemplateTextAds +
                '}';
    }

    /**
     * Abstract, so ads exist only as image-text or text subclasses. openType decides which target
     * field is read; for example, openType 2 reads appPackageName and openType 3 reads downAppUrl.
     */
    @PublicApi
    public static abstract class SmsTemplateAd {
        /**
         * Back reference to the owning template. Because SmsTemplateData.toString prints its ads,
         * no ad toString may print this field, or the two calls would recurse without end.
         */
        public SmsTemplateData smsTemplateData;

        public String adId;

        /**
         * 广告位类型
         * 打开广告url相关参数
         * 0：内部浏览器打开
         * 1：外部浏览器打开
         * 2：唤起app打开
         * 3：应用商店下载
         * 5：其他
         */
        public int openType;

        /**
         * openType=0，1，5时，待打开的url
         */
        public String adUrl;

        /**
         * openType=2时，待唤起的包名
         */
        public String appPackageName;

        /**
         * openType=3时，待下载app地址
         */
        public String downAppUrl;

        /**
         * 唤起app的scheme地址
         */
        public String schemeUrl;

    }

    /**
     * 模板中图文广告内容
     */
    @PublicApi
    public static class SmsTemplateImageTextAd extends SmsTemplateAd {

        /**
         * super.toString() here is Object's, since SmsTemplateAd defines none, so the string ends
         * with the class name, an @ sign and a hex hash code.
         */
        @Override
        public String toString() {
            return "SmsTemplateImageTextAd{" +
                    "adId='" + adId + '\'' +
                    ", openType=" + openType +
                    ", adUrl='" + adUrl + '\'' +
                    ", appPackageName='" + appPackageName + '\'' +
                    ", downAppUrl='" + downAppUrl + '\'' +
                    ", schemeUrl='" + schemeUrl + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", adTitle='" + adTitle + '\'' +
                    ", adContent='" + adContent + '\'' +
                    "} " + super.toString();
        }

        public String imageUrl;

        public String adTitle;

        public String adContent;

    }

    /**
     * TextAd 文字广告
     */
    @PublicApi
    public static class SmsTemplateTextAd extends SmsTemplateAd {

        /**
         * Prints the shared ad fields plus adTitle and, like the image-text version, ends with
         * Object's class-name-and-hash text.
         */
        @Override
        public String toString() {
            return "SmsTemplateTextAd{" +
                    "adId='" + adId + '\'' +
                    ", openType=" + openType +
                    ", adUrl='" + adUrl + '\'' +
                    ", appPackageName='" + appPackageName + '\'' +
                    ", downAppUrl='" + downAppUrl + '\'' +
                    ", schemeUrl='" + schemeUrl + '\'' +
                    ", adTitle='" + adTitle + '\'' +
                    "} " + super.toString();
        }

        /**
         * Beyond the shared fields, a text ad carries only a title, with no image or body content.
         */
        public String adTitle;

    }

    /**
     * 模板数据的键值对
     */
    @PublicApi
    public static class SmsKeyInfo {

        /**
         * 唯一对应的key
         */
        public String key;

        /**
         * key对应的value值
         */
        public String value;

        /**
         * 数据顺序，号码所在位置
         */
        public int index;

        /**
         * Plain dump of key, value and index, used for logging the template fields.
         */
        @Override
        public String toString() {
            return "SmsKeyInfo{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", index=" + index +
                    '}';
        }
    }


}
