// Stand-in for ShareSDK (a sharing service, not served): looks up a sharing target by name.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return SinaWeibo.NAME.equals(name) ? new SinaWeibo() : new Platform(name);
    }
}
