/*
 * Fluent holder of four layout strings for MP menu items, item dividers, sub-items and sub-item
 * dividers. Every setter stores its argument and returns this, so calls can be chained in any
 * order.
 */
package com.chinamobile.aisms.sdk;

/**
 * mp菜单item view 配置
 */
@PublicApi
public class MpMenuViewOption {
    /**
     * All four strings start as null, meaning no layout has been set; the setters also accept null
     * and do no checking.
     */
    public String itemLayoutString = null;
    public String itemDividerLayoutString = null;
    public String subItemLayoutString = null;
    public String subItemDividerLayoutString = null;

    public MpMenuViewOption() {

    }

    /**
     * 设置itemLayout view
     *
     * @param itemLayoutString itemLayout
     */
    public MpMenuViewOption setMpItemLayout(String itemLayoutString) {
        this.itemLayoutString = itemLayoutString;
        return this;
    }

    /**
     * 设置itemDividerLayout view
     *
     * @param itemDividerLayoutString itemDividerLayout
     */
    public MpMenuViewOption setMpItemDividerLayout(String itemDividerLayoutString) {
        this.itemDividerLayoutString = itemDividerLayoutString;
        return this;
    }

    /**
     * Sub-item counterpart of setMpItemLayout; setSubItemDividerLayout below pairs with it as
     * setMpItemDividerLayout does.
     */
    public MpMenuViewOption setSubMpItemLayout(String subItemLayoutString) {
        this.subItemLayoutString = subItemLayoutString;
        return this;
    }

    public MpMenuViewOption setSubItemDividerLayout(String subItemDividerLayoutString) {
        this.subItemDividerLayoutString = subItemDividerLayoutString;
        return this;
    }

}
