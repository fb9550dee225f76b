/*
 * Holds the constant values of a byte-level packet protocol: one shared header byte, a type code
 * for each packet kind (0x50 through 0x56), the array size used for each packet, and the code
 * tables carried inside them. Nothing here is computed. Code that builds or parses packets reads
 * these fields, so changing a value changes the bytes it produces or expects.
 */
package com.torvatec.headupscreenapp.prefs;

public class HUSProtocol {
    public static final byte HEADER = 0x7b;

    /**
     * The turn-by-turn type and its instruction codes are int, unlike the byte-typed fields
     * further down, so they need a cast wherever they are written into a byte array; 0x51 fits in
     * a signed byte.
     */
    public static final int TBT_PACKET_TYPE = 0x51;
    public static final int TBT_PACKET_ARRAY_LENGTH = 4;

    public static final int TBT_NAV_INSTR_COUNT = 20;
    /**
     * The instruction codes are neither in numeric order nor contiguous: no name here takes 14, 20
     * through 29 or 31, and the roundabout U exit sits at 30 among codes that otherwise run up to
     * 19.
     */
    public static final int TBT_PACKET_NAV_INSTR_NONE = 0;
    public static final int TBT_PACKET_TURN_LEFT = 1;
    public static final int TBT_PACKET_TURN_RIGHT = 2;
    public static final int TBT_PACKET_KEEP_LEFT = 3;
    public static final int TBT_PACKET_KEEP_RIGHT = 4;
    public static final int TBT_PACKET_CONTINUE_STRAIGHT = 5;

    public static final int TBT_ROUNDABOUT_ENTER = 6;
    public static final int TBT_ROUNDABOUT_EXIT = 7;
    public static final int TBT_ROUNDABOUT_LEFT = 8;
    public static final int TBT_ROUNDABOUT_EXIT_LEFT = 9;
    public static final int TBT_ROUNDABOUT_STRAIGHT = 10;
    public static final int TBT_ROUNDABOUT_RIGHT = 11;
    public static final int TBT_ROUNDABOUT_EXIT_RIGHT = 12;
    public static final int TBT_ROUNDABOUT_U = 13;
    public static final int TBT_EXIT_LEFT = 16;
    public static final int TBT_EXIT_RIGHT = 17;
    public static final int TBT_ROUNDABOUT_EXIT_U = 30;
    public static final int TBT_U_TURN = 19;
    public static final int TBT_APPROACHING_DESTINATION = 15;
    public static final int TBT_WAYPOINT_DELAY = 18;

    // Roundabout enter / exit codes
    public static final int TBT_ROUNDABUT_ENTER_EXIT_0 = 32;
    /**
     * Each code is 32 plus the exit number from 0 to 15, so exit 3 is 35 and exit 15 is 47, clear
     * of every code above.
     */
    public static final int TBT_ROUNDABUT_ENTER_EXIT_1 = 33;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_2 = 34;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_3 = 35;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_4 = 36;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_5 = 37;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_6 = 38;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_7 = 39;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_8 = 40;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_9 = 41;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_10 = 42;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_11 = 43;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_12 = 44;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_13 = 45;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_14 = 46;
    public static final int TBT_ROUNDABUT_ENTER_EXIT_15 = 47;

    public static final byte ETA_PACKET_TYPE = 0x52;
    /**
     * For this packet the array length (10) and the packet length (7) differ, so the two fields
     * are not interchangeable.
     */
    public static final byte ETA_PACKET_ARRAY_LENGTH = 10;
    public static final byte ETA_PACKET_LENGTH = 7;

    public static final byte ETA_DISTANCE_PACKET_TYPE = 0x56;
    public static final byte ETA_DISTANCE_PACKET_ARRAY_LENGTH = 7;

    public static final byte DISTANCE_PACKET_TYPE = 0x53;
    public static final byte DISTANCE_PACKET_ARRAY_LENGTH = 7;

    public static final byte LEFT_LANE_PACKET_TYPE = 0x55;
    public static final byte LEFT_LANE_PACKET_LENGTH = 1;
    public static final byte LEFT_LANE_ARRAY_LENGTH = 4;

    public static final byte WAZE_MODE_PACKET_TYPE = 0x50;
    public static final byte WAZE_MODE_ARRAY_LENGTH = 4;
    public static final byte WAZE_MODE_ON = 0x01;
    public static final byte WAZE_MODE_OFF = 0x00;

    public static final byte GPS_PACKET_TYPE = 0x54;
    public static final byte GPS_PACKET_LENGTH = 1;
    public static final byte GPS_PACKECT_ARRAY_LENGTH = 4;
    public static final byte GPS_PACKET_DATA_VALID = 0x01;
    public static final byte GPS_PACKET_DATA_NO_VALID = 0x00;


}
