// Stand-in for Minecraft's NarrationElementOutput: receives a widget's narration parts.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
