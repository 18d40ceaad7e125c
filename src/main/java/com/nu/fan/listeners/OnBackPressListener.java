/*
 * Single callback for handling a back press.
 */
package com.nu.fan.listeners;

public interface OnBackPressListener {
    void onPressBack();
}
