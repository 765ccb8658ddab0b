/*
 * Exercises SkillSlotsCommon, the common rules for the eight-slot ability bar, on a joined
 * integrated world. It covers the server guards that drop and count bad Tensura requests, the
 * mapping of command slots to storage indices, and the emptying of reserved preset entries on load
 * and on demand. A self-check on a missing type is checked too. Each test leaves to the title
 * afterwards. withEnabled restores the master switch. The rejected and cleared counters are
 * measured as increases from a baseline. logged captures warnings by swapping System.err.
 */
package com.chad.tensurainterface.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.config.InterfaceCommonConfig;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilityPreset;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// S1, S4-S7: the common half of the 8 slots: the server guards the M2 mixin calls, the command mapping,
// the reserved-slot clearing and the start-up self-check.
class SkillSlotsCommonTest {
    /**
     * Mod id that Host.withMods presents as loaded; with it, the reserved indices 3-5 accept
     * writes and keep their entries.
     */
    private static final String ADDON = "nightmareutils";
    private static final ResourceLocation WATER_BLADE = ResourceLocation.parse("tensura:water_blade");

    // Back to the title, as the host starts.
    @AfterEach
    void leave() {
        Host.leave();
    }

    // S6 through the applied mixin: bad requests, sent as the client sends Tensura's packet, are dropped by the server
    // and counted.
    @Test
    void badRequestsOfEachKindAreDroppedByTheServer() {
        // Leaving first makes the join start from the title, whatever an earlier test left open.
        Host.leave();
        Player p = Host.joined().player;
        AbilityPreset combat = TensuraStorages.getAbilityFrom(p).getPresets().get(0);
        // The counter is read through a static method and is not reset here, so the test checks
        // its increase rather than an absolute value.
        long before = SkillSlotsCommon.rejectedCount();
        // The reserved 3-5 are sealed without a deep-slot addon; a name may have up to 64 chars.
        NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeModePacket(4, false));
        NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeAbilityPacket(3, 0, WATER_BLADE));
        NetworkManager.sendToServer(RequestAbilityModeChangePacket.renamePresetPacket(0, "x".repeat(65)));
        assertNull(combat.getAbilities().get(3).getSkill());
        assertEquals("Combat", combat.getName());
        assertEquals(before + 3, SkillSlotsCommon.rejectedCount());
        // The same kinds, now valid: a 64-character name, and the slot-3 write while the addon is
        // present. Both land, and the count stays at before + 3.
        NetworkManager.sendToServer(RequestAbilityModeChangePacket.renamePresetPacket(0, "x".repeat(64)));
        Host.withMods(() -> NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeAbilityPacket(3, 0, WATER_BLADE)), ADDON);
        assertEquals("x".repeat(64), combat.getName());
        assertEquals(WATER_BLADE, combat.getAbilities().get(3).getSkill().getRegistryName());
        assertEquals(before + 3, SkillSlotsCommon.rejectedCount());
    }

    @Test
    void commandReachesSlotEightAndPresetsStayWideWhileDisabled() {
        // Enabled, UI slot 7 maps to storage 10, three past the reserved 3-5. Slot 8, past the
        // bar, is left as 8. The maximum passes through unchanged.
        assertEquals(12, SkillSlotsCommon.commandMaxSlot(12));
        assertEquals(10, SkillSlotsCommon.commandIndex(7));
        assertEquals(8, SkillSlotsCommon.commandIndex(8));
        Player p = Host.joined().player;
        // Disabled, commands are not remapped, no request is rejected (not even a null name), and
        // nothing is cleared. A preset size of 3 still comes back as 11.
        withEnabled(false, () -> {
            assertEquals(3, SkillSlotsCommon.commandMaxSlot(3));
            assertEquals(3, SkillSlotsCommon.commandIndex(3));
            assertFalse(SkillSlotsCommon.rejectModeChange(p, 9, 4));
            assertFalse(SkillSlotsCommon.rejectRename(p, 0, null));
            assertFalse(SkillSlotsCommon.shouldClearReserved());
            assertEquals(11, SkillSlotsCommon.presetSize(3));
        });
        assertEquals(13, SkillSlotsCommon.presetSize(13));
    }

    // S5 through the applied mixin: the sample save with an entry at the reserved index 4, loaded as join loads it.
    @Test
    void aSavesReservedEntriesAreEmptiedWhenItIsLoaded() throws Exception {
        Player p = Host.joined().player;
        // The sample save is read and an entry at reserved index 4 is appended to the first
        // preset. It is written under target and loaded the way a join loads it.
        JsonObject save = JsonParser.parseString(Files.readString(Path.of("stubs/sample-player.json"))).getAsJsonObject();
        JsonArray slots = save.getAsJsonObject("player").getAsJsonArray("presets").get(0).getAsJsonObject().getAsJsonArray("slots");
        slots.add(JsonParser.parseString("{\"index\": 4, \"skill\": \"tensura:fire_bolt\"}"));
        TensuraStorages.load(p, Files.writeString(Path.of("target", "reserved-player.json"), save.toString()));
        List<AbilitySlot> preset = TensuraStorages.getAbilityFrom(p).getAbilitySlots(0);
        // The reserved entry is emptied, while index 6 keeps the skill the sample gives it.
        assertNull(preset.get(4).getSkill());
        assertEquals(ResourceLocation.parse("tensura:sense_heat_source"), preset.get(6).getSkill().getRegistryName());
    }

    @Test
    void reservedEntriesAreEmptiedOnceUnlessAnAddonKeepsThem() throws Exception {
        Player p = Host.joined().player;
        // As at start-up: no clear warned of yet, whatever an earlier test cleared.
        Field warned = SkillSlotsCommon.class.getDeclaredField("warnedCleared");
        warned.setAccessible(true);
        warned.set(null, false);
        List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(p).getAbilitySlots(2);
        var skill = SkillAPI.getSkillsFrom(p).getSkill(ResourceLocation.parse("tensura:predator")).get().getSkill();
        // Reserved 4 gets a skill and reserved 5 a non-zero mode, while 6, outside the reserved
        // range, gets a skill too.
        slots.get(4).setSkill(skill);
        slots.get(5).setMode(2);
        slots.get(6).setSkill(skill);
        Host.withMods(() -> SkillSlotsCommon.clearReserved(slots), ADDON);
        assertEquals(skill, slots.get(4).getSkill());
        int cleared = SkillSlotsCommon.clearedCount();
        // Without the addon, both reserved entries count as cleared (+2): 4 loses its skill and
        // 5's mode returns to 0. Index 6 is untouched.
        String log = logged(() -> SkillSlotsCommon.clearReserved(slots));
        assertEquals(cleared + 2, SkillSlotsCommon.clearedCount());
        assertNull(slots.get(4).getSkill());
        assertEquals(0, slots.get(5).getMode());
        assertEquals(skill, slots.get(6).getSkill());
        slots.get(6).setSkill(null);
        // One warning for the session, whatever is cleared later.
        slots.get(3).setSkill(skill);
        String again = logged(() -> SkillSlotsCommon.clearReserved(slots));
        assertTrue(log.contains("WARN") && log.contains("Emptied 2 ability-preset entries"), log);
        assertEquals("", again);
        assertNull(slots.get(3).getSkill());
    }

    // The self-check's line as the start prints it: StartMixinsTest.
    @Test
    void selfCheckCannotInspectAMissingType() {
        // A type that cannot be loaded gives false and a "cannot inspect" line on System.err.
        assertTrue(logged(() -> assertFalse(SkillSlotsCommon.hasHandler("no.such.Type", "x"))).contains("cannot inspect"));
    }

    static void withEnabled(boolean on, Runnable body) {
        ModConfigSpec.BooleanValue v = InterfaceCommonConfig.ENABLED;
        // The previous value is restored in finally, so a failing body does not leave the switch
        // changed for later tests.
        boolean was = v.get();
        v.set(on);
        try {
            body.run();
        } finally {
            v.set(was);
        }
    }

    static String logged(Runnable body) {
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Auto-flush makes every write reach the buffer before it is read. The original stream is
        // put back even if the body throws. Only System.err output is caught.
        System.setErr(new PrintStream(buffer, true));
        try {
            body.run();
        } finally {
            System.setErr(err);
        }
        return buffer.toString();
    }
}
