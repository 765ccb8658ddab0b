/*
 * Loads race face portraits from a JSON manifest and draws them aspect-fit from their atlas
 * sheets. The two lookup maps start empty and are replaced only by reload, so it must run before
 * hasFace, faceKey or draw find anything. draw tries the race's own face, then its family's
 * fallback, then CREST's, and sends DICE, or no race and no family, to RebirthEmblems.
 */
package com.chad.tensurainterface.client.rebirth.art;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.rebirth.data.RaceFacts;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Race face portraits cut from the atlas sheets listed in the portrait manifest. */
public final class RacePortraits {
    /**
     * Expects a sheets array (texture, width, height), a faces object of race id to sheet index
     * and uv, and an optional fallbacks object of family id to face key.
     */
    private static final ResourceLocation MANIFEST = ResourceLocation.fromNamespaceAndPath(
            "tensura_interface", "rebirth/race_portraits.json");

    private record Face(ResourceLocation texture, int textureW, int textureH, int x, int y, int w, int h) {
        String key() {
            // Races sharing one sheet rectangle get the same key, so a cache keyed by it shares
            // the entry.
            return texture + ":" + x + ":" + y + ":" + w + ":" + h;
        }
    }

    /**
     * Immutable snapshots replaced whole by reload, so readers never see a half-built map.
     */
    private static Map<String, Face> faces = Map.of();
    private static Map<RebirthFamily, Face> familyFaces = Map.of();

    private RacePortraits() {
    }

    public static void reload(ResourceManager resources) {
        Map<String, Face> nextFaces = new HashMap<>();
        Map<RebirthFamily, Face> nextFamilyFaces = new EnumMap<>(RebirthFamily.class);
        // A missing or unparseable manifest is logged by the outer catch and leaves empty maps;
        // faces parsed before a later failure are still published.
        try (BufferedReader reader = resources.getResourceOrThrow(MANIFEST).openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray sheets = root.getAsJsonArray("sheets");
            for (var entry : root.getAsJsonObject("faces").entrySet()) {
                // Per-face try: a bad entry, such as a sheet index out of range or a short uv
                // array, is logged and skipped alone.
                try {
                    JsonObject face = entry.getValue().getAsJsonObject();
                    JsonObject sheet = sheets.get(face.get("sheet").getAsInt()).getAsJsonObject();
                    ResourceLocation texture = ResourceLocation.parse(sheet.get("texture").getAsString());
                    int textureW = sheet.get("width").getAsInt();
                    int textureH = sheet.get("height").getAsInt();
                    JsonArray uv = face.getAsJsonArray("uv");
                    int x = uv.get(0).getAsInt();
                    int y = uv.get(1).getAsInt();
                    int w = uv.get(2).getAsInt();
                    int h = uv.get(3).getAsInt();
                    // Example: uv [10, 20, 30, 40] on a 32-wide sheet gives x + w = 40 > 32, so
                    // the face is rejected.
                    if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > textureW || y + h > textureH) {
                        throw new IllegalArgumentException("Face UV is outside its atlas");
                    }
                    nextFaces.put(entry.getKey(), new Face(texture, textureW, textureH, x, y, w, h));
                } catch (RuntimeException e) {
                    TensuraInterface.LOG.warn("Rebirth: invalid face portrait for {}", entry.getKey(), e);
                }
            }
            JsonObject fallbacks = root.getAsJsonObject("fallbacks");
            if (fallbacks != null) {
                for (var entry : fallbacks.entrySet()) {
                    // Fallbacks point at a face key, not a texture; a key that did not load is
                    // skipped, and an unknown family id resolves to CREST through byId.
                    Face face = nextFaces.get(entry.getValue().getAsString());
                    if (face != null) nextFamilyFaces.put(RebirthFamily.byId(entry.getKey()), face);
                }
            }
        } catch (Exception e) {
            TensuraInterface.LOG.warn("Rebirth: race portraits could not be loaded", e);
        }
        faces = Map.copyOf(nextFaces);
        familyFaces = Map.copyOf(nextFamilyFaces);
    }

    public static boolean hasFace(String raceId) {
        return faces.containsKey(raceId);
    }

    /** Cache key for the race's own face, or null when it has none. */
    @Nullable
    public static String faceKey(String raceId) {
        Face face = faces.get(raceId);
        return face == null ? null : face.key();
    }

    public static void draw(GuiGraphics graphics, @Nullable RaceFacts race,
                            float x, float y, int size, float alpha) {
        draw(graphics, race == null ? null : race.id(),
                race == null ? RebirthFamily.DICE : race.family(), x, y, size, alpha);
    }

    /**
     * Draws the race's face; without one, the family's fallback face, then CREST's.
     * DICE, or no race and no family, draws the dice emblem instead.
     */
    public static void draw(GuiGraphics graphics, @Nullable String raceId, @Nullable RebirthFamily family,
                            float x, float y, int size, float alpha) {
        if (size <= 0 || alpha <= 0.002f) return;
        Face face = raceId == null ? null : faces.get(raceId);
        if (face == null) {
            // A race id with no face and no family skips the dice and falls to the CREST fallback
            // below.
            if (family == RebirthFamily.DICE || (raceId == null && family == null)) {
                RebirthEmblems.draw(graphics, RebirthFamily.DICE, x, y, size, alpha);
                return;
            }
            face = familyFaces.get(family == null ? RebirthFamily.CREST : family);
            if (face == null) face = familyFaces.get(RebirthFamily.CREST);
            if (face == null) return;
        }
        // Example: a 40×30 face at size 20 gives scale 0.5, drawn 20×15 and moved down 2.5 px to
        // center it; each side stays at least 1 px.
        float scale = (float) size / Math.max(face.w, face.h);
        int w = Math.max(1, Math.round(face.w * scale));
        int h = Math.max(1, Math.round(face.h * scale));
        SpriteBatch.flushForImmediate(graphics);
        RenderSystem.enableBlend();
        // Alpha rides on the shader colour, which is reset afterward so later draws aren't faded.
        graphics.setColor(1f, 1f, 1f, alpha);
        graphics.blit(face.texture, Math.round(x + (size - w) / 2f), Math.round(y + (size - h) / 2f),
                w, h, face.x, face.y, face.w, face.h, face.textureW, face.textureH);
        graphics.setColor(1f, 1f, 1f, 1f);
    }
}
