/*
 * Callback for a permission request: either all granted, or the denied names.
 */
package com.chinamobile.contacts.im.permission;

public interface PermissionCallback {

    void onAllGranted();

    void onDenied(String[] deniedPermissions);
}
