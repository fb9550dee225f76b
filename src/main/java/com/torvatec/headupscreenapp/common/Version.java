package com.torvatec.headupscreenapp.common;

public class Version implements Comparable<Version> {
    private final int[] parts;

    /**
     * Takes dot-separated numbers, so "01.02.00" equals "1.2.0". A part that is not a number
     * throws NumberFormatException.
     */
    public Version(String version) {
        String[] split = version.split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    /**
     * Compares the numbers in turn and returns -1, 0 or 1. A missing part counts as 0.
     */
    @Override
    public int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
