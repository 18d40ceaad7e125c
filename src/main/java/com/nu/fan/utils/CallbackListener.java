/*
 * Callback interface with a single sendData method that takes no arguments.
 */
package com.nu.fan.utils;

public interface CallbackListener {
    void sendData();
}
