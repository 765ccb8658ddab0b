package com.chad.tensurainterface.client.menu;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.data.CodexData;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;
import com.chad.tensurainterface.client.ui.widget.Modal;
import com.chad.tensurainterface.client.ui.widget.Popover;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.player.LocalPlayer;

/**
 * What a tab view may ask of the codex screen: the player, its widgets, focus, layout, data
 * snapshot and overlays. One per screen.
 */
public final class MenuContext {
    private final UnifiedMenuScreen screen;

    public MenuContext(UnifiedMenuScreen screen) {
        this.screen = screen;
    }

    /** The local player, or null while none is in the world. */
    @Nullable
    public LocalPlayer player() {
        return minecraft().player;
    }

    public Minecraft minecraft() {
        return Minecraft.getInstance();
    }

    public Font font() {
        return minecraft().font;
    }

    public <T extends AbstractWidget> T addWidget(T widget) {
        return screen.addViewWidget(widget);
    }

    public void requestRebuild() {
        screen.requestRebuild();
    }

    public boolean isFocused(GuiEventListener widget) {
        return screen.getFocused() == widget;
    }

    /** Moves keyboard focus; null drops it. */
    public void focus(@Nullable GuiEventListener widget) {
        screen.setFocused(widget);
    }

    public MenuLayout layout() {
        return screen.layout();
    }

    public CodexData data() {
        return screen.data();
    }

    public boolean carrying() {
        return screen.carrying();
    }

    public int unclaimedRewards() {
        return screen.unclaimedRewards();
    }

    public void openPopover(Popover popover, Rect anchor, boolean below) {
        screen.openPopover(popover, anchor, below);
    }

    public void openModal(Modal modal) {
        screen.openModal(modal);
    }
}
