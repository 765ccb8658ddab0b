// Stand-in for Minecraft's GuiSpriteManager: GUI sprites are textures/gui/sprites/<path>.png of the resources,
// their scaling read from the .png.mcmeta beside them, each read on first use after a resource reload.
package net.minecraft.client.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.ClassPathResources;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.metadata.gui.GuiSpriteScaling;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Unlike Minecraft, which stitches every GUI sprite into one atlas during the resource reload,
 * this stub reads each sprite's PNG and .png.mcmeta from the classpath the first time the sprite
 * is asked for, and it keeps one loose sprite per id.
 */
public class GuiSpriteManager implements ResourceManagerReloadListener {
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final Map<TextureAtlasSprite, GuiSpriteScaling> scalings = new HashMap<>();

    // The resource reload's part: the atlas is built again from the resources now active.
    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        sprites.clear();
        scalings.clear();
    }

    // The sprite, or the missing-texture sprite when its PNG is absent or unreadable.
    public TextureAtlasSprite getSprite(ResourceLocation id) {
        return sprites.computeIfAbsent(id, this::load);
    }

    public GuiSpriteScaling getSpriteScaling(TextureAtlasSprite sprite) {
        return scalings.getOrDefault(sprite, GuiSpriteScaling.DEFAULT);
    }

    private TextureAtlasSprite load(ResourceLocation id) {
        ResourceLocation file = id.withPath(p -> "textures/gui/sprites/" + p + ".png");
        try (InputStream in = ClassPathResources.open(file)) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            if (image != null) {
                TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(id, image.getWidth(), image.getHeight()), file);
                scalings.put(sprite, scaling(file.withPath(p -> p + ".mcmeta")));
                return sprite;
            }
        } catch (Exception e) {
            // unreadable: the missing sprite below
        }
        // Each id that fails to load gets its own new missing-texture sprite with no atlas
        // location, where Minecraft hands back the atlas's one missing sprite.
        return new TextureAtlasSprite(new SpriteContents(MissingTextureAtlasSprite.getLocation(), 16, 16), null);
    }

    private static GuiSpriteScaling scaling(ResourceLocation meta) throws java.io.IOException {
        try (InputStream in = ClassPathResources.open(meta)) {
            if (in == null) return GuiSpriteScaling.DEFAULT;
            JsonObject gui = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("gui");
            JsonObject s = gui == null ? null : gui.getAsJsonObject("scaling");
            if (s == null) return GuiSpriteScaling.DEFAULT;
            String type = s.get("type").getAsString();
            int w = s.has("width") ? s.get("width").getAsInt() : 0, h = s.has("height") ? s.get("height").getAsInt() : 0;
            if (type.equals("tile")) return new GuiSpriteScaling.Tile(w, h);
            if (!type.equals("nine_slice")) return GuiSpriteScaling.DEFAULT;
            JsonElement b = s.get("border");
            if (b.isJsonPrimitive()) {
                int n = b.getAsInt();
                return new GuiSpriteScaling.NineSlice(w, h, new GuiSpriteScaling.NineSlice.Border(n, n, n, n));
            }
            JsonObject o = b.getAsJsonObject();
            return new GuiSpriteScaling.NineSlice(w, h, new GuiSpriteScaling.NineSlice.Border(o.get("left").getAsInt(),
                    o.get("top").getAsInt(), o.get("right").getAsInt(), o.get("bottom").getAsInt()));
        }
    }
}
