package com.chad.tensurainterface.client.skills;

import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.mojang.blaze3d.platform.InputConstants;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;

// Short raw key labels for the slot keycaps ("M4", "`", "N1", "F6"), the forms Fmt.mapKeyName expects.
// Modifier prefixes are added by Fmt.keyLabel, not here. Empty for a missing or unbound key.
public final class KeyLabels {
    private KeyLabels() {}

    public static String of(@Nullable KeyMapping mapping) {
        return mapping == null || mapping.isUnbound() ? "" : of(mapping.getKey());
    }

    public static String of(@Nullable InputConstants.Key key) {
        // HudSkills.shortKey already compacts the translation-key form and gives "" for an unknown key.
        return key == null ? "" : HudSkills.shortKey(key.getName());
    }
}
