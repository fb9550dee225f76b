// Stand-in for the Waze SDK (com.waze.sdk), which cannot be had here: only what WazeActivity calls.
// Holds the settings given to WazeSDKManager.initSDK; it does nothing with them.
package com.waze.sdk;

import android.app.PendingIntent;

public class WazeSDKSettings {
    private final PendingIntent openMeIntent;
    private final boolean hideAppIcon, disableRoutePreview, useBottomDockButton;
    private final String carId, vehicleType, voiceId;

    private WazeSDKSettings(Builder b) {
        openMeIntent = b.openMeIntent;
        hideAppIcon = b.hideAppIcon;
        disableRoutePreview = b.disableRoutePreview;
        useBottomDockButton = b.useBottomDockButton;
        carId = b.carId;
        vehicleType = b.vehicleType;
        voiceId = b.voiceId;
    }

    public PendingIntent getOpenMeIntent() { return openMeIntent; }
    public boolean isHideAppIcon() { return hideAppIcon; }
    public boolean isDisableRoutePreview() { return disableRoutePreview; }
    public boolean isUseBottomDockButton() { return useBottomDockButton; }
    public String getCarId() { return carId; }
    public String getVehicleType() { return vehicleType; }
    public String getVoiceId() { return voiceId; }

    public static class Builder {
        private PendingIntent openMeIntent;
        private boolean hideAppIcon, disableRoutePreview, useBottomDockButton;
        private String carId, vehicleType, voiceId;

        public Builder setOpenMeIntent(PendingIntent intent) { openMeIntent = intent; return this; }
        public Builder setHideAppIcon(boolean hide) { hideAppIcon = hide; return this; }
        public Builder setDisableRoutePreview(boolean disable) { disableRoutePreview = disable; return this; }
        public Builder setUseBottomDockButton(boolean use) { useBottomDockButton = use; return this; }
        public Builder setCarId(String id) { carId = id; return this; }
        public Builder setVehicleType(String type) { vehicleType = type; return this; }
        public Builder setVoiceId(String id) { voiceId = id; return this; }

        public WazeSDKSettings build() { return new WazeSDKSettings(this); }
    }
}
