// Stand-in for Minecraft's MultiPlayerGameMode: the local player's game mode and what it allows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final List<int[]> buttonClicks = new ArrayList<>();
    private GameType mode = GameType.SURVIVAL;

    public GameType getPlayerMode() { return mode; }

    // The player's abilities follow the mode: creative players build instantly.
    public void setLocalMode(GameType mode) {
        this.mode = mode;
        if (Minecraft.getInstance().player != null) Minecraft.getInstance().player.abilities.instabuild = mode == GameType.CREATIVE;
    }

    public boolean canHurtPlayer() { return mode == GameType.SURVIVAL || mode == GameType.ADVENTURE; }

    public boolean hasExperience() { return mode == GameType.SURVIVAL || mode == GameType.ADVENTURE; }

    public boolean hasInfiniteItems() { return mode == GameType.CREATIVE; }

    // Menu button clicks sent to the server, each {containerId, buttonId}.
    public void handleInventoryButtonClick(int containerId, int buttonId) { buttonClicks.add(new int[] {containerId, buttonId}); }

    public List<int[]> buttonClicks() { return buttonClicks; }

    // A slot click in the open menu: applied to the player's menu here, as the server applies it there.
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.containerMenu.containerId == containerId) player.containerMenu.clicked(slotId, button, type, player);
    }
}
