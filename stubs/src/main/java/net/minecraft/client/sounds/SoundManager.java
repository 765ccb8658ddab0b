// Stand-in for Minecraft's SoundManager: no audio; it records the sounds played, in order.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final List<ResourceLocation> played = new ArrayList<>();

    public void play(ResourceLocation sound) { played.add(sound); }

    public List<ResourceLocation> played() { return played; }
}
