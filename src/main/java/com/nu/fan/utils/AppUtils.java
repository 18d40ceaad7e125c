package com.nu.fan.utils;

import java.text.SimpleDateFormat;

public class AppUtils {

    /**
     * Rewrites a date from one SimpleDateFormat pattern to another. A date that does not parse is
     * returned as it came.
     */
    public static String changeFormat(String inputFormat, String outputFormat, String date) {
        try {
            return new SimpleDateFormat(outputFormat).format(new SimpleDateFormat(inputFormat).parse(date));
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }
}
