package com.nu.fan;

import android.app.Application;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nu.fan.network.NetworkManager;

/**
 * Holds the device id, the signed-in user's id and the network manager. They are set here, before
 * anything reads Constants, whose URLs are built from them when it first loads.
 */
public class NUFanClubApplication extends Application {

    public static String IMEI = "";
    public static String UID = "";
    public static NetworkManager mNetManager;

    @Override
    public void onCreate() {
        super.onCreate();
        IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        UID = getSharedPreferences("User", MODE_PRIVATE).getString("uid", "");
        mNetManager = new NetworkManager();
        FacebookSdk.sdkInitialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
