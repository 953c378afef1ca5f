package com.chinamobile.aisms.sdk;

/**
 * SDK启动 配置参数
 */
@PublicApi
public class AISMSOption {

    /**
     * 不初始化模板
     */
    public static int INIT_TEMPLATE_NO = 0;

    /**
     * 总是初始化模板
     */
    public static int INIT_TEMPLATE_ALL = 1;

    /**
     * 只在WIFI下初始化模板
     */
    public static int INIT_TEMPLATE_WIFI = 2;


    /**
     * 不更新模板信息
     */
    public static long UPDATE_TEMPLATE_TIME_NEVER = -1;

    /**
     * 每次初始化更新模板信息
     */
    public static long UPDATE_TEMPLATE_TIME_EVERY = 0;


    /**
     * 24小时初始化更新模板信息
     */
    public static long UPDATE_TEMPLATE_TIME_24H = 24;


    /**
     * Defaults to INIT_TEMPLATE_ALL; only the three INIT_TEMPLATE_* values are documented, and the
     * setter does not reject other ints.
     */
    public int initSmsTemlate = INIT_TEMPLATE_ALL;

    /**
     * Hours between refreshes of the cached templates; -1 means never and 0 means on every init.
     * Any other value is read as a custom number of hours.
     */
    public long updateSmsTemplateTime = UPDATE_TEMPLATE_TIME_24H;

    public SmsTemplateOption smsTemplateOption;

    public MpMenuViewOption mpMenuViewOption;

    public boolean initMP = true;

    /**
     * Stays null unless setTyrzTokenData is called, so any reader must handle the missing-token
     * case.
     */
    public TyrzTokenData tyrzTokenData = null;

    public AISMSOption() {

    }

    /**
     * 设置初始化模板信息的方式
     *
     * @param initSmsTemlate {@link AISMSOption#INIT_TEMPLATE_ALL}: 总是初始化模板信息;
     *                       {@link AISMSOption#INIT_TEMPLATE_WIFI}: 设置为只在WIFI的网络下初始化模板;
     *                       {@link AISMSOption#INIT_TEMPLATE_NO}: 设置为不初始化模板
     * @return 设置
     */
    public AISMSOption setInitSmsTemlate(int initSmsTemlate) {
        // Stored as given with no range check, so an undocumented value reaches the init logic
        // unchanged.
        this.initSmsTemlate = initSmsTemlate;
        return this;
    }

    /**
     * 设置模板信息更新方式,初始化时更新或是多少小时更新一次本地缓存的模板信息
     *
     * @param updateSmsTemplateTime {@link AISMSOption#UPDATE_TEMPLATE_TIME_NEVER}: 不更新模板信息;
     *                              {@link AISMSOption#UPDATE_TEMPLATE_TIME_EVERY}: 设置为每次初始化时更新模板信息;
     *                              {@link AISMSOption#UPDATE_TEMPLATE_TIME_24H}: 设置每24小时更新一次模板;
     *                              其他参数为自定次数的小时
     * @return 设置
     */
    public AISMSOption setUpdateSmsTemplateTime(long updateSmsTemplateTime) {
        // Negative values other than -1 are accepted here too; their meaning depends on the code
        // that reads this field.
        this.updateSmsTemplateTime = updateSmsTemplateTime;
        return this;
    }

    /**
     * 设置SMS模板View相关的内容
     *
     * @param smsTemplateOption SMS 模板View对象
     * @return 设置
     */
    public AISMSOption setSmsTemplateOption(SmsTemplateOption smsTemplateOption) {
        this.smsTemplateOption = smsTemplateOption;
        return this;
    }

    /**
     * 设置 MpMenuView 相关的内容
     *
     * @param mpMenuViewOption MpMenuView 对象
     * @return 设置
     */
    public AISMSOption setMpMenuViewOption(MpMenuViewOption mpMenuViewOption) {
        this.mpMenuViewOption = mpMenuViewOption;
        return this;
    }

    /**
     * 设置是否初始化MP数据
     *
     * @param initMP true: 初始化 false:不初始化
     * @return 设置
     */
    public AISMSOption setInitMP(boolean initMP) {
        this.initMP = initMP;
        return this;
    }

    /**
     * 设置 token 相关的参数
     *
     * @param tyrzTokenData token 参数对象
     * @return 设置
     */
    public AISMSOption setTyrzTokenData(TyrzTokenData tyrzTokenData) {
        this.tyrzTokenData = tyrzTokenData;
        return this;
    }

}
