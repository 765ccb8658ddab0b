package com.chad.tensurainterface.client.skills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

// Client-side mirror of skill cooldowns: the highest cooldown seen for each skill and mode since that
// cooldown started, reset once it is over (the same rule as TempestActionBlock.trackPeak). The peak is the
// denominator of the cooldown sweep, so a slot starts full and empties as the cooldown runs down.
public final class CooldownTracker {
    private record Key(ResourceLocation skill, int mode) {}

    private static Map<Key, Integer> peaks = new HashMap<>();

    private CooldownTracker() {}

    /** Every client tick: re-reads each learned skill's cooldown per mode; finished cooldowns drop out. */
    public static void tick(@Nullable LocalPlayer player) {
        if (player == null) return;
        Map<Key, Integer> next = new HashMap<>();
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            // A skill without modes still has mode 0.
            for (int mode = 0; mode < Math.max(1, instance.getModes()); mode++) {
                int cd = instance.getCoolDown(mode);
                if (cd <= 0) continue;
                Key key = new Key(instance.getSkillId(), mode);
                next.put(key, Math.max(peaks.getOrDefault(key, 0), cd));
            }
        }
        // Skills that were unlearned or came off cooldown are left out, so their next cooldown starts fresh.
        peaks = next;
    }

    /** Drops every peak; on logout, so nothing carries into the next session. */
    public static void reset() {
        peaks.clear();
    }

    /** Remaining / peak for the skill and mode, 0 when no cooldown runs. */
    public static double fraction(ResourceLocation skillId, int mode, int cooldownNow) {
        if (cooldownNow <= 0) return 0.0;
        // A cooldown seen before the next tick raises the peak at once.
        int peak = peaks.merge(new Key(skillId, mode), cooldownNow, Math::max);
        return (double) cooldownNow / peak;
    }
}
