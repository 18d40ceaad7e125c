/*
 * Static helpers for sending requests: one form-encodes fields into a body string, one copies
 * headers onto an HttpURLConnection, and one checks that the device has a connected network.
 */
package com.nu.fan.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtils {

    /**
     * Form-encodes the fields as key=value pairs joined by '&'; null gives null.
     */
    public static String getEncodedData(Map<String, String> data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // The separator goes before every pair except the first, so the fields a=1 and
                // b="x y" become a=1&b=x+y. The pair order follows the map's iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // String.valueOf turns a null value into the text "null" instead of throwing.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this catch is not expected to run. If
            // it did run, the pairs encoded so far would be returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void setRequestHeader(HttpURLConnection connection, Map<String, String> headers) {
        // headers must not be null. setRequestProperty replaces any earlier value for the same
        // key, so the last entry for a key wins.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, for example in airplane mode,
        // so that case also returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
