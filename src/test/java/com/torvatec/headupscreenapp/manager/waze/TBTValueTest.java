/*
 * Checks TBTValue's mapping of Waze instruction and roundabout-exit numbers to HUSProtocol TBT
 * codes. The instruction codes are collected by reflection, from the field named
 * TBT_PACKET_NAV_INSTR_NONE through TBT_WAYPOINT_DELAY in getDeclaredFields order, and instruction
 * n must give the n-th of them. Indices out of range on either side must give NONE.
 */
package com.torvatec.headupscreenapp.manager.waze;

import static org.junit.Assert.assertEquals;

import com.torvatec.headupscreenapp.prefs.HUSProtocol;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Waze's instruction and roundabout-exit numbers as TBT codes. */
public class TBTValueTest {

    /** The TBT codes HUSProtocol declares, NAV_INSTR_NONE to WAYPOINT_DELAY, in their order. */
    private static List<Integer> declaredInstructions() throws IllegalAccessException {
        List<Integer> codes = new ArrayList<>();
        boolean in = false;
        for (Field f : HUSProtocol.class.getDeclaredFields()) {
            in |= f.getName().equals("TBT_PACKET_NAV_INSTR_NONE");
            if (in) {
                codes.add(f.getInt(null));
            }
            if (f.getName().equals("TBT_WAYPOINT_DELAY")) {
                break;
            }
        }
        return codes;
    }

    @Test
    public void instructionNIsTheNthDeclaredCode() throws Exception {
        List<Integer> declared = declaredInstructions();
        // TBT_NAV_INSTR_COUNT must match the number of fields collected, so a code added or
        // removed without updating the count fails here.
        assertEquals(HUSProtocol.TBT_NAV_INSTR_COUNT, declared.size());
        for (int n = 0; n < declared.size(); n++) {
            assertEquals("instruction " + n, (int) declared.get(n), TBTValue.getInstructionVal(n));
        }
        assertEquals(HUSProtocol.TBT_PACKET_NAV_INSTR_NONE, TBTValue.getInstructionVal(-1));
        // -1 and TBT_NAV_INSTR_COUNT lie one step outside the valid indices on each side.
        assertEquals(HUSProtocol.TBT_PACKET_NAV_INSTR_NONE, TBTValue.getInstructionVal(HUSProtocol.TBT_NAV_INSTR_COUNT));
    }

    @Test
    public void roundaboutExitsZeroToFifteen() {
        for (int exit = 0; exit <= 15; exit++) {
            // Exit n must map to EXIT_0 + n, so the codes for exits 0 to 15 have to be
            // consecutive; -1 and 16 fall outside and give NONE.
            assertEquals("exit " + exit, HUSProtocol.TBT_ROUNDABUT_ENTER_EXIT_0 + exit, TBTValue.getRoundAbout(exit));
        }
        assertEquals(HUSProtocol.TBT_PACKET_NAV_INSTR_NONE, TBTValue.getRoundAbout(-1));
        assertEquals(HUSProtocol.TBT_PACKET_NAV_INSTR_NONE, TBTValue.getRoundAbout(16));
    }
}
