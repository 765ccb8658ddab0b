/*
 * Builds one row per resistance-type skill in the skill registry for the given player and
 * classifies each as not owned, learning (negative mastery) or owned. It then draws a filterable,
 * scrollable list beside a detail panel for the selected row. `refresh` rebuilds `all`, and
 * `requery` narrows it into `shown`, which rendering, hit testing, keys and tooltips all index
 * through `listScroll`. The wrapped description text is cached by skill id and width, and the
 * no-selection placeholder by width. `refresh` clears those caches when the counts or obtain data
 * they were built from change. In survival layouts the detail is a sliding sheet that hides the
 * list while open.
 */
package com.chad.tensurainterface.client.menu.view.abilities;

import com.chad.tensurainterface.client.compat.rebalanced.RebalancedCompat;
import com.chad.tensurainterface.client.compat.rebalanced.SkillNumbersTabCompat;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.layout.AbilitiesLayout;
import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.Ui;
import com.chad.tensurainterface.client.ui.widget.Bar;
import com.chad.tensurainterface.client.ui.widget.ListRow;
import com.chad.tensurainterface.client.ui.widget.SageLine;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;
import com.chad.tensurainterface.compat.Mods;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/**
 * Lists every resistance and nullification skill with its not-owned, learning or owned state,
 * progress bar and a description panel.
 */
public final class AllResistancesView {
    /**
     * NOT_OWNED means the player has no instance of the skill, LEARNING means the instance has
     * negative mastery, and OWNED covers every other instance.
     */
    public enum State {
        NOT_OWNED,
        LEARNING,
        OWNED
    }

    /**
     * Snapshot of one skill taken at refresh time. While learning, learnPoints is mastery plus the
     * requirement and learnNeeded is the requirement; for not-owned rows learnNeeded still carries
     * the requirement.
     */
    public record Row(ResourceLocation id,
                      ManasSkill skill,
                      Component name,
                      String family,
                      boolean nullification,
                      State state,
                      double learnPoints,
                      double learnNeeded,
                      double mastery,
                      int maxMastery,
                      boolean mastered,
                      boolean toggled) {
        /**
         * Learning rows report learnPoints/learnNeeded clamped to 0..1, so 30 of 120 gives 0.25.
         * Owned rows give 1.0 when mastered, else mastery/maxMastery, so 50 of 200 gives 0.25. A
         * zero divisor gives 0 instead of dividing.
         */
        public double progress() {
            if (state == State.LEARNING) return learnNeeded > 0.0
                    ? Math.max(0.0, Math.min(1.0, learnPoints / learnNeeded)) : 0.0;
            if (state == State.OWNED) return mastered ? 1.0
                    : maxMastery > 0 ? Math.max(0.0, Math.min(1.0, mastery / maxMastery)) : 0.0;
            return 0.0;
        }
    }

    /**
     * Matched case-sensitively, with the leading space, by listName; this differs from the
     * case-insensitive regex that derives the family in row().
     */
    private static final String SUFFIX_RES = " Resistance";
    private static final String SUFFIX_NULL = " Nullification";
    /**
     * Not-owned name colour used when high contrast is off.
     */
    private static final int NOT_OWNED_NAME = 0xFF6E7494;

    /**
     * Static, so the active flag, the selected id and the list offset are shared by every
     * instance; the remaining scroll and cache state is per instance.
     */
    private static boolean active;
    private static ResourceLocation selected;
    private static int listScroll;

    public static boolean active() { return active; }
    public static void setActive(boolean value) { active = value; }

    /**
     * Counts every row regardless of the current filter.
     */
    public int total() { return all.size(); }

    /** Widest form of the Resistances dropdown label that fits {@code maxWidth} pixels. */
    public static Component dropdownLabel(int maxWidth) {
        // Keys are tried in order and the first label whose rendered width fits is returned. If
        // none fits, the last key is returned even though it overflows.
        String[] keys = {
                "tensura_interface.abilities.all_resistances",
                "tensura_interface.abilities.resist.dropdown",
                "tensura_interface.abilities.resist.dropdown_short"
        };
        for (String key : keys) {
            Component label = Component.translatable(key);
            if (TextStyles.width(label) <= maxWidth) return label;
        }
        return Component.translatable(keys[keys.length - 1]);
    }

    /**
     * Counts rows of the given state across `all`, not the filtered `shown` list.
     */
    public int count(State state) {
        int owned = 0;
        for (Row row : all) if (row.state() == state) owned++;
        return owned;
    }

    /** The total, owned and learning counts that the placeholder summary shows. */
    private List<Integer> summaryCounts() {
        // Serves as a fingerprint; refresh compares it with placeholderCounts to decide whether
        // the placeholder summary must be rebuilt.
        return List.of(total(), count(State.OWNED), count(State.LEARNING));
    }

    /**
     * Both bars start with an empty track; the real tracks are set during rendering. descBar is
     * shared by the description and the placeholder text.
     */
    private final Scrollbar listBar = new Scrollbar(Rect.EMPTY);
    private final Scrollbar descBar = new Scrollbar(Rect.EMPTY);

    /**
     * `all` is the sorted full set and `shown` the filtered subset; both are replaced with
     * immutable copies, never mutated.
     */
    private List<Row> all = List.of();
    private List<Row> shown = List.of();
    private String query = "";

    private int descScroll;
    /**
     * descSource has one entry per wrapped line, holding the obtain-step index it came from or -1.
     * descObtain (compact steps) and descFull (expanded steps) are parallel by that index.
     */
    private List<FormattedCharSequence> descLines = List.of();
    private List<Integer> descSource = List.of();
    private List<String> descObtain = List.of();
    private List<String> descFull = List.of();
    /**
     * Cache key together with descForWidth; setting it to null forces ensureDescription to
     * rebuild.
     */
    private ResourceLocation descFor;
    private int descForWidth;
    /**
     * Written by drawScrolled on every draw and read by tooltip to map the mouse Y to a wrapped
     * line.
     */
    private int descTop;

    private List<FormattedCharSequence> placeholderLines = List.of();
    private List<String> placeholderRules = List.of();
    private List<Integer> placeholderCounts = List.of();
    /**
     * -1 marks the placeholder text as stale, so the next ensurePlaceholder rebuilds it.
     */
    private int placeholderWidth = -1;
    private int placeholderScroll;

    /**
     * Only consulted in survival layouts, where the detail panel is a sheet; sheetOpenedAt drives
     * its slide-in animation.
     */
    private boolean sheetOpen;
    private long sheetOpenedAt;

    /**
     * Set when a press lands on a scrollbar and cleared on release, so drags keep going to that
     * bar even after the mouse leaves it.
     */
    private boolean dragList;
    private boolean dragDesc;

    /**
     * Returns null for anything that is not a RESISTANCE-type ResistSkill, has no registry name or
     * has no name, and refresh skips those.
     */
    private static Row row(Player player, ManasSkill skill) {
        try {
            if (!(skill instanceof ResistSkill resist)
                    || resist.getType() != Skill.SkillType.RESISTANCE
                    || skill.getRegistryName() == null) {
                return null;
            }
            boolean nullification = resist.getResistType() == ResistSkill.ResistType.NULLIFICATION;
            Component name = skill.getName();
            if (name == null) return null;
            // Family used for sorting; "Fire Resistance" and "Fire Nullification" both become
            // "Fire", matching the suffix case-insensitively.
            String base = name.getString()
                    .replaceFirst("(?i)\\s+(resistance|nullification)$", "");
            Optional<ManasSkillInstance> owned = SkillAPI.getSkillsFrom(player).getSkill(skill);
            double points = resist.getLearningPointRequirement();
            if (owned.isEmpty()) {
                return new Row(skill.getRegistryName(), skill, name, base, nullification,
                        State.NOT_OWNED, 0, points, 0, 0, false, false);
            }
            ManasSkillInstance instance = owned.get();
            double mastery = instance.getMastery();
            // Negative mastery is the learning phase. For example, mastery -80 against a
            // requirement of 100 yields learnPoints 20 of 100 needed.
            boolean learning = mastery < 0.0;
            // isMastered is only asked for owned rows, so learning rows are never marked mastered.
            return new Row(skill.getRegistryName(), skill, name, base, nullification,
                    learning ? State.LEARNING : State.OWNED,
                    learning ? mastery + points : 0,
                    points,
                    mastery,
                    instance.getMaxMastery(),
                    !learning && instance.isMastered(player),
                    instance.isToggled());
        } catch (RuntimeException | LinkageError ignored) {
            // Any runtime or linkage failure from a skill's own code drops just that skill instead
            // of breaking the whole list.
            return null;
        }
    }

    /**
     * With a null player the list is empty; the sort, requery and cache checks still run on it.
     */
    public void refresh(Player player, String text, AbilitiesLayout layout) {
        List<Row> rows = new ArrayList<>();
        if (player != null) {
            for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
                Row row = row(player, skill);
                if (row != null) rows.add(row);
            }
        }
        // Sorted case-insensitively by family, then resistance before nullification because false
        // orders before true, so the two Fire skills sit next to each other.
        rows.sort(Comparator.comparing((Row row) -> row.family().toLowerCase(Locale.ROOT))
                .thenComparing(Row::nullification));
        all = List.copyOf(rows);
        // Re-filters with the new rows and re-applies the stored list offset to the new row count.
        requery(text, layout);
        // Only a built placeholder is checked; an already-stale one stays at -1.
        if (placeholderWidth >= 0 && !placeholderCounts.equals(summaryCounts())) {
            placeholderWidth = -1;
        }

        // With the Rebalanced mod, obtain steps and rules can change while the screen is open, so
        // the cached texts are dropped when their source lists differ.
        if (Mods.tensuraRebalanced()) {
            if (descFor != null && !SkillNumbersTabCompat.obtain(player, descFor).equals(descObtain)) {
                descFor = null;
            }
            if (placeholderWidth >= 0 && !SkillNumbersTabCompat.obtainRules(player).equals(placeholderRules)) {
                placeholderWidth = -1;
            }
        }
    }

    private void requery(String text, AbilitiesLayout layout) {
        // A null query becomes empty; the rest is trimmed and lower-cased so matches can compare
        // directly.
        query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<Row> matching = new ArrayList<>();
        for (Row row : all) if (matches(row, query)) matching.add(row);
        shown = List.copyOf(matching);
        // Falls back to nine visible rows when no layout is available yet.
        listBar.setContent(shown.size(), layout == null ? 9 : layout.rows);
        // The offset is pushed to the scrollbar and read back, so listScroll follows whatever
        // offset the scrollbar keeps for the new content size.
        listBar.setOffset(listScroll);
        listScroll = listBar.offset();
    }

    /**
     * Exact "f:" keywords filter by state, and any other "f:" text matches every row. Plain text
     * is a substring test on the display name, so "fire" matches "Fire Resistance".
     */
    private static boolean matches(Row row, String query) {
        if (query.isEmpty()) return true;
        return switch (query) {
            case "f:learning" -> row.state() == State.LEARNING;
            case "f:owned", "f:learned" -> row.state() == State.OWNED;
            case "f:notowned", "f:unowned" -> row.state() == State.NOT_OWNED;
            default -> {
                if (query.startsWith("f:")) {
                    yield true;
                }
                yield row.name().getString().toLowerCase(Locale.ROOT).contains(query);
            }
        };
    }

    /**
     * Looks only in `shown`, so a selection hidden by the filter yields empty and the placeholder
     * is drawn, while the id itself is kept.
     */
    private Optional<Row> selectedRow() {
        if (selected == null) return Optional.empty();
        for (Row row : shown) if (selected.equals(row.id())) return Optional.of(row);
        return Optional.empty();
    }

    /**
     * Resets the description scroll and clears descFor so the text rebuilds for the new row. In
     * compact mode it also opens the sheet and stamps the time for the slide.
     */
    private void select(Row row, boolean compact) {
        selected = row == null ? null : row.id();
        descScroll = 0;
        descFor = null;
        if (compact && row != null) {
            sheetOpen = true;
            sheetOpenedAt = Motion.now();
        }
    }

    /**
     * Space-separated "id:STATE" pairs in display order.
     */
    public String debugShown() {
        StringBuilder out = new StringBuilder();
        for (Row row : shown) out.append(row.id()).append(':').append(row.state()).append(' ');
        return out.toString().trim();
    }

    /**
     * Selects the matching shown row and scrolls it toward the middle, e.g. index 20 with 9 rows
     * gives offset 16; an id not in `shown` does nothing.
     */
    public void debugSelect(ResourceLocation id, AbilitiesLayout layout) {
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).id().equals(id)) {
                select(shown.get(i), layout.f.survival());
                listBar.setOffset(Math.max(0, i - layout.rows / 2));
                listScroll = listBar.offset();
                return;
            }
        }
    }

    // ---- drawing ---------------------------------------------------------------------

    public void renderList(GuiGraphics gfx, AbilitiesLayout layout, int mouseX, int mouseY) {
        // In survival layouts an open sheet replaces the list entirely.
        if (layout.f.survival() && sheetOpen) return;

        Panels.well(gfx, layout.listWell);
        listBar.setTrack(layout.scrollTrack);
        // Content is reset every frame, since `shown` can change between frames.
        listBar.setContent(shown.size(), layout.rows);
        listScroll = listBar.offset();

        if (shown.isEmpty()) {
            // The empty-result message is drawn in the first row slot.
            Rect emptySlot = layout.row(0);
            TextStyles.clipped(gfx, Component.translatable("tensura_interface.abilities.no_match"),
                    emptySlot.x() + 4, emptySlot.y() + 5, emptySlot.w() - 8, Palette.muted(), true);
        }

        // Visible-row index, not an index into `shown`; -1 when nothing is hovered.
        int hovered = rowIndexAt(layout, mouseX, mouseY);
        Draw.clip(gfx, layout.rowsClip());
        for (int i = 0; i < layout.rows; i++) {
            int index = listScroll + i;
            if (index >= shown.size()) break;
            Row row = shown.get(index);
            Rect slot = layout.row(i);
            ListRow.paint(gfx, slot, ListRow.state(i, hovered == i, row.id().equals(selected)), false);

            boolean known = row.state() != State.NOT_OWNED;
            // Dark backing square behind the 16-pixel icon for layouts that frame it.
            if (layout.iconFrame17) {
                Draw.fill(gfx, slot.x() + layout.iconDx - 0.5F, slot.y() + 1,
                        slot.x() + layout.iconDx + 16.5F, slot.y() + 18, 0xFF05040C);
            }
            TabPaint.icon(gfx, SkillBar.icon(row.skill()),
                    slot.x() + layout.iconDx, slot.y() + layout.iconDy, 16, 32, known ? 0xFFFFFFFF : 0x73FFFFFF);
            int actionLeft = slot.x() + layout.nameDx;
            int nameWidth = slot.w() - layout.nameDx - 3;
            // Names that don't fit get a shortened suffix and an ellipsized family.
            TextStyles.draw(gfx, listName(row, nameWidth), actionLeft, slot.y() + layout.nameDy,
                    nameColor(row), known);

            if (known) {
                // Learning uses the EVO ramp, mastered rows AP, and other owned rows MP.
                Ramp ramp = row.state() == State.LEARNING ? Ramp.EVO
                        : row.mastered() ? Ramp.AP : Ramp.MP;
                TabPaint.strip(gfx, slot.x() + layout.barDx, slot.y() + layout.barDy,
                        layout.barW, layout.barH,
                        row.progress(), ramp.fill, 0xFF000000);
            }
            String tag = stateTag(row);
            int tagColor = tagColor(row);
            // Layouts either place the tag at its own offset or right-align it just left of the
            // toggle dot.
            if (layout.rowTags) {
                TextStyles.mini(gfx, tag, slot.x() + layout.tagDx, slot.y() + layout.tagDy, tagColor);
            } else {
                TextStyles.miniRight(gfx, tag, slot.x() + layout.dotDx - 4,
                        slot.y() + layout.barDy - 1, tagColor);
            }
            // The dot marks owned skills that are toggled on.
            if (row.state() == State.OWNED && row.toggled()) {
                TabPaint.toggledDot(gfx, slot.x() + layout.dotDx, slot.y() + layout.dotDy);
            }
        }
        Draw.unclip(gfx);
        listBar.paint(gfx, mouseX, mouseY);
    }

    private static String stateTag(Row row) {
        return switch (row.state()) {
            case NOT_OWNED -> Component.translatable("tensura_interface.abilities.resist.tag_not_owned").getString();
            case LEARNING -> "LEARN";
            // The percentage is floored, so a progress of 0.999 shows "99%" and only mastered rows
            // show "MAX".
            case OWNED -> row.mastered() ? "MAX" : (int) Math.floor(row.progress() * 100.0) + "%";
        };
    }

    private static int tagColor(Row row) {
        return switch (row.state()) {
            case NOT_OWNED -> 0xFF5D6386;
            case LEARNING -> Ramp.EVO.base;
            case OWNED -> row.mastered() ? 0xFFE5BE5E : Palette.muted();
        };
    }

    private static int nameColor(Row row) {
        return switch (row.state()) {
            case NOT_OWNED -> Ui.highContrast() ? 0xFF9CA4CB : NOT_OWNED_NAME;
            case LEARNING -> 0xFF858585;
            case OWNED -> 0xFFEFE6CF;
        };
    }

    /**
     * A name that fits keeps its styling only when owned. Otherwise the suffix is shortened: "Holy
     * Attack Nullification" becomes "Holy Attack Nullif.". If that still overflows, only the
     * family is ellipsized to the width left after the short suffix.
     */
    private static Component listName(Row row, int width) {
        Font font = TextStyles.font();
        if (font.width(row.name()) <= width) {
            return row.state() == State.OWNED ? row.name() : TabPaint.plain(row.name());
        }
        String text = row.name().getString();
        String family;
        String suffix;
        if (text.endsWith(SUFFIX_NULL)) {
            family = text.substring(0, text.length() - SUFFIX_NULL.length());
            suffix = " Nullif.";
        } else if (text.endsWith(SUFFIX_RES)) {
            family = text.substring(0, text.length() - SUFFIX_RES.length());
            suffix = " Resist.";
        } else {
            family = text;
            suffix = "";
        }
        String joined = family + suffix;
        if (font.width(joined) <= width) return Component.literal(joined);
        String trimmed = TextStyles.ellipsize(family, Math.max(0, width - font.width(suffix)));
        return Component.literal(trimmed + suffix);
    }

    public void renderDetail(GuiGraphics gfx, AbilitiesLayout layout, Font font, int mouseX, int mouseY, Player player) {
        boolean survival = layout.f.survival();
        // In survival layouts nothing is drawn until the sheet opens.
        if (survival && !sheetOpen) return;
        Rect detail = layout.detailWell;
        if (survival) {
            // Over 140 ms the panel is shifted right by (1 - slide) times its width, starting a
            // full panel width off and ending in place. Every return path below must pop this
            // pose.
            float slide = Motion.out(Motion.progress(sheetOpenedAt, 140));
            gfx.pose().pushPose();
            gfx.pose().translate(Math.round((1F - slide) * detail.w()), 0F, 0F);
        }
        Panels.well(gfx, detail);

        Optional<Row> selectedRow = selectedRow();
        if (selectedRow.isEmpty()) {
            Rect box = layout.sageBox;
            // Without a selection there is no icon or bar, so the placeholder box starts at the
            // icon frame's top.
            int boxTop = layout.iconFrame.y();
            Rect placeholder = new Rect(box.x(), boxTop, box.w(), box.bottom() - boxTop);
            Panels.sageBox(gfx, placeholder,
                    layout.sageHeading ? Component.translatable("tensura_interface.abilities.analysis") : null);
            ensurePlaceholder(font, layout, player);
            placeholderScroll = drawScrolled(gfx, font, layout, placeholder, placeholderLines, placeholderScroll, mouseX, mouseY);
            backButton(gfx, layout, mouseX, mouseY);
            if (survival) gfx.pose().popPose();
            return;
        }
        Row row = selectedRow.get();
        boolean known = row.state() != State.NOT_OWNED;

        Rect iconSlot = layout.iconFrame;
        Draw.fill(gfx, iconSlot, 0xFF05040C);
        Draw.molded(gfx, iconSlot.x() + 0.5F, iconSlot.y() + 0.5F, iconSlot.w() - 1, iconSlot.h() - 1, false);
        Draw.fill(gfx, iconSlot.x() + 3, iconSlot.y() + 3, iconSlot.right() - 3, iconSlot.bottom() - 3, 0xFF05040C);
        // Centres the icon in the frame; a 32-pixel frame with a 24-pixel icon gives an inset of
        // 4.
        int inset = (iconSlot.w() - layout.iconSize) / 2;
        TabPaint.icon(gfx, SkillBar.icon(row.skill()),
                iconSlot.x() + inset, iconSlot.y() + inset, layout.iconSize, 32, known ? 0xFFFFFFFF : 0x73FFFFFF);

        int textRight = detail.right() - 6;
        TextStyles.clipped(gfx, row.state() == State.OWNED ? row.name() : TabPaint.plain(row.name()),
                layout.nameX, layout.nameY, textRight - layout.nameX, nameColor(row), known);
        TextStyles.clipped(gfx, typeLine(row),
                layout.nameX, layout.typeY, textRight - layout.nameX, Palette.muted(), true);

        Rect bar = layout.masteryBar;
        Ramp ramp = row.state() == State.LEARNING ? Ramp.EVO
                : row.mastered() ? Ramp.AP : Ramp.MP;
        Bar.paint(gfx, bar.x(), bar.y(), bar.w(), bar.h(), row.progress(), ramp, null);
        // The label is skipped on bars shorter than the 7-pixel text.
        if (bar.h() >= 7) {
            TextStyles.numOutlineCentered(gfx, barText(row).getString(),
                    bar.x() + bar.w() / 2F, bar.y() + (bar.h() - 7) / 2F,
                    known ? 0xFFEFE6CF : Palette.muted());
        }

        Rect box = layout.sageBox;
        // The analysis box starts below the bar, with more room when a heading is drawn.
        int boxTop = bar.bottom() + (layout.sageHeading ? 10 : 6);
        Rect analysis = new Rect(box.x(), boxTop, box.w(), box.bottom() - boxTop);
        Panels.sageBox(gfx, analysis,
                layout.sageHeading ? Component.translatable("tensura_interface.abilities.analysis") : null);
        // Must run before drawScrolled so descLines matches this row and width.
        ensureDescription(row, font, layout, player);
        descScroll = drawScrolled(gfx, font, layout, analysis, descLines, descScroll, mouseX, mouseY);
        backButton(gfx, layout, mouseX, mouseY);
        if (survival) gfx.pose().popPose();
    }

    /**
     * Sets descTop, sizes descBar for the given lines and returns the offset the bar kept, which
     * the caller stores. With box y 100, bottom 200, a heading and pitch 10, descTop is 107 and
     * (196 - 107) / 10 gives 8 visible lines.
     */
    private int drawScrolled(GuiGraphics gfx, Font font, AbilitiesLayout layout, Rect box,
                             List<FormattedCharSequence> lines, int scroll, int mouseX, int mouseY) {
        descTop = box.y() + (layout.sageHeading ? 7 : 5);
        int visible = Math.max(0, ((box.bottom() - 4) - descTop) / layout.descPitch);
        descBar.setTrack(new Rect(layout.descScroll.x(), descTop, layout.descScroll.w(),
                Math.max(0, box.bottom() - 6 - descTop)));
        descBar.setContent(lines.size(), visible);
        descBar.setOffset(scroll);
        int offset = descBar.offset();
        Draw.clip(gfx, box.x() + 2, descTop - 1, box.right() - 8, box.bottom() - 2);
        for (int i = 0; i < visible; i++) {
            int index = offset + i;
            if (index >= lines.size()) break;
            gfx.drawString(font, lines.get(index), (int) Math.floor(layout.descX), descTop + i * layout.descPitch, 0xFFEFE6CF, false);
        }
        Draw.unclip(gfx);
        descBar.paint(gfx, mouseX, mouseY);
        return offset;
    }

    private void backButton(GuiGraphics gfx, AbilitiesLayout layout, int mouseX, int mouseY) {
        // Only survival layouts with a non-empty back rectangle show the button.
        if (!layout.f.survival() || layout.back.isEmpty()) return;
        Rect button = layout.back;
        Draw.sprite(gfx, SpriteFamilies.chip(button.contains(mouseX, mouseY), false), button);
        Draw.sprite(gfx, Sprites.Icon.BACK, button.x() + 3, button.y() + 3, 8, 8, 1F);
        TextStyles.draw(gfx, Component.translatable("tensura_interface.abilities.back"),
                button.x() + 13, button.y() + (button.h() - 7) / 2F, 0xFFEFE6CF, true);
    }

    /**
     * Reads like "<type with kind>  ·  <mod name>", where the kind is the resistance or
     * nullification label.
     */
    private Component typeLine(Row row) {
        String kind = Component.translatable(row.nullification()
                ? "tensura_interface.abilities.resist.kind_nullification"
                : "tensura_interface.abilities.resist.kind_resistance").getString();
        return Component.literal(Component.translatable("tensura_interface.abilities.type.skill", kind).getString()
                + "  ·  " + modShort(row.id().getNamespace()));
    }

    /** Display name of a mod; for "A: B" names keeps B when A is at most three chars, otherwise A. */
    static String modShort(String namespace) {
        // Falls back to the raw namespace when no mod container is found. A colon at position 0,
        // or no colon, keeps the whole name; "Ab: Extra" gives "Extra", while "Longer: Tail" gives
        // "Longer".
        String name = ModList.get().getModContainerById(namespace)
                .map(container -> container.getModInfo().getDisplayName()).orElse(namespace);
        int colon = name.indexOf(':');
        if (colon <= 0) return name;
        String head = name.substring(0, colon).trim();
        String tail = name.substring(colon + 1).trim();
        return head.length() <= 3 && !tail.isEmpty() ? tail : head;
    }

    /**
     * Short state sentence used as the row tooltip's third line.
     */
    private static Component stateText(Row row) {
        return switch (row.state()) {
            case NOT_OWNED -> Component.translatable("tensura_interface.abilities.resist.not_owned");
            case LEARNING -> Component.translatable("tensura_interface.abilities.resist.learning");
            case OWNED -> Component.translatable(row.toggled()
                    ? "tensura_interface.abilities.resist.owned_on"
                    : "tensura_interface.abilities.resist.owned_off");
        };
    }

    /**
     * Not-owned rows show the state, learning rows points against requirement, and owned rows
     * mastery or "mastered" plus the on/off state.
     */
    private static Component barText(Row row) {
        return switch (row.state()) {
            case NOT_OWNED -> Component.translatable("tensura_interface.abilities.resist.not_owned");
            case LEARNING -> Component.translatable("tensura_interface.abilities.learn_points",
                    Fmt.exact(row.learnPoints()), Fmt.exact(row.learnNeeded()));
            case OWNED -> Component.translatable("tensura_interface.abilities.resist.bar_owned",
                    row.mastered()
                            ? Component.translatable("tensura_interface.abilities.mastered")
                            : Component.translatable("tensura_interface.abilities.mastery",
                            Fmt.exact(Math.max(0.0, row.mastery())), Fmt.exact(row.maxMastery())),
                    Component.translatable(row.toggled()
                            ? "tensura_interface.abilities.resist.on"
                            : "tensura_interface.abilities.resist.off"));
        };
    }

    /**
     * Rebuilds only when the row id or the wrap width differs from the cached pair.
     */
    private void ensureDescription(Row row, Font font, AbilitiesLayout layout, Player player) {
        if (row.id().equals(descFor) && descForWidth == layout.descW) return;
        descFor = row.id();
        descForWidth = layout.descW;

        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> source = new ArrayList<>();
        // Obtain steps come only from the Rebalanced mod; without it the text is just the
        // description.
        List<String> steps = Mods.tensuraRebalanced()
                ? SkillNumbersTabCompat.obtain(player, row.id()) : List.of();
        descObtain = steps;
        // Keep the full list for hover reveal; the panel shows the compact digest above it.
        descFull = Mods.tensuraRebalanced() && !steps.isEmpty()
                ? SkillNumbersTabCompat.obtainFull(player, row.id()) : List.of();

        Component prefix = SageLine.Prefix.ANSWER.text().copy().withColor(0x8FF3FF);
        Component detail;
        // A failing description call yields an empty body instead of aborting the panel.
        try {
            detail = row.skill().getSkillDescription();
        } catch (RuntimeException ignored) {
            detail = Component.empty();
        }
        MutableComponent body = Component.empty().append(prefix).append(" ").append(detail);

        // With steps, the order is the obtain block, a blank line, a "what it does" heading, then
        // the description.
        if (steps.isEmpty()) {
            lines.addAll(font.split(body, layout.descW));
        } else {
            lines.addAll(obtainLines(font, steps, layout.descW, source));
            lines.add(FormattedCharSequence.EMPTY);
            lines.addAll(font.split(heading("tensura_interface.abilities.resist.what_it_does"), layout.descW));
            lines.addAll(font.split(body, layout.descW));
        }
        while (source.size() < lines.size()) source.add(-1);
        descLines = List.copyOf(lines);
        descSource = List.copyOf(source);
    }

    /**
     * Rebuilds when the width changes or refresh has reset placeholderWidth to -1. It records the
     * rules and counts it used so refresh can detect staleness.
     */
    private void ensurePlaceholder(Font font, AbilitiesLayout layout, Player player) {
        if (placeholderWidth == layout.descW) return;
        placeholderWidth = layout.descW;
        List<String> rules = Mods.tensuraRebalanced()
                ? SkillNumbersTabCompat.obtainRules(player) : List.of();
        placeholderRules = rules;
        placeholderCounts = summaryCounts();

        List<FormattedCharSequence> lines = new ArrayList<>();
        MutableComponent summary = Component.translatable("tensura_interface.abilities.resist.summary",
                total(), count(State.OWNED), count(State.LEARNING));
        MutableComponent intro = Component.empty()
                .append(SageLine.Prefix.ANSWER.text().copy().withColor(0x8FF3FF)).append(" ").append(summary);
        lines.addAll(font.split(intro, layout.descW));
        lines.addAll(font.split(Component.translatable("tensura_interface.abilities.resist.select_hint"), layout.descW));
        if (!rules.isEmpty()) {
            lines.add(FormattedCharSequence.EMPTY);
            lines.addAll(font.split(heading("tensura_interface.abilities.resist.rules"), layout.descW));
            lines.addAll(bullets(font, rules, layout.descW, null));
        }
        placeholderLines = List.copyOf(lines);
    }

    /**
     * Convenience form that records no source indices.
     */
    public static List<FormattedCharSequence> obtainLines(Font font, List<String> steps, int width) {
        return obtainLines(font, steps, width, null);
    }

    /** Wraps acquisition steps under a heading; records each wrapped line's source index when asked. */
    public static List<FormattedCharSequence> obtainLines(Font font, List<String> steps, int width,
                                                          List<Integer> source) {
        // Empty steps produce no heading at all.
        List<FormattedCharSequence> out = new ArrayList<>();
        if (steps.isEmpty()) return out;
        List<FormattedCharSequence> header = font.split(heading("tensura_interface.abilities.how_to_obtain"), width);
        out.addAll(header);
        // Heading lines map to no step.
        if (source != null) for (int i = 0; i < header.size(); i++) source.add(-1);
        out.addAll(bullets(font, steps, width, source));
        return out;
    }

    /**
     * Sub-steps, as decided by isSub, lose their two leading characters and get an indented dot
     * instead of a bullet. Text wraps to the width minus the marker width, never under 40 pixels.
     * Each wrapped line records its step index when a source list is given.
     */
    private static List<FormattedCharSequence> bullets(Font font, List<String> steps, int width,
                                                       List<Integer> source) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (int index = 0; index < steps.size(); index++) {
            String step = steps.get(index);
            boolean nested = SkillNumbersTabCompat.isSub(step);
            String text = nested ? step.substring("  ".length()) : step;
            String marker = nested ? "   · " : "• ";
            int markerWidth = font.width(marker);
            int boundary = leadEnd(text);
            // Masking off alpha passes a plain RGB value to withColor.
            Style tail = Style.EMPTY.withColor((nested ? 0xB8862E : 0xE5BE5E) & 0xFFFFFF);
            var pieces = font.getSplitter().splitLines(text, Math.max(40, width - markerWidth), Style.EMPTY);
            for (int part = 0; part < pieces.size(); part++) {
                FormattedCharSequence lead = part == 0
                        ? FormattedCharSequence.forward(marker, Style.EMPTY.withColor(nested ? Palette.muted() & 0xFFFFFF : 0xEFE6CF))
                        : FormattedCharSequence.forward(" ".repeat(Math.max(1, Math.round((float) markerWidth / Math.max(1, font.width(" "))))), Style.EMPTY);
                FormattedCharSequence body;
                String piece = pieces.get(part).getString();
                // The lead-in is coloured only on the first wrapped piece and only when it lies
                // wholly within it; otherwise the piece is drawn plain.
                if (part == 0 && boundary > 0 && boundary <= piece.length()) {
                    body = FormattedCharSequence.composite(
                            FormattedCharSequence.forward(piece.substring(0, boundary), tail),
                            FormattedCharSequence.forward(piece.substring(boundary), Style.EMPTY));
                } else {
                    body = FormattedCharSequence.forward(piece, Style.EMPTY);
                }
                out.add(FormattedCharSequence.composite(lead, body));
                if (source != null) source.add(index);
            }
        }
        return out;
    }

    /** End of the lead-in: just past the earliest ": " or "? " within the first 48 chars, or -1. */
    static int leadEnd(String text) {
        // "Kill: ten mobs" has ": " at 4, so this returns 5, keeping the colon in the lead-in and
        // the space outside it. A marker at index 0 or at 48 and beyond is ignored.
        int best = -1;
        for (String marker : new String[] {": ", "? "}) {
            int at = text.indexOf(marker);
            if (at > 0 && at < 48 && (best < 0 || at + 1 < best)) best = at + 1;
        }
        return best;
    }

    /**
     * The translated text is upper-cased with the root locale, so the result does not vary with
     * the system locale.
     */
    private static Component heading(String key) {
        return Component.literal(Component.translatable(key).getString().toUpperCase(Locale.ROOT))
                .withColor(0xF0CC6E);
    }

    /**
     * Returns a visible-row index that callers add listScroll to. Slots past the end of `shown`
     * never match, and an open survival sheet disables hits.
     */
    private int rowIndexAt(AbilitiesLayout layout, double mouseX, double mouseY) {
        if (layout.f.survival() && sheetOpen) return -1;
        for (int i = 0; i < layout.rows; i++) {
            if (listScroll + i >= shown.size()) break;
            if (layout.row(i).contains(mouseX, mouseY)) return i;
        }
        return -1;
    }

    private boolean detailVisible(AbilitiesLayout layout) {
        return !layout.f.survival() || sheetOpen;
    }

    /**
     * Order matters: the back button, then the list scrollbar, then rows, then the detail
     * scrollbar. Any button on a row consumes the click but only the left button selects. Clicks
     * elsewhere inside either well are still swallowed.
     */
    public boolean mouseClicked(AbilitiesLayout layout, double mouseX, double mouseY, int button) {
        boolean survival = layout.f.survival();
        if (survival && sheetOpen && !layout.back.isEmpty() && layout.back.contains(mouseX, mouseY)) {
            sheetOpen = false;
            return true;
        }
        if (!(survival && sheetOpen) && listBar.mouseClicked(mouseX, mouseY, button)) {
            dragList = true;
            listScroll = listBar.offset();
            return true;
        }
        int hit = rowIndexAt(layout, mouseX, mouseY);
        if (hit >= 0) {
            if (button == 0) select(shown.get(listScroll + hit), survival);
            return true;
        }
        if (detailVisible(layout) && descBar.mouseClicked(mouseX, mouseY, button)) {
            dragDesc = true;
            setDetailScroll(descBar.offset());
            return true;
        }
        return layout.listWell.contains(mouseX, mouseY) || layout.detailWell.contains(mouseX, mouseY);
    }

    /**
     * Keeps feeding the scrollbar grabbed on press until release.
     */
    public boolean mouseDragged(double mouseX, double mouseY) {
        if (dragList) {
            listBar.mouseDragged(mouseX, mouseY);
            listScroll = listBar.offset();
            return true;
        }
        if (dragDesc) {
            descBar.mouseDragged(mouseX, mouseY);
            setDetailScroll(descBar.offset());
            return true;
        }
        return false;
    }

    /**
     * Clears both bars and flags unconditionally, so a release anywhere ends any drag.
     */
    public void mouseReleased() {
        listBar.mouseReleased();
        descBar.mouseReleased();
        dragList = false;
        dragDesc = false;
    }

    /**
     * The list scrolls when hovered and not covered by the sheet; otherwise a visible detail panel
     * scrolls.
     */
    public boolean mouseScrolled(AbilitiesLayout layout, double mouseX, double mouseY, double scrollY) {
        boolean survival = layout.f.survival();
        if (layout.listWell.contains(mouseX, mouseY) && !(survival && sheetOpen)) {
            listBar.scroll(scrollY, 1);
            listScroll = listBar.offset();
            return true;
        }
        if (detailVisible(layout) && layout.detailWell.contains(mouseX, mouseY)) {
            descBar.scroll(scrollY, 1);
            setDetailScroll(descBar.offset());
            return true;
        }
        return false;
    }

    /**
     * Routes the offset to whichever text renderDetail is currently drawing: the description when
     * a row is selected, else the placeholder.
     */
    private void setDetailScroll(int offset) {
        if (selectedRow().isPresent()) descScroll = offset;
        else placeholderScroll = offset;
    }

    /**
     * Escape only closes an open survival sheet. Arrow keys need a non-empty list; with no
     * selection, both Down and Up land on index 0 because the target is clamped.
     */
    public boolean keyPressed(AbilitiesLayout layout, int key) {
        if (key == InputConstants.KEY_ESCAPE && layout.f.survival() && sheetOpen) {
            sheetOpen = false;
            return true;
        }
        if ((key != InputConstants.KEY_DOWN && key != InputConstants.KEY_UP) || shown.isEmpty()) return false;
        int at = -1;
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).id().equals(selected)) {
                at = i;
                break;
            }
        }
        int target = Math.max(0, Math.min(shown.size() - 1, at + (key == InputConstants.KEY_DOWN ? 1 : -1)));
        // Arrow selection passes compact false, so it never opens the sheet.
        select(shown.get(target), false);
        // Scrolls just enough to bring the target into view: with 9 rows at offset 0, moving to
        // index 9 sets offset 1.
        if (target < listScroll) listBar.setOffset(target);
        else if (target >= listScroll + layout.rows) listBar.setOffset(target - layout.rows + 1);
        listScroll = listBar.offset();
        return true;
    }

    /**
     * Hovering a row gives a four-line summary. Over the detail panel with the Rebalanced mod,
     * Shift shows the numbers block; otherwise the hovered wrapped line shows its full obtain step
     * when that differs from the compact one.
     */
    public List<Component> tooltip(AbilitiesLayout layout, int mouseX, int mouseY) {
        int hit = rowIndexAt(layout, mouseX, mouseY);
        if (hit >= 0) {
            Row row = shown.get(listScroll + hit);
            return List.of(row.name(), typeLine(row).copy().withStyle(ChatFormatting.GRAY), stateText(row).copy().withStyle(ChatFormatting.GRAY),
                    Component.translatable("tensura_interface.abilities.resist.row_help").withStyle(ChatFormatting.DARK_GRAY));
        }
        Optional<Row> selectedRow = selectedRow();
        if (selectedRow.isEmpty() || !detailVisible(layout) || !layout.detailWell.contains(mouseX, mouseY)
                || !Mods.tensuraRebalanced()) {
            return null;
        }
        var client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (Screen.hasShiftDown()) {
            List<String> numbers = RebalancedCompat.numbersBlock(player, selectedRow.get().id());
            if (numbers.isEmpty()) return null;
            List<Component> tip = new ArrayList<>();
            tip.add(Component.translatable("tensura_interface.menu.skills.numbers"));
            wrapInto(tip, numbers, "");
            return tip;
        }
        int lineIndex = descScroll + (mouseY - descTop) / Math.max(1, layout.descPitch);
        if (mouseY < descTop || lineIndex < 0 || lineIndex >= descSource.size()) return null;
        int step = descSource.get(lineIndex);
        // Lines mapped to -1, indices past either list, and steps whose full text equals the
        // compact text show no tooltip.
        if (step < 0 || step >= descObtain.size() || step >= descFull.size()
                || descFull.get(step).equals(descObtain.get(step))) return null;
        String full = descFull.get(step);
        List<Component> tip = new ArrayList<>();
        tip.add(Component.translatable("tensura_interface.abilities.resist.full_list"));
        wrapInto(tip, List.of(SkillNumbersTabCompat.isSub(full)
                ? full.substring("  ".length()) : full), "");
        return tip;
    }

    private static void wrapInto(List<Component> out, List<String> lines, String prefix) {
        Font font = Minecraft.getInstance().font;
        // Wrap width is the scaled window width minus 40, clamped to 120..300, so a 427-wide
        // window wraps at 300.
        int width = Math.max(120, Math.min(300, Minecraft.getInstance().getWindow().getGuiScaledWidth() - 40));
        for (String line : lines) {
            for (var wrapped : font.getSplitter().splitLines(prefix + line, width, Style.EMPTY)) {
                // Each wrapped line is rebuilt from its plain string, so only the gray styling
                // remains.
                out.add(Component.literal(wrapped.getString()).withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
