package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A confirmation dialog over a scrim: title, wrapped body, Cancel and Confirm, shaped like the
 * codex options panel. While open it takes every click and key: Confirm closes it and runs
 * {@code onConfirm}; Cancel, Escape or a click on the scrim close it.
 */
public final class Modal {

    /** Default width, title band and button band heights, and body line pitch. */
    private static final int W = 260, HEAD = 30, FOOT = 32, LINE = 10;

    private final Component title;
    private final Component body;
    private final Component cancelLabel;
    private final Component confirmLabel;
    private final Runnable onConfirm;
    private boolean open;
    private Rect bounds = Rect.EMPTY;
    /** The body wrapped to the box, set when it opens. */
    private List<FormattedCharSequence> lines = List.of();

    public Modal(Component title, Component body, Component cancelLabel, Component confirmLabel, Runnable onConfirm) {
        this.title = title;
        this.body = body;
        this.cancelLabel = cancelLabel;
        this.confirmLabel = confirmLabel;
        this.onConfirm = onConfirm;
    }

    private static List<FormattedCharSequence> wrap(Component text, int w) {
        return TextStyles.font().split(text, Math.max(20, w));
    }

    /** Centres the box in {@code area}, sized to the body; a box taller than the area is pinned to its top. */
    public void open(Rect area) {
        int w = Math.min(W, Math.max(200, area.w() - 16));
        int h = HEAD + wrap(body, w - 24).size() * LINE + 6 + FOOT;
        openAt(new Rect(area.x() + (area.w() - w) / 2, area.y() + Math.max(0, (area.h() - h) / 2), w, h));
    }

    /** Places the box exactly. */
    public void openAt(Rect box) {
        bounds = box;
        lines = wrap(body, box.w() - 24);
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    /** The box while open, else {@link Rect#EMPTY}. */
    public Rect bounds() {
        return open ? bounds : Rect.EMPTY;
    }

    /** Cancel sits 12 px in from the bottom-left, 80x18. */
    private Rect cancel() {
        return new Rect(bounds.x() + 12, bounds.bottom() - 24, 80, 18);
    }

    private Rect confirm() {
        return new Rect(bounds.right() - 92, bounds.bottom() - 24, 80, 18);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        if (!open) return;
        g.pose().pushPose();
        g.pose().translate(0, 0, 350);
        Draw.fill(g, 0, 0, g.guiWidth(), g.guiHeight(), 0x73000000);
        Rect b = bounds;
        Draw.lacPanel(g, b.x() + 3, b.y() + 3, b.w() - 6, b.h() - 6);
        Draw.sprite(g, Sprites.Menu.MODAL, b);
        String head = title.getString().toUpperCase(Locale.ROOT);
        float tw = TextStyles.trackedWidth(head, 12, 0.5f);
        TextStyles.goldHeading(g, head, b.x() + (b.w() - tw) / 2f, b.y() + 19, 12, 0.5f);
        // Body lines are centred and cut off above the buttons.
        Font font = TextStyles.font();
        int room = Math.max(0, (b.h() - HEAD - FOOT) / LINE);
        for (int i = 0; i < Math.min(room, lines.size()); i++) {
            FormattedCharSequence line = lines.get(i);
            g.drawString(font, line, b.x() + (b.w() - font.width(line)) / 2, b.y() + HEAD + 2 + i * LINE,
                    TextStyles.opaqueEnough(0xFFEFE6CF), true);
        }
        Rect c = cancel(), k = confirm();
        TButton.paint(g, c.x(), c.y(), c.w(), c.h(), TButton.Style.NORMAL,
                c.contains(mouseX, mouseY) ? SpriteFamilies.State.HOVER : SpriteFamilies.State.NORMAL, cancelLabel, null, false);
        TButton.paint(g, k.x(), k.y(), k.w(), k.h(), TButton.Style.PRIMARY,
                k.contains(mouseX, mouseY) ? SpriteFamilies.State.HOVER : SpriteFamilies.State.NORMAL, confirmLabel, null, false);
        g.pose().popPose();
    }

    /** Every click is taken while open. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        if (!bounds.contains(mouseX, mouseY) || cancel().contains(mouseX, mouseY)) {
            open = false;
        } else if (button == 0 && confirm().contains(mouseX, mouseY)) {
            open = false;
            onConfirm.run();
        }
        return true;
    }

    /** Every key is taken while open; Escape (GLFW 256) closes. */
    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        if (keyCode == 256) open = false;
        return true;
    }
}
