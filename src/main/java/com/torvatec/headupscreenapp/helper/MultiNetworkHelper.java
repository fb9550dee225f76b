package com.torvatec.headupscreenapp.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;

public class MultiNetworkHelper {
    private static MultiNetworkHelper instance;

    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    private ConnectivityManager.NetworkCallback wifiCallback;

    public static synchronized MultiNetworkHelper getInstance() {
        if (instance == null) {
            instance = new MultiNetworkHelper();
        }
        return instance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * True when the active (default) network is Wi-Fi.
     */
    public boolean isWifiDefault() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Requests the Wi-Fi network and binds the process to it, so the HUD socket goes over Wi-Fi
     * while mobile data stays the default network. The request stays registered (it keeps the
     * Wi-Fi up and rebinds when Wi-Fi comes back) until the next call replaces it. onConnected is
     * called once, on a ConnectivityManager thread.
     */
    public void switchToWifi(Context context, final MultiNetworkCallback callback) {
        if (wifiCallback != null) {
            connectivityManager.unregisterNetworkCallback(wifiCallback);
        }
        wifiCallback = new ConnectivityManager.NetworkCallback() {
            private boolean notified;

            @Override
            public void onAvailable(Network network) {
                connectivityManager.bindProcessToNetwork(network);
                if (!notified) {
                    notified = true;
                    callback.onConnected();
                }
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        connectivityManager.requestNetwork(request, wifiCallback);
    }

    public interface MultiNetworkCallback {
        void onConnected();
    }
}
