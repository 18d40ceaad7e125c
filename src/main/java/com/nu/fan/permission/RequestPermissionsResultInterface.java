/*
 * Callback contract that passes on a permission request's code, permission names and grant
 * results.
 */
package com.nu.fan.permission;

public interface RequestPermissionsResultInterface {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
