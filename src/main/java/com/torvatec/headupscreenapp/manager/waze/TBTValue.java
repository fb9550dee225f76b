/*
 * Translates navigation indexes into the HUD's turn-by-turn codes from HUSProtocol by table
 * lookup. An instruction number picks from one table and a roundabout exit number from another.
 * Both lookups check bounds first and fall back to TBT_PACKET_NAV_INSTR_NONE, so an unknown index
 * gives a code instead of an exception.
 */
package com.torvatec.headupscreenapp.manager.waze;

import com.torvatec.headupscreenapp.prefs.HUSProtocol;

public class TBTValue {
    /**
     * Waze instruction n maps to entry n: the TBT codes in HUSProtocol's declaration order.
     */
    private static final int[] INSTRUCTIONS = {
            HUSProtocol.TBT_PACKET_NAV_INSTR_NONE,
            HUSProtocol.TBT_PACKET_TURN_LEFT,
            HUSProtocol.TBT_PACKET_TURN_RIGHT,
            HUSProtocol.TBT_PACKET_KEEP_LEFT,
            HUSProtocol.TBT_PACKET_KEEP_RIGHT,
            HUSProtocol.TBT_PACKET_CONTINUE_STRAIGHT,
            HUSProtocol.TBT_ROUNDABOUT_ENTER,
            HUSProtocol.TBT_ROUNDABOUT_EXIT,
            HUSProtocol.TBT_ROUNDABOUT_LEFT,
            HUSProtocol.TBT_ROUNDABOUT_EXIT_LEFT,
            HUSProtocol.TBT_ROUNDABOUT_STRAIGHT,
            HUSProtocol.TBT_ROUNDABOUT_RIGHT,
            HUSProtocol.TBT_ROUNDABOUT_EXIT_RIGHT,
            HUSProtocol.TBT_ROUNDABOUT_U,
            HUSProtocol.TBT_EXIT_LEFT,
            HUSProtocol.TBT_EXIT_RIGHT,
            HUSProtocol.TBT_ROUNDABOUT_EXIT_U,
            HUSProtocol.TBT_U_TURN,
            HUSProtocol.TBT_APPROACHING_DESTINATION,
            HUSProtocol.TBT_WAYPOINT_DELAY
    };

    /**
     * Exit n sits at index n across 16 entries, so this array's own length is the bound
     * getRoundAbout checks.
     */
    private static final int[] ROUNDABOUT_EXITS = {
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_0, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_1,
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_2, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_3,
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_4, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_5,
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_6, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_7,
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_8, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_9,
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_10, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_11,
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_12, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_13,
            HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_14, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_15
    };

    /**
     * Anything outside 0 to TBT_NAV_INSTR_COUNT - 1 gives TBT_PACKET_NAV_INSTR_NONE.
     */
    public static int getInstructionVal(int instruction) {
        // The bound is HUSProtocol's count, not INSTRUCTIONS.length, so the count has to stay
        // within the table's 20 entries or a high index would throw
        // ArrayIndexOutOfBoundsException. For example, 2 gives TBT_PACKET_TURN_RIGHT and -1 falls
        // through to the default.
        if (instruction >= 0 && instruction < HUSProtocol.TBT_NAV_INSTR_COUNT) {
            return INSTRUCTIONS[instruction];
        }
        return HUSProtocol.TBT_PACKET_NAV_INSTR_NONE;
    }

    /**
     * Exit 0 to 15 gives TBT_ROUNDABUT_ENTER_EXIT_<exit>; anything else TBT_PACKET_NAV_INSTR_NONE.
     */
    public static int getRoundAbout(int exit) {
        // For example, exit 3 gives TBT_ROUNDABUT_ENTER_EXIT_3, while 16 or -1 returns the same
        // code as an unknown instruction.
        if (exit >= 0 && exit < ROUNDABOUT_EXITS.length) {
            return ROUNDABOUT_EXITS[exit];
        }
        return HUSProtocol.TBT_PACKET_NAV_INSTR_NONE;
    }
}
