package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.data.CodexData;
import com.chad.tensurainterface.client.menu.data.QuestData;
import com.chad.tensurainterface.client.menu.view.EvolutionView;
import com.chad.tensurainterface.client.menu.view.QuestsView;
import com.chad.tensurainterface.client.menu.view.SkillsView;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The tab badges of one codex screen, re-read on open and every half second: new abilities on
 * Skills, a ready evolution on Evolution, an open awakening on Status, rewards to claim on Quests.
 */
public final class CodexBadges {
    /** Per player, the abilities held when the Skills tab was last shown (kept for the session). */
    private static final Map<UUID, Set<ResourceLocation>> SHOWN = new HashMap<>();

    private final Map<MenuTab, CodexTabButton.BadgeState> badges = new EnumMap<>(MenuTab.class);
    private int unclaimed;
    private boolean evoReady;

    /** The Skills tab was shown: its abilities count as seen, and its count badge resets. */
    public static void abilitiesShown(Player player) {
        SHOWN.put(player.getUUID(), learned(player));
    }

    public void update(Player player, CodexData data) {
        badges.clear();
        unclaimed = unclaimed(player);
        if (!(player instanceof LocalPlayer lp)) {
            evoReady = false;
            return;
        }
        evoReady = EvolutionView.evolutionReady(lp);
        if (evoReady) {
            badges.put(MenuTab.EVOLUTION, new CodexTabButton.BadgeState(CodexTabButton.BadgeKind.EVO, 0));
        }
        if (data.demonLord.available() || data.hero.available()) {
            badges.put(MenuTab.STATUS, new CodexTabButton.BadgeState(CodexTabButton.BadgeKind.EVO, 0));
        }
        int fresh = newAbilities(lp);
        if (fresh > 0) {
            badges.put(MenuTab.SKILLS, new CodexTabButton.BadgeState(CodexTabButton.BadgeKind.COUNT, fresh));
        }
        if (MenuTab.QUESTS.available() && claimable(lp)) {
            badges.put(MenuTab.QUESTS, new CodexTabButton.BadgeState(CodexTabButton.BadgeKind.CLAIM, 0));
        }
    }

    /** Completed quests with rewards still to claim. */
    public int unclaimed() {
        return unclaimed;
    }

    public CodexTabButton.BadgeState get(MenuTab tab) {
        return badges.getOrDefault(tab, CodexTabButton.BadgeState.NONE);
    }

    /** Whether an evolution or awakening is ready, for the keystone's glow. */
    public boolean evoReady() {
        return evoReady;
    }

    /**
     * Abilities never opened in the Skills tab, counting only those gained since the tab was last
     * shown this session.
     */
    private static int newAbilities(LocalPlayer player) {
        int unseen = SkillsView.newSkillCount(player);
        Set<ResourceLocation> shown = SHOWN.get(player.getUUID());
        if (shown == null || unseen == 0) return unseen;
        Set<ResourceLocation> gained = learned(player);
        gained.removeAll(shown);
        return Math.min(unseen, gained.size());
    }

    private static Set<ResourceLocation> learned(Player player) {
        Set<ResourceLocation> out = new HashSet<>();
        for (ManasSkillInstance i : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (i.getSkillId() != null) out.add(i.getSkillId());
        }
        return out;
    }

    private static int unclaimed(Player player) {
        // The optional FTB Quests integration failing only hides the count.
        try {
            return QuestData.unclaimed(player);
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("FTB Quests reward count failed", e);
            return 0;
        }
    }

    private static boolean claimable(LocalPlayer player) {
        try {
            return QuestsView.unclaimedRewards(player);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }
}
