package com.chad.tensurainterface.client.menu.view.abilities;

import com.chad.tensurainterface.TensuraInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The Skills tab's "new" marks: per player, the abilities already seen, kept across restarts in
 * {@code config/tensura_interface-seen.json}. A player's first visit takes the abilities held then
 * as the baseline, so only abilities learned afterwards carry the mark until they are looked at.
 */
public final class SeenSkills {

    private static final String FILE = "tensura_interface-seen.json";
    /** Player → seen ability ids; a player without an entry has not opened the Skills tab yet. */
    private static Map<UUID, Set<ResourceLocation>> seen;
    private static boolean dirty;

    private SeenSkills() {}

    /** The seen-set learns the catalog: on a player's first visit everything held is the baseline. */
    public static void seed(UUID player, List<ResourceLocation> catalog) {
        if (!all().containsKey(player)) {
            all().put(player, new HashSet<>(catalog));
            dirty = true;
        }
    }

    /** The player selected or arrowed onto the ability. */
    public static void markSeen(UUID player, ResourceLocation id) {
        Set<ResourceLocation> set = all().get(player);
        if (set != null && set.add(id)) dirty = true;
    }

    /** True for an ability learned since the baseline and not looked at yet. */
    public static boolean isNew(UUID player, ResourceLocation id) {
        Set<ResourceLocation> set = all().get(player);
        return set != null && id != null && !set.contains(id);
    }

    public static int countNew(UUID player, List<ResourceLocation> ids) {
        int n = 0;
        for (ResourceLocation id : ids) if (isNew(player, id)) n++;
        return n;
    }

    /** Writes the marks back when they changed; a failure is logged and retried on the next save. */
    public static void save() {
        if (!dirty || seen == null) return;
        JsonObject root = new JsonObject();
        for (Entry<UUID, Set<ResourceLocation>> e : seen.entrySet()) {
            JsonArray ids = new JsonArray();
            e.getValue().stream().map(ResourceLocation::toString).sorted().forEach(ids::add);
            root.add(e.getKey().toString(), ids);
        }
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE);
        try {
            Files.createDirectories(path.getParent());
            try (Writer out = Files.newBufferedWriter(path)) {
                out.write(root.toString());
            }
            dirty = false;
        } catch (IOException e) {
            TensuraInterface.LOG.warn("Could not save the seen abilities to {} ({})", path, e.toString());
        }
    }

    /** Loaded on first use; a missing or unreadable file starts empty. */
    private static Map<UUID, Set<ResourceLocation>> all() {
        if (seen != null) return seen;
        seen = new HashMap<>();
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE);
        if (!Files.isRegularFile(path)) return seen;
        try (Reader in = Files.newBufferedReader(path)) {
            for (Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                Set<ResourceLocation> ids = new HashSet<>();
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    ResourceLocation rl = ResourceLocation.tryParse(id.getAsString());
                    if (rl != null) ids.add(rl);
                }
                seen.put(UUID.fromString(e.getKey()), ids);
            }
        } catch (IOException | RuntimeException e) {
            TensuraInterface.LOG.warn("Could not read the seen abilities from {} ({})", path, e.toString());
        }
        return seen;
    }
}
