/*
 * Lays out, draws and hit-tests the rebirth screen. A subclass implements only layout(), usually
 * through columns() and sealIn(), to set the part rectangles. Every public entry point (render,
 * collectOverlays, tourAnchor, mouseClicked, mouseScrolled) calls layout() first, so the
 * rectangles always match the session's current size, open columns and view before they are drawn
 * or tested. Scroll offsets, search text, selection, sort order and path choice all live in the
 * session's RebirthState. The view keeps only two caches: the evolution road, keyed by selected
 * race and stage, and the wrapped info lines, keyed by view, width and race.
 */
package com.chad.tensurainterface.client.rebirth.view;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.rebirth.art.RacePortraits;
import com.chad.tensurainterface.client.rebirth.art.RebirthArt;
import com.chad.tensurainterface.client.rebirth.art.RebirthEmblems;
import com.chad.tensurainterface.client.rebirth.art.RebirthFamily;
import com.chad.tensurainterface.client.rebirth.art.RebirthFonts;
import com.chad.tensurainterface.client.rebirth.art.RebirthPalette;
import com.chad.tensurainterface.client.rebirth.data.RaceFacts;
import com.chad.tensurainterface.client.rebirth.data.RaceTexts;
import com.chad.tensurainterface.client.rebirth.data.RebirthCatalog;
import com.chad.tensurainterface.client.rebirth.data.UndeadRaceInfo;
import com.chad.tensurainterface.client.rebirth.state.RebirthSession;
import com.chad.tensurainterface.client.rebirth.state.RebirthState;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * One layout of the rebirth screen. The parts are shared: the race list, the
 * stage (the chosen race and its seal, or its evolution road), the info column
 * (Revelation, or the road panel) and the header; each view only places them.
 * Everything reads and writes the session, so a resize loses nothing.
 */
public abstract class RebirthView {
    /**
     * Set by init; every other method dereferences it, so init must run before any draw or input
     * call.
     */
    protected RebirthSession s;
    /** Placed by {@link #layout()}; {@link Rect#EMPTY} when the view does not show a part. */
    protected Rect canvas = Rect.EMPTY;
    protected Rect header = Rect.EMPTY;
    protected Rect list = Rect.EMPTY;
    protected Rect info = Rect.EMPTY;
    protected Rect stage = Rect.EMPTY;
    protected Rect seal = Rect.EMPTY;
    protected Rect help = Rect.EMPTY;
    protected Rect back = Rect.EMPTY;
    protected Rect viewToggle = Rect.EMPTY;
    protected Rect listChevron = Rect.EMPTY;
    protected Rect infoChevron = Rect.EMPTY;
    /** Small views use the smaller text and row sizes. */
    protected boolean small;
    /**
     * Row pitch of the race list, 16 or 18 from columns(). It drives row hit-testing, the scroll
     * extent and the wheel step, so all three stay in step.
     */
    private int rowH = 18;
    /**
     * Time of the last list-row click, on the session's clock. A click on the same row within 400
     * of those units counts as a second click.
     */
    private long lastClickAt;
    /**
     * Cached road nodes. They are reused only while both roadFor (the selected id) and roadIn (the
     * stage rectangle) are unchanged.
     */
    @Nullable private List<RoadNode> road;
    @Nullable private String roadFor;
    private Rect roadIn = Rect.EMPTY;
    /** The info column's wrapped lines, built when what they show or their width changes. */
    private List<Line> infoLines = List.of();
    /**
     * Cache key for infoLines: "P" or "M", the wrap width, "/", and the race id (empty for none).
     */
    @Nullable private String infoFor;

    /** A race on the evolution road, at its place on the stage; parent -1 for the road's start. */
    private record RoadNode(RaceFacts facts, int x, int y, int parent) {
    }

    /**
     * Lays out once here so the rectangles are valid even before the first frame.
     */
    public void init(RebirthSession session) {
        s = session;
        layout();
    }

    /** Places every part from the session's size, tier and state. Run at init and before each frame and input. */
    protected abstract void layout();

    /**
     * The common split of a canvas: the header band, the list column at the left and the
     * info column at the right (each folded to its chevron when closed), the stage between.
     */
    protected void columns(Rect c, int headerH, int listW, int infoW) {
        // Example: canvas (0,0,400,240), headerH 24, listW 100, infoW 120, both columns open.
        // top=24, h=216, button side bh=18, help at x 378, viewToggle at x 314, list
        // (4,24,100,212), listChevron x 104, info x 276, infoChevron x 268, stage x 116 w 148.
        canvas = c;
        rowH = small ? 16 : 18;
        header = new Rect(c.x(), c.y(), c.w(), headerH);
        int top = c.y() + headerH;
        int h = c.bottom() - top;
        int bh = headerH - 6;
        help = new Rect(c.right() - bh - 4, c.y() + 3, bh, bh);
        viewToggle = new Rect(help.x() - 64, c.y() + 3, 60, bh);
        // The back button exists only in browse mode. Elsewhere it is EMPTY, so its contains()
        // check and drawing do nothing.
        back = s.browse() ? new Rect(c.x() + 4, c.y() + 3, 44, bh) : Rect.EMPTY;
        // A closed column gets width 0. Its chevron then slides to the canvas edge, and the stage
        // widens to fill the space.
        int lw = s.listOpen() ? listW : 0;
        int iw = s.infoOpen() ? infoW : 0;
        list = lw > 0 ? new Rect(c.x() + 4, top, lw, h - 4) : Rect.EMPTY;
        // The chevrons are never EMPTY: they stay clickable whether or not their column is open,
        // which is how a closed column can be reopened.
        listChevron = new Rect(c.x() + 4 + lw, top + h / 2 - 12, 8, 24);
        info = iw > 0 ? new Rect(c.right() - 4 - iw, top, iw, h - 4) : Rect.EMPTY;
        infoChevron = new Rect(c.right() - 12 - iw, top + h / 2 - 12, 8, 24);
        // The stage spans the gap between the two chevrons, with 4 px of margin on each side.
        stage = new Rect(listChevron.right() + 4, top, infoChevron.x() - listChevron.right() - 8, h - 4);
        sealIn(stage);
    }

    /** The seal sits at the foot of the stage. */
    protected void sealIn(Rect r) {
        // Seal diameter is a third of the part's height, clamped to 24..64 (24..44 when small).
        // For example, a stage 212 tall gives 70, clamped to 64, placed 12 px above the stage
        // bottom.
        int d = Math.max(24, Math.min(small ? 44 : 64, r.h() / 3));
        // The seal is EMPTY in browse mode and outside the main view. Hover, click and draw code
        // all check for this, so no submit is possible there.
        seal = s.browse() || s.state().view != RebirthState.View.MAIN ? Rect.EMPTY
                : new Rect(r.centerX() - d / 2, r.bottom() - d - 12, d, d);
    }

    public Rect help() {
        return help;
    }

    /** What each tour step points at: the list, the stage, the seal, the info column, the "?" button. */
    public Rect tourAnchor(int step) {
        // Re-runs the layout because the tour asks from its own render pass, and the anchor must
        // match the current frame.
        layout();
        Rect r = switch (step) {
            // With the list folded away the list rect is EMPTY, so step 0 points at its chevron
            // instead.
            case 0 -> list.isEmpty() ? listChevron : list;
            case 1 -> stage;
            // In the Paths view there is no seal, so steps 2 and 3 shift to the info column and
            // the view toggle.
            case 2 -> s.state().view == RebirthState.View.MAIN ? seal : info;
            case 3 -> s.state().view == RebirthState.View.MAIN ? info : viewToggle;
            default -> help;
        };
        // Any part that is hidden, such as a closed info column, falls back to the whole canvas,
        // so the spotlight never gets an empty rectangle.
        return r.isEmpty() ? canvas : r;
    }

    // ---- Frame ------------------------------------------------------------------

    public void collectOverlays(int hx, int hy) {
        // Tooltip priority runs: chevrons, help, seal, then list row. Only the first hit region
        // produces a tooltip.
        layout();
        RebirthSession.Overlays o = s.overlays();
        RebirthState st = s.state();
        if (listChevron.contains(hx, hy)) {
            o.tooltip(hx, hy, Component.translatable(s.listOpen() ? "tensura_interface.rebirth.list.hide"
                    : "tensura_interface.rebirth.list.show"), Component.literal("Ctrl+L"));
        } else if (infoChevron.contains(hx, hy)) {
            o.tooltip(hx, hy, Component.translatable(s.infoOpen() ? "tensura_interface.rebirth.info.hide"
                    : "tensura_interface.rebirth.info.show"), Component.literal("Ctrl+I"));
        } else if (help.contains(hx, hy)) {
            o.tooltip(hx, hy, Component.translatable("tensura_interface.rebirth.help"));
        } else if (seal.contains(hx, hy) && !st.listMenuOpen) {
            o.tooltip(hx, hy, Component.translatable(sealKey()));
        } else {
            int row = rowAt(hx, hy);
            if (row >= 0) {
                // A null row is the random-race entry; its tooltip shows "?" in place of an id.
                RaceFacts f = s.rows().get(row);
                o.tooltip(hx, hy, f == null ? Component.translatable("tensura_interface.rebirth.random")
                        : f.name(), Component.literal(f == null ? "?" : f.id()));
            }
        }
    }

    public void render(GuiGraphics g, int hx, int hy, float partialTick) {
        // Draw order sets the stacking: backdrop, header, list, chevrons, stage or road, info
        // column, sort menu, opening fade, outro, then overlays on top of all.
        layout();
        long now = s.now();
        Draw.fill(g, canvas, RebirthPalette.VOID_1);
        Draw.tex(g, RebirthArt.VOID_BACKDROP, canvas.x(), canvas.y(), canvas.w(), canvas.h(), 1f);
        Draw.sprite(g, RebirthArt.STARFIELD, canvas);
        header(g, hx, hy);
        if (!list.isEmpty()) list(g, hx, hy);
        chevron(g, listChevron, s.listOpen(), hx, hy);
        // The list chevron points left while its column is open, to fold it. The info chevron
        // points left while its column is closed, to pull it out.
        chevron(g, infoChevron, !s.infoOpen(), hx, hy);
        if (!stage.isEmpty()) {
            if (s.state().view == RebirthState.View.MAIN) stage(g, hx, hy, now);
            else road(g, hx, hy);
        }
        if (!info.isEmpty()) info(g);
        // Drawn after the info column so the dropdown lies over anything beneath it.
        if (!list.isEmpty() && s.state().listMenuOpen) sortMenu(g, hx, hy);
        // opening() is negative when no opening plays. From 0 to 1 the overlay fades and the seal
        // grows from 30% to 70% of the shorter canvas side; for a 400x240 canvas at 0.5 that is
        // 240*0.5 = 120 px.
        float open = s.opening();
        if (open >= 0) {
            // The Void fades out as the seal opens and the Voice speaks.
            float a = 1f - Motion.out(open);
            Draw.fill(g, canvas, Palette.alpha(RebirthPalette.VOID_0, a));
            int d = (int) (Math.min(canvas.w(), canvas.h()) * (0.3f + 0.4f * open));
            Draw.tex(g, RebirthArt.SEAL, canvas.centerX() - d / 2f, canvas.centerY() - d / 2f, d, d, a);
            TextStyles.centered(g, RebirthFonts.text(Component.translatable("tensura_interface.rebirth.voice"), small ? 10 : 14),
                    canvas.centerX(), canvas.centerY() - 5, Palette.alpha(RebirthPalette.SOUL, a), false);
        }
        float out = s.submitter().outro(now);
        // The dark overlay reaches full opacity at out = 2/3, and the text at out = 0.5.
        if (out > 0) {
            Draw.fill(g, canvas, Palette.alpha(RebirthPalette.VOID_0, Math.min(1f, out * 1.5f)));
            TextStyles.centered(g, RebirthFonts.text(Component.translatable("tensura_interface.rebirth.reborn"), small ? 10 : 14),
                    canvas.centerX(), canvas.centerY() - 5, Palette.alpha(RebirthPalette.STAR_FILL, Math.min(1f, out * 2f)), false);
        }
        // Overlays come last so tooltips cover everything, including the outro.
        s.overlays().render(g, s.width(), s.height());
    }

    private void header(GuiGraphics g, int hx, int hy) {
        Draw.fill(g, header, Palette.alpha(RebirthPalette.VOID_0, 0.6f));
        Draw.hline(g, header.x(), header.bottom() - 1, header.w(), 1, Palette.alpha(RebirthPalette.EDGE, 0.4f));
        RebirthCatalog.Mode mode = s.catalog().mode();
        Component title = Component.translatable(s.browse() ? "tensura_interface.rebirth.compendium" : "tensura_interface.rebirth.title");
        // Title size is 9 when small, 16 when the header is at least 26 px tall, otherwise 12. It
        // is centred vertically by (h - size) / 2.
        int size = small ? 9 : header.h() >= 26 ? 16 : 12;
        int tx = back.isEmpty() ? header.x() + 6 : back.right() + 6;
        TextStyles.draw(g, RebirthFonts.text(title, size), tx, header.y() + (header.h() - size) / 2f, RebirthPalette.STAR, false);
        // The mode pill, tinted in the mode's colour.
        Component label = Component.translatable("tensura_interface.rebirth.mode." + mode.name().toLowerCase(java.util.Locale.ROOT));
        int pw = TextStyles.miniWidth(label.getString()) + 10;
        int px = tx + RebirthFonts.width(title, size) + 8;
        // The mode pill is drawn only if it ends at least 4 px before the view toggle; otherwise
        // it is left out rather than overlapping.
        if (px + pw < viewToggle.x() - 4) {
            int c = switch (mode) {
                case FIRST -> RebirthPalette.MODE_FIRST;
                case RESET -> RebirthPalette.MODE_RESET;
                case MAGIC -> RebirthPalette.MODE_MAGIC;
                case BROWSE -> RebirthPalette.MODE_BROWSE;
            };
            // setColor multiplies the pill sprite by the mode colour's RGB. It is reset to white
            // right after, or every later draw would be tinted too.
            g.setColor((c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f, 1f);
            Draw.sprite(g, RebirthArt.MODE_PILL, px, header.centerY() - 4, pw, 8);
            g.setColor(1f, 1f, 1f, 1f);
            TextStyles.mini(g, label.getString(), px + 5, header.centerY() - 3, RebirthPalette.STAR);
        }
        if (!back.isEmpty()) button(g, back, Component.translatable("tensura_interface.rebirth.back"), true, hx, hy);
        // The toggle is drawn disabled when the random entry is selected. mouseClicked likewise
        // ignores it then, since a road needs a race.
        button(g, viewToggle, Component.translatable(s.state().view == RebirthState.View.MAIN
                ? "tensura_interface.rebirth.view.paths" : "tensura_interface.rebirth.view.main"), s.selected() != null, hx, hy);
        button(g, help, Component.literal("?"), true, hx, hy);
    }

    private void chevron(GuiGraphics g, Rect r, boolean pointsLeft, int hx, int hy) {
        // An EMPTY rectangle skips the chevron entirely.
        if (r.isEmpty()) return;
        Draw.fill(g, r, Palette.alpha(RebirthPalette.VOID_3, r.contains(hx, hy) ? 0.9f : 0.5f));
        TextStyles.centered(g, Component.literal(pointsLeft ? "\u2039" : "\u203a"), r.centerX() + 0.5f, r.centerY() - 4f,
                RebirthPalette.EDGE, false);
    }

    // ---- List -------------------------------------------------------------------

    private Rect searchBox() {
        // The search box leaves 22 px at the right: 20 for the sort button and a 2 px gap.
        return new Rect(list.x(), list.y() + 2, list.w() - 22, 14);
    }

    private Rect sortButton() {
        return new Rect(list.right() - 20, list.y() + 2, 20, 14);
    }

    private Rect rowsBox() {
        // Rows start 20 px below the list top, under the search row.
        return new Rect(list.x(), list.y() + 20, list.w(), list.h() - 20);
    }

    /**
     * Total row height minus the visible height, never below 0. For example, 30 rows * 18 = 540 in
     * a 192 px box gives 348.
     */
    private int maxListScroll() {
        return Math.max(0, s.rows().size() * rowH - rowsBox().h());
    }

    private int rowAt(double mx, double my) {
        if (list.isEmpty() || s.state().listMenuOpen) return -1;
        Rect b = rowsBox();
        if (!b.contains(mx, my)) return -1;
        // Index = (offset into the box + scroll) / rowH. For example, an offset of 30 with scroll
        // 40 and rowH 18 gives 70/18 = 3. Indexes past the last row give -1.
        int i = (int) ((my - b.y() + s.state().listScroll) / rowH);
        return i < s.rows().size() ? i : -1;
    }

    private void list(GuiGraphics g, int hx, int hy) {
        RebirthState st = s.state();
        Draw.fill(g, list, Palette.alpha(RebirthPalette.VOID_2, 0.75f));
        Rect sb = searchBox();
        Draw.fill(g, sb, st.searchFocused ? RebirthPalette.VOID_3 : RebirthPalette.VOID_0);
        Draw.outline(g, sb.x(), sb.y(), sb.w(), sb.h(), 1, Palette.alpha(RebirthPalette.EDGE, st.searchFocused ? 0.9f : 0.4f));
        Draw.sprite(g, RebirthArt.SEARCH_GLASS, sb.x() + 3, sb.y() + 3);
        boolean empty = st.search.isEmpty();
        // When focused, the cursor shows for one 500-unit half of each 1000-unit cycle of s.now().
        // An empty search shows the placeholder even when focused.
        String shown = empty ? Component.translatable("tensura_interface.rebirth.search").getString()
                : st.search + (st.searchFocused && (s.now() / 500) % 2 == 0 ? "_" : "");
        TextStyles.clipped(g, Component.literal(shown), sb.x() + 14, sb.y() + 3, sb.w() - 16,
                empty ? Palette.muted() : RebirthPalette.TEXT_2, false);
        Rect so = sortButton();
        button(g, so, Component.literal(st.sortByName ? "A-Z" : "#"), true, hx, hy);
        Rect b = rowsBox();
        // Clamped every frame, so a list shortened by the search never stays scrolled past its
        // end.
        st.listScroll = Math.max(0, Math.min(st.listScroll, maxListScroll()));
        List<RaceFacts> rows = s.rows();
        Draw.clip(g, b);
        // Drawing starts at the first row the scroll reaches and stops once a row begins below the
        // box, so only visible rows are drawn.
        int first = st.listScroll / rowH;
        int hovRow = rowAt(hx, hy);
        for (int i = first; i < rows.size(); i++) {
            int y = b.y() + i * rowH - st.listScroll;
            if (y > b.bottom()) break;
            RaceFacts f = rows.get(i);
            // Compares ids, so the null random row counts as selected exactly when selectedId is
            // null.
            boolean sel = Objects.equals(f == null ? null : f.id(), st.selectedId);
            boolean hov = hovRow == i;
            Rect row = new Rect(b.x() + 1, y, b.w() - 2, rowH - 1);
            if (f == null) {
                Draw.sprite(g, sel ? RebirthArt.ROW_RANDOM_SELECTED : RebirthArt.ROW_RANDOM, row);
                RebirthEmblems.draw(g, RebirthFamily.DICE, row.x() + 2, y + (rowH - 16) / 2, 16);
            } else {
                if (sel || hov) Draw.fill(g, row, sel ? RebirthPalette.TIER_ROW : Palette.alpha(RebirthPalette.VOID_3, 0.6f));
                RacePortraits.draw(g, f, row.x() + 2, y + (rowH - 16) / 2f, 16, 1f);
                // Races flagged sunlight-vulnerable get a warning glyph at the row's right end.
                if (UndeadRaceInfo.sunlightVulnerable(f.id())) {
                    Draw.sprite(g, RebirthArt.GLYPH_WARN, row.right() - 12, y + (rowH - 8) / 2);
                }
            }
            Component name = f == null ? Component.translatable("tensura_interface.rebirth.random") : f.name();
            TextStyles.clipped(g, name, row.x() + 22, y + (rowH - 8) / 2f, row.w() - 36,
                    sel ? RebirthPalette.STAR_FILL : RebirthPalette.TEXT_2, false);
        }
        Draw.unclip(g);
        if (rows.isEmpty()) {
            TextStyles.clipped(g, Component.translatable("tensura_interface.rebirth.no_match"), b.x() + 4, b.y() + 4,
                    b.w() - 8, Palette.muted(), false);
        }
    }

    private Rect sortItem(int i) {
        Rect so = sortButton();
        // Menu items stack under the sort button, right-aligned, 80 by 14 each: item 0 is catalog
        // order, item 1 is by name.
        return new Rect(so.right() - 80, so.bottom() + 1 + i * 14, 80, 14);
    }

    private void sortMenu(GuiGraphics g, int hx, int hy) {
        for (int i = 0; i < 2; i++) {
            Rect r = sortItem(i);
            // An item is marked on when sortByName equals (i == 1).
            boolean on = s.state().sortByName == (i == 1);
            Draw.fill(g, r, r.contains(hx, hy) ? RebirthPalette.VOID_3 : RebirthPalette.OVERLAY_BODY);
            TextStyles.clipped(g, Component.translatable(i == 0 ? "tensura_interface.rebirth.sort.order"
                    : "tensura_interface.rebirth.sort.name"), r.x() + 4, r.y() + 3, r.w() - 8,
                    on ? RebirthPalette.STAR_FILL : RebirthPalette.TEXT_2, false);
        }
    }

    // ---- Stage ------------------------------------------------------------------

    private String sealKey() {
        // Checked in priority order: browse, then nothing to submit, then the two-click setting
        // (armed or not), else hold.
        if (s.browse()) return "tensura_interface.rebirth.seal.browse";
        if (!s.canSubmit()) return "tensura_interface.rebirth.seal.none";
        if (InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_SEAL_TWO_CLICKS)) {
            return s.hold().armed() ? "tensura_interface.rebirth.seal.again" : "tensura_interface.rebirth.seal.clicks";
        }
        return "tensura_interface.rebirth.seal.hold";
    }

    private void stage(GuiGraphics g, int hx, int hy, long now) {
        RaceFacts f = s.selected();
        int cx = stage.centerX();
        Component name = f == null ? Component.translatable("tensura_interface.rebirth.random") : f.name();
        // The name's font shrinks to fit the stage width, up to 28 (16 when small).
        int size = RebirthFonts.fitSize(name, stage.w() - 8, small ? 16 : 28);
        TextStyles.centered(g, RebirthFonts.text(name, size), cx, stage.y() + 6, RebirthPalette.STAR_FILL, false);
        int y = stage.y() + 10 + size;
        if (f != null) {
            TextStyles.miniCentered(g, f.id(), cx, y, RebirthPalette.SUB);
            y += 8;
        }
        // Content must end 14 px above the seal, to leave room for the seal text, or 4 px above
        // the stage bottom when there is no seal.
        int bottom = seal.isEmpty() ? stage.bottom() - 4 : seal.y() - 14;
        int room = bottom - y;
        // The portrait needs more than 20 px and the 3D figure at least 40. For example, room 90
        // gives p = 64 and figure scale 30.
        if (room > 20) {
            int p = Math.min(small ? 40 : 64, room);
            RacePortraits.draw(g, f, cx - p - 4f, y + (room - p) / 2f, p, 1f);
            // The figure: the player as the selected race, beside the portrait.
            if (room >= 40) EntityPreview.draw(g, cx + 4, y, cx + 4 + p, bottom, Math.max(12, room / 3), hx, hy, s.player());
        }
        // Without a seal (browse or Paths), browse mode shows the browse hint and nothing further
        // is drawn.
        if (seal.isEmpty()) {
            if (s.browse()) TextStyles.centered(g, Component.translatable("tensura_interface.rebirth.seal.browse"),
                    cx, stage.bottom() - 12, Palette.muted(), false);
            return;
        }
        float r = seal.w() / 2f;
        float sx = seal.centerX();
        float sy = seal.centerY();
        boolean can = s.canSubmit();
        // Everything on the seal drops to 0.4 alpha while submitting is impossible.
        float a = can ? 1f : 0.4f;
        Draw.tex(g, RebirthArt.WORLD_RING, sx - r * 1.5f, sy - r * 1.5f, r * 3, r * 3, 0.35f * a);
        Draw.tex(g, RebirthArt.SEAL, seal.x(), seal.y(), seal.w(), seal.h(), a);
        float prog = s.hold().progress(now);
        Draw.ring(g, sx, sy, r + 2, r + 4, RebirthPalette.HOLD_TRACK);
        // The arc sweeps from angle 0 to prog * 2π.
        if (prog > 0) Draw.arc(g, sx, sy, r + 2, r + 4, 0, prog * 2 * Math.PI, RebirthPalette.HOLD_ARC);
        // Twelve runes light as the hold fills (or all at once when the first of two clicks is in).
        int lit = s.hold().armed() ? 12 : (int) (prog * 12);
        for (int i = 0; i < 12; i++) {
            // Runes are 30 degrees apart, starting at -90 degrees so rune 0 sits at the top, on a
            // circle of radius r + 8.
            double ang = i * Math.PI / 6 - Math.PI / 2;
            Draw.sprite(g, i < lit ? RebirthArt.HOLD_RUNE_ON : RebirthArt.HOLD_RUNE_OFF,
                    Math.round(sx + (float) Math.cos(ang) * (r + 8)) - 1, Math.round(sy + (float) Math.sin(ang) * (r + 8)) - 1);
        }
        // The glow shows only on hover, and only when submitting is possible.
        if (seal.contains(hx, hy) && can) Draw.tex(g, RebirthArt.SEAL_GLOW, sx - 32, seal.bottom() - 4, 64, 16, 0.8f);
        TextStyles.centered(g, Component.translatable(sealKey()), sx, seal.bottom() + 4,
                can ? RebirthPalette.TEXT_2 : Palette.muted(), false);
    }

    // ---- Evolution road -----------------------------------------------------------

    /** The road from the selected race: up to three steps, one column each. */
    private List<RoadNode> roadNodes() {
        RaceFacts from = s.selected();
        String id = from == null ? null : from.id();
        // Reused when the selected id and the stage rectangle are both unchanged.
        if (road != null && Objects.equals(id, roadFor) && stage.equals(roadIn)) return road;
        List<RoadNode> out = new ArrayList<>();
        if (from != null) {
            List<List<Integer>> cols = new ArrayList<>();
            out.add(new RoadNode(from, 0, 0, -1));
            cols.add(List.of(0));
            // The seen set keeps a race reachable from two parents to one node, under the first
            // parent visited. This stops cycles and duplicates.
            java.util.Set<String> seen = new java.util.HashSet<>(List.of(from.id()));
            for (int d = 1; d <= 3; d++) {
                List<Integer> col = new ArrayList<>();
                for (int p : cols.get(d - 1)) {
                    for (RaceFacts n : s.catalog().next(out.get(p).facts())) {
                        // Nodes are capped at 48 in total, so a wide tree stops growing instead of
                        // overflowing the stage.
                        if (!seen.add(n.id()) || out.size() >= 48) continue;
                        col.add(out.size());
                        // x and y are column and row indexes at this point; the pass below
                        // replaces them with pixel positions.
                        out.add(new RoadNode(n, d, col.size() - 1, p));
                    }
                }
                // An empty depth ends the walk, so cols holds only non-empty columns.
                if (col.isEmpty()) break;
                cols.add(col);
            }
            // Columns spread over the stage; rows centred in each column.
            int colW = stage.w() / Math.max(2, cols.size());
            for (int d = 0; d < cols.size(); d++) {
                List<Integer> col = cols.get(d);
                // Row spacing is (h - 30) / count, clamped to 20..40 (24..40 when not small). For
                // example, 3 nodes at pitch 40 sit at -40, 0 and +40 around the centre line.
                int pitch = Math.max(small ? 20 : 24, Math.min(40, (stage.h() - 30) / Math.max(1, col.size())));
                for (int k = 0; k < col.size(); k++) {
                    RoadNode n = out.get(col.get(k));
                    out.set(col.get(k), new RoadNode(n.facts(), stage.x() + colW * d + colW / 2,
                            stage.y() + 24 + (stage.h() - 24) / 2 + (int) ((k - (col.size() - 1) / 2f) * pitch), n.parent()));
                }
            }
        }
        // The cache is stored even when empty (no selection), so random stays cheap too.
        road = out;
        roadFor = id;
        roadIn = stage;
        return out;
    }

    private void road(GuiGraphics g, int hx, int hy) {
        RaceFacts from = s.selected();
        TextStyles.centered(g, RebirthFonts.text(Component.translatable("tensura_interface.rebirth.road.from",
                from == null ? Component.translatable("tensura_interface.rebirth.random") : from.name()), small ? 9 : 12),
                stage.centerX(), stage.y() + 6, RebirthPalette.STAR_FILL, false);
        List<RoadNode> nodes = roadNodes();
        // With no selection, or a race with no evolutions, the road has at most the root, so a
        // notice replaces it.
        if (nodes.size() <= 1) {
            TextStyles.centered(g, Component.translatable(from == null ? "tensura_interface.rebirth.road.random"
                    : "tensura_interface.rebirth.road.none"), stage.centerX(), stage.centerY(), Palette.muted(), false);
        }
        Draw.clip(g, stage);
        for (RoadNode n : nodes) {
            if (n.parent() < 0) continue;
            RoadNode p = nodes.get(n.parent());
            boolean lit = n.facts().id().equals(s.state().pathId);
            // Links run from the parent's right edge to the child's left edge, 10 px either side
            // of each centre. A link is lit when its child is the chosen path.
            Draw.line(g, p.x() + 10, p.y(), n.x() - 10, n.y(), 1f, lit ? RebirthPalette.HERO : Palette.alpha(RebirthPalette.EDGE, 0.5f));
        }
        for (int i = 0; i < nodes.size(); i++) {
            RoadNode n = nodes.get(i);
            if (i == 0) Draw.sprite(g, RebirthArt.ROOT_RING_22, n.x() - 11, n.y() - 11);
            RacePortraits.draw(g, n.facts(), n.x() - 8, n.y() - 8, 16, 1f);
            boolean sel = n.facts().id().equals(s.state().pathId);
            // The 10 px hover square matches the click test in mouseClicked.
            if (sel || Math.abs(hx - n.x()) <= 10 && Math.abs(hy - n.y()) <= 10) {
                Draw.outline(g, n.x() - 10, n.y() - 10, 20, 20, 1, sel ? RebirthPalette.HERO : RebirthPalette.EDGE);
            }
            // Names are cut to a quarter of the stage width so neighbouring columns do not
            // overlap.
            TextStyles.miniCentered(g, TextStyles.ellipsize(n.facts().name().getString(), stage.w() / 4),
                    n.x(), n.y() + 11, sel ? RebirthPalette.STAR_FILL : RebirthPalette.SUB);
        }
        Draw.unclip(g);
    }

    // ---- Info column ------------------------------------------------------------

    private void info(GuiGraphics g) {
        RebirthState st = s.state();
        Draw.fill(g, info, Palette.alpha(RebirthPalette.VOID_2, 0.75f));
        boolean paths = st.view == RebirthState.View.PATHS;
        // The Paths view describes the chosen path race from the catalog; the main view describes
        // the selected race.
        RaceFacts f = paths ? s.catalog().get(st.pathId) : s.selected();
        int x = info.x() + 6;
        int w = info.w() - 12;
        TextStyles.draw(g, RebirthFonts.text(Component.translatable(paths ? "tensura_interface.rebirth.road.to"
                : "tensura_interface.rebirth.revelation"), small ? 9 : 12), x, info.y() + 4, RebirthPalette.EDGE, false);
        String key = (paths ? "P" : "M") + w + "/" + (f == null ? "" : f.id());
        // Wrapping is redone only when the view, width or race changes, not every frame.
        if (!key.equals(infoFor)) {
            infoLines = infoLines(f, paths, w);
            infoFor = key;
        }
        List<Line> lines = infoLines;
        Rect body = new Rect(info.x(), info.y() + (small ? 16 : 20), info.w(), info.h() - (small ? 16 : 20));
        // The upper bound is lines * 10 - body height + 4. For example, 30 lines in a 180 px body
        // give 124. When everything fits, the bound is negative and the result is 0.
        st.infoScroll = Math.max(0, Math.min(st.infoScroll, lines.size() * 10 - body.h() + 4));
        Draw.clip(g, body);
        for (int i = 0; i < lines.size(); i++) {
            int y = body.y() + i * 10 - st.infoScroll;
            // Lines wholly above or below the body are skipped.
            if (y + 10 < body.y() || y > body.bottom()) continue;
            TextStyles.clipped(g, Component.literal(lines.get(i).text()), x, y, w, lines.get(i).color(), false);
        }
        Draw.unclip(g);
    }

    private List<Line> infoLines(@Nullable RaceFacts f, boolean paths, int w) {
        List<Line> lines = new ArrayList<>();
        // There are three cases: no path chosen yet, the random entry listing its pool, or a race
        // with warning, description and next steps.
        if (f == null && paths) {
            add(lines, Component.translatable("tensura_interface.rebirth.road.pick").getString(), w, Palette.muted());
        } else if (f == null) {
            add(lines, Component.translatable("tensura_interface.rebirth.random.desc", s.catalog().randomPool().size()).getString(),
                    w, RebirthPalette.TEXT_2);
            for (RaceFacts r : s.catalog().randomPool()) lines.add(new Line("\u2022 " + r.name().getString(), RebirthPalette.SUB));
        } else {
            lines.add(new Line(f.name().getString(), RebirthPalette.STAR_FILL));
            if (UndeadRaceInfo.sunlightVulnerable(f.id())) {
                add(lines, Component.translatable("tensura_interface.rebirth.undead.sun.chip").getString(), w, RebirthPalette.DIFF_INTER);
            }
            Component desc = RaceTexts.description(f.id(), f.race());
            add(lines, desc == null ? Component.translatable("tensura_interface.rebirth.no_record").getString() : desc.getString(),
                    w, desc == null ? Palette.muted() : RebirthPalette.TEXT_2);
            List<RaceFacts> next = s.catalog().next(f);
            // A blank spacer line; its colour is never seen.
            lines.add(new Line("", 0));
            add(lines, Component.translatable(next.isEmpty() ? "tensura_interface.rebirth.evolves.none"
                    : "tensura_interface.rebirth.evolves").getString(), w, RebirthPalette.EDGE);
            for (RaceFacts n : next) lines.add(new Line("\u2022 " + n.name().getString(), RebirthPalette.SUB));
        }
        return lines;
    }

    private record Line(String text, int color) {
    }

    private static void add(List<Line> lines, String text, int width, int color) {
        // Each wrapped piece becomes its own line in the same colour.
        for (String l : wrap(text, width)) lines.add(new Line(l, color));
    }

    /** Word wrap to the width, by the UI font's own splitter. */
    public static List<String> wrap(String text, int width) {
        List<String> out = new ArrayList<>();
        // Splitting uses the UI font's widths, so lines fit the pixel width exactly as drawn.
        for (FormattedText l : TextStyles.font().getSplitter().splitLines(text, width, Style.EMPTY)) out.add(l.getString());
        return out;
    }

    /** A plain rebirth button: body, edge and centred label; dimmed when disabled. */
    public static void button(GuiGraphics g, Rect r, Component label, boolean enabled, int mx, int my) {
        if (r.isEmpty()) return;
        // Hover highlight only when enabled, so disabled buttons never light up.
        boolean hov = enabled && r.contains(mx, my);
        Draw.fill(g, r, hov ? RebirthPalette.VOID_3 : RebirthPalette.OVERLAY_BODY);
        Draw.outline(g, r.x(), r.y(), r.w(), r.h(), 1, Palette.alpha(RebirthPalette.EDGE, enabled ? (hov ? 1f : 0.6f) : 0.25f));
        TextStyles.centered(g, Component.literal(TextStyles.ellipsize(label.getString(), r.w() - 4)), r.centerX(),
                r.y() + (r.h() - 8) / 2f, enabled ? RebirthPalette.TEXT_2 : Palette.muted(), false);
    }

    // ---- Input ------------------------------------------------------------------

    public void tick() {
    }

    public void mouseClicked(double mx, double my, int button) {
        layout();
        RebirthState st = s.state();
        // Only the left button acts; any other button leaves state alone.
        if (button != 0) return;
        // A click anywhere else leaves the search field.
        st.searchFocused = !list.isEmpty() && searchBox().contains(mx, my);
        // While the sort menu is open, any click closes it, and a click on an item also sets the
        // order. Nothing else reacts to that click.
        if (st.listMenuOpen) {
            for (int i = 0; i < 2; i++) {
                if (sortItem(i).contains(mx, my)) st.sortByName = i == 1;
            }
            st.listMenuOpen = false;
            return;
        }
        // The order of these tests sets priority: header buttons, then chevrons, sort button and
        // seal, then list rows and the road.
        if (back.contains(mx, my)) {
            s.screen().closeBrowse(true);
        } else if (viewToggle.contains(mx, my)) {
            if (s.selected() != null) st.view = st.view == RebirthState.View.MAIN ? RebirthState.View.PATHS : RebirthState.View.MAIN;
        } else if (listChevron.contains(mx, my)) {
            s.toggleList();
        } else if (infoChevron.contains(mx, my)) {
            s.toggleInfo();
        } else if (!list.isEmpty() && sortButton().contains(mx, my)) {
            st.listMenuOpen = true;
        } else if (seal.contains(mx, my)) {
            // Starts the hold (or the first of two clicks) at the session's current time.
            s.hold().press(s.now());
        } else if (rowAt(mx, my) >= 0) {
            RaceFacts f = s.rows().get(rowAt(mx, my));
            long now = s.now();
            // It counts as a second click only for the same race id within 400 time units.
            // lastClickAt updates on every row click either way.
            boolean again = Objects.equals(f == null ? null : f.id(), st.selectedId) && now - lastClickAt < 400;
            lastClickAt = now;
            s.select(f == null ? null : f.id());
            rowChosen(again);
        } else if (st.view == RebirthState.View.PATHS && stage.contains(mx, my)) {
            for (RoadNode n : roadNodes()) {
                // If hover squares overlap, the last matching node in the list wins.
                if (Math.abs(mx - n.x()) <= 10 && Math.abs(my - n.y()) <= 10) st.pathId = n.facts().id();
            }
        }
    }

    /** After a click on a list row; {@code again} for a second click on the same row. */
    protected void rowChosen(boolean again) {
    }

    /**
     * The base view ignores button releases; subclasses may override.
     */
    public void mouseReleased(double mx, double my, int button) {
    }

    /**
     * The base view ignores drags.
     */
    public void mouseDragged(double mx, double my, int button, double dx, double dy) {
    }

    public void mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        layout();
        // Each wheel notch moves two rows, so scrollY 1 with rowH 18 scrolls up 36 px.
        int by = (int) Math.round(-scrollY * rowH * 2);
        // The list clamps at both ends here. The info column clamps only at 0, and render() trims
        // its upper end on the next frame.
        if (list.contains(mx, my)) s.state().listScroll = Math.max(0, Math.min(maxListScroll(), s.state().listScroll + by));
        else if (info.contains(mx, my)) s.state().infoScroll = Math.max(0, s.state().infoScroll + by);
    }

    /**
     * The base view does nothing on mouse movement; hover is read during render.
     */
    public void mouseMoved(double mx, double my) {
    }

    /** Keys go to the session unless a view takes them. */
    public boolean keyPressed(int key, int scan, int mods) {
        return false;
    }

    /**
     * The base view ignores key releases.
     */
    public void keyReleased(int key, int scan, int mods) {
    }

    /**
     * The base view handles no typed characters, so they go to the session.
     */
    public boolean charTyped(char c, int mods) {
        return false;
    }
}
