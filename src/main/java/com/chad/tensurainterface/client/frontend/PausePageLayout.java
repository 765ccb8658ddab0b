/*
 * Turns the pause screen into a pie menu. On Init.Post, arrange picks the visible vanilla buttons
 * in CLOCKWISE order by message key and swaps each for an AnnularButton whose sector comes from
 * PausePie. It also removes the title text, whose place is taken by the seal. A per-screen Entry
 * holds the entry animation; backdrop advances it each frame, and the sectors' suppliers and
 * renderButton read the frame it last stored. opened replaces the entry so the animation replays.
 */
package com.chad.tensurainterface.client.frontend;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.InkReveal;
import com.chad.tensurainterface.client.ui.MenuImageArt;
import com.chad.tensurainterface.client.ui.MenuPieceEntry;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.Ui;
import com.chad.tensurainterface.client.ui.UiFonts;
import com.chad.tensurainterface.client.ui.widget.AnnularButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class PausePageLayout {
    /**
     * start of Long.MIN_VALUE marks an animation not yet begun; count starts at nine, the length
     * of CLOCKWISE, until arrange finds the real number.
     */
    private static final class Entry {
        long start = Long.MIN_VALUE;
        float progress;
        int count = 9;
        MenuPieceEntry.Frame frame = MenuPieceEntry.at(0);
    }

    /**
     * Weak keys let an entry go once its screen is no longer referenced elsewhere.
     */
    private static final Map<Screen, Entry> ENTRIES = new WeakHashMap<>();
    /**
     * Each row lists alternative keys for one slot; the first key present is used, and a row with
     * no match is skipped, so later buttons move up one slot.
     */
    private static final String[][] CLOCKWISE = {
            {"menu.returnToGame"},
            {"gui.stats"},
            {"menu.reportBugs", "menu.server_links"},
            {"menu.shareToLan", "menu.playerReporting"},
            {"menu.returnToMenu", "menu.disconnect"},
            {"fml.menu.mods"},
            {"menu.options"},
            {"menu.sendFeedback", "menu.feedback"},
            {"gui.advancements"}
    };

    private PausePageLayout() {
    }

    public static void opened(Screen screen) {
        ENTRIES.put(screen, new Entry());
    }

    private static Entry entry(Screen screen) {
        return ENTRIES.computeIfAbsent(screen, ignored -> new Entry());
    }

    public static PauseOrbit layout(Screen screen) {
        return PauseOrbit.of(screen.width, screen.height);
    }

    private static PausePie pie(Screen screen) {
        return PausePie.of(screen.width, screen.height, entry(screen).count);
    }

    public static void arrange(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        List<AbstractButton> remaining = new ArrayList<>();
        // Iterating a snapshot lets the loop remove the title widget without touching the list it
        // walks. Sectors already in place are skipped so they are never wrapped again, and hidden
        // buttons are left alone.
        for (GuiEventListener listener : List.copyOf(screen.children())) {
            if (listener instanceof AbstractButton button && !(button instanceof AnnularButton)
                    && button.visible) {
                remaining.add(button);
            } else if (listener instanceof StringWidget title && title.getMessage().equals(screen.getTitle())) {
                event.removeListener(listener);
            }
        }

        List<AbstractButton> ordered = new ArrayList<>();
        for (String[] group : CLOCKWISE) {
            AbstractButton matched = null;
            for (String key : group) {
                // A key wins over later keys in its group, and among buttons with the same key the
                // first in child order is taken.
                for (AbstractButton button : List.copyOf(remaining)) {
                    if (key.equals(MenuControls.key(button.getMessage()))) {
                        matched = button;
                        break;
                    }
                }
                if (matched != null) {
                    break;
                }
            }
            if (matched == null) {
                continue;
            }
            ordered.add(matched);
            remaining.remove(matched);
        }

        Entry entry = entry(screen);
        // Never below one, so PausePie never divides by zero; with eight buttons found, each
        // sector spans 45 degrees.
        entry.count = Math.max(1, ordered.size());
        List<AnnularButton> sectors = new ArrayList<>();
        for (int index = 0; index < ordered.size(); index++) {
            // A per-iteration copy, because the lambdas below need an effectively final index.
            int slot = index;
            AbstractButton button = ordered.get(index);
            AnnularButton sector = new AnnularButton(
                    button,
                    () -> pie(screen).sector(slot, entry.frame),
                    () -> entry.frame.buttons(),
                    () -> MenuPieceEntry.interactive(entry.progress),
                    () -> pie(screen).scale(),
                    direction -> moveFocus(screen, sectors, slot, direction));
            sectors.add(sector);
            event.removeListener(button);
            event.addListener(sector);
        }
        // The pie starts with no sector focused.
        if (!sectors.isEmpty()) {
            screen.setFocused(null);
        }
    }

    /**
     * Moves keyboard focus to the next active, visible sector. {@code Integer.MIN_VALUE} starts from the
     * first sector going forward, {@code Integer.MAX_VALUE} from the last going backward; any other value
     * steps from the current sector by that amount, wrapping around.
     */
    private static void moveFocus(Screen screen, List<AnnularButton> sectors, int current, int direction) {
        int count = sectors.size();
        int step = direction == Integer.MAX_VALUE ? -1 : direction == Integer.MIN_VALUE ? 1 : direction;
        // With nine sectors, current 8 and direction 1, next is floorMod(9, 9) = 0.
        int next = direction == Integer.MIN_VALUE
                ? 0
                : direction == Integer.MAX_VALUE ? count - 1 : Math.floorMod(current + step, count);
        // At most one full lap; if no sector is both active and visible, focus stays where it was.
        for (int visited = 0; visited < count; visited++) {
            AnnularButton candidate = sectors.get(next);
            if (candidate.active && candidate.visible) {
                screen.setFocused(candidate);
                return;
            }
            next = Math.floorMod(next + step, count);
        }
    }

    public static void backdrop(GuiGraphics graphics, Screen screen) {
        Entry entry = entry(screen);
        // The first frame only records the start time, and the animation then runs for 760 ms.
        if (entry.start == Long.MIN_VALUE) {
            entry.start = Motion.now();
            entry.progress = Ui.reducedMotion() ? 1 : 0;
        } else {
            entry.progress = Motion.progress(entry.start, 760L);
        }
        // The frame is stored before the early return, so sectors and buttons read an up-to-date
        // frame even when nothing is drawn here.
        entry.frame = MenuPieceEntry.at(entry.progress);
        if (entry.progress <= 0) {
            return;
        }

        PausePie pie = pie(screen);
        float cx = pie.cx();
        float cy = pie.cy();
        float radius = pie.radius();
        MenuPieceEntry.Frame frame = entry.frame;
        MenuImageArt.backgroundFromCentre(graphics, screen.width, screen.height, 0.92f, entry.progress);
        InkReveal.fillFromCentre(graphics, screen.width, screen.height, entry.progress, 0x87030712);
        SpriteBatch.run(graphics, () -> {
            MenuPieceEntry.Part panel = frame.panel();
            // Parts at near-zero scale are skipped so no degenerate shapes are drawn.
            if (panel.scale() > 0.002f) {
                Draw.disc(graphics, cx, cy, radius * 0.95f * panel.scale(),
                        Palette.alpha(0x7A050B1B, panel.alpha()));
            }

            MenuPieceEntry.Part ring = frame.ring();
            // The extra inner and flattened rings are drawn only when astrolabePiece reports
            // false; ring thickness scales with the ring part.
            boolean astrolabe = MenuImageArt.astrolabePiece(graphics, cx, cy, radius, screen.height, ring);
            if (ring.scale() > 0.002f) {
                float ringRadius = radius * ring.scale();
                float thickness = Ui.px() * ring.scale();
                Draw.ellipseRing(graphics, cx, cy, ringRadius + 2 * ring.scale(), ringRadius + 2 * ring.scale(),
                        thickness, Palette.alpha(0x55DCC17D, ring.alpha()));
                Draw.ellipseRing(graphics, cx, cy, ringRadius - ring.scale(), ringRadius - ring.scale(), thickness,
                        Palette.alpha(0x8869D5E8, ring.alpha()));
                if (!astrolabe) {
                    Draw.ellipseRing(graphics, cx, cy, ringRadius * 0.88f, ringRadius * 0.88f, thickness,
                            Palette.alpha(0xAADCC17D, ring.alpha()));
                    Draw.ellipseRing(graphics, cx, cy, ringRadius * 1.09f, ringRadius * 0.43f, thickness,
                            Palette.alpha(0x77DCC17D, ring.alpha()));
                }
            }
            // The seal is drawn inside the same batch, after the rings, so it sits on top of them.
            seal(graphics, pie, frame.title());
        });
    }

    private static void seal(GuiGraphics graphics, PausePie pie, MenuPieceEntry.Part part) {
        // Hidden until the title part has both visible size and visible alpha.
        if (part.scale() <= 0.002f || part.alpha() <= 0.002f) {
            return;
        }
        ResourceLocation body = UiFonts.body();
        TextStyles.pushFace(body);
        graphics.pose().pushPose();
        // The font face and pose pushes are undone in finally, so a failure while drawing cannot
        // leave either stack unbalanced.
        try {
            // After the translate and scale, every coordinate below is relative to the pie centre
            // and shrinks with the title part. At radius 150, text is limited to 70.5 pixels and
            // the disc fills a 38.25-pixel radius inside the two rings.
            graphics.pose().translate(pie.cx(), pie.cy(), 0);
            graphics.pose().scale(part.scale(), part.scale(), 1);
            float radius = pie.radius();
            float scale = pie.scale();
            float maxWidth = radius * 0.47f;

            Draw.disc(graphics, 0, 0, radius * 0.255f, Palette.alpha(0xD9050B1B, part.alpha()));
            Draw.ellipseRing(graphics, 0, 0, radius * 0.26f, radius * 0.26f, Ui.px(),
                    Palette.alpha(0x77DCC17D, part.alpha()));
            Draw.ellipseRing(graphics, 0, 0, radius * 0.235f, radius * 0.235f, Ui.px(),
                    Palette.alpha(0x3369D5E8, part.alpha()));

            // The logo's maximum scale is 1.2 × the pie scale, while the two lines beneath use 0.9
            // ×; all vertical offsets scale with the pie.
            Component logo = TextStyles.smooth()
                    ? TextStyles.headingText("TENSURA", 14)
                    : Component.literal("TENSURA").withStyle(ChatFormatting.BOLD);
            fitText(graphics, logo, 0, -20 * scale, maxWidth, 1.2f * scale,
                    Palette.alpha(0xFFFFDF88, part.alpha()));
            // When no body font is available, both lines fall back to the default font in bold.
            Component worldOf = body == null
                    ? Component.literal("WORLD OF").withStyle(ChatFormatting.BOLD)
                    : Component.literal("WORLD OF").withStyle(Style.EMPTY.withFont(body));
            Component monsters = body == null
                    ? Component.literal("MONSTERS").withStyle(ChatFormatting.BOLD)
                    : Component.literal("MONSTERS").withStyle(Style.EMPTY.withFont(body));
            fitText(graphics, worldOf, 0, scale, maxWidth, 0.9f * scale,
                    Palette.alpha(0xFFEAF1F8, part.alpha()));
            fitText(graphics, monsters, 0, 12 * scale, maxWidth, 0.9f * scale,
                    Palette.alpha(0xFFEAF1F8, part.alpha()));
            // Two gradients meet at the centre, fading out towards each end of the text width.
            Draw.hGradient(graphics, -maxWidth / 2, 27 * scale, 0, 27 * scale + Ui.px(),
                    0x00DCC17D, Palette.alpha(0xBBDCC17D, part.alpha()));
            Draw.hGradient(graphics, 0, 27 * scale, maxWidth / 2, 27 * scale + Ui.px(),
                    Palette.alpha(0xBBDCC17D, part.alpha()), 0x00DCC17D);
        } finally {
            graphics.pose().popPose();
            TextStyles.popFace();
        }
    }

    private static void fitText(GuiGraphics graphics, Component text, float centreX, float y, float maxWidth,
                                float maximumScale, int colour) {
        float width = TextStyles.width(text);
        // Max(1, width) avoids dividing by zero for empty text. Text of width 100 with maxWidth
        // 70.5 and a maximum of 1.2 scales to 0.705 and starts 35.25 pixels left of centre.
        float scale = Math.min(maximumScale, maxWidth / Math.max(1, width));
        // Scales within 0.03 of 1 are drawn at natural size without a pose transform.
        if (Math.abs(scale - 1) < 0.03f) {
            TextStyles.draw(graphics, text, centreX - width / 2, y, colour, true);
            return;
        }
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(centreX - width * scale / 2, y, 0);
            graphics.pose().scale(scale, scale, 1);
            TextStyles.draw(graphics, text, 0, 0, colour, true);
        } finally {
            graphics.pose().popPose();
        }
    }

    public static void renderButton(GuiGraphics graphics, AbstractButton button, int x, int y, int width, int height,
                                    boolean primary, float reveal, boolean focused, float alpha) {
        // The face fades with the open screen's entry animation; entry creates an Entry for any
        // open screen that has none.
        Screen open = Minecraft.getInstance().screen;
        if (open != null) {
            alpha *= entry(open).frame.buttons().alpha();
        }
        if (alpha <= 0.002f) {
            return;
        }
        MenuControls.frame(graphics, x, y, width, height, primary, reveal, focused, false, alpha);
        // The height offset centres a 9-pixel text line; with a maximum scale of 1, long labels
        // only shrink to fit width - 14.
        fitText(graphics, button.getMessage(), x + width / 2f, y + (height - 9) / 2f, width - 14, 1,
                Palette.alpha(MenuControls.textColor(primary, reveal > 0.001f, false), alpha));
    }
}
