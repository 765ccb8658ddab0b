/*
 * Hosts a tabbed inventory screen around the player's own inventory menu: one view per tab, a
 * drawn frame, tab and tray buttons, three kinds of overlay (popover, modal and options panel) and
 * a timed banner. The constructor registers the views. init sizes the layout, parks or places the
 * vanilla slots, builds the frame widgets and initializes the current view. containerTick
 * refreshes the data snapshot every tenth tick. render first applies any tab switch or rebuild
 * queued by switchTab or requestRebuild, then paints inside SpriteBatch.run. Mouse presses are
 * routed to overlays, then a capturing view, then widgets, then the view's content area, then the
 * container; the owner is kept in press so that the matching release and drags reach the same
 * target.
 */
package com.chad.tensurainterface.client.menu;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.elitetensura.EliteTitles;
import com.chad.tensurainterface.client.compat.stextras.PrestigeCompat;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.action.MenuActions;
import com.chad.tensurainterface.client.menu.chrome.CodexBackpacks;
import com.chad.tensurainterface.client.menu.chrome.CodexBadges;
import com.chad.tensurainterface.client.menu.chrome.CodexButton;
import com.chad.tensurainterface.client.menu.chrome.CodexChrome;
import com.chad.tensurainterface.client.menu.chrome.CodexMenus;
import com.chad.tensurainterface.client.menu.chrome.CodexSage;
import com.chad.tensurainterface.client.menu.chrome.CodexTabButton;
import com.chad.tensurainterface.client.menu.chrome.OptionsPanel;
import com.chad.tensurainterface.client.menu.data.CodexData;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;
import com.chad.tensurainterface.client.menu.layout.MenuLayoutProvider;
import com.chad.tensurainterface.client.menu.view.CharacterView;
import com.chad.tensurainterface.client.menu.view.EvolutionView;
import com.chad.tensurainterface.client.menu.view.MenuSkin;
import com.chad.tensurainterface.client.menu.view.MenuViews;
import com.chad.tensurainterface.client.menu.view.PrestigeView;
import com.chad.tensurainterface.client.menu.view.QuestsView;
import com.chad.tensurainterface.client.menu.view.SkillsView;
import com.chad.tensurainterface.client.menu.view.StatusView;
import com.chad.tensurainterface.client.menu.view.TabExtras;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Badge;
import com.chad.tensurainterface.client.ui.widget.IconButton;
import com.chad.tensurainterface.client.ui.widget.Modal;
import com.chad.tensurainterface.client.ui.widget.Popover;
import com.chad.tensurainterface.client.ui.widget.SageLine;
import com.chad.tensurainterface.client.ui.widget.ThemedTooltip;
import com.chad.tensurainterface.compat.Mods;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.manasmods.tensura.client.TensuraKeybinds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

/**
 * The Inventory codex. A thin coordinator: owns the menu, the data snapshot, the chrome, the Sage and the active view, and funnels input and lifecycle
 * to the view registered for the current {@link MenuTab}. All paint goes through {@code SpriteBatch.run}.
 */
public class UnifiedMenuScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    /**
     * The player whose inventory menu is displayed and whose CodexData snapshot, badges and
     * backpacks are refreshed.
     */
    private final Player player;
    /**
     * The active tab; the constructor and switchTab only ever assign tabs whose available() was
     * true at that moment.
     */
    private MenuTab tab;
    /**
     * Replaced in init by a layout for the real screen size; the constructor's 960x540 layout
     * keeps it non-null before the first init.
     */
    private MenuLayout layout;

    /**
     * Which handler took the current mouse press; mouseClicked sets it, mouseReleased reads and
     * resets it, and mouseDragged uses it to route drags.
     */
    private enum Press {
        NONE, WIDGET, VIEW, CONTAINER, OVERLAY
    }

    /**
     * Moves the vanilla slots for the current layout; removed() calls restore on it before the
     * screen goes away.
     */
    private final SlotPositions slotPositions = new SlotPositions();
    /**
     * Passed to each view's init so views can reach back into this screen.
     */
    private final MenuContext ctx = new MenuContext(this);
    /**
     * One view per tab; PRESTIGE gets an entry only when its tab was available at construction.
     */
    private final EnumMap<MenuTab, MenuTabView> views = new EnumMap<>(MenuTab.class);
    private final MenuSkin skin = MenuViews.skin();
    private final SageLine sage = new SageLine();
    private final CodexBadges badges = new CodexBadges();
    private final OptionsPanel options = new OptionsPanel();
    /**
     * Open popover, if any; openPopover and openPopoverAt close every other overlay first.
     */
    @Nullable
    private Popover popover;
    /**
     * Open modal, if any; mouseClicked drops the reference once a click closes it.
     */
    @Nullable
    private Modal modal;
    /**
     * Reset to NONE on each release and on each tab switch, so a stale press cannot feed the new
     * view.
     */
    private Press press = Press.NONE;
    /**
     * Starts true so the first init calls view.shown(); each tab switch sets it again, so shown
     * fires once per tab visit even though init also runs on every resize.
     */
    private boolean shownPending = true;
    /**
     * Guards the one-time open work in init (enter-fade stamp, badge update, Sage greeting, compat
     * sync requests).
     */
    private boolean firstOpen = true;
    /**
     * Set by requestRebuild and consumed at the start of the next render by processPending.
     */
    private boolean rebuildPending;
    /**
     * Last target passed to switchTab; only the latest request before the next frame takes effect.
     */
    private MenuTab pendingTab;
    private float xMouse, yMouse;
    /**
     * Built lazily by data() or init and rebuilt every tenth tick in containerTick.
     */
    private CodexData data;
    /**
     * Derived from data in refreshData and read by the portrait button, its tooltip and the
     * identity chrome.
     */
    private CodexChrome.Header header;
    /**
     * Tick counter used only to space out data refreshes.
     */
    private int age;
    /** Frame-time the screen opened, for the enter fade; {@code Long.MIN_VALUE} until it opens. */
    private long openedAt = Long.MIN_VALUE;
    /**
     * Vertical offset of the frame this frame; renderFrame sets it and renderBackground subtracts
     * it again.
     */
    private int slide;
    /**
     * Null while no banner is showing; renderVoiceBanner clears it 3000ms after bannerAt.
     */
    @Nullable
    private Component banner;
    private long bannerAt;
    /**
     * Race id seen at the previous refresh; starts null so the first refresh only records it and
     * shows no banner.
     */
    @Nullable
    private ResourceLocation lastRace;

    /**
     * Builds the views up front; nothing is laid out until init runs with the real screen size.
     */
    public UnifiedMenuScreen(Player player, MenuTab tab) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("tensura_interface.menu.title"));
        this.player = player;
        // A null or unavailable starting tab falls back to INVENTORY, so views.get(tab) finds a
        // registered view.
        this.tab = tab != null && tab.available() ? tab : MenuTab.INVENTORY;
        views.put(MenuTab.INVENTORY, new CharacterView());
        views.put(MenuTab.STATUS, new StatusView());
        views.put(MenuTab.SKILLS, new SkillsView());
        views.put(MenuTab.EVOLUTION, new EvolutionView());
        views.put(MenuTab.QUESTS, new QuestsView());
        if (MenuTab.PRESTIGE.available()) {
            views.put(MenuTab.PRESTIGE, new PrestigeView());
        }
        // Used until init, which swaps in a layout for the real width and height.
        layout = MenuLayoutProvider.INSTANCE.layoutFor(960, 540);
    }

    public MenuTab tab() {
        return tab;
    }

    public MenuLayout layout() {
        return layout;
    }

    public MenuSkin skin() {
        return skin;
    }

    public SageLine sage() {
        return sage;
    }

    /**
     * Lazily refreshes so views asking before init still get a snapshot.
     */
    public CodexData data() {
        if (data == null) {
            refreshData();
        }
        return data;
    }

    /** Navigates, deferring the actual switch to the start of the next frame. */
    public void switchTab(MenuTab target) {
        if (target != null && target != tab && target.available()) {
            pendingTab = target;
        }
    }

    /**
     * Deferred like tab switches so widgets are not rebuilt in the middle of an event or a frame.
     */
    public void requestRebuild() {
        rebuildPending = true;
    }

    /**
     * Exposes the protected addRenderableWidget to views; these widgets are cleared with the rest
     * on the next rebuild and have to be added again in the view's init.
     */
    public <T extends AbstractWidget> T addViewWidget(T widget) {
        return addRenderableWidget(widget);
    }

    /**
     * The layout decides from whether the inventory tab is the active one.
     */
    public boolean inventoryVisible() {
        return layout.inventoryVisible(tab == MenuTab.INVENTORY);
    }

    /** True while the cursor carries an item. The tray and its tooltips defer to it. */
    public boolean carrying() {
        // Reads the menu's carried stack, so it reflects the cursor at the moment of the call.
        return !menu.getCarried().isEmpty();
    }

    /** The Sage's banner line, headed by the codex's own notice label. */
    public void showVoiceBanner(Component line) {
        // Wraps the line in a translated notice and stamps the time; renderVoiceBanner derives
        // every animation step from bannerAt.
        this.banner = Component.translatable("tensura_interface.codex.banner", line);
        this.bannerAt = Motion.now();
    }

    /** Everything drawn outside the panel, for JEI's exclusion areas. */
    public List<Rect> jeiExtraAreas() {
        // Empty rects are dropped: with no overlay open, overlayBounds is Rect.EMPTY and adds
        // nothing.
        List<Rect> out = new ArrayList<>();
        for (Rect r : new Rect[] {layout.keystone(), layout.portrait(), layout.tabStrip(), overlayBounds()}) {
            if (!r.isEmpty()) {
                out.add(r);
            }
        }
        if (views.get(tab) instanceof TabExtras extras) {
            out.addAll(extras.extraAreas());
        }
        return out;
    }

    /** True while the current view takes all input. */
    private boolean viewCaptures() {
        // Only views implementing TabExtras can capture; the others never do.
        return views.get(tab) instanceof TabExtras extras && extras.capturesInput();
    }

    /** The crafting arrow for JEI; null off the inventory tab or while an overlay or the view owns input. */
    public Rect jeiCraftingArea() {
        // Returns null whenever any of the three conditions fails, so the crafting arrow area
        // exists only on a plain inventory tab.
        return tab == MenuTab.INVENTORY && !overlayOpen() && !viewCaptures() ? layout.craftArrow() : null;
    }

    /** JEI hides on tabs without the inventory (or as the view asks), unless the player asked to see it everywhere. */
    public boolean jeiHidden() {
        // The config flag overrides both the view's choice and the tab rule.
        if (InterfaceClientConfig.get(InterfaceClientConfig.MENU_JEI_ALL_TABS)) {
            return false;
        }
        // A TabExtras view decides for itself; for other views JEI is hidden on every tab except
        // INVENTORY.
        return views.get(tab) instanceof TabExtras extras ? extras.hidesJei() : tab != MenuTab.INVENTORY;
    }

    /**
     * Closing first keeps at most one overlay open; the popover is placed against the anchor
     * within the screen size.
     */
    public void openPopover(Popover pop, Rect anchor, boolean below) {
        closeOverlays();
        popover = pop;
        pop.openBelow(anchor, below, width, height);
    }

    /** Anchored at an exact point. */
    public void openPopoverAt(Popover pop, int x, int y) {
        // Same single-overlay rule as openPopover, but placed at a fixed point instead of beside
        // an anchor.
        closeOverlays();
        popover = pop;
        pop.open(x, y, width, height);
    }

    /**
     * The modal is opened against the panel rect, not the whole screen.
     */
    public void openModal(Modal m) {
        closeOverlays();
        modal = m;
        m.open(layout.panel());
    }

    /**
     * Clears both references as well as closing them, and always closes the options panel too.
     */
    public void closeOverlays() {
        if (popover != null) {
            popover.close();
        }
        popover = null;
        if (modal != null) {
            modal.close();
        }
        modal = null;
        options.close();
    }

    public boolean overlayOpen() {
        // A reference that is still set but whose overlay has closed does not count as open.
        return (popover != null && popover.isOpen()) || (modal != null && modal.isOpen()) || options.isOpen();
    }

    /**
     * Checked in the order options, modal, popover; the first open one supplies the bounds.
     */
    private Rect overlayBounds() {
        if (options.isOpen()) {
            return options.bounds();
        }
        if (modal != null && modal.isOpen()) {
            return modal.bounds();
        }
        if (popover != null && popover.isOpen()) {
            return popover.bounds();
        }
        return Rect.EMPTY;
    }

    @Override
    protected void init() {
        // For a creative player on the inventory tab the screen is replaced, so nothing below
        // should run.
        if (creativeRedirect()) {
            return;
        }
        // make sure the player's open container is this screen's menu
        if (minecraft != null && minecraft.player != null && minecraft.player.containerMenu != menu) {
            minecraft.player.containerMenu = menu;
        }
        layout = MenuLayoutProvider.INSTANCE.layoutFor(width, height);
        // The inherited init positions the panel from imageWidth and imageHeight, so they are set
        // from the layout first.
        imageWidth = layout.panel().w();
        imageHeight = layout.panel().h();
        super.init();
        // pin the frame to the layout's panel
        leftPos = layout.panel().x();
        topPos = layout.panel().y();
        if (data == null) {
            refreshData();
        }
        // Slots are moved before widgets and the view are built, so later steps see the current
        // slot layout.
        applySlots();
        // Frame widgets are added before the view's init, so in mouseClicked's walk over children
        // they get the click before any view widget.
        buildFrameWidgets();
        MenuTabView view = views.get(tab);
        view.init(ctx, layout.content());
        sage.setIdle(tab.idleHint());
        if (firstOpen) {
            firstOpen = false;
            openedAt = Motion.now();
            // Badges are updated before the Sage greeting because onOpen is passed the unclaimed
            // count.
            badges.update(player, data);
            CodexSage.onOpen(sage, player, data, badges.unclaimed());
            // SlimeThrone's prestige data rides its own channel; ask for a sync on open.
            if (Mods.slimeThroneExtras()) {
                PrestigeCompat.requestSync(60_000L);
            }
            // The title isn't on the vanilla sync; ask EliteTensura for it.
            if (Mods.eliteTensura()) {
                // Any runtime or linkage failure from the compat call is logged at debug level and
                // the menu still opens.
                try {
                    EliteTitles.request();
                } catch (RuntimeException | LinkageError e) {
                    TensuraInterface.LOG.debug("EliteTensura title request failed", e);
                }
            }
        }
        // Consumed here so a resize, which runs init again, does not call shown() a second time.
        if (shownPending) {
            shownPending = false;
            if (tab == MenuTab.SKILLS) {
                // Opening on the skills tab counts as having seen the abilities.
                CodexBadges.abilitiesShown(player);
            }
            view.shown();
        }
    }

    /**
     * Replaces the whole snapshot and the header derived from it, then refreshes backpack state.
     */
    private void refreshData() {
        data = CodexData.of(player);
        header = new CodexChrome.Header(data.name, data.nameColor, data.raceName,
                data.epShort(), data.maxEP, data.trueDemonLord, data.trueHero);
        CodexBackpacks.refresh(player);
    }

    /** Moves the vanilla slots into the layout, or out of the way while hidden. */
    private void applySlots() {
        // The last argument says whether slots are placed in the grid or moved away while the
        // inventory is hidden.
        slotPositions.apply(menu.slots, layout.slotX(), layout.slotY(), inventoryVisible());
    }

    private void buildFrameWidgets() {
        // A tab is skipped when unavailable or when its strip slot has no rect in this layout.
        for (MenuTab t : MenuTab.values()) {
            int slot = t.stripSlot();
            if (!t.available() || slot >= layout.tabs().length) {
                continue;
            }
            // The suppliers read tab and badges when the button is drawn, and clicks go through
            // switchTab so they are deferred.
            addRenderableWidget(new CodexTabButton(layout, t, slot, () -> tab == t, () -> badges.get(t), () -> switchTab(t)));
        }
        buildTray();

        // Captured once so the close-button painter uses the variant of the layout it was built
        // for.
        MenuLayout.Variant tabLayout = layout.variant();
        addRenderableWidget(new CodexButton(layout.close(),
                Component.translatable("tensura_interface.codex.close"),
                (g, x, y, mx, my, hov, foc, en) -> {
                    Sprite s = SpriteFamilies.closeButton(toKit(tabLayout), hov);
                    // full variants draw the sprite one pixel up and left
                    int inset = tabLayout.full() ? -1 : 0;
                    Draw.sprite(g, s, x + inset, y + inset);
                }, p -> onClose())
                .tooltip(() -> List.of(Component.translatable("tensura_interface.codex.close"),
                        Component.translatable("tensura_interface.codex.close.key"))));

        // Some layouts have no portrait; the empty rect means no button is added.
        if (!layout.portrait().isEmpty()) {
            addRenderableWidget(new CodexButton(layout.portrait(),
                    Component.translatable("tensura_interface.codex.portrait"),
                    (g, x, y, mx, my, hov, foc, en) -> CodexChrome.portrait(g, layout, header, hov),
                    p -> switchTab(MenuTab.STATUS))
                    .tooltip(() -> List.of(header.name().copy().withColor(header.nameColor()), header.race(),
                            Component.translatable("tensura_interface.codex.ep_exact", Fmt.exact(header.maxEP())))));
        }
    }

    /**
     * Maps one to one; the switch has no default, so adding a Variant constant stops it compiling
     * until a case is added.
     */
    static SpriteFamilies.Layout toKit(MenuLayout.Variant variant) {
        return switch (variant) {
            case REGULAR -> SpriteFamilies.Layout.REGULAR;
            case TALL -> SpriteFamilies.Layout.TALL;
            case COMPACT -> SpriteFamilies.Layout.COMPACT;
            case SURVIVAL -> SpriteFamilies.Layout.SURVIVAL;
        };
    }

    /** One tray item. One icon source is set: a glyph sprite or a 16px texture. */
    private record TrayEntry(Sprite glyph, @Nullable ResourceLocation texture, boolean chevron,
                             Component narration, CodexButton.Action action,
                             BooleanSupplier enabled, Supplier<List<Component>> tooltip) {}

    /**
     * Collects the available tray entries in a fixed order, places them in the layout's five tray
     * rects and records each rect by kind for popover docking.
     */
    private void buildTray() {
        // Shared by the actions: each entry's enabled check, and the menus it opens, wait until
        // nothing is carried.
        BooleanSupplier hasSpace = () -> !carrying(); // tray actions wait until the cursor is empty

        List<TrayEntry> entries = new ArrayList<>();
        // Each optional entry appears only when its integration reports itself present.
        if (MenuActions.curiosAvailable()) {
            entries.add(new TrayEntry(Sprites.Icon.RING, null, false,
                    Component.translatable("tensura_interface.menu.button.curios"),
                    shift -> MenuActions.openCurios(), hasSpace,
                    () -> guarded(List.of(Component.translatable("tensura_interface.codex.tray.accessories",
                            keyName("key.curios.open.desc", "G"))))));
        }
        if (Mods.sophisticatedBackpacks()) {
            entries.add(new TrayEntry(Sprites.Icon.BACKPACK, null, false,
                    Component.translatable("tensura_interface.menu.button.backpack"),
                    CodexBackpacks::action,
                    () -> hasSpace.getAsBoolean() && CodexBackpacks.any(),
                    () -> guarded(CodexBackpacks.tooltip())));
        }
        if (MenuActions.mapAvailable()) {
            entries.add(new TrayEntry(Sprites.Icon.MAP, null, false,
                    Component.translatable("tensura_interface.menu.button.map"),
                    shift -> MenuActions.openWorldMap(), hasSpace,
                    () -> guarded(List.of(Component.translatable("tensura_interface.codex.tray.map")))));
        }
        // The archives entry appears only when the honours list is non-empty; its popover content
        // is built on each click.
        if (!CodexMenus.honours(false).isEmpty()) {
            entries.add(new TrayEntry(Sprites.Icon.CODEX, null, true,
                    Component.translatable("tensura_interface.codex.tray.archives"),
                    shift -> openTrayPopover(CodexMenus.archives(hasSpace, unclaimedRewards()), 3),
                    () -> true, () -> CodexMenus.archivesTooltip(unclaimedRewards())));
        }
        // Settings is always added, so the tray has between one and five entries.
        entries.add(new TrayEntry(null, CodexMenus.SETTINGS_ICON, false,
                Component.translatable("tensura_interface.codex.tray.settings"),
                shift -> openTrayPopover(CodexMenus.settings(hasSpace, () -> {
                    closeOverlays();
                    options.open(layout.panel());
                }), 4),
                () -> true, () -> List.of(Component.translatable("tensura_interface.codex.tray.settings"),
                        Component.translatable("tensura_interface.codex.tray.settings.desc"))));

        // Right-aligned in the tray; the survival column fills from the top.
        int n = entries.size();
        boolean stacked = layout.variant() == MenuLayout.Variant.SURVIVAL;
        // Rebuilt on every init so a kind that disappeared since the last build leaves no stale
        // rect.
        trayRects = new Rect[5];
        for (int k = 0; k < n; k++) {
            // For example, with three entries the row uses tray slots 2, 3 and 4, while the
            // survival column uses 0, 1 and 2.
            int slot = stacked ? k : 5 - n + k;
            Rect r = layout.tray()[slot];
            TrayEntry e = entries.get(k);
            // Rects are stored by kind, not by position, so openTrayPopover and paintClaimPip find
            // a button wherever it landed.
            int id = kindOf(e);
            trayRects[id] = r;
            if (stacked) {
                // The survival column draws its buttons as rail tabs.
                addRenderableWidget(new CodexButton(r, e.narration(),
                        (g, x, y, mx, my, hov, foc, en) -> {
                            Draw.sprite(g, SpriteFamilies.railTab(
                                    hov ? SpriteFamilies.State.HOVER : SpriteFamilies.State.NORMAL, true), x, y);
                            if (e.glyph() != null) {
                                // A disabled entry draws its icon at 40% alpha.
                                Draw.sprite(g, e.glyph(), x + 1, y + 1, 14, 14, en ? 1f : 0.4f);
                            } else if (e.texture() != null) {
                                // A tint of -1 is opaque white and leaves the texture unchanged;
                                // when disabled, 0x66FFFFFF dims it.
                                Draw.texture(g, e.texture(), x + 1, y + 1, 14, 14, 16, 16, en ? -1 : 0x66FFFFFF);
                            }
                        }, e.action()).enabled(e.enabled()).tooltip(e.tooltip()));
            } else {
                // Row buttons pass the live shift state to the entry's action when clicked.
                addRenderableWidget((e.glyph() != null
                        ? new IconButton(r, e.glyph(), e.narration(), () -> e.action().run(hasShiftDown()))
                        : new IconButton(r, e.texture(), e.narration(), () -> e.action().run(hasShiftDown())))
                        .chevron(e.chevron()).enabled(e.enabled()).tooltip(e.tooltip()));
            }
        }
    }

    /** The painted rects per tray kind, for docking a menu to the button that opened it (null entries for absent kinds). */
    private Rect[] trayRects = new Rect[5];

    /**
     * Compares glyphs by identity; the settings entry has a null glyph and falls through to 4.
     */
    private static int kindOf(TrayEntry e) {
        if (e.glyph() == Sprites.Icon.RING) {
            return 0;
        }
        if (e.glyph() == Sprites.Icon.BACKPACK) {
            return 1;
        }
        if (e.glyph() == Sprites.Icon.MAP) {
            return 2;
        }
        if (e.glyph() == Sprites.Icon.CODEX) {
            return 3;
        }
        return 4;
    }

    /** Opens docked under the tray button that summoned it; the full-variant archives menu opens at a fixed spot instead. */
    private void openTrayPopover(Popover pop, int kind) {
        // If the kind has no rect, the close button's rect is used as the anchor.
        Rect r = trayRects[kind] == null ? layout.close() : trayRects[kind];
        // Only the archives menu in a full variant opens at a fixed offset from the layout origin.
        if (layout.variant().full() && kind == 3) {
            openPopoverAt(pop, layout.x0() + 312, layout.y0() + 28);
        } else if (layout.variant() == MenuLayout.Variant.SURVIVAL) {
            // The survival column opens menus to the right of the button.
            openPopoverAt(pop, r.right() + 2, r.y());
        } else {
            // Every other case opens docked below the button's rect.
            openPopover(pop, r, true);
        }
    }

    /**
     * Returns the original list while nothing is carried; otherwise copies it, since it may be
     * immutable, and appends a coloured warning line.
     */
    private List<Component> guarded(List<Component> tip) {
        if (!carrying()) {
            return tip;
        }
        List<Component> out = new ArrayList<>(tip);
        out.add(Component.translatable("tensura_interface.guard.carried").withColor(0xFFFFC24D));
        return out;
    }

    /**
     * Scans every registered key mapping for the one whose name matches and returns its bound key;
     * if none matches, the literal fallback is shown.
     */
    private static Component keyName(String description, String fallback) {
        for (KeyMapping k : Minecraft.getInstance().options.keyMappings) {
            if (k.getName().equals(description)) {
                return k.getTranslatedKeyMessage();
            }
        }
        return Component.literal(fallback);
    }

    /** Creative players get the vanilla creative inventory instead of the inventory tab. */
    private boolean creativeRedirect() {
        // Only the inventory tab redirects; creative players still reach the other tabs.
        if (minecraft != null && minecraft.gameMode != null && minecraft.player != null
                && minecraft.gameMode.hasInfiniteItems() && tab == MenuTab.INVENTORY) {
            minecraft.setScreen(new CreativeModeInventoryScreen(
                    minecraft.player, minecraft.player.connection.enabledFeatures(),
                    minecraft.options.operatorItemsTab().get()));
            return true;
        }
        return false;
    }

    /**
     * Each tick also checks for the creative redirect, so a game-mode change while open swaps the
     * screen.
     */
    @Override
    protected void containerTick() {
        if (creativeRedirect()) {
            return;
        }
        age++;
        // Every tenth tick the snapshot and badges are rebuilt and the race is compared.
        if (age % 10 == 0) {
            refreshData();
            badges.update(player, data);
            // A race change needs both ids set; for example, going from a stored id A to a new id
            // B shows B's name in the banner and queues a rebuild.
            if (data.raceId != null && lastRace != null && !data.raceId.equals(lastRace)) {
                showVoiceBanner(data.raceName);
                requestRebuild();
            }
            if (data.raceId != null) {
                lastRace = data.raceId;
            }
        }
        // The active view ticks every tick, not only on refresh ticks.
        views.get(tab).tick();
    }

    /** Applies a deferred tab switch or rebuild at the start of a frame. */
    private void processPending() {
        if (pendingTab != null) {
            MenuTab target = pendingTab;
            pendingTab = null;
            // The old view is removed while tab still points at it, before any state moves to the
            // new tab.
            views.get(tab).removed();
            closeOverlays();
            sage.clearContext();
            tab = target;
            // The rebuild's init then calls shown() on the new view.
            shownPending = true;
            press = Press.NONE;
            // Switching to inventory as a creative player replaces the screen, so no rebuild is
            // done.
            if (creativeRedirect()) {
                return;
            }
            // rebuildWidgets clears the widgets and runs init again with the new tab.
            rebuildWidgets();
        } else if (rebuildPending) {
            rebuildPending = false;
            rebuildWidgets();
        }
        // Also cleared after a tab switch, since that rebuild covers any rebuild that was queued.
        rebuildPending = false;
    }

    @Override
    public void removed() {
        // The active view's removed runs before slot positions are restored and the inherited
        // teardown runs.
        views.get(tab).removed();
        slotPositions.restore();
        super.removed();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        if (pendingTab != null || rebuildPending) {
            processPending();
            // processPending may have switched to the creative screen; if so this screen stops
            // drawing.
            if (minecraft == null || minecraft.screen != this) {
                return;
            }
        }
        // All painting in the frame happens inside the batch run.
        SpriteBatch.run(g, () -> renderFrame(g, mouseX, mouseY, partialTicks));
    }

    private void renderFrame(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // A short settle on open: the frame slides up by a few pixels.
        float t = Motion.progress(openedAt, 140L);
        slide = Motion.reduced() ? 0 : Math.round(6f * (1f - Motion.out(t)));
        // The frame is drawn shifted by the slide, so the mouse is shifted back to match.
        g.pose().pushPose();
        g.pose().translate(0, slide, 0);
        // Passing mouseY minus slide keeps hover tests on the drawn position, since the pose is
        // moved down by slide.
        super.render(g, mouseX, mouseY - slide, partialTicks);
        // Drawn inside the translated pose so the pip moves with the frame.
        paintClaimPip(g);
        MenuTabView view = views.get(tab);
        if (viewCaptures()) {
            // Cancel anything the frame deferred while the view owns input.
            ThemedTooltip.defer(List.of(), 0, 0);
        }
        // The view's overlay also uses the shifted mouse and is drawn inside the slide.
        view.renderOverlay(g, mouseX, mouseY - slide, partialTicks);
        g.pose().popPose();

        // Overlays and the banner are drawn after the pose is popped, so they do not slide and use
        // the raw mouse.
        boolean blocked = overlayOpen();
        if (blocked) {
            // Cancel whatever the frame deferred so it cannot show through a panel or modal rendered above it.
            ThemedTooltip.defer(List.of(), 0, 0);
        }
        if (popover != null) {
            popover.render(g, mouseX, mouseY);
        }
        if (modal != null) {
            modal.render(g, mouseX, mouseY);
        }
        // The options panel renders every frame and gets the full screen size.
        options.render(g, mouseX, mouseY, width, height);
        renderVoiceBanner(g);
        if (!blocked) {
            // Item tooltips and view tooltips are skipped entirely while an overlay is open.
            renderTooltip(g, mouseX, mouseY);
            // View tooltips show only when nothing is carried and the hovered slot is empty or
            // absent, so item tooltips win.
            if (menu.getCarried().isEmpty() && (hoveredSlot == null || !hoveredSlot.hasItem())) {
                List<Component> tip = view.tooltip(mouseX, mouseY);
                if (tip == null || tip.isEmpty()) {
                    // Falls back to the identity area's tooltip when the view offers none,
                    // hit-tested with the slide-corrected mouse.
                    tip = CodexChrome.identityTooltip(layout, header, mouseX, mouseY - slide);
                }
                if (tip != null && !tip.isEmpty()) {
                    ThemedTooltip.defer(tip, mouseX, mouseY);
                }
            }
        }
        xMouse = mouseX;
        yMouse = mouseY;
    }

    /** Every claimable reward, for the archives pip and label. */
    int unclaimedRewards() {
        return badges.unclaimed();
    }

    /** The claim pip on the archives button, shown while the quests tab is unavailable. */
    private void paintClaimPip(GuiGraphics g) {
        // Index 3 is the archives kind; it is null when the archives entry was not built.
        Rect emblem = trayRects[3];
        // The pip shows only when the archives button exists, the quests tab is unavailable and at
        // least one reward is unclaimed.
        if (emblem == null || MenuTab.QUESTS.available() || badges.unclaimed() <= 0) {
            return;
        }
        Badge.claim(g, emblem.right() - 6, emblem.y() - 2);
    }

    /** Slides the banner in, holds it, then fades it out over its last 300ms. */
    private void renderVoiceBanner(GuiGraphics g) {
        if (banner == null) {
            return;
        }
        // Timeline: the banner eases in over 200ms, holds, fades over 2700 to 3000ms and is then
        // cleared; at an age of 2850ms fade is 0.5.
        long age = Motion.now() - bannerAt;
        if (age > 3000) {
            banner = null;
            return;
        }
        float in = Motion.reduced() ? 1f : Motion.out(Math.min(1f, age / 200f));
        float fade = age < 2700 ? 1f : 1f - (age - 2700) / 300f;

        // At least 256 pixels wide, or the text width plus 96 when that is larger.
        int bw = Math.max(256, TextStyles.width(banner) + 96);
        int cx = layout.x0() + layout.panel().w() / 2;
        // Starts 24 pixels above its resting line and eases down as in rises to 1.
        int by = Math.round(layout.y0() + (layout.variant().full() ? 36 : 22) - 24f * (1f - in));
        g.pose().pushPose();
        // Raised on z so it draws above the frame and the overlays drawn before it.
        g.pose().translate(0, 0, 360);
        // Alpha never drops below 0.02.
        float a = Math.max(0.02f, fade);
        g.setColor(1f, 1f, 1f, a);
        Draw.sprite(g, Sprites.Menu.VOICE_BANNER, cx - bw / 2, by, bw, Sprites.Menu.VOICE_BANNER.h());
        Draw.sprite(g, Sprites.Menu.VOICE_BANNER_GEM, cx - 8, by - 3);
        // The colour is reset before text is drawn, because the text takes its own alpha.
        g.setColor(1f, 1f, 1f, 1f);

        MutableComponent head = Component.translatable("tensura_interface.sage.prefix.notice");
        int hw = TextStyles.width(head) + 3;
        // Centres the notice label and the line together as one run of text.
        float tx = cx - (hw + TextStyles.width(banner)) / 2f;
        TextStyles.draw(g, head, tx, by + 10, Palette.alpha(0xFF8FF3FF, a), false);
        TextStyles.draw(g, banner, tx + hw, by + 10, Palette.alpha(0xFFEFE6CF, a), false);
        g.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // The backdrop fades in over 150ms from openedAt, never below 0.05 alpha, and is opaque at
        // once when motion is reduced.
        float t = Motion.reduced() ? 1f : Motion.out(Motion.progress(openedAt, 150L));
        g.pose().pushPose();
        g.pose().translate(0, -slide, 0); // undo the frame's slide so the backdrop stays put
        Panels.backdrop(g, width, height, Math.max(0.05f, t));
        g.pose().popPose();
        // Draws its own backdrop instead of the inherited one, then the panel through renderBg.
        renderBg(g, partialTicks, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        MenuLayout l = layout;
        CodexChrome.window(g, l);
        CodexChrome.keystone(g, l, badges.evoReady());

        // Let the view set the sage line before the chip is drawn; without one, the tab title shows.
        if (views.get(tab) instanceof TabExtras extras) {
            extras.sage(sage);
        }
        if (!CodexChrome.sage(g, l, sage, header)) {
            CodexChrome.title(g, l, tab);
        }
        CodexChrome.identity(g, l, header);
        CodexChrome.trayDivider(g, l);

        // The view draws inside the frame before the slot wells.
        views.get(tab).render(g, mouseX, mouseY, partialTicks);

        // Slot wells only while the inventory grid is shown.
        if (inventoryVisible()) {
            paintSlotWells(g, mouseX, mouseY);
        }
    }

    /**
     * Slot positions are relative to the panel, so leftPos and topPos are added for screen space.
     */
    private void paintSlotWells(GuiGraphics g, int mouseX, int mouseY) {
        int held = player.getInventory().selected;
        for (Slot slot : menu.slots) {
            // Slots at x of -2000 or less are the parked ones and get no well.
            if (slot.x <= -2000) {
                continue; // moved off-screen while hidden
            }
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            // The crafting result slot gets its own larger frame, offset 5 pixels, and never a
            // hover or selected state.
            if (slot.index == InventoryMenu.RESULT_SLOT) {
                Draw.sprite(g, Sprites.Menu.RESULT_FRAME, x - 5, y - 5);
                continue;
            }
            // The hover box covers the 18x18 well starting one pixel before the slot, and only for
            // active slots.
            boolean hovered = mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17 && slot.isActive();
            // Hover wins over selected; the selected well is the hotbar slot at USE_ROW_SLOT_START
            // plus the held index, for example slot 36 when hotbar slot 0 is held.
            SpriteFamilies.SlotState state = hovered ? SpriteFamilies.SlotState.HOVER
                    : slot.index == InventoryMenu.USE_ROW_SLOT_START + held ? SpriteFamilies.SlotState.SELECTED
                    : SpriteFamilies.SlotState.NORMAL;
            Draw.sprite(g, SpriteFamilies.slot(state), x - 1, y - 1);
        }
    }

    /** Tint of the vanilla slot hover highlight. */
    public int getSlotColor(int index) {
        // The same translucent tint for every slot index.
        return 0x30E5BE5E;
    }

    @Override
    protected void renderSlot(GuiGraphics g, Slot slot) {
        // Parked slots are not drawn at all.
        if (slot.x <= -2000) {
            return;
        }
        // Armour and offhand ghost icons, skipped while quick-crafting over the slot.
        if (slot.getItem().isEmpty() && slot.isActive() && slot.getNoItemIcon() != null
                && (!isQuickCrafting || !quickCraftSlots.contains(slot))) {
            Sprite icon = ghostFor(slot.index);
            if (icon != null) {
                g.pose().pushPose();
                // The ghost is lifted in z and drawn faint at 0.22 alpha in place of the vanilla
                // icon; slots with no ghost fall through to the inherited rendering.
                g.pose().translate(0, 0, 100);
                Draw.sprite(g, icon, slot.x, slot.y, 16, 16, 0.22f);
                g.pose().popPose();
                return;
            }
        }
        super.renderSlot(g, slot);
    }

    private static @Nullable Sprite ghostFor(int slot) {
        // Indexes 5 to 8 are the armour slots of the player inventory menu, head to feet; any
        // other index returns null.
        return switch (slot) {
            case 5 -> Sprites.Menu.SLOT_GHOST_HELMET;
            case 6 -> Sprites.Menu.SLOT_GHOST_CHEST;
            case 7 -> Sprites.Menu.SLOT_GHOST_LEGS;
            case 8 -> Sprites.Menu.SLOT_GHOST_BOOTS;
            case InventoryMenu.SHIELD_SLOT -> Sprites.Menu.SLOT_GHOST_OFFHAND;
            default -> null;
        };
    }

    /** No vanilla labels; the chrome draws its own title. */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
    }

    /** Always show the active effects. */
    @Override
    public boolean canSeeEffects() {
        // Effects are shown whatever space the layout leaves.
        return true;
    }

    /** Clicks on the frame, an open overlay, or the view's extra areas are not outside. */
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        if (views.get(tab) instanceof TabExtras extras) {
            for (Rect r : extras.extraAreas()) {
                if (r.contains(mouseX, mouseY)) {
                    return false;
                }
            }
        }
        return !layout.onFrame(mouseX, mouseY) && !overlayBounds().contains(mouseX, mouseY);
    }

    /**
     * Clicks and scrolls reach the view only inside its content rect, unless the view captures
     * input.
     */
    private Rect viewArea() {
        return layout.content();
    }

    /** Logs where each menu click went, enabled with -Dtensura_interface.debugMenu=true. */
    private static final boolean DEBUG = Boolean.getBoolean("tensura_interface.debugMenu");

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Short-circuits: at most one overlay handles the click, options first.
        if (options.mouseClicked(mouseX, mouseY, button)
                || (modal != null && modal.mouseClicked(mouseX, mouseY, button))
                || (popover != null && popover.mouseClicked(mouseX, mouseY, button))) {
            // Overlays that closed on this click are dropped so overlayOpen and overlayBounds stop
            // seeing them.
            press = Press.OVERLAY;
            if (popover != null && !popover.isOpen()) {
                popover = null;
            }
            if (modal != null && !modal.isOpen()) {
                modal = null;
            }
            return true;
        }
        // A capturing view takes every click.
        if (viewCaptures()) {
            if (getFocused() instanceof EditBox) {
                setFocused(null);
            }
            views.get(tab).mouseClicked(mouseX, mouseY, button);
            press = Press.VIEW;
            return true;
        }
        GuiEventListener focused = getFocused();
        // copy: a widget click can rebuild the tree (tab switch) under the iterator
        for (GuiEventListener listener : List.copyOf(children())) {
            if (listener.mouseClicked(mouseX, mouseY, button)) {
                // Focuses the widget and starts a drag on the left button, as the inherited event
                // handler would.
                setFocused(listener);
                if (button == 0) {
                    setDragging(true);
                }
                press = Press.WIDGET;
                if (DEBUG) {
                    TensuraInterface.LOG.info("menu press ({}, {}) b{} -> widget {} '{}'", mouseX, mouseY, button,
                            listener.getClass().getSimpleName(),
                            listener instanceof AbstractWidget w ? w.getMessage().getString() : "");
                }
                return true;
            }
        }
        // A click that missed every widget leaves any focused text box.
        if (focused instanceof EditBox) {
            setFocused(null);
        }
        MenuTabView view = views.get(tab);
        if (viewArea().contains(mouseX, mouseY) && view.mouseClicked(mouseX, mouseY, button)) {
            press = Press.VIEW;
            if (DEBUG) {
                TensuraInterface.LOG.info("menu press ({}, {}) b{} -> view {}", mouseX, mouseY, button, tab);
            }
            return true;
        }
        // Anything left, slots and outside clicks included, goes to the inherited container
        // handling.
        press = Press.CONTAINER;
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        if (DEBUG) {
            TensuraInterface.LOG.info("menu press ({}, {}) b{} -> container (slot {})", mouseX, mouseY, button,
                    hoveredSlot == null ? "none" : String.valueOf(hoveredSlot.index));
        }
        return handled;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        Press owner = press;
        press = Press.NONE;
        switch (owner) {
            case WIDGET -> {
                setDragging(false);
                GuiEventListener focused = getFocused();
                if (focused != null) {
                    focused.mouseReleased(mouseX, mouseY, button);
                }
                return true;
            }
            case VIEW -> {
                views.get(tab).mouseReleased(mouseX, mouseY, button);
                return true;
            }
            case OVERLAY -> {
                return true;
            }
            // NONE and CONTAINER both fall through to the inherited release handling.
            default -> {
                return super.mouseReleased(mouseX, mouseY, button);
            }
        }
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags are routed like releases, by the owner of the press.
        if (press == Press.OVERLAY) {
            return true;
        }
        if (press == Press.VIEW) {
            views.get(tab).mouseDragged(mouseX, mouseY, button, dragX, dragY);
            return true;
        }
        if (press == Press.WIDGET) {
            GuiEventListener focused = getFocused();
            // Only left-button drags are passed on, and only while dragging is still set from the
            // click.
            return focused != null && isDragging() && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // An open overlay swallows every scroll, even one outside its bounds.
        if (overlayOpen()) {
            return true;
        }
        if (viewCaptures()) {
            // A capturing view gets the scroll anywhere on screen and it is always consumed.
            views.get(tab).mouseScrolled(mouseX, mouseY, scrollX, scrollY);
            return true;
        }
        if (viewArea().contains(mouseX, mouseY) && views.get(tab).mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (options.keyPressed(keyCode)
                || (modal != null && modal.keyPressed(keyCode))
                || (popover != null && popover.keyPressed(keyCode))) {
            return true;
        }
        // A focused text box takes every key except Escape, so typing cannot trigger shortcuts or
        // close the screen.
        if (getFocused() instanceof EditBox editBox && editBox.isVisible() && editBox.canConsumeInput()
                && keyCode != InputConstants.KEY_ESCAPE) {
            // Enter leaves the text box instead of being passed to it.
            if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER) {
                setFocused(null);
                return true;
            }
            editBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        // Escape on a focused text box only unfocuses it; a second Escape reaches the inherited
        // close handling.
        if (keyCode == InputConstants.KEY_ESCAPE && getFocused() instanceof EditBox) {
            setFocused(null);
            return true;
        }
        if (views.get(tab).keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Shift, from the event modifiers or the live key state, reverses the direction.
        if (keyCode == InputConstants.KEY_TAB) {
            cycleTab((modifiers & GLFW.GLFW_MOD_SHIFT) == 0 && !hasShiftDown() ? 1 : -1);
            return true;
        }
        // Ctrl+1 to Ctrl+5 pick strip slots 0 to 4, and the key is consumed even when that slot
        // has no tab.
        if (((modifiers & GLFW.GLFW_MOD_CONTROL) != 0 || hasControlDown())
                && keyCode >= InputConstants.KEY_1 && keyCode <= InputConstants.KEY_5) {
            MenuTab target = MenuTab.inSlot(keyCode - InputConstants.KEY_1);
            if (target != null) {
                switchTab(target);
            }
            return true;
        }
        // The codex key closes the screen that key opens.
        if (TensuraKeybinds.MAIN_GUI.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Steps to the next or previous live tab, wrapping around. */
    private void cycleTab(int direction) {
        // Walks the five strip slots with wrap-around: from slot 4 going forward reaches 0, and
        // from 0 going back reaches 4.
        int slots = 5;
        int slot = tab.stripSlot();
        for (int i = 0; i < slots; i++) {
            slot = Math.floorMod(slot + direction, slots);
            MenuTab next = MenuTab.inSlot(slot);
            // Stops at the first slot holding a tab and passes it to switchTab, which ignores the
            // current tab and unavailable ones.
            if (next != null) {
                switchTab(next);
                return;
            }
        }
    }

}
