package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Medallion;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

/**
 * The two TEMPEST overlays above the HUD block: the preset ledger, shown while left Alt is
 * held, and the preset-change toast. While the ledger is visible the toast is not drawn.
 *
 * <p><b>Ledger motion:</b> fades in over 100 ms while rising 6 px, fades out over 80 ms;
 * under reduced motion it snaps.
 *
 * <p>Hold detection reads the raw key state ({@code InputConstants.isKeyDown}) and does not
 * consume input, and only applies while no screen is open.
 */
public final class TempestOverlays {

    private TempestOverlays() {}

    public static final long LEDGER_IN_MS = 100L;
    public static final long LEDGER_OUT_MS = 80L;

    private static boolean ledgerHeld;
    private static long ledgerChangedAt = Long.MIN_VALUE;
    public static boolean forceLedger; // shows the ledger regardless of the key

    /** Polls the hold key; flips {@link #ledgerHeld} and starts the fade on an edge. */
    public static void updateKeys(long now) {
        Minecraft mc = Minecraft.getInstance();
        // forceLedger shows the ledger even while a screen is open.
        boolean held = forceLedger
                || (mc.screen == null && mc.getWindow() != null
                        && InputConstants.isKeyDown(mc.getWindow().getWindow(),
                                342)); // GLFW left Alt
        if (held != ledgerHeld) {
            ledgerHeld = held;
            ledgerChangedAt = now;
        }
    }

    /** Ledger opacity: snaps to the held/idle value under reduced motion, else ramps. */
    public static float ledgerAlpha(long now) {
        // Before the first edge there is no fade to run, so the held state is returned directly.
        if (ledgerChangedAt == Long.MIN_VALUE) {
            return ledgerHeld ? 1f : 0f;
        }
        long dt = now - ledgerChangedAt;
        if (Motion.reduced()) {
            return ledgerHeld ? 1f : 0f;
        }
        // Example: 40 ms after release the ledger shows 1 - 40/80 = 0.5.
        return ledgerHeld
                ? Math.min(1f, (float) dt / LEDGER_IN_MS)
                : Math.max(0f, 1f - (float) dt / LEDGER_OUT_MS);
    }

    /** Whether the held-item name should be hidden: true while either overlay is visible. */
    public static boolean suppressItemName() {
        // Uses the animation's frame time, so this agrees with what render() draws that frame.
        return ledgerAlpha(TempestAnim.INSTANCE.now()) > 0f
                || TempestAnim.INSTANCE.toast() > 0f;
    }

    // ------------------------------------------------------------------- draw ---

    public static void render(GuiGraphics g, HudLayout l, TempestAnim anim) {
        long now = anim.now();
        float ledger = ledgerAlpha(now);
        // Both overlays are anchored above the top of the HUD block.
        int baseline = l.hudHeight() - l.blockTop();
        int cx = l.action().c();
        // The ledger takes precedence; the toast only shows while it is hidden.
        if (ledger > 0f) {
            ledger(g, cx, baseline, ledger, HudSkills.activePreset());
        } else {
            float toast = anim.toast();
            // toastPreset stays -1 until a preset change has been seen.
            if (toast > 0f && anim.toastPreset() >= 0) {
                toast(g, cx, baseline, toast, anim.toastPreset(), l.tier());
            }
        }
    }

    // ----------------------------------------------------------------- ledger ---

    private static final int LEDGER_W = 300;
    private static final int LEDGER_H = 50;
    private static final int HEADER_CLEAR = 11;

    public static void ledger(GuiGraphics g, int cx, int baseline, float alpha, int preset) {
        int x = cx - LEDGER_W / 2;
        // Rises 6 px while alpha ramps to 1.
        int y = baseline - LEDGER_H - 3 + Math.round(6f * (1f - alpha));

        // The tint is set only when the panel is translucent. It must be reset to white
        // afterwards, or every later draw would be tinted too.
        final boolean am = alpha < 0.999f;
        if (am) g.setColor(1f, 1f, 1f, alpha);
        Draw.sprite(g, Sprites.Hud.LEDGER_HEADER, x + 6, y - HEADER_CLEAR, 160, 10);
        Draw.sprite(g, Sprites.Hud.MODE_LEDGER, x, y, LEDGER_W, LEDGER_H);
        if (am) g.setColor(1f, 1f, 1f, 1f);

        // The alpha byte is floored at 4 because vanilla font rendering treats an alpha byte below
        // 4 as fully opaque.
        int rawA = Math.max(4, Math.round(255f * alpha));
        // The header names the preset only when it has a real name: a blank name or the
        // default "Preset N" / "N" reads as plain "Preset N".
        String name = SkillBar.presetName(preset);
        boolean named = name != null && !name.isBlank() && !isDefaultName(name, preset + 1);
        String header = named
                ? Component.translatable("tensura_interface.hud.ledger_header", preset + 1, name).getString()
                : Component.translatable("tensura_interface.hud.preset_n", preset + 1).getString();
        TextStyles.clipped(g, Component.literal(header),
                x + 9, y - HEADER_CLEAR + 1, 154, withA(0xF0CC6E, rawA), false);
        // Divider between the two columns.
        Draw.fill(g, x + 150, y + 4, x + 150.5f, y + LEDGER_H - 4, withA(0x6E5A34, rawA));

        // Slots 0-3 in the left column, 4-7 in the right.
        for (int i = 0; i < 8; i++) {
            HudSkills.SlotState s = HudSkills.slot(i);
            // Example: i = 5 falls in column 1, row 1, so rx = x + 153 and ry = y + 16.
            int rx = x + 5 + (i / 4) * 148, ry = y + 5 + (i % 4) * 11;
            // Key box with its outline and key label ("-" when unbound).
            Draw.fill(g, rx, ry, rx + 15, ry + 8, withA(0x05040C, rawA));
            Draw.outline(g, rx + .25f, ry + .25f, 14.5f, 7.5f, 0.5f, withA(0x6E5A34, rawA));
            String label = s.keyLabel;
            TextStyles.miniCentered(g,
                    label != null && !label.isEmpty() ? label : "-",
                    rx + 7.5f, ry + 1.5f, withA(0xFFF1BF, rawA));
            // Mode tag, right-aligned at the column edge; the skill name is clipped to leave room.
            Component mode = s.empty || s.modeName == null ? Component.empty() : s.modeName;
            int modeW = mode.getString().isEmpty() ? 0 : TextStyles.width(mode) - 1;
            // Example: with modeW = 30 the name gets 138 - 30 - 19 = 89 px. It is capped at 118,
            // and the clip width below is floored at 8.
            int nameW = Math.min(118, 138 - modeW - 19);
            if (s.empty) {
                TextStyles.draw(g, Component.literal("-"),
                        rx + 19, ry, withA(0x5D6386, rawA), true);
            } else {
                TextStyles.clipped(g, s.name, rx + 19, ry, Math.max(8, nameW),
                        withA(0xEFE6CF, rawA), true);
                if (modeW > 0) {
                    // Clears the component's own colour so the colour passed here applies.
                    TextStyles.draw(g, mode.copy().withStyle(st -> st.withColor((TextColor) null)),
                            rx + 142 - modeW, ry, withA(0xE5BE5E, rawA), true);
                }
            }
        }
    }

    /**
     * Whether a preset name is a default placeholder: the bare 1-based number or
     * "Preset n" (case-insensitive).
     */
    static boolean isDefaultName(String name, int oneBased) {
        String t = name.trim().toLowerCase(Locale.ROOT);
        // For preset index 0, both "preset 1" and "1" count as default after trimming and
        // lowercasing. "Preset 01" does not.
        return t.equals("preset " + oneBased) || t.equals(Integer.toString(oneBased));
    }

    // ------------------------------------------------------------------ toast ---

    private static final int TOAST_W = 150, TOAST_H = 22;

    public static void toast(GuiGraphics g, int cx, int baseline, float alpha, int preset,
            HudTier tier) {
        toast(g, cx, baseline, alpha, preset, SkillBar.presetName(preset));
    }

    public static void toast(GuiGraphics g, int cx, int baseline, float alpha, int preset, String name) {
        int x = cx - TOAST_W / 2, y = baseline - TOAST_H - 4;
        final boolean am = alpha < 0.999f;
        if (am) g.setColor(1f, 1f, 1f, alpha);
        Draw.sprite(g, Sprites.Hud.PRESET_TOAST, x, y, TOAST_W, TOAST_H);
        Medallion.paint(g, x + 3, y, preset + 1, false, Long.MIN_VALUE, false);
        if (am) g.setColor(1f, 1f, 1f, 1f);

        int a = Math.max(4, Math.round(255f * alpha));
        Component header = Component.translatable("tensura_interface.hud.preset_n", preset + 1);
        boolean named = name != null && !name.isBlank() && !isDefaultName(name, preset + 1);
        // Stacked header + name for a named preset, one vertically centred line otherwise.
        TextStyles.draw(g, header, x + 30, named ? y + 3 : y + 7, withA(0xF0CC6E, a), true);
        if (named) {
            TextStyles.clipped(g, Component.literal(name),
                    x + 30, y + 12, 114, withA(0xEFE6CF, a), true);
        }
    }

    /** Replaces the alpha byte of {@code rgb} with {@code a}. */
    private static int withA(int rgb, int a) {
        // Precedence gives (a << 24) | (rgb & 0xFFFFFF). a must stay within 0..255.
        return a << 24 | rgb & 0xFFFFFF;
    }

    /**
     * Mirrors the x/y computed in toast(); the two must change together.
     */
    static Rect toastRect(int cx, int baseline) { return new Rect(cx - TOAST_W / 2, baseline - TOAST_H - 4, TOAST_W, TOAST_H); }
}
