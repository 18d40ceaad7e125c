/*
 * Holds the request parameter names and HTTP method strings shared by the networking code; each
 * parameter value is the exact key placed in a request.
 */
package com.nu.fan.network.constants;

public class NetworkConstants {
    /**
     * Has the same value as PARAM_RESTAURANT_ID, so either constant produces the same key.
     */
    public static final String PARAM_RESTAURANT = "restaurant_id";
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_FSO_ID = "fso_id";
    public static final String PARAM_NAME = "name";
    /**
     * The request task compares the method with GET ignoring case and turns off output only for
     * GET.
     */
    public static final String NETWORK_METHORD_GET = "GET";
    public static final String NETWORK_METHORD_POST = "POST";
    public static final String PARAM_CNIC = "cnic";
    public static final String PARAM_DATA = "data";
    public static final String PARAM_RESTAURANT_ID = "restaurant_id";
    public static final String PARAM_CUSTOMER_ID = "customer_id";
    public static final String PARAM_IMEI = "imei_number";

    public static final String PARAM_JOB_ID = "JobId";
    /**
     * Same key as PARAM_WARRANTY_NO, so both send WarrantyNo.
     */
    public static final String PARAM_WARRANTY_NUMBER = "WarrantyNo";
    public static final String PARAM_CONTACT_NUMBER = "ContactNo";
    public static final String PARAM_CONTACT_NAME = "ContactName";
    public static final String PARAM_DESCRIPTION = "Description";
    public static final String PARAM_OUTDOOR_ID = "OutdoorSerial";
    public static final String PARAM_INDOOR_ID = "IndoorSerial";
    public static final String PARAM_INDOOR_MODEL_ID = "IndoorModel";
    public static final String PARAM_BRAND_ID = "BrandId";
    public static final String PARAM_ACTUAL_PROBLEM_ID = "ActualProblem";
    public static final String PARAM_LATTITUDE = "Lattitude";
    public static final String PARAM_LONGITUDE = "Longitude";
    public static final String PARAM_PART = "Parts";
    public static final String PARAM_USER_TYPE = "User_Type_ID";
    public static final String PARAM_WARRANTY_NO = "WarrantyNo";
}
