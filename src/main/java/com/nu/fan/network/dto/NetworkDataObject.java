/*
 * Bundles the parts of one HTTP request: NetworkManager fills it through setters and passes it to
 * SubmitRequestAsyncTask. It holds data only and checks no field.
 */
package com.nu.fan.network.dto;

import java.util.Map;

/**
 * One request: where it goes, how, and what it carries.
 */
public class NetworkDataObject {
    private String url;
    /**
     * Holds the HTTP method string exactly as given, for example "POST"; nothing here validates
     * it.
     */
    private String networkMethord;
    private Map<String, String> headerParams;
    private Map<String, String> dataToSend;
    private String basicAuthUserCredentials;
    /**
     * The only field made at construction and the only one without a setter. Each request
     * therefore carries its own NetworkConfig, with the default 2 retries and a 30000 ms timeout.
     */
    private NetworkConfig networkConfig = new NetworkConfig();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNetworkMethord() {
        return networkMethord;
    }

    public void setNetworkMethord(String networkMethord) {
        this.networkMethord = networkMethord;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    public Map<String, String> getDataToSend() {
        return dataToSend;
    }

    public void setDataToSend(Map<String, String> dataToSend) {
        this.dataToSend = dataToSend;
    }

    public String getBasicAuthUserCredentials() {
        return basicAuthUserCredentials;
    }

    public void setBasicAuthUserCredentials(String basicAuthUserCredentials) {
        this.basicAuthUserCredentials = basicAuthUserCredentials;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }
}
