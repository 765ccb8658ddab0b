/*
 * Draws and drives the evolution tab: each tick counts down an action cooldown, and every tenth
 * tick rebuilds an EvoModel snapshot from the player that all rendering, tooltips and input read.
 * init registers the TREE, TRACK/EVOLVE and BACK buttons through the MenuContext, choosing them by
 * frame mode and by whether the survival sheet is open, so any change to sheetOpen must be
 * followed by ctx.requestRebuild. render lays out the form well, path circuit and requirements
 * from EvolutionTabLayout geometry, and renderOverlay then draws the evolved banner, popover,
 * modal and tooltips on top. Clicks and keys go first to an open modal or popover, then to the
 * scrollbars, path rows and awakening rows. Confirmed modals send evolve or awaken requests
 * through EvolutionData.
 */
package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuContext;
import com.chad.tensurainterface.client.menu.MenuTabView;
import com.chad.tensurainterface.client.menu.data.EvolutionData;
import com.chad.tensurainterface.client.menu.layout.EvolutionTabLayout;
import com.chad.tensurainterface.client.menu.layout.TabFrame;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.menu.view.evolution.EvoModel;
import com.chad.tensurainterface.client.menu.view.prestige.FitText;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTree;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.RaceEmblem;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Modal;
import com.chad.tensurainterface.client.ui.widget.Pill;
import com.chad.tensurainterface.client.ui.widget.Popover;
import com.chad.tensurainterface.client.ui.widget.SageLine;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;
import com.chad.tensurainterface.client.ui.widget.TButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * The Evolution tab.
 *
 * <ul>
 *   <li><b>Survival:</b> a current-form strip over the path circuit; selecting a row
 *       slides in the requirements sheet with a BACK button (ESC also closes it).</li>
 *   <li><b>Regular:</b> the current-form well with the progress seal and the
 *       awakening rows, the path circuit and the requirements listing.</li>
 * </ul>
 *
 * <p>A single click selects a path, a double click tracks it; the arrow keys move
 * the selection. EVOLVE and the awakenings go through a confirmation modal.</p>
 */
public final class EvolutionView implements MenuTabView, TabExtras {

    /**
     * Snapshot rebuild interval in ticks: tick() refreshes when the incremented age is a multiple
     * of this, so with 10 the snapshot is rebuilt on ticks 10, 20, 30 and so on, in addition to
     * the refreshes in init and track.
     */
    private static final int POLL_TICKS = 10;
    /**
     * Click sound resolved once from its registry holder; played at volume 0.4 when tracking and
     * 0.25 on a row click, both at pitch 1.1.
     */
    private static final SoundEvent UI_CLICK = SoundEvents.UI_BUTTON_CLICK.value();

    /**
     * Assigned in init; every method that reads ctx, frame or L assumes init has already run.
     */
    private MenuContext ctx;
    private TabFrame frame;
    /**
     * Layout geometry for the current frame. Integer.MIN_VALUE or NaN fields and empty rects mark
     * sections this layout leaves out, and the render code checks for them before drawing.
     */
    private EvolutionTabLayout L;
    /**
     * Starts as EvoModel.EMPTY so there is a snapshot before the first refresh; refresh replaces
     * it wholesale.
     */
    private EvoModel.Snapshot snap = EvoModel.EMPTY;

    /**
     * Static, as are the two scroll offsets below, so the selection outlives this instance and
     * carries over when the tab is rebuilt or reopened; refresh re-checks it against each new
     * snapshot.
     */
    private static ResourceLocation selected;   // the view-scoped selection key
    /**
     * Index of the first visible path row; visiblePaths passes it through pathBar and writes back
     * the offset the bar reports.
     */
    private static int listScroll;
    /**
     * Index of the first visible requirement row; reset to 0 whenever a click or arrow key selects
     * a different path.
     */
    private static int reqScroll;
    /**
     * The track rect is placed in init, and the content size is pushed on every render, so the bar
     * follows the current list length.
     */
    private final Scrollbar pathBar = new Scrollbar(Rect.EMPTY);
    private final Scrollbar reqBar = new Scrollbar(Rect.EMPTY);
    /**
     * Ticks left before TRACK and EVOLVE enable again; set to 40 after a track, evolve or awaken
     * request, about two seconds at the game's 20 ticks per second.
     */
    private int cooldown;
    /**
     * Tick counter used only for the poll interval.
     */
    private int age;
    // Double-click-to-track: single-click selects, a double-click tracks.
    private long lastRowClickAt;
    /**
     * Id of the last clicked row; together with lastRowClickAt it detects a second click on the
     * same row within 300 ms.
     */
    private ResourceLocation lastRowClicked;

    /**
     * The current confirmation dialog. Each askEvolve or askAwaken replaces it, and it stays
     * non-null after closing, which is why callers also check isOpen.
     */
    private Modal modal;
    /**
     * Choice popover, built only when both awakenings are possible at once.
     */
    private Popover awakenPop;
    private boolean sheetOpen; // requirements sheet open (survival)
    /**
     * Motion time when the sheet opened; render uses it for the 140 ms slide-in.
     */
    private long sheetOpenedAt;

    // Description-line cache.
    private List<FormattedCharSequence> descLines = List.of();
    /**
     * Identity key for the cached description, compared with != so a new description object
     * triggers a re-wrap even if its text is unchanged.
     */
    private Object descFor;
    /**
     * Line budget the cache was built for; -1 guarantees the first render builds it.
     */
    private int descLimit = -1;

    /**
     * Motion time the evolved banner started; Long.MIN_VALUE means no banner is showing.
     */
    private long evolvedAt = Long.MIN_VALUE;
    private net.minecraft.network.chat.Component evolvedName = net.minecraft.network.chat.Component.empty();
    /**
     * Race id seen at the previous refresh; a different id on the next refresh is what signals an
     * evolution.
     */
    private ResourceLocation raceBefore;
    /**
     * When the last EVOLVE was confirmed; a race change counts as that evolution only within 15000
     * ms of it.
     */
    private long evolveSentAt = Long.MIN_VALUE;
    /**
     * Lets sage() post its notices once per showing; shown() clears it.
     */
    private boolean sagePosted;

    /** The tree opens only while no item is carried on the cursor. */
    private boolean notCarrying() {
        // With no player the TREE button is also disabled.
        LocalPlayer p = ctx.player();
        return p != null && p.containerMenu.getCarried().isEmpty();
    }

    /** Opens the evolution tree focused on the selected path. */
    private void openTree() {
        // Passes the selected id as a string, or null when nothing is selected.
        EvolutionTree.openFromCodex(selected == null ? null : selected.toString());
    }

    // Debug probes: screen positions of the controls.
    public double[] debugRowCenter(int i) {
        // Probe point is the centre of the row's hit rect, moved 10 px to the right.
        Rect b = L.rowHit(i);
        return new double[]{b.x() + b.w() / 2.0 + 10, b.y() + b.h() / 2.0};
    }
    /**
     * The argument is ignored; this and the next probe return the centre of the fixed TRACK and
     * EVOLVE rects.
     */
    public double[] debugTrack(int n) { return new double[]{L.track.x() + L.track.w() / 2.0, L.track.y() + L.track.h() / 2.0}; }
    public double[] debugEvolve(int n) { return new double[]{L.evolve.x() + L.evolve.w() / 2.0, L.evolve.y() + L.evolve.h() / 2.0}; }
    /** The modal's CANCEL button center. */
    public double[] debugModalCancel(int n) {
        // With no modal the probe is computed from Rect.EMPTY.
        Rect p = modal == null ? Rect.EMPTY : modal.bounds();
        return new double[]{p.x() + 12 + 40, p.bottom() - 24 + 9};
    }
    public String debugState() {
        return "selected=" + selected + " tracked=" + snap.trackedId() + " paths=" + snap.paths().size()
            + " modal=" + (modal != null && modal.isOpen()) + " ready=" + snap.anyReady();
    }
    public String debugPaths() {
        var b = new StringBuilder();
        // Each path prints as id=percent, with (T) after the tracked one; the trim drops the
        // trailing space.
        for (var p : snap.paths()) b.append(p.id()).append('=').append(Fmt.percent(p.progress(), p.ready())).append(p.tracked() ? "(T)" : "").append(' ');
        return b.toString().trim();
    }

    // ---- lifecycle -----------------------------------------------------------

    @Override
    public void init(MenuContext ctx, Rect viewport) {
        // Runs on every rebuild: frame and layout are recreated from the viewport, and refresh
        // runs before any snapshot-dependent widget is added.
        this.ctx = ctx;
        this.frame = TabFrame.of(viewport);
        this.L = new EvolutionTabLayout(frame);
        // Refreshing first means the enabled and selected suppliers below see a valid selection
        // straight away.
        refresh();
        // Scroll tracks; their content is set while rendering.
        pathBar.setTrack(new Rect(L.circuitWell.right() - 7, L.rowY0, 5, L.rows * L.rowPitch - 4));
        // Both tracks sit 7 px in from their well's right edge, are 5 px wide, and span the row
        // count times the pitch, less 4.
        reqBar.setTrack(new Rect(L.reqWell.right() - 7, L.reqY0, 5, L.reqRows * L.reqPitch - 4));

        // TREE button, disabled while an item is carried.
        int treeRow = frame.survival() && sheetOpen ? 0 : 1;
        // Layouts without a TREE slot give an empty rect, and no button is added.
        if (!L.treeButton.isEmpty()) {
            ctx.addWidget(new TButton(L.treeButton, Component.translatable("tensura_interface.evolution.tree"), this::openTree)
                .icon(Sprites.Icon.TREE)
                .enabled(this::notCarrying)
                .tooltip(() -> java.util.List.of(Component.translatable("tensura_interface.honour.evolution_tree"),
                    Component.translatable("tensura_interface.honour.evolution_tree.desc").withStyle(net.minecraft.ChatFormatting.GRAY))));
        }
        // TRACK + EVOLVE; on survival they exist only in the open requirements sheet.
        if (!frame.survival() || sheetOpen) {
            // Label and selected state are suppliers, so they follow the selection without a
            // rebuild; enabled needs a zero cooldown and a selected id that is still in the
            // snapshot.
            ctx.addWidget(new TButton(L.track, Component.empty(), this::track)
                .label(() -> Component.translatable(isTracked() ? "tensura_interface.evolution.tracked" : "tensura_interface.evolution.track"))
                .selected(this::isTracked)
                .enabled(() -> cooldown == 0 && selectedPath().isPresent()));

            // EVOLVE only opens the confirmation modal; it is enabled and marked ready only while
            // the selected path is ready and the cooldown is zero.
            ctx.addWidget(new TButton(L.evolve, Component.translatable("tensura.evolution_menu.evolve"), this::askEvolve)
                .primary()
                .enabled(() -> cooldown == 0 && selectedPath().map(EvoModel.Path::ready).orElse(false))
                .ready(() -> selectedPath().map(EvoModel.Path::ready).orElse(false))
                .tooltip(() -> {
                    var sel = selectedPath().orElse(null);
                    // No tooltip when nothing is selected or the path can already evolve;
                    // otherwise one line explaining that the path is not evolvable yet.
                    if (sel == null || sel.ready()) return null;
                    // Why it can't be pressed: the selected path isn't evolvable yet.
                    return java.util.List.of(Component.translatable("tensura_interface.evo.unlocks"));
                }));
        }
        // BACK exists only while the survival sheet is open; its action closes the sheet and
        // rebuilds.
        if (frame.survival() && sheetOpen) {
            ctx.addWidget(new TButton(L.back, Component.translatable("tensura_interface.abilities.back"), () -> {
                sheetOpen = false;
                ctx.requestRebuild(); // rebuild the button row without the sheet's buttons
            }).icon(Sprites.Icon.BACK));
        }
    }

    @Override
    public void shown() {
        // Re-arms the sage notices, requests fresh stats, and records the race on screen now so
        // the next race change is compared against it.
        sagePosted = false;
        EvolutionData.requestStats();
        raceBefore = snap.race() == null ? null : snap.race().getRegistryName();
    }

    @Override
    public void tick() {
        // The cooldown stops at 0 and never goes negative.
        if (cooldown > 0) cooldown--;
        if (++age % POLL_TICKS == 0) refresh();
    }

    /**
     * Rebuilds the snapshot, repairs a stale selection, and detects an evolution from a race
     * change.
     */
    private void refresh() {
        snap = EvoModel.of(ctx.player());
        // When the selection is gone, fall back to the tracked path, else the first path.
        if (selected == null || snap.find(selected).isEmpty()) {
            // Example: the selected path vanished and the tracked id is in the snapshot, so the
            // selection becomes the tracked id; with no usable tracked path it becomes paths[0];
            // with no paths it becomes null.
            selected = (snap.trackedId() != null) && snap.find(snap.trackedId()).isPresent()
                ? snap.trackedId()
                : (snap.paths().isEmpty() ? null : snap.paths().get(0).id());
        }
        // A race change shortly after an EVOLVE request shows the evolved banner
        // and resets the selection.
        ResourceLocation rn = snap.race() == null ? null : snap.race().getRegistryName();
        // All must hold: a previous race, a current race, a different id, and an EVOLVE confirmed
        // under 15 s ago. A race change without a recent EVOLVE only updates raceBefore and shows
        // no banner.
        if (raceBefore != null && rn != null && !rn.equals(raceBefore)
            && evolveSentAt != Long.MIN_VALUE && Motion.now() - evolveSentAt < 15000L) {
            evolvedAt = Motion.now();
            evolvedName = snap.raceName();
            selected = null; // resolves to the new race's paths on the next refresh
        }
        // Updated on every refresh so one race change triggers the banner only once.
        raceBefore = rn;
    }

    // ---- selection helpers ---------------------------------------------------

    private java.util.Optional<EvoModel.Path> selectedPath() {
        // Looks the selected id up in the current snapshot, so an id no longer in the snapshot
        // gives an empty Optional.
        return snap.find(selected);
    }

    private boolean isTracked() {
        // With no tracked path, equals on a null trackedId is false.
        return selected != null && selected.equals(snap.trackedId());
    }

    // ---- actions -------------------------------------------------------------

    private void track() {
        // Returns early with nothing selected or when the selection is already tracked, so
        // double-clicking the tracked row sends nothing.
        if (selected == null || isTracked()) return;
        EvolutionData.track(ctx.player(), selected);
        // The 40-tick cooldown disables TRACK and EVOLVE. refresh re-reads the snapshot at once
        // rather than waiting up to POLL_TICKS.
        cooldown = 40;
        refresh();
        ctx.player().playSound(UI_CLICK, 0.4f, 1.1f);
    }

    private void askEvolve() {
        // Does nothing unless the selected path is ready. The id is captured now, so the confirm
        // acts on this path even if the selection changes while the modal is open.
        selectedPath().filter(EvoModel.Path::ready).ifPresent(p -> {
            ResourceLocation id = p.id();
            modal = new Modal(
                Component.translatable("tensura_interface.modal.confirm").copy(),
                Component.translatable("tensura_interface.modal.evolve", p.name()),
                Component.translatable("tensura_interface.modal.cancel"),
                Component.translatable("tensura.evolution_menu.evolve"),
                () -> { EvolutionData.evolve(id); evolveSentAt = Motion.now(); cooldown = 40; });
            // On regular frames the modal spans 520 px from the frame origin, 400 tall when
            // frame.tall() is positive and 340 otherwise, and openAt places a 240×96 box at
            // frame-relative (140, 122 + tall/2). Other frames use the whole frame area.
            modal.open(frame.regular()
                ? new Rect(frame.wx(), frame.wy(), 520, frame.tall() > 0 ? 400 : 340) : frame.area());
            if (frame.regular()) modal.openAt(new Rect(frame.x(140), frame.y(122 + frame.tall() / 2), 240, 96));
        });
    }

    /**
     * hero=true selects the hero message and request; false selects the demon-lord ones. The
     * popover and awakenClicked both route through here.
     */
    private void askAwaken(boolean hero) {
        modal = new Modal(
            Component.translatable("tensura_interface.modal.confirm").copy(),
            Component.translatable(hero ? "tensura_interface.modal.awaken_hero" : "tensura_interface.modal.awaken_dl"),
            Component.translatable("tensura_interface.modal.cancel"),
            Component.translatable("tensura_interface.evolution.awaken"),
            () -> { EvolutionData.awaken(hero); cooldown = 40; });
        modal.open(frame.area());
    }

    private void awakenClicked() {
        // These flags decide between the choice popover, a single direct modal, or nothing.
        boolean dl = snap.canAwakenDemonLord(), th = snap.canAwakenHero();
        if (dl && th) {
            // Both awakenings available: let the player choose.
            List<Popover.Entry> es = new ArrayList<>();
            es.add(Popover.Entry.of(null, Component.translatable("tensura_interface.evolution.become_dl"),
                () -> askAwaken(false)));
            es.add(Popover.Entry.of(null, Component.translatable("tensura_interface.evolution.become_hero"),
                () -> askAwaken(true)));
            awakenPop = new Popover(es, 18, 0);
            // Anchors the popover below the demon-lord row, or below the frame area when that row
            // is collapsed; the GUI-scaled window size is passed for placement.
            Rect trigger = L.dlRow().isEmpty() ? frame.area() : L.dlRow();
            awakenPop.openBelow(trigger, false, ctx.minecraft().getWindow().getGuiScaledWidth(),
                ctx.minecraft().getWindow().getGuiScaledHeight());
        } else if (dl || th) {
            // Only one awakening is possible here, so th picks it: true for hero, false for demon
            // lord.
            askAwaken(th);
        }
    }

    // ---- render --------------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Nothing is drawn until a local player exists.
        if (ctx.player() == null) return;
        if (!frame.survival()) {
            // Regular: form well, path circuit and requirements.
            renderForm(g, mouseX, mouseY);
            renderCircuit(g, mouseX, mouseY);
            renderRequirements(g, mouseX, mouseY);
        } else {
            // Survival: the current-form strip, then either the circuit or the
            // requirements sheet sliding in from the right.
            renderSurvivalStrip(g);
            if (sheetOpen) {
                // Eased 0..1 over 140 ms. Translating by (1 - t) times the sheet width slides the
                // sheet in from the right; at t = 0.5 it sits half a sheet width to the right.
                float t = Motion.out(Motion.progress(sheetOpenedAt, 140));
                // Push and pop keep the slide translation from reaching later draws such as the
                // overlay.
                g.pose().pushPose();
                g.pose().translate(Math.round((1f - t) * L.sheet.w()), 0, 0);
                renderRequirements(g, mouseX, mouseY);
                g.pose().popPose();
            } else {
                renderCircuit(g, mouseX, mouseY);
            }
        }
    }

    /** The form-well progress seal's arc: the tracked path, else the selection. */
    private float formProgress() {
        // Prefers the tracked path, then the selection. Example: tracked path at 45 progress gives
        // 0.45; no usable tracked path and no selection gives 0.
        var tracked = snap.trackedId() != null ? snap.find(snap.trackedId()) : java.util.Optional.<EvoModel.Path>empty();
        if (tracked.isEmpty()) tracked = selectedPath();
        return tracked.map(p -> p.progress() / 100f).orElse(0f);
    }
    /**
     * Same preference as formProgress, but returns the path for the percentage and toward text.
     */
    private java.util.Optional<EvoModel.Path> formPath() {
        var tracked = snap.trackedId() != null ? snap.find(snap.trackedId()) : java.util.Optional.<EvoModel.Path>empty();
        return tracked.isPresent() ? tracked : selectedPath();
    }

    private void renderForm(GuiGraphics g, int mouseX, int mouseY) {
        Font f = ctx.font();
        TabPaint.wellWithHeader(g, L.formWell, L.band,
            Component.translatable("tensura_interface.evolution.current_form"), null);

        float progress = formProgress();

        // The evolution seal: ring sprite + progress arc with sparkle + the race
        // emblem in the core.
        g.pose().pushPose();
        // The seal is drawn around (0, 0) after translating to its centre, so scaling happens
        // about the centre; the 96 px sprite therefore starts at -48.
        g.pose().translate(L.sealCx, L.sealCy, 0f);
        if (L.sealScale != 1f) g.pose().scale(L.sealScale, L.sealScale, 1f);
        Draw.sprite(g, Sprites.Menu.EVO_SEAL, -48, -48);
        // The arc runs from angle 0 to progress × 2π between radii 34 and 38, and turns gold once
        // progress reaches 1.
        if (progress > 0f) {
            boolean complete = progress >= 1f;
            Draw.annulus(g, 0f, 0f, 34f, 38f, 0, progress * 2f * Math.PI,
                complete ? Ramp.GOLD.deep : Ramp.EVO.deep, complete ? Ramp.GOLD.top : Ramp.EVO.top);
            double a = progress * 2 * Math.PI;
            // The sparkle sits at the arc's leading end on radius 36. sin for x and -cos for y put
            // angle 0 straight up and sweep clockwise; progress 0.25 gives (36, 0).
            float sx = (float) (Math.sin(a) * 36), sy = (float) (-Math.cos(a) * 36);
            float pulse = Motion.pulse(1200, 0.6f, 1f);
            Glow.CYAN.draw(g, sx, sy, 6f, 0.8f * pulse);
            Draw.disc(g, sx, sy, 1.6f, 0xFFEFFFF4);
        }
        ResourceLocation currentRace = snap.race() == null ? null : snap.race().getRegistryName();
        RaceEmblem.of(currentRace).draw(g, -28, -28, 56);
        g.pose().popPose();

        int cx = L.formCx;
        // Tracked-or-selected path present: percentage plus toward line. Otherwise "final" when
        // there are no paths, else "none tracked".
        if (formPath().isPresent()) {
            TextStyles.numOutlineCentered(g, Fmt.percent(formPath().get().progress(), formPath().get().ready()),
                cx, L.pctCy, formPath().get().ready() ? 0xFFE5BE5E : Ramp.EVO.base);
            centeredClipped(g, TabPaint.plain(Component.translatable("tensura_interface.evolution.toward", formPath().get().name())),
                cx, L.towardY, L.formWell.w() - 12, Palette.muted(), false);
        } else {
            centeredClipped(g, Component.translatable(
                    snap.paths().isEmpty() ? "tensura_interface.evolution.final" : "tensura_interface.evolution.none_tracked"),
                cx, L.towardY, L.formWell.w() - 12, Palette.muted(), false);
        }
        centeredClipped(g, TabPaint.plain(snap.raceName()), cx, L.raceY, L.formWell.w() - 12, 0xFFF0CC6E, true);
        // Integer.MIN_VALUE marks an alignment row this layout omits.
        if (L.alignY != Integer.MIN_VALUE) {
            centeredClipped(g, snap.named()
                    ? Component.translatable("tensura_interface.evolution.align_named", TabPaint.plain(snap.alignment()))
                    : TabPaint.plain(snap.alignment()),
                cx, L.alignY, L.formWell.w() - 12, Palette.muted(), false);
        }
        // Description; a sunlight-vulnerable undead race gets its weakness as the
        // first line.
        if (L.descY != Integer.MIN_VALUE && L.descLines > 0) {
            // A sun-vulnerable undead race spends one line of the budget on the warning chip,
            // moving the description down by one pitch.
            boolean undeadSun = currentRace != null
                    && com.chad.tensurainterface.client.rebirth.data.UndeadRaceInfo.sunlightVulnerable(currentRace.toString());
            int lyStart = L.descY, avail = L.descLines;
            if (undeadSun) {
                centeredClipped(g, Component.translatable("tensura_interface.rebirth.undead.sun.chip"),
                    cx, lyStart, L.descW, 0xFFFFC24D, true);
                lyStart += L.descPitch;
                avail--;
            }
            // Re-splits only when the description object or the line budget changes, so an
            // unchanged description is not re-wrapped every frame.
            if (descFor != snap.description() || descLimit != avail) {
                descLimit = avail;
                descFor = snap.description();
                descLines = f.split(snap.description(), L.descW);
                if (avail == 0) descLines = List.of();
                else if (descLines.size() > avail) {
                    List<FormattedCharSequence> tail = new ArrayList<>(descLines.subList(0, avail - 1));
                    StringBuilder last = new StringBuilder();
                    descLines.get(avail - 1).accept((i, style, cp) -> { last.appendCodePoint(cp); return true; });
                    tail.add(Component.literal(TextStyles.ellipsize(last + " …", L.descW - 2)).getVisualOrderText());
                    descLines = tail;
                }
            }
            // Bounded by both the budget and the cached size, so a shorter description just draws
            // fewer lines.
            for (int i = 0; i < Math.min(avail, descLines.size()); i++) {
                FormattedCharSequence line = descLines.get(i);
                // (width - 1) / 2 centres each wrapped line on cx.
                g.drawString(f, line, cx - (f.width(line) - 1) / 2, lyStart + i * L.descPitch, 0xFFEFE6CF, true);
            }
        }

        // Awakening band.
        if (!Float.isNaN(L.ruleY)) TabPaint.rule(g, L.formWell.x() + 6, L.ruleY, L.formWell.w() - 12, TabPaint.RULE, 1f);
        if (L.awakenHeaderY != Integer.MIN_VALUE) {
            TextStyles.hSection(g, Component.translatable("tensura_interface.evolution.awakening"), L.formWell.x() + 6, L.awakenHeaderY);
        }
        // Both rows are requested; each returns at once when its section is collapsed.
        renderAwakenRow(g, false, mouseX, mouseY);
        renderAwakenRow(g, true, mouseX, mouseY);
    }

    private void renderAwakenRow(GuiGraphics g, boolean th, int mouseX, int mouseY) {
        int rx = th ? L.thIconX : L.dlIconX;
        if (rx == Integer.MIN_VALUE) return; // section collapsed
        int ry = th ? L.thIconY : L.dlIconY;
        int nx = th ? L.thNameX : L.dlNameX;
        int ny = th ? L.thNameY : L.dlNameY;
        int sy = th ? L.thSubY : L.dlSubY;
        boolean ready = th ? snap.canAwakenHero() : snap.canAwakenDemonLord();
        boolean done = th ? snap.trueHero() : snap.trueDemonLord();
        boolean item = th ? snap.heroEgg() : snap.demonLordSeed();
        // The row looks active if the awakening is possible, already done, or its item is held;
        // otherwise the icon is tinted dark and the name dimmed.
        boolean avail = ready || done || item;

        ResourceLocation icon = ResourceLocation.fromNamespaceAndPath("tensura",
            th ? "textures/gui/main/th_awakening.png" : "textures/gui/main/tdl_awakening.png");
        if (ready) {
            float p = Motion.pulse(1500, 0.7f, 1f);
            Glow.VIOLET.draw(g, rx + 9, ry + 9, 12f, 0.6f * p);
        }
        Draw.texture(g, icon, rx, ry, 18, 18, 36, 36, avail ? 0xFFFFFFFF : 0xFF595959);

        // Active names use gold for the hero row and violet for the demon-lord row.
        int nameCol = !avail ? 0xFF5D6386 : (th ? 0xFFFFD700 : 0xFFC266FF);
        TextStyles.draw(g, Component.translatable(
            th ? "tensura_interface.evolution.true_hero" : "tensura_interface.evolution.demon_lord"), nx, ny, nameCol, true);
        if (sy != Integer.MIN_VALUE) {
            Component sub;
            // Subtitle priority: done, then can awaken, then item held, then the missing item.
            if (done) sub = Component.translatable(th ? "tensura_interface.evolution.th" : "tensura_interface.evolution.tdl");
            else if (ready) sub = Component.translatable("tensura_interface.evolution.can_awaken");
            else if (item) sub = Component.translatable(th ? "tensura_interface.evolution.egg_held" : "tensura_interface.evolution.seed_harvest");
            else sub = Component.translatable(th ? "tensura_interface.evolution.needs_egg" : "tensura_interface.evolution.needs_seed");
            TextStyles.draw(g, sub, nx, sy, avail ? Palette.muted() : 0xFF5D6386, false);
        }

        Rect row = th ? L.thRow() : L.dlRow();
        // The hover outline appears only on a ready row, matching mouseClicked, which only accepts
        // clicks on a ready row.
        if (ready && row.contains(mouseX, mouseY)) {
            TabPaint.hairline(g, row.x() - 2, row.y() - 2, row.w() + 2, row.h(), Sprites.Menu.BOX_HAIRLINE_GOLD300);
        }
    }

    /**
     * Text that fits is centred; wider text is clipped to maxW starting at cx - maxW/2, so it
     * covers the same centred span.
     */
    private static void centeredClipped(GuiGraphics g, Component text, int cx, int y, int maxW, int color, boolean shadow) {
        if (TextStyles.width(text) <= maxW) TextStyles.centered(g, text, cx, y, color, shadow);
        else TextStyles.clipped(g, text, cx - maxW / 2.0f, y, maxW, color, shadow);
    }

    /**
     * Pushes the path count into pathBar and writes back the offset the bar reports after
     * setOffset. Every caller, including tooltips and clicks, therefore works from the same
     * offset.
     */
    private List<EvoModel.Path> visiblePaths() {
        int rows = L.rows;
        pathBar.setContent(snap.paths().size(), rows);
        pathBar.setOffset(listScroll);
        listScroll = pathBar.offset();
        List<EvoModel.Path> out = new ArrayList<>();
        // Stops at the row count or the list end. Example: 7 paths, 5 rows, offset 3 gives paths
        // 3–6, four rows.
        for (int i = 0; i < rows && listScroll + i < snap.paths().size(); i++) {
            out.add(snap.paths().get(listScroll + i));
        }
        return out;
    }

    private void renderCircuit(GuiGraphics g, int mouseX, int mouseY) {
        TabPaint.wellWithHeader(g, L.circuitWell, L.band,
            Component.translatable("tensura_interface.evolution.paths"), String.valueOf(snap.paths().size()));

        List<EvoModel.Path> vis = visiblePaths();
        int selLocal = -1;
        // selLocal stays -1 while the selected path is scrolled out of view, so neither the bus
        // fill nor the highlight is drawn.
        for (int i = 0; i < vis.size(); i++) if (vis.get(i).id().equals(selected)) selLocal = i;

        // Trunk into the busway.
        if (!Float.isNaN(L.trunkX0)) {
            g.pose().pushPose();
            Draw.goldPlate(g, L.trunkX0, L.trunkY, L.busX - L.trunkX0, 1.2f);
            g.pose().popPose();
            Draw.disc(g, frame.x(190.0f), frame.y(106.0f), 1.6f, 0xFFE5BE5E);
            Draw.disc(g, frame.x(196.0f), frame.y(106.0f), 1.6f, 0xFFE5BE5E);
        }

        // The busway: base line + a fill down to the selected row.
        if (!vis.isEmpty()) {
            // The bus base runs from busTop to the last visible node, clamped into [busTop,
            // busBottom].
            int busEnd = L.rowTop(vis.size() - 1) + L.nodeDy;
            int clipped = Math.min(L.busBottom, Math.max(busEnd, L.busTop));
            Draw.molded(g, L.busX - 0.6f, L.busTop, 1.2f, clipped - L.busTop, true);
            // The lit fill runs from busTop down to the selected node's centre, so the bus looks
            // filled up to the selection.
            if (selLocal >= 0) {
                int grow = L.rowTop(selLocal) + L.nodeDy;
                Draw.fill(g, L.busX - 0.6f, L.busTop, L.busX + 0.6f, grow, Palette.alpha(0xFF8FF3FF, 0.9f));
            }
        } else {
            // An empty list reads "final" when the player has a race, else "no race".
            TextStyles.clipped(g, Component.translatable(
                    snap.hasRace() ? "tensura_interface.evolution.final" : "tensura_interface.menu.status.no_race"),
                L.nameX, L.rowTop(0) + 4, L.boxW, Palette.muted(), true);
        }

        Font f = ctx.font();
        for (int i = 0; i < vis.size(); i++) {
            EvoModel.Path p = vis.get(i);
            int top = L.rowTop(i);
            boolean sel = i == selLocal;
            boolean hov = L.rowHit(i).contains(mouseX, mouseY);

            if (sel) {
                Rect box = L.rowBox(i);
                Draw.vGradient(g, box.x(), box.y(), box.right(), box.bottom(),
                    Palette.alpha(0xFF3A4E9E, 0.9f), Palette.alpha(0xFF1A2458, 0.9f));
                TabPaint.hairline(g, box.x(), box.y(), box.w(), box.h(), Sprites.Menu.BOX_HAIRLINE_GOLD300);
            } else if (hov) {
                Rect box = L.rowBox(i);
                Draw.fill(g, box, 0x221C2656);
                TabPaint.hairline(g, box.x(), box.y(), box.w(), box.h(), Sprites.Menu.BOX_HAIRLINE_GOLD700);
            }

            // Hex node on the busway.
            hexNode(g, L.busX, top + L.nodeDy, p);

            // Impossible and not yet ready; dims the name, summary and chip.
            boolean uncleared = p.impossible() && !p.ready();
            FitText.drawFitted(g, TabPaint.plain(p.name()), L.nameX, top + L.nameDy, L.nameW,
                uncleared ? 0xFF5D6386 : 0xFFEFE6CF, true);
            // Percentage colour: gold when ready, evolution colour when partly done, dim at zero.
            int pctCol = p.ready() ? 0xFFE5BE5E : (p.progress() > 0 ? Ramp.EVO.base : 0xFF5D6386);
            TextStyles.right(g, Component.literal(Fmt.percent(p.progress(), p.ready())),
                L.pctRight, top + L.nameDy, pctCol, true);

            // Path progress is on a 0..100 scale, so it is divided by 100 for the strip's
            // fraction.
            TabPaint.strip(g, L.barX, top + L.barDy, L.barW, L.barH, p.progress() / 100.0,
                p.ready() ? Ramp.GOLD.fill : Ramp.EVO.fill, 0xFF05060F);
            if (L.summaries) {
                TextStyles.draw(g, TextStyles.ellipsize(p.summary().getString(), L.summaryW),
                    L.nameX, top + L.summaryDy, uncleared ? 0xFF5D6386 : Palette.muted(), false);
            }

            // Chip priority: TRACKED, then READY, then a lock with the met count, then the plain
            // met count.
            int chipY = top + L.chipDy;
            if (p.tracked()) {
                Pill.paint(g, SpriteFamilies.PillKind.TRACKED, "TRACKED", L.nameX, chipY);
            } else if (p.ready()) {
                Pill.paint(g, SpriteFamilies.PillKind.READY, "READY", L.nameX, chipY);
            } else if (uncleared) {
                Draw.sprite(g, Sprites.Hud.GLYPH_LOCK, L.nameX - 2, chipY - 1);
                TextStyles.mini(g, p.met() + " / " + p.reqs().size() + " MET", L.nameX + 10, chipY + 1, 0xFF5D6386);
            } else {
                TextStyles.mini(g, p.met() + " / " + p.reqs().size() + " MET", L.nameX, chipY + 1, Palette.muted());
            }
        }
        pathBar.paint(g, mouseX, mouseY);
        if ((!f.equals(null)) && snap.paths().size() > vis.size()) {
            // nothing drawn; the rows scroll
        }
    }

    /** Draws a path's hex node centred at (cx, cy); scaled down unless the layout uses full-size nodes. */
    private void hexNode(GuiGraphics g, float cx, float cy, EvoModel.Path p) {
        // Compact nodes are drawn at the origin after translating and scaling, so they shrink
        // about their own centre rather than toward the screen origin.
        if (!L.nodeFull) {
            g.pose().pushPose();
            g.pose().translate(cx, cy, 0);
            g.pose().scale(0.8181818f, 0.8181818f, 1f);
            hexNodeAt(g, 0, 0, p);
            g.pose().popPose();
            return;
        }
        hexNodeAt(g, cx, cy, p);
    }
    private void hexNodeAt(GuiGraphics g, float cx, float cy, EvoModel.Path p) {
        // Node state follows the path: ready, impossible (locked) or normal.
        var node = p.ready() ? SpriteFamilies.HexState.READY
            : (p.impossible() ? SpriteFamilies.HexState.LOCKED : SpriteFamilies.HexState.NORMAL);
        if (node == SpriteFamilies.HexState.READY) {
            float pulse = Motion.pulse(1500, 0.6f, 1f);
            Glow.GOLD.draw(g, cx, cy, 16f, 0.8f * pulse);
        }
        Draw.disc(g, cx, cy, 14f, 0xFF04120A);
        // Progress ring: a full gold ring when ready, else a partial arc.
        float arch = Math.min(1f, p.progress() / 100f);
        if (arch > 0) {
            if (node == SpriteFamilies.HexState.READY) {
                Draw.annulus(g, cx, cy, 12.3f, 14.2f, 0, Math.PI * 2,
                    Ramp.GOLD.deep, Ramp.GOLD.top);
            } else {
                Draw.annulus(g, cx, cy, 12.3f, 14.2f, 0, arch * 2 * Math.PI,
                    Ramp.EVO.deep, Ramp.EVO.top);
            }
        }
        // The -11/-12 offsets centre the hex sprite on (cx, cy).
        Draw.sprite(g, SpriteFamilies.hexNode(node), Math.round(cx - 11), Math.round(cy - 12));
        // The race emblem in the hex core.
        RaceEmblem.of(p.id()).draw(g, Math.round(cx - 8), Math.round(cy - 8), 16,
            node == SpriteFamilies.HexState.LOCKED ? 0.4f : 1f);
    }

    /**
     * Draws the header, the scrolling requirement rows, the sage box and the caption for the
     * selected path; with no selection only the header is drawn.
     */
    private void renderRequirements(GuiGraphics g, int mouseX, int mouseY) {
        Rect well = L.reqWell;
        var sel = selectedPath();
        // Well header: the met count badge; on survival also the path name beside
        // BACK, on regular the "REQUIREMENTS" title.
        String badge = sel.map(p -> p.met() + " / " + p.reqs().size()).orElse(null);
        TabPaint.wellWithHeader(g, well, L.band,
            frame.survival() ? null : Component.translatable("tensura_interface.evolution.requirements"), badge);
        if (frame.survival()) {
            sel.ifPresent(p -> TextStyles.clipped(g, TabPaint.plain(p.name()),
                L.back.right() + 6, L.back.y() + 3, 150, 0xFFF0CC6E, true));
            if (badge != null) TextStyles.miniRight(g, badge, well.right() - 6, L.back.y() + 4, Palette.muted());
        }

        if (sel.isEmpty()) return;
        var p = sel.get();
        List<EvoModel.Req> reqs = p.reqs();

        // ---- requirement rows ---------------------------------------------------
        reqBar.setContent(reqs.size(), L.reqRows);
        reqBar.setOffset(reqScroll);
        reqScroll = reqBar.offset();
        for (int i = 0; i < L.reqRows && reqScroll + i < reqs.size(); i++) {
            EvoModel.Req r = reqs.get(reqScroll + i);
            int top = L.reqTop(i); // row top — the ring/glyph/text are offsets from it
            // Status ring/check at (statusCx, top + statusDy).
            float iy = top + L.statusDy;
            // A met requirement gets a green check; on compact frames the backing disc has radius
            // 0, so only the check shows.
            if (r.met()) {
                Draw.disc(g, L.statusCx, iy, frame.compact() ? 0f : 4.6f, 0xFF0F3A22);
                Draw.line(g, L.statusCx - 2.5f, iy, L.statusCx - 0.5f, iy + 2f, 1.3f, 0xFF6EF0A0);
                Draw.line(g, L.statusCx - 0.5f, iy + 2f, L.statusCx + 3.5f, iy - 2.5f, 1.3f, 0xFF6EF0A0);
            } else {
                float ri = frame.compact() ? 3.0f : 3.8f;
                float ro = frame.compact() ? 4.6f : 5.4f;
                Draw.ring(g, L.statusCx, iy, ri, ro, 0xFF1A2A22);
                // Requirement progress is a 0..1 fraction, swept over 2π here and fed directly to
                // the strip, unlike path progress, which is 0..100.
                if (r.progress() > 0) {
                    Draw.arc(g, L.statusCx, iy, ri, ro, 0,
                        r.progress() * 2 * Math.PI, Ramp.EVO.base);
                }
                if (r.impossible()) Draw.sprite(g, Sprites.Hud.GLYPH_LOCK, (int) (L.statusCx - 3.5f), (int) (iy - 4));
            }

            // The title stops short of the percentage column.
            int pctRight = L.reqPctOnSub ? L.reqPctRight : (L.reqPctRight - 28);
            FitText.drawFitted(g, TabPaint.plain(r.text()), L.reqX,
                top + 2 - (frame.compact() ? 1 : 0),
                Math.min(L.reqTextW + (L.reqPctOnSub ? 16 : 0), pctRight - L.reqX), // wider when the percentage sits on the sub line
                r.met() ? Palette.muted() : 0xFFEFE6CF, true);
            // Multiplied by 100 to match the 0..100 scale Fmt.percent gets for paths.
            String pctStr = Fmt.percent(r.progress() * 100f, r.met());
            int pctCol = r.met() ? 0xFF6EF0A0 : (r.impossible() ? 0xFF5D6386 : Ramp.EVO.base);
            // The percentage is drawn on the sub line or the title line, depending on the layout.
            TextStyles.right(g, Component.literal(pctStr), L.reqPctRight, top + (L.reqPctOnSub ? L.reqSubDy : 2), pctCol, true);

            // The sub line narrows by 26 px when the percentage sits on it.
            FitText.drawFitted(g, TabPaint.plain(r.sub()), L.reqX, top + L.reqSubDy,
                L.reqBarW - (L.reqPctOnSub ? 26 : 0), r.met() ? 0xFF5D6386 : Palette.muted(), false);
            TabPaint.strip(g, L.reqX, top + L.reqBarDy, L.reqBarW, 2, r.progress(), Ramp.EVO.fill, 0xFF05060F);
        }
        reqBar.paint(g, mouseX, mouseY);

        // ---- sage box -----------------------------------------------------------
        if (!L.sageBox.isEmpty()) {
            Rect sb = L.sageBox;
            Panels.sageBox(g, sb, null);
            boolean tight = frame.compact();
            int sx = sb.x() + 6, sy = sb.y() + (tight ? 4 : 6);
            TextStyles.draw(g, SageLine.Prefix.NOTICE.text(), sx, sy, 0xFF8FF3FF, false);
            int textY = sb.y() + (tight ? 14 : 17);
            int ln = tight ? 10 : 11;
            // On overflow the first line is dropped, then the rest is ellipsized.
            int nd = EvoModel.stillNeeded(p);
            Font f2 = ctx.font();
            List<Component> parts = new ArrayList<>();
            // A ready path gets only the satisfied line.
            if (p.ready()) {
                parts.add(Component.translatable("tensura_interface.evolution.satisfied"));
            }
            if (!p.ready()) {
                if (!frame.compact()) // the remaining count is skipped on compact
                    parts.add(Component.translatable(nd == 1 ? "tensura_interface.evolution.remain_one" : "tensura_interface.evolution.remain", nd));
                EvoModel.nextAction(reqs).ifPresent(r -> parts.add(TabPaint.plain(r.action())));
            }
            // Lines that fit below textY, at least 1. Example: bottom 200, textY 150, pitch 11
            // gives (200 - 2 - 150 - 9) / 11 + 1 = 4.
            int cap = Math.max(1, (sb.bottom() - 2 - textY - 9) / ln + 1);
            int wrapW = sb.w() - 12;
            int lines = 0;
            for (var part : parts) lines += wrapPlain(f2, part.getString(), wrapW).size();
            // On overflow the remaining-count part is dropped first, provided another part
            // remains, and then the text is wrapped again.
            if (lines > cap && parts.size() > 1 && !p.ready()) parts.remove(0); // the remaining count goes first
            List<String> flat = new ArrayList<>();
            for (var part : parts) flat.addAll(wrapPlain(f2, part.getString(), wrapW));
            if (flat.size() > cap) {
                StringBuilder joined = new StringBuilder();
                for (int i2 = cap - 1; i2 < flat.size(); i2++) joined.append(i2 > cap - 1 ? " " : "").append(flat.get(i2));
                flat = new ArrayList<>(flat.subList(0, cap - 1));
                flat.add(TextStyles.ellipsize(joined.toString(), wrapW));
            }
            for (String w : flat) {
                g.drawString(f2, w, sx, textY, 0xFFEFE6CF, false);
                textY += ln;
            }
        }

        // ---- the caption line -----------------------------------------------------
        if (p.ready()) {
            TextStyles.centered(g, Component.translatable("tensura_interface.evo.ready"),
                    L.captionCx, L.captionY, 0xFF6EF0A0, false);
        } else {
            TextStyles.centered(g, Component.translatable("tensura_interface.evo.unlocks"),
                    L.captionCx, L.captionY, Palette.muted(), false);
            if (L.captionPitch > 0) {
                // Progress is floored for display, so 67.8 shows as 67.
                TextStyles.centered(g, Component.translatable("tensura_interface.evo.weighted",
                        (int) Math.floor(p.progress())), L.captionCx, L.captionY + L.captionPitch, Palette.muted(), false);
            }
        }
    }

    /** Wraps plain text into lines at most maxW pixels wide. */
    private static List<String> wrapPlain(Font f, String text, int maxW) {
        List<String> out = new ArrayList<>();
        for (var fs : f.getSplitter().splitLines(text, maxW, net.minecraft.network.chat.Style.EMPTY)) {
            out.add(fs.getString());
        }
        // Empty text still yields one empty line, so every part counts as at least one line.
        if (out.isEmpty()) out.add("");
        return out;
    }

    /** Survival current-form strip: emblem · name/toward · % + mini bar. */
    private void renderSurvivalStrip(GuiGraphics g) {
        // Survival summary: emblem ring, race name, the toward line, a percentage, and a thin bar
        // for the tracked-or-selected path.
        Rect well = L.formWell;
        Panels.well(g, well);
        ResourceLocation currentRace = snap.race() == null ? null : snap.race().getRegistryName();
        Draw.sprite(g, Sprites.Menu.EMBLEM_RING_28, well.x() + 2, well.y() + 1, 28, 28);
        RaceEmblem.of(currentRace).draw(g, well.x() + 2, well.y() + 1, 28);
        TextStyles.clipped(g, TabPaint.plain(snap.raceName()), well.x() + 34, well.y() + 4, 130, 0xFFF0CC6E, true);
        formPath().ifPresent(fp -> {
            TextStyles.clipped(g, TabPaint.plain(Component.translatable("tensura_interface.evolution.toward", fp.name())),
                well.x() + 34, well.y() + 16, 150, Palette.muted(), false);
            TextStyles.right(g, Component.literal(Fmt.percent(fp.progress(), fp.ready())),
                well.right() - 6, well.y() + 4, fp.ready() ? 0xFFE5BE5E : Ramp.EVO.base, true);
            // The bar starts 188 px into the well and ends 6 px before its right edge.
            TabPaint.strip(g, well.x() + 188, well.y() + 19, well.w() - 194, 3, fp.progress() / 100.0,
                fp.ready() ? Ramp.GOLD.fill : Ramp.EVO.fill, 0xFF05060F);
        });
    }

    // ---- overlay -------------------------------------------------------------

    @Override
    public void renderOverlay(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Evolved banner: 200ms in, 2500ms hold, 300ms out; it slides down 12px
        // into place while fading in.
        if (evolvedAt != Long.MIN_VALUE) {
            // Once the envelope reaches zero the banner is cleared, so the envelope stops being
            // evaluated.
            float env = Motion.envelope(evolvedAt, 200, 2500, 300);
            if (env <= 0) {
                evolvedAt = Long.MIN_VALUE;
            } else {
                float a = Motion.out(Motion.progress(evolvedAt, 200));
                int bw = 256;
                // Regular frames centre the 256 px banner on frame x 260; other frames centre it
                // in the frame area.
                int bx = frame.regular() ? frame.x(260) - bw / 2 : frame.area().x() + (frame.area().w() - bw) / 2;
                // The slide uses a: at a = 0 the banner sits 12 px above, and at a = 1 it is in
                // place.
                int by = (frame.regular() ? frame.y(36) : frame.area().y()) - Math.round((1f - a) * 12);
                g.pose().pushPose();
                g.pose().translate(0, 0, 320); // above the tab content
                Draw.sprite(g, Sprites.Menu.VOICE_BANNER, bx, by, bw, 28, env);
                TextStyles.centered(g, TabPaint.plain(Component.translatable("tensura_interface.banner.evolved", evolvedName)),
                    bx + bw / 2f, by + 11, Palette.alpha(0xFF8FF3FF, env), false);
                g.pose().popPose();
            }
        }
        // Popover and modal are drawn after the banner, modal last.
        if (awakenPop != null) awakenPop.render(g, mouseX, mouseY);
        if (modal != null) modal.render(g, mouseX, mouseY);

        // Tooltips only while no modal or popover is open.
        if (modal == null || !modal.isOpen()) {
            // tooltipLines returns null when nothing is hovered.
            if (awakenPop == null || !awakenPop.isOpen()) TabPaint.tooltip(tooltipLines(mouseX, mouseY), mouseX, mouseY);
        }
    }

    /**
     * Checks path rows, then requirement rows, then awakening rows; the first hit wins, and null
     * means no tooltip.
     */
    private List<Component> tooltipLines(int mouseX, int mouseY) {
        // Path rows.
        if (!frame.survival() || !sheetOpen) {
            // Path rows are hit-tested only while the circuit is on screen, and visiblePaths
            // re-clamps the scroll here as well.
            List<EvoModel.Path> vis = visiblePaths();
            for (int i = 0; i < vis.size(); i++) {
                if (L.rowHit(i).contains(mouseX, mouseY)) {
                    EvoModel.Path p = vis.get(i);
                    List<Component> lines = new ArrayList<>();
                    lines.add(TabPaint.plain(p.name()));
                    lines.add(Component.translatable("tensura_interface.evolution.row_progress",
                        Fmt.percent(p.progress(), p.ready()), p.met(), p.reqs().size()).withStyle(net.minecraft.ChatFormatting.GRAY));
                    if (!p.summary().getString().isEmpty()) lines.add(TabPaint.plain(p.summary()).copy().withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
                    lines.add(Component.translatable("tensura_interface.evolution.row_help").withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
                    return lines;
                }
            }
        }
        // Requirement rows.
        var sel = selectedPath();
        if (sel.isPresent() && (!frame.survival() || sheetOpen)) {
            List<EvoModel.Req> reqs = sel.get().reqs();
            for (int i = 0; i < L.reqRows && reqScroll + i < reqs.size(); i++) {
                int rt = L.reqTop(i);
                // The hit area spans from 6 px left of the status icon to the percentage column,
                // and from the row top to its pitch less 2.
                if (mouseX >= L.statusCx - 6 && mouseX < L.reqPctRight && mouseY >= rt && mouseY < rt + L.reqPitch - 2) {
                    EvoModel.Req r = reqs.get(reqScroll + i);
                    List<Component> lines = new ArrayList<>();
                    lines.add(r.full());
                    lines.add(TabPaint.plain(r.sub()).copy().withStyle(net.minecraft.ChatFormatting.GRAY));
                    // Weight is rounded to a whole number for display.
                    lines.add(Component.translatable("tensura_interface.evolution.weight", Math.round(r.weight())).withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
                    return lines;
                }
            }
        }
        // Awaken rows.
        if (L.dlRow().contains(mouseX, mouseY) || L.thRow().contains(mouseX, mouseY)) {
            // If the point lies in both rows, the hero row wins.
            boolean th = L.thRow().contains(mouseX, mouseY);
            boolean ready = th ? snap.canAwakenHero() : snap.canAwakenDemonLord();
            return List.of(
                Component.translatable(th ? "tensura_interface.evolution.true_hero" : "tensura_interface.evolution.demon_lord"),
                Component.translatable(ready ? "tensura_interface.evolution.awaken_help"
                    : (th ? "tensura.main_menu.th_awaken" : "tensura.main_menu.tdl_awaken")).withStyle(net.minecraft.ChatFormatting.GRAY));
        }
        return null;
    }

    // ---- input ---------------------------------------------------------------

    @Override
    public boolean capturesInput() {
        // While either overlay is open the tab claims all input.
        return (modal != null && modal.isOpen()) || (awakenPop != null && awakenPop.isOpen());
    }

    @Override
    public List<Rect> extraAreas() {
        List<Rect> out = new ArrayList<>();
        // An open modal claims the whole GUI-scaled screen; an open popover claims only its
        // bounds.
        if (modal != null && modal.isOpen()) out.add(new Rect(0, 0,
            ctx.minecraft().getWindow().getGuiScaledWidth(), ctx.minecraft().getWindow().getGuiScaledHeight()));
        if (awakenPop != null && awakenPop.isOpen()) out.add(awakenPop.bounds());
        return out;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An open modal, then an open popover, receive every click before anything else does.
        if (modal != null && modal.isOpen()) return modal.mouseClicked(mouseX, mouseY, button);
        if (awakenPop != null && awakenPop.isOpen()) return awakenPop.mouseClicked(mouseX, mouseY, button);

        // Internal scrolls first.
        if (pathBar.mouseClicked(mouseX, mouseY, button)) { listScroll = pathBar.offset(); return true; }
        if (reqBar.mouseClicked(mouseX, mouseY, button)) { reqScroll = reqBar.offset(); return true; }

        // Path rows: single-click selects, a second click on the same row within
        // 300ms tracks.
        if (!frame.survival() || !sheetOpen) {
            List<EvoModel.Path> vis = visiblePaths();
            for (int i = 0; i < vis.size(); i++) {
                // Only the left button selects a row.
                if (L.rowHit(i).contains(mouseX, mouseY) && button == 0) {
                    EvoModel.Path p = vis.get(i);
                    long now = Motion.now();
                    // Example: clicks at 1000 and 1250 ms on the same row track it; a second click
                    // at 1400 ms only selects.
                    boolean dbl = p.id().equals(lastRowClicked) && now - lastRowClickAt < 300;
                    lastRowClicked = p.id();
                    lastRowClickAt = now;
                    // reqScroll resets only when the selection actually changes.
                    if (!p.id().equals(selected)) { selected = p.id(); reqScroll = 0; }
                    if (dbl) track();
                    if (frame.survival()) { sheetOpen = true; sheetOpenedAt = Motion.now(); ctx.requestRebuild(); } // open the sheet and rebuild its buttons
                    ctx.player().playSound(UI_CLICK, 0.25f, 1.1f);
                    return true;
                }
            }
        }
        // Awaken rows, only when that awakening is available.
        if ((L.dlRow().contains(mouseX, mouseY) && snap.canAwakenDemonLord())
            || (L.thRow().contains(mouseX, mouseY) && snap.canAwakenHero())) {
            awakenClicked();
            return true;
        }
        // Clicks on the wells are consumed.
        return L.formWell.contains(mouseX, mouseY) || L.circuitWell.contains(mouseX, mouseY)
            || L.reqWell.contains(mouseX, mouseY);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging either thumb copies the new offset back into the static scroll field.
        if (pathBar.mouseDragged(mouseX, mouseY)) { listScroll = pathBar.offset(); return true; }
        if (reqBar.mouseDragged(mouseX, mouseY)) { reqScroll = reqBar.offset(); return true; }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Both bars are released on any release, and the event is always reported as handled.
        pathBar.mouseReleased();
        reqBar.mouseReleased();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is swallowed while a modal or popover is open.
        if (capturesInput()) return true;
        // The path list scrolls only while the circuit is on screen; each notch moves one row.
        if (L.circuitWell.contains(mouseX, mouseY) && (!frame.survival() || !sheetOpen)) {
            pathBar.scroll(scrollY, 1);
            listScroll = pathBar.offset();
            return true;
        }
        if (L.reqWell.contains(mouseX, mouseY)) {
            reqBar.scroll(scrollY, 1);
            reqScroll = reqBar.offset();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (modal != null && modal.isOpen()) return modal.keyPressed(keyCode);
        if (awakenPop != null && awakenPop.isOpen()) return awakenPop.keyPressed(keyCode);
        // 256 is the GLFW code for Escape.
        if (keyCode == 256 && frame.survival() && sheetOpen) { // ESC backs out of the sheet
            sheetOpen = false;
            ctx.requestRebuild();
            return true;
        }
        // Up/down walk the path list without the mouse.
        if (keyCode == 264 || keyCode == 265) {
            List<EvoModel.Path> all = snap.paths();
            int idx = 0;
            // If the selection is not in the list, idx stays 0, so down moves to index 1 and up
            // stays at 0. With an empty list the clamp gives 0, and the isEmpty check below stops
            // the lookup.
            for (int i = 0; i < all.size(); i++) if (all.get(i).id().equals(selected)) idx = i;
            idx = Math.max(0, Math.min(all.size() - 1, idx + (keyCode == 264 ? 1 : -1)));
            if (!all.isEmpty() && !all.get(idx).id().equals(selected)) { selected = all.get(idx).id(); reqScroll = 0; }
            return true;
        }
        return false;
    }

    // ---- Sage ----------------------------------------------------------------

    @Override
    public void sage(SageLine line) {
        // The idle line is set on every call; the notices below post once per showing.
        line.setIdle(Component.translatable("tensura_interface.sage.idle.evolution"));
        if (!sagePosted) {
            sagePosted = true;
            // Only the first ready path gets a notice.
            for (EvoModel.Path p : snap.paths()) {
                if (p.ready()) {
                    line.post(new SageLine.Message("evo:" + p.id(), SageLine.Priority.EVOLUTION_READY, SageLine.Prefix.NOTICE,
                        Component.translatable("tensura_interface.sage.evo_ready", p.name())));
                    break;
                }
            }
            // Demon Lord takes precedence when both awakenings are available.
            if (snap.canAwakenDemonLord()) {
                line.post(new SageLine.Message("awaken", SageLine.Priority.AWAKENING, SageLine.Prefix.NOTICE,
                    Component.translatable("tensura_interface.sage.awaken")));
            } else if (snap.canAwakenHero()) {
                line.post(new SageLine.Message("awaken_hero", SageLine.Priority.AWAKENING, SageLine.Prefix.NOTICE,
                    Component.translatable("tensura_interface.sage.awaken_hero")));
            }
        }
        line.clearContext();
    }

    /** Whether an evolution or an awakening is available to the player. */
    public static boolean evolutionReady(LocalPlayer player) {
        // Builds its own snapshot from the given player, independent of any view instance, and
        // reports any ready path or either awakening.
        EvoModel.Snapshot s = EvoModel.of(player);
        return s.anyReady() || s.canAwakenDemonLord() || s.canAwakenHero();
    }
}
