package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.MenuImageArt;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Themed text button painted from the button sprite family, with an optional icon, a live label
 * and a deferred tooltip.
 */
public class TButton extends AbstractButton {

    /** {@code PRIMARY} draws the primary face, a padlock when disabled and a shimmer when ready. */
    public enum Style { NORMAL, PRIMARY }

    /**
     * The action runs only through onPress, which checks enabled first.
     */
    private final Runnable action;
    private Style style = Style.NORMAL;
    @Nullable private Sprite icon;
    private BooleanSupplier selected = () -> false;
    private BooleanSupplier enabled = () -> true;
    /** Drives the shimmer only; a ready gate never disables its button. */
    private BooleanSupplier ready = () -> false;
    /** Live label, re-read every frame; a {@code null} answer reads as empty. */
    @Nullable private Supplier<Component> dynamicLabel;
    @Nullable private Supplier<List<Component>> tooltip;

    public TButton(Rect rect, Component label, Runnable action) {
        super(rect.x(), rect.y(), rect.w(), rect.h(), label);
        this.action = action;
    }

    public TButton style(Style style) {
        this.style = style;
        return this;
    }

    public TButton primary() {
        return style(Style.PRIMARY);
    }

    public TButton icon(@Nullable Sprite icon) {
        this.icon = icon;
        return this;
    }

    public TButton selected(BooleanSupplier selected) {
        this.selected = selected;
        return this;
    }

    public TButton enabled(BooleanSupplier enabled) {
        this.enabled = enabled;
        return this;
    }

    public TButton ready(BooleanSupplier ready) {
        this.ready = ready;
        return this;
    }

    public TButton label(Supplier<Component> label) {
        this.dynamicLabel = label;
        return this;
    }

    public TButton tooltip(Supplier<List<Component>> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /** The dynamic label when one is set, otherwise the fixed message. */
    @Override
    public Component getMessage() {
        // The supplier is called on every getMessage, so width and narration track the live text.
        if (dynamicLabel != null) {
            Component resolved = dynamicLabel.get();
            return resolved == null ? Component.empty() : resolved;
        }
        return super.getMessage();
    }

    @Override
    public void onPress() {
        // This checks the supplier directly, because active is only refreshed during render and
        // can be a frame stale.
        if (enabled.getAsBoolean()) {
            action.run();
        }
    }

    /** The visual state from enabled, hover/focus, a held left click and selection. */
    public SpriteFamilies.State state() {
        // A held click counts as pressed only over the button; keyboard focus alone never shows
        // the pressed face.
        boolean pressed = isHovered()
                && Minecraft.getInstance().mouseHandler.isLeftPressed();
        return SpriteFamilies.State.of(
                enabled.getAsBoolean(), isHoveredOrFocused(), pressed, selected.getAsBoolean());
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Syncing active each frame lets vanilla input and narration follow the enabled supplier.
        active = enabled.getAsBoolean();
        paint(g, getX(), getY(), width, height, style, state(), getMessage(), icon, ready.getAsBoolean());
        if (isHovered() && tooltip != null) {
            List<Component> lines = tooltip.get();
            if (lines != null && !lines.isEmpty()) {
                ThemedTooltip.defer(lines, mouseX, mouseY);
            }
        }
    }

    /** Paints a button from plain values. */
    public static void paint(
            GuiGraphics g, int x, int y, int w, int h, Style style, SpriteFamilies.State state,
            @Nullable Component label, @Nullable Sprite icon, boolean ready) {
        boolean primary = style == Style.PRIMARY;
        // Backplate for the state, stretched to the button's size.
        Draw.sprite(g, SpriteFamilies.button(state, primary, h), x, y, w, h);
        // Frame art, highlighted on hover or selection.
        MenuImageArt.buttonFrame(g, x, y, w, h,
                state != SpriteFamilies.State.DISABLED,
                state == SpriteFamilies.State.HOVER || state == SpriteFamilies.State.SELECTED ? 1f : 0f,
                state == SpriteFamilies.State.PRESSED, 1f);
        // Shimmer sweep across a ready primary button.
        if (primary && ready && state != SpriteFamilies.State.DISABLED) {
            // A negative t skips the shimmer for that frame.
            float t = Motion.sweep(1500L, 1500L, 0L);
            if (t >= 0f) {
                Sprite shimmer = Sprites.Menu.BUTTON_SHIMMER;
                // The shimmer travels from fully left of the button at t 0 (x - shimmer width) to
                // fully right at t 1 (x + w).
                float sweep = x - shimmer.w() + (w + shimmer.w()) * t;
                // The 1 px inset keeps the shimmer off the frame's outer edge.
                Draw.clip(g, x + 1, y + 1, x + w - 1, y + h - 1);
                g.pose().pushPose();
                g.pose().translate(sweep, y, 0);
                Draw.sprite(g, shimmer, 0, 0, shimmer.w(), h);
                g.pose().popPose();
                Draw.unclip(g);
            }
        }

        int press = state == SpriteFamilies.State.PRESSED ? 1 : 0;
        int labelWidth = label == null ? 0 : TextStyles.width(label);
        // Each icon is 16 px plus a 3 px gap. With an icon and a 40 px label in a 100 px button,
        // content is 59 and cursor starts at x + 20.5.
        int content = (icon == null ? 0 : 19) + labelWidth;
        float cursor = x + (w - content) / 2f;
        // A disabled primary button shows a padlock at its left edge and keeps the content clear of it.
        boolean locked = primary && state == SpriteFamilies.State.DISABLED;
        if (locked) {
            // The padlock is at most 13 px and shrinks on short buttons: h 14 gives 10. It is
            // centred vertically.
            int lock = Math.min(13, h - 4);
            Draw.sprite(g, Sprites.Icon.LOCK, x + 2, y + (h - lock) / 2, lock, lock);
            // Content shifts right only when centring would overlap the padlock. It is not
            // re-centred, so a wide label can run into the clip below.
            cursor = Math.max(cursor, x + 3 + lock);
        }
        if (icon != null) {
            Draw.sprite(g, icon, Math.round(cursor), y + (h - 16) / 2 + press, 16, 16);
            cursor += 19;
        }
        if (label != null && labelWidth > 0) {
            // The primary face draws its label without a shadow.
            boolean shadow = !primary;
            int color = primary
                    ? (locked ? Palette.mix(0xFF2A1A04, 0xFF1A1408, 0.55f) : 0xFF2A1A04)
                    : switch (state) {
                        case DISABLED -> 0xFF5D6386;
                        case PRESSED -> Palette.muted();
                        default -> 0xFFEFE6CF;
                    };
            // This centres a 7 px text line and sinks it 1 px with the pressed face.
            float ty = y + (h - 7) / 2f + press;
            // The clip keeps an overlong label 1 px inside the button horizontally.
            Draw.clip(g, x + 1, y, x + w - 1, y + h);
            TextStyles.draw(g, label, cursor, ty, color, shadow);
            Draw.unclip(g);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
