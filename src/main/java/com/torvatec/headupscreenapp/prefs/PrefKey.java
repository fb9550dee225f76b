/*
 * Names three preference keys, each string equal to its field name.
 */
package com.torvatec.headupscreenapp.prefs;

public class PrefKey {
    public static final String MICOM_REV = "MICOM_REV";
    public static final String MICOM_MAJOR = "MICOM_MAJOR";
    public static final String MICOM_MINOR = "MICOM_MINOR";
}
