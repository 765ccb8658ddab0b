/*
 * Paints each HUD element with the current style when `HudStyles.fits` accepts the style for the
 * given layout, and with the inherited tempest painter otherwise. `frame` runs the tempest
 * animation update first and then `HudPieces.newFrame`. The vitals, action block, overlays and
 * lifted deep bar push the style's text face and pop it in a `finally`, so the face stack stays
 * balanced even when a painter throws. When the style fits, overlays and the lifted deep bar draw
 * inside a pose translated by the action piece's offset, so they move with the styled action
 * block.
 */
package com.chad.tensurainterface.client.ui.skin;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.hud.tempest.HudStyles;
import com.chad.tensurainterface.client.hud.tempest.SkillNotice;
import com.chad.tensurainterface.client.hud.tempest.TempestAnim;
import com.chad.tensurainterface.client.hud.tempest.ThemedHud;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

/// The styled HUD: the tempest groundwork with the current {@link HudStyle} painted
/// over it where the style fits the layout. Where it doesn't fit, each element falls
/// back to the base tempest painter.
public class StyledHudArt extends TempestHudArt {

    @Override
    public void frame(HudModel model, long now) {
        super.frame(model, now);
        // Runs after the inherited update, so the tempest animation and overlay key timing have
        // already advanced for this frame.
        HudPieces.newFrame();
    }

    @Override
    public void vitals(GuiGraphics g, HudLayout lay, HudModel model) {
        HudStyle style = HudPieces.style();
        TextStyles.pushFace(HudStyles.face());
        try {
            // The fit check is repeated on every call against the layout passed in, so the choice
            // between styled and tempest vitals can change from one frame to the next.
            if (HudStyles.fits(style, lay))
                HudStyles.vitals(g, style, lay, model, TempestAnim.INSTANCE);
            else super.vitals(g, lay, model);
        } finally {
            // The face must be popped exactly once for each push, even when the painter above
            // throws.
            TextStyles.popFace();
        }
    }

    @Override
    public void actionBlock(GuiGraphics g, DeltaTracker dt, Player player, HudLayout lay, HudModel model,
                            HotbarSlotPainter slots, boolean deepLifted, boolean primaryBare) {
        HudStyle style = HudPieces.style();
        TextStyles.pushFace(HudStyles.face());
        try {
            if (HudStyles.fits(style, lay))
                HudStyles.action(g, style, dt, player, lay, model, TempestAnim.INSTANCE, slots, deepLifted, primaryBare);
            else super.actionBlock(g, dt, player, lay, model, slots, deepLifted, primaryBare);
        } finally {
            TextStyles.popFace();
        }
    }

    @Override
    public void overlays(GuiGraphics g, HudLayout lay, HudModel model) {
        // Fit is decided once, before any drawing, so the same answer controls both the pose push
        // below and the matching pop in the `finally`.
        boolean piece = HudStyles.fits(HudPieces.style(), lay);
        TextStyles.pushFace(HudStyles.face());
        // SkillNotice is drawn outside the action shift; its failures are ignored.
        try { SkillNotice.render(g, lay); } catch (RuntimeException | LinkageError ignored) { }
        if (piece) { // shift the base overlays by the action piece's offset
            g.pose().pushPose();
            g.pose().translate(HudPieces.dx(HudPieces.Piece.ACTION), HudPieces.dy(HudPieces.Piece.ACTION), 0f);
        }
        // The base overlays draw inside the translated pose when one was pushed. The `finally`
        // pops the pose only in that case, but always pops the face.
        try { super.overlays(g, lay, model); }
        finally {
            if (piece) g.pose().popPose();
            TextStyles.popFace();
        }
    }

    @Override
    public void minimapUnderlay(GuiGraphics g, HudLayout lay) {
        // Themed ring only when the style is themed and fits; otherwise the base minimap underlay.
        HudStyle s = HudPieces.style();
        // Unlike the other overrides here, no text face is pushed, because only sprites are drawn.
        if (ThemedHud.themed(s) && HudStyles.fits(s, lay))
            ThemedHud.ring(g, s, lay.minimap());
        else super.minimapUnderlay(g, lay);
    }

    @Override
    public void liftedDeepBar(GuiGraphics g, HudLayout lay) {
        // Uses the same action offset as `overlays`, so the lifted deep bar stays aligned with the
        // shifted action piece.
        boolean piece = HudStyles.fits(HudPieces.style(), lay);
        TextStyles.pushFace(HudStyles.face());
        if (piece) {
            g.pose().pushPose();
            g.pose().translate(HudPieces.dx(HudPieces.Piece.ACTION), HudPieces.dy(HudPieces.Piece.ACTION), 0f);
        }
        try { super.liftedDeepBar(g, lay); }
        finally {
            if (piece) g.pose().popPose();
            TextStyles.popFace();
        }
    }
}
