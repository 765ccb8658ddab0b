package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.hud.HudGate;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.FontFaces;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.UiFonts;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Dispatches HUD drawing by style: themed scenes, themed HUDs, or the Tempest parts.
 */
public final class HudStyles {

    /** The body face the HUD text is drawn in. */
    public static ResourceLocation face() {
        return UiFonts.body();
    }

    /**
     * The font for HUD labels.
     *
     * @return the face to draw in, or null when the HUD gate is not active, no face is set, or
     *         resolving it fails.
     */
    public static Font hudFont() {
        // LinkageError is caught as well, so a font class that fails to load also yields null.
        try {
            if (!HudGate.active()) {
                return null;
            }
            ResourceLocation face = face();
            return face == null ? null : FontFaces.body(
                    Minecraft.getInstance().font, face);
        } catch (RuntimeException | LinkageError e) {
            return null; // a HUD label is never worth a crashed frame
        }
    }

    private static HudLayout builtFor;

    private static Rect vitalsBounds = Rect.EMPTY;

    private static Rect actionBounds = Rect.EMPTY;

    private HudStyles() {}

    /** Rebuild the cached bounds only when the layout changed. */
    private static void ensure(HudLayout layout) {
        // Compared by identity, so a new layout object always rebuilds, even if it is equal to the
        // old one.
        if (layout == builtFor) {
            return;
        }
        builtFor = layout;
        vitalsBounds = layout.vitals().bounds();
        actionBounds = layout.action().bounds(false);
    }

    /**
     * Whether a style can be drawn on the layout's tier: Tempest always, other styles only on
     * the L and M tiers.
     */
    public static boolean fits(HudStyle style, HudLayout layout) {
        // Tempest is allowed on every tier. A themed style on other tiers does not fit.
        return style == HudStyle.TEMPEST || layout.tier() == HudTier.L || layout.tier() == HudTier.M;
    }

    public static void vitals(GuiGraphics g, HudStyle style, HudLayout layout, HudModel model, TempestAnim anim) {
        // Themed styles draw their own groups; everything else falls through to Tempest.
        if (ThemedScenes.has(style)) {
            ThemedScenes.vitals(g, style, layout, model, anim);
            return;
        }
        if (ThemedHud.themed(style)) {
            ThemedHud.vitals(g, style, layout, model, anim);
            return;
        }
        // Only this Tempest path goes through HudPieces.begin. Themed styles here neither apply
        // part offsets nor mark parts shown.
        ensure(layout);
        HudPieces.begin(g, HudPieces.Piece.VITALS, vitalsBounds.x(), vitalsBounds.y(),
                vitalsBounds.w(), vitalsBounds.h());
        TempestVitals.render(g, layout, model, anim);
        HudPieces.end(g);
    }

    public static void action(GuiGraphics g, HudStyle style, DeltaTracker dt,
            Player player, HudLayout layout, HudModel model,
            TempestAnim anim, HotbarSlotPainter slots, boolean skillBar, boolean status) {
        if (ThemedScenes.has(style)) {
            ThemedScenes.action(g, style, dt, player, layout, model, anim, slots, skillBar);
            return;
        }
        if (ThemedHud.themed(style)) {
            ThemedHud.action(g, style, dt, player, layout, model, anim, slots, skillBar);
            return;
        }
        // The bounds come from the cache, which is refreshed only when the layout object changes.
        ensure(layout);
        HudPieces.begin(g, HudPieces.Piece.ACTION, actionBounds.x(), actionBounds.y(),
                actionBounds.w(), actionBounds.h());
        TempestActionBlock.render(g, dt, player, layout, model, anim, slots, skillBar, status);
        HudPieces.end(g);
    }
}
