package com.chad.tensurainterface.client.rebirth.state;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.rebirth.TempestReincarnationScreen;
import com.chad.tensurainterface.client.rebirth.art.RebirthPalette;
import com.chad.tensurainterface.client.rebirth.data.RaceFacts;
import com.chad.tensurainterface.client.rebirth.data.RebirthCatalog;
import com.chad.tensurainterface.client.rebirth.layout.Tier;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.TextStyles;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The live model and controller of one rebirth screen: the catalog, the
 * selection, the seal hold and the submit through Tensura's reincarnation
 * menu. Built once per screen, so it survives resizes.
 */
public class RebirthSession {
    public static final long HOLD_MS = 1200L;
    public static final long TWO_CLICK_MS = 3000L;
    public static final long OPENING_MS = 2600L;
    /** How long after the submit the outro ends and the screen closes (the screen ticks it from a second in). */
    public static final long OUTRO_MS = 2200L;
    /** The opening plays once per game session. */
    private static boolean openingPlayed;

    private final TempestReincarnationScreen screen;
    private final ReincarnationMenu menu;
    private final LocalPlayer player;
    private final RebirthCatalog catalog;
    private final RebirthState state = new RebirthState();
    private final Overlays overlays = new Overlays();
    private final Hold hold = new Hold();
    private final Submitter submitter = new Submitter();
    private final long openedAt;
    private final boolean opening;
    private boolean openingSkipped;
    private Tier tier = Tier.SURVIVAL;
    private int width;
    private int height;
    /** The key whose keyPressed is being dispatched, or -1. */
    private int keyNow = -1;
    @Nullable private List<RaceFacts> rows;
    @Nullable private String rowsSearch;
    private boolean rowsByName;

    public RebirthSession(TempestReincarnationScreen screen, ReincarnationMenu menu, LocalPlayer player,
                          RebirthCatalog catalog) {
        this.screen = screen;
        this.menu = menu;
        this.player = player;
        this.catalog = catalog;
        openedAt = now();
        opening = !catalog.browse() && !openingPlayed
                && InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_OPENING_ANIMATION);
        if (opening) openingPlayed = true;
        state.selectedId = catalog.initialId();
        state.listOpen = InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_LIST_OPEN);
        state.infoOpen = InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_INFO_OPEN);
        state.pathsListOpen = InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_PATHS_LIST_OPEN);
        state.pathsInfoOpen = InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_PATHS_INFO_OPEN);
    }

    // ---- Size and parts -------------------------------------------------------

    public void setSize(Tier tier, int width, int height) {
        this.tier = tier;
        this.width = width;
        this.height = height;
    }

    public Tier tier() {
        return tier;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public RebirthState state() {
        return state;
    }

    public Overlays overlays() {
        return overlays;
    }

    public Hold hold() {
        return hold;
    }

    public Submitter submitter() {
        return submitter;
    }

    public RebirthCatalog catalog() {
        return catalog;
    }

    public TempestReincarnationScreen screen() {
        return screen;
    }

    public LocalPlayer player() {
        return player;
    }

    public boolean browse() {
        return screen.browse();
    }

    /** Session clock in milliseconds. */
    public long now() {
        return Util.getMillis();
    }

    // ---- Selection ------------------------------------------------------------

    /** The selected race's facts; null for the random pick. */
    @Nullable
    public RaceFacts selected() {
        return catalog.get(state.selectedId);
    }

    /** The current pick's race; null is the random pick. */
    @Nullable
    public ManasRace selectedRace() {
        RaceFacts f = selected();
        return f == null ? null : f.race();
    }

    /** Selects a race (null: the random pick), dropping a hold in progress. */
    public void select(@Nullable String id) {
        if (id == null && !catalog.hasRandom()) return;
        if (!java.util.Objects.equals(id, state.selectedId)) {
            hold.cancel(now());
            state.pathId = null;
            state.infoScroll = 0;
        }
        state.selectedId = id;
    }

    /** The list rows: the random pick (null) first while the search is empty, then the matching races. */
    public List<RaceFacts> rows() {
        if (rows == null || !state.search.equals(rowsSearch) || state.sortByName != rowsByName) {
            List<RaceFacts> out = new ArrayList<>();
            if (catalog.hasRandom() && state.search.isBlank()) out.add(null);
            out.addAll(catalog.search(state.search, state.sortByName));
            rows = Collections.unmodifiableList(out);
            rowsSearch = state.search;
            rowsByName = state.sortByName;
        }
        return rows;
    }

    /** The selection can be sealed: a real flow, not yet submitted, with a pick the menu can send. */
    public boolean canSubmit() {
        if (browse() || submitter.submitted) return false;
        RaceFacts f = selected();
        return f != null ? f.button() >= 0 : catalog.hasRandom() && state.selectedId == null;
    }

    // ---- Side columns ---------------------------------------------------------

    public boolean listOpen() {
        return state.view == RebirthState.View.MAIN ? state.listOpen : state.pathsListOpen;
    }

    public boolean infoOpen() {
        return state.view == RebirthState.View.MAIN ? state.infoOpen : state.pathsInfoOpen;
    }

    public void toggleList() {
        if (state.view == RebirthState.View.MAIN) state.listOpen = !state.listOpen;
        else state.pathsListOpen = !state.pathsListOpen;
    }

    public void toggleInfo() {
        if (state.view == RebirthState.View.MAIN) state.infoOpen = !state.infoOpen;
        else state.pathsInfoOpen = !state.pathsInfoOpen;
    }

    /** Writes changed column flags back to the config; called when the screen closes. */
    public void saveSidePrefs() {
        boolean changed = save(InterfaceClientConfig.REBIRTH_LIST_OPEN, state.listOpen)
                | save(InterfaceClientConfig.REBIRTH_INFO_OPEN, state.infoOpen)
                | save(InterfaceClientConfig.REBIRTH_PATHS_LIST_OPEN, state.pathsListOpen)
                | save(InterfaceClientConfig.REBIRTH_PATHS_INFO_OPEN, state.pathsInfoOpen);
        if (changed) InterfaceClientConfig.REBIRTH_LIST_OPEN.save();
    }

    private static boolean save(ModConfigSpec.BooleanValue value, boolean open) {
        if (InterfaceClientConfig.get(value) == open) return false;
        value.set(open);
        return true;
    }

    // ---- Opening and lock -----------------------------------------------------

    /** Opening animation progress 0..1, or -1 when it is not playing. */
    public float opening() {
        if (!opening || openingSkipped) return -1;
        long t = now() - openedAt;
        return t >= OPENING_MS ? -1 : t / (float) OPENING_MS;
    }

    public void skipOpening() {
        openingSkipped = true;
    }

    /** Input waits while the opening plays and after the submit. */
    public boolean inputLocked() {
        return opening() >= 0 || submitter.submitted;
    }

    public void tick() {
        hold.poll(now());
    }

    public void pollHold() {
        hold.poll(now());
    }

    // ---- Keys -----------------------------------------------------------------

    public void beginKey(int key) {
        keyNow = key;
    }

    public void endKey(int key) {
        if (keyNow == key) keyNow = -1;
    }

    /** Keys the view declined: Esc steps back, Ctrl+L/Ctrl+I toggle the columns, arrows move, Enter/Space hold the seal. */
    public void keyPressed(int key, int scan, int mods) {
        boolean ctrl = (mods & 2) != 0;
        switch (key) {
            case 256 -> escape();
            case 76, 73 -> {
                if (ctrl && !state.searchFocused) {
                    if (key == 76) toggleList();
                    else toggleInfo();
                }
            }
            case 258 -> state.view = state.view == RebirthState.View.MAIN ? RebirthState.View.PATHS : RebirthState.View.MAIN;
            case 264, 265 -> move(key == 264 ? 1 : -1);
            case 259 -> {
                if (!state.search.isEmpty()) state.search = state.search.substring(0, state.search.length() - 1);
            }
            case 257, 335, 32 -> {
                if (state.searchFocused) {
                    if (key != 32) state.searchFocused = false;
                } else if (tier == Tier.SURVIVAL && state.survivalPage == RebirthState.SurvivalPage.LIST) {
                    state.survivalPage = RebirthState.SurvivalPage.RACE;
                } else {
                    hold.press(now());
                }
            }
            default -> {
            }
        }
    }

    /** Esc closes one thing at a time: the sort menu, the search, the paths view, the survival race page. */
    private void escape() {
        if (state.listMenuOpen) state.listMenuOpen = false;
        else if (state.searchFocused) state.searchFocused = false;
        else if (!state.search.isEmpty()) state.search = "";
        else if (state.view == RebirthState.View.PATHS) state.view = RebirthState.View.MAIN;
        else if (tier == Tier.SURVIVAL && state.survivalPage == RebirthState.SurvivalPage.RACE) {
            state.survivalPage = RebirthState.SurvivalPage.LIST;
        }
    }

    private void move(int by) {
        List<RaceFacts> r = rows();
        if (r.isEmpty()) return;
        int i = r.indexOf(selected());
        if (i < 0 && state.selectedId != null) i = by > 0 ? -1 : r.size();
        int n = Math.max(0, Math.min(r.size() - 1, i + by));
        select(r.get(n) == null ? null : r.get(n).id());
    }

    public void keyReleased(int key, int scan, int mods) {
        hold.keyReleased(key, now());
    }

    /** Typing a letter or digit starts a search; a focused search takes any printable character. */
    public void charTyped(char c, int mods) {
        if (c < 32 || c == 127) return;
        if (state.searchFocused || Character.isLetterOrDigit(c)) {
            state.searchFocused = true;
            if (state.search.length() < 32) state.search += c;
            state.listScroll = 0;
        }
    }

    // ---- Overlays -------------------------------------------------------------

    /** One tooltip per frame, collected before the view paints and drawn on top of it. */
    public static final class Overlays {
        private final List<Component> lines = new ArrayList<>();
        private int x;
        private int y;

        public void beginFrame() {
            lines.clear();
        }

        public void tooltip(int x, int y, Component... text) {
            lines.clear();
            Collections.addAll(lines, text);
            this.x = x;
            this.y = y;
        }

        public void render(GuiGraphics g, int screenW, int screenH) {
            if (lines.isEmpty()) return;
            int w = 0;
            for (Component c : lines) w = Math.max(w, TextStyles.width(c));
            int h = lines.size() * 10 + 4;
            int tx = Math.min(x + 10, screenW - w - 10);
            int ty = Math.max(4, Math.min(y - 4, screenH - h - 4));
            Draw.fill(g, tx - 4, ty - 2, tx + w + 4, ty + h, 0xF0050818);
            Draw.outline(g, tx - 4, ty - 2, w + 8, h + 2, 1, RebirthPalette.EDGE);
            for (int i = 0; i < lines.size(); i++) {
                TextStyles.draw(g, lines.get(i), tx, ty + 1 + i * 10, i == 0 ? RebirthPalette.STAR : RebirthPalette.SUB, false);
            }
        }
    }

    // ---- Seal hold ------------------------------------------------------------

    /**
     * The seal's confirm: held for {@link #HOLD_MS} (mouse, Enter or Space), or, with
     * {@code rebirthSealTwoClicks}, two presses within {@link #TWO_CLICK_MS}.
     */
    public final class Hold {
        private long pressedAt = -1;
        private long armedAt = -1;
        private int key = -1;

        public void press(long now) {
            if (!canSubmit()) return;
            if (InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_SEAL_TWO_CLICKS)) {
                if (armedAt >= 0 && now - armedAt <= TWO_CLICK_MS) {
                    armedAt = -1;
                    submitter.submit();
                } else {
                    armedAt = now;
                }
                return;
            }
            // Key repeats and a second button keep the hold begun first.
            if (pressedAt < 0) {
                pressedAt = now;
                key = keyNow;
            }
        }

        /** A mouse release ends a mouse hold; one held long enough seals at once. */
        public void mouseReleased(long now) {
            if (pressedAt >= 0 && key < 0) release(now);
        }

        void keyReleased(int released, long now) {
            if (pressedAt >= 0 && released == key) release(now);
        }

        private void release(long now) {
            boolean done = now - pressedAt >= HOLD_MS;
            cancel(now);
            if (done) submitter.submit();
        }

        public void cancel(long now) {
            pressedAt = -1;
            armedAt = -1;
            key = -1;
        }

        void poll(long now) {
            if (pressedAt >= 0 && now - pressedAt >= HOLD_MS) release(now);
            if (armedAt >= 0 && now - armedAt > TWO_CLICK_MS) armedAt = -1;
        }

        /** Hold progress 0..1; 0 when not holding. */
        public float progress(long now) {
            return pressedAt < 0 ? 0 : Math.min(1f, (now - pressedAt) / (float) HOLD_MS);
        }

        /** The first of two clicks is in, waiting for the second. */
        public boolean armed() {
            return armedAt >= 0;
        }
    }

    // ---- Submit ---------------------------------------------------------------

    /** Sends the pick through Tensura's menu, then plays the outro and closes. A browse session never submits. */
    public final class Submitter {
        private boolean submitted;
        private boolean closed;
        private long submittedAt;

        void submit() {
            if (!canSubmit()) return;
            RaceFacts f = selected();
            send(f == null ? catalog.randomButton() : f.button());
            send(catalog.changeRaceOnly()
                    ? ReincarnationMenu.CHANGE_RACE_ONLY_SUBMIT_ID : ReincarnationMenu.SUBMIT_BUTTON_ID);
            submitted = true;
            submittedAt = now();
            TensuraInterface.LOG.info("Tempest Rebirth: submitted {}", f == null ? "the random pick" : f.id());
        }

        /** The button runs on the client's menu and is sent to the server's, as a vanilla menu button. */
        private void send(int button) {
            menu.clickMenuButton(player, button);
            MultiPlayerGameMode gm = Minecraft.getInstance().gameMode;
            if (gm != null) gm.handleInventoryButtonClick(menu.containerId, button);
        }

        public boolean submitted() {
            return submitted;
        }

        public long submittedAt() {
            return submittedAt;
        }

        /** Outro progress 0..1 from the submit. */
        public float outro(long now) {
            return submitted ? Math.min(1f, (now - submittedAt) / (float) OUTRO_MS) : 0;
        }

        public void tickOutro(RebirthSession s, long now) {
            if (now - submittedAt >= OUTRO_MS) closeNow(s);
        }

        /** Closes the submitted menu once, if its screen is still the open one. */
        public void closeNow(RebirthSession s) {
            if (closed || !submitted) return;
            closed = true;
            if (Minecraft.getInstance().screen == s.screen) s.screen.onClose();
        }
    }
}
