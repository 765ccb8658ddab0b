/*
 * Drives skill slot keys 4-8 through the host's hold, release and key commands. It checks the
 * skill packets they send, the held skill SkillKeys records for each bar slot, and the mode change
 * when an ability-mode key is held with a slot key. It also checks how scroll and number-key input
 * narrow to the held slot's skill, and the short key labels. Most tests start from fresh(), which
 * leaves and rejoins with the sample player, and @AfterEach leaves again. Packets are read from
 * NetworkManager.SENT, either its last element or its size before and after a step.
 */
package com.chad.tensurainterface.client.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.EventResult;
import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// S2, S3, S7: the keys of slots 4-8 as the host drives them, the input hooks while one is held, the key labels.
class SkillKeysTest {
    /**
     * The mapping name the host commands take for slot 4, whose 0-based bar index is 3, as
     * heldSkill(3) shows.
     */
    private static final String SLOT_4 = "tensura_interface.keybinding.ability.slot_4";
    private static final ResourceLocation HEAT = ResourceLocation.parse("tensura:sense_heat_source"),
            PREDATOR = ResourceLocation.parse("tensura:predator");

    // Back to the title, as the host starts.
    @AfterEach
    void leave() {
        Host.leave();
    }

    @Test
    void slotKeyActivatesOnPressAndReleasesOnRelease() {
        fresh();
        Host.run("hold " + SLOT_4);
        Host.run("tick 1");
        // Slot 4 is storage index 6, where the sample's first preset holds Sense Heat Source.
        assertEquals(new SkillAPI.SkillPacket(HEAT, 6, 0, false), last());
        assertEquals(HEAT, SkillKeys.heldSkill(3));
        Host.run("release " + SLOT_4);
        Host.run("tick 1");
        // The release carries the same skill and storage index as the press, and only the last
        // field turns from false to true.
        assertEquals(new SkillAPI.SkillPacket(HEAT, 6, 0, true), last());
        // heldSkill is indexed by 0-based bar slot and returns null once the key is up.
        assertNull(SkillKeys.heldSkill(3));
    }

    @Test
    void withAModeKeyHeldTheSlotChangesModeAndReleasesNothing() {
        LocalPlayer p = fresh();
        // Puts Predator in bar slot 3 (storage index 6) of preset 0, so the mode keys have a skill
        // whose mode can move from 0 to 1.
        assertTrue(SkillBar.bind(3, 0, PREDATOR));
        List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(p).getAbilitySlots(0);
        Host.run("hold tensura.keybinding.next_ability_mode");
        Host.run("hold " + SLOT_4);
        Host.run("tick 1");
        // With the next-mode key held, the slot key moves the slot's mode from 0 to 1 instead of
        // only activating the skill.
        assertEquals(1, slots.get(6).getMode());
        Host.run("release " + SLOT_4);
        Host.run("release tensura.keybinding.next_ability_mode");
        // Taking SENT's size before the tick lets the next assertion show that releasing under a
        // mode key sends no release packet.
        int sent = NetworkManager.SENT.size();
        Host.run("tick 1");
        assertEquals(sent, NetworkManager.SENT.size());
        Host.run("hold tensura.keybinding.previous_ability_mode");
        // A full press and release with previous-mode held steps the mode back from 1 to 0, and
        // afterwards no skill is recorded as held.
        Host.run("key " + SLOT_4);
        Host.run("release tensura.keybinding.previous_ability_mode");
        Host.run("tick 1");
        assertEquals(0, slots.get(6).getMode());
        assertNull(SkillKeys.heldSkill(3));
    }

    @Test
    void heldSlotKeyNarrowsScrollToItsSkillAndMode() {
        LocalPlayer p = fresh();
        ManasSkillInstance heat = SkillAPI.getSkillsFrom(p).getSkill(HEAT).get();
        ManasSkillInstance predator = SkillAPI.getSkillsFrom(p).getSkill(PREDATOR).get();
        // Starting the mode at 2 makes any rewrite by the hook visible.
        Changeable<Integer> mode = Changeable.of(2);
        // With no slot key held, the hook returns null rather than an EventResult.
        assertNull(SkillInputHooks.onSkillScroll(heat, p, mode));
        Host.run("hold " + SLOT_4);
        try {
            // While slot 4 is held, a scroll on its own skill passes and the mode is forced from 2
            // to the slot's mode 0. A scroll on any other skill is interrupted with false.
            assertSame(EventResult.pass(), SkillInputHooks.onSkillScroll(heat, p, mode));
            assertEquals(0, mode.get());
            assertSame(EventResult.interruptFalse(), SkillInputHooks.onSkillScroll(predator, p, mode));
        } finally {
            // Releasing in finally keeps slot 4 from staying held into the next test when an
            // assertion fails.
            Host.run("release " + SLOT_4);
        }
    }

    // S3 through the applied mixin: Tensura's mode scroll, turned in the world, reaches only the held slot's skill.
    @Test
    void scrollWithSlotFourHeldReachesOnlyItsSkill() {
        fresh();
        Host.run("hold " + SLOT_4);
        try {
            // The host's scroll command reports which skill and mode the scroll reached, and only
            // Sense Heat Source at mode 0 may appear.
            assertTrue(Host.run("scroll 100 100 1").contains("reaches [tensura:sense_heat_source mode 0]"));
        } finally {
            Host.run("release " + SLOT_4);
        }
    }

    // S3 through the applied mixin: a number key in the world reaches only the held slot's skill, unless one of
    // Tensura's own slot keys is down too.
    @Test
    void numberKeyWithSlotFourHeldReachesOnlyItsSkill() {
        fresh();
        Host.run("hold " + SLOT_4);
        try {
            assertTrue(Host.run("key 1").contains("reaches [tensura:sense_heat_source]"));
            // With z also down, the number key reaches the full list again, starting with Great
            // Sage and Predator.
            Host.run("hold z");
            assertTrue(Host.run("key 1").contains("reaches [tensura:great_sage, tensura:predator,"));
        } finally {
            Host.run("release z");
            Host.run("release " + SLOT_4);
        }
    }

    @Test
    void keyLabelsAreTheShortKeycapNames() {
        // mapping(3) is slot 4's KeyMapping; its mouse button 4 shortens to M4.
        assertEquals("M4", KeyLabels.of(SkillKeys.mapping(3)));
        // keyLabel takes a 0-based bar index: 0 to 7 return labels, and 8, past the bar, returns
        // the empty string.
        assertEquals("`", SkillBar.keyLabel(4));
        assertEquals("F9", SkillBar.keyLabel(7));
        assertEquals("Z", SkillBar.keyLabel(0));
        assertEquals("N1", KeyLabels.of(InputConstants.getKey("key.keyboard.keypad.1")));
        // A null mapping gives the empty string, and so does an unbound key (below).
        assertEquals("", KeyLabels.of((KeyMapping) null));
        assertEquals("", SkillBar.keyLabel(8));
        KeyMapping slot5 = SkillKeys.mapping(4);
        // The unbinding is undone in finally by restoring the default key, so later tests see slot
        // 5 bound as shipped.
        slot5.setKey(InputConstants.UNKNOWN);
        try {
            assertEquals("", KeyLabels.of(slot5));
        } finally {
            slot5.setKey(slot5.getDefaultKey());
        }
        // The client self-check lists each slot key with its label.
        String log = logged(SkillSlotsClient::selfCheck);
        // Each self-check entry reads index=mapping name->key name [label], shown here for slots 4
        // and 8.
        assertTrue(log.contains("4=" + SLOT_4 + "->key.mouse.4 [M4]") && log.contains("8=tensura_interface.keybinding.ability.slot_8->key.keyboard.f9 [F9]"), log);
    }

    // The sample player as loaded, in the world with no screen open.
    static LocalPlayer fresh() {
        // Leaving first means the join starts from the title even when the caller is already in a
        // world.
        Host.leave();
        return Host.joined().player;
    }

    private static CustomPacketPayload last() {
        // Throws IndexOutOfBoundsException if nothing has been sent.
        return NetworkManager.SENT.get(NetworkManager.SENT.size() - 1);
    }

    /**
     * Captures everything body writes to System.err so tests can search the warnings. The original
     * stream is put back in finally, even if body throws.
     */
    static String logged(Runnable body) {
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            body.run();
        } finally {
            System.setErr(err);
        }
        return buffer.toString();
    }
}
