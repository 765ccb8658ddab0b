package com.chad.tensurainterface.client.rebirth;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.rebirth.data.RebirthCatalog;
import com.chad.tensurainterface.client.rebirth.layout.Tier;
import com.chad.tensurainterface.client.rebirth.small.CompactView;
import com.chad.tensurainterface.client.rebirth.small.SurvivalView;
import com.chad.tensurainterface.client.rebirth.state.RebirthSession;
import com.chad.tensurainterface.client.rebirth.state.RebirthState;
import com.chad.tensurainterface.client.rebirth.view.EntityPreview;
import com.chad.tensurainterface.client.rebirth.view.RebirthTour;
import com.chad.tensurainterface.client.rebirth.view.RebirthView;
import com.chad.tensurainterface.client.rebirth.view.WideView;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.TextCache;
import com.mojang.blaze3d.systems.RenderSystem;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tempest Rebirth: the reincarnation screen, painted and driven by a
 * {@link RebirthSession} and a tier-picked {@link RebirthView}. The vanilla
 * background, image and label paints are suppressed.
 *
 * Anything that throws in init, render, tick or input is handed to
 * {@link RebirthGuard}.
 */
public class TempestReincarnationScreen extends ReincarnationScreen {
    @Nullable protected RebirthSession session;
    @Nullable protected RebirthView view;
    /**
     * This holds the folded tier, so it is GRAND for every wide tier.
     */
    @Nullable private Tier viewTier;
    /**
     * Set when the screen is a Race Compendium preview rather than a
     * real reincarnation.
     */
    private final boolean browse;
    /**
     * The screen a browse player came from, re-opened on close.
     */
    @Nullable private final Supplier<Screen> back;
    /** A browse page that failed: closing then skips the way back. */
    private boolean browseFailed;
    private final RebirthTour tour = new RebirthTour();
    /** Frames a live session must draw before the world may be hidden under it. */
    public static final int WORLD_SKIP_GRACE = 2;
    private int framesDrawn;

    /**
     * The real reincarnation flow.
     */
    public TempestReincarnationScreen(ReincarnationMenu menu, Inventory inventory, Component component) {
        this(menu, inventory, component, false, null);
    }

    /**
     * @param back supplies the screen a browse page returns to when it closes.
     */
    public TempestReincarnationScreen(ReincarnationMenu menu,
                                      Inventory inventory,
                                      Component component,
                                      boolean browse,
                                      @Nullable Supplier<Screen> back) {
        super(menu, inventory, component);
        this.browse = browse;
        this.back = back;
        // Test hook: throws only when the fail-inject property names "swap".
        if (!browse) {
            // Only the real flow is checked here. A throw at this point escapes the constructor,
            // because no guard wraps it.
            failInject("swap");
        }
    }

    /**
     * True when this is a browse preview.
     */
    public boolean browse() {
        return browse;
    }

    /** A browse page tracks its own failure; the real flow asks RebirthGuard. */
    private boolean broken() {
        // A browse page's failure is its own, so one failed preview does not mark the real flow
        // broken, nor the reverse.
        return browse ? browseFailed : RebirthGuard.broken();
    }

    /**
     * True once a live, unbroken session and view have drawn
     * {@link #WORLD_SKIP_GRACE} frames.
     */
    public boolean worldHidden() {
        // The grace frames keep the world drawn until the view has painted, so the first frames
        // are never empty.
        return framesDrawn >= WORLD_SKIP_GRACE && session != null && view != null
                && !broken();
    }

    /**
     * Marks a browse page as failed: further input becomes a no-op.
     */
    void markBrowseFailed() {
        browseFailed = true;
    }

    /**
     * Closes a browse page: to the screen from {@code back} when restore is set
     * and the page has not failed, otherwise to the game.
     */
    public void closeBrowse(boolean restore) {
        // minecraft may still be null if the page closes before init, hence the global instance.
        Minecraft mc = this.minecraft != null ? this.minecraft : Minecraft.getInstance();
        Screen next = null;
        if (restore && back != null && !browseFailed) {
            try {
                // The way back is only built at close time, and a failed page never builds it.
                next = back.get();
            } catch (RuntimeException | LinkageError t) {
                // A way back that cannot be rebuilt closes to the game instead.
                TensuraInterface.LOG.debug("Race Compendium: the way back failed; closing to the game", t);
                next = null;
            }
        }
        // Only a page that is still current switches screens, so a screen already opened over it
        // is not replaced.
        if (mc.screen == this) {
            mc.setScreen(next);
        }
    }

    // ---- Rescue fault-injection --------------------------------------------
    // A fault injector for the failure tests: throws at a named point when the
    // JVM flag names it. The property is read once and the throw happens at most
    // once per JVM.
    private static final String FAIL_INJECT = System.getProperty("tensura_interface.rebirthFailInject", "");
    private static boolean failInjected;

    private static void failInject(String point) {
        // failInjected is static, so a named point throws only on its first hit in the JVM. An
        // empty property never matches, so the hook stays off by default.
        if (!failInjected && !FAIL_INJECT.isEmpty() && FAIL_INJECT.equals(point)) {
            failInjected = true;
            throw new IllegalStateException("tensura_interface.rebirthFailInject=" + point + " (test hook)");
        }
    }

    // Memo for the profiler's per-frame key.
    @Nullable private String profileKeyString;
    @Nullable private Object profileKeyTier;
    @Nullable private Object profileKeyView;

    /**
     * The live session, or null before init builds it.
     */
    @Nullable
    public RebirthSession session() {
        return session;
    }

    /**
     * Off the render thread, and on a browse page outside entity preview
     * drawing, there is no selection. Before a session exists this is the
     * parent's answer; after, the session's selected race.
     */
    @Override
    @Nullable
    protected ManasRace getSelectedRace() {
        // Off the render thread the parent gets no race, so the session's state is read only on
        // the render thread.
        if (!RenderSystem.isOnRenderThread()) {
            return null;
        }
        // A browse page exposes its race only while the entity preview draws.
        if (browse && !EntityPreview.drawing()) {
            return null;
        }
        RebirthSession s = session;
        if (s == null) {
            return super.getSelectedRace();
        }
        try {
            return s.selectedRace();
        } catch (RuntimeException t) {
            return null;
        }
    }

    // ----------------------------------------------------------------------
    // Only a browse page closes on Esc and pauses the game.
    // ----------------------------------------------------------------------
    @Override
    public boolean shouldCloseOnEsc() {
        return browse;
    }

    @Override
    public boolean isPauseScreen() {
        // The real flow neither pauses nor closes on Esc. Its exits go through the parent's
        // onClose.
        return browse;
    }

    @Override
    public void onClose() {
        if (browse) {
            closeBrowse(true);
        } else {
            super.onClose();
        }
    }

    // ----------------------------------------------------------------------
    // Lifecycle.
    // ----------------------------------------------------------------------

    @Override
    protected void init() {
        // Sized before super: the parent's layout runs against the real pixel size.
        Tier tier = Tier.pick(width, height);
        try {
            if (tier.wide()) {
                imageWidth = width;
                imageHeight = height;
            } else {
                imageWidth = tier.canvasW();
                imageHeight = tier.canvasH();
            }
            long t0 = RebirthProfile.now();
            // Every init rebuilds the views, whose layouts stamp into TextCache:
            // they must find a clean one.
            TextCache.invalidateAll();
            super.init();
            // A broken screen skips the rebuild.
            if (broken()) {
                return;
            }
            // The session is built once and reused across resizes, so the catalog and the
            // selection survive a window change. Only setSize and the view follow the new tier.
            if (session == null) {
                LocalPlayer p = minecraft == null ? null : minecraft.player;
                if (p == null) {
                    throw new IllegalStateException("no local player");
                }
                // Once per session: init also runs on every resize.
                RebirthProfile.opened();
                long tCat = RebirthProfile.now();
                RebirthCatalog catalog = RebirthCatalog.build(menu, p, browse);
                long tSession = RebirthProfile.now();
                session = new RebirthSession(this, menu, p, catalog);
                RebirthProfile.init("catalog", tSession - tCat);
                RebirthProfile.init("session", RebirthProfile.now() - tSession);
            }
            long tView = RebirthProfile.now();
            session.setSize(tier, width, height);
            // Every wide tier folds to GRAND, so a resize from one wide tier to another keeps the
            // same WideView. Only a move between wide, COMPACT and the survival tiers builds a new
            // view, and view.init still runs on every pass.
            Tier fold = tier.wide() ? Tier.GRAND : tier;
            if (view == null || viewTier != fold) {
                view = tier.wide() ? new WideView()
                        : tier == Tier.COMPACT ? new CompactView() : new SurvivalView();
                viewTier = fold;
            }
            view.init(session);
            // Labels are concatenated only with profiling on, keeping the normal init free of
            // string building.
            if (RebirthProfile.ON) {
                RebirthProfile.init("view " + fold, RebirthProfile.now() - tView);
                RebirthProfile.init("total " + width + "x" + height, RebirthProfile.now() - t0);
            }
            failInject("init");
        } catch (Throwable t) {
            RebirthGuard.fail("init", selectedId(), t, this);
        }
    }

    /**
     * Memoized so the per-frame label is rebuilt only when the view tier or the
     * state's view changes.
     */
    private String profileKey(RebirthSession s) {
        var ui = s.state();
        if (profileKeyString == null
                || profileKeyTier != viewTier || profileKeyView != ui.view) {
            profileKeyTier = viewTier;
            profileKeyView = ui.view;
            profileKeyString = viewTier + "/" + ui.view;
        }
        return profileKeyString;
    }

    @Nullable
    private String selectedId() {
        RebirthSession s = session;
        return s == null ? null : s.state().selectedId;
    }

    // ----------------------------------------------------------------------
    // Paint.
    // ----------------------------------------------------------------------

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float pt) {
        RebirthSession s = session;
        RebirthView v = view;
        // An opaque fill stands in for the suppressed background, so the world never shows under a
        // missing or broken screen.
        if (s == null || v == null || broken()) {
            gg.fill(0, 0, width, height, 0xFF010206);
            return;
        }
        try {
            RebirthProfile.begin();
            s.overlays().beginFrame();
            s.pollHold();
            tour.update(s, v);
            // An active tour hides the pointer from the view.
            int hoverX = tour.active() ? -1 : mouseX;
            int hoverY = tour.active() ? -1 : mouseY;
            v.collectOverlays(hoverX, hoverY);
            RebirthProfile.mark(0);
            // Snap hairlines to whole GUI pixels for this frame's draw.
            GuiShapes.snapHairlines = true;
            try {
                // The whole view draws inside one sprite batch.
                SpriteBatch.run(gg, () -> {
                    v.render(gg, hoverX, hoverY, pt);
                    failInject("batch");
                });
            } finally {
                // Reset in finally, so a throw inside the batch cannot leave snapping on for other
                // screens.
                GuiShapes.snapHairlines = false;
            }
            tour.render(gg, s, v, mouseX, mouseY);
            // Counts drawn frames for worldHidden().
            if (framesDrawn < WORLD_SKIP_GRACE) {
                framesDrawn++;
            }
            if (RebirthProfile.ON) {
                RebirthProfile.mark(v instanceof WideView ? 14 : 13);
                RebirthProfile.end(profileKey(s));
                RebirthProfile.drawOverlay(gg);
            }
            failInject("render");
            if (s.submitter().submitted()) {
                failInject("done");
            }
            // A second after the submit, advance the submit outro.
            if (s.submitter().submitted() && s.now() > s.submitter().submittedAt() + 1000L) {
                s.submitter().tickOutro(s, s.now());
            }
        } catch (Throwable t) {
            // Put the render state back before handing the failure on.
            resetRenderState(gg);
            // s is non-null here, having passed the guard above.
            RebirthGuard.fail("render", s.state().selectedId, t, this);
        }
    }

    /**
     * Return the shared pipeline state to defaults after a failed render, so a
     * throw between a setColor/scissor/blend and its reset does not leak onto
     * later screens.
     */
    private static void resetRenderState(GuiGraphics gg) {
        try {
            gg.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.disableScissor();
            RenderSystem.disableBlend();
            // Drain whatever the failed body still held.
            gg.flush();
        } catch (Throwable ignored) {
            // Already the failure path: there is nothing further to hand to.
        }
    }

    // ----------------------------------------------------------------------
    // Parent-paint suppression.
    // ----------------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics gg, int mouseX, int mouseY, float pt) {}

    @Override
    protected void renderBg(GuiGraphics gg, float pt, int mouseX, int mouseY) {}

    @Override
    protected void renderLabels(GuiGraphics gg, int mouseX, int mouseY) {}

    @Override
    protected void containerTick() {
        RebirthSession s = session;
        RebirthView v = view;
        if (s == null || v == null || broken()) {
            // A dead room still closes a submitted menu.
            if (s != null && s.submitter().submitted()) {
                try {
                    s.submitter().closeNow(s);
                } catch (Throwable t) {
                    TensuraInterface.LOG.error("Tempest Rebirth: closing the submitted menu failed", t);
                }
            }
            return;
        }
        try {
            s.tick();
            v.tick();
            failInject("tick");
        } catch (Throwable t) {
            RebirthGuard.fail("tick", s.state().selectedId, t, this);
        }
    }

    // ----------------------------------------------------------------------
    // Close and safety valve.
    // ----------------------------------------------------------------------

    @Override
    public void removed() {
        try {
            RebirthSession s = session;
            if (s != null) {
                // The hold is cancelled before super.removed. A throw here is only logged, so
                // super.removed always runs.
                s.hold().cancel(s.now());
                s.saveSidePrefs();
            }
        } catch (Throwable t) {
            TensuraInterface.LOG.debug("Tempest Rebirth: removed()", t);
        }
        super.removed();
    }

    // ----------------------------------------------------------------------
    // Input guard.
    // ----------------------------------------------------------------------

    private interface Handler {
        void run(RebirthSession s, RebirthView v);
    }

    /**
     * Runs an input handler against the live session and view; a throw goes to
     * RebirthGuard. Input is always reported as handled.
     */
    private boolean input(String where, Handler h) {
        RebirthSession s = session;
        RebirthView v = view;
        if (s == null || v == null || broken()) {
            // Input is reported as handled even with nothing live, so a dead screen never passes
            // events on.
            return true;
        }
        try {
            failInject("input");
            h.run(s, v);
        } catch (Throwable t) {
            RebirthGuard.fail(where, s.state().selectedId, t, this);
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        return input("mouseClicked", (s, v) -> {
            // Any click or scroll ends the opening first, even one the lock or tour then swallows.
            s.skipOpening();
            if (s.inputLocked() || tour.mouseClicked(s, v, mx, my, button)) {
                return;
            }
            v.mouseClicked(mx, my, button);
        });
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        return input("mouseReleased", (s, v) -> {
            // The hold sees every left-button release.
            if (button == 0) {
                // Left releases reach the hold before the lock and tour checks. Without this, a
                // hold begun before a lock would never see its release.
                s.hold().mouseReleased(s.now());
            }
            if (s.inputLocked() || tour.active()) {
                return;
            }
            v.mouseReleased(mx, my, button);
        });
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        return input("mouseDragged", (s, v) -> {
            if (s.inputLocked() || tour.active()) {
                return;
            }
            v.mouseDragged(mx, my, button, dx, dy);
        });
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        return input("mouseScrolled", (s, v) -> {
            s.skipOpening();
            if (s.inputLocked() || tour.active()) {
                return;
            }
            v.mouseScrolled(mx, my, sx, sy);
        });
    }

    public void mouseMoved(double mx, double my) {
        input("mouseMoved", (s, v) -> {
            if (s.inputLocked() || tour.active()) {
                return;
            }
            v.mouseMoved(mx, my);
        });
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // A browse page's close keys are handled before the session sees them.
        if (browse && !tour.active() && browseCloseKey(key, scan)) {
            return true;
        }
        return input("keyPressed", (s, v) -> {
            s.skipOpening();
            // Bracketed, so the key reads as held for exactly this dispatch.
            s.beginKey(key);
            try {
                // A key the tour consumes reaches neither the view nor the session.
                if (s.inputLocked() || tour.keyPressed(key)) {
                    return;
                }
                // The view gets first claim on a key, and the session only sees keys the view did
                // not take.
                if (v.keyPressed(key, scan, mods)) {
                    return;
                }
                s.keyPressed(key, scan, mods);
            } finally {
                // In finally, so the early returns above and a throw both still end the key.
                s.endKey(key);
            }
        });
    }

    /**
     * The browse page's exits: Esc closes the page only from the plain main
     * view, the inventory and Tensura menu keys only while search is empty and
     * unfocused.
     */
    private boolean browseCloseKey(int key, int scan) {
        // 256 is GLFW's escape key.
        boolean esc = key == 256;
        // Read live, since both keys are rebindable.
        boolean toggle;
        try {
            toggle = (minecraft != null && minecraft.options.keyInventory.matches(key, scan))
                    || TensuraKeybinds.MAIN_GUI.matches(key, scan);
        } catch (RuntimeException | LinkageError t) {
            toggle = false;
        }
        if (!esc && !toggle) {
            return false;
        }
        RebirthSession s = session;
        RebirthView v = view;
        if (s == null || v == null || broken()) {
            // Nothing live to show: never strand the player here.
            closeBrowse(esc);
            return true;
        }
        RebirthState st = s.state();
        if (esc) {
            // On the SURVIVAL tier, the RACE page does not count as plain, so Esc there stays with
            // the session instead of closing.
            boolean plain = st.view == RebirthState.View.MAIN
                    && st.search.isEmpty() && !st.searchFocused
                    && !st.listMenuOpen
                    && (s.tier() != Tier.SURVIVAL
                            || st.survivalPage != RebirthState.SurvivalPage.RACE);
            if (plain) {
                closeBrowse(true);
                return true;
            }
            return false;
        }
        // The toggle keys leave a search field with text in it alone.
        if (!st.searchFocused && st.search.isEmpty()) {
            closeBrowse(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyReleased(int key, int scan, int mods) {
        return input("keyReleased", (s, v) -> {
            // The session sees every release, even when the view is locked out.
            if (!s.inputLocked() && !tour.active()) {
                v.keyReleased(key, scan, mods);
            }
            // The session gets the release after the view and regardless of lock or tour, so its
            // held-key tracking cannot stick.
            s.keyReleased(key, scan, mods);
        });
    }

    public boolean charTyped(char c, int mods) {
        return input("charTyped", (s, v) -> {
            // Typed characters go to the view first. The session gets only what the view declines.
            if (s.inputLocked() || tour.active() || v.charTyped(c, mods)) {
                return;
            }
            s.charTyped(c, mods);
        });
    }
}
