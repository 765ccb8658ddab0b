/*
 * Holds the Rebirth screens' sprites and smooth textures as static constants, each built once at
 * class load by a small factory. The sprite factories place the path in the tensura_interface
 * namespace and fix the Kind: STRETCH and TILE pass zero insets, NINE passes left, top, right and
 * bottom insets. Smooth textures take a bare file name that smooth expands to a full texture path,
 * plus a texture size and a view size.
 */
package com.chad.tensurainterface.client.rebirth.art;

import com.chad.tensurainterface.client.ui.SmoothTex;
import com.chad.tensurainterface.client.ui.Sprite;

import net.minecraft.resources.ResourceLocation;

/** Rebirth sprites and smooth textures in one registry. */
public final class RebirthArt {
    private RebirthArt() {
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura_interface", path);
    }

    private static Sprite stretch(String path, int w, int h) {
        return new Sprite(rl(path), w, h, Sprite.Kind.STRETCH, 0, 0, 0, 0);
    }

    private static Sprite nine(String path, int w, int h, int l, int t, int r, int b) {
        return new Sprite(rl(path), w, h, Sprite.Kind.NINE, l, t, r, b);
    }

    /**
     * TILE is used only by STARFIELD and passes zero insets like STRETCH.
     */
    private static Sprite tile(String path, int w, int h) {
        return new Sprite(rl(path), w, h, Sprite.Kind.TILE, 0, 0, 0, 0);
    }

    private static SmoothTex smooth(String name, int texW, int texH, int viewW, int viewH) {
        // The name becomes textures/gui/rebirth/<name>.png, so smooth("seal", ...) reads
        // textures/gui/rebirth/seal.png; unlike the sprite helpers, it does not go through rl.
        return new SmoothTex("textures/gui/rebirth/" + name + ".png", texW, texH, viewW, viewH);
    }

    // ── Smooth textures ───────────────────────────────────────────────────────────
    public static final SmoothTex VOID_BACKDROP = smooth("void_backdrop", 480, 270, 480, 270);
    public static final SmoothTex WORLD_RING = smooth("world_ring", 512, 512, 512, 512);
    public static final SmoothTex SEAL = smooth("seal", 512, 512, 512, 512);
    public static final SmoothTex SEAL_GLOW = smooth("seal_glow", 128, 32, 128, 32);
    public static final SmoothTex SOUL_PILLAR = smooth("soul_pillar", 64, 256, 64, 256);
    public static final SmoothTex PILLAR_CORE = smooth("pillar_core", 16, 256, 16, 256);
    /**
     * Here the view size is half the texture size in each axis (64×128 to 32×64), as for
     * UNKNOWN_SIGIL and every seal layer below; the entries above pass equal texture and view
     * sizes.
     */
    public static final SmoothTex FORMER_SELF = smooth("former_self", 64, 128, 32, 64);
    public static final SmoothTex UNKNOWN_SIGIL = smooth("unknown_sigil", 96, 96, 48, 48);

    // ── Seal layers ───────────────────────────────────────────────────────────────
    public static final SmoothTex SEAL_BURST = smooth("seal_burst", 128, 128, 64, 64);
    public static final SmoothTex SEAL_OUTER = smooth("seal_outer", 1024, 1024, 512, 512);
    public static final SmoothTex SEAL_RUNES = smooth("seal_runes", 1024, 1024, 512, 512);
    public static final SmoothTex SEAL_STAR = smooth("seal_star", 1024, 1024, 512, 512);
    public static final SmoothTex SEAL_CORE = smooth("seal_core", 1024, 1024, 512, 512);
    public static final SmoothTex SEAL_STREAK = smooth("seal_streak", 32, 128, 16, 64);
    public static final SmoothTex SEAL_MOTE = smooth("seal_mote", 64, 64, 32, 32);

    // ── Sprites ───────────────────────────────────────────────────────────────────
    public static final Sprite STARFIELD = tile("rebirth/starfield", 256, 256);
    public static final Sprite SPARKLE = stretch("rebirth/sparkle", 5, 5);
    public static final Sprite ROOT_RING_22 = stretch("rebirth/root_ring_22", 22, 22);
    public static final Sprite NODE_DIAMOND = stretch("rebirth/node_diamond", 9, 9);
    public static final Sprite NODE_HOLLOW = stretch("rebirth/node_hollow", 9, 9);
    public static final Sprite NODE_STAR = stretch("rebirth/node_star", 12, 12);
    public static final Sprite NODE_STAR_ROAD = stretch("rebirth/node_star_road", 12, 12);
    public static final Sprite NODE_EXIT = stretch("rebirth/node_exit", 9, 9);
    public static final Sprite NODE_FOLD = stretch("rebirth/node_fold", 12, 12);
    public static final Sprite NODE_PIP = stretch("rebirth/node_pip", 5, 5);
    /**
     * Insets follow the constructor's l, t, r, b order, so 3, 0, 3, 0 sets only left and right
     * insets on this 8×8 image.
     */
    public static final Sprite BADGE_SMALL = nine("rebirth/badge_small", 8, 8, 3, 0, 3, 0);
    public static final Sprite CORNER_TICK = stretch("rebirth/corner_tick", 6, 6);
    public static final Sprite HOLD_RING = stretch("rebirth/hold_ring", 64, 64);
    public static final Sprite HOLD_RUNE_OFF = stretch("rebirth/hold_rune_off", 3, 3);
    public static final Sprite HOLD_RUNE_ON = stretch("rebirth/hold_rune_on", 3, 3);
    public static final Sprite SEAL_DROP = stretch("rebirth/seal_drop", 22, 26);
    public static final Sprite MODE_PILL = nine("rebirth/mode_pill", 16, 8, 4, 0, 4, 0);
    /**
     * The plain and selected rows share one 32×20 size and 3 px insets on all four sides.
     */
    public static final Sprite ROW_RANDOM = nine("rebirth/row_random", 32, 20, 3, 3, 3, 3);
    public static final Sprite ROW_RANDOM_SELECTED = nine("rebirth/row_random_selected", 32, 20, 3, 3, 3, 3);

    public static final Sprite DELTA_UP = stretch("rebirth/delta_up", 5, 3);
    public static final Sprite DELTA_DOWN = stretch("rebirth/delta_down", 5, 3);
    public static final Sprite LOCK = stretch("rebirth/lock_7x8", 7, 8);
    public static final Sprite SEARCH_GLASS = stretch("rebirth/search_glass", 8, 8);
    public static final Sprite GLYPH_CHECK = stretch("rebirth/glyph_check", 7, 8);
    public static final Sprite GLYPH_CROSS = stretch("rebirth/glyph_cross", 7, 8);
    public static final Sprite GLYPH_WARN = stretch("rebirth/glyph_warn", 10, 8);
    public static final Sprite GLYPH_UNIQUE = stretch("rebirth/glyph_unique", 7, 8);
    /**
     * A 256×32 image with 40 px insets on left and right and none on top and bottom.
     */
    public static final Sprite VOICE_BANNER_TALL = nine("rebirth/voice_banner_tall", 256, 32, 40, 0, 40, 0);
    /**
     * Unlike the other sprites, this one comes from menu/ rather than rebirth/.
     */
    public static final Sprite TITLE_SEAL_RITE = stretch("menu/title_seal_rite", 238, 16);

}
