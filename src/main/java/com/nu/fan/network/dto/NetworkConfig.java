package com.nu.fan.network.dto;

/**
 * How often a failed request is tried again, and the connect and read timeout in milliseconds.
 */
public class NetworkConfig {
    private int retryCount = 2;
    private int timeout = 30000;

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }
}
