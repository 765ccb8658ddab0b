// Stand-in for Minecraft's LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.PlayerRideableJumping;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    /**
     * This stub makes its own empty counter, while Minecraft's LocalPlayer receives its
     * StatsCounter through the constructor.
     */
    private final StatsCounter stats = new StatsCounter();
    private float jumpRidingScale;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    public StatsCounter getStats() { return stats; }

    public float getJumpRidingScale() { return jumpRidingScale; }

    public void setJumpRidingScale(float scale) { jumpRidingScale = scale; }

    // The vehicle when it is one the player can make jump.
    public PlayerRideableJumping jumpableVehicle() {
        return getVehicle() instanceof PlayerRideableJumping jumping ? jumping : null;
    }
}
