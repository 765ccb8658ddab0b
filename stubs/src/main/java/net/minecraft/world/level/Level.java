// Stand-in for Minecraft's Level: only its game rules are read here.
package net.minecraft.world.level;

public abstract class Level {
    private final GameRules gameRules = new GameRules();

    public GameRules getGameRules() {
        return gameRules;
    }
}
