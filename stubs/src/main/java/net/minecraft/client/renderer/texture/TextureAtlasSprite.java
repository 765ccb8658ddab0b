// Stand-in for Minecraft's TextureAtlasSprite: a GUI sprite and the texture file it was read from.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final ResourceLocation texture;

    public TextureAtlasSprite(SpriteContents contents, ResourceLocation texture) {
        this.contents = contents;
        this.texture = texture;
    }

    public SpriteContents contents() { return contents; }

    // The PNG this sprite is drawn from; null for the missing sprite.
    public ResourceLocation texture() { return texture; }
}
