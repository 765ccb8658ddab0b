package com.chad.tensurainterface.client.hud.skill;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.skills.CooldownTracker;
import com.chad.tensurainterface.client.skills.DeepSlots;
import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.client.skills.SkillKeys;
import com.chad.tensurainterface.client.skills.SlotView;
import com.chad.tensurainterface.client.ui.Fmt;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The HUD skill slots' model: per-slot skill data cached so rendering is plain field reads.
 *
 * <p>Reads the skill bar ({@link SkillBar}) for the active preset's slots, {@link DeepSlots} for
 * the extra deep row, and {@link CooldownTracker} for the cooldown fraction. {@link #refresh}
 * re-reads the slots; {@link #frame} polls key state and advances running cooldowns every frame.
 */
public final class HudSkills {

    /** Number of main skill slots shown on the HUD. */
    public static final int UI_SLOTS = 8;

    /** Number of deep slots shown while the deep preset is active. */
    public static final int DEEP_SLOTS = 3;

    private HudSkills() { }

    /**
     * Everything the renderer needs for one slot.
     *
     * <p>Fields, not accessors: this is read for every slot on every rendered frame.
     */
    public static final class SlotState {
        /** Nothing stored in the slot. */
        public boolean empty = true;
        /** The stored skill, or {@code null} when empty. */
        public ResourceLocation skillId;
        /** The skill's icon, or {@code null} when the slot is empty or unresolved. */
        public ResourceLocation icon;
        /** The icon is missing or does not exist as a resource (see {@link #iconExists}). */
        public boolean iconMissing;
        /** Selected mode index for multi-mode skills. */
        public int mode;
        /** The selected mode's name; may be empty. */
        public Component modeName = Component.empty();
        /** The slot's cooldown is still running. */
        public boolean onCooldown;
        /** Cooldown left, as reported by the skill. */
        public double cooldownSeconds;
        /** 0..1 cooldown progress. */
        public double cooldownFraction;
        /** Toggleable skill is on. */
        public boolean toggled;
        /** The skill supports toggling at all. */
        public boolean canBeToggled;
        /** The local player can't afford the selected mode's cost (see {@link #insufficient}). */
        public boolean insufficient;
        /** Short key label shown on the card. */
        public String keyLabel = "";
        /** Mode count reported by the slot view. */
        public int modeCount;
        /** The skill's display name. */
        public Component name = Component.empty();
        /**
         * Mastery fill: 0..1 learn progress while the skill is being learned, else the mastery
         * fraction while mastery can still grow. Negative when there is no bar to draw.
         */
        public float mastery = -1f;
        /** The skill is still being learned — {@link #mastery} is learn progress. */
        public boolean learning;
        /** This slot's key is held right now. */
        public boolean pressed;
        /**
         * {@link Util#getMillis()} at the frame the key went down (the press edge),
         * {@link Long#MIN_VALUE} otherwise.
         */
        public long pressedAt = Long.MIN_VALUE;
        /**
         * {@link Util#getMillis()} at the frame the slot came off cooldown,
         * {@link Long#MIN_VALUE} until that first happens.
         */
        public long readyAt = Long.MIN_VALUE;
        /**
         * A recent press on this slot was denied for lack of energy, or the slot costs an energy
         * the player currently has none of.
         */
        public boolean noEnergy;
        /** The cost probe found a Magicule cost on this slot. */
        public boolean costsMagicule;
        /** The cost probe found an Aura cost on this slot. */
        public boolean costsAura;
    }

    /**
     * Every element is created up front, so slot() and deep() never return null. Their indexes
     * must be within 0..UI_SLOTS-1 and 0..DEEP_SLOTS-1.
     */
    private static final SlotState[] SLOTS = new SlotState[UI_SLOTS];
    private static final SlotState[] DEEP = new SlotState[DEEP_SLOTS];
    static {
        for (int i = 0; i < UI_SLOTS; i++) SLOTS[i] = new SlotState();
        for (int i = 0; i < DEEP_SLOTS; i++) DEEP[i] = new SlotState();
    }

    /** The preset whose skills the visible slots show. */
    private static int activePreset;
    /** Whether the deep-slots preset is active. */
    private static boolean deepActive;

    /** Set once a failure has been logged, so it is logged only once. */
    private static boolean warned;

    /** Whether each icon exists as a resource, decided once per icon id. */
    private static final Map<ResourceLocation, Boolean> ICON_EXISTS =
            new HashMap<>();

    /**
     * Per-slot cost-shortfall cache, keyed by skill and mode, reused for {@link #COST_CACHE_MS}.
     * Parallel slot-indexed arrays over the main and deep slots.
     */
    private static final long[] COST_AT = new long[UI_SLOTS + DEEP_SLOTS];
    private static final boolean[] COST_LOW = new boolean[UI_SLOTS + DEEP_SLOTS];
    private static final ResourceLocation[] COST_ID = new ResourceLocation[UI_SLOTS + DEEP_SLOTS];
    private static final int[] COST_MODE = new int[UI_SLOTS + DEEP_SLOTS];
    /** Which cost axes the cached cast charges — see {@link SlotState#costsMagicule}. */
    private static final boolean[] COST_MP = new boolean[UI_SLOTS + DEEP_SLOTS];
    private static final boolean[] COST_AP = new boolean[UI_SLOTS + DEEP_SLOTS];

    /** How long a denied-cast mark stays on a slot, ms. */
    public static final long NO_ENERGY_MS = 1500L;
    /** When each slot last had a cast denied for lack of energy, ms; 0 when never. */
    private static final long[] NO_ENERGY_AT = new long[UI_SLOTS + DEEP_SLOTS];
    /** The slot the player most recently pressed, and when. */
    private static int lastPressedUi = -1;
    /**
     * Long.MIN_VALUE together with lastPressedUi = -1 means no press has been seen yet.
     */
    private static long lastPressedAt = Long.MIN_VALUE;

    /** How long a cost probe result is reused, ms. */
    private static final long COST_CACHE_MS = 250L;

    /** Key mapping names of the deep-slot binds. */
    private static final String[] DEEP_KEYS = {
            "nightmareutils.keybinding.ability.deep_slot_a",
            "nightmareutils.keybinding.ability.deep_slot_b",
            "nightmareutils.keybinding.ability.deep_slot_c"
    };

    /**
     * Re-read the active preset's slots and the deep slots, given the player's current magicule
     * and aura. On failure, all slots are shown empty.
     */
    public static void refresh(Player player, double magicule, double aura, long now) {
        try {
            activePreset = SkillBar.activePreset(player);
            // The count is capped at UI_SLOTS. Slots past the bar's own count are cleared rather
            // than left with stale data.
            int top = Math.min(UI_SLOTS, SkillBar.uiSlotCount());
            for (int i = 0; i < UI_SLOTS; i++) {
                SlotState s = SLOTS[i];
                if (i >= top) {
                    clear(s);
                    continue;
                }
                // The main slot index doubles as the cost-cache index. Deep slots use UI_SLOTS +
                // i, so the cache arrays hold main slots at 0..7 and deep slots at 8..10.
                fill(s, SkillBar.get(player, activePreset, i), player, magicule, aura, now, i);
                s.keyLabel = hudKeyLabel(i);
                // energyFlag must come after fill, because it reads the costsMagicule/costsAura
                // that fill just copied. This runs on every refresh and replaces noEnergy. A
                // denied cast stays visible only through NO_ENERGY_AT.
                s.noEnergy = energyFlag(s, i, magicule, aura, now);
            }
            deepActive = DeepSlots.isActive(player);
            for (int i = 0; i < DEEP_SLOTS; i++) {
                if (deepActive) {
                    // The fill order matches the main loop: fill, key label, then energy flag.
                    fill(DEEP[i], DeepSlots.get(player, i), player, magicule, aura, now, UI_SLOTS + i);
                    DEEP[i].keyLabel = deepKey(i);
                    DEEP[i].noEnergy = energyFlag(DEEP[i], UI_SLOTS + i, magicule, aura, now);
                } else {
                    clear(DEEP[i]);
                }
            }
        } catch (RuntimeException | LinkageError e) {
            if (!warned) {
                warned = true;
                TensuraInterface.LOG.warn("HUD: reading the skill bar failed (logged once); slots show empty", e);
            }
            for (SlotState s : SLOTS) clear(s);
            for (SlotState s : DEEP) clear(s);
        }
    }

    /** Per-frame: poll slot key state and advance every running cooldown. */
    public static void frame(Player player) {
        if (player == null) return;
        long now = Util.getMillis();
        // Key presses are ignored while any screen is open.
        for (int i = 0; i < UI_SLOTS; i++) {
            SlotState s = SLOTS[i];
            boolean down;
            try {
                // When a screen is open, the short-circuit skips isKeyDown entirely.
                down = Minecraft.getInstance().screen == null && SkillBar.isKeyDown(i);
            } catch (RuntimeException | LinkageError e) {
                down = false;
            }
            // s.pressed still holds the previous frame's state here, which is what makes this a
            // rising edge.
            if (down && !s.pressed) { // the press edge
                s.pressedAt = now;
                lastPressedUi = i; // who gets the energy mark, if the cast is denied
                lastPressedAt = now;
            }
            s.pressed = down;
            if (!down) s.pressedAt = Long.MIN_VALUE;
        }
        try {
            advance(player, SLOTS);
            // Deep slots advance only while their preset is active. Otherwise refresh has already
            // cleared them.
            if (deepActive) advance(player, DEEP);
        } catch (RuntimeException | LinkageError e) {
            if (!warned) {
                warned = true;
                TensuraInterface.LOG.warn("HUD: reading skill cooldowns failed (logged once)", e);
            }
        }
    }

    private static void advance(Player player, SlotState[] slots) {
        for (SlotState s : slots) {
            // Only slots on cooldown advance, so readyAt is stamped only when a cooldown ends.
            if (s.empty || !s.onCooldown || s.skillId == null) continue;
            var skills = SkillAPI.getSkillsFrom(player);
            var skill = skills.getSkill(s.skillId);
            // A skill that is no longer on the player counts as ready, which ends the cooldown.
            int live = skill.isPresent() ? skill.get().getCoolDown(s.mode) : 0;
            if (live <= 0) {
                s.onCooldown = false;
                s.cooldownSeconds = 0;
                s.cooldownFraction = 0;
                s.readyAt = Util.getMillis(); // the slot just came off cooldown
            } else {
                s.cooldownSeconds = live;
                // The tracker's fraction is clamped to 0..1 before it reaches the renderer.
                s.cooldownFraction = Math.max(0, Math.min(1,
                        CooldownTracker.fraction(s.skillId, s.mode, live)));
            }
        }
    }

    /** Clear all slots and cached state. */
    public static void reset() {
        for (SlotState s : SLOTS) clear(s);
        for (SlotState s : DEEP) clear(s);
        activePreset = 0;
        deepActive = false;
        // Clearing COST_ID alone forces the next call to probe again, so COST_MODE needs no reset.
        // The icon cache and the warned flag are kept.
        Arrays.fill(COST_ID, null);
        Arrays.fill(COST_AT, 0L);
        Arrays.fill(COST_LOW, false);
        Arrays.fill(COST_MP, false);
        Arrays.fill(COST_AP, false);
        Arrays.fill(NO_ENERGY_AT, 0L);
        lastPressedUi = -1;
        lastPressedAt = Long.MIN_VALUE;
    }

    /** Cached slot for rendering. */
    public static SlotState slot(int uiIndex) { return SLOTS[uiIndex]; }

    public static SlotState deep(int deepIndex) { return DEEP[deepIndex]; }

    public static int activePreset() { return activePreset; }

    public static boolean deepActive() { return deepActive; }

    private static void fill(SlotState s, SlotView view, Player player, double magicule, double aura, long now, int slot) {
        if (view == null || view.isEmpty()) {
            clear(s);
            return;
        }
        s.empty = false;
        s.skillId = view.skillId();
        s.icon = view.icon();
        // A null icon counts as missing without a resource probe.
        s.iconMissing = s.icon == null || !iconExists(s.icon);
        s.mode = view.mode();
        Component mn = view.modeName();
        s.modeName = mn != null ? mn : Component.empty();
        // A slot only counts as on cooldown with a positive time left, so advance() only ever
        // starts from a running cooldown.
        s.onCooldown = view.onCooldown() && view.cooldownSeconds() > 0;
        s.cooldownSeconds = s.onCooldown ? view.cooldownSeconds() : 0;
        s.cooldownFraction = s.onCooldown ? Math.max(0, Math.min(1, view.cooldownFraction())) : 0;
        s.toggled = view.toggled();
        s.canBeToggled = view.canBeToggled();
        // This must run before COST_MP/COST_AP are read below. On a cache hit those arrays still
        // hold what the last probe for this same skill and mode stored.
        s.insufficient = insufficient(player, magicule, aura, now, s.skillId, s.mode, slot);
        s.costsMagicule = COST_MP[slot];
        s.costsAura = COST_AP[slot];
        s.modeCount = view.modeCount();
        Component fn = view.name();
        s.name = fn != null ? fn : Component.empty();
        // A skill being learned shows learn progress; a learned one shows its mastery fraction
        // only while mastery can still grow.
        if (view.isLearning()) {
            s.learning = true;
            // Learn progress is clamped to 0..1.
            s.mastery = (float) Math.max(0, Math.min(1, view.masteryFraction()));
        } else {
            s.learning = false;
            // The bar is hidden (-1) when the skill has no mastery cap or has reached it.
            s.mastery = view.maxMastery() > 0 && view.mastery() < view.maxMastery()
                    ? (float) Math.max(0, Math.min(1, view.masteryFraction())) : -1f;
        }
    }

    /**
     * keyLabel, pressed, pressedAt and readyAt are left as they are, so key feedback and the ready
     * stamp survive a slot being emptied.
     */
    private static void clear(SlotState s) {
        s.empty = true;
        s.skillId = null;
        s.icon = null;
        s.iconMissing = false;
        s.mode = 0;
        s.modeName = Component.empty();
        s.onCooldown = false;
        s.cooldownSeconds = 0;
        s.cooldownFraction = 0;
        s.toggled = false;
        s.canBeToggled = false;
        s.insufficient = false;
        s.modeCount = 0;
        s.name = Component.empty();
        s.mastery = -1f;
        s.learning = false;
        s.noEnergy = false;
        s.costsMagicule = false;
        s.costsAura = false;
    }

    /** A label as plain text when it is a {@link Component}, else the label itself. */
    private static Object labelOf(Object label) {
        return label instanceof Component c ? c.getString() : label;
    }

    /**
     * True when the local player can't pay this slot's selected-mode cost on either axis.
     *
     * <p>Cached per slot for {@link #COST_CACHE_MS}, keyed by skill id and mode, so a mode change
     * re-probes immediately.
     */
    private static boolean insufficient(Player player, double magicule, double aura,
            long now, ResourceLocation id, int mode, int slot) {
        if (id == null || player == null) return false;
        // Cache hit needs the same skill, the same mode and an age under COST_CACHE_MS. With a
        // probe at now=1000, a call at 1249 reuses it and one at 1250 probes again. COST_ID starts
        // null and id is non-null here, so a slot's first call always probes.
        if (id.equals(COST_ID[slot]) && mode == COST_MODE[slot] && now - COST_AT[slot] < COST_CACHE_MS) {
            return COST_LOW[slot];
        }

        boolean low = false;
        COST_MP[slot] = false;
        COST_AP[slot] = false;
        try {
            var skills = SkillAPI.getSkillsFrom(player);
            var skill = skills.getSkill(id);
            if (skill.isPresent() && skill.get().getSkill() instanceof TensuraSkill ts) {
                double mp = ts.getMagiculeCost(player, skill.get(), mode);
                double ap = ts.getAuraCost(player, skill.get(), mode);
                // A zero or negative cost never counts as short. For example, a cost of 50 against
                // 40 magicule is low.
                low = (mp > 0 && mp > magicule) || (ap > 0 && ap > aura);
                COST_MP[slot] = mp > 0;
                COST_AP[slot] = ap > 0;
            }
        } catch (RuntimeException e) {
            // A failing cost query never dims the slot; the negative answer is still cached.
            low = false;
        }
        // This is stored even when the skill is absent, not a TensuraSkill or its cost query
        // failed. In those cases COST_MP/COST_AP stay false.
        COST_ID[slot] = id;
        COST_MODE[slot] = mode;
        COST_AT[slot] = now;
        COST_LOW[slot] = low;
        return low;
    }

    private static boolean iconExists(ResourceLocation id) {
        // Negative answers are cached too. Once probed, an id is never looked up again until
        // clearCaches().
        return ICON_EXISTS.computeIfAbsent(id, k ->
                Minecraft.getInstance().getResourceManager().getResource(k).isPresent());
    }

    /** Drop cached icon probes. */
    public static void clearCaches() {
        ICON_EXISTS.clear();
    }

    /**
     * Mark the most recently pressed main slot as denied for lack of energy, if it was pressed
     * within the last second.
     */
    public static void noteEnergyFailure(long now) {
        // The index check comes first, so the Long.MIN_VALUE sentinel is never subtracted. Only
        // main slots record presses, so deep slots never get a denied mark. A press at 5000 is
        // marked by a failure at 6000 but not at 6001.
        if (lastPressedUi < 0 || now - lastPressedAt > 1000L) return;
        NO_ENERGY_AT[lastPressedUi] = now;
        SLOTS[lastPressedUi].noEnergy = true;
    }

    /** Whether {@code s} should show the no-energy state. */
    private static boolean energyFlag(SlotState s, int slot, double magicule, double aura, long now) {
        if (s.empty) return false;
        // A zero stamp means never denied. A denial at 10000 shows until 11499 and is gone at
        // 11500.
        boolean denied = NO_ENERGY_AT[slot] != 0L && now - NO_ENERGY_AT[slot] < NO_ENERGY_MS;
        // This uses <= 0, so it only fires when the pool is empty, unlike insufficient(), which
        // compares the cost against the pool.
        boolean broke = (s.costsMagicule && magicule <= 0) || (s.costsAura && aura <= 0);
        return denied || broke;
    }

    /**
     * The key label for a main slot, from its key mapping ({@link SkillKeys}); empty when unbound.
     * Falls back to the skill bar's own key label.
     */
    private static String hudKeyLabel(int uiIndex) {
        try {
            String label = Fmt.keyLabel(SkillKeys.mapping(uiIndex));
            // The code treats "-" from Fmt.keyLabel as unbound and shows no label.
            return "-".equals(label) ? "" : label;
        } catch (RuntimeException | LinkageError e) {
            // The skill bar's label may be a Component or something else; it is flattened to text
            // and then shortened.
            return shortKey(String.valueOf(labelOf(SkillBar.keyLabel(uiIndex))));
        }
    }

    // Cached deep-slot key labels, refreshed at most once a second from the key mappings.
    private static final String[] DEEP_LABELS = {"F", "G", "H"};
    private static long deepLabelsAt = Long.MIN_VALUE;

    /** The deep slot's key label: its bound key, or F/G/H when no such mapping exists. */
    private static String deepKey(int deepIndex) {
        long now = Util.getMillis();
        // The deep-label refresh runs at most once per second.
        if (deepLabelsAt == Long.MIN_VALUE || now - deepLabelsAt >= 1000L) {
            deepLabelsAt = now;
            for (int i = 0; i < DEEP_SLOTS; i++) {
                // Each label is reset to its default before the scan, so a deep bind that has
                // disappeared falls back to F/G/H.
                DEEP_LABELS[i] = new String[]{"F", "G", "H"}[i];
                for (KeyMapping km : Minecraft.getInstance().options.keyMappings) {
                    if (DEEP_KEYS[i].equals(km.getName())) {
                        // getKey().getName() returns the translation-key form that shortKey
                        // compacts.
                        DEEP_LABELS[i] = shortKey(km.getKey().getName());
                        break;
                    }
                }
            }
        }
        return DEEP_LABELS[deepIndex];
    }

    /** Compact keycap text for a translation-key form ({@code key.keyboard.o} -> "O"). */
    public static String shortKey(String s) {
        // Examples: "key.mouse.4" becomes "M4", "key.keyboard.keypad.1" becomes "N1",
        // "key.keyboard.keypad.enter" becomes "NE", "key.keyboard.f10" becomes "F10", and
        // "key.keyboard.escape" becomes "ESC".
        if (s == null || s.isEmpty() || s.equals("key.keyboard.unknown")) return "";
        if (s.startsWith("key.mouse.")) {
            String m = s.substring("key.mouse.".length());
            return switch (m) {
                case "left" -> "LMB";
                case "right" -> "RMB";
                case "middle" -> "MMB";
                default -> "M" + m;
            };
        }
        if (s.startsWith("key.keyboard.")) {
            String k = s.substring("key.keyboard.".length());
            return switch (k) {
                case "grave.accent" -> "`";
                case "minus" -> "-";
                case "equal" -> "=";
                case "left.bracket" -> "[";
                case "right.bracket" -> "]";
                case "backslash" -> "\\";
                case "semicolon" -> ";";
                case "apostrophe" -> "'";
                case "comma" -> ",";
                case "period" -> ".";
                case "slash" -> "/";
                case "left.shift", "right.shift" -> "SFT";
                case "left.control", "right.control" -> "CTL";
                case "left.alt", "right.alt" -> "ALT";
                case "tab" -> "TAB";
                case "space" -> "SPC";
                case "caps.lock" -> "CAP";
                default -> k.startsWith("keypad.")
                        ? "N" + (k.substring("keypad.".length()).length() == 1
                            ? k.substring("keypad.".length())
                            : k.substring("keypad.".length()).substring(0, 1).toUpperCase())
                        : (k.length() <= 3 ? k.toUpperCase() : k.substring(0, 3).toUpperCase());
            };
        }
        // Text with neither prefix is cut to its first three characters and uppercased.
        return s.length() <= 3 ? s.toUpperCase() : s.substring(0, 3).toUpperCase();
    }
}
