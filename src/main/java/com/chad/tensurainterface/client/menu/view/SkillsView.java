/*
 * Runs the skills tab of the menu: a list of the player's skills for one of three kinds, narrowed
 * by category chips or a dropdown and by search text; a detail pane for the selected skill; and a
 * dock that edits the 8 bar slots of any of the 9 presets, plus deep slots when a providing mod is
 * loaded. Kind, category, search, per-kind selection, viewed preset and list scroll are static, so
 * they carry over to the next instance, while widgets and popovers are rebuilt in init. Mouse
 * input runs a small press state machine: mouseClicked records what was pressed, mouseDragged
 * starts a drag past 3 pixels, and mouseReleased resolves the drop. Binds go through SkillBar and
 * are tracked per slot by BindTracker, whose server vetoes pollBinds reads each frame. tick
 * refreshes the catalog every 5 ticks, and render draws subtabs, chips, list, detail and dock
 * before renderOverlay adds the drag ghost, popovers and tooltips.
 */
package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.client.compat.rebalanced.RebalancedCompat;
import com.chad.tensurainterface.client.compat.rebalanced.SkillNumbersTabCompat;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuContext;
import com.chad.tensurainterface.client.menu.MenuTabView;
import com.chad.tensurainterface.client.menu.data.SkillCatalog;
import com.chad.tensurainterface.client.menu.data.SkillEntry;
import com.chad.tensurainterface.client.menu.data.SkillKind;
import com.chad.tensurainterface.client.menu.layout.AbilitiesLayout;
import com.chad.tensurainterface.client.menu.layout.TabFrame;
import com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView;
import com.chad.tensurainterface.client.menu.view.abilities.BindTracker;
import com.chad.tensurainterface.client.menu.view.abilities.SeenSkills;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.menu.view.prestige.FitText;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel;
import com.chad.tensurainterface.client.skills.DeepSlots;
import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.client.skills.SkillKeys;
import com.chad.tensurainterface.client.skills.SlotView;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Bar;
import com.chad.tensurainterface.client.ui.widget.Chip;
import com.chad.tensurainterface.client.ui.widget.IconButton;
import com.chad.tensurainterface.client.ui.widget.Keycap;
import com.chad.tensurainterface.client.ui.widget.ListRow;
import com.chad.tensurainterface.client.ui.widget.Medallion;
import com.chad.tensurainterface.client.ui.widget.Pill;
import com.chad.tensurainterface.client.ui.widget.Popover;
import com.chad.tensurainterface.client.ui.widget.PresetButton;
import com.chad.tensurainterface.client.ui.widget.SageLine;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;
import com.chad.tensurainterface.client.ui.widget.SkillSlot;
import com.chad.tensurainterface.client.ui.widget.TButton;
import com.chad.tensurainterface.client.ui.widget.TTextField;
import com.chad.tensurainterface.client.ui.widget.Toggle;
import com.chad.tensurainterface.compat.Mods;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.ModList;

import org.lwjgl.glfw.GLFW;

/**
 * The Skills tab: one subtab per skill kind, category chips and search, the
 * skill list on the left, the selected skill's detail on the right, and the
 * dock with the preset rail, the 8 bar slots and the optional deep slots.
 */
public final class SkillsView implements MenuTabView, TabExtras {

    // ---------------------------------------------------------------- shared
    // Kind, category, search and the per-kind selection survive tab switches.
    private static SkillKind kind = SkillKind.SKILL;
    /**
     * Null stands for the "All" chip, which sits at index 0 of the chip row ahead of the kind's
     * own categories.
     */
    private static Enum<?> category;
    /**
     * Kept equal to the search box text by its responder, so "f:" tokens written by the filter
     * popover also land here and reach catalog.query.
     */
    private static String search = "";
    /**
     * One remembered id per kind, so each subtab gets its own pick back when the user returns to
     * it; select() files an entry under its own kind, not the current one.
     */
    private static final java.util.EnumMap<SkillKind, ResourceLocation> SELECTED =
            new java.util.EnumMap<>(SkillKind.class);
    /** The preset the editor is viewing; -1 until first open, then the active preset. */
    private static int viewedPreset = -1;
    /**
     * Index into shown of the first visible row; after a change it is usually read back from
     * listBar.offset(), so it holds whatever offset the scrollbar accepted.
     */
    private static int listScroll;

    /**
     * Index i here lines up with L.subtabs[i], KIND_ICONS[i] and KIND_ICON_H[i] in renderSubtabs
     * and mouseClicked.
     */
    private static final SkillKind[] KINDS = SkillKind.values();
    // Subtab icons per kind and their raster heights.
    private static final net.minecraft.resources.ResourceLocation[] KIND_ICONS = {
            com.chad.tensurainterface.client.menu.view.abilities.TabPaint.SKILL_TAB,
            com.chad.tensurainterface.client.menu.view.abilities.TabPaint.MAGIC_TAB,
            com.chad.tensurainterface.client.menu.view.abilities.TabPaint.BATTLEWILL_TAB,
    };
    /**
     * The icon is drawn (16 - height) / 2 pixels below the tab top, so the 13-high third icon sits
     * 1 pixel lower (3 / 2 in integer maths) and the others sit flush.
     */
    private static final int[] KIND_ICON_H = { 16, 16, 13 };

    // ---------------------------------------------------------------- instance
    private MenuContext ctx;
    /**
     * Built from the body rect in init; its survival() and regular() flags pick the sheet
     * behaviour, the hint wording and the label spacing.
     */
    private TabFrame frame;
    /**
     * Replaced in init and again by setKind, because the battlewill layout differs; listBar's
     * track has to be reset from it each time.
     */
    private AbilitiesLayout L;
    /**
     * Owned by this instance; refreshed in init and every 5 ticks, and used by find() to turn slot
     * ids back into entries for binding.
     */
    private final SkillCatalog catalog = new SkillCatalog();
    /**
     * The sorted result of requery; a visible row r shows shown.get(listScroll + r).
     */
    private List<SkillEntry> shown = List.of();

    /**
     * Both scrollbars start with an empty track; init sets the list track, and renderDetail
     * recomputes the description track each frame.
     */
    private final Scrollbar listBar = new Scrollbar(Rect.EMPTY);
    private final Scrollbar descBar = new Scrollbar(Rect.EMPTY);

    /**
     * searchBox is created in every init; nameBox is null when the layout has no name field, so
     * every use checks for null.
     */
    private TTextField searchBox;
    private TTextField nameBox;
    /**
     * The name last loaded or committed; commitRename sends nothing while the box still matches
     * it.
     */
    private String nameOriginal = "";
    private TButton setActiveBtn;
    private TButton clearBtn;
    private TButton lockBtn;
    private com.chad.tensurainterface.client.ui.widget.Toggle toggleBtn;

    /** Slot awaiting a skill: the next row click or bind key fills it. */
    private int armed = -1;
    /** Row picked by a click; a following slot click binds it. */
    private ResourceLocation picked;
    /**
     * The mode that list-started binds use; select resets it to 0, and pickMode changes it when
     * the armed slot does not already hold the skill.
     */
    private int pendingMode;

    /**
     * Records, per bar slot, pending binds, success times and veto times; the dock reads them for
     * slot flags and pollBinds reads its vetoes.
     */
    private final com.chad.tensurainterface.client.menu.view.abilities.BindTracker binds =
            new com.chad.tensurainterface.client.menu.view.abilities.BindTracker();

    /** State of the all-resistances section. */
    private final com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView resists =
            new com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView();
    /**
     * Null when the layout has no filter button or shows the category dropdown; render checks for
     * null before drawing the outline around it.
     */
    private com.chad.tensurainterface.client.ui.widget.IconButton resistsBtn;
    // Whether the search hint currently shows the resistances wording.
    private boolean hintResists;

    /**
     * Scratch array of one result per bar slot; binds.poll fills it each frame, and pollBinds
     * nulls every entry after reading so no veto is answered twice.
     */
    private final com.chad.tensurainterface.client.menu.view.abilities.BindTracker.Result[] outcome =
            new com.chad.tensurainterface.client.menu.view.abilities.BindTracker.Result[8];

    /**
     * The Look objects are made once in the constructor and reset with clear() each frame, so
     * painting the dock creates no new slot looks.
     */
    private final SkillSlot.Look[] looks = new SkillSlot.Look[8];
    private final SkillSlot.Look[] deepLooks = new SkillSlot.Look[3];

    // ------------------------------------------------------------ interaction
    private enum Press { NONE, ROW, SLOT, SCROLL_LIST, SCROLL_DESC }
    private Press press = Press.NONE;
    /**
     * The list entry under a row press; set back to null when the drag ends or the key-bind path
     * consumes it.
     */
    private SkillEntry pressEntry;
    /**
     * The bar slot under a slot press; -1 once the release is handled.
     */
    private int pressSlot = -1;

    /**
     * Visible row index (not an index into shown) of the pressed row; renderOverlay uses it to
     * anchor the guide line at that row.
     */
    private int pressRowIndex = -1;
    /**
     * Where the press began; mouseDragged only starts a drag once the pointer is more than 3
     * pixels from here.
     */
    private double pressX;
    private double pressY;
    /**
     * Set only by mouseDragged after the threshold, and cleared by release, Escape, a key bind or
     * shown().
     */
    private boolean dragging;
    /**
     * Last pointer position from render or mouseDragged; key handlers have no coordinates of their
     * own, so slotAt and hoverTarget use these.
     */
    private int mouseX;
    private int mouseY;
    /**
     * Set by the arrow keys and cleared by any mouse click; while set, bind keys act on the
     * selection even when the pointer is over no row.
     */
    private boolean keyboardMode;

    /**
     * filterPop and slotPop exist after init; categoryPop and presetPop stay null until first
     * opened, which is why popovers() skips nulls.
     */
    private Popover filterPop;
    private Popover slotPop;
    private Popover categoryPop;
    private Popover presetPop;

    /** Which slot the right-click popover belongs to. */
    private int slotPopUi = -1;
    /** How long Clear Bar waits for its confirming second click. */
    private static final long CONFIRM_MS = 2000;
    /**
     * Zero means not confirming, since Motion.now() is past it; clearBarClicked sets it CONFIRM_MS
     * ahead on the first click.
     */
    private long clearConfirmUntil;
    /**
     * The toast shows on the sage line until this time; showToast sets it 2000 ms ahead.
     */
    private long toastUntil;
    private Component toast;

    /** Ticks to wait after a toggle before the toggle is enabled again. */
    private int toggleCooldown;
    /**
     * Together with lastPresetClicked, detects a second left click on the same rail preset within
     * 300 ms.
     */
    private long lastPresetClickAt;
    private int lastPresetClicked = -1;
    /** When the viewed or active preset last changed; drives the medallion. */
    private long presetChangedAt = Long.MIN_VALUE;
    /** Tick counter for the periodic refreshes. */
    private int age;

    /** Survival layout: whether the detail sheet is open. */
    private boolean sheetOpen;
    /**
     * Start time of the survival sheet slide, read by renderDetail's 140-step easing.
     */
    private long sheetOpenedAt;
    /** Description scroll + the wrapped lines it scrolls over. */
    private int descScroll;
    /**
     * May end with a blank line and the Rebalanced obtain lines that ensureDescription appends.
     */
    private List<net.minecraft.util.FormattedCharSequence> descLines = List.of();
    /** Label/value rows shown above the description. */
    private List<String[]> sageRows = List.of();
    /** Which entry and width the wrapped description was built for. */
    private ResourceLocation descFor;
    /**
     * The second half of the description cache key; a layout with a different descW forces a
     * rewrap even for the same entry.
     */
    private int descForWidth;

    /**
     * Fills the 8 bar looks and 3 deep looks that renderDock later reuses.
     */
    public SkillsView() {
        for (int i = 0; i < 8; i++) looks[i] = new SkillSlot.Look();
        for (int i = 0; i < 3; i++) deepLooks[i] = new SkillSlot.Look();
    }

    /** Skills the player has not seen yet; 0 without a player. */
    public static int newSkillCount(net.minecraft.client.player.LocalPlayer player) {
        // Builds its own catalog rather than touching any open view, then lets SeenSkills count
        // the ids it has not marked seen.
        if (player == null) return 0;
        SkillCatalog catalog = new SkillCatalog();
        catalog.refresh(player);
        java.util.List<ResourceLocation> ids = new java.util.ArrayList<>();
        for (SkillEntry entry : catalog.all()) ids.add(entry.id());
        return SeenSkills.countNew(player.getUUID(), ids);
    }

    // -------------------------------------------------------------- debug/live
    public double[] debugRowCenter(int rowIndex) {
        // The centre of a visible row as {x, y}, from the current layout.
        Rect r = L.row(rowIndex);
        return new double[] { r.x() + r.w() / 2.0, r.y() + r.h() / 2.0 };
    }

    public double[] debugSlotCenter(int slot) {
        // The centre of bar slot rect `slot` as {x, y}.
        Rect r = L.slot(slot);
        return new double[] { r.x() + r.w() / 2.0, r.y() + r.h() / 2.0 };
    }

    public double[] debugPresetCenter(int preset) {
        // Uses the compact preset chip when the layout has one, else the rail button for that
        // preset.
        Rect r = L.presetChip.isEmpty() ? L.preset(preset) : L.presetChip;
        return new double[] { r.x() + r.w() / 2.0, r.y() + r.h() / 2.0 };
    }

    /**
     * The static viewed preset, 0..8 after the first init.
     */
    public int debugViewedPreset() {
        return viewedPreset;
    }

    public double[] debugNameCenter(int preset) {
        // Null when the layout has no name field; the argument is not read.
        return L.nameField.isEmpty() ? null
                : new double[] { L.nameField.x() + L.nameField.w() / 2.0,
                        L.nameField.y() + L.nameField.h() / 2.0 };
    }

    /** A preset's persisted name. */
    public String debugPresetName(int preset) {
        // Reads the stored name straight from SkillBar.
        return SkillBar.presetName(preset);
    }

    public double[] debugSearchCenter(int preset) {
        // A point 20 pixels into the search box, at its vertical middle; the argument is not read.
        return new double[] { L.search.x() + 20, L.search.y() + L.search.h() / 2.0 };
    }

    /**
     * Null when chip is past the chip count; the y value is a fixed 7 pixels below the chip top.
     */
    public double[] debugChip(int chip) {
        List<Rect> chips = chipRects();
        return chip < chips.size()
                ? new double[] { chips.get(chip).x() + chips.get(chip).w() / 2.0,
                        chips.get(chip).y() + 7 }
                : null;
    }

    /**
     * Uses a fixed 8-pixel offset from the tab top for y.
     */
    public double[] debugSubtab(int index) {
        Rect r = L.subtabs[index];
        return new double[] { r.x() + r.w() / 2.0, r.y() + 8 };
    }

    /**
     * Null with no selection shown or a mode index past the chips that fit in the row.
     */
    public double[] debugModeChip(int mode) {
        Optional<SkillEntry> sel = selected();
        if (sel.isEmpty()) return null;
        List<ModeChip> chips = modeChips(sel.get());
        return mode < chips.size()
                ? new double[] { chips.get(mode).r().x() + chips.get(mode).r().w() / 2.0,
                        chips.get(mode).r().y() + 6 }
                : null;
    }

    /**
     * Each of the 8 slots adds "-" when empty or the skill id and mode joined by '#', after a
     * header with viewed, active and armed.
     */
    public String debugSlots() {
        StringBuilder s = new StringBuilder(
                "viewed=" + viewedPreset + " active=" + active() + " armed=" + armed + " :");
        for (int i = 0; i < 8; i++) {
            SlotView v = slotView(i);
            s.append(' ').append(v.isEmpty() ? "-" : v.skillId() + "#" + v.mode());
        }
        return s.toString();
    }

    /**
     * Adds " (not shown)" when the remembered id is filtered out of shown, or the resistances
     * section hides it.
     */
    public String debugSelected() {
        return String.valueOf(SELECTED.get(kind)) + (selected().isPresent() ? "" : " (not shown)");
    }

    /**
     * Space-separated ids of the current list, in sorted order.
     */
    public String debugShown() {
        StringBuilder s = new StringBuilder();
        for (SkillEntry e : shown) s.append(e.id()).append(' ');
        return s.toString().trim();
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void init(MenuContext ctx, Rect body) {
        // Called whenever the tab is rebuilt; widgets are created fresh, while the static state
        // keeps the previous view's kind, search and preset.
        this.ctx = ctx;
        this.frame = TabFrame.of(body);
        // The second argument selects the battlewill layout variant.
        this.L = new AbilitiesLayout(frame, kind == SkillKind.BATTLEWILL);

        LocalPlayer player = ctx.player();
        // Covers the initial -1 and any value outside the 9 presets: e.g. -1 becomes the active
        // preset, say 3, and stays 3 on later inits.
        if (viewedPreset < 0 || viewedPreset > 8) {
            viewedPreset = SkillBar.activePreset(player);
        }

        // The catalog must be filled before seeding and requery, since both read catalog.all() or
        // query it.
        catalog.refresh(player);
        // The seen-set learns the current catalog without marking anything read.
        List<ResourceLocation> catalogIds = new java.util.ArrayList<>();
        for (SkillEntry e : catalog.all()) catalogIds.add(e.id());
        if (player != null) com.chad.tensurainterface.client.menu.view.abilities.SeenSkills
                .seed(player.getUUID(), catalogIds);
        // Runs before the scrollbar tracks are set, so the list uses the existing listScroll
        // clamped against the new content.
        requery();
        resists.refresh(player, search, L);

        listBar.setTrack(L.scrollTrack);
        descBar.setTrack(L.descScroll);

        // The same font measures both text fields.
        Font font = ctx.font();

        // Search text is capped at 50 characters.
        searchBox = new TTextField(font, L.search, Component.translatable("tensura_interface.abilities.search"));
        searchBox.setMaxLength(50);
        // Recording the section state here lets render detect a later change and swap the hint
        // only then.
        hintResists = com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active();
        searchBox.setHint(searchHint());
        searchBox.setValue(search);
        // Integer.MIN_VALUE marks a layout without a search glyph.
        if (L.searchGlyphX != Integer.MIN_VALUE) searchBox.trailingIcon(Sprites.Icon.SEARCH, 0.9f);
        // Each keystroke resets the list to the top, re-runs the query, and refreshes the
        // resistances section with the same text.
        searchBox.setResponder(s -> {
            search = s;
            listScroll = 0;
            requery();
            resists.refresh(ctx.player(), s, L);
        });
        ctx.addWidget(searchBox);

        // The funnel opens filterPop; layouts without a filter button get no filter popover
        // opener.
        if (!L.filterButton.isEmpty()) {
            ctx.addWidget(new com.chad.tensurainterface.client.ui.widget.IconButton(L.filterButton,
                    Sprites.Icon.FUNNEL, Component.translatable("tensura_interface.abilities.filters"),
                    this::openFilterPopover).tooltip(() -> List.of(
                    Component.translatable("tensura_interface.abilities.filters"),
                    Component.translatable("tensura_interface.abilities.filters.desc")
                            .withStyle(ChatFormatting.GRAY))));
        }

        // The all-resistances opener sits left of the search box, only where chips are shown.
        resistsBtn = null;
        // With the dropdown, the resistances are reached through the category popover instead.
        if (!L.filterButton.isEmpty() && !L.categoryDropdown) {
            // The book sits 20 pixels left of the search box, at the filter button's height, and
            // toggles the section on each click.
            resistsBtn = ctx.addWidget(new com.chad.tensurainterface.client.ui.widget.IconButton(
                    new Rect(L.search.x() - 20, L.filterButton.y(), 16, 16),
                    Sprites.Icon.BOOK, Component.translatable("tensura_interface.abilities.all_resistances"),
                    () -> showResistances(!com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()))
                    .tooltip(() -> List.of(
                            Component.translatable("tensura_interface.abilities.all_resistances"),
                            Component.translatable("tensura_interface.abilities.all_resistances.desc")
                                    .withStyle(ChatFormatting.GRAY))));
        }

        // Opens the skill-lock section of the prestige view.
        if (!L.lockButton.isEmpty() && Mods.slimeThroneExtras()) {
            // Shown only when the layout has a lock rect and the extras mod is loaded; it jumps to
            // the prestige view's skill-lock section.
            ctx.addWidget(new com.chad.tensurainterface.client.ui.widget.IconButton(L.lockButton, Sprites.Icon.LOCK,
                    Component.translatable("tensura_interface.honour.skill_lock"),
                    () -> PrestigeView.open(PrestigeModel.Section.SKILL_LOCKS))
                    .tooltip(() -> List.of(
                            Component.translatable("tensura_interface.honour.skill_lock"),
                            Component.translatable("tensura_interface.honour.skill_lock.desc")
                                    .withStyle(ChatFormatting.GRAY),
                            Component.translatable("tensura_interface.tooltip.from_mod", modName("stextras"))
                                    .withStyle(ChatFormatting.DARK_GRAY))));
        }

        // A disabled toggle explains itself on hover when the skill cannot be toggled.
        toggleBtn = ctx.addWidget(new com.chad.tensurainterface.client.ui.widget.Toggle(
                L.toggle, L.toggleCompact,
                () -> selected().map(SkillEntry::toggled).orElse(false),
                this::toggleSelected,
                Component.translatable("tensura_interface.abilities.toggle"))
                .enabled(() -> toggleCooldown == 0
                        && selected().map(e -> e.canBeToggled() && e.canInteract()).orElse(false)
                        && detailVisible())
                .tooltip(() -> selected()
                        .filter(e -> !e.canBeToggled())
                        .isPresent() ? List.of(Component.translatable("tensura.ability_selection.untoggleable"))
                                     : null));

        // The lock button is enabled only while SkillBar allows toggling the lock of the selected
        // skill's instance; render hides it when lockVisible() is false.
        if (!L.lockDetail.isEmpty()) {
            lockBtn = ctx.addWidget(new TButton(L.lockDetail, Component.empty(), this::lockSelected)
                    .label(this::lockLabel)
                    .enabled(() -> selected().map(e -> SkillBar.canToggleLock(e.instance())).orElse(false))
                    .tooltip(this::lockTooltip));
        }

        // A preset name box only exists in layouts that reserve room for it.
        if (!L.nameField.isEmpty()) {
            nameBox = new TTextField(font, L.nameField, Component.translatable("tensura_interface.abilities.preset_name"));
            // Names longer than 20 characters cannot be typed.
            nameBox.setMaxLength(20);
            // Loads the viewed preset's name before the box is shown, so it never opens empty.
            loadPresetName();
            ctx.addWidget(nameBox);
        } else {
            nameBox = null;
        }

        // setActive and clearBar are created together, which render relies on when it styles
        // clearBtn inside the setActiveBtn check.
        if (!L.setActive.isEmpty()) {
            // The label and enabled state are suppliers, so the button relabels itself as soon as
            // the viewed preset becomes active.
            setActiveBtn = ctx.addWidget(new TButton(L.setActive, Component.empty(), this::setActive)
                    .label(() -> Component.translatable(viewedPreset != active()
                            ? "tensura_interface.abilities.set_active"
                            : "tensura_interface.abilities.active"))
                    .enabled(() -> viewedPreset != active()));

            // The first click only arms the confirm window; the tooltip names the viewed preset
            // one-based.
            clearBtn = ctx.addWidget(new TButton(L.clearBar, Component.empty(), this::clearBarClicked)
                    // A second click within CONFIRM_MS clears the bar.
                    .label(() -> Component.translatable(confirming() ? "tensura_interface.abilities.confirm"
                            : "tensura_interface.abilities.clear_bar"))
                    .tooltip(() -> List.of(Component.translatable("tensura_interface.abilities.clear_bar"),
                            Component.translatable("tensura_interface.abilities.clear_bar.desc",
                                    viewedPreset + 1).withStyle(ChatFormatting.GRAY))));
        } else {
            setActiveBtn = null;
            clearBtn = null;
        }

        // Survival: a back button closes the open detail sheet.
        if (frame.survival() && sheetOpen) {
            // Only added while the sheet is open at init time; select and Escape ask for a rebuild
            // so this button appears or goes.
            ctx.addWidget(new TButton(L.back, Component.translatable("tensura_interface.abilities.back"),
                    () -> sheetOpen = false).icon(com.chad.tensurainterface.client.ui.Sprites.Icon.BACK));
        }

        // Popovers are rebuilt last because their actions use searchBox.
        buildPopovers();
    }

    /**
     * Creates the two fixed popovers and clears the two that are built on demand.
     */
    private void buildPopovers() {
        List<Popover.Entry> filters = new ArrayList<>();
        // Each filter tag becomes an entry that writes its token into the search box.
        for (String tag : SkillCatalog.FILTERS) {
            // The superseded filter is only offered with Tensura Rebalanced.
            if (tag.equals("superseded") && !Mods.tensuraRebalanced()) continue;
            // Writing "f:tag" into the box fires the responder, so the list re-filters without any
            // other call.
            String token = "f:" + tag;
            filters.add(Popover.Entry.of(null, Component.literal(token),
                    () -> { if (searchBox != null) searchBox.setValue(token); }));
        }
        // Extra entries after the tags: open the resistances section, and clear the search text.
        filters.add(Popover.Entry.of(Sprites.Icon.BOOK,
                Component.translatable("tensura_interface.abilities.all_resistances"),
                () -> showResistances(true)));
        filters.add(Popover.Entry.of(Sprites.Icon.CLOSE,
                Component.translatable("tensura_interface.abilities.filters.clear"),
                () -> { if (searchBox != null) searchBox.setValue(""); }));
        filterPop = new Popover(filters, 16, 0);

        // The slot popover acts on whichever slot slotPopUi names when it opens.
        List<Popover.Entry> slotItems = new ArrayList<>();
        // Each slot entry has an enabled test read when shown: clear and inspect need a bound
        // slot, and the mode steps need more than one mode.
        slotItems.add(new Popover.Entry(Sprites.Icon.CLOSE,
                Component.translatable("tensura_interface.abilities.slot.clear"),
                () -> slotPopUi >= 0 && !slotView(slotPopUi).isEmpty(), () -> clearSlot(slotPopUi), null));
        slotItems.add(new Popover.Entry(Sprites.Icon.PLUS,
                Component.translatable("tensura_interface.abilities.slot.next_mode"),
                () -> slotPopUi >= 0 && slotView(slotPopUi).modeCount() > 1, () -> cycleMode(slotPopUi, false), null));
        slotItems.add(new Popover.Entry(Sprites.Icon.BACK,
                Component.translatable("tensura_interface.abilities.slot.prev_mode"),
                () -> slotPopUi >= 0 && slotView(slotPopUi).modeCount() > 1, () -> cycleMode(slotPopUi, true), null));
        slotItems.add(new Popover.Entry(Sprites.Icon.EYE,
                Component.translatable("tensura_interface.abilities.slot.inspect"),
                () -> slotPopUi >= 0 && !slotView(slotPopUi).isEmpty(),
                () -> inspect(slotView(slotPopUi).skillId()), null));
        // Width follows the widest label, at least 96.
        int w = 96;
        // Each label gets 24 pixels for the icon and 8 of padding: a 90-pixel label gives 122,
        // while a 60-pixel label stays at 96.
        for (Popover.Entry e : slotItems) w = Math.max(w, TextStyles.width(e.label()) + 24 + 8);
        slotPop = new Popover(slotItems, 16, w);

        // Category and preset popovers are built when opened, so counts and presets are current.
        categoryPop = null;
        presetPop = null;
    }

    /**
     * Opening any popover closes the others first, so at most one is open at a time.
     */
    private void openFilterPopover() {
        closePopovers();
        filterPop.openBelow(L.filterButton, true, guiW(), guiH());
    }

    /**
     * Rebuilt on every open so the counts in brackets match the catalog at that moment.
     */
    private void openCategoryPopover() {
        closePopovers();
        List<Popover.Entry> items = new ArrayList<>();
        // The "All" entry counts every entry of the kind by passing a null category.
        items.add(Popover.Entry.of(null, Component.translatable("tensura_interface.abilities.all")
                .append(" (" + catalog.count(kind, null) + ")"), () -> setCategory(null)));
        // One entry per category of the current kind, in the order kind.categories() returns.
        for (Enum<?> cat : kind.categories()) {
            items.add(Popover.Entry.of(null,
                    TabPaint.plain(SkillKind.categoryName(cat)).copy().append(" (" + catalog.count(kind, cat) + ")"),
                    () -> setCategory(cat)));
        }
        // In dropdown layouts this is the way into the resistances section.
        if (kind == SkillKind.SKILL) {
            items.add(Popover.Entry.of(Sprites.Icon.BOOK,
                    Component.translatable("tensura_interface.abilities.all_resistances")
                            .append(" (" + resists.total() + ")"),
                    () -> showResistances(true)));
        }
        // While the section is open, a back entry is put in front of all others at index 0.
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
            items.add(0, Popover.Entry.of(Sprites.Icon.BACK,
                    Component.translatable("tensura_interface.abilities.resist.back"), () -> showResistances(false)));
        }
        categoryPop = new Popover(items, 16, 0);
        // Opens 2 pixels below the chip row, at the chip row's left edge.
        categoryPop.open(L.chipX, L.chipY + L.chipH + 2, guiW(), guiH());
    }

    /**
     * Lists all 9 presets with their stored names; picking one only changes the viewed preset.
     */
    private void openPresetPopover() {
        closePopovers();
        List<Popover.Entry> items = new ArrayList<>();
        int active = active();
        // Labels are one-based, e.g. preset index 2 shows as "3  name".
        for (int i = 0; i < 9; i++) {
            int p = i;
            String name = SkillBar.presetName(p);
            // The active preset wears the crown.
            items.add(Popover.Entry.of(p == active ? Sprites.Icon.CROWN : null,
                    Component.literal((p + 1) + "  " + name).withStyle(p == viewedPreset
                            ? ChatFormatting.WHITE : ChatFormatting.GRAY),
                    () -> viewPreset(p)));
        }
        // Set Active is only enabled while the viewed preset differs from the active one.
        items.add(new Popover.Entry(Sprites.Icon.CHECK,
                Component.translatable("tensura_interface.abilities.set_active"),
                () -> viewedPreset != active(), this::setActive, null));
        // Goes through the same two-click confirm as the Clear Bar button.
        items.add(Popover.Entry.of(Sprites.Icon.CLOSE,
                Component.translatable("tensura_interface.abilities.clear_bar"), this::clearBarClicked));
        presetPop = new Popover(items, 16, 0);
        presetPop.openBelow(L.presetChip, true, guiW(), guiH());
    }

    /**
     * Closes every built popover; null ones are never listed.
     */
    private void closePopovers() {
        for (Popover p : popovers()) p.close();
    }

    /**
     * Lists only the popovers built so far, in a fixed order that mouseClicked and keyPressed use
     * to route input to the open one.
     */
    private List<Popover> popovers() {
        List<Popover> all = new ArrayList<>(4);
        if (filterPop != null) all.add(filterPop);
        if (slotPop != null) all.add(slotPop);
        if (categoryPop != null) all.add(categoryPop);
        if (presetPop != null) all.add(presetPop);
        return all;
    }

    /**
     * True when any popover is open; used to block tooltips and scrolling and to report captured
     * input.
     */
    private boolean anyPopover() {
        for (Popover p : popovers()) if (p.isOpen()) return true;
        return false;
    }

    /** The tab became visible again: drop any arm, pick or drag. */
    @Override
    public void shown() {
        // Clears transient pointer state so a press left over from before the tab was hidden
        // cannot bind anything.
        armed = -1;
        picked = null;
        dragging = false;
    }

    @Override
    public void removed() {
        commitRename();
        com.chad.tensurainterface.client.menu.view.abilities.SeenSkills.save();
        com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.setActive(false);
    }

    @Override
    public void tick() {
        // Counts the toggle lock-out down to zero, one step per tick.
        if (toggleCooldown > 0) toggleCooldown--;

        // An unfocused preset name box commits its edit.
        if (nameBox != null && !ctx.isFocused(nameBox)) {
            // Commits a pending rename whenever the box loses focus, before the reload below could
            // overwrite the typed text.
            commitRename();
            // Pick up names changed elsewhere.
            if (age % 20 == 0 && !nameBox.getValue().equals(SkillBar.presetName(viewedPreset))) {
                // Every 20 ticks, an unfocused box whose text differs from the stored name is
                // reloaded.
                loadPresetName();
            }
        }

        // age is read by the 20-tick check before it is incremented, so that check also runs on
        // the first tick at age 0.
        age++;
        // Every 5 ticks the catalog and list are rebuilt, so newly learned or lost skills appear
        // without reopening the menu.
        if (age % 5 == 0) {
            catalog.refresh(ctx.player());
            requery();
            if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
                resists.refresh(ctx.player(), search, L);
            }
        }
        // Rebuild the description now and then so changes show up.
        if (age % 40 == 0) descFor = null;
    }

    /** Rarity order, rarest first. */
    private static int rarityRank(SkillEntry e) {
        // Maps category names to a sort rank; null and names outside the six listed rank 6, after
        // RESISTANCE at 5.
        Enum<?> t = e.category();
        if (t == null) return 6;
        return switch (t.name()) {
            case "ULTIMATE" -> 0; case "UNIQUE" -> 1; case "EXTRA" -> 2;
            case "COMMON" -> 3;   case "INTRINSIC" -> 4; case "RESISTANCE" -> 5;
            default -> 6;
        };
    }

    /**
     * Re-runs the catalog query for the static kind, category and search, and updates the
     * scrollbar content.
     */
    private void requery() {
        // Superseded entries last, then by rarity.
        List<SkillEntry> result = new java.util.ArrayList<>(catalog.query(kind, category, search));
        // List.sort is stable, so entries with the same superseded flag and rank keep the order
        // catalog.query returned; false sorts before true, so superseded entries go last.
        result.sort(Comparator.comparing(SkillEntry::superseded)
                .thenComparingInt(SkillsView::rarityRank));
        shown = result;
        // Falls back to 9 visible rows when no layout exists yet.
        listBar.setContent(shown.size(), L == null ? 9 : L.rows);
        // Re-applies the remembered scroll and reads it back, so a list that shrank does not keep
        // an offset past its end.
        listBar.setOffset(listScroll);
        listScroll = listBar.offset();
    }

    /**
     * A no-op for the current kind; otherwise resets filters and scroll, since categories belong
     * to a kind.
     */
    private void setKind(SkillKind newKind) {
        if (kind == newKind) return;
        kind = newKind;
        category = null;
        listScroll = 0;
        // The layout differs for battlewill.
        L = new AbilitiesLayout(frame, kind == SkillKind.BATTLEWILL);
        listBar.setTrack(L.scrollTrack);
        requery();
    }

    /**
     * Also clears any search text so the chip choice is what filters the list.
     */
    private void setCategory(Enum<?> cat) {
        // Picking a category closes the resistances section.
        com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.setActive(false);
        category = cat;
        listScroll = 0;
        // setValue fires the search responder, which already requeries; the requery below covers
        // the case with no search text.
        if (searchBox != null && !search.isEmpty()) searchBox.setValue("");
        requery();
    }

    /**
     * Returns the remembered entry only when it is in the current shown list, so a selection
     * hidden by a filter or search reads as none.
     */
    private Optional<SkillEntry> selected() {
        ResourceLocation id = SELECTED.get(kind);
        // Nothing is selected while the resistances section is open.
        if (id == null || com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) return Optional.empty();
        for (SkillEntry e : shown) if (id.equals(e.id())) return Optional.of(e);
        return Optional.empty();
    }

    /**
     * A null entry forgets the selection of the current kind; otherwise the id is stored for the
     * entry's own kind.
     */
    private void select(SkillEntry e) {
        if (e == null) SELECTED.remove(kind);
        else SELECTED.put(e.kind(), e.id());
        // A new selection starts at the top of its description and rewraps it on the next render.
        descScroll = 0;
        descFor = null;
        // The mode pick does not carry over from the previous skill.
        pendingMode = 0;
        // Opening an entry marks it seen.
        net.minecraft.client.player.LocalPlayer p = ctx.player();
        if (e != null && p != null)
            com.chad.tensurainterface.client.menu.view.abilities.SeenSkills.markSeen(p.getUUID(), e.id());
        // Survival opens the detail sheet on selection.
        if (frame.survival() && e != null && !sheetOpen) {
            // The sheet opens only when it is closed; the rebuild adds the back button and starts
            // the slide from sheetOpenedAt.
            sheetOpen = true;
            sheetOpenedAt = com.chad.tensurainterface.client.ui.Motion.now();
            ctx.requestRebuild();
        }
    }

    /**
     * Asks SkillBar each time rather than caching, so a preset change made elsewhere shows at
     * once.
     */
    private int active() {
        return SkillBar.activePreset(ctx.player());
    }

    /** Open or close the all-resistances section. */
    private void showResistances(boolean on) {
        // Opening forces the skill kind and closes the survival sheet, since the section uses both
        // wells.
        if (on) {
            setKind(SkillKind.SKILL);
            if (sheetOpen) { sheetOpen = false; ctx.requestRebuild(); }
            resists.refresh(ctx.player(), search, L);
        }
        // The flag is static on AllResistancesView, so selected(), rowIndexAt and the render
        // branches all see it.
        com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.setActive(on);
    }

    /**
     * Slots are always read from the viewed preset, which may differ from the active one.
     */
    private SlotView slotView(int slot) {
        return SkillBar.get(ctx.player(), viewedPreset, slot);
    }

    /**
     * True only inside the window started by the first Clear Bar click.
     */
    private boolean confirming() {
        return com.chad.tensurainterface.client.ui.Motion.now() < clearConfirmUntil;
    }

    /** The detail pane always shows, except in survival while the sheet is closed. */
    private boolean detailVisible() {
        // Outside survival the pane is always visible; in survival it follows sheetOpen.
        return !frame.survival() || sheetOpen;
    }

    /**
     * Popovers are positioned against the GUI-scaled window size.
     */
    private int guiW() {
        return ctx.minecraft().getWindow().getGuiScaledWidth();
    }

    private int guiH() {
        return ctx.minecraft().getWindow().getGuiScaledHeight();
    }

    // ------------------------------------------------------------ preset I/O

    private void loadPresetName() {
        // The loaded name becomes the baseline that commitRename compares against.
        nameOriginal = SkillBar.presetName(viewedPreset);
        if (nameBox != null) {
            nameBox.setValue(nameOriginal);
            // Places the cursor at the start of the text.
            nameBox.moveCursorToStart(false);
        }
    }

    /**
     * Saves the box text as the viewed preset's name when it is non-blank and differs from the
     * baseline.
     */
    private void commitRename() {
        if (nameBox == null) return;
        String v = nameBox.getValue();
        // Blank text is never saved, so clearing the box leaves the stored name as it was.
        if (v.isBlank() || v.equals(nameOriginal)) return;
        SkillBar.renamePreset(viewedPreset, v);
        nameOriginal = v;
    }

    /**
     * Switching to the preset already viewed does nothing, not even the medallion animation.
     */
    private void viewPreset(int preset) {
        if (preset == viewedPreset) return;
        commitRename();   // save the old preset's name before switching
        viewedPreset = preset;
        // The armed slot belonged to the old preset, so it is dropped.
        armed = -1;
        // Restarts the medallion animation.
        presetChangedAt = com.chad.tensurainterface.client.ui.Motion.now();
        loadPresetName();
    }

    /**
     * The click sound plays only when SkillBar accepts the change.
     */
    private void setActive() {
        if (SkillBar.setActivePreset(viewedPreset)) {
            presetChangedAt = com.chad.tensurainterface.client.ui.Motion.now();
            ctx.player().playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.4f, 1.2f);
        }
    }

    /** Two-click confirm: the first click arms, a second within CONFIRM_MS clears the bar. */
    private void clearBarClicked() {
        // First click: opens a CONFIRM_MS window and does nothing else.
        if (!confirming()) {
            clearConfirmUntil = com.chad.tensurainterface.client.ui.Motion.now() + CONFIRM_MS;
            return;
        }
        clearConfirmUntil = 0;
        // Second click in the window: each bound slot of the viewed preset is cleared through
        // clearSlot, so each one is tracked and plays its sound.
        for (int i = 0; i < 8; i++) if (!slotView(i).isEmpty()) clearSlot(i);
    }

    // ------------------------------------------------------------ slot actions

    private void toggleSelected() {
        // A successful toggle locks the toggle button for 10 ticks through toggleCooldown, which
        // tick counts down.
        selected().ifPresent(e -> {
            if (SkillBar.toggle(e.id())) toggleCooldown = 10;
        });
    }

    private void lockSelected() {
        // Does nothing when no skill is selected.
        selected().ifPresent(e -> SkillBar.lock(e.id()));
    }

    private Component lockLabel() {
        // A locked skill offers Unlock; otherwise the label shows the locks used and the lock
        // capacity.
        boolean lock = selected().map(SkillEntry::locked).orElse(false);
        return lock ? Component.translatable("tensura.ability_selection.unlock")
                : Component.translatable("tensura_interface.abilities.lock",
                        SkillBar.locksUsed(), SkillBar.lockCapacity());
    }

    /**
     * The tooltip repeats the used and capacity counts under a title line.
     */
    private List<Component> lockTooltip() {
        return List.of(Component.translatable("tensura_interface.abilities.lock.title"),
                Component.translatable("tensura_interface.abilities.lock.desc",
                        SkillBar.locksUsed(), SkillBar.lockCapacity()).withStyle(ChatFormatting.GRAY));
    }

    private boolean lockVisible() {
        // Hidden when the layout has no lock rect, without a player, or when both the lock
        // capacity and the per-skill-lock reset game rule are zero.
        if (L.lockDetail.isEmpty()) return false;
        net.minecraft.client.player.LocalPlayer p = ctx.player();
        // A failure while reading the capacity or the game rule hides the button instead of
        // breaking the frame.
        try {
            return p != null && (SkillBar.lockCapacity() > 0
                    || p.level().getGameRules().getInt(io.github.manasmods.tensura.world.TensuraGameRules.RESET_PER_SKILL_LOCK) > 0);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Binds a skill to a slot of the viewed preset; a refusal shakes the slot and says so. */
    private void bind(int slot, SkillEntry entry, int mode) {
        // Guards against a missing entry or player and slots outside 0..7.
        net.minecraft.client.player.LocalPlayer p = ctx.player();
        if (entry == null || p == null || slot < 0 || slot > 7) return;
        // Clamps the mode into the entry's range: with 3 modes, 5 becomes 2 and -1 becomes 0; with
        // 0 modes every value becomes 0.
        mode = Math.max(0, Math.min(Math.max(0, entry.modes() - 1), mode));
        // An unslottable entry is refused here without calling SkillBar.
        if (!entry.slottable() || !SkillBar.bind(slot, viewedPreset, entry.id(), mode)) {
            binds.refused(slot);
            p.playSound(SoundEvents.ITEM_BREAK, 0.6f, 1.0f);
            showToast("tensura_interface.toast.unable");
            return;
        }
        // A sent bind is tracked as pending until BindTracker sees success or a veto.
        binds.sent(slot, viewedPreset, entry.id());
        // Only the slot that was filled loses its armed state; the pick is dropped in every
        // successful case.
        if (armed == slot) armed = -1;
        picked = null;
    }

    /**
     * Out-of-range slots are ignored.
     */
    private void clearSlot(int slot) {
        if (slot < 0 || slot > 7) return;
        // The tracker records the clear as a bind to null, so the slot shows as pending until it
        // settles.
        if (SkillBar.clear(slot, viewedPreset)) {
            binds.sent(slot, viewedPreset, null);
            ctx.player().playSound(SoundEvents.ITEM_FRAME_REMOVE_ITEM, 0.5f, 1.0f);
        }
    }

    /**
     * Backward steps play at a lower pitch than forward ones.
     */
    private void cycleMode(int slot, boolean backward) {
        if (slot < 0) return;
        // SkillBar takes a forward flag, hence the inverted argument.
        if (SkillBar.cycleMode(slot, viewedPreset, !backward)) {
            ctx.player().playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, backward ? 0.9f : 1.3f);
        }
    }

    /**
     * Jumps from a slot to its skill: closes resistances, switches kind, clears the search so the
     * entry is listed, selects it and scrolls to it.
     */
    private void inspect(ResourceLocation id) {
        com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.setActive(false);
        catalog.find(id).ifPresent(e -> {
            // setKind re-queries and resets the category, so the entry is visible under "All".
            if (e.kind() != kind) {
                setKind(e.kind());
            }
            if (!search.isEmpty() && searchBox != null) searchBox.setValue("");
            requery();
            select(e);
            int idx = shown.indexOf(e);
            if (idx >= 0) {
                // Puts the entry near the middle of the list: index 20 with 9 rows gives offset
                // 16, which the scrollbar may then clamp.
                listBar.setOffset(Math.max(0, idx - L.rows / 2));
                listScroll = listBar.offset();
            }
        });
    }

    /** First free slot in 0..7; -1 when the bar is full. */
    private int firstEmptySlot() {
        // Used by shift-click binding.
        for (int i = 0; i < 8; i++) if (slotView(i).isEmpty()) return i;
        return -1;
    }

    /** Moves slot a's skill to b; b's former skill, if any, goes back to a. */
    private void swapSlots(int a, int b) {
        // Does nothing when dropped on itself, when the source is empty, or when the source skill
        // is not in the catalog.
        if (a == b) return;
        SlotView va = slotView(a);
        SlotView vb = slotView(b);
        if (va.isEmpty()) return;
        Optional<SkillEntry> moving = catalog.find(va.skillId());
        if (moving.isEmpty()) return;
        // The source skill goes to b first with its mode; if that bind is refused, the code below
        // still runs.
        bind(b, moving.get(), va.mode());
        if (vb.isEmpty()) {
            // b was empty, so a is cleared and the skill has moved.
            clearSlot(a);
        } else {
            // b's former skill goes back to a, keeping its own mode, when the catalog still knows
            // it.
            catalog.find(vb.skillId()).ifPresent(e -> bind(a, e, vb.mode()));
        }
    }

    private void showToast(String key) {
        // Overwrites any toast already showing and restarts the 2000 ms window.
        toast = Component.translatable(key);
        toastUntil = com.chad.tensurainterface.client.ui.Motion.now() + 2_000;
    }

    // ---------------------------------------------------------------- render

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Stores the pointer for key handlers, which have no coordinates.
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        LocalPlayer player = ctx.player();
        // Nothing is drawn without a player, since slots, catalog and sounds all need one.
        if (player == null) return;

        // Vetoes are answered before the dock is painted, so their sound and toast match this
        // frame.
        pollBinds(player);
        renderSubtabs(g, mouseX, mouseY);
        renderChips(g, mouseX, mouseY);
        // The section can open or close from elsewhere; keep the hint in step.
        if (searchBox != null
                && hintResists != com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
            // The hint is rebuilt only when the section state flips, not every frame.
            hintResists = com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active();
            searchBox.setHint(searchHint());
        }

        // The resistances section replaces list and detail; the dock is still drawn below in both
        // branches.
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
            if (resistsBtn != null) com.chad.tensurainterface.client.ui.Draw.outline(g,
                    resistsBtn.getX() - 1f, resistsBtn.getY() - 1f, 18f, 18f, 0.75f, 0xFFE5BE5E);
            // The resistances section takes both wells.
            resists.renderList(g, L, mouseX, mouseY);
            resists.renderDetail(g, L, ctx.font(), mouseX, mouseY, player);
        } else {
            // Survival hides the list while the sheet is open.
            if (!frame.survival() || !sheetOpen) {
                // Outside survival, or in survival with the sheet closed, the list is drawn.
                renderList(g, mouseX, mouseY);
            }
            // In survival the open sheet draws the detail in place of the list.
            if (detailVisible()) renderDetail(g, mouseX, mouseY);
        }
        renderDock(g, mouseX, mouseY);

        // Styles are set after drawing, from the same viewed and active test the buttons'
        // suppliers use.
        if (setActiveBtn != null) {
            setActiveBtn.style(viewedPreset != active() ? TButton.Style.PRIMARY : TButton.Style.NORMAL);
            clearBtn.style(confirming() ? TButton.Style.PRIMARY : TButton.Style.NORMAL);
        }
        // The lock button needs a visible detail pane, a selection, and lockVisible().
        if (lockBtn != null) lockBtn.visible =
                detailVisible() && selected().isPresent() && lockVisible();
        // The toggle only shows for skills that can be toggled.
        if (toggleBtn != null) toggleBtn.visible =
                detailVisible() && selected().map(SkillEntry::canBeToggled).orElse(false);
    }

    /** Answers every bind the server vetoed since the last frame. */
    private void pollBinds(LocalPlayer player) {
        // Any slot whose result is VETO plays a break sound and shows a toast; with the overlord
        // add-on loaded the toast uses world-law wording.
        binds.poll(player, outcome);
        for (int i = 0; i < 8; i++) {
            if (outcome[i] == com.chad.tensurainterface.client.menu.view.abilities.BindTracker.Result.VETO) {
                player.playSound(SoundEvents.ITEM_BREAK, 0.6f, 1.0f);
                showToast(com.chad.tensurainterface.compat.Mods.isLoaded("tensuramoreoverlord")
                        ? "tensura_interface.toast.world_law"
                        : "tensura_interface.toast.unable");
            }
            // Reset so the next poll starts from nulls.
            outcome[i] = null;
        }
    }

    // ------------------------------------------------------------ subtab bar

    private void renderSubtabs(GuiGraphics g, int mouseX, int mouseY) {
        // Three tabs, one per kind; the current one uses the "on" sprite and gets no hover fill.
        for (int i = 0; i < 3; i++) {
            Rect b = L.subtabs[i];
            boolean on = kind == KINDS[i];
            // Hover only applies to tabs other than the current one.
            boolean hover = !on && b.contains(mouseX, mouseY);
            Draw.sprite(g, SpriteFamilies.subtab(on), b);
            if (hover) {
                Draw.fill(g, b.x() + 0.5f, b.y() + 0.5f, b.right() - 0.5f, b.bottom() - 0.5f, 0xFFE5BE5E);
                Draw.vGradient(g, b.x() + 1, b.y() + 1, b.right() - 1, b.bottom() - 1, 0xFF3A4E9E, 0xFF1A2458);
            }
            int iconH = KIND_ICON_H[i];
            // Without labels the icon is centred in the tab.
            int ix = L.subtabLabels ? b.x() + 2 : b.x() + (b.w() - 16) / 2;
            // The icon is drawn at full alpha when on or hovered and dimmed otherwise.
            Draw.texture(g, KIND_ICONS[i], ix, b.y() + (16 - iconH) / 2, 16, iconH, 16, iconH,
                    on || hover ? 0xFFFFFFFF : 0xB3FFFFFF);
            // Labels are the kind title in upper case, spaced wider in the regular layout.
            if (L.subtabLabels) {
                Component label = KINDS[i].title();
                com.chad.tensurainterface.client.menu.view.abilities.TabPaint.trackedHeading(g, label.getString().toUpperCase(java.util.Locale.ROOT),
                        b.x() + 21, b.y() + 11.3f,
                        on ? 0xFFFFF1BF : hover ? 0xFFEFE6CF : Palette.muted(),
                        L.subtabHeadingSize, frame.regular() ? 0.70f : 0.50f);
            }
        }
    }

    // ------------------------------------------------------------ filter row

    /** The category chips — or, in dropdown layouts, the single dropdown chip. */
    private List<Rect> chipRects() {
        // Rects are laid out left to right from chipX with chipGap between them; widths include
        // each chip's count.
        List<Rect> r = new ArrayList<>();
        // A kind with no categories gets no chip row at all, and renderChips returns at once.
        if (kind.categories().isEmpty()) return r;
        if (L.categoryDropdown) {
            Component label = dropdownLabel();
            // In dropdown layouts the single chip is sized to its label, which changes with the
            // category or the resistances state.
            r.add(new Rect(L.chipX, L.chipY, Chip.width(label, null), L.chipH));
            return r;
        }
        int x = L.chipX;
        List<Enum<?>> all = new ArrayList<>();
        // Index 0 is the "All" chip, matching setCategory(i == 0 ? null : categories.get(i - 1))
        // in mouseClicked.
        all.add(null);                // the "All" chip
        all.addAll(kind.categories());
        for (Enum<?> cat : all) {
            // Counts the entries of this kind in each category, "All" passing null.
            int w = Chip.width(chipLabel(cat), catalog.count(kind, cat));
            r.add(new Rect(x, L.chipY, w, L.chipH));
            x += w + L.chipGap;
        }
        return r;
    }

    /**
     * Null gives the translated "All"; anything else gives the category name.
     */
    private Component chipLabel(Enum<?> cat) {
        return cat == null ? Component.translatable("tensura_interface.abilities.all")
                : TabPaint.plain(SkillKind.categoryName(cat));
    }

    /** The dropdown's label; names the resistances section while it is open. */
    private Component dropdownLabel() {
        // With the section open, the label is book padding plus the section's label fitted to the
        // room left.
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
            // Leading spaces leave room for the book icon.
            String pad = iconPad();
            // Room for the label: the width from chipX to chipMaxRight, less the width of the
            // padding plus three spaces.
            int budget = L.chipMaxRight - L.chipX - Chip.width(Component.literal(pad + "   "), null);
            return Component.literal(pad).append(
                    com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.dropdownLabel(budget))
                    .append("   ");
        }
        // The trailing spaces reserve space for the chevron drawn in renderChips.
        return chipLabel(category).copy().append("   ");  // room for the chevron
    }

    /** Spaces at least 8px wide (at most 8 of them). */
    private static String iconPad() {
        // Adds spaces one at a time until they measure at least 8 pixels, stopping at 8 spaces
        // even if still narrower.
        String pad = " ";
        while (TextStyles.width(Component.literal(pad)) < 8 && pad.length() < 8) pad += " ";
        return pad;
    }

    /** Search hint: short in compact layouts, otherwise worded for skills or resistances. */
    private Component searchHint() {
        // Compact layouts get the short hint whatever the section state; the muted colour is
        // passed without its alpha byte.
        return Component.translatable(!frame.regular()
                ? "tensura_interface.abilities.search_short"
                : com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()
                ? "tensura_interface.abilities.resist.search_hint"
                : "tensura_interface.abilities.search_hint")
                .withColor(Palette.muted() & 0xFFFFFF);
    }

    /** Chip colour per category. */
    private int chipColor(Enum<?> cat) {
        // Null, the "All" chip, gets its own colour.
        if (cat == null) return 0xFFE5BE5E;
        // Tensura skill types map one colour per type; the switch covers all six constants.
        if (cat instanceof Skill.SkillType st) {
            return switch (st) {
                case RESISTANCE -> 0xFF00AAAA;
                case INTRINSIC  -> 0xFF55FFFF;
                case COMMON     -> 0xFF55FF55;
                case EXTRA      -> 0xFFFFFF55;
                case UNIQUE     -> 0xFFFFAA00;
                case ULTIMATE   -> 0xFFFF5555;
            };
        }
        // Other categories are matched by name, and unknown names share the default colour.
        return switch (cat.name()) {
            case "ASPECTUAL" -> 0xFF55FF55;
            case "SPIRITUAL" -> 0xFFAA00AA;
            case "SUMMONING" -> 0xFF5555FF;
            default          -> 0xFFFF5555;
        };
    }

    /**
     * Draws either the single dropdown chip or the row of category chips.
     */
    private void renderChips(GuiGraphics g, int mouseX, int mouseY) {
        List<Rect> chips = chipRects();
        if (chips.isEmpty()) return;
        if (L.categoryDropdown) {
            Rect rect = chips.get(0);
            // In the resistances section the dropdown is painted without a category colour and
            // with the book icon.
            boolean resists = com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active();
            // The chevron sits on the width the chip was actually painted at.
            int drawn = Chip.paint(g, rect.x(), rect.y(), rect.h(), dropdownLabel(),
                    resists ? 0x00000000 : chipColor(category),
                    null, rect.contains(mouseX, mouseY), true);
            // The book goes where iconPad left space at the chip's left.
            if (resists) Draw.sprite(g, Sprites.Icon.BOOK, rect.x() + 4, rect.y() + 3, 8, 8, 1f);
            // The chevron is placed from the painted width, 12 pixels in from the right.
            Draw.sprite(g, Sprites.Icon.CHEVRON_DOWN,
                    rect.x() + drawn - 12, rect.y() + 3, 8, 8, 1f);
            return;
        }
        List<Enum<?>> all = new ArrayList<>();
        all.add(null);
        all.addAll(kind.categories());
        // No chip shows as selected while a search or the resistances section is active.
        boolean searching = !search.isEmpty();
        boolean resistView = com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active();
        for (int i = 0; i < chips.size(); i++) {
            Rect r = chips.get(i);
            // Chips past chipMaxRight are not drawn; mouseClicked applies the same limit, so
            // hidden chips cannot be clicked.
            if (r.right() > L.chipMaxRight) break;
            Enum<?> cat = all.get(i);
            Chip.paint(g, r.x(), r.y(), r.h(), chipLabel(cat), chipColor(cat),
                    catalog.count(kind, cat), r.contains(mouseX, mouseY),
                    !searching && !resistView && category == cat);
        }
    }

    // ------------------------------------------------------------- the well

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the list well, its rows, status tags, keycaps and the scrollbar.
        var box = L.listWell;
        com.chad.tensurainterface.client.ui.Panels.well(g, box);
        LocalPlayer p = ctx.player();
        Font font = ctx.font();

        // Content and scroll are refreshed every frame, so a catalog change between ticks cannot
        // leave the offset past the end.
        listBar.setContent(shown.size(), L.rows);
        listScroll = listBar.offset();

        // An empty list shows one line in row 0: "empty" with no search text, "no match"
        // otherwise.
        if (shown.isEmpty()) {
            Rect r0 = L.row(0);
            TextStyles.clipped(g, Component.translatable(search.isEmpty()
                            ? "tensura_interface.abilities.empty"
                            : "tensura_interface.abilities.no_match"),
                    r0.x() + 4, r0.y() + 5, r0.w() - 8, Palette.muted(), true);
        }

        // -1 when the pointer is over no row or the list is covered.
        int hovered = rowIndexAt(mouseX, mouseY);

        // Skill -> lowest slot it is bound to, for the keycap.
        Map<ResourceLocation, Integer> boundAt = new HashMap<>();
        // Walks the slots from 7 down to 0 so a lower slot overwrites a higher one: a skill in
        // slots 2 and 5 ends up showing slot 2's key.
        for (int s = 7; s >= 0; s--) {
            SlotView v = slotView(s);
            if (!v.isEmpty()) boundAt.put(v.skillId(), s);
        }

        // Rows are clipped to the row area so a partly scrolled row cannot spill over.
        Draw.clip(g, L.rowsClip());
        // Stops at whichever runs out first, the visible rows or the remaining entries.
        for (int row = 0; row < L.rows && listScroll + row < shown.size(); row++) {
            SkillEntry e = shown.get(listScroll + row);
            Rect r = L.row(row);
            // Compares with the remembered id of the current kind.
            boolean sel = e.id() != null && e.id().equals(SELECTED.get(kind));
            // The row being dragged fades and greys while its ghost follows the cursor.
            boolean grabbed = dragging && press == Press.ROW && pressEntry == e;
            // Hover highlights are off during a drag.
            boolean rowHot = hovered == row && !dragging;

            ListRow.paint(g, r, ListRow.state(row, rowHot, sel),
                    false);
            float iconFade = grabbed ? 0.4f : 1f;
            // Some layouts draw a dark 17-pixel frame behind the icon.
            if (L.iconFrame17) {
                Draw.fill(g, r.x() + L.iconDx - 0.5f, r.y() + 1,
                        r.x() + L.iconDx + 16.5f, r.y() + 18, 0xFF05040C);
            }
            // The grabbed row's icon dims while it rides the cursor.
            com.chad.tensurainterface.client.menu.view.abilities.TabPaint.icon(g, e.icon() == null ? SkillBar.FALLBACK_ICON
                            : SkillBar.icon(e.skill()),
                    r.x() + L.iconDx, r.y() + L.iconDy, 16, 32,
                    grabbed ? 0x59_FF_FF_FF : 0xFF_FF_FF_FF);

            // Skills still being learned get a grey name.
            Component name = e.learning()
                    ? TabPaint.plain(e.name()).copy().withColor(0x858585)
                    : e.name();
            // Superseded names draw at 0.45 alpha, dragged ones at the 0.4 icon fade, others at
            // full alpha.
            int nameColor = Palette.alpha(0xFFEFE6CF, e.superseded() ? 0.45f : iconFade);
            // Superseded and grabbed names turn grey.
            if (e.superseded() || grabbed) {
                name = TabPaint.plain(e.name()).copy().withColor(e.learning() ? 0x858585 : 0x9CA4CB);
            }
            float nameX = r.x() + L.nameDx, nameY = r.y() + L.nameDy;
            int nameRoom = L.nameW;
            int idx = boundAt.getOrDefault(e.id(), -1);
            int nameRight = nameRoom;
            // The last argument is false for superseded names.
            com.chad.tensurainterface.client.menu.view.prestige.FitText.drawFitted(g, name, nameX, nameY, nameRight, nameColor, !e.superseded());
            // Superseded names are struck through.
            if (e.superseded()) {
                // The strike line stops at the shorter of the name room and the name's own width.
                Draw.fill(g, nameX, nameY + 3.5f,
                        nameX + Math.min(nameRight, font.width(name)), nameY + 4f, 0xB39CA4CB);
            }

            // The colour ramp reflects state: learning, mastered, or in progress.
            Ramp ramp = e.learning() ? Ramp.EVO
                    : e.mastered() ? Ramp.AP : Ramp.MP;
            // Mastered skills draw a full strip whatever their progress value.
            TabPaint.strip(g, r.x() + L.barDx, r.y() + L.barDy,
                    L.barW, L.barH, e.mastered() ? 1.0 : e.progress(),
                    ramp.fill, 0xFF000000);

            // Status tag: superseded, temporary, learning, mastered, else progress.
            if (L.rowTags) {
                // The first matching state wins: superseded, temporary, learning, mastered, then
                // progress.
                String step;
                int stepColor;
                if (e.superseded()) {
                    step = "SUP."; stepColor = 0xFF5D6386;
                } else if (e.temporary()) {
                    // A temporary skill with time left shows that time in upper case, else "TEMP".
                    step = e.removeTime() > 0
                            ? Fmt.listCooldown(e.removeTime()).toUpperCase(java.util.Locale.ROOT) : "TEMP";
                    stepColor = 0xFFFFC24D;
                } else if (e.learning()) {
                    step = "LEARN"; stepColor = Ramp.EVO.base;
                } else if (e.mastered()) {
                    step = "MAX"; stepColor = 0xFFE5BE5E;
                } else {
                    // Progress is floored to a whole percent: 0.456 shows "45%", 0.999 shows
                    // "99%".
                    step = (int) Math.floor(e.progress() * 100) + "%"; stepColor = Palette.muted();
                }
                TextStyles.mini(g, step, r.x() + L.tagDx, r.y() + L.tagDy, stepColor);
                if (e.temporary()) {
                    Draw.sprite(g, Sprites.Icon.HOURGLASS, r.x() + L.tagDx - 9, r.y() + L.tagDy - 2, 8, 8, 0.9f);
                }
                net.minecraft.client.player.LocalPlayer me = ctx.player();
                // The NEW pill shows until SeenSkills marks the skill seen, for example by
                // selecting it.
                if (me != null && com.chad.tensurainterface.client.menu.view.abilities.SeenSkills.isNew(me.getUUID(), e.id())) {
                    com.chad.tensurainterface.client.menu.view.abilities.TabPaint.sprite(g, com.chad.tensurainterface.client.ui.SpriteFamilies.pill(com.chad.tensurainterface.client.ui.SpriteFamilies.PillKind.NEW),
                            r.x() + L.pillDx, r.y() + 11.5f,
                            Pill.width("NEW"), 7, 1f);
                    TextStyles.mini(g, "NEW", r.x() + L.pillDx + 3, r.y() + 12.5f, 0xFFFFFFFF);
                }
            }
            // A lock glyph marks skills locked through SkillBar.
            if (e.locked()) Draw.sprite(g, Sprites.Hud.GLYPH_LOCK, r.x() + L.lockDx, r.y() + L.keycapDy - 1);

            // The key of the slot this skill is bound to.
            if (idx >= 0) Keycap.paint(g, keyLabel(idx), r.x() + L.keycapDx, r.y() + L.keycapDy);

            if (e.toggled()) {
                com.chad.tensurainterface.client.menu.view.abilities.TabPaint.toggledDot(g, r.x() + L.dotDx, r.y() + L.dotDy);
            }

            // The bind badge takes the text width plus 6 pixels and sits 3 pixels from the row's
            // right edge.
            if (armed >= 0 && rowHot && !grabbed) {
                // While a slot is armed, the hovered row offers "bind" at its right edge.
                int tw = font.width(Component.translatable("tensura_interface.abilities.bind")) + 6;
                float bx = r.right() - tw - 3;
                Draw.sprite(g, Sprites.Menu.CHIP_SELECTED, (int) bx, r.y() + 4, tw, 11);
                TextStyles.draw(g, Component.translatable("tensura_interface.abilities.bind"),
                        bx + 3, r.y() + 6, 0xFFFFF1BF, false);
            }
        }

        Draw.unclip(g);
        listBar.paint(g, mouseX, mouseY);
    }

    /**
     * Maps a pointer to a visible row index, or -1.
     */
    private int rowIndexAt(double mx, double my) {
        // No rows answer while the survival sheet or the resistances section covers the list.
        if ((frame.survival() && sheetOpen) || com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) return -1;
        // Only rows that hold an entry answer, so the empty space below a short list returns -1.
        for (int row = 0; row < L.rows && listScroll + row < shown.size(); row++) {
            if (L.row(row).contains(mx, my)) return row;
        }
        return -1;
    }

    /**
     * Adds the scroll offset to turn a visible row into an entry.
     */
    private SkillEntry rowAt(double mx, double my) {
        int row = rowIndexAt(mx, my);
        return row < 0 ? null : shown.get(listScroll + row);
    }

    /** Label of the key bound to a slot. */
    private String keyLabel(int slot) {
        // Reads the key mapping of slot s from SkillKeys and formats its label.
        return Fmt.keyLabel(SkillKeys.mapping(slot));
    }

    // -------------------------------------------------------- the detail well

    private void renderDetail(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the selected skill's icon, name, type, mastery, mode chips and analysis box.
        Font font = ctx.font();
        var box = L.detailWell;
        // Survival: the sheet slides in from the right.
        if (frame.survival()) {
            // Eases the sheet in over 140 time units from sheetOpenedAt; at progress 0 the pane is
            // pushed a full width right.
            float p = com.chad.tensurainterface.client.ui.Motion.out(com.chad.tensurainterface.client.ui.Motion.progress(sheetOpenedAt, 140));
            g.pose().pushPose();
            // Each path that returns after this push pops the pose, including the early return
            // when nothing is selected.
            g.pose().translate(Math.round((1f - p) * box.w()), 0, 0);
        }
        com.chad.tensurainterface.client.ui.Panels.well(g, box);
        Optional<SkillEntry> opt = selected();

        // Nothing selected: a hint in the analysis box.
        if (opt.isEmpty()) {
            // With no selection only the analysis box and a hint are drawn.
            Rect sage = L.sageBox;
            com.chad.tensurainterface.client.ui.Panels.sageBox(g, sage, L.sageHeading ? Component.translatable("tensura_interface.abilities.analysis") : null);
            TextStyles.sage(g, SageLine.Prefix.ANSWER.text(),
                    Component.translatable("tensura_interface.abilities.select_hint"),
                    sage.x() + 7, sage.y() + 7);
            if (frame.survival()) g.pose().popPose();
            return;
        }
        SkillEntry entry = opt.get();

        // Icon frame, then name and type lines.
        Rect iconBox = L.iconFrame;
        // Fill, molded edge, then an inner fill 3 pixels in, then the icon on top.
        Draw.fill(g, iconBox, 0xFF05040C);
        Draw.molded(g, iconBox.x() + 0.5f, iconBox.y() + 0.5f, iconBox.w() - 1, iconBox.h() - 1, false);
        Draw.fill(g, iconBox.x() + 3, iconBox.y() + 3, iconBox.right() - 3, iconBox.bottom() - 3, 0xFF05040C);
        // Centres the icon: a 40-wide frame with a 32 icon gives an inset of 4.
        int stampSize = L.iconSize, stampInset = (iconBox.w() - stampSize) / 2;
        com.chad.tensurainterface.client.menu.view.abilities.TabPaint.icon(g, SkillBar.icon(entry.skill()),
                iconBox.x() + stampInset, iconBox.y() + stampInset, stampSize, 32, 0xFFFFFFFF);

        // Name and type stop 4px short of the toggle.
        int nameRight = L.toggle.x() - 4;
        // Both lines are clipped to end 4 pixels left of the toggle.
        TextStyles.clipped(g, entry.learning()
                ? TabPaint.plain(entry.name()).copy().withColor(0x858585) : entry.name(),
                L.nameX, L.nameY, nameRight - L.nameX, 0xFFEFE6CF, true);
        TextStyles.clipped(g, typeLine(entry), L.nameX, L.typeY, nameRight - L.nameX, Palette.muted(), true);

        // Uses the same ramp choice as the list strip, so row and detail agree.
        Rect barRect = L.masteryBar;
        Ramp mastRamp = entry.learning() ? Ramp.EVO
                : entry.mastered() ? Ramp.AP : Ramp.MP;
        Bar.paint(g, barRect.x(), barRect.y(), barRect.w(), barRect.h(),
                entry.mastered() ? 1.0 : entry.progress(), mastRamp, null);
        // The mastery text is centred on the bar when it is tall enough.
        if (barRect.h() >= 7) {
            // Text on the bar only when it is at least 7 pixels tall, vertically centred in it.
            TextStyles.numOutlineCentered(g, masteryText(entry).getString(), barRect.x() + barRect.w() / 2f, barRect.y() + (barRect.h() - 7) / 2f, 0xFFEFE6CF);
        }

        // Layouts without a modes header mark it with Integer.MIN_VALUE.
        if (L.modesHeaderX != Integer.MIN_VALUE) {
            com.chad.tensurainterface.client.ui.Panels.sectionHeader(g, L.modesHeaderX, L.modesHeaderY,
                    Component.translatable("tensura_interface.abilities.modes"), L.modesHeaderW);
        }
        renderModeChips(g, entry, mouseX, mouseY);

        // The analysis box: label/value rows, then the wrapped description.
        Rect sage = L.sageBox;
        com.chad.tensurainterface.client.ui.Panels.sageBox(g, sage, L.sageHeading ? Component.translatable("tensura_interface.abilities.analysis") : null);
        // Rebuilds rows and wrapped lines only when the entry or width changed, or tick cleared
        // the cache.
        ensureDescription(entry, font);

        // Rows start at sageRowY and step by sageRowPitch.
        int ly = L.sageRowY;
        for (String[] row : sageRows) {
            // The label's clip width shrinks by the value's width plus 6; a row with no value
            // draws its label in the value colour.
            TextStyles.clipped(g, Component.literal(row[0]), L.sageRowX, ly,
                    L.sageRowValueRight - L.sageRowX
                            - (row[1] == null ? 0 : font.width(row[1]) + 6),
                    row[1] == null ? 0xFF8FF3FF : Palette.muted(), false);
            if (row[1] != null) {
                TextStyles.right(g, Component.literal(row[1]), L.sageRowValueRight, ly,
                        0xFF8FF3FF, false);
            }
            ly += L.sageRowPitch;
        }
        // The divider and its 5-pixel gap appear only when there are rows.
        if (!sageRows.isEmpty()) {   // a divider between the rows and the description
            com.chad.tensurainterface.client.menu.view.abilities.TabPaint.rule(g, L.sageRowX - 2, ly + 1, sage.right() - 5 - (L.sageRowX - 2),
                    com.chad.tensurainterface.client.menu.view.abilities.TabPaint.RULE_SAGE, 1);
            ly += 5;
        }
        int descTop = ly;
        int descLineHeight = L.descPitch;
        // Whole lines that fit: bottom 200, top 150 and pitch 10 give (200 - 4 - 150) / 10 = 4
        // lines.
        int visible = Math.max(0, (sage.bottom() - 4 - descTop) / descLineHeight);
        // The track runs from the layout's top down to 6 pixels above the box bottom, never
        // negative.
        descBar.setTrack(new Rect(L.descScroll.x(), L.descScroll.y(), L.descScroll.w(),
                Math.max(0, sage.bottom() - 6 - L.descScroll.y())));
        descBar.setContent(descLines.size(), visible);
        // The remembered offset is clamped through the scrollbar and read back.
        descBar.setOffset(descScroll);
        descScroll = descBar.offset();
        // Lines are clipped inside the box, leaving 8 pixels on the right for the scrollbar.
        Draw.clip(g, sage.x() + 2, descTop - 1, sage.right() - 8, sage.bottom() - 2);
        // Draws the visible window starting at descScroll.
        for (int i = 0; i < visible && descScroll + i < descLines.size(); i++) {
            g.drawString(font, descLines.get(descScroll + i), (int) Math.floor(L.descX),
                    descTop + i * descLineHeight, 0xFFEFE6CF, false);
        }
        Draw.unclip(g);

        descBar.paint(g, mouseX, mouseY);
        // Matches the push made for the survival slide.
        if (frame.survival()) g.pose().popPose();
    }

    /** The type line: category or kind, then toggle/active/passive, then (regular layout) the mod. */
    private Component typeLine(SkillEntry e) {
        // The separator placed between the parts of the line.
        final String D = "  \u00b7  ";
        StringBuilder s = new StringBuilder();
        // Entries with a category name it with the kind; entries without one name the kind only.
        if (e.category() != null) {
            s.append(Component.translatable("tensura_interface.abilities.type."
                    + e.kind().name().toLowerCase(java.util.Locale.ROOT),
                    SkillKind.categoryName(e.category()).getString()).getString());
        } else {
            s.append(Component.translatable("tensura_interface.abilities.kind."
                    + e.kind().name().toLowerCase(java.util.Locale.ROOT)).getString());
        }
        // Toggle wins over active, and an unslottable entry reads as passive.
        s.append(D).append(Component.translatable(e.canBeToggled()
                ? "tensura_interface.abilities.toggle"
                : e.slottable() ? "tensura_interface.abilities.active_skill"
                : "tensura_interface.abilities.passive").getString());
        // The mod name is added only in the regular layout and only when the entry has an id.
        if (e.id() != null && frame.regular()) s.append(D).append(modName(e.id().getNamespace()));
        return Component.literal(s.toString());
    }

    /** A mod's display name, cut at the first ':'; the namespace when the mod is unknown. */
    private static String modName(String namespace) {
        // Unknown namespaces fall back to the namespace itself.
        String name = ModList.get().getModContainerById(namespace)
                .map(container -> container.getModInfo().getDisplayName()).orElse(namespace);
        // "Some Mod: Extra" becomes "Some Mod"; a name starting with ':' is kept whole because the
        // index must be above 0.
        int colon = name.indexOf(':');
        return colon > 0 ? name.substring(0, colon).trim() : name;
    }

    /** The text on the mastery bar: learn points, mastered, or mastery out of max. */
    private static Component masteryText(SkillEntry e) {
        // While learning, the text shows learn points against those needed.
        if (e.learning()) {
            return Component.translatable("tensura_interface.abilities.learn_points",
                    Fmt.exact(e.learnPoints()),
                    Fmt.exact(e.learnNeeded()));
        }
        // Negative mastery is shown as 0.
        return e.mastered()
                ? Component.translatable("tensura_interface.abilities.mastered")
                : Component.translatable("tensura_interface.abilities.mastery",
                        Fmt.exact(Math.max(0.0, e.mastery())),
                        Fmt.exact(e.maxMastery()));
    }

    // -------------------------------------------------------- description reflow

    /** Builds the analysis rows and wraps the description, once per entry and width. */
    private void ensureDescription(SkillEntry e, Font font) {
        // Cache hit: same id and same description width.
        if (e.id().equals(descFor) && descForWidth == L.descW) return;
        descFor = e.id();
        descForWidth = L.descW;

        // With Tensura Rebalanced, its numbers become label/value rows.
        List<String[]> rows = new ArrayList<>();
        // Rows come only from Tensura Rebalanced's number block; otherwise sageRows ends empty and
        // no divider is drawn.
        if (Mods.tensuraRebalanced()) {
            for (String line : SkillNumbersTabCompat.block(ctx.player(), e.id())) {
                // Stops at the layout's row limit; lines that splitRow rejects do not count toward
                // it.
                if (rows.size() >= L.sageMaxRows) break;
                String[] cut = splitRow(line);
                if (cut != null) rows.add(cut);
            }
            // With no usable rows, a non-blank summary becomes a single label-only row.
            if (rows.isEmpty()) {
                String summary = SkillNumbersTabCompat.summary(ctx.player(), e.id());
                if (summary != null && !summary.isBlank()) rows.add(new String[] { summary, null });
            }
        }
        sageRows = rows;

        MutableComponent desc;
        try {
            // The description is read fresh from the skill on each rebuild.
            desc = e.skill().getSkillDescription();
        } catch (RuntimeException ex) {
            desc = Component.empty();   // a broken description must not break the page
        }
        // The answer prefix in the analysis colour, a space, then the description, wrapped to
        // descW.
        java.util.List<net.minecraft.util.FormattedCharSequence> lines = font.split(
                Component.empty().append(SageLine.Prefix.ANSWER.text().copy()
                        .withColor(0x8FF3FF))
                        .append(Component.literal(" ")).append(desc), L.descW);
        // Rebalanced's "how to obtain" lines follow the description after a blank line.
        java.util.List<String> block = Mods.tensuraRebalanced()
                ? SkillNumbersTabCompat.obtain(ctx.player(), e.id())
                        : java.util.List.of();
        // The obtain lines are appended after an empty line only when the block has content.
        if (!block.isEmpty()) {
            java.util.List<net.minecraft.util.FormattedCharSequence> merged = new java.util.ArrayList<>(lines);
            merged.add(net.minecraft.util.FormattedCharSequence.EMPTY);
            merged.addAll(com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView
                    .obtainLines(font, block, L.descW));
            lines = merged;
        }
        descLines = lines;
    }

    /** "Label: value" → name + value cells; short free lines keep their own row. */
    private static String[] splitRow(String l) {
        // Null or blank lines are dropped.
        if (l == null || l.isBlank()) return null;
        int c = l.indexOf(": ");
        // Splits at the first ": " when it comes before index 34 and leaves under 26 characters
        // from it: "Damage: 12" gives "Damage" and "12".
        if (c > 0 && c < 34 && l.length() - c < 26) return new String[] { l.substring(0, c), l.substring(c + 2) };
        // Other lines of up to 44 characters keep a row of their own; longer ones return null and
        // are dropped.
        return l.length() <= 44 ? new String[] { l, null } : null;
    }

    /**
     * A mode index and the rect its chip occupies.
     */
    private record ModeChip(int index, Rect r) {}

    /**
     * Lays out the chips left to right from modeChipX and stops at the first one that would pass
     * modeChipRight.
     */
    private List<ModeChip> modeChips(SkillEntry e) {
        List<ModeChip> out = new ArrayList<>();
        int x = L.modeChipX;
        // Entries with zero modes still get one computed chip; renderModeChips draws the passive
        // label for them instead.
        for (int m = 0; m < Math.max(1, e.modes()); m++) {
            Component label = TabPaint.plain(e.modeName(m));
            // Modes with a cooldown get room for the clock and the time.
            int cd = m < e.cooldowns().length ? e.cooldowns()[m] : 0;
            // The cooldown is read from cooldowns() only when the array covers this mode.
            String cdText = cd > 0 ? Fmt.listCooldown(cd) : null;
            // Label width plus 12, plus the cooldown text width and 16 for the clock when a
            // cooldown is shown.
            int w = TextStyles.width(label) + 12 + (cdText != null ? TextStyles.miniWidth(cdText) + 16 : 0);
            if (x + w > L.modeChipRight) break;   // the rest is shown as "+n"
            out.add(new ModeChip(m, new Rect(x, L.modeChipY, w, L.modeChipH)));
            x += w + L.modeChipGap;
        }
        return out;
    }

    /**
     * The chip shown as chosen: the armed slot's mode when that slot holds this skill, else
     * pendingMode.
     */
    private int shownMode(SkillEntry e) {
        if (armed >= 0) {
            SlotView v = slotView(armed);
            if (!v.isEmpty() && e.id().equals(v.skillId())) return v.mode();
        }
        return pendingMode;
    }

    /**
     * Draws the chips from modeChips, marking the one shownMode picks.
     */
    private void renderModeChips(GuiGraphics g, SkillEntry e, int mouseX, int mouseY) {
        if (e.modes() <= 0) {
            TextStyles.sub(g, Component.translatable("tensura_interface.abilities.passive"),
                    L.modeChipX, L.modeChipY + 3);
            return;
        }
        // Read once so every chip compares with the same index.
        int childIndex = shownMode(e);
        List<ModeChip> chips = modeChips(e);
        for (ModeChip c : chips) {
            Rect r = c.r();
            // The sprite reflects both hover and the chosen state.
            boolean chosen = c.index() == childIndex;
            Draw.sprite(g, SpriteFamilies.chip(r.contains(mouseX, mouseY), chosen),
                    r);
            Component nameC = TabPaint.plain(e.modeName(c.index()));
            TextStyles.draw(g, nameC, r.x() + 6, r.y() + (r.h() - 7) / 2f,
                    chosen ? 0xFFEFE6CF : Palette.muted(), true);
            int cd = c.index() < e.cooldowns().length ? e.cooldowns()[c.index()] : 0;
            if (cd > 0) {
                String text = Fmt.listCooldown(cd);
                // The clock sits 9 pixels after the name; the time is right-aligned 4 pixels from
                // the chip edge.
                float cx = r.x() + TextStyles.width(nameC) + 9;
                Draw.sprite(g, Sprites.Icon.CLOCK, (int) cx, r.y() + 1, 12, 12, 1f);
                TextStyles.miniRight(g, text, r.right() - 4, r.y() + (r.h() - 5) / 2f, 0xFFFF6F61);
            }
        }
        // Modes that did not fit become a counter: 5 modes with 3 chips drawn shows "+2" after the
        // last chip.
        if (chips.size() < e.modes()) {
            int root = chips.isEmpty() ? L.modeChipX
                    : chips.get(chips.size() - 1).r().right() + 3;
            TextStyles.mini(g, "+" + (e.modes() - chips.size()),
                    root, L.modeChipY + 4, Palette.muted());
        }
    }

    // -------------------------------------------------------------- the dock

    private void renderDock(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the preset rail or chip, the 8 slots, the medallion, the warning or mode pips, and
        // the deep slots.
        Rect dock = L.dockWell;
        com.chad.tensurainterface.client.ui.Panels.well(g, dock);
        Draw.lacHi(g, dock.x() + 0.5f, dock.y() + 0.5f,
                dock.w() - 1, dock.h() - 1, 0.35f);

        LocalPlayer p = ctx.player();
        int active = active();
        // True while the user edits a preset that is not the active one.
        boolean dirty = viewedPreset != active;

        // The preset rail; its title names the weapon while the deep slots come from one.
        if (L.presetLabelX != Integer.MIN_VALUE) {
            // When the deep slots come from the held weapon, the rail title names the main-hand
            // item.
            if (DeepSlots.source(p) == DeepSlots.Source.WEAPON) {
                Component wield = TabPaint.plain(Component.translatable(
                        "tensura_interface.abilities.weapon",
                        p.getMainHandItem().getHoverName().getString()));
                TextStyles.clipped(g, wield, L.presetLabelX, L.presetLabelY,
                        L.presetCountRight - 22 - L.presetLabelX, 0xFFC9A8FF, true);
            } else {
                TextStyles.hSection(g, Component.translatable("tensura_interface.abilities.preset"),
                        L.presetLabelX, L.presetLabelY);
            }
            // One-based count, coloured differently while dirty.
            TextStyles.miniRight(g, (viewedPreset + 1) + " / 9",
                    L.presetCountRight, L.presetCountY,
                    dirty ? 0xFFFFC24D : Palette.muted());

            for (int i = 0; i < 9; i++) {
                Rect pr = L.preset(i);
                // ACTIVE takes precedence over EDITING, so a preset both viewed and active paints
                // as active and gets the ring below.
                SpriteFamilies.PresetState state = i == active ? SpriteFamilies.PresetState.ACTIVE
                        : i == viewedPreset ? SpriteFamilies.PresetState.EDITING
                                : SpriteFamilies.PresetState.NORMAL;
                PresetButton.paint(g, pr.x(), pr.y(), i + 1, state);
                // A preset both viewed and active gets a white ring.
                if (i == active && i == viewedPreset) {
                    // The ring is drawn just inside an 11.5-pixel square.
                    Draw.outline(g, pr.x() + 0.25f, pr.y() + 0.25f, 11.5f, 11.5f, 0.5f, 0xFFFFFFFF);
                } else if (pr.contains(mouseX, mouseY) && state == SpriteFamilies.PresetState.NORMAL) {
                    Draw.fill(g, pr.x() + 1, pr.y() + 1, pr.right() - 1, pr.bottom() - 1, 0x1FFFFFFF);
                }
            }
        }

        // Compact layouts: a preset chip that opens the preset popover.
        if (!L.presetChip.isEmpty()) {
            // Compact layouts show the viewed preset in a chip that opens the preset popover.
            MutableComponent chipText = Component.translatable("tensura_interface.abilities.preset_chip",
                    viewedPreset + 1);
            Rect chip = L.presetChip;
            Draw.sprite(g, SpriteFamilies.chip(chip.contains(mouseX, mouseY), true), chip);
            // The text is centred in the chip less 10 pixels kept for the chevron.
            TextStyles.centered(g, chipText, chip.x() + (chip.w() - 10) / 2f,
                    chip.y() + 3.5f, dirty ? 0xFFFFC24D : 0xFFEFE6CF, true);
            Draw.sprite(g, Sprites.Icon.CHEVRON_DOWN, chip.right() - 11, chip.y() + 3, 8, 8, 1f);
        }

        // The 8 slots.
        boolean dragSkill = dragging && press == Press.ROW && pressEntry != null;
        // A slot drag means a drag that began on a filled slot.
        boolean dragSlot = dragging && press == Press.SLOT;
        // The slot under the pointer, used both as the hover slot and as the drop target.
        int dropTarget = slotAt(mouseX, mouseY);
        long nowMs = com.chad.tensurainterface.client.ui.Motion.now();
        for (int s = 0; s < 8; s++) {
            SlotView v = slotView(s);
            // Reuses this slot's look after clear() resets it.
            SkillSlot.Look l = looks[s].clear();
            l.xs = L.slotXs;
            l.icon = v.isEmpty() ? null : v.icon();
            l.key = keyLabel(s);
            if (!v.isEmpty()) {
                l.cooldown = (float) v.cooldownFraction();
                l.cooldownSeconds = v.onCooldown() ? v.cooldownSeconds() : 0;
                l.modes = v.modeCount();
                // Modes are shown one-based.
                l.mode = v.mode() + 1;
                // Mode is stored one-based here, and modes holds the count.
                l.flag(SkillSlot.Flag.TOGGLED, v.toggled());
                // Mastery only shows while learning or not yet mastered.
                if (v.isLearning() || v.masteryFraction() < 1.0) {
                    l.mastery = (float) v.masteryFraction();
                    l.learning = v.isLearning();
                }
            }
            // The hover flag is suppressed during drags; AWAITING covers that case.
            boolean hot = dropTarget == s;
            l.flag(SkillSlot.Flag.HOVER, hot && !dragging);
            // An armed slot, or the slot under a dragged skill or slot, shows as awaiting.
            l.flag(SkillSlot.Flag.AWAITING, armed == s || (dragSkill || dragSlot) && hot);
            // During a drag every slot is marked as a target, except the source slot and except
            // when the dragged skill is unslottable.
            l.flag(SkillSlot.Flag.DROP_TARGET, dragSkill && pressEntry.slottable() || dragSlot && pressSlot != s);
            l.flag(SkillSlot.Flag.PENDING, binds.pending(s));
            // Success and veto times let the slot paint its own timed effects.
            l.readyAt = binds.successAt[s];
            l.invalidAt = binds.vetoAt[s];
            // A veto shows as invalid for 600ms.
            l.flag(SkillSlot.Flag.INVALID, binds.vetoAt[s] != Long.MIN_VALUE
                    && nowMs - binds.vetoAt[s] < 600);
            // Dragging an unslottable skill over a slot shows it as invalid.
            if (dragSkill && hot && !pressEntry.slottable()) {
                // Overrides the veto timing: dragging an unslottable skill over a slot marks it
                // invalid.
                l.flag(SkillSlot.Flag.INVALID, true);
            }
            // The dragged slot shows empty while its icon follows the cursor.
            if (dragSlot && pressSlot == s) l.icon = null;
            // All slots share one y coordinate; x comes from the layout per slot.
            SkillSlot.paint(g, L.slotX[s], L.slotY, l);
        }
        // Takes presetChangedAt so it can animate after each preset change.
        Medallion.paint(g, L.medallionX, L.medallionY, viewedPreset + 1, L.slotXs,
                presetChangedAt, false);
        // When dirty and the layout has a warning strip, the strip replaces the mode pips.
        if (dirty && !L.warnStrip.isEmpty()) {
            // Warns that the bar being edited is not the active one.
            com.chad.tensurainterface.client.ui.Panels.warnStrip(g, L.warnStrip,
                    Component.translatable("tensura_interface.dock.viewing", viewedPreset + 1));
        } else if (L.pipY != Integer.MIN_VALUE) {
            // Mode pips under slots with several modes (at most 7); the current mode is lit.
            for (int s = 0; s < 8; s++) {
                // Pips appear only under bound slots with two or more modes.
                SlotView v = slotView(s);
                int modes = v.modeCount();
                if (v.isEmpty() || modes <= 1) continue;
                // At most 7 pips, each 2 pixels wide with a 3-pixel pitch.
                int shown = Math.min(modes, 7);
                // Centres the pips under the slot: 3 pips span 3 * 3 - 1 = 8 pixels, so they start
                // 4 pixels left of the slot centre.
                float mx = L.slotX[s] + L.slotSize / 2f - (shown * 3 - 1) / 2f;
                for (int k = 0; k < shown; k++) {
                    // A mode past the last pip lights the last one, so mode 9 of 10 lights pip 7.
                    Draw.fill(g, mx + k * 3, L.pipY, mx + k * 3 + 2, L.pipY + 2,
                            k == Math.min(v.mode(), shown - 1) ? 0xFFFFF1BF : 0xFF3A3F6E);
                }
            }
        }

        // The deep slots, only with the mods that provide them.
        if (deepPresent()) {
            Draw.sprite(g, Sprites.Menu.RULE_V_DEEP, (int) Math.floor(L.deepDividerX), L.deepDividerY,
                    1, L.deepDividerH);
            // When inactive, the deep slots show locked and no icons.
            boolean deepActive = DeepSlots.isActive(p);
            for (int s = 0; s < 3; s++) {
                SlotView v = DeepSlots.get(p, s);
                SkillSlot.Look l = deepLooks[s].clear();
                l.deep = true;
                l.key = Fmt.keyLabel(DeepSlots.keyMapping(s));
                // An empty or "-" key label falls back to the letters F, G and H for deep slots 0,
                // 1 and 2.
                if (l.key.isEmpty() || l.key.equals("-")) l.key = String.valueOf((char) ('F' + s));
                if (deepActive && !v.isEmpty()) {
                    l.icon = v.icon();
                    l.cooldown = (float) v.cooldownFraction();
                    l.cooldownSeconds = v.onCooldown() ? v.cooldownSeconds() : 0;
                    l.modes = v.modeCount();
                    l.mode = v.mode() + 1;
                    l.flag(SkillSlot.Flag.TOGGLED, v.toggled());
                }
                // The lock flag tracks whether the deep slots are active.
                l.flag(SkillSlot.Flag.LOCKED, !deepActive);
                l.flag(SkillSlot.Flag.HOVER, L.deep(s).contains(mouseX, mouseY));
                SkillSlot.paint(g, L.deepX[s], L.deepY, l);
            }
            if (L.deepLabelCx != Integer.MIN_VALUE) {
                TextStyles.miniCentered(g, "DEEP", L.deepLabelCx, L.deepLabelY, 0xFFC9A8FF);
            }
        }
    }

    /**
     * Deep slots need either of the two providing mods.
     */
    private static boolean deepPresent() {
        return Mods.nightmareutils() || Mods.trnightmare();
    }

    /**
     * The bar slot under the pointer, or -1.
     */
    private int slotAt(double mx, double my) {
        for (int s = 0; s < 8; s++) if (L.slot(s).contains(mx, my)) return s;
        return -1;
    }

    /**
     * -1 when no providing mod is loaded, so deep slots never take input then.
     */
    private int deepAt(double mx, double my) {
        if (!deepPresent()) return -1;
        for (int s = 0; s < 3; s++) if (L.deep(s).contains(mx, my)) return s;
        return -1;
    }

    private int presetAt(double mx, double my) {
        // Returns -1 when the layout marks the rail absent with Integer.MIN_VALUE.
        if (L.presetX == Integer.MIN_VALUE) return -1;   // no preset rail in this layout
        for (int i = 0; i < 9; i++) {
            if (L.preset(i).contains(mx, my)) return i;
        }
        return -1;
    }

    // -------------------------------------------------------- overlay

    @Override
    public void renderOverlay(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The drag ghost draws above the rest of the screen.
        g.pose().pushPose();
        // A z offset of 250 keeps the ghost above the rest of the tab.
        g.pose().translate(0, 0, 250);

        // The ghost is the dragged row's skill icon or the dragged slot's icon.
        if (dragging) {
            ResourceLocation ghost = null;
            if (press == Press.ROW && pressEntry != null) ghost = SkillBar.icon(pressEntry.skill());
            else if (press == Press.SLOT && pressSlot >= 0) ghost = slotView(pressSlot).icon();
            if (ghost != null) {
                float gx = mouseX - 9, gy = mouseY - 9;
                // The guide line is only drawn for row drags whose row index is a visible row.
                if (press == Press.ROW && pressRowIndex >= 0 && pressRowIndex < L.rows) {
                    Rect r = L.row(pressRowIndex);
                    // A dashed curve from the grabbed row to the cursor.
                    guideLine(g, r.x() + 97, r.y() + 9, gx + 2, gy + 4);
                }
                // Glow, icon and outline centre on the cursor, offset 9 pixels up and left.
                Glow.CYAN.draw(g, gx + 8, gy + 8, 14, 0.5f);
                com.chad.tensurainterface.client.menu.view.abilities.TabPaint.icon(g, ghost, gx, gy, 16, 32, 0xE0FFFFFF);
                Draw.outline(g, gx - 0.5f, gy - 0.5f, 17, 17, 0.6f, 0xFF8FF3FF);
            }
        }
        g.pose().popPose();

        // Popovers draw after the ghost's pose is popped, so they sit at the normal depth.
        for (Popover p : popovers()) p.render(g, mouseX, mouseY);

        // No tooltip while a popover is open; while dragging, only the bind target.
        boolean popHidesTooltip = anyPopover();
        // Without a drag or open popover, the normal tooltip chain runs.
        if (!dragging && !popHidesTooltip) {
            com.chad.tensurainterface.client.menu.view.abilities.TabPaint.tooltip(tooltipLines(mouseX, mouseY), mouseX, mouseY);
        } else if (dragging) {
            // During a drag the only tooltip names the slot a drop would bind to.
            int s = slotAt(mouseX, mouseY);
            if (s >= 0) {
                com.chad.tensurainterface.client.menu.view.abilities.TabPaint.tooltip(java.util.List.of(Component.translatable(
                        "tensura_interface.abilities.bind_to", keyLabel(s))), mouseX, mouseY);
            }
        }
    }

    /** A dashed cubic curve from (x0, y0) to (x3, y3); the dashes march unless motion is reduced. */
    private static void guideLine(GuiGraphics g, float x0, float y0, float x3, float y3) {
        // Control points bend the curve: 100 right and 10 down of the start, and 25 left and 22 up
        // of the end.
        float c1x = x0 + 100f, c1y = y0 + 10;
        float c2x = x3 - 25, c2y = y3 - 22;
        // 48 straight segments approximate the curve.
        int n = 48;
        float px = x0, py = y0;
        boolean on = true;
        // The starting dash phase is 0 with reduced motion; otherwise it comes from
        // Motion.march(400) times 4, kept below 2.
        float dash = (com.chad.tensurainterface.client.ui.Motion.reduced() ? 0 : com.chad.tensurainterface.client.ui.Motion.march(400) * 4) % 2;
        for (int i = 1; i <= n; i++) {
            float t = i / (float) n, u = 1 - t;
            // The standard cubic Bezier point at t from the four control points.
            float x = u * u * u * x0 + 3 * u * u * t * c1x + 3 * u * t * t * c2x + t * t * t * x3;
            float y = u * u * u * y0 + 3 * u * u * t * c1y + 3 * u * t * t * c2y + t * t * t * y3;
            dash += Math.hypot(x - px, y - py);
            // Every 2 units of length flips the dash on or off, so dashes and gaps are each about
            // 2 units long.
            if (dash >= 2) { dash -= 2; on = !on; }
            if (on) Draw.line(g, px, py, x, y, 0.6f, 0x808FF3FF);
            px = x;
            py = y;
        }
    }

    /**
     * Checks regions in a fixed order, the first match winning: bar slot, deep slot, rail preset,
     * resistances, row, Shift numbers, mode chip; null means no tooltip.
     */
    private List<Component> tooltipLines(int mouseX, int mouseY) {
        LocalPlayer p = ctx.player();
        int slot = slotAt(mouseX, mouseY);
        // Slot tooltip: key, skill or empty, mode and cooldown when they apply, key name, mode-key
        // conflict, then help text that changes while armed.
        if (slot >= 0) {
            java.util.List<Component> out = new java.util.ArrayList<>();
            SlotView v = slotView(slot);
            out.add(Component.translatable("tensura_interface.abilities.slot.title", keyLabel(slot)));
            if (v.isEmpty()) {
                out.add(Component.translatable("tensura.skill.empty").withStyle(ChatFormatting.GRAY));
            } else {
                out.add(v.name());
                if (v.modeCount() > 1) out.add(Component.translatable("tensura_interface.abilities.slot.mode",
                        v.mode() + 1, v.modeCount(), TabPaint.plain(v.modeName())).withStyle(ChatFormatting.GRAY));
                if (v.onCooldown() && v.cooldownSeconds() > 0)
                    out.add(Component.translatable("tensura_interface.abilities.cooldown",
                            Fmt.listCooldown(v.cooldownSeconds())).withColor(0xFF6F61));
            }
            out.add(Component.translatable("tensura_interface.abilities.slot.key",
                    SkillBar.keyName(slot)).withStyle(ChatFormatting.DARK_GRAY));
            if (SkillBar.hasModeKeyConflict(slot)) out.add(Component.translatable(
                    "tensura_interface.menu.skills.mode_key_conflict").withStyle(ChatFormatting.RED));
            out.add(Component.translatable(armed == slot ? "tensura_interface.abilities.slot.armed_help"
                    : "tensura_interface.abilities.slot.help").withStyle(ChatFormatting.DARK_GRAY));
            return out;
        }
        // Locked deep slots only explain that they are locked.
        int deep = deepAt(mouseX, mouseY);
        if (deep >= 0) {
            if (!DeepSlots.isActive(p)) return List.of(Component.translatable("tensura_interface.abilities.deep"),
                    Component.translatable("tensura_interface.deep.locked").withStyle(ChatFormatting.GRAY));
            SlotView v = DeepSlots.get(p, deep);
            return List.of(Component.translatable("tensura_interface.abilities.deep_slot",
                            Fmt.keyLabel(DeepSlots.keyMapping(deep))),
                    v.isEmpty() ? Component.translatable("tensura.skill.empty").withStyle(ChatFormatting.GRAY) : v.name());
        }
        // Preset tooltip with its stored name and whether it is active.
        int preset = presetAt(mouseX, mouseY);
        if (preset >= 0) {
            // A custom name is shown with the number; an empty or default name shows just the default label.
            java.util.List<Component> out = new java.util.ArrayList<>();
            String pname = SkillBar.presetName(preset);
            String defName = Component.translatable("tensura_interface.abilities.preset_chip",
                    preset + 1).getString();
            // A stored name counts as default when blank, equal to the translated label, or equal
            // to "Preset n" with the one-based number.
            boolean untouched = pname == null || pname.isBlank() || pname.equals(defName)
                    || pname.equals("Preset " + (preset + 1));
            out.add(untouched ? Component.literal(defName)
                    : Component.translatable("tensura_interface.abilities.preset_tip", preset + 1, pname));
            out.add(Component.translatable(preset == active()
                    ? "tensura_interface.abilities.preset_tip.active"
                    : "tensura_interface.abilities.preset_tip.help").withStyle(ChatFormatting.GRAY));
            return out;
        }
        // The resistances section supplies its own tooltips.
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
            // In the resistances section only the dropdown chip has its own tooltip; everything
            // else goes to the section.
            List<Rect> chips = L.categoryDropdown ? chipRects() : List.of();
            if (!chips.isEmpty() && chips.get(0).contains(mouseX, mouseY)) {
                return List.of(Component.translatable("tensura_interface.abilities.all_resistances")
                                .append(" (" + resists.total() + ")"),
                        Component.translatable("tensura_interface.abilities.resist.chip_help")
                                .withStyle(ChatFormatting.GRAY));
            }
            return resists.tooltip(L, mouseX, mouseY);
        }

        // Row tooltip: name, type line, superseded note, then either a not-slottable note or bind
        // help naming the armed key.
        SkillEntry row = rowAt(mouseX, mouseY);
        if (row != null) {
            java.util.List<Component> out = new java.util.ArrayList<>();
            out.add(row.name());
            out.add(typeLine(row).copy().withStyle(ChatFormatting.GRAY));
            if (row.superseded()) out.add(Component.translatable("tensura_interface.abilities.superseded")
                    .withStyle(ChatFormatting.DARK_GRAY));
            if (!row.slottable()) out.add(Component.translatable("tensura_interface.abilities.not_slottable")
                    .withStyle(ChatFormatting.DARK_GRAY));
            else out.add(Component.translatable(armed >= 0
                    ? "tensura_interface.abilities.row.bind_armed"
                    : "tensura_interface.abilities.row.help", armed >= 0 ? keyLabel(armed) : "")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return out;
        }
        Optional<SkillEntry> selected = selected();
        // Shift over the analysis box shows Tensura Rebalanced's numbers for the selected skill.
        if (selected.isPresent() && detailVisible() && L.sageBox.contains(mouseX, mouseY)
                && Mods.tensuraRebalanced() && Screen.hasShiftDown()) {
            // Each line of Rebalanced's numbers is wrapped and added in grey under a heading.
            List<String> numbers = RebalancedCompat.numbersBlock(p, selected.get().id());
            if (!numbers.isEmpty()) {
                java.util.List<Component> out = new java.util.ArrayList<>();
                out.add(Component.translatable("tensura_interface.menu.skills.numbers"));
                Font font = Minecraft.getInstance().font;
                // Wrap width is the GUI width less 40, kept in 120..300: width 250 gives 210,
                // width 500 gives 300.
                int wrap = Math.max(120, Math.min(300, Minecraft.getInstance().getWindow().getGuiScaledWidth() - 40));
                for (String line : numbers) {
                    for (FormattedText part : font.getSplitter().splitLines(line, wrap, Style.EMPTY)) {
                        out.add(Component.literal(part.getString()).withStyle(ChatFormatting.GRAY));
                    }
                }
                return out;
            }
        }
        // A mode chip explains itself.
        if (selected.isPresent() && detailVisible()) {
            // Hovering a mode chip names the mode and gives the chip's help line.
            for (ModeChip c : modeChips(selected.get())) {
                if (c.r().contains(mouseX, mouseY)) {
                    return List.of(TabPaint.plain(selected.get().modeName(c.index())),
                            Component.translatable("tensura_interface.abilities.mode_chip.help")
                                    .withStyle(ChatFormatting.GRAY));
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------- TabExtras

    @Override
    public boolean capturesInput() {
        // While a popover is open or a drag is in progress, this tab takes all input.
        return anyPopover() || dragging;
    }

    @Override
    public List<Rect> extraAreas() {
        // The bounds of open popovers, which extend past the tab body.
        List<Rect> out = new ArrayList<>();
        for (Popover p : popovers()) if (p.isOpen()) out.add(p.bounds());
        return out;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // A mouse click ends keyboard mode; buttons 3 and up go to mouseKey first, so an extra
        // mouse button bound to a slot key can bind the hovered skill.
        keyboardMode = false;
        // Extra mouse buttons can be bind keys.
        if (button >= 3 && !anyPopover() && mouseKey(button)) return true;
        // An open popover takes the click.
        for (Popover p : popovers()) {
            // The open popover alone handles the click, and its result is returned as is.
            if (p.isOpen()) return p.mouseClicked(mx, my, button);
        }

        // A subtab click leaves the resistances section and switches kind.
        for (int i = 0; i < 3; i++) {
            if (L.subtabs[i].contains(mx, my)) {
                com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.setActive(false);
                setKind(KINDS[i]);
                click();
                return true;
            }
        }

        // The filter row: a chip, or the dropdown opener.
        List<Rect> chips = chipRects();
        for (int i = 0; i < chips.size(); i++) {
            Rect c = chips.get(i);
            // Only chips inside chipMaxRight answer, matching renderChips; the dropdown chip gets
            // 400 pixels of extra allowance.
            if (c.contains(mx, my) && c.right() <= L.chipMaxRight + (L.categoryDropdown ? 400 : 0)) {
                if (L.categoryDropdown) openCategoryPopover();
                else setCategory(i == 0 ? null : kind.categories().get(i - 1));
                click();
                return true;
            }
        }

        // Preset rail: click to view, double-click to also make it active.
        int preset = presetAt(mx, my);
        // Only the left button acts on the rail.
        if (preset >= 0 && button == 0) {
            long now = com.chad.tensurainterface.client.ui.Motion.now();
            // A second click on the same preset within 300 ms counts as a double click; any other
            // click restarts the timing.
            boolean dbl = preset == lastPresetClicked && now - lastPresetClickAt < 300;
            lastPresetClicked = preset;
            lastPresetClickAt = now;
            if (dbl) {
                viewPreset(preset);
                setActive();
            } else {
                viewPreset(preset);
            }
            click();
            return true;
        }

        // The compact preset chip opens the preset popover.
        if (!L.presetChip.isEmpty() && L.presetChip.contains(mx, my)) {
            openPresetPopover();
            click();
            return true;
        }

        // Slots: middle clears, right opens the popover, left binds the picked skill or starts a press.
        int slot = slotAt(mx, my);
        if (slot >= 0) {
            SlotView v = slotView(slot);
            // Middle click clears a bound slot and disarms in every case.
            if (button == 2) {
                if (!v.isEmpty()) clearSlot(slot);
                armed = -1;
                return true;
            }
            // Right click opens the slot popover at the pointer; slotPopUi tells its entries which
            // slot to act on.
            if (button == 1) {
                slotPopUi = slot;
                closePopovers();
                slotPop.open((int) mx, (int) my, guiW(), guiH());
                return true;
            }
            if (button == 0) {
                // With a picked row, a left click binds it here with pendingMode and starts no
                // press.
                if (picked != null) {
                    ResourceLocation id = picked;
                    catalog.find(id).ifPresent(e -> bind(slot, e, pendingMode));
                    return true;
                }
                // Otherwise the press is recorded; a release without a drag arms the slot, a drag
                // moves it.
                press = Press.SLOT;
                pressSlot = slot;
                pressX = mx;
                pressY = my;
                dragging = false;
                return true;
            }
            return true;
        }

        // Deep slots swallow the click; locked ones answer with a sound.
        if (deepAt(mx, my) >= 0) {
            // Locked deep slots answer a click with a sound; active ones take the click and do
            // nothing.
            if (!DeepSlots.isActive(ctx.player())) {
                ctx.player().playSound(SoundEvents.ITEM_BREAK, 0.4f, 1.4f);
            }
            return true;
        }

        // The resistances section handles clicks in the list and detail wells.
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
            return resists.mouseClicked(L, mx, my, button);
        }

        // A press on the list scrollbar starts a scroll drag.
        if (listBar.mouseClicked(mx, my, button)) {
            press = Press.SCROLL_LIST;
            listScroll = listBar.offset();
            return true;
        }
        // Row clicks: only the left button acts, but any button on a row is consumed.
        int row = rowIndexAt(mx, my);
        if (row >= 0) {
            SkillEntry e = shown.get(listScroll + row);
            if (button == 0) {
                // An armed slot takes the clicked row.
                if (armed >= 0) {
                    // An armed slot takes the clicked row with pendingMode, and then disarms.
                    select(e);
                    bind(armed, e, pendingMode);
                    armed = -1;
                    return true;
                }
                // Shift-click binds to the first empty slot.
                if (Screen.hasShiftDown()) {
                    // Shift-click selects and binds to the lowest empty slot; a full bar plays a
                    // break sound.
                    select(e);
                    int firstEmpty = firstEmptySlot();
                    if (firstEmpty >= 0) bind(firstEmpty, e, pendingMode);
                    else ctx.player().playSound(SoundEvents.ITEM_BREAK, 0.4f, 1.2f);
                    return true;
                }
                // A plain click selects, picks the row for a following slot click, and starts a
                // press that may become a drag.
                select(e);
                picked = e.id();
                press = Press.ROW;
                pressEntry = e;
                pressRowIndex = row;
                pressX = mx;
                pressY = my;
                dragging = false;
            }
            return true;
        }

        // Mode chips and the description scrollbar only answer while the detail pane is visible.
        Optional<SkillEntry> sel = selected();
        if (sel.isPresent() && detailVisible()) {
            for (ModeChip c : modeChips(sel.get())) {
                if (c.r().contains(mx, my)) {
                    pickMode(sel.get(), c.index());
                    click();
                    return true;
                }
            }
        }
        // A press on the description scrollbar starts a scroll drag.
        if (sel.isPresent() && detailVisible() && descBar.mouseClicked(mx, my, button)) {
            press = Press.SCROLL_DESC;
            descScroll = descBar.offset();
            return true;
        }
        // Inside a region of this tab the click is consumed; outside, it is not.
        if (L.listWell.contains(mx, my) || (detailVisible() && L.detailWell.contains(mx, my))
                || L.dockWell.contains(mx, my)) {
            // Clicks in the list or detail wells disarm; clicks in the dock keep the armed slot.
            if (armed >= 0 && !L.dockWell.contains(mx, my)) armed = -1;
            return true;
        }
        // A click outside the tab's regions disarms and is not consumed.
        armed = -1;
        return false;
    }

    /** Picks a mode; if the armed slot already holds this skill, rebinds it with that mode. */
    private void pickMode(SkillEntry entry, int mode) {
        // When the armed slot already holds this skill, the mode is rebound there at once.
        if (armed >= 0) {
            SlotView v = slotView(armed);
            if (!v.isEmpty() && entry.id().equals(v.skillId())) {
                bind(armed, entry, mode);
                return;
            }
        }
        // Otherwise the mode is kept for the next bind.
        pendingMode = mode;
    }

    /**
     * Shared click sound for subtabs, chips, presets, mode chips and slot arming.
     */
    private void click() {
        ctx.player().playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, 1.1f);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Keeps the stored pointer current while buttons are held, since render may not run
        // between drag events.
        mouseX = (int) mx;
        mouseY = (int) my;
        // The resistances section gets the drag first while it is open.
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active() && resists.mouseDragged(mx, my)) return true;
        // Scrollbar drags move the offset and sync the stored scroll.
        if (press == Press.SCROLL_LIST) {
            listBar.mouseDragged(mx, my);
            listScroll = listBar.offset();
            return true;
        }
        if (press == Press.SCROLL_DESC) {
            descBar.mouseDragged(mx, my);
            descScroll = descBar.offset();
            return true;
        }
        // Only left-button drags on a row or slot can become a drag.
        if ((press == Press.ROW || press == Press.SLOT) && button == 0) {
            // The drag starts once the pointer is more than 3 pixels away: a move of (2, 2) is
            // about 2.8 and does not start it, (3, 1) is about 3.2 and does.
            if (!dragging && Math.hypot(mx - pressX, my - pressY) > 3) {
                // An empty slot has nothing to drag.
                SlotView v = press == Press.SLOT ? slotView(pressSlot) : null;
                // Dragging from an empty slot is swallowed and never starts a drag.
                if (press == Press.SLOT && v.isEmpty()) return true;
                dragging = true;
                armed = -1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // All scrollbars and the section get the release first, whatever was pressed.
        listBar.mouseReleased();
        descBar.mouseReleased();
        resists.mouseReleased();
        // The press is read and reset before resolving, so every branch leaves press at NONE.
        Press was = press;
        press = Press.NONE;

        if (was == Press.ROW && dragging) {
            dragging = false;
            // A row dropped on a bar slot binds there with pendingMode; on a deep slot it binds to
            // the active preset's deep slot; elsewhere nothing is bound.
            int target = slotAt(mx, my);
            // A row dropped on a slot binds there; on a deep slot, binds it there.
            if (target >= 0 && pressEntry != null) bind(target, pressEntry, pendingMode);
            else if (pressEntry != null && deepAt(mx, my) >= 0) {
                bindDeep(deepAt(mx, my), pressEntry);
            }
            pressEntry = null;
            return true;
        }
        // A slot press ends here both with and without a drag.
        if (was == Press.SLOT) {
            int from = pressSlot;
            pressSlot = -1;
            if (dragging) {
                dragging = false;
                int target = slotAt(mx, my);
                // Dropped on another slot: the two swap. Dropped outside the dock: the slot is
                // cleared.
                if (target >= 0) swapSlots(from, target);
                else if (!L.dockWell.contains(mx, my)) clearSlot(from);
                // Dropped inside the dock but not on a slot: nothing changes.
                return true;
            }
            // A click without a drag arms or disarms the slot.
            armed = armed == from ? -1 : from;
            // Without a drag, clicking the armed slot again disarms it.
            click();
            return true;
        }
        // Other presses, including scrollbar drags, just reset the drag state.
        dragging = false;
        pressEntry = null;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // While a popover is open the wheel is swallowed.
        if (anyPopover()) return true;
        int slot = slotAt(mx, my);
        if (slot >= 0) {
            // Over a bound slot, scrolling up (dy > 0) steps the mode back and scrolling down
            // steps it forward.
            if (!slotView(slot).isEmpty()) cycleMode(slot, dy > 0);
            return true;
        }
        if (presetAt(mx, my) >= 0) {
            // Over the rail, scrolling up views the previous preset and wraps: from preset 0,
            // floorMod(-1, 9) gives 8.
            viewPreset(Math.floorMod(viewedPreset + (dy > 0 ? -1 : 1), 9));
            return true;
        }
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active() && resists.mouseScrolled(L, mx, my, dy)) return true;
        // The list scrolls one row per notch unless the survival sheet covers it.
        if (L.listWell.contains(mx, my) && !(frame.survival() && sheetOpen)) {
            listBar.scroll(dy, 1);
            listScroll = listBar.offset();
            return true;
        }
        // Over the analysis box, the description scrolls one line per notch.
        if (detailVisible() && L.sageBox.contains(mx, my)) {
            descBar.scroll(dy, 1);
            descScroll = descBar.offset();
            return true;
        }
        // Remaining scrolls are consumed only inside the detail or dock wells.
        return L.detailWell.contains(mx, my) || L.dockWell.contains(mx, my);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // An open popover takes the key.
        for (Popover p : popovers()) if (p.isOpen()) return p.keyPressed(key);
        // Escape unwinds one step: field focus, drag, arm, resistances, survival sheet.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            // Each Escape undoes only the first state that applies, in this order: field focus,
            // drag, armed slot, resistances section, survival sheet.
            if ((searchBox != null && ctx.isFocused(searchBox))
                    || (nameBox != null && ctx.isFocused(nameBox))) {
                ctx.focus(null);
                return true;
            }
            // Escape cancels a drag without dropping anything.
            if (dragging) {
                dragging = false;
                press = Press.NONE;
                return true;
            }
            // Escape on an armed slot also drops the pick.
            if (armed >= 0) {
                armed = -1;
                picked = null;
                return true;
            }
            // Past this point the pick is dropped as well.
            picked = null;
            if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()) {
                // The section gets Escape first; when it does not use it, the section closes.
                if (!resists.keyPressed(L, key)) showResistances(false);
                return true;
            }
            // In survival, Escape closes the sheet and asks for the rebuild that removes the back
            // button.
            if (frame.survival() && sheetOpen) {
                sheetOpen = false;
                ctx.requestRebuild();
                return true;
            }
            return false;
        }
        // Alt+1..9 views a preset.
        if ((mods & GLFW.GLFW_MOD_ALT) != 0 && key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) {
            // Alt with digit 1..9 maps to presets 0..8: Alt+3 views preset index 2.
            viewPreset(key - GLFW.GLFW_KEY_1);
            return true;
        }
        // The resistances section gets remaining keys before selection and binding.
        if (com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active() && resists.keyPressed(L, key)) {
            return true;
        }
        // Arrows move the selection.
        if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP) {
            // Arrows also set keyboard mode, so bind keys then target the selection.
            moveSelection(key == GLFW.GLFW_KEY_DOWN ? 1 : -1);
            keyboardMode = true;
            return true;
        }
        // Enter binds the selected skill to the armed slot.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && armed >= 0) {
            // Enter binds the selection to the armed slot with pendingMode; with no selection
            // shown it does nothing.
            selected().ifPresent(e -> bind(armed, e, pendingMode));
            return true;
        }
        // While a row is dragged, a slot's key binds it there.
        if (dragging && press == Press.ROW && pressEntry != null) {
            // While a row is dragged, a slot's key binds it to that slot and ends the drag.
            for (int i = 0; i < 8; i++) {
                KeyMapping m = SkillKeys.mapping(i);
                if (m != null && !m.isUnbound() && m.matches(key, scan)) {
                    bind(i, pressEntry, pendingMode);
                    dragging = false;
                    press = Press.NONE;
                    pressEntry = null;
                    return true;
                }
            }
        }
        // Over a slot, that slot's own key binds the selected skill to it.
        int slot = slotAt(mouseX, mouseY);
        // Over a slot, only that slot's own key binds the selection there.
        if (slot >= 0) {
            KeyMapping m = SkillKeys.mapping(slot);
            if (m != null && !m.isUnbound() && m.matches(key, scan)) {
                selected().ifPresent(e -> bind(slot, e, pendingMode));
                return true;
            }
        }
        // Over a skill, a slot key (or deep slot key) binds that skill.
        SkillEntry hovered = hoverTarget();
        // The first slot key that matches wins, checked from slot 0; deep slot keys are checked
        // after all 8 bar keys.
        if (hovered != null) {
            for (int i = 0; i < 8; i++) {
                KeyMapping m = SkillKeys.mapping(i);
                if (m != null && !m.isUnbound() && m.matches(key, scan)) {
                    bind(i, hovered, pendingMode);
                    return true;
                }
            }
            // Deep keys are only checked when a providing mod is loaded.
            for (int s = 0; s < 3 && deepPresent(); s++) {
                KeyMapping m = DeepSlots.keyMapping(s);
                if (m != null && !m.isUnbound() && m.matches(key, scan)) {
                    bindDeep(s, hovered);
                    return true;
                }
            }
        }
        return false;
    }

    /** A mouse button bound to a slot key binds the hovered skill to that slot. */
    public boolean mouseKey(int button) {
        // Used for mouse buttons 3 and up; the first slot whose mapping matches the button
        // receives the hovered skill.
        SkillEntry hovered =
                hoverTarget();
        if (hovered == null) return false;
        for (int i = 0; i < 8; i++) {
            KeyMapping m = SkillKeys.mapping(i);
            if (m != null && !m.isUnbound() && m.matchesMouse(button)) {
                bind(i, hovered, pendingMode);
                return true;
            }
        }
        return false;
    }

    /** The skill a bind key acts on: the hovered row, else the selection when the
     *  pointer is over the detail pane or the keyboard moved the selection. */
    private SkillEntry hoverTarget() {
        // A hovered row comes first.
        SkillEntry e =
                rowAt(mouseX, mouseY);
        if (e != null) return e;
        if ((detailVisible() && L.detailWell.contains(mouseX, mouseY))
                || keyboardMode) {
            return selected().orElse(null);
        }
        return null;
    }

    /** Arrows step the selection (clamped) and scroll it into view. */
    private void moveSelection(int delta) {
        // An empty list leaves the selection as it is.
        if (shown.isEmpty()) return;
        // -1 when the remembered id is not in the list, so down goes to index 0 and up is clamped
        // to 0 as well.
        int at = -1;
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).id().equals(SELECTED.get(kind))) {
                at = i;
                break;
            }
        }
        // The target is clamped to the list: index 4 of 5 entries moving down stays at 4.
        int to = Math.max(0, Math.min(shown.size() - 1, at + delta));
        // Read before the selection changes, so the sheet only opens when it was closed.
        boolean opensSheet = frame.survival() && !sheetOpen;
        ResourceLocation id = shown.get(to).id();
        SELECTED.put(kind, id);
        descFor = null;
        net.minecraft.client.player.LocalPlayer mp = ctx.player();
        if (mp != null) com.chad.tensurainterface.client.menu.view.abilities.SeenSkills.markSeen(mp.getUUID(), id);
        // Scrolls the minimum to reveal the target: with 9 rows at offset 0, moving to 9 sets
        // offset 1.
        if (to < listScroll) {
            listBar.setOffset(to);
        } else if (to >= listScroll + L.rows) {
            listBar.setOffset(to - L.rows + 1);
        }
        listScroll = listBar.offset();
        // Survival opens the sheet and rebuilds, as select() does.
        if (opensSheet) {
            sheetOpen = true;
            sheetOpenedAt = com.chad.tensurainterface.client.ui.Motion.now();
            ctx.requestRebuild();
        }
    }

    /** Binds a skill to a deep slot of the active preset; refuses when the deep slots are locked. */
    private void bindDeep(int slot, SkillEntry entry) {
        // Deep binds go to the active preset, not the viewed one.
        net.minecraft.client.player.LocalPlayer p = ctx.player();
        // Sends the change only when the deep slots are active and the entry is slottable; with no
        // connection nothing is sent and nothing is reported.
        if (DeepSlots.isActive(p) && entry != null && entry.slottable()) {
            if (ctx.minecraft().getConnection() != null) {
                // Deep slots follow the 3 regular ability slots.
                NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeAbilityPacket(3 + slot,
                        SkillBar.activePreset(p), entry.id(), Math.max(0, pendingMode)));
            }
            return;
        }
        // A refusal plays the break sound; the toast says locked when the deep slots are inactive
        // and unable otherwise.
        p.playSound(SoundEvents.ITEM_BREAK, 0.6f, 1.0f);
        showToast(DeepSlots.isActive(p)
                ? "tensura_interface.toast.unable" : "tensura_interface.deep.locked");
    }

    @Override
    public void sage(SageLine line) {
        // The idle text switches to the resistances wording while that section is open, with a
        // short form outside the regular layout.
        String resistIdle = frame != null && !frame.regular()
                ? "tensura_interface.abilities.resist.sage_idle_short"
                : "tensura_interface.abilities.resist.sage_idle";
        line.setIdle(Component.translatable(com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView.active()
                ? resistIdle : "tensura_interface.sage.idle.abilities"));
        long now = com.chad.tensurainterface.client.ui.Motion.now();
        // A live toast wins over everything else.
        if (toast != null && now < toastUntil) {
            // A live toast shows alone, with the notice prefix.
            line.setContext(SageLine.Prefix.NOTICE, toast);
            return;
        }
        // Without a toast, the context shows the first that applies: a row drag, an armed slot, or
        // a viewed preset other than the active one; otherwise it is cleared.
        if (dragging && press == Press.ROW && pressEntry != null) {
            line.setContext(SageLine.Prefix.ANSWER,
                    Component.translatable("tensura_interface.sage.drag", pressEntry.name()));
        } else if (armed >= 0) {
            line.setContext(SageLine.Prefix.ANSWER,
                    Component.translatable("tensura_interface.sage.armed", keyLabel(armed)));
        } else if (viewedPreset != active()) {
            line.setContext(SageLine.Prefix.ANSWER,
                    Component.translatable("tensura_interface.sage.viewing", viewedPreset + 1));
        } else {
            line.clearContext();
        }
    }

    private static ManasSkillInstance unused() {
        return null;
    }
}
