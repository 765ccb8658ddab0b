package com.chad.tensurainterface.client.compat.stextras;

import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel;
import com.chad.tensurainterface.compat.Mods;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.crypticdev.stextras.client.screen.PrestigeScreen;
import org.crypticdev.stextras.client.screen.SkillLockScreen;
import org.crypticdev.stextras.storage.STExtarsStorage;

/**
 * SlimeThroneExtras' screens and status lines. Reached only while the mod is loaded, so its
 * classes are never linked without it.
 */
public final class StExtrasCompat {

    private StExtrasCompat() {}

    /** Opens STExtras' classic prestige menu. */
    public static void openPrestige() {
        if (Mods.slimeThroneExtras()) Minecraft.getInstance().setScreen(new PrestigeScreen());
    }

    /** The Prestige tab section standing for one of STExtras' screens, or null for any other screen. */
    @Nullable
    public static PrestigeModel.Section prestigeSection(Screen screen) {
        if (screen instanceof SkillLockScreen) return PrestigeModel.Section.SKILL_LOCKS;
        return screen instanceof PrestigeScreen ? PrestigeModel.Section.OVERVIEW : null;
    }

    /** Appends the add-on lines of the Status tab, each "label: value". */
    public static void statusLines(List<Component> out) {
        if (!Mods.slimeThroneExtras()) return;
        out.add(Component.translatable("tensura_interface.prestige.status.prestige", STExtarsStorage.Player.getPrestige()));
        out.add(Component.translatable("tensura_interface.prestige.status.soul_grade", STExtarsStorage.Player.getSoulGrade()));
    }
}
