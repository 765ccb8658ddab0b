package com.chad.tensurainterface.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;

import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

// S4: Tensura's `/tensura ability set slot`, typed into chat and run by the integrated server, takes UI slots up to 8
// and writes each to its storage index.
class AbilityCommandTest {
    @Test
    void commandWritesTheUiSlotToItsStorageIndex() {
        Host.leave();
        Minecraft mc = Host.joined();
        try {
            String reply = Host.run("chat /tensura ability set slot tensura:water_blade 0 3");
            assertTrue(reply.contains("chat: Set Water Blade to ability slot 3") && reply.contains("result 1"), reply);
            // UI slot 3 is the fourth on the bar, kept at storage index 6 (3-5 are Tensura's reserved ones).
            assertEquals("tensura:water_blade", TensuraStorages.getAbilityFrom(mc.player).getAbilitySlots().get(6).getSkill()
                    .getRegistryName().toString());
            // Eight slots, UI 0-7: 8 is past the bar.
            assertTrue(Host.run("chat /tensura ability set slot tensura:water_blade 0 8").contains("below 8"));
        } finally {
            Host.leave();
        }
    }
}
