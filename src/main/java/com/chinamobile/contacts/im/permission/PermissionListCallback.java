package com.chinamobile.contacts.im.permission;

import java.util.List;

/**
 *  把这个callback当作result，而不是callback
 */
public interface PermissionListCallback {
    /**
     * 请求权限结果
     * @param permissions - 未允许的权限列表
     */
    void result(List<String> permissions);
}
