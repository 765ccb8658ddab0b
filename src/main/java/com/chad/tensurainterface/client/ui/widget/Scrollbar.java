package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A vertical scrollbar counted in rows. The offset is always clamped to
 * {@code [0, max(0, total - visible)]}; owners read it back with {@link #offset()} after each
 * change. Nothing is drawn or taken while the content fits.
 */
public final class Scrollbar {

    /** The shortest thumb, in px. */
    private static final int MIN_THUMB = 16;

    private Rect track;
    private int total, visible, offset;
    /** While dragging: the pointer's distance from the thumb's top; -1 when not dragging. */
    private double grab = -1;

    public Scrollbar(Rect track) {
        this.track = track;
    }

    public void setTrack(Rect track) {
        this.track = track;
    }

    public void setContent(int total, int visible) {
        this.total = Math.max(0, total);
        this.visible = Math.max(0, visible);
        setOffset(offset);
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(maxOffset(), offset));
    }

    public int offset() {
        return offset;
    }

    /** The largest offset: rows that do not fit. */
    public int maxOffset() {
        return Math.max(0, total - visible);
    }

    private boolean scrollable() {
        return !track.isEmpty() && maxOffset() > 0;
    }

    private int thumbLength() {
        return Math.min(track.h(), Math.max(MIN_THUMB, total == 0 ? track.h() : track.h() * visible / total));
    }

    private float thumbY() {
        return track.y() + (track.h() - thumbLength()) * (offset / (float) maxOffset());
    }

    public void paint(GuiGraphics g, int mouseX, int mouseY) {
        if (!scrollable()) return;
        paint(g, track, offset / (float) maxOffset(), thumbLength(), track.contains(mouseX, mouseY), grab >= 0);
    }

    /** Paints a track with its thumb at {@code position01} (0 top, 1 bottom). */
    public static void paint(GuiGraphics g, Rect track, float position01, int thumbLength, boolean hovered, boolean dragging) {
        if (track.isEmpty()) return;
        int len = Math.min(track.h(), thumbLength);
        float p = Motion.clamp01(position01);
        float ty = track.y() + (track.h() - len) * p;
        float cx = track.x() + track.w() / 2f;
        Draw.fill(g, cx - 0.5f, track.y(), cx + 0.5f, track.bottom(), 0x996E5A34);
        int thumb = dragging ? 0xFFF0CC6E : hovered ? 0xFFE5BE5E : 0xFF9C8A5A;
        Draw.fill(g, track.x() + 1, ty, track.right() - 1, ty + len, thumb);
        Draw.fill(g, track.x() + 1, ty, track.right() - 1, ty + 1, 0x66FFFFFF);
    }

    /** A left click on the track takes the thumb, or jumps it under the pointer first. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !scrollable() || !track.contains(mouseX, mouseY)) return false;
        float top = thumbY();
        int len = thumbLength();
        if (mouseY < top || mouseY >= top + len) {
            // Jump: centre the thumb on the pointer, then drag from its middle.
            grab = len / 2.0;
            mouseDragged(mouseX, mouseY);
        } else {
            grab = mouseY - top;
        }
        return true;
    }

    /** Moves the thumb with the pointer while dragging; false when not dragging. */
    public boolean mouseDragged(double mouseX, double mouseY) {
        if (grab < 0 || !scrollable()) return false;
        int room = track.h() - thumbLength();
        double t = room <= 0 ? 0 : (mouseY - grab - track.y()) / room;
        setOffset((int) Math.round(Math.max(0, Math.min(1, t)) * maxOffset()));
        return true;
    }

    /** Ends a drag; true when one was in progress. */
    public boolean mouseReleased() {
        boolean was = grab >= 0;
        grab = -1;
        return was;
    }

    /** A positive wheel delta scrolls toward the top, {@code rowsPerNotch} rows per notch. */
    public boolean scroll(double wheelDelta, int rowsPerNotch) {
        if (wheelDelta == 0 || !scrollable()) return false;
        int notches = (int) Math.max(1, Math.round(Math.abs(wheelDelta)));
        int before = offset;
        setOffset(offset - (int) Math.signum(wheelDelta) * notches * rowsPerNotch);
        return offset != before;
    }
}
