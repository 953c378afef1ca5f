package com.synolor.aoi.config;

/**
 * Selects which server set in Params is used.
 */
public class AoiEnvConfig {

    public enum AoiEnvType {
        SYNOLOR_ONLINE_ENV, // 正式环境
        SYNOLOR_TEST_ENV, // 测试环境
        SYNOLOR_DEV_ENV, // 开发环境
        CMCC_ENV // 运营商环境
    }

    // 暂时只支持切换环境， 如需要设置参数请到 {@link Params}中修改
    public static final  AoiEnvType aoiEnv = AoiEnvType.SYNOLOR_ONLINE_ENV;
}
