package com.torvatec.headupscreenapp.common;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.torvatec.headupscreenapp.R;

public class NetworkChange {

    /**
     * Joins the phone to the given Wi-Fi. security is one of the R.array.country_arrays names:
     * the first one (OPEN) joins without a key, any other name joins with key as WPA/WPA2 PSK.
     */
    public static void ChangeSSIS(String ssid, String key, String security, Context context) {
        WifiManager wifiManager = getWifiManager(context);
        String open = context.getResources().getStringArray(R.array.country_arrays)[0];

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (security.equals(open)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + key + "\"";
        }

        int networkId = wifiManager.addNetwork(config);
        // addNetwork gives -1 when the network was saved by someone else (e.g. the user), so
        // that saved entry is used instead.
        if (networkId == -1) {
            for (WifiConfiguration saved : wifiManager.getConfiguredNetworks()) {
                if (config.SSID.equals(saved.SSID)) {
                    networkId = saved.networkId;
                }
            }
        }
        wifiManager.disconnect();
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }

    public static boolean check_connected_network(Context context, String ssid) {
        return ("\"" + ssid + "\"").equals(getWifiManager(context).getConnectionInfo().getSSID());
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
