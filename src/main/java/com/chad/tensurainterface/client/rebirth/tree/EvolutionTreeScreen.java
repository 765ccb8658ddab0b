/*
 * Shows a race evolution graph built once by EvolutionTree.build on the first init that has a
 * player, then keeps it, the selection and the pan across later inits such as resizes. Nodes are
 * laid out from their column (depth) and row, shifted by panX/panY, and drawn inside the canvas
 * clip; the side panel shows the selected node's step, which refreshStep rebuilds from the codex
 * snapshot or from TreeReqs. tick re-reads the snapshot every tenth tick. Any runtime or linkage
 * failure goes through fail, which sets a sticky broken flag so later frames draw only a message
 * and the back button. Closing opens whatever screen the back supplier builds.
 */
package com.chad.tensurainterface.client.rebirth.tree;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.data.EvolutionData;
import com.chad.tensurainterface.client.menu.view.evolution.EvoModel;
import com.chad.tensurainterface.client.rebirth.art.RacePortraits;
import com.chad.tensurainterface.client.rebirth.art.RebirthArt;
import com.chad.tensurainterface.client.rebirth.art.RebirthFonts;
import com.chad.tensurainterface.client.rebirth.art.RebirthPalette;
import com.chad.tensurainterface.client.rebirth.data.RaceFacts;
import com.chad.tensurainterface.client.rebirth.layout.Tier;
import com.chad.tensurainterface.client.rebirth.view.RebirthView;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The Evolution Tree: the races reachable from the player's race as a
 * pannable graph, with the selected step's live requirements, TRACK and
 * EVOLVE. Opened from the codex; leaving returns there.
 */
public class EvolutionTreeScreen extends Screen {
    /** Frames drawn before the world may be skipped under the tree. */
    private static final int WORLD_SKIP_GRACE = 2;
    /**
     * Race id that picks the first selection; it also names the root when the player has no race.
     */
    @Nullable private final String focus;
    private final Supplier<Screen> back;
    private final TreeReqs reqs = new TreeReqs();
    /**
     * Null until an init with a player builds it; after that it is never rebuilt.
     */
    @Nullable private EvolutionTree tree;
    /**
     * Rebuilt on every init, so it always matches the current window size.
     */
    private TreeRects r;
    /**
     * Index into tree.nodes(): -1 for none, 0 for the root; only indices above 0 have a step.
     */
    private int selected = -1;
    /**
     * Pixel offsets added to the laid-out node positions; they are not rescaled when the window
     * resizes.
     */
    private float panX;
    private float panY;
    private boolean dragging;
    /**
     * Null for the root, for no selection, or when no step could be read.
     */
    @Nullable private TreeReqs.Step step;
    private boolean unreadable;
    private EvoModel.Snapshot snap = EvoModel.EMPTY;
    private int ticks;
    /**
     * Counts successful paints, stopping at WORLD_SKIP_GRACE.
     */
    private int framesDrawn;
    /**
     * Once set it is never cleared for the life of this screen.
     */
    private boolean broken;

    public EvolutionTreeScreen(@Nullable String focus, Supplier<Screen> back) {
        super(Component.translatable("tensura_interface.tree.title"));
        this.focus = focus;
        this.back = back;
    }

    /** True once the tree has painted its grace frames and has not failed. */
    public boolean worldHidden() {
        return framesDrawn >= WORLD_SKIP_GRACE && !broken;
    }

    @Override
    protected void init() {
        r = TreeRects.of(Tier.pick(width, height), width, height);
        LocalPlayer p = minecraft == null ? null : minecraft.player;
        // The early return keeps the tree, selection and pan on a resize; without a player nothing
        // is built and render shows the empty message.
        if (tree != null || p == null) return;
        try {
            snap = EvoModel.of(p);
            tree = EvolutionTree.build(p, focus);
            // With no focus, the tracked path; then the root.
            String f = focus != null ? focus : snap.trackedId() == null ? null : snap.trackedId().toString();
            int i = tree.indexOf(f);
            // indexOf gives -1 for a null or unknown id, so the selection falls back to the root,
            // or to -1 when the tree is empty.
            select(i >= 0 ? i : tree.nodes().isEmpty() ? -1 : 0);
            if (selected >= 0) {
                EvolutionTree.Node n = tree.nodes().get(selected);
                // Centers the selected node: with the canvas at x 0 and 400 wide, col 96 and depth
                // 2, baseX is 20 + 192 = 212, so panX becomes 200 - 212 = -12 and the node is
                // drawn at x 200; panY cancels rowOffset so nodeY lands on the canvas center.
                panX = r.canvas().centerX() - baseX(n);
                panY = -rowOffset(n);
            }
        } catch (RuntimeException | LinkageError t) {
            fail(t);
        }
    }

    private int col() {
        return r.small() ? 64 : 96;
    }

    private int rowH() {
        return r.small() ? 26 : 34;
    }

    private float baseX(EvolutionTree.Node n) {
        return r.canvas().x() + 20 + n.depth() * col();
    }

    private float rowOffset(EvolutionTree.Node n) {
        // Centers each column on the canvas middle: with 3 races and rowH 34, rows 0, 1 and 2 sit
        // at -34, 0 and +34; with 4 races, row 0 sits at -1.5 * 34 = -51.
        return (n.row() - (tree.rows(n.depth()) - 1) / 2f) * rowH();
    }

    private float nodeX(EvolutionTree.Node n) {
        return baseX(n) + panX;
    }

    private float nodeY(EvolutionTree.Node n) {
        return r.canvas().centerY() + rowOffset(n) + panY;
    }

    private void select(int i) {
        selected = i;
        refreshStep();
    }

    /** The selected node's step from its parent: the codex's scored path for the player's own next step. */
    private void refreshStep() {
        step = null;
        unreadable = false;
        LocalPlayer p = minecraft == null ? null : minecraft.player;
        // Both tree.own() and the parent lookup below depend on selected being above 0, since the
        // root's parent is -1.
        if (tree == null || selected <= 0 || p == null) return;
        EvolutionTree.Node n = tree.nodes().get(selected);
        String from = tree.nodes().get(n.parent()).id();
        // A direct step from the player's own race uses the codex snapshot's scored path when it
        // has one; every other step falls to TreeReqs.
        if (n.parent() == 0 && tree.own()) {
            var path = snap.find(ResourceLocation.tryParse(n.id()));
            if (path.isPresent()) {
                step = TreeReqs.of(path.get());
                return;
            }
        }
        unreadable = reqs.unreadable(p, from, n.id());
        step = reqs.step(p, from, n.id());
    }

    /** A next step of the player's own race, the only steps TRACK and EVOLVE act on. */
    private boolean ownStep() {
        return tree != null && tree.own() && selected > 0 && tree.nodes().get(selected).parent() == 0;
    }

    private boolean tracked(EvolutionTree.Node n) {
        return snap.trackedId() != null && snap.trackedId().toString().equals(n.id());
    }

    @Override
    public void tick() {
        // Live requirements are re-read twice a second.
        if (++ticks % 10 != 0 || tree == null || broken || minecraft == null || minecraft.player == null) return;
        try {
            snap = EvoModel.of(minecraft.player);
            refreshStep();
        } catch (RuntimeException | LinkageError t) {
            fail(t);
        }
    }

    private void fail(Throwable t) {
        // Only the first failure is logged, so a fault that repeats every frame does not flood the
        // log.
        if (!broken) TensuraInterface.LOG.error("Evolution Tree failed", t);
        broken = true;
    }

    // ---- Paint ----------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Opaque, so nothing of a skipped world shows through.
        g.fill(0, 0, width, height, RebirthPalette.VOID_0);
        if (!broken && tree != null && !tree.nodes().isEmpty()) {
            try {
                SpriteBatch.run(g, () -> paint(g, mouseX, mouseY));
                // framesDrawn grows only when paint returns normally; a throw skips this line,
                // sets broken and falls through to the message in the same frame.
                if (framesDrawn < WORLD_SKIP_GRACE) framesDrawn++;
                return;
            } catch (RuntimeException | LinkageError t) {
                fail(t);
            }
        }
        TextStyles.centered(g, Component.translatable(broken ? "tensura_interface.tree.failed" : "tensura_interface.tree.none"),
                width / 2f, height / 2f - 4, RebirthPalette.SUB, false);
        // The back button is drawn here too, so a broken or empty tree can still be left.
        RebirthView.button(g, r.back(), Component.translatable("tensura_interface.tree.back"), true, mouseX, mouseY);
    }

    private void paint(GuiGraphics g, int mx, int my) {
        TextStyles.draw(g, RebirthFonts.text(title, r.titleSize()), r.titleX(), r.titleY(), RebirthPalette.STAR, false);
        EvolutionTree.Node root = tree.nodes().get(0);
        if (r.ofLine()) {
            TextStyles.draw(g, Component.translatable("tensura_interface.tree.of", root.race().getName()),
                    r.titleX(), r.titleY() + r.titleSize() + 3, RebirthPalette.SUB, false);
        }
        RebirthView.button(g, r.back(), Component.translatable("tensura_interface.tree.back"), true, mx, my);
        Rect c = r.canvas();
        Draw.sprite(g, RebirthArt.STARFIELD, c);
        Draw.outline(g, c.x(), c.y(), c.w(), c.h(), 1, Palette.alpha(RebirthPalette.EDGE, 0.35f));
        // Everything up to unclip is cut to the canvas; the two calls must stay paired.
        Draw.clip(g, c);
        for (int[] e : tree.edges()) {
            EvolutionTree.Node a = tree.nodes().get(e[0]);
            EvolutionTree.Node b = tree.nodes().get(e[1]);
            // Only the edge along which the selected node was first placed is lit; later links to
            // it stay dim.
            boolean lit = e[1] == selected && b.parent() == e[0];
            // The 10-pixel insets start and end the line at the edges of the 20-pixel node box
            // instead of its center.
            Draw.line(g, nodeX(a) + 10, nodeY(a), nodeX(b) - 10, nodeY(b), lit ? 1.5f : 1f,
                    lit ? RebirthPalette.HERO : Palette.alpha(RebirthPalette.EDGE, 0.45f));
        }
        for (int i = 0; i < tree.nodes().size(); i++) {
            EvolutionTree.Node n = tree.nodes().get(i);
            float x = nodeX(n);
            float y = nodeY(n);
            // Skips nodes more than one column or row outside the canvas; the margin lets partly
            // visible ones still draw.
            if (x < c.x() - col() || x > c.right() + col() || y < c.y() - rowH() || y > c.bottom() + rowH()) continue;
            if (i == 0) {
                Draw.disc(g, x, y, 11, RebirthPalette.ROOT_DISC);
                Draw.sprite(g, RebirthArt.ROOT_RING_22, Math.round(x) - 11, Math.round(y) - 11);
            }
            RacePortraits.draw(g, n.id(), RaceFacts.familyOf(n.id()), x - 8, y - 8, 16, 1f);
            // The star sprites appear only on the player's own next steps that the snapshot knows;
            // other non-root nodes get the diamond.
            var path = i > 0 && n.parent() == 0 && tree.own() ? snap.find(ResourceLocation.tryParse(n.id())) : java.util.Optional.<EvoModel.Path>empty();
            if (path.isPresent()) {
                Draw.sprite(g, path.get().ready() ? RebirthArt.NODE_STAR : RebirthArt.NODE_STAR_ROAD,
                        Math.round(x) + 3, Math.round(y) + 3);
            } else if (i > 0) {
                Draw.sprite(g, RebirthArt.NODE_DIAMOND, Math.round(x) + 4, Math.round(y) + 4);
            }
            if (tracked(n)) Draw.sprite(g, RebirthArt.NODE_PIP, Math.round(x) - 10, Math.round(y) - 10);
            if (i == selected) Draw.outline(g, x - 10, y - 10, 20, 20, 1, RebirthPalette.HERO);
            String name = TextStyles.ellipsize(n.race().getName().getString(), col() - 8);
            TextStyles.miniCentered(g, name, x, y + 11, i == selected ? RebirthPalette.STAR_FILL : RebirthPalette.SUB);
        }
        Draw.unclip(g);
        Rect s = r.strip();
        if (!s.isEmpty()) {
            Draw.fill(g, s, RebirthPalette.PAN_TRACK);
            // Content width is at least the canvas width: with maxDepth 5 and col 96 it is 40 + 6
            // * 96 = 616, so on a 400-wide canvas the thumb is 400/616 of the strip, but no less
            // than 12.
            float content = Math.max(c.w(), 40 + (maxDepth() + 1) * col());
            float thumbW = Math.max(12, s.w() * c.w() / content);
            // Reduces to -panX over the overflow, clamped to 0..1: panX 0 gives 0, panX -216 with
            // 216 overflow gives 1; Math.max(1, ...) keeps the divisor positive when nothing
            // overflows.
            float t = Math.max(0, Math.min(1, (c.x() - (c.x() + panX)) / Math.max(1, content - c.w())));
            Draw.fill(g, s.x() + t * (s.w() - thumbW), s.y() + 4, s.x() + t * (s.w() - thumbW) + thumbW, s.y() + 8,
                    Palette.alpha(RebirthPalette.EDGE, 0.7f));
        }
        // In the drawer layout the panel shows only while a non-root node is selected.
        if (!r.drawer() || selected > 0) panel(g, mx, my);
    }

    private int maxDepth() {
        int d = 0;
        for (EvolutionTree.Node n : tree.nodes()) d = Math.max(d, n.depth());
        return d;
    }

    private void panel(GuiGraphics g, int mx, int my) {
        Rect p = r.panel();
        Draw.fill(g, p, RebirthPalette.OVERLAY_BODY);
        Draw.outline(g, p.x(), p.y(), p.w(), p.h(), 1, Palette.alpha(RebirthPalette.EDGE, 0.5f));
        Rect b = r.body();
        int x = b.x() + 6;
        int y = b.y() + 6;
        int w = b.w() - 12;
        // The panel frame is drawn even with no selection, leaving it empty.
        if (selected < 0) return;
        EvolutionTree.Node n = tree.nodes().get(selected);
        TextStyles.clipped(g, RebirthFonts.text(n.race().getName(), r.small() ? 9 : 12), x, y, w, RebirthPalette.STAR_FILL, false);
        y += r.small() ? 12 : 16;
        if (n.parent() < 0) {
            TextStyles.clipped(g, Component.translatable(tree.own() ? "tensura_interface.tree.root" : "tensura_interface.tree.preview"),
                    x, y, w, RebirthPalette.SUB, false);
            return;
        }
        TextStyles.clipped(g, Component.translatable("tensura_interface.tree.from",
                tree.nodes().get(n.parent()).race().getName()), x, y, w, RebirthPalette.SUB, false);
        y += 12;
        if (step != null) {
            // Progress is clamped to 0..100 before it sizes the bar and the percent label.
            float prog = Math.max(0, Math.min(100, step.progress()));
            Draw.fill(g, x, y, x + w, y + 3, RebirthPalette.EP_TRACK);
            Draw.fill(g, x, y, x + w * prog / 100f, y + 3, step.ready() ? RebirthPalette.HERO : RebirthPalette.EDGE);
            TextStyles.miniRight(g, Fmt.percent(prog, step.ready()), x + w, y + 5, RebirthPalette.TEXT_2);
            TextStyles.mini(g, step.met() + " / " + step.reqs().size(), x, y + 5, RebirthPalette.SUB);
            y += 14;
            for (EvoModel.Req q : step.reqs()) {
                // Stops listing requirements once the next row would run past the panel body.
                if (y + 16 > b.bottom()) break;
                Draw.sprite(g, q.met() ? RebirthArt.GLYPH_CHECK : q.impossible() ? RebirthArt.GLYPH_CROSS : RebirthArt.GLYPH_UNIQUE, x, y);
                TextStyles.clipped(g, q.text(), x + 10, y, w - 10, q.met() ? RebirthPalette.TEXT_2 : RebirthPalette.STAR, false);
                TextStyles.clipped(g, q.sub(), x + 10, y + 9, w - 10, RebirthPalette.SUB, false);
                y += r.small() ? 19 : 21;
            }
            if (step.impossible()) TextStyles.clipped(g, Component.translatable("tensura_interface.tree.impossible"),
                    x, Math.min(y, b.bottom() - 9), w, RebirthPalette.BAD, false);
        }
        if (unreadable) {
            Draw.sprite(g, RebirthArt.GLYPH_WARN, x, b.bottom() - 10);
            TextStyles.clipped(g, Component.translatable("tensura_interface.tree.unreadable"), x + 12, b.bottom() - 10, w - 12, RebirthPalette.BAD, false);
        }
        // Steps that are not the player's own show a note across the space of both buttons instead
        // of TRACK and EVOLVE.
        if (!ownStep()) {
            TextStyles.clipped(g, Component.translatable("tensura_interface.tree.far"), r.track().x(), r.track().y() + 4,
                    r.evolve().right() - r.track().x(), RebirthPalette.SUB, false);
            return;
        }
        RebirthView.button(g, r.track(), Component.translatable(tracked(n) ? "tensura_interface.tree.tracked"
                : "tensura_interface.tree.track"), !tracked(n), mx, my);
        RebirthView.button(g, r.evolve(), Component.translatable("tensura_interface.tree.evolve"),
                step != null && step.ready(), mx, my);
    }

    // ---- Input ----------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button is handled; other buttons return false and are not consumed.
        if (button != 0) return false;
        if (r.back().contains(mx, my)) {
            onClose();
            return true;
        }
        // After a failure, clicks are consumed and only the back button still works.
        if (broken || tree == null) return true;
        try {
            // Buttons are hit-tested only when the panel is showing them, the same condition paint
            // uses.
            if (ownStep() && (!r.drawer() || selected > 0)) {
                EvolutionTree.Node n = tree.nodes().get(selected);
                ResourceLocation id = ResourceLocation.tryParse(n.id());
                if (r.track().contains(mx, my)) {
                    if (!tracked(n)) EvolutionData.track(minecraft.player, id);
                    return true;
                }
                if (r.evolve().contains(mx, my)) {
                    // EVOLVE is sent only when the step reads as ready; a click on a disabled
                    // button is still consumed.
                    if (step != null && step.ready()) EvolutionData.evolve(id);
                    return true;
                }
            }
            // Clicks outside the canvas are swallowed so they neither select nor start a pan.
            if (!r.canvas().contains(mx, my)) return true;
            for (int i = 0; i < tree.nodes().size(); i++) {
                EvolutionTree.Node n = tree.nodes().get(i);
                // Each node's hit box is 20×20 around its center; where boxes overlap, the lowest
                // index wins.
                if (Math.abs(mx - nodeX(n)) <= 10 && Math.abs(my - nodeY(n)) <= 10) {
                    select(i);
                    return true;
                }
            }
            // A click on empty canvas starts a pan; on survival it also folds the drawer.
            if (r.drawer()) select(-1);
            // mouseDragged adds the drag deltas to the pan until mouseReleased clears this flag.
            dragging = true;
        } catch (RuntimeException | LinkageError t) {
            fail(t);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Any button's release ends the drag, not only the left one.
        dragging = false;
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            panX += (float) dx;
            panY += (float) dy;
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Shift turns the wheel sideways, along the steps.
        if (hasShiftDown()) {
            // One wheel notch pans half a column sideways with Shift, or one row vertically
            // without it.
            panX += (float) sy * col() / 2;
        } else {
            panY += (float) sy * rowH();
        }
        // A horizontal wheel always pans sideways, on top of the vertical handling.
        panX += (float) sx * col() / 2;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Arrows pan by a quarter step; Esc (256) goes back.
        switch (key) {
            case 256 -> onClose();
            // Right arrow lowers panX, so the graph shifts left and later columns come into view.
            case 262 -> panX -= col() / 4f;
            case 263 -> panX += col() / 4f;
            case 264 -> panY -= rowH() / 2f;
            case 265 -> panY += rowH() / 2f;
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        Screen next = null;
        try {
            // The back screen is built only now; if building it throws, next stays null and
            // setScreen(null) returns to the game.
            next = back.get();
        } catch (RuntimeException | LinkageError t) {
            TensuraInterface.LOG.debug("Evolution Tree: the way back failed; closing to the game", t);
        }
        if (minecraft != null) minecraft.setScreen(next);
    }
}
