package com.chad.tensurainterface.client.menu.view.prestige;

import com.chad.tensurainterface.client.compat.stextras.SkillLockCompat;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.layout.PrestigeTabLayout;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The Overview tab's values column: chapter requirements, the soul grade, the boost
 * line, the locks reservation, and race progress — each cut to fit, with a tooltip
 * owed wherever the full text did not fit.
 */
public final class OverviewPane {

    private record Hit(Rect rect, List<Component> tooltip) {}

    private final List<Hit> hits = new ArrayList<>();
    @Nullable private PrestigeModel.Snapshot builtFor;
    @Nullable private PrestigeTabLayout builtLayout;
    private FitText.Line[] reqLabels = new FitText.Line[0];
    private FitText.Line[] reqValues = new FitText.Line[0];
    private FitText.Line soulGrade = FitText.Line.EMPTY;
    private FitText.Line next = FitText.Line.EMPTY;
    private FitText.Line boost = FitText.Line.EMPTY;
    private FitText.Line locks = FitText.Line.EMPTY;
    private FitText.Line race = FitText.Line.EMPTY;
    private List<Component> boostTip = List.of(), locksTip = List.of(), raceTip = List.of();

    private void prepare(PrestigeTabLayout l, PrestigeModel.Snapshot m) {
        // The cache compares by reference. Lines are rebuilt only when a different snapshot or
        // layout object arrives, not when one is changed in place.
        if (m == builtFor && l == builtLayout) return;
        builtFor = m;
        builtLayout = l;

        boolean tight = !l.f.regular();
        int labelX = l.reqLabelX;
        int valueRight = l.reqValueRight;
        int valueW = valueRight - labelX;
        // The info cell begins 6 pixels left of the icon centre, which is the same left edge used
        // by the row hit rects.
        int cellW = valueRight - (l.reqIconCx - 6);

        List<PrestigeModel.Requirement> reqs = m.requirements();
        reqLabels = new FitText.Line[reqs.size()];
        reqValues = new FitText.Line[reqs.size()];
        for (int i = 0; i < reqs.size(); i++) {
            var r = reqs.get(i);
            Component label = Component.translatable(
                    "tensura_interface.prestige.req." + r.condition().name().toLowerCase(Locale.ROOT));
            // The value is capped 48 pixels short of the row, so the label always keeps some room.
            reqValues[i] = FitText.fit(r.value(), valueW - 48);
            // The label takes whatever the value leaves, but never less than 20 pixels.
            reqLabels[i] = FitText.fit(label, Math.max(20, valueW - reqValues[i].width() - 8));
        }

        // The muted title leads, then the grade name and its figures; narrow panes
        // use the short value form.
        MutableComponent lvl = Component.translatable("tensura_interface.prestige.soul_grade")
                .withColor(Palette.muted() & 0xFFFFFF).append("  ");
        if (m.levelKnown()) {
            lvl.append(m.soulLevelName() == null ? Component.empty() : m.soulLevelName().copy())
                    .append(Component.translatable(
                            tight ? "tensura_interface.prestige.soul_grade.value_short"
                                  : "tensura_interface.prestige.soul_grade.value",
                            m.soulLevel(), m.soulGrade())
                            .withColor(0xEFE6CF));
        } else {
            lvl.append(Component.translatable("tensura_interface.prestige.soul_grade.syncing", m.soulGrade())
                    .withColor(0xEFE6CF));
        }
        // A negative nextLevelAt means there is no higher level. The "next" text gets half the
        // cell.
        next = FitText.fit(!m.levelKnown()
                ? Component.translatable("tensura_interface.prestige.soul_grade.next_unknown")
                : m.nextLevelAt() < 0 ? Component.translatable("tensura_interface.prestige.soul_grade.top")
                : Component.translatable("tensura_interface.prestige.soul_grade.next",
                m.soulLevel() + 1, m.nextLevelAt()), (valueRight - (l.reqIconCx - 6)) / 2);
        // The grade takes what the "next" figure leaves of the row.
        soulGrade = FitText.fit(lvl, cellW - next.width() - 8);

        if (m.reBoostCategories().isEmpty()) {
            boost = FitText.fit(Component.translatable("tensura_interface.prestige.boost.off"), cellW);
            // No held category: only a cut line earns a tooltip.
            boostTip = boost.cut() ? FitText.wrap(boost.full(), FitText.TIP_WRAP) : List.of();
        } else {
            // The fractions become whole percents, so 0.25 becomes 25.
            long pct = Math.round(m.reBoost() * 100);
            long per = Math.round(m.reBoostPer() * 100);
            Component held = join(m.reBoostCategories());
            // The joined category name is the one operand whose length nobody promises
            // about, so the line is *chosen* by what fits rather than cut.
            boost = FitText.first(cellW,
                    Component.translatable("tensura_interface.prestige.boost", pct, held, per),
                    Component.translatable("tensura_interface.prestige.boost.short", pct, per));
            // The boost tip is always built here, because the short form leaves out the held
            // categories.
            boostTip = FitText.wrap(
                    Component.translatable("tensura_interface.prestige.boost.tip", pct, held, per), FitText.TIP_WRAP);
        }

        // Until the level is known, only the locked count can be shown.
        int locked = m.locks().locked().size();
        if (!m.levelKnown()) {
            locks = FitText.fit(Component.translatable(
                    "tensura_interface.prestige.locks_line.syncing", locked), cellW);
        } else {
        // What the level keeps of mastery, as its own numbers for both cases.
        int back = SkillLockCompat.masteryKept(m.soulLevel(), false);
        int backWide = SkillLockCompat.masteryKept(m.soulLevel(), true);
        // Over budget is checked only once the level is known.
        if (locked > m.maxLocks()) {
            // Over budget: the whole line is about that.
            locks = FitText.fit(Component.translatable("tensura_interface.prestige.locks_line.over",
                    locked, m.soulLevel(), m.maxLocks(), back, backWide), cellW);
        } else {
            locks = FitText.first(cellW,
                    Component.translatable("tensura_interface.prestige.locks_line",
                            locked, m.maxLocks(), back, backWide),
                    Component.translatable("tensura_interface.prestige.locks_line.short",
                            locked, m.maxLocks(), back, backWide));
        }
        }
        // A cut or shortened line owes the full figures in its tooltip.
        locksTip = locks.cut() ? FitText.wrap(locks.full(), FitText.TIP_WRAP) : List.of();

        // This local shadows the field, so the field is written as this.race below.
        var race = m.race();
        int tasks = race.quests().size();
        // Without an id or a pack there are no quests to count.
        if (race.id() == null || !race.hasPack()) {
            this.race = FitText.first(cellW,
                    Component.translatable("tensura_interface.prestige.race_line.none"),
                    Component.translatable("tensura_interface.prestige.race_line.none_short"));
            // The races that do have quests, by their in-game names.
            raceTip = m.races().isEmpty() ? List.of()
                    : FitText.wrap(
                    Component.translatable("tensura_interface.prestige.race_line.none_tip",
                            raceNames(m.races())), FitText.TIP_WRAP);
        } else if (race.completed()) {
            // Cleared in full: there is no count to report.
            this.race = FitText.fit(Component.translatable(
                    "tensura_interface.prestige.race_line.done", race.name()), cellW);
            raceTip = this.race.cut() ? FitText.wrap(this.race.full(), FitText.TIP_WRAP) : List.of();
        } else {
            Component full, medium;
            if (race.reward() > 0) {
                full = Component.translatable("tensura_interface.prestige.race_line.reward",
                        race.name(), race.done(), tasks, race.reward());
                medium = Component.translatable("tensura_interface.prestige.race_line.reward_short",
                        race.done(), tasks, race.reward());
            } else if (race.reward() == -1) {
                full = Component.translatable("tensura_interface.prestige.race_line.server",
                        race.name(), race.done(), tasks);
                medium = Component.translatable("tensura_interface.prestige.race_line.server_short",
                        race.done(), tasks);
            } else {
                full = Component.translatable("tensura_interface.prestige.race_line",
                        race.name(), race.done(), tasks);
                medium = Component.translatable("tensura_interface.prestige.race_line.short", race.done(), tasks);
            }
            // The third entry is the plain short form. If even that is cut, the tooltip shows
            // full.
            this.race = FitText.first(cellW, full, medium,
                    Component.translatable("tensura_interface.prestige.race_line.short", race.done(), tasks));
            List<Component> tip = new ArrayList<>();
            // The full line is owed even when a shorter entry fit uncut, since that entry dropped
            // details.
            if (this.race.cut() || this.race.width() < TextStyles.width(full)) {
                tip.addAll(FitText.wrap(full, FitText.TIP_WRAP));
            }
            // -1 means the reward is decided by the server; explain that in the tooltip.
            if (race.reward() == -1) {
                tip.addAll(FitText.wrap(Component.translatable(
                        "tensura_interface.prestige.race.reward_server.tip")
                        .withColor(Palette.muted() & 0xFFFFFF), FitText.TIP_WRAP));
            }
            raceTip = tip;
        }
    }

    public void render(GuiGraphics g, PrestigeTabLayout l, PrestigeModel.Snapshot m, int mx, int my) {
        prepare(l, m);
        // Hits are rebuilt on every render, so tooltip() answers from the last frame drawn.
        hits.clear();

        int labelX = l.reqLabelX;
        int valueRight = l.reqValueRight;

        List<PrestigeModel.Requirement> reqs = m.requirements();
        boolean tight = !l.f.regular();
        // Both bounds guard against the arrays and the list differing in length.
        for (int i = 0; i < reqs.size() && i < reqLabels.length; i++) {
            var r = reqs.get(i);
            int y = l.reqY0 + i * l.reqPitch;
            float riy = y + l.reqIconDy;
            // Met: a filled disc with a check mark. Unmet: a ring, with an arc for progress.
            if (r.met()) {
                Draw.disc(g, l.reqIconCx, riy, tight ? 3.8f : 4.6f, 0xFF0F3A22);
                Draw.line(g, l.reqIconCx - 2.5f, riy, l.reqIconCx - 0.5f, riy + 2.0f, 1.3f, 0xFF6EF0A0);
                Draw.line(g, l.reqIconCx - 0.5f, riy + 2.0f, l.reqIconCx + 3.5f, riy - 2.5f, 1.3f, 0xFF6EF0A0);
            } else {
                float rr = tight ? 3.0f : 3.8f, rO = tight ? 4.6f : 5.4f;
                Draw.ring(g, l.reqIconCx, riy, rr, rO, 0xFF1A2A22);
                // Counted goals: how near it is, on the ring.
                if (r.progress() > 0)
                    Draw.arc(g, l.reqIconCx, riy, rr, rO, 0, r.progress() * 2 * Math.PI, Ramp.EVO.base);
            }

            // Label and value carry the same verdict as the dot.
            reqLabels[i].draw(g, labelX, y + l.reqTextDy, r.met() ? Palette.muted() : 0xFFEFE6CF, true);
            // Colored by the authored condition, never by whatever text the trait
            // happens to display.
            int vc = r.met() ? 0xFF6EF0A0
                    : (r.condition() == PrestigeModel.Condition.AWAKENED
                    || r.condition() == PrestigeModel.Condition.MAX_EVOLUTION)
                        ? 0xFFFF6F61
                        : 0xFFE5BE5E;
            reqValues[i].drawRight(g, valueRight, y + l.reqTextDy, vc, true);
            TabPaint.strip(g, labelX, y + l.reqBarDy, valueRight - labelX, l.reqBarH,
                    r.progress(), r.met() ? Ramp.EVO.fill : Ramp.AP.fill, 0xFF05060F);
            // A cut row owes its full value in the tooltip; one that fits needs no
            // catching up.
            hits.add(new Hit(new Rect(l.reqIconCx - 6, y, valueRight - l.reqIconCx + 6, l.reqPitch - 2),
                    reqValues[i].cut() ? withValue(r.tooltip(), r.value(), vc) : r.tooltip()));
        }

        // ── the info column: one line per row ───────
        int cx = l.reqIconCx - 6;
        int iy = l.infoY0;
        int cw = valueRight - cx;
        soulGrade.draw(g, cx, iy, 0xFFEFE6CF, true);
        next.drawRight(g, valueRight, iy, Palette.muted(), false);
        // The bar sits 10 pixels below the grade line and stays empty until the level is known.
        TabPaint.strip(g, cx, iy + 10, valueRight - cx, 2,
                m.levelKnown() ? m.levelProgress() : 0, Ramp.GOLD.fill, 0xFF05060F);
        // The grade hit is 14 pixels high so it also covers the bar. It is always added, because
        // its tip explains the grade itself.
        hits.add(new Hit(new Rect(cx, iy - 1, valueRight - cx, 14), soulGradeTooltip(m)));
        // The extra 3 pixels clear the bar under the grade line.
        iy += l.infoPitch + 3;
        boost.draw(g, cx, iy, Palette.muted(), false);
        infoHit(cx, iy, cw, boostTip);
        iy += l.infoPitch;
        locks.draw(g, cx, iy, Palette.muted(), false);
        infoHit(cx, iy, cw, locksTip);
        iy += l.infoPitch;
        race.draw(g, cx, iy, Palette.muted(), false);
        infoHit(cx, iy, cw, raceTip);
    }

    /** The cut value, inserted after the first line of its own tooltip. */
    private static List<Component> withValue(List<Component> tip, Component value, int color) {
        List<Component> out = new ArrayList<>(tip);
        // The value goes in as the second line, or as the only line when the tip is empty.
        out.add(Math.min(1, out.size()), value.copy().withColor(color & 0xFFFFFF));
        return out;
    }

    private void infoHit(int x, int y, int w, List<Component> tip) {
        // An empty tip adds no hover area.
        if (!tip.isEmpty()) hits.add(new Hit(new Rect(x, y - 1, w, 10), tip));
    }

    /**
     * The Soul Grade explainer: what the level is and how it is gained, plus a
     * syncing note while the level is not yet known.
     */
    private static List<Component> soulGradeTooltip(PrestigeModel.Snapshot m) {
        List<Component> tip = new ArrayList<>();
        tip.add(Component.translatable("tensura_interface.prestige.soul_grade"));
        tip.add(Component.translatable("tensura_interface.prestige.soul_grade.desc")
                .withColor(Palette.muted() & 0xFFFFFF));
        tip.add(Component.translatable("tensura_interface.prestige.soul_grade.gain")
                .withColor(Palette.muted() & 0xFFFFFF));
        // Never show a figure without the state that makes it true.
        if (!m.levelKnown()) {
            tip.add(Component.translatable("tensura_interface.prestige.soul_grade.syncing_tip")
                    .withColor(0xFFC24D));
        }
        return tip;
    }

    private static Component join(List<Component> c) {
        MutableComponent out = Component.empty();
        for (int i = 0; i < c.size(); i++) {
            if (i > 0) out.append(", ");
            out.append(c.get(i));
        }
        return out;
    }

    /** Race names joined for display, comma-separated. */
    static Component raceNames(List<PrestigeModel.Race> races) {
        MutableComponent out = Component.empty();
        for (int i = 0; i < races.size(); i++) {
            if (i > 0) out.append(", ");
            out.append(races.get(i).name());
        }
        return out;
    }

    @Nullable
    public List<Component> tooltip(int mx, int my) {
        // Forward search, so the first rect added wins where rects overlap.
        for (var h : hits) if (h.rect().contains(mx, my)) return h.tooltip();
        return null;
    }
}
