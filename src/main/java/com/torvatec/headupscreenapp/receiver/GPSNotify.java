/*
 * Single-method callback; it passes no arguments, so implementers fetch any state themselves.
 */
package com.torvatec.headupscreenapp.receiver;

public interface GPSNotify {
    void onGPSStateChanged();
}
