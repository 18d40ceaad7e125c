package com.nu.fan.network.constants;

/**
 * Types of possible HTTP methods
 *
 */
public enum NetworkHttpMethods {
    /**
     * Constant names match HTTP method tokens, so name() gives the method string.
     */
    GET,
    HEAD,
    POST,
    PUT,
    DELETE,
    TRACE,
    OPTIONS,
    CONNECT,
    PATCH
}
