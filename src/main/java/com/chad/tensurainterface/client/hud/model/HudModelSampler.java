package com.chad.tensurainterface.client.hud.model;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.moreskills.MoreSkillsCompat;
import com.chad.tensurainterface.client.compat.trnightmare.TrnClientCompat;
import com.chad.tensurainterface.client.menu.data.EvolutionData;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.IEffect;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * The <i>live</i> producer of a {@link HudModel}: reads the connected player and the client
 * GUI state into that model.
 *
 * <h3>Tick-sampled numbers</h3>
 *
 * <p>Tensura and addon values are read once per client tick by {@link #sampleTick} into a
 * snapshot, and {@link #sample} copies that snapshot into each frame's model.
 *
 * <p>{@link #tickStale} reports a snapshot that was never taken, lies in the future, or is more
 * than {@value #TICK_STALE_MS}ms old.
 */
public final class HudModelSampler {

    /**
     * Age after which the tick snapshot counts as stale.
     */
    public static final long TICK_STALE_MS = 200L;

    /**
     * Once-only log flags, one per source, so a failure that repeats every tick logs a single
     * warning.
     */
    private static boolean warned;
    private static boolean warnedTrn;
    private static boolean warnedBlood;
    /**
     * Volatile so that spiritronReaderFailed() sees the flag from whatever thread calls it.
     */
    private static volatile boolean trnBroken; // set once the trnightmare API fails to link
    private static boolean bloodBroken;

    /* ---- the once-per-tick snapshot ---- */

    /**
     * Values read once per tick; {@link #sample} copies them each frame.
     */
    private static final class TickData {
        /**
         * Long.MIN_VALUE means never sampled. tickStale tests for it before subtracting, and
         * evoReady uses the same sentinel for its own timestamp.
         */
        long sampledAt = Long.MIN_VALUE;

        double magicule, aura, shp, ep, maxMagicule, maxAura, maxEp, maxShp, barrier, severance, mountShp;
        int raceCooldown, dodgeCooldown;
        String raceId = "";
        boolean evoReady, dodgeEnabled;
        int status;

        boolean hasSpiritron, hasNihility, bloodfiend, phainon;
        double spiritron, maxSpiritron, nihility, maxNihility;
        int blood, maxBlood, bloodGeneration;

        /**
         * Does not touch sampledAt. Callers set or reset it themselves.
         */
        void clear() {
            magicule = aura = shp = ep = 0;
            maxMagicule = maxAura = maxEp = maxShp = barrier = severance = mountShp = 0;
            raceCooldown = dodgeCooldown = 0;
            raceId = "";
            evoReady = dodgeEnabled = false;
            status = 0;
            hasSpiritron = hasNihility = bloodfiend = phainon = false;
            spiritron = maxSpiritron = nihility = maxNihility = 0;
            blood = maxBlood = bloodGeneration = 0;
        }
    }

    /**
     * The single snapshot, overwritten in place every tick and read by every frame.
     */
    private static final TickData TICK = new TickData();

    private HudModelSampler() {
    }

    /* ========================== the per-tick sample ========================== */

    /**
     * Reads all Tensura and addon data for the player once per client tick. The Tensura sources
     * sit under one guard that logs once; the addon sources guard themselves.
     */
    public static void sampleTick(Player player) {
        final TickData d = TICK;
        // Cleared first, so a source that is missing or throws leaves zeros rather than last
        // tick's values.
        d.clear();
        // Stamped even when the player is null, so a tick with no player counts as a fresh, empty
        // snapshot, not a stale one.
        d.sampledAt = Util.getMillis();
        if (player == null) return;
        // A failure part-way through keeps the values already read and leaves the rest at 0.
        try {
            sampleTensura(player, d);
        } catch (RuntimeException | LinkageError e) {
            if (!warned) {
                warned = true;
                TensuraInterface.LOG.warn("HUD: reading Tensura data failed (logged once); Tensura values show as 0", e);
            }
        }
        // Outside the Tensura guard, so the addon values are still read when Tensura reading
        // fails.
        sampleAddons(player, d);
    }

    /** Time of the last tick sample, {@code Long.MIN_VALUE} when there is none. */
    public static long tickSampledAt() {
        return TICK.sampledAt;
    }

    /** Whether the tick snapshot is missing, from the future, or too old at {@code millis}. */
    public static boolean tickStale(long millis) {
        final long at = TICK.sampledAt;
        // The sentinel check must come first, because millis - Long.MIN_VALUE would overflow.
        // Example: sampled at 1000 and checked at 1250 is stale, since 250 > 200.
        return at == Long.MIN_VALUE || at > millis || millis - at > TICK_STALE_MS;
    }

    /** The last sampled magicule, however old. */
    public static double tickMagicule() {
        return TICK.magicule;
    }

    public static double tickAura() {
        return TICK.aura;
    }

    /** Clears the snapshot and marks it as never sampled. */
    public static void reset() {
        TICK.clear();
        // clear() leaves sampledAt alone, so it is reset here by hand.
        TICK.sampledAt = Long.MIN_VALUE;
    }

    /** True once the trnightmare Spiritron/Nihility API failed to link. */
    public static boolean spiritronReaderFailed() {
        return trnBroken;
    }

    private static void sampleTensura(Player player, TickData d) {
        final IExistence ep = TensuraStorages.getExistenceFrom(player);
        if (ep != null) {
            d.magicule = ep.getMagicule();
            d.aura = ep.getAura();
            d.shp = ep.getSpiritualHealth();
            d.ep = ep.getEP();
        }
        // The capped values and the barrier attribute.
        d.maxMagicule = EnergyHelper.getMaxMagicule(player);
        d.maxAura = EnergyHelper.getMaxAura(player);
        d.maxEp = EnergyHelper.getMaxEP(player);
        d.maxShp = player.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        d.barrier = player.getAttributeValue(TensuraAttributes.MULTILAYER_BARRIER);
        // Severance from the effect storage, clamped to 0.
        final IEffect effect = TensuraStorages.getEffectFrom(player);
        // Negative amounts are clamped to 0, so the SEVERANCE bit below is set only for positive
        // severance.
        if (effect != null) d.severance = Math.max(0, effect.getSeveranceAmount());
        final ManasRaceInstance raceInstance = RaceAPI.getRaceFrom(player).getRace().orElse(null);
        if (raceInstance != null) {
            d.raceCooldown = Math.max(0, raceInstance.getCooldown());
            // A race with a null id still reports the empty string, never null.
            d.raceId = raceInstance.getRaceId() == null ? "" : raceInstance.getRaceId().toString();
        }
        final ITensuraPlayer data = TensuraStorages.getPlayerDataFrom(player);
        if (data != null) {
            d.dodgeCooldown = Math.max(0, data.getDodgeCooldown());
        }
        // Tensura's manual-dodging gamerule.
        d.dodgeEnabled = player.level().getGameRules().getBoolean(TensuraGameRules.PLAYER_MANUAL_DODGING);
        // Uses d.sampledAt as its clock, so it must run after the timestamp is set in sampleTick.
        d.evoReady = evoReady(player, d);
        // Same mount test as in sample(), which copies mountShp only when this frame has a mount.
        if (player.getVehicle() instanceof LivingEntity mount && mount.showVehicleHealth()) {
            // Only SHP is Tensura's; health and max are read per frame in sample.
            final IExistence mountEp = TensuraStorages.getExistenceFrom(mount);
            if (mountEp != null) d.mountShp = mountEp.getSpiritualHealth();
        }

        // Tensura effect bits, checked once per tick.
        resolveHolders();
        int status = 0;
        // With no active effects, none of the Tensura effect lookups can match, so they are
        // skipped.
        if (!player.getActiveEffects().isEmpty()) {
            if (has(player, infection)) status |= StatusFlags.INFECTION;
            if (has(player, fatalPoison)) status |= StatusFlags.FATAL_POISON;
            if (has(player, corrosion)) status |= StatusFlags.CORROSION;
            if (has(player, frost) || has(player, chill)) status |= StatusFlags.FROZEN;
            if (has(player, curse)) status |= StatusFlags.CURSE;
            if (has(player, soulDrain)) status |= StatusFlags.SOUL_DRAIN;
            if (has(player, insanity)) status |= StatusFlags.INSANITY;
            if (has(player, magiculePoison)) status |= StatusFlags.MAGICULE_POISON;
            if (has(player, energyBlockade)) status |= StatusFlags.ENERGY_BLOCKADE;
            if (has(player, magicInterference)) status |= StatusFlags.MAGIC_INTERFERENCE;
        }
        if (d.severance > 0) status |= StatusFlags.SEVERANCE;
        d.status = status;
    }

    /**
     * Whether an awakening or evolution is available; recomputed at most once a second.
     */
    private static long evoReadyAt = Long.MIN_VALUE;
    private static boolean evoReadyCached;
    private static boolean warnedEvo;

    private static boolean evoReady(Player player, TickData d) {
        final long time = d.sampledAt;
        // The cache lasts 1000 ms. For example, cached at 5000, it is reused up to 5999 and
        // recomputed at 6000. A clock that moved backwards forces a recompute.
        if (evoReadyAt != Long.MIN_VALUE && time - evoReadyAt < 1000 && time >= evoReadyAt) {
            return evoReadyCached;
        }
        // The timestamp is taken before the check, so a check that throws caches false and is not
        // retried for a second.
        evoReadyAt = time;
        boolean ready = false;
        try {
            final EvolutionData.Snapshot snap = EvolutionData.of(player);
            ready = snap.canAwakenDemonLord() || snap.canAwakenHero();
            // OR-accumulated: any single ready rule makes the result true.
            for (EvolutionData.Evolution rule : snap.evolutions()) ready |= rule.ready();
        } catch (RuntimeException | LinkageError e) {
            // A failing rule is logged once and must not take the HUD with it.
            if (!warnedEvo) {
                warnedEvo = true;
                TensuraInterface.LOG.warn("HUD: evolution-ready check failed (logged once); the arch gem stays sapphire", e);
            }
        }
        evoReadyCached = ready;
        return ready;
    }

    /**
     * The trn/moreskills addon readers. A reader that does not link is switched off for good;
     * other failures are logged once.
     */
    private static void sampleAddons(Player player, TickData d) {
        // A link failure switches this reader off for good. Runtime failures leave it on and retry
        // every tick.
        if (!trnBroken && Mods.trnightmare()) {
            try {
                if (TrnClientCompat.hasSpiritrons(player)) {
                    d.hasSpiritron = true;
                    d.spiritron = Math.max(0, TrnClientCompat.currentSpiritrons(player));
                    d.maxSpiritron = Math.max(0.0, TrnClientCompat.maxSpiritrons(player));
                }
                if (TrnClientCompat.hasNihility(player)) {
                    d.hasNihility = true;
                    d.nihility = Math.max(0.0, TrnClientCompat.nihility(player));
                    // No maximum is read for Nihility. A fixed constant is used instead.
                    d.maxNihility = 100000.0;
                }
            } catch (LinkageError e) {
                // A missing class or method will not appear later, so retrying is pointless.
                trnBroken = true;
                TensuraInterface.LOG.warn("HUD: trnightmare's Spiritron/Nihility API does not link; not shown in the stats row (trnightmare's own Spiritron meter is shown again)", e);
            } catch (RuntimeException e) {
                // Logged once, then quiet, so it does not spam the log every tick.
                if (!warnedTrn) {
                    warnedTrn = true;
                    TensuraInterface.LOG.warn("HUD: reading trnightmare Spiritron/Nihility failed (logged once)", e);
                }
            }
        }
        if (!bloodBroken && Mods.tensuraMoreSkills()) {
            try {
                if (MoreSkillsCompat.isBloodfiend()) {
                    d.bloodfiend = true;
                    d.blood = Math.max(0, MoreSkillsCompat.blood());
                    d.maxBlood = Math.max(0, MoreSkillsCompat.maxBlood());
                    d.bloodGeneration = Math.max(0, MoreSkillsCompat.generation());
                }
                // Read whether or not the player is a Bloodfiend.
                d.phainon = MoreSkillsCompat.hasPhainon(player);
            } catch (LinkageError e) {
                bloodBroken = true;
                TensuraInterface.LOG.warn("HUD: tensuramoreskills' Bloodfiend client data does not link; food is shown instead of blood", e);
            } catch (RuntimeException e) {
                if (!warnedBlood) {
                    warnedBlood = true;
                    TensuraInterface.LOG.warn("HUD: reading tensuramoreskills Bloodfiend data failed (logged once)", e);
                }
            }
        }
    }

    /**
     * A holder that did not resolve counts as an absent effect.
     */
    private static boolean has( Player player,  Holder<MobEffect> holder) {
        return holder != null && player.hasEffect(holder);
    }

    /* The status-effect holders, resolved once; a null holder leaves its bit unset. */
    private static boolean holdersResolved;
    private static Holder<MobEffect> infection, fatalPoison, corrosion, frost, chill, curse;
    private static Holder<MobEffect> soulDrain, insanity, magiculePoison, energyBlockade, magicInterference;

    private static void resolveHolders() {
        if (holdersResolved) return;
        // The flag is set before any lookup, so resolution is attempted only once even if a lookup
        // throws.
        holdersResolved = true;
        infection = TensuraMobEffects.getReference(TensuraMobEffects.INFECTION);
        fatalPoison = TensuraMobEffects.getReference(TensuraMobEffects.FATAL_POISON);
        corrosion = TensuraMobEffects.getReference(TensuraMobEffects.CORROSION);
        frost = TensuraMobEffects.getReference(TensuraMobEffects.FROST);
        chill = TensuraMobEffects.getReference(TensuraMobEffects.CHILL);
        curse = TensuraMobEffects.getReference(TensuraMobEffects.CURSE);
        soulDrain = TensuraMobEffects.getReference(TensuraMobEffects.SOUL_DRAIN);
        insanity = TensuraMobEffects.getReference(TensuraMobEffects.INSANITY);
        magiculePoison = TensuraMobEffects.getReference(TensuraMobEffects.MAGICULE_POISON);
        energyBlockade = TensuraMobEffects.getReference(TensuraMobEffects.ENERGY_BLOCKADE);
        magicInterference = TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE);
    }

    /* ========================== the per-frame sample ========================== */

    /** Fills and finishes one frame's {@link HudModel} from the world and the cached tick
     * snapshot. */
    public static HudModel sample( Minecraft mc,  Player player) {
        // A fresh model every frame. Nothing carries over between frames except the tick snapshot.
        final HudModel m = new HudModel();
        m.millis = Util.getMillis();
        // With no player, the model keeps its defaults, with fractions computed.
        if (player == null) return m.finish();

        /* vanilla attributes */

        m.hp = player.getHealth();
        m.maxHp = player.getMaxHealth();
        m.absorption = player.getAbsorptionAmount();

        m.food = player.getFoodData().getFoodLevel();
        m.saturation = player.getFoodData().getSaturationLevel();
        m.armor = player.getArmorValue();
        m.toughness = player.getAttributeValue(Attributes.ARMOR_TOUGHNESS);

        m.air = Math.max(0, player.getAirSupply());
        // At least 1, so that air divided by maxAir always has a non-zero divisor.
        m.maxAir = Math.max(1, player.getMaxAirSupply());

        m.xpProgress = player.experienceProgress;
        m.xpLevel = player.experienceLevel;

        /* client state */

        // Game mode and configuration of this world decide which bars exist here
        m.spectator = player.isSpectator();
        m.creative = player.isCreative();
        m.hardcore = mc.level != null && mc.level.getLevelData().isHardcore();
        m.canHurt = mc.gameMode != null && mc.gameMode.canHurtPlayer();
        final boolean hasExperience = mc.gameMode != null && mc.gameMode.hasExperience();

        // A jumpable vehicle's charge meter takes the XP bar's place
        final PlayerRideableJumping jump = player instanceof LocalPlayer local ? local.jumpableVehicle() : null;
        m.hasJumpMeter = jump != null;
        if (jump != null) {
            // The cast holds, because jump is non-null only when the player is a LocalPlayer.
            m.jumpScale = ((LocalPlayer) player).getJumpRidingScale();
            m.jumpCooldown = jump.getJumpCooldown() > 0;
        }

        // Compares the raw air supply, not the clamped m.air.
        m.showAir = player.isEyeInFluid(FluidTags.WATER)
                || player.getAirSupply() < player.getMaxAirSupply();

        // A jump meter always hides the XP stat, whatever the game mode allows.
        m.showXp = !m.hasJumpMeter && hasExperience && player.getXpNeededForNextLevel() > 0;

        /* mount */

        if (player.getVehicle() instanceof LivingEntity mount && mount.showVehicleHealth()) {
            m.hasMount = true;
            m.mountHp = mount.getHealth();
            m.mountMaxHp = mount.getMaxHealth();
        }

        /* derived */

        int status = 0;
        if (player.hasEffect(MobEffects.POISON)) status |= StatusFlags.POISON;
        if (player.hasEffect(MobEffects.WITHER)) status |= StatusFlags.WITHER;
        if (player.hasEffect(MobEffects.HUNGER)) status |= StatusFlags.HUNGER;
        if (player.hasEffect(MobEffects.REGENERATION)) status |= StatusFlags.REGENERATION;
        // Vanilla freezing and Tensura's frost/chill share the one FROZEN bit.
        if (player.isFullyFrozen()) status |= StatusFlags.FROZEN;
        // Set by either the absorption amount or the effect, so leftover absorption still shows
        // after the effect ends.
        if (m.absorption > 0 || player.hasEffect(MobEffects.ABSORPTION)) status |= StatusFlags.ABSORPTION;

        /* Tensura (tick snapshot) - see the class javadoc */

        final TickData d = TICK;
        // Merges the tick snapshot's Tensura bits with this frame's vanilla bits. The snapshot is
        // used however old it is.
        status |= d.status;

        m.magicule = d.magicule;
        m.aura = d.aura;
        m.shp = d.shp;
        m.ep = d.ep;
        m.maxMagicule = d.maxMagicule;
        m.maxAura = d.maxAura;
        m.maxEp = d.maxEp;
        m.maxShp = d.maxShp;
        m.barrier = d.barrier;
        m.severance = d.severance;
        m.raceCooldown = d.raceCooldown;
        m.raceId = d.raceId;
        m.evoReady = d.evoReady;
        m.dodgeEnabled = d.dodgeEnabled;
        m.dodgeCooldown = d.dodgeCooldown;

        // Gated on this frame's mount, so a snapshot from before dismounting does not show mount
        // SHP.
        if (m.hasMount) m.mountShp = d.mountShp;

        m.hasSpiritron = d.hasSpiritron;
        m.spiritron = d.spiritron;
        m.maxSpiritron = d.maxSpiritron;
        m.hasNihility = d.hasNihility;
        m.nihility = d.nihility;
        m.maxNihility = d.maxNihility;
        m.bloodfiend = d.bloodfiend;
        m.blood = d.blood;
        m.maxBlood = d.maxBlood;
        m.bloodGeneration = d.bloodGeneration;
        m.phainon = d.phainon;

        m.status = status;
        // finish() runs last, after every value and maximum has been set.
        return m.finish();
    }
}
