/*
 * Builds and paints the Status tab from a CodexData snapshot and a layout derived from the menu
 * layout. init must run before anything else: it stores the context and layout, drops cached text,
 * and registers the honour link rows and awaken buttons as widgets. Each render rebuilds the
 * cached Texts only when the data object changes, then paints the IDENTITY, ENERGIES and HONOURS
 * wells in that order. Wheel input and tooltips hit-test the same layout rectangles that painting
 * uses. The roster scroll offset is shared static state that paint clamps each frame. Awakening
 * runs from a click, through an optional path popover and a confirmation modal, to
 * EvolutionData.awaken.
 */
package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuContext;
import com.chad.tensurainterface.client.menu.MenuTabView;
import com.chad.tensurainterface.client.menu.chrome.CodexButton;
import com.chad.tensurainterface.client.menu.chrome.CodexMenus;
import com.chad.tensurainterface.client.menu.data.CodexData;
import com.chad.tensurainterface.client.menu.data.EvolutionData;
import com.chad.tensurainterface.client.menu.layout.CodexLayouts;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;
import com.chad.tensurainterface.client.menu.view.prestige.FitText;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Badge;
import com.chad.tensurainterface.client.ui.widget.Bar;
import com.chad.tensurainterface.client.ui.widget.Modal;
import com.chad.tensurainterface.client.ui.widget.Popover;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;
import com.chad.tensurainterface.client.ui.widget.TButton;
import com.chad.tensurainterface.compat.Mods;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * The Status tab: an IDENTITY well, an ENERGIES well and an HONOURS well, plus the awakening
 * buttons. Every y/size comes from {@link CodexLayouts.Status}.
 */
public final class StatusView implements MenuTabView {

    /** Bar ramps per energy, in {@link CodexData.Energy} order. */
    private static final Ramp[] RAMP = { Ramp.HP, Ramp.SHP, Ramp.MP, Ramp.AP };
    /**
     * Translation key suffixes for the vital labels, index-matched to RAMP, VALUE and bars in
     * CodexData.Energy order; render and tooltip both build "tensura_interface.character.vital."
     * plus this suffix.
     */
    private static final String[] LONG = { "health", "shp", "magicule", "aura" };
    /**
     * Medallion textures for the two awakening cells, chosen by the path's hero flag: this one for
     * the demon lord path, TH_MEDALLION for the hero path.
     */
    private static final ResourceLocation TDL_MEDALLION = ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/main/tdl_awakening.png");
    private static final ResourceLocation TH_MEDALLION = ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/main/th_awakening.png");

    /**
     * Set by init; render, mouseScrolled and the widget lambdas all read data through it, so none
     * of them may run before init.
     */
    private MenuContext ctx;
    /**
     * Status layout derived from the menu layout in init; stays null until then, which tooltip
     * checks for.
     */
    private CodexLayouts.Status l;
    /**
     * One animated bar per energy, index-matched to RAMP. Each keeps its own animation state
     * across frames because the array lives as long as the view.
     */
    private final Bar.Animated[] bars = { new Bar.Animated(120f), new Bar.Animated(200f), new Bar.Animated(150f), new Bar.Animated(150f) };

    /** IDENTITY roster scroll offset (1 row per wheel notch); static, so it survives re-init. */
    private static int rowScroll;

    /**
     * Lazily built display strings; null means the next render must rebuild them.
     */
    private @Nullable Texts texts;

    /**
     * Registers this tab's widgets inside body, one link row per shown honour and at most two
     * awaken buttons, reading positions from the layout rather than from body.
     */
    @Override
    public void init(MenuContext ctx, Rect body) {
        this.ctx = ctx;
        // The Status layout is recomputed from the current menu layout on every init, so a resize
        // that re-inits the view picks up new geometry.
        this.l = CodexLayouts.status(ctx.layout());
        // Drops cached strings because several depend on layout values such as epShort, the EP
        // plate width, bar height and sage box width; the next render rebuilds them against the
        // new layout.
        this.texts = null;

        // HONOURS link rows. When the list overflows maxRows the pitch compresses so more rows
        // fit the well, never below rowH + 1.
        CodexLayouts.Honours h = l.honours();
        // The Quest-Book row shows its unclaimed-reward count as a badge and in its tooltip.
        List<CodexMenus.Honour> honours = CodexMenus.honours(true);
        // Captured once for the row painters, which draw the compact single-line row in the
        // SURVIVAL variant.
        var variant = l.variant();
        int rows = h.maxRows(), rowPitch = h.rowPitch();
        // Compression applies only when there are more honours than rows and at least two rows,
        // since the pitch is spread over rows - 1 gaps.
        if (honours.size() > rows && rows > 1) {
            int span = (rows - 1) * rowPitch + 2;      // the well's interior band to fill
            int comfort = span / (h.rowH() + 1) + 1;   // capacity of a fully compressed stack
            // Example: maxRows 4, rowPitch 24, rowH 14 and 7 honours give span 3*24+2 = 74,
            // comfort 74/15+1 = 5 and shown min(7, max(4, 5)) = 5. The pitch then becomes max(15,
            // 74/4 = 18) = 18, so five rows fit where four did. With rowPitch 20 and rowH 16,
            // comfort is 62/17+1 = 4, and nothing changes.
            int shown = Math.min(honours.size(), Math.max(rows, comfort));
            if (shown > rows) { rowPitch = Math.max(h.rowH() + 1, span / (shown - 1)); rows = shown; }
        }
        // Honours beyond the possibly raised row count get no widget at all; the list is cut off,
        // not scrolled.
        for (int i = 0; i < honours.size() && i < rows; i++) {
            var hon = honours.get(i);
            Rect r = new Rect(h.rowX(), h.rowY0() + i * rowPitch, h.rowW(), h.rowH());
            // Only the row whose id is "quest_book" reads the unclaimed-reward count. Every other
            // row passes 0, which hides the badge and the claim tooltip line.
            boolean quest = hon.id().equals("quest_book");
            ctx.addWidget(new CodexButton(r, hon.title(),
                            (g, bx, by, bw, bh, ac, hov, en) -> linkRow(g, hon, bx, by, bw, bh, ac, en, variant == MenuLayout.Variant.SURVIVAL, quest ? ctx.unclaimedRewards() : 0),
                            b -> hon.action().run())
                    .enabled(() -> !ctx.carrying()) // disabled while the cursor carries an item
                    .tooltip(() -> guarded(honourTip(hon, quest ? ctx.unclaimedRewards() : 0))));
        }

        // Awaken buttons for each path that is available but not yet achieved, placed inside its cell.
        CodexLayouts.Identity id = l.identity();
        CodexData d = ctx.data();
        // Index 0 is the demon lord path and index 1 the hero path; the same order positions the
        // awakening cells painted in identity.
        for (int i = 0; i < 2; i++) {
            var a = i == 0 ? d.demonLord : d.hero;
            // A button exists only for a path that is open and not yet taken, so a locked or
            // achieved cell has no clickable widget.
            if (!a.available() || a.achieved()) continue;
            Rect cell = id.awakenButton();
            // awakenButton is an offset within a cell: its x and y are added to the cell origin at
            // awakenX and to awakenY0 plus i times awakenPitch.
            Rect ar = new Rect(id.awakenX() + cell.x(), id.awakenY0() + i * id.awakenPitch() + cell.y(), cell.w(), cell.h());
            // Copied into a final local so the click lambda keeps the path it was built for.
            final boolean hero = a.hero();
            ctx.addWidget(new TButton(ar, Component.translatable("tensura_interface.status.awaken"), () -> awaken(ar, hero))
                    .primary());
        }
    }

    /** The honour row tooltip, with a claim line when rewards are waiting. */
    private static List<Component> honourTip(CodexMenus.Honour h, int claimable) {
        // Without waiting rewards the tooltip is two lines, title then muted source; with rewards
        // the gold claim line goes between them.
        if (claimable <= 0) return List.of(h.title(), h.from().copy().withColor(Palette.muted()));
        return List.of(h.title(),
                Component.translatable("tensura_interface.honour.quest_book.claim", claimable).withColor(0xFFF0CC6E),
                h.from().copy().withColor(Palette.muted()));
    }

    /** Appends the carried-item warning while the cursor holds an item. */
    private List<Component> guarded(List<Component> lines) {
        // Hands back the same list when nothing is carried. Otherwise it copies into an ArrayList
        // before appending, because honourTip returns an unmodifiable List.of.
        if (!ctx.carrying()) return lines;
        var out = new java.util.ArrayList<>(lines);
        out.add(Component.translatable("tensura_interface.guard.carried").withColor(0xFFFFC24D));
        return out;
    }

    /** Click → confirm. When both paths are open, a popover asks which one first. */
    private void awaken(Rect anchor, boolean hero) {
        CodexData d = ctx.data();
        // When both paths are open the popover offers both choices and the clicked button's own
        // flag is ignored; the crown entry confirms the demon lord path (false), the star entry
        // the hero path (true).
        if (d.demonLord.available() && !d.demonLord.achieved() && d.hero.available() && !d.hero.achieved()) {
            var pop = new Popover(List.of(
                    Popover.Entry.of(Sprites.Icon.CROWN, Component.translatable("tensura_interface.status.become_dl"), () -> confirmAwaken(false)),
                    Popover.Entry.of(Sprites.Icon.STAR, Component.translatable("tensura_interface.status.become_hero"), () -> confirmAwaken(true))), 18, 0);
            ctx.openPopover(pop, anchor, true);
            return;
        }
        // Only one path is open, so the button's flag names it and confirmation follows directly.
        confirmAwaken(hero);
    }

    /**
     * Opens the confirm dialog with path-specific wording; the awakening request is sent only
     * through the modal's action, never straight from the button click.
     */
    private void confirmAwaken(boolean hero) {
        ctx.openModal(new Modal(
                Component.translatable("tensura_interface.modal.confirm"),
                Component.translatable(hero ? "tensura_interface.modal.awaken_hero" : "tensura_interface.modal.awaken_dl"),
                Component.translatable("tensura_interface.modal.cancel"),
                Component.translatable("tensura_interface.status.awaken"),
                () -> EvolutionData.awaken(hero)));
    }

    @Override
    public void shown() {
        EvolutionData.requestStats(); // ask for fresh stats whenever the tab is shown
    }

    // ── Paint ──

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        CodexData d = ctx.data();
        Texts tx = this.texts;
        // The cache is compared by reference, so it rebuilds whenever ctx.data() hands back a
        // different snapshot object, and also after init nulls it.
        if (tx == null || tx.data != d) tx = this.texts = new Texts(d, l);
        identity(g, d, tx);
        energies(g, d, tx);
        honours(g, d, tx);
    }

    /** Display strings, built once per {@link CodexData} snapshot and rebuilt when it changes. */
    private static final class Texts {
        /**
         * The snapshot these strings came from, kept only for the reference check in render.
         */
        final CodexData data;
        final Component identityLabel = Component.translatable("tensura_interface.status.identity");
        final Component energiesLabel = Component.translatable("tensura_interface.status.energies");
        final Component honoursLabel = Component.translatable("tensura_interface.status.honours");
        final @Nullable Component title;
        final Component raceLine;
        final Component epLabel;
        final String epText;
        final Component resetHeader = Component.translatable("tensura_interface.status.reset_counter");
        final Component resetTier;
        final @Nullable Component resetNext;
        final Component[] awakenName = { Component.translatable("tensura_interface.status.demon_lord"),
                Component.translatable("tensura_interface.status.true_hero") };
        final Component[] vital = new Component[4], pct = new Component[4], sub = new Component[4];
        final String[] pair = new String[4];
        final Component epFormula = Component.translatable("tensura_interface.status.ep_formula");
        final Component[] epRowLabel, epRowValue;
        final Component sagePrefix = Component.translatable("tensura_interface.sage.prefix.notice");
        final List<FormattedCharSequence> sageLines;
        final Component activeTitle = Component.translatable("tensura_interface.status.active_title");
        final Component titleName;
        final @Nullable Component titleBonus;
        final Component[] kvLabel = new Component[3], kvValue;

        Texts(CodexData data, CodexLayouts.Status l) {
            this.data = data;
            CodexLayouts.Identity id = l.identity();
            // The guillemet title line exists only when the layout reserves a title row and the
            // player has a title; identity paints it under the same condition.
            title = (id.titleY() >= 0 && data.title != null) ? Component.literal("« " + data.title.name() + " »") : null;
            raceLine = data.raceName.copy().append(Component.literal("  ·  ")).append(data.alignmentName);
            boolean shortEp = id.epShort();
            epLabel = Component.translatable(shortEp ? "tensura_interface.status.ep_short" : "tensura_interface.status.existence_points");
            // Exact figure when there is room, short notation when it wouldn't fit the plate
            String epNum = shortEp || data.maxEP >= 1_000_000_000 ? Fmt.shortNum(data.maxEP) : Fmt.exact(data.maxEP);
            // Two-stage choice. Short notation is forced by a short layout or by values of one
            // billion and up. An exact figure is then kept only if it fits the plate width less
            // 8px in the hero style, and falls back to short notation otherwise.
            epText = TextStyles.heroFits(epNum, id.epPlate().w() - 8) ? epNum : Fmt.shortNum(data.maxEP);
            CodexData.Reset rs = data.reset;
            // The long tier wording is used when the layout has a next-tier line, the short one
            // otherwise; both take tier and count.
            resetTier = Component.translatable(id.resetNextY() >= 0 ? "tensura_interface.status.reset_tier" : "tensura_interface.status.reset_tier_short",
                    rs.tier(), rs.count());
            // Null when the layout has no next-tier row or there is no further tier, and identity
            // then skips that line.
            resetNext = id.resetNextY() >= 0 && rs.nextTier() != null
                    ? Component.translatable("tensura_interface.status.reset_next", rs.nextTier(), rs.nextPct() + "%") : null;

            CodexLayouts.Energies en = l.energies();
            for (int i = 0; i < 4; i++) {
                CodexData.Energy e = CodexData.Energy.values()[i];
                vital[i] = Component.translatable("tensura_interface.character.vital." + LONG[i]);
                pct[i] = Component.literal(Fmt.pctFloor(data.cur(e), data.max(e)));
                // Bars shorter than 8px get no current/max text; the null is passed straight to
                // the bar painter.
                pair[i] = en.barH() >= 8 ? Fmt.shortPair(data.cur(e), data.max(e)) : null;
                sub[i] = subLine(data, e, i);
            }
            // A layout with three or more formula rows also lists base max EP; with fewer only the
            // MP and AP maxima appear, and vals is indexed in the same order.
            String[] keys = en.rowY().length >= 3
                    ? new String[] { "max_magicule", "max_aura", "base_max_ep" }
                    : new String[] { "max_mp", "max_ap" };
            // Always three values; the two-key branch simply never reads the third.
            double[] vals = { data.max(CodexData.Energy.MP), data.max(CodexData.Energy.AP), data.baseMaxEP };
            epRowLabel = new Component[keys.length];
            epRowValue = new Component[keys.length];
            for (int i = 0; i < keys.length; i++) {
                epRowLabel[i] = Component.translatable("tensura_interface.status." + keys[i]);
                epRowValue[i] = Component.literal(Fmt.exact(vals[i]));
            }
            Rect sage = en.sageBox();
            // An empty sage box skips the wrapping work and leaves an empty list. Otherwise the
            // note is wrapped to the box width less 12px, matching the 6px inset on each side used
            // when painting.
            sageLines = sage.isEmpty() ? List.of()
                    : TextStyles.font().split(sageNote(data), sage.w() - 12);

            titleName = data.title != null ? Component.literal(data.title.name())
                    : Component.translatable("tensura_interface.status.no_title");
            // Only the first bonus is kept for the title box; the tooltip lists all of them.
            titleBonus = data.title != null && !data.title.bonuses().isEmpty()
                    ? Component.literal(data.title.bonuses().get(0)) : null;
            String[] kv = { "alignment", "harvest_gift", "named" };
            for (int i = 0; i < 3; i++) kvLabel[i] = Component.translatable("tensura_interface.status.kv." + kv[i]);
            // Values line up with kv: the alignment name, then the harvest gift as yes or none,
            // then named as yes or no.
            kvValue = new Component[] { data.alignmentName,
                    Component.translatable(data.harvestGift ? "tensura_interface.status.yes" : "tensura_interface.status.none"),
                    Component.translatable(data.named ? "tensura_interface.status.yes" : "tensura_interface.status.no") };
        }
    }

    /** A well panel: frame, then the header band and its label when {@code band} is positive. */
    private void well(GuiGraphics g, Rect box, int band, Component label) {
        // Frame first so the band sprite and label draw over it.
        Panels.well(g, box);
        if (band <= 0) return;
        // band+1 rows of the band sprite, capped at the sprite's own height
        Draw.sprite(g, Sprites.Menu.WELL_BAND, box.x(), box.y(), box.w(), Math.min(Sprites.Menu.WELL_BAND.h(), band + 1));
        // Tall bands get the full section header; shorter ones a single label line
        if (band >= 13) {
            // Band 13 and up gets the full section header inset 6px and clipped to the well width
            // less 12.
            Panels.sectionHeader(g, box.x() + 6, box.y() + 4, label, box.w() - 12);
        } else {
            // Bands of 11 or 12 place the label at 6px in and 2px down; anything smaller uses 4px
            // and 1.5px so the text still sits inside the band.
            TextStyles.hSection(g, label, box.x() + (band >= 11 ? 6 : 4), box.y() + (band >= 11 ? 2f : 1.5f));
        }
    }

    // ── IDENTITY: name, title, race line, EP plate, feature roster, reset counter, awakening cells ──

    private void identity(GuiGraphics g, CodexData d, Texts tx) {
        CodexLayouts.Identity id = l.identity();
        Rect plate = id.well();
        well(g, plate, id.band(), tx.identityLabel);
        int innerW = plate.w() - 12;

        // Where the layout has a title line but there is no title, name and race close in on the gap
        boolean hasTitle = id.titleY() >= 0 && d.title != null;
        // Example: nameY 20 and raceY 40 with an empty title slot give pull 5, so the name moves
        // to 25 and the race line to 35, closing the gap symmetrically. When a title exists, or
        // the layout has no title row, pull is 0.
        int pull = id.titleY() >= 0 && !hasTitle ? (id.raceY() - id.nameY()) / 4 : 0;
        centeredClip(g, d.name, id.cx(), id.nameY() + pull, innerW, d.nameColor, true);
        if (hasTitle) centeredClip(g, tx.title, id.cx(), id.titleY(), innerW, 0xFFE5BE5E, true);
        centeredClip(g, tx.raceLine, id.cx(), id.raceY() - pull, innerW, Palette.muted(), true);

        // EP plate
        Rect plateBox = id.epPlate();
        Draw.fill(g, plateBox, Palette.alpha(0xFF1A1030, 0.6f));
        Draw.sprite(g, Sprites.Menu.BOX_HAIRLINE_GOLD700, plateBox);
        TextStyles.hSection(g, tx.epLabel, id.epLabelX(), id.epLabelY());
        // The EP figure is centred on the identity centre line in orange with a dark shadow; the
        // plate hover tooltip gives the exact value, whatever notation was chosen here.
        TextStyles.heroCentered(g, tx.epText, id.cx(), id.epY(), 0xFFFB9D22, 0xFF05040C);

        // Feature roster; rows past rowsVisible scroll under the wheel
        List<CodexData.Row> roster = d.identity;
        int vis = id.rowsVisible();
        // Clamps the shared offset to 0 to size minus visible, so a shorter roster or a larger
        // window pulls it back. mouseScrolled only guards the lower bound and relies on this
        // clamp.
        rowScroll = Math.max(0, Math.min(rowScroll, Math.max(0, roster.size() - vis)));
        for (int i = 0; i < vis && rowScroll + i < roster.size(); i++) {
            var r = roster.get(rowScroll + i);
            int ry = id.rowY0() + i * id.rowPitch();
            int vw = TextStyles.width(r.value());
            int labW = (id.rowRight() - id.rowX()) - 4; // row width less a 4px gutter
            // The label gets the row width minus the value's width, capped so the label keeps at
            // least 40px and never less than 20. With labW 140 and a 60px value the label gets
            // 80px and the value is right-aligned. A 120px value exceeds 100, so the label gets
            // 40px and the value is fitted into a 100px box ending at rowRight.
            FitText.drawFitted(g, r.label(), id.rowX(), ry, Math.max(20, labW - Math.min(vw, labW - 40)), Palette.muted(), true);
            if (vw > labW - 40) // long values are fitted into their own box
                FitText.drawFitted(g, r.value(), id.rowRight() - (labW - 40), ry, labW - 40, r.color(), true);
            else TextStyles.right(g, r.value(), id.rowRight(), ry, r.color(), true);
        }
        // Drawn only when rows overflow. Example: 10 rows, 6 visible, offset 2 give position 2/4 =
        // 0.5 and a thumb of max(16, h*6/10).
        if (roster.size() > vis)
            Scrollbar.paint(g, id.scrollbar(),
                    roster.size() - vis <= 0 ? 0f : rowScroll / (float) (roster.size() - vis),
                    Math.max(16, id.scrollbar().h() * vis / roster.size()), false, false);

        // Sub-rule
        if (id.ruleY() > 0) Draw.hline(g, id.ruleX(), id.ruleY(), id.ruleW(), 0.5f, 0xFF6E5A34);

        // RESET COUNTER — medal row, then the tier and next-tier lines
        CodexData.Reset rs = d.reset;
        if (id.resetHeaderY() >= 0) TextStyles.hSection(g, tx.resetHeader, id.rowX(), id.resetHeaderY());
        if (id.medalY() >= 0) {
            // Each medal is drawn at 16px from a 32px texture, stepping right by medalPitch; the
            // count comes from the reset data with no cap here.
            for (int i = 0; i < rs.medals().size(); i++)
                Draw.texture(g, rs.medals().get(i), id.medalX0() + i * id.medalPitch(), id.medalY(), 16, 16, 32, 32);
            // Tier lines clip at the well's right edge less 6px, measured from resetTextX.
            TextStyles.clipped(g, tx.resetTier, id.resetTextX(), id.resetTextY(), plate.right() - 6 - id.resetTextX(), 0xFFEFE6CF, true);
            if (tx.resetNext != null) TextStyles.clipped(g, tx.resetNext, id.resetTextX(), id.resetNextY(), plate.right() - 6 - id.resetTextX(), Palette.muted(), true);
        }

        // Awakening cells: demon lord, then hero. Available paths glow; paths neither available
        // nor achieved are greyed, with a lock; achieved ones get a check.
        for (int i = 0; i < 2; i++) {
            var a = i == 0 ? d.demonLord : d.hero;
            int x = id.awakenX(), y = id.awakenY0() + i * id.awakenPitch(), w = id.awakenW(), h = id.awakenH();
            // Achieved paths keep full colour even when no longer available; only paths that are
            // neither open nor taken are dimmed.
            boolean live = a.available() || a.achieved();
            Draw.fill(g, x, y, x + w, y + h, 0xFF0E1435);
            Draw.sprite(g, a.available() ? Sprites.Menu.BOX_HAIRLINE_GOLD300 : Sprites.Menu.BOX_HAIRLINE_GOLD700, x, y, w, h);
            // The glow is centred on the 18px medallion, offset by 9 in each direction.
            if (a.available()) Glow.VIOLET.draw(g, x + id.medallionDx() + 9, y + id.medallionDy() + 9, 12, 0.6f);
            // The medallion texture is 36px drawn at 18px, tinted grey when the path is dead.
            Draw.texture(g, a.hero() ? TH_MEDALLION : TDL_MEDALLION, x + id.medallionDx(), y + id.medallionDy(), 18, 18, 36, 36, live ? 0xFFFFFFFF : 0xFF595959);
            int nameCol = live ? (a.hero() ? 0xFFFFD700 : 0xFFC266FF) : 0xFF5D6386;
            TextStyles.draw(g, tx.awakenName[a.hero() ? 1 : 0], x + id.nameDx(), y + id.nameDy(), nameCol, true);
            // The sub line leaves room for the awaken button when one is shown, else for the lock/check icon
            if (id.subDy() >= 0) {
                // Mirrors the button condition in init, so the sub line shrinks exactly when an
                // awaken button sits in this cell.
                boolean shrinkSub = a.available() && !a.achieved();
                // With a button the text stops 66px short of the cell edge; otherwise it stops 4px
                // before the lock or check icon column.
                int subMax = shrinkSub ? (w - id.nameDx() - 66) : (id.lockDx() - 4 - id.nameDx());
                FitText.drawFitted(g, a.sub(), x + id.nameDx(), y + id.subDy(), subMax, live ? Palette.muted() : 0xFF5D6386, false);
            }
            // At most one icon: a check for achieved, a lock for closed, and none for an open
            // path, whose slot holds the button.
            if (a.achieved()) Draw.sprite(g, Sprites.Icon.CHECK, x + id.lockDx() - 2, y + 2, 16, 16);
            else if (!a.available()) Draw.sprite(g, Sprites.Icon.LOCK, x + id.lockDx(), y + 3, 13, 13);
        }
    }

    /** Centres the text when it fits {@code w}; otherwise clips it to a {@code w}-wide box centred on {@code cx}. */
    private static void centeredClip(GuiGraphics g, Component text, float cx, int y, int w, int color, boolean shadow) {
        // Text that fits is centred normally; otherwise its clip box starts at cx - w/2, so an
        // overflowing string keeps the same centre line.
        if (TextStyles.width(text) <= w) TextStyles.centered(g, text, cx, y, color, shadow);
        else TextStyles.clipped(g, text, cx - w / 2f, y, w, color, shadow);
    }

    // ── ENERGIES: four vital bars + the EP formula rows + the sage note ──

    private void energies(GuiGraphics g, CodexData d, Texts tx) {
        CodexLayouts.Energies l = this.l.energies();
        well(g, l.well(), l.band(), tx.energiesLabel);
        for (int i = 0; i < 4; i++) {
            CodexData.Energy e = CodexData.Energy.values()[i];
            int ry = l.y0() + i * l.pitch();
            TextStyles.label(g, tx.vital[i], l.x(), ry);
            TextStyles.right(g, tx.pct[i], l.right(), ry, VALUE[i], true);
            // The bar fill comes from the data's fraction for the energy, with colours from the
            // index-matched ramp and the optional pair text built in Texts.
            bars[i].paint(g, l.x(), ry + l.barDy(), l.right() - l.x(), l.barH(), (float) d.fraction(e), RAMP[i], tx.pair[i]);
            if (l.subDy() >= 0) TextStyles.clipped(g, tx.sub[i], l.x(), ry + l.subDy(), l.right() - l.x(), Palette.muted(), false);
        }

        if (l.ruleY() > 0) Draw.hline(g, l.x(), l.ruleY(), l.ruleW(), 0.5f, 0xFF6E5A34);
        if (l.epHeaderY() >= 0) { // formula header gold, rows in the magicule/aura/gold hues
            TextStyles.draw(g, tx.epFormula, l.x(), l.epHeaderY(), 0xFFF0CC6E, true);
            // Formula rows reuse the magicule and aura value colours, then a light gold for base
            // max EP; the loop stops at whichever of the layout rows or built labels is shorter.
            int[] rowCol = { VALUE[2], VALUE[3], 0xFFEFE6CF };
            for (int i = 0; i < l.rowY().length && i < tx.epRowLabel.length; i++) {
                TextStyles.label(g, tx.epRowLabel[i], l.x(), l.rowY()[i]);
                TextStyles.right(g, tx.epRowValue[i], l.right(), l.rowY()[i], rowCol[i], true);
            }
        }

        if (!l.sageBox().isEmpty()) {
            Rect sb = l.sageBox();
            Panels.sageBox(g, sb, null);
            TextStyles.draw(g, tx.sagePrefix, sb.x() + 6, sb.y() + 6, 0xFF8FF3FF, false);
            List<FormattedCharSequence> lines = tx.sageLines;
            // Line count is limited by height: 14px goes to the prefix and padding, then 11px per
            // line, with at least one line. A 50px box fits 36/11 = 3 lines, drawn at y+17, y+28
            // and y+39.
            int cap = Math.max(1, (sb.h() - 14) / 11);
            for (int i = 0; i < lines.size() && i < cap; i++)
                g.drawString(TextStyles.font(), lines.get(i), sb.x() + 6, sb.y() + 17 + i * 11, 0xFFEFE6CF, false);
        }
    }

    /** The line under an energy bar: absorption or regen for HP, otherwise base and bonus. */
    private static Component subLine(CodexData d, CodexData.Energy e, int i) {
        // HP alone shows a transient figure: absorption wins over regeneration, and with neither
        // it falls through to base and bonus like the other energies.
        if (e == CodexData.Energy.HP) {
            if (d.absorption > 0) return Component.translatable("tensura_interface.status.absorption", Fmt.shortNum(d.absorption));
            if (d.regenPerSecond[0] > 0) return Component.translatable("tensura_interface.status.regen_short", Fmt.dec1(d.regenPerSecond[0]));
        }
        // Bonus is max minus base and may be negative when the maximum sits below base.
        double bonus = d.max(e) - d.base(e);
        // A difference under 0.5 counts as none: max 100.3 over base 100 shows only the base. Max
        // 80 over base 100 shows base with "-" and the short form of 20.
        if (Math.abs(bonus) < 0.5) return Component.translatable("tensura_interface.status.base_only", Fmt.shortNum(d.base(e)));
        return Component.translatable("tensura_interface.status.base_bonus",
                Fmt.shortNum(d.base(e)), (bonus >= 0 ? "+" : "-") + Fmt.shortNum(Math.abs(bonus)));
    }

    /** The sage box note, first match wins: severance, depleted magicules, regen, full, idle. */
    private static Component sageNote(CodexData d) {
        // Checks run in priority order and the first match returns, so severance hides every other
        // state.
        if (d.severance > 0) return Component.translatable("tensura_interface.status.note.severance", Fmt.shortNum(d.severance));
        // Depleted needs a positive maximum, so a player with no magicule capacity does not see
        // the depleted note.
        if (d.cur(CodexData.Energy.MP) <= 0 && d.max(CodexData.Energy.MP) > 0) return Component.translatable("tensura_interface.status.note.depleted");
        // Index 2 of regenPerSecond is read as the magicule rate here, matching MP's position in
        // the energy order used by the tooltip loop.
        if (d.regenPerSecond[2] > 0) return Component.translatable("tensura_interface.status.note.regen", Fmt.exact(d.regenPerSecond[2]));
        if (d.cur(CodexData.Energy.MP) >= d.max(CodexData.Energy.MP)) return Component.translatable("tensura_interface.status.note.full");
        return Component.translatable("tensura_interface.status.note.idle");
    }

    // ── HONOURS: active title box + key:value rows ──

    private void honours(GuiGraphics g, CodexData d, Texts tx) {
        CodexLayouts.Honours l = this.l.honours();
        well(g, l.well(), l.band(), tx.honoursLabel);

        if (l.ruleY() > 0) Draw.hline(g, l.rowX(), l.ruleY(), l.rowW(), 0.5f, 0xFF6E5A34);

        // ACTIVE TITLE box — centred name + first bonus
        if (l.titleHeaderY() >= 0 && Mods.eliteTensura()) {
            // The title box appears only when the layout reserves its header row and the Mods
            // check reports the title source present.
            TextStyles.hSection(g, tx.activeTitle, l.rowX(), l.titleHeaderY());
            Rect box = l.titleBox();
            Draw.fill(g, box, Palette.alpha(0xFF1A1030, 0.6f));
            Draw.sprite(g, Sprites.Menu.BOX_HAIRLINE_DEEP, box);
            float cx = box.x() + box.w() / 2f;
            // With a title the name sits near the top and the first bonus goes below it if the box
            // is at least 24px tall. Without one, the no-title text is centred vertically.
            if (d.title != null) {
                centeredClip(g, tx.titleName, cx, box.y() + 4, box.w() - 8, 0xFFE0B8FF, true);
                if (tx.titleBonus != null && box.h() >= 24)
                    centeredClip(g, tx.titleBonus, cx, box.y() + 15, box.w() - 8, Palette.muted(), false);
            } else centeredClip(g, tx.titleName, cx, box.y() + (box.h() - 8) / 2, box.w() - 8, Palette.muted(), false);
        }

        // key:value rows — values in the alignment's colour, gold for set flags, grey otherwise
        for (int i = 0; i < l.kvY().length && i < tx.kvLabel.length; i++) {
            int ry = l.kvY()[i];
            TextStyles.label(g, tx.kvLabel[i], l.kvX(), ry);
            // Index 0 uses the alignment's own colour, 1 and 2 are light when the flag is set and
            // grey when not; any index past 1 uses the named flag.
            int vc = switch (i) {
                case 0 -> d.alignmentColor;
                case 1 -> d.harvestGift ? 0xFFEFE6CF : 0xFF5D6386;
                default -> d.named ? 0xFFEFE6CF : 0xFF5D6386;
            };
            TextStyles.right(g, tx.kvValue[i], l.kvRight(), ry, vc, true);
        }
    }

    /** Honour link row: shell (disabled sprite or accent/plain fill with gradient), icon, optional
     *  claim badge with its count, title (plus description unless compact) and a trailing arrow. */
    private static void linkRow(GuiGraphics g, CodexMenus.Honour h, int x, int y, int w, int bh, boolean accent, boolean enabled, boolean compact, int claim) {
        // A disabled row uses the disabled button sprite, chosen for the row height, instead of
        // the two-tone fill.
        if (!enabled) {
            Draw.sprite(g, SpriteFamilies.button(SpriteFamilies.State.DISABLED, false, bh), x, y, w, bh);
        } else {
            Draw.fill(g, x, y, x + w, y + bh, accent ? 0xFFE5BE5E : 0xFF7A5418);
            Draw.vGradient(g, x + 1, y + 1, x + w - 1, y + bh - 1,
                    accent ? 0xFF3A4E9E : 0xFF1B2658, accent ? 0xFF1A2458 : 0xFF121A42);
        }
        // Glyph icons are faded to 40% when disabled; texture icons get the same effect through a
        // translucent white tint.
        float a = enabled ? 1f : 0.4f;
        int iy = y + (bh - 16) / 2;
        if (h.glyph() != null) Draw.sprite(g, h.glyph(), x + 2, iy, 16, 16, a);
        else if (h.texture() != null) Draw.texture(g, h.texture(), x + 2, iy, 16, 16, 16, 16, enabled ? 0xFFFFFFFF : 0x66FFFFFF);
        // With a badge present the title's width budget stops short of it
        int textCol = enabled ? 0xFFEFE6CF : 0xFF5D6386;
        int textW = w - 32;
        if (claim > 0) {
            // Counts above 99 are shown as "99+" so the label's width stays bounded.
            String num = claim > 99 ? "99+" : String.valueOf(claim);
            int bx = x + w - 23;
            Badge.claim(g, bx, y + (bh - 8) / 2);
            TextStyles.miniRight(g, num, bx - 2, y + (bh - 5) / 2f, 0xFFF0CC6E);
            // The title then ends 4px before the count text, which is right-aligned 2px left of
            // the badge; text starts at x+21, past the 16px icon at x+2.
            textW = bx - 4 - TextStyles.miniWidth(num) - (x + 21);
        }
        // Compact rows centre the title vertically and drop the description; full rows stack the
        // title at y+2 and the description at y+11.
        if (compact) {
            TextStyles.clipped(g, h.title(), x + 21, y + (bh - 8) / 2f, textW, textCol, true);
        } else {
            TextStyles.clipped(g, h.title(), x + 21, y + 2, textW, textCol, true);
            TextStyles.clipped(g, h.desc(), x + 21, y + 11, textW, enabled ? Palette.muted() : 0xFF5D6386, false);
        }
        // The trailing arrow is centred 7px from the right edge, brighter on accented rows.
        TextStyles.centered(g, RAQUO, x + w - 7, y + (bh - 7) / 2f, accent ? 0xFFFFF1BF : 0xFFE5BE5E, true);
    }

    private static final Component RAQUO = Component.literal("»");

    // ── Interaction ──

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Over the IDENTITY roster the wheel scrolls it, one row per notch
        CodexLayouts.Identity id = l.identity();
        // The wheel zone spans the visible roster rows, starts 2px above the first row and reaches
        // 8px beyond rowRight so it also covers the area to the right of the rows.
        if (new Rect(id.rowX(), id.rowY0() - 2, id.rowRight() - id.rowX() + 8, id.rowsVisible() * id.rowPitch() + 2).contains(mx, my)) {
            // Wheel up (positive sy) moves the offset back toward the first row by one row per
            // notch; only the zero floor is applied here, and the next paint clamps the upper end.
            rowScroll = Math.max(0, rowScroll - (int) Math.signum(sy));
            return true;
        }
        return false;
    }

    @Override
    public List<Component> tooltip(int mx, int my) {
        // Returns null before init has run, and also when no region below is hit.
        if (l == null) return null;
        CodexData d = ctx.data();
        CodexLayouts.Identity id = l.identity();
        // Hit tests run in a fixed order and the first hit returns: roster rows, EP plate, medal
        // row, energy bars, awakening cells, title box. Roster rows use the same scroll offset as
        // painting, with each hit band starting 1px above the row.
        for (int i = 0; i < id.rowsVisible() && rowScroll + i < d.identity.size(); i++) {
            int ry = id.rowY0() + i * id.rowPitch();
            if (mx >= id.rowX() && mx < id.rowRight() && my >= ry - 1 && my < ry + id.rowPitch() - 1) {
                var r = d.identity.get(rowScroll + i);
                List<Component> tip = new java.util.ArrayList<>();
                tip.add(r.label().copy().withColor(0xFFF0CC6E));
                tip.add(r.value());
                if (r.source() != null) tip.add(Component.translatable("tensura_interface.tooltip.from_mod", CodexData.modName(r.source())).withColor(Palette.muted()));
                return tip;
            }
        }
        // The EP plate tooltip always shows the exact figures, whatever notation the plate uses.
        if (id.epPlate().contains(mx, my))
            return List.of(Component.translatable("tensura_interface.status.existence_points").withColor(0xFFFB9D22),
                    Component.translatable("tensura_interface.status.ep_exact", Fmt.exact(d.maxEP)),
                    Component.translatable("tensura_interface.status.ep_formula_tip", Fmt.exact(d.max(CodexData.Energy.MP)), Fmt.exact(d.max(CodexData.Energy.AP))).withColor(Palette.muted()),
                    Component.translatable("tensura_interface.status.base_max_ep_tip", Fmt.exact(d.baseMaxEP)).withColor(Palette.muted()));
        // One hit box covers the whole medal row
        if (id.medalY() >= 0 && new Rect(id.medalX0(), id.medalY() - 2, id.well().right() - 6 - id.medalX0(), 22).contains(mx, my))
            return d.reset.tooltip();
        // Each energy's hover band runs from 1px above its label to 1px below its bar, across the
        // bar's width.
        CodexLayouts.Energies el = l.energies();
        for (int i = 0; i < 4; i++) {
            int ry = el.y0() + i * el.pitch();
            if (mx >= el.x() && mx < el.right() && my >= ry - 1 && my < ry + el.barDy() + el.barH() + 1) {
                var e = CodexData.Energy.values()[i];
                List<Component> tip = new java.util.ArrayList<>();
                tip.add(Component.translatable("tensura_interface.character.vital." + LONG[i]).withColor(VALUE[i]));
                tip.add(Component.literal(Fmt.exactPair(d.cur(e), d.max(e))));
                if (d.regenPerSecond[i] > 0) tip.add(Component.translatable("tensura_interface.status.regen", Fmt.dec1(d.regenPerSecond[i])).withColor(0xFF6EF0A0));
                return tip;
            }
        }
        // The awakening cell tooltip covers the whole cell, whether the path is open, locked or
        // achieved.
        for (int i = 0; i < 2; i++) {
            int x = id.awakenX(), y = id.awakenY0() + i * id.awakenPitch();
            if (mx >= x && mx < x + id.awakenW() && my >= y && my < y + id.awakenH()) {
                var a = i == 0 ? d.demonLord : d.hero;
                return List.of(Component.translatable(a.hero() ? "tensura_interface.status.true_hero" : "tensura_interface.status.demon_lord")
                        .copy().withColor(a.hero() ? 0xFFFFD700 : 0xFFC266FF), a.sub());
            }
        }
        // Active title: name, every bonus, and the mod it comes from
        if (d.title != null && l.honours().titleBox().contains(mx, my)) {
            List<Component> tip = new java.util.ArrayList<>();
            tip.add(Component.literal(d.title.name()).withColor(0xFFE0B8FF));
            for (String b : d.title.bonuses()) tip.add(Component.literal(b));
            // The source line names the "elitetensura" mod here rather than reading a source from
            // the title data.
            tip.add(Component.translatable("tensura_interface.tooltip.from_mod", CodexData.modName("elitetensura")).withColor(Palette.muted()));
            return tip;
        }
        return null;
    }

    /**
     * Text colours per energy in CodexData.Energy order, used for percentages, tooltip headings
     * and the formula rows.
     */
    private static final int[] VALUE = { 0xFFFF9A7A, 0xFFC9B6FF, 0xFF4FD2FF, 0xFFFFC23D };

    /**
     * Uppercases with Locale.ROOT so the result does not change with the player's locale settings.
     */
    static String upper(Component c) { return c.getString().toUpperCase(java.util.Locale.ROOT); }
}
