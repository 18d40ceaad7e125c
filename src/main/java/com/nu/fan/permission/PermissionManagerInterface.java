/*
 * Serializable callback contract that reports each permission's grant or denial with its request
 * code, plus an all-granted flag.
 */
package com.nu.fan.permission;

import java.io.Serializable;

public interface PermissionManagerInterface extends Serializable{
    String TAG = PermissionManagerInterface.class.getSimpleName();

    void onPermissionGranted(String permission, int REQUEST_CODE);

    void onPermissionDenied(String permission, int REQUEST_CODE);

    void isAllGranted(boolean isAllGranted);
}
