// Stand-in for Tensura's TensuraStats: the bosses a player has defeated, from their data.
package io.github.manasmods.tensura.registry;

import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.entity.player.Player;

public class TensuraStats {
    public static int getBossDefeated(Player player) {
        return TensuraStorages.data(player).bossDefeated;
    }
}
