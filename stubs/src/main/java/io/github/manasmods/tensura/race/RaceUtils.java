// Stand-in for Tensura's RaceUtils: whether a player may awaken as a true demon lord or hero.
package io.github.manasmods.tensura.race;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.player.Player;

public class RaceUtils {
    // Soul points an awakening takes (shown as 10.0 souls).
    public static final int AWAKENING_SOULS = 10_000;

    // Holding the seed (or egg), not yet awakened, and enough souls.
    public static boolean canAwaken(Player player, boolean demonLord) {
        IExistence e = TensuraStorages.getExistenceFrom(player);
        boolean held = demonLord ? e.isDemonLordSeed() && !e.isTrueDemonLord() : e.isHeroEgg() && !e.isTrueHero();
        return held && e.getSoulPoints() >= AWAKENING_SOULS;
    }
}
