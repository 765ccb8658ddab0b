/*
 * Client-side helper that turns the local player's Tensura ability storage into per-slot views for
 * an eight-slot skill bar and sends change requests to the server. Reads fetch IAbility through
 * ability(player), map a UI slot to a storage index with SlotLayout.uiToIndex, and build a
 * SlotView from the bound skill, its SkillAPI instance, a cooldown fraction and a mastery
 * fraction. Write methods check conditions locally, then call send, which reports false when there
 * is no connection; of these, only cycleMode also edits local storage. Icon lookups go into a
 * static memo that all callers share until clearCaches.
 */
package com.chad.tensurainterface.client.skills;

import com.chad.tensurainterface.SlotLayout;
import com.chad.tensurainterface.client.compat.trnightmare.TrnClientCompat;
import com.chad.tensurainterface.compat.Mods;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilityPreset;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class SkillBar {
    /**
     * renamePreset cuts the stripped name to this many characters, so a 25-character name keeps
     * its first 20.
     */
    public static final int PRESET_NAME_MAX = 20;
    /**
     * Last step of icon(), used when no earlier candidate names a texture the resource manager can
     * find.
     */
    public static final ResourceLocation FALLBACK_ICON =
            ResourceLocation.fromNamespaceAndPath("tensura", "textures/temp_textures/item/confused_rimuru.png");

    // Per-skill icon memo, keyed by the skill's registry name.
    private static final Map<ResourceLocation, ResourceLocation> ICONS = new HashMap<>();

    // Skills whose icon is taken from a fixed texture when that texture exists.
    private static final Map<ResourceLocation, ResourceLocation> ICON_OVERRIDES = Map.of(
            ResourceLocation.fromNamespaceAndPath("trnightmare", "nuclear_resistance"),
            ResourceLocation.fromNamespaceAndPath("trnightmare", "textures/skill/nuclear_resistance.png"));

    /**
     * Not instantiable; every member is static.
     */
    private SkillBar() {}

    /**
     * Fixed at 8, the same count getAll and findSlot loop over.
     */
    public static int uiSlotCount() {
        return 8;
    }

    /**
     * A negative index marks a UI slot with no storage position, and get, bind, clear and
     * cycleMode all reject it.
     */
    public static int storageIndex(int uiSlot) {
        return SlotLayout.uiToIndex(uiSlot);
    }

    public static String keyLabel(int uiSlot) {
        return KeyLabels.of(SkillKeys.mapping(uiSlot));
    }

    public static Component keyName(int uiSlot) {
        KeyMapping mapping = SkillKeys.mapping(uiSlot);
        // Gives an empty component when the slot has no mapping or its key is unbound, so the
        // caller shows nothing.
        return mapping != null && !mapping.isUnbound() ? mapping.getTranslatedKeyMessage() : Component.empty();
    }

    public static boolean hasModeKeyConflict(int uiSlot) {
        return SkillKeys.conflictsWithModeKey(uiSlot);
    }

    public static boolean isKeyDown(int uiSlot) {
        return SkillKeys.isDown(uiSlot);
    }

    @Nullable
    public static LocalPlayer player() {
        // Null when the client has no player, for example outside a world.
        return Minecraft.getInstance().player;
    }

    public static int activePreset() {
        return activePreset(player());
    }

    /**
     * Falls back to preset 0 when there is no ability storage or the stored preset fails
     * SlotLayout.isValidPreset, so the result can always be passed on as a preset.
     */
    public static int activePreset(@Nullable Player player) {
        IAbility ability = ability(player);
        if (ability == null) return 0;
        int preset = ability.getActivePreset();
        return SlotLayout.isValidPreset(preset) ? preset : 0;
    }

    public static String presetName(int preset) {
        IAbility ability = ability(player());
        // Returns an empty string when there is no storage or the preset lies beyond the stored
        // list, e.g. preset 5 with only 3 stored presets; renamePreset compares against this
        // value.
        if (ability == null || !SlotLayout.isValidPreset(preset) || preset >= ability.getPresets().size())
            return "";
        return ability.getPresetName(preset);
    }

    public static int presetCount() {
        // Fixed at 9 and not tied to getPresets().size(), which get and presetName check
        // separately.
        return 9;
    }

    public static boolean isExpanded(@Nullable Player player) {
        IAbility ability = ability(player);
        if (ability == null) return false;
        List<AbilityPreset> presets = ability.getPresets();
        // Storage counts as expanded only when preset 0 holds at least 11 ability slots; an empty
        // preset list counts as not expanded, and bind, clear and cycleMode refuse to act on it.
        return !presets.isEmpty() && presets.get(0).getAbilities().size() >= 11;
    }

    public static SlotView get(@Nullable Player player, int uiSlot) {
        // Reads from whichever preset activePreset reports for this player.
        return get(player, activePreset(player), uiSlot);
    }

    /** Builds the view of one UI slot in the given preset. */
    public static SlotView get(@Nullable Player player, int preset, int uiSlot) {
        int index = SlotLayout.uiToIndex(uiSlot);
        // The key label is computed before any check, so even empty views carry it.
        String key = keyLabel(uiSlot);
        IAbility ability = ability(player);
        // Each failure here gives an empty view whose last flag is false, meaning no
        // bound-but-missing skill.
        if (ability == null || index < 0 || !SlotLayout.isValidPreset(preset)
                || preset >= ability.getPresets().size()) {
            return SlotView.empty(uiSlot, index, preset, key, false);
        }
        List<AbilitySlot> slots = ability.getAbilitySlots(preset);
        // The preset can hold fewer slots than the index asks for.
        if (index >= slots.size()) {
            return SlotView.empty(uiSlot, index, preset, key, false);
        }
        AbilitySlot as = slots.get(index);
        // Further checks on the player, skill and mode happen in view.
        return view(player, uiSlot, index, preset, as.getSkill(), as.getMode(), key);
    }

    public static List<SlotView> getAll(@Nullable Player player, int preset) {
        // Always eight entries in UI order, empty ones included, so entry 3 is UI slot 3.
        List<SlotView> out = new ArrayList<>(8);
        for (int i = 0; i < 8; ++i) out.add(get(player, preset, i));
        return out;
    }

    /** UI slot in the given preset holding ability, or -1. */
    public static int findSlot(@Nullable Player player, int preset, ResourceLocation ability) {
        // Scans in UI order and returns the lowest matching slot; later slots bound to the same
        // skill are not reported.
        for (int i = 0; i < 8; ++i) {
            SlotView v = get(player, preset, i);
            if (!v.isEmpty() && ability.equals(v.skillId())) return i;
        }
        return -1;
    }

    /** Builds a slot view from a bound skill and mode. */
    static SlotView view(@Nullable Player player, int uiSlot, int index, int preset,
            @Nullable ManasSkill ability, int mode, String key) {
        // A negative mode is treated as unbound.
        if (player == null || ability == null || mode < 0)
            return SlotView.empty(uiSlot, index, preset, key, false);
        // Bound skill the player doesn't have: empty view flagged as such.
        Optional<ManasSkillInstance> maybe = SkillAPI.getSkillsFrom(player).getSkill(ability);
        if (maybe.isEmpty()) return SlotView.empty(uiSlot, index, preset, key, true);
        ManasSkillInstance instance = maybe.get();
        MutableComponent name;
        Component modeName;
        boolean onCoolDown;
        // Tensura skills supply their own colored name, mode name and cooldown display rule; any
        // other skill uses the instance display name, no mode name, and a cooldown that counts
        // only when canIgnoreCoolDown is false.
        if (ability instanceof TensuraSkill skill) {
            // getColoredName may return null; fall back to the display name.
            MutableComponent colored = skill.getColoredName();
            name = colored != null ? colored : instance.getDisplayName();
            modeName = skill.getModeName(instance, mode);
            onCoolDown = skill.shouldShowCoolDown(instance, player, mode);
        } else {
            name = instance.getDisplayName();
            modeName = Component.empty();
            onCoolDown = instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(player, mode);
        }
        // The cooldown length is read in every case, but the fraction is looked up only while on
        // cooldown and is 0 otherwise.
        int coolDown = instance.getCoolDown(mode);
        double fraction = onCoolDown
                ? CooldownTracker.fraction(instance.getSkillId(), mode, coolDown) : 0.0;
        double mastery = instance.getMastery();
        int maxMastery = instance.getMaxMastery();
        // The trailing flag is false here, unlike the empty view returned for a bound skill the
        // player lacks.
        return new SlotView(
                uiSlot, index, preset, key, instance, ability, mode, instance.getModes(),
                name, modeName, icon(ability), coolDown, onCoolDown, fraction,
                instance.isToggled(), instance.canBeToggled(player),
                mastery, maxMastery, masteryFraction(ability, mastery, maxMastery), false);
    }

    /** Signed mastery → bar fraction: negatives fill toward the learning-point requirement, rest toward maxMastery. */
    public static double masteryFraction(ManasSkill ability, double mastery, int maxMastery) {
        // Example: a ResistSkill with requirement 50 and mastery -20 gives (50 - 20) / 50 = 0.6;
        // another skill at mastery -150 uses 100 and gives -0.5, clamped to 0. Math.max(1, ...)
        // keeps the divisor at least 1.
        if (mastery < 0) {
            int req = ability instanceof ResistSkill r
                    ? Math.max(1, r.getLearningPointRequirement()) : 100;
            return clamp01((req - Math.abs(mastery)) / req);
        }
        // A maxMastery of zero or below shows a full bar; mastery 30 of 120 gives 0.25, and
        // mastery above the maximum clamps to 1.
        return maxMastery <= 0 ? 1.0 : clamp01(mastery / maxMastery);
    }

    private static double clamp01(double v) {
        return v < 0 ? 0 : Math.min(1, v);
    }

    /** Resolver chain: memo → override → mod soft dep → skill field → placeholder. */
    public static ResourceLocation icon(ManasSkill ability) {
        // A skill without a registry name is resolved again on every call and never memoized.
        ResourceLocation id = ability.getRegistryName();
        ResourceLocation hit = id == null ? null : ICONS.get(id);
        // A memo hit skips every resource lookup.
        if (hit != null) return hit;
        ResourceLocation icon = id == null ? null : ICON_OVERRIDES.get(id);
        // An override whose texture is missing falls through to the rest of the chain.
        if (icon != null && Minecraft.getInstance().getResourceManager().getResource(icon).isEmpty()) icon = null;
        // The compat resolver is only asked when trnightmare is loaded.
        if (icon == null && Mods.trnightmare()) icon = TrnClientCompat.effectiveIcon(ability);
        if (icon == null) icon = ability.getSkillIcon();
        // The skill's own icon is also checked for existence, and a missing texture becomes
        // FALLBACK_ICON.
        if (icon == null || Minecraft.getInstance().getResourceManager().getResource(icon).isEmpty())
            icon = FALLBACK_ICON;
        // The final choice is stored, fallback included, so a texture that later becomes available
        // is ignored until clearCaches runs.
        if (id != null) ICONS.put(id, icon);
        return icon;
    }

    /**
     * Only mode 0 is tested, and a skill that isn't a TensuraSkill is never slottable, so bind
     * refuses it.
     */
    public static boolean canBeSlotted(@Nullable ManasSkillInstance instance) {
        LocalPlayer player = player();
        return player != null && instance != null && instance.getSkill() instanceof TensuraSkill skill
                && skill.canBeSlotted(instance, player, 0);
    }

    public static boolean canToggle(@Nullable ManasSkillInstance instance) {
        LocalPlayer player = player();
        // Requires both that the instance can be toggled and that the player may interact with it.
        return player != null && instance != null && instance.canBeToggled(player) && instance.canInteractSkill(player);
    }

    public static boolean isLocked(ResourceLocation ability) {
        LocalPlayer player = player();
        ITensuraPlayer data = player == null ? null : TensuraStorages.getPlayerDataFrom(player);
        return data != null && data.getLockedSkills().contains(ability);
    }

    public static int lockCapacity() {
        LocalPlayer player = player();
        ITensuraPlayer data = player == null ? null : TensuraStorages.getPlayerDataFrom(player);
        if (data == null) return 0;
        // Capacity is bonus locks plus one per resetsPerLock resets, e.g. bonus 1, counter 7, rule
        // 3 gives 1 + 7 / 3 = 3; a rule of zero or below adds nothing and avoids dividing by zero.
        int resetsPerLock = player.level().getGameRules().getInt(TensuraGameRules.RESET_PER_SKILL_LOCK);
        return resetsPerLock > 0
                ? data.getBonusSkillLock() + data.getResetCounter() / resetsPerLock
                : data.getBonusSkillLock();
    }

    public static int locksUsed() {
        LocalPlayer player = player();
        ITensuraPlayer data = player == null ? null : TensuraStorages.getPlayerDataFrom(player);
        return data == null ? 0 : data.getLockedSkills().size();
    }

    public static boolean canToggleLock(@Nullable ManasSkillInstance instance) {
        LocalPlayer player = player();
        if (player == null || instance == null) return false;
        ITensuraPlayer data = TensuraStorages.getPlayerDataFrom(player);
        if (data == null) return false;
        int resetsPerLock = player.level().getGameRules().getInt(TensuraGameRules.RESET_PER_SKILL_LOCK);
        // Returns false before the locked-skill check when the player has no bonus locks and the
        // game rule grants none for resets.
        if (data.getBonusSkillLock() <= 0 && resetsPerLock <= 0) return false;
        // Unlocking an already locked skill is always allowed.
        if (data.getLockedSkills().contains(instance.getSkillId())) return true;
        // A new lock needs free capacity, mastery of zero or more, a non-temporary skill, and
        // membership in the lockable set built from the reincarnation skill pool for this level.
        return data.getLockedSkills().size() < lockCapacity() && instance.getMastery() >= 0.0
                && !instance.isTemporarySkill()
                && RequestAbilityModeChangePacket.getLockableSkills(ReincarnationMenu.getSkillPool(),
                player.level()).contains(instance.getSkill());
    }

    public static boolean bind(int uiSlot, int preset, ResourceLocation ability) {
        // Binds in mode 0.
        return bind(uiSlot, preset, ability, 0);
    }

    public static boolean bind(int uiSlot, int preset, ResourceLocation ability, int mode) {
        int index = SlotLayout.uiToIndex(uiSlot);
        LocalPlayer player = player();
        if (index < 0 || !SlotLayout.isValidPreset(preset) || ability == null || mode < 0 || player == null
                || !isExpanded(player)) return false;
        Optional<ManasSkillInstance> maybe = SkillAPI.getSkillsFrom(player).getSkill(ability);
        // The player must own the skill and canBeSlotted must accept it.
        if (maybe.isEmpty() || !canBeSlotted(maybe.get())) return false;
        // Local storage is left unchanged; only the request is sent.
        return send(RequestAbilityModeChangePacket.changeAbilityPacket(index, preset, ability, mode));
    }

    public static boolean clear(int uiSlot, int preset) {
        int index = SlotLayout.uiToIndex(uiSlot);
        LocalPlayer player = player();
        if (index < 0 || !SlotLayout.isValidPreset(preset) || player == null || !isExpanded(player)) return false;
        // Sends a change that has no skill for the slot's storage index.
        return send(RequestAbilityModeChangePacket.changeAbilityPacket(index, preset, null));
    }

    public static boolean cycleMode(int uiSlot, int preset, boolean forward) {
        int index = SlotLayout.uiToIndex(uiSlot);
        LocalPlayer player = player();
        IAbility ability = ability(player);
        if (index < 0 || !SlotLayout.isValidPreset(preset) || ability == null || !isExpanded(player)) return false;
        AbilitySlot slot = ability.getAbilitySlots(preset).get(index);
        ManasSkill skill = slot.getSkill();
        if (skill == null) return false;
        Optional<ManasSkillInstance> maybe = SkillAPI.getSkillsFrom(player).getSkill(skill);
        // Skills with one mode or none have nothing to cycle, so no packet is sent.
        if (maybe.isEmpty() || !maybe.get().canInteractSkill(player) || maybe.get().getModes() <= 1) return false;
        boolean sent = send(RequestAbilityModeChangePacket.changeModePacket(index, preset, forward));
        // Local storage changes only after a successful send and only for Tensura skills; the slot
        // is replaced with a new AbilitySlot, and a next mode of -1 leaves it as it was.
        if (sent && skill instanceof TensuraSkill tensuraSkill) {
            // Apply the next mode locally right away.
            int next = tensuraSkill.nextMode(player, maybe.get(), slot.getMode(), forward);
            if (next != -1) ability.getAbilitySlots(preset).set(index, new AbilitySlot(skill, next));
        }
        return sent;
    }

    public static boolean setActivePreset(int preset) {
        LocalPlayer player = player();
        // Asking for the already-active preset sends nothing and returns false.
        if (!SlotLayout.isValidPreset(preset) || player == null || ability(player) == null
                || activePreset(player) == preset) return false;
        // The packet takes the preset number 1-based.
        return send(RequestAbilityModeChangePacket.changePresetPacket(preset + 1, false));
    }

    public static boolean renamePreset(int preset, String name) {
        if (!SlotLayout.isValidPreset(preset) || name == null || player() == null) return false;
        // Surrounding whitespace is removed before the length check, so "  Fire  " becomes "Fire"
        // and a name of only spaces is refused.
        String trimmed = name.strip();
        if (trimmed.isEmpty()) return false;
        if (trimmed.length() > PRESET_NAME_MAX) trimmed = trimmed.substring(0, PRESET_NAME_MAX);
        // An unchanged name sends nothing; the preset goes to the packet unchanged, without the +1
        // that setActivePreset adds.
        if (trimmed.equals(presetName(preset))) return false;
        return send(RequestAbilityModeChangePacket.renamePresetPacket(preset, trimmed));
    }

    public static boolean toggle(ResourceLocation ability) {
        LocalPlayer player = player();
        if (player == null || ability == null) return false;
        Optional<ManasSkillInstance> maybe = SkillAPI.getSkillsFrom(player).getSkill(ability);
        // canToggle also rejects it when the player may not interact with the skill.
        if (maybe.isEmpty() || !canToggle(maybe.get())) return false;
        return send(RequestAbilityModeChangePacket.toggleAbilityPacket(ability));
    }

    public static boolean lock(ResourceLocation ability) {
        LocalPlayer player = player();
        if (player == null || ability == null) return false;
        Optional<ManasSkillInstance> maybe = SkillAPI.getSkillsFrom(player).getSkill(ability);
        // The same request serves both lock and unlock; canToggleLock decides whether it is
        // allowed.
        if (maybe.isEmpty() || !canToggleLock(maybe.get())) return false;
        return send(RequestAbilityModeChangePacket.lockAbilityPacket(ability));
    }

    @Nullable
    static IAbility ability(@Nullable Player player) {
        return player == null ? null : TensuraStorages.getAbilityFrom(player);
    }

    /** Sends to the server; false when there is no connection. */
    private static boolean send(CustomPacketPayload payload) {
        // Every write method returns this result, so true means the packet went out, not that the
        // server applied it.
        if (Minecraft.getInstance().getConnection() == null) return false;
        NetworkManager.sendToServer(payload);
        return true;
    }

    /** Drops the memoized icons. */
    public static void clearCaches() {
        // After this, the next icon() call for each skill runs the whole resolver chain again.
        ICONS.clear();
    }
}
