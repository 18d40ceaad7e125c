/*
 * Callback interface with a single webLink method that takes one String, videoId.
 */
package com.nu.fan.utils;

public interface WebListener {
    void webLink(String videoId);
}
