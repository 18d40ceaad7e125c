package com.nu.fan.network;

import com.nu.fan.network.async.SubmitRequestAsyncTask;
import com.nu.fan.network.dto.NetworkDataObject;
import com.nu.fan.network.interfaces.NetworkManagerInterface;

import java.util.Map;

/**
 * Sends a request on a SubmitRequestAsyncTask and hands the answer to the given listener.
 */
public class NetworkManager {

    /**
     * @param headerParams request headers, or null
     * @param dataToSend   form fields, URL-encoded into the body, or null
     * @param credentials  "user:password" for Basic auth, or null
     * @param classOfT     class the answer is parsed into with Gson, or null for the raw text
     */
    public void networkSubmitRequest(NetworkManagerInterface listener, String url, String method,
                                     Map<String, String> headerParams, Map<String, String> dataToSend,
                                     String credentials, Class classOfT) {
        NetworkDataObject networkDataObject = new NetworkDataObject();
        networkDataObject.setUrl(url);
        networkDataObject.setNetworkMethord(method);
        networkDataObject.setHeaderParams(headerParams);
        networkDataObject.setDataToSend(dataToSend);
        networkDataObject.setBasicAuthUserCredentials(credentials);

        new SubmitRequestAsyncTask(listener, classOfT).execute(networkDataObject);
    }
}
