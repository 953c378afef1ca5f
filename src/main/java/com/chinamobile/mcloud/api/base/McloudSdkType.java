package com.chinamobile.mcloud.api.base;

/**
 * 模块的运行类型：
 * Static: 表示模块支持静态编译，即开发者可以直接在MCS模块项目工程里面来完成单个模块功能（如相册备份，文件上传等），并对外提供功能接口；
 * Service:表示模块按MCS标准服务的规范提供，即开发者将完成的单个模块的功能都封装到一个自定义级别的Service之中，若需要获取此模块功能，必须经通过Android绑定Service机制来调用；
 * Plugin:表示模块按MCS标准插件的规范提供，即开发者将完成的模块的功能都封装到一个Activity控件之中，并存放于MCS的公共模块仓库之中，接口调用通过在MCS主项目中调用MCS插件加载机制来实现对此模块功能的上层调用；
 * None:无效的模块运行类型，或不支持探测
 */
public enum McloudSdkType {
    /**
     * The names Static, Service and Plugin are capitalised here because static is a reserved word
     * in Java.
     */
    Static, // 模块运行类型为静态；
    Service, // 模块运行类型为Service服务；
    Plugin,	 // 模块运行类型为Plugin插件
    /**
     * Means an invalid type or that detection is not supported.
     */
    None	 // 无效的模块运行类型，或不支持探测
}
