/*
 * Holds one string constant whose value matches its field name.
 */
package com.torvatec.headupscreenapp.prefs;

public class WazeNotice {
    public static final String RELOAD = "RELOAD";
}
