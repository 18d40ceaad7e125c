package com.nu.fan.network.dto;

/**
 * Request parameters; the screens construct one before each request.
 */
public class RequestParams {
}
