// Stand-in for Tensura's TensuraGameRules: the two game rules Tempest Interface reads.
package io.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;

public class TensuraGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> PLAYER_MANUAL_DODGING =
            new GameRules.Key<>("playerManualDodging", () -> new GameRules.BooleanValue(true));
    public static final GameRules.Key<GameRules.IntegerValue> RESET_PER_SKILL_LOCK =
            new GameRules.Key<>("resetPerSkillLock", () -> new GameRules.IntegerValue(3));
}
