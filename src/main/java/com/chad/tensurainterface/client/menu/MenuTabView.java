package com.chad.tensurainterface.client.menu;

import com.chad.tensurainterface.client.layout.Rect;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * One tab of the codex. The screen builds it on every (re)init, paints it inside its frame and
 * hands it input; everything but init and render is optional.
 */
public interface MenuTabView {

    /** Every (re)build: adds the tab's widgets for the body rect. */
    void init(MenuContext ctx, Rect body);

    /** Paints the tab body, inside the screen's batched background pass. */
    void render(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** Once per tab switch, after init. */
    default void shown() {
    }

    default void tick() {
    }

    /** On a tab switch and when the screen closes. */
    default void removed() {
    }

    /** Drawn above the widgets and items, in the frame's slid pose. */
    default void renderOverlay(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /** The tooltip under the mouse, or null; asked only while the cursor is empty. */
    @Nullable
    default List<Component> tooltip(int mouseX, int mouseY) {
        return null;
    }

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
