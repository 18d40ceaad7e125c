package com.nu.fan.network.async;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.nu.fan.network.dto.NetworkDataObject;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AsyncTask for submitting a request and receiving the response
 * and update this on {@link NetworkManagerInterface} reference
 *
 */
public class SubmitRequestAsyncTask extends AsyncTask<NetworkDataObject, Void, String> {

    private Class mClassObjectT;
    private String response;
    /**
     * Counts failed attempts across the recursive makeRequest calls of this task.
     */
    private int currentRetryIndex = 0;

    /**
     * Async task to make a request and gives response in onPostExecute
     *
     * @param mNetworkManagerInterface when client made POST/GET request same will also GIVE
     *                                 success response on {@link NetworkManagerInterface#onSuccess} OR failure response on
     *                                 with error messages on {@link NetworkManagerInterface#onFailure}
     */
    public SubmitRequestAsyncTask(final NetworkManagerInterface mNetworkManagerInterface) {
        this.mNetworkManagerInterface = mNetworkManagerInterface;
    }

    /**
     * Async task to make a request and gives response in onPostExecute
     *
     * @param mNetworkManagerInterface when client made POST/GET request same will also GIVE
     *                                 success response on {@link NetworkManagerInterface#onSuccess} OR failure response
     *                                 on {@link NetworkManagerInterface#onFailure}
     * @param classOfT                 POJO class of type which's object we need to get on onSucess(Object object)
     */
    public SubmitRequestAsyncTask(final NetworkManagerInterface mNetworkManagerInterface, final Class classOfT) {
        this.mNetworkManagerInterface = mNetworkManagerInterface;
        this.mClassObjectT = classOfT;
    }

    private boolean isRequestSucessful = true;
    private HttpURLConnection networkConnection;

    /**
     * client network reference to get response from {@link HttpURLConnection} and send on AsyncTask#onPostExecute
     */
    private NetworkManagerInterface mNetworkManagerInterface;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared for each run so a previous failure does not carry over.
        isRequestSucessful = true;
    }

    @Override
    protected String doInBackground(NetworkDataObject... maNetworkDataObject) {

        BufferedReader reader = null;
        try {
            // Only the first data object is sent. A null connection, after retries run out, throws
            // here and ends as a failure.
            networkConnection = makeRequest(maNetworkDataObject[0]);
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(networkConnection.getInputStream()));

            // readLine strips line endings, so "\n" is put back. response holds each line, then
            // the whole body.
            while ((response = reader.readLine()) != null) {
                sb.append(response + "\n");
            }
            response = sb.toString();
            Log.i("network response :" + maNetworkDataObject[0].getUrl(), response);
        } catch (Exception e) {
            isRequestSucessful = false;
            response = e.toString();
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String maResponse) {
        super.onPostExecute(maResponse);
        if (isRequestSucessful) {
            // Runs on the main thread. A Gson parse error or an exception from onSuccess is printed
            // and handed to onFailure.
            try {
                if (mClassObjectT != null) {
                    mNetworkManagerInterface.onSuccess(
                            new Gson().fromJson(maResponse, mClassObjectT));
                } else {
                    mNetworkManagerInterface.onSuccess(maResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mNetworkManagerInterface.onFailure(e.toString());
            }
        } else {
            mNetworkManagerInterface.onFailure(maResponse);
        }

    }

    /**
     * Close HTTP URL connection
     */
    public void closeHttpURLConnection() {
        // Stays null until doInBackground has opened a connection.
        if (networkConnection != null) {
            networkConnection.disconnect();
        }
    }

    /**
     * Opens the connection, sends the data and retries on failure
     * @param mNetworkDataObject the data to be sent over network
     * @return HttpURLConnection connection object
     */
    private HttpURLConnection makeRequest(NetworkDataObject mNetworkDataObject) {
        HttpURLConnection urlConnection = null;
        String send_data = NetworkUtils.getEncodedData(mNetworkDataObject.getDataToSend());
        int requestRetryCount = mNetworkDataObject.getNetworkConfig().getRetryCount();

        try {
            // With a retry count of 2, indexes 0, 1 and 2 give up to three attempts; after that
            // null is returned.
            if (currentRetryIndex <= requestRetryCount) {

                URL url = new URL(mNetworkDataObject.getUrl());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(mNetworkDataObject.getNetworkMethord());
                urlConnection.setConnectTimeout(mNetworkDataObject.getNetworkConfig().getTimeout());
                urlConnection.setReadTimeout(mNetworkDataObject.getNetworkConfig().getTimeout());

                if (mNetworkDataObject.getHeaderParams() != null) {
                    NetworkUtils.setRequestHeader(urlConnection, mNetworkDataObject.getHeaderParams());
                }


                // Credentials must be longer than one character. Content-Type is set only together
                // with Basic auth.
                if (mNetworkDataObject.getBasicAuthUserCredentials() != null && mNetworkDataObject.getBasicAuthUserCredentials().length() > 1) {
                    byte[] data = mNetworkDataObject.getBasicAuthUserCredentials().getBytes("UTF-8");
                    String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
                    String auth = "Basic " + base64;
                    urlConnection.setRequestProperty("Authorization", auth);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                }

                if (mNetworkDataObject.getNetworkMethord().equalsIgnoreCase("GET")) {
                    urlConnection.setDoOutput(false);
                } else {
                    urlConnection.setDoOutput(true);
                }


                // A body is written only when the encoded data is non-empty.
                if (send_data != null && !send_data.isEmpty()) {
                    OutputStreamWriter send_data_writer = new OutputStreamWriter(
                            urlConnection.getOutputStream());
                    send_data_writer.write(send_data);
                    send_data_writer.flush();
                    send_data_writer.close();
                }

                // Forces the request to be sent
                urlConnection.getResponseCode();
                urlConnection.getResponseMessage();
            }
        } catch (Exception e) {
            // Each failure retries by recursion; once the index passes the retry count, null flows
            // back up the chain.
            currentRetryIndex++;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            urlConnection = makeRequest(mNetworkDataObject);
        }

        return urlConnection;
    }
}
