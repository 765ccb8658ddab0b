package com.chad.tensurainterface.client.rebirth.data;

import com.chad.tensurainterface.client.rebirth.art.RebirthFamily;

/**
 * Which races burn in sunlight: the undead and vampire families.
 */
public final class UndeadRaceInfo {
    private UndeadRaceInfo() {
    }

    public static boolean sunlightVulnerable(String raceId) {
        RebirthFamily f = RaceFacts.familyOf(raceId);
        return f == RebirthFamily.UNDEAD || f == RebirthFamily.VAMPIRE;
    }
}
