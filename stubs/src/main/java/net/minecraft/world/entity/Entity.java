// Stand-in for Minecraft's Entity: plain, settable state for what Tempest Interface reads.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

public abstract class Entity {
    public Level level;
    public UUID uuid = UUID.randomUUID();
    public int airSupply = 300;
    public int maxAirSupply = 300;
    public Entity vehicle;
    public boolean fullyFrozen;
    // The fluid tag the eyes are in, or null in air.
    public TagKey<Fluid> eyeFluid;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public int getMaxAirSupply() {
        return maxAirSupply;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isEyeInFluid(TagKey<Fluid> tag) {
        return tag.equals(eyeFluid);
    }

    public boolean isFullyFrozen() {
        return fullyFrozen;
    }

    // No sound is played here.
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }
}
