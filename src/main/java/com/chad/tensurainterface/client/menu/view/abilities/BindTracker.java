package com.chad.tensurainterface.client.menu.view.abilities;

import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.client.ui.Motion;

import java.util.Arrays;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Matches the Skills tab's bind and clear requests for the 8 bar slots with what the server
 * answers: a slot that comes to hold what was sent succeeded; one still holding something else
 * once the wait runs out was vetoed. The stamps drive the slots' pop and shake.
 */
public final class BindTracker {

    /** How long the server gets to apply a request before it counts as vetoed. */
    private static final long WAIT_MS = 1500;

    public enum Result { SUCCESS, VETO }

    /** When each slot last succeeded or was vetoed ({@link Motion#now()}); MIN_VALUE = never. */
    public final long[] successAt = new long[8];
    public final long[] vetoAt = new long[8];

    private final int[] preset = new int[8];
    @Nullable private final ResourceLocation[] sentId = new ResourceLocation[8];
    private final long[] sentAt = new long[8];
    private final boolean[] waiting = new boolean[8];

    public BindTracker() {
        Arrays.fill(successAt, Long.MIN_VALUE);
        Arrays.fill(vetoAt, Long.MIN_VALUE);
    }

    /** A bind (id) or clear (null) request for the slot went out. A newer one replaces the last. */
    public void sent(int slot, int preset, @Nullable ResourceLocation id) {
        if (slot < 0 || slot >= 8) return;
        this.preset[slot] = preset;
        sentId[slot] = id;
        sentAt[slot] = Motion.now();
        waiting[slot] = true;
    }

    /** Refused before sending: the slot shakes at once. */
    public void refused(int slot) {
        if (slot < 0 || slot >= 8) return;
        waiting[slot] = false;
        vetoAt[slot] = Motion.now();
    }

    public boolean pending(int slot) {
        return slot >= 0 && slot < 8 && waiting[slot];
    }

    /** Writes a result for each slot whose request resolved since the last poll; others stay as they are. */
    public void poll(LocalPlayer player, Result[] out) {
        long now = Motion.now();
        for (int s = 0; s < 8; s++) {
            if (!waiting[s]) continue;
            if (Objects.equals(SkillBar.get(player, preset[s], s).skillId(), sentId[s])) {
                waiting[s] = false;
                successAt[s] = now;
                out[s] = Result.SUCCESS;
            } else if (now - sentAt[s] > WAIT_MS) {
                waiting[s] = false;
                vetoAt[s] = now;
                out[s] = Result.VETO;
            }
        }
    }
}
