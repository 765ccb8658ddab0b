package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.widget.ListRow;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.OptionsList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Themed selection lists: the list background is replaced, the separators are
 * dropped, each row (outside options lists) gets a row shape under its
 * contents, and the selection box is repainted in the frontend colours.
 */
@Mixin(value = AbstractSelectionList.class, remap = false)
public abstract class MixinFrontendList {

    /**
     * The theme paints its own list background and cancels the vanilla one. With the theme
     * inactive, the vanilla background draws unchanged.
     */
    @Inject(method = "renderListBackground(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageListBackground(GuiGraphics graphics, CallbackInfo ci) {
        if (FrontendTheme.active()) {
            FrontendTheme.listBackground(graphics, (AbstractSelectionList<?>) (Object) this);
            ci.cancel();
        }
    }

    /**
     * Separators are cancelled, with nothing drawn in their place.
     */
    @Inject(method = "renderListSeparators(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageListRules(GuiGraphics graphics, CallbackInfo ci) {
        if (FrontendTheme.active()) {
            ci.cancel(); // no separators on themed lists
        }
    }

    /** Every row is laid down as a row shape before its contents go on top. */
    @Inject(method = "renderItem(Lnet/minecraft/client/gui/GuiGraphics;IIFIIIII)V",
            at = @At("HEAD"))
    private void tensura_interface$pageRow(GuiGraphics graphics, int mouseX, int mouseY,
                                           float partialTick, int index, int left, int top,
                                           int width, int height, CallbackInfo ci) {
        // This injection cannot cancel, so the vanilla row contents always draw on top. Options
        // lists get no row shape.
        if (!FrontendTheme.active() || (Object) this instanceof OptionsList) {
            return; // options lists are left alone
        }
        // The hover test is half-open. With left 10 and width 100, x from 10 to 109 counts as
        // hovered.
        boolean hovered = mouseX >= left && mouseX < left + width
                && mouseY >= top && mouseY < top + height;
        ListRow.paint(graphics, new Rect(left, top, width, height),
                ListRow.state(index, hovered, false), false);
    }

    /** The selection box keeps its bounds but is painted with the frontend's
     *  fill, outline and accent bar. */
    @Inject(method = "renderSelection(Lnet/minecraft/client/gui/GuiGraphics;IIIII)V",
            at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageSelection(GuiGraphics graphics, int y, int width,
                                                 int height, int innerColor, int borderColor,
                                                 CallbackInfo ci) {
        if (!FrontendTheme.active()) {
            return;
        }
        AbstractSelectionList<?> self = (AbstractSelectionList<?>) (Object) this;
        // The box is centred in the list. A list at x 0 and 220 wide, with a box 200 wide, gives x
        // = 10.
        int x = self.getX() + (self.getWidth() - width) / 2;
        // The fill reaches 2 pixels above and below the row, matching the outline's height + 4.
        Draw.fill(graphics, x, y - 2, x + width, y + height + 2, 0xFF183147);
        Draw.outline(graphics, x, y - 2, width, height + 4, 1.0F, 0xFFE5BE5E);
        // The accent bar is 2 pixels wide and sits inside the 1-pixel outline. innerColor and
        // borderColor are ignored.
        Draw.fill(graphics, x + 1, y - 1, x + 3, y + height + 1, 0xFF69D5E8);
        ci.cancel();
    }
}
