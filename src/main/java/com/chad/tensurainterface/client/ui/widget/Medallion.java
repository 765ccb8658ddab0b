package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The preset medallion with its number, 22 px (20 px when {@code xs}) with its top-left at x,y.
 * It flashes for a moment after {@code changedAt} ({@code Long.MIN_VALUE}: no flash) and wears a
 * pulsing gold ring when an evolution is ready. Beside {@code TempestHudArt.presetBadge}, which
 * centres the same sprite in the HUD's badge rect.
 */
public final class Medallion {

    /** How long the change flash lasts. */
    private static final long FLASH_MS = 600L;

    private Medallion() {
    }

    public static void paint(GuiGraphics g, int x, int y, int preset, boolean xs, long changedAt, boolean evoReady) {
        Sprite sprite = xs ? Sprites.Hud.PRESET_MEDALLION_XS : Sprites.Hud.PRESET_MEDALLION;
        int size = xs ? 20 : 22;
        float cx = x + size / 2f, cy = y + size / 2f;
        if (evoReady) {
            Glow.GOLD.draw(g, cx, cy, size * 0.8f, Motion.reduced() ? 0.6f : Motion.pulse(1500L, 0.35f, 0.8f));
        }
        Draw.sprite(g, sprite, x, y, size, size);
        // The flash fades out over FLASH_MS; reduced motion skips it.
        float flash = changedAt == Long.MIN_VALUE || Motion.reduced()
                ? 0f : 1f - Motion.out(Motion.progress(changedAt, FLASH_MS));
        if (flash > 0f) Glow.AZURE.draw(g, cx, cy, size * 0.7f, 0.6f * flash);
        if (evoReady) Draw.ellipseRing(g, cx, cy, size / 2f - 1f, size / 2f - 1f, 1f, 0xFFE5BE5E);
        int color = evoReady ? 0xFFFFE08A : flash > 0f ? 0xFFFFFFFF : 0xFFFFF1BF;
        TextStyles.numOutlineCentered(g, String.valueOf(preset), cx, y + (size - 7) / 2f, color);
    }
}
