package com.chad.tensurainterface.client.hud.view;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.layout.Rect;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The cosmetic layer of the HUD: frames, panels, bar chrome, slot chrome,
 * icon plates and overlays.
 *
 * <p>Layout is passed in and never decided here. This interface has
 * <b>no text methods</b>: text is drawn by the views. The active
 * implementation is held by {@link HudViews}.</p>
 *
 * <p>Whole-surface styles override {@link #composes()} to return
 * {@code true} along with the composition hooks; the default no-ops plus
 * {@code composes() == false} make the common case free.</p>
 */
public interface HudArt {

    /**
     * MAGICULE and AURA bars share BAR_TRACK in the placeholder art. XP and JUMP share XP_TRACK.
     */
    enum Bar {
        MAGICULE,
        AURA,
        MOUNT,
        XP,
        JUMP
    }

    /**
     * The placeholder gives only DEEP a different outline colour. The other slot kinds look the
     * same there.
     */
    enum Slot {
        ITEM,
        OFFHAND,
        SKILL,
        DEEP
    }

    /**
     * The placeholder's statIcon switch has a case for every constant and no default. A new
     * constant with no case draws nothing there.
     */
    enum Stat {
        FOOD,
        ARMOR,
        AIR,
        BARRIER,
        MOUNT_HEART,
        BLOOD,
        SPIRITRON,
        NIHILITY
    }

    /** True when this art draws whole parts of the HUD itself through the composition hooks. */
    default boolean composes() { return false; }

    // ---- Player frame: the panel behind the player's bars and rows.
    void playerFrameBack(GuiGraphics g, HudLayout layout, HudModel model);

    // ---- HP orb: plates behind and in front of the orb at x, y with the given size.
    void orbFrameBack(GuiGraphics g, int x, int y, int size, HudModel model);
    // pulse = low-HP edge pulse strength, 0 draws none
    void orbFrameFront(GuiGraphics g, int x, int y, int size, HudModel model, float pulse);

    // ---- Bars: back is drawn under the fill, front over it.
    void barBack(GuiGraphics g, Rect rect, Bar bar);
    /**
     * Called after the fill, so anything drawn here sits on top of the bar's value.
     */
    void barFront(GuiGraphics g, Rect rect, Bar bar);

    // ---- Status icons (view owns position, order, text).
    void statIcon(GuiGraphics g, Stat stat, int x, int y, int size, boolean depleted);

    // ---- Action block: panel + the deep-equip lifted bar's own plate ----
    void actionBlockBack(GuiGraphics g, HudLayout layout, boolean deep);
    /** Whole action block for composing styles; no-op by default. */
    default void actionBlock(GuiGraphics g, DeltaTracker delta,
                     Player player, HudLayout layout,
                     HudModel model, HotbarSlotPainter painter,
                     boolean showHotbar, boolean deepLifted) {}
    /**
     * The placeholder's slotBack fills the whole rect, so it must come before the slot's contents.
     * Only slotFront reads selected.
     */
    void slotBack(GuiGraphics g, Rect rect, Slot slot, boolean selected);
    /**
     * Drawn after the contents, so the selection border is not covered by them.
     */
    void slotFront(GuiGraphics g, Rect rect, Slot slot, boolean selected);
    /** Empty skill slot: the + cue. */
    void emptySkillSlot(GuiGraphics g, Rect rect);

    // ---- Icons ----
    void skillIcon(GuiGraphics g, Rect rect, ResourceLocation atlasSprite);
    /** Skill icon that could not be resolved. */
    void missingIcon(GuiGraphics g, Rect rect, ResourceLocation attempted);

    // ---- Overlays ----
    /** Shown over a skill whose cost cannot be paid. */
    void insufficientOverlay(GuiGraphics g, Rect rect);
    /** Marks a skill that is toggled on; {@code animTime} drives the pulse. */
    void toggledOverlay(GuiGraphics g, Rect rect, float animTime);
    /** Preset badge. {@code flash} (0-1) brightens the badge. */
    void presetBadge(GuiGraphics g, Rect rect, int preset, float flash);

    // ---- Animation seed ----
    /** Per-frame hook with the model and a time value. */
    default void frame(HudModel model, long millis) {}

    // ---- Composition hooks (override + composes() = true for whole-surface styles) ----
    /** Whole vitals area for composing styles. */
    default void vitals(GuiGraphics g, HudLayout layout, HudModel model) {}
    /** Whole-surface overlay art. */
    default void overlays(GuiGraphics g, HudLayout layout, HudModel model) {}
    /** Ornament under the minimap. */
    default void minimapUnderlay(GuiGraphics g, HudLayout layout) {}
    /** Art for the lifted deep bar. */
    default void liftedDeepBar(GuiGraphics g, HudLayout layout) {}
    /** When true the view suppresses the item-name line. */
    default boolean suppressItemName() { return false; }
}
