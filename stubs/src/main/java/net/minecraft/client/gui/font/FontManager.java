// Stand-in for Minecraft's FontManager: the font sets by id, the game's default font and those the resource reload
// loads from the font definitions (font/*.json) of every namespace; a font no set is loaded for draws in the default.
package net.minecraft.client.gui.font;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class FontManager {
    private final FontSet missingFontSet = new FontSet(Style.DEFAULT_FONT);
    private final Map<ResourceLocation, FontSet> fontSets = new HashMap<>(Map.of(Style.DEFAULT_FONT, missingFontSet));

    public Font createFont() { return new Font(this::getFontSetCached, false); }

    private FontSet getFontSetCached(ResourceLocation id) { return fontSets.getOrDefault(id, missingFontSet); }

    // The resource reload's part: font/<name>.json becomes the font set <namespace>:<name> with its providers.
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, Resource> definitions = resources.listResources("font", rl -> rl.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> e : definitions.entrySet()) {
            String path = e.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring(5, path.length() - 5));
            List<String> providers = new ArrayList<>();
            try (Reader in = e.getValue().openAsReader()) {
                for (JsonElement p : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("providers")) {
                    JsonObject o = p.getAsJsonObject();
                    providers.add(o.get("type").getAsString() + (o.has("id") ? " " + o.get("id").getAsString() : ""));
                }
            } catch (IOException | RuntimeException ex) {
                System.out.println("font " + id + ": not loaded: " + ex);
                continue;
            }
            fontSets.put(id, new FontSet(id, providers));
        }
    }
}
