// Stand-in for Minecraft's ClientLevel: the client's world, here only its level data.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientLevelData levelData;

    public ClientLevel(ClientLevelData levelData) { this.levelData = levelData; }

    public ClientLevelData getLevelData() { return levelData; }

    public static class ClientLevelData {
        private final boolean hardcore;

        public ClientLevelData(boolean hardcore) { this.hardcore = hardcore; }

        public boolean isHardcore() { return hardcore; }
    }
}
