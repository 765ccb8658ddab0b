package com.chad.tensurainterface.client.menu.data;

import com.chad.tensurainterface.client.compat.stextras.StExtrasCompat;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Read-only snapshot of everything the Status tab shows.
 *
 * <p>Values are read from the player's {@code IExistence} and
 * {@code ITensuraPlayer} storages, {@code EnergyHelper} and the player's
 * attributes. The attribute block holds raw attribute values from
 * {@code player.getAttributeValue}; an attribute the player doesn't carry
 * reads back as {@link Double#NaN}.
 */
public record StatusData(
        // ---- Adventure — identity ----
        Component name,
        int nameColor,          // 0xAARRGGBB: demon lord color, hero color, or white
        Component raceName,
        boolean hasRace,
        // ---- Adventure — Extra Existence Points ----
        double maxEP,
        double currentEP,
        double magicule,
        double maxMagicule,
        double aura,
        double maxAura,
        double shp,             // Spiritual Health
        double maxShp,
        // ---- Adventure — vitals ----
        double health,
        double maxHealth,
        // ---- Adventure — soul & alignment ----
        int soulPointsRaw,      // raw soul point counter
        double souls,           // soulPointsRaw / 100 (integer division) / 10
        Component alignmentName,
        int alignmentColor,     // 0xAARRGGBB, white if there is no alignment
        boolean trueDemonLord,
        boolean trueHero,
        boolean demonLordSeed,
        boolean heroEgg,
        boolean canAwakenDemonLord,
        boolean canAwakenHero,
        int resetCounter,
        // ---- Attributes ----
        double attackDamage,
        double attackSpeed,
        double armor,
        double armorToughness,
        double movementSpeed,
        double luck,
        double knockbackResistance,
        // ---- Add-ons ----
        List<Component> addonLines
) {

    /** Demon Lord name color. */
    public static final int COLOR_DEMON_LORD = 0xFFAA00FF;
    /** Hero name color. */
    public static final int COLOR_HERO = 0xFFFFD700;

    /**
     * Builds a fresh snapshot for the given player.
     */
    public static StatusData of(final Player player) {
        // Existence storage feeds identity, energy, soul and awakening flags, while player data
        // supplies only the reset counter.
        final IExistence e = TensuraStorages.getExistenceFrom(player);
        final ITensuraPlayer p = TensuraStorages.getPlayerDataFrom(player);

        // A null storage name falls back to the player's own name. Any non-null string, even
        // blank, is shown as it is.
        final Component name = e.getName() == null
                ? player.getName() : Component.literal(e.getName());
        // True Demon Lord is checked first, so a player flagged as both gets the demon lord color.
        final int nameColor = e.isTrueDemonLord() ? COLOR_DEMON_LORD
                : (e.isTrueHero() ? COLOR_HERO : 0xFFFFFFFF);

        // An absent race becomes the translatable placeholder, so hasRace is the only way to tell
        // it from a real race name.
        final Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(player).getRace();
        final Component race_name = race.map(ManasRaceInstance::getDisplayName)
                .orElse(Component.translatable("tensura_interface.menu.status.no_race"));

        final Alignment alignment = e.getAlignment();

        // Slime Throne Extras add-on block — empty list unless that mod
        // is loaded (StExtrasCompat is then never linked).
        final List<Component> addon = new ArrayList<>();
        if (Mods.slimeThroneExtras()) {
            StExtrasCompat.statusLines(addon);
        }

        // Soul count uses integer division before the double divide: 1234 points become 12, then
        // 1.2. Anything under 100 reads as 0.0. Alignment color is ORed with 0xFF000000 so a value
        // without alpha bits still draws opaque. A negative reset counter is shown as 0.
        // List.copyOf keeps addonLines unmodifiable.
        return new StatusData(
                name, nameColor, race_name, race.isPresent(),
                EnergyHelper.getMaxEP(player), e.getEP(),
                e.getMagicule(), EnergyHelper.getMaxMagicule(player),
                e.getAura(), EnergyHelper.getMaxAura(player),
                e.getSpiritualHealth(),
                attr(player, TensuraAttributes.MAX_SPIRITUAL_HEALTH),
                player.getHealth(), player.getMaxHealth(),
                e.getSoulPoints(), e.getSoulPoints() / 100 / 10.0,
                alignment == null ? net.minecraft.network.chat.Component.empty() : alignment.getName(),
                alignment == null ? 0xFFFFFFFF : (0xFF000000 | alignment.getColor()),
                e.isTrueDemonLord(), e.isTrueHero(), e.isDemonLordSeed(), e.isHeroEgg(),
                safeCanAwaken(player, true), safeCanAwaken(player, false),
                Math.max(0, p.getResetCounter()),
                attr(player, Attributes.ATTACK_DAMAGE),
                attr(player, Attributes.ATTACK_SPEED),
                attr(player, Attributes.ARMOR),
                attr(player, Attributes.ARMOR_TOUGHNESS),
                attr(player, Attributes.MOVEMENT_SPEED),
                attr(player, Attributes.LUCK),
                attr(player, Attributes.KNOCKBACK_RESISTANCE),
                List.copyOf(addon));
    }


    /** The attribute's value, or {@link Double#NaN} when the player doesn't carry it or the lookup fails. */
    private static double attr(final Player player, final net.minecraft.core.Holder<Attribute> attribute) {
        try {
            // NaN rather than 0 lets the Status tab tell a missing attribute from a zero one.
            // fraction() turns NaN into an empty bar.
            return player.getAttributes().hasAttribute(attribute)
                    ? player.getAttributeValue(attribute) : Double.NaN;
        } catch (final RuntimeException ignored) {
            return Double.NaN;
        }
    }

    /**
     * Awakening check that reports {@code false} instead of throwing when
     * Tensura fails with a runtime exception.
     */
    private static boolean safeCanAwaken(final Player player, final boolean demonLord) {
        try {
            return RaceUtils.canAwaken(player, demonLord);
        } catch (final RuntimeException ignored) {
            return false;
        }
    }

    /** Fill-bar fraction clamped to 0..1; 0 for a NaN value or a non-positive or NaN max. */
    public static double fraction(final double value, final double max) {
        // The negated comparison also rejects a NaN max, because every NaN comparison is false.
        // For example, fraction(150, 100) is 1.0 and fraction(-5, 100) is 0.0.
        if (!(max > 0.0) || Double.isNaN(value)) return 0.0;
        return Math.max(0.0, Math.min(1.0, value / max));
    }
}
