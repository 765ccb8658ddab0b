package com.chad.tensurainterface.client.hud.model;

/**
 * One frame's reading of everything the player HUD draws, with every number already read.
 *
 * <p>Defaults describe an empty player (vanilla max health and air) rather than zeros.
 */
public final class HudModel {

    /** Shared default instance. */
    public static final HudModel EMPTY = new HudModel();

    // Always-on gauges. Maxima come with the values so display math never asks the game again.
    public double hp, maxHp = 20, absorption, severance;

    /**
     * Maxima default to 0, and frac() turns a 0 maximum into an empty bar.
     */
    public double shp, maxShp;

    public double magicule, maxMagicule;

    public double aura, maxAura;

    public double ep, maxEp;

    public double barrier;

    /**
     * Remaining race-ability cooldown.
     */
    public int raceCooldown;

    /**
     * Id of the race the player belongs to, empty when they have none.
     */
    public String raceId = "";

    /**
     * An awakening (demon lord, hero) or an evolution is available.
     */
    public boolean evoReady;

    /**
     * Tensura's own manual-dodging gamerule.
     */
    public boolean dodgeEnabled;
    public int dodgeCooldown;

    // Vanilla player stats.
    public int food;
    public double saturation;
    public int armor;
    public double toughness;
    /**
     * Default maximum air for a player with no readings, matching the model's empty-player
     * defaults.
     */
    public int air, maxAir = 300;
    /**
     * Eyes in water or air below its maximum.
     */
    public boolean showAir;
    public float xpProgress;
    public int xpLevel;
    /**
     * The XP stat should be drawn (no jump meter, XP earnable here, next level needs XP).
     */
    public boolean showXp;

    // Riding a living vehicle that shows its health.
    public boolean hasMount;
    public double mountHp, mountMaxHp, mountShp;

    // Jump meter, for mounts that charge their jump. When present it replaces the XP bar.
    public boolean hasJumpMeter;
    public float jumpScale;
    /**
     * The vehicle's jump is recharging.
     */
    public boolean jumpCooldown;

    /**
     * trnightmare's Spiritron and Nihility, set only when the player has them.
     */
    public boolean hasSpiritron;
    public double spiritron, maxSpiritron;
    public boolean hasNihility;
    public double nihility, maxNihility;

    /**
     * tensuramoreskills' Bloodfiend state and Phainon.
     */
    public boolean bloodfiend;
    public int blood, maxBlood, bloodGeneration;
    public boolean phainon;

    /**
     * {@link StatusFlags} bits.
     */
    public int status;

    // Gate / mode flags the renderer needs but the reader computed.
    public boolean hardcore;
    public boolean canHurt;
    public boolean spectator;
    public boolean creative;

    /**
     * Sample time, for animation.
     */
    public long millis;

    // Fill fractions clamped to [0, 1], set by finish().
    public float hpFrac, absorptionFrac, severanceFrac, shpFrac, magiculeFrac, auraFrac, mountHpFrac;
    public float spiritronFrac, nihilityFrac, bloodFrac;

    /**
     * Computes the fraction fields from the values set. Call once after filling in.
     */
    public HudModel finish() {
        // Absorption and severance are measured against maxHp, not against maxima of their own, so
        // they scale with the health bar.
        hpFrac = frac(hp, maxHp);
        absorptionFrac = frac(absorption, maxHp);
        severanceFrac = frac(severance, maxHp);
        shpFrac = frac(shp, maxShp);
        magiculeFrac = frac(magicule, maxMagicule);
        auraFrac = frac(aura, maxAura);
        mountHpFrac = frac(mountHp, mountMaxHp);
        spiritronFrac = frac(spiritron, maxSpiritron);
        nihilityFrac = frac(nihility, maxNihility);
        // The int blood values widen to double. With maxBlood 0 the bar is empty.
        bloodFrac = frac(blood, maxBlood);
        return this;
    }

    public static float frac(double v, double max) {
        // The negated test also catches a NaN maximum. A zero, negative or NaN maximum, or a NaN
        // value, gives 0. A value above the maximum gives 1.
        if (!(max > 0) || Double.isNaN(v)) return 0f;
        double r = v / max;
        return (float) (r < 0 ? 0 : r > 1 ? 1 : r);
    }
}
