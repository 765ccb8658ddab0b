package com.chad.tensurainterface.client.rebirth.art;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.rebirth.data.RaceFacts;

import org.junit.jupiter.api.Test;

// R6: the start's resource reload cuts the race faces from race_portraits.json; races without a face
// get their family's emblem, the family read from the words of the race id.
class RebirthPortraitsTest {
    @Test
    void theReloadLoadsTheManifestsFaces() {
        Host.start();
        assertTrue(RacePortraits.hasFace("tensura:slime"));
        assertFalse(RacePortraits.hasFace("tensura:demon_slime"));
        assertNotEquals(RacePortraits.faceKey("tensura:slime"), RacePortraits.faceKey("tensura_interface:crest"));
    }

    @Test
    void theFamilyComesFromAnAliasAFamilyIdOrAWordHoldingOne() {
        assertEquals(RebirthFamily.SLIME, RaceFacts.familyOf("tensura:metal_slime"));
        assertEquals(RebirthFamily.OGRE, RaceFacts.familyOf("tensura:kijin"));
        assertEquals(RebirthFamily.GOBLIN, RaceFacts.familyOf("tensura:hobgoblin"));
        // Family ids under four letters match only as a whole word ("elf" is not in "shelf").
        assertEquals(RebirthFamily.ELF, RaceFacts.familyOf("x:high_elf"));
        assertEquals(RebirthFamily.CREST, RaceFacts.familyOf("x:bookshelf"));
    }
}
