// Stand-in for the Waze SDK (com.waze.sdk), which cannot be had here: only what WazeActivity calls.
// The settings are taken as the SDK takes them; the stand-in Waze needs none of them.
package com.waze.sdk;

import android.app.PendingIntent;

public class WazeSDKSettings {

    public static class Builder {
        public Builder setOpenMeIntent(PendingIntent intent) { return this; }
        public Builder setHideAppIcon(boolean hide) { return this; }
        public Builder setDisableRoutePreview(boolean disable) { return this; }
        public Builder setUseBottomDockButton(boolean use) { return this; }
        public Builder setCarId(String id) { return this; }
        public Builder setVehicleType(String type) { return this; }
        public Builder setVoiceId(String id) { return this; }

        public WazeSDKSettings build() { return new WazeSDKSettings(); }
    }
}
